/*
 * Shows a bottom popup with one non-looping wheel over a list of strings and reports the chosen
 * item through SelectCallback. The wheel listener keeps selectedIndex current. OK is handled by an
 * OkClickListener, which reads the dimmed flag, window, listener and index through the static
 * accessors and delivers the item 500 ms after dismissal. Dimming is undone both by OK and by the
 * dismiss listener installed in initPopup.
 */
package app.client;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.pickerview.LoopView;

import app.margin.ui.picker.WheelChangeListener;

import java.util.List;

/**自定义单列数据选择器*/
public class SelectPopup {
    public interface SelectCallback {
        void onSelected(String result);
    }

    public Context context;
    public PopupWindow popupWindow;
    public View contentView;
    /**
     * Starts at 0 and is written only by the wheel listener.
     */
    public int selectedIndex;
    public Button tipsButton;
    public String tipsText;
    public boolean dimmed = false;
    public SelectCallback listener;

    /**
     * The same items list backs both the wheel and the item that OK delivers.
     */
    public SelectPopup(Context context, List<String> items) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.pop_sel_layout, null);
        this.popupWindow = new PopupWindow(this.contentView, -1, -2, true);
        this.initPopup();
        this.initViews(items);
    }

    /**
     * Static accessors used by OkClickListener and DeliverSelectionRunnable to read this popup's
     * state.
     */
    public static int getSelectedIndex(SelectPopup popup) {
        return popup.selectedIndex;
    }

    public static PopupWindow getPopupWindow(SelectPopup popup) {
        return popup.popupWindow;
    }

    public static boolean isDimmed(SelectPopup popup) {
        return popup.dimmed;
    }

    public static SelectCallback getListener(SelectPopup popup) {
        return popup.listener;
    }

    public final void initPopup() {
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(16);
        // Installs the dismiss wrapper with no caller listener, so alpha is restored on any
        // dismissal, including outside touches and Cancel.
        setOnDismissListener(null);
    }

    public final void initViews(List<String> items) {
        Button btnCancel = this.contentView.findViewById(R.id.btnCancel);
        Button btnOK = this.contentView.findViewById(R.id.btnOK);
        this.tipsButton = this.contentView.findViewById(R.id.btn_tips);
        LoopView loopView = this.contentView.findViewById(R.id.loopView);
        loopView.setNotLoop();
        loopView.setList(items);
        loopView.setListener(new WheelChangeListener() {
            @Override
            public void onChanged(int index) {
                selectedIndex = index;
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btnOK.setOnClickListener(new OkClickListener(this, items));
    }

    public void setListener(SelectCallback listener) {
        this.listener = listener;
    }

    /**
     * Flag 2 is FLAG_DIM_BEHIND; the context must be an Activity.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = ((Activity)this.context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity)this.context).getWindow().addFlags(2);
        ((Activity)this.context).getWindow().setAttributes(params);
    }

    public void setDimmed(boolean flag) {
        this.dimmed = flag;
        if (this.dimmed) {
            this.setWindowAlpha(0.5f);
        }
    }

    /**
     * Replaces the dismiss listener with a wrapper that first restores full alpha when dimmed,
     * then calls the given listener if it is non-null.
     */
    public void setOnDismissListener(final PopupWindow.OnDismissListener listener) {
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dimmed) {
                    setWindowAlpha(1.0f);
                }
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * Null or empty text is ignored; otherwise it is stored and shown on the now-visible tips
     * button.
     */
    public void setTipsText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.tipsText = text;
            this.tipsButton.setText(text);
            this.tipsButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gravity 80 is Gravity.BOTTOM.
     */
    public void show(View anchor) {
        this.popupWindow.showAtLocation(anchor, 80, 0, 0);
    }
}
