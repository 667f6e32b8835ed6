/*
 * Gives both view callback methods empty bodies, so a subclass overrides only the ones it needs.
 */
package app.reason;

public abstract class BaseVerifyCallback implements SuitabilityFlow.ViewCallback {
    @Override
    public void onResult(String tip) {

    }

    @Override
    public void onFailure() {

    }
}
