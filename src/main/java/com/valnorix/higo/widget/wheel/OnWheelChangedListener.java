package com.valnorix.higo.widget.wheel;

/**
 * Told when a wheel's current item has changed.
 */
public interface OnWheelChangedListener {
    /**
     * The indexes before and after. WheelView calls this only when they differ.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
