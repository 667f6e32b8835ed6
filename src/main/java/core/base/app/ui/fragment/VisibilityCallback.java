package core.base.app.ui.fragment;

/** A page that is told when it comes to the front (show) and when it is about to leave it (beforeHidden). */
public interface VisibilityCallback {
    void show();

    void beforeHidden();
}
