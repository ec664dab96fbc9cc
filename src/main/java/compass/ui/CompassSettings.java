/*
 * Holds the user's navigation and confirmation settings in memory and stores them in a binary file
 * for each country code. The constructor sets defaults and then overlays whatever the file holds.
 * It reads fields in a fixed order, gated by the version number stored first in the file. save
 * writes every field back in that same order under the current version. Getters and setters touch
 * only the in-memory copy, so changes are lost unless save is called afterwards. Read and write
 * errors are swallowed, which leaves the defaults in place or the file unwritten.
 */
package compass.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Stores application settings.
 */
final class CompassSettings {

    private boolean flagA;

    private boolean confirmDeletes, confirmExit, confirmRouteOptions;

    private int radiusLimit;

    private int resultLimit;

    private int unitsMode;

    /**
     * A loaded value above 1 is reset to 0 by the constructor, as routeType and tolls are;
     * setTravelMode stores any value unchanged.
     */
    private int travelMode;

    private int routeType;

    private int tolls;

    /**
     * Read from the file only when its version is 6 or later, and not range-checked on load,
     * unlike tolls.
     */
    private int ferries;

    /**
     * Defaults to "NSW" and is replaced from the file only when the file's version is 4 or more.
     */
    private String defaultState;

    private boolean updateCheckEnabled;

    // Configuration file format version
    private int fileVersion = 6;

    /**
     * Built once in the constructor from the app data path and the server config's country code,
     * so each country code gets its own settings file.
     */
    private String filePath;

    boolean isConfirmDeletes() {
        return this.confirmDeletes;
    }

    boolean isConfirmExit() {
        return this.confirmExit;
    }

    boolean isConfirmRouteOptions() {
        return this.confirmRouteOptions;
    }

    
    boolean isUpdateCheckEnabled() {
        return updateCheckEnabled;
    }

    int getTravelMode() {
        return travelMode;
    }

    int getRouteType() {
        return routeType;
    }

    int getTolls() {
        return tolls;
    }

    int getFerries() {
        return ferries;
    }

    String getDefaultState() {
        return defaultState;
    }

    void setConfirmDeletes(boolean value) {
        this.confirmDeletes = value;
    }

    void setConfirmExit(boolean value) {
        this.confirmExit = value;
    }

    void setUpdateCheckEnabled(boolean value) {
        updateCheckEnabled = value;
    }
    
    void setTravelMode(int val) {
        this.travelMode = val;
    }

    void setRouteType(int val) {
        this.routeType = val;
    }

    void setTolls(int value) {
        this.tolls = value;
    }

    void setFerries(int t) {
        this.ferries = t;
    }

    void setConfirmRouteOptions(boolean value) {
        this.confirmRouteOptions = value;
    }

    void setDefaultState(String defaultState) {
        this.defaultState = defaultState;
    }

    /**
     * Constructs a CompassSettings object.
     */
    CompassSettings() {
        this.filePath = unnamed.AppPaths.appDataPath()
            + unnamed.ServerConfig.getConfig().getCountryCode() + "_Compass_Settings.dat";
        // Defaults are assigned before the file is opened. Any field the file does not reach keeps
        // its default, whether the file is missing, from an older version or cut short, because an
        // exception partway leaves earlier fields loaded and later ones untouched.
        this.flagA = true;
        this.confirmDeletes = true;
        this.confirmExit = true;
        this.confirmRouteOptions = true;
        this.radiusLimit = 50;
        this.resultLimit = 15;
        this.unitsMode = 1;
        this.travelMode = 0;
        this.routeType = 0;
        this.tolls = 0;
        this.ferries = 0;
        this.mapStyle = 1;
        this.defaultState = "NSW";
        this.updateCheckEnabled = true;
        FileConnection fc = null;
        DataInputStream in = null;
        try {
            fc = (FileConnection)Connector.open(this.filePath);
            if (fc.exists()) {
                in = fc.openDataInputStream();
                // The leading version decides how many of the following blocks are present; a
                // version below 1 reads nothing more and all defaults stay.
                int ver = in.readInt();
                if (ver >= 1) {
                    this.flagA = in.readBoolean();
                    this.confirmDeletes = in.readBoolean();
                    this.confirmExit = in.readBoolean();
                    this.radiusLimit = in.readInt();
                    this.resultLimit = in.readInt();
                    this.unitsMode = in.readInt();
                    this.travelMode = in.readInt();
                    this.routeType = in.readInt();
                    this.mapStyle = in.readInt();
                    this.tolls = in.readInt();
                    if (this.travelMode > 1) {
                        this.travelMode = 0;
                    }
                    if (this.routeType > 1) {
                        this.routeType = 0;
                    }
                    if (this.tolls > 1) {
                        this.tolls = 0;
                    }
                }
                // Versions 2 and 3 hold three strings that are read only to move the stream on to
                // the later fields; their contents are discarded.
                if (ver >= 2) {
                    in.readUTF();
                    in.readUTF();
                }
                if (ver >= 3) {
                    in.readUTF();
                }
                if (ver >= 4) {
                    this.defaultState = in.readUTF();
                }
                if (ver >= 5) {
                    this.updateCheckEnabled = in.readBoolean();
                }
                if (ver >= 6) {
                    this.ferries = in.readInt();
                    this.confirmRouteOptions = in.readBoolean();
                }
            }
            /*
             * If the settings file cannot be read or does not exist, the
             * defaults stay and the file is created when saving the settings.
             */
        } catch (Exception e) {
            // Ignore; defaults stay.
        } finally {
            /*
             * Close files.
             */
            try {
                // The stream is closed before its connection, and any failure while closing is
                // swallowed here.
                if (in != null) {
                    in.close();
                }
                if (fc != null) {
                    fc.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Saves the settings.
     */
    void save() {
        try {
            FileConnection fc = (FileConnection)Connector.open(this.filePath);
            // A missing file is created first, so the first save after running on defaults can
            // open an output stream.
            if (!fc.exists()) {
                fc.create();
            }
            DataOutputStream out = fc.openDataOutputStream();
            // Fields are written in exactly the order the constructor reads them, with the version
            // first; reordering either side would shift every later field.
            out.writeInt(this.fileVersion);
            out.writeBoolean(this.flagA);
            out.writeBoolean(this.confirmDeletes);
            out.writeBoolean(this.confirmExit);
            out.writeInt(this.radiusLimit);
            out.writeInt(this.resultLimit);
            out.writeInt(this.unitsMode);
            out.writeInt(this.travelMode);
            out.writeInt(this.routeType);
            out.writeInt(this.mapStyle);
            out.writeInt(this.tolls);
            // These three strings fill the slots defined for versions 2 and 3, keeping
            // defaultState and later fields at the positions the constructor expects.
            out.writeUTF("");
            out.writeUTF("");
            out.writeUTF("");
            out.writeUTF(this.defaultState);
            out.writeBoolean(this.updateCheckEnabled);
            out.writeInt(this.ferries);
            out.writeBoolean(this.confirmRouteOptions);
            out.close();
            fc.close();
        } catch (Exception e) {
            // Ignore.
        }
    }

    /**
     * Declared after the constructor but initialised in it like the other fields; it is saved and
     * loaded between routeType and tolls.
     */
    private int mapStyle;
}
