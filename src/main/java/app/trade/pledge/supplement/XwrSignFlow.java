/*
 * Holds static eligibility flags and routes a user to the trading menu, a credit authorization
 * screen, an agreement signing page, or an explanatory dialog. applyConfig sets the five flags
 * from a character array and immediately calls checkXwrAuth, which routes on them. checkXwrAuth
 * may in turn call openXwrSign, which re-reads the same flags in openXwrPage. Until applyConfig
 * runs, every flag except personalCustomer reads false. calcExpireDate and productTypeName are
 * stand-alone helpers, and all dialogs go through showPrompt, which needs an Activity context.
 */
package app.trade.pledge.supplement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaQuirys;
import com.android.dazhihui.ui.delegate.screen.xwr.XwrTradeMenu;
import com.android.dazhihui.ui.delegate.screen.xwr.XwrZxsx;

import app.margin.ui.BaseDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 小微融签约流程管理器
 */
public class XwrSignFlow {

    // ==================== 配置状态 ====================

    public static boolean xwrAuthEnabled;
    /**
     * Defaults to true, so the customer counts as personal until a config with at least two flags
     * arrives.
     */
    public static boolean personalCustomer = true;
    public static boolean riskMatched;
    public static boolean riskAccepted;
    public static boolean xwrSigned;

    // ==================== 外部调用入口 ====================

    public static void openXwrSign(Context ctx) {
        // Forwards to openXwrPage unchanged.
        openXwrPage(ctx);
    }

    public static void showDialog(String title, String message, String confirmText, String cancelText,
                                  BaseDialog.ConfirmListener confirmListener,
                                  BaseDialog.ConfirmListener cancelListener,
                                  BaseDialog.ConfirmListener dismissListener, Context ctx) {
        // Forwards every argument to showPrompt in the same order.
        showPrompt(title, message, confirmText, cancelText, confirmListener, cancelListener, dismissListener, ctx);
    }

    // ==================== 签约页面跳转 ====================

