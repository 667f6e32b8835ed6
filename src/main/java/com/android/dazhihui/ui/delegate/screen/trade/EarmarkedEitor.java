/*
 * Screen for entering the reserved information text and saving it to the trade server. The confirm
 * button trims the input, rejects empty text and sends a save request whose function code and
 * fields depend on feature flags. On success it copies the text into Security.infoText and shows a
 * prompt whose buttons both set result 2 and close the screen. Length is limited by maxBytes,
 * enforced while typing by lengthFilter or, on the path that skips the filter, by cutting the text
 * in sendSaveRequest.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog.ConfirmListener;
import app.util.FeatureSwitches;

public class EarmarkedEitor extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	public EditText inputEdit;
	public Button confirmButton;
	public String inputText;
	public DzhHeader header;

	public TradeRequest saveRequest;

	/**
	 * The default of 20 becomes 30 when the flag is 8623 and 255 when it is 8617.
	 */
	public int maxBytes = 20;
	/**
	 * True only when the flag is 8654. The field then starts empty instead of prefilled, and the
	 * title changes.
	 */
	public boolean isEditMode;
	public TextView tipView;
	/**
	 * Sent as field 6251 only on the flag 8623 path; when empty, an empty value is sent instead.
	 */
	public static String cachedValue = "";

	@Override
	public void changeLookFace(LookFace skin) {
		super.changeLookFace(skin);
		header.refreshLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleObj) {
		titleObj.title = isEditMode ? "预留信息编辑" : "预留信息修改";
		titleObj.style = 40;
		titleObj.childClickListener = this;
	}

	@Override
	public void getTitle(DzhHeader dzhHeader) {
		
	}

	@Override
	public void handleResponse(Request requestObject, Response responseObject) {
		super.handleResponse(requestObject, responseObject);
		if (requestObject == saveRequest) {
			Packet packet = ((TradeResponse) responseObject).getPack();
			if (Packet.verifyConnectedWithContext(packet, this)) {
				TradePacket pack = TradePacket.parse(packet.getBody());

				if (pack.isSuccess()) {
					// Stores the text that was actually sent, which may be a cut copy of what was
					// typed.
					Security.infoText = inputText;
					int promptId = FeatureSwitches.getFlag();
					// Flag 8617 shows field 1208 of row 0. Otherwise, the fund-sale rebuild switch
					// shows a fixed notice, and any other case shows pack.getValue("1208").
					String msg = promptId == 8617 ? Functions.safeString(pack.getString(0, "1208")) :
							FeatureSwitches.isSupportFundSaleSystemRebuild() ? "本次设置将在下次登录时生效" :Functions.safeString(pack.getValue("1208"));
					// Both the confirm listener and the last listener set result 2 and close the
					// screen, so the caller sees the same result either way.
					promptTrade("提示", msg, "确认", null, new ConfirmListener() {
						@Override
						public void onListener() {
							setResult(2);
							finish();
						}
					},null,new ConfirmListener() {
						@Override
						public void onListener() {
							setResult(2);
							finish();
						}
					});
				} else {
					Toast toast = Toast.makeText(this, pack.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else {
				// toast show
				Toast toast = Toast.makeText(this, "\u3000\u3000连接失败，请重试。", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.edit_information);
		initInputViews();
	}

	@Override
	public boolean OnChildClick(View view) {
		if ((Integer) view.getTag() == 0) {
			finish();
		}
		return false;
	}

	public final void initInputViews() {
		if(FeatureSwitches.getFlag() == 8654){
			isEditMode = true;
		}
		confirmButton = (Button) findViewById(R.id.btn_ok);
		inputEdit = (EditText) findViewById(R.id.et_information);
		tipView = (TextView) findViewById(R.id.tvTip);
		// Outside edit mode, the field is prefilled with the stored info. The focus listener below
		// clears it on focus unless the flag is 8617.
		if (!isEditMode) {
			inputEdit.setText(Security.infoText);
		}

		if (FeatureSwitches.getFlag() == 8623) {
			maxBytes = 30;
		} else {
			if (FeatureSwitches.getFlag() == 8617) {
				maxBytes = 255;
			}
		}

		header = (DzhHeader) findViewById(R.id.header);
		header.setup(this, this);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputText = inputEdit.getText().toString().trim();

				if (TextUtils.isEmpty(inputText)) {
					ToastMaker.showLongToast
							(EarmarkedEitor.this, "预留信息不能为空");
					return;
				}

				sendSaveRequest();
			}
		});

		// The flag 8617 path has no typing limit; its length is cut to maxBytes in sendSaveRequest
		// instead.
		if (FeatureSwitches.getFlag() != 8617) {
			inputEdit.setFilters(new InputFilter[]{lengthFilter});
		}


		inputEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the field requests focus, which triggers the clearing in the focus
				// listener. Returning false lets normal touch handling continue.
				inputEdit.requestFocus();
				return false;
			}
		});
		inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (FeatureSwitches.getFlag() != 8617) {
						inputEdit.setText("");
					}
				}
			}
		});
	}

	/**
	 * Counts characters above 0xFF as two units and others as one; "ab中" gives 4, and null or
	 * empty gives 0.
	 */
	public final int countBytes(String s) {
		int count = 0;
		if (!TextUtils.isEmpty(s)) {
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) > 0xFF) {
					count += 2;
				} else {
					count += 1;
				}
			}
		}
		return count;
	}

	/**
	 * Returns how many leading characters fit within maxbytes. For example, with maxbytes 3, "a中中"
	 * reaches exactly 3 after two characters and returns 2, while "中中" passes 3 at the second
	 * character and returns 1. The final 0 is reached only when the whole string fits, which
	 * cannot happen from sendSaveRequest, where it is called only after countBytes exceeds the
	 * limit.
	 */
	public final int cutByBytes(int maxbytes, String s) {
		int bytes = 0, length = 0;
		if (TextUtils.isEmpty(s)) {
			return length;
		}
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 0xFF) {
				bytes += 2;
				length++;
			} else {
				bytes++;
				length++;
			}
			if (bytes == maxbytes) {
				return length;
			} else if (bytes > maxbytes) {
				return length - 1;
			}
		}
		return 0;
	}

	public final void sendSaveRequest() {
//		9007	信息内容	TEXT
		TradePacket tp = null;
		// This path uses function 22112 with field 1273 and cuts the text to maxBytes. The other
		// path uses 13036 with field 9007 and relies on the typing filter for length.
		if(FeatureSwitches.getFlag() == 8617 || FeatureSwitches.isSupportFundSaleSystemRebuild()) {
			String tempNameString = inputText;
			String value = "";
			if (tempNameString != null) {
				if (countBytes(tempNameString) > maxBytes) {
					CharSequence newInputString = tempNameString.substring(0, cutByBytes(maxBytes, tempNameString));
					// Overwriting inputText means the success handler stores the cut text, not the
					// typed one.
					inputText = newInputString.toString();
				}
				value = inputText;
			}
			tp = TradeConfig.createTradePacket("22112").put("1273", value);
		}else {
			tp = TradeConfig.createTradePacket("13036").put("9007", inputText);
			if(FeatureSwitches.getFlag() == 8623) {
				if(!TextUtils.isEmpty(cachedValue)){
					tp.put("6251",cachedValue);
				}else{
					tp.put("6251","");
				}

			}
		}


		Packet[] packets = {new Packet(tp.encode())};
		saveRequest = new TradeRequest(packets);

		registRequestListener(saveRequest);
		sendRequest(saveRequest, true);
	}

	/**
	 * Limits typing to maxBytes, with chars of 128 and above counted as two. Note this threshold
	 * differs from the 0xFF used by countBytes. If the existing text is already over the limit,
	 * the filter returns a cut copy of the existing text rather than the typed input. Otherwise it
	 * keeps as much of the typed input as fits, measured against dest without the range being
	 * replaced.
	 */
	public InputFilter lengthFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			int dindex = 0;
			int count = 0;
			// Sums dest outside the range being replaced. Because dindex is already incremented,
			// the check skips indexes dstart to dend-1. For example, replacing "b" in "abc"
			// (dstart 1, dend 2) counts only "a" and "c", giving 2.
			while (count <= maxBytes && dindex < dest.length()) {
				char c = dest.charAt(dindex++);
				if (dindex > dstart && dindex <= dend) {
					continue;
				}
				if (c < 128) {
					count = count + 1;
				} else {
					count = count + 2;
				}
			}
			if (count > maxBytes) {
				// dindex - 1 drops the character that pushed the count past the limit.
				return dest.subSequence(0, dindex - 1);
			}
			int sindex = 0;
			// The loop runs while count is at most maxBytes, so it takes one character past the
			// limit, and the decrement below removes it. For example, with maxBytes 20 and count
			// 19, typing "a中" reaches 22, sindex goes from 2 to 1, and only "a" is kept. Typing
			// "中" alone keeps nothing.
			while (count <= maxBytes && sindex < source.length()) {
				char c = source.charAt(sindex++);
				if (c < 128) {
					count = count + 1;
				} else {
					count = count + 2;
				}
			}
			if (count > maxBytes) {
				sindex--;
			}
			return source.subSequence(0, sindex);
		}
	};
}
