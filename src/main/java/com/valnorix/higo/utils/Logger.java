package com.valnorix.higo.utils;

/**
 * Tagged debug lines of the push service (through Debug, so they follow its switch).
 */
public class Logger {

    /**
     * The caller's tag is passed through, at debug level.
     */
    public static void log(String tag, String msg) {
        Debug.debug(tag, msg);
    }
}
