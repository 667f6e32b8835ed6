/*
 * Binds the views of the torvetor_activity_max911 layout into one object of final fields, so each
 * child is looked up once. Callers either inflate the layout through one of the two inflate
 * methods, which both end in bind, or call bind on a view tree they already have. bind looks up
 * every child by its resource id in a fixed order. It casts the root to ScrollView only after all
 * lookups succeed and passes everything to the constructor, which stores the arguments in the
 * fields. A missing child stops the lookups and becomes a NullPointerException naming that child's
 * id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CustomTextView;

/**
 * Holds direct references to every view in the torvetor_activity_max911 layout so callers avoid
 * repeated findViewById calls. The root of that layout must be a ScrollView, because bind casts it
 * to one.
 */
public final class DebugActivityBinding {
  /**
   * The same instance that bind received and cast. getRoot returns it, and every other view field
   * refers to a view found inside its tree.
   */
  @NonNull
  public final ScrollView rootView;

  /**
   * Every view field from here down is filled by one lookup in bind and is never null, because
   * bind throws instead of building a binding with a missing view.
   */
  @NonNull
  public final Button btnCrashInfoUpload;

  @NonNull
  public final Button btnKillApp;

  @NonNull
  public final Button btnResetDelegateAddr;

  @NonNull
  public final Button btnResetMarketAddr;

  @NonNull
  public final Button btnReviseDelegateAddr;

  @NonNull
  public final Button btnReviseMarketAddr;

  @NonNull
  public final Button btnTradeLoginConsuming;

  @NonNull
  public final Button btnWebviewTest;

  @NonNull
  public final EditText etCurrentDelegateAddr;

  @NonNull
  public final EditText etCurrentMarketAddr;

  @NonNull
  public final EditText etWebviewUrl;

  @NonNull
  public final LinearLayout llCommonJsonAddr;

  @NonNull
  public final LinearLayout llCurrentDispatchAddr;

  @NonNull
  public final LinearLayout llDefaultSmDispatchAdds;

  @NonNull
  public final LinearLayout llDelegateAddrs;

  @NonNull
  public final LinearLayout llDispatchAdds;

  @NonNull
  public final LinearLayout llDomain2IpDispatchAddr;

  @NonNull
  public final LinearLayout llHomepageJsonAddr;

  @NonNull
  public final LinearLayout llRegistrationId;

  @NonNull
  public final LinearLayout llSdkVersion;

  @NonNull
  public final LinearLayout llSmDispatchAdds;

  @NonNull
  public final LinearLayout llSmNsslAddr;

  /**
   * Spelled as in its id, R.id.llSzDispathAdds, while the matching text field is tvSzDispatchAdds;
   * renaming one does not rename the other.
   */
  @NonNull
  public final LinearLayout llSzDispathAdds;

  @NonNull
  public final LinearLayout llSzMarketAdds;

  @NonNull
  public final LinearLayout llXlauthAddr;

  @NonNull
  public final CheckBox recordScreenOn;

  @NonNull
  public final LinearLayout screenRecording;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tvCommonJsonAddr;

  /**
   * Fields typed CustomTextView make bind require that class under this id. A plain TextView there
   * fails with a ClassCastException, not with the missing-view error.
   */
  @NonNull
  public final CustomTextView tvCurrentDelegateAddrName;

  @NonNull
  public final TextView tvCurrentDispatchAddr;

  @NonNull
  public final CustomTextView tvDebug;

  @NonNull
  public final TextView tvDefaultDispatchAdds;

  @NonNull
  public final CustomTextView tvDefaultDispatchAddsName;

  @NonNull
  public final TextView tvDefaultSmDispatchAdds;

  @NonNull
  public final TextView tvDelegateAddrs;

  @NonNull
  public final CustomTextView tvDensity;

  @NonNull
  public final CustomTextView tvDeviceId;

  @NonNull
  public final TextView tvDispatchAdds;

  @NonNull
  public final TextView tvDomain2IpDispatchAddr;

  @NonNull
  public final TextView tvHomepageJsonAddr;

  @NonNull
  public final TextView tvMarketMenuJsonAddr;

  @NonNull
  public final TextView tvNewsMenuJsonAddr;

  @NonNull
  public final CustomTextView tvQsId;

