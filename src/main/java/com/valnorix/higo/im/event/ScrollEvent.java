/*
 * Two-value enum naming a group or private target, with no payload.
 */
package com.valnorix.higo.im.event;

public enum  ScrollEvent {
    GROUP,
    PRIVATE,
}
