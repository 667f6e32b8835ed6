/*
 * Contract for a presenter bound to a BaseView: attach, detach, and lifecycle pause and resume.
 */
package app.ui.presenter;

import app.ui.view.BaseView;
import androidx.lifecycle.LifecycleObserver;

public interface Presenter<T extends BaseView> extends LifecycleObserver {

    void attachView(T view);

    void detachView();

    void onPause();

    void onResume();
}
