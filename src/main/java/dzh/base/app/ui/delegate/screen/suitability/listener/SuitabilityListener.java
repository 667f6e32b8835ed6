package dzh.base.app.ui.delegate.screen.suitability.listener;

import app.reason.SuitabilityFlow;

/** A screen that runs the suitability check before an order; told when the check flow is done. */
public interface SuitabilityListener extends SuitabilityFlow.ViewCallback {

    void onSuitabilityDone();
}
