// Stand-in for the crash reporter: records the request URLs it is given in memory, sends nothing.
package com.shimao.mybuglylib.core;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the latest request URLs that a crash report would carry. Reached as
 * {@code JJBugReport.Companion.getInstance()}.
 */
public class JJBugReport {

    public static final Companion Companion = new Companion();

    private static final JJBugReport INSTANCE = new JJBugReport();

    private final LinkedList<String> urlRecords = new LinkedList<String>();

    public static final class Companion {
        private Companion() {
        }

        public JJBugReport getInstance() {
            return INSTANCE;
        }
    }

    public void addUrlRecord(String url) {
        AspectHelper.add(urlRecords, url);
    }

    public List<String> getUrlRecords() {
        synchronized (urlRecords) {
            return new ArrayList<String>(urlRecords);
        }
    }
}
