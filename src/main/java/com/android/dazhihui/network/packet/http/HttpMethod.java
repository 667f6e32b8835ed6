package com.android.dazhihui.network.packet.http;

/** HTTP verb of an HttpRequest. */
public enum HttpMethod {
    GET,
    POST
}
