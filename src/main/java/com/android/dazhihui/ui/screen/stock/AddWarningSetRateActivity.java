/*
 * Lets the user choose how often a price alert fires: once, or once per trading day. Tapping a row
 * writes 0 or 1 to the preference store, and refreshNotice reads the value back to move the check
 * icon and rebuild the explanation. That stored value is the only state the two share. Save and
 * back both just close the screen, because each choice is stored when it is tapped.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.PrefsStore;

public class AddWarningSetRateActivity extends BaseActivity implements View.OnClickListener {

    public View titleLayout;

    public View oneTimeRow;
    public View everyDayRow;

    public View oneTimeIcon;
    public View everyDayIcon;

    public Button saveButton;
    public TextView noticeText;


    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.message_warn_set_rate_activity);
        titleLayout = findViewById(R.id.title_layout);
        View backImg = findViewById(R.id.title_back);
        TextView tvTitle = findViewById(R.id.title_str);
        tvTitle.setText("提醒频率");
        backImg.setOnClickListener(this);
        oneTimeRow = findViewById(R.id.one_time_rl);
        everyDayRow = findViewById(R.id.every_day_time_rl);
        oneTimeIcon = findViewById(R.id.one_time_iv);
        everyDayIcon = findViewById(R.id.every_day_time_iv);
        saveButton = findViewById(R.id.save);
        noticeText = findViewById(R.id.warning_set_rate_notice);

        oneTimeRow.setOnClickListener(this);
        everyDayRow.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Shows the stored choice before the user taps anything.
        refreshNotice();
        changeLookFace(mLookFace);
    }

    @Override
    public void changeLookFace(LookFace mLookFace) {
        super.changeLookFace(mLookFace);
        if (mLookFace != null) {
            switch (mLookFace) {
                case BLACK:
                    if (titleLayout != null) {
                        titleLayout.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
                    }
                    break;
                case WHITE:
                    if (titleLayout != null) {
                        titleLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    }
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Save has nothing left to write, so it behaves like back.
        if (id == R.id.save || id == R.id.title_back) {
            finish();
        } else if (id == R.id.one_time_rl) {
            // The same string is used as both store name and key, and refreshNotice reads the
            // identical pair, so the two must change together.
            PrefsStore.getInstance().putInt("keyboard_add_warn_type_name", "keyboard_add_warn_type_name", 0);
            refreshNotice();
        } else if (id == R.id.every_day_time_rl) {
            PrefsStore.getInstance().putInt("keyboard_add_warn_type_name", "keyboard_add_warn_type_name", 1);
            refreshNotice();
        }

    }

    public void refreshNotice() {
        // Any value other than 1 is shown as the one-time choice, including whatever the store
        // returns when nothing has been saved.
        int type = PrefsStore.getInstance().getInt("keyboard_add_warn_type_name", "keyboard_add_warn_type_name");
        String cycle;
        if (type == 1) {
            // INVISIBLE rather than GONE keeps each icon's space, so the rows keep their layout
            // when the check moves.
            oneTimeIcon.setVisibility(View.INVISIBLE);
            everyDayIcon.setVisibility(View.VISIBLE);
            cycle = "每个交易日第一次";
        } else {
            oneTimeIcon.setVisibility(View.VISIBLE);
            everyDayIcon.setVisibility(View.INVISIBLE);
            cycle = "第一次";
        }

        // Builds "when the stock reaches the target price several times, remind only at the
        // [cycle] hit", wrapping the cycle words in a red font tag that Html.fromHtml turns into
        // coloured text. For example, type 1 gives "first time each trading day" in red.
        String hint = "当股票多次达到提醒目标价时，仅";
        String temp = "<font color='#e20a09'>" + cycle + "</font>";
        hint += temp;
        hint += "到价时提醒。";
        noticeText.setText(Html.fromHtml(hint));
    }
}
