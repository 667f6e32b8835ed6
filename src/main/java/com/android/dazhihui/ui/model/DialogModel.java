/*
 * Collects label/value rows in insertion order, each passed through Functions.toDisplayText, and
 * hands them back as two-element arrays.
 */
package com.android.dazhihui.ui.model;

import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

public class DialogModel {
    private ArrayList<String[]> tableList = new ArrayList<>();

    public static DialogModel create() {
        return new DialogModel();
    }

    public void add(String label, String value) {
        this.tableList.add(new String[]{Functions.toDisplayText(label), Functions.toDisplayText(value)});
    }

    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<String[]> getTableList() {
        return this.tableList;
    }
}
