package com.android.dazhihui.ui.model.stock;

import java.util.Arrays;

/** Label/value rows of a detail panel: the labels, their colour, and each value with its colour. */
public class DetailDisplayData {
    public static final String EMPTY = "--";

    public final String[] names;
    public final String[] details;
    public final int[] detailColors;
    public int nameColor;
    /** The data position the values were taken from, -1 before any. */
    public int position = -1;

    public DetailDisplayData(String[] names) {
        this(names, 0xFF999999);
    }

    public DetailDisplayData(String[] names, int nameColor) {
        this.names = names;
        this.nameColor = nameColor;
        details = new String[names.length];
        detailColors = new int[names.length];
        clear();
    }

    public void clear() {
        Arrays.fill(details, EMPTY);
        Arrays.fill(detailColors, nameColor);
    }

    /** Clears the values before those of the given data position are filled in. */
    public void clear(int position) {
        clear();
        this.position = position;
    }

    /** True while no value is known. */
    public boolean isInvalid() {
        for (String d : details) if (d != null && !EMPTY.equals(d)) return false;
        return true;
    }
}
