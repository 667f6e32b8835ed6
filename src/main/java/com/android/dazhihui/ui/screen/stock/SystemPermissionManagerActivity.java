/*
 * Lists the permissions described in the asset permission_config.json, marking each row "已开启" when
 * the app holds it and "去设置" otherwise. Each onResume calls refreshPermissionList, which refills
 * the shared detailList in place, sets each entry's open flag through isPermissionGranted, toggles
 * the empty view and notifies the adapter. This way, coming back from system settings shows
 * current states. A row's right text and the setting link open this app's system details page
 * through openAppDetails, and the all-settings link opens PermissionListActivity. Tapping a
 * description swaps between its short and extended views, and colours follow ThemeManager's
 * current look face.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.PermissionConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.util.FeatureSwitches;
import app.util.GsonUtils;
import app.util.IoUtil;
import app.util.PermissionRequester;
import app.util.ScreenUtils;
import app.base.core.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own DzhHeader callback; createTitleObj supplies the title, style and back handling.
 */
public class SystemPermissionManagerActivity extends BaseActivity implements DzhHeader.HeaderCallback {

    public RecyclerView permissionList;
    public PermissionAdapter adapter;
    /**
     * The adapter holds this same list object. refreshPermissionList clears and refills it in
     * place rather than replacing it, so the adapter keeps seeing the current entries.
     */
    public List<PermissionConfig.DataBean.Detail> detailList = new ArrayList<>();
    public LinearLayout rootLayout;
    /**
     * Taken once in init; getSavedLookFace returns this stored value, not the theme at the time of
     * the call.
     */
    public LookFace lookFace;
    public DzhHeader header;
    public TextView emptyView;
    public TextView bottomText;
    public TextView allSettingText;
    public TextView settingText;

    public static LookFace getSavedLookFace(SystemPermissionManagerActivity activity) {
        return activity.lookFace;
    }

    /**
     * Static bridge the adapter's right-text click uses to call openAppDetails.
     */
    public static void launchAppDetails(SystemPermissionManagerActivity activity) {
        activity.openAppDetails();
    }

