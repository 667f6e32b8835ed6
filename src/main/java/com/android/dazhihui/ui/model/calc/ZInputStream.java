package com.android.dazhihui.ui.model.calc;

import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/** Reads zlib-compressed data (the frames' compressed payloads). */
public class ZInputStream extends InflaterInputStream {
    public ZInputStream(InputStream in) {
        super(in);
    }
}
