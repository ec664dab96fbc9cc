// Stand-in for JSR-179 (javax.microedition.location), which MicroEmulator lacks: the phone's GPS.
// Positions come from a track file named by the system property compass.gps.track, one fix per line:
// "latitude,longitude,speed(m/s),course(degrees)"; blank lines and lines starting with # are skipped.
// The fixes are handed to the registered listener one every compass.gps.interval ms (default 1000); after the
// last line the last fix goes on being reported, as a phone's GPS does while standing still.
// Without the property there is no GPS: getInstance answers null and there is no last known location.
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class LocationProvider {

    private static Location lastKnown;

    private final String trackFile;
    private LocationListener listener;
    private Thread feeder;

    private LocationProvider(String trackFile) {
        this.trackFile = trackFile;
    }

    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        String track = System.getProperty("compass.gps.track");
        return track == null || track.length() == 0 ? null : new LocationProvider(track);
    }

    public static synchronized Location getLastKnownLocation() {
        return lastKnown;
    }

    private void report(Location fix, long pace) throws InterruptedException {
        LocationListener l = listener;
        if (l != null) {
            l.locationUpdated(this, fix);
        }
        Thread.sleep(pace);
    }

    /** Registers the listener and starts feeding the track; the interval arguments are not used. */
    public synchronized void setLocationListener(LocationListener l, int interval, int timeout, int maxAge) {
        this.listener = l;
        if (l != null && feeder == null) {
            feeder = new Thread(new Runnable() {
                public void run() {
                    feed();
                }
            }, "gps-track");
            feeder.setDaemon(true);
            feeder.start();
        }
    }

    private void feed() {
        long pace = Long.getLong("compass.gps.interval", 1000L).longValue();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(trackFile));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split(",");
                Location fix = new Location(new QualifiedCoordinates(Double.parseDouble(f[0].trim()),
                        Double.parseDouble(f[1].trim()), 0.0F, 10.0F, 10.0F),
                        f.length > 2 ? Float.parseFloat(f[2].trim()) : 0.0F,
                        f.length > 3 ? Float.parseFloat(f[3].trim()) : 0.0F);
                synchronized (LocationProvider.class) {
                    lastKnown = fix;
                }
                report(fix, pace);
            }
            Location last = getLastKnownLocation();
            while (last != null && listener != null) {
                report(last, pace);
            }
        } catch (IOException e) {
        } catch (InterruptedException e) {
            return;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
