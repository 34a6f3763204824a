// Stand-in for the APM agent's start-up builder: keeps the settings it is given, starts nothing and sends nothing.
package com.networkbench.agent.impl;

import android.content.Context;

/** Holds the licence key and options; {@link #start} only marks the agent as started. */
public class NBSAppAgent {

    private static NBSAppAgent current;

    private final String licenseKey;
    private boolean locationServiceEnabled;
    private boolean started;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        current = new NBSAppAgent(licenseKey);
        return current;
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        this.locationServiceEnabled = enabled;
        return this;
    }

    public void start(Context context) {
        // The agent starts monitoring here; this stub only sets the flag.
        this.started = true;
    }

    /** The agent last configured, or null. */
    public static NBSAppAgent getCurrent() {
        return current;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public boolean isLocationServiceEnabled() {
        return locationServiceEnabled;
    }

    public boolean isStarted() {
        return started;
    }
}
