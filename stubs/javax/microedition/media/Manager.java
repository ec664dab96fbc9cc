// Stand-in for the phone's MMAPI Manager (javax.microedition.media), for the app's voice prompts: the phone plays
// its MP3 clips ("audio/x-mp3"), MicroEmulator's own Manager has no player for them. It must come before the
// emulator's jar on the class path. The player reads the clip, prints a line for it, and reports "started" and
// then "endOfMedia" (after the clip's length at 128 kbit/s); no sound is made.
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class Manager {

    private Manager() {
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        ByteArrayOutputStream clip = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) > 0;) {
            clip.write(buffer, 0, n);
        }
        return new ClipPlayer(type, clip.size());
    }

    private static final class ClipPlayer implements Player {
        private final String type;
        private final int size;
        private final Vector listeners = new Vector();
        private int state = UNREALIZED;

        ClipPlayer(String type, int size) {
            this.type = type;
            this.size = size;
        }

        public void realize() {
            state = REALIZED;
        }

        public void prefetch() {
            state = PREFETCHED;
        }

        public void start() {
            state = STARTED;
            System.out.println("Voice prompt: " + size + " bytes of " + type);
            notify(PlayerListener.STARTED);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(getDuration() / 1000);
                    } catch (InterruptedException e) {
                    }
                    if (state == STARTED) {
                        state = PREFETCHED;
                        ClipPlayer.this.notify(PlayerListener.END_OF_MEDIA);
                    }
                }
            }).start();
        }

        public void stop() {
            if (state == STARTED) {
                state = PREFETCHED;
                notify(PlayerListener.STOPPED);
            }
        }

        public void deallocate() {
            state = REALIZED;
        }

        public void close() {
            if (state != CLOSED) {
                state = CLOSED;
                notify(PlayerListener.CLOSED);
            }
        }

        private void notify(String event) {
            for (int i = 0; i < listeners.size(); i++) {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, null);
            }
        }

        public long setMediaTime(long now) {
            return 0;
        }

        public long getMediaTime() {
            return 0;
        }

        public int getState() {
            return state;
        }

        /** Microseconds the clip lasts at 128 kbit/s. */
        public long getDuration() {
            return size * 8000L / 128;
        }

        public String getContentType() {
            return type;
        }

        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener l) {
            listeners.addElement(l);
        }

        public void removePlayerListener(PlayerListener l) {
            listeners.removeElement(l);
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public Control getControl(String name) {
            return null;
        }
    }
}
