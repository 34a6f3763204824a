/*
 * Event payload that carries an action and an optional Bundle. The one-argument constructor leaves
 * the data null, and both fields are set only in the constructors.
 */
package com.valnorix.higo.utils;

import android.os.Bundle;

/**
 * 微信绑定特权事件
 */

public class WechatPrivilegeEventInfo {

    public EventBusType getAction() {
        return action;
    }

    private EventBusType action;

    public WechatPrivilegeEventInfo(EventBusType action) {
        this.action = action;
    }

    public Bundle getData() {
        return data;
    }

    private Bundle data;

    public WechatPrivilegeEventInfo(EventBusType action, Bundle data) {
        this.action = action;
        this.data = data;
    }

}
