package com.android.dazhihui.ui.model;

/** The CRC-32 (the zip polynomial) that heads each trade frame. */
public class CRC32 {

    public static int getCRC32(byte[] data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(data, 0, data.length);
        return (int) crc.getValue();
    }
}
