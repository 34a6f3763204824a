// Stand-in for the crash reporter's click and page aspect: records what it is given in memory, sends nothing.
package com.shimao.mybuglylib.core;

import org.aspectj.lang.JoinPoint;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the latest clicks and fragment lifecycle calls, as breadcrumbs that a crash report would
 * carry. Nothing is uploaded; {@link #getClickRecords()} and {@link #getFragmentRecords()} let a
 * run read them.
 */
public class AspectHelper {

    /** Marks a click handler whose click ends the current page's breadcrumbs. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface AutoClearLogForViewClick {
    }

    /** How many records of each kind are kept; older ones are dropped first. */
    static final int MAX_RECORDS = 50;

    private static final AspectHelper INSTANCE = new AspectHelper();

    private final LinkedList<String> clickRecords = new LinkedList<String>();
    private final LinkedList<String> fragmentRecords = new LinkedList<String>();

    public static AspectHelper aspectOf() {
        return INSTANCE;
    }

    public void onClick(JoinPoint point) {
        add(clickRecords, describe(point));
    }

    public void onFragmentRecord(JoinPoint point) {
        add(fragmentRecords, describe(point));
    }

    public List<String> getClickRecords() {
        synchronized (clickRecords) {
            return new ArrayList<String>(clickRecords);
        }
    }

    public List<String> getFragmentRecords() {
        synchronized (fragmentRecords) {
            return new ArrayList<String>(fragmentRecords);
        }
    }

    static void add(LinkedList<String> records, String record) {
        synchronized (records) {
            records.addLast(record);
            while (records.size() > MAX_RECORDS) {
                records.removeFirst();
            }
        }
    }

    private static String describe(JoinPoint point) {
        if (point == null) {
            return "null";
        }
        try {
            return point.toShortString();
        } catch (RuntimeException e) {
            Object target = point.getTarget();
            return target == null ? "unknown" : target.getClass().getName();
        }
    }
}
