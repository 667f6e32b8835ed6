package com.android.dazhihui.ui.delegate.domain;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The prompts of the HK connect opening and risk flows. Their texts are kept as JSON under the
 * "RISK_TIP" setting: per function code ("12876", "12876HGT", "12186", ...) a list of tips, each
 * {"id", "msg", "lbtn", "rbtn"}; a tip may instead be picked by a reply field and its value
 * {"field", "value", ...}.
 */
public class GGTOpenDialogTip {

    /** One prompt: its message and the texts of its left (confirm) and right (cancel) buttons. */
    public static class DialogInfo {
        public String msg;
        public String lbtn;
        public String rbtn;
    }

    public static class Util {

        /** The tip with this id under the function code, or null when the setting has none. */
        public static DialogInfo getDialogInfo(String json, String funcCode, String id) {
            return find(json, funcCode, "id", id, null);
        }

        /** The tip chosen by the reply field's value under the function code, or null. */
        public static DialogInfo getDialogInfo(String json, String funcCode, String field, String value) {
            return find(json, funcCode, "field", field, value);
        }

        private static DialogInfo find(String json, String funcCode, String key, String keyValue, String value) {
            if (TextUtils.isEmpty(json))
                return null;
            try {
                JSONArray tips = new JSONObject(json).optJSONArray(funcCode);
                if (tips == null)
                    return null;
                for (int i = 0; i < tips.length(); i++) {
                    JSONObject tip = tips.getJSONObject(i);
                    if (!keyValue.equals(tip.optString(key)))
                        continue;
                    if (value != null && !value.equals(tip.optString("value")))
                        continue;
                    DialogInfo info = new DialogInfo();
                    info.msg = tip.optString("msg");
                    info.lbtn = tip.optString("lbtn", "确定");
                    info.rbtn = tip.optString("rbtn", "取消");
                    return info;
                }
            } catch (Exception e) {
                return null;
            }
            return null;
        }
    }
}
