package com.valnorix.higo.ui.main;

/**
 * Status bar tint helper of an activity; BaseActivity keeps a slot for one (mTintManager) and
 * styles the bar itself in onCreate.
 */
public class SystemBarTintManager {
}
