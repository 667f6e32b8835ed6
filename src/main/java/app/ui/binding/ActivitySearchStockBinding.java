/*
 * Wraps one inflated search-stock layout and gives callers typed references to its child views, so
 * they need no repeated lookups. Callers either call inflate, which inflates the layout resource
 * and delegates to bind, or call bind directly on a view tree they already hold. bind finds each
 * required child by ID and stops at the first one that is absent. When all are found, it passes
 * them to the constructor, which only stores them in final fields. When built through bind,
 * rootLayout and rootView refer to the same root object, and getRoot returns rootLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.LabelMenu;
import com.android.dazhihui.ui.widget.MyKeyboardView;

/**
 * Every field is final and is set once in the constructor, so an instance keeps the same view
 * references for its whole life. Binding a new view tree means calling bind again and using the
 * new object.
 */
public final class ActivitySearchStockBinding {
    /**
     * Filled from the first constructor argument, which bind sets to the view it was given, cast
     * to ConstraintLayout. getRoot returns this field.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Bound from the resource ID dzhMainHeader. It is the first ID bind checks.
     */
    @NonNull
    public final DzhMainHeader header;

    /**
     * Both fields are required, so the layout must contain editCode and editCodeElder. If either
     * is absent, bind throws before any binding exists.
     */
    @NonNull
    public final EditText editCode, editCodeElder;

    @NonNull
    public final ImageView imageCancel, imageCancelElder, imageClose, imageSearch, imgTitleBack;

    /**
     * The field name keyboardView differs from its resource ID keyboard_view. Renaming one does
     * not rename the other.
     */
    @NonNull
    public final MyKeyboardView keyboardView;

    @NonNull
    public final LabelMenu labelMenu;

    /**
     * The rootView field comes from the twelfth constructor parameter, rootView1, and is not
     * looked up by ID. The other five are found by ID in bind.
     */
    @NonNull
    public final ConstraintLayout rootView, layoutElder, layoutKeyboard, layoutKeyboardTitle, layoutNormal, layoutSearch;

    @NonNull
    public final RecyclerView recycler, recyclerElder;

    @NonNull
    public final TextView tvABC, tvChinese, tvNum, tvRecentStock, tvSearch, tvSearchResult;

    @NonNull
    public final View viewKeyboardSpace, viewTitleBg;

    // Constructor to map the views
    public ActivitySearchStockBinding(@NonNull ConstraintLayout rootView, @NonNull DzhMainHeader header, @NonNull EditText editCode, @NonNull EditText editCodeElder, @NonNull ImageView imageCancel,
                                       @NonNull ImageView imageCancelElder, @NonNull ImageView imageClose, @NonNull ImageView imageSearch, @NonNull ImageView imgTitleBack,
                                       @NonNull MyKeyboardView keyboardView, @NonNull LabelMenu labelMenu, @NonNull ConstraintLayout rootView1, @NonNull ConstraintLayout layoutElder,
                                       @NonNull ConstraintLayout layoutKeyboard, @NonNull ConstraintLayout layoutKeyboardTitle, @NonNull ConstraintLayout layoutNormal,
                                       @NonNull ConstraintLayout layoutSearch, @NonNull RecyclerView recycler, @NonNull RecyclerView recyclerElder, @NonNull TextView tvABC, @NonNull TextView tvChinese, @NonNull TextView tvNum,
                                       @NonNull TextView tvRecentStock, @NonNull TextView tvSearch, @NonNull TextView tvSearchResult, @NonNull View viewKeyboardSpace,
                                       @NonNull View viewTitleBg) {
        // Stores each argument unchanged with no null check. The @NonNull markers hold because
        // bind never reaches the constructor after a failed lookup.
        this.rootLayout = rootView;
        this.header = header;
        this.editCode = editCode;
        this.editCodeElder = editCodeElder;
        this.imageCancel = imageCancel;
        this.imageCancelElder = imageCancelElder;
        this.imageClose = imageClose;
        this.imageSearch = imageSearch;
        this.imgTitleBack = imgTitleBack;
        this.keyboardView = keyboardView;
        this.labelMenu = labelMenu;
        // Assigned from rootView1, not rootView. Both parameters are ConstraintLayout, so swapping
        // them would still compile.
        this.rootView = rootView1;
        this.layoutElder = layoutElder;
        this.layoutKeyboard = layoutKeyboard;
        this.layoutKeyboardTitle = layoutKeyboardTitle;
        this.layoutNormal = layoutNormal;
        this.layoutSearch = layoutSearch;
        this.recycler = recycler;
        this.recyclerElder = recyclerElder;
        this.tvABC = tvABC;
        this.tvChinese = tvChinese;
        this.tvNum = tvNum;
        this.tvRecentStock = tvRecentStock;
        this.tvSearch = tvSearch;
        this.tvSearchResult = tvSearchResult;
        this.viewKeyboardSpace = viewKeyboardSpace;
        this.viewTitleBg = viewTitleBg;
    }