  @NonNull
  public final CustomTextView tvRegistrationId;

  @NonNull
  public final CustomTextView tvSdkVersion;

  @NonNull
  public final TextView tvSmDispatchAdds;

  @NonNull
  public final CustomTextView tvSmNsslAddr;

  @NonNull
  public final CustomTextView tvSystemId;

  @NonNull
  public final TextView tvSzDispatchAdds;

  @NonNull
  public final TextView tvSzMarketAdds;

  @NonNull
  public final CustomTextView tvVersion;

  @NonNull
  public final CustomTextView tvVersionCode;

  @NonNull
  public final CustomTextView tvXlauthAddr;

  public DebugActivityBinding(@NonNull ScrollView rootView, @NonNull Button btnCrashInfoUpload,
      @NonNull Button btnKillApp, @NonNull Button btnResetDelegateAddr,
      @NonNull Button btnResetMarketAddr, @NonNull Button btnReviseDelegateAddr,
      @NonNull Button btnReviseMarketAddr, @NonNull Button btnTradeLoginConsuming,
      @NonNull Button btnWebviewTest, @NonNull EditText etCurrentDelegateAddr,
      @NonNull EditText etCurrentMarketAddr, @NonNull EditText etWebviewUrl,
      @NonNull LinearLayout llCommonJsonAddr, @NonNull LinearLayout llCurrentDispatchAddr,
      @NonNull LinearLayout llDefaultSmDispatchAdds, @NonNull LinearLayout llDelegateAddrs,
      @NonNull LinearLayout llDispatchAdds, @NonNull LinearLayout llDomain2IpDispatchAddr,
      @NonNull LinearLayout llHomepageJsonAddr, @NonNull LinearLayout llRegistrationId,
      @NonNull LinearLayout llSdkVersion, @NonNull LinearLayout llSmDispatchAdds,
      @NonNull LinearLayout llSmNsslAddr, @NonNull LinearLayout llSzDispathAdds,
      @NonNull LinearLayout llSzMarketAdds, @NonNull LinearLayout llXlauthAddr,
      @NonNull CheckBox recordScreenOn, @NonNull LinearLayout screenRecording, @NonNull TextView tv,
      @NonNull TextView tvCommonJsonAddr, @NonNull CustomTextView tvCurrentDelegateAddrName,
      @NonNull TextView tvCurrentDispatchAddr, @NonNull CustomTextView tvDebug,
      @NonNull TextView tvDefaultDispatchAdds, @NonNull CustomTextView tvDefaultDispatchAddsName,
      @NonNull TextView tvDefaultSmDispatchAdds, @NonNull TextView tvDelegateAddrs,
      @NonNull CustomTextView tvDensity, @NonNull CustomTextView tvDeviceId,
      @NonNull TextView tvDispatchAdds, @NonNull TextView tvDomain2IpDispatchAddr,
      @NonNull TextView tvHomepageJsonAddr, @NonNull TextView tvMarketMenuJsonAddr,
      @NonNull TextView tvNewsMenuJsonAddr, @NonNull CustomTextView tvQsId,
      @NonNull CustomTextView tvRegistrationId, @NonNull CustomTextView tvSdkVersion,
      @NonNull TextView tvSmDispatchAdds, @NonNull CustomTextView tvSmNsslAddr,
      @NonNull CustomTextView tvSystemId, @NonNull TextView tvSzDispatchAdds,
      @NonNull TextView tvSzMarketAdds, @NonNull CustomTextView tvVersion,
      @NonNull CustomTextView tvVersionCode, @NonNull CustomTextView tvXlauthAddr) {
    this.rootView = rootView;
    this.btnCrashInfoUpload = btnCrashInfoUpload;
    this.btnKillApp = btnKillApp;
    this.btnResetDelegateAddr = btnResetDelegateAddr;
    this.btnResetMarketAddr = btnResetMarketAddr;
    this.btnReviseDelegateAddr = btnReviseDelegateAddr;
    this.btnReviseMarketAddr = btnReviseMarketAddr;
    this.btnTradeLoginConsuming = btnTradeLoginConsuming;
    this.btnWebviewTest = btnWebviewTest;
    this.etCurrentDelegateAddr = etCurrentDelegateAddr;
    this.etCurrentMarketAddr = etCurrentMarketAddr;
    this.etWebviewUrl = etWebviewUrl;
    this.llCommonJsonAddr = llCommonJsonAddr;
    this.llCurrentDispatchAddr = llCurrentDispatchAddr;
    this.llDefaultSmDispatchAdds = llDefaultSmDispatchAdds;
    this.llDelegateAddrs = llDelegateAddrs;
    this.llDispatchAdds = llDispatchAdds;
    this.llDomain2IpDispatchAddr = llDomain2IpDispatchAddr;
    this.llHomepageJsonAddr = llHomepageJsonAddr;
    this.llRegistrationId = llRegistrationId;
    this.llSdkVersion = llSdkVersion;
    this.llSmDispatchAdds = llSmDispatchAdds;
    this.llSmNsslAddr = llSmNsslAddr;
    this.llSzDispathAdds = llSzDispathAdds;
    this.llSzMarketAdds = llSzMarketAdds;
    this.llXlauthAddr = llXlauthAddr;
    this.recordScreenOn = recordScreenOn;
    this.screenRecording = screenRecording;
    this.tv = tv;
    this.tvCommonJsonAddr = tvCommonJsonAddr;
    this.tvCurrentDelegateAddrName = tvCurrentDelegateAddrName;
    this.tvCurrentDispatchAddr = tvCurrentDispatchAddr;
    this.tvDebug = tvDebug;
    this.tvDefaultDispatchAdds = tvDefaultDispatchAdds;
    this.tvDefaultDispatchAddsName = tvDefaultDispatchAddsName;
    this.tvDefaultSmDispatchAdds = tvDefaultSmDispatchAdds;
    this.tvDelegateAddrs = tvDelegateAddrs;
    this.tvDensity = tvDensity;
    this.tvDeviceId = tvDeviceId;
    this.tvDispatchAdds = tvDispatchAdds;
    this.tvDomain2IpDispatchAddr = tvDomain2IpDispatchAddr;
    this.tvHomepageJsonAddr = tvHomepageJsonAddr;
    this.tvMarketMenuJsonAddr = tvMarketMenuJsonAddr;
    this.tvNewsMenuJsonAddr = tvNewsMenuJsonAddr;
    this.tvQsId = tvQsId;
    this.tvRegistrationId = tvRegistrationId;
    this.tvSdkVersion = tvSdkVersion;
    this.tvSmDispatchAdds = tvSmDispatchAdds;
    this.tvSmNsslAddr = tvSmNsslAddr;
    this.tvSystemId = tvSystemId;
    this.tvSzDispatchAdds = tvSzDispatchAdds;
    this.tvSzMarketAdds = tvSzMarketAdds;
    this.tvVersion = tvVersion;
    this.tvVersionCode = tvVersionCode;
    this.tvXlauthAddr = tvXlauthAddr;
  }

