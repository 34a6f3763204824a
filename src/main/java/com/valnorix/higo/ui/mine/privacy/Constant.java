/*
 * Holds one relative path constant, named for the registration and privacy policy text.
 */
package com.valnorix.higo.ui.mine.privacy;

public class Constant {

    /**
     * 注册协议、隐私政策文案
     */
    public static final String PRIVACY_CONTENT_URL = "v8/home/RegistrationProtocol";
}
