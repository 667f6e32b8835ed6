/*
 * Shows a confirmation dialog listing fund documents that the user must open before ticking
 * agreement and confirming. The entries come from a JSON string stored under "SANBAN_CYB" in
 * SettingsStore, with one built-in entry as fallback; they live in fundDetails, and protocolRead
 * holds one read flag per entry at the same index. show() must run first, because it creates the
 * dialog, the checkbox and the read flags that onClick, linkClickListener and the protocol
 * callbacks use. Opening an entry builds its URL with buildDetailUrl and marks the entry read once
 * the viewer is launched or confirmed; the outer confirm button calls the caller's listener only
 * when agreed is true.
 */
package app.client;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.LOFFundDetails;
import com.android.dazhihui.ui.screen.stock.PDFActivity;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.util.Functions;

import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import app.util.SettingsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LofFundDialog implements View.OnClickListener {
    public TextView infoView;
    public TextView confirmView;
    public LinearLayout protocolLayout;
    public ImageView checkImage;

    public Activity activity;
    public BaseDialog dialog;

    public String clientNo;
    /**
     * Set by the checkbox toggle or by a countdown protocol dialog; show() resets it to false.
     */
    public boolean agreed;
    // 为 true 时协议页需倒计时结束后才能确认
    public boolean readRequired = false;

    public LOFFundDetails[] fundDetails;
    /**
     * Parallel to fundDetails: slot i becomes true once the i-th title's document has been opened
     * and acknowledged. It is sized in show().
     */
    public boolean[] protocolRead;
    /**
     * Cached result of getJjxqDetails.
     */
    public LOFFundDetails jjxqDetails;


    /**
     * Cached entry used only by getUrl. It is filled independently of fundDetails and jjxqDetails.
     */
    public LOFFundDetails cachedDetails;

    public LofFundDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the loaded array when it is non-empty. Otherwise it parses the stored JSON, whose
     * first element holds a "data" object with a "jjxqdzh" array and optionally a flag-specific
     * array. The flag-specific list wins, then the "jjxqdzh" list, then defaultFundDetails(). The
     * result is not stored here; callers assign it to fundDetails.
     */
    public LOFFundDetails[] loadFundDetails() {
        if (this.fundDetails != null && this.fundDetails.length > 0) {
            return this.fundDetails;
        }
        SettingsStore settings = SettingsStore.getInstance(DzhApplication.getInstance());
        String data = settings.getString("SANBAN_CYB");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray array = new JSONArray(data);
                JSONObject array2 = array.getJSONObject(0);
                JSONObject jsonObject = array2.getJSONObject("data");
                // The key depends on FeatureSwitches.getFlag(); if that key is absent,
                // jjxqArray is null and the "jjxqdzh" list is used instead.
                JSONArray jjxqArray = jsonObject.optJSONArray("jjxq" + FeatureSwitches.getFlag());
                // getJSONArray throws when "jjxqdzh" is absent, so the catch returns the built-in
                // entry even if the flag-specific array exists.
                JSONArray jjxqdzh = jsonObject.getJSONArray("jjxqdzh");

                List<LOFFundDetails> defaultFundDetail = parseFundList(jjxqdzh, null);
                if (jjxqArray != null && jjxqArray.length() != 0) {
                    // The default list is passed in so that a flag-specific list without its own
                    // "jjxq" entry gets the first default entry prepended.
                    List<LOFFundDetails> jjxqList = parseFundList(jjxqArray, defaultFundDetail);
                    if (jjxqList != null && jjxqList.size() > 0) {
                        return jjxqList.toArray(new LOFFundDetails[jjxqList.size()]);
                    }
                    if (defaultFundDetail != null && defaultFundDetail.size() > 0) {
                        return defaultFundDetail.toArray(new LOFFundDetails[defaultFundDetail.size()]);
                    }
                    return defaultFundDetails();
                }
                if (defaultFundDetail != null && defaultFundDetail.size() > 0) {
                    return defaultFundDetail.toArray(new LOFFundDetails[defaultFundDetail.size()]);
                }
                return defaultFundDetails();
            } catch (JSONException e) {
                return defaultFundDetails();
            }
        }
        return defaultFundDetails();
    }

    /**
     * Builds one LOFFundDetails per JSON object. Each object must have flag_id, title, iscode and
     * info, or getString throws and the whole parse fails. If no parsed entry has flag_id "jjxq",
     * the first element of defaultValue is inserted at index 0, whatever its own flag id. Never
     * returns null.
     */
    public final List<LOFFundDetails> parseFundList(JSONArray jsonArray, List<LOFFundDetails> defaultValue) throws JSONException {
        List<LOFFundDetails> lofFundDetails = new ArrayList();
        boolean hasJjxq = false;
        for (int i = 0; i < jsonArray.length(); i++) {
            LOFFundDetails details = new LOFFundDetails();
            JSONObject json = jsonArray.getJSONObject(i);
            String flagId = json.getString("flag_id");
            if ("jjxq".equals(flagId)) {
                hasJjxq = true;
            }
            details.setFlagId(flagId);
            details.setTitle(json.getString("title"));
            details.setIsCode(json.getString("iscode"));
            details.setInfo(json.getString("info"));
            lofFundDetails.add(details);
        }
        if (!hasJjxq && defaultValue != null && defaultValue.size() > 0) {
            lofFundDetails.add(0, defaultValue.get(0));
        }
        return lofFundDetails;
    }


    /**
     * Builds a fresh one-element array on each call. Its iscode is "1", so buildDetailUrl appends
     * the code to its info.
     */
    public final LOFFundDetails[] defaultFundDetails() {
        LOFFundDetails details = new LOFFundDetails();
        details.setFlagId("jjxq");
        details.setTitle("《基金产品详情》");
        details.setIsCode("1");
        details.setInfo("http://funds.example:8411/Fund_web/pages/fund/detail.html?NOBACK=y&fundcode=");
        return new LOFFundDetails[]{details};
    }

    /**
     * Finds the "jjxq" entry once and caches it. May return null if the loaded list has no such
     * entry.
     */
    public final LOFFundDetails getJjxqDetails() {
        if (this.jjxqDetails == null) {
            // Unlike loadFundDetails, this stores the loaded array, so show() later reuses it.
            if (this.fundDetails == null) {
                this.fundDetails = loadFundDetails();
            }
            // If no entry matches, jjxqDetails stays null and the next call scans again.
            for (LOFFundDetails details : this.fundDetails) {
                if ("jjxq".equals(details.getFlagId())) {
                    jjxqDetails = details;
                    break;
                }
            }
        }
        return jjxqDetails;
    }


    /**
     * Reads only the "jjxqdzh" list, not the flag-specific one, and caches its first "jjxq" entry.
     * A parse error, missing data or no matching entry all fall back to the built-in entry, which
     * is cached too.
     */
    public String getUrl(String code) {
        if (this.cachedDetails != null) {
            return buildDetailUrl(this.cachedDetails, code);
        }

        SettingsStore settings = SettingsStore.getInstance(DzhApplication.getInstance());
        String data = settings.getString("SANBAN_CYB");

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray array = new JSONArray(data);
                JSONObject array2 = array.getJSONObject(0);
                JSONObject jsonObject = array2.getJSONObject("data");
                List<LOFFundDetails> defaultFundDetail = parseFundList(jsonObject.getJSONArray("jjxqdzh"), null);

                if (defaultFundDetail != null && defaultFundDetail.size() > 0) {
                    for (LOFFundDetails fd : defaultFundDetail) {
                        if ("jjxq".equals(fd.getFlagId())) {
                            this.cachedDetails = fd;
                            return buildDetailUrl(this.cachedDetails, code);
                        }
                    }
                }
            } catch (JSONException e) {
                this.cachedDetails = defaultFundDetails()[0];
                return buildDetailUrl(this.cachedDetails, code);
            }
        }

        this.cachedDetails = defaultFundDetails()[0];
        return buildDetailUrl(this.cachedDetails, code);
    }

    /**
     * 拼接基金产品详情URL
     *
     * @param details     基金配置信息
     * @param fundCode    基金代码
     * @return            完整的URL地址
     */
    public final String buildDetailUrl(LOFFundDetails details, String fundCode) {
        // With iscode "1", info is used as a prefix: info ending in "fundcode=" and code "000001"
        // gives "...fundcode=000001&NOBACK=y". Any other iscode returns info unchanged.
        if ("1".equals(details.getIsCode())) {
            return new StringBuilder(details.getInfo())
                    .append(fundCode)
                    .append("&NOBACK=y").toString();
        }
        return details.getInfo();
    }



    /**
     * Handles only the checkbox. Ticking requires every protocolRead flag to be true; otherwise a
     * warning is shown and agreed is left as is. Unticking needs no check. With zero entries the
     * loop finds nothing unread, so ticking is allowed at once.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivCheck) {
            if (!this.agreed) {
                boolean read = true;
                for (boolean b : this.protocolRead) {
                    if (!b) {
                        read = false;
                        break;
                    }
                }
                if (!read) {
                    this.dialog.setShowingProtocol(true);
                    DialogUtils.showWarning("请先阅读协议并确认。", this.activity);
                    return;
                } else {
                    checkImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
                }
            } else {
                checkImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape));
            }

            // Reached for both tick and untick, but not after the warning return.
            this.agreed = !agreed;
        }
    }

    /**
     * Inflates the content view, fills in the client line, adds one clickable title per entry and
     * wires the confirm button. Every field that onClick and the link listener rely on is set
     * here.
     */
    public void show(String name, String clientNo, BaseDialog.ConfirmListener listener) {
        this.clientNo = clientNo;

        View view = LayoutInflater.from(activity).inflate(R.layout.lof_fund_details_layout, null);
        infoView = (TextView) view.findViewById(R.id.tvClientInfo);
        confirmView = (TextView) view.findViewById(R.id.tvConfirm);
        protocolLayout = (LinearLayout) view.findViewById(R.id.llProtocol);
        checkImage = (ImageView) view.findViewById(R.id.ivCheck);
        checkImage.setOnClickListener(this);

        this.dialog = new BaseDialog();
        this.dialog.setTitle("基金产品资料概要确认");
        this.dialog.setCustomContent(view);

        this.dialog.setCancelable(false);
        this.dialog.setCancelButton("取消", () -> dismissDialog());

        // The argument order must match the placeholders of lof_client_details: client name,
        // account, the given name, then clientNo.
        infoView.setText(String.format(activity.getResources().getString(R.string.lof_client_details),
                TradeConstants.clientName,
                TradeConstants.clientAccount,
                name,
                clientNo));

        checkImage.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape));

        // The first show loads the entries and sizes protocolRead to match. Later shows keep the
        // entries and only clear the read flags.
        if (this.fundDetails == null || this.fundDetails.length == 0) {
            this.fundDetails = loadFundDetails();
            this.protocolRead = new boolean[this.fundDetails.length];
        } else {
            Arrays.fill(this.protocolRead, false);
        }

        // Uses the built-in title if no "jjxq" entry exists in the loaded details.
        LOFFundDetails jjxq = getJjxqDetails();
        confirmView.setText(String.format(activity.getResources().getString(R.string.lof_details_confirm),
                jjxq != null ? jjxq.getTitle() : defaultFundDetails()[0].getTitle()));

        // Each title carries its entry as the plain tag and its index under the key
        // R.id.llProtocol. linkClickListener reads both to open the right document and flag the
        // right slot.
        for (int i = 0; i < this.fundDetails.length; i++) {
            LOFFundDetails details = this.fundDetails[i];
            TextView textView = new TextView(this.activity);
            textView.setText(details.getTitle());
            textView.setTextColor(this.activity.getResources().getColor(R.color.approriateness_blue));
            textView.setTag(details);
            textView.setTag(R.id.llProtocol, i);
            textView.setOnClickListener(linkClickListener);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 5, 0, 0);

            protocolLayout.addView(textView, layoutParams);
        }

        this.agreed = false;

        // Confirming without agreement leaves the dialog open and points the user to the
        // protocols.
        this.dialog.setConfirmButton("确认", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (agreed) {
                    if (listener != null) {
                        listener.onListener();
                    }
                    dialog.dismiss();
                } else {
                    dialog.setShowingProtocol(true);
                    DialogUtils.showWarning("请先阅读协议并打钩。", activity);
                }
            }
        });

        this.dialog.showInActivity(activity);
    }

    /**
     * The clientNo saved by show() is what buildDetailUrl appends for entries with iscode "1".
     */
    public View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LOFFundDetails details = (LOFFundDetails) v.getTag();
            int index = (int) v.getTag(R.id.llProtocol);
            openProtocol(details.getTitle(),
                    buildDetailUrl(details, clientNo),
                    (TextView) v, index);
        }
    };

    /**
     * There are two viewers. A link containing the PDF path, under one specific feature flag
     * value, starts PDFActivity and marks the entry read at once; any other link opens in a
     * full-screen web dialog. With readRequired set, that dialog offers only a countdown started
     * with 5, which ends in onProtocolAgreed; otherwise its confirm button calls onProtocolRead.
     * Each path greys the title out once the entry is marked read.
     */
    public final void openProtocol(String title, String info, TextView textView, int index) {
        if (info.contains("wencai.ths8.com/fundNotice/pdf")
                && FeatureSwitches.getFlag() == 8662) {
            Intent intent = new Intent();
            intent.putExtra("PDF_URL", info);
            intent.setClass(this.activity, PDFActivity.class);
            activity.startActivity(intent);
            protocolRead[index] = true;

            textView.setTextColor(activity.getResources().getColor(R.color.white_gray));
        } else {
            MyWebVeiw myWebVeiw = new MyWebVeiw(activity);
            myWebVeiw.loadUrl(info);
            BaseDialog dialogLink = new BaseDialog();
            dialogLink.setTitle(Functions.formatTitle(title));
            dialogLink.setAlternateContent(myWebVeiw);
            dialogLink.setCancelable(false);
            dialogLink.setFullScreen(true);
            if (this.readRequired) {
                dialogLink.setCountdown("请阅读以上协议（%s）", "已阅读以上协议", 5,
                        () -> onProtocolAgreed(dialogLink, index, textView));
            } else {
                dialogLink.setConfirmButton("确认", new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        onProtocolRead(dialogLink, index, textView);
                    }
                });
            }

            dialogLink.showInActivity(activity);
        }
    }

    private void dismissDialog() {
        this.dialog.dismiss();
    }

    /**
     * Besides marking this entry read, sets agreed and shows the ticked image directly, without
     * the all-read check that the checkbox path applies.
     */
    private void onProtocolAgreed(BaseDialog dialog, int index, TextView textView) {
        this.agreed = true;
        this.checkImage.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.approriateness_blue_point_shape_multi_selected));
        dialog.dismiss();
        protocolRead[index] = true;

        textView.setTextColor(activity.getResources().getColor(R.color.white_gray));
    }


    /**
     * Marks only this entry read; agreement still needs the checkbox.
     */
    private void onProtocolRead(BaseDialog dialog, int index, TextView textView) {
        dialog.dismiss();
        this.protocolRead[index] = true;

        textView.setTextColor(activity.getResources().getColor(R.color.white_gray));
    }
}
