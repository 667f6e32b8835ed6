/*
 * Shows a list of permission entries read from a bundled JSON asset, with an optional top message
 * passed in by the starting intent. init builds the views and an adapter over the shared details
 * list, and each onResume refills that same list in place and notifies the adapter. When
 * ResponseChecks.isType8671() is true, each entry is marked open or not by checking this app's
 * requested permissions, and every row gets a button that opens the system app details screen.
 * Bracketed text in the top message becomes a link to a privacy policy URL read from stored
 * settings, and theme changes update the stored look face and rebind the rows.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.PermissionConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.base.core.widget.DividerDecoration;
import app.util.GsonUtils;
import app.util.IoUtil;
import app.util.PermissionRequester;
import app.util.ResponseChecks;
import app.util.ScreenUtils;
import app.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionListActivity extends BaseActivity implements DzhHeader.HeaderCallback {

    public LinearLayout rootLayout;
    public DzhHeader headerView;
    public TextView topTextView;

    public LookFace lookFace;
    public RecyclerView recyclerView;

    public String title;

    public PermissionAdapter adapter;
    /**
     * Shared by reference with the adapter and refilled in place by loadPermissionList, so
     * assigning a new list here would leave the adapter showing the old one.
     */
    public List<PermissionConfig.DataBean.Detail> details = new ArrayList<>();

    /**
     * Lets the inner adapter read the current look face when binding rows.
     */
    public static LookFace getLookFace(PermissionListActivity activity) {
        return activity.lookFace;
    }
    /**
     * Lets the inner adapter open the app details settings screen from a row click.
     */
    public static void openAppSettingsFor(PermissionListActivity activity) {
        activity.openAppSettings();
    }

    /**
     * 创建可点击的文本.
     *
     * @param message
     *            需处理的文本.
     * @return 可点击的文本.
     */
    public final SpannableStringBuilder createLinkText(String message) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(message);
        UnderlineSpan clickUnderlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint textPaint) {
                // The span only recolours the bracketed text blue and turns the underline off.
                textPaint.setColor(Color.parseColor("#0000FF"));
                textPaint.setUnderlineText(false);
            }
        };
        // Both marks are searched in the whole message; if "《" is absent, the span starts at -1,
        // and if "》" is absent, the end is 0, so text without a full pair of brackets is
        // returned without spans. Example: "请阅读《隐私政策》" gives is 3 and ie 9, covering both brackets.
        int is = message.indexOf("《");
        int ie = message.indexOf("》") + 1;
        if (is < 0 || ie <= is) {
            return spannableStringBuilder;
        }
        // The URL is looked up from stored settings at tap time; an empty result shows a toast,
        // otherwise BrowserActivity opens with the URL under "nexturl".
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = getPrivacyPolicyUrl();
                if (TextUtils.isEmpty(url)) {
                    showShortToast("链接地址为空");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("nexturl", url);
                    startActivity(BrowserActivity.class, bundle);
                }
            }
        }, is, ie, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableStringBuilder.setSpan(clickUnderlineSpan, is, ie, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Expects the stored "TIP_JSON" value to be an array whose first element has data.kjxy, a list
     * of objects with flag and info, and returns the info of the first entry whose flag is "yszc".
     * It returns "" when nothing is stored, no flag matches, or any piece is missing, because a
     * null from optJSONObject or a missing key throws and the catch returns "".
     */
    public String getPrivacyPolicyUrl() {
        String string = SettingsStore.getInstance(this).getString("TIP_JSON");
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            JSONObject jSONObject = new JSONArray(string).optJSONObject(0).optJSONObject("data");
            JSONArray optJSONArray = jSONObject.optJSONArray("kjxy");
            for (int i = 0; i < optJSONArray.length(); i++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                // getString throws when flag or info is absent, so one incomplete entry ends the
                // whole search with "".
                String string2 = optJSONObject.getString("flag");
                String string3 = optJSONObject.getString("info");
                if ("yszc".equals(string2)) {
                    return string3;
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * Binds each Detail to a row showing its title, description and, when enabled, an
     * open-or-settings button.
     */
    public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ItemViewHolder> {
        public List<PermissionConfig.DataBean.Detail> items;
        public Context context;

        public PermissionAdapter(Context context, List<PermissionConfig.DataBean.Detail> items) {
            this.items = items;
            this.context = context;
        }

        @Override public PermissionAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_permission, parent, false);
            return new PermissionAdapter.ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PermissionAdapter.ItemViewHolder holder, final int position) {
            holder.titleView.setText(items.get(position).getTitle());
            // Colours are chosen per bind from the activity's look face, read in init and
            // updated on theme changes.
            holder.titleView.setTextColor(getResources().getColor(getLookFace(PermissionListActivity.this) == LookFace.BLACK ? R.color.white : R.color.text_color));
            holder.desView.setText(items.get(position).getDes());
            holder.desView.setTextColor(getResources().getColor(getLookFace(PermissionListActivity.this) == LookFace.BLACK ? R.color.grayEF : R.color.gray99));
            if (ResponseChecks.isType8671()) {
                holder.rightView.setText(items.get(position).isOpen() ? "已开启" : "去设置");
                Drawable nav_up = getResources().getDrawable(getLookFace(PermissionListActivity.this) == LookFace.BLACK ? R.drawable.arrow_black : R.drawable.arrow_white);
                // setCompoundDrawables draws a drawable only at its own bounds, so they are set
                // from its minimum size first.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                holder.rightView.setCompoundDrawables(null,null,nav_up,null);
                // Every row opens the same app details screen, whatever its position.
                holder.rightView.setOnClickListener(view -> onSettingsClick(view));
            }
        }

        private void onSettingsClick(View view) {
            openAppSettingsFor(PermissionListActivity.this);
        }

        @Override public int getItemCount() {
            return items.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView desView;
            public TextView rightView;
            public ConstraintLayout rootLayout;

            public ItemViewHolder(View view) {
                super(view);
                initView(view);
            }

            public final void initView(View view) {
                rootLayout = view.findViewById(R.id.cl_root);
                titleView = view.findViewById(R.id.tv_title);
                desView = view.findViewById(R.id.tv_des);
                rightView = view.findViewById(R.id.tv_right);
            }
        }
    }

    /**
     * Only a header view tagged 0 finishes the activity, and every tag is reported as handled; the
     * tag must be a non-null Integer.
     */
    private boolean onBackClick(View v){
        int id = (Integer) v.getTag();
        if(id==0){
            finish();
        }
        return  true;
    }

    /**
     * Matches the key as a substring against each permission this app requests, so "CAMERA"
     * matches "android.permission.CAMERA", skipping names SystemPermissionManagerActivity
     * excludes. It returns true at the first matching entry that is granted, or that passes the
     * overlay check for SYSTEM_ALERT_WINDOW keys or the install check for INSTALL_PACKAGES keys.
     * An empty key, no requested permissions, or any exception gives false.
     */
    public final boolean isPermissionGranted(String key) {
        if(TextUtils.isEmpty(key)){
            return false;
        }
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pkg = pm.getPackageInfo(getPackageName(),
                PackageManager.GET_PERMISSIONS);
            String[] permission = pkg.requestedPermissions;
            if(permission == null){
                return false;
            }
            for (String key1 : permission) {
                // An empty name ends the whole scan with false, even if a later entry would match.
                if(TextUtils.isEmpty(key1)){
                    return false;
                }
                if (SystemPermissionManagerActivity.isExcludedPermission(key1)) {
                    continue;
                }
                if(key1.contains(key)){
                    boolean granted = ContextCompat.checkSelfPermission(this,key1)
                        == PackageManager.PERMISSION_GRANTED;
                    if(granted){
                        return true;
                    }else if(key.contains("SYSTEM_ALERT_WINDOW") && PermissionRequester.hasOverlayPermission()){
                        return true;
                    }else if(key.contains("INSTALL_PACKAGES") && PermissionRequester.canRequestInstall(this)){
                        return true;
                    }
                }
            }
        }catch (Exception e){
            e.toString() ;
        }
        return false;
    }

    public final void showTopText(String message) {
        topTextView.setText(createLinkText(message));
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        topTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Each view is null-checked, so this works whether or not init has built them; rows are
     * rebound so onBindViewHolder picks up the new look face.
     */
    @Override
    public void changeLookFace(LookFace backgroundType) {
        super.changeLookFace(backgroundType);
        lookFace = backgroundType;
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        if(headerView!=null){
            headerView.changeLookFace(backgroundType);
        }
        if(rootLayout!=null){
            rootLayout.setBackgroundColor(getResources().getColor(backgroundType == LookFace.BLACK ? R.color.theme_black_sortmenu_bg_color : R.color.gray_F8F8F8));
        }
    }

    @Override
    public void getTitle(DzhHeader title) {

    }

    @Override
    public void init(Bundle savedInstanceState) {
        // readIntentExtras comes after the topTextView lookup because it writes to that view.
        setContentView(R.layout.activity_permission_all_layout);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        topTextView = (TextView) findViewById(R.id.permission_top_tv);
        readIntentExtras();
        headerView = (DzhHeader) findViewById(R.id.dzh_header);
        headerView.create(this, this);
        lookFace = ThemeManager.getInstance().getLookFace();
        recyclerView = findViewById(R.id.rv_permission);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration decoration = new DividerDecoration(this, RecyclerView.VERTICAL, false);
        decoration.setMargins(ScreenUtils.dpToPx(15), ScreenUtils.dpToPx(15), 0, 0);
        // The divider is picked once from the theme at creation; changeLookFace does not replace
        // it.
        decoration.setDivider(getResources().getDrawable(ThemeManager.getInstance().getLookFace() == LookFace.BLACK ? R.drawable.list_default_divider_black : R.drawable.list_default_divider));
        recyclerView.addItemDecoration(decoration);
        adapter = new PermissionAdapter(this, details);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes open states after the user returns from system
        // settings.
        loadPermissionList();
    }

    /**
     * Parses the bundled asset into PermissionConfig and appends each Detail of its Android map in
     * the map's iteration order, skipping any Detail already in the list by equals. Under
     * isType8671 the map key is passed to isPermissionGranted to set the open state.
     */
    public final void loadPermissionList() {
        details.clear();
        try {
            String jsonString = IoUtil.readAsset(DzhApplication.getInstance().getAssets(), "permission_config.json");
            PermissionConfig json = GsonUtils.fromJson(jsonString, PermissionConfig.class);
            Map<String, PermissionConfig.DataBean.Detail> androidList = json.getData().getAndroidList();
            for (Map.Entry<String, PermissionConfig.DataBean.Detail> entry : androidList.entrySet()) {
                String key = entry.getKey();
                PermissionConfig.DataBean.Detail value = androidList.get(key);
                if(!details.contains(value)){
                    if(ResponseChecks.isType8671()){
                        value.setOpen(isPermissionGranted(key));
                    }
                    details.add(value);
                }

            }
        } catch (Exception e) {
            // a missing or malformed config leaves the list as far as it got
        }
        // Runs even after an exception, so the rows show whatever was added before the failure,
        // possibly nothing.
        adapter.notifyDataSetChanged();
    }


    public final void openAppSettings() {
        // Sends statistics event 21266 with an empty text before leaving for settings.
        Functions.sendStatistics("", 21266);
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A "package:" URI naming this app makes the settings action open this app's details page.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }


    /**
     * 读取intent传递的数据
     */
    public final void readIntentExtras() {
        String data = getIntent().getStringExtra("data");
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(data)) {
            topTextView.setText(data);
            // Adds 1 pixel of extra spacing and a 1.3 line-height multiplier.
            topTextView.setLineSpacing(1F, 1.3F);
            topTextView.setVisibility(View.VISIBLE);
            // Text without both "《" and "》" is shown without a link.
            showTopText(data);
        } else {
            topTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void createTitleObj(Context context, final DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40 ;
        // Falls back to "所有权限说明" when the intent carries no title.
        titleConfig.title = TextUtils.isEmpty(title) ? "所有权限说明" : title  ;
        // The header's back action goes through onBackClick.
        titleConfig.departText = view ->  onBackClick(view)  ;
    }
}
