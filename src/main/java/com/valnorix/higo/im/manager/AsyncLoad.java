package com.valnorix.higo.im.manager;

/**
 * 异步拉取数据返回接口
 *
 */
public abstract class AsyncLoad<T> {

    /**
     * 数据返回成功
     * @param response
     */
    public abstract void onSuccess(T response);

    /**
     * 数据返回失败
     * @param errorCode
     * @param errorMessage
     */
    public void onFailed(int errorCode, String errorMessage) {

    }
}
