package com.android.dazhihui.ui.delegate.model.sm.tlv;

/** Stand-in for the SM library's exception: a PBOC TLV structure (e.g. a key or certificate) is malformed. */
public class IllegalPbocTlvFormatException extends Exception {
    public IllegalPbocTlvFormatException(String message) {
        super(message);
    }
}
