/*
 * Pluggable HTTP transport that performs a RequestHolder and reports to a RequestObserver.
 */
package com.valnorix.higo.im.transport.http.compatible;

public interface AsyncClient {
    void doRequest(RequestHolder holder, RequestObserver observer);
}
