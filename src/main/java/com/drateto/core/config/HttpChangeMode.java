package com.drateto.core.config;

/** How the quote SDK picks its server: by ping (DEFAULT) or by switching on failure without pinging. */
public enum HttpChangeMode {
    DEFAULT,
    NO_PING
}
