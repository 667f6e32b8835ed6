/*
 * An IOException subtype that can carry a detail message, so any handler that catches IOException
 * also catches it.
 */
package com.android.dazhihui.ui.model.calc;

import java.io.IOException;

public class ZStreamException extends IOException {
    public ZStreamException() {
        super();
    }

    public ZStreamException(String s) {
        super(s);
    }
}
