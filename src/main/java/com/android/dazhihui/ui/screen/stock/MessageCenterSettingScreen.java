/*
 * Shows a screen of push-notification switches, each an ImageView whose drawable mirrors a boolean
 * flag held by SettingManager. init binds the views, hides the rows whose feature switch is off,
 * and paints each remaining toggle from its stored flag. onClick flips a flag and its drawable
 * together, and for the zixuan-warn and new-stock switches also calls a sync method. onResume
 * repaints those two toggles, and onStop calls saveSettings before the superclass stop. The
 * zixuan-warn switch can only be changed while a phone login exists; otherwise a dialog offers to
 * start login.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import core.base.app.SettingManager;
import core.base.app.ui.account.login.LoginHelper;
import app.util.FeatureSwitches;

public class MessageCenterSettingScreen extends BaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, View.OnClickListener {
    /**
     * Captured once when the activity is built; onClick reads and sets flags through this field
     * but calls the sync methods on SettingManager.getInstance().
     */
    public SettingManager settings = SettingManager.getInstance();
    public DzhHeader header;
    /**
     * Bound to the setting_self_stock_toggle view and backed by the RalraTor push flag, which init
     * paints whatever the feature switches say.
     */
    public ImageView ralraTorToggle;
    public ImageView warnStockToggle;
    public ImageView lotteryToggle;
    public ImageView newStockToggle;
    public ImageView publicMessageToggle;
    public ImageView warnZixuanToggle;
    /**
     * Replaced by a new Dialog on each showWarnDialog call; its button listeners dismiss whatever
     * instance the field holds when they are clicked.
     */
    public Dialog warnDialog;
    public ImageView cloudStrategyToggle;
    /**
     * Each layout/notice pair below is one row and its notice text, hidden together when that row
     * is not offered.
     */
    public View cloudStrategyLayout;
    public View cloudStrategyNotice;
    public View publicNewsLayout;
    public View publicNewsNotice;
    public View stockWarnLayout;
    public View stockWarnNotice;
    public View ralraTorNewsLayout;
    public View ralraTorNewsNotice;
    public View ralraTorLayout;
    public View ralraTorNotice;
    public View newStockLayout;
    public View newStockNotice;

    /**
     * BLACK and WHITE both just hand the face to the header; other faces and null leave it alone,
     * and nothing is applied while header is still unbound.
     */
    public void changeLookFace(LookFace aLookFace) {
        super.changeLookFace(aLookFace);
        if (aLookFace != null) {
            switch (aLookFace) {
                case BLACK:
                    if (header != null) {
                        header.setLookFace(aLookFace);
                    }
                    break;
                case WHITE:
                    if (header != null) {
                        header.setLookFace(aLookFace);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void createTitleObj(Context aContext, DzhHeader.TitleConfig titleObj) {
        titleObj.style = 40;
        titleObj.title = getString(R.string.push_setting);
    }

    /**
     * The view lookups must come first, since every later step uses these fields. For each
     * feature-switched row, init either hides the row and its notice or paints its toggle; a
     * toggle in a hidden row keeps the drawable from the layout.
     */
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.message_center_setting);
        header = (DzhHeader) findViewById(R.id.title);
        ralraTorToggle = (ImageView) findViewById(R.id.setting_self_stock_toggle);
        warnStockToggle = (ImageView) findViewById(R.id.setting_warn_stock_toggle);
        publicMessageToggle = (ImageView) findViewById(R.id.setting_public_message_toggle);
        lotteryToggle = (ImageView) findViewById(R.id.setting_lottery_toggle);
        warnZixuanToggle = (ImageView) findViewById(R.id.setting_warn_zixuan_toggle);
        newStockToggle = (ImageView) findViewById(R.id.setting_new_stock_toggle);
        cloudStrategyToggle = (ImageView) findViewById(R.id.setting_cloud_strategy_toggle);
        cloudStrategyLayout = findViewById(R.id.rl_cloud_strategy);
        cloudStrategyNotice = findViewById(R.id.tv_cloud_strategy_notice);
        publicNewsNotice = findViewById(R.id.tv_public_news_notice);
        stockWarnNotice = findViewById(R.id.tv_stock_warn_notice);
        ralraTorNewsLayout = findViewById(R.id.rl_self_stock_news);
        ralraTorNewsNotice = findViewById(R.id.tv_self_stock_news_notice);

        ralraTorLayout = findViewById(R.id.rl_self_stock);
        stockWarnLayout = findViewById(R.id.rl_stock_warn);
        publicNewsLayout = findViewById(R.id.rl_public_news);
        ralraTorNotice = findViewById(R.id.tv_self_stock_notice);
        newStockLayout = findViewById(R.id.rl_new_stock);
        newStockNotice = findViewById(R.id.tv_new_stock_notice);

        header.setup(this, this);
        header.setOnHeaderButtonClickListener(this);
        // All seven toggles share this activity's onClick, which tells them apart by comparing
        // references.
        ralraTorToggle.setOnClickListener(this);
        warnStockToggle.setOnClickListener(this);
        publicMessageToggle.setOnClickListener(this);
        lotteryToggle.setOnClickListener(this);
        warnZixuanToggle.setOnClickListener(this);
        newStockToggle.setOnClickListener(this);
        cloudStrategyToggle.setOnClickListener(this);

        if (!FeatureSwitches.isSupportSelfTransactionPush()) {
            ralraTorLayout.setVisibility(View.GONE);
            ralraTorNotice.setVisibility(View.GONE);
        } else {
            // Drawn as on only when the stored flag is set and a phone login exists, so a stored
            // on flag with no login still shows off.
            if (settings.isWarnZixuanPushOn() && LoginHelper.isPhoneLoggedIn()) {
                warnZixuanToggle.setImageResource(R.drawable.setting_switch_on);
            } else {
                warnZixuanToggle.setImageResource(R.drawable.setting_switch_off);
            }
        }
        if (!FeatureSwitches.isSupportStockWarnPush()) {
            stockWarnNotice.setVisibility(View.GONE);
            stockWarnLayout.setVisibility(View.GONE);
        } else {
            if (settings.isWarnStockPushOn()) {
                warnStockToggle.setImageResource(R.drawable.setting_switch_on);
            } else {
                warnStockToggle.setImageResource(R.drawable.setting_switch_off);
            }
        }
        if (!FeatureSwitches.isSupportPublicNewsPush()) {
            publicNewsNotice.setVisibility(View.GONE);
            publicNewsLayout.setVisibility(View.GONE);
        } else {
            if (settings.isPublicMessagePushOn()) {
                publicMessageToggle.setImageResource(R.drawable.setting_switch_on);
            } else {
                publicMessageToggle.setImageResource(R.drawable.setting_switch_off);
            }
        }
        if (!FeatureSwitches.isSupportNewStockFirstOpenPush()) {
            newStockLayout.setVisibility(View.GONE);
            newStockNotice.setVisibility(View.GONE);
        } else {
            if (settings.isNewStockPushOn()) {
                newStockToggle.setImageResource(R.drawable.setting_switch_on);
            } else {
                newStockToggle.setImageResource(R.drawable.setting_switch_off);
            }
        }
        // These three toggles have no feature switch and are painted from their stored flags every
        // time.
        if (settings.isRalraTorPushOn()) {
            ralraTorToggle.setImageResource(R.drawable.setting_switch_on);
        } else {
            ralraTorToggle.setImageResource(R.drawable.setting_switch_off);
        }
        if (settings.isLotteryPushOn()) {
            lotteryToggle.setImageResource(R.drawable.setting_switch_on);
        } else {
            lotteryToggle.setImageResource(R.drawable.setting_switch_off);
        }
        if (settings.isCloudStrategyPushOn()) {
            cloudStrategyToggle.setImageResource(R.drawable.setting_switch_on);
        } else {
            cloudStrategyToggle.setImageResource(R.drawable.setting_switch_off);
        }
        // Hidden unconditionally, after the cloud-strategy toggle above has already been painted
        // from its flag.
        cloudStrategyLayout.setVisibility(View.GONE);
        cloudStrategyNotice.setVisibility(View.GONE);
        ralraTorNewsLayout.setVisibility(View.GONE);
        ralraTorNewsNotice.setVisibility(View.GONE);
    }

    /**
     * The tag must be an Integer, or the cast throws. Tag 0 finishes the activity, and every
     * click, whatever its tag, returns true.
     */
    public boolean OnChildClick(View v) {
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
        }
        return true;
    }

    public void getTitle(DzhHeader title) {
    }

    /**
     * Each branch reads the current flag, stores its opposite and sets the matching drawable, so
     * the switch shows the new state at once. Only the zixuan-warn and new-stock branches also
     * sync, passing 1 when turning on and 0 when turning off; the other five change only the local
     * flag.
     */
    public void onClick(View v) {
        if (v == warnZixuanToggle) {
            // Without a phone login the flag and drawable are left as they are, and the dialog is
            // shown instead.
            if (!LoginHelper.isPhoneLoggedIn()) {
                showWarnDialog("自选预警需要登录手机号后才能收到通知哦！");
                return;
            }
            if (settings.isWarnZixuanPushOn()) {
                settings.setWarnZixuanPushOn(false);
                warnZixuanToggle.setImageResource(R.drawable.setting_switch_off);
                SettingManager.getInstance().syncWarnZixuanPush(0);
            } else {
                settings.setWarnZixuanPushOn(true);
                warnZixuanToggle.setImageResource(R.drawable.setting_switch_on);
                SettingManager.getInstance().syncWarnZixuanPush(1);
            }
        } else if (v == newStockToggle) {
            if (settings.isNewStockPushOn()) {
                settings.setNewStockPushOn(false);
                newStockToggle.setImageResource(R.drawable.setting_switch_off);
                SettingManager.getInstance().syncNewStockPush(0);
            } else {
                settings.setNewStockPushOn(true);
                newStockToggle.setImageResource(R.drawable.setting_switch_on);
                SettingManager.getInstance().syncNewStockPush(1);
            }
        } else if (v == ralraTorToggle) {
            if (settings.isRalraTorPushOn()) {
                settings.setRalraTorPushOn(false);
                ralraTorToggle.setImageResource(R.drawable.setting_switch_off);
            } else {
                settings.setRalraTorPushOn(true);
                ralraTorToggle.setImageResource(R.drawable.setting_switch_on);
            }
        } else if (v == warnStockToggle) {
            if (settings.isWarnStockPushOn()) {
                settings.setWarnStockPushOn(false);
                warnStockToggle.setImageResource(R.drawable.setting_switch_off);
            } else {
                settings.setWarnStockPushOn(true);
                warnStockToggle.setImageResource(R.drawable.setting_switch_on);
            }
        } else if (v == publicMessageToggle) {
            if (settings.isPublicMessagePushOn()) {
                settings.setPublicMessagePushOn(false);
                publicMessageToggle.setImageResource(R.drawable.setting_switch_off);
            } else {
                settings.setPublicMessagePushOn(true);
                publicMessageToggle.setImageResource(R.drawable.setting_switch_on);
            }
        } else if (v == lotteryToggle) {
            if (settings.isLotteryPushOn()) {
                settings.setLotteryPushOn(false);
                lotteryToggle.setImageResource(R.drawable.setting_switch_off);
            } else {
                settings.setLotteryPushOn(true);
                lotteryToggle.setImageResource(R.drawable.setting_switch_on);
            }

        } else if (v == cloudStrategyToggle) {
            if (settings.isCloudStrategyPushOn()) {
                settings.setCloudStrategyPushOn(false);
                cloudStrategyToggle.setImageResource(R.drawable.setting_switch_off);
            } else {
                settings.setCloudStrategyPushOn(true);
                cloudStrategyToggle.setImageResource(R.drawable.setting_switch_on);
            }
        }
    }

    public void onStop() {
        // persist the toggled push settings before leaving
        SettingManager.getInstance().saveSettings();
        super.onStop();
    }

    /**
     * Repaints only the zixuan-warn and new-stock toggles, each under the same feature switch as
     * in init. After a login started from the warn dialog, returning here turns the zixuan toggle
     * on only if its flag was already set; otherwise it stays off until tapped.
     */
    public void onResume() {
        super.onResume();
        if (FeatureSwitches.isSupportSelfTransactionPush()) {
            if (settings.isWarnZixuanPushOn() && LoginHelper.isPhoneLoggedIn()) {
                warnZixuanToggle.setImageResource(R.drawable.setting_switch_on);
            } else {
                warnZixuanToggle.setImageResource(R.drawable.setting_switch_off);
            }
        }
        if (FeatureSwitches.isSupportNewStockFirstOpenPush()) {
            if (settings.isNewStockPushOn()) {
                newStockToggle.setImageResource(R.drawable.setting_switch_on);
            } else {
                newStockToggle.setImageResource(R.drawable.setting_switch_off);
            }
        }
    }

    /**
     * Builds a fresh dialog on every call and puts the given message in its message TextView.
     */
    public void showWarnDialog(String message) {
        warnDialog = new Dialog(this, R.style.dialog_zixuan_warn);
        warnDialog.setContentView(R.layout.warn_zixuan_dialog);
        Button cancel = (Button) warnDialog.findViewById(R.id.btn_exit_cancel);
        Button dialog = (Button) warnDialog.findViewById(R.id.btn_exit_login);
        TextView textView = (TextView) warnDialog.findViewById(R.id.message);
        textView.setText(message);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warnDialog.dismiss();
            }
        });
        // The login button calls LoginHelper.startLogin with this activity and the argument 3,
        // then dismisses; cancel only dismisses.
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.startLogin(MessageCenterSettingScreen.this, 3);
                warnDialog.dismiss();
            }
        });
        warnDialog.show();
    }


}
