/*
 * Login screen for a trading account that takes the account number and password through a custom
 * on-screen keyboard. The account kind is chosen by entrustMode: customer number, credit account
 * or options account. init binds views and listeners, reads one-shot login arguments, sets up the
 * keyboard and the online-time picker, then asks DelegateLoginManager to connect. The 13118 query
 * reply may lock the account field to a server-supplied number. Pressing login, or hiding the
 * keyboard on the password field, runs the phone-permission check and then doLogin. onLoginSuccess
 * routes to follow-up pages and closes the screen. The chosen online time lives in
 * AccountTable.savedOnlineTime and is persisted whenever it changes.
 */
package com.android.dazhihui.ui.delegate.screen.jzlogin;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.util.Functions;
import com.torvetor.trade.login.bean.TradeLoginDataVo;

import app.core.ThemeManager;
import app.net.NetConfig;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.core2.AppContext;
import app.settings.AccountTable;
import app.main.core.ui.event.EventBus;
import app.signing.BondPageFactory;
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.client.TradeConstants;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.session.SessionKeys;
import app.margin.ui.BaseDialog;
import app.margin.ui.KeyboardHelper;
import app.util.FeatureSwitches;
import app.util.PermissionRequester;
import app.util.SettingsStore;

import ext.widget.popup.CustomPopup;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeLoginJz extends DelegateBaseActivity implements View.OnClickListener, DelegateLoginManager.LoginView, EventBus.Callback, DelegateLoginManager.LoginCallback, PermissionRequester.PermissionCallback {
   /**
    * Account kind: 0 is customer number, 1 is credit account, 2 is options account, as
    * initLoginType shows. doLogin sends account type "1" only for 0, and the forgot-password route
    * sets a type only for 0 and 1.
    */
   public int entrustMode = 0;
   /**
    * Taken from the login argument "add_new_acount" and reset to false when no arguments are
    * waiting.
    */
   public boolean addNewAccount = false;
   public String account;
   public String department;
   /**
    * Branch code sent by doLogin, with null replaced by an empty string. It comes from the login
    * arguments and is null when none were given.
    */
   public String depart;
   public String departHz;
   /**
    * When it is 0 after a successful login, onLoginSuccess opens the bond page. It comes from the
    * intent extra "sh_sz_type" and may be overridden by the login arguments.
    */
   public int shSzType = 0;
   /**
    * The value "jz_special_no_deal" stops the post-login page jump. clearGotoState nulls it after
    * every success.
    */
   public String gotoFlag;
   public String dynaMenu;
   /**
    * The outstanding 13118 query. handleResponse ignores any response whose request is not this
    * exact object.
    */
   public TradeRequest pendingRequest = null;
   public boolean passwordHidden = true;
   /**
    * Read once when the activity is built and used as the seek bar's upper label and range.
    * resetOnlineTime reads FeatureSwitches again instead of this field.
    */
   public final int maxOnlineTime = FeatureSwitches.getMaxOnlineTime();
   /**
    * Offset between seek-bar progress and minutes: progress 0 means 5 minutes.
    */
   public final int minOnlineTime = 5;
   public int daysPerYear = 365;
   public int defaultTimeType = 1;
   /**
    * Selected online time in minutes. 0 is treated as "unset" and replaced by the maximum in
    * refreshOnlineTimeText.
    */
   public int onlineTime = 0;
   public int defaultProgress = 175;
   public int defaultLevel = 2;
   public SettingsStore settings;
   public CustomPopup timePicker = null;
   public KeyboardHelper keyboardHelper;

   /**
    * When set, the 13118 reply triggers route 5028 with direct_jump; gotoFuncLogin triggers the
    * same route after a successful login instead.
    */
   public boolean gotoFuncMobile;
   public boolean gotoFuncLogin;
   public String tradeData;
   public RelativeLayout rootLayout;
   public TextView closeImage;
   public TextView titleText;
   public EditText accountEdit;
   public TextView accountDeleteImage;
   public EditText pwdEdit;
   public TextView pwdDeleteImage;
   public TextView hideImage;
   public TextView forgetPwdText;
   public LinearLayout changeLayout;
   public View onlineTimeLayout;
   public TextView onlineTimeText;
   public Button loginButton;
   /**
    * The unmasked account from the 13118 reply, kept because the edit field then shows only the
    * masked form. When non-empty, doLogin and the forgot-password route use it instead of the
    * field's text.
    */
   public String fixedAccount;
   
   /**
    * This activity is passed as the callback, so the outcome arrives in onGranted or onDenied.
    */
   private void requestPhonePermission() {
      
      String[] requestPermissions;
      requestPermissions = new String[]{"android.permission.READ_PHONE_STATE"};
      permissionUtil = new PermissionRequester(this, requestPermissions, this);
      permissionUtil.requestPermissions();
      
   }
   
   public TextView unitText;
   public TextView minText;
   public TextView maxText;
   public SeekBar onlineSeekBar;
   public TextView timeText;
   public Button onlineConfirmButton;
   public String redirectParam;
   /**
    * Called by the popup builder with the inflated picker layout. The fields it binds must be set
    * before showTimePicker touches them.
    */
   private void initTimeSetView(View view) {
      ((TextView)view.findViewById(R.id.tvTitle)).setText(this.getResources().getString(R.string.torvetor_login_keep_online_title));
      this.unitText = (TextView)view.findViewById(R.id.tv_dw);
      this.minText = (TextView)view.findViewById(R.id.mintext);
      this.maxText = (TextView)view.findViewById(R.id.maxtext);
      this.onlineSeekBar = (SeekBar)view.findViewById(R.id.online_set_Seekbar);
      this.timeText = (TextView)view.findViewById(R.id.timetext);
      this.onlineConfirmButton = (Button)view.findViewById(R.id.online_confirm_bt);
   }
   
   /**
    * Builds an intent for this app's details page in system settings: the application-details
    * action with a package URI on API 9 and above, and the settings app's InstalledAppDetails
    * activity below that.
    */
   private void openAppSettings() {
      
      Intent intent;
      intent = new Intent();
      intent.addFlags(268435456);
      if (android.os.Build.VERSION.SDK_INT >= 9) {
         intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
         intent.setData(Uri.fromParts("package", this.getPackageName(), (String)null));
      } else if (android.os.Build.VERSION.SDK_INT <= 8) {
         intent.setAction("android.intent.action.VIEW");
         intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
         intent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
      }
      
      this.startActivity(intent);
      
   }
   
   /**
    * timeText always holds progress plus 5, so parsing it gives minutes directly.
    * refreshOnlineTimeText persists the value only if it differs from the saved one.
    */
   private void onTimeConfirm(View view) {
      this.onlineTime = Integer.parseInt(this.timeText.getText().toString());
      this.refreshOnlineTimeText();
      this.timePicker.dismiss();
   }
   
   @Override
   public void onLoginCancel() {
      this.getLoadingDialog().dismiss();
      this.sendQueryRequest();
   }
   
   /** A relogin ends the same way as a first login. */
   @Override
   public void onReloginSuccess() {
      onLoginSuccess();
   }
   
   @Override
   public void onLoginSuccess() {
      Bundle bundle;
      this.getLoadingDialog().dismiss();
      DzhApplication.getInstance().notifyEvent(6001);
      if (!"-1".equals(EventBus.getInstance().getOpenFlag())) {
         bundle = new Bundle();
         // tradeType 0 sends type 3 with customer, fund and funds array; tradeType 1 sends type 6
         // with the credit id. Any other tradeType sends a bundle with no type.
         if (TradeConfig.tradeType == 0) {
            bundle.putInt("type", 3);
            JSONObject funds = new JSONObject();
            try {
               funds.put("cust_id", TradeConstants.customerId);
               funds.put("fund_id", TradeConstants.fundId);
               // If fundsJson fails to parse, the exception is swallowed and the object is sent
               // without the "funds" key.
               funds.put("funds", new JSONArray(TradeConfig.fundsJson));
            } catch (Exception e) {
            }
            
            bundle.putString("data", funds.toString());
         } else if (TradeConfig.tradeType == 1) {
            bundle.putInt("type", 6);
            JSONObject wrapper = new JSONObject();
            JSONObject credit = new JSONObject();
            try {
               credit.put("credit_id", TradeConstants.fundId);
               wrapper.put("data", credit);
            } catch (Exception e) {
            }
            
            bundle.putString("data", wrapper.toString());
         }
         // Only resolveIntent is called for route 5027, and its return value is not used; the
         // bond-page branch below instead passes the resolved intent to startActivity.
         RedirectRouter.resolveIntent(new FragmentHolder(this, (Intent) null, bundle, 0, 5027));
      }
      
      if (this.shSzType == 0 && !"jz_special_no_deal".equals(this.gotoFlag)) {
         Intent intent = new Intent();
         bundle = new Bundle();
         bundle.putInt("TAB_ID", BondPageFactory.PAGE_TYPE_3);
         bundle.putString("gotoFlag",  this.gotoFlag);
         bundle.putString("DynaMenu",  this.dynaMenu);
         intent.putExtras(bundle);
         startActivity(RedirectRouter.resolveIntent(new FragmentHolder(this, intent, 2)));
      }
      
      if (this.gotoFuncLogin) {
         bundle = new Bundle();
         bundle.putBoolean("direct_jump", true);
         bundle.putString("RedirectParam", this.redirectParam);
         RedirectRouter.resolveIntent(new FragmentHolder(this, (Intent) null, bundle, 0, 5028));
      }
      
      clearGotoState();
      // The password is cleared before finishing, so it does not remain in the field.
      pwdEdit.setText("");
      this.finish();
   }
   

   
   
   @Override
   public void onNetworkStateChanged(boolean connected) {
      super.onNetworkStateChanged(connected);
      if (connected && FeatureSwitches.isSmTradeEnabled() && SessionKeys.getCurrent() == null) {
         DelegateLoginManager.getInstance().connectWithCallback(this, false);
      }
   }
   
   /**
    * Persists the time if it differs from AccountTable.savedOnlineTime, then shows it. From 1440
    * minutes up it shows whole days by integer division, so 2000 shows 1天 and 2880 shows 2天; below
    * that it shows minutes. A value of 0 falls through to resetOnlineTime.
    */
   public void refreshOnlineTimeText() {
      if (onlineTime != AccountTable.savedOnlineTime) {
         saveOnlineTime();
      }
      
      if (onlineTime != 0) {
         if (onlineTime >= 1440) {
            onlineTimeText.setText(String.valueOf(onlineTime / 24 / 60) + "天");
         } else {
            onlineTimeText.setText(String.valueOf(onlineTime) + "分钟");
         }
         
         onlineTimeLayout.setVisibility(View.VISIBLE);
      } else {
         resetOnlineTime();
      }
   }
   
   public final void clearGotoState() {
      // dynaMenu is reset to an empty string, not null, so a later read of it does not see null.
      this.gotoFlag = null;
      this.dynaMenu = "";
   }
   
   @Override
   public void onLoginError(DelegateLoginManager.LoginErrorType type, String errorMsg) {
      // Any login error clears the password, so a retry needs it typed again; the error type and
      // message are not shown here.
      this.getLoadingDialog().dismiss();
      pwdEdit.setText("");
   }
   
   /**
    * Login arguments left in EventBus are read once and then cleared, so a later opening of this
    * screen does not reuse them. Missing depart and depart_hz become empty strings, while the
    * other strings may stay null. sh_sz_type keeps its current value when absent.
    */
   public final void loadLoginArgs() {
      if (EventBus.getInstance().getLoginArgs() != null) {
         Bundle args = EventBus.getInstance().getLoginArgs();
         if (args != null) {
            this.depart = args.getString("depart");
            if (this.depart == null) {
               this.depart = "";
            }
            
            this.departHz = args.getString("depart_hz");
            if (this.departHz == null) {
               this.departHz = "";
            }
            
            this.account = args.getString("account");
            this.accountEdit.setText(this.account); // the account the screen was opened for (a switch row's)
            this.gotoFlag = args.getString("gotoFlag");
            this.entrustMode = args.getInt("entrust_mode", 0);
            this.shSzType = args.getInt("sh_sz_type", this.shSzType);
            this.tradeData = args.getString("data");
            this.dynaMenu = args.getString("DynaMenu");
            this.addNewAccount = args.getBoolean("add_new_acount", false);
            this.gotoFuncMobile = args.getBoolean("is_goto_func_mobile", false);
            this.gotoFuncLogin = args.getBoolean("is_goto_func_login", false);
            this.redirectParam = args.getString("RedirectParam");
         }
         
         // Clearing the arguments here makes them one-shot.
         EventBus.getInstance().setLoginArgs(null);
      } else {
         this.depart = null;
         this.departHz = null;
         this.addNewAccount = false;
         this.accountEdit.setText(this.getIntent().getStringExtra("account")); // the account a caller's intent names (划转's credit account)
      }
   }
 
   public void checkPhonePermission() {

      if (!PermissionRequester.hasAllPermissions(DzhApplication.getInstance().getApplicationContext(), new String[]{"android.permission.READ_PHONE_STATE"})) {
         BaseDialog dialog = new BaseDialog();
         dialog.setTitleText("提示");
         dialog.setContentText("根据《证券公司交易终端信息管理技术规范》的要求，我们需要收集你的设备信息用来交易留痕以满足监管要求，因此需要你授权同意”读取手机信息“权限。拒绝授权将无法正常使用交易业务，但不影响你正常使用其他基础功能。");
         dialog.setPositiveButton("确定", this::requestPhonePermission);
         dialog.setCancelable(false);
         dialog.showDialog(this);
         

         settings.putFlag("PHONE_STATE_TIP_DIALOG_SHOWED", true);
         
      }else{
         doLogin();
      }
   
      
   }
   
   /**
    * Scans the saved account rows for the first one whose column 0 equals entrustMode as text, and
    * puts its column 2 in the account field. For example, entrustMode 1 matches a row starting
    * with "1". Focus then moves to the password field, whose focus listener attaches the custom
    * keyboard.
    */
   public void fillAccountFromTable() {
      if (AccountTable.accountEntries != null && AccountTable.accountEntries.length > 0) {
         for(int i = 0; i < AccountTable.accountEntries.length; ++i) {
            if (AccountTable.accountEntries[i][0].equals("" + this.entrustMode)) {
               this.accountEdit.setText(AccountTable.accountEntries[i][2]);
               this.accountEdit.clearFocus();
               this.pwdEdit.requestFocus();
               break;
            }
         }
      }
      
   }
   
   public final void initViews() {
      // The intent's "type" extra sets entrustMode, keeping the current value if absent. shSzType
      // defaults to 0. loadLoginArgs, which runs later, may override both.
      if (this.getIntent().getExtras() != null) {
         this.entrustMode = this.getIntent().getExtras().getInt("type", this.entrustMode);
         this.shSzType = this.getIntent().getExtras().getInt("sh_sz_type", 0);
      }
      
      this.rootLayout = (RelativeLayout)this.findViewById(R.id.rl_parent);
      this.closeImage = (TextView)this.findViewById(R.id.img_close);
      this.titleText = (TextView)this.findViewById(R.id.tv_title);
      this.accountDeleteImage = (TextView)this.findViewById(R.id.img_account_delete);
      this.pwdDeleteImage = (TextView)this.findViewById(R.id.img_pwd_delete);
      this.accountEdit = (EditText)this.findViewById(R.id.edit_account);
      this.pwdEdit = (EditText)this.findViewById(R.id.edit_pwd);
      this.hideImage = (TextView)this.findViewById(R.id.img_hide);
      this.forgetPwdText = (TextView)this.findViewById(R.id.tv_forgetPwd);
      this.changeLayout = (LinearLayout)this.findViewById(R.id.linear_change);
      this.onlineTimeLayout = this.findViewById(R.id.online_time_text_layout);
      this.onlineTimeText = (TextView)this.findViewById(R.id.online_time_text);
      this.loginButton = (Button)this.findViewById(R.id.btn_login);
   }
   
   public final void initLoginType() {
      if (this.entrustMode == 0) {
         this.titleText.setText("登录客户号");
         this.accountEdit.setHint("请输入客户号");
      } else if (this.entrustMode == 1) {
         this.titleText.setText("登录信用账户");
         this.accountEdit.setHint("请输入资金账号");
      } else if (this.entrustMode == 2) {
         this.titleText.setText("登录期权账户");
         this.accountEdit.setHint("请输入资金账号");
      }
      
      // The saved time is loaded first, so the refresh below normally saves nothing; only a saved
      // 0 leads to resetOnlineTime writing the maximum.
      this.onlineTime = AccountTable.savedOnlineTime;
      this.refreshOnlineTimeText();
   }
   
   @Override
   public void handleResponse(Request request, Response response) {
      super.handleResponse(request, response);
      if (request == this.pendingRequest) {
         Packet packet = ((TradeResponse)response).getPack();
         if (Packet.verifyConnectedWithContext(packet, this)) {
            TradePacket tradePacket = TradePacket.parse(packet.getBody());
            if (!tradePacket.isOk()) {
               TradeConfig.setSessionId((String)null);
               String message = tradePacket.getMessage();
               Toast.makeText(this, message, 1).show();
            } else {
               String notice = Functions.nonNull(tradePacket.getHeaderString("1208"));
               String status = Functions.nonNull(tradePacket.getHeaderString("6274"));
               // The early return skips storing account details and the account-field setup when
               // this status is shown.
               if (status.trim().equals("3")) {
                  BaseDialog dialog = new BaseDialog();
                  dialog.setTitleText("温馨提示");
                  dialog.setContentText(notice);
                  dialog.setCancelable(false);
                  dialog.setPositiveButton("确定", new BaseDialog.OnButtonListener() {
                     @Override
                     public void onListener() {
                        TradeConfig.logout();
                        TradeLoginJz.this.startActivity(MobileLoginJz.class);
                        TradeLoginJz.this.finish();
                     }
                  });
                  dialog.showDialog(this);
                  return;
               } else {
                  String openFlag = Functions.nonNull(tradePacket.getString(0, "9030"));
                  String customerNo = Functions.nonNull(tradePacket.getString(0, "1016"));
                  String creditAccount = Functions.nonNull(tradePacket.getString(0, "9032"));
                  String fundInfo = Functions.nonNull(tradePacket.getString(0, "9033"));
                  String extraInfo = Functions.nonNull(tradePacket.getString(0, "9034"));
                  String remark = Functions.nonNull(tradePacket.getString(0, "6257"));
                  EventBus.getInstance().setOpenFlag(openFlag);
                  EventBus.getInstance().setCustomerNo(customerNo);
                  EventBus.getInstance().setCreditAccount(creditAccount);
                  EventBus.getInstance().setFundInfo(fundInfo);
                  EventBus.getInstance().setRemark(remark);
                  EventBus.getInstance().setExtraInfo(extraInfo);
                  // The same "-1" open flag also suppresses the 5027 route in onLoginSuccess.
                  if (!openFlag.equals("-1")) {
                     Bundle bundle = new Bundle();
                     bundle.putInt("type", 1);
                     bundle.putString("data", fundInfo);
                     RedirectRouter.resolveIntent(new FragmentHolder(this, (Intent) null, bundle, 0, 5027));
                  }
                  
                  if (this.entrustMode == 0 && !TextUtils.isEmpty(customerNo)) {
                     // The real number goes into fixedAccount and only the masked form into the
                     // field, which is then disabled so the masked text cannot be edited and sent.
                     this.fixedAccount = customerNo;
                     this.changeLayout.setVisibility(0);
                     this.accountEdit.setText(this.maskAccount(customerNo));
                     this.accountEdit.setEnabled(false);
                     this.accountEdit.clearFocus();
                     this.pwdEdit.requestFocus();
                     this.accountDeleteImage.setVisibility(8);
                  } else if (this.entrustMode == 1 && !TextUtils.isEmpty(creditAccount)) {
                     this.fixedAccount = creditAccount;
                     this.changeLayout.setVisibility(0);
                     this.accountEdit.setText(this.maskAccount(creditAccount));
                     this.accountEdit.setEnabled(false);
                     this.accountEdit.clearFocus();
                     this.pwdEdit.requestFocus();
                     this.pwdEdit.requestFocus();
                     this.accountDeleteImage.setVisibility(8);
                  } else {
                     // Reached for mode 2, or when the reply carried no account for mode 0 or 1.
                     this.fillAccountFromTable();
                  }

                  if (this.gotoFuncMobile) {
                     Bundle bundle = new Bundle();
                     bundle.putBoolean("direct_jump", true);
                     bundle.putString("RedirectParam", this.redirectParam);
                     RedirectRouter.resolveIntent(new FragmentHolder(this, (Intent) null, bundle, 0, 5028));
                  }
                  
               }
            }
         }
      }
   }
   
   @Override
   public void handleTimeout(Request request) {
      if (this.getLoadingDialog().isShowing()) {
         this.getLoadingDialog().dismiss();
      }
      
      if (this == AppContext.getInstance().getTopActivity()) {
         this.handleNetError(1);
      }
      
   }
   
   /**
    * Both fields share one KeyboardHelper. A touch attaches it to the touched field and moves the
    * cursor to the touch x position. The account touch returns false so the EditText still handles
    * the event, while the password touch consumes it. Hiding the keyboard on the account field
    * moves on to the password field. Hiding it on the password field starts the login check if the
    * account is non-empty, otherwise it returns to the account field.
    */
   public final void initTouchListeners() {
      this.disableSoftKeyboard(this.accountEdit);
      this.keyboardHelper = new KeyboardHelper(this, this, this.accountEdit, null);
      this.keyboardHelper.hideKeyboard();
      this.accountEdit.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            TradeLoginJz.this.keyboardHelper.show();
            TradeLoginJz.this.keyboardHelper.attachTo(TradeLoginJz.this.accountEdit);
            TradeLoginJz.this.accountEdit.requestFocus();
            TradeLoginJz.this.keyboardHelper.selectAtX(event.getX());
            return false;
         }
      });
      this.accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
               TradeLoginJz.this.keyboardHelper.attachTo(TradeLoginJz.this.accountEdit);
               TradeLoginJz.this.keyboardHelper.show();
               TradeLoginJz.this.keyboardHelper.setHideListener(new KeyboardHelper.KeyboardListener() {
                  @Override
                  public void onHide() {
                     TradeLoginJz.this.keyboardHelper.attachTo(TradeLoginJz.this.pwdEdit);
                     TradeLoginJz.this.pwdEdit.requestFocus();
                  }
               });
            } else {
               TradeLoginJz.this.keyboardHelper.hideKeyboard();
            }
            
         }
      });
      this.disableSoftKeyboard(this.pwdEdit);
      this.pwdEdit.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            TradeLoginJz.this.keyboardHelper.show();
            TradeLoginJz.this.keyboardHelper.attachTo(TradeLoginJz.this.pwdEdit);
            TradeLoginJz.this.pwdEdit.requestFocus();
            TradeLoginJz.this.keyboardHelper.selectAtX(event.getX());
            return true;
         }
      });
      this.pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
               TradeLoginJz.this.keyboardHelper.attachTo(TradeLoginJz.this.pwdEdit);
               TradeLoginJz.this.keyboardHelper.show();
               TradeLoginJz.this.keyboardHelper.setHideListener(new KeyboardHelper.KeyboardListener() {
                  @Override
                  public void onHide() {
                     if (!TextUtils.isEmpty(TradeLoginJz.this.accountEdit.getText().toString())) {
                        TradeLoginJz.this.checkPhonePermission();
                     } else {
                        TradeLoginJz.this.accountEdit.requestFocus();
                     }
                     
                  }
               });
            } else {
               TradeLoginJz.this.keyboardHelper.hideKeyboard();
            }
            
         }
      });
   }
   
   @Override
   public void init(Bundle bundle) {
      super.init(bundle);
      this.setContentView(R.layout.trade_login_jz);
      this.initViews();
      this.bindListeners();
      this.loadLoginArgs();
      this.initTouchListeners();
      this.initLoginType();
      this.initTimePicker();
      // Without a primary host, the server config is loaded first. Connecting is deferred to the
      // onReady callback. requestLogin connects as the trade mode asks (the SM channel only with SM
      // trade on, else the handshake); its end hides the spinner and sends the 13118 query.
      if (NetConfig.getInstance().getPrimaryHost() == null) {
         ThemeManager.getInstance().initServerConfig();
         // settings is assigned before the callback is registered, so checkPhonePermission can use
         // it once onReady starts the login.
         settings = SettingsStore.getInstance(this);
         EventBus.getInstance().setCallback(new EventBus.Callback() {
            @Override
            public void onReady() {
               TradeLoginJz.this.getLoadingDialog().show();
               DelegateLoginManager.getInstance().requestLogin(TradeLoginJz.this);
            }

            @Override
            public void onFailed() {
            }
         });
      } else {
         this.getLoadingDialog().show();
         DelegateLoginManager.getInstance().requestLogin(this);
         // settings is assigned on both branches. checkPhonePermission uses it to record that
         // the tip dialog was shown.
         settings = SettingsStore.getInstance(this);
         
      }
   }
   
   /**
    * The layout is inflated by the builder and bound through initTimeSetView; this must run before
    * showTimePicker.
    */
   public final void initTimePicker() {
      this.timePicker = (new CustomPopup.Builder(this.getContext(), R.layout.online_time_set_layout)).setCustomLayout(v -> initTimeSetView(v)).build();
   }
   
   /**
    * Unlike refreshOnlineTimeText, it always saves, reading the maximum from FeatureSwitches at
    * call time, and uses the same day-or-minute display.
    */
   public final void resetOnlineTime() {
      this.onlineTime = FeatureSwitches.getMaxOnlineTime();
      this.saveOnlineTime();
      if (this.onlineTime >= 1440) {
         this.onlineTimeText.setText(String.valueOf(this.onlineTime / 24 / 60) + "天");
      } else {
         this.onlineTimeText.setText(String.valueOf(this.onlineTime) + "分钟");
      }
      
      this.onlineTimeLayout.setVisibility(View.VISIBLE);
   }
   
   @Override
   public void netException(Request request, Exception e) {
      if (this.getLoadingDialog().isShowing()) {
         this.getLoadingDialog().dismiss();
      }
      
      if (this == AppContext.getInstance().getTopActivity()) {
         this.handleNetError(1);
      }
      
   }
   
   @Override
   public void onClick(View view) {
      int id = view.getId();
      if (id == R.id.img_close) {
         this.finish();
      } else if (id == R.id.img_account_delete) {
         this.accountEdit.setText("");
      } else if (id == R.id.img_pwd_delete) {
         this.pwdEdit.setText("");
      } else if (id == R.id.img_hide) {
         // After each switch of transformation method the cursor is placed after the last
         // character, so the user keeps typing at the end.
         if (this.passwordHidden) {
            this.passwordHidden = false;
            this.pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            if (!TextUtils.isEmpty(this.pwdEdit.getText().toString())) {
               this.pwdEdit.setSelection(this.pwdEdit.getText().toString().length());
            }
            
            this.hideImage.setText("隐藏");
         } else {
            this.passwordHidden = true;
            this.pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            if (!TextUtils.isEmpty(this.pwdEdit.getText().toString())) {
               this.pwdEdit.setSelection(this.pwdEdit.getText().toString().length());
            }
            
            this.hideImage.setText("显示");
         }
      } else if (id == R.id.tv_forgetPwd) {
         Bundle bundle = new Bundle();
         // Mode 0 sends type 5 and mode 1 type 8; mode 2 sends no type. The data uses fixedAccount
         // when set because the field then holds masked text.
         if (this.entrustMode == 0) {
            bundle.putInt("type", 5);
         } else if (this.entrustMode == 1) {
            bundle.putInt("type", 8);
         }
         
         bundle.putString("data", TextUtils.isEmpty(this.fixedAccount) ? this.accountEdit.getText().toString() : this.fixedAccount);
         RedirectRouter.resolveIntent(new FragmentHolder(this, (Intent) null, bundle, 0, 5027));
      } else if (id == R.id.linear_change) {
         this.startActivity(MobileLoginJz.class);
      } else if (id == R.id.online_time_text_layout) {
         this.showTimePicker(this.onlineTime);
      } else if (id == R.id.btn_login) {
         checkPhonePermission();
      }
      
   }
   
   @Override
   public void onDenied(List perms) {
      super.onDenied(perms);
      BaseDialog dialog = new BaseDialog();
      dialog.setContentText(String.format("为了更好的%s使用体验，请在设置-应用--%s中允许读取手机信息权限", this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.app_name)));
      dialog.setPositiveButton("去设置", new BaseDialog.OnButtonListener() {
         @Override
         public void onListener() {
            TradeLoginJz.this.openAppSettings();
         }
      });
      dialog.setNegativeButton("取消", null);
      dialog.showDialog(this);
   }
   
   @Override
   public void onGranted(boolean requestPermission, int code) {
      super.onGranted(requestPermission, code);
      this.checkPhonePermission();
   }
   
   @Override
   public void onLoginFailed() {
      this.getLoadingDialog().dismiss();
      this.handleNetError(1);
   }
   
   // Replaces the middle four characters of accounts longer than four characters with '*'
   public String maskAccount(String account) {
      if (!TextUtils.isEmpty(account) && account.length() > 4) {
         char[] accountArray = account.toCharArray();
         int i = (accountArray.length - 4) / 2;
         
         for(int len = (accountArray.length + 4) / 2; i < len; ++i) {
            accountArray[i] = 42;
         }
         
         return String.valueOf(accountArray);
      } else {
         return account;
      }
   }
   
   /**
    * Listeners are set again on every opening. The seek bar runs from 0 to max minus 5, with
    * progress equal to minutes minus 5, and the label shows progress plus 5. With a max of 1440
    * the range is 0 to 1435, 30 minutes sits at progress 25, and dragging to 100 shows 105.
    */
   public final void showTimePicker(int onlineTime) {
      this.onlineConfirmButton.setOnClickListener((v) -> {
         onTimeConfirm(v);
      });
      
      this.onlineSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            TradeLoginJz.this.timeText.setText(String.valueOf(progress + 5));
         }
         
         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {
         }
         
         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {
         }
      });
      this.unitText.setText("分钟");
      this.minText.setText("5");
      this.maxText.setText("" + this.maxOnlineTime);
      this.onlineSeekBar.setMax(this.maxOnlineTime - this.minOnlineTime);
      this.onlineSeekBar.setProgress(onlineTime - this.minOnlineTime);
      this.timePicker.prepare().setOutsideTouchable(true).show();
   }
   
   /**
    * The login button is enabled only while both fields are non-empty. Each watcher checks the
    * other field before enabling it, and clearing either field disables it and hides that field's
    * delete icon. A locked, masked account still counts as non-empty.
    */
   public final void bindListeners() {
      this.closeImage.setOnClickListener(this);
      this.accountDeleteImage.setOnClickListener(this);
      this.pwdDeleteImage.setOnClickListener(this);
      this.hideImage.setOnClickListener(this);
      this.forgetPwdText.setOnClickListener(this);
      this.changeLayout.setOnClickListener(this);
      this.onlineTimeLayout.setOnClickListener(this);
      this.loginButton.setOnClickListener(this);
      this.accountEdit.addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
               TradeLoginJz.this.accountDeleteImage.setVisibility(0);
               if (!TextUtils.isEmpty(TradeLoginJz.this.pwdEdit.getText().toString())) {
                  TradeLoginJz.this.loginButton.setEnabled(true);
               }
            } else {
               TradeLoginJz.this.accountDeleteImage.setVisibility(8);
               TradeLoginJz.this.loginButton.setEnabled(false);
            }
            
         }
         
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }
         
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }
      });
      this.pwdEdit.addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
               TradeLoginJz.this.pwdDeleteImage.setVisibility(0);
               if (!TextUtils.isEmpty(TradeLoginJz.this.accountEdit.getText().toString())) {
                  TradeLoginJz.this.loginButton.setEnabled(true);
               }
            } else {
               TradeLoginJz.this.pwdDeleteImage.setVisibility(8);
               TradeLoginJz.this.loginButton.setEnabled(false);
            }
           
         }
         
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }
         
         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
         }
      });
   }
   
   /**
    * The static field is set before save, so the table write includes the new value; the table is
    * closed right after.
    */
   public final void saveOnlineTime() {
      AccountTable table = AccountTable.getInstance();
      AccountTable.savedOnlineTime = this.onlineTime;
      table.save(47);
      table.close();
   }
   
   /**
    * The 13118 request carries the phone from accountCredentials[0], device id and client info,
    * wrapped in a type 172 packet. It is stored in pendingRequest and registered before sending,
    * so handleResponse can match the reply.
    */
   public final void sendQueryRequest() {
      TradePacket tradePacket = (new TradePacket("13118")).put("2002", AccountTable.accountCredentials[0]).put("1205", "13").put("3904", TradeConfig.getDeviceId()).put("1750", TradeConfig.getClientInfo());
      Packet[] packets = new Packet[]{new Packet(172, tradePacket.getData())};
      this.pendingRequest = new TradeRequest(packets);
      this.registRequestListener(this.pendingRequest);
      this.sendRequest(this.pendingRequest);
   }
   
   /**
    * Builds the login data from the saved phone credentials, the account (fixedAccount when set,
    * else the field) and the typed password. Mode 0 is sent as account type "1" and every other
    * mode as "0". The spinner is shown only when this activity is visible on top and not already
    * showing it. The result comes back through onLoginSuccess, onLoginError or onLoginFailed.
    */
   public void doLogin() {
      TradeConfig.resetLoginState();
      String loginAccount = TextUtils.isEmpty(this.fixedAccount) ? this.accountEdit.getText().toString() : this.fixedAccount;
      TradeLoginDataVo vo = new TradeLoginDataVo();
      vo.setMobilePhone(AccountTable.accountCredentials[0]);
      vo.setMobilePassword(AccountTable.accountCredentials[1]);
      vo.setAccount(loginAccount);
      vo.setAccountPassword(this.pwdEdit.getText().toString());
      vo.setDepart(this.depart == null ? "" : this.depart);
      vo.setDepartCNName("证券交易中心");
      if (this.entrustMode == 0) {
         vo.setAccountType("1");
         vo.setAccountTypeCNName("客户号");
      } else {
         vo.setAccountType("0");
         vo.setAccountTypeCNName("资金号");
      }
      
      vo.setTradeMode(this.entrustMode);
      vo.setEntrustName(FeatureSwitches.getQsName());
      vo.setVerifyMode("");
      vo.setVerifyEXPassword("");
      vo.setToken(EventBus.getInstance().getToken() == null ? "" : EventBus.getInstance().getToken());
      if (!this.isFinishing() && !this.getLoadingDialog().isShowing() && this == AppContext.getInstance().getTopActivity()) {
         this.getLoadingDialog().show();
      }
      
      DelegateLoginManager.getInstance().beginLogin(this, vo);
   }
   
   
   
   // Keeps the system soft keyboard hidden so input goes through the custom keyboard
   public final void disableSoftKeyboard(EditText editText) {
      String method;
      if (Build.VERSION.SDK_INT >= 16) {
         method = "setShowSoftInputOnFocus";
      } else if (Build.VERSION.SDK_INT >= 14) {
         method = "setSoftInputShownOnFocus";
      } else {
         method = null;
      }
      
      if (method == null) {
         editText.setInputType(0);
      } else {
         this.getWindow().setSoftInputMode(3);
         
         try {
            Method softInputMethod = EditText.class.getMethod(method, Boolean.TYPE);
            softInputMethod.setAccessible(true);
            softInputMethod.invoke(editText, Boolean.FALSE);
         } catch (Exception e) {
         }
         
      }
   }
   
   /**
    * Left empty: init registers its own anonymous EventBus callback to start the login.
    */
   @Override
   public void onReady() {
      
   }
   
   @Override
   public void onFailed() {
      
   }
   
   /**
    * Left empty because init and doLogin already show the spinner before a login starts.
    */
   @Override
   public void onLoginStart() {
      
   }
}
