/*
 * Event names expected in the "event" field of incoming frames; each must match the server's
 * string exactly, case included.
 */
package com.valnorix.higo.im.transport.ws;

public enum IMEvent {
   connectPush,
   connectFailPush,
   kickoutPush,
   sendSyncPush,
   receiveSyncPush,
   unreadmsgPush,
   sysmsgPush;
}
