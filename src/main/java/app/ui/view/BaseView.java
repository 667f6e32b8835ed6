/*
 * Operations a presenter calls on its screen: activity and context access, messages, loading
 * indicators, dialogs and closing.
 */
package app.ui.view;

import android.app.Activity;
import android.content.Context;

public interface BaseView {

    Activity getActivity();

    Context getContext();

    void showMsg(int resId);

    void showMsg(String msg);

    void showLoading();

    void showNoCancelLoading();

    void hideLoading();

    void displayDialog(String msg);

    void finish();
}
