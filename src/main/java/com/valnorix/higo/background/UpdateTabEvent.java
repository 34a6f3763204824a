/*
 * Empty marker type with no fields; only its type carries meaning.
 */
package com.valnorix.higo.background;

public class UpdateTabEvent {
}
