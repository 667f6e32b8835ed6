/*
 * Compresses through a Deflater of the chosen level that this stream creates itself.
 */
package com.android.dazhihui.ui.model.calc;

import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/** Writes zlib-compressed data at the given level (0-9). */
public class ZOutputStream extends DeflaterOutputStream {
    public ZOutputStream(OutputStream out, int level) {
        super(out, new Deflater(level));
    }

    @Override
    public void close() throws java.io.IOException {
        super.close();
        // DeflaterOutputStream does not end a Deflater passed in, so its native memory is freed
        // here.
        def.end();
    }
}
