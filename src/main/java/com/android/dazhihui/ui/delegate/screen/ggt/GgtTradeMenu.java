/*
 * Shows the Hong Kong connect trade menu for the Shanghai (0) or Shenzhen (1) link and sends each
 * tapped item to the matching screen. The menu labels come from a string array and are numbered in
 * place. A tap strips the number and matches the label against resource strings to pick the screen
 * and its bundle extras. The opening item instead sends a query request, and handleResponse
 * answers it with prompt dialogs or by opening the opening page in the browser. Static fields hold
 * state that other screens read: the trade token, the risk tip text, the request type, two flags,
 * the price-step tables and the account rows split by type.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.GGTOpenDialogTip;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import app.util.SettingsStore;

/**
 * Serves as both the header's title listener and its child-click listener; init binds both to the
 * header.
 */
public class GgtTradeMenu extends DelegateBaseActivity implements DzhHeader.DzhHeaderTitleListener, DzhHeader.ChildClickListener {
    public GgtTradeMenu.MenuAdapter adapter;
    public DzhHeader header;
    public String[] menuItems;
    public TradeRequest request;
    /**
     * Static and set to 0 when the opening item is tapped (outside flag 8621); handleResponse
     * passes it to TradeConfig.buildPath.
     */
    public static int requestType;
    /**
     * 0 selects the Shanghai menu and strings, 1 the Shenzhen ones; it stays 0 when the intent has
     * no extras or no "sh_sz_type" key.
     */
    public int shSzType;
    /**
     * Static; taken from response field "6202" on every handled response outside flag 8621, even
     * when no page is opened, and used to build the opening path.
     */
    public static String tradeToken;
    /**
     * Static; reloaded from SettingsStore under "RISK_TIP" before each dialog lookup, so edits
     * saved there take effect on the next response.
     */
    public static String riskTip;
    public String title;

    /** Price-step tables (rows of [low, high, step, type]) of HK stocks and ETFs, per link; shared by the entrust screens. */
    public static String[][] shStockPriceSteps;
    public static String[][] szStockPriceSteps;
    /**
     * Filled by splitRowsByType with the account rows whose column 0 is 17; type21Rows holds the
     * rows of type 21.
     */
    public static String[][] type17Rows;
    public static String[][] type21Rows;
    /**
     * Both flags are cleared when the opening item is tapped: ggtSkipFlag under flag 8621,
     * ggtOpenFlag otherwise.
     */
    public static boolean ggtOpenFlag;
    public static boolean ggtSkipFlag;
    public static String[][] shEtfPriceSteps;
    public static String[][] szEtfPriceSteps;

    /** Opens the HK connect opening page at path in the browser, for the Shanghai (0) or Shenzhen (1) link. */
    public static void openPath(android.app.Activity activity, String path, int shSzType) {
        // Any shSzType other than 1 gets the Shanghai title, the same rule getGgtAccounts uses.
        android.content.Intent intent = new android.content.Intent(activity, com.android.dazhihui.ui.screen.BrowserActivity.class);
        intent.putExtra("nexturl", path);
        intent.putExtra("names", activity.getString(shSzType == 1 ? R.string.SZ_AND_HK_OPEN : R.string.SH_AND_HK_OPEN));
        activity.startActivity(intent);
    }

    /** The HK connect accounts of a link, as split by splitRowsByType: 0 Shanghai (type 17), 1 Shenzhen (type 21). */
    public static String[][] getGgtAccounts(int shSzType) {
        // Either array is null until splitRowsByType has built it at least once.
        return shSzType == 1 ? type21Rows : type17Rows;
    }

