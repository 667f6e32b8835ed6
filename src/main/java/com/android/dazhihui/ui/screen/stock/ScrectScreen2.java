/*
 * A screen that turns a stored "web check" flag on and off and shows its state. The flag is the
 * string "1" or "0" under one key in the preferences file "CHECK_C_BY_WEB_FLAG", cached in a
 * static field after the first read. isWebCheckEnabled reports true only in debug mode with the
 * flag set to "1". Each button press saves the opposite value and then redraws the two labels.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;

import app.core2.AppContext;
import app.common.AppUtils;

public class ScrectScreen2 extends BaseActivity {
    /**
     * Shared by all instances; null means preferences have not been read yet.
     */
    public static String checkFlag;
    public TextView statusText;
    public Button toggleButton;

    /**
     * Static forwarders used by the click listener in init.
     */
    public static void applyCheckFlag(ScrectScreen2 screen, String flag) {
        screen.saveCheckFlag(flag);
    }

    public static void refreshStatus(ScrectScreen2 screen) {
        screen.updateButtonState();
    }

    public final void updateButtonState() {
        // One text and button label pair for the disabled state, another for the enabled state.
        if (!isWebCheckEnabled()) {
            this.statusText.setText("web\u6821\u9a8c\u529f\u80fd\u672a\u5f00\u542f\uff01");
            this.toggleButton.setText("\u5f00\u542f");
            return;
        }
        this.statusText.setText("web\u6821\u9a8c\u529f\u80fd\u5df2\u5f00\u542f\uff01");
        this.toggleButton.setText("\u5173\u95ed");
    }

    public static boolean isWebCheckEnabled() {
        // Outside debug mode this returns false whatever is stored, and an exception while reading
        // also yields false.
        if (AppUtils.isDebugMode()) {
            try {
                // The flag is cached after the first read from preferences.
                if (checkFlag == null) {
                    checkFlag = AppContext.getInstance().getContext().getSharedPreferences("CHECK_C_BY_WEB_FLAG", 0).getString("CHECK_C_BY_WEB_FLAG", "0");
                }
                // Only the exact string "1" enables the check; a missing value defaults to "0".
                return checkFlag.equals("1");
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public final void saveCheckFlag(String flag) {
        // Updating the cache first lets isWebCheckEnabled see the new value without reading
        // preferences again; commit writes it synchronously.
        checkFlag = flag;
        getSharedPreferences("CHECK_C_BY_WEB_FLAG", 0).edit().putString("CHECK_C_BY_WEB_FLAG", flag).commit();
    }

    @Override
    public void init(Bundle icicle) {
        setContentView(R.layout.secret2);
        this.statusText = (TextView) findViewById(R.id.tv);
        this.toggleButton = (Button) findViewById(R.id.btn);
        updateButtonState();
        this.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside debug mode the check reads as disabled, so each press saves "1" while
                // the labels keep showing the disabled state.
                if (!ScrectScreen2.isWebCheckEnabled()) {
                    ScrectScreen2.applyCheckFlag(ScrectScreen2.this, "1");
                } else {
                    ScrectScreen2.applyCheckFlag(ScrectScreen2.this, "0");
                }
                ScrectScreen2.refreshStatus(ScrectScreen2.this);
            }
        });
    }
}
