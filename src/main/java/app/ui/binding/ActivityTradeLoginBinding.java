/*
 * Holds typed references to every required child of the trade-login layout, so screen code can
 * read and wire them without its own lookups. inflate builds the view tree from the layout
 * resource and hands it to bind. bind resolves each child ID in a fixed order and throws on the
 * first one missing. Only when all IDs are found does it call the constructor, which copies the
 * references into final fields. The root is stored twice, as rootLayout and layoutRootView, and
 * getRoot returns rootLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DropDownEditTextView2;
import com.android.dazhihui.ui.widget.DropDownEditTextView4;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.torvetor.trade.login.widget.TradeLoginKeepOnlineView;
import com.torvetor.trade.login.widget.TradeLoginLocalYzmView;
import com.torvetor.trade.login.widget.TradeLoginSafeSettingView;
import com.google.android.material.tabs.TabLayout;

/**
 * Every field is final and assigned once in the constructor. To bind another view tree, call bind
 * again and use the new instance.
 */
public final class ActivityTradeLoginBinding {
    /**
     * Receives the first constructor argument. bind fills it with the root view it was given, cast
     * to RelativeLayout.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    /**
     * Bound from btnLogin, btnPinManager and btnPinManager2. All three must exist or bind throws.
     */
    @NonNull
    public final Button btnLogin, btnPinManager, btnPinManager2;

    /**
     * dropEtYzm and etAccount share the type DropDownEditTextView2. In the constructor, header
     * sits between them, so their argument positions must not be confused.
     */
    @NonNull
    public final DropDownEditTextView2 dropEtYzm, etAccount;

    @NonNull
    public final DropDownEditTextView etAccountType;

    @NonNull
    public final DropDownEditTextView4 etDepart;

    /**
     * Plain EditText fields bound from etPasswords and etPin, unlike the drop-down types above.
     */
    @NonNull
    public final EditText etPasswords, etPin;

    /**
     * Bound from the resource ID dzhHeader, which differs from the field name header.
     */
    @NonNull
    public final DzhHeader header;

    /**
     * ivOpenStatus is bound from the resource ID iv_open_status. The other three use IDs that
     * match their field names.
     */
    @NonNull
    public final ImageView imagePwdClose, imgProtectAccount, imgTitleBack, ivOpenStatus;

    @NonNull
    public final TradeLoginKeepOnlineView keepOnlineView;

    /**
     * llKeepOnline and llSwitchServer are typed RelativeLayout, while llLogin, llPinManager and
     * llProtectAccount below are LinearLayout. If the layout changes a view's type, the field type
     * must change too, or the assignment from findViewById throws ClassCastException.
     * layoutRootView is not looked up by ID; it receives the root view itself.
     */
    @NonNull
    public final RelativeLayout layoutElderHeader, llKeepOnline, layoutRootView, llSwitchServer, rlAccount, rlAccountType, rlDepart, rlPasswords, rlPin, rlYzm;

    /**
     * Bound from ll_login, ll_pin_manager and llProtectAccount. Only the last ID matches its field
     * name.
     */
    @NonNull
    public final LinearLayout llLogin, llPinManager, llProtectAccount;

    @NonNull
    public final TradeLoginSafeSettingView safeSettingView;

    @NonNull
    public final ScrollView svLogin;

    /**
     * Uses TabLayout from the Material Components library. The layout must declare a view of that
     * type under tabLayoutElder.
     */
    @NonNull
    public final TabLayout tabLayoutElder;

    /**
     * tvTip is bound from tv_tip. The other four use IDs that match their field names.
     */
    @NonNull
    public final TextView tvError, tvOpenAccount, tvSwitchLoginModel, tvTip, tvTopTip;

    /**
     * tvYzm is a TradeLoginLocalYzmView, not a TextView. It is bound from the ID tvYzm.
     */
    @NonNull
    public final TradeLoginLocalYzmView tvYzm;

