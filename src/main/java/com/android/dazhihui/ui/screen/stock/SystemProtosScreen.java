/*
 * Lists the agreement and protocol entries stored as JSON under the "TIP_JSON" setting. From this
 * screen the user can open an entry, show the privacy agreement dialog again, or withdraw consent.
 * init builds the header and the list, and loadAgreementItems fills items with {label, info, rb}
 * arrays. When that list is non-empty, its last row is a consent toggle whose label follows the
 * stored agreement flag. Tapping the toggle either opens the revoke dialog or re-parses the same
 * JSON into the agreement dialog; confirming either one calls updateWithdrawItem, which rewrites
 * that last row and refreshes the adapter.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyWebVeiw;

import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.trade.protocol.TradeConfig;
import app.margin.ui.AlertDialogBuilder;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import app.util.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemProtosScreen extends BaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    private ProtocolAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Each element is {label, info, rb}, read from a "kjxy" entry's value, info and rb fields; the
     * appended toggle row holds {label, null, null}.
     */
    public List<String[]> items;
    private DzhHeader mHeader;
    private String title;
    private final String withdrawLabel = "撤回同意隐私政策";
    /**
     * Read through the application instance because the activity's own resources cannot be used
     * while field initializers run. The click handler compares against this exact text to pick the
     * agreement dialog.
     */
    private final String agreeLabel = ("同意" + DzhApplication.getInstance().getResources().getString(R.string.com_name) + "隐私政策");

    /**
     * Binds items to rows; the click action of each row is chosen from its label text.
     */
    public class ProtocolAdapter extends BaseAdapter {
        public ProtocolAdapter() {
        }

        @Override
        public int getCount() {
            return SystemProtosScreen.this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return SystemProtosScreen.this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView already carries its ViewHolder as a tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder holder;
            if (convertView == null) {
                convertView = SystemProtosScreen.this.inflater.inflate(R.layout.system_protocol_item, (ViewGroup) null);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String[] item = SystemProtosScreen.this.items.get(position);
            holder.label.setText(item[0]);
            // The listener is set again on every bind because a recycled view would otherwise keep
            // the click action of the row it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two toggle labels are checked first because toggle rows carry null info
                    // and rb. Only rows that came from the JSON reach TradeConfig.openProtocol,
                    // which receives the whole {label, info, rb} array.
                    if (item[0].equals("撤回同意隐私政策")) {
                        SystemProtosScreen.this.showRevokeDialog();
                    } else if (item[0].equals(SystemProtosScreen.this.agreeLabel)) {
                        SystemProtosScreen.this.showAgreement();
                    } else {
                        TradeConfig.openProtocol(item, SystemProtosScreen.this);
                    }
                }
            });
            return convertView;
        }
    }

    private class ViewHolder {
        TextView label;

        private ViewHolder() {
        }
    }

    @Override
    public boolean OnChildClick(View child) {
        // Tag 0 is the header's back child; every click returns false, including that one.
        if (((Integer) child.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.system_protocol_layout);
        // Must run before the header and adapter are created: it sets title, which createTitleObj
        // reads during mHeader.create, and it sets items and inflater, which the adapter uses.
        loadAgreementItems();
        this.mHeader = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.mHeader.create(this, this);
        this.adapter = new ProtocolAdapter();
        ((ListView) findViewById(R.id.listview)).setAdapter(this.adapter);
    }

    /**
     * Reads the array at [0].data.kjxy. Entries flagged "tysm1" are dropped, and a "tysm" entry is
     * kept aside as a fallback. For example, entries A, tysm (rb "0"), B give [A, B, toggle]; tysm
     * alone gives [tysm, toggle]; A then tysm with rb "1" gives [tysm, toggle]. If parsing fails,
     * the exception is swallowed and items keeps whatever was added before the failure, with no
     * toggle row.
     */
    private void loadAgreementItems() {
        String[] item2;
        this.title = getIntent().getStringExtra("title");
        this.items = new ArrayList();
        this.inflater = LayoutInflater.from(this);
        String TIP_JSON = SettingsStore.getInstance(this).getString("TIP_JSON");
        try {
            JSONArray values = new JSONArray(TIP_JSON).getJSONObject(0).getJSONObject("data").getJSONArray("kjxy");
            String[] tysm = null;
            int i = 0;
            while (true) {
                if (i < values.length()) {
                    JSONObject jv = values.getJSONObject(i);
                    String f = jv.optString("flag");
                    String v = jv.optString("value");
                    String n = jv.optString("info");
                    // A missing rb counts as "0", so only an explicit "1" triggers the takeover
                    // below.
                    String rb = jv.optString("rb", "0");
                    if (f.equals("tysm")) {
                        tysm = new String[]{v, n, rb};
                        // A "tysm" entry with rb == "1" replaces every other entry
                        if (rb.equals("1")) {
                            this.items.clear();
                            this.items.add(new String[]{v, n, rb});
                            // This break leaves the scan loop, so entries after the takeover
                            // "tysm" are never read.
                            break;
                        }
                    }
                    // A "tysm" entry whose rb is not "1" also ends up here and is excluded; it is
                    // added only by the fallback below.
                    if (!f.equals("tysm") && !f.equals("tysm1")) {
                        this.items.add(new String[]{v, n, rb});
                    }
                    i++;
                } else {
                    break;
                }
            }
            if (this.items.size() == 0 && tysm != null) {
                this.items.add(tysm);
            }
            // The toggle row is appended only when some entry exists; updateWithdrawItem depends
            // on it being the last element.
            if (this.items.size() > 0) {
                if (LocalDataStore.getInstance().isAgreementFlag()) {
                    item2 = new String[]{"撤回同意隐私政策", null, null};
                } else {
                    item2 = new String[]{this.agreeLabel, null, null};
                }
                this.items.add(item2);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Splits the same kjxy entries into three parts. The "tysm" entry supplies the dialog title
     * (value), message (info), lb and config. The "tysm1" entry supplies its value, flag and info.
     * All other entries go into parallel lists of values, names and flags. Every entry's rb goes
     * into rbs keyed by flag, so a repeated flag keeps the last rb. Unlike loadAgreementItems, a
     * missing rb reads as "" here. If parsing fails, whatever was collected so far is still shown.
     */
    private void parseAgreementJson(String result) {
        List<String> values = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> flags = new ArrayList<>();
        Map<String, String> rbs = new HashMap<>();
        String n = "";
        String v = "";
        String tysm_f = "";
        String tysm_n = "";
        String tysm_flag = "";
        String tysm_lb = "";
        String tysm1_f = "";
        String tysm1_n = "";
        String config = "";
        try {
            JSONArray values2 = new JSONArray(result).getJSONObject(0).getJSONObject("data").getJSONArray("kjxy");
            for (int i = 0; i < values2.length(); i++) {
                JSONObject jv = values2.getJSONObject(i);
                String v2 = jv.optString("value");
                String rb = jv.optString("rb");
                String f = jv.optString("flag");
                n = jv.optString("info");
                rbs.put(f, rb);
                if (f.equals("tysm")) {
                    v = v2;
                    tysm_f = f;
                    tysm_n = n;
                    tysm_lb = jv.optString("lb");
                    config = jv.optString("config");
                } else if (f.equals("tysm1")) {
                    tysm_flag = v2;
                    tysm1_f = f;
                    tysm1_n = n;
                } else {
                    values.add(v2);
                    flags.add(f);
                    String valueLength = "" + v2.length();
                    names.add(n);
                }
            }
        } catch (Exception e) {
        }
        // config becomes the version string that both dialog buttons store under YSXY_VERSION.
        if (TextUtils.isEmpty(config)) {
            config = "0.00";
        }
        // Arguments map in order: tysm value to title2, tysm info to msg, "tysm" to flag, tysm1
        // flag, value and info to gg_flag, gg_title and gg_msg, then the lists, tysm lb to
        // app_type, rbs, and config to version.
        showAgreementDialog(v, tysm_n, tysm_f, tysm1_f, tysm_flag, tysm1_n, values, names, flags, tysm_lb, rbs, config);
    }

    /**
     * Asks for confirmation before withdrawing consent; the dialog cannot be cancelled, and its
     * cancel button has no listener.
     */
    public void showRevokeDialog() {
        String content = DzhApplication.getInstance().getResources().getString(R.string.private_agreement_cancel_dialog_content_forceagree);
        String confirm = DzhApplication.getInstance().getResources().getString(R.string.private_agreement_cancel_dialog_agree_forceagree);
        BaseDialog dialog2 = new BaseDialog();
        dialog2.setTitle("温馨提示");
        dialog2.setContentText(content);
        dialog2.setCancelButton(getResources().getString(R.string.cancel), null);
        dialog2.setConfirmButton(confirm, new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                // When trading is logged in, the trade session is logged out and delegate login
                // data cleared first. The agreement flag is then set to false and the account
                // table cleared. Finally the app exits.
                if (TradeConfig.isTradeLoggedIn()) {
                    TradeConfig.logoutTrade();
                    DelegateLoginManager.getInstance().clearLoginData();
                }
                LocalDataStore.getInstance().setAgreementFlag(false);
                AccountTable.getInstance().clear();
                // Placed after setAgreementFlag(false) so the rewritten toggle row reads the new
                // flag and shows the agree label.
                SystemProtosScreen.this.updateWithdrawItem();
                LocalDataStore instance = LocalDataStore.getInstance();
                // YSXY_VERSION is removed and YSXY reset to 0 before releaseResources, matching
                // the order used by the other writers in this file.
                instance.deleteByKey("YSXY_VERSION");
                instance.putInt("YSXY", 0);
                instance.releaseResources();
                DzhApplication.getInstance().exitApp();
            }
        });
        dialog2.setCancelable(false);
        dialog2.showInActivity(this);
    }

    /**
     * Replaces the last item, so it depends on loadAgreementItems having put the toggle there. For
     * example, [A, B, withdraw] becomes [A, B, agree] after consent is revoked. On an empty list
     * nothing changes.
     */
    public void updateWithdrawItem() {
        if (this.items.size() > 0) {
            this.items.remove(this.items.size() - 1);
            if (LocalDataStore.getInstance().isAgreementFlag()) {
                this.items.add(new String[]{"撤回同意隐私政策", null, null});
            } else {
                this.items.add(new String[]{this.agreeLabel, null, null});
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    private void showAgreement() {
        // Re-reads TIP_JSON each time, so the dialog reflects the stored settings at the moment of
        // the tap.
        parseAgreementJson(SettingsStore.getInstance(this).getString("TIP_JSON"));
    }

    @Override
    public void changeLookFace(LookFace style) {
        super.changeLookFace(style);
        // The header is refreshed after the base class has applied the style.
        this.mHeader.refreshLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // title comes from the "title" intent extra set in loadAgreementItems; the listener routes
        // header clicks to OnChildClick.
        config.title = this.title;
        config.style = 40;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader mHeader2) {
        // Replaces the header reference with the instance the header callback hands back.
        this.mHeader = mHeader2;
    }

    /**
     * Touch outside, back and cancel are all disabled, so only the two buttons close the dialog.
     * When the "tysm" rb is not "1", a text dialog is built; when it is "1", msg is loaded as a
     * page instead.
     */
    private void showAgreementDialog(final String title2, final String msg, final String flag, final String gg_flag, final String gg_title, final String gg_msg, List<String> items2, List<String> items_all, List<String> flags, String app_type, Map<String, String> rbs, final String version) {
        AlertDialogBuilder builder = new AlertDialogBuilder();
        builder.setTouchOutsideCancelable(0);
        builder.setBackCancelable(false);
        builder.setCancelable(false);
        // If no "tysm" entry was parsed, flag is empty; unless some entry had an empty flag, the
        // lookup gives null and the text branch runs.
        if (rbs.get(flag) == null || !rbs.get(flag).equals("1")) {
            builder.setTitle(title2);
            if (items2.size() > 0) {
                builder.setTipText(msg);
                String[] items_i = items2.toArray(new String[items2.size()]);
                String[] items_all_i = items_all.toArray(new String[items_all.size()]);
                boolean[] checkedItems = new boolean[items_i.length];
                for (int i2 = 0; i2 < checkedItems.length; i2++) {
                    // flags and items2 were appended together in parseAgreementJson, so the same
                    // index refers to the same entry.
                    String f = flags.get(i2);
                    // An item starts checked unless its rb is missing or exactly "0". For example,
                    // "" or "2" is checked, while "0" is not.
                    checkedItems[i2] = rbs.get(f) != null && !rbs.get(f).equals("0");
                }
                builder.addItems(this, items_i, items_all_i, checkedItems);
                // app_type is the "tysm" lb. "0" requires no check and disallows confirm; "10"
                // requires no check and allows confirm; any other value, including "", requires
                // the check and allows confirm.
                if (app_type.equals("0")) {
                    builder.setCheckRequired(false);
                    builder.setConfirmAllowed(false);
                } else if (app_type.equals("10")) {
                    builder.setCheckRequired(false);
                    builder.setConfirmAllowed(true);
                } else {
                    builder.setCheckRequired(true);
                    builder.setConfirmAllowed(true);
                }
            } else {
                builder.setContentText(msg);
                builder.setCheckRequired(false);
                builder.setConfirmAllowed(false);
            }
        } else {
            // rb == "1": the agreement text is a page loaded from msg
            LinearLayout webParent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_webview, (ViewGroup) null);
            MyWebVeiw webview = (MyWebVeiw) webParent.findViewById(R.id.webview);
            // Only when the feature flag equals this value is the default encoding switched to
            // GBK, and this happens before loadUrl.
            if (8635 == FeatureSwitches.getFlag()) {
                webview.getSettings().setDefaultTextEncodingName("GBK");
            }
            webview.loadUrl(msg);
            builder.setCustomContent(webParent);
            builder.setCheckRequired(false);
            builder.setConfirmAllowed(false);
        }
        // Both buttons store version under YSXY_VERSION; only accepting also rewrites the toggle
        // row.
        builder.setCancelButton("不同意", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                LocalDataStore.getInstance().setAgreementFlag(false);
                LocalDataStore.getInstance().putString("YSXY_VERSION", version);
                LocalDataStore.getInstance().releaseResources();
            }
        });
        builder.setConfirmButton("同意", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                LocalDataStore.getInstance().setAgreementFlag(true);
                LocalDataStore.getInstance().putString("YSXY_VERSION", version);
                LocalDataStore.getInstance().releaseResources();
                // Runs after setAgreementFlag(true), so the toggle row changes to the withdraw
                // label.
                SystemProtosScreen.this.updateWithdrawItem();
            }
        });
        builder.showInActivity(this);
    }
}
