package com.valnorix.higo.ui.main;

/**
 * Posted once a login has finished its follow-up requests; the main screen rebuilds its mine tab.
 */
public class SwitchMineFragmentEvent {
}
