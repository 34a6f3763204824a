/*
 * Wraps an AndroidAsync websocket: opens it with the "websocket" protocol, routes text, ping and
 * close callbacks to hooks for subclasses, and sends or closes on a single background thread.
 * Outgoing frames are {"event":…, "data":…} JSON objects, and sends and closes are serialized both
 * by the one-thread executor and by a shared lock.
 */
package com.valnorix.higo.im.transport.ws;

import android.util.Log;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.WebSocket;
import com.google.gson.JsonObject;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.CTXBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class WebsocketClient {
   private static final String PROTOCAL = "websocket";
   protected static final String TAG = "IMTAG";
   /**
    * Set only after a successful connect and cleared on close; sendEvent checks it on the executor
    * thread.
    */
   protected WebSocket mSocket;
   protected boolean debug = false;
   private StringBuilder logBuilder = new StringBuilder();
   /**
    * One thread keeps queued work in order, so a send queued before a close runs first.
    */
   private final ExecutorService executor = Executors.newSingleThreadExecutor();
   private Object lock = new Object();

   protected void internalConnect(AsyncHttpClient client, AsyncHttpGet httpGet) {
      if (client != null && httpGet != null) {
         this.log("internalConnect>> ", httpGet.getUri());
         client.websocket(httpGet, PROTOCAL, new AsyncHttpClient.WebSocketConnectCallback() {
            public void onCompleted(Exception ex, WebSocket socket) {
               // A completion with neither socket nor error is turned into a failure, so onFailure
               // always receives an exception.
               if (socket == null && ex == null) {
                  ex = new IllegalArgumentException("socket is null");
               }

               if (ex != null) {
                  WebsocketClient.this.onFailure(ex);
               } else {
                  // All callbacks are attached before the socket is stored and onOpen runs, so no
                  // frame, ping or close goes unrouted.
                  socket.setStringCallback(new WebSocket.StringCallback() {
                     public void onStringAvailable(String message) {
                        WebsocketClient.this.onMessage(message);
                     }
                  });
                  socket.setPingCallback(new WebSocket.PingCallback() {
                     public void onPingReceived(String data) {
                        WebsocketClient.this.onPing();
                     }
                  });
                  socket.setClosedCallback(new CompletedCallback() {
                     public void onCompleted(Exception ex) {
                        WebsocketClient.this.onClose(ex);
                     }
                  });
                  WebsocketClient.this.mSocket = socket;
                  WebsocketClient.this.onOpen();
               }
            }
         });
      } else {
         this.log("internalConnect>> invalid params reject");
      }

   }

   protected void internalDisconnect() {
      this.log("internalDisconnect");
      // The "disconnect" frame is queued ahead of the close task, so it can still reach the server
      // while the socket is open.
      this.sendEvent("disconnect", null);
      this.executor.execute(new Runnable() {
         public void run() {
            synchronized(WebsocketClient.this.lock) {
               try {
                  if (WebsocketClient.this.mSocket != null) {
                     WebsocketClient.this.mSocket.close();
                     WebsocketClient.this.mSocket = null;
                     // The analytics event is sent only when a socket was actually closed.
                     IMClient.biProgram(CTXBuilder.single("closesocket", HiGo.getInstance().getAccount().account_id));
                  }
               } catch (Exception ignored) {
               }

            }
         }
      });
   }

   protected abstract void onOpen();

   protected abstract void onFailure(Exception ex);

   protected abstract void onMessage(String message);

   protected void onPing() {
   }

   protected void onPong() {
   }

   protected void onClose(Exception ex) {
   }

   /**
    * The frame is dropped without notice when no socket is open, and any send error is swallowed;
    * a null data becomes an empty object.
    */
   protected void sendEvent(final String event, final JsonObject data) {
      this.executor.execute(new Runnable() {
         public void run() {
            synchronized(WebsocketClient.this.lock) {
               try {
                  JsonObject command = new JsonObject();
                  command.addProperty("event", event);
                  command.add("data", data == null?new JsonObject():data);
                  if (WebsocketClient.this.mSocket != null && WebsocketClient.this.mSocket.isOpen()) {
                     WebsocketClient.this.log("send::", command);
                     WebsocketClient.this.mSocket.send(command.toString());
                  }
               } catch (Exception ignored) {
               }

            }
         }
      });
   }

   /**
    * Does nothing unless debug is true; otherwise it joins all arguments with spaces and writes
    * one debug line under IMTAG.
    */
   protected void log(Object... datas) {
      if (this.debug) {
         this.logBuilder.setLength(0);
         if (datas != null && datas.length > 0) {
            for (Object data : datas) {
               this.logBuilder.append(data).append(" ");
            }
         }

         String message = this.logBuilder.toString();
         Log.d(TAG, message);
      }

   }
}
