package com.valnorix.higo.background.config;

/**
 * App settings the server hands out, for the screens that read them here.
 */
public class AppConfig2 {

    /** The user agreement page the server's common types name (CommonPreference.getAgreement). */
    public static String getAgreementUrl() {
        // Read from the preference on every call, so a newer download shows at once.
        return CommonPreference.getAgreement();
    }
}
