/*
 * Base presenter that holds one view of type T, forwards loading, message, dialog and finish calls
 * to it, and owns a listener group that is created on first use. Every view helper checks the view
 * for null first, so calls made after detachView do nothing. getActivity and getContext have no
 * such check and need an attached view. As a lifecycle observer, onDestroy calls detachView, which
 * clears and drops the listener group and the view. The request callbacks link network progress to
 * the view: onRequest shows the loading indicator and onFinish hides it.
 */
package com.android.dazhihui.mvp.presenter;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.callback.ActionListener;
import app.callback.FullListener;
import app.callback.SubscriptionGroup;
import app.net.request.Request;
import net.sydalor.ApiResult;
import app.ui.presenter.Presenter;
import app.ui.view.BaseView;

public abstract class BasePresenter<T extends BaseView> implements Presenter<T>, DefaultLifecycleObserver, FullListener {
    public final String tag = getClass().getSimpleName();
    /**
     * Created by the first non-null addSubscription and set back to null by detachView, so it is
     * null both before any listener is added and after detach.
     */
    public SubscriptionGroup subscriptions = null;
    public T view;

    @Override
    public void attachView(T view2) {
        this.view = view2;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    public void dismissLoading() {
        T t = this.view;
        if (t != null) {
            t.hideLoading();
        }
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    public void finishView() {
        T t = this.view;
        if (t != null) {
            t.finish();
        }
    }

    /**
     * Needs an attached view: unlike the show and dismiss helpers there is no null guard here or
     * in getContext.
     */
    public Activity getActivity() {
        return this.view.getActivity();
    }

    public Context getContext() {
        return this.view.getContext();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // The destroy event is where the view and all listeners are let go, so the presenter stops
        // holding the view once its owner is destroyed.
        detachView();
    }

    @Override
    public void detachView() {
        SubscriptionGroup group = this.subscriptions;
        if (group != null) {
            group.clear();
            // Dropped after clearing so a later addSubscription starts a fresh group instead of
            // reusing a cleared one.
            this.subscriptions = null;
        }
        this.view = null;
    }

    @Override
    public void onData(Object data) {
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    public void showLoadingDialog() {
        T t = this.view;
        if (t != null) {
            t.showLoading();
        }
    }

    public void showMessage(String msg) {
        T t = this.view;
        if (t != null) {
            t.showMsg(msg);
        }
    }

    public void showNoCancelLoadingDialog() {
        T t = this.view;
        if (t != null) {
            t.showNoCancelLoading();
        }
    }

    /**
     * Null listeners are ignored; a listener added twice is handed to the group twice.
     */
    public void addSubscription(ActionListener subscription) {
        if (subscription != null) {
            if (this.subscriptions == null) {
                this.subscriptions = new SubscriptionGroup();
            }
            this.subscriptions.add(subscription);
        }
    }

    @Override
    public void onFinish() {
        dismissLoading();
    }

    /**
     * This no-argument onPause comes from the listener interface, not the lifecycle observer; the
     * lifecycle onPause(owner) above leaves the group running.
     */
    @Override
    public void onPause() {
        SubscriptionGroup group = this.subscriptions;
        if (group != null) {
            group.pause();
        }
    }

    @Override
    public void onResume() {
        // Resumes what onPause paused.
        SubscriptionGroup group = this.subscriptions;
        if (group != null) {
            group.resume();
        }
    }

    @Override
    public void onRequest(Request request) {
        // Pairs with onFinish, which hides the same indicator through dismissLoading.
        showLoadingDialog();
    }

    @Override
    public void onResult(ApiResult result) {
    }

    public void showDialog(String message) {
        T t = this.view;
        if (t != null) {
            t.displayDialog(message);
        }
    }
}
