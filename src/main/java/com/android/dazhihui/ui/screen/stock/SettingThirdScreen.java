package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.io.File;

import app.main.core.ui.config.AppConfig;
import app.util.SettingsStore;

/**
 * A settings sub-page chosen by the int extra "screenType": 1 the list refresh interval,
 * 2 clearing the cached data, 3 the risk note / disclaimer (title from "title").
 */
public class SettingThirdScreen extends BaseActivity implements DzhHeader.HeaderCallback, DzhHeader.OnChildClickListener {

    public static final int[] REFRESH_SECONDS = {3, 5, 10, 30, 60};
    public static final String KEY_LIST_REFRESH = "list_refresh_seconds";

    public int screenType;
    public String title;

    @Override
    public void init(Bundle savedInstanceState) {
        screenType = getIntent().getIntExtra("screenType", 3);
        title = getIntent().getStringExtra("title");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        DzhHeader header = new DzhHeader(this);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(this);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        if (screenType == 1) {
            scroll.addView(buildRefreshChoices(pad));
        } else if (screenType == 2) {
            scroll.addView(buildClearData(pad));
        } else {
            TextView text = new TextView(this);
            text.setPadding(pad, pad, pad, pad);
            text.setText(getString(com.android.dazhihui.R.string.risk_note_text));
            scroll.addView(text);
        }
        setContentView(root);
        header.setup(this, this);
    }

    public View buildRefreshChoices(int pad) {
        RadioGroup group = new RadioGroup(this);
        group.setPadding(pad, pad, pad, pad);
        int current = SettingsStore.getInstance(this).getInt(KEY_LIST_REFRESH, AppConfig.getInstance().getListRefresh());
        for (final int seconds : REFRESH_SECONDS) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setText(seconds + "秒");
            group.addView(button);
            if (seconds == current) {
                group.check(button.getId());
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsStore.getInstance(SettingThirdScreen.this).putInt(KEY_LIST_REFRESH, seconds);
                    AppConfig.getInstance().setListRefresh(seconds);
                }
            });
        }
        return group;
    }

    public View buildClearData(int pad) {
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        final TextView size = new TextView(this);
        size.setText("缓存大小：" + (dirSize(getCacheDir()) / 1024) + "KB");
        box.addView(size);
        Button clear = new Button(this);
        clear.setText("清除缓存");
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChildren(getCacheDir());
                size.setText("缓存大小：" + (dirSize(getCacheDir()) / 1024) + "KB");
                Toast.makeText(SettingThirdScreen.this, "缓存已清除", Toast.LENGTH_SHORT).show();
            }
        });
        box.addView(clear);
        return box;
    }

    public static long dirSize(File dir) {
        long total = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                total += f.isDirectory() ? dirSize(f) : f.length();
            }
        }
        return total;
    }

    public static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteChildren(f);
                }
                f.delete();
            }
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        if (title != null) {
            config.title = title;
        } else {
            config.title = screenType == 1 ? "刷新频率" : screenType == 2 ? "清除缓存" : "风险提示";
        }
        config.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
        config.listener = this;
    }

    @Override
    public boolean OnChildClick(View v) {
        if (v.getTag() instanceof Integer && (Integer) v.getTag() == DzhHeader.TAG_BACK) {
            finish();
            return true;
        }
        return false;
    }
}
