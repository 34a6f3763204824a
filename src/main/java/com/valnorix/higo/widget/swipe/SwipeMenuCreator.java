package com.valnorix.higo.widget.swipe;

/**
 * Creator used to build each {@link SwipeMenu}.
 */
public interface SwipeMenuCreator {

    /**
     * Called once per menu to fill it with its items before it is shown.
     */
    void create(SwipeMenu menu);

}
