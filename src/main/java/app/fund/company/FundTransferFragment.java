/*
 * A fund conversion screen: the user enters a six-digit fund code to convert out of, a six-digit
 * code to convert into and a share amount. Each completed code starts a chain of trade queries
 * that fills in fund names, company codes and the available balance. The convert button checks the
 * fields and asks for confirmation. Depending on FeatureSwitches mode, login and account type, it
 * then sends a 12866 or 11904 packet directly or first goes through the suitability flow, an HTTP
 * prompt download or a company account query. Every reply comes back through handleResponse, which
 * matches the request object against the stored request fields. requestId and sequenceNo are
 * shared state that the timeout and resend paths read.
 */
package app.fund.company;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundMenu;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.util.Functions;

import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.delegate.main.BaseTradeFragment;
import app.reason.SuitabilityFlow;
import app.client.LofFundDialog;
import app.client.TradeConstants;
import app.margin.ui.AlertDialogBuilder;
import app.margin.ui.BaseDialog;
import app.margin.ui.KeyboardHelper;
import app.util.FeatureSwitches;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundTransferFragment extends BaseTradeFragment implements SuitabilityFlow.ViewCallback {
   public View rootView;
   /**
    * Sent as the code field of every lookup packet. Both code watchers write it, so after the
    * in-code is typed it holds the in-code.
    */
   public String outFundCode = "";
   /**
    * Copied from the out-code when that reaches six characters, and sent as the fund field of the
    * 11904 and 12866 submissions.
    */
   public String inFundCode = "";
   /**
    * Function number of the last request that set it, or -1 when idle. handleResponse resets it on
    * every trade reply, and handleTimeout and netException read it to pick a message.
    */
   public int requestId = -1;
   /**
    * The request fields below are compared by identity in handleResponse. Each sender replaces its
    * field, so only the reply to the latest request of a kind matches its branch.
    */
   public TradeRequest outFundInfoRequest;
   public TradeRequest balanceRequest;
   public TradeRequest fundInfoRequest;
   public TradeRequest zBalanceRequest;
   public TradeRequest outFundNameRequest;
   public TradeRequest inNameRequest;
   public TradeRequest transferRequest;
   public String flagValue = "0";
   /**
    * Only sent when the account type is 8647.
    */
   public TradeRequest initRequest = null;
   public TableRow transferOutRow;
   public View divideLine;
   public EditText outCodeEdit, inCodeEdit;
   public TextView outNameText;
   public TextView fundNameText;
   /**
    * Filled from field "6003" of the 12692 reply to the out-code lookup, and sent as "6003" in the
    * 12866 packet.
    */
   public String inFundCompanyCode = "";
   /**
    * Filled from field "1115" of the 11916 in-code name reply. It is passed to the questionnaire
    * and sent as "1115" in the company query.
    */
   public String outFundCompanyCode = "";
   public TextView inFundNameText;
   public TextView balanceText;
   public TextView tvAll;
   public EditText shareEdit;
   public Button transferButton;
   public TradeRequest companyQueryRequest;
   public TradeRequest entrustRequest;
   public ImageView gotoImage;
   /**
    * fundCompanyCode comes from the 11916 out-fund reply and must be non-empty before
    * requestCompanyInfo sends. The company query reply overwrites both values when the user
    * chooses to open an account.
    */
   public String fundCompanyCode, fundCompanyName;
   public String targetCode, shareAmount; // 收到委托结果后清空
   /**
    * Created lazily on first use and then reused for both LofFundDialog paths.
    */
   public LofFundDialog companyDialog;
   public KeyboardHelper keyboardHelper;
   /**
    * Its result slot carries the submit flag to the handler that runs after the download
    * completes.
    */
   public HttpRequest downloadRequest;
   /**
    * Starts at 1 and rises by one each time the user confirms a server prompt before a resend.
    * Either code watcher resets it to 1 when its field is not exactly six characters.
    */
   public int sequenceNo = 1;
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (resultCode == 2) {
         Bundle bundle = data.getExtras();
         String code = bundle.getString("code");
         if (code != null) {
            outCodeEdit.setText(code);
            outCodeEdit.setSelection(code.length());
         }
      }
   }
   @Override
   public void onBackPressed() {
      // The custom code keyboard takes the first back press before the fragment closes.
      if (isKeyboardShowing()) {
         hideKeyboard();
      } else {
         super.onBackPressed();
      }
   }
   /**
    * Clearing outCodeEdit fires its watcher's short-code branch, which also resets the suitability
    * state and sequenceNo. Clearing inCodeEdit resets sequenceNo as well.
    */
   public final void resetForm() {
      this.outCodeEdit.setText("");
      this.outNameText.setText("");
      this.transferOutRow.setVisibility(View.GONE);
      this.divideLine.setVisibility(View.GONE);
      this.fundNameText.setText("");
      this.inCodeEdit.setText("");
      this.inFundNameText.setText("");
      this.balanceText.setText("");
      this.shareEdit.setText("");
      this.inFundCompanyCode = "";
      this.outFundCompanyCode = "";
   }
   public final void clearShareEdit() {
      this.shareEdit.setText("");
   }
   public final void clearPendingCodes() {
      this.targetCode = "";
      this.shareAmount = "";
   }
   /**
    * When logged in, account type 8675 first downloads its prompt and then enters the suitability
    * flow. Other types go straight into the flow for the in-code. In both cases the flag becomes
    * the flow's override code. When not logged in, 11904 is sent with no challenge id.
    */
   public final void submitTransfer(String flag) {
      if (FeatureSwitches.isLoggedIn()) {
         if (FeatureSwitches.getTradeAccountType() == 8675) {
            downloadDataJson(flag);
         } else {
            SuitabilityFlow.getInstance().startFlow(getActivity(), this, this.inCodeEdit.getText().toString(), null, null, "2", "6", "0");
            SuitabilityFlow.getInstance().setOverrideCode(flag);
         }
      } else {
         sendTransferRequest(null);
      }
   }
   @Override
   public void onSuitabilityCancel(String challengeId) {
      if (challengeId != null) {
         showMessage(challengeId);
      }
      resetForm();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // initViews looks everything up from rootView, so the inflation must come first.
      this.rootView = inflater.inflate(R.layout.trade_fundtransfer_new, container, false);
      initViews();
      return this.rootView;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Continues a suitability step still pending for this fragment once the user returns to it.
      if (FeatureSwitches.isLoggedIn() && SuitabilityFlow.getInstance().isSameCallback(this)
            && SuitabilityFlow.getInstance().isPendingAction()) {
         SuitabilityFlow.getInstance().proceedNextStep();
      }
   }
   public void initViews() {
      this.tvAll = (TextView) this.rootView.findViewById(R.id.tv_all);
      this.tvAll.setOnClickListener(new View.OnClickListener() {
         // Copies the shown balance into the share field. It writes "0" when the balance is empty
         // or "--".
         public void onClick(View v) {
            String balanceStr = FundTransferFragment.this.balanceText.getText().toString();
            FundTransferFragment.this.shareEdit.requestFocus();
            if (!(balanceStr.isEmpty()) && !(balanceStr.equals("--"))) {
               FundTransferFragment.this.shareEdit.setText(balanceStr);
               FundTransferFragment.this.shareEdit.setSelection(balanceStr.length());
            } else {
               FundTransferFragment.this.shareEdit.setText("0");
               FundTransferFragment.this.shareEdit.setSelection(1);
            }
         }
      });
      this.gotoImage = (ImageView) this.rootView.findViewById(R.id.img_goto);
      this.gotoImage.setOnClickListener(new View.OnClickListener() {
         // Request code 1. The chosen code returns through onActivityResult with result code 2.
         public void onClick(View v) {
            Intent intent = new Intent();
            Bundle intenBundle = new Bundle();
            intenBundle.putInt("id_Mark", 8);
            intenBundle.putInt("mark_type", 1);
            intenBundle.putString("name_Mark", "可转换基金");
            intent.putExtras(intenBundle);
            intent.setClass(FundTransferFragment.this.getActivity(), FundFragmentActivity.class);
            FundTransferFragment.this.startActivityForResult(intent, 1);
         }
      });
      this.transferOutRow = (TableRow) this.rootView.findViewById(R.id.row_transferOut);
      this.divideLine = this.rootView.findViewById(R.id.divide_line);
      this.outCodeEdit = (EditText) this.rootView.findViewById(R.id.fe_tx1);
      this.outNameText = (TextView) this.rootView.findViewById(R.id.fe_name2);
      this.fundNameText = (TextView) this.rootView.findViewById(R.id.fe_name3);
      this.inCodeEdit = (EditText) this.rootView.findViewById(R.id.fe_tx4);
      this.inFundNameText = (TextView) this.rootView.findViewById(R.id.fe_name5);
      this.balanceText = (TextView) this.rootView.findViewById(R.id.fe_tx6);
      this.shareEdit = (EditText) this.rootView.findViewById(R.id.fe_tx7);
      // The balance is display-only, and the "all" button reads it.
      this.balanceText.setFocusable(false);

      this.outCodeEdit.addTextChangedListener(new TextWatcher() {
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         // At exactly six characters it starts the lookup chain. In new trade mode this is 12692,
         // whose reply sends 12696 for the balance; otherwise it is 11916, whose reply sends
         // 11906. Any other length clears the out-side labels, balance and company code. For
         // example, typing the sixth digit queries, and deleting one digit clears again.
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 6) {
               FundTransferFragment.this.outFundCode = s.toString();
               FundTransferFragment.this.inFundCode = FundTransferFragment.this.outFundCode;
               if (FeatureSwitches.isNewTradeMode()) {
                  FundTransferFragment.this.requestFundInfo();
               } else {
                  FundTransferFragment.this.requestOutFundInfo();
               }
            } else {
               SuitabilityFlow.getInstance().resetState();
               FundTransferFragment.this.inFundCompanyCode = "";
               FundTransferFragment.this.transferOutRow.setVisibility(View.GONE);
               FundTransferFragment.this.divideLine.setVisibility(View.GONE);
               FundTransferFragment.this.outNameText.setText("");
               FundTransferFragment.this.fundNameText.setText("");
               FundTransferFragment.this.balanceText.setText("");
               sequenceNo = 1;
            }
         }

         public void afterTextChanged(Editable editable) {
         }
      });

      this.inCodeEdit.addTextChangedListener(new TextWatcher() {
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         // Writes the in-code into outFundCode, which requestFundName and requestOutFundName send.
         // The 12692 reply fills only the in-fund name; the 11916 reply also sets
         // outFundCompanyCode.
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() == 6) {
               FundTransferFragment.this.outFundCode = s.toString();
               if (FeatureSwitches.isNewTradeMode()) {
                  FundTransferFragment.this.requestFundName();
               } else {
                  FundTransferFragment.this.requestOutFundName();
               }
            } else {
               FundTransferFragment.this.inFundNameText.setText("");
               sequenceNo = 1;
            }
         }

         public void afterTextChanged(Editable editable) {
         }
      });

      this.shareEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // An action id of 0 hides the soft keyboard and consumes the event. Every other action
            // is left to the default handling.
            if (actionId == 0) {
               InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService("input_method");
               if (imm.isActive()) {
                  imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
               }
               return true;
            }
            return false;
         }
      });

      this.transferButton = (Button) this.rootView.findViewById(R.id.fe_btn);
      this.transferButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            String outCode = FundTransferFragment.this.outCodeEdit.getText().toString();
            String inCode = FundTransferFragment.this.inCodeEdit.getText().toString();
            String preQuery = FundTransferFragment.this.shareEdit.getText().toString();

            // Checks stop at the first failure with a toast. The share amount is only checked for
            // being non-empty.
            if (outCode.length() == 0) {
               FundTransferFragment.this.showShortToast("　　转出基金代码必须填写。");
            } else if (outCode.length() != 6) {
               FundTransferFragment.this.showShortToast("　　转出基金代码必须为完整的6位。");
            } else if (inCode.length() == 0) {
               FundTransferFragment.this.showShortToast("　　转入基金代码必须填写。");
            } else if (inCode.length() != 6) {
               FundTransferFragment.this.showShortToast("　　转入基金代码必须为完整的6位。");
            } else if (preQuery.length() == 0) {
               FundTransferFragment.this.showShortToast("　　转换份额必须填写。");
            } else {
               // The names come from labels filled by the lookups, so they show empty if a lookup
               // returned no rows.
               DialogModel dialogModel = DialogModel.create();
               dialogModel.add("操作类别:", "基金转换");
               dialogModel.add("转出代码:", FundTransferFragment.this.outCodeEdit.getText().toString());
               dialogModel.add("基金名称:", FundTransferFragment.this.fundNameText.getText().toString());
               dialogModel.add("转入代码:", FundTransferFragment.this.inCodeEdit.getText().toString());
               dialogModel.add("基金名称:", FundTransferFragment.this.inFundNameText.getText().toString());
               dialogModel.add("转换份额:", FundTransferFragment.this.shareEdit.getText().toString());

               BaseDialog dialog = new BaseDialog();
               dialog.setTitle("基金转换提示");
               dialog.setTableRows(dialogModel.getTableList());
               dialog.setContentText("是否转换?");
               dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                  @Override
                  public void onListener() {
                     // New trade mode sends 12866, either directly when not logged in or after the
                     // suitability flow ends in onDataReceived. Fund trade mode with account 8646
                     // first queries the fund company account. Other fund-trade accounts confirm
                     // through LofFundDialog, send the questionnaire and submit with flag "1". All
                     // other modes use submitTransfer(null).
                     if (FeatureSwitches.isNewTradeMode()) {
                        if (FeatureSwitches.isLoggedIn()) {
                           if (FeatureSwitches.getTradeAccountType() == 8675) {
                              downloadDataJson(null);
                           } else {
                              SuitabilityFlow.getInstance().startFlow(getActivity(), FundTransferFragment.this,
                                    inCodeEdit.getText().toString(),
                                    null, null, "2", "6", "0");
                           }
                        } else {
                           sendEntrust(null);
                        }
                     } else if (FeatureSwitches.isFundTradeMode()) {
                        if (FeatureSwitches.getTradeAccountType() == 8646) {
                           requestCompanyInfo();
                        } else {
                           if (companyDialog == null) {
                              companyDialog = new LofFundDialog(getActivity());
                           }
                           companyDialog.show(inFundNameText.getText().toString(),
                                 inCodeEdit.getText().toString(),
                                 new BaseDialog.ConfirmListener() {
                                    @Override
                                    public void onListener() {
                                       SuitabilityFlow.getInstance().sendQuestionnaire(
                                             inCodeEdit.getText().toString(),
                                             inFundNameText.getText().toString(), "2",
                                             "6", outFundCompanyCode,
                                             TradeConstants.suitabilityType, TradeConstants.suitabilityLevel);
                                       submitTransfer("1");
                                    }
                                 });
                        }
                     } else {
                        submitTransfer(null);
                     }
                  }
               });
               dialog.setCancelButton(getString(R.string.cancel), null);
               dialog.showInActivity(getActivity());
            }
         }
      });
      // For account 8647, resets FundEntrustNew.returnFlag and requests 12796. Its reply may raise
      // a non-cancelable warning.
      if (FeatureSwitches.getTradeAccountType() == 8647) {
         FundEntrustNew.returnFlag = 0;
         requestInit();
      }
      initKeyboards();
      // A preset "outcode" argument is typed into the field, which fires the lookup just as a
      // manual entry does.
      Bundle bundle = getArguments();
      if (bundle != null) {
         String outCode = bundle.getString("outcode");
         if (!TextUtils.isEmpty(outCode)) {
            this.outCodeEdit.setText(outCode);
            this.outCodeEdit.setSelection(outCode.length());
         }
      }
   }

   /**
    * On SDK 10 and below, input type 0 stops the system keyboard. Later versions set the window
    * mode 3 (always hidden) and call setSoftInputShownOnFocus through reflection. If that lookup
    * or call throws, the exception is ignored and only the window mode applies.
    */
   public final void disableSoftInput(EditText editText) {
      if (Build.VERSION.SDK_INT <= 10) {
         editText.setInputType(0);
      } else {
         this.getActivity().getWindow().setSoftInputMode(3);
         try {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus = cls.getMethod("setSoftInputShownOnFocus", Boolean.TYPE);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(editText, false);
         } catch (Exception ignored) {
         }
      }
   }

   /**
    * One KeyboardHelper serves both code fields, and its target is switched to whichever field was
    * touched or focused. Returning true from the touch listeners consumes the touch, so the
    * EditText's own touch handling does not run. Focus, target and cursor position are set through
    * the helper instead, which receives the touch x coordinate.
    */
   public final void initKeyboards() {
      disableSoftInput(outCodeEdit);
      keyboardHelper = new KeyboardHelper(getActivity(), getActivity(), outCodeEdit, null);
      keyboardHelper.hide();
      outCodeEdit.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            keyboardHelper.show();
            keyboardHelper.setTargetEdit(outCodeEdit);
            outCodeEdit.requestFocus();
            keyboardHelper.onTouchAt(event.getX());
            return true;
         }
      });
      outCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
               keyboardHelper.setTargetEdit(outCodeEdit);
               keyboardHelper.show();
               keyboardHelper.setKeyboardListener(new KeyboardHelper.KeyboardListener() {
                  @Override
                  public void onHide() {
                     keyboardHelper.hide();
                  }
               });
            } else {
               keyboardHelper.hide();
            }
         }
      });

      disableSoftInput(inCodeEdit);
      inCodeEdit.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            keyboardHelper.show();
            keyboardHelper.setTargetEdit(inCodeEdit);
            inCodeEdit.requestFocus();
            keyboardHelper.onTouchAt(event.getX());
            return true;
         }
      });
      inCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
               keyboardHelper.setTargetEdit(inCodeEdit);
               keyboardHelper.show();
               keyboardHelper.setKeyboardListener(new KeyboardHelper.KeyboardListener() {
                  @Override
                  public void onHide() {
                     keyboardHelper.hide();
                  }
               });
            } else {
               keyboardHelper.hide();
            }
         }
      });
   }

   public boolean isKeyboardShowing() {
      // The null check covers a back press that arrives before initKeyboards has created the
      // helper.
      return keyboardHelper != null && keyboardHelper.isShowing();
   }

   public void hideKeyboard() {
      keyboardHelper.hide();
   }

   /**
    * Posts to the UI thread so the timeout and network error callbacks can show messages.
    */
   public final void showMessageOnUi(final String message) {
      getActivity().runOnUiThread(new Runnable() {
         @Override
         public void run() {
            showMessage(message);
         }
      });
   }

   /**
    * Cannot be dismissed. Confirm opens the risk test with 2, and cancel finishes the hosting
    * activity, so the user must pick one.
    */
   public void showWarnDialog(String content) {
      BaseDialog dialog = new BaseDialog();
      dialog.setTitle(getString(R.string.warn));
      dialog.setContentText(content);
      dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
         @Override
         public void onListener() {
            TradeConfig.openRiskTest(getActivity(), 2);
         }
      });
      dialog.setCancelButton(getResources().getString(R.string.cancel), new BaseDialog.ConfirmListener() {
         @Override
         public void onListener() {
            getActivity().finish();
         }
      });
      dialog.setCancelable(false);
      dialog.showInActivity(getActivity());
   }

   /**
    * It needs fundCompanyCode from the out-fund reply, but it sends outFundCompanyCode as "1115".
    * The reply lands in the companyQueryRequest branch, and requestId is not set.
    */
   public final void requestCompanyInfo() {
      if (!TradeConfig.checkTradeSession()) {
         return;
      }
      if (TextUtils.isEmpty(fundCompanyCode)) {
         showMessage("未获取到基金公司代码！");
         return;
      }

      TradePacket trPacket = TradeConfig.createPacket("11924")
            .putString("1011", "0")
            .putInt("1206", 0)
            .putInt("1277", 1)
            .putString("1115", outFundCompanyCode);

      Packet requestPack = new Packet(trPacket.encode());
      this.companyQueryRequest = new TradeRequest(new Packet[]{requestPack});
      registRequestListener(this.companyQueryRequest);
      sendRequest(this.companyQueryRequest, true);
   }

   // 账户类型 8675 的提示数据单独通过 HTTP 下载
   public final void downloadDataJson(String sFlag) {
      // The flag is stored as the request result, and the confirm button of the downloaded dialog
      // reads it back as the suitability override code.
      downloadRequest = new HttpRequest();
      String url = "https://api.example:8413/api" + "/downloadJsonByName/8675.json";
      downloadRequest.setUrl(url);
      downloadRequest.setListener(this);
      downloadRequest.setResult(sFlag);
      sendRequest(downloadRequest);
   }

   /**
    * Old-mode balance query, sent after the 11916 out-fund reply. Its reply fills balanceText with
    * "1098", or with "0" when there are no rows.
    */
   public final void requestBalance() {
      if (!TradeConfig.checkTradeSession()) {
         return;
      }

      requestId = 11906;
      TradePacket trPacket = TradeConfig.createPacket("11906")
            .putString("1090", outFundCode)
            .putString("1206", "0")
            .putString("1277", "1");

      Packet requestPack = new Packet(trPacket.encode());

      this.balanceRequest = new TradeRequest(new Packet[]{requestPack});
      registRequestListener(this.balanceRequest);
      sendRequest(this.balanceRequest, true);
   }

   /**
    * New-mode balance query, sent after the 12692 out-fund reply.
    */
   public final void requestZBalance() {
      if (!TradeConfig.checkTradeSession()) {
         return;
      }

      requestId = 12696;
      TradePacket trPacket = TradeConfig.createPacket("12696")
            .putString("6002", outFundCode)
            .putString("1206", "0")
            .putString("1277", "1")
            .putString("2315", "2");

      Packet requestPack = new Packet(trPacket.encode());

      this.zBalanceRequest = new TradeRequest(new Packet[]{requestPack});
      registRequestListener(this.zBalanceRequest);
      sendRequest(this.zBalanceRequest, true);
   }

   @Override
   public void onFailure() { // 适当性检查服务器失败
      showMessage("网络或接口异常，适当性检查中断");
   }
   @Override
   public void onDataReceived(String challengeId) {
      if (FeatureSwitches.isNewTradeMode()) {
         sendEntrust(challengeId);
      } else {
         sendTransferRequest(challengeId);
      }
   }
   /**
    * The packet is saved as the request result so a server prompt can resend it unchanged apart
    * from "1396". The amount goes into both "1093" and "1092", and "1396" is fixed at "1" here.
    * The share field is cleared right after sending.
    */
   public final void sendTransferRequest(String challengeId) {
      if (!TradeConfig.checkTradeSession()) {
         return;
      }

      requestId = 11904;
      TradePacket trPacket = TradeConfig.createPacket("11904")
            .putString("1090", inFundCode)
            .putString("1095", inCodeEdit.getText().toString())
            .putString("1396", "1")
            .putString("1515", "0")
            .putString("1093", shareEdit.getText().toString())
            .putString("1092", shareEdit.getText().toString());

      if (challengeId != null) {
         trPacket.putString("6225", challengeId);
      }

      Packet requestPack = new Packet(trPacket.encode());
      this.transferRequest = new TradeRequest(new Packet[]{requestPack});
      this.transferRequest.setResult(trPacket);
      registRequestListener(this.transferRequest);
      sendRequest(this.transferRequest, true);
      clearShareEdit();
   }

   @Override
   public void changeLookFace(LookFace lookFace) {
      if ((lookFace != null) && (lookFace != mLookFace)) {
         mLookFace = lookFace;
      }
   }

   /**
    * Resends the stored 11904 packet with "1396" set to the current sequenceNo. For example, the
    * first send carries "1"; the reply returns 1396 = 1; the user confirms; sequenceNo becomes 2
    * and the packet goes out again carrying 2.
    */
   public final void sendTransferPacket(TradePacket trPacket) {
      if (!TradeConfig.checkTradeSession()) {
         return;
      }

      requestId = 11904;
      trPacket.putString("1515", "0")
            .putInt("1396", this.sequenceNo);

      Packet requestPack = new Packet(trPacket.encode());

      this.transferRequest = new TradeRequest(new Packet[]{requestPack});
      this.transferRequest.setResult(trPacket);
      registRequestListener(this.transferRequest);
      sendRequest(this.transferRequest, true);
      clearShareEdit();
   }

   /**
    * The 12866 counterpart of sendTransferPacket. The confirm listener clears the share field
    * itself after calling this.
    */
   private void resendEntrust(TradePacket trPacket) {
      if (!TradeConfig.checkTradeSession()) {
         return;
      }

      requestId = 12866;
      trPacket.putInt("1396", this.sequenceNo);
      Packet requestPack = new Packet(trPacket.encode());
      this.entrustRequest = new TradeRequest(new Packet[]{requestPack});
      this.entrustRequest.setResult(trPacket);
      registRequestListener(this.entrustRequest);
      sendRequest(this.entrustRequest, true);
   }

   /**
    * targetCode and shareAmount are captured before clearShareEdit empties the field. The fund and
    * company come from the out-code lookup, and the in-code goes in as "6067".
    */
   public final void sendEntrust(String flag) {
      if (!TradeConfig.checkTradeSession()) {
         return;
      }

      requestId = 12866;
      targetCode = inCodeEdit.getText().toString();
      shareAmount = shareEdit.getText().toString();
      TradePacket trPacket = TradeConfig.createPacket(String.valueOf(12866))
            .putString("6002", inFundCode)
            .putString("6003", inFundCompanyCode)
            .putString("6067", targetCode)
            .putString("1040", shareAmount)
            .putInt("1396", sequenceNo)
            .putString("2315", "2");

      if (flag != null) {
         trPacket.putString("6225", flag);
      }

      Packet requestPack = new Packet(trPacket.encode());
      this.entrustRequest = new TradeRequest(new Packet[]{requestPack});
      this.entrustRequest.setResult(trPacket);
      registRequestListener(this.entrustRequest);
      sendRequest(this.entrustRequest, true);
      clearShareEdit();
   }

   /**
    * Same 11916 packet as requestOutFundName. Storing it in a different field routes the reply to
    * the branch that fills the out-side labels and then asks for the balance. requestId is not set
    * here.
    */
   public final void requestOutFundInfo() {
      if (!TradeConfig.checkTradeSession()) {
         return;
      }

      TradePacket trPacket = TradeConfig.createPacket("11916")
            .putString("1090", outFundCode)
            .putString("1206", "0")
            .putString("1277", "1");

      Packet requestPack = new Packet(trPacket.encode());

      this.outFundInfoRequest = new TradeRequest(new Packet[]{requestPack});
      registRequestListener(this.outFundInfoRequest);
      sendRequest(this.outFundInfoRequest, true);
   }

   /**
    * Its reply fills the in-fund name and outFundCompanyCode.
    */
   public final void requestOutFundName() {
      if (!TradeConfig.checkTradeSession()) {
         return;
      }

      requestId = 11916;
      TradePacket trPacket = TradeConfig.createPacket("11916")
            .putString("1090", outFundCode)
            .putString("1206", "0")
            .putString("1277", "1");

      Packet requestPack = new Packet(trPacket.encode());

      this.outFundNameRequest = new TradeRequest(new Packet[]{requestPack});
      registRequestListener(this.outFundNameRequest);
      sendRequest(this.outFundNameRequest, true);
   }

   /**
    * requestFundName sends the same 12692 packet. Which field stores the request decides whether
    * the reply fills the out-side labels and chains to 12696, or fills only the in-fund name.
    */
   public final void requestFundInfo() {
      if (!TradeConfig.checkTradeSession()) {
         return;
      }

      requestId = 12692;
      TradePacket trPacket = TradeConfig.createPacket(String.valueOf(12692))
            .putInt("1206", 0)
            .putInt("1277", 1)
            .putString("6002", outFundCode)
            .putString("2315", "2");

      Packet requestPack = new Packet(trPacket.encode());

      this.fundInfoRequest = new TradeRequest(new Packet[]{requestPack});
      registRequestListener(this.fundInfoRequest);
      sendRequest(this.fundInfoRequest, true);
   }

   public final void requestFundName() {
      if (!TradeConfig.checkTradeSession()) {
         return;
      }

      requestId = 12692;
      TradePacket trPacket = TradeConfig.createPacket(String.valueOf(12692))
            .putInt("1206", 0)
            .putInt("1277", 1)
            .putString("6002", outFundCode)
            .putString("2315", "2");

      Packet requestPack = new Packet(trPacket.encode());

      this.inNameRequest = new TradeRequest(new Packet[]{requestPack});
      registRequestListener(this.inNameRequest);
      sendRequest(this.inNameRequest, true);
   }

   /**
    * Unlike the other senders, this does not check the trade session.
    */
   public void requestInit() {
      TradePacket trPacket = TradeConfig.createPacket("12796");
      trPacket.putString("1026", "3");
      Packet requestPack = new Packet(trPacket.encode());
      this.initRequest = new TradeRequest(new Packet[]{requestPack});
      registRequestListener(this.initRequest);
      sendRequest(this.initRequest, true);
   }

   @Override
   public void handleResponse(Request request, Response response) {
      // An HTTP reply is handled in the first branch and every other reply as a trade packet.
      super.handleResponse(request, response);
      if (request == downloadRequest) {
         String sJsonData = new String(((ByteResponse)response).getData());
         try {
            // Reads array[0].data.fxts and builds one dialog from the first fxts entry only, with
            // flag_id as the title and info as the text. Any JSON or cast exception is swallowed,
            // and no dialog appears.
            JSONArray array = new JSONArray(sJsonData);
            JSONObject firstItem = array.getJSONObject(0);
            JSONObject itemObject = firstItem.getJSONObject("data");
            JSONArray jsonarray = itemObject.getJSONArray("fxts");
            for (int i = 0; i < 1; i++) {
               JSONObject jsonobject = jsonarray.getJSONObject(i);
               String flag_id = jsonobject.getString("flag_id");
               String info = jsonobject.getString("info");

               BaseDialog dialog = new AlertDialogBuilder();
               dialog.setTitle(flag_id);
               dialog.setContentText(info);
               dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {
                  @Override
                  public void onListener() {
                     // Confirming enters the suitability flow for the in-code, passing the flag
                     // that downloadDataJson stored as the request result.
                     SuitabilityFlow.getInstance().startFlow(getActivity(), FundTransferFragment.this, inCodeEdit.getText().toString(), null, null, "2", "6", "0");
                     SuitabilityFlow.getInstance().setOverrideCode((String) request.getResult());
                  }
               });
               dialog.setCancelButton("取消", new BaseDialog.ConfirmListener() {
                  @Override
                  public void onListener() {
                     resetForm();
                  }
               });
               dialog.showInActivity(getActivity());
            }
         } catch(Exception e) {}
      } else {
         Packet baseResponse = ((TradeResponse) response).getPack();
         // A reply with no packet is ignored. Otherwise requestId is cleared before dispatch, so a
         // later timeout does not reuse it.
         if (baseResponse == null) {
            return;
         }
         TradePacket trPacket = null;

         this.requestId = -1;
         if (request == initRequest) {
            // On failure, shows the server message in a short toast (0) at center gravity (17).
            if (!Packet.verifyConnectedWithContext(baseResponse, getActivity())) {
               return;
            }
            trPacket = TradePacket.parse(baseResponse.getBody());
            if (!trPacket.isSuccess()) {
               Toast toast = Toast.makeText(getActivity(), trPacket.getMessage(), 0);
               toast.setGravity(17, 0, 0);
               toast.show();
               return;
            }
            // Field "1863" is stored in FundMenu.pendingTradeName. A value of "0" raises the
            // warning dialog with the text of "1208".
            String sFlag = trPacket.getString(0, "1863");
            FundMenu.pendingTradeName = sFlag;
            if (sFlag != null && sFlag.equals("0")) {
               String companyName = trPacket.getString(0, "1208");
               showWarnDialog(companyName);
            }
            return;
         } else if (request == this.outFundInfoRequest) {
            trPacket = TradePacket.parse(baseResponse.getBody());
            // Shows the transfer-out row only when rows came back. The balance query is sent
            // whether or not the lookup succeeded.
            if (trPacket.isSuccess() && trPacket.getRowCount() > 0) {
               this.transferOutRow.setVisibility(View.VISIBLE);
               this.divideLine.setVisibility(View.VISIBLE);
               this.outNameText.setText(trPacket.getString(0, "1089"));
               this.fundNameText.setText(trPacket.getString(0, "1091"));
               fundCompanyCode = Functions.safeString(trPacket.getString(0, "1115"));
            } else {
               this.transferOutRow.setVisibility(View.GONE);
               this.divideLine.setVisibility(View.GONE);
            }
            requestBalance();
         } else if (request == balanceRequest) {
            trPacket = TradePacket.parse(baseResponse.getBody());
            if (trPacket.isSuccess() && trPacket.getRowCount() > 0) {
               FundTransferFragment.this.balanceText.setText(trPacket.getString(0, "1098"));
            } else {
               FundTransferFragment.this.balanceText.setText("0");
            }
         }

         // The replies that fill labels in the second chain only do so on success with rows, and
         // otherwise leave the previous text.
         if (request == this.outFundNameRequest) {
            trPacket = TradePacket.parse(baseResponse.getBody());
            if (trPacket.isSuccess() && trPacket.getRowCount() > 0) {
               this.inFundNameText.setText(trPacket.getString(0, "1091"));
               outFundCompanyCode = Functions.safeString(trPacket.getString(0, "1115"));
            }
         } else if (request == transferRequest) {
            trPacket = TradePacket.parse(baseResponse.getBody());
            // A "1396" value of 1 means the server wants confirmation. Returning skips resetForm,
            // so the codes stay shown while the dialog is open. A failure in getInt is swallowed
            // and falls through to the normal result message.
            if (trPacket.isSuccess()) {
               try {
                  String message = trPacket.getString(0, "1208");
                  int sFlag = trPacket.getInt(0, "1396");
                  if (sFlag == 1) {
                     BaseDialog dialog = new BaseDialog();
                     dialog.setTitle(getString(R.string.tishixinxi));
                     dialog.setContentText(message == null? "" : message);
                     dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                           // Increments before the resend, so the stored packet goes out with the
                           // next sequence number.
                           sequenceNo++;
                           sendTransferPacket((TradePacket) transferRequest.getResult());
                        }
                     });
                     dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                        }
                     });
                     dialog.showInActivity(getActivity());
                     return;
                  }
               } catch (Exception e) {}
               clearPendingCodes();
               showResultMessage(trPacket.getString(0, "1208"), true);
            } else {
               clearPendingCodes();
               showMessage(trPacket.getMessage());
            }
            resetForm();
         } else if (request == this.fundInfoRequest) {
            // Fills the out-side names from "2364" and "2363" and the company from "6003". The
            // 12696 balance query follows whatever the result.
            trPacket = TradePacket.parse(baseResponse.getBody());
            if (trPacket.isSuccess() && trPacket.getRowCount() > 0) {
               this.outNameText.setText(Functions.safeString(trPacket.getString(0, "2364")));
               this.fundNameText.setText(Functions.safeString(trPacket.getString(0, "2363")));
               inFundCompanyCode = Functions.safeString(trPacket.getString(0, "6003"));
            }
            requestZBalance();
         } else if (request == balanceRequest) {
            trPacket = TradePacket.parse(baseResponse.getBody());
            if (trPacket.isSuccess() && trPacket.getRowCount() > 0) {
               FundTransferFragment.this.balanceText.setText(trPacket.getString(0, "1098"));
            } else {
               FundTransferFragment.this.balanceText.setText("0");
            }
         } else if (request == zBalanceRequest) {
            trPacket = TradePacket.parse(baseResponse.getBody());
            if (trPacket.isSuccess() && trPacket.getRowCount() > 0) {
               FundTransferFragment.this.balanceText.setText(trPacket.getString(0, "1098"));
            } else {
               FundTransferFragment.this.balanceText.setText("0");
            }
         } else if (request == this.inNameRequest) {
            trPacket = TradePacket.parse(baseResponse.getBody());
            if (trPacket.isSuccess() && trPacket.getRowCount() > 0) {
               this.inFundNameText.setText(Functions.safeString(trPacket.getString(0, "2363")));
            }
         }
         else if (request == this.entrustRequest) {
            trPacket = TradePacket.parse(baseResponse.getBody());
            // A non-null "1208" message is treated as a prompt that needs confirmation. A null
            // message means success, shown with the contract number from "1042".
            if (trPacket.isSuccess()) {
               try {
                  String message = trPacket.getString(0, "1208");
                  String number = Functions.safeString(trPacket.getString(0, "1042")); // 合同序号
                  if (message != null) {
                     BaseDialog dialog = new BaseDialog();
                     dialog.setTitle(getString(R.string.tishixinxi));
                     dialog.setContentText(message);
                     dialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                           sequenceNo++;
                           // The resend uses the stored packet, so it still carries the codes even
                           // though resetForm below has already cleared the form.
                           resendEntrust((TradePacket) entrustRequest.getResult());
                           clearShareEdit();
                        }
                     });
                     dialog.setCancelButton(getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                        }
                     });
                     dialog.showInActivity(getActivity());
                  } else {
                     clearPendingCodes();
                     showResultMessage("委托请求提交成功。合同号为：" + number, true);
                  }
               } catch (Exception e) {}
            } else {
               clearPendingCodes();
               showMessage(trPacket.getMessage());
            }
            // Runs after both the prompt and the result, unlike the 11904 branch, which returns
            // early on a prompt.
            resetForm();
         } else if (request == companyQueryRequest) {
            final TradePacket trPacket1 = TradePacket.parse(baseResponse.getBody());
            // A failed query shows the server message and stops the submission.
            if (!trPacket1.isSuccess()) {
               showMessage(trPacket1.getMessage());
               return;
            }
            if (trPacket1.isSuccess() && trPacket1.getRowCount() > 0) {
               String errorNo = trPacket1.getString(0, "1944");
               // An "1944" value of "0" offers to open a fund company account. The confirm button
               // opens TipActivity with type 6, and the company name and code are taken from this
               // reply. Any other value continues through LofFundDialog, the questionnaire and
               // submitTransfer("1").
               if ("0".equals(errorNo)) {
                  promptTrade(getResources().getString(R.string.warn),
                        "您购买的基金尚未开通基金公司账号，是否开通？", "开户",
                        getString(R.string.cancel), new BaseDialog.ConfirmListener() {
                           @Override
                           public void onListener() {
                              fundCompanyName = Functions.safeString(trPacket1.getString(0, "1089"));
                              fundCompanyCode = Functions.safeString(trPacket1.getString(0, "1115"));
                              Bundle bundle = new Bundle();
                              bundle.putInt("type", 6);
                              bundle.putBoolean("directopen", true);
                              bundle.putString("fundcompanycode", fundCompanyCode);
                              bundle.putString("fundcompanyname",
                                    fundCompanyName == null ? "" : fundCompanyName);
                              startScreen(TipActivity.class, bundle);
                           }
                        }, null, null);
               } else {
                  if (companyDialog == null) {
                     companyDialog = new LofFundDialog(getActivity());
                  }
                  companyDialog.show(inFundNameText.getText().toString(), inCodeEdit.getText().toString(),
                        new BaseDialog.ConfirmListener() {
                           @Override
                           public void onListener() {
                              SuitabilityFlow.getInstance().sendQuestionnaire(
                                    inCodeEdit.getText().toString(),
                                    inFundNameText.getText().toString(), "2",
                                    "6", outFundCompanyCode,
                                    TradeConstants.suitabilityType, TradeConstants.suitabilityLevel);
                              submitTransfer("1");
                           }
                        });
               }
            }
         }
      }
   }
   @Override
   public void handleTimeout(Request request) {
      // Lookup codes (11906, 11916, 12692, 12696) report a network break. Submission codes (12866,
      // 11904) instead tell the user to check the order query, since the order may have gone
      // through. Any other value shows nothing.
      getProgressDialog().dismiss();
      if (requestId == 11906 || requestId == 11916
            || requestId == 12692 || requestId == 12696) {
         showMessageOnUi("网络中断，请设置网络连接");
      } else if (requestId == 12866
            || requestId == 11904) {
         showMessageOnUi("请求超时，请查看委托查询，确认是否成功提交 ");
      }
      requestId = -1;
   }
   @Override
   public void netException(Request request, Exception e) {
      // Uses the same message choice as handleTimeout.
      getProgressDialog().dismiss();
      if (requestId == 11906 || requestId == 11916
            || requestId == 12692 || requestId == 12696) {
         showMessageOnUi("网络中断，请设置网络连接");
      } else if (requestId == 12866
            || requestId == 11904) {
         showMessageOnUi("请求超时，请查看委托查询，确认是否成功提交 ");
      }
      requestId = -1;
   }
}
