package com.valnorix.higo.widget.smartrefreshlayout;

/**
 * Posted on EventBus when the home refresh header has finished showing a refresh and hides.
 */
public class AnimatorEndMessage {
}
