/*
 * Binds the torvetor_activity_login_error layout through nine child lookups. It reuses the root as
 * the content layout and wraps three included rows with NewsItemBinding.bind. inflate creates the
 * layout and passes it to bind. bind checks the ids in order, builds each NewsItemBinding right
 * after its view is found, and throws an exception that names the first id missing.
 */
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

public final class LoginErrorBinding {
    /**
     * When built by bind, rootView and layoutContent refer to the same ConstraintLayout instance.
     */
    public final ConstraintLayout rootView;

    public final DzhHeader header;

    public final ImageView backImage;

    public final ConstraintLayout layoutContent;

    public final ConstraintLayout elderLayout;

    /**
     * Row bindings for included layouts; each wraps the view found under its own id, not the whole
     * root.
     */
    public final NewsItemBinding findAccountItem;

    public final NewsItemBinding forgetPwdItem;

    public final NewsItemBinding switchItem;

    public final LinearLayout containerLayout;

    public final ScrollView scrollView;

    public final TextView tvSearch;

    public LoginErrorBinding(ConstraintLayout rootView, DzhHeader header,
            ImageView backImage, ConstraintLayout layoutContent,
            ConstraintLayout elderLayout, NewsItemBinding findAccountItem,
            NewsItemBinding forgetPwdItem, NewsItemBinding switchItem,
            LinearLayout containerLayout, ScrollView scrollView,
            TextView tvSearch) {
        this.rootView = rootView;
        this.header = header;
        this.backImage = backImage;
        this.layoutContent = layoutContent;
        this.elderLayout = elderLayout;
        this.findAccountItem = findAccountItem;
        this.forgetPwdItem = forgetPwdItem;
        this.switchItem = switchItem;
        this.containerLayout = containerLayout;
        this.scrollView = scrollView;
        this.tvSearch = tvSearch;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static LoginErrorBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent or attachment, so the caller must place the root in a view
        // tree.
        return inflate(inflater, null, false);
    }

    public static LoginErrorBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout root itself. A true attachToParent
        // then requires a non-null parent for addView.
        View root = inflater.inflate(R.layout.torvetor_activity_login_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoginErrorBinding bind(View rootView) {
        int id;
        // A null lookup breaks this block, leaving id on the missing view's id for the message.
        missingId:
        {
            id = R.id.dzhMainHeader;
            DzhHeader header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }

            id = R.id.imgTitleBack;
            ImageView backImage = rootView.findViewById(id);
            if (backImage == null) {
                break missingId;
            }

            // The root view itself serves as the content layout
            ConstraintLayout layoutContent = (ConstraintLayout) rootView;

            // The root is cast just above, after the header and back image are found. A root that
            // is not a ConstraintLayout therefore throws ClassCastException before the remaining
            // ids are checked.
            id = R.id.layoutElder;
            ConstraintLayout elderLayout = rootView.findViewById(id);
            if (elderLayout == null) {
                break missingId;
            }

            id = R.id.layoutFindAccount;
            View findAccountItem = rootView.findViewById(id);
            if (findAccountItem == null) {
                break missingId;
            }
            // The row binding is built only after the null check, so NewsItemBinding.bind never
            // receives null here. Any exception it throws propagates out of this method.
            NewsItemBinding binding_layoutFindAccount = NewsItemBinding.bind(findAccountItem);

            id = R.id.layoutForgetPwd;
            View forgetPwdItem = rootView.findViewById(id);
            if (forgetPwdItem == null) {
                break missingId;
            }
            NewsItemBinding binding_layoutForgetPwd = NewsItemBinding.bind(forgetPwdItem);

            id = R.id.layoutSwitch;
            View switchItem = rootView.findViewById(id);
            if (switchItem == null) {
                break missingId;
            }
            NewsItemBinding binding_layoutSwitch = NewsItemBinding.bind(switchItem);

            id = R.id.linearLayoutContainer;
            LinearLayout containerLayout = rootView.findViewById(id);
            if (containerLayout == null) {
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

            // The root is cast again here; layoutContent already holds the same object.
            return new LoginErrorBinding((ConstraintLayout) rootView, header, backImage,
                    layoutContent, elderLayout, binding_layoutFindAccount, binding_layoutForgetPwd,
                    binding_layoutSwitch, containerLayout, scrollView, tvSearch);
        }
        // For example, if every view through layoutSwitch is found but linearLayoutContainer is
        // not, id holds R.id.linearLayoutContainer and its resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
