/*
 * Checked exception for connection failures, offering the four usual message and cause
 * constructors.
 */
package com.android.dazhihui.network.exception;

public class ConnectionException extends Exception {
    private static final long serialVersionUID = 1;

    public ConnectionException() {
    }

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(Throwable cause) {
        super(cause);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
