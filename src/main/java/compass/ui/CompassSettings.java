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

    private boolean flagC, flagD, flagB;

    private int radiusLimit;

    private int resultLimit;

    private int unitsMode;

    private int sortMode;

    private int avoidTolls;

    private int avoidFerries;

    private int timeFormat;

    private String defaultState;

    private boolean flagE;

    // Configuration file format version
    private int fileVersion = 6;

    private String filePath;

    boolean isFlagC() {
        return this.flagC;
    }

    boolean isFlagD() {
        return this.flagD;
    }

    boolean isFlagB() {
        return this.flagB;
    }

    
    boolean isFlagE() {
        return flagE;
    }

    int getSortMode() {
        return sortMode;
    }

    int getAvoidTolls() {
        return avoidTolls;
    }

    int getAvoidFerries() {
        return avoidFerries;
    }

    int getTimeFormat() {
        return timeFormat;
    }

    String getDefaultState() {
        return defaultState;
    }

    void setFlagC(boolean value) {
        this.flagC = value;
    }

    void setFlagD(boolean value) {
        this.flagD = value;
    }

    void setFlagE(boolean value) {
        flagE = value;
    }
    
    void setSortMode(int val) {
        this.sortMode = val;
    }

    void setAvoidTolls(int val) {
        this.avoidTolls = val;
    }

    void setAvoidFerries(int value) {
        this.avoidFerries = value;
    }

    void setTimeFormat(int t) {
        this.timeFormat = t;
    }

    void setFlagB(boolean value) {
        this.flagB = value;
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
        this.flagA = true;
        this.flagC = true;
        this.flagD = true;
        this.flagB = true;
        this.radiusLimit = 50;
        this.resultLimit = 15;
        this.unitsMode = 1;
        this.sortMode = 0;
        this.avoidTolls = 0;
        this.avoidFerries = 0;
        this.timeFormat = 0;
        this.mapStyle = 1;
        this.defaultState = "NSW";
        this.flagE = true;
        FileConnection fc = null;
        DataInputStream in = null;
        try {
            fc = (FileConnection)Connector.open(this.filePath);
            if (fc.exists()) {
                in = fc.openDataInputStream();
                int ver = in.readInt();
                if (ver >= 1) {
                    this.flagA = in.readBoolean();
                    this.flagC = in.readBoolean();
                    this.flagD = in.readBoolean();
                    this.radiusLimit = in.readInt();
                    this.resultLimit = in.readInt();
                    this.unitsMode = in.readInt();
                    this.sortMode = in.readInt();
                    this.avoidTolls = in.readInt();
                    this.mapStyle = in.readInt();
                    this.avoidFerries = in.readInt();
                    if (this.sortMode > 1) {
                        this.sortMode = 0;
                    }
                    if (this.avoidTolls > 1) {
                        this.avoidTolls = 0;
                    }
                    if (this.avoidFerries > 1) {
                        this.avoidFerries = 0;
                    }
                }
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
                    this.flagE = in.readBoolean();
                }
                if (ver >= 6) {
                    this.timeFormat = in.readInt();
                    this.flagB = in.readBoolean();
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
            if (!fc.exists()) {
                fc.create();
            }
            DataOutputStream out = fc.openDataOutputStream();
            out.writeInt(this.fileVersion);
            out.writeBoolean(this.flagA);
            out.writeBoolean(this.flagC);
            out.writeBoolean(this.flagD);
            out.writeInt(this.radiusLimit);
            out.writeInt(this.resultLimit);
            out.writeInt(this.unitsMode);
            out.writeInt(this.sortMode);
            out.writeInt(this.avoidTolls);
            out.writeInt(this.mapStyle);
            out.writeInt(this.avoidFerries);
            out.writeUTF("");
            out.writeUTF("");
            out.writeUTF("");
            out.writeUTF(this.defaultState);
            out.writeBoolean(this.flagE);
            out.writeInt(this.timeFormat);
            out.writeBoolean(this.flagB);
            out.close();
            fc.close();
        } catch (Exception e) {
            // Ignore.
        }
    }

    private int mapStyle;
}