    /**
     * Works in two passes over TradeConfig.accountTable: it counts the rows of type 17 and 21,
     * then fills arrays of exactly those sizes. Example: column 0 values 17, 21, 17, 5 give
     * type17Rows two rows and type21Rows one row, and the type 5 row is dropped. The new arrays
     * hold references to the table's own row arrays, not copies.
     */
    public static void splitRowsByType() {
        if (TradeConfig.accountTable == null) return;

        int count17 = 0, count21 = 0;
        for (int i = 0; i < TradeConfig.accountTable.length; i++) {

            // Column 0 of every row must parse as an int, or Integer.parseInt throws
            // NumberFormatException and splitting stops.
            if(Integer.parseInt(TradeConfig.accountTable[i][0]) == 17) count17++;
            else if(Integer.parseInt(TradeConfig.accountTable[i][0]) == 21) count21++;
        }

        // Returning here keeps whatever arrays an earlier call built, so neither field is reset
        // when no row matches.
        if (count17 == 0 && count21 == 0) return;

        // Both arrays are replaced even when one count is 0; that array becomes empty rather than
        // null.
        type17Rows = new String[count17][];
        type21Rows = new String[count21][];
        int idx17 = 0, idx21 = 0;
        for (int j = 0; j < TradeConfig.accountTable.length; j++) {
            if(Integer.parseInt(TradeConfig.accountTable[j][0]) == 17) {
                type17Rows[idx17] = TradeConfig.accountTable[j];
                idx17++;
            }else if(Integer.parseInt(TradeConfig.accountTable[j][0]) == 21) {
                type21Rows[idx21] = TradeConfig.accountTable[j];
                idx21++;
            }
        }
    }

