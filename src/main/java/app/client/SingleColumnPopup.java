/*
 * Shows a bottom popup with one non-looping wheel and reports the chosen item and its index
 * through SingleColumnCallback 500 ms after OK. The constructor only configures the window; the
 * views are wired in initViews, which setItems calls, so setButtonText must come before setItems.
 * show draws nothing until a non-empty list is set. selectIndex may be called before or after
 * setItems.
 */
package app.client;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.pickerview.LoopView;

import app.margin.ui.picker.WheelChangeListener;

import java.util.ArrayList;
import java.util.List;

/**自定义通用单列弹窗*/
public class SingleColumnPopup {
    public Context context;
    public PopupWindow popupWindow;
    public View contentView;
    public LoopView loopView;
    public List<String> items;
    public int selectedIndex;
    /**
     * Written only by the wheel listener, so it stays null until the wheel reports, even if
     * selectIndex moved the wheel.
     */
    public String selectedItem;
    /**
     * Position remembered by selectIndex and applied each time initViews runs.
     */
    public int initialIndex;
    public String buttonText;
    public SingleColumnCallback listener;

    public SingleColumnPopup(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.picker_one, null);
        popupWindow = new PopupWindow(this.contentView, -1, -2, true);
        this.initPopup();
    }

    public final void initPopup() {
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(16);
    }

    /**
     * Runs on every setItems, finding the views again and replacing their listeners; a null list
     * becomes an empty one so the wheel always gets a list.
     */
    public final void initViews() {
        Button btnCancel = this.contentView.findViewById(R.id.btnCancel);
        Button btnOK = this.contentView.findViewById(R.id.btnOK);
        Button circleButton = this.contentView.findViewById(R.id.btnCircle);
        if (!TextUtils.isEmpty(this.buttonText)) {
            circleButton.setText(this.buttonText);
        }
        this.loopView = this.contentView.findViewById(R.id.loopView);
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.loopView.setList(this.items);
        this.loopView.setNotLoop();
        this.loopView.setListener(new WheelChangeListener() {

            @Override
            public void onChanged(int index) {
                selectedIndex = index;
                // The size check skips reads past the end of the list, leaving selectedItem at its
                // last value.
                if (items.size() > index) {
                    selectedItem = items.get(index);
                }
            }
        });
        this.loopView.setCurrentItem(this.initialIndex);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSelected(selectedItem, selectedIndex);
                    }
                }, 500L);
            }
        });
    }

    /**
     * -1 is ignored. Before setItems only initialIndex is stored; afterwards the wheel moves at
     * once and selectedIndex is set, while selectedItem waits for the wheel report.
     */
    public void selectIndex(int index) {
        if (index == -1) {
            return;
        }
        this.initialIndex = index;
        if (this.loopView != null) {
            this.loopView.setCurrentItem(index);
            this.selectedIndex = index;
        }
    }

    public void setItems(List<String> items) {
        this.items = items;
        this.initViews();
    }

    public void setListener(SingleColumnCallback listener) {
        this.listener = listener;
    }

    public void setButtonText(String text) {
        this.buttonText = text;
    }

    /**
     * A null or empty list leaves the popup hidden; gravity 80 is Gravity.BOTTOM.
     */
    public void show(View anchor) {
        if (this.items != null && this.items.size() > 0) {
            this.popupWindow.showAtLocation(anchor, 80, 0, 0);
        }
    }

    public static interface SingleColumnCallback {
        void onSelected(String selectedItem, int index);
    }
}
