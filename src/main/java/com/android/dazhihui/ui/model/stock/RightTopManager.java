package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the entries of the main screen's top-right menu that a session loaded; logout clears them.
 */
public class RightTopManager {
    public static final RightTopManager instance = new RightTopManager();
    public final List<Object> items = new ArrayList<>();

    public static RightTopManager getInstance() {
        return instance;
    }

    public synchronized void clearData() {
        items.clear();
    }
}
