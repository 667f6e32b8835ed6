/*
 * Gives subclasses a lazily built, reused progress dialog and helpers that start another activity,
 * with optional extras, from the host activity.
 */
package app.signing;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.ui.widget.CustomCircleProgress;

import app.ui.presenter.Presenter;

public abstract class BaseProgressFragment<P extends Presenter> extends BaseFragment<P> {
    public Dialog progressDialog;

    public Dialog getProgressDialog() {
        // Built on the first call with the attached activity as context, then reused.
        if (progressDialog == null) {
            progressDialog = CustomCircleProgress.create(getActivity(), CustomCircleProgress.ProgressStyle.LOTTERY_COMMON);
        }
        return progressDialog;
    }

    public void launchActivity(Class<?> activity){
        launchActivityWithBundle(activity, null);
    }

    public void launchActivityWithBundle(Class<?> activity, Bundle extras){
        Intent intent = new Intent();
        intent.setClass(getActivity(),activity);
        // A null bundle, as launchActivity passes, leaves the intent without extras.
        if(extras != null){
            intent.putExtras(extras);
        }
        startActivity(intent);
    }
}
