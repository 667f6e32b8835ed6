package app.reason;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The appropriateness check a trade goes through before it is sent: does the product's risk suit
 * the investor? A screen starts the flow with its callback and the product's parameters; the
 * checker (the trade layer's side, which asks the server) answers with a code to send with the
 * order (onDataReceived), with a step the user has to take first on another screen (signing,
 * questionnaire: the flow then waits until the screen calls proceedNextStep on its return), or
 * with a failure. Without a checker the flow fails, so no order skips the check.
 * Two flows exist: the primary one for orders and a secondary one for risk checks at login.
 */
public class SuitabilityFlow {

    public interface ViewCallback {
        /** The check passed; code goes with the order. */
        default void onDataReceived(String code) { }
        /**
         * A text the screen should show to the user. The screens name this one callback three ways (onResult,
         * onMessage, onSuitabilityCancel): each default hands the text on to the next, so a screen gets it under
         * whichever of the names it implements.
         */
        default void onResult(String tip) { onMessage(tip); }
        default void onMessage(String message) { onSuitabilityCancel(message); }
        /** The check could not be done; the order must not be sent. */
        default void onFailure() { }
        /** The user turned the check down; type is the text to show, or null. */
        default void onSuitabilityCancel(String type) { }
    }

    public interface ProductResultCallback extends ViewCallback {
        /** The product check passed with its check code and order code. */
        default void onProductResult(String checkCode, String orderCode) { }
    }

    public interface Callback extends ViewCallback {
        default void onCheckResult(String result) { }
    }

    public interface ResultCallback extends Callback { }

    /** Sends the check of one step to the server and reports back with passed, waitForUser or failed. */
    public interface Checker {
        void check(SuitabilityFlow flow, int step, String[] params);
    }

    /** An agreement or risk notice to show: its name, its link or text, and code "1" when it must be read. */
    public static class RiskItem {
        public String itemName = "", itemValue = "", itemCode = "";
    }

    private static final SuitabilityFlow primary = new SuitabilityFlow();
    private static final SuitabilityFlow secondary = new SuitabilityFlow();
    public static Checker checker;

    public WeakReference<Activity> activity = new WeakReference<>(null);
    public ViewCallback callback;
    public String[] params = new String[0];
    public int step;
    public boolean pending;
    public String overrideCode, secondaryCode, submitFlag, sessionId, pendingRiskText;
    public String[] tipFlagInfo;
    public String[] productInfo;
    public final List<RiskItem> riskItems = new ArrayList<>();

    public static SuitabilityFlow getInstance() { return primary; }
    public static SuitabilityFlow getPrimaryInstance() { return primary; }
    public static SuitabilityFlow getSecondaryInstance() { return secondary; }

    // ---- starting ----
    /** Starts the check for callback with the product's parameters (code, account, market, business, product type, flag...). */
    public void startFlow(Activity activity, ViewCallback callback, String... params) {
        resetState();
        this.activity = new WeakReference<>(activity);
        this.callback = callback;
        this.params = params == null ? new String[0] : params;
        step = 1;
        runStep();
    }

    public void startCheck(Activity a, ViewCallback cb, String... params) { startFlow(a, cb, params); }
    public void startBasicCheck(Activity a, ViewCallback cb, String... params) { startFlow(a, cb, params); }
    public void start(Activity a, ViewCallback cb, String... params) { startFlow(a, cb, params); }
    public void startFlowFull(Activity a, ViewCallback cb, String... params) { startFlow(a, cb, params); }
    public void startFlowWithExtra(Activity a, ViewCallback cb, String... params) { startFlow(a, cb, params); }
    public void startSignFlow(Activity a, String... params) { startFlow(a, callback, params); }

    /** Starts again for the callback already set (setResultListener), with new parameters. */
    public void startFlowWithParams(String... params) { startFlow(activity.get(), callback, params); }
    public void startFlowByFlag(String flag) { startFlowWithParams(flag); }
    public void startFlowWithSession(String type, String code) { startFlowWithParams(type, code); }
    public void startFlowWithCallback(String type, String code, Object a, Object b, Object c, Object d) { startFlowWithParams(type, code); }
    public void proceedWithExtra(ViewCallback cb, Object extra) { startFlow(activity.get(), cb, params); }

    /** Fills in a questionnaire for the product; the answer comes like a check's. */
    public void sendQuestionnaire(String... params) { startFlowWithParams(params); }

    public void saveProductInfo(String... info) { productInfo = info; }
    /** The order-notice acceptance (code, name, flags, account, notice id, notice text) goes through the same checker. */
    public void startNoticeCheck(String... params) { startFlowWithParams(params); }

    private void runStep() {
        if (checker == null) {
            failed();
            return;
        }
        checker.check(this, step, params);
    }

    // ---- answers from the checker ----
    /**
     * The check passed: the callback gets the code to send with the order; a product callback gets it with the
     * flow's business parameter (the fourth, the very string it started the flow with) as its order code.
     */
    public void passed(String code) {
        ViewCallback cb = callback;
        String use = overrideCode != null ? overrideCode : code;
        String orderCode = params.length > 3 ? params[3] : null;
        resetState();
        if (cb instanceof ProductResultCallback) ((ProductResultCallback) cb).onProductResult(use, orderCode);
        else if (cb != null) cb.onDataReceived(use);
    }

    /** The user has to act on another screen; the flow waits for proceedNextStep. */
    public void waitForUser(String[] tip, List<RiskItem> items) {
        pending = true;
        tipFlagInfo = tip;
        riskItems.clear();
        if (items != null) riskItems.addAll(items);
        if (callback != null && tip != null && tip.length > 0) callback.onResult(tip[0]);
    }

    public void failed() {
        ViewCallback cb = callback;
        resetState();
        if (cb != null) cb.onFailure();
    }

    // ---- waiting for the user ----
    public boolean isPendingAction() { return pending; }
    public boolean isWaiting() { return pending; }
    public boolean hasPendingCheck() { return pending; }

    public boolean isSameCallback(Object o) { return o != null && o == callback; }
    public boolean isBoundTo(Object o) { return isSameCallback(o); }
    public boolean isAttachedTo(Object o) { return isSameCallback(o); }
    public boolean isOwner(Object o) { return isSameCallback(o); }

    /** The user is back: runs the next step. */
    public void proceedNextStep() {
        if (!pending) return;
        pending = false;
        step++;
        runStep();
    }

    public void resumeCheck() { proceedNextStep(); }
    public void continueCheck() { proceedNextStep(); }
    public void resume() { proceedNextStep(); }

    /** The tip the screen should show for the step being waited on (title, text...), or null. */
    public String[] getTipFlagInfo(Object owner) { return isSameCallback(owner) ? tipFlagInfo : null; }

    // ---- values ----
    public void setOverrideCode(String code) { overrideCode = code; }
    public void setSecondaryCode(String code) { secondaryCode = code; }
    public void setSubmitFlag(String flag) { submitFlag = flag; }
    public void setResultListener(ViewCallback cb) { callback = cb; }
    /** A verify listener hears a passed check as onVerified(code, null) and a failed or refused one as onCancel. */
    public void setResultListener(final PhoneVerifyController.VerifyCallback cb) {
        callback = cb == null ? null : new ViewCallback() {
            @Override public void onDataReceived(String code) { cb.onVerified(code, null); }
            @Override public void onMessage(String message) { }
            @Override public void onFailure() { cb.onCancel(null); }
            @Override public void onSuitabilityCancel(String type) { cb.onCancel(type); }
        };
    }
    public String getSessionId() { return sessionId; }
    public String getPendingRiskText() { return pendingRiskText; }

    /** Forgets the check in progress (callback, parameters, waiting step). */
    public void resetState() {
        callback = null;
        params = new String[0];
        step = 0;
        pending = false;
        overrideCode = null;
        tipFlagInfo = null;
        riskItems.clear();
    }

    public void reset() { resetState(); }

    @Override
    public String toString() { return "SuitabilityFlow step " + step + " " + Arrays.toString(params); }
}
