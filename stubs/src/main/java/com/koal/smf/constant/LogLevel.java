package com.koal.smf.constant;

/** Stand-in for the Koal SSL gateway SDK (not on Maven Central): SDK log level. */
public enum LogLevel {
    NONE,
    DEBUG
}
