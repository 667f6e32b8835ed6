package com.android.dazhihui.ui.widget.dragexpandgrid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.dazhihui.ui.model.stock.FunctionItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the user's own function list shown by a CustomBehindView and its edit mode: in edit mode
 * the cells show their delete badges and can be dragged to reorder.
 */
public class CustomGroup extends LinearLayout {
    public final List<FunctionItemInfo> selfFunctions = new ArrayList<>();
    public CustomBehindView behindView;
    private boolean editMode;

    public CustomGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CustomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** position: the cell whose long press started editing (ignored when leaving edit mode). */
    public void setEditMode(boolean editMode, int position) {
        this.editMode = editMode;
        if (behindView != null && behindView.dragAdapter != null) {
            behindView.dragAdapter.notifyDataSetChanged();
        }
    }

    public void removeItem(int position, FunctionItemInfo item) {
        selfFunctions.remove(item);
    }

    public void swapItems(int from, int to) {
        if (from >= 0 && to >= 0 && from < selfFunctions.size() && to < selfFunctions.size()) {
            Collections.swap(selfFunctions, from, to);
        }
    }
}
