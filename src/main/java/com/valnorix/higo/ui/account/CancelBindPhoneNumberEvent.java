package com.valnorix.higo.ui.account;

/**
 * Posted when the user, just logged in, gives up binding a phone and logs out.
 */
public class CancelBindPhoneNumberEvent {
}