    // Constructor to map the views
    public ActivityTradeLoginBinding(@NonNull RelativeLayout rootView, @NonNull Button btnLogin, @NonNull Button btnPinManager, @NonNull Button btnPinManager2,
                                      @NonNull DropDownEditTextView2 dropEtYzm, @NonNull DzhHeader header, @NonNull DropDownEditTextView2 etAccount, @NonNull DropDownEditTextView etAccountType,
                                      @NonNull DropDownEditTextView4 etDepart, @NonNull EditText etPasswords, @NonNull EditText etPin, @NonNull ImageView imagePwdClose, @NonNull ImageView imgProtectAccount,
                                      @NonNull ImageView imgTitleBack, @NonNull ImageView ivOpenStatus, @NonNull TradeLoginKeepOnlineView keepOnlineView, @NonNull RelativeLayout layoutElderHeader,
                                      @NonNull RelativeLayout llKeepOnline, @NonNull LinearLayout llLogin, @NonNull LinearLayout llPinManager, @NonNull LinearLayout llProtectAccount,
                                      @NonNull RelativeLayout llSwitchServer, @NonNull RelativeLayout rlAccount, @NonNull RelativeLayout rlAccountType, @NonNull RelativeLayout rlDepart,
                                      @NonNull RelativeLayout rlPasswords, @NonNull RelativeLayout rlPin, @NonNull RelativeLayout layoutRootView, @NonNull RelativeLayout rlYzm,
                                      @NonNull TradeLoginSafeSettingView safeSettingView, @NonNull ScrollView svLogin, @NonNull TabLayout tabLayoutElder, @NonNull TextView tvError,
                                      @NonNull TextView tvOpenAccount, @NonNull TextView tvSwitchLoginModel, @NonNull TextView tvTip, @NonNull TextView tvTopTip, @NonNull TradeLoginLocalYzmView tvYzm) {
        // Copies each argument unchanged, with no null check. bind only reaches this constructor
        // after every lookup has returned a view.
        this.rootLayout = rootView;
        this.btnLogin = btnLogin;
        this.btnPinManager = btnPinManager;
        this.btnPinManager2 = btnPinManager2;
        this.dropEtYzm = dropEtYzm;
        this.header = header;
        this.etAccount = etAccount;
        this.etAccountType = etAccountType;
        this.etDepart = etDepart;
        this.etPasswords = etPasswords;
        this.etPin = etPin;
        this.imagePwdClose = imagePwdClose;
        this.imgProtectAccount = imgProtectAccount;
        this.imgTitleBack = imgTitleBack;
        this.ivOpenStatus = ivOpenStatus;
        this.keepOnlineView = keepOnlineView;
        this.layoutElderHeader = layoutElderHeader;
        this.llKeepOnline = llKeepOnline;
        this.llLogin = llLogin;
        this.llPinManager = llPinManager;
        this.llProtectAccount = llProtectAccount;
        this.llSwitchServer = llSwitchServer;
        this.rlAccount = rlAccount;
        this.rlAccountType = rlAccountType;
        this.rlDepart = rlDepart;
        this.rlPasswords = rlPasswords;
        this.rlPin = rlPin;
        // Filled from the parameter that sits between rlPin and rlYzm, not from the first
        // parameter. bind passes the same cast root in both positions, so layoutRootView and
        // rootLayout end up as one object.
        this.layoutRootView = layoutRootView;
        this.rlYzm = rlYzm;
        this.safeSettingView = safeSettingView;
        this.svLogin = svLogin;
        this.tabLayoutElder = tabLayoutElder;
        this.tvError = tvError;
        this.tvOpenAccount = tvOpenAccount;
        this.tvSwitchLoginModel = tvSwitchLoginModel;
        this.tvTip = tvTip;
        this.tvTopTip = tvTopTip;
        this.tvYzm = tvYzm;
    }