    /**
     * Inflates with no parent and without attaching. Layout attributes on the root that need a
     * parent are therefore not turned into layout params, and the caller must place getRoot()
     * itself, for example with setContentView.
     */
    @NonNull
    public static ActivitySearchStockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false, then adds the root to parent only when
     * attachToParent is true. Passing parent still lets the inflater build layout params for the
     * root. When attachToParent is true, parent must not be null, because addView is called on it
     * directly.
     */
    @NonNull
    public static ActivitySearchStockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.torvetor_activity_search_stock, parent, false);
        if (attachToParent) {
            // addView without an index places the root after any children parent already has.
            parent.addView(root);
        }
        // bind runs on the new tree, so a layout that lacks any required ID fails here with the
        // exception from bind.
        return bind(root);
    }

    /**
     * Each child is found with findViewById, which searches rootView and its descendants. The root
     * itself must be a ConstraintLayout, or the cast before the constructor throws
     * ClassCastException, and that check happens only after every lookup has succeeded.
     */
    @NonNull
    public static ActivitySearchStockBinding bind(@NonNull View rootView) {
        // id is set before each lookup and not changed on a miss, so after a break it still holds
        // the ID that was not found. It is declared outside the block so the error path after the
        // block can read it.
        int id;

        // Labeled block used as a forward jump. A failed lookup breaks to the error path after the
        // block, and success returns from inside it, so the code after the block runs only on a
        // miss.
        missingId:
        {
            // Lookups run in this fixed order and stop at the first miss. If both dzhMainHeader
            // and editCode were absent, the message would name only dzhMainHeader.
            id = R.id.dzhMainHeader;
            DzhMainHeader header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }

            id = R.id.editCode;
            EditText editCode = rootView.findViewById(id);
            if (editCode == null) {
                break missingId;
            }

            id = R.id.editCodeElder;
            EditText editCodeElder = rootView.findViewById(id);
            if (editCodeElder == null) {
                break missingId;
            }

            id = R.id.imageCancel;
            ImageView imageCancel = rootView.findViewById(id);
            if (imageCancel == null) {
                break missingId;
            }

            id = R.id.imageCancelElder;
            ImageView imageCancelElder = rootView.findViewById(id);
            if (imageCancelElder == null) {
                break missingId;
            }

            id = R.id.imageClose;
            ImageView imageClose = rootView.findViewById(id);
            if (imageClose == null) {
                break missingId;
            }

            id = R.id.imageSearch;
            ImageView imageSearch = rootView.findViewById(id);
            if (imageSearch == null) {
                break missingId;
            }

            id = R.id.imgTitleBack;
            ImageView imgTitleBack = rootView.findViewById(id);
            if (imgTitleBack == null) {
                break missingId;
            }

            id = R.id.keyboard_view;
            MyKeyboardView keyboardView = rootView.findViewById(id);
            if (keyboardView == null) {
                break missingId;
            }

            id = R.id.labelMenu;
            LabelMenu labelMenu = rootView.findViewById(id);
            if (labelMenu == null) {
                break missingId;
            }

            id = R.id.layoutElder;
            ConstraintLayout layoutElder = rootView.findViewById(id);
            if (layoutElder == null) {
                break missingId;
            }

            id = R.id.layoutKeyboard;
            ConstraintLayout layoutKeyboard = rootView.findViewById(id);
            if (layoutKeyboard == null) {
                break missingId;
            }

            id = R.id.layoutKeyboardTitle;
            ConstraintLayout layoutKeyboardTitle = rootView.findViewById(id);
            if (layoutKeyboardTitle == null) {
                break missingId;
            }

            id = R.id.layoutNormal;
            ConstraintLayout layoutNormal = rootView.findViewById(id);
            if (layoutNormal == null) {
                break missingId;
            }

            id = R.id.layoutSearch;
            ConstraintLayout layoutSearch = rootView.findViewById(id);
            if (layoutSearch == null) {
                break missingId;
            }

            id = R.id.recycler;
            RecyclerView recycler = rootView.findViewById(id);
            if (recycler == null) {
                break missingId;
            }

            id = R.id.recyclerElder;
            RecyclerView recyclerElder = rootView.findViewById(id);
            if (recyclerElder == null) {
                break missingId;
            }

            id = R.id.tvABC;
            TextView tvABC = rootView.findViewById(id);
            if (tvABC == null) {
                break missingId;
            }

            id = R.id.tvChinese;
            TextView tvChinese = rootView.findViewById(id);
            if (tvChinese == null) {
                break missingId;
            }

            id = R.id.tvNum;
            TextView tvNum = rootView.findViewById(id);
            if (tvNum == null) {
                break missingId;
            }

            id = R.id.tvRecentStock;
            TextView tvRecentStock = rootView.findViewById(id);
            if (tvRecentStock == null) {
                break missingId;
            }

            id = R.id.tvSearch;
            TextView tvSearch = rootView.findViewById(id);
            if (tvSearch == null) {
                break missingId;
            }

            id = R.id.tvSearchResult;
            TextView tvSearchResult = rootView.findViewById(id);
            if (tvSearchResult == null) {
                break missingId;
            }

            id = R.id.viewKeyboardSpace;
            View viewKeyboardSpace = rootView.findViewById(id);
            if (viewKeyboardSpace == null) {
                break missingId;
            }

            id = R.id.viewTitleBg;
            View viewTitleBg = rootView.findViewById(id);
            if (viewTitleBg == null) {
                break missingId;
            }

            // rootView is cast twice and passed as both the first and the twelfth argument, so
            // rootLayout and the rootView field become the same object. Arguments must follow the
            // constructor's parameter order, because many share a type and a swap would compile
            // but bind the wrong views.
            return new ActivitySearchStockBinding((ConstraintLayout) rootView, header, editCode, editCodeElder, imageCancel, imageCancelElder, imageClose, imageSearch, imgTitleBack, keyboardView, labelMenu, (ConstraintLayout) rootView,
                    layoutElder, layoutKeyboard, layoutKeyboardTitle, layoutNormal, layoutSearch, recycler, recyclerElder, tvABC, tvChinese, tvNum, tvRecentStock, tvSearch, tvSearchResult,
                    viewKeyboardSpace, viewTitleBg);
        }
        // Turns the failed numeric ID into its resource name for the message. For example, a
        // layout without tvNum produces a message ending in a name of the form package:id/tvNum
        // rather than an integer.
        String resourceName = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means a caller never receives a binding with an empty
        // field.
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    /**
     * Returns the view passed to bind or created by inflate. This is the view to give to
     * setContentView or to add to a container.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
