package com.android.dazhihui.ui.delegate.model.sm.exception;

/** Stand-in for the SM library's exception: the key data can't be used. */
public class InvalidKeyDataException extends Exception {
    public InvalidKeyDataException(String message) {
        super(message);
    }
}
