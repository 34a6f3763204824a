/*
 * Declares an empty class that has no fields, methods or constructors.
 */
package com.valnorix.higo;

public class DownLoadTabEvent {
}
