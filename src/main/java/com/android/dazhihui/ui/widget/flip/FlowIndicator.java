package com.android.dazhihui.ui.widget.flip;

/** Shows which page of a ViewFlow is current; told by the ViewFlow on every switch. */
public interface FlowIndicator extends ViewFlow.OnViewSwitchListener {
    void setViewFlow(ViewFlow view);
}
