package com.android.dazhihui.ui.delegate;

import app.base.core.ui.session.EventBus;

/** Starts the login flow of the manager once the trade session is open. */
public class DelegateLoginManager$LoginStartListener implements EventBus.Listener {
    private final DelegateLoginManager manager;
    private final boolean showDialog;

    public DelegateLoginManager$LoginStartListener(DelegateLoginManager manager, boolean showDialog) {
        this.manager = manager;
        this.showDialog = showDialog;
    }

    @Override
    public void onSessionStart(EventBus.Session session) {
        if (showDialog) {
            manager.showProgress();
        }
        manager.startLoginFlow();
    }
}
