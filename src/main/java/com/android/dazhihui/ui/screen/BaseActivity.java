package com.android.dazhihui.ui.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.widget.CustomCircleProgress;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bond.dialog.DialogButtons;
import app.client.EventBusHelper;
import app.core.ThemeManager;
import app.core2.AppContext;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.util.PermissionRequester;

/**
 * Base of the app's screens. Subclasses build their views in init (called from onCreate) or in their own
 * onCreate, and paint them in changeLookFace, which runs after onCreate (from onPostCreate) and again
 * whenever the stored theme changes while the screen is away. Requests go through one RequestAdapter whose answers come back to
 * handleResponse / handleTimeout / netException.
 */
public class BaseActivity<P extends app.ui.presenter.Presenter> extends AppCompatActivity implements IRequestAdapterListener, RequestListener, app.ui.view.BaseView {
    /** The screen's presenter (MVP screens give it in getPresenter); it follows the screen's lifecycle. */
    public P presenter;
    public LookFace mLookFace;
    /** This activity, as the context its pages and dialogs use. */
    public Context mContext = this;
    public PermissionRequester permissionUtil;
    public Dialog loadingDialog;
    public RequestAdapter mRequestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(Request request, Response response) {
            hideLoading();
            BaseActivity.this.handleResponse(request, response);
        }

        @Override
        public void handleTimeoutEx(Request request) {
            hideLoading();
            BaseActivity.this.handleTimeout(request);
        }

        @Override
        public void netExceptionEx(Request request, Exception e) {
            hideLoading();
            BaseActivity.this.netException(request, e);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.getInstance().setCurrentActivity(this);
        mLookFace = ThemeManager.getInstance().getLookFace();
        attachPresenter();
        EventBusHelper.register(this);
        init(savedInstanceState);
    }

    /** Paints after the subclass's onCreate, since some screens build their views there rather than in init. */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        changeStatusBar(mLookFace);
        changeLookFace(mLookFace);
    }

    public void init(Bundle savedInstanceState) {
    }

    public P getPresenter() {
        return null;
    }

    /** The layout last given to setContentView(int), 0 before; Kotlin screens set it as contentView. */
    public int contentViewId;

    public int getContentView() {
        return contentViewId;
    }

    @Override
    public void setContentView(int layoutResID) {
        contentViewId = layoutResID;
        super.setContentView(layoutResID);
    }

    @SuppressWarnings("unchecked")
    public void attachPresenter() {
        presenter = getPresenter();
        if (presenter != null) {
            if (this instanceof app.ui.view.BaseView)
                presenter.attachView((app.ui.view.BaseView) this);
            getLifecycle().addObserver(presenter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppContext.getInstance().setCurrentActivity(this);
        mRequestAdapter.startAutoRequestPeriod();
        if (supportSkinChange() && mLookFace != ThemeManager.getInstance().getLookFace())
            setLookFace();
    }

    @Override
    public void onPause() {
        super.onPause();
        mRequestAdapter.stop();
    }

    @Override
    public void onDestroy() {
        mRequestAdapter.clearRequest();
        EventBusHelper.unregister(this);
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onDestroy();
    }

    /** Reads the theme ThemeManager holds and repaints with it. */
    public void setLookFace() {
        mLookFace = ThemeManager.getInstance().getLookFace();
        changeStatusBar(mLookFace);
        changeLookFace(mLookFace);
    }

    public void changeLookFace(LookFace lookFace) {
        mLookFace = lookFace;
    }

    public void changeStatusBar(LookFace lookFace) {
    }

    /** The font size mode (normal, large, elder) changed: screens re-lay out for it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTypeFaceChange(app.event.TypeFaceEvent event) {
    }

    /** Whether onResume repaints a screen whose theme changed while it was away. */
    public boolean supportSkinChange() {
        return true;
    }

    public boolean supportElder() {
        return false;
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /** Called when the screen's work is done: closes it. Screens override it to stay open. */
    public void onFinish() {
        finish();
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    /** What the window hands the user's touches and key presses to; null once the screen has no window. */
    public android.view.Window.Callback getTouchOrClickListener() {
        return getWindow() != null ? getWindow().getCallback() : null;
    }

    public Dialog getLoadingDialog() {
        if (loadingDialog == null)
            loadingDialog = CustomCircleProgress.create(this, CustomCircleProgress.ProgressStyle.LOTTERY_COMMON);
        return loadingDialog;
    }

    public Dialog getDzhLoadingDialog() {
        return getLoadingDialog();
    }

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showMsg(String msg) {
        showShortToast(msg);
    }

    public void showMsg(int resId) {
        showMsg(getString(resId));
    }

    public void displayDialog(String msg) {
        if (isFinishing())
            return;
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    public void showLoading() {
        getLoadingDialog().setCancelable(true);
        getLoadingDialog().show();
    }

    public void showNoCancelLoading() {
        getLoadingDialog().setCancelable(false);
        getLoadingDialog().show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /** A push message: firstText is the title, secondText the body; the buttons run the two listeners. */
    public void showPushDialog(final DialogButtons buttons) {
        if (isFinishing())
            return;
        new AlertDialog.Builder(this).setTitle(buttons.firstText).setMessage(buttons.secondText)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (buttons.onFirstClickListener != null)
                        buttons.onFirstClickListener.onClick(null);
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    if (buttons.onSecondClickListener != null)
                        buttons.onSecondClickListener.onClick(null);
                }).show();
    }

    public PermissionRequester getPermissionUtil() {
        return permissionUtil;
    }

    public void setPermissionUtil(PermissionRequester permissionUtil) {
        this.permissionUtil = permissionUtil;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionUtil != null)
            permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void registRequestListener(Request request) {
        mRequestAdapter.registRequestListener(request);
    }

    @Override
    public void removeRequest(Request request) {
        mRequestAdapter.removeRequest(request);
    }

    @Override
    public void sendRequest(Request request) {
        mRequestAdapter.sendRequest(request);
    }

    /** Sends the request; with showProgress the loading dialog shows until its answer, timeout or failure. */
    public void sendRequest(Request request, boolean showProgress) {
        if (showProgress)
            showLoading();
        sendRequest(request);
    }

    @Override
    public void setAutoRequest(Request request) {
        mRequestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long period) {
        mRequestAdapter.setAutoRequestPeriod(period);
    }

    /** An item of the screen's option menu was chosen (by its index); screens with such a menu handle it. */
    public void onOptionMenuSelect(int index) {
    }

    @Override
    public void handleResponse(Request request, Response response) {
    }

    @Override
    public void handleTimeout(Request request) {
    }

    @Override
    public void netException(Request request, Exception e) {
    }
}
