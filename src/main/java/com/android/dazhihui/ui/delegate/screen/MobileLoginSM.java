/*
 * Logs a user in by phone number with either a password or an SMS verification code, after the
 * user accepts the listed agreements. init builds the screen, the custom keyboard, the listeners
 * and the intent-extra fields, and fetches a hotline number in the background. The submit path
 * runs onSendClick, then checkLoginThen, then sendPasswdRequest; the send-code path runs
 * validatePhone, then the consent dialog or startSmsCountdown, then sendYZMRequest. handleResponse
 * tells responses apart by comparing each request with the stored request fields. A successful
 * password check leads to doPhoneLogin, which writes the credentials into AccountTable and reaches
 * completeLogin, which picks the next screen. checkStatus, readedMap, delegateReady and the
 * countdown fields are shared across these handlers.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.fennovik.keyboard.OnHandleKeyCodeEventListener;

import app.keyboard.KeyboardHelper;
import app.core.DispatchManager;
import app.core.ThemeManager;
import app.settings.AccountTable;
import app.settings.LocalDataStore;
import app.net.NetConfig;
import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.main.core.ui.config.AppConfig;
import app.main.core.ui.event.EventBus;
import app.privacy.message.PersonMessageCollector;
import app.ralrator.sync.RalraTorSync;
import app.belsavan.sync.BelsaVanManager;
import app.trade.delegate.main.MenuFlags;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.client.FragmentHolder;
import app.client.RedirectRouter;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;
import app.util.FileLogger;
import app.util.ResponseChecks;
import app.util.SettingsStore;
import app.view.PasswordMaskTransformation;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机快速登录和验证码
 */
