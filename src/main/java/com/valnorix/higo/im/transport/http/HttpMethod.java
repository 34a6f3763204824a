/*
 * HTTP verbs a RequestHolder can carry; RequestHolder defaults to GET.
 */
package com.valnorix.higo.im.transport.http;

public enum HttpMethod {
    GET,
    POST
}
