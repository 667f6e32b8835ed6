package com.android.dazhihui.ui.model;

/** Event bus message: the tab at position was selected (RefinancingActivity posts it, its pages close their popups). */
public class CheckChangedModel {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
