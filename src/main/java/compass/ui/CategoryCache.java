/*
 * Keeps a process-wide list of restaurant categories. Constructing an instance first loads the
 * list and its stamp from a local cache file. It then asks the server for categories and passes
 * that stamp along. When the server answers with a CATEGORY_LIST, the remaining lines replace the
 * in-memory list and are written back to the file with the new stamp. All state is static, so
 * every instance and caller sees the same list.
 */
package compass.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import unnamed.AppPaths;

final class CategoryCache implements ServerResponseListener {
   private int serverRequestId;
   static String outdoorCategoryId = "47";
   static String romanticCategoryId = "48";
   static String waterCategoryId = "49";
   static String wheelchairCategoryId = "43";
   static String cuisineKey = "Cuisine";
   private static int cacheVersion = 1;
   /**
    * Cache file layout, shared by loadCache and saveCache: an int version, a UTF stamp, an int
    * entry count, then that many UTF entries.
    */
   private static String cacheFile = AppPaths.appDataPath() + "restaurant.categories.cache";
   /**
    * Starts empty, so lookups made before any load or response find nothing.
    */
   private static RecordList categories = new RecordList(new String[0]);

   static RecordList getCategories() {
      return categories;
   }

   /**
    * Linear scan that returns the first entry whose title equals the argument exactly, or null
    * when none matches.
    */
   static DelimitedRecord findCategory(String title) {
      for(int index = 0; index < categories.entryCount(); ++index) {
         if(categories.getEntry(index).getTitle().equals(title)) {
            return categories.getEntry(index);
         }
      }

      return null;
   }

   CategoryCache() {
      // Must run before the request so the server receives the cached stamp; an empty stamp is
      // sent when no usable cache was read.
      String cachedStamp = loadCache();
      this.serverRequestId = YappNav.yappServer.getRestaurantCategories(this, cachedStamp);
   }

   private static String loadCache() {
      String cachedStamp = "";
      FileConnection connection = null;
      DataInputStream stream = null;

      try {
         connection = (FileConnection)Connector.open(cacheFile);
         if(connection.exists()) {
            stream = connection.openDataInputStream();
            int storedVersion = stream.readInt();
            // Files written with this version or a newer one are accepted; older ones are skipped
            // and the stamp stays empty.
            if(storedVersion >= cacheVersion) {
               String stamp = stream.readUTF();
               int count = stream.readInt();
               String[] entries = new String[count];

               for(int index = 0; index < count; ++index) {
                  entries[index] = new String(stream.readUTF());
               }

               // The list and stamp are replaced only after every entry has been read, so a
               // truncated file leaves both unchanged.
               categories = new RecordList(entries);
               cachedStamp = stamp;
            }
         }
      } catch (IOException e) {
         // Any read failure is swallowed and the caller gets an empty stamp.
         ;
      } catch (Throwable e) {
         ;
      } finally {
         try {
            if(stream != null) {
               stream.close();
            }

            if(connection != null) {
               connection.close();
            }
         } catch (IOException e) {
         }
      }

      return cachedStamp;
   }

   private static void saveCache(String stamp, String[] entries) {
      FileConnection connection = null;
      DataOutputStream stream = null;

      try {
         connection = (FileConnection)Connector.open(cacheFile);
         if(!connection.exists()) {
            connection.create();
         }

         stream = connection.openDataOutputStream();
         stream.writeInt(cacheVersion);
         stream.writeUTF(stamp);
         stream.writeInt(entries.length);

         for(int index = 0; index < entries.length; ++index) {
            stream.writeUTF(entries[index]);
         }

         stream.flush();
      } catch (IOException e) {
         ;
      } finally {
         try {
            if(stream != null) {
               stream.close();
            }

            if(connection != null) {
               connection.close();
            }
         } catch (IOException e) {
         }
      }

   }

   public final void onResponse(int requestId, int status, String[] data) {
      // Responses for other request ids, failed statuses or empty payloads are ignored.
      if(status == 1 && requestId == this.serverRequestId && data.length != 0) {
         if(data[0].startsWith("OK")) {
            UiUtils.splitPart(2, data[0], "|");
         } else if(data[0].startsWith("CATEGORY_LIST")) {
            // The first line carries the stamp in its second "|" separated part, and each
            // following line is one category entry, so a three-line reply yields two entries.
            String stamp = UiUtils.splitPart(2, data[0], "|");
            String[] entries = new String[data.length - 1];

            for(int index = 0; index < data.length - 1; ++index) {
               entries[index] = data[index + 1];
            }

            saveCache(stamp, entries);
            categories = new RecordList(entries);
         }
      }

   }
}
