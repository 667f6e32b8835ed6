package app.signing;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.screen.LookFace;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.client.EventBusHelper;
import app.core.ThemeManager;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.ui.presenter.Presenter;
import app.util.PermissionRequester;

/**
 * Base of the app's pages. A page that gives getLayoutId inflates it into mRootView. A host
 * (tab bar, pager) calls show when the page comes to the front and beforeHidden when it leaves;
 * auto-refresh requests run only while the page is shown. getPresenter's presenter is attached to
 * the page when the page is created, and follows the lifecycle of the page's view when it has one.
 */
public class BaseFragment<P extends Presenter> extends Fragment implements IRequestAdapterListener, RequestListener, core.base.app.ui.fragment.VisibilityCallback {
    public P presenter;
    public LookFace mLookFace;
    public View mRootView;
    public PermissionRequester permissionUtil;
    public boolean fragmentIsShow;
    /** The list style (original or card) the page shows its query results in. */
    public com.android.dazhihui.ui.screen.QueryStyle queryStyle;
    public RequestAdapter mRequestAdapter = new RequestAdapter() {
        @Override
        public void handleResponseEx(Request request, Response response) {
            hideHostLoading();
            BaseFragment.this.handleResponse(request, response);
        }

        @Override
        public void handleTimeoutEx(Request request) {
            hideHostLoading();
            BaseFragment.this.handleTimeout(request);
        }

        @Override
        public void netExceptionEx(Request request, Exception e) {
            hideHostLoading();
            BaseFragment.this.netException(request, e);
        }
    };

    public P getPresenter() {
        return null;
    }

    public int getLayoutId() {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLookFace = ThemeManager.getInstance().getLookFace();
        EventBusHelper.register(this);
        presenter = getPresenter();
        if (presenter != null) {
            if (this instanceof app.ui.view.BaseView)
                presenter.attachView((app.ui.view.BaseView) this);
            // A page without a view gives the presenter its own lifecycle; a page with one gives
            // the view's (onViewCreated), so the presenter's onCreate finds the views bound.
            if (getLayoutId() == 0)
                getLifecycle().addObserver(presenter);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null && getLayoutId() != 0)
            getViewLifecycleOwner().getLifecycle().addObserver(presenter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() != 0)
            mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (supportSkinChange() && mLookFace != ThemeManager.getInstance().getLookFace())
            setLookFace();
        if (isVisible())
            show();
        if (presenter != null)
            presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null)
            presenter.onPause();
        beforeHidden();
    }

    @Override
    public void onDestroy() {
        mRequestAdapter.clearRequest();
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden)
            beforeHidden();
        else {
            // Like onResume: a page shown again repaints if the look changed while it was hidden.
            if (supportSkinChange() && mLookFace != ThemeManager.getInstance().getLookFace())
                setLookFace();
            show();
        }
    }

    /** The page came to the front: auto requests start. */
    public void show() {
        fragmentIsShow = true;
        mRequestAdapter.startAutoRequestPeriod();
    }

    /** The page is leaving the front: auto requests stop. */
    public void beforeHidden() {
        fragmentIsShow = false;
        mRequestAdapter.stop();
    }

    public boolean isFragmentIsShow() {
        return fragmentIsShow;
    }

    /**
     * A host tells the page whether it is now hidden (true) or in front (false); the pages'
     * overrides refresh on false.
     */
    public void fragmentChanged(boolean hidden) {
        onFragmentChanged(hidden);
    }

    public void onFragmentChanged(boolean hidden) {
        if (hidden)
            beforeHidden();
        else
            show();
    }

    public void refresh() {
    }

    /** The user switched the list style; pages that show query lists re-lay them out. */
    public void setQueryStyle(com.android.dazhihui.ui.screen.QueryStyle style) {
        queryStyle = style;
    }

    /** The host's pull-to-refresh was released over this page. */
    public void onPulledrefresh(boolean pulled) {
        refresh();
    }

    public void hasLoginOut() {
    }

    public void onBackPressed() {
        if (getActivity() != null)
            getActivity().finish();
    }

    public Bundle getBundle() {
        return getArguments();
    }

    public void setBundle(Bundle bundle) {
        if (isStateSaved()) {
            if (getArguments() != null && bundle != null)
                getArguments().putAll(bundle);
        } else {
            setArguments(bundle);
        }
    }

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

    /**
     * The main screen's bottom tab changed from fromTab to toTab; fromFragment is the page that was
     * shown. Pages holding sub pages pass it on; the base page does nothing.
     */
    public void onMainBtmTabChange(int toTab, int fromTab, BaseFragment fromFragment) {
    }

    /** The font size mode (normal, large, elder) changed: the page re-applies its fonts. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTypeFaceChange(app.event.TypeFaceEvent event) {
        changeDzhFont();
    }

    public void changeDzhFont() {
    }

    public boolean supportSkinChange() {
        return true;
    }

    public Display getDisplay() {
        return requireActivity().getWindowManager().getDefaultDisplay();
    }

    /** Tells listener about every later skin change. */
    public void registerSkinChangeListener(com.torvetor.support.skinmanage.QMUISkinManager.SkinChangeListener listener) {
        com.torvetor.support.skinmanage.QMUISkinManager.defaultInstance(requireContext()).addSkinChangeListener(listener);
    }

    /** Selects a sub page (a tab code) of a page that has sub pages; others ignore it. */
    public void setSubFragmentIndex(int index) {
    }

    /** Selects sub page subIndex of the page's tab index. */
    public void setSubFragmentIndex(int index, int subIndex) {
    }

    /** The view that scrolls the page's content, if it has one (a re-tapped tab scrolls it to the top). */
    public View getScroolView() {
        return null;
    }

    public void showShortToast(int resId) {
        showShortToast(getString(resId));
    }

    public void showShortToast(String msg) {
        if (getContext() != null)
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showMsg(String msg) {
        showShortToast(msg);
    }

    public void displayDialog(String msg) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        new AlertDialog.Builder(getActivity()).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    public void showMsg(int resId) {
        showShortToast(resId);
    }

    /** The host activity's loading dialog (BaseView). */
    public void showLoading() {
        if (getActivity() instanceof com.android.dazhihui.ui.screen.BaseActivity)
            ((com.android.dazhihui.ui.screen.BaseActivity) getActivity()).showLoading();
    }

    public void showNoCancelLoading() {
        if (getActivity() instanceof com.android.dazhihui.ui.screen.BaseActivity)
            ((com.android.dazhihui.ui.screen.BaseActivity) getActivity()).showNoCancelLoading();
    }

    public void hideLoading() {
        hideHostLoading();
    }

    /** Closes the screen this page is on. */
    public void finish() {
        if (getActivity() != null)
            getActivity().finish();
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

    public void clearRequest() {
        mRequestAdapter.clearRequest();
    }

    @Override
    public void sendRequest(Request request) {
        mRequestAdapter.sendRequest(request);
    }

    private void hideHostLoading() {
        if (getActivity() instanceof com.android.dazhihui.ui.screen.BaseActivity)
            ((com.android.dazhihui.ui.screen.BaseActivity) getActivity()).hideLoading();
    }

    /** Sends the request; with showProgress the host activity's loading dialog shows until the answer comes. */
    public void sendRequest(Request request, boolean showProgress) {
        if (showProgress && getActivity() instanceof com.android.dazhihui.ui.screen.BaseActivity)
            ((com.android.dazhihui.ui.screen.BaseActivity) getActivity()).showLoading();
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

    public void startAutoRequestPeriod() {
        mRequestAdapter.startAutoRequestPeriod();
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