    public static void openXwrPage(final Context ctx) {
        // One intent and one bundle are created up front and captured by both dialog listeners.
        // Whichever button fires fills and sends them.
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        if (xwrAuthEnabled) {
            // Once signed, the user goes straight to the trading menu with no dialog.
            if (xwrSigned) {
                intent.setClass(ctx, XwrTradeMenu.class);
                ctx.startActivity(intent);
            } else {
                // When not yet signed, the user is offered a redo of authorization (screen type 2)
                // or a skip straight to the agreement signing page.
                String confirmText = "重新授信";
                String cancelText = "跳过授信";
                String content = "您已做过征信授信，可直接进协议签署。";
                showPrompt("信息提示", content, confirmText, cancelText,
                        new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                bundle.putInt("type", 2);
                                intent.setClass(ctx, XwrZxsx.class);
                                intent.putExtras(bundle);
                                ctx.startActivity(intent);
                            }
                        },
                        new BaseDialog.ConfirmListener() {
                            @Override
                            public void onListener() {
                                bundle.putInt("id_Mark", 12376);
                                bundle.putString("name_Mark", "小微融协议签署");
                                bundle.putBoolean("isxwrsign", true);
                                intent.setClass(ctx, GalviLiaQuirys.class);
                                intent.putExtras(bundle);
                                ctx.startActivity(intent);
                            }
                        },
                        null,
                        ctx);
            }
        } else {
            // When authorization is not enabled, the user goes directly to the authorization
            // screen with type 2.
            bundle.putInt("type", 2);
            intent.setClass(ctx, XwrZxsx.class);
            intent.putExtras(bundle);
            ctx.startActivity(intent);
        }
    }

    // ==================== 核心授信检查 ====================

    public static void checkXwrAuth(final Context ctx) {
        // The menu opens only when authorization is enabled, risk is matched, the agreement is
        // signed and the customer is personal. If the first three hold but the customer is not
        // personal, neither branch below runs and nothing is shown.
        if (xwrAuthEnabled && riskMatched && xwrSigned) {
            if (personalCustomer) {
                Intent intent = new Intent();
                intent.setClass(ctx, XwrTradeMenu.class);
                ctx.startActivity(intent);
            }
        } else if (!personalCustomer) {
            // With any of the three conditions missing, a non-personal customer gets only a notice
            // with a single confirm button and no listener.
            showPrompt("信息提示", "非个人客户，需柜台办理授信操作！ ", "确认", null, null, null, null, ctx);
        } else {
            showPrompt("信息提示",
                    "尊敬的客户，您好！参与小微融业务前我司要先对您进行征信授信，"
                            + "征信授信可以通过菜单“征信授信”自动完成，点击“确认”后将进入征信授信流程。",
                    "确认", null,
                    new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            // With flags "11100" (enabled, personal, matched, not accepted, not
                            // signed), routing reaches this listener and skips this branch.
                            // Because risk is not accepted, it shows the warning, whose confirm
                            // leads to openXwrPage and its redo-or-skip dialog.
                            if (!riskMatched) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 1);
                                Intent intent = new Intent();
                                intent.setClass(ctx, XwrZxsx.class);
                                intent.putExtras(bundle);
                                ctx.startActivity(intent);
                            } else if (riskAccepted) {
                                openXwrSign(ctx);
                            } else {
                                showDialog("信息提示",
                                        "您的风险等级过低，不适合参与小微融业务，您确定继续吗？",
                                        "确认", "取消",
                                        new BaseDialog.ConfirmListener() {
                                            @Override
                                            public void onListener() {
                                                openXwrSign(ctx);
                                            }
                                        },
                                        new BaseDialog.ConfirmListener() {
                                            @Override
                                            public void onListener() {
                                            }
                                        },
                                        null, ctx);
                            }
                        }
                    },
                    null, null, ctx);
        }
    }

    // ==================== 到期日计算 ====================

    public static String calcExpireDate(String startDate, String termDays) {
        // Returns null for missing input or a term that Integer.valueOf rejects, such as "abc".
        if (startDate == null || termDays == null) {
            return null;
        }
        int days;
        try {
            days = Integer.valueOf(termDays).intValue();
        } catch (Exception e) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        Date parsedDate = null;
        try {
            // A dash selects yyyy-MM-dd, otherwise yyyyMMdd. Parse failures are swallowed, leaving
            // parsedDate null.
            if (startDate.contains("-")) {
                parsedDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
            } else {
                parsedDate = new SimpleDateFormat("yyyyMMdd").parse(startDate);
            }
        } catch (ParseException e2) {
        }
        // 日期无法解析时不计算到期日
        if (parsedDate == null) {
            return null;
        }
        c.setTime(parsedDate);
        // Field 5 is Calendar.DATE. The default lenient calendar rolls over, so day 30 of a 31-day
        // month plus 5 gives day 4 of the next month, and a negative term moves backward. The
        // output is always yyyyMMdd, whatever the input format.
        c.set(5, c.get(5) + days);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    public static String productTypeName(String typeCode) {
        // typeCode must not be null because equals is called on it. "1", "2" and "3" map to three
        // product names, and any other code is returned unchanged.
        if (typeCode.equals("1")) {
            return "特定融";
        }
        if (typeCode.equals("2")) {
            return "任意融";
        }
        if (typeCode.equals("3")) {
            return "新股融";
        }
        return typeCode;
    }

    // ==================== 配置解析 ====================

    public static void applyConfig(Context ctx, char[] flags) {
        // A null or empty array leaves every flag as it was and skips routing.
        if (flags == null || flags.length == 0) {
            return;
        }
        // Each position is read only if present: '1' means true and any other character means
        // false. For example, {'1','0'} sets enabled to true and personal to false, keeps the
        // other three flags as they were, and then routes.
        if (flags.length > 0) {
            xwrAuthEnabled = flags[0] == '1';
        }
        if (flags.length > 1) {
            personalCustomer = flags[1] == '1';
        }
        if (flags.length > 2) {
            riskMatched = flags[2] == '1';
        }
        if (flags.length > 3) {
            riskAccepted = flags[3] == '1';
        }
        if (flags.length > 4) {
            xwrSigned = flags[4] == '1';
        }
        checkXwrAuth(ctx);
    }

    // ==================== 通用弹窗 ====================

    public static void showPrompt(String title, String message, String positiveText, String negativeText,
                                  BaseDialog.ConfirmListener positiveListener,
                                  BaseDialog.ConfirmListener negativeListener,
                                  BaseDialog.ConfirmListener dismissListener,
                                  Context ctx) {
        BaseDialog dialog = new BaseDialog();
        // An empty title or button text omits that element, and the listener for an omitted button
        // is never attached.
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setContent(message);
        if (!TextUtils.isEmpty(positiveText)) {
            dialog.setConfirm(positiveText, positiveListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            dialog.setCancel(negativeText, negativeListener);
        }
        if (dismissListener != null) {
            dialog.setDismissListener(dismissListener);
        }
        // ctx is cast to Activity, so passing any other Context throws ClassCastException.
        dialog.show((Activity) ctx);
    }
}
