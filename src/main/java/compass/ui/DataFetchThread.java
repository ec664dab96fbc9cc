/*
 * Runs one HTTP GET on a background thread and decodes a length-prefixed list of strings from the
 * body. The decoded list, or a one-element array holding the exception text, is queued on the
 * display's serial queue so the listener runs on the UI thread. ListRunnable and StringArrayTask
 * read this thread's fields back through the static accessors at the end.
 */
package compass.ui;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.ServerConfig;

final class DataFetchThread extends Thread {
   private final ServerRequests owner;
   private ServerResponseListener listener;
   private String path;
   private int requestId;
   private String[] results;

   public DataFetchThread(ServerRequests owner, String path, int requestId) {
      this.owner = owner;
      this.path = path;
      this.requestId = requestId;
      // This constructor takes the listener from ServerRequests instead of from the caller.
      this.listener = ServerRequests.getResponseListener();
   }

   public DataFetchThread(ServerRequests owner, ServerResponseListener listener, String path, int requestId) {
      this.owner = owner;
      this.listener = listener;
      this.path = path;
      this.requestId = requestId;
   }

   public final void run() {
      byte[] chunk = new byte[256];
      StringBuffer urlBuffer = new StringBuffer();
      urlBuffer.append("http://").append(ServerConfig.getConfig().getDataHost() + "/" + this.path);
      // The host comes from ServerConfig, and spaces in the built URL are encoded through the
      // owning ServerRequests.
      String url = ServerRequests.encodeSpaces(this.owner, urlBuffer.toString());

      HttpConnection connection = null;
      DataInputStream dataInput = null;

      try {
         connection = (HttpConnection)Connector.open(url);
         int responseCode = connection.getResponseCode();
         // Any status other than 200 becomes an IOException and is reported through the error path
         // below.
         if(responseCode != HttpConnection.HTTP_OK) {
            connection.close();
            throw new IOException("HttpResponseCode=" + responseCode);
         }

         InputStream input = connection.openInputStream();
         dataInput = new DataInputStream(input);
         int count = dataInput.readInt();
         // The raw count goes through reverseBytes before use, and counts above 5000 are rejected
         // as invalid data.
         count = ServerRequests.reverseBytes(this.owner, count);
         if(count > 5000) {
            dataInput.close();
            input.close();
            connection.close();
            throw new IOException("Invalid Data");
         }

         this.results = new String[count];

         for(int index = 0; index < count; ++index) {
            // The mask gives an unsigned length from 0 to 255, so a byte 0xC8 yields 200 rather
            // than -56, and every record fits the 256-byte chunk.
            int length = dataInput.readByte() & 255;
            int offset = 0;
            int remaining = length;

            // read may return fewer bytes than asked, so this loops until the record is complete;
            // end of stream in the middle of a record raises EOFException.
            while(remaining > 0) {
               int read = dataInput.read(chunk, offset, remaining);
               if(read != -1) {
                  offset += read;
                  remaining -= read;
               } else {
                  throw new EOFException();
               }
            }

            // The bytes are decoded with the platform default charset.
            this.results[index] = new String(chunk, 0, length);
         }

         dataInput.close();
         input.close();
         connection.close();
         if(this.listener != null) {
            YappNav.display.callSerially(new ListRunnable(this));
         }
      } catch (Exception e) {
         String[] error = new String[1];
         error[0] = e.toString();
         if(this.listener != null) {
            YappNav.display.callSerially(new StringArrayTask(this, error));
         }
      } finally {
         try {
            if(dataInput != null) {
               dataInput.close();
            }

            if(connection != null) {
               connection.close();
            }
         } catch (IOException e) {
         }
      }

   }

   static int getRequestId(DataFetchThread thread) {
      return thread.requestId;
   }

   static String[] getResults(DataFetchThread thread) {
      return thread.results;
   }

   static ServerResponseListener getListener(DataFetchThread thread) {
      return thread.listener;
   }
}
