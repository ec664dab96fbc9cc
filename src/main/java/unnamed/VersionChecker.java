/*
 * Runnable that compares a version string with one stored in a per-country file under the tiles
 * directory and clears the given TileCache when they differ. A missing file is created holding the
 * current version, so that run matches and nothing is cleared. The file holds an int byte count
 * followed by the string's bytes in the platform default encoding. I/O errors are caught, opened
 * streams are closed, and the cache is left as it was.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class VersionChecker implements Runnable {
   private final String version;
   private final TileCache listener;

   VersionChecker(TileCache listener, String version) {
      this.listener = listener;
      this.version = version;
   }

   public final void run() {
      FileConnection connection = null;
      DataInputStream input = null;
      DataOutputStream output = null;
      try {
         String expected = this.version;
         String stored;
         // The file name is the tiles path, the country code and ".ver.dat".
         if (!(connection = (FileConnection)Connector.open(AppPaths.tilesPath() + ServerConfig.getConfig().getCountryCode() + "." + "ver.dat")).exists()) {
            byte[] bytes = this.version.getBytes();
            connection.create();
            output = connection.openDataOutputStream();
            output.writeInt(bytes.length);
            output.write(bytes);
            stored = this.version;
            output.close();
            connection.close();
         } else {
            byte[] bytes = new byte[(input = connection.openDataInputStream()).readInt()];
            input.read(bytes);
            // drop a trailing newline
            if (bytes.length - 1 > 0 && bytes[bytes.length - 1] == 10) {
               stored = new String(bytes, 0, bytes.length - 1);
            } else {
               stored = new String(bytes);
            }

            input.close();
            connection.close();
         }

         if (stored.equals(expected)) {
            return;
         }

         this.listener.clear();
      } catch (IOException e) {
         // Only the error path closes here, since the normal paths closed their own streams;
         // failures while closing are ignored.
         try {
            if (input != null) {
               input.close();
            }
            if (output != null) {
               output.close();
            }
            if (connection != null) {
               connection.close();
            }
         } catch (IOException err) {
         }
      }

   }
}
