/*
 * Decides whether the SM connection is used for trading, and drives switching it on or off.
 * loadStageState parses a staged-rollout config held in SettingsStore, then caches the stage and a
 * set of option flags in fields that the later checks read. isSmEnabled branches on the stage; in
 * stages 3 and 4 it rolls a persisted probability hit that can turn the stored switch on.
 * Switching goes through confirmAndSwitch or switchSmState, which show a self-expiring progress
 * dialog, reset the network connection and pass the outcome from an EventBus listener to the
 * caller's callback. Per-account PIN dialog flags live in XlAuthDbHelper and are reset when the
 * default-PIN option changes, and static helpers derive and compare PIN strings.
 */
package app.trade.smstage;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.widget.CustomCircleProgress;
import com.torvetor.trade.xiaolei.SMStageState;
import com.torvetor.trade.xiaolei.bean.XlAuthAccount;

import app.core2.AppContext;
import app.margin.ui.BaseDialog;
import app.trade.protocol.TradeConfig;
import trade.store.XlAuthDbHelper;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.util.SettingsStore;
import app.core.trade.protocol.sm.KeyCipher;
import app.codec.DigestUtil;
import app.common.DateUtils2;
import app.common.HexCodec;
import app.trade.session.EventBus;
import app.settings.AccountTable;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmStageManager {
    /**
     * Set once by double-checked locking in getInstance; volatile so another thread sees a fully
     * built instance. The constructor is public, so other instances can still be made, and each
     * one parses config when built.
     */
    public static volatile SmStageManager instance = null;
    /**
     * Message code for the progress-dialog timeout; as a compile-time constant it can serve as a
     * case label in the handler below.
     */
    public final int baseValue = 0;
    /**
     * Cached stage; null means loadStageState parses the config again (see resetStageState).
     */
    public SMStageState stageState = null;
    /**
     * These option fields are overwritten by each loadStageState parse and read by the getters
     * below; they stay false until a parse succeeds that far.
     */
    public boolean rememberPin;
    public boolean defaultPinEnabled;
    public boolean longConnection;
    public boolean seniorDefaultPin;
    public boolean showDialog;
    public boolean hideGmSwitchDialog;
    public boolean advanceSigningLogin;//是否高级登录
    /**
     * Read with Integer.parseInt by the roll methods, so when non-empty it must be numeric; empty
     * means no probability was configured.
     */
    public String hitProbability;//命中概率
    /**
     * Bound to the looper of the thread that first builds the manager, so that thread needs a
     * looper. The baseValue message posted by showProgressDialog closes the dialog when its 15 s
     * timeout fires.
     */
    public Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case baseValue:
                    dismissProgress();
                    break;
                default:
                    break;
            }

            return false;
        }
    });
    /**
     * Built from comma-separated config text; Arrays.asList gives a fixed-size list, so it can be
     * read but not added to.
     */
    public List<String> hitSpecialRules = new ArrayList<>();//特殊命中规则
    /**
     * Non-null blocks showProgressDialog from creating a second dialog.
     */
    public Dialog progressDialog = null;

    /**
     * Parses the stage config at once, so the option fields are filled before any getter is used.
     */
    public SmStageManager() {
        // 初始化状态
        loadStageState();
    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from building two instances.
     */
    public static SmStageManager getInstance() {
        if (instance == null) {
            synchronized (SmStageManager.class) {
                if (instance == null) instance = new SmStageManager();
            }
        }
        return instance;
    }

    /**
     * Both tip flags are read from the keys written by markStage3TipShown and markStage4TipShown,
     * and they feed isStage3Prompt and isStage4Prompt.
     */
    public final boolean hasShownStage3Tip() {
        return SettingsStore.getInstance(DzhApplication.getInstance())
                .getFlag("SHARED_PREFERENCES_KEY_IS_SHOWED_SM_STAGE3_TIP");
    }

    public final boolean hasShownStage4Tip() {
        return SettingsStore.getInstance(DzhApplication.getInstance())
                .getFlag("SHARED_PREFERENCES_KEY_IS_SHOWED_SM_STAGE4_TIP");
    }

    /**
     * 是否所有账号强制默认pin
     */
    public boolean isSeniorDefaultPin() {
        return seniorDefaultPin;
    }

    /**
     * 是否启用默认pin
     */
    public boolean isDefaultPinRequired() {
        // Senior mode overrides this: when every account is forced to the default PIN, the result
        // is false even if defaultPin is "1", so callers check isSeniorDefaultPin separately.
        return defaultPinEnabled && !isSeniorDefaultPin();
    }

    /**
     * 是否可记住PIN
     */
    public boolean isRememberPinActive() {
        // Example: rememberPin true, defaultPin "1" and senior false give false, because a default
        // PIN is required; with defaultPin "0" the result is true.
        return rememberPin && !isDefaultPinRequired() && !isSeniorDefaultPin();
    }

    /**
     * Returns false whenever the feature switch is off, before any stage is read; stage 1 and any
     * unmatched stage also give false.
     */
    public boolean isSmEnabled() {
        if (!FeatureSwitches.isSupportSmTradeFlag()) {
            return false;
        }
        // Each branch calls loadStageState again; once the stage is cached, the call returns the
        // field without parsing.
        if (getInstance().loadStageState() == SMStageState.SM_STAGE_STATE_1) {
            return false;
        }
        //阶段2取开关状态
        else if (getInstance().loadStageState() == SMStageState.SM_STAGE_STATE_2) {
            return getInstance().isSmSwitchOn();
        }
        //阶段3先计算命中，再取开关状态
        else if (getInstance().loadStageState() == SMStageState.SM_STAGE_STATE_3) {
            // The roll result is not used here. A hit matters only through its side effect, which
            // may turn the stored switch on when showDialog is off, and the answer is the switch
            // as read afterwards.
            rollStage3Hit();
            return getInstance().isSmSwitchOn();
        }
        //阶段4根据命中状态或者用户当天是否关闭过开关来判断是否开启
        else if (getInstance().loadStageState() == SMStageState.SM_STAGE_STATE_4) {
            // In stage 4 the roll result itself is the answer, not the stored switch.
            boolean isHitOpenSMStage4 = rollStage4Hit();
            //未开启则不显示提示框
            if (!isHitOpenSMStage4) {
                // Clearing showDialog makes isStage4Prompt false until the config is parsed again,
                // so no stage-4 prompt is offered to a device that did not hit.
                showDialog = false;
            }
            return isHitOpenSMStage4;
        }
        return false;
    }

    /**
     * Turns off both PIN dialog flags for every stored account and writes each account back; a
     * null or empty list does nothing.
     */
    public void clearAccountPinDialogs() {
        ArrayList<XlAuthAccount> oldAccounts = XlAuthDbHelper.getInstance().queryAllAccounts();
        if (oldAccounts != null && oldAccounts.size() > 0) {
            for (XlAuthAccount xlAuthAccount : oldAccounts) {
                xlAuthAccount.setShowDefaultPinDialog(false);
                xlAuthAccount.setShowNoDefaultPinDialog(false);
                XlAuthDbHelper.getInstance().saveDialogFlags(xlAuthAccount);
            }
        }
    }

    /**
     * rollStage4Hit checks this timestamp with DateUtils2.isToday to honour a switch-off made the
     * same day; clearCloseSwitchTime stores an empty string in its place.
     */
    public void saveCloseSwitchTime() {
        SettingsStore.getInstance(DzhApplication.getInstance()).putString("CloseSmSwitchTime", DateUtils2.now());
    }

    public void clearCloseSwitchTime() {
        SettingsStore.getInstance(DzhApplication.getInstance()).putString("CloseSmSwitchTime", "");
    }

    public void markStage3TipShown() {
        SettingsStore.getInstance(DzhApplication.getInstance())
                .putFlag("SHARED_PREFERENCES_KEY_IS_SHOWED_SM_STAGE3_TIP", true);
    }

    public void markStage4TipShown() {
        SettingsStore.getInstance(DzhApplication.getInstance())
                .putFlag("SHARED_PREFERENCES_KEY_IS_SHOWED_SM_STAGE4_TIP", true);
    }

    /**
     * The single persisted switch value, read by isSmSwitchOn, isRegistered and the prompt checks.
     */
    public void saveSmSwitchState(boolean isOpen) {
        SettingsStore.getInstance(DzhApplication.getInstance()).putFlag("SHAREPREFERENCES_KEY_SM_SWITCH_STATE", isOpen);
    }

    /**
     * 把view的内容保存到系统相册，出错时删除已插入的记录
     */
    public boolean saveScreenshot(View view) {
        // Inserts an empty MediaStore image row first, then writes a JPEG at quality 80 into it;
        // true is returned only when compression succeeds.
        ContentResolver resolver = null;
        Uri imageFilePath = null;
        OutputStream fos = null;
        try {
            resolver = DzhApplication.getInstance().getApplicationContext().getContentResolver();
            ContentValues values = new ContentValues();
            imageFilePath = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null Uri from insert skips the writing and ends in false.
            if (imageFilePath != null) {
                fos = resolver.openOutputStream(imageFilePath);
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
                    return true;
                }
                // Turning a failed compress into an exception sends it to the catch block, which
                // removes the row inserted above.
                throw new Exception("compress failed");
            }
        } catch (Exception e) {
            try {
                if (resolver != null && imageFilePath != null) {
                    // The delete overload that takes a Bundle exists only from API 30, so on older
                    // systems a failed save deletes nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        resolver.delete(imageFilePath, null);
                    }
                }
            } catch (Exception e1) {
            }
        } finally {
            // The stream is closed on every path, and close errors are ignored.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Needs a top activity to attach to. Without one, or with a dialog already held, it returns at
     * once and schedules no timeout.
     */
    public final void showProgressDialog() {
        if (AppContext.getInstance().getTopActivity() == null) {
            return;
        }
        if (progressDialog != null) {
            return;
        }
        progressDialog = CustomCircleProgress.create(AppContext.getInstance().getTopActivity(),
                CustomCircleProgress.ProgressStyle.LOTTERY_COMMON);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Schedules the baseValue message, so dismissProgress runs after 15000 ms even if no
        // switch result arrives.
        handler.sendEmptyMessageDelayed(0, 15000);
    }

    /**
     * The delegate session is logged out first; then the switch runs with its progress dialog on.
     */
    private void loginAndSwitch(boolean enable, SecurityResultCallback callback) {

        DelegateLoginManager.getInstance().logout();
        switchSmState(enable, callback);
    }

    /**
     * 切换SM连接状态
     *
     * @param open 是否打开SM连接
     */
    public void confirmAndSwitch(boolean open, SecurityResultCallback callback) {
        // When TradeConfig.isSmEnabledFlag() is true, a confirmation dialog comes first; otherwise
        // the switch starts at once.
        if (TradeConfig.isSmEnabledFlag()) {
            BaseDialog baseDialog = new BaseDialog();
            baseDialog.setTitle(DzhApplication.getInstance().getResources().getString(R.string.warn));
            baseDialog.setMainContent(open ? DzhApplication.getInstance().getResources().getString(R.string.xlauth_transfer_haslogined_tip1) : DzhApplication.getInstance().getResources().getString(R.string.xlauth_transfer_haslogined_tip2));
            // Confirm logs out and then switches through switchSmState, with the progress dialog
            // on.
            baseDialog.setConfirmButton(DzhApplication.getInstance().getResources().getString(R.string.confirm), () -> loginAndSwitch(open, callback));
            baseDialog.setCancelButton(DzhApplication.getInstance().getResources().getString(R.string.cancel), () -> {
                // Cancel stores the opposite of the requested state and calls onCancel. callback
                // must therefore be non-null on this path, unlike switchSmStateWithCallback, which
                // checks for null.
                SmStageManager.getInstance().saveSmSwitchState(!open);
                callback.onCancel();
            });
            baseDialog.setCancelable(false);
            baseDialog.showInActivity(AppContext.getInstance().getCurrentActivity());
        } else {
            switchSmState(open, callback);
        }
    }

    /**
     * 切换SM连接状态，并显示进度框
     *
     * @param open 是否打开SM连接
     */
    public void switchSmState(boolean open, SecurityResultCallback callback) {
        switchSmStateWithCallback(open, true, callback);
    }

    /**
     * The caller learns the outcome only through the listener: onAccept reports success, and
     * onReject clears the switching flag and reports cancel. Each closes the dialog only if this
     * call opened it.
     */
    public void switchSmStateWithCallback(boolean open, boolean showProgress,
                                   SecurityResultCallback callback) {
        if (showProgress) {
            showProgressDialog();
        }
        // The switching flag is set and the connection reset before connectWithLogin is handed the
        // requested state.
        NetworkManager.getInstance().setSmSwitching(true);
        NetworkManager.getInstance().resetConnection();
        // A new listener is registered on each call, before connectWithLogin starts the attempt.
        EventBus.getInstance().register(new EventBus.Listener() {
            @Override
            public void onAccept() {
                if (showProgress) dismissProgress();
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onReject() {
                NetworkManager.getInstance().setSmSwitching(false);
                if (showProgress) dismissProgress();
                if (callback != null) callback.onCancel();
            }
        });
        NetworkManager.getInstance().connectWithLogin(open);
    }

    /**
     * Also cancels the pending timeout, so a late message cannot fire after a manual dismiss. The
     * field is cleared only when the dialog was showing.
     */
    public final void dismissProgress() {
        handler.removeMessages(baseValue);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public String getCloseSwitchTime() {
        return SettingsStore.getInstance(DzhApplication.getInstance()).getStringOr("CloseSmSwitchTime", "");
    }

    /**
     * 重置阶段状态，下次获取时重新解析配置
     */
    public void resetStageState() {
        // Only the stage is cleared; the option fields keep their values until the next parse
        // overwrites them.
        stageState = null;
    }

    /**
     * 获取SM阶段状态
     */
    public SMStageState loadStageState() {
        // With the feature switch off, the stage is forced to 1 on every call; since it is then
        // non-null, no parse happens.
        if (!FeatureSwitches.isSupportSmTradeFlag()) {
            stageState = SMStageState.SM_STAGE_STATE_1;
        }
        if (stageState == null) {
            // The text must be a JSON array whose first element holds a data object; missing keys
            // or text of another shape throw and fall to the catch.
            String smConfigAllStr = SettingsStore.getInstance(DzhApplication.getInstance().getApplicationContext())
                    .getString("SANBAN_CYB");
            String configFlag = "smConfigAndroid";

            try {
                JSONArray jsonArray = new JSONArray(smConfigAllStr);
                JSONObject jsonObject = jsonArray.getJSONObject(0).getJSONObject("data");
                // The key is chosen in this order: smConfigAndroid, else smConfig, else
                // smGrayscaleStage, whether or not that last one exists.
                if (!jsonObject.has(configFlag)) {
                    configFlag = jsonObject.has("smConfig") ? "smConfig" : "smGrayscaleStage";
                }
                JSONObject smGrayscaleStageObject = jsonObject.getJSONObject(configFlag);
                // Inside the chosen object, the entry is keyed by FeatureSwitches.getFlag() turned
                // into a string.
                JSONObject smGrayscaleStageObjectValue = smGrayscaleStageObject.getJSONObject("" + FeatureSwitches.getFlag());
                String smGrayscaleStage = smGrayscaleStageObjectValue.optString("smGrayscaleStageValue");
                // A valid stage from the config is used and persisted; an invalid or empty one
                // falls back to the last persisted stage value.
                if (SMStageState.Companion.isValidStatus(smGrayscaleStage)) {
                    stageState = SMStageState.Companion.fromStatus(smGrayscaleStage);
                    SettingsStore.getInstance(DzhApplication.getInstance().getApplicationContext())
                            .putString("SHAREPREFERENCES_KEY_SM_STAGE", smGrayscaleStage);
                } else {
                    stageState = SMStageState.Companion.fromStatus(SettingsStore.getInstance(DzhApplication.getInstance().getApplicationContext())
                            .getString("SHAREPREFERENCES_KEY_SM_STAGE"));
                }
                // Option flags are on only for the text "1"; any other text, or a missing key,
                // reads as off.
                rememberPin = smGrayscaleStageObjectValue.optString("rememberPin", "").equals("1");
                // applyDefaultPin also resets per-account dialog flags when the value differs from
                // the stored one, so a parse may write to the account database.
                applyDefaultPin(smGrayscaleStageObjectValue.optString("defaultPin", ""));
                longConnection = smGrayscaleStageObjectValue.optString("isLongConnection", "").equals("1");
                seniorDefaultPin = smGrayscaleStageObjectValue.optString("seniorDefaultPin", "").equals("1");
                showDialog = smGrayscaleStageObjectValue.optString("isShowDialog", "").equals("1");
                hideGmSwitchDialog = smGrayscaleStageObjectValue.optString("isHideGMSwitchDialog", "").equals("1");
                advanceSigningLogin = smGrayscaleStageObjectValue.optString("advanceSigningLogin", "").equals("1");
                hitProbability = smGrayscaleStageObjectValue.optString("hitProbability", "");
                // Example: "a,b" becomes the list [a, b], checked by matchesHitSpecialRule.
                hitSpecialRules = Arrays.asList(smGrayscaleStageObjectValue.optString("hitSpecialRule", "").split(","));
            } catch (Exception e) {
                // Any failure caches stage 1 until resetStageState. Fields assigned before the
                // failing step keep their new values; later ones keep their old values.
                stageState = SMStageState.SM_STAGE_STATE_1;
            }
            return stageState;
        }
        return stageState;
    }

    /** A Xiaolei certificate has been bound on this device for some account (its list is kept). */
    public boolean hasCertificate() {
        // True when the account query returns at least one row; null counts as none.
        ArrayList<XlAuthAccount> accounts = XlAuthDbHelper.getInstance().queryAllAccounts();
        return accounts != null && !accounts.isEmpty();
    }

    /** The SM connection is switched on. */
    public boolean isRegistered() {
        return isSmSwitchOn();
    }

    /** Switches the SM connection off (on logout), reporting to callback as switchSmState does. */
    public void unregister(boolean showProgress, SecurityResultCallback callback) {
        // The stored switch is set off before the connection switch, so isSmSwitchOn already reads
        // false while the switch is running.
        saveSmSwitchState(false);
        switchSmStateWithCallback(false, showProgress, callback);
    }

    //开关是否是开状态
    public boolean isSmSwitchOn() {
        return SettingsStore.getInstance(DzhApplication.getInstance())
                .getFlag("SHAREPREFERENCES_KEY_SM_SWITCH_STATE");
    }

    //判断账号是否在已登录账号列表中
    public boolean hasMatchingAccount(int mode, String accountNumber, String broker) {
        // An account matches only when number, mode and type are all equal; the first match
        // returns.
        ArrayList<XlAuthAccount> oldAccounts = XlAuthDbHelper.getInstance().queryAllAccounts();
        if (oldAccounts != null && oldAccounts.size() > 0) {
            for (XlAuthAccount oldAccount : oldAccounts) {
                if (oldAccount.getAccount().equals(accountNumber) && oldAccount.getMode() == mode && oldAccount.getAccountType().equals(broker)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是高级登录
     * true为高级登录
     * false为快速登录
     */
    public boolean isAdvanceSigningLogin() {
        return advanceSigningLogin;
    }

    /**
     * 判断其他账号是否需要默认pin登录
     */
    public boolean isOtherAccountDefaultPinRequired() {
        // Unless ResponseChecks.isType8624() holds, the answer is false.
        if (!ResponseChecks.isType8624()) {
            return false;
        }
        //其他账号默认pin开关是否打开
        boolean isOtherAccountDefaultPin = SettingsStore.getInstance(DzhApplication.getInstance())
                .getFlagOr("IS_OTHERACCOUNT_DEFAULT_PIN", true);
        // The per-device flag defaults to true when never written, so until it is written only the
        // config's defaultPin option decides.
        return isDefaultPinRequired() && isOtherAccountDefaultPin;
    }

    /**
     * 判断登陆账户列表是否还有账户需要显示“开启pin”弹窗
     */
    public boolean hasAccountShowDefaultPinDialog() {
        // Returns at the first account whose flag is set; applyDefaultPin sets these flags and
        // clearAccountPinDialogs clears them.
        ArrayList<XlAuthAccount> oldAccounts = XlAuthDbHelper.getInstance().queryAllAccounts();
        if (oldAccounts != null && oldAccounts.size() > 0) {
            for (XlAuthAccount xlAuthAccount : oldAccounts) {
                if (xlAuthAccount.isShowDefaultPinDialog()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断登陆账户列表是否还有账户需要显示“关闭pin”弹窗
     */
    public boolean hasAccountShowNoDefaultPinDialog() {
        // The same scan, for the flag applyDefaultPin sets when default PIN is turned off for an
        // account that uses it.
        ArrayList<XlAuthAccount> oldAccounts = XlAuthDbHelper.getInstance().queryAllAccounts();
        if (oldAccounts != null && oldAccounts.size() > 0) {
            for (XlAuthAccount xlAuthAccount : oldAccounts) {
                if (xlAuthAccount.isShowNoDefaultPinDialog()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isHideGmSwitchDialog() {
        return hideGmSwitchDialog;
    }

    public boolean isLongConnection() {
        return longConnection;
    }

    /**
     * Stage 4 counts only while the config does not hide the switch dialog; stage 1 and other
     * values give false.
     */
    public boolean isSmStageEnabled() {
        return loadStageState() == SMStageState.SM_STAGE_STATE_2
                || loadStageState() == SMStageState.SM_STAGE_STATE_3
                || (loadStageState() == SMStageState.SM_STAGE_STATE_4 && !isHideGmSwitchDialog());
    }

    public boolean isStage3Prompt() {
        // A stage-3 prompt is due only while the switch is off, the tip has never been marked
        // shown and the config asks for dialogs.
        return loadStageState() == SMStageState.SM_STAGE_STATE_3 && !isSmSwitchOn() && !hasShownStage3Tip() && showDialog;
    }

    public boolean isStage4Prompt() {
        // Same rule as the stage-3 prompt, for stage 4 with its own tip flag; isSmEnabled may
        // clear showDialog first.
        return loadStageState() == SMStageState.SM_STAGE_STATE_4 && !isSmSwitchOn() && !hasShownStage4Tip() && showDialog;
    }

    /**
     * Takes the first element of AccountTable.PRICE_COLORS and looks it up in the configured rule
     * list; a null array gives false.
     */
    public boolean matchesHitSpecialRule() {
        String[] smLogin = AccountTable.PRICE_COLORS;
        if(smLogin == null) return false;
        String account = smLogin[0];
        return hitSpecialRules.contains(account);
    }

    /**
     * 阶段3命中逻辑
     */
    public boolean rollStage3Hit() {
        //阶段3命中逻辑，只要命中一次，就一直视为命中
        if (SettingsStore.getInstance(DzhApplication.getInstance().getApplicationContext())
                .getFlagOr("SP_KEY_HIT_STAGE3", false)) {
            // The persisted hit flag short-circuits everything below, including the probability
            // and the special rules.
            return true;
        }
        // No probability configured means no stage-3 hit; the special-rule check below is not
        // reached either.
        if (TextUtils.isEmpty(hitProbability)) {
            return false;
        }
        String lastTimeHit = SettingsStore.getInstance(DzhApplication.getInstance().getApplicationContext())
                .getStringOr("SP_KEY_HIT_PROBABILITY_STAGE3", "-1");
        String lastTimeHitLog = "isHitOpenSMStage3: lastTimeHit is " + lastTimeHit + " new hit is " + hitProbability;

        // lastTimeHit defaults to "-1" when never stored, so any value of 0 or more counts as a
        // rise on the first call. A value not above the stored one means no new roll. Both strings
        // go through Integer.parseInt, which throws on non-numeric text, and nothing here catches
        // it.
        if (Integer.parseInt(hitProbability) <= Integer.parseInt(lastTimeHit))
            return false;

        //覆盖原命中概率
        SettingsStore.getInstance(DzhApplication.getInstance().getApplicationContext())
                .putString("SP_KEY_HIT_PROBABILITY_STAGE3", hitProbability);
        //根据上一次命中概率和新命中概率,算出概率差除以剩余概率
        int finalHitP;
        // Only the added share is rolled among devices that missed before. Example: stored 20 and
        // new 50 give bigHit 30 and smallHit 80; 30/80 rounded HALF_UP to two places is 0.38, and
        // times 100 gives 38. A stored 0 or -1 takes the else branch and rolls the full new
        // percentage.
        if (Integer.parseInt(lastTimeHit) > 0) {
            int bigHit = Integer.parseInt(hitProbability) - Integer.parseInt(lastTimeHit);
            int smallHit = 100 - Integer.parseInt(lastTimeHit);
            finalHitP = new BigDecimal(String.valueOf(bigHit))
                    .divide(new BigDecimal(String.valueOf(smallHit)), 2, RoundingMode.HALF_UP)
                    .multiply(new BigDecimal(100)).intValue();
        } else {
            finalHitP = Integer.parseInt(hitProbability);
        }
        // random runs from 0 to 99, so finalHitP 38 hits for 38 of the 100 values, 0 never hits
        // and 100 always does.
        int random = (int) (Math.random() * 100);
        String randomLog = "isHitOpenSMStage3: random probability is " + random;
        if (random < finalHitP) {
            SettingsStore.getInstance(DzhApplication.getInstance().getApplicationContext())
                    .putFlag("SP_KEY_HIT_STAGE3", true);
            // With dialogs off, the switch is turned on directly; with dialogs on, it is left off
            // so the stage-3 prompt can be offered.
            if (!showDialog) {
                saveSmSwitchState(true);
            }
            return true;
        }

        // Special rules are checked only after a failed roll, and only when the percentage rose; a
        // listed account then hits the same way.
        if (matchesHitSpecialRule()) {
            SettingsStore.getInstance(DzhApplication.getInstance().getApplicationContext())
                    .putFlag("SP_KEY_HIT_STAGE3", true);
            if (!showDialog) {
                saveSmSwitchState(true);
            }
            return true;
        }
        return false;
    }

    /**
     * 阶段4命中逻辑
     */
    public boolean rollStage4Hit() {
        String log;
        //阶段4命中逻辑，只要命中一次，就一直视为命中
        if (SettingsStore.getInstance(DzhApplication.getInstance().getApplicationContext())
                .getFlagOr("SP_KEY_HIT_STAGE4", false)) {
            // For a device already hit, a switch that is on answers true at once.
            if (isSmSwitchOn()) return true;
            // A switch-off recorded today keeps the current switch state, unless the config hides
            // the switch dialog. Otherwise the switch is turned back on, unless a stage-4 prompt
            // is still due, and the result is true.
            if (DateUtils2.isToday(getCloseSwitchTime()) && !isHideGmSwitchDialog()) {
                log = "isHitOpenSMStage4: close is today return " + isSmSwitchOn();
                return isSmSwitchOn();
            } else if (!isStage4Prompt()) {
                saveSmSwitchState(true);
            }
            return true;
        }
        // With no probability configured, every device counts as hit under the same same-day and
        // prompt rules, but the hit flag is not stored.
        if (TextUtils.isEmpty(hitProbability)) {
            if (DateUtils2.isToday(getCloseSwitchTime()) && !isHideGmSwitchDialog()) {
                log = "isHitOpenSMStage4: close is today return " + loadStageState();
                return isSmSwitchOn();
            } else if (!isStage4Prompt()) {
                saveSmSwitchState(true);
            }
            return true;
        }
        //阶段4命中概率逻辑
        String lastTimeHit = SettingsStore.getInstance(DzhApplication.getInstance().getApplicationContext())
                .getStringOr("SP_KEY_HIT_PROBABILITY_STAGE4", "-1");
        String lastTimeHitLog = "isHitOpenSMStage4: lastTimeHit is " + lastTimeHit + " new hit is " + hitProbability;
        // No rise in percentage means no roll, and the stored switch decides. The arithmetic below
        // matches rollStage3Hit: stored 20 and new 50 give a 38 percent roll.
        if (Integer.parseInt(hitProbability) <= Integer.parseInt(lastTimeHit)) {
            return isSmSwitchOn();
        }
        //覆盖原命中概率
        SettingsStore.getInstance(DzhApplication.getInstance().getApplicationContext())
                .putString("SP_KEY_HIT_PROBABILITY_STAGE4", hitProbability);
        //根据上一次命中概率和新命中概率,算出概率差除以剩余概率
        int finalHitP;
        if (Integer.parseInt(lastTimeHit) > 0) {
            int bigHit = Integer.parseInt(hitProbability) - Integer.parseInt(lastTimeHit);
            int smallHit = 100 - Integer.parseInt(lastTimeHit);
            finalHitP = new BigDecimal(String.valueOf(bigHit))
                    .divide(new BigDecimal(String.valueOf(smallHit)), 2, RoundingMode.HALF_UP)
                    .multiply(new BigDecimal(100)).intValue();
        } else {
            finalHitP = Integer.parseInt(hitProbability);
        }
        int random = (int) (Math.random() * 100);
        String randomLog = "isHitOpenSMStage4: random probability is " + random;
        if (random < finalHitP) {
            SettingsStore.getInstance(DzhApplication.getInstance().getApplicationContext())
                    .putFlag("SP_KEY_HIT_STAGE4", true);
            if (!showDialog) {
                saveSmSwitchState(true);
            }
            return true;
        }

        if (matchesHitSpecialRule()) {
            SettingsStore.getInstance(DzhApplication.getInstance().getApplicationContext())
                    .putFlag("SP_KEY_HIT_STAGE4", true);
            if (!showDialog) {
                saveSmSwitchState(true);
            }
            return true;
        }
        // A miss reports the stored switch rather than false, so a switch that is already on still
        // counts as enabled.
        return isSmSwitchOn();
    }

    /**
     * value must be non-null, since equals is called on it. Example: stored "0" and new "1" give
     * the enable-dialog flag to an account not yet on default PIN, and no flag to one already on
     * it. Going back to "0" flags only the accounts that use it, for the disable dialog.
     */
    public void applyDefaultPin(String value) {
        defaultPinEnabled = value.equals("1");
        // 与已保存的defaultPin相同则不处理
        String defaultPinStored = SettingsStore.getInstance(DzhApplication.getInstance().getApplicationContext())
                .getStringOr("SP_KEY_DEFAULTPIN", "");
        // An unchanged value skips the database work. The first call ever compares against an
        // empty default, so any non-empty value counts as a change.
        if (TextUtils.equals(value, defaultPinStored)) {
            return;
        }
        //状态变化时，重置各登录账户的弹窗标记
        ArrayList<XlAuthAccount> oldAccounts = XlAuthDbHelper.getInstance().queryAllAccounts();
        // The new value is stored after this loop, so later calls with the same value return
        // early.
        if (oldAccounts != null && oldAccounts.size() > 0) {
            for (XlAuthAccount xlAuthAccount : oldAccounts) {
                if (defaultPinEnabled) {
                    //默认pin开启
                    xlAuthAccount.setShowDefaultPinDialog(!xlAuthAccount.isDefaultPin());
                    xlAuthAccount.setShowNoDefaultPinDialog(false);
                } else {
                    //默认pin关闭
                    xlAuthAccount.setShowDefaultPinDialog(false);
                    xlAuthAccount.setShowNoDefaultPinDialog(xlAuthAccount.isDefaultPin());
                }
                XlAuthDbHelper.getInstance().saveDialogFlags(xlAuthAccount);
            }
        }
        // 保存defaultPinStatus
        SettingsStore.getInstance(DzhApplication.getInstance().getApplicationContext())
                .putString("SP_KEY_DEFAULTPIN", value);
    }

    /**
     * 根据账号生成默认PIN
     *
     * @param account 账号
     * @return 默认PIN
     */
    public static String buildPinToken(String account) {
        // The account is joined with TradeConfig.getSalt(), encoded as UTF-8, passed as a
        // single-element array through KeyCipher.digest, then through DigestUtil.digest; no random
        // input is added here.
        String digest = DigestUtil.digest(KeyCipher.digest(new byte[][]{
                (account + TradeConfig.getSalt()).getBytes(StandardCharsets.UTF_8)}));
        // Keeps at most the first 10 characters of the digest, so a shorter digest is used whole,
        // after the fixed prefix.
        return "PIN_PREFIX_PLACEHOLDER" + digest.substring(0, Math.min(digest.length(), 10));
    }

    /**
     * 把用户输入的pin编码
     *
     * @param pin 用户输入的pin
     * @return 编码后的pin，输入为空时返回空串
     */
    public static String hashPin(String pin) {
        // Empty or null input gives an empty string, which matchesHashedPin never counts as a
        // match. Otherwise the UTF-8 bytes are hex encoded, two digits per byte: "12" gives
        // "3132".
        if (TextUtils.isEmpty(pin)) {
            return "";
        }
        //返回密码字符串的16进制形式
        return HexCodec.encode(pin.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 把用户输入的{@code inputPin}编码后和{@code storedPin}比较
     *
     * @param inputPin  用户输入的PIN
     * @param storedPin 该账号之前保存的PIN
     * @return 两者都不为空且相同时返回true，否则返回false
     */
    public static boolean matchesHashedPin(String inputPin, String storedPin) {
        // storedPin must already be in hashPin form; raw PIN text would not match. Either side
        // empty gives false, so two empty PINs never match.
        return !TextUtils.isEmpty(inputPin) && !TextUtils.isEmpty(storedPin) && TextUtils.equals(hashPin(inputPin), storedPin);
    }

    /**
     * 检查默认PIN是否可用
     *
     * @return 默认PIN可用则返回true，否则返回false
     */
    public static boolean checkDefaultPin(int mode, String accountNumber, String broker) {
        //所有账号强制默认pin
        if (getInstance().isSeniorDefaultPin()) return true;
        //未启用默认pin或账号不符合时，默认pin不可用
        else if (!getInstance().isDefaultPinRequired() || !DefaultPinManager.getInstance().isDefaultPinAccount(mode, accountNumber, broker))
            return false;
        // Senior mode returns true for any account without the per-account test. Otherwise this
        // line is reached only when the config's default-PIN option is on and DefaultPinManager
        // accepts the account.
        return true;
    }
}
