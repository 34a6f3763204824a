package com.valnorix.higo.background.config;

/**
 * API paths some screens read by these names.
 */
public class ApiConfig {

    /** the splash ad: {data:{splash:{image:{url},link}}} */
    public static final String SPLASH_CONFIG_URL = "home/splash_config";
}
