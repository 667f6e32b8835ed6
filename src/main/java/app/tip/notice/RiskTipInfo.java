/*
 * Holds one risk tip's code, title, message and detail, filled through setters and read by
 * RiskTipsFragment.
 */
package app.tip.notice;

import android.text.TextUtils;

public class RiskTipInfo {

    public String code;// 返回码，"0" 表示允许
    public String title;// 弹框标题
    public String message;// 风险提示内容
    public String detail;// 风险信息明细

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAllowed() {
        // TextUtils.equals treats a null code as unequal, so an unset code is not allowed.
        return TextUtils.equals(getCode(), "0");
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
