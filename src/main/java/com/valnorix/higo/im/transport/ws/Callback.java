/*
 * Listener contract for IM websocket events; IMClient both implements it and fans each call out to
 * every registered Callback, passing the parsed push model along with its raw JSON text.
 */
package com.valnorix.higo.im.transport.ws;

import com.valnorix.higo.im.transport.ws.model.ConnectPush;
import com.valnorix.higo.im.transport.ws.model.KickOutPush;
import com.valnorix.higo.im.transport.ws.model.SendSyncPush;
import com.valnorix.higo.im.transport.ws.model.UnReadMsgPush;

public interface Callback {
   void onConnected(ConnectPush connect, String data);

   void onConnectFailed(String data);

   void onUnReadMessage(UnReadMsgPush message, String data);

   /**
    * Receives the push's "type" string and its "ext" object serialized back to JSON.
    */
   void onSystemMessage(String type, String ext);

   void onSendSync(SendSyncPush sendSync, String data);

   void onReceiveSync(String data);

   void onKickOut(KickOutPush kickOut, String data);

   void onDisconnected();
}
