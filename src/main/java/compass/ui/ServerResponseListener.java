/*
 * Callback receiving a request's id, status and string data.
 */
package compass.ui;

interface ServerResponseListener {
   void onResponse(int requestId, int status, String[] data);
}
