/*
 * Mutable request description handed to AsyncClient. Path and params come from the constructor,
 * method defaults to GET, and url and tag start null.
 */
package com.valnorix.higo.im.transport.http.compatible;

import com.valnorix.higo.im.transport.http.HttpMethod;

import java.util.Map;

public class RequestHolder {

    public RequestHolder(String path, Map<String, String> params) {
        this.path = path;
        this.params = params;
    }

    public String path;
    public String url;
    public Map<String, String> params;
    public HttpMethod method = HttpMethod.GET;
    public String tag;
}