    /**
     * Inflates with no parent and without attaching. The caller must place getRoot() itself, for
     * example with setContentView.
     */
    @NonNull
    public static ActivityTradeLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false, then adds the root to parent only when
     * attachToParent is true. Passing parent still lets the inflater build layout params for the
     * root. When attachToParent is true, parent must not be null, because addView is called on it
     * directly.
     */
    @NonNull
    public static ActivityTradeLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.torvetor_activity_tradelogin, parent, false);
        if (attachToParent) {
            // addView without an index adds the root after any children parent already has.
            parent.addView(root);
        }
        // A layout missing any required ID fails here through the exception thrown by bind.
        return bind(root);
    }

    /**
     * Each child is found with findViewById, which searches rootView and its descendants. The root
     * must be a RelativeLayout, or the cast at construction throws ClassCastException, but only
     * after every lookup has succeeded.
     */
    @NonNull
    public static ActivityTradeLoginBinding bind(@NonNull View rootView) {
        // Set before each lookup and not changed on a miss, so after a break it holds the ID that
        // was not found. It is declared outside the block so the error path can read it.
        int id;

        // Labeled block used as a forward jump. Any failed lookup breaks to the error path after
        // the block, while success returns from inside.
        missingId:
        {
            // Lookups run in this fixed order and stop at the first miss. If btnLogin and tvYzm
            // were both absent, only btnLogin would be reported.
            id = R.id.btnLogin;
            Button btnLogin = rootView.findViewById(id);
            if (btnLogin == null) {
                break missingId;
            }

            id = R.id.btnPinManager;
            Button btnPinManager = rootView.findViewById(id);
            if (btnPinManager == null) {
                break missingId;
            }

            id = R.id.btnPinManager2;
            Button btnPinManager2 = rootView.findViewById(id);
            if (btnPinManager2 == null) {
                break missingId;
            }

            id = R.id.dropEtYzm;
            DropDownEditTextView2 dropEtYzm = rootView.findViewById(id);
            if (dropEtYzm == null) {
                break missingId;
            }

            // The header is bound from dzhHeader.
            id = R.id.dzhHeader;
            DzhHeader header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }

            id = R.id.etAccount;
            DropDownEditTextView2 etAccount = rootView.findViewById(id);
            if (etAccount == null) {
                break missingId;
            }

            id = R.id.etAccountType;
            DropDownEditTextView etAccountType = rootView.findViewById(id);
            if (etAccountType == null) {
                break missingId;
            }

            id = R.id.etDepart;
            DropDownEditTextView4 etDepart = rootView.findViewById(id);
            if (etDepart == null) {
                break missingId;
            }

            id = R.id.etPasswords;
            EditText etPasswords = rootView.findViewById(id);
            if (etPasswords == null) {
                break missingId;
            }

            id = R.id.etPin;
            EditText etPin = rootView.findViewById(id);
            if (etPin == null) {
                break missingId;
            }

            id = R.id.imagePwdClose;
            ImageView imagePwdClose = rootView.findViewById(id);
            if (imagePwdClose == null) {
                break missingId;
            }

            id = R.id.imgProtectAccount;
            ImageView imgProtectAccount = rootView.findViewById(id);
            if (imgProtectAccount == null) {
                break missingId;
            }

            id = R.id.imgTitleBack;
            ImageView imgTitleBack = rootView.findViewById(id);
            if (imgTitleBack == null) {
                break missingId;
            }

            // The ID uses underscores, iv_open_status, unlike most IDs here.
            id = R.id.iv_open_status;
            ImageView ivOpenStatus = rootView.findViewById(id);
            if (ivOpenStatus == null) {
                break missingId;
            }

            id = R.id.keepOnlineView;
            TradeLoginKeepOnlineView keepOnlineView = rootView.findViewById(id);
            if (keepOnlineView == null) {
                break missingId;
            }

            id = R.id.layoutElderHeader;
            RelativeLayout layoutElderHeader = rootView.findViewById(id);
            if (layoutElderHeader == null) {
                break missingId;
            }

            id = R.id.llKeepOnline;
            RelativeLayout llKeepOnline = rootView.findViewById(id);
            if (llKeepOnline == null) {
                break missingId;
            }

            // Bound from ll_login. A LinearLayout is expected, unlike the RelativeLayout
            // llKeepOnline above.
            id = R.id.ll_login;
            LinearLayout llLogin = rootView.findViewById(id);
            if (llLogin == null) {
                break missingId;
            }

            id = R.id.ll_pin_manager;
            LinearLayout llPinManager = rootView.findViewById(id);
            if (llPinManager == null) {
                break missingId;
            }

            id = R.id.llProtectAccount;
            LinearLayout llProtectAccount = rootView.findViewById(id);
            if (llProtectAccount == null) {
                break missingId;
            }

            id = R.id.llSwitchServer;
            RelativeLayout llSwitchServer = rootView.findViewById(id);
            if (llSwitchServer == null) {
                break missingId;
            }

            id = R.id.rlAccount;
            RelativeLayout rlAccount = rootView.findViewById(id);
            if (rlAccount == null) {
                break missingId;
            }

            id = R.id.rlAccountType;
            RelativeLayout rlAccountType = rootView.findViewById(id);
            if (rlAccountType == null) {
                break missingId;
            }

            id = R.id.rlDepart;
            RelativeLayout rlDepart = rootView.findViewById(id);
            if (rlDepart == null) {
                break missingId;
            }

            id = R.id.rlPasswords;
            RelativeLayout rlPasswords = rootView.findViewById(id);
            if (rlPasswords == null) {
                break missingId;
            }

            id = R.id.rlPin;
            RelativeLayout rlPin = rootView.findViewById(id);
            if (rlPin == null) {
                break missingId;
            }

            id = R.id.rlYzm;
            RelativeLayout rlYzm = rootView.findViewById(id);
            if (rlYzm == null) {
                break missingId;
            }

            id = R.id.safeSettingView;
            TradeLoginSafeSettingView safeSettingView = rootView.findViewById(id);
            if (safeSettingView == null) {
                break missingId;
            }

            id = R.id.svLogin;
            ScrollView svLogin = rootView.findViewById(id);
            if (svLogin == null) {
                break missingId;
            }

            id = R.id.tabLayoutElder;
            TabLayout tabLayoutElder = rootView.findViewById(id);
            if (tabLayoutElder == null) {
                break missingId;
            }

            id = R.id.tvError;
            TextView tvError = rootView.findViewById(id);
            if (tvError == null) {
                break missingId;
            }

            id = R.id.tvOpenAccount;
            TextView tvOpenAccount = rootView.findViewById(id);
            if (tvOpenAccount == null) {
                break missingId;
            }

            id = R.id.tvSwitchLoginModel;
            TextView tvSwitchLoginModel = rootView.findViewById(id);
            if (tvSwitchLoginModel == null) {
                break missingId;
            }

            // Bound from tv_tip, not tvTip.
            id = R.id.tv_tip;
            TextView tvTip = rootView.findViewById(id);
            if (tvTip == null) {
                break missingId;
            }

            id = R.id.tvTopTip;
            TextView tvTopTip = rootView.findViewById(id);
            if (tvTopTip == null) {
                break missingId;
            }

            // The view found here must be a TradeLoginLocalYzmView. A plain TextView under this ID
            // would make the assignment throw ClassCastException.
            id = R.id.tvYzm;
            TradeLoginLocalYzmView tvYzm = rootView.findViewById(id);
            if (tvYzm == null) {
                break missingId;
            }

            // rootView is cast twice and passed first and again between rlPin and rlYzm. The order
            // must match the constructor exactly: most parameters share RelativeLayout, TextView
            // or ImageView types, so a swapped argument still compiles but binds the wrong view.
            return new ActivityTradeLoginBinding((RelativeLayout) rootView, btnLogin, btnPinManager, btnPinManager2, dropEtYzm, header, etAccount,
                    etAccountType, etDepart, etPasswords, etPin, imagePwdClose, imgProtectAccount, imgTitleBack, ivOpenStatus, keepOnlineView,
                    layoutElderHeader, llKeepOnline, llLogin, llPinManager, llProtectAccount, llSwitchServer, rlAccount, rlAccountType, rlDepart,
                    rlPasswords, rlPin, (RelativeLayout) rootView, rlYzm, safeSettingView, svLogin, tabLayoutElder, tvError, tvOpenAccount,
                    tvSwitchLoginModel, tvTip, tvTopTip, tvYzm);
        }
        // Converts the failed numeric ID into a readable name of the form package:id/name for the
        // exception message.
        String resourceName = rootView.getResources().getResourceName(id);
        // Throwing here means a caller never receives a binding with an empty field.
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }

    /**
     * Returns the root passed to bind or created by inflate.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}
