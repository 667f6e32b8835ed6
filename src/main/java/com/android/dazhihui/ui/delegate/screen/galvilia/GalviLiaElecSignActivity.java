/*
 * Lets the user sign the items of a product passed in the Intent, either at once when there is one
 * item or through a list of tappable fund-code links. Each item that is tapped or auto-signed adds
 * its fund code to signedNames. That list is seeded from, and on pause written back to, a static
 * list chosen by signType (1 quick, 2 one-key), so the marks survive across instances. onPause
 * also sets the matching step field in GalviLiaOneKeySignActivity. Items with callback "0" send a
 * sign request whose reply is shown through handleResponse.
 */
package com.android.dazhihui.ui.delegate.screen.galvilia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.otc.TradeBrowser;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子签名
 */
public class GalviLiaElecSignActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	/**
	 * These lists are static, so they outlive each activity instance; type 1 reads and writes
	 * quickSignedNames, type 2 uses oneKeySignedNames, and other types use neither.
	 */
	public static List<String> oneKeySignedNames = new ArrayList<String>();
	public static List<String> quickSignedNames = new ArrayList<String>();

	public ElecSignInfo signInfo = null;
	public ArrayList<SignDomin> signDomains = null;

	public LinearLayout container = null;

	public TradeRequest signRequestOne;
	public TradeRequest signRequestTwo;
	// 签名类型，取自 Intent 中的 SignType
	public int signType = 0;
	/**
	 * Number of sign items found at start; onPause compares the signed count against this total.
	 */
	public int initialSignCount;
	public List<String> signedNames = new ArrayList<String>();
	public DzhHeader dzhHeader;

	@Override
	public void init(Bundle bundle) {
		super.init(bundle);
		setContentView(R.layout.trade_galvilia_elec_sign_layout);
		dzhHeader = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		dzhHeader.create(this, this);
		readIntent();
		restoreSignedNames();
		initViews();
	}

	@Override
	public boolean OnChildClick(View v) {
		if ((Integer) v.getTag() == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.title = getResources().getString(R.string.GalviLia_HTXZ);
		titleConfig.style = 40;
		titleConfig.listener = this;
	}

	@Override
	public void getTitle(DzhHeader title) {
		this.dzhHeader = title;
	}

	public final void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle data = intent.getExtras();
			if (data != null) {
				signInfo = (ElecSignInfo) data.getParcelable("ElecSignInfo");
				signDomains = signInfo.signDomains;
				// A missing SignType reads as 0, which restores no names, sends no sign request
				// and records no step.
				signType = data.getInt("SignType");
			}
		}
	}

	public final void restoreSignedNames() {
		switch (signType) {
		case 1:
			signedNames.addAll(quickSignedNames);
			break;
		case 2:
			signedNames.addAll(oneKeySignedNames);
			break;
		}
	}

	public final void initViews() {
		container = (LinearLayout) findViewById(R.id.ll_main);
		buildSignLinks();
	}

	public final void buildSignLinks() {
		if (signDomains != null) {
			initialSignCount = signDomains.size();
			// With exactly one item, the step is reset to 0 up front and the item is signed
			// straight away with single set, without building any link.
			if (initialSignCount == 1) {
				switch (signType) {
				case 1:
					GalviLiaOneKeySignActivity.elecContractStep = 0;
					break;
				case 2:
					GalviLiaOneKeySignActivity.elecSignStep = 0;
					break;
				}
				SignDomin domain = signDomains.get(0);
				processSign(null, domain, true);
			} else {
				for (int i = 0; i < initialSignCount; i++) {
					TextView link = new TextView(this);
					link.setTextSize(22);
					// Fund codes already in signedNames, including those restored from the static
					// list, are drawn gray; the rest are drawn blue.
					if (signedNames.contains(signDomains.get(i).fundCode)) {
						link.setTextColor(Color.LTGRAY);
					} else {
						link.setTextColor(Color.BLUE);
					}
					link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					link.setClickable(true);
					link.setText(signDomains.get(i).fundCode);
					// The index is copied into a final local so the click listener can look up its
					// own item.
					final int domainIndex = i;
					link.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							SignDomin domain = signDomains.get(domainIndex);
							processSign(link, domain, false);
						}
					});
					container.addView(link);
				}
			}
		}
	}

	public final void processSign(TextView link, SignDomin domain, boolean single) {
		if (link != null) {
			link.setTextColor(Color.LTGRAY);
		}
		// An item counts as signed as soon as it is processed, before any response arrives, and a
		// failed reply does not remove it; the contains check keeps each fund code in the list
		// only once.
		if (!signedNames.contains(domain.fundCode)) {
			signedNames.add(domain.fundCode);
		}
		if (domain.callBack.equals("0")) {// 0：调用签名接口签名
			dispatchSign(domain, single);
		} else if (domain.callBack.equals("1")) {// 1：跳转网页签名
			TradeBrowser.openUrl(this, domain.remark);
			// For a single item opened in the browser, the screen closes at once; with several
			// items it stays open so others can be tapped.
			if (single) {
				finish();
			}
		} else if (domain.callBack.equals("5")) {// 5：跳转页面
			TradeConfig.openLink(this, domain.remark);
		}
	}

	public final void dispatchSign(SignDomin domain, boolean single) {
		switch (signType) {
		case 1:
			requestSignTypeOne(domain, single);
			break;
		case 2:
			requestSignTypeTwo(domain, single);
			break;
		}
	}

	public final void requestSignTypeOne(SignDomin domain, boolean single) {
		TradePacket trade = TradeConfig.createPacket(String.valueOf(12384)).set("1090", signInfo.otherCashAccount)
				.set("1115", signInfo.otherFundAccount).set("1868", domain.fundCompany).set("1800", signInfo.prodCode);
		Packet[] requests = { new Packet(trade.getData()) };

		signRequestOne = new TradeRequest(requests);
		// The single flag is carried on the request as its result so handleResponse can pass it to
		// showResultMessage.
		signRequestOne.setResult(single);
		registRequestListener(signRequestOne);
		sendRequest(signRequestOne, true);
	}

	public final void requestSignTypeTwo(SignDomin domain, boolean single) {
		TradePacket trade = TradeConfig.createPacket(String.valueOf(12378)).set("1864", signInfo.fundAccount)
				.set("1868", domain.fundCompany).set("1800", signInfo.prodCode);
		Packet[] requests = { new Packet(trade.getData()) };

		signRequestTwo = new TradeRequest(requests);
		signRequestTwo.setResult(single);
		registRequestListener(signRequestTwo);
		sendRequest(signRequestTwo, true);
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		Packet reponsePacket = ((TradeResponse) response).getPack();
		if (!Packet.verifyConnectedWithContext(reponsePacket, this)) {
			return;
		}
		if (request == signRequestOne || request == signRequestTwo) {
			String message = "";
			boolean single = false;
			// single stays false unless the request carries a Boolean result.
			if (request.getResult() != null && request.getResult() instanceof Boolean) {
				single = (Boolean) request.getResult();
			}
			byte[] bdata = reponsePacket.getBody();
			TradePacket result = TradePacket.parse(bdata);
			if (result.isSuccess()) {
				// A successful reply with no rows shows an empty message.
				if (result.getRowCount() > 0) {
					message = result.getString(0, "1208");
				}
			} else {
				message = result.getMessage();
			}
			showResultMessage(message, single);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// 记录签成名字；0:全部已签，1:全部未签，2:部分未签
		// Step values are 0 when all are signed, 2 when some are signed and 1 when none are. A
		// count above initialSignCount leaves the step unchanged.
		int signedCount = signedNames.size();
		switch (signType) {
		case 1:
			// Example: three items with one signed gives 1 < 3 and 1 > 0, so the step becomes 2.
			if (signedCount == initialSignCount) {
				GalviLiaOneKeySignActivity.elecContractStep = 0;
			} else if (signedCount < initialSignCount && signedCount > 0) {
				GalviLiaOneKeySignActivity.elecContractStep = 2;
			} else if (signedCount == 0) {
				GalviLiaOneKeySignActivity.elecContractStep = 1;
			}
			// The static list is replaced, not merged, with this instance's names.
			quickSignedNames.clear();
			quickSignedNames.addAll(signedNames);
			break;
		case 2:
			if (signedCount == initialSignCount) {
				GalviLiaOneKeySignActivity.elecSignStep = 0;
			} else if (signedCount < initialSignCount && signedCount > 0) {
				GalviLiaOneKeySignActivity.elecSignStep = 2;
			} else if (signedCount == 0) {
				GalviLiaOneKeySignActivity.elecSignStep = 1;
			}
			oneKeySignedNames.clear();
			oneKeySignedNames.addAll(signedNames);
			break;
		}
	}

	@Override
	public void changeLookFace(LookFace face) {
		super.changeLookFace(face);
		dzhHeader.refreshLookFace();
	}

}
