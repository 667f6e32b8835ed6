/*
 * Runs a phone-number login screen for trading. The user enters an 11-digit phone number and a
 * communication password, and can ask for an SMS, which starts a countdown on the resend view.
 * Login is a chain of requests. sendLoginRequest posts a 13016 packet. On success, handleResponse
 * decodes the first 12 characters of field 1208 into commPassword and calls
 * sendKeyExchangeRequest. Its reply is checked with a session key hashed from the server random,
 * commPassword and clientRandom; on a match the key is installed, the phone and password are
 * saved, navigation flags are queued on EventBus and the trade login opens. The three request
 * fields are compared by identity in handleResponse, handleTimeout and netException to tell
 * replies apart.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.AES;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.main.core.ui.config.AppConfig;
import app.main.core.ui.event.EventBus;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.Md5;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import core.base.app.delegate.trade.state.TradeState;
import com.android.dazhihui.network.NetworkManager;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.net.request.Request;
import app.net.request.Response;
import app.settings.AccountTable;
import com.android.dazhihui.util.Functions;

public class MobileLoginChangJiang extends BaseActivity implements DzhHeader.TitleCreator, DzhHeader.OnChildClickedListener {
   public EditText phoneEdit;
   public EditText passwordEdit;
   public Button loginButton;
   public TextView sendPasswordView;
   public DzhHeader header;
   /**
    * The SMS and login requests are kept so that replies can be matched by reference; each send
    * replaces the previous one.
    */
   public TradeRequest smsRequest = null;
   public TradeRequest loginRequest = null;
   /**
    * Set anew in sendKeyExchangeRequest and read again when that reply arrives, so it must not
    * change between the two.
    */
   public byte[] clientRandom;
   /**
    * Remaining countdown time in milliseconds. Each tick lowers it by countdownStep, and
    * resetCountdown sets it back to 30000.
    */
   public int countdownMillis = 30000;
   public Handler countdownHandler;
   public Runnable countdownRunnable;
   public String sendPasswordText;
   public int countdownStep = 1000;
   public TradeRequest keyExchangeRequest = null;
   /**
    * Name of the intent extra read in init to turn on encryptPassword in the SMS request.
    */
   public static String encryptPwdKey = "encrypt_pwd";
   public boolean encryptPwd = false;
   /**
    * Filled in init from AccountTable.mobileAccount: index 0 holds the restored phone and index 1
    * the restored password.
    */
   public Object[] savedCredentials;
   public String titleText;
   public boolean xcLoginProcedure;
   public int shSzType;
   public String gotoFlag;
   public boolean hasGotoFlag;
   /**
    * Decoded from the login reply. It is used as key material in the key exchange and then saved
    * with the phone number.
    */
   public String commPassword;

   @Override
   public boolean OnChildClick(View view) {
      // Only the header child tagged 0 closes the screen; false is returned in every case.
      if(((Integer)view.getTag()).intValue() == 0) {
         this.finish();
      }

      return false;
   }

   @Override
   public void changeLookFace(LookFace face) {
      super.changeLookFace(face);
      this.header.applyLookFace();
   }

   @Override
   public void createTitleObj(Context context, DzhHeader.TitleConfig params) {
      this.titleText = Functions.getTradeTitle();
      params.style = 40;
      params.title = this.titleText;
      params.listener = this;
   }

   @Override
   public void getTitle(DzhHeader header) {
      this.header = header;
   }

   @Override
   public void handleResponse(Request request, Response response) {
      // The loading dialog is dismissed first for every reply, whichever request it belongs to.
      this.getLoadingDialog().dismiss();
      if(request == this.smsRequest) {
         Packet packet = ((TradeResponse)response).getPack();
         if(TradePacket.checkValid(packet, this)) {
            TradePacket fields = TradePacket.parse(packet.getData());
            if(fields.isSuccess()) {
               AccountTable database = AccountTable.getInstance();
               String phone = this.phoneEdit.getText().toString();
               // The shared array is replaced when it is missing or shorter than two, so indexes 0
               // and 1 can be written below.
               if(AccountTable.mobileAccount == null || AccountTable.mobileAccount.length < 2) {
                  AccountTable.mobileAccount = new String[2];
               }

               String[] account = AccountTable.mobileAccount;
               account[0] = phone;
               // After an SMS request only the phone is kept; the stored password is blanked until
               // the key exchange succeeds.
               account[1] = "";
               database.save(43);
               Toast.makeText(this, "短信已发送,请查收密钥。", 1).show();
            } else {
               // A failed SMS reply clears the session id before the server message is shown.
               TradeConfig.setSessionId((String)null);
               Toast.makeText(this, fields.getMessage(), 1).show();
            }
         }
      }

      if(request == this.keyExchangeRequest) {
         Packet packet = ((TradeResponse)response).getPack();
         if(TradePacket.checkValid(packet, this)) {
            // The reply is read in a fixed order: a verified flag, 16 bytes of server random, 16
            // encrypted bytes, then an int key id. Reading it in any other order would misalign
            // every field.
            PacketBuffer stream = new PacketBuffer(packet.getData());
            boolean verified = stream.getBoolean();
            byte[] serverRandom = stream.getBytes(16);
            byte[] encrypted = stream.getBytes(16);
            int keyId = stream.getInt();
            if(verified) {
               String password = this.commPassword;
               byte[] passwordBytes = password.getBytes();
               // session key = hash(server random + password + client random)
               byte[] keyMaterial = new byte[serverRandom.length + passwordBytes.length + this.clientRandom.length];
               System.arraycopy(serverRandom, 0, keyMaterial, 0, serverRandom.length);
               System.arraycopy(passwordBytes, 0, keyMaterial, serverRandom.length, passwordBytes.length);
               System.arraycopy(this.clientRandom, 0, keyMaterial, serverRandom.length + passwordBytes.length, this.clientRandom.length);
               byte[] sessionKey = Md5.digest(keyMaterial);
               // Decrypting the 16 encrypted bytes with the derived key should give back the
               // server random. A match shows that both sides built the same key from the same
               // password and client random.
               keyMaterial = AES.decrypt(encrypted, sessionKey);
               if(TradePacket.bytesEqual(serverRandom, keyMaterial)) {
                  TradePacket.setSessionKey(sessionKey, keyId);
                  String phone = this.phoneEdit.getText().toString();
                  AccountTable database = AccountTable.getInstance();
                  if(AccountTable.mobileAccount == null || AccountTable.mobileAccount.length < 2) {
                     AccountTable.mobileAccount = new String[2];
                  }

                  String[] account = AccountTable.mobileAccount;
                  account[0] = phone;
                  account[1] = password;
                  database.save(43);
                  Bundle bundle = new Bundle();
                  // The bundle carries the flags taken from the intent in init, so the next screen
                  // gets the same gotoFlag, xcLoginProcedure and sh_sz_type.
                  bundle.putBoolean("accobool", false);
                  String flag = this.gotoFlag;
                  if(flag != null) {
                     bundle.putString("gotoFlag", flag);
                  }

                  bundle.putBoolean("xcLoginProcedure", this.xcLoginProcedure);
                  bundle.putInt("sh_sz_type", this.shSzType);
                  TradeState.expired = false;
                  // The bundle is queued before openTradeLogin is called. A timeout or network
                  // error on the key exchange clears it again.
                  EventBus.getInstance().setPendingBundle(bundle);
                  TradeConfig.openTradeLogin(this, 0);
                  AppConfig.getInstance().getSyncManager().autoSyncSelectedStks_3003_Union();
                  // Clears the static in-progress flag kept on MobileLogin before this screen
                  // closes.
                  MobileLogin.loginInProgress = false;
                  this.finish();
               } else {
                  Toast toast = Toast.makeText(this, "　　验证码错误。", 0);
                  toast.setGravity(17, 0, 0);
                  toast.show();
               }
            } else {
               Toast toast = Toast.makeText(this, "　　验证失败。", 0);
               toast.setGravity(17, 0, 0);
               toast.show();
            }
         }
      }

      if(request == this.loginRequest) {
         Packet packet = ((TradeResponse)response).getPack();
         if(TradePacket.checkValid(packet, this)) {
            TradePacket fields = TradePacket.parse(packet.getData());
            if(fields.isSuccess()) {
               String encoded = fields.getString("1208");
               // Only the first 12 characters after trimming are decoded. At two hex characters
               // per digit, they give a six-digit password.
               this.commPassword = this.decodePassword(encoded.trim().substring(0, 12));
               // A successful login reply does not finish the flow; it starts the key exchange
               // using the password just decoded.
               this.sendKeyExchangeRequest();
            } else {
               TradeConfig.setSessionId((String)null);
               Toast.makeText(this, fields.getMessage(), 1).show();
            }
         }
      }

   }

   @Override
   public void handleTimeout(Request request) {
      // A timed-out key exchange drops any bundle queued for the next screen.
      if(request == this.keyExchangeRequest) {
         EventBus.getInstance().setPendingBundle(null);
      }

      // The error is shown only while the dialog is up, so a reply that has already dismissed it
      // shows no error.
      if(this.getLoadingDialog().isShowing()) {
         this.showNetError(1);
         this.getLoadingDialog().dismiss();
      }

   }

   @Override
   public void init(Bundle savedInstanceState) {
      AccountTable.getInstance().close();
      Bundle extras = this.getIntent().getExtras();
      if(extras != null) {
         this.gotoFlag = extras.getString("gotoFlag");
         this.xcLoginProcedure = extras.getBoolean("xcLoginProcedure");
         this.encryptPwd = extras.getBoolean(encryptPwdKey, false);
         this.shSzType = extras.getInt("sh_sz_type", 0);
      }

      // hasGotoFlag is true exactly when the intent supplied a gotoFlag.
      if(this.gotoFlag != null) {
         this.hasGotoFlag = true;
      } else {
         this.hasGotoFlag = false;
      }

      this.setContentView(R.layout.mobilelogin_layout);
      this.header = (DzhHeader)this.findViewById(R.id.addTitle);
      this.header.create(this, this);
      this.passwordEdit = (EditText)this.findViewById(R.id.ml_password);
      this.phoneEdit = (EditText)this.findViewById(R.id.ml_phone);
      // The 11-character limit matches the length checks in login and requestPassword.
      this.phoneEdit.setFilters(new InputFilter[]{new LengthFilter(11)});
      this.phoneEdit.addTextChangedListener(new TextWatcher() {
         public void afterTextChanged(Editable editable) {
         }

         public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
         }

         // The login button is enabled only while the phone field holds text. The watcher reaches
         // loginButton, which is assigned below; it first fires from the setText in the restore
         // step, after that assignment.
         public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            if(sequence.length() == 0) {
               MobileLoginChangJiang.this.loginButton.setBackgroundResource(R.drawable.btn_gray_1);
               MobileLoginChangJiang.this.loginButton.setTextColor(-16777216);
               MobileLoginChangJiang.this.loginButton.setEnabled(false);
            } else {
               MobileLoginChangJiang.this.loginButton.setBackgroundResource(R.drawable.btn_blue_blue);
               MobileLoginChangJiang.this.loginButton.setTextColor(-1);
               MobileLoginChangJiang.this.loginButton.setEnabled(true);
            }

         }
      });
      this.loginButton = (Button)this.findViewById(R.id.ml_btn);
      this.loginButton.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            ((InputMethodManager)MobileLoginChangJiang.this.getSystemService("input_method")).hideSoftInputFromWindow(MobileLoginChangJiang.this.passwordEdit.getWindowToken(), 0);
            if(!MobileLoginChangJiang.this.isNetworkAvailable()) {
               Toast.makeText(MobileLoginChangJiang.this.getApplicationContext(), "网络不给力请重试！", 1).show();
               return;
            }

            MobileLoginChangJiang.this.login();
         }
      });
      this.sendPasswordView = (TextView)this.findViewById(R.id.ml_sendpassword);
      this.sendPasswordView.setOnClickListener(new OnClickListener() {
         public void onClick(View view) {
            if(!MobileLoginChangJiang.this.isNetworkAvailable()) {
               Toast.makeText(MobileLoginChangJiang.this.getApplicationContext(), "网络不给力请重试！", 1).show();
               return;
            }

            MobileLoginChangJiang.this.requestPassword();
         }
      });
      this.sendPasswordText = this.sendPasswordView.getText().toString();
      this.countdownHandler = new Handler();
      // Each run shows the remaining whole seconds, reposts itself after countdownStep, and then
      // lowers countdownMillis. Starting at 30000 it shows 30, 29 and so on down to 1. The 31st
      // run finds 0 and calls resetCountdown.
      this.countdownRunnable = new Runnable() {
         public void run() {
            if(MobileLoginChangJiang.this.countdownMillis > 0) {
               MobileLoginChangJiang.this.sendPasswordView.setTextColor(-5658199);
               MobileLoginChangJiang.this.sendPasswordView.setText(new StringBuilder("请稍候").append(MobileLoginChangJiang.this.countdownMillis / 1000).append("秒").toString());
               MobileLoginChangJiang.this.sendPasswordView.setEnabled(false);
               MobileLoginChangJiang.this.countdownHandler.postDelayed(this, (long)MobileLoginChangJiang.this.countdownStep);
               MobileLoginChangJiang.this.countdownMillis = MobileLoginChangJiang.this.countdownMillis - MobileLoginChangJiang.this.countdownStep;
            } else {
               MobileLoginChangJiang.this.resetCountdown();
            }

         }
      };
      // The pending account is cleared whenever this screen opens.
      AccountTable.pendingAccount = null;
      this.savedCredentials = new Object[2];
      // The phone is restored only when the saved value is exactly 11 characters.
      if(AccountTable.mobileAccount != null && AccountTable.mobileAccount.length > 0 && AccountTable.mobileAccount[0].length() == 11) {
         Object[] credentials = this.savedCredentials;
         credentials[0] = AccountTable.mobileAccount[0];
         this.phoneEdit.setText((String)credentials[0]);
         this.phoneEdit.setFocusable(true);
      }

      // A saved password is restored only when it is non-empty.
      if(AccountTable.mobileAccount != null && AccountTable.mobileAccount.length > 0 && AccountTable.mobileAccount[1].length() > 0) {
         Object[] credentials = this.savedCredentials;
         credentials[1] = AccountTable.mobileAccount[1];
         this.passwordEdit.setText((String)credentials[1]);
      }

   }

   @Override
   public void netException(Request request, Exception exception) {
      // Handled like a timeout, except that showNetError gets type 2 instead of 1.
      if(request == this.keyExchangeRequest) {
         EventBus.getInstance().setPendingBundle(null);
      }

      if(this.getLoadingDialog().isShowing()) {
         this.showNetError(2);
         this.getLoadingDialog().dismiss();
      }

   }

   @Override
   public void onFinish() {
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Key code 4 is the back key, which closes the screen; false is still returned.
      if(keyCode == 4) {
         this.finish();
      }

      return false;
   }

   /**
    * The network counts as available whenever NetworkManager holds a connection object; the
    * connection itself is not tested.
    */
   public final boolean isNetworkAvailable() {
      boolean available;
      if(NetworkManager.getInstance().getConnection() != null) {
         available = true;
      } else {
         available = false;
      }

      return available;
   }

   // XORs each password digit with the matching phone digit (cycling the phone) and hex-encodes it
   public String encryptPassword(String phone, String password) {
      // Every password character must be a digit, or parseInt throws, and nothing here catches it.
      // Example: phone "13800000000" and password "57" give 5^1=4 then 7^3=4, so the result is
      // "0404". A single digit XOR a digit never exceeds 15, so each pair is "0" plus one hex
      // character. Empty or null input returns "".
      String result = "";
      if(password != null && phone != null && phone.length() > 0 && password.length() > 0) {
         int phoneIndex = 0;

         for(int i = 0; i < password.length(); ++i) {
            if(phoneIndex >= phone.length()) {
               phoneIndex = 0;
            }

            int digit = Integer.parseInt(password.substring(i, i + 1));
            result = new StringBuilder(String.valueOf(result)).append("0").append(Integer.toHexString(Integer.parseInt(phone.substring(phoneIndex, phoneIndex + 1)) ^ digit)).toString();
            ++phoneIndex;
         }
      }

      return result;
   }

   /**
    * Radix 0 means plain decimal. Any parse failure, including null text, gives 0.
    */
   public final long parseLong(String text, int radix) {
      try {
         if(radix == 0) {
            return Long.parseLong(text);
         }

         return Long.parseLong(text, radix);
      } catch (Exception e) {
         return 0L;
      }
   }

   public void login() {
      String phone = this.phoneEdit.getText().toString();
      String password = this.passwordEdit.getText().toString();
      // Both fields must be filled before the length is checked. Only an 11-character phone leads
      // to sendLoginRequest.
      if(phone.length() != 0 && password.length() != 0) {
         if(phone.length() != 11) {
            Toast toast = Toast.makeText(this, "　　手机号码须为 11 位。", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
         } else {
            Toast toast = Toast.makeText(this, "　　正在验证，请稍候……", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
            this.sendLoginRequest();
         }
      } else {
         Toast toast = Toast.makeText(this, "　　手机号码、通信密码都必须填写。", 0);
         toast.setGravity(17, 0, 0);
         toast.show();
      }

   }

   public void requestPassword() {
      String phone = this.phoneEdit.getText().toString();
      if(phone.length() == 0) {
         Toast.makeText(this, "　　手机号码必须填写。", 1).show();
      } else if(phone.length() != 11) {
         Toast.makeText(this, "　　手机号码须为 11 位。", 1).show();
      } else {
         // The countdown starts before the request is sent, so the resend view is disabled
         // whatever the reply turns out to be.
         this.startCountdown();
         this.sendSmsRequest();
      }

   }

   public final void sendSmsRequest() {
      String phone = this.phoneEdit.getText().toString();
      TradePacket fields = (new TradePacket("13028")).put("2002", phone).put("1205", "13");
      // The encrypted password goes into field 2007 only when the encrypt_pwd extra was true.
      if(this.encryptPwd) {
         fields.put("2007", this.encryptPassword(phone, this.passwordEdit.getText().toString()));
      }

      fields.put("1750", TradeConfig.getClientVersion());
      // The login and SMS packets are wrapped as type 15 packets; the key exchange uses type 13.
      Packet[] packets = new Packet[]{new Packet(15, fields.toBytes())};
      TradeRequest request = new TradeRequest(packets);
      this.smsRequest = request;
      this.registRequestListener(this.smsRequest);
      this.sendRequest(this.smsRequest);
      this.getLoadingDialog().show();
   }

   public byte[] intToBytes(int value) {
      // Little-endian: 0x01020304 becomes the bytes 04, 03, 02, 01. bytesToInt reverses this.
      return new byte[]{(byte)(value & 255), (byte)((value & '\uff00') >> 8), (byte)((value & 16711680) >> 16), (byte)((value & -16777216) >> 24)};
   }

   public final void sendLoginRequest() {
      String phone = this.phoneEdit.getText().toString();
      String password = this.passwordEdit.getText().toString();
      TradePacket fields = (new TradePacket("13016")).put("2002", phone).put("2007", password).put("1750", TradeConfig.getClientVersion());
      Packet[] packets = new Packet[]{new Packet(15, fields.toBytes())};
      TradeRequest request = new TradeRequest(packets);
      this.loginRequest = request;
      this.registRequestListener(this.loginRequest);
      this.sendRequest(this.loginRequest);
      this.getLoadingDialog().show();
   }

   public final void sendKeyExchangeRequest() {
      // The session is reset before a new 16-byte client random is drawn; the reply handler reads
      // the same random back.
      TradeConfig.resetSession();
      this.clientRandom = TradePacket.randomBytes(16);
      PacketBuffer stream = new PacketBuffer();
      // The request body is laid out as: a 20-byte device id, an int 0, the 20-byte phone, the
      // 16-byte client random and an int seed.
      stream.putBytes(TradePacket.toFixedBytes(Functions.getDeviceId(), 20));
      stream.putInt(0);
      stream.putBytes(TradePacket.toFixedBytes(this.phoneEdit.getText().toString(), 20));
      stream.putBytes(this.clientRandom);
      int random = TradePacket.randomInt();
      // This value is sent only if the conversion block throws.
      int seed = 2139062143;

      try {
         byte[] seedBytes = this.intToBytes(random);

         // the seed must not contain zero bytes
         for(int i = 0; i < seedBytes.length; ++i) {
            if(seedBytes[i] == 0) {
               seedBytes[i] = 1;
            }
         }

         // Example: random 0x00AB0000 gives the bytes 00, 00, AB, 00. These become 01, 01, AB, 01,
         // so the seed is 0x01AB0101.
         seed = bytesToInt(seedBytes);
      } catch (Exception e) {
      }

      stream.putInt(seed);
      Packet[] packets = new Packet[]{new Packet(13, stream.toByteArray())};
      this.keyExchangeRequest = new TradeRequest(packets);
      this.registRequestListener(this.keyExchangeRequest);
      this.sendRequest(this.keyExchangeRequest);
      this.getLoadingDialog().show();
   }

   public void startCountdown() {
      // A zero delay posts the first tick to run on the handler's next pass, not right away.
      this.countdownHandler.postDelayed(this.countdownRunnable, 0L);
   }

   public void resetCountdown() {
      // Pending ticks are removed first, so a reset in mid-countdown stops the runnable from
      // firing again.
      this.countdownHandler.removeCallbacks(this.countdownRunnable);
      this.countdownMillis = 30000;
      this.sendPasswordView.setTextColor(-12563843);
      this.sendPasswordView.setText(this.sendPasswordText);
      this.sendPasswordView.setEnabled(true);
   }

   // Decodes hex pairs and XORs them digit by digit with the phone number repeated to the same length
   public final String decodePassword(String encoded) {
      String result = "";
      String phone = this.phoneEdit.getText().toString();

      try {
         // An odd length makes the last two-character substring throw. The catch then returns what
         // was built, which is empty because the XOR loop has not run.
         int count = encoded.length() / 2;
         String[] values = new String[count];

         for(int i = 0; i < encoded.length(); i += 2) {
            values[i / 2] = "" + this.parseLong(encoded.substring(i, i + 2), 16);
         }

         String key;
         // The phone is repeated until it covers count digits; an empty phone ends the loop at
         // once, and the substring below then throws. Example: encoded "0302" with phone
         // "13800000000" gives values 3 and 2 and key "13". Then 1^3=2 and 3^2=1, so the result is
         // "21".
         for(key = phone; phone.length() > 0 && key.length() < count; key = key + phone) {
         }

         String keyPart = key.substring(0, count);

         for(int i = 0; i < count; ++i) {
            // Each decoded value is XORed with the matching phone digit, and the decimal result is
            // appended.
            result = new StringBuilder(String.valueOf(result)).append(this.parseLong(keyPart.substring(i, i + 1), 0) ^ this.parseLong(values[i], 0)).toString();
         }
      } catch (Exception e) {
      }

      return result;
   }

   public static int bytesToInt(byte[] bytes) {
      // Each byte is masked into its own position, so sign extension from a negative byte cannot
      // spill into higher bytes.
      return bytes[0] & 255 | bytes[1] << 8 & '\uff00' | bytes[2] << 16 & 16711680 | bytes[3] << 24 & -16777216;
   }

   public void showNetError(int type) {
      // Type 0 reports no data, 1 a timeout and 2 a connection error; any other value shows
      // nothing.
      if(type != 0) {
         if(type != 1) {
            if(type == 2) {
               Toast toast = Toast.makeText(this, "  网络连接异常请重试......", 0);
               toast.setGravity(17, 0, 0);
               toast.show();
            }
         } else {
            Toast toast = Toast.makeText(this, "  网络连接超时请重试......", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
         }
      } else {
         Toast toast = Toast.makeText(this, "未从服务器上取到数据请重试！", 0);
         toast.setGravity(17, 0, 0);
         toast.show();
      }

   }
}
