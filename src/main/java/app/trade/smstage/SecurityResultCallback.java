package app.trade.smstage;

/**
 * Result of a security (SM connection) switch: onSuccess when the switch is done, onCancel when
 * the user declines it or the connection refuses it (by default the same as onFailure).
 */
public interface SecurityResultCallback {

    default void onSuccess() {
    }

    default void onFailure() {
    }

    default void onRetry() {
    }

    default void onCancel() {
        onFailure();
    }
}
