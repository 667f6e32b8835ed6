/*
 * Runs the app's startup agreement screen: it loads agreement JSON, shows one or more consent
 * dialogs, and records the user's answer. loadAgreement chooses the path. A version update shows a
 * notice over the stored TIP_JSON. Otherwise the bundled asset is read and stored, then either
 * parsed as raw kjxy entries for showClauseDialog (and possibly showAgreementDialog) or parsed
 * with Gson into TipJson for showDefaultAgreement. Agree, decline and browse actions end in
 * handleAgree, which saves the flag, version and mode, then restarts into the launcher route.
 * onCreate marks the ThemeManager privacy page as showing and onDestroy clears it.
 */
package com.android.dazhihui.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.TipJson;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.util.Functions;
import com.torvetor.news.ScanModeNewsDetailActivity;

import app.core.ThemeManager;
import app.settings.LocalDataStore;
import app.client.RedirectRouter;
import app.client.FragmentHolder;
import app.signing.PrivacySigning;
import app.margin.ui.AlertDialogBuilder;
import app.margin.ui.BaseDialog;
import app.util.ResponseChecks;
import app.util.PermissionRequester;
import app.util.FeatureSwitches;
import app.util.SettingsStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as a permission callback: the denied and granted results both lead to the same
 * initialisation and restart.
 */
public class PrivateAgreementActivity extends Activity implements PermissionRequester.PermissionCallback {

