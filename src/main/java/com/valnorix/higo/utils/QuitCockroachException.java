/*
 * An unchecked exception carrying only a message, usable only within this package.
 */
package com.valnorix.higo.utils;

final class QuitCockroachException extends RuntimeException {

    public QuitCockroachException(String message) {
        super(message);
    }
}