    @Override
    public void init(Bundle savedState){
        setContentView(R.layout.trademenu_layout);
        Bundle bundle = this.getIntent().getExtras();
        if(bundle!=null){
            shSzType = bundle.getInt("sh_sz_type");
            // The title falls back to the default trade-menu string only when extras exist; with
            // no extras it stays null.
            title = bundle.getString("title", getString(R.string.TradeMenu_GgtTrade));
        }

        header = (DzhHeader) findViewById(R.id.addTitle);
        // This activity is passed as both listeners, which matches the two interfaces it
        // implements.
        header.bind(this, this);

        ListView listview = (ListView) findViewById(R.id.TradeMenu_ListView);
        // loadMenuItems returns the cached field, so the loop below numbers that same array in
        // place.
        menuItems = loadMenuItems();
		// 添加序号
        for (int i = 0; i < menuItems.length; i++) {
            // Example: label "X" at index 2 becomes "3.X"; ItemClickListener later removes
            // everything up to the first dot to get "X" back.
            menuItems[i] = (i + 1) + "." + menuItems[i];
        }
        adapter = new MenuAdapter(this, menuItems);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new ItemClickListener());
    }

	@Override
    public boolean OnChildClick(View view) {
        // Only tag 0 reacts, by closing the screen; the method returns false in every case.
        int type = ((Integer) view.getTag()).intValue();
        switch (type) {
            case 0:
                finish();
                break;
            default:
                break;
        }
        return false;
    }

	@Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

	@Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        // The title comes from init, so createTitleObj must run after init has read the extras.
        titleConfig.title = title;
        titleConfig.listener = this;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // The header is refreshed after the base class applies the new look.
        header.refreshLookFace();
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                final long id) {
            // The label is read back from the row view instead of menuItems, so the number prefix
            // has to be stripped here.
            final TextView textView = (TextView) view.findViewById(R.id.child_tv);
            String key = textView.getText().toString();
            // Example: "3.X" has its first dot at index 1, so substring(2) gives "X". If the text
            // had no dot, indexOf returns -1 and the whole text is kept.
            key = key.substring(key.indexOf(".") + 1);
            GgtTradeMenu.handleMenuClick(GgtTradeMenu.this, key);
        }
    }

    /**
     * Recycles row views through a ViewHolder kept in the view's tag, so findViewById runs only
     * when a row is first inflated.
     */
    public class MenuAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public String[] items;

        public MenuAdapter(Context context, String[] arr) {
            inflater = LayoutInflater.from(context);
            items = arr;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                // Inflated with a null parent, so the row layout's own root layout params are not
                // applied.
                convertView = inflater.inflate(R.layout.ui_expandable_child2, null);

                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.child_tv);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(holder);

            }else{
                // A recycled view already carries its holder; only the label text changes per
                // position.
                holder = (ViewHolder) convertView.getTag();
            }
            holder.label.setText(items[position]);
            return convertView;
        }

        public class ViewHolder {
            public TextView label;
            public ImageView icon;
        }

    }

    /**
     * Loads the menu once and caches it: 0 gives the TradeHk array and 1 the TradeSgt array. A
     * later call returns the cached array, which by then has been numbered.
     */
    public final String[] loadMenuItems() {
        if (menuItems == null) {
            Resources res = getResources();
            if (shSzType == 0) {
                menuItems = res.getStringArray(R.array.TradeHk);
            } else if (shSzType == 1) {
                menuItems = res.getStringArray(R.array.TradeSgt);
            }
        }
        return menuItems;
    }

    /**
     * Compares the label with each resource string in order and acts on the first match; a label
     * that matches none does nothing. Query screens get "id_Mark", "mark_type" and "name_Mark",
     * entrust screens get "type", and every branch passes "sh_sz_type".
     */
    public final void openMenuItem(String key) {
        Resources res = getResources();
        Bundle bundle = new Bundle();
        if (key.equals(res.getString(R.string.SH_AND_HK_ENTRUST_BUY))) {
            // "type" 0 opens GgtEntrust for buying and 1 for selling; both use the same activity.
            bundle.putInt("type", 0);
            bundle.putInt("sh_sz_type", shSzType);
            startActivity(GgtEntrust.class, bundle);
        } else if (key.equals(res.getString(R.string.SH_AND_HK_ENTRUST_SELL))) {
            bundle.putInt("type", 1);
            bundle.putInt("sh_sz_type", shSzType);
            startActivity(GgtEntrust.class, bundle);
        } else if (key.equals(res.getString(R.string.SH_AND_HK_ENTRUST_CANCEL))) {
            bundle.putInt("id_Mark", 12656);
            bundle.putInt("mark_type", 1);
            bundle.putInt("sh_sz_type", shSzType);
            bundle.putString("name_Mark", res.getString(R.string.SH_AND_HK_ENTRUST_CANCEL));
            startActivity(GgtQuiryActivity.class, bundle);
        } else if (key.equals(res.getString(R.string.SH_AND_HK_CAPTIAL))) {
            bundle.putInt("id_Mark", 12654);
            // The capital query is the only GgtQuiryActivity branch here that uses mark_type 2;
            // the others use 1.
            bundle.putInt("mark_type", 2);
            bundle.putInt("sh_sz_type", shSzType);
            bundle.putString("name_Mark", res.getString(R.string.SH_AND_HK_CAPTIAL));
            startActivity(GgtQuiryActivity.class, bundle);
        } else if (key.equals(res.getString(R.string.SH_AND_HK_DEAL_QUERY))) {
            // Deal query and entrust query open the same tab activity and differ only in the name
            // passed.
            bundle.putString("name_Mark",
                    res.getString(R.string.TradeQueryMenu_DRCX));
            bundle.putInt("sh_sz_type", shSzType);
            startActivity(GgtTabFragmentActivity.class, bundle);
        } else if (key.equals(res.getString(R.string.SH_AND_HK_ENTRUST_QUERY))) {
            bundle.putString("name_Mark",
                    res.getString(R.string.TradeQueryMenu_LSCX));
            bundle.putInt("sh_sz_type", shSzType);
            startActivity(GgtTabFragmentActivity.class, bundle);
        } else if (key.equals(res.getString(R.string.SH_AND_HK_DEAL_TODAY))) {
            bundle.putInt("id_Mark", 12660);
            bundle.putInt("mark_type", 1);
            bundle.putInt("sh_sz_type", shSzType);
            bundle.putString("name_Mark", res.getString(R.string.SH_AND_HK_DEAL_TODAY));
            startActivity(GgtQuiryActivity.class, bundle);
        } else if (key.equals(res.getString(R.string.SH_AND_HK_ENTRUST_TODAY))) {
            bundle.putInt("id_Mark", 12658);
            bundle.putInt("mark_type", 1);
            bundle.putInt("sh_sz_type", shSzType);
            bundle.putString("name_Mark", res.getString(R.string.SH_AND_HK_ENTRUST_TODAY));
            startActivity(GgtQuiryActivity.class, bundle);
        } else if (key.equals(res.getString(R.string.SH_AND_HK_DEAL_HISTORY))) {
            bundle.putInt("id_Mark", 12664);
            bundle.putInt("mark_type", 1);
            bundle.putString("name_Mark", res.getString(R.string.SH_AND_HK_DEAL_HISTORY));
            bundle.putInt("sh_sz_type", shSzType);
            startActivity(GgtQuiryActivity.class, bundle);
        } else if (key.equals(res.getString(R.string.SH_AND_HK_ENTRUST_HISTORY))) {
            bundle.putInt("id_Mark", 12662);
            bundle.putInt("mark_type", 1);
            bundle.putString("name_Mark", res.getString(R.string.SH_AND_HK_ENTRUST_HISTORY));
            bundle.putInt("sh_sz_type", shSzType);
            startActivity(GgtQuiryActivity.class, bundle);
        } else if (key.equals(res.getString(R.string.SH_AND_HK_DELIVERY_ORDER))) {
            bundle.putInt("id_Mark", 12676);
            bundle.putInt("mark_type", 1);
            bundle.putString("name_Mark", res.getString(R.string.SH_AND_HK_DELIVERY_ORDER));
            bundle.putInt("sh_sz_type", shSzType);
            startActivity(GgtQuiryActivity.class, bundle);
        } else if(key.equals(res.getString(R.string.SH_AND_HK_BEHAVIOR_DECLARE))){
            bundle.putInt("sh_sz_type", shSzType);
            startActivity(BehaviorDeclare.class,bundle);
        }else if(key.equals(res.getString(R.string.SH_AND_HK_VOTE_DECLARE))){
            bundle.putInt("sh_sz_type", shSzType);
            startActivity(VoteDeclare.class,bundle);
        }else if(key.equals(res.getString(R.string.SH_AND_HK_SUBJECT_MATTER)) ||
                key.equals(res.getString(R.string.SZ_AND_HK_SUBJECT_MATTER))){
            bundle.putInt("id_Mark", 12778);
            bundle.putInt("mark_type", 1);
            bundle.putInt("sh_sz_type", shSzType);
            bundle.putString("name_Mark", key);
            startActivity(GgtQuiryActivity.class, bundle);
        }else if(key.equals(res.getString(R.string.SH_AND_HK_BEHAVIOR_RESULT))){
            bundle.putInt("id_Mark",12776);
            bundle.putInt("mark_type", 1);
            bundle.putInt("sh_sz_type", shSzType);
            bundle.putString("name_Mark", key);
            startActivity(GgtQuiryActivity.class,bundle);
        }else if(key.equals(res.getString(R.string.SH_AND_HK_BEHAVIOR_RESULT_HISTORY))){
            bundle.putInt("id_Mark", 7);
            bundle.putInt("mark_type", 1);
            bundle.putInt("sh_sz_type", shSzType);
            bundle.putString("name_Mark", key);
            startActivity(GgtQuiryActivity.class, bundle);
        }else if(key.equals(res.getString(R.string.SH_AND_HK_BEHAVIOR_CANCEL))){
            bundle.putInt("id_Mark", 6);
            bundle.putInt("mark_type", 1);
            bundle.putInt("sh_sz_type", shSzType);
            bundle.putString("name_Mark", key);
            startActivity(GgtQuiryActivity.class, bundle);
        }else if(key.equals(res.getString(R.string.SH_AND_HK_VOTE_RESULT))){
            // Picks the id from the feature flag and the link. Example: flag 8646 or 8661 with
            // shSzType 1 gives 3; the same flags with shSzType 0, or any other flag, give 12774.
            bundle.putInt("id_Mark", FeatureSwitches.getFlag() == 8646 || FeatureSwitches.getFlag() == 8661 ? (shSzType == 1 ? 3 : 12774) : 12774);
            bundle.putInt("mark_type", 1);
            bundle.putInt("sh_sz_type", shSzType);
            bundle.putString("name_Mark", res.getString(R.string.SH_AND_HK_VOTE_RESULT));
            startActivity(GgtQuiryActivity.class, bundle);
        }else if(key.equals(res.getString(R.string.SH_AND_HK_VOTE_RESULT_TODAY))){
            bundle.putInt("id_Mark",3);
            bundle.putInt("mark_type", 1);
            bundle.putString("name_Mark", key);
            bundle.putInt("sh_sz_type", shSzType);
            startActivity(GgtQuiryActivity.class,bundle);
        }else if(key.equals(res.getString(R.string.SH_AND_HK_VOTE_RESULT_TODAY_HISTORY))){
            bundle.putInt("id_Mark", 4);
            bundle.putInt("mark_type", 1);
            bundle.putString("name_Mark", key);
            bundle.putInt("sh_sz_type", shSzType);
            startActivity(GgtQuiryActivity.class, bundle);
        }else if(key.equals(res.getString(R.string.SH_AND_HK_VOTE_RESULT_DEADLINE))){
            bundle.putInt("id_Mark", 12986);
            bundle.putInt("mark_type", 1);
            bundle.putString("name_Mark", key);
            bundle.putInt("sh_sz_type", shSzType);
            startActivity(GgtQuiryActivity.class, bundle);
        }else if(key.equals(res.getString(R.string.SH_AND_HK_VOTE_RESULT_DEADLINE_HISTORY))){
            bundle.putInt("id_Mark", 5);
            bundle.putInt("mark_type", 1);

            bundle.putString("name_Mark", key);
            bundle.putInt("sh_sz_type", shSzType);
            startActivity(GgtQuiryActivity.class, bundle);
        }else if(key.equals(res.getString(R.string.SH_AND_HK_OPEN)) ||
                key.equals(res.getString(R.string.SZ_AND_HK_OPEN))){
            // Resets a flag chosen by the feature flag and then sends the opening query; the reply
            // is handled in handleResponse.
            if (FeatureSwitches.getFlag() == 8621) {
                ggtSkipFlag = false;
            } else {
                ggtOpenFlag = false;
                requestType = 0;
            }
            sendOpenQuery();
        } else if(key.equals(res.getString(R.string.SH_AND_HK_ATHORITY)) ||
                key.equals(res.getString(R.string.SZ_AND_HK_ATHORITY))){
            int flag = FeatureSwitches.getFlag();
            // Flags 8659 and 8664 use GhGgtAuthorityActivity; every other flag uses
            // GgtAuthorityActivity.
            if (flag != 8659 && flag != 8664) {
                GgtAuthorityActivity.start(this, shSzType);
            } else {
                GhGgtAuthorityActivity.start(this, shSzType);
            }
        }
	}

    /** 发送港股通开通查询请求 **/
    public final void sendOpenQuery() {
        // Builds the query from code "12876", with the link type in int field "6738" and "3" in
        // string field "2315".
        TradePacket packet = TradeConfig.create("12876").setInt("6738", shSzType).setString("2315", "3");
        Packet[] packets = { new Packet(packet.getData()) };
        // The request is kept in a field so handleResponse can tell this reply apart from others.
        request = new TradeRequest(packets);
        // The listener is registered before sending so the reply is routed back to handleResponse.
        registRequestListener(request);
        sendRequest(request);
    }

    /**
     * Reads seven fields from row 0 of the reply, each through safeString, and compares them with
     * fixed codes to choose a dialog text from riskTip. If sf is "1", one dialog (key "1") is
     * shown. Otherwise a two-button dialog (key "2") is shown, and its confirm listener picks the
     * next dialog. Any lookup may return null, and then nothing is shown.
     */
    public final void showOpenDialogs(final TradePacket packet) {
        final String sf = Functions.safeString(packet.getString(0, "6069"));
        final String zfxjzh = Functions.safeString(packet.getString(0, "6072"));
        final String sflgg = Functions.safeString(packet.getString(0, "6192"));
        final String khgg = Functions.safeString(packet.getString(0, "6117"));
        final String sfzdyb = Functions.safeString(packet.getString(0, "6118"));
        final String khdj = Functions.safeString(packet.getString(0, "6193"));
        final String sfdbb = Functions.safeString(packet.getString(0, "6189"));

        if (sf.equals("1")) {
            GGTOpenDialogTip.DialogInfo info = GGTOpenDialogTip.Util.getDialogInfo(riskTip, "12876", "1");
            if (info != null)
                promptTrade("信息提示", info.msg, info.lbtn, null, null, null, null);
        } else {
            GGTOpenDialogTip.DialogInfo info = GGTOpenDialogTip.Util.getDialogInfo(riskTip, "12876", "2");
            if (info != null) {
                promptTrade("信息提示", info.msg, info.lbtn, info.rbtn, new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        // Order matters: zfxjzh "0" is checked first and takes priority over every
                        // later case.
                        if (zfxjzh.equals("0")) {
                            GGTOpenDialogTip.DialogInfo info2 = GGTOpenDialogTip.Util.getDialogInfo(riskTip, "12876",
                                    "3");
                            if (info2 != null)
                                promptTrade("信息提示", info2.msg, info2.lbtn, null, null, null, null);
                        } else if (sflgg.equals("0") && khgg.equals("0") && sfzdyb.equals("1")) {
                            // 风险评估页面
                            if (sfdbb.equals("1")) {
                                if (khgg.equals("0")) {
                                    // With sfdbb "1" the risk evaluation screen opens in type 3
                                    // and is told it came from the opening flow.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 3);
                                    bundle.putBoolean("isggtopen", true);
                                    startActivity(RiskEvaluationNew.class, bundle);
                                }
                            } else {
                                GGTOpenDialogTip.DialogInfo info2 = GGTOpenDialogTip.Util.getDialogInfo(riskTip,
                                        "12876", "12");
                                if (info2 != null) {
                                    // Fills the first "[XX]" in the template with field "3210" and
                                    // the next with "3211". Example: "A [XX] B [XX]" becomes "A v1
                                    // B v2"; if a placeholder is missing, that replacement does
                                    // nothing.
                                    String desc = info2.msg.replaceFirst("\\[XX\\]",
                                            Functions.safeString(packet.getString(0, "3210")));
                                    desc = desc.replaceFirst("\\[XX\\]", Functions.safeString(packet.getString(0, "3211")));
                                    promptTrade("信息提示", desc, info2.lbtn, null, null, null,
                                            null);
                                }
                            }
                        } else if (sflgg.equals("0") && khgg.equals("0") && sfzdyb.equals("2")) {
                            // Same sflgg and khgg as the branch above, but sfzdyb "2" gives key
                            // "4"; khgg "0" with any other sfzdyb matches no branch and shows
                            // nothing.
                            GGTOpenDialogTip.DialogInfo info2 = GGTOpenDialogTip.Util.getDialogInfo(riskTip, "12876",
                                    "4");
                            if (info2 != null)
                                promptTrade("信息提示", info2.msg, info2.lbtn, null, null, null, null);
                        } else if (sflgg.equals("9")) {
                            // sflgg "9" is tested before the general not-"0" case below, so it
                            // gets key "5" and not "8".
                            GGTOpenDialogTip.DialogInfo info2 = GGTOpenDialogTip.Util.getDialogInfo(riskTip, "12876",
                                    "5");
                            if (info2 != null)
                                promptTrade("信息提示", info2.msg, info2.lbtn, null, null, null, null);
                        } else if (sflgg.equals("0") && khgg.equals("5")) {
                            GGTOpenDialogTip.DialogInfo info2 = GGTOpenDialogTip.Util.getDialogInfo(riskTip, "12876",
                                    "6");
                            if (info2 != null)
                                promptTrade("信息提示", info2.msg, info2.lbtn, null, null, null, null);
                        } else if (sflgg.equals("0") && khgg.equals("9")) {
                            GGTOpenDialogTip.DialogInfo info2 = GGTOpenDialogTip.Util.getDialogInfo(riskTip, "12876",
                                    "7");
                            if (info2 != null)
                                promptTrade("信息提示", info2.msg, info2.lbtn, null, null, null, null);
                        } else if (!sflgg.equals("0")) {
                            // Catches every sflgg other than "0" and "9". Every branch after this
                            // one can therefore only be reached with sflgg "0".
                            GGTOpenDialogTip.DialogInfo info2 = GGTOpenDialogTip.Util.getDialogInfo(riskTip, "12876",
                                    "8");
                            if (info2 != null)
                                promptTrade("信息提示", info2.msg, info2.lbtn, null, null, null, null);
                        } else if (sflgg.equals("0") && khgg.equals("2") && !khdj.equals("a")) {
                            // khgg "2" splits on khdj: any value except "a" gives key "9", and "a"
                            // gives key "11" in the last branch.
                            GGTOpenDialogTip.DialogInfo info2 = GGTOpenDialogTip.Util.getDialogInfo(riskTip, "12876",
                                    "9");
                            if (info2 != null)
                                promptTrade("信息提示", info2.msg, info2.lbtn, null, null, null, null);
                        } else if (sflgg.equals("0") && !khgg.equals("0") && !khgg.equals("2") && !khgg.equals("5")
                                && !khgg.equals("9")) {
                            // Covers every khgg besides 0, 2, 5 and 9, for example "3", with key
                            // "10".
                            GGTOpenDialogTip.DialogInfo info2 = GGTOpenDialogTip.Util.getDialogInfo(riskTip, "12876",
                                    "10");
                            if (info2 != null)
                                promptTrade("信息提示", info2.msg, info2.lbtn, null, null, null, null);
                        } else if (sflgg.equals("0") && khgg.equals("2") && khdj.equals("a")) {
                            GGTOpenDialogTip.DialogInfo info2 = GGTOpenDialogTip.Util.getDialogInfo(riskTip, "12876",
                                    "11");
                            if (info2 != null)
                                promptTrade("信息提示", info2.msg, info2.lbtn, null, null, null, null);
                        }
                    }
                }, null, null);
            }
        }
    }

	@Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet response1 = ((TradeResponse) response).getPack();
        if (!Packet.verifyConnectedWithContext(response1, this)) return;

        if (request == this.request) {
            final TradePacket packet = TradePacket.parse(response1.getBody());
            if (!packet.isSuccess()) {
                String errorText = packet.getMessage();
                showShortToast(errorText);
                return;
            }

            // 重新读取风险提示语到全局变量中
            riskTip = SettingsStore.getInstance(this).getString("RISK_TIP");

            // Flag 8621 uses the full dialog chain in showOpenDialogs; other flags check only
            // field "6069".
            if (FeatureSwitches.getFlag() == 8621) {
                showOpenDialogs(packet);
            } else {
                final String sf = Functions.safeString(packet.getString(0, "6069"));
                tradeToken = Functions.safeString(packet.getString(0, "6202"));

                if (sf.equals("1")) {
                    GGTOpenDialogTip.DialogInfo info = null;
                    if (shSzType == 1) {
                        // The dialog key depends on the link: "12876" for Shenzhen and "12876HGT"
                        // for Shanghai, both with field "6069" and its value.
                        info = GGTOpenDialogTip.Util.getDialogInfo(riskTip, "12876", "6069", sf);
                    } else {
                        info = GGTOpenDialogTip.Util.getDialogInfo(riskTip, "12876HGT", "6069", sf);
                    }
                    if (info != null)
                        promptTrade("信息提示", info.msg, info.lbtn, null, null, null, null);
                } else {
                    // Any sf other than "1", including empty, opens the opening page built from
                    // the token and requestType for this link.
                    String path = TradeConfig.buildPath(tradeToken, requestType);
                    openPath(this, path, shSzType);
                }
            }
        }
    }

	/**
	 * Static entry point that ItemClickListener uses; it passes the stripped label to openMenuItem
	 * on the given menu.
	 */
	public static void handleMenuClick(GgtTradeMenu ggtTradeMenu, String name) {
		ggtTradeMenu.openMenuItem(name);
	}
}
