package com.drateto.core.mitakebus;

/** Thrown by the event bus when a subscriber is unusable. */
public class DratetoException extends RuntimeException {
    public DratetoException(String message) {
        super(message);
    }
}
