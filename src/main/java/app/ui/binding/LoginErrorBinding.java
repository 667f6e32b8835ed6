package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * Holds typed references to the login error screen, including three nested item bindings.
 */
public final class LoginErrorBinding {
    public final ConstraintLayout rootView;

    public final DzhHeader dzhMainHeader;

    public final ImageView imgTitleBack;

    public final ConstraintLayout layoutContent;

    public final ConstraintLayout layoutElder;

    public final NewsItemBinding layoutFindAccount;

    public final NewsItemBinding layoutForgetPwd;

    public final NewsItemBinding layoutSwitch;

    public final LinearLayout linearLayoutContainer;

    public final ScrollView scrollView;

    public final TextView tvSearch;

    public LoginErrorBinding(ConstraintLayout rootView, DzhHeader dzhMainHeader,
            ImageView imgTitleBack, ConstraintLayout layoutContent,
            ConstraintLayout layoutElder, NewsItemBinding layoutFindAccount,
            NewsItemBinding layoutForgetPwd, NewsItemBinding layoutSwitch,
            LinearLayout linearLayoutContainer, ScrollView scrollView,
            TextView tvSearch) {
        this.rootView = rootView;
        this.dzhMainHeader = dzhMainHeader;
        this.imgTitleBack = imgTitleBack;
        this.layoutContent = layoutContent;
        this.layoutElder = layoutElder;
        this.layoutFindAccount = layoutFindAccount;
        this.layoutForgetPwd = layoutForgetPwd;
        this.layoutSwitch = layoutSwitch;
        this.linearLayoutContainer = linearLayoutContainer;
        this.scrollView = scrollView;
        this.tvSearch = tvSearch;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static LoginErrorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LoginErrorBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // It inflates detached, so bind sees the layout root itself.
        View root = inflater.inflate(R.layout.torvetor_activity_login_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Nested rows are found as plain views and then bound with NewsItemBinding.
     */
    public static LoginErrorBinding bind(View rootView) {
        int id;
        missingId:
        {
            // Uses camelCase ids, unlike the other layouts here.
            id = R.id.dzhMainHeader;
            DzhHeader dzhMainHeader = rootView.findViewById(id);
            if (dzhMainHeader == null) {
                break missingId;
            }

            id = R.id.imgTitleBack;
            ImageView imgTitleBack = rootView.findViewById(id);
            if (imgTitleBack == null) {
                break missingId;
            }

            // The root view itself serves as the content layout
            ConstraintLayout layoutContent = (ConstraintLayout) rootView;

            // The id is not changed for layoutContent, so a failure after this point still reports
            // the right lookup.
            id = R.id.layoutElder;
            ConstraintLayout layoutElder = rootView.findViewById(id);
            if (layoutElder == null) {
                break missingId;
            }

            id = R.id.layoutFindAccount;
            View layoutFindAccount = rootView.findViewById(id);
            if (layoutFindAccount == null) {
                break missingId;
            }
            // Any missing view inside this row is reported by NewsItemBinding.bind, not by this
            // method.
            NewsItemBinding binding_layoutFindAccount = NewsItemBinding.bind(layoutFindAccount);

            id = R.id.layoutForgetPwd;
            View layoutForgetPwd = rootView.findViewById(id);
            if (layoutForgetPwd == null) {
                break missingId;
            }
            // The same item layout is reused, so each row gets its own binding instance.
            NewsItemBinding binding_layoutForgetPwd = NewsItemBinding.bind(layoutForgetPwd);

            id = R.id.layoutSwitch;
            View layoutSwitch = rootView.findViewById(id);
            if (layoutSwitch == null) {
                break missingId;
            }
            NewsItemBinding binding_layoutSwitch = NewsItemBinding.bind(layoutSwitch);

            id = R.id.linearLayoutContainer;
            LinearLayout linearLayoutContainer = rootView.findViewById(id);
            if (linearLayoutContainer == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tvSearch;
            TextView tvSearch = rootView.findViewById(id);
            if (tvSearch == null) {
                break missingId;
            }

            // layoutContent and rootView refer to the same object.
            return new LoginErrorBinding((ConstraintLayout) rootView, dzhMainHeader, imgTitleBack,
                    layoutContent, layoutElder, binding_layoutFindAccount, binding_layoutForgetPwd,
                    binding_layoutSwitch, linearLayoutContainer, scrollView, tvSearch);
        }
        // Reached only through a break; id names the top-level view that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