    /**
     * Set by parseTipJson to the first element of the yshy1 list; stays null when that list is
     * absent.
     */
    public TipJson.Content userAgreement;
    /**
     * Set by parseTipJson from the first element of the mzsm1 list.
     */
    public TipJson.Content disclaimer;
    /**
     * Set by parseTipJson from the first element of the ysfwxy list; showDefaultAgreement reads it
     * directly on the 8636 branch.
     */
    public TipJson.Content privacyPolicy;
    public PermissionRequester permissionHelper;
    /**
     * Read from the "isVersionUpdate" extra. It picks the stored JSON plus an update notice over
     * the asset path, and is passed to PrivacySigning.recordSigning.
     */
    public boolean versionUpdate = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_agreement_layout);
        loadAgreement();
        // Paired with the reset in onDestroy, so the flag is true only while this activity exists.
        ThemeManager.getInstance().setPrivacyPageShowing(true);
    }

    /**
     * Must run after setContentView, because every dialog it opens is shown in this activity.
     */
    public final void loadAgreement() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            versionUpdate = extra.getBoolean("isVersionUpdate", false);
        }
        SettingsStore store = SettingsStore.getInstance(this);
        // Only the version-update branch uses this stored value; the other branch replaces json
        // with the asset text.
        String json = store.getString("TIP_JSON");
        if (versionUpdate){
            showUpdateDialog(json);
        }else{
            try {
                InputStream inputStream = getAssets().open("TIP_JSON.txt");
                json = Functions.readInputStream(inputStream);
                // Stored so a later version-update launch and getAgreementTitles reread the same
                // text.
                store.putString2("TIP_JSON", json);
                if (FeatureSwitches.isSupportStandardProtocolShow()) {
                    showAgreementsFromJson(json);
                } else {
                    parseTipJson(json);
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Holds one kjxy entry. showAgreementsFromJson fills only value, flag and info;
     * getAgreementTitles also fills rb, lb and config.
     */
    public class KjxyItem{
        public String value;
        public String flag;
        public String info;
        public int rb;
        public int lb;
        public String config;
    }

    /**
     * Expects a JSON array whose first element has data.kjxy. The entry flagged "tysm" becomes the
     * main dialog text, "tysm1" becomes the optional second dialog, and every other visible entry
     * becomes a checklist row.
     */
    public final void showAgreementsFromJson(String json) {
        List<String> titles = new ArrayList<>();
        List<String> kjxy_hgzl_json = new ArrayList<>();
        List<String> kjxy_hgzl_flag_json = new ArrayList<>();
        // Maps each flag, including tysm and tysm1, to its rb string. For duplicate flags, the
        // later entry wins.
        Map<String,String> rbli_map=new HashMap<>();
        String lb="";
        String config="";
        String tysmTitle= "",tysmValue= "",tysmFlag= "";
        String tysm1Title= "",tysm1Value= "",tysm1Flag= "";
        try {
            JSONArray agreement_json = new JSONArray(json);
            JSONArray kjxy = agreement_json.getJSONObject(0).getJSONObject("data").getJSONArray("kjxy");
            for (int i=0; i<kjxy.length(); i++) {
                KjxyItem item = new KjxyItem();
                JSONObject reader = kjxy.getJSONObject(i);
                item.value = reader.optString("value");
                item.flag = reader.optString("flag");
                item.info = reader.optString("info");
                String showStatus = reader.optString("showStatus");
                rbli_map.put(item.flag,reader.optString("rb"));
                if (item.flag.equals("tysm")){
                    tysmTitle = item.info;
                    tysmValue = item.value;
                    tysmFlag=item.flag;
                    // lb and config come only from the tysm entry. lb becomes the dialog mode and
                    // config the saved version.
                    lb = reader.optString("lb");
                    config = reader.optString("config");
                }else if(item.flag.equals("tysm1")){
                    tysm1Title = item.info;
                    tysm1Value = item.value;
                    tysm1Flag=item.flag;
                }else {
                    // An entry with showStatus "2" is left out of the checklist, but its rb was
                    // already put in rbli_map.
                    if (!TextUtils.isEmpty(showStatus) && showStatus.equals("2")) {
                        continue;
                    }else{
                        // The three lists stay index-aligned. For entries A(flag x), B(flag y,
                        // showStatus "2") and C(flag z), values are [A, C], flags [x, z] and infos
                        // match.
                        kjxy_hgzl_json.add(item.value);
                        kjxy_hgzl_flag_json.add(item.flag);
                        String valueLength =("" + item.value.length());
                        titles.add(item.info);
                    }
                }
            }
        } catch (Exception e3) {
        }
        // Argument order matters: title receives the tysm value and url its info; title1 receives
        // the tysm1 value and url1 its info. An empty config becomes version "0.00".
        showClauseDialog(tysmValue,tysmTitle,tysmFlag,
                tysm1Flag,tysm1Value,tysm1Title,
                kjxy_hgzl_json, titles, kjxy_hgzl_flag_json, lb,rbli_map,(TextUtils.isEmpty(config))?"0.00":config);
    }

    /**
     * Used when standard protocol display is off. It reads only the first TipJson and takes the
     * first Content of each of its three lists.
     */
    public final void parseTipJson(String json) {
        List<TipJson> tipJsonList = new Gson().fromJson(json, new TypeToken<List<TipJson>>() {
        }.getType());
        if (tipJsonList != null && tipJsonList.size() > 0) {
            if (tipJsonList.get(0).getData().getYshy1() != null) {
                userAgreement = tipJsonList.get(0).getData().getYshy1().get(0);
            }
            if (tipJsonList.get(0).getData().getMzsm1() != null) {
                disclaimer = tipJsonList.get(0).getData().getMzsm1().get(0);
            }
            if (tipJsonList.get(0).getData().getYsfwxy() != null) {
                privacyPolicy = tipJsonList.get(0).getData().getYsfwxy().get(0);
            }
        }
        // agreementShown makes sure showDefaultAgreement runs at most once per activity instance.
        if (!agreementShown) {
            showDefaultAgreement();
        }
    }

    public boolean agreementShown;

    /**
     * Non-cancelable notice with only a confirm button. Confirming opens the clause dialog built
     * from the stored JSON.
     */
    public final void showUpdateDialog(final String json) {
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle("温馨提示");
        dialog.setContentText("隐私政策内容有更新，请重新阅读并接受协议！");
        dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                showAgreementsFromJson(json);
            }
        });
        dialog.setCancelable(false);
        dialog.showInActivity(this);
    }

    public final void showDefaultAgreement() {
        agreementShown = true;
        AlertDialogBuilder builder = new AlertDialogBuilder();
        // For flag 8636 only privacyPolicy's flag id and info are shown. Otherwise userAgreement
        // and disclaimer become checklist items.
        if (FeatureSwitches.getFlag() == 8636) {
            builder.setTitle(privacyPolicy.getFlag_id());
            builder.setContentText(privacyPolicy.getInfo());
        } else {
            ArrayList<String> flagIds = new ArrayList<>();
            ArrayList<String> infos = new ArrayList<>();
            // collectContent skips each empty field on its own, so flagIds and infos can end up
            // with different lengths.
            collectContent(flagIds, infos, userAgreement);
            collectContent(flagIds, infos, disclaimer);
            String[] flagArr = flagIds.toArray(new String[flagIds.size()]);
            String[] infoArr = infos.toArray(new String[infos.size()]);
            // A new boolean array is all false, so no item starts checked.
            builder.addItems(this, flagArr, infoArr, new boolean[flagArr.length]);
        }
        builder.setCancelable(false);
        builder.setCheckRequired(false);
        builder.setCancelButton("拒绝", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                DzhApplication.getInstance().exitApplication();
                PrivateAgreementActivity.this.finish();
            }
        });
        builder.setConfirmButton("同意", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // This path always saves version "0.00" and mode "10".
                handleAgree("0.00", true,"10");
            }
        });
        builder.showInActivity(this);
    }

    /**
     * Adds a field only when it is non-empty. A null content adds nothing.
     */
    public final void collectContent(ArrayList<String> keysList, ArrayList<String> infos, TipJson.Content content) {
        if (content != null) {
            if (!TextUtils.isEmpty(content.getFlag_id())) {
                keysList.add(content.getFlag_id());
            }
            if (!TextUtils.isEmpty(content.getInfo())) {
                infos.add(content.getInfo());
            }
        }
    }

    /**
     * keys holds entry values, infos their info texts and flagIds their flags, all index-aligned.
     * mode is the tysm lb, statusMap the flag-to-rb map and version the saved version string.
     * title1 being non-empty means a second dialog follows a decline.
     */
    public final void showClauseDialog(String title, final String url, final String key, final String key1, final String title1, final String url1, List<String> keys, List<String> infos, List<String> flagIds, final String mode, final Map<String,String> statusMap,final String version) {
        final List<String> keyInfos = infos;
        final List<String> key_list = keys;
        final String rbli = mode;
        final List<String> titles = keyInfos;
        final List<String> keysList = key_list;
        final AlertDialogBuilder builder = new AlertDialogBuilder();
        final String confirmButtonText;
        final String cancelButtonText;
        builder.setCancelable(false);
        // Browse mode applies only when the feature is on and no agreement flag has been stored
        // yet.
        builder.setBrowserMode(FeatureSwitches.isSupportStandardProtocolBrowseMode() && !LocalDataStore.getInstance().isAgreementFlag());
        // An rb of "1" on the main flag shows url in a WebView instead of text, with confirm
        // disabled.
        if (statusMap.get(key)!=null&&statusMap.get(key).equals("1")){
            LinearLayout dialogView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_webview, null);
            MyWebVeiw webView = (MyWebVeiw) dialogView.findViewById(R.id.webview);
            if(8635 == FeatureSwitches.getFlag()){
                webView.getSettings().setDefaultTextEncodingName("GBK");
            }
            webView.loadUrl(url);
            builder.setCustomContent(dialogView);
            builder.setCheckRequired(false);
            builder.setConfirmAllowed(false);
        }else{
            builder.setTitle(title);
            // Each row starts checked when its flag's rb exists and is not "0". For example, rb
            // "0" or a missing rb gives unchecked, and rb "1" gives checked.
            if (keys.size() > 0) {
                builder.setMainContent(url);
                String[] titleStr = keys.toArray(new String[keys.size()]);
                String[] infoStr = infos.toArray(new String[infos.size()]);
                boolean[] checkedStr = new boolean[titleStr.length];
                for (int i = 0; i < checkedStr.length; i++) {
                    checkedStr[i] = statusMap.get(flagIds.get(i))!=null&&!statusMap.get(flagIds.get(i)).equals("0") ? true : false;
                }
                builder.addItemsFlagged(this, titleStr, infoStr, checkedStr,true);
                // Mode "0" needs no checking and disallows confirm. Mode "10" needs no checking
                // and allows confirm. Any other value, including an empty lb, requires checking.
                if (rbli.equals("0")) {
                    builder.setCheckRequired(false);
                    builder.setConfirmAllowed(false);
                } else if (rbli.equals("10")) {
                    builder.setCheckRequired(false);
                    builder.setConfirmAllowed(true);
                } else {
                    builder.setCheckRequired(true);
                    builder.setConfirmAllowed(true);
                }
            } else {
                // With no checklist entries, url is shown as plain content text.
                builder.setContentText(url);
                builder.setCheckRequired(false);
                builder.setConfirmAllowed(false);
            }
        }
        final List<String> list = flagIds;
        final AlertDialogBuilder alertDialogBuilder = builder;

        if (FeatureSwitches.getFlag() == 8618) {
            cancelButtonText = "不同意并退出";
            confirmButtonText = "同意并继续";
        } else if (FeatureSwitches.getFlag() == 8657) {
            cancelButtonText = "我不同意";
            confirmButtonText = "同意并继续";
            // For flag 8657 this overrides the confirm permission chosen above.
            builder.setConfirmAllowed(false);
        } else {
            cancelButtonText = "不同意并退出";
            confirmButtonText = "同意";
        }

        builder.setCancelButton(cancelButtonText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // 有第二份协议时继续展示，否则退出
                if (!TextUtils.isEmpty(title1)) {
                    // Declining passes the tysm1 data to a second dialog, reusing the same
                    // checklist lists, mode, map and version.
                    showAgreementDialog(title1, url1,key1, keysList, titles, list, rbli, statusMap,version);
                }else {
                    DzhApplication.getInstance().exitApplication();
                    PrivateAgreementActivity.this.finish();
                }
            }
        });
        builder.setConfirmButton(confirmButtonText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // Dismissed first, because handleAgree may start another activity and finish this
                // one.
                alertDialogBuilder.dismiss();
                handleAgree(version, true, rbli);
                //隐私政策报备
                if (ResponseChecks.isType8646()) {

                    // Joins the info titles with commas. For example, ["A", "B"] gives "A,B".
                    StringBuilder names = new StringBuilder();
                    for (int i = 0; i < titles.size(); i++) {
                        names.append(titles.get(i));
                        if (i != titles.size() - 1) {
                            names.append(",");
                        }
                    }
                    PrivacySigning.recordSigning(version, names.toString(), versionUpdate);

                }
            }
        });
        builder.setBrowserClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A browse click records a non-agreement through handleAgree(false).
                PrivateAgreementActivity.this.onDismissClick(version, rbli, view);
            }
        });
        builder.showInActivity(this);
    }

    /**
     * Second-chance dialog. It lays out like showClauseDialog, but mode only separates "0" from
     * everything else, labels are fixed, and cancel always exits.
     */
    public final void showAgreementDialog(String title, final String url, final String key,List<String> keys, List<String> infos, List<String> flagIds, String mode, Map<String, String> statusMap, final String version) {
        final String rbli = mode;
        AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.setCancelable(false);
        builder.setBrowserMode(FeatureSwitches.isSupportStandardProtocolBrowseMode() && !LocalDataStore.getInstance().isAgreementFlag());
        if (statusMap.get(key)!=null&&statusMap.get(key).equals("1")){
            LinearLayout dialogView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_webview, null);
            MyWebVeiw webView = (MyWebVeiw) dialogView.findViewById(R.id.webview);
            if(8635 == FeatureSwitches.getFlag()){
                webView.getSettings().setDefaultTextEncodingName("GBK");
            }
            webView.loadUrl(url);
            builder.setCustomContent(dialogView);
            builder.setCheckRequired(false);
            builder.setConfirmAllowed(false);
        }else{
            builder.setTitle(title);
            if (keys.size() > 0) {
                builder.setMainContent(url);
                String[] titleStr = keys.toArray(new String[keys.size()]);
                String[] infoStr = infos.toArray(new String[infos.size()]);
                boolean[] checkedStr = new boolean[titleStr.length];
                for (int i = 0; i < checkedStr.length; i++) {
                    checkedStr[i] = statusMap.get(flagIds.get(i))!=null&&!statusMap.get(flagIds.get(i)).equals("0") ? true : false;
                }
                builder.addItemsFlagged(this, titleStr, infoStr, checkedStr,true);
                if (rbli.equals("0")) {
                    builder.setCheckRequired(false);
                    builder.setConfirmAllowed(false);
                } else {
                    builder.setCheckRequired(true);
                    builder.setConfirmAllowed(true);
                }
                if (FeatureSwitches.getFlag() == 8601) {
                    // The hint, unread prompt and unread message all embed the same title string
                    // from getAgreementTitles.
                    String tyjg = getAgreementTitles();
                    builder.setHintText("我已阅读并同意" + tyjg + "中所有条款");
                    builder.setUnreadHint("请勾选\"我已阅读并同意" + tyjg + "中所有条款\"");
                    builder.setUnreadMessage("经检测您还未阅读相关协议，请点击打开" + tyjg + "完成阅读");
                }
            } else {
                builder.setContentText(url);
                builder.setCheckRequired(false);
                builder.setConfirmAllowed(false);
            }
        }

        String cancelButtonText = "不同意并退出";
        String confirmButtonText = "同意";

        builder.setCancelButton(cancelButtonText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                exitApp();
            }
        });
        builder.setBrowserClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivateAgreementActivity.this.onDismissTapped(version, rbli, view);
            }
        });
        builder.setConfirmButton(confirmButtonText, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                onAgreeClick(version, rbli);
            }
        });
        // Sets the cancel button to the dialog_gray color resource.
        builder.setCancelColor(getResources().getColor(R.color.dialog_gray));
        builder.showInActivity(this);
    }

    /**
     * Browse-mode handler for the first dialog; it records a non-agreement.
     */
    private void onDismissClick(String version, String rbli, View v) {
        handleAgree(version, false, rbli);

    }

    /**
     * Used when the second dialog is declined; asks the application to exit, then closes this
     * screen.
     */
    private void exitApp() {
        DzhApplication.getInstance().exitApplication();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreate.
        ThemeManager.getInstance().setPrivacyPageShowing(false);
    }

    /**
     * Browse-mode handler for the second dialog; it does the same as onDismissClick.
     */
    private void onDismissTapped(String version, String rbli, View v) {
        handleAgree(version, false, rbli);
    }

    /**
     * 同意
     */
    private void onAgreeClick(String version, String rbli) {
        handleAgree(version, true, rbli);
    }

    /**
     * When scan-mode modification is supported and the user has not agreed, it opens
     * ScanModeNewsDetailActivity and returns without saving anything. Otherwise it stores the
     * agree flag (true or false), then the version and mode.
     */
    public final void handleAgree(String version, boolean isAgree, String rbli) {
        if (FeatureSwitches.isSupportScanModeModify() && !isAgree) {
            Intent intent = new Intent(PrivateAgreementActivity.this, ScanModeNewsDetailActivity.class);
            PrivateAgreementActivity.this.startActivity(intent);
            return;
        }
        LocalDataStore.getInstance().setAgreementFlag(isAgree);
        saveAgreementVersion(version, rbli);
    }

    /**
     * Rereads the stored TIP_JSON. It returns "《value》" of the tysm entry as soon as that entry
     * has rb 1. Otherwise it concatenates every entry other than tysm and tysm1, including hidden
     * ones. For example, x "A", tysm "M" (rb 0), y "B" gives "《A》《B》". It falls back to the tysm
     * title when nothing else was found.
     */
    public final String getAgreementTitles() {
        String joinedTitles = "";
        String json = SettingsStore.getInstance(this).getString("TIP_JSON");
        try {
            JSONArray agreement_json = new JSONArray(json);
            JSONArray json2 = agreement_json.getJSONObject(0).getJSONObject("data").getJSONArray("kjxy");
            String tysmTitle = "";
            for (int i = 0; i < json2.length(); i++) {
                KjxyItem item = new KjxyItem();
                JSONObject reader = json2.getJSONObject(i);
                item.value = reader.optString("value");
                item.flag = reader.optString("flag");
                item.info = reader.optString("info");
                item.rb = reader.optInt("rb", 0);
                item.lb = reader.optInt("lb");
                item.config = reader.optString("config");
                if (item.flag.equals("tysm")) {
                    tysmTitle = "《" + item.value + "》";
                    if (item.rb == 1) {
                        return tysmTitle;
                    }
                } else if (!item.flag.equals("tysm1")) {
                    joinedTitles = joinedTitles + "《" + item.value + "》";
                }
            }
            if (TextUtils.isEmpty(joinedTitles)) {
                joinedTitles = tysmTitle;
            }
        } catch (JSONException e2) {
        }
        return joinedTitles;
    }

    /**
     * Both writes happen before releaseResources. initAfterAgreement then runs before the restart.
     */
    public final void saveAgreementVersion(String version, String rbli) {
        LocalDataStore store = LocalDataStore.getInstance();
        String versionKey = "YSXY_VERSION";
        store.getString(versionKey);
        store.putString(versionKey, version);
        store.putString("YSXY_FORCE_READ", rbli);
        store.releaseResources();
        DzhApplication.getInstance().initAfterAgreement();
        restartToLauncher();
    }

    public final void restartToLauncher() {
        // First resolution uses a holder with no context and code 5029.
        FragmentHolder holder = new FragmentHolder(null, null, null, 0, 5029);
        RedirectRouter.resolveIntent(holder);
        Intent intent = getIntent();
        // Reuses this activity's own intent when present, so its extras travel with the launcher
        // intent.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        FragmentHolder fragmentHolder = new FragmentHolder(this, intent, 1);
        startActivity(RedirectRouter.resolveIntent(fragmentHolder));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper must be assigned before a result arrives, because it is used here
        // without a check.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDenied(List<String> list) {
        // A denial follows the same path as a grant.
        onGranted(true, permissionHelper.requestCode);
    }

    @Override
    public void onGranted(boolean z, int i) {
        // Runs initialisation and restart without saving any version or agreement flag.
        DzhApplication.getInstance().initAfterAgreement();
        restartToLauncher();
    }
}
