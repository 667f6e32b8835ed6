/*
 * Runs Android permission requests for an activity or fragment and reports the outcome to a
 * PermissionCallback. requestPermissions works out which permissions are still missing, sends the
 * overlay and write-settings permissions to their system settings screens, and sends the rest to
 * the runtime prompt. Results come back through onRequestPermissionsResult, onActivityResult and
 * onResumeCheck, which the host calls; each path re-reads the live grant state through
 * getMissingPermissions before calling onGranted or onDenied. When a feature switch is on,
 * permissions are asked one at a time, a tip panel is laid over the window after a short delay,
 * and denials are collected until the whole list has been asked.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import app.trade.protocol.TradeConfig;
import app.margin.ui.BaseDialog;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.PermissionConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionRequester {

    /**
     * Request codes that tell the three result paths apart: 201 for the app-details screen, 202
     * for the runtime prompt, 203 for write settings and 204 for overlay. Changing one changes the
     * requestCode that is passed to onGranted.
     */
    public int appSettingsRequestCode = 201;
    public int requestCode = 202;
    public int writeSettingsRequestCode = 203;
    public static int overlayRequestCode = 204;

    /**
     * Set when the write-settings or overlay screen is launched and reset at the start of each
     * requestPermissions call; settingsReturnCheck reads them to decide which result to report.
     */
    public boolean writeSettingsRequested = false;
    public boolean overlayRequested = false;

    public String[] permissions;
    public Activity activity;
    public Fragment fragment;
    public androidx.fragment.app.Fragment supportFragment;
    public PermissionCallback callback;
    /**
     * The single-Activity constructor sets this to false and updateRequest sets it back to true.
     */
    public boolean autoRequest = true;
    /**
     * Posted by requestPermissions in the one-at-a-time mode and removed when the prompt result
     * arrives, so the tip panel appears only if no result has come back within getDelayMillis.
     */
    public Runnable delayedCheck = new Runnable() {
        @Override
        public void run() {
            showTipView(activity, pendingPermissions);
        }
    };
    /**
     * Collects, in the one-at-a-time mode, each permission whose prompt came back denied. This
     * class only appends to it; it becomes the permission list that is checked once nothing else
     * is left to ask.
     */
    public List<String> deniedPermissions = new ArrayList<>();
    /**
     * The array last sent to the runtime prompt in the one-at-a-time mode, which delayedCheck
     * passes to showTipView.
     */
    public String[] pendingPermissions;
    /**
     * Raised by getMissingPermissions when overlay or write-settings is found missing. They let a
     * lone missing special permission be sent to its settings screen instead of the runtime
     * prompt.
     */
    public boolean overlayPending;
    public boolean writeSettingsPending;

    public PermissionRequester(Activity activity, String[] permissions, PermissionCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
    }

    /**
     * The activity is read from the fragment once, at construction, so the fragment must already
     * be attached to its activity.
     */
    public PermissionRequester(androidx.fragment.app.Fragment fragment, String[] permissions, PermissionCallback callback) {
        this.supportFragment = fragment;
        this.activity = fragment.getActivity();
        this.permissions = permissions;
        this.callback = callback;
    }

    /**
     * This leaves permissions and callback null, so updateRequest must be called before
     * requestPermissions, which calls callback and reads permissions.
     */
    public PermissionRequester(Activity activity) {
        this.activity = activity;
        this.autoRequest = false;
    }

    public void updateRequest(String[] permissions, PermissionCallback callback) {
        this.permissions = permissions;
        this.callback = callback;
        this.autoRequest = true;
    }

    /**
     * Looks the panel up by the id that showTipView gives it; if no panel is showing, nothing
     * happens.
     */
    public static void removeTipView(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // id given to the tip view in showTipView
        View view = decorView.findViewById(1196887);
        if (view != null) {
            decorView.removeView(view);
        }
    }

    /**
     * Builds a panel from the first Detail that getPermissionDetails matched and adds it straight
     * onto the window's decor view. If no Detail matches, or reading the config fails, no panel is
     * shown.
     */
    public final void showTipView(Activity activity, String[] permissions) {
        List details = getPermissionDetails(permissions);
        if (details == null || details.size() <= 0) {
            return;
        }
        final PermissionConfig.DataBean.Detail item = (PermissionConfig.DataBean.Detail) details.get(0);
        LinearLayout linearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin equals the status bar height so the panel sits below it; the 15 side and
        // bottom margins are raw pixels, while the text padding below goes through dpToPx.
        int m = ScreenUtils.getSystemStatusBarHeight();
        params.setMargins(15, m, 15, 15);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(params);
        linearLayout.setBackgroundColor(0xFF00FF00);
        // On API 21 and up the drawable replaces the solid background color set just above.
        if (Build.VERSION.SDK_INT >= 21) {
            linearLayout.setBackground(activity.getDrawable(R.drawable.bg_shape_white));
        }
        linearLayout.setId(1196887);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_title = new TextView(activity);
        tv_title.setPadding(ScreenUtils.dpToPx(10),
                ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(10),
                0);
        tv_title.setText(item.getTitle());
        tv_title.setTextColor(activity.getResources().getColor(R.color.color_black_333333));
        tv_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_title.setLayoutParams(textParams);

        TextView tv_message = new TextView(activity);
        tv_message.setText(item.getDes());
        tv_message.setTextColor(activity.getResources().getColor(R.color.gray33));
        tv_message.setTextSize(13);
        tv_message.setPadding(ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(10),
                ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(10));
        tv_message.setLayoutParams(textParams);

        linearLayout.addView(tv_title);
        linearLayout.addView(tv_message);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(linearLayout);
    }

    /**
     * Clearing both flags first means settingsReturnCheck only reports a settings screen that this
     * request round opened.
     */
    public void requestPermissions() {
        writeSettingsRequested = false;
        overlayRequested = false;

        // Below API 23, or when the app targets below it, permissions are granted at install time,
        // so success is reported at once with no prompt.
        if (activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted(true, requestCode);
            return;
        }
        if (permissions == null || permissions.length <= 0) {
            callback.onGranted(true, requestCode);
            return;
        }
        // This call also raises overlayPending or writeSettingsPending as a side effect, which the
        // branches below depend on.
        List<String> unGrantedPermissions = getMissingPermissions();
        if (unGrantedPermissions.size() > 0) {
            String[] array = new String[unGrantedPermissions.size()];
            unGrantedPermissions.toArray(array);
            // In the one-at-a-time mode only the first missing permission is asked for;
            // onRequestPermissionsResult calls back into this method for the next one.
            if (FeatureSwitches.isSupportRequestPermissionNewStyle()) {
                array = new String[]{array[0]};
            }

            boolean handled = false;
            // Overlay and write-settings cannot go through the runtime prompt, so each needs its
            // own settings screen. When both are the only missing ones, the overlay screen is
            // opened first. When exactly one of them is left and its pending flag is set, that
            // screen is opened. Any other mix falls through to the runtime prompt.
            if (unGrantedPermissions.size() == 2
                    && unGrantedPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)
                    && unGrantedPermissions.contains(Manifest.permission.WRITE_SETTINGS)) {
                requestOverlayPermission();
                handled = true;
            } else if (overlayPending && unGrantedPermissions.size() == 1
                    && Manifest.permission.SYSTEM_ALERT_WINDOW.equals(unGrantedPermissions.get(0))) {
                requestOverlayPermission();
                handled = true;
            } else if (writeSettingsPending && unGrantedPermissions.size() == 1
                    && Manifest.permission.WRITE_SETTINGS.equals(unGrantedPermissions.get(0))) {
                requestWriteSettingsPermission();
                handled = true;
            }

            if (!handled) {
                // The prompt is started from whichever host is set, so the result is delivered to
                // that host's onRequestPermissionsResult, which must forward it here.
                if (fragment != null) {
                    fragment.requestPermissions(array, requestCode);
                } else if (supportFragment != null) {
                    supportFragment.requestPermissions(array, requestCode);
                } else {
                    ActivityCompat.requestPermissions(activity, array, requestCode);
                }
                if (FeatureSwitches.isSupportRequestPermissionNewStyle()) {
                    pendingPermissions = array;
                    handler.postDelayed(delayedCheck, getDelayMillis());
                }
            }
        } else {
            callback.onGranted(true, requestCode);
        }
    }

    /**
     * Checks each entry against the live state. Overlay and write-settings use their Settings
     * checks on API 23+ and are never reported below it; any other non-null name is missing when
     * checkSelfPermission returns -1, which is PERMISSION_DENIED. Null entries are skipped. This
     * method only raises the pending flags and never lowers them.
     */
    public final List<String> getMissingPermissions() {
        List<String> unGrantedPermissions = new ArrayList<>();
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && !android.provider.Settings.canDrawOverlays(activity)) {
                        unGrantedPermissions.add(permission);
                        overlayPending = true;
                    }
                } else if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && !android.provider.Settings.System.canWrite(activity)) {
                        unGrantedPermissions.add(permission);
                        writeSettingsPending = true;
                    }
                } else if (permission != null
                        && ContextCompat.checkSelfPermission(activity, permission) == -1) {
                    unGrantedPermissions.add(permission);
                }
            }
        }
        return unGrantedPermissions;
    }

    /**
     * The requestCode parameter hides the field of the same name, so the comparisons below read
     * this.requestCode on purpose. An empty result, which Android delivers when the prompt is
     * interrupted, is ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions.length == 0 && grantResults.length == 0) {
            return;
        }
        if (this.callback == null) {
            return;
        }
        boolean supportRequestPermissionNewStyle = FeatureSwitches.isSupportRequestPermissionNewStyle();
        // Traced example with [CAMERA, RECORD_AUDIO]: CAMERA comes back denied, so
        // deniedPermissions becomes [CAMERA] and permissions becomes [RECORD_AUDIO], which is
        // still missing and is requested next. If it is granted, nothing is missing, permissions
        // becomes [CAMERA], and the code below reports onDenied([CAMERA]).
        if (supportRequestPermissionNewStyle) {
            handler.removeCallbacks(delayedCheck);
            removeTipView(activity);
            // Only grantResults[0] is read, because in this mode each prompt carries a single
            // permission.
            int result = grantResults[0];
            List<String> missingPermissions = getMissingPermissions();
            if (result == PackageManager.PERMISSION_DENIED && missingPermissions != null
                    && missingPermissions.size() > 0) {
                deniedPermissions.add(permissions[0]);
                missingPermissions.remove(permissions[0]);
                String[] array = new String[missingPermissions.size()];
                missingPermissions.toArray(array);
                this.permissions = array;
            }
            // This re-checks after permissions may have been narrowed; returning here defers the
            // callback until the last prompt has been answered.
            int size = getMissingPermissions().size();
            if (size > 0) {
                this.requestPermissions();
                return;
            } else {
                String[] array = new String[deniedPermissions.size()];
                deniedPermissions.toArray(array);
                this.permissions = array;
            }
        }
        // From here every branch decides from the live state through getDeniedPermissions, not
        // from grantResults.
        if (requestCode == this.requestCode) {
            List<String> deniedPermissions = getDeniedPermissions();
            if (deniedPermissions == null || deniedPermissions.size() == 0) {
                callback.onGranted(true, requestCode);
            } else {
                boolean handled = false;
                // The same chaining to the settings screens as in requestPermissions, so a runtime
                // round that leaves only special permissions goes on to their screens instead of
                // reporting a denial.
                if (deniedPermissions.size() == 2
                        && deniedPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)
                        && deniedPermissions.contains(Manifest.permission.WRITE_SETTINGS)) {
                    requestOverlayPermission();
                    handled = true;
                } else if (overlayPending && deniedPermissions.size() == 1
                        && Manifest.permission.SYSTEM_ALERT_WINDOW.equals(deniedPermissions.get(0))) {
                    requestOverlayPermission();
                    handled = true;
                } else if (writeSettingsPending && deniedPermissions.size() == 1
                        && Manifest.permission.WRITE_SETTINGS.equals(deniedPermissions.get(0))) {
                    requestWriteSettingsPermission();
                    handled = true;
                }
                if (!handled) {
                    callback.onDenied(deniedPermissions);
                }
            }
        } else if (requestCode == writeSettingsRequestCode) {
            List<String> deniedPermissions = getDeniedPermissions();
            if (deniedPermissions == null || deniedPermissions.size() == 0) {
                callback.onGranted(true, requestCode);
            } else {
                callback.onDenied(deniedPermissions);
            }
        } else if (requestCode == overlayRequestCode) {
            List<String> deniedPermissions = getDeniedPermissions();
            if (deniedPermissions == null || deniedPermissions.size() == 0) {
                callback.onGranted(true, requestCode);
            } else {
                callback.onDenied(deniedPermissions);
            }
        }
    }

    /**
     * The returned object is the same BaseDialog, which can be assigned here as a DialogFragment.
     */
    public DialogFragment buildPermissionDialog(List<String> deniedPermissions) {
        return buildPermissionDialogWithCancel(deniedPermissions, false);
    }

    /**
     * The message joins the app name with the labels of the denied permissions. Confirm opens the
     * app-details screen, whose result comes back to onActivityResult under
     * appSettingsRequestCode. With cancelable false the second button finishes the activity; with
     * true it only dismisses the dialog.
     */
    public BaseDialog buildPermissionDialogWithCancel(List<String> deniedPermissions,
                                                      final boolean cancelable) {
        String permissionName = joinPermissionNames(deniedPermissions);
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle("缺少必要的权限");
        dialog.setContentText(getAppName(activity)
                + String.format("app缺少必要的权限,无法正常运行,请在设置-应用-权限-中，允许使用%s权限", permissionName));
        dialog.setConfirmButton("去设置", new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
                openAppDetailsSettings();
            }
        });
        dialog.setCancelButton(
                (cancelable == true) ? "取消" : "退出",
                new BaseDialog.ConfirmListener() {
                    @Override
                    public void onListener() {
                        dialog.dismiss();
                        if (cancelable == false) {
                            activity.finish();
                        }
                    }
                });
        // The dialog is kept so onResumeCheck can dismiss it once the user comes back from a
        // settings screen.
        this.dialog = dialog;
        dialog.showInActivity(activity);
        dialog.setCancelable(false);
        return dialog;
    }

    public static String getAppName(Context context) {
        return context.getResources().getString(R.string.app_name);
    }

    /**
     * Maps a permission or group name to a display label; several names share one label, and null
     * or an unlisted name gives an empty string.
     */
    public static String getPermissionLabel(String permission) {
        if (permission != null) {
            switch (permission) {
                case "android.permission-group.SMS":
                case Manifest.permission.READ_SMS:
                case Manifest.permission.RECEIVE_SMS:
                case Manifest.permission.SEND_SMS:
                    return "短信";
                case "android.permission-group.PHONE":
                    return "电话";
                case Manifest.permission.READ_PHONE_STATE:
                    return "获取手机信息";
                case Manifest.permission.CALL_PHONE:
                    return "拨打电话";
                case "android.permission-group.LOCATION":
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    return "位置";
                case "android.permission-group.CONTACTS":
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.READ_CONTACTS:
                    return "通讯录";
                case "android.permission-group.CAMERA":
                case Manifest.permission.CAMERA:
                    return "相机";
                case "android.permission-group.MICROPHONE":
                case Manifest.permission.RECORD_AUDIO:
                    return "麦克风";
                case "android.permission-group.STORAGE":
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    return "存储空间";
                case Manifest.permission.SYSTEM_ALERT_WINDOW:
                    return "系统弹框";
                case Manifest.permission.WRITE_SETTINGS:
                    return "系统设置";
            }
        }
        return "";
    }

    /**
     * Labels are de-duplicated in order of first appearance, then joined with "," and the last
     * pair with "和". For example READ_SMS, SEND_SMS and CAMERA give two labels, joined as "短信和相机";
     * three distinct labels A, B and C give "A,B和C". Unlisted permissions add a single empty
     * label.
     */
    public static String joinPermissionNames(List<String> permissions) {
        int permissionCount = permissions.size();
        List<String> resultList = new ArrayList<>();
        for (int i = 0; i < permissionCount; i++) {
            String permissionName = getPermissionLabel(permissions.get(i));
            if (!resultList.contains(permissionName)) {
                resultList.add(permissionName);
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        int resultCount = resultList.size();
        for (int i = 0; i < resultCount; i++) {
            stringBuilder.append(resultList.get(i));
            if (i < resultCount - 2) {
                stringBuilder.append(",");
            } else if (i == resultCount - 2) {
                stringBuilder.append("和");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Clearing the waiting flag first means a result that does decide the outcome stops
     * onResumeCheck from reporting it a second time.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.callback == null) {
            return;
        }
        this.waitingForReturn = false;
        // Returning from the app-details screen re-checks everything and can chain on to the
        // overlay or write-settings screen, as the runtime path does.
        if (requestCode == appSettingsRequestCode) {
            List<String> deniedPermissions = getDeniedPermissions();
            if (deniedPermissions == null || deniedPermissions.size() == 0) {
                callback.onGranted(true, requestCode);
            } else {
                boolean handled = false;
                if (deniedPermissions.size() == 2
                        && deniedPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)
                        && deniedPermissions.contains(Manifest.permission.WRITE_SETTINGS)) {
                    requestOverlayPermission();
                    handled = true;
                } else if (overlayPending && deniedPermissions.size() == 1
                        && Manifest.permission.SYSTEM_ALERT_WINDOW.equals(deniedPermissions.get(0))) {
                    requestOverlayPermission();
                    handled = true;
                } else if (writeSettingsPending && deniedPermissions.size() == 1
                        && Manifest.permission.WRITE_SETTINGS.equals(deniedPermissions.get(0))) {
                    requestWriteSettingsPermission();
                    handled = true;
                }
                if (!handled) {
                    callback.onDenied(deniedPermissions);
                }
            }
        } else if (requestCode == writeSettingsRequestCode) {
            // A resultCode of 0, Activity.RESULT_CANCELED, is not treated as a refusal; the check
            // is deferred to onResumeCheck, which re-reads the setting after the activity resumes.
            if (resultCode == 0) {
                this.waitingForReturn = true;
                return;
            }

            List<String> deniedPermissions = getDeniedPermissions();
            if (deniedPermissions == null || deniedPermissions.size() == 0) {
                callback.onGranted(true, requestCode);
            } else {
                callback.onDenied(deniedPermissions);
            }
        } else if (requestCode == overlayRequestCode) {
            if (resultCode == 0) {
                this.waitingForReturn = true;
                return;
            }

            List<String> deniedPermissions = getDeniedPermissions();
            if (deniedPermissions == null || deniedPermissions.size() == 0) {
                callback.onGranted(true, requestCode);
            } else {
                callback.onDenied(deniedPermissions);
            }
        }
    }

    /**
     * Runs one second after onResumeCheck. It reports write settings if that screen was opened in
     * this round, otherwise overlay, and does nothing if neither was opened.
     */
    public Runnable settingsReturnCheck = new Runnable() {

        @Override
        public void run() {
            if (isWriteSettingsRequested()) {
                List<String> deniedPermissions = getDeniedPermissions();
                if (deniedPermissions == null || deniedPermissions.size() == 0) {
                    callback.onGranted(true, writeSettingsRequestCode);
                } else {
                    callback.onDenied(deniedPermissions);
                }
            } else if (isOverlayRequested()) {
                List<String> deniedPermissions = getDeniedPermissions();
                if (deniedPermissions == null || deniedPermissions.size() == 0) {
                    callback.onGranted(true, overlayRequestCode);
                } else {
                    callback.onDenied(deniedPermissions);
                }
            }
        }
    };

    public boolean waitingForReturn;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * this object, which must have one.
     */
    public Handler handler = new Handler();
    public DialogFragment dialog;

    /**
     * Acts only after onActivityResult has deferred a settings-screen result, and clears the flag
     * so repeated resumes check once. Removing the callback before posting it folds quick repeated
     * resumes into a single check.
     */
    public void onResumeCheck() {
        if (this.waitingForReturn == false) {
            return;
        }
        this.waitingForReturn = false;
        if (this.dialog != null && this.dialog.getDialog() != null) {
            if (this.dialog.getDialog().isShowing()) {
                this.dialog.dismiss();
            }
        }
        //需要延时执行
        handler.removeCallbacks(settingsReturnCheck);
        handler.postDelayed(settingsReturnCheck, 1000);
    }

    /**
     * Returns null, never an empty list, when nothing is missing or below API 23, which is why
     * every caller tests for both.
     */
    public final List<String> getDeniedPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> missingPermissions = getMissingPermissions();
            if (missingPermissions.size() > 0) {
                return missingPermissions;
            }
        }
        return null;
    }

    /**
     * Runs the same checks as getMissingPermissions as a stand-alone query, without touching any
     * instance state. It returns true below API 23 and for a null or empty array.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions != null && permissions.length > 0) {
                List<String> unGrantedPermissions = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                        if (!android.provider.Settings.canDrawOverlays(context)) {
                            unGrantedPermissions.add(permission);
                        }
                    } else if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                        if (!android.provider.Settings.System.canWrite(context)) {
                            unGrantedPermissions.add(permission);
                        }
                    } else if (permission != null
                            && PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        unGrantedPermissions.add(permission);
                    }
                }
                return unGrantedPermissions.size() == 0;
            }
        }
        return true;
    }

    /**
     * The delay before the tip panel is 1000 ms when the manufacturer string matches the single
     * listed value, ignoring case, and 300 ms otherwise.
     */
    public long getDelayMillis() {
        if ("Meizu".equalsIgnoreCase(TradeConfig.getManufacturer())) {
            return 1000;
        } else {
            return 300;
        }
    }

    /**
     * Parses permission_config.json from the assets on each call. For every config key, in map
     * iteration order, the key's Detail is added once if any requested permission name contains
     * the key as a substring. Any failure, including a missing asset or a null permissions array,
     * returns whatever was collected so far, possibly an empty list.
     */
    public final List getPermissionDetails(String[] permissions) {
        List<PermissionConfig.DataBean.Detail> details = new ArrayList<>();
        details.clear();
        try {
            String androidPermissions = IoUtil.readAsset(DzhApplication.getInstance().getAssets(), "permission_config.json");
            PermissionConfig config = GsonUtils.fromJson(androidPermissions, PermissionConfig.class);
            Map<String, PermissionConfig.DataBean.Detail> androidList = config.getData().getAndroidList();
            for (Map.Entry<String, PermissionConfig.DataBean.Detail> item : androidList.entrySet()) {
                String key = item.getKey();
                for (int j = 0; j < permissions.length; j++) {
                    if (permissions[j].contains(key)) {
                        PermissionConfig.DataBean.Detail detail = androidList.get(key);
                        if (!details.contains(detail)) {
                            details.add(detail);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        return details;
    }

    public final void openAppDetailsSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        if (fragment != null) {
            fragment.startActivityForResult(intent, appSettingsRequestCode);
        } else if (supportFragment != null) {
            supportFragment.startActivityForResult(intent, appSettingsRequestCode);
        } else {
            activity.startActivityForResult(intent, appSettingsRequestCode);
        }

    }

    /**
     * The requested flag is raised even when overlay is already allowed; then no screen opens, so
     * no overlay result arrives.
     */
    public final void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.overlayRequested = true;
            if (!android.provider.Settings.canDrawOverlays(activity)) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, overlayRequestCode);
                } else if (supportFragment != null) {
                    supportFragment.startActivityForResult(intent, overlayRequestCode);
                } else {
                    activity.startActivityForResult(intent, overlayRequestCode);
                }
            }
        }
    }

    /**
     * Mirrors requestOverlayPermission for the write-settings screen and writeSettingsRequestCode.
     */
    public final void requestWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.writeSettingsRequested = true;
            if (!android.provider.Settings.System.canWrite(activity)) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (fragment != null) {
                    fragment.startActivityForResult(intent, writeSettingsRequestCode);
                } else if (supportFragment != null) {
                    supportFragment.startActivityForResult(intent, writeSettingsRequestCode);
                } else {
                    activity.startActivityForResult(intent, writeSettingsRequestCode);
                }
            }
        }
    }

    public boolean isOverlayRequested() {
        return overlayRequested;
    }

    public boolean isWriteSettingsRequested() {
        return writeSettingsRequested;
    }

    /**
     * On API 23+ this calls Settings.canDrawOverlays through reflection on the application
     * context, and any failure yields false. On API 19 to 22 it uses the app-ops check, and below
     * that it returns true.
     */
    public static boolean hasOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = android.provider.Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                return (boolean) canDrawOverlays.invoke(null, DzhApplication.getInstance());
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkOverlayOpsPermission();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Starts as granted and only an API 23+ check can turn it false; an exception leaves it true.
     */
    public static boolean hasWriteStoragePermission() {
        boolean granted = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(DzhApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        } catch (Exception e) {
        }
        return granted;
    }

    /**
     * Calls AppOpsManager.checkOp(int, int, String) through reflection for this app's uid and
     * package. It answers false when the service is missing, on any exception, or when the mode is
     * not MODE_ALLOWED and RomUtils.isSpecialRom() is true; otherwise true.
     */
    public static boolean checkOverlayOpsPermission() {
        try {
            Context context = DzhApplication.getInstance();
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return false;
            }
            Class opsClass = object.getClass();
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = opsClass.getMethod("checkOp", paramTypes);
            if (method == null) {
                return false;
            }
            // 24 is the app-op code for drawing over other apps
            Object[] args = new Object[3];
            args[0] = Integer.valueOf(24);
            args[1] = Integer.valueOf(Binder.getCallingUid());
            args[2] = context.getPackageName();
            int m = ((Integer) method.invoke(object, args)).intValue();
            if (m != AppOpsManager.MODE_ALLOWED && RomUtils.isSpecialRom()) {
                return false;
            }
            return true;
        } catch (Exception e) { /* do nothing */ }
        return false;
    }
    /**
     * In the shown calls onGranted always receives true, and its requestCode tells which path
     * finished: 201, 202, 203 or 204. onDenied receives the permissions that are still missing.
     */
    public interface PermissionCallback {
        void onGranted(boolean granted, int requestCode);
        void onDenied(List<String> deniedPermissions);
    }
    /**
     * Below API 26 there is no per-app install-sources setting, so true is returned.
     */
    public static boolean canRequestInstall(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? context.getPackageManager().canRequestPackageInstalls() : true;
    }
}
