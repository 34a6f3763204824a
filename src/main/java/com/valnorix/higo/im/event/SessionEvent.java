/*
 * Payload-free signals for group and private session list changes.
 */
package com.valnorix.higo.im.event;

public enum SessionEvent {
    GROUP_SESSION_UPDATED,

    GROUP_SESSION_EMPTY,

    PRIVATE_SESSION_UPDATED,
}
