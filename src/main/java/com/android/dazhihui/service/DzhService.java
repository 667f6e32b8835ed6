package com.android.dazhihui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.dazhihui.network.NetworkManager;

import app.util.StatusDispatcher;
import service.callback.ServiceCallback;

/**
 * The app's background service. DzhApplication stops any earlier instance, starts it, then binds
 * to it; the binder it hands back is a ServiceCallback through which the app reports that quotes
 * or the connection status changed.
 */
public class DzhService extends Service {
    public static final String ACTION = "com.android.dazhihui.service.DzhService.start";

    public final ServiceCallback.Stub binder = new ServiceCallback.Stub() {
        @Override
        public void onQuoteUpdate() {
            NetworkManager.getInstance().requestRefresh();
        }

        @Override
        public void onStatusUpdate() {
            StatusDispatcher.getInstance().refresh();
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, DzhService.class).setAction(ACTION));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, DzhService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
