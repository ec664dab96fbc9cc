/*
 * Keeps a sorted list of Address entries and mirrors it into a file through the file connection
 * API. Each add, remove, replace or clear rewrites the whole file with save(), while load()
 * replaces the list with the file's contents. The list starts out sorted by name; the sort methods
 * swap the comparator and re-sort the existing entries. Both save and load open the stored path,
 * which stays empty until setPath is called.
 */
package compass.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import unnamed.ItemComparator;
import unnamed.ReverseComparator;
import unnamed.SortedVector;

class LocationStore
{
  private String path = "";
  private SortedVector locations;
  private ItemComparator nameSorter;
  private ItemComparator dateSorter;
  private ReverseComparator reverseDateSorter;
  /**
   * Written first in the file; load accepts any stored version of 1 or more.
   */
  private int version = 1;

  public LocationStore()
  {
    this.nameSorter = new NameComparator();

    this.dateSorter = new TimeComparator();

    this.reverseDateSorter = new ReverseComparator(this.dateSorter);

    this.locations = new SortedVector();

    this.locations.setComparator(this.nameSorter);
  }

  public final void sortByName() {
    this.locations.setComparator(this.nameSorter);
    this.locations.resort();
  }

  public final void sortByDate() {
    this.locations.setComparator(this.dateSorter);
    this.locations.resort();
  }

  public final void sortByDateReversed() {
    this.locations.setComparator(this.reverseDateSorter);
    this.locations.resort();
  }

  public final void setPath(String path) {
    this.path = path;
  }

  public final void addLocation(Address location) {
    // Stored entries that match the new one are removed as the loop meets them, so re-adding a
    // place replaces its earlier entry.
    for (int cnt = 0; cnt < this.locations.size(); cnt++) {
      Address storeLoc = getLocation(cnt);

      if (storeLoc.matches(location)) {
        this.locations.removeElementAt(cnt);
      }
    }

    // A nameless place takes its formatted street line as its name.
    if (location.getName().length() == 0) {
      location.setName(location.formatStreetLine());
    }
    location.setTimestamp(new Date().getTime());

    this.locations.addElement(location);
    save();
  }

  public final void removeLocation(int position) {
    this.locations.removeElementAt(position);
    save();
  }

  public final Address getLocation(int position) {
    return (Address)this.locations.elementAt(position);
  }

  public final void setLocation(int position, Address location) {
    // A position past the end appends instead, e.g. position 5 in a list of 3 adds a fourth entry.
    if (this.locations.size() > position)
      this.locations.setElementAt(location, position);
    else {
      this.locations.addElement(location);
    }
    save();
  }

  public final int getCount() {
    return this.locations.size();
  }

  public final void clearLocations() {
    this.locations.removeAllElements();
    save();
  }

  public final void save()
  {
    // An IOException from opening or writing ends the save with nothing reported to the caller.
    try {
      FileConnection file = (FileConnection)Connector.open(this.path);
      if (!file.exists()) {
        file.create();
      }

      DataOutputStream outStream = file.openDataOutputStream();

      int count = this.locations.size();

      // File layout: a version int, an entry count int, then each Address in list order as written
      // by Address.write.
      outStream.writeInt(this.version);
      outStream.writeInt(count);

      for (int i = 0; i < count; i++) {
        Address location = (Address)this.locations.elementAt(i);
        location.write(outStream);
      }

      outStream.flush();
      outStream.close();
      file.close();
    } catch (IOException e) {
    }
  }

  public final void load() {
    try {
      FileConnection file = (FileConnection)Connector.open(this.path);

      if (file.exists()) {
        DataInputStream inStream = file.openDataInputStream();
        int inVersion = inStream.readInt();

        if (inVersion >= 1) {
          int count = inStream.readInt();

          // The list is cleared only after a valid version and a count have been read; an
          // IOException while reading entries keeps the ones read so far.
          this.locations.removeAllElements();

          for (int i = 0; i < count; i++) {
            Address location = new Address();
            location.read(inStream);
            this.locations.addElement(location);
          }
        }

        inStream.close();
      }

      file.close();
    } catch (IOException e) {
    }
  }
}
