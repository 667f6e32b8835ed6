package com.android.dazhihui.ui.model.stock;

/** Decides whether an indicator of the given name is offered for the stock shown. */
public interface SupportDecision {
    boolean support(String name);
}
