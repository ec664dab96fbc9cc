/*
 * Holds one saved place (name, street parts, coordinates, flags and extra text) and moves it
 * between three forms. toRecord builds a comma-separated record that parseFields reads back. write
 * produces a versioned binary form that read loads. getDisplayTitle and the two format methods
 * build display strings. The flags field carries the source kind as bits (1 address, 2 GPS, 4
 * POI): toRecord turns those bits into a three-letter tag, and parseFields turns the tag back into
 * exactly one bit. A coordinate of -1 means unset; matches and copyFrom compare or copy whole
 * instances.
 */
package compass.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Address
{
    private final static String gpsSource = "GPS";
    private final static String addressSource = "ADR";
    private final static String poiSource = "POI";
    
    private static String[] categories = new String[]
    {
        "Restaurants", "Bars Clubs", "Shops Businesses", "Movies", "Routes Tracks", "Friends", "Other"
    };
    /**
     * Written first by write, and read uses the stored number to decide which later fields exist.
     * A new field therefore has to be appended at the end of both write and read, with this number
     * raised.
     */
    private int version = 8;
    private int flags;
    private String name = "";
    private String suburb = "";
    private String street = "";
    private String streetNumber = "";
    private String postcode = "";
    private String unit = "";
    private String state = "";
    /**
     * -1 marks an unset coordinate; setLatitudeText and setLongitudeText store it for empty text.
     */
    private float latitude = -1;
    private float longitude = -1;
    private long timestamp;
    private String notes = "";
    private String phone = "";

    private boolean poi;
    private boolean flagged;
    
    private String category = "";
    private String tags = "";
    private String openingHours = "";
    
    final int getFlags()
    {
        return this.flags;
    }

    final String getName()
    {
        return this.name;
    }

    final String getSuburb()
    {
        return this.suburb;
    }

    final String getStreet()
    {
        return this.street;
    }

    final String getStreetNumber()
    {
        return this.streetNumber;
    }

    final String getUnit()
    {
        return this.unit;
    }

    final float getLatitude()
    {
        return this.latitude;
    }

    final float getLongitude()
    {
        return this.longitude;
    }

    final long getTimestamp()
    {
        return this.timestamp;
    }

    // flag bits: 1 address, 2 GPS, 4 POI
    final boolean isPoi()
    {
        if ((this.flags & 4) == 4)
        {
            return true;
        }
        return false;
    }

    final boolean isLocation()
    {
        if ((this.flags & 1) == 1)
        {
            return true;
        }
        return false;
    }

    /**
     * Needs both the poi field to be true and a coordinate pair that UiUtils accepts. parseFields
     * sets poi, and copyFrom stores this method's result, but the flag bits are not consulted
     * here.
     */
    final boolean hasPosition()
    {
        if (this.poi == true && UiUtils.isValidLocation(this.latitude, this.longitude))
        {
            return true;
        }
        return false;
    }

    final boolean isFlagged()
    {
        return this.flagged;
    }

    final String getState()
    {
        return this.state;
    }

    final String getPhone()
    {
        return this.phone;
    }

    /**
     * True for a GPS-flagged entry whatever its coordinates hold; otherwise true only when UiUtils
     * accepts the coordinate pair.
     */
    final boolean isComplete()
    {
        return (this.flags & 2) == 2 || UiUtils.isValidLocation(this.latitude, this.longitude);
    }

    /**
     * Requires exact float equality of both coordinates plus an identical street line, so equal
     * text with coordinates differing in the last bit does not match.
     */
    final boolean matches(Address other)
    {
        return this.sameLocation(other) && this.formatStreetLine().equals(other.formatStreetLine());
    }

    final String getNotes()
    {
        return this.notes;
    }

    final void setName(String text)
    {
        this.name = text;
    }

    final void setSuburb(String text)
    {
        this.suburb = text;
    }

    final void setStreet(String text)
    {
        this.street = text;
    }

    final void setStreetNumber(String text)
    {
        this.streetNumber = text;
    }

    final void setUnit(String text)
    {
        this.unit = text;
    }

    final void setNotes(String text)
    {
        this.notes = text;
    }

    final void setPhone(String text)
    {
        this.phone = text;
    }

    final void setState(String text)
    {
        this.state = text;
    }

    final void setPostcode(String text)
    {
        this.postcode = text;
    }

    final void setCategory(String text)
    {
        this.category = text;
    }

    final void setOpeningHours(String text)
    {
        this.openingHours = text;
    }

    final void setFlags(int f)
    {
        this.flags = f;
    }

    final void setTimestamp(long time)
    {
        this.timestamp = time;
    }

    final void setPoi(boolean value)
    {
        this.poi = value;
    }

    final void setFlagged(boolean value)
    {
        this.flagged = value;
    }

    final void setLatitude(float value)
    {
        this.latitude = value;
    }

    final void setLongitude(float value)
    {
        this.longitude = value;
    }

    /**
     * Narrowing to float keeps about seven significant digits, so -33.8688197 is stored as roughly
     * -33.86882.
     */
    final void setLatitude(double value)
    {
        this.latitude = (float) value;
    }

    final void setLongitude(double value)
    {
        this.longitude = (float) value;
    }

    /**
     * Empty text stores -1 (unset). Non-numeric text makes Float.parseFloat throw
     * NumberFormatException, and a null argument fails on length().
     */
    final void setLatitudeText(String text)
    {
        this.latitude = text.length() > 0 ? Float.parseFloat(text) : -1;
    }

    final void setLongitudeText(String text)
    {
        this.longitude = text.length() > 0 ? Float.parseFloat(text) : -1;
    }
    
    Address()
    {
    }
    
    Address(String state)
    {
        this.state = state;
    }
    
    /**
     * POI wins over GPS when both bits are set; anything else, including flags 0, is tagged as an
     * address. Commas inside each field become spaces so the record splits back into exactly seven
     * parts. For example, a POI named "Cafe, Bar" with other fields empty gives "POI,Cafe
     * Bar,,,,,". State, postcode, phone and coordinates are not written, which is why parseFields
     * takes coordinates as separate arguments.
     */
    final String toRecord()
    {
        StringBuffer buffer = new StringBuffer();
        String source;
        if (this.isPoi())
        {
            source = poiSource;
        }
        else if ((this.flags & 2) == 2)
        {
            source = gpsSource;
        }
        else
        {
            source = addressSource;
        }
        
        return (buffer.append(source).append(",").append(UiUtils.replaceAll(this.name, ",", " ")).append(",").append(UiUtils.replaceAll(this.unit, ",", " ")).append(",").append(UiUtils.replaceAll(this.streetNumber, ",", " ")).append(",").append(UiUtils.replaceAll(this.street, ",", " ")).append(",").append(UiUtils.replaceAll(this.suburb, ",", " ")).append(",").append(UiUtils.replaceAll(this.notes, ",", " ")).toString());
    }
    
    /**
     * Only viewTab 0 is handled; any other value leaves the object unchanged. Positions 1 to 7
     * mirror the order toRecord writes. An unrecognised tag falls back to the address bit, and the
     * whole flags value is replaced, so any other bits are dropped.
     */
    final void parseFields(int viewTab, String rawRecord, float latitude, float longitude)
    {
        if (viewTab == 0)
        {
            String source = UiUtils.splitPart(1, rawRecord, ",");
            if (source.equals(poiSource))
            {
                this.flags = 4;
            }
            else if (source.equals(gpsSource))
            {
                this.flags = 2;
            }
            else
            {
                this.flags = 1;
            }
            
            this.name = UiUtils.splitPart(2, rawRecord, ",");
            this.unit = UiUtils.splitPart(3, rawRecord, ",");
            this.streetNumber = UiUtils.splitPart(4, rawRecord, ",");
            this.street = UiUtils.splitPart(5, rawRecord, ",");
            this.suburb = UiUtils.splitPart(6, rawRecord, ",");
            this.notes = UiUtils.splitPart(7, rawRecord, ",");
            this.latitude = latitude;
            this.longitude = longitude;
            this.poi = true;
        }
    }

    /**
     * The name is compared with formatStreetLine (street first) but the result uses formatUnitLine
     * (unit first). For name "Home", unit "2", number "10", street "High St" and suburb "Kew" this
     * gives "Home 2 10 High St Kew". An empty name yields just the unit line after trim.
     */
    final String getDisplayTitle()
    {
        final String street = this.formatStreetLine();
        final String unit = this.formatUnitLine();

        // the name is left out when it only repeats the street line
        if (this.name.equals(street))
        {
            return unit;
        }
        StringBuffer buffer = new StringBuffer(this.name);
        buffer.append(' ').append(unit);
        return buffer.toString().trim();
    }

    /**
     * Each non-empty part is followed by a space and the result is trimmed, so empty parts leave
     * no doubled or trailing spaces.
     */
    private String formatUnitLine()
    {
        StringBuffer buffer = new StringBuffer();

        if (this.unit.length() > 0)
        {
            buffer.append(this.unit).append(' ');
        }
        if (this.streetNumber.length() > 0)
        {
            buffer.append(this.streetNumber).append(' ');
        }
        if (this.street.length() > 0)
        {
            buffer.append(this.street).append(' ');
        }
        if (this.suburb.length() > 0)
        {
            buffer.append(this.suburb);
        }
        return buffer.toString().trim();
    }

    /**
     * Same parts as formatUnitLine with the street first: street "High St", unit "2", number "10",
     * suburb "Kew" gives "High St 2 10 Kew".
     */
    final String formatStreetLine()
    {
        StringBuffer buffer = new StringBuffer();

        if (this.street.length() > 0)
        {
            buffer.append(this.street).append(' ');
        }
        if (this.unit.length() > 0)
        {
            buffer.append(this.unit).append(' ');
        }
        if (this.streetNumber.length() > 0)
        {
            buffer.append(this.streetNumber).append(' ');
        }
        if (this.suburb.length() > 0)
        {
            buffer.append(this.suburb);
        }
        return buffer.toString().trim();
    }

    public final boolean sameLocation(Address theOther)
    {
        return this.latitude == theOther.latitude && this.longitude == theOther.longitude;
    }
        
    /**
     * Copies every field except version. poi takes the source's hasPosition() rather than its raw
     * poi field, so a source whose coordinates UiUtils rejects yields poi false. String fields are
     * shared references, which is harmless because String is immutable.
     */
    public final void copyFrom(Address themAddr)
    {
        this.name = themAddr.name;
        this.flags = themAddr.flags;
        this.suburb = themAddr.suburb;
        this.state = themAddr.state;
        this.postcode = themAddr.postcode;
        this.phone = themAddr.phone;
        this.street = themAddr.street;
        this.streetNumber = themAddr.streetNumber;
        this.unit = themAddr.unit;
        this.notes = themAddr.notes;
        this.latitude = themAddr.latitude;
        this.longitude = themAddr.longitude;
        this.timestamp = themAddr.timestamp;
        this.poi = themAddr.hasPosition();
        this.flagged = themAddr.flagged;
        this.category = themAddr.category;
        this.tags = themAddr.tags;
        this.openingHours = themAddr.openingHours;
    }
    
    /**
     * This field order is the format: read must consume the same sequence, with each later field
     * added only after the last one.
     */
    public final void write(DataOutputStream out) throws IOException
    {
        out.writeInt(this.version);
        out.writeUTF(this.name);
        out.writeInt(this.flags);
        out.writeUTF(this.suburb);
        out.writeInt(0);
        out.writeUTF(this.street);
        out.writeUTF(this.streetNumber);
        out.writeUTF(this.postcode);
        out.writeUTF(this.unit);
        out.writeUTF(this.state);
        out.writeFloat(this.latitude);
        out.writeFloat(this.longitude);
        out.writeLong(this.timestamp);
        out.writeBoolean(this.poi);
        out.writeUTF(this.notes);
        out.writeBoolean(this.flagged); // v3
        out.writeUTF(this.phone); // v4
        out.writeUTF(this.category); // v6
        out.writeUTF(this.tags);
        out.writeUTF(this.openingHours);
    }
    
    /**
     * The leading number gates each group, so an older stream loads only the fields it has, and
     * later fields keep their current values rather than being reset. A version below 1 reads
     * nothing past the number.
     */
    public final void read(DataInputStream in) throws IOException
    {
        int v = in.readInt();
        if (v >= 1)
        {
            this.name = in.readUTF();
            this.flags = in.readInt();
            this.suburb = in.readUTF();
            // Consumes the int that write always emits as 0 after the suburb.
            in.readInt();
            this.street = in.readUTF();
            this.streetNumber = in.readUTF();
            this.postcode = in.readUTF();
            this.unit = in.readUTF();
            this.state = in.readUTF();

            if (v >= 5)
            {
                this.latitude = in.readFloat();
                this.longitude = in.readFloat();
            }
            else
            {
                // Streams below version 5 carry coordinates as doubles, which are narrowed to
                // float here.
                this.latitude = new Double(in.readDouble()).floatValue();
                this.longitude = new Double(in.readDouble()).floatValue();
            }
            this.timestamp = in.readLong();
            this.poi = in.readBoolean();
        }

        if (v >= 2)
        {
            this.notes = in.readUTF();
        }
        if (v >= 3)
        {
            this.flagged = in.readBoolean();
        }
        if (v >= 4)
        {
            this.phone = in.readUTF();
        }
        if (v >= 6)
        {
            this.category = in.readUTF();
        }
        if (v >= 7)
        {
            this.tags = in.readUTF();
        }
        if (v >= 8)
        {
            this.openingHours = in.readUTF();
        }
    }
}
