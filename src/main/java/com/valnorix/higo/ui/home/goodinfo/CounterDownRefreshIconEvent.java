/*
 * Declares an empty event class that carries no data or behavior.
 */
package com.valnorix.higo.ui.home.goodinfo;

public class CounterDownRefreshIconEvent {
}
