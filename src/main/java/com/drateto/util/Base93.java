package com.drateto.util;

/**
 * Base-93 numbers of the chart and K-line texts. The digits are the printable ASCII characters
 * from space to '~' without ',' and ';' (those separate fields and rows, see ChartSeparators), in
 * that order, most significant digit first. Text that is already a plain decimal number
 * (optional '-', digits, optional fraction) is taken as it is.
 */
public class Base93 {
    private static final String DIGITS;

    static {
        StringBuilder sb = new StringBuilder();
        for (char c = ' '; c <= '~'; c++) {
            if (c != ',' && c != ';') sb.append(c);
        }
        DIGITS = sb.toString();
    }

    /** The decimal text of an encoded number; "" for null or empty text or a character outside the digits. */
    public static String getDecodeNumber(String text) {
        if (text == null || text.isEmpty()) return "";
        if (text.matches("-?\\d+(\\.\\d+)?")) return text;
        java.math.BigInteger value = java.math.BigInteger.ZERO;
        java.math.BigInteger base = java.math.BigInteger.valueOf(DIGITS.length());
        for (int i = 0; i < text.length(); i++) {
            int d = DIGITS.indexOf(text.charAt(i));
            if (d < 0) return "";
            value = value.multiply(base).add(java.math.BigInteger.valueOf(d));
        }
        return value.toString();
    }
}
