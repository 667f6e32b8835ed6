/*
 * Checks password-change form input and builds the change request. validateInput applies its rules
 * in a fixed order and reports only the first failure through the callback, or onValid when every
 * rule passes. Several rules depend on specific FeatureSwitches.getFlag() values. One flag and
 * type combination hands the new password to checkNewPassword, which applies stricter digit rules.
 * buildRequest maps the password type to a request code and keyed parameters and executes a
 * PagedRequest whose result goes to the RequestCallback.
 */
package trade.pswchange;

import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.torvetor.trade.pswchange.bean.Bean11106_11108_13070;

import app.client.TradeConstants;
import app.trade.delegate.main.MenuFlags;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import request.mvp.PagedRequest;

import torvetor.util.constant.TradeBussinessTypeEnum.PSW_CHANGE_TYPE;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PswChangeChecker {

    /**
     * The rules run in order and stop at the first failure. pwd must be non-null because it is
     * matched directly.
     */
    public final void checkNewPassword(String pwd, ValidationCallback callback) {
        if (callback == null) {
            return;
        }
        // An empty string passes this digits-only test but fails the length test below.
        Pattern pattern = Pattern.compile("^[0-9]*$");
        Matcher isNum = pattern.matcher(pwd);
        if (!isNum.matches()) {
            callback.onInvalid("  新密码只能是数字0-9");
            return;
        }
        // Length 6 to 18 inclusive: "12345" fails, "123456" passes.
        Pattern pattern2 = Pattern.compile("^\\d{6,18}$");
        Matcher match2 = pattern2.matcher(pwd);
        if (!match2.matches()) {
            callback.onInvalid("  密码应设置为大于6位和小于18位的数字密码");
            return;
        }
        // The backreference matches a digit followed by two or more copies of itself. "1000234"
        // fails on "000".
        Pattern p = Pattern.compile("^.*([0-9])\\1{2,}.*$");
        Matcher m = p.matcher(pwd);
        if (m.matches()) {
            callback.onInvalid("  密码不能设置连续3位相同数字");
            return;
        }
        // Slides a three-digit window and rejects runs that step by +1 or -1. For "198765", the
        // window "987" fails, while "135246" passes. parseInt cannot throw here because
        // digits-only was already checked. The byte counter suffices because length is at most 18.
        for (byte x = 0; x <= pwd.length() - 3; x = (byte) (x + 1)) {
            int a1 = Integer.parseInt(pwd.substring(x, x + 1));
            int a2 = Integer.parseInt(pwd.substring(x + 1, x + 2));
            int a3 = Integer.parseInt(pwd.substring(x + 2, x + 3));
            if ((a2 - a1 == 1 && a3 - a2 == 1) || (a2 - a1 == -1 && a3 - a2 == -1)) {
                callback.onInvalid("  密码不能设置为超过3位的连续数字，如：123");
                return;
            }
        }
        callback.onValid();
    }

    /**
     * onTradeSuccess runs only for the trade type with flag 8682. Every other combination gets
     * onNormalSuccess.
     */
    public void dispatchResult(PSW_CHANGE_TYPE pswType, PswChangeActions callback) {
        if (PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_TRADE != pswType || FeatureSwitches.getFlag() != 8682) {
            callback.onNormalSuccess();
        } else {
            callback.onTradeSuccess();
        }
    }

    public final boolean isSameAsOldAllowed() {
        return FeatureSwitches.getFlag() == 8624;
    }

    public final boolean usesLength6To18() {
        return FeatureSwitches.getFlag() == 8677;
    }

    /**
     * True only for the four listed flag values.
     */
    public final boolean requiresSixDigits() {
        return FeatureSwitches.getFlag() == 8686 || FeatureSwitches.getFlag() == 8662 || FeatureSwitches.getFlag() == 8704 || FeatureSwitches.getFlag() == 8702;
    }

    /**
     * A null callback returns silently. Each failure message comes from string resources through
     * the application instance.
     */
    public void validateInput(PSW_CHANGE_TYPE pswType, String oldPwd, String newPwd, String newPwdConfirm, ValidationCallback validationCallback) {
        if (validationCallback == null) {
            return;
        }
        if (TextUtils.isEmpty(oldPwd)) {
            validationCallback.onInvalid(DzhApplication.getInstance().getString(R.string.torvetor_pswchange_input_check_tip_uninput_oldpsw));
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            validationCallback.onInvalid(DzhApplication.getInstance().getString(R.string.torvetor_pswchange_input_check_tip_uninput_newpsw));
            return;
        }
        if (TextUtils.isEmpty(newPwdConfirm)) {
            validationCallback.onInvalid(DzhApplication.getInstance().getString(R.string.torvetor_pswchange_input_check_tip_uninput_confirmnewpsw));
            return;
        }
        // Despite its name, the flag is true for the trade type when the old password differs from
        // TradeConstants.tradePassword and ResponseChecks.isUseDefaultPin() is false. That case is
        // reported as a wrong old password.
        boolean isUseDefaultPwd = PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_TRADE.equals(pswType) && !TradeConstants.tradePassword.equals(oldPwd) && !ResponseChecks.isUseDefaultPin();
        if (isUseDefaultPwd) {
            validationCallback.onInvalid(DzhApplication.getInstance().getString(R.string.torvetor_pswchange_input_check_tip_oldpsw_error));
            return;
        }
        if (!newPwd.equals(newPwdConfirm)) {
            validationCallback.onInvalid(DzhApplication.getInstance().getString(R.string.torvetor_pswchange_input_check_tip_newpsw_unequals));
            return;
        }
        if (!isSameAsOldAllowed() && oldPwd.equals(newPwd)) {
            validationCallback.onInvalid(DzhApplication.getInstance().getString(R.string.torvetor_pswchange_input_check_tip_newpsw_oldpws_cannotequals));
            return;
        }
        // Exactly six characters when required: both 5 and 7 fail.
        if (requiresSixDigits() && newPwd.length() != 6) {
            validationCallback.onInvalid(DzhApplication.getInstance().getString(R.string.torvetor_pswchange_input_check_tip_newpswlen_6));
            return;
        }
        // This branch returns after checkNewPassword, which makes the final onValid or onInvalid
        // call itself. The 6-to-18 check below is skipped.
        if (FeatureSwitches.getFlag() == 8631 && PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_TRADE.equals(pswType)) {
            checkNewPassword(newPwd, validationCallback);
            return;
        }
        // Bounds are inclusive, so 6 and 18 pass and 5 and 19 fail.
        if (usesLength6To18() && (newPwd.length() < 6 || newPwd.length() > 18)) {
            validationCallback.onInvalid(DzhApplication.getInstance().getString(R.string.torvetor_pswchange_input_check_tip_newpswlen_6to18));
        } else {
            validationCallback.onValid();
        }
    }

    /**
     * The default code is 11108. Trade uses 11106 with keys 1030/1032, capital 11108 with 1349=0
     * and 1031/1033, auth 13070 with 1324/1208, and communication 11108 with 1349=2. Any other
     * type sends 11106 with no parameters. 6840=1 is added for trade and capital when tradeMode is
     * 1.
     */
    public PagedRequest.Builder buildRequest(PSW_CHANGE_TYPE pswType, String oldPwd, String newPwd, RequestCallback requestCallback) {
        HashMap<String, String> params = new HashMap<>();
        int reqCode = 11108;
        if (PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_TRADE == pswType) {
            if (TradeConfig.tradeMode == 1) {
                params.put("6840", "1");
            }
            params.put("1030", oldPwd);
            params.put("1032", newPwd);
            reqCode = 11106;
        } else if (PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_CAPTIAL == pswType) {
            if (TradeConfig.tradeMode == 1) {
                params.put("6840", "1");
            }
            params.put("1349", "0");
            params.put("1031", oldPwd);
            params.put("1033", newPwd);
        } else if (PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_AUTH == pswType) {
            reqCode = 13070;
            params.put("1324", oldPwd);
            params.put("1208", newPwd);
        } else if (PSW_CHANGE_TYPE.PSW_CHANGE_TYPE_COMMUNICATION == pswType) {
            params.put("1349", "2");
            params.put("1031", oldPwd);
            params.put("1033", newPwd);
        } else {
            reqCode = 11106;
        }
        // The request code is passed as the page index. Both listeners forward to requestCallback.
        return new PagedRequest.Builder<Bean11106_11108_13070>().setResponseClass(Bean11106_11108_13070.class).setPageIndex(reqCode).putAllParams(params).setAllListeners(response -> requestCallback.onResponse(response), error -> requestCallback.onError(error), null, null).execute();
    }
}
