package app.ui.presenter;

import app.ui.view.BaseView;
import c.n.f_2;

/**
 * Presenter contract for a view of type T; lifecycle callbacks mirror the host screen's pause and
 * resume.
 */
public interface Presenter<T extends BaseView> extends f_2 {

    void attachView(T view);

    void onPause();

    void onResume();
}
