package com.valnorix.higo.ui.account;

/**
 * Tells the login and bind screens to check their phone field again (e.g. after a paste).
 */
public class LoginMessageEvent {
}