public class MobileLoginSM extends BaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
  /**
   * Custom on-screen keyboard used for both input fields; initKeyboard turns off the system soft
   * input for them so only this keyboard appears.
   */
  public KeyboardHelper keyboardHelper;
  public RelativeLayout rootLayout;
  public FrameLayout keyboardParent;
  public TextView xieyiInfoTV;
  /**
   * Keys are protocol names (element 0 of each entry from TradeConfig.getProtocolList).
   * buildProtocolText adds them as false, and tapping a protocol link sets them true. The checkbox
   * and the consent dialog consult it while force-read applies.
   */
  public HashMap<String, Boolean> readedMap = new HashMap<>();
  public DzhHeader mHeader;
  public TextView tv_call;
  public ImageView img_call;
  public EditText mlpassword;
  public LinearLayout linear_pwd;
  public EditText mlphone;
  public Button mlbtn;
  public TextView mlSendpwdView;
  public LinearLayout phoneNumberLL;
  public LinearLayout linear_xyxx;
  public ImageView imgCheck;
  public String tag;
  public String ypType;
  public boolean fromLogin;
  public boolean fromLoginInfo;
  public boolean loginCloseFlag;
  public String gotoFlag;
  public boolean loginProcedure;
  public int showHelpShshzs;
  /**
   * Mirrors the agreement checkbox image and is changed only through setImageCheckState.
   * onSendClick refuses to submit while it is false, and the send-code link skips the consent
   * dialog while it is true.
   */
  public boolean checkStatus = false;
  public int loginType = 0;
  /**
   * When true and no agreement flag is stored, every protocol must be opened before the checkbox
   * can be ticked or the consent dialog confirmed.
   */
  public boolean isForceRead = false;

  public String forceRead;
  /**
   * Recomputed by showSendCodeDialog and by the protocol link clicks; confirmSendCode reads the
   * last computed value.
   */
  public boolean allRead = true;

  /**
   * 是否支持调用一键登录
   */
  public boolean oneClickLogin = true;
  /**
   * Remaining countdown in milliseconds before a new code may be requested. init and
   * resetCMNumDuration overwrite it from a resource, and each tick of runnable lowers it by
   * cmNumDurationMiss.
   */
  public int cmNumDuration = 30000;
  /**
   * Tick interval of the countdown in milliseconds.
   */
  public int cmNumDurationMiss = 1000;
  /**
   * Prefix of the hotline hint built by showHotNum, which appends hotNum directly after it.
   */
  public String cmHelpText = "如超过三分钟仍未收到验证码，请拨打客服热线";
  public Handler handler;
  public Runnable runnable;
  public String sendStr;
  /**
   * Stays empty until a hotline response is parsed; dialHotline fetches it again while it is
   * empty.
   */
  public String hotNum = "";

  /**
   * Consent dialog built by showSendCodeDialog; the protocol link clicks recolour its confirm
   * button, and dismissDialog closes it.
   */
  public BaseDialog dialog;
  public HttpRequest hotNumDialogRequest;

  /**
   * handleResponse matches responses by reference against these fields, so each send replaces the
   * field and a response to an older request no longer matches.
   */
  public TradeRequest yzmLoginRequest = null;
  public TradeRequest passwdLoginRequest = null;

  /**
   * Gate for sending trade requests: false until the delegate login has finished or turns out not
   * to be required (see init and checkLoginThen).
   */
  public boolean delegateReady = false;

  /**
   * Action codes given to checkLoginThen, so that it can send the right request once the delegate
   * login finishes.
   */
  private static final int DO_YZM_LOGIN = 0;
  private static final int DO_PASSWD_LOGIN = 1;

  @Override
  public void onFinish() {
  }

  @Override
  public boolean OnChildClick(View view) {
    // The header child's tag is read as an Integer position; only position 0, the back button, is
    // handled.
    int position = (Integer) view.getTag();
    switch (position) {
      // 返回键
      case 0:
        // A pending login callback is cancelled only when the login_close extra was set, and it is
        // cleared so that it cannot fire again.
        if (loginCloseFlag) {
          if (EventBus.getInstance().getPendingCallback() != null) {
            EventBus.getInstance().getPendingCallback().onCancel();
            EventBus.getInstance().setPendingCallback(null);
          }
        }
        finish();
        break;
    }
    return false;
  }

  @Override
  public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
    config.style = 40;
    // Uses the app name as the title under flag 8606 and the broker name from FeatureSwitches
    // otherwise.
    if (FeatureSwitches.getFlag() == 8606) {
      config.title = getResources().getString(R.string.app_name);
    } else {
      config.title = FeatureSwitches.getQsName();
    }
    config.listener = this;
  }

  @Override
  public void init(Bundle savedInstanceState) {
    if (!TradeConfig.isScreenCaptureAllowed()) {
      // FLAG_SECURE keeps this window out of screenshots and screen recordings.
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    // The extra defaults to true. Under flag 8646 the screen tries to hand off to a redirect
    // target, forwarding its own extras. On success it finishes before any layout is set, so the
    // return is required. If startActivity throws, the normal screen is built instead.
    oneClickLogin = getIntent().getBooleanExtra("caida_one_click_login", true);
    if (FeatureSwitches.getFlag() == 8646 && oneClickLogin) {
      Intent intent = RedirectRouter.resolveIntent(new FragmentHolder(this, 5006));
      if (intent != null) {
        try {
          intent.putExtras(getIntent());
          startActivity(intent);
          finish();
          return;
        } catch (Exception e) {
          FileLogger.logError("RedirectService intent error", e);
        }
      }
    }

    // The layout must be set before findView, and findView must run before initKeyboard,
    // addListener and initData, since all three dereference the views.
    setContentView(R.layout.mobilelogin_layout);
    // 获取可重发验证码的时间
    cmNumDuration = getResources().getInteger(R.integer.MOBILE_VERIFY_CODE_TIME);
    findView();

    // 键盘初始化
    initKeyboard();

    // 控件监听
    addListener();

    // 初始化数据
    initData();

    // Background fetch with isDailOutSide false: the response only fills and shows the hotline and
    // does not dial.
    if ((FeatureSwitches.getFlag() != 8706) && (FeatureSwitches.getFlag() != 8638)) {
      // 获取客服热线
      requestHotNumDialog(FeatureSwitches.getKfrxJsonUrl(), false);
    }

    // 如果已注册，无需输入密码
    if (DispatchManager.getInstance().isRegisterOn()) {
      // With registration on, the password row is hidden; onSendClick then skips the password
      // check and logs in with a fixed password.
      linear_pwd.setVisibility(View.GONE);
    }

    // When no delegate login is needed, the gate opens at once so that checkLoginThen lets callers
    // send directly.
    if (!FeatureSwitches.isDelegateLoginRequired()) {
      delegateReady = true;
    }
  }

  /**
   * 控件监听
   */
  public final void addListener() {
    // Greys out and disables submit while the phone field is empty. addListener runs before
    // initData, so the saved-account prefill in initData also fires this watcher and enables the
    // button.
    mlphone.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
          mlbtn.setBackgroundResource(R.drawable.btn_gray_1);
          mlbtn.setTextColor(Color.BLACK);
          mlbtn.setEnabled(false);
        } else {
          mlbtn.setBackgroundResource(R.drawable.btn_blue_blue);
          mlbtn.setTextColor(Color.WHITE);
          mlbtn.setEnabled(true);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    mlbtn.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Hides the system keyboard, using the password field's window token, before any checks
        // run.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mlpassword.getWindowToken(), 0);
        // Without a primary host, hasSessionCheck fails: only a toast is shown and nothing is
        // sent.
        if (!hasSessionCheck()) {
          Toast.makeText(getApplicationContext(), "网络不给力请重试！", Toast.LENGTH_LONG).show();
          return;
        }
        onSendClick();
      }
    });

    mlSendpwdView.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (!hasSessionCheck()) {
          Toast.makeText(getApplicationContext(), "网络不给力请重试！", Toast.LENGTH_LONG).show();
          return;
        }
        if (!validatePhone()) {
          return;
        }
        // With the checkbox already ticked, the code is requested at once. Otherwise the consent
        // dialog opens, and its confirm ticks the box before starting the countdown.
        if (checkStatus) {
          startSmsCountdown();
        } else {
          showSendCodeDialog();
        }
      }
    });

    img_call.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        dialHotline();
      }
    });

    // When the standard protocol display is supported, the checkbox starts unticked and the
    // protocol line is shown.
    if (FeatureSwitches.isSupportStandardProtocolShow()) {
      setImageCheckState(false);
      LocalDataStore store = LocalDataStore.getInstance();
      forceRead = store.getString("YSXY_FORCE_READ");
      // 默认强制阅读
      isForceRead = TextUtils.isEmpty(forceRead) ? true : TextUtils.equals(forceRead, "1") ? true : false;
      store.releaseResources();
      showXieyiLayout();
    }
    // With the agreement flag stored, the box toggles freely. When it is unticked and force-read
    // applies, it ticks only if every readedMap value is true (an empty map counts as all read);
    // otherwise an alert appears. In every other case it toggles.
    imgCheck.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (LocalDataStore.getInstance().isAgreementFlag()) {
          setImageCheckState(!checkStatus);
          return;
        } else if (!checkStatus && isForceRead) {
          boolean flag = true;
          for (Boolean readed : readedMap.values()) {
            if (!readed) {
              flag = false;
              break;
            }
          }
          if (!flag) {
            BaseDialog readAlertDialog = new BaseDialog();
            readAlertDialog.setTitle("提示");
            readAlertDialog.setContentText(getResources().getString(R.string.trade_login_remind_dialog_unread_tip_xc));
            readAlertDialog.setConfirmButton("确认", null);
            readAlertDialog.showInActivity(MobileLoginSM.this);
          } else {
            setImageCheckState(true);
          }
        } else {
          setImageCheckState(!checkStatus);
        }
      }
    });
  }

  /**
   * The only place that changes checkStatus, which keeps the flag and the image in step.
   */
  public final void setImageCheckState(boolean isChecked) {
    if (isChecked) {
      checkStatus = true;
      imgCheck.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_check));
    } else {
      checkStatus = false;
      imgCheck.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_uncheck));
    }
  }

  // 处理网络请求的响应
  @Override
  public void handleResponse(Request request, Response response) {
    // Dismissed for every response, including the background hotline fetch, which shows no dialog.
    getLoadingDialog().dismiss();
    if (request == hotNumDialogRequest) {
      ByteResponse res = (ByteResponse) response;
      if (res == null) {
        return;
      }
      try {
        byte[] data = res.getData();
        // The result slot holds the dial flag set in requestHotNumDialog.
        boolean isDailOutSide = (Boolean) request.getResult();
        String dataStr = new String(data, "UTF-8");

        // Expects a JSON array whose first object has a "phone" array, and takes its first entry;
        // for example [{"phone":["123"]}] gives hotNum "123". A missing key throws a
        // JSONException, which is caught below.
        JSONArray contacts = new JSONArray(dataStr);
        JSONObject contactItem = contacts.getJSONObject(0);
        JSONArray phones = contactItem.getJSONArray("phone");

        hotNum = phones.getString(0);

        // 存储到本地
        SettingsStore.getInstance(mContext).putString("SP_SAVE_KF_HOT_LINE", hotNum);
        showHotNum();

        // The background fetch stops here; only a fetch started by dialHotline goes on to dial.
        if (!isDailOutSide) {
          return;
        }

        // Same choice as dialHotline: under these three checks a confirm dialog appears first.
        // ACTION_DIAL only opens the dialer, while ACTION_CALL places the call directly. Otherwise
        // the dialer opens without a dialog.
        if (ResponseChecks.useDialIntent() || ResponseChecks.isSpecialTypeB() || ResponseChecks.isSpecialTypeC()) {
          BaseDialog meDialog = new BaseDialog();
          meDialog.setTitle(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline));
          meDialog.setContentText("欢迎拨打" + FeatureSwitches.getBrokerName() + "客服热线 电话:" + hotNum);
          meDialog.setConfirmButton("拨打电话", new BaseDialog.ConfirmListener() {

            @Override
            public void onListener() {
              Intent intent;
              if (ResponseChecks.useDialIntent()) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotNum));
              } else {
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + hotNum));
              }

              startActivity(intent);
            }
          });
          meDialog.setCancelButton("取消", null);
          meDialog.showInActivity(MobileLoginSM.this);
        } else {
          // 客服热线处理
          Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotNum));
          startActivity(intent);
        }
      } catch (UnsupportedEncodingException e) {
        // A parse failure shows a toast only when the user asked to dial; the background fetch
        // fails silently.
        if ((Boolean) request.getResult()) {
          showLoginError(0);
        }
      } catch (JSONException e) {
        if ((Boolean) request.getResult()) {
          showLoginError(0);
        }
      }
      return;

    } else if (request == yzmLoginRequest) {
      Packet data = ((TradeResponse) response).getPack();
      // The body is parsed only when verifyConnectedWithContext returns true.
      if (Packet.verifyConnectedWithContext(data, this)) {
        TradePacket res = TradePacket.parse(data.getBody());
        if (res.isSuccess()) {
          Toast.makeText(this, "短信已发送,请查收密钥。", Toast.LENGTH_LONG).show();
        } else {
          // The last error is cleared before the server's message is shown.
          TradeConfig.setLastError(null);
          showServerError(res);
        }
      }
    } else if (request == passwdLoginRequest) {
      Packet data = ((TradeResponse) response).getPack();
      if (Packet.verifyConnectedWithContext(data, this)) {
        TradePacket res = TradePacket.parse(data.getBody());
        if (res.isSuccess()) {
          // sendPasswdRequest attached the submitted password to the request, so doPhoneLogin gets
          // that exact value even if the field was edited meanwhile.
          String password = (String) request.getResult();
          doPhoneLogin(password);
        } else {
          TradeConfig.setLastError(null);
          showServerError(res);
        }
      }
    }

  }

  @Override
  public void handleTimeout(Request request) {
    // Acts only while a loading dialog is showing, so a timeout of the background hotline fetch
    // alone stays silent.
    if (getLoadingDialog().isShowing()) {
      showLoginError(1);
      getLoadingDialog().dismiss();
    }
  }

  @Override
  public void netException(Request request, Exception ex) {
    if (getLoadingDialog().isShowing()) {
      showLoginError(2);
      getLoadingDialog().dismiss();
    }
  }

  // 显示网络链接错误
  public void showLoginError(int code) {
    // Code 1 means timeout, 2 means network exception and 0 means no usable data; any other code
    // shows nothing.
    Toast toast;
    switch (code) {
      case 1:
        toast = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        break;
      case 2:
        toast = Toast.makeText(this, "  网络连接异常请重试......", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        break;
      case 0:
        toast = Toast.makeText(this, "未从服务器上取到数据请重试！", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        break;
    }
  }

  public final void doPhoneLogin(String num) {
    // Counts a phone-type login, then records phone and password in the static
    // AccountTable.accountCredentials before asking how to sync.
    PersonMessageCollector.Companion.addCollectNum("type_phone");

    // 保存登录信息
    String phone = mlphone.getText().toString();
    AccountTable table = AccountTable.getInstance();
    // Reallocates to two entries when the array is null or too short, so that indices 0 and 1
    // exist.
    if (AccountTable.accountCredentials == null || AccountTable.accountCredentials.length < 2) {
      AccountTable.accountCredentials = new String[2];
    }

    AccountTable.accountCredentials[0] = phone;
    AccountTable.accountCredentials[1] = num;

    // Issues query 43 on the account table after the credentials are stored.
    table.query(43);

    // finishLogin runs only when askSyncChoice calls back with the chosen mode.
    RalraTorSync.askSyncChoice(getActivity(), mode -> finishLogin(mode));

  }

  private void finishLogin(int mode) {
    // Navigation happens in completeLogin first, and this activity is then closed.
    completeLogin(this, mode);
    finish();
  }

  /**
   * 完成登录后的收尾任务：
   * 触发自选股同步、自选分组同步、跳转交易界面等。
   */
  public static void completeLogin(Activity activity, int mode) {
    // 开启交易推送
    if (FeatureSwitches.isSupportServicePush() && FeatureSwitches.isSupportSelfTransactionPush()) {
      // Trade push is switched on only when both service push and self-transaction push are
      // supported.
      ThemeManager.getInstance().setSelfTransactionPush(true);
      ThemeManager.getInstance().setSelfTransactionMode(1);
    }
    if (FeatureSwitches.isSupportServicePush() && FeatureSwitches.isSupportNewStockFirstOpenPush()) {
      ThemeManager.getInstance().setServicePush(true);
      ThemeManager.getInstance().setServicePushMode(1);
    }
    // Storing the agreement flag makes later visits skip the force-read checks in the checkbox,
    // the dialog and the link handlers.
    LocalDataStore.getInstance().setAgreementFlag(true);

    // 自选股同步
    if (FeatureSwitches.isCustomRalraTorMode()) {
      // Only one of three stock-sync paths runs; mode is used only by the group sync.
      ThemeManager.getInstance().refreshRalraTor();
    } else if (FeatureSwitches.isSelfGrouping()) {
      BelsaVanManager.getInstance().syncGroupsWithMode(null, mode);
    } else {
      AppConfig.getInstance().getTradeHelper().autoSyncSelectedStks_3003_Union();
    }

    if (FeatureSwitches.getFlag() == 8653) {
      RedirectRouter.resolveIntent(new FragmentHolder(activity, null, 5018));
      RedirectRouter.resolveIntent(new FragmentHolder(activity, null, 5033));
    }

    // A waiting login callback is accepted and cleared, and no navigation happens; otherwise the
    // original intent's extras decide where to go.
    if (EventBus.getInstance().getPendingCallback() != null) {
      EventBus.getInstance().getPendingCallback().onAccept();
      EventBus.getInstance().setPendingCallback(null);
      // 标记已经结束登录
      MobileLogin.loginPending = false;
    } else {
      // Reads the same extras keys as initData, with the defaults below used when there are no
      // extras.
      Bundle data = activity.getIntent().getExtras();
      int type = 0;
      String loginToFlag = null;
      boolean loginToProcedure = false;
      int loginToShshzType = 0;
      String loginToTag = null;
      String loginypType = null;
      boolean fromLoginFlag = false;
      boolean fromLoginInfoFlag = false;
      if (data != null) {
        type = data.getInt("type", 0);
        loginToFlag = data.getString("gotoFlag");
        loginToProcedure = data.getBoolean("xcLoginProcedure");
        loginToShshzType = data.getInt("sh_sz_type", 0);
        loginToTag = data.getString("tag");
        // A missing yptype becomes the string "0".
        loginypType = "" + data.getInt("yptype");
        fromLoginFlag = data.getBoolean("isfromlogin", false);
        fromLoginInfoFlag = data.getBoolean("isfromlogininfo", false);
      }

      // 登录成功后跳转
      if (type != 3) {
        // Type 3 skips all navigation; only the loginPending reset below runs.
        Bundle addr3;
        // 保存进入交易界面的flag
        addr3 = EventBus.getInstance().getPendingBundle() != null ? EventBus.getInstance().getPendingBundle() : new Bundle();

        addr3.putBoolean("accobool", false);

        if (loginToFlag != null) {
          addr3.putString("gotoFlag", loginToFlag);
        }

        addr3.putBoolean("xcLoginProcedure", loginToProcedure);

        addr3.putInt("sh_sz_type", loginToShshzType);

        // Under flag 8662 the tag goes into both bundles (an empty string into the redirect bundle
        // when null) and redirect 5018 is resolved. For yptype "3" the method returns at once,
        // skipping the MenuFlags reset, the bundle storage and the loginPending reset.
        if (FeatureSwitches.getFlag() == 8662) {

          Intent hackU = new Intent();
          Bundle addr2 = new Bundle();

          if (loginToTag != null) {
            addr3.putString("tag", loginToTag);
            addr2.putString("tag", loginToTag);
          } else {
            addr2.putString("tag", "");
          }

          hackU.putExtras(addr2);
          if ("3".equals(loginypType)) {
            RedirectRouter.resolveIntent(new FragmentHolder(activity, hackU, 5018));
            return;
          }
          RedirectRouter.resolveIntent(new FragmentHolder(activity, hackU, 5018));

        }
        MenuFlags.isLoginDelay = false;

        addr3.putBoolean("isfromlogin", fromLoginFlag);
        addr3.putBoolean("isfromlogininfo", fromLoginInfoFlag);
        EventBus.getInstance().setPendingBundle(addr3);
        // Starts login by type when gotoFlag is "login_deal_close" or sh_sz_type is 1; otherwise
        // opens the trade login.
        if ("login_deal_close".equals(addr3.getString("gotoFlag")) || loginToShshzType == 1) {
          TradeConfig.startLogin(type);
        } else {
          TradeConfig.openTradeLogin(activity, 0);
        }

      }
      // 标记已经结束登录
      MobileLogin.loginPending = false;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back cancels a waiting callback when login_close was set and then finishes the screen; false
    // is returned for every key.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (loginCloseFlag) {
        if (EventBus.getInstance().getPendingCallback() != null) {
          EventBus.getInstance().getPendingCallback().onCancel();
          EventBus.getInstance().setPendingCallback(null);
        }
      }
      finish();
    }
    return false;
  }

  @Override
  public void onBackPressed() {
    // super finishes the activity first; the callback is then cancelled only if onKeyDown has not
    // already cleared it.
    super.onBackPressed();
    if (loginCloseFlag) {
      if (EventBus.getInstance().getPendingCallback() != null) {
        EventBus.getInstance().getPendingCallback().onCancel();
        EventBus.getInstance().setPendingCallback(null);
      }
    }
  }

  public final void findView() {
    // Must run after setContentView, since every lookup is in the current layout.
    mHeader = (DzhHeader) findViewById(R.id.addTitle);
    tv_call = (TextView) findViewById(R.id.tv_call);
    img_call = (ImageView) findViewById(R.id.img_call);
    mlpassword = (EditText) findViewById(R.id.ml_password);
    linear_pwd = (LinearLayout) findViewById(R.id.linear_pwd);
    mlphone = (EditText) findViewById(R.id.ml_phone);
    mlbtn = (Button) findViewById(R.id.ml_btn);
    mlSendpwdView = (TextView) findViewById(R.id.ml_sendpassword);
    phoneNumberLL = (LinearLayout) findViewById(R.id.phoneNumberL);
    xieyiInfoTV = (TextView) findViewById(R.id.protocol_tv);
    linear_xyxx = (LinearLayout) findViewById(R.id.ll_protocol);
    imgCheck = (ImageView) findViewById(R.id.img_protocol_check);
  }

  @Override
  public void changeLookFace(LookFace face) {
    super.changeLookFace(face);
    mHeader.refreshLookFace();
  }

  @Override
  public void getTitle(DzhHeader header) {
    // The header passes itself in, replacing mHeader.
    this.mHeader = header;
  }

  public final void initData() {
    mHeader.bindListeners(this, this); // 设置标题栏
    // Caps the phone field at 11 characters, matching the length check in validatePhone.
    mlphone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });// 限制手机号长度为11

    // 关闭账户表
    AccountTable.getInstance().close();

    // Intent extras are cached into fields; loginCloseFlag is read only here.
    Bundle data = getIntent().getExtras();
    if (data != null) {
      loginType = data.getInt("type", 0);
      gotoFlag = data.getString("gotoFlag");
      loginProcedure = data.getBoolean("xcLoginProcedure");
      showHelpShshzs = data.getInt("sh_sz_type", 0);
      tag = data.getString("tag");
      ypType = "" + data.getInt("yptype");
      fromLogin = data.getBoolean("isfromlogin", false);
      fromLoginInfo = data.getBoolean("isfromlogininfo", false);
      loginCloseFlag = data.getBoolean("login_close", false);
    }

    // Saves the link's original text so that resetCMNumDuration can restore it.
    sendStr = mlSendpwdView.getText().toString();
    handler = new Handler();
    // Each tick shows the seconds left, disables the link, reschedules itself and subtracts one
    // step. With 5000 ms and 1000 ms steps the link shows 5, 4, 3, 2, 1, and the sixth tick resets
    // it.
    runnable = new Runnable() {
      @Override
      public void run() {
        if (cmNumDuration > 0) {
          mlSendpwdView.setTextColor(0xffa9a9a9);
          mlSendpwdView.setText("请稍候" + (cmNumDuration / 1000) + "秒");
          mlSendpwdView.setEnabled(false);
          handler.postDelayed(this, cmNumDurationMiss);
          cmNumDuration -= cmNumDurationMiss;
        } else {
          resetCMNumDuration();
        }
      }

    };
    // 填入已保存的账号
    String[] savedAccount = AccountTable.accountCredentials;
    // Prefills only when the saved first entry is exactly 11 characters long, and fills the
    // password only when entry 1 is non-empty.
    if (savedAccount != null && savedAccount.length > 0) {
      String accountNum = savedAccount[0];
      if (accountNum.length() == 11) {
        mlphone.setText(AccountTable.accountCredentials[0]);
        mlphone.setFocusable(true);
        if (AccountTable.accountCredentials[1].length() > 0) {
          mlpassword.setText(AccountTable.accountCredentials[1]);
        }
      }
    }
    // The hotline hint stays hidden until showHotNum, except under flag 8664, which shows fixed
    // text.
    phoneNumberLL.setVisibility(View.GONE);
    if (FeatureSwitches.getFlag() == 8664) {
      tv_call.setText("如超过三分钟仍未收到验证码，请拨打客服热线400-000-0000");
      phoneNumberLL.setVisibility(View.VISIBLE);
    }
    // 设置焦点
    mlphone.requestFocus();
  }

  public final boolean hasSessionCheck() {
    // A session counts as present when a primary host is configured.
    return NetConfig.getInstance().getPrimaryHost() != null;
  }

  public final void dialHotline() {
    // With no number known yet, a fetch is started with the dial flag true, so handleResponse
    // dials once the number arrives.
    if (TextUtils.isEmpty(hotNum)) {
      requestHotNumDialog(FeatureSwitches.getKfrxJsonUrl(), true);
      return;
    }

    if (ResponseChecks.useDialIntent() || ResponseChecks.isSpecialTypeB() || ResponseChecks.isSpecialTypeC()) {
      BaseDialog meDialog = new BaseDialog();
      meDialog.setTitle(getResources().getString(R.string.DrawerSettingMenu_CustomeServiceHotline));
      meDialog.setContentText("欢迎拨打" + FeatureSwitches.getBrokerName() + "客服热线 电话:" + hotNum);
      meDialog.setConfirmButton("拨打电话", new BaseDialog.ConfirmListener() {

        @Override
        public void onListener() {
          Intent intent;
          if (ResponseChecks.useDialIntent()) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotNum));
          } else {
            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + hotNum));
          }

          startActivity(intent);
        }
      });
      meDialog.setCancelButton("取消", null);
      meDialog.showInActivity(MobileLoginSM.this);
    } else {
      // 客服热线处理
      Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotNum));
      startActivity(intent);
    }
  }

  /**
   * 重置验证码倒计时
   */
  public void resetCMNumDuration() {
    // Removing callbacks stops pending ticks, and reloading the duration makes the next countdown
    // full length.
    handler.removeCallbacks(runnable);
    cmNumDuration = getResources().getInteger(R.integer.MOBILE_VERIFY_CODE_TIME);
    mlSendpwdView.setTextColor(0xff404a7d);
    mlSendpwdView.setText(sendStr);
    mlSendpwdView.setEnabled(true);
  }

  /**
   * 提交方法
   */
  public void onSendClick() {
    // Checks run in order: phone present, password present unless registered, phone valid,
    // agreement ticked; the first failure shows its toast and stops.
    String phone = mlphone.getText().toString();
    String pwd = mlpassword.getText().toString();

    if (phone.isEmpty()) {
      Toast toast = Toast.makeText(this, "　　手机号码必须填写。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
      return;
    }
    if (pwd.isEmpty() && !DispatchManager.getInstance().isRegisterOn()) {
      Toast toast = Toast.makeText(this, "　　通信密码都必须填写。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
      return;
    }

    if (!isValidPhone(phone)) {
      Toast toast = Toast.makeText(this, "　　请输入有效的手机号。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
      return;
    }
    if (!checkStatus) {
      showShortToast("请先阅读并勾选以下协议内容");
      return;
    }
    // 如果已注册，不使用通信密码登录
    if (DispatchManager.getInstance().isRegisterOn()) {
      // Registered users skip the password request and go straight to doPhoneLogin with a fixed
      // password.
      doPhoneLogin("000000");
      return;
    }

    Toast toast = Toast.makeText(this, "　　正在验证，请稍候……", Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();

    // checkLoginThen returns true when it has started a delegate login; its callback then sends
    // the request instead of this method.
    if (!checkLoginThen(DO_PASSWD_LOGIN)) {
      sendPasswdRequest();
    }
  }

  public final void sendYZMRequest() {
    // Builds the code request from the phone number, fixed field values and terminal info, and
    // adds the client and session ids under flag 8638. The packet is wrapped as a single Packet of
    // type 172.
    TradePacket pack = new TradePacket("13028");
    String phone = mlphone.getText().toString();
    pack.put("2002", phone);
    pack.put("1205", "13");
    pack.put("1750", TradeConfig.getTerminalInfo());

    if (FeatureSwitches.getFlag() == 8638) {
      pack.put("6130", TradeConfig.getClientId());
      pack.put("6131", TradeConfig.getSessionId());
    }

    Packet[] packets = new Packet[] { new Packet(172, pack.build()) };
    // The field is replaced before sending so that handleResponse recognises this instance.
    yzmLoginRequest = new TradeRequest(packets);
    registRequestListener(yzmLoginRequest);
    sendRequest(yzmLoginRequest);
    // The loading dialog is dismissed by handleResponse or by the timeout and exception handlers.
    getLoadingDialog().show();
  }

  public final void sendPasswdRequest() {
    String phone = mlphone.getText().toString();
    String pwd = mlpassword.getText().toString();
    TradePacket pack = new TradePacket("13016");
    pack.put("2002", phone);
    pack.put("2007", pwd);
    pack.put("1750", TradeConfig.getTerminalInfo());

    Packet[] packets = new Packet[] { new Packet(172, pack.build()) };
    passwdLoginRequest = new TradeRequest(packets);
    // The password rides on the request and is read back in handleResponse.
    passwdLoginRequest.setResult(pwd);
    registRequestListener(passwdLoginRequest);
    sendRequest(passwdLoginRequest);
    getLoadingDialog().show();
  }

  public final void showServerError(TradePacket res) {
    // Shows the message carried in field 21009 in a dialog that cannot be cancelled.
    String errMsg = res.getErrorMessage("21009");
    BaseDialog dialog = new BaseDialog();
    dialog.setTitle(getResources().getString(R.string.title_wxts));
    dialog.setContentText(errMsg);
    dialog.setConfirmButton("确定", null);
    dialog.setCancelable(false);
    dialog.showInActivity(MobileLoginSM.this);
  }

  public final boolean checkLoginThen(final int action) {
    // When not ready, shows loading and starts the delegate login. On cancel it opens the gate and
    // runs the deferred action (for a code, it also starts the countdown); on failure it only
    // dismisses. The return value tells callers whether to hold off sending.
    if (!delegateReady) {
      getLoadingDialog().show();
      DelegateLoginManager.getInstance().requestLogin(new DelegateLoginManager.LoginCallback() {

        @Override
        public void onLoginCancel() {
          delegateReady = true;
          if (action == DO_YZM_LOGIN) {
            postCMNumDuration();
            sendYZMRequest();
          } else if (action == DO_PASSWD_LOGIN) {
            sendPasswdRequest();
          }
          getLoadingDialog().dismiss();
        }

        @Override
        public void onLoginFailed() {
          getLoadingDialog().dismiss();
        }

      });
    }
    return !delegateReady;
  }

  /**
   * 手机号有效性检查
   */
  public final boolean isValidPhone(String phone) {
    try {
      // Both the TradeConfig format check and exactly 11 digits are required; for example a
      // 10-digit number fails the pattern. Any exception from the check yields true.
      if (!TradeConfig.isValidPhoneFormat(phone)) {
        return false;
      }
      return phone.matches("\\d{11}");
    } catch (Exception e) {
      return true;
    }
  }

  public final void initKeyboard() {

    // Both fields use the custom keyboard. Their touch listeners consume the touch and only
    // request focus, and gaining focus binds the keyboard to that field.
    rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
    keyboardParent = (FrameLayout) findViewById(R.id.fl_keyboard_parent);

    keyboardHelper = new KeyboardHelper();
    keyboardHelper.setHeader(getResources().getDrawable(R.drawable.icon_tm), getResources().getString(R.string.app_name)); // 设置键盘头部图标和标题
    keyboardHelper.attach(getActivity(), rootLayout, keyboardParent);

    // The password is shown masked by a custom transformation.
    mlpassword.setTransformationMethod(PasswordMaskTransformation.getInstance());
    disableSoftInput(mlphone);
    mlphone.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        mlphone.requestFocus();
        return true;
      }
    });
    mlphone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          // The phone keyboard keeps a fixed layout, while the password keyboard below is
          // randomised when supported.
          if (FeatureSwitches.isSupportRandomKeyboard()) {
            keyboardHelper.setRandomEnabled(false);
          }
          keyboardHelper.setVisible(true);
          keyboardHelper.bindEdit(mlphone, R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new OnClickListener() {
            @Override
            public void onClick(View v) {
              mlphone.clearFocus();
              if (keyboardHelper != null) {
                keyboardHelper.hide();// 隐藏键盘
              }
            }
          });
          keyboardHelper.setKeyListener(new OnHandleKeyCodeEventListener() {
            @Override
            public boolean onHandleKeyCodeEvent(int primaryCode, Editable editable, int editDescriptor) {
              // -4 为完成键，切换到密码输入框
              if (primaryCode == -4) {
                mlphone.clearFocus();
                mlpassword.requestFocus();
                return true;
              }
              return false;
            }
          });
        }
      }
    });

    disableSoftInput(mlpassword);
    mlpassword.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        mlpassword.requestFocus();
        return true;
      }
    });
    mlpassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          if (FeatureSwitches.isSupportRandomKeyboard()) {
            keyboardHelper.setRandomEnabled(true);
          }
          keyboardHelper.setVisible(true);
          keyboardHelper.bindEdit(mlpassword, R.xml.kds_keyboard_number_for_switch_abc_or_symbol, new OnClickListener() {
            @Override
            public void onClick(View v) {
              mlpassword.clearFocus();
              if (keyboardHelper != null) {
                keyboardHelper.hide();// 隐藏键盘
              }
            }
          });
          keyboardHelper.setKeyListener(new OnHandleKeyCodeEventListener() {
            @Override
            public boolean onHandleKeyCodeEvent(int primaryCode, Editable editable, int editDescriptor) {
              // -4 为完成键，直接提交
              if (primaryCode == -4) {
                mlpassword.clearFocus();
                if (keyboardHelper != null) {
                  keyboardHelper.hide();// 隐藏键盘
                }

                if (!hasSessionCheck()) {
                  Toast.makeText(getApplicationContext(), "网络不给力请重试！", Toast.LENGTH_LONG).show();
                  return true;
                }
                // 提交登录
                onSendClick();
                return true;
              }
              return false;
            }
          });
        }
      }
    });
  }

  public final void disableSoftInput(EditText editText) {
    // 获取版本号
    int sdkInt = Build.VERSION.SDK_INT;
    String methodName = null;
    // Chooses the hidden method by API level: setShowSoftInputOnFocus from 16,
    // setSoftInputShownOnFocus on 14 and 15, and TYPE_NULL below that.
    if (sdkInt >= 16) {
      methodName = "setShowSoftInputOnFocus";
    } else if (sdkInt >= 14) {
      methodName = "setSoftInputShownOnFocus";
    } else {
      methodName = null;
    }

    if (methodName == null) {
      editText.setInputType(InputType.TYPE_NULL);
    } else {
      // The window also keeps the soft keyboard hidden. Any reflection failure is ignored, which
      // leaves the field unchanged.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
      Class<EditText> cls = EditText.class;
      Method method;
      try {
        method = cls.getMethod(methodName, boolean.class);
        // 通过反射调用，需要设置可访问标识
        method.setAccessible(true);
        method.invoke(editText, false);
      } catch (Exception e) {
      }
    }
  }

  public final void showHotNum() {
    phoneNumberLL.setVisibility(View.VISIBLE);

    StringBuilder builder = new StringBuilder();
    // The hint is the help text followed by the number, plus a self-service suffix under flag
    // 8624.
    builder.append(cmHelpText).append(hotNum);

    if (FeatureSwitches.getFlag() == 8624) {
      builder.append("，按5号键自助查询");
    }

    Spannable spannable = new SpannableStringBuilder(builder.toString());
    // The blue, clickable span covers the first place where the number occurs in the hint; tapping
    // it calls dialHotline.
    int start = builder.toString().indexOf(hotNum);
    spannable.setSpan(new ForegroundColorSpan(0xff0000ff), start, start + hotNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    spannable.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        dialHotline();
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
      }
    }, start, start + hotNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    tv_call.setText(spannable);
    // LinkMovementMethod is needed for the ClickableSpan to receive taps.
    tv_call.setMovementMethod(LinkMovementMethod.getInstance());

  }

  /**
   * 请求客服热线号码
   */
  public final void requestHotNumDialog(String absKfrxJsonUrl, boolean isDailOutSide) {
    // Each call replaces the field, so a response to an earlier fetch no longer matches in
    // handleResponse.
    hotNumDialogRequest = new HttpRequest();
    hotNumDialogRequest.setUrl(absKfrxJsonUrl);
    // 请求完成后据此决定是否直接拨打
    hotNumDialogRequest.setResult(isDailOutSide);
    registRequestListener(hotNumDialogRequest);
    sendRequest(hotNumDialogRequest);
  }

  public final void showXieyiLayout() {
    linear_xyxx.setVisibility(View.VISIBLE);
    xieyiInfoTV.setVisibility(View.VISIBLE);
    // The verify hint is built with clickable protocol names.
    xieyiInfoTV.setText(buildProtocolText(R.string.verify_hint));
    xieyiInfoTV.setMovementMethod(LinkMovementMethod.getInstance());
  }

  public final SpannableStringBuilder buildProtocolText(int id) {
    // Joins names as 《A》、《B》和《C》, registers unseen names as unread (keeping existing entries), and
    // records each name's span within the joined text. For A, B and C the spans are [0,3], [4,7]
    // and [8,11]. A null or empty list returns an empty builder.
    SpannableStringBuilder infoSSB = new SpannableStringBuilder("");
    final List<String[]> protocols = TradeConfig.getProtocolList(this);
    if (protocols != null && protocols.size() > 0) {
      String sb = "";
      List<Integer[]> positions = new ArrayList<>();
      for (int i = 0; i < protocols.size(); i++) {
        int start1 = sb.length();
        sb += "《" + protocols.get(i)[0] + "》";
        if (!readedMap.containsKey(protocols.get(i)[0])) {
          readedMap.put(protocols.get(i)[0], false);
        }
        positions.add(new Integer[] { start1, sb.length() });
        if (i == protocols.size() - 2) {
          sb += "和";
        } else if (i < protocols.size() - 1) {
          sb += "、";
        }
      }
      infoSSB = new SpannableStringBuilder(getString(id, sb));
      // Shifts the recorded spans by the index of the first name minus one, which is where its
      // opening 《 lands in the formatted string. If that 《 sits at index 5, A's span becomes
      // [5,8].
      int offset = infoSSB.toString().indexOf(protocols.get(0)[0]) - 1;
      for (int i = 0; i < positions.size(); i++) {
        final String[] protocol = protocols.get(i);
        infoSSB.setSpan(new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            TradeConfig.openProtocol(protocol, MobileLoginSM.this);
            // Opens the protocol and marks it read. While force-read still applies, it then
            // recomputes allRead and recolours the consent dialog's confirm button: blue when all
            // are read, grey otherwise.
            readedMap.put(protocol[0], true);

            if (LocalDataStore.getInstance().isAgreementFlag() || checkStatus || !isForceRead) {
              return;
            }
            allRead = true;
            for (Boolean read : readedMap.values()) {
              if (!read) {
                allRead = false;
                break;
              }
            }
            if (dialog != null && dialog.getConfirmButton() != null) {
              dialog.getConfirmButton().setTextColor(allRead ? 0xff3d77f0 : 0xff999999);
            }
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.approriateness_blue));
            ds.setUnderlineText(false);
          }
        }, positions.get(i)[0] + offset, positions.get(i)[1] + offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    return infoSSB;
  }

  public final void showSendCodeDialog() {
    dialog = new BaseDialog();
    dialog.setTitle(getResources().getString(R.string.send_verify_code_dialog_title));
    dialog.setSpannableContent(buildProtocolText(R.string.send_verify_code_dialog_content));
    // While force-read applies, the confirm colour follows allRead and the dialog stays open after
    // a tap, so confirmSendCode can refuse; both buttons close it explicitly.
    if (!LocalDataStore.getInstance().isAgreementFlag() && !checkStatus && isForceRead) {
      allRead = true;
      for (Boolean read : readedMap.values()) {
        if (!read) {
          allRead = false;
          break;
        }
      }
      dialog.setConfirmButtonColor(allRead ? 0xff3d77f0 : 0xff999999);
      dialog.setKeepOpen(true);
    }
    dialog.setCancelable(false);
    dialog.setCancelButton("取消", new BaseDialog.ConfirmListener() {
      @Override
      public void onListener() {
        dismissDialog();
      }
    });
    dialog.setConfirmButton("同意", new BaseDialog.ConfirmListener() {
      @Override
      public void onListener() {
        confirmSendCode();
      }
    });
    dialog.showInActivity(this);
  }

  private void confirmSendCode() {
    // The local flag is true only while force-read still applies and not every protocol is read:
    // the dialog then stays open with a toast. Otherwise the dialog closes, the box is ticked and
    // the countdown starts.
    boolean isForceRead = false;
    if (!LocalDataStore.getInstance().isAgreementFlag() && !checkStatus && this.isForceRead && !allRead) {
      isForceRead = true;
    }
    if (isForceRead) {
      Toast.makeText(getApplicationContext(), getResources().getString(R.string.trade_login_remind_dialog_unread_tip_xc), Toast.LENGTH_LONG).show();
    } else {
      dismissDialog();
      setImageCheckState(true);
      startSmsCountdown();
    }
  }

  private void dismissDialog() {
    this.dialog.dismiss();
  }

  public final void startSmsCountdown() {
    // Starts the countdown and sends the code request together, or defers both through
    // checkLoginThen.
    if (!checkLoginThen(DO_YZM_LOGIN)) {
      postCMNumDuration();
      sendYZMRequest();
    }
  }

  /**
   * 开始验证码倒计时
   */
  public void postCMNumDuration() {
    // Posting with no delay runs the first tick at once.
    handler.postDelayed(runnable, 0);
  }

  public boolean validatePhone() {
    // Checks run in order: empty, length other than 11, then invalid format; each shows its own
    // toast and returns false.
    if (mlphone.getText().toString().length() == 0) {
      Toast.makeText(MobileLoginSM.this, "　　手机号码必须填写。", Toast.LENGTH_LONG).show();
      return false;
    }
    if (mlphone.getText().toString().length() != 11) {
      Toast.makeText(MobileLoginSM.this, "　　手机号码须为 11 位。", Toast.LENGTH_LONG).show();
      return false;
    }

    if (!isValidPhone(mlphone.getText().toString())) {
      Toast toast = Toast.makeText(this, "　　请输入有效的手机号。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
      return false;
    }
    return true;
  }
}
