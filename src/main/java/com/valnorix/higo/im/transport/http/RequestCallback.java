/*
 * Typed receiver whose T IMRequestHelper reads by reflection; onError does nothing unless
 * overridden.
 */
package com.valnorix.higo.im.transport.http;

public abstract class RequestCallback<T> {
    public void onError(int code, String message) {
    }

    public abstract void onResult(T data);
}
