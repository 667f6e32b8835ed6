/*
 * Compresses and decompresses whole byte arrays in memory using ZOutputStream and ZInputStream.
 * Both methods return null when any exception occurs.
 */
package com.android.dazhihui.ui.model;

import com.android.dazhihui.ui.model.calc.ZInputStream;
import com.android.dazhihui.ui.model.calc.ZOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ZLIB {

    public ZLIB() {
    }

    public static byte[] deflate(byte[] data) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
            ZOutputStream zOutput = new ZOutputStream(output, 9);
            zOutput.write(data);
            // close runs before toByteArray so that data the stream still holds reaches output
            // first.
            zOutput.close();
            data = output.toByteArray();
            output.close();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] inflate(byte[] data, int size) {
        byte[] buffer;
        done: {
            try {
                // size is the expected output length, and the buffer is twice that. For example,
                // size 500 gives a 1000-byte buffer, and if 730 bytes come out, the result is a
                // 730-byte copy. A negative size throws here and yields null.
                buffer = new byte[size * 2];
                ByteArrayInputStream input = new ByteArrayInputStream(data);
                ZInputStream zInput = new ZInputStream(input);
                int offset = 0;

                int read;
                while ((read = zInput.read(buffer, offset, offset + 1024)) != -1) {
                    offset += read;
                }

                data = new byte[offset];
                System.arraycopy(buffer, 0, data, 0, offset);
                zInput.close();
                input.close();
                // Breaking out of the labeled block skips the null return. Reaching the end of the
                // block means an exception occurred.
                break done;
            } catch (Exception e) {
            }

            data = null;
            return data;
        }

        buffer = data;
        return buffer;
    }
}
