/*
 * Shows a dialog that lists protocol titles as underlined, clickable lines above a confirm button
 * and a cancel button, and forwards every click to one ProtocolListener. The constructor only
 * stores the titles and the button labels. The views are found and filled in onCreate through
 * initViews, which also sizes the window. A title click reports its array index, and the buttons
 * report confirm or cancel. The dialog neither dismisses itself nor keeps a choice, and
 * setListener must be called before any tap because each handler calls the listener directly.
 */
package app.trade.querymenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

import app.core.ThemeManager;

public class ProtocolDialog extends Dialog {

    public String[] protocols;
    public LinearLayout protocolLayout;
    public String confirmText;
    public TextView confirmButton;
    public String cancelText;
    public TextView cancelButton;

    public ProtocolListener listener;

    public interface ProtocolListener {

        void onItemClick(int idx);

        void onConfirm();

        void onCancel();
    }

    public ProtocolDialog(Context context, String[] protocols, String confirmText, String cancelText) {
        super(context);
        this.protocols = protocols;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_earning_dialog_layout);
        // initViews has to run after setContentView, because it looks up the layout and both
        // buttons in the view tree that call creates.
        initViews();
    }

    public void initViews() {
        protocolLayout = findViewById(R.id.protocol_layout);
        confirmButton = findViewById(R.id.confirm_btn);
        cancelButton = findViewById(R.id.cancel_btn);
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);
        confirmButton.setOnClickListener(new ButtonClickListener());
        cancelButton.setOnClickListener(new ButtonClickListener());
        addProtocolViews();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();//获取对话框当前的参数值
        int windowW = ThemeManager.getInstance().getScreenWidth();
        // A screen width of 1080 pixels gives 972, and the int cast drops any fraction.
        lp.width = ((int) (windowW * 0.9));//宽度设置为屏幕宽度的0.9
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.white_color);

    }

    public void addProtocolViews() {
        // A null array leaves the layout empty, and an empty array adds no views.
        if (protocols == null) return;
        for (int j = 0, len = protocols.length; j < len; j++) {
            TextView protocolText = new TextView(getContext());
            protocolText.setTextSize(18);
            protocolText.setTextColor(getContext().getResources().getColor(R.color.contract_color));// 字颜色
            protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            protocolText.getPaint().setAntiAlias(true);//抗锯齿
            protocolText.setText(protocols[j]);
            protocolText.setClickable(true);
            // The index is copied into a final local so each anonymous listener keeps its own
            // value, so tapping the third title reports 2.
            final int position = j;
            protocolText.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(position);
                        }
                    }
            );
            protocolText.setPadding(20, 10, 20, 0);
            protocolLayout.addView(protocolText);
        }
    }

    public void setListener(ProtocolListener listener) {
        this.listener = listener;
    }

    /**
     * One class serves both buttons and tells them apart by view id, so a click on a view with any
     * other id does nothing.
     */
    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.confirm_btn) {
                listener.onConfirm();

            } else if (id == R.id.cancel_btn) {
                listener.onCancel();

            }
        }

    }

}
