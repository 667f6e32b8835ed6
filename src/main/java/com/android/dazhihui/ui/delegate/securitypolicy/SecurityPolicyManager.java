package com.android.dazhihui.ui.delegate.securitypolicy;

import android.os.SystemClock;

import java.util.EnumMap;
import java.util.Map;

/**
 * Trade security policy: records when the order screens' code, price and quantity fields were last
 * focused or edited, and refuses an order sent too soon after the last edit (checkSendInterval), so
 * an order is only sent after a person has had time to see what was typed.
 */
public class SecurityPolicyManager {

    public enum ControlActionKind {
        ACTION_KIND_PUTONG_CODE_EDITTEXT,
        ACTION_KIND_PUTONG_PRICE_EDITTEXT,
        ACTION_KIND_PUTONG_COUNT_EDITTEXT
    }

    /** Shortest time between the last edit and sending the order. */
    public static final long MIN_SEND_INTERVAL_MS = 500;

    private static final SecurityPolicyManager INSTANCE = new SecurityPolicyManager();

    private final Map<ControlActionKind, Long> lastActionTimes = new EnumMap<>(ControlActionKind.class);
    private ControlActionKind focusedKind;
    private ControlActionKind pendingKind;
    private long lastActionTime;

    public static SecurityPolicyManager getInstance() {
        return INSTANCE;
    }

    /** Starts a fresh record for the new trade session. */
    public synchronized void requestPolicy() {
        lastActionTimes.clear();
        focusedKind = null;
        pendingKind = null;
        lastActionTime = 0;
    }

    public synchronized void onContentChanged(ControlActionKind kind) {
        long now = SystemClock.elapsedRealtime();
        lastActionTimes.put(kind, now);
        lastActionTime = now;
    }

    public void onEditChanged(ControlActionKind kind) {
        onContentChanged(kind);
    }

    public void handleControlAction(ControlActionKind kind) {
        onContentChanged(kind);
    }

    public void checkAction(ControlActionKind kind) {
        onContentChanged(kind);
    }

    public synchronized void onFocusGain(ControlActionKind kind) {
        focusedKind = kind;
        onContentChanged(kind);
    }

    public void onEditFocused(ControlActionKind kind) {
        onFocusGain(kind);
    }

    public synchronized void onFocusLoss(ControlActionKind kind) {
        if (focusedKind == kind) {
            focusedKind = null;
        }
    }

    public void onEditUnfocused(ControlActionKind kind) {
        onFocusLoss(kind);
    }

    public void onFocusDismissed(ControlActionKind kind) {
        onFocusLoss(kind);
    }

    /** Remembers which field a keyboard that is about to close belongs to. */
    public synchronized void setPendingKind(ControlActionKind kind) {
        pendingKind = kind;
        onFocusGain(kind);
    }

    public synchronized void onPendingFocusDismissed() {
        if (pendingKind != null) {
            onFocusLoss(pendingKind);
            pendingKind = null;
        }
    }

    /** True when enough time has passed since the last edit for the order to be sent. */
    public synchronized boolean checkSendInterval() {
        return SystemClock.elapsedRealtime() - lastActionTime >= MIN_SEND_INTERVAL_MS;
    }
}