    /**
     * initViews must run before header.setup and the RecyclerView setup, because it assigns header
     * and permissionList.
     */
    @Override public void init(Bundle savedInstanceState) {
        setContentView(R.layout.permission_manager_layout);

        lookFace = ThemeManager.getInstance().getLookFace();
        initViews();
        header.setup(this, this);
        permissionList.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.permission_empty_view);
        DividerDecoration dec = new DividerDecoration(this, 1, false);
        dec.setMargins(ScreenUtils.dpToPx(15.0F), ScreenUtils.dpToPx(15.0F), 0, 0);
        // The divider drawable is chosen once from the theme at init time; changeLookFace does not
        // replace it.
        if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
            dec.setDrawable(getResources().getDrawable(R.drawable.list_default_divider_black));
        } else {
            dec.setDrawable(getResources().getDrawable(R.drawable.list_default_divider));
        }
        permissionList.addItemDecoration(dec);
        // The list is empty until onResume first calls refreshPermissionList.
        adapter = new PermissionAdapter(this, detailList);
        permissionList.setAdapter(adapter);
    }

    @Override public void changeLookFace(LookFace lookface) {
        super.changeLookFace(lookface);
        // rootLayout stands for all views bound in initViews. Until they are bound, the call only
        // reaches the superclass.
        if (rootLayout != null) {
            header.setLookFace(lookface);
            rootLayout.setBackgroundColor(
                    getResources().getColor(lookface == LookFace.BLACK ? R.color.theme_black_sortmenu_bg_color
                            : R.color.white));
            // This reads the lookface parameter, so after a theme switch the bottom text colour
            // follows the current theme.
            bottomText.setTextColor(
                    getResources().getColor(lookface == LookFace.BLACK ? R.color.grayEF : R.color.gray99));
        }
    }

    public final void initViews() {
        header = findViewById(R.id.customHeader);
        rootLayout = findViewById(R.id.ll_root);
        permissionList = findViewById(R.id.rv_permission);
        bottomText = findViewById(R.id.tv_bottom);
        allSettingText = findViewById(R.id.tv_all_setting);
        // When the flag equals 8677, the all-settings link is hidden, so its click listener is
        // never reached.
        if (FeatureSwitches.getFlag() == 8677) {
            allSettingText.setVisibility(View.GONE);
        }
        settingText = findViewById(R.id.tv_setting);
        settingText.setOnClickListener(this::onSettingClick);
        allSettingText.setOnClickListener(this::onAllSettingClick);
    }

    private void onSettingClick(View view) {
        openAppDetails();
    }

    private void onAllSettingClick(View view) {
        startActivity(new Intent(this, PermissionListActivity.class));
    }

    @Override public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = getResources().getString(R.string.SystemSettingMenu_PersonPermissionList);
        // The back handling is onTitleBackClick, which finishes only for a header view tagged 0.
        titleConfig.clickListener = this::onTitleBackClick;
    }

    @Override public void getTitle(DzhHeader dzhHeader) {

    }

    private boolean onTitleBackClick(View view) {
        // The tag is cast to int, so a header view with no Integer tag throws. true is returned
        // whatever the tag.
        if ((int) view.getTag() == 0) {
            finish();
        }
        return true;
    }

    /** Static so that it may hold the static accessors (an inner class may not, in Java 8). */
    public static class PermissionViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout rootLayout;
        public TextView titleText;
        public TextView desText;
        public TextView extendText;
        public TextView rightText;
        public FrameLayout desRootLayout;

        /**
         * Looks up each row's child views once per inflated row, so binds reuse them without new
         * lookups.
         */
        public PermissionViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.cl_root);
            titleText = itemView.findViewById(R.id.tv_title);
            desText = itemView.findViewById(R.id.tv_des);
            desRootLayout = itemView.findViewById(R.id.fl_des_root);
            extendText = itemView.findViewById(R.id.tv_des_extend);
            rightText = itemView.findViewById(R.id.tv_right);
        }

        public static ConstraintLayout getRootLayout(PermissionViewHolder holder) {
            return holder.rootLayout;
        }

        public static TextView getTitleText(PermissionViewHolder holder) {
            return holder.titleText;
        }

        public static TextView getRightText(PermissionViewHolder holder) {
            return holder.rightText;
        }

        public static TextView getDesText(PermissionViewHolder holder) {
            return holder.desText;
        }

        public static TextView getExtendText(PermissionViewHolder holder) {
            return holder.extendText;
        }

        public static FrameLayout getDesRootLayout(PermissionViewHolder holder) {
            return holder.desRootLayout;
        }
    }

    /**
     * Non-static so it can use the activity's resources and call launchAppDetails with the outer
     * instance.
     */
    public class PermissionAdapter extends RecyclerView.Adapter<PermissionViewHolder> {

        public List<PermissionConfig.DataBean.Detail> details;
        public Context context;
        /**
         * Records whether the most recently toggled row was expanded. Each row's own state is read
         * from the visibility of its extended text.
         */
        public boolean expanded = false;

        public PermissionAdapter(Context context, List<PermissionConfig.DataBean.Detail> details) {
            this.details = details;
            this.context = context;
        }

        @Override
        public PermissionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with attachToRoot false because the RecyclerView attaches rows itself.
            return new PermissionViewHolder(
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_system_permission, viewGroup,
                            false));
        }

        /**
         * Each bind resets the row to collapsed (short description shown, extended one hidden), so
         * a recycled view never keeps another row's expanded state. Both views get the same des
         * string; expanding only swaps which one is visible.
         */
        @Override public void onBindViewHolder(PermissionViewHolder permissionViewHolder, int i) {
            PermissionConfig.DataBean.Detail detail = details.get(i);
            LookFace lookface = ThemeManager.getInstance().getLookFace();
            PermissionViewHolder.getTitleText(permissionViewHolder).setText(detail.getTitle());
            PermissionViewHolder.getTitleText(permissionViewHolder).setTextColor(
                    getResources().getColor(lookface == LookFace.BLACK
                            ? R.color.white : R.color.text_color));
            PermissionViewHolder.getDesText(permissionViewHolder).setText(detail.getDes());
            PermissionViewHolder.getExtendText(permissionViewHolder).setText(detail.getDes());
            PermissionViewHolder.getDesText(permissionViewHolder).setVisibility(View.VISIBLE);
            PermissionViewHolder.getExtendText(permissionViewHolder).setVisibility(View.GONE);
            PermissionViewHolder.getDesText(permissionViewHolder).setTextColor(
                    getResources().getColor(lookface == LookFace.BLACK
                            ? R.color.grayEF : R.color.gray99));
            // The open flag was set by refreshPermissionList through isPermissionGranted.
            if (detail.isOpen()) {
                PermissionViewHolder.getRightText(permissionViewHolder).setTextColor(
                        getResources().getColor(lookface == LookFace.BLACK
                                ? R.color.colorPrimaryDark : R.color.colorPrimary));
                PermissionViewHolder.getRightText(permissionViewHolder).setText("已开启");
            } else {
                PermissionViewHolder.getRightText(permissionViewHolder).setTextColor(
                        getResources().getColor(lookface == LookFace.BLACK
                                ? R.color.grayEF : R.color.gray99));
                PermissionViewHolder.getRightText(permissionViewHolder).setText("去设置");
            }
            PermissionViewHolder.getExtendText(permissionViewHolder).setTextColor(
                    getResources().getColor(lookface == LookFace.BLACK
                            ? R.color.grayEF : R.color.gray99));
            PermissionViewHolder.getRootLayout(permissionViewHolder).setBackgroundColor(getResources().getColor(
                    lookface == LookFace.BLACK ? R.color.theme_black_sortmenu_bg_color : R.color.white));
            Drawable drawable = getResources().getDrawable(
                    lookface == LookFace.BLACK ? R.drawable.arrow_black : R.drawable.arrow_white);
            // setCompoundDrawables draws using the drawable's own bounds, so the arrow needs
            // bounds set to its minimum size to show at all.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            PermissionViewHolder.getRightText(permissionViewHolder).setCompoundDrawables(null, null, drawable, null);
            // Every row opens the same app details page, whichever permission the row describes.
            PermissionViewHolder.getRightText(permissionViewHolder).setOnClickListener(this::onOpenSettingClick);
            // The listener is set again on each bind so the lambda holds the holder it was bound
            // with.
            PermissionViewHolder.getDesRootLayout(permissionViewHolder)
                    .setOnClickListener(v -> onToggleClick(permissionViewHolder, v));
        }

        private void onOpenSettingClick(View view) {
            SystemPermissionManagerActivity.launchAppDetails(SystemPermissionManagerActivity.this);
        }

        private void onToggleClick(PermissionViewHolder permissionViewHolder, View view) {
            // The row's current state is read from the extended text's visibility; a hidden
            // extended view means expand.
            if (PermissionViewHolder.getExtendText(permissionViewHolder).getVisibility() != View.VISIBLE) {
                PermissionViewHolder.getDesText(permissionViewHolder).setVisibility(View.GONE);
                PermissionViewHolder.getExtendText(permissionViewHolder).setVisibility(View.VISIBLE);
                expanded = true;
            } else {
                PermissionViewHolder.getDesText(permissionViewHolder).setVisibility(View.VISIBLE);
                PermissionViewHolder.getExtendText(permissionViewHolder).setVisibility(View.GONE);
                expanded = false;
            }
        }

        @Override public int getItemCount() {
            return details.size();
        }


    }

    @Override public void onResume() {
        super.onResume();
        // Refreshing here picks up permission changes made in system settings while this screen
        // was in the background.
        refreshPermissionList();
    }

    public final void refreshPermissionList() {
        getPackageManager();
        // Any exception from reading the asset, parsing or the map is swallowed. The list then
        // keeps whatever entries were added before it, and may be empty.
        detailList.clear();
        try {
            PermissionConfig permissionConfig =
                    GsonUtils.fromJson(IoUtil.readAsset(DzhApplication.getInstance().getAssets(), "permission_config.json"),
                            PermissionConfig.class);
            Map<String, PermissionConfig.DataBean.Detail> permissionMap = permissionConfig.getData().getAndroidList();
            // Rows appear in the parsed map's iteration order, one per config key, and each key is
            // matched against requested permissions in isPermissionGranted.
            for (Map.Entry<String, PermissionConfig.DataBean.Detail> entry : permissionMap.entrySet()) {
                String permission = entry.getKey();
                PermissionConfig.DataBean.Detail detail = permissionMap.get(permission);
                // A Detail already in the list, as judged by its equals, is skipped, so it gets no
                // second row.
                if (!detailList.contains(detail)) {
                    detail.setOpen(isPermissionGranted(permission));
                    detailList.add(detail);
                }
            }
        } catch (Exception ignored) {
        }
        // detailList is never null here, so only its size decides whether the empty view shows.
        if (detailList == null || detailList.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Matching in isPermissionGranted uses contains, so these two names are skipped there and can
     * never set a key's state.
     */
    public static boolean isExcludedPermission(String permission) {
        return TextUtils.equals("android.permission.ACCESS_LOCATION_EXTRA_COMMANDS", permission)
                || TextUtils.equals("android.permission.ACCESS_MEDIA_LOCATION", permission);
    }

    /**
     * Walks the permissions this package requests in its manifest and looks for any whose name
     * contains the config key. It returns true as soon as one such match is granted, and false for
     * an empty key, no requested permissions, no match, or an exception from the lookup.
     */
    public final boolean isPermissionGranted(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions == null) {
                return false;
            }
            for (String requestedPermission : requestedPermissions) {
                // An empty entry ends the whole search with false, even if later entries would
                // match.
                if (TextUtils.isEmpty(requestedPermission)) {
                    return false;
                }
                if (!isExcludedPermission(requestedPermission) && requestedPermission.contains(permission)) {
                    // A match that is not granted does not end the search; later matches can still
                    // return true.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(this, requestedPermission) == PackageManager.PERMISSION_GRANTED) {
                        return true;
                    }
                    // For keys containing SYSTEM_ALERT_WINDOW or INSTALL_PACKAGES, a failed
                    // runtime check falls back to PermissionRequester's own check for that case.
                    if (permission.contains("SYSTEM_ALERT_WINDOW") && PermissionRequester.hasOverlayPermission()) {
                        return true;
                    } else if (permission.contains("INSTALL_PACKAGES") && PermissionRequester.canRequestInstall(this)) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.toString();
        }
        return false;
    }

    /**
     * Logs event 21266 through Functions.recordEvent, then opens the system application-details
     * page; the package: URI built from this app's name points the page at this app.
     */
    public final void openAppDetails() {
        Functions.recordEvent("", 21266);
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
}
