/*
 * Pairs an EventBusType action with an optional Bundle. The one-argument constructor leaves data
 * null, so getData callers must allow null.
 */
package com.valnorix.higo.utils;

import android.os.Bundle;

public class EventInfo {
    private EventBusType action;
    private Bundle data;

    public EventInfo(EventBusType action) {
        this.action = action;
    }

    public EventInfo(EventBusType action, Bundle data) {
        this.action = action;
        this.data = data;
    }

    public EventBusType getAction() {
        return action;
    }

    public Bundle getData() {
        return data;
    }
}
