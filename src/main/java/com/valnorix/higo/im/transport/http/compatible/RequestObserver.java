package com.valnorix.higo.im.transport.http.compatible;

/**
 * Implemented by the host's HTTP client. onComplete receives the raw response body, and
 * onException receives any transport failure.
 */
public interface RequestObserver {
    /**
     * 请求成功
     *
     * @param response 返回字段
     */
    void onComplete(String response);

    /**
     * 请求失败
     *
     * @param e 错误信息
     */
    void onException(Throwable e);
}