  /**
   * Returns the layout root rather than any child. It is the same instance that bind cast, so no
   * new view is created.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach. With no parent, LayoutInflater builds no layout
   * params for the root, so the root's layout_ attributes from XML are not applied, and the caller
   * must place the returned root itself.
   */
  @NonNull
  public static DebugActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. Passing parent still
    // lets LayoutInflater build the root's layout params from it. The attach is done by hand below
    // so that this call returns the layout root rather than the parent.
    View root = inflater.inflate(R.layout.torvetor_activity_max911, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly. The
    // root is added before bind runs, so if bind throws, the view stays in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflated layouts go through the same checks as trees passed to bind directly, so a layout
    // missing a view fails the same way on both paths.
    return bind(root);
  }

  /**
   * Fills a binding from an already inflated tree. Each lookup writes its id into id before
   * calling findViewById, so when a null result breaks out of the labelled block, id still names
   * the view that was missing. Example: if btnCrashInfoUpload and btnKillApp are found but
   * btnResetDelegateAddr is not, the block is left with id = R.id.btnResetDelegateAddr, and the
   * exception message ends with that entry name.
   */
  @NonNull
  public static DebugActivityBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // The label gives every failed lookup one shared exit. The only way out of the block without a
    // break is the return at its end, so the code after the block runs only for a missing view.
    missingId: {
      id = R.id.btnCrashInfoUpload;
      // findViewById searches rootView and its descendants and returns the first match. Its
      // generic result is cast to Button on assignment, so a view of another class under this id
      // throws ClassCastException here instead of reaching the missing-view message.
      Button btnCrashInfoUpload = rootView.findViewById(id);
      if (btnCrashInfoUpload == null) {
        break missingId;
      }

      id = R.id.btnKillApp;
      Button btnKillApp = rootView.findViewById(id);
      if (btnKillApp == null) {
        break missingId;
      }

      id = R.id.btnResetDelegateAddr;
      Button btnResetDelegateAddr = rootView.findViewById(id);
      if (btnResetDelegateAddr == null) {
        break missingId;
      }

      id = R.id.btnResetMarketAddr;
      Button btnResetMarketAddr = rootView.findViewById(id);
      if (btnResetMarketAddr == null) {
        break missingId;
      }

      id = R.id.btnReviseDelegateAddr;
      Button btnReviseDelegateAddr = rootView.findViewById(id);
      if (btnReviseDelegateAddr == null) {
        break missingId;
      }

      id = R.id.btnReviseMarketAddr;
      Button btnReviseMarketAddr = rootView.findViewById(id);
      if (btnReviseMarketAddr == null) {
        break missingId;
      }

      id = R.id.btnTradeLoginConsuming;
      Button btnTradeLoginConsuming = rootView.findViewById(id);
      if (btnTradeLoginConsuming == null) {
        break missingId;
      }

      id = R.id.btnWebviewTest;
      Button btnWebviewTest = rootView.findViewById(id);
      if (btnWebviewTest == null) {
        break missingId;
      }

      // bind reads no text from the EditText views. The binding holds view references only, never
      // their values, so it shows whatever the views contain when a field is used.
      id = R.id.etCurrentDelegateAddr;
      EditText etCurrentDelegateAddr = rootView.findViewById(id);
      if (etCurrentDelegateAddr == null) {
        break missingId;
      }

      id = R.id.etCurrentMarketAddr;
      EditText etCurrentMarketAddr = rootView.findViewById(id);
      if (etCurrentMarketAddr == null) {
        break missingId;
      }

      id = R.id.etWebviewUrl;
      EditText etWebviewUrl = rootView.findViewById(id);
      if (etWebviewUrl == null) {
        break missingId;
      }

      // The fixed lookup order decides which view is named when several are missing. With both
      // llCommonJsonAddr and tvXlauthAddr absent, only llCommonJsonAddr is reported, because the
      // block is left at the first null.
      id = R.id.llCommonJsonAddr;
      LinearLayout llCommonJsonAddr = rootView.findViewById(id);
      if (llCommonJsonAddr == null) {
        break missingId;
      }

      id = R.id.llCurrentDispatchAddr;
      LinearLayout llCurrentDispatchAddr = rootView.findViewById(id);
      if (llCurrentDispatchAddr == null) {
        break missingId;
      }

      id = R.id.llDefaultSmDispatchAdds;
      LinearLayout llDefaultSmDispatchAdds = rootView.findViewById(id);
      if (llDefaultSmDispatchAdds == null) {
        break missingId;
      }

      id = R.id.llDelegateAddrs;
      LinearLayout llDelegateAddrs = rootView.findViewById(id);
      if (llDelegateAddrs == null) {
        break missingId;
      }

      id = R.id.llDispatchAdds;
      LinearLayout llDispatchAdds = rootView.findViewById(id);
      if (llDispatchAdds == null) {
        break missingId;
      }

      id = R.id.llDomain2IpDispatchAddr;
      LinearLayout llDomain2IpDispatchAddr = rootView.findViewById(id);
      if (llDomain2IpDispatchAddr == null) {
        break missingId;
      }

      id = R.id.llHomepageJsonAddr;
      LinearLayout llHomepageJsonAddr = rootView.findViewById(id);
      if (llHomepageJsonAddr == null) {
        break missingId;
      }

      id = R.id.llRegistrationId;
      LinearLayout llRegistrationId = rootView.findViewById(id);
      if (llRegistrationId == null) {
        break missingId;
      }

      id = R.id.llSdkVersion;
      LinearLayout llSdkVersion = rootView.findViewById(id);
      if (llSdkVersion == null) {
        break missingId;
      }

      id = R.id.llSmDispatchAdds;
      LinearLayout llSmDispatchAdds = rootView.findViewById(id);
      if (llSmDispatchAdds == null) {
        break missingId;
      }

      id = R.id.llSmNsslAddr;
      LinearLayout llSmNsslAddr = rootView.findViewById(id);
      if (llSmNsslAddr == null) {
        break missingId;
      }

      id = R.id.llSzDispathAdds;
      LinearLayout llSzDispathAdds = rootView.findViewById(id);
      if (llSzDispathAdds == null) {
        break missingId;
      }

      id = R.id.llSzMarketAdds;
      LinearLayout llSzMarketAdds = rootView.findViewById(id);
      if (llSzMarketAdds == null) {
        break missingId;
      }

      id = R.id.llXlauthAddr;
      LinearLayout llXlauthAddr = rootView.findViewById(id);
      if (llXlauthAddr == null) {
        break missingId;
      }

      id = R.id.recordScreenOn;
      CheckBox recordScreenOn = rootView.findViewById(id);
      if (recordScreenOn == null) {
        break missingId;
      }

      // The id spelling, screen_recording, differs from the local and field name screenRecording.
      // The id is what must exist in the layout.
      id = R.id.screen_recording;
      LinearLayout screenRecording = rootView.findViewById(id);
      if (screenRecording == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = rootView.findViewById(id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tvCommonJsonAddr;
      TextView tvCommonJsonAddr = rootView.findViewById(id);
      if (tvCommonJsonAddr == null) {
        break missingId;
      }

      id = R.id.tvCurrentDelegateAddrName;
      CustomTextView tvCurrentDelegateAddrName = rootView.findViewById(id);
      if (tvCurrentDelegateAddrName == null) {
        break missingId;
      }

      id = R.id.tvCurrentDispatchAddr;
      TextView tvCurrentDispatchAddr = rootView.findViewById(id);
      if (tvCurrentDispatchAddr == null) {
        break missingId;
      }

      id = R.id.tvDebug;
      CustomTextView tvDebug = rootView.findViewById(id);
      if (tvDebug == null) {
        break missingId;
      }

      id = R.id.tvDefaultDispatchAdds;
      TextView tvDefaultDispatchAdds = rootView.findViewById(id);
      if (tvDefaultDispatchAdds == null) {
        break missingId;
      }

      id = R.id.tvDefaultDispatchAddsName;
      CustomTextView tvDefaultDispatchAddsName = rootView.findViewById(id);
      if (tvDefaultDispatchAddsName == null) {
        break missingId;
      }

      id = R.id.tvDefaultSmDispatchAdds;
      TextView tvDefaultSmDispatchAdds = rootView.findViewById(id);
      if (tvDefaultSmDispatchAdds == null) {
        break missingId;
      }

      id = R.id.tvDelegateAddrs;
      TextView tvDelegateAddrs = rootView.findViewById(id);
      if (tvDelegateAddrs == null) {
        break missingId;
      }

      id = R.id.tvDensity;
      CustomTextView tvDensity = rootView.findViewById(id);
      if (tvDensity == null) {
        break missingId;
      }

      id = R.id.tvDeviceId;
      CustomTextView tvDeviceId = rootView.findViewById(id);
      if (tvDeviceId == null) {
        break missingId;
      }

      id = R.id.tvDispatchAdds;
      TextView tvDispatchAdds = rootView.findViewById(id);
      if (tvDispatchAdds == null) {
        break missingId;
      }

      id = R.id.tvDomain2IpDispatchAddr;
      TextView tvDomain2IpDispatchAddr = rootView.findViewById(id);
      if (tvDomain2IpDispatchAddr == null) {
        break missingId;
      }

      id = R.id.tvHomepageJsonAddr;
      TextView tvHomepageJsonAddr = rootView.findViewById(id);
      if (tvHomepageJsonAddr == null) {
        break missingId;
      }

      id = R.id.tvMarketMenuJsonAddr;
      TextView tvMarketMenuJsonAddr = rootView.findViewById(id);
      if (tvMarketMenuJsonAddr == null) {
        break missingId;
      }

      id = R.id.tvNewsMenuJsonAddr;
      TextView tvNewsMenuJsonAddr = rootView.findViewById(id);
      if (tvNewsMenuJsonAddr == null) {
        break missingId;
      }

      id = R.id.tvQsId;
      CustomTextView tvQsId = rootView.findViewById(id);
      if (tvQsId == null) {
        break missingId;
      }

      // Looked up as R.id.tv_registrationId, while the field is tvRegistrationId. Search the
      // layout by the id spelling when tracing this view.
      id = R.id.tv_registrationId;
      CustomTextView tvRegistrationId = rootView.findViewById(id);
      if (tvRegistrationId == null) {
        break missingId;
      }

      // Likewise the id is tv_sdk_version, not the field name tvSdkVersion.
      id = R.id.tv_sdk_version;
      CustomTextView tvSdkVersion = rootView.findViewById(id);
      if (tvSdkVersion == null) {
        break missingId;
      }

      id = R.id.tvSmDispatchAdds;
      TextView tvSmDispatchAdds = rootView.findViewById(id);
      if (tvSmDispatchAdds == null) {
        break missingId;
      }

      id = R.id.tvSmNsslAddr;
      CustomTextView tvSmNsslAddr = rootView.findViewById(id);
      if (tvSmNsslAddr == null) {
        break missingId;
      }

      id = R.id.tvSystemId;
      CustomTextView tvSystemId = rootView.findViewById(id);
      if (tvSystemId == null) {
        break missingId;
      }

      id = R.id.tvSzDispatchAdds;
      TextView tvSzDispatchAdds = rootView.findViewById(id);
      if (tvSzDispatchAdds == null) {
        break missingId;
      }

      id = R.id.tvSzMarketAdds;
      TextView tvSzMarketAdds = rootView.findViewById(id);
      if (tvSzMarketAdds == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      CustomTextView tvVersion = rootView.findViewById(id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tvVersionCode;
      CustomTextView tvVersionCode = rootView.findViewById(id);
      if (tvVersionCode == null) {
        break missingId;
      }

      id = R.id.tvXlauthAddr;
      CustomTextView tvXlauthAddr = rootView.findViewById(id);
      if (tvXlauthAddr == null) {
        break missingId;
      }

      // The root is cast to ScrollView only now, after every child was found. A layout with a
      // wrong root type and a missing child therefore reports the missing child, while a
      // non-ScrollView root with all children present throws ClassCastException here. Arguments
      // must follow the constructor's parameter order exactly.
      return new DebugActivityBinding((ScrollView) rootView, btnCrashInfoUpload, btnKillApp,
          btnResetDelegateAddr, btnResetMarketAddr, btnReviseDelegateAddr, btnReviseMarketAddr,
          btnTradeLoginConsuming, btnWebviewTest, etCurrentDelegateAddr, etCurrentMarketAddr,
          etWebviewUrl, llCommonJsonAddr, llCurrentDispatchAddr, llDefaultSmDispatchAdds,
          llDelegateAddrs, llDispatchAdds, llDomain2IpDispatchAddr, llHomepageJsonAddr,
          llRegistrationId, llSdkVersion, llSmDispatchAdds, llSmNsslAddr, llSzDispathAdds,
          llSzMarketAdds, llXlauthAddr, recordScreenOn, screenRecording, tv, tvCommonJsonAddr,
          tvCurrentDelegateAddrName, tvCurrentDispatchAddr, tvDebug, tvDefaultDispatchAdds,
          tvDefaultDispatchAddsName, tvDefaultSmDispatchAdds, tvDelegateAddrs, tvDensity,
          tvDeviceId, tvDispatchAdds, tvDomain2IpDispatchAddr, tvHomepageJsonAddr,
          tvMarketMenuJsonAddr, tvNewsMenuJsonAddr, tvQsId, tvRegistrationId, tvSdkVersion,
          tvSmDispatchAdds, tvSmNsslAddr, tvSystemId, tvSzDispatchAdds, tvSzMarketAdds,
          tvVersion, tvVersionCode, tvXlauthAddr);
    }
    // Reached only through a break, so id holds the failed lookup's id. getResourceName returns
    // the full package:type/entry name and throws Resources.NotFoundException if the id is unknown
    // to these resources, which would replace the message below.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull return promise. A caller that must
    // survive a bad layout has to catch this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
