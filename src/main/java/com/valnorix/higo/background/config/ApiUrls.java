package com.valnorix.higo.background.config;

import com.valnorix.higo.api.ServerConfig;

/**
 * API paths under the names some screens use; each is the ServerConfig path of the same call.
 */
public class ApiUrls {

    /** exchanges an open-login (MLS) code for a session */
    public static final String MLS_LOGIN_URL = ServerConfig.URL_Account_Login_MLS;
}
