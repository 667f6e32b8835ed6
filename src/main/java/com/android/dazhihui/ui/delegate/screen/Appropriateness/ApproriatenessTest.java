/*
 * Runs a risk-tolerance questionnaire screen: it shows an intro text, fetches the questions from
 * the trading server, lets the user answer them in a list and sends the encoded answers. The
 * bottom button moves the screen from the intro to the questions and then to a confirm dialog,
 * after which one of several TradeRequest objects is sent. handleResponse tells these requests
 * apart by identity and opens the next dialog, request or result screen. Texts, checks and
 * branches are chosen by FeatureSwitches.getFlag(), ResponseChecks.isType8638(),
 * RiskEvaluationNew.accountType and the category extra. The shared state is the questions list and
 * each question's flags array: the adapter draws it, option clicks change it, and every submit
 * path encodes it as "n," per chosen option and ";" per question.
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.DelegateLoginManager;
import com.android.dazhihui.ui.delegate.domain.TipJson;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;
import com.android.dazhihui.ui.delegate.screen.fund.RiskEvaluationNew;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.client.TradeConstants;
import app.privacy.message.PersonMessageCollector;
import app.margin.ui.AlertDialogBuilder;
import app.margin.ui.BaseDialog;
import app.reason.PhoneVerifyController;
import app.reason.SuitabilityFlow;
import app.reason.TradeRowInfo;
import app.util.FeatureSwitches;
import app.util.ResponseChecks;
import app.util.SettingsStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that acts as header listener and as the callback for both the suitability flow and
 * phone verification. The flow calls back into onDataReceived, onCheckResult, onCancel,
 * onVerified, onResult and onFailure, and each of these either submits the answers, shows a
 * message or reloads the intro.
 */
public class ApproriatenessTest extends DelegateBaseActivity
		implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, SuitabilityFlow.ViewCallback,
		PhoneVerifyController.VerifyCallback, SuitabilityFlow.ResultCallback {
	public static String lastTip;
	/** 提交 */
	public Button button;
	/** 顶部徽标view **/
	public AppCompatTextView topNumberTips;
	/** 顶部提示view */
	public CustomTextView topTipView;
	/** 提示 */
	public ScrollView tipScrollView;
	public TextView tipText;
	/**
	 * Questionnaire category taken from the "category" extra, 2 if absent. It picks the title, is
	 * sent as field 1671 in the option, question and final-submit packets, and when it is 8 it
	 * replaces back navigation and unanswered-question hints with the logout warning.
	 */
	public int category = 2;
	public String otcInstitutionCode;
	public boolean isNewGgtOpen;
	/**
	 * False while the intro text is showing. The first button click, or the category-driven branch
	 * in loadIntroText, sets it so that later clicks validate and submit instead of leaving the
	 * intro.
	 */
	public boolean submitted = false;
	/**
	 * Together with dialogShown, gates the agreement checkbox in the scroll-to-accept dialogs: the
	 * box becomes enabled and clickable only once both are true, that is, the text was scrolled to
	 * its end and the countdown finished.
	 */
	public boolean scrolledToEnd = false;
	public boolean dialogShown = false;
	/** 问题 */
	public ListView listView;
	public DzhHeader header;
	public QuestionAdapter adapter;
	/**
	 * Filled only by the questionRequest response and cleared before each reload. Positions in
	 * this list are the 0-based question indexes used by the adapter, the click listeners and the
	 * option configuration strings, where questions are numbered from 1.
	 */
	public ArrayList<TradeRowInfo> questions;
	public LayoutInflater inflater;
	/**
	 * Each request field keeps the last request of its kind so handleResponse can match the
	 * response by reference; a new call replaces the field, so a response to an older request of
	 * the same kind no longer matches anything.
	 */
	public TradeRequest optionsRequest = null;
	public TradeRequest questionRequest;// 获取问题列表
	public TradeRequest submitRequest;// 提交
	public TradeRequest saveRequest;
	public TradeRequest signRequest;
	public TradeRequest remarkRequest;
	/**
	 * Product code delivered by the suitability flow through onDataReceived or onResult; when it
	 * is non-null, every question and answer packet carries it as field 6225.
	 */
	public String productCode;
	/**
	 * Created on the first recheck confirm under flag 8635 and kept, so later confirms reuse the
	 * same verifier with the product code and comment code it was first built with.
	 */
	public PhoneVerifyController assessor;

	@Override
	public void init(Bundle savedInstanceState) {
		// The layout must be set before bindViews looks up the views, and initViewsFromExtras must
		// run before the intro or flow step because both use the header, adapter and category it
		// prepares.
		super.init(savedInstanceState);
		setContentView(R.layout.investment_style_test_layout);
		bindViews();
		initViewsFromExtras();
		// Under flag 8635 the intro is skipped and the suitability flow starts at once; its
		// onDataReceived callback later calls loadIntroText, so the intro still appears after the
		// flow returns data.
		if (FeatureSwitches.getFlag() == 8635) {
			showRiskResultDirect();
		} else {
			loadIntroText();
		}
		bindSubmitClick();
	}

	public final void bindViews() {
		header = (DzhHeader) findViewById(R.id.main_header);
		listView = (ListView) findViewById(R.id.listview);
		button = (Button) findViewById(R.id.btn);
		tipScrollView = (ScrollView) findViewById(R.id.sv_tip);
		tipText = (TextView) findViewById(R.id.tv_tip);
		topTipView = (CustomTextView) findViewById(R.id.tv_top_tip);
		topNumberTips = (AppCompatTextView) findViewById(R.id.tv_top_number_tips);
	}

	/**
	 * Reads the extras before header.create, because creating the header calls createTitleObj,
	 * which picks the title from category and isNewGgtOpen.
	 */
	public final void initViewsFromExtras() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			category = b.getInt("category", 2);
			otcInstitutionCode = b.getString("otcinstitutioncode");
			isNewGgtOpen = b.getBoolean("isnewggtopen", false);
		}
		header.create(this, this);
		inflater = LayoutInflater.from(this);
		questions = new ArrayList<TradeRowInfo>();
		listView.setDivider(null);
		// The adapter reads questions and inflater from the activity, so both are set up before
		// the adapter is attached; with an empty list the ListView just shows nothing until the
		// question response arrives.
		adapter = new QuestionAdapter();
		listView.setAdapter(adapter);
		if (FeatureSwitches.getFlag() == 8634) {
			button.setText("我已阅读");
		}
	}

	/**
	 * Picks the intro text, shows it, and decides whether to show the intro or go straight to the
	 * questions. Categories 8 and 11 and the new-ggt case skip the intro and load the questions
	 * immediately, so for them the button already acts as submit.
	 */
	public final void loadIntroText() {
		String tip;
		tip = "尊敬的客户：\n" +
        "        本问卷旨在了解您可承受的风险程度等情况，借此协助您选择合适的产品或服务类别，以符合您的风险承受能力。" +
        "风险承受能力评估是本公司向投资者履行适当性职责的一个环节，其目的是使本公司所提供的产品或服务与您的风险承受能力等级相匹配。" +
        "本公司特别提醒您：本公司向投资者履行风险承受能力评估等适当性职责，并不能取代您自己的投资判断，也不会降低产品或服务的固有风险。" +
        "同时，与产品或服务相关的投资风险、履约责任以及费用等将由您自行承担。" +
        "本公司提示您：本公司根据您提供的信息对您进行风险承受能力评估，开展适当性工作。您应当如实提供相关信息及证明材料，并对所提供的信息和证明材料的真实性、准确性、完整性负责。\n" +
        "        本公司建议：当您的各项状况发生重大变化时，需对您所投资的产品及时进行重新审视，以确保您的投资决定与您可承受的投资风险程度等实际情况一致。" +
        "本公司在此承诺，对于您在本问卷中所提供的一切信息，本公司将严格按照法律法规要求承担保密义务。除法律法规规定的有权机关依法定程序进行查询以外，本公司保证不会将涉及您的任何信息提供、泄露给任何第三方，或者将相关信息用于违法、不当用途。\n";
		if (FeatureSwitches.getFlag() == 8617) {
			tip = "尊敬的客户：\n" +
	        "        本问卷旨在了解您可承受的风险承受能力等情况，借此协助您选择合适的产品或服务类别，以符合您的风险承受能力。" +
	        "风险承受能力评估是本公司向投资者履行适当性职责的一个环节，其目的是使本公司所提供的产品或服务与您的风险承受能力等级相匹配。\n" +
	        "        本公司特别提醒您：本公司向投资者履行风险承受能力评估等适当性职责，并不能取代您自己的投资判断，也不会降低产品或服务的固有风险。" +
	        "同时，与产品或服务相关的投资风险、履约责任以及费用等将由您自行承担。" +
	        "请您如实提供相关信息及证明材料，并对真实性、准确性、完整性负责。" +
	        "如当您的各项状况发生重大变化时，需对您所投资的产品及时进行重新审视，以确保您的投资决定与您可承受的投资风险程度等实际情况一致。" +
	        "本公司在此承诺将对您在本问卷中所提供的一切信息严格保密。\n";
		} else if (FeatureSwitches.getFlag() == 8635) {
			// Under flag 8635 the text comes from the stored TIP_JSON, and the client name and
			// fund account are inserted into it. Any parse or lookup failure is swallowed, which
			// leaves the default text above in place.
			String result = SettingsStore.getInstance(this).getString("TIP_JSON");
			try {
				List<TipJson> list = new Gson().fromJson(result, new TypeToken<List<TipJson>>() {}.getType());
				if (list != null && list.size() > 0) {
					String temp = list.get(0).getData().getFCTS().get(0).getInfo();
					int temp2 = temp.indexOf("客户姓名");
					// For accountType 1 the template is taken from the FCTSJG list and the name
					// field searched for changes accordingly; the account field is looked up in
					// whichever template was chosen.
					if (RiskEvaluationNew.accountType == 1) {
						temp = list.get(0).getData().getFCTSJG().get(0).getInfo();
						temp2 = temp.indexOf("客户名称");
					}
					int temp3 = temp.indexOf("资金账号");
					StringBuilder builder = new StringBuilder(temp);
					// 跳过字段名及其后一个字符，再插入对应的值
					if (temp2 != -1) {
						// Worked example: if the name field starts at index 3, the client name is
						// inserted at index 8, which is the field's start plus its four characters
						// plus the one character after it.
						temp2 += 5;
						builder.insert(temp2, TradeConstants.clientName);
					}
					if (temp3 != -1) {
						temp3 += 5;
						// The account value's offset is moved by the length of the client name.
						// This is because the name was inserted first, earlier in the same text,
						// and shifted everything after it. For example, with the name field at 0
						// and the account field at 10, and a name of length 3, the account value
						// goes in at 10 + 5 + 3 = 18. The shift applies only when the name field
						// comes before the account field.
						builder.insert(temp2 != -1 && temp2 <= temp3 ? temp3 + TradeConstants.clientName.length() : temp3,
								TradeConfig.getFundAccount());
					}
					tip = builder.toString();
				}
			} catch (Exception e) {
			}
		} else if (ResponseChecks.isType8638()) {
			// With the 8638 type, the intro comes from loadTipText, which reads the FCTS or FCTSJG
			// section of the tip JSON depending on accountType and returns "" on any failure.
			tip = loadTipText("start", "content");
		} else if (FeatureSwitches.getFlag() != 8647 && FeatureSwitches.getFlag() != 8654
				&& FeatureSwitches.getFlag() != 8634) {
			if (FeatureSwitches.getFlag() == 8650) {
				if (RiskEvaluationNew.accountType != 0) {
					tip = "本问卷旨在了解贵单位可承受的风险程度等情况，借此协助贵单位选择合适的金融产品或金融服务类别，以符合贵单位的风险承受能力。\n"
							+ "风险承受能力评估是本公司向客户履行适当性职责的一个环节，其目的是使本公司所提供的金融产品或金融服务与贵单位的风险承受能力等级相匹配。\n"
							+ "本公司特别提醒贵单位：本公司向客户履行风险承受能力评估等适当性职责，并不能取代贵单位自己的投资判断，也不会降低金融产品或金融服务的固有风险。"
							+ "同时，与金融产品或金融服务相关的投资风险、履约责任以及费用等将由贵单位自行承担。"
							+ "请贵单位在购买产品或服务时，注意核对自身的风险识别和风险承受能力，选择与自身风险识别能力和风险承受能力相匹配的产品或服务。\n"
							+ "本公司提示贵单位：本公司根据您提供的信息对您进行风险承受能力评估，开展适当性工作。"
							+ "评估结果是我公司向您履行适当性义务的基础，完成评估后30日内不能自行调整，请您务必根据自身实际情况填写，并对所提供的信息的真实性、准确性、完整性负责。"
							+ "在30日内，如您的信息发生变化，可能影响您风险承受能力的，可联系开户机构重新进行测评。\n"
							+ "本公司建议：当贵单位的各项状况发生重大变化时，需对贵单位所投资的金融产品及时进行重新审视，以确保贵单位的投资决定与贵单位可承受的投资风险程度等实际情况一致。\n"
							+ "本公司在此承诺，对于贵单位在本问卷中所提供的一切信息，本公司将严格按照法律法规要求承担保密义务。"
							+ "除法律法规规定的有权机关依法定程序进行查询以外，本公司保证不会将涉及贵单位的任何信息提供、泄露给任何第三方，或者将相关信息用于违法、不当用途。";
				} else {
					tip = "  本问卷旨在了解您可承受的风险程度等情况，借此协助您选择合适的金融产品或金融服务类别，以符合您的风险承受能力。\n" +
							"    风险承受能力评估是本公司向客户履行适当性职责的一个环节，其目的是使本公司所提供的金融产品或金融服务与您的风险承受能力等级相匹配。\n" +
							"    本公司特别提醒您：本公司向客户履行风险承受能力评估等适当性职责，并不能取代您自己的投资判断，也不会降低金融产品或金融服务的固有风险。" +
							"同时，与金融产品或金融服务相关的投资风险、履约责任以及费用等将由您自行承担。" +
							"请您在购买产品或服务时，注意核对自身的风险识别和风险承受能力，" +
							"选择与自身风险识别能力和风险承受能力相匹配的产品或服务。\n" +
							"    本公司提示您：本公司根据您提供的信息对您进行风险承受能力评估，开展适当性工作。" +
							"评估结果是我公司向您履行适当性义务的基础，完成评估后30日内不能自行调整，请您务必根据自身实际情况填写，并对所提供的信息的真实性、准确性、完整性负责。" +
							"在30日内，如您的信息发生变化，可能影响您风险承受能力的，可联系开户机构重新进行测评。\n" +
							"    本公司建议：当您的各项状况发生重大变化时，需对您所投资的金融产品及时进行重新审视，以确保您的投资决定与您可承受的投资风险程度等实际情况一致。\n" +
							"    本公司在此承诺，对于您在本问卷中所提供的一切信息，本公司将严格按照法律法规要求承担保密义务。" +
							"除法律法规规定的有权机关依法定程序进行查询以外，本公司保证不会将涉及您的任何信息提供、泄露给任何第三方，" +
							"或者将相关信息用于违法、不当用途。";
				}
			}
		} else {
			// Flags 8647, 8654 and 8634 take the intro from the first FCTS entry of the stored
			// TIP_JSON, falling back to the default text if parsing fails or the list is empty.
			String result = SettingsStore.getInstance(this).getString("TIP_JSON");
			try {
				List<TipJson> list = new Gson().fromJson(result, new TypeToken<List<TipJson>>() {}.getType());
				if (list != null && list.size() > 0) {
					tip = list.get(0).getData().getFCTS().get(0).getInfo();
				}
			} catch (Exception e) {
			}
		}
		tipText.setText(tip);
		// These categories skip the intro: submitted is set here, so the first button click is
		// treated as a submit and not as "start".
		if (8 == category || isNewGgtOpen || category == 11) {
			submitted = true;
			tipScrollView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			button.setText("提交");
			loadQuestions();
		} else {
			tipScrollView.setVisibility(View.VISIBLE);
		}
		button.setVisibility(View.VISIBLE);
		// Runs after the category branch, so under flag 8654 this label replaces "提交" even when
		// the intro was skipped.
		if (FeatureSwitches.getFlag() == 8654) {
			button.setText("知道了，开始测评");
		}
	}

	/**
	 * Used only under flag 8635 from init: hides the intro and button, resets the shared secondary
	 * flow and starts it with "28" and "0". The button stays hidden until the flow's callbacks
	 * lead elsewhere.
	 */
	public final void showRiskResultDirect() {
		tipScrollView.setVisibility(View.GONE);
		button.setVisibility(View.GONE);
		SuitabilityFlow.getSecondaryInstance().resetState();
		SuitabilityFlow.getSecondaryInstance()
						.startFlow(this, this, null, null, null, "28", null, "0");
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		if (FeatureSwitches.getFlag() == 8638 && (TradeLoginInfoScreen.signedFlag || TradeConfig.accountMode == 1)) {
			config.leftStyle = 32;
		} else {
			config.leftStyle = 40;
		}
		if (8 == category) {
			config.title = "新开户自主回访";
		} else if (isNewGgtOpen) {
			config.title = "港股通知识测评";
		} else if(category == 11){
			config.title = "科创板知识测评";
		}else if (ResponseChecks.isType8638()) {
			config.title = loadTipText("start", "title");
		} else {
			config.title = "风险承受能力测评";
		}
		config.listener = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	/**
	 * Tag 0 is the back button. Category 8 shows the logout warning instead of leaving; other
	 * categories set FundEntrust.refreshFlag to 1 before finishing. The method returns true for
	 * every tag.
	 */
	@Override
	public boolean OnChildClick(View v) {
		int clickId = (Integer) v.getTag();
		if (clickId == 0) {
			// 返回
			if (8 == category) {
				showExitWarning();
			} else {
				FundEntrust.refreshFlag = 1;
				finish();
			}
		}
		return true;
	}

	/**
	 * The same button serves as both "start" and "submit", with submitted telling the two apart. A
	 * submit checks that every question has an answer, then shows a confirm dialog or sends a
	 * request directly, depending on the flag.
	 */
	public final void bindSubmitClick() {
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 首次点击：隐藏说明，进入答题
				if (!submitted) {
					submitted = true;
					tipScrollView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					button.setText("提交");
					// Under flag 8638 the options request 12282 goes first; its response asks the
					// user to confirm and only then loads the questions.
					if (FeatureSwitches.getFlag() == 8638) {
						requestRiskOptions();
					} else {
						loadQuestions();
					}
					return;
				}
				// 题目未完成
				if (questions.size() == 0) {
					showShortToast("未取到题目。");
					return;
				}
				// i mirrors the loop position so the first unanswered question can be scrolled to
				// without an indexOf search.
				int i = -1;
				for (TradeRowInfo info : questions) {
					// 用i替代questions.indexOf(info)
					i++;
					// 该题是否完成
					boolean flag = false;
					for (int j = 0; j < info.getFlags().length; j++) {
						if (info.getFlags()[j]) {
							flag = true;
							break;
						}
					}
					// With the 15-question limit active and the list collapsed, questions from
					// index 15 on count as answered. With 20 questions, for example, only the
					// first 15 are checked.
					if (isRiskLimitActive() && !adapter.isShowAll() && i >= 15) {
						flag = true;
					}
					// 未完成
					if (!flag) {
						if (8 == category) {
							showExitWarning();
						} else {
							promptTrade("请先完成做题。");
							listView.setSelection(i);
						}
						return;
					}
				}
				// 所有题目完成
				if ((FeatureSwitches.getFlag() != 8684 && FeatureSwitches.getFlag() != 8635
						&& FeatureSwitches.getFlag() != 8638 && FeatureSwitches.getFlag() != 8650) || isNewGgtOpen) {
					// 提示
					String msg;
					if (FeatureSwitches.getFlag() == 8647) {
						msg = 
								"        投资者签署确认：本人/本机构已经了解并愿意遵守国家有关证券市场管理的法律、法规、规章及相关业务规则，本人/本机构在此郑重承诺以上填写的内容真实、准确、完整并对其负责。" +
								"若本人/本机构提供的信息发生任何重大变化，本人/本机构将及时书面通知贵公司。\n";
					} else if (ResponseChecks.isType8638()) {
						msg = loadTipText("end", "content");
					} else {
						msg = 
								"        投资者确认：本人/本机构已经了解并愿意遵守国家有关证券市场管理的法律、法规、规章及相关业务规则，本人/本机构在此郑重承诺以上填写的内容真实、准确、完整。" +
								"若本人/本机构提供的信息发生任何重大变化，本人/本机构将及时书面通知贵公司。\n";
					}
					final BaseDialog dialog = new BaseDialog();
					if (ResponseChecks.isType8638()) {
						dialog.setTitle(loadTipText("end", "title"));
					} else {
						dialog.setTitle("信息提示");
					}
					dialog.setContentText(msg);
					dialog.setConfirmButton("确认", new BaseDialog.ConfirmListener() {
						
						@Override
						public void onListener() {
							// 题目完成
							if (FeatureSwitches.getFlag() == 8654) {
								// Flag 8654 does not submit here. It encodes the answers and hands
								// them to the flow as the secondary code. Example: question 1 with
								// option 2 chosen and question 2 with options 1 and 3 give
								// "2,;1,3,;". The flow's onDataReceived then calls submitAnswers.
								StringBuffer buffer = new StringBuffer();
								for (int i = 0, count = questions.size(); i < count; i++) {
									for (int j = 0; j < questions.get(i).getFlags().length; j++) {
										if (questions.get(i).getFlags()[j]) {
											buffer.append((j + 1) + ",");
										}
									}
									buffer.append(";");
								}
								SuitabilityFlow.getSecondaryInstance().resetState();
								SuitabilityFlow.getSecondaryInstance().setSecondaryCode(buffer.toString());
								SuitabilityFlow.getSecondaryInstance().startFlow(
										ApproriatenessTest.this,
										ApproriatenessTest.this,
										null, null, null, "28", null, "0");
							} else if (isRiskLimitActive() && !adapter.isShowAll()) {
								submitAnswersWithRemark(null);
							} else {
								// 提交保存
								submitAnswers();
							}
						}
					});
					dialog.setCancelButton("取消", null);
					dialog.showInActivity(ApproriatenessTest.this);
					return;
				}
				if (ResponseChecks.isType8638()) {
					sendPartialAnswers();
				} else {
					submitAnswersWithRemark(null);
				}
			}
		});
	}

	private void reloadQuestions() {
		resetAndReload();
	}

	/**
	 * The Boolean stored on the sign request by requestOpenAccount decides what follows: true
	 * submits the answers, anything else opens the result screen and closes this one.
	 */
	private void onResubmitChoice(Request request) {
		if (request.getResult() instanceof Boolean && (Boolean) request.getResult()) {
			submitAnswers();
		} else {
			openResultScreen();
			finish();
		}
	}

	/**
	 * Sends the remark request with the comment code from the save response before closing the
	 * dialog that offered it.
	 */
	private void submitAndDismiss(String remark, BaseDialog dialog) {
		submitAnswersWithRemark(remark);
		dialog.dismiss();
	}

	/**
	 * REORDER_TO_FRONT brings an existing RiskAbilityQuery instance forward instead of stacking a
	 * new one; the category is passed so the result screen matches this questionnaire.
	 */
	public final void openResultScreen() {
		Bundle b = new Bundle();
		Intent intent = new Intent();
		intent.setClass(this, RiskAbilityQuery.class);
		b.putInt("category", category);
		intent.putExtras(b);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * Builds packet 12282 with fields that depend on category: 7 sets 2315 to "2" and 1671 to
	 * empty, 1 sets 1671 to "1", and any other sets 1671 to "2". The response is handled in the
	 * optionsRequest branch.
	 */
	public final void requestRiskOptions() {
		TradePacket tp = TradeConfig.createPacket("12282");
		int type = this.category;
		if (type == 7) {
			tp.put("2315", "2");
			tp.put("1671", "");
		} else if (type == 1) {
			tp.put("1671", "1");
		} else {
			tp.put("1671", "2");
		}
		Packet[] pack = new Packet[1];
		pack[0] = new Packet(tp.encode());
		optionsRequest = new TradeRequest(pack);
		registRequestListener(optionsRequest);
		sendTradeRequest(optionsRequest, true);
	}

	/**
	 * Does nothing when not logged in to trading. The requestPaper flag is stored as the request's
	 * result so the sign response can choose between submitting the answers (true) and opening the
	 * result screen (false). Unlike the other requests, this one goes through sendRequest.
	 */
	public final void requestOpenAccount(String type, String paper, boolean requestPaper) {
		if (!TradeConfig.isTradeLoggedIn()) {
			return;
		}
		TradePacket par = TradeConfig.createPacket("22010");
		par.put("1026", type);
		par.put("1800", paper);
		par.put("9006", "");
		par.put("2315", "0");
		Packet[] pack = new Packet[1];
		pack[0] = new Packet(par.encode());
		signRequest = new TradeRequest(pack);
		signRequest.setResult(requestPaper);
		registRequestListener(signRequest);
		sendRequest(this.signRequest);
	}

	/**
	 * Sends packet 12184 with the account type, category and optional product code. Category 7
	 * adds 2315 "2" and the OTC institution code (empty if null); every other category sends 2315
	 * "0". The rows come back in the questionRequest branch.
	 */
	public final void loadQuestions() {// 获取问卷
		TradePacket par = TradeConfig.createPacket("12184");
		par.put("1352", "0");
		par.put("1353", "100");
		par.putInt("1350", RiskEvaluationNew.accountType);
		par.putInt("1671", category);
		if (productCode != null) {
			par.put("6225", productCode);
		}
		int type = this.category;
		if (type == 7) {
			par.put("2315", "2");
			par.put("6110", otcInstitutionCode == null ? "" : otcInstitutionCode);
		} else {
			par.put("2315", "0");
		}
		Packet[] pack = new Packet[1];
		pack[0] = new Packet(par.encode());
		questionRequest = new TradeRequest(pack);
		registRequestListener(questionRequest);
		sendTradeRequest(questionRequest, true);
	}

	/**
	 * Sends the answers as packet 12186 with the real category and, under 8638, field 1396 "1".
	 * Its response, handled as saveRequest, may show a notice and then send the remark request.
	 */
	public final void sendPartialAnswers() {
		StringBuffer buffer = new StringBuffer();
		// 未展开时只提交前15题
		int size = questions.size();
		if (isRiskLimitActive() && !adapter.isShowAll() && size > 15) {
			size = 15;
		}
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < questions.get(i).getFlags().length; j++) {
				if (questions.get(i).getFlags()[j]) {
					buffer.append((j + 1) + ",");
				}
			}
			buffer.append(";");
		}
		TradePacket par = TradeConfig.createPacket("12186");
		par.putInt("1671", category);
		par.put("1333", buffer.toString());//选项编号
		par.putInt("1350", RiskEvaluationNew.accountType);//客户类型
		par.put("2315", "0");
		if (productCode != null) {
			par.put("6225", productCode);
		}
		if (ResponseChecks.isType8638()) {
			par.put("1396", "1");
		}
		Packet[] pack = new Packet[1];
		pack[0] = new Packet(par.encode());
		saveRequest = new TradeRequest(pack);
		registRequestListener(saveRequest);
		sendTradeRequest(saveRequest, true);
	}

	/**
	 * Final submission of packet 12186 with the real category; category 7 also sends the
	 * institution code. It is reached from the confirm dialog, the flow callbacks and many
	 * response branches, and its response is handled as submitRequest.
	 */
	public final void submitAnswers() {
		StringBuffer buffer = new StringBuffer();
		// 未展开时只提交前15题
		int size = questions.size();
		if (isRiskLimitActive() && !adapter.isShowAll() && size > 15) {
			size = 15;
		}
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < questions.get(i).getFlags().length; j++) {
				if (questions.get(i).getFlags()[j]) {
					buffer.append((j + 1) + ",");
				}
			}
			buffer.append(";");
		}
		TradePacket par = TradeConfig.createPacket("12186");
		par.putInt("1671", category);
		par.put("1333", buffer.toString());//选项编号
		par.putInt("1350", RiskEvaluationNew.accountType);//客户类型
		if (productCode != null) {
			par.put("6225", productCode);
		}
		int type = this.category;
		if (type == 7) {
			par.put("2315", "2");
			par.put("6110", otcInstitutionCode == null ? "" : otcInstitutionCode);
		} else {
			par.put("2315", "0");
		}
		Packet[] pack = new Packet[1];
		pack[0] = new Packet(par.encode());
		submitRequest = new TradeRequest(pack);
		registRequestListener(submitRequest);
		sendTradeRequest(submitRequest, true);
	}

	/**
	 * Same answer encoding, but field 1671 is fixed at 9 whatever the category, and field 1396
	 * carries the given comment code only under 8638 when that code is non-empty. Its response
	 * goes to the remarkRequest branch.
	 */
	public final void submitAnswersWithRemark(String commentCode) {
		StringBuffer buffer = new StringBuffer();
		int size = questions.size();
		if (isRiskLimitActive() && !adapter.isShowAll() && size > 15) {
			size = 15;
		}
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < questions.get(i).getFlags().length; j++) {
				if (questions.get(i).getFlags()[j]) {
					buffer.append((j + 1) + ",");
				}
			}
			buffer.append(";");
		}
		TradePacket par = TradeConfig.createPacket("12186");
		par.putInt("1671", 9);
		par.put("1333", buffer.toString());
		par.putInt("1350", RiskEvaluationNew.accountType);
		par.put("2315", "0");
		if (productCode != null) {
			par.put("6225", productCode);
		}
		if (ResponseChecks.isType8638() && !TextUtils.isEmpty(commentCode)) {
			par.put("1396", commentCode);
		}
		Packet[] pack = new Packet[1];
		pack[0] = new Packet(par.encode());
		remarkRequest = new TradeRequest(pack);
		registRequestListener(remarkRequest);
		sendTradeRequest(remarkRequest, true);
	}

	@Override
	public void changeLookFace(LookFace style) {
		super.changeLookFace(style);
		header.refreshTheme();
	}

	/**
	 * When the shared flow was started by this screen and has a pending step, resuming continues
	 * it; this lets the flow go on after a screen it opened returns here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (FeatureSwitches.isNewAppropriateness() && SuitabilityFlow.getSecondaryInstance().isSameCallback(this)
				&& SuitabilityFlow.getSecondaryInstance().isPendingAction()) {
			SuitabilityFlow.getSecondaryInstance().proceedNextStep();
		}
	}
	/** 风险承受能力测评Adapter */
	public class QuestionAdapter extends BaseAdapter {

		/**
		 * Starts false, so with the 15-question limit active the questions from index 15 on stay
		 * collapsed. The remark response under flag 8677 sets it true and expands them.
		 */
		public boolean showAll = false;

		public boolean isShowAll() {
			return showAll;
		}

		public void setShowAll(boolean showAll) {
			this.showAll = showAll;
		}

		/**
		 * Counts every question, including collapsed ones; collapsing only hides a row's views, so
		 * list positions still equal question indexes.
		 */
		@Override
		public int getCount() {
			return questions.size();
		}

		@Override
		public Object getItem(int position) {
			return questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TradeRowInfo info = questions.get(position);
			// At least ten option rows are built so the fixed ten label slots always have a row. A
			// question with 4 options still gets 10 rows, with the unused ones hidden below.
			int count = info.getCount() > 10 ? info.getCount() : 10;// 选项视图至少创建10个
			View view = null;
			ViewHolder holder;
			// A recycled row keeps its title and container but loses every option view, since the
			// option rows are rebuilt on each bind to suit the new question's option count.
			if (convertView == null) {
				// 加载布局文件
				view = inflater.inflate(R.layout.investment_test_layout, null);
				holder = new ViewHolder();
				holder.titleView = (TextView) view.findViewById(R.id.tv_title);
				// 线性布局
				holder.checkContainer = (LinearLayout) view.findViewById(R.id.checkviewLL);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// 删除所有孩子
				holder.checkContainer.removeAllViews();
				view = convertView;
			}
			// 最多展示一定数量题目，其他的折叠展示
			if (isRiskLimitActive()) {
				if (position < 15 || showAll) {
					holder.titleView.setVisibility(View.VISIBLE);
					holder.checkContainer.setVisibility(View.VISIBLE);
				} else {
					holder.titleView.setVisibility(View.GONE);
					holder.checkContainer.setVisibility(View.GONE);
				}
			}
			// The holder arrays are replaced on each bind, so their length always equals this
			// question's count and never a previous item's.
			holder.optionRows = new LinearLayout[count];
			holder.optionImgs = new ImageView[count];
			holder.optionTexts = new TextView[count];
			holder.dividers = new View[count];
			for (int i = 0; i < count; i++) {
				holder.optionRows[i] = new LinearLayout(ApproriatenessTest.this);
				holder.optionRows[i].setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				holder.optionRows[i].setOrientation(LinearLayout.HORIZONTAL);
				holder.optionRows[i].setGravity(Gravity.CENTER_VERTICAL);
				holder.optionRows[i].setPadding(10, 0, 10, 0);
				holder.optionImgs[i] = new ImageView(ApproriatenessTest.this);
				holder.optionImgs[i].setScaleX(0.5f);
				holder.optionImgs[i].setScaleY(0.5f);
				holder.optionRows[i].addView(holder.optionImgs[i]);
				holder.optionTexts[i] = new TextView(ApproriatenessTest.this);
				holder.optionTexts[i].setTextSize(16);
				holder.optionTexts[i].setTextColor(Color.BLACK);
				holder.optionTexts[i].setPadding(10, 15, 10, 15);
				holder.dividers[i] = new View(ApproriatenessTest.this);
				holder.dividers[i].setLayoutParams(
						new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				holder.dividers[i].setBackgroundColor(0xffe5e5e5);
				holder.optionRows[i].addView(holder.optionTexts[i]);
				holder.checkContainer.addView(holder.optionRows[i]);
				holder.checkContainer.addView(holder.dividers[i]);
				// Rows beyond the number of labels stay hidden. With 3 labels and count 10, rows 4
				// to 10 are gone.
				if (i >= info.getLabels().length) {
					holder.optionRows[i].setVisibility(View.GONE);
					holder.dividers[i].setVisibility(View.GONE);
				}
			}
			// Fresh listeners are made for each bind; their option index and position are set
			// further down once the rows are filled.
			OptionClickListener[] listeners = new OptionClickListener[count];
			for (int i = 0; i < count; i++) {
				listeners[i] = new OptionClickListener();
				holder.optionRows[i].setOnClickListener(listeners[i]);
			}
			// 1.设置题目文本
			String typeStr = "（多选）";
			if (info.isOk()) {
				typeStr = "（单选）";
			}
			String titleStr = "";
			if (info.getLabel() == null || info.getLabel().trim().length() <= 0) {
				titleStr = info.getContent() + typeStr;
			} else {
				titleStr = info.getLabel() + "." + info.getContent() + typeStr;
			}
			holder.titleView.setText(titleStr);
			// A selected option gets the "enable" drawable only when the question has a remark and
			// the 8638 type is off; such questions also ignore clicks in OptionClickListener.
			for (int j = 0; j < info.getLabels().length; j++) {
				// Under flag 8677 each row is re-enabled and its text reset before the greying
				// pass below may disable it again, so a disable applies only while the triggering
				// answer stays selected.
				if (FeatureSwitches.getFlag() == 8677) {
					holder.optionRows[j].setEnabled(true);
					holder.optionTexts[j].setTextColor(Color.BLACK);			
				}
				String label = info.getLabels()[j];
				// Label slots beyond the server's option count are hidden. With the ten fixed
				// label fields and a count of 4, slots 5 to 10 are hidden.
				if (j >= info.getCount()) {// 判断选项是否在本题选项数内
					holder.optionRows[j].setVisibility(View.GONE);
					holder.dividers[j].setVisibility(View.GONE);

				} else if (info.getFlags()[j] && info.isOk()) {// 判断是否选择该选项，单选时置蓝
					if ((TextUtils.isEmpty(questions.get(position).getRemark())) || ResponseChecks.isType8638()) {
						holder.optionImgs[j].setImageDrawable(
								getResources().getDrawable(R.drawable.approriateness_blue_point_shape_selected));
					} else {
						holder.optionImgs[j].setImageDrawable(
								getResources().getDrawable(R.drawable.approriateness_blue_point_shape_selected_enable));
					}
					holder.optionRows[j].setVisibility(View.VISIBLE);
					holder.optionTexts[j].setVisibility(View.VISIBLE);
					holder.dividers[j].setVisibility(View.VISIBLE);
					holder.optionTexts[j].setText(label);

				} else if (!info.getFlags()[j] && info.isOk()) {// 单选时置白
					holder.optionImgs[j].setImageDrawable(
							getResources().getDrawable(R.drawable.approriateness_blue_point_shape));
					holder.optionRows[j].setVisibility(View.VISIBLE);
					holder.optionTexts[j].setVisibility(View.VISIBLE);
					holder.dividers[j].setVisibility(View.VISIBLE);
					holder.optionTexts[j].setText(label);

				} else if (info.getFlags()[j] && !info.isOk()) {// 多选时置蓝
					if ((TextUtils.isEmpty(questions.get(position).getRemark())) || ResponseChecks.isType8638()) {
						holder.optionImgs[j].setImageDrawable(getResources()
								.getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected));
					} else {
						holder.optionImgs[j].setImageDrawable(getResources()
								.getDrawable(R.drawable.approriateness_blue_point_shape_multi_selected_enable));
					}
					holder.optionRows[j].setVisibility(View.VISIBLE);
					holder.optionTexts[j].setVisibility(View.VISIBLE);
					holder.dividers[j].setVisibility(View.VISIBLE);
					holder.optionTexts[j].setText(label);

				} else if (!info.getFlags()[j] && !info.isOk()) {// 多选时白
					holder.optionImgs[j]
							.setImageDrawable(getResources().getDrawable(R.drawable.approriateness_blue_point_multi_shape));
					holder.optionRows[j].setVisibility(View.VISIBLE);
					holder.optionTexts[j].setVisibility(View.VISIBLE);
					holder.dividers[j].setVisibility(View.VISIBLE);
					holder.optionTexts[j].setText(label);
				}
			}
			for (int i = 0; i < count; i++) {
				listeners[i].setOptionIndex(i);
				listeners[i].setPosition(position);
			}
			// 按配置将不可选的选项置灰并取消选中
			if (FeatureSwitches.getFlag() == 8677 || ResponseChecks.isType8638()) {
				String footer = info.getSubtitle();
				if (!TextUtils.isEmpty(footer)) {
					String[] tempData = footer.split("\\|");
					StringBuilder commentBuilder = new StringBuilder();
					for (int i = 0; i < tempData.length; i++) {
						if (!tempData[i].contains("?")) {
							String[] antoData = tempData[i].split(";");
							for (int k = 0; k < antoData.length; k++) {
								commentBuilder.append(antoData[k] + ";");
							}
						} else {
							String[] tempData2 = tempData[i].split(new String(new byte[] { (byte) 0x02 }));
							String number = tempData2[0];
							String[] tempData3 = tempData2[1].split("\\?");
							String text = tempData3[0];
							String[] tempData4 = text.split(";");
							String config1 = tempData3[1];
							String[] tempData5 = config1.split(";");
							// Question numbers in the configuration start at 1, so "3" refers to
							// questions.get(2).
							TradeRowInfo tradeRowInfo = questions.get(Functions.parseInt(number) - 1);
							for (int k = 0; k < tempData4.length; k++) {
								for (int m = 0; m < tradeRowInfo.getFlags().length; m++) {
									if (tradeRowInfo.getFlags()[m]) {
										// Example: the entry names question 3 with options "1;2"
										// and disabled options "4;5". If question 3 has option 2
										// chosen, options 4 and 5 of this question are disabled.
										if ((Functions.parseInt(tempData4[k]) - 1) == m) {
											for (int n = 0; n < tempData5.length; n++) {
												commentBuilder.append(tempData5[n] + ";");
											}
										}
									}
								}
							}
						}
						if (!TextUtils.isEmpty(commentBuilder.toString())) {
							String[] newCommonDatas = distinctValues(commentBuilder.toString().split(";"));
							for (int k = 0; k < newCommonDatas.length; k++) {
								for (int m = 0; m < count; m++) {
									if ((Functions.parseInt(newCommonDatas[k]) - 1) == m) {
										holder.optionRows[m].setEnabled(false);
										holder.optionTexts[m].setTextColor(getResources().getColor(R.color.darkgray));
										// The flag is cleared in the model as well as in the view,
										// so a disabled option cannot stay counted as answered or
										// be sent when submitting.
										if (!info.isOk()) {
											info.getFlags()[m] = false;
											holder.optionImgs[m].setImageDrawable(getResources()
													.getDrawable(R.drawable.approriateness_blue_point_multi_unshape));
										} else {
											info.getFlags()[m] = false;
											holder.optionImgs[m].setImageDrawable(getResources()
													.getDrawable(R.drawable.approriateness_blue_point_shape));
										}
									}
								}
							}
						}
					}
				}
			}
			return view;
		}
	}

	/**
	 * 去除重复值，保留首次出现的顺序。
	 * 
	 * @param array
	 * @return
	 */
	public String[] distinctValues(String[] array) {
		// Example: {"2","3","2"} gives {"2","3"}. Each contains check scans the list, which is
		// fine for the short option lists this is used on.
		ArrayList<String> valueList = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			String value = array[i];
			if (!valueList.contains(value)) {
				valueList.add(value);
			}
		}
		return valueList.toArray(new String[valueList.size()]);
	}

	/**
	 * 监听点击后涂蓝
	 *
	 */
	public class OptionClickListener implements View.OnClickListener {

		/**
		 * Both values are set during getView after the listener is made; optionIndex is the
		 * 0-based option and position the question index in questions.
		 */
		public int optionIndex;
		public int position;

		public void setOptionIndex(int index) {
			this.optionIndex = index;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The checks run in order: locked questions with a remark (unless 8638), the
			// question-5 conflict, answering in order under 8677, then the toggle, the answer
			// relations, the refresh, and the 8659 auto-advance.
			if (!TextUtils.isEmpty(questions.get(position).getRemark()) && !ResponseChecks.isType8638()) {
				return;
			}
			// On a conflict, every option of question 5 is cleared, not just the one clicked,
			// before the list redraws.
			if (isBlockedByConflict()) {
				promptTrade("第5题与存于个人信息中的学历信息冲突，请您依据学历信息重新作答。");
				for (int i = 0; i < questions.get(4).getFlags().length; i++) {
					questions.get(4).getFlags()[i] = false;
				}
				adapter.notifyDataSetChanged();
				return;
			}
			// 须按顺序作答
			if (FeatureSwitches.getFlag() == 8677) {
				// k always equals j; the first earlier question with no chosen option is scrolled
				// to, and this click is dropped.
				int k = -1;
				for (int j = 0; j < position; j++) {
					TradeRowInfo infos = questions.get(j);
					k++;
					boolean flag = false;
					for (int i = 0; i < infos.getFlags().length; i++) {
						if (infos.getFlags()[i]) {
							flag = true;
							break;
						}
					}
					if (!flag) {
						promptTrade("请按顺序作答。");
						listView.setSelection(k);
						return;
					}
				}
			}

			// Single choice: clicking an already chosen option keeps it chosen, and every other
			// option of the question is cleared.
			if (questions.get(position).isOk()) {// 单选
				if (!questions.get(position).getFlags()[optionIndex]) {
					questions.get(position).getFlags()[optionIndex] = true;
				}
				// 将本题其他选项置为false
				for (int j = 0; j < questions.get(position).getFlags().length; j++) {
					if (optionIndex != j) {
						questions.get(position).getFlags()[j] = false;
					}
				}

			} else {// 多选
				questions.get(position).getFlags()[optionIndex] = !questions.get(position).getFlags()[optionIndex];
			}
			// 答案间关系
			if (FeatureSwitches.getFlag() == 8677) {
				clearConflictingAnswers(questions.get(position), optionIndex);
				clearReverseAnswers(questions.get(position), optionIndex);
			}
			adapter.notifyDataSetChanged();
			// 单选时自动跳到下一题
			if (questions.get(position).isOk() && FeatureSwitches.getFlag() == 8659 &&
					position != questions.size() - 1) {
				listView.setSelection(position + 1);
			}
		}

		/**
		 * Returns false for every flag except 8654. Example: a remark of "3,1" contains "1", so
		 * choosing option index 1 on question 5 is refused.
		 */
		public final boolean isBlockedByConflict() {
	        if (FeatureSwitches.getFlag() != 8654) {
	            return false;
	        }
	        // This reads the 19th question's remark, so it applies only with at least 19 questions. It applies
	        // only to the fifth question, at position 4. Picking its second option is refused when
	        // the remark lists "1" or "2".
	        if (position != 4 || questions.size() < 19) {
	            return false;
	        }
	        String remark = questions.get(18).getRemark();
	        if (TextUtils.isEmpty(remark)) {
	            return false;
	        }
	        for (String value : remark.split(",")) {
	            if ((value.equals("1") || value.equals("2")) && optionIndex == 1) {
	                return true;
	            }
	        }
	        return false;
	    }
	}
	/**
	 * 所选选项在本题提示配置中时，弹出确认或修改提示
	 * @param question 题目
	 * @param selectIndex 选项Index
	 */
	public final void clearConflictingAnswers(final TradeRowInfo question, final int selectIndex) {
		String footer = question.getFooter();
		if (TextUtils.isEmpty(footer)) {
			return;
		}
		// Only a selection triggers the check; unchoosing an option shows no dialog.
		if (!question.getFlags()[selectIndex]) {
			return;
		}
		String[] tempData = footer.split("\\|");
		for (int i = 0; i < tempData.length; i++) {
			byte buf[] = { 0x26 };
			String spritChar = new String(buf);
			String[] tempdatas = tempData[i].split(spritChar);
			String[] title1 = tempdatas[0].split(";");
			boolean flag = false;
			for (int j = 0; j < title1.length; j++) {
				int current = (Functions.parseInt(title1[j]) - 1);
				if (current == selectIndex) {
					flag = true;
					break;
				}
			}
			if (flag) {
				showModifyDialog(question, tempdatas[1], selectIndex);
				return;
			}
		}
	}

	/**
	 * 按本题关联配置，提示与其他题答案的关系或清除互斥选项
	 * @param question
	 * @param selectIndex
	 */
	public final void clearReverseAnswers(final TradeRowInfo question, final int selectIndex) {
		String tempTitle = question.getTitle();
		if (TextUtils.isEmpty(tempTitle)) {
			return;
		}
		if (!question.getFlags()[selectIndex]) {// 没有选中时不触发关系
			return;
		}
		String[] tempData = tempTitle.split("\\|");
		for (int i = 0; i < tempData.length; i++) {
			// Hint entries have the form "N, separator, depend options ? fill options, separator,
			// tip". When question N has any depend option chosen and the chosen option is among
			// the fill options, the tip appears in the modify dialog. Example: question 2 has
			// option 1 chosen, and "1;2" are the fill options, so choosing option 2 shows the tip.
			if (tempData[i].contains("?") && tempData[i].contains("&")) {
				byte[] buf = new byte[] { 0x02 };
				String questionSeparator = new String(buf);
				String[] dataTemp = tempData[i].split(questionSeparator);
				int number = Functions.parseInt(dataTemp[0]);// 第几道题
				String[] depends = dataTemp[1].split("\\?");
				String[] dependOptions = depends[0].split(";");
				byte[] buf2 = new byte[] { 0x26 };
				String fillSeparator = new String(buf2);
				String[] fills = depends[1].split(fillSeparator);
				String[] fillIndexs = fills[0].split(";");
				String tip = fills[1];
				for (int j = 0; j < dependOptions.length; j++) {
					for (int k = 0; k < fillIndexs.length; k++) {
						// 选中了对应题目的对应项
						if (questions.get(number - 1).getFlags()[Functions.parseInt(dependOptions[j]) - 1]) {
							if ((Functions.parseInt(fillIndexs[k]) - 1) == selectIndex) {
								if (question.getFlags()[selectIndex]) {
									showModifyDialog(question, tip, selectIndex);
									return;
								}
							}
						}
					}
				}
			} else {
				// 选中分隔符一侧的选项时，清除另一侧的选项
				String spritChar = String.valueOf((char) 2);
				String[] data = tempData[i].split("\\" + spritChar, (-1));
				if (data.length == 2) {
					String[] config1 = data[0].split(";");
					String[] config2 = data[1].split(";");
					boolean reverz = false;
					for (int j = 0; j < config1.length; j++) {
						int current = Functions.parseInt(config1[j]) - 1;
						if (current == selectIndex) {
							for (int k = 0; k < config2.length; k++) {
								question.getFlags()[Functions.parseInt(config2[k]) - 1] = false;
							}
							reverz = true;
						}
					}
					if (!reverz) {
						for (int j = 0; j < config2.length; j++) {
							int current = Functions.parseInt(config2[j]) - 1;
							if (current == selectIndex) {
								for (int k = 0; k < config1.length; k++) {
									question.getFlags()[Functions.parseInt(config1[k]) - 1] = false;
								}
							}
						}
					}
				}

			}
		}
	}

	/**
	 * The 15-question limit applies only under flag 8677 for accountType 0; every collapse, the
	 * "count as answered" rule and the 15-answer cap depend on this.
	 */
	public final boolean isRiskLimitActive() {
		return FeatureSwitches.getFlag() == 8677 && RiskEvaluationNew.accountType == 0;
	}

	/** 题目条目的视图缓存 */
	public class ViewHolder {
		public TextView titleView;//title
		public LinearLayout checkContainer;//答案layout
		/**
		 * All four arrays are rebuilt with the question's option count in getView; index i in each
		 * refers to the same option.
		 */
		public LinearLayout[] optionRows;
		public ImageView[] optionImgs;// 选择圆圈（蓝色选中or空心未选）
		public TextView[] optionTexts;// 选择文本
		public View[] dividers;

	}

	@Override
	public void netException(Request request, Exception e) {
		// The loading dialog is closed before the base class handles the error, so no spinner is
		// left when the base class shows its own message.
		if (getLoadingDialog().isShowing()) {
			getLoadingDialog().dismiss();
		}
		super.netException(request, e);
	}

	@Override
	public void handleTimeout(Request request) {
		if (getLoadingDialog().isShowing()) {
			getLoadingDialog().dismiss();
		}
		super.handleTimeout(request);
	}

	/**
	 * The base class runs first, then the loading dialog closes. Only responses that pass the
	 * connection check are parsed, and the branch is chosen by comparing the request with the
	 * stored fields.
	 */
	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		if (getLoadingDialog().isShowing()) {
			getLoadingDialog().dismiss();
		}
		Packet pack = ((TradeResponse) response).getPack();
		if (Packet.verifyConnectedWithContext(pack, this)) {
			TradePacket ps = TradePacket.parse(pack.getBody());
			if (request == optionsRequest) {
				if (ps.isSuccess() && ps.getRowCount() != 0) {
					final String code = ps.getString(0, "6085");// 状态
					final String message = ps.getString(0, "1292");// 消息
					final String tip = ps.getString(0, "1865");// 顶部信息
					// Status "0" only shows the message. Any other status asks for confirmation,
					// and confirming clears and reloads the questions and may show the top tips.
					if ("0".equals(code)) {
						showPrompt(message, true);
					} else {
						showConfirmPrompt(message, new BaseDialog.ConfirmListener() {
							
							@Override
							public void onListener() {
								questions.clear();
								adapter.notifyDataSetChanged();
								loadQuestions();
								// The top tip shows only for users signed in through the login
								// screen or in accountMode 1; its padding changes below only when
								// the numbered badge shows next to it.
								if (TradeLoginInfoScreen.signedFlag || TradeConfig.accountMode == 1) {
									topTipView.setVisibility(View.VISIBLE);
								}
								if (ResponseChecks.isType8638() && !TextUtils.isEmpty(tip)) {
									if (topTipView.getVisibility() == View.VISIBLE) {
										topTipView.setPadding(SizeUtils.dp2px(10.0F), SizeUtils.dp2px(10.0F),
												SizeUtils.dp2px(10.0F), 0);
									}
									topNumberTips.setVisibility(View.VISIBLE);
									topNumberTips.setText(tip);
								}
							}
						}, false);
					}
				} else {
					Toast toast = Toast.makeText(this, ps.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else if (request == questionRequest) {// 题目获取
				if (ps.isSuccess()) {
					// 试题总量
					int num = ps.getRowCount();
					// With no rows, the list stays as it was (cleared by the caller or never
					// filled), and the adapter is not notified.
					if (num == 0) {
						return;
					}
					for (int i = 0; i < num; i++) {
						int id = Functions.parseInt(Functions.safeString(ps.getString(i, "1672")));
						String type = Functions.safeString(ps.getString(i, "1673"));
						String label = Functions.safeString(ps.getString(i, "1360"));
						String optionConfig = Functions.safeString(ps.getString(i, "1867"));
						String title = Functions.safeString(ps.getString(i, "1208"));
						String subtitle = Functions.safeString(ps.getString(i, "1273"));
						String remark = Functions.safeString(ps.getString(i, "1200"));
						int count = 10;
						boolean[] flags = null;
						String[] labels = null;
						// Options come in two forms. An empty 1867 field means ten fixed label
						// fields, 1361 to 1370, with the real count in field 1381. Otherwise 1867
						// holds "|"-separated labels, and the count is their number.
						if (TextUtils.isEmpty(optionConfig)) {
							flags = new boolean[] { false, false, false, false, false, false, false, false, false,
									false };
							count = Functions.parseInt(Functions.safeString(ps.getString(i, "1381")));
							labels = new String[] { Functions.safeString(ps.getString(i, "1361")), Functions.safeString(ps.getString(i, "1362")),
									Functions.safeString(ps.getString(i, "1363")), Functions.safeString(ps.getString(i, "1364")),
									Functions.safeString(ps.getString(i, "1365")), Functions.safeString(ps.getString(i, "1366")),
									Functions.safeString(ps.getString(i, "1367")), Functions.safeString(ps.getString(i, "1368")),
									Functions.safeString(ps.getString(i, "1369")), Functions.safeString(ps.getString(i, "1370")) };
						} else {
							// 选项以|分隔
							String[] temp = optionConfig.split("\\|");
							labels = new String[temp.length];
							flags = new boolean[temp.length];
							for (int j = 0; j < temp.length; j++) {
								labels[j] = Functions.safeString(temp[j]);
								flags[j] = false;
							}
							count = labels.length;
						}
						// 回显
						String config = Functions.safeString(ps.getString(i, "1333"));
						if (!TextUtils.isEmpty(config)) {
							String[] configs = config.split(",");
							boolean isValid = false;
							for (int j = 0; j < configs.length; j++) {
								int selectIndex = Functions.parseInt(configs[j]);
								if (selectIndex > 0 && selectIndex < (count > 10 ? count + 1 : 11)) {
									flags[selectIndex - 1] = true;
									isValid = true;
								}
							}
							if (!isValid) {
								config = "";
							}
						}
						TradeRowInfo rowInfo = new TradeRowInfo(id, type, label, count, labels, flags, config, title,
								subtitle, remark);
						// Rows are appended, so callers clear questions before reloading to avoid
						// duplicate questions.
						questions.add(rowInfo);
					}
					adapter.notifyDataSetChanged();
				} else {
					showPrompt(ps.getMessage(), true);
				}
			} else if (request == saveRequest) {
				if (ps.isSuccess()) {
					// A success with no rows just shows the server message and sends nothing more.
					if (ps.getRowCount() == 0) {
						promptTrade(ps.getMessage());
						return;
					}
					String state = Functions.safeString(ps.getString(0, "6226"));// 状态
					final String title = Functions.safeString(ps.getString(0, "6219"));
					final String content = Functions.safeString(ps.getString(0, "6220"));
					final String commentCode = Functions.safeString(ps.getString(0, "1396"));
					final BaseDialog baseDialog = new BaseDialog();
					baseDialog.setTitle(title);
					baseDialog.setContentText(content);
					// State "0" only informs. State "1" with content lets the user confirm, which
					// sends the remark request with the returned comment code. Any other state
					// sends that request at once.
					if (TextUtils.equals(state, "0")) {
						baseDialog.setConfirmButton("确认", () -> baseDialog.dismiss());
						baseDialog.showInActivity(this);
					} else if (TextUtils.equals(state, "1") && !TextUtils.isEmpty(content)) {
						baseDialog.setCancelButton("返回", () -> baseDialog.dismiss());
						baseDialog.setConfirmButton("确认", () -> submitAndDismiss(commentCode, baseDialog));
						baseDialog.showInActivity(this);
					} else {
						submitAnswersWithRemark(commentCode);
					}
				} else {
					promptTrade(ps.getMessage());
				}
			} else if (request == remarkRequest) {
				if (ps.isSuccess()) {
					if (ps.getRowCount() > 0) {
						// The remark response is handled per flag: 8650 opens chained dialogs,
						// 8677 may expand the hidden questions, 8638 shows the scroll-to-accept
						// agreement, and any other flag shows a plain dialog whose buttons come
						// from showRecheckDialog.
						if (FeatureSwitches.getFlag() == 8650) {
							handleMultiDialogResponse(ps);
						} else if (FeatureSwitches.getFlag() == 8677) {
							// If field 1393 is at most 20 and there are more than 15 questions,
							// the hidden questions are shown and the list jumps to the 16th, so
							// the user must answer them before submitting again. Example: 18 with
							// 20 questions expands, and 25 submits.
							if (Functions.parseFloat(ps.getString(0, "1393")) <= 20 && questions.size() > 15) {
								adapter.setShowAll(true);
								adapter.notifyDataSetChanged();
								listView.setSelection(15);
							} else {
								submitAnswers();
							}
						} else if (FeatureSwitches.getFlag() == 8638) {
							String message = ps.getString(0, "1208");
							if (!TextUtils.isEmpty(message)) {
								final String title = Functions.safeString(ps.getHeader("6219"));
								final BaseDialog dialog = new BaseDialog();
								dialog.setTouchOutsideCancelable(0);
								// In accountMode 1 only the text before the first "|" is shown.
								message = TradeConfig.accountMode == 1 ? message.split("\\|")[0] : message;
								// Both gates are reset for this dialog. scrolledToEnd starts true
								// and is set false by the layout check below when the text needs
								// scrolling.
								scrolledToEnd = true;
								dialogShown = false;
								LinearLayout fengxianLayout = (LinearLayout) getActivity().getLayoutInflater()
										.inflate(R.layout.layout_risk_assessment, null);
								final ScrollView scrollView = (ScrollView) fengxianLayout.findViewById(R.id.scroll_view);
								final TextView content = (TextView) fengxianLayout.findViewById(R.id.content);
								final TextView tipView = (TextView) fengxianLayout.findViewById(R.id.tips);
								final CheckBox agreeBox = (CheckBox) fengxianLayout.findViewById(R.id.check);
								scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> updateAgreementState(scrollView, tipView, agreeBox));
								final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

									@Override
									public void onGlobalLayout() {
										// 内容超出滚动区域时，需滚动到底部才能勾选
										if (content.getHeight() > scrollView.getHeight()) {
											scrolledToEnd = false;
											tipView.setVisibility(View.VISIBLE);
											agreeBox.setEnabled(scrolledToEnd && dialogShown);
											agreeBox.setClickable(scrolledToEnd && dialogShown);
										} else {
											scrolledToEnd = true;
											tipView.setVisibility(View.INVISIBLE);
											agreeBox.setEnabled(scrolledToEnd && dialogShown);
											agreeBox.setClickable(scrolledToEnd && dialogShown);
										}
										content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									}
								};
								content.getViewTreeObserver().addOnGlobalLayoutListener(listener);
								// The confirm button text turns coloured only while the box is
								// checked; onAgreeConfirm also ignores taps while it is unchecked.
								agreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
										if (isChecked) {
											dialog.getConfirmButton()
													.setTextColor(getResources().getColor(R.color.contract_color));
										} else {
											dialog.getConfirmButton()
													.setTextColor(getResources().getColor(R.color.dialog_gray));
										}
									}
								});
								content.setText(message);
								dialog.setTitle(title);
								dialog.setAlternateContent(fengxianLayout);
								dialog.setKeepOpen(true);
								// The confirm label counts down from 8. The state callback enables
								// the checkbox when the count ends, and setKeepOpen leaves the
								// dialog open on an unchecked confirm tap.
								dialog.setCountdownWithListener("我接受（%s）", "我接受", 8,
										() -> onAgreeConfirm(agreeBox, ps, dialog),
										state -> onAgreeDialogState(agreeBox, dialog, state));
								dialog.showInActivity(this);
							}
						} else {
							final String message = ps.getString(0, "1208", "");
							final String commentCode = ps.getString(0, "1800");
							final BaseDialog dialog = new BaseDialog();
							dialog.setTitle("提示信息");
							dialog.setContentText(message);
							// For flags without a dedicated branch, showRecheckDialog adds the
							// buttons; under 8635 or 8684 these lead to phone verification or to
							// retake/confirm choices.
							showRecheckDialog(dialog, commentCode);
							dialog.showInActivity(ApproriatenessTest.this);
						}
					}
				} else {
					promptTrade(ps.getMessage());
				}
			} else if (request == submitRequest) {
				if (ps.isSuccess()) {
					// A successful final submission counts one personal-finance collection and
					// clears signedFlag, which changes later back-button and title behaviour for
					// flag 8638.
					PersonMessageCollector.Companion.addCollectNum("type_person_finance_message");
					TradeLoginInfoScreen.signedFlag = false;
					String message;
					String messageType;
					String title;
					String controlCode;
					String message2;
					String signcnts;
					// Result fields come from the first row when rows exist, otherwise from the
					// packet header under the same field numbers.
					if (ps.getRowCount() > 0) {
						message = Functions.safeString(ps.getString(0, "1208"));//消息内容
						messageType = Functions.safeString(ps.getString(0, "6224"));//消息类型
						title = Functions.safeString(ps.getString(0, "6220"));
						controlCode = Functions.safeString(ps.getString(0, "6191"));
						message2 = Functions.safeString(ps.getString(0, "1010"));
						signcnts = Functions.safeString(ps.getString(0, "1800"));
					} else {
						message = Functions.safeString(ps.getHeader("1208"));//消息
						messageType = Functions.safeString(ps.getHeader("6224"));//消息类型
						title = Functions.safeString(ps.getHeader("6220"));
						controlCode = Functions.safeString(ps.getHeader("6191"));
						message2 = Functions.safeString(ps.getHeader("1010"));
						signcnts = Functions.safeString(ps.getHeader("1800"));
					}
					if (8 == category) {
						if (!TextUtils.isEmpty(message)) {
							showPrompt(message, true);
						}
					} else if (FeatureSwitches.getFlag() == 8677) {
						// A value of 1 in field 6221 starts the flow with "7" and the returned
						// sign contents. Separately, a non-empty message shows the info dialog,
						// whose confirm opens the result screen.
						if (ps.getInt(0, "6221") == 1) {
							SuitabilityFlow.getSecondaryInstance().startFlowWithCallback("7", signcnts, null, null, null, null);
						}
						if (!TextUtils.isEmpty(message)) {
							String info = getResources().getString(R.string.tishixinxi);
							showInfoDialog(info, message, messageType);
						}
					} else if (FeatureSwitches.getFlag() == 8684) {
						openResultScreen();
						finish();
					} else if(!isNewGgtOpen && category != 11){
						if (!TextUtils.isEmpty(message)) {
							String informa = getResources().getString(R.string.tishixinxi);
							String confirm = getResources().getString(R.string.confirm);
							final BaseDialog dialog = new BaseDialog();
							if (FeatureSwitches.getFlag() == 8638) {
								final String title2 = Functions.safeString(ps.getHeader("6219"));
								final String riskMessage = TradeConfig.accountMode == 1 ? message.split("\\|")[0] : message;
								scrolledToEnd = true;
								dialogShown = false;
								LinearLayout fengxianLayout = (LinearLayout) getActivity().getLayoutInflater()
										.inflate(R.layout.layout_risk_assessment, null);
								final ScrollView scrollView = (ScrollView) fengxianLayout.findViewById(R.id.scroll_view);
								final TextView content = (TextView) fengxianLayout.findViewById(R.id.content);
								final TextView tipView = (TextView) fengxianLayout.findViewById(R.id.tips);
								final CheckBox agreeBox = (CheckBox) fengxianLayout.findViewById(R.id.check);
								scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> updateAgreementStateOnScroll(scrollView, tipView, agreeBox));
								final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

									@Override
									public void onGlobalLayout() {
										// 内容超出滚动区域时，需滚动到底部才能勾选
										if (content.getHeight() > scrollView.getHeight()) {
											scrolledToEnd = false;
											tipView.setVisibility(View.VISIBLE);
											agreeBox.setEnabled(scrolledToEnd && dialogShown);
											agreeBox.setClickable(scrolledToEnd && dialogShown);
										} else {
											scrolledToEnd = true;
											tipView.setVisibility(View.INVISIBLE);
											agreeBox.setEnabled(scrolledToEnd && dialogShown);
											agreeBox.setClickable(scrolledToEnd && dialogShown);
										}
										content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
									}
								};
								content.getViewTreeObserver().addOnGlobalLayoutListener(listener);
								agreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
										if (isChecked) {
											dialog.getConfirmButton()
													.setTextColor(getResources().getColor(R.color.contract_color));
										} else {
											dialog.getConfirmButton()
													.setTextColor(getResources().getColor(R.color.dialog_gray));
										}
									}
								});
								content.setText(riskMessage);

								dialog.setTitle(title2);
								dialog.setAlternateContent(fengxianLayout);
								dialog.setKeepOpen(true);
								// Unlike the remark-stage dialog, accepting here either requests
								// the sign step in accountMode 1 (and then opens the result
								// screen) or opens the result screen directly.
								dialog.setCountdownWithListener("我接受（%s）", "我接受", 8,
										() -> onRemoteAgreeConfirm(agreeBox, signcnts, dialog),
										state -> onRemoteAgreeDialogState(agreeBox, dialog, state));
							} else {
								dialog.setTitle(informa);
								dialog.setContentText(message);
								dialog.setConfirmButton(confirm, () -> confirmRiskAgreement(signcnts));
							}
							dialog.showInActivity(this);
						} else {
							openResultScreen();
							finish();
						}
					} else {
						promptResultDialog(controlCode, message);
					}
				} else {
					promptTrade(ps.getMessage());
				}
			} else if (request == signRequest) {
				if (ps.isSuccess()) {
					String resulttype = Functions.safeString(ps.getString(0, "1799"));
					String resultcnts = Functions.safeString(ps.getString(0, "1292"));
					// Result type "8" carries content split by the control character, and the
					// second part is loaded into a web view; with fewer than two parts nothing is
					// shown. The reevaluate button reloads the questions, and the acknowledge
					// button follows the stored requestPaper flag.
					if ("8".equals(resulttype)) {
						String[] temp = resultcnts.split("\\" + (char) 2, -1);
						if (temp.length < 2) {
							return;
						}
						LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_webview,
								null);
						MyWebVeiw webView = (MyWebVeiw) contentView.findViewById(R.id.webview);
						webView.loadUrl(temp[1]);
						BaseDialog dialog = new BaseDialog();
						dialog.setCustomContent(contentView);
						dialog.setTitle("信息提示");
						dialog.setConfirmButton("马上重新评估", () -> reloadQuestions());
						dialog.setCancelButton("已知并确认", () -> onResubmitChoice(request));
						dialog.setCancelable(false);
						dialog.showInActivity(this);
					} else {
						// For other result types the requestPaper flag stored by
						// requestOpenAccount decides: true submits the answers, false opens the
						// result screen.
						if (request.getResult() instanceof Boolean && (boolean) (Boolean) request.getResult()) {
							submitAnswers();
						} else {
							openResultScreen();
							finish();
						}
					}

				}
			}
		}
	}

	/**
	 * Fields 6219, 6220 and 6224 hold parallel lists split by a separator byte, giving one or two
	 * dialogs. Type "2" content is HTML, type "1" a URL, and anything else plain text. Without any
	 * of the three fields, the arrays from an earlier call stay in use.
	 */
	public final void handleMultiDialogResponse(TradePacket ps) {
		String message = ps.getString(0, "1208", "");
		final String commentCode = ps.getString(0, "1800");
		byte buf[] = { 0x02 };
		String spritChar = new String(buf);
		String titleText = ps.getString(0, "6219");// 标题
		String contentText = ps.getString(0, "6220");// 提示内容
		final String commentCode2 = Functions.safeString(ps.getString(0, "6221"));
		String informationTypes = ps.getString(0, "6224");// 消息类型
		if (!TextUtils.isEmpty(titleText) && !TextUtils.isEmpty(contentText) && !TextUtils.isEmpty(informationTypes)) {
			this.titles = titleText.split(spritChar);
			this.contents = contentText.split(spritChar);
			this.types = informationTypes.split(spritChar);
		}

		if (this.titles != null && this.titles.length == 1) {

			final BaseDialog dialog = new BaseDialog();
			dialog.setTitle(this.titles[0]);
			dialog.setContentText(this.contents[0]);
			if (this.types[0].equals("1") || this.types[0].equals("2")) {
				LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_webview, null);
				MyWebVeiw webView = (MyWebVeiw) contentView.findViewById(R.id.webview);
				if (this.types[0].equals("2")) {
					webView.loadDataWithBaseURL(null, this.contents[0], "text/html", "utf-8", null);
				} else {
					webView.loadUrl(this.contents[0]);
				}
				dialog.setCustomContent(contentView);
			} else {
				dialog.setContentText(this.contents[0]);
			}
			dialog.setCancelButton("取消", null);
			dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {

				@Override
				public void onListener() {

					// A value of "1" in field 6221 starts the flow with "7" and the comment code
					// before the answers are submitted or the remark message is shown.
					if (commentCode2.equals("1")) {
						SuitabilityFlow.getSecondaryInstance().startFlowWithSession("7", commentCode);
					}
					if (TextUtils.isEmpty(message)) {
						submitAnswers();
					} else {
						showRemarkDialog(commentCode2, types[0], message, "", "", "");
					}
				}
			});
			dialog.showInActivity(ApproriatenessTest.this);
		} else if (this.titles != null && this.titles.length == 2) {
			final BaseDialog dialog = new BaseDialog();
			dialog.setTitle(this.titles[0]);
			if (this.types[0].equals("1") || this.types[0].equals("2")) {
				LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_webview, null);
				MyWebVeiw webView = (MyWebVeiw) contentView.findViewById(R.id.webview);
				if (this.types[0].equals("2")) {
					webView.loadDataWithBaseURL(null, this.contents[0], "text/html", "utf-8", null);
				} else {
					webView.loadUrl(this.contents[0]);
				}
				dialog.setCustomContent(contentView);
			} else {
				dialog.setContentText(this.contents[0]);
			}
			dialog.setCancelButton("取消", null);
			dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {

				@Override
				public void onListener() {
					if (TextUtils.isEmpty(message)) {
						showWebDialog(commentCode2, types[1], titles[1], contents[1], commentCode);
					} else {
						showRemarkDialog(commentCode2, types[1], message, titles[1], contents[1], commentCode);
					}
				}
			});
			dialog.showInActivity(ApproriatenessTest.this);
		} else if (!TextUtils.isEmpty(message)) {
			showRemarkDialog(commentCode2, "", message, "", "", "");
		} else {
			submitAnswers();
		}
	}

	/**
	 * Hold the split title, content and type lists between handleMultiDialogResponse and the
	 * listeners that open the second dialog, which read them later.
	 */
	public String[] titles = null;
	public String[] contents = null;
	public String[] types = null;

	/**
	 * Renders its content by type like the chained dialogs. Confirming starts the flow with "7"
	 * when code is "1", then submits the answers.
	 */
	public final void showWebDialog(final String code, final String type, final String title, final String content,
			final String commentCode) {
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(title);
		if (type.equals("1") || type.equals("2")) {
			LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_webview, null);
			MyWebVeiw webView = (MyWebVeiw) contentView.findViewById(R.id.webview);
			if (type.equals("2")) {
				webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
			} else {
				webView.loadUrl(content);
			}
			dialog.setCustomContent(contentView);
		} else {
			dialog.setContentText(content);
		}
		dialog.setCancelButton("取消", null);
		dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {

			@Override
			public void onListener() {
				if (code.equals("1")) {
					SuitabilityFlow.getSecondaryInstance().startFlowWithSession("7", commentCode);
				}
				submitAnswers();
			}
		});
		dialog.showInActivity(ApproriatenessTest.this);
	}

	/**
	 * Confirming submits at once when no follow-up title or content is given, otherwise opens that
	 * follow-up dialog, which submits after its own confirm.
	 */
	public final void showRemarkDialog(final String code, final String type, String message, final String title,
			final String content, final String commentCode) {
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle("提示信息");
		dialog.setContentText(message);
		dialog.setCancelButton("取消", null);
		dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {

			@Override
			public void onListener() {
				if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
					submitAnswers();
				} else {
					showWebDialog(code, type, title, content, commentCode);
				}
			}
		});
		dialog.showInActivity(ApproriatenessTest.this);
	}

	/**
	 * Control code "1" gives a single button that returns result 1 and finishes. Any other code
	 * asks whether to retake: yes clears and reloads the questions, no returns result 1 and
	 * finishes.
	 */
	public final void promptResultDialog(String controlCode, String message) {
		if (controlCode.equals("1")) {
			String title = "信息提示";//提示信息
			String confirm = "确定";
			promptTrade(title, message, confirm, null, new BaseDialog.ConfirmListener() {

				@Override
				public void onListener() {
					setResult(1);
					finish();
				}
			}, null, null);
		} else {
			promptTrade("信息提示", message, "是", "否", new BaseDialog.ConfirmListener() {

				@Override
				public void onListener() {
					// 列表重新加载
					questions.clear();
					adapter.notifyDataSetChanged();
					loadQuestions();
				}
			}, new BaseDialog.ConfirmListener() {

				@Override
				public void onListener() {
					setResult(1);
					finish();
				}
			}, null);
		}
	}

	/**
	 * Sends both the question request and the options request without waiting for either; under
	 * 8638, confirming the options response loads the questions a second time.
	 */
	public final void resetAndReload() {
		questions.clear();
		adapter.notifyDataSetChanged();
		loadQuestions();
		requestRiskOptions();
	}

	/**
	 * Confirming keeps the selection. "修改信息" unchecks the option that triggered the dialog and
	 * redraws the list. The dialog cannot be dismissed by back or an outside tap.
	 */
	public final void showModifyDialog(final TradeRowInfo question, final String message2, final int selectIndex) {
		final BaseDialog dialog = new BaseDialog();
		dialog.setTitle("温馨提示");
		dialog.setContentText(message2);
		dialog.setConfirmButton("确认信息", new BaseDialog.ConfirmListener() {

			@Override
			public void onListener() {
				dialog.dismiss();
			}
		});
		dialog.setCancelButton("修改信息", new BaseDialog.ConfirmListener() {

			@Override
			public void onListener() {
				question.getFlags()[selectIndex] = false;
				adapter.notifyDataSetChanged();
			}
		});
		dialog.setCancelable(false);
		dialog.showInActivity(ApproriatenessTest.this);
	}

	public final void showExitWarning() {
		BaseDialog dialog = new BaseDialog();
		String warn = getResources().getString(R.string.warn);
		dialog.setTitle(warn);
		String msg = "尊敬的客户，您当前尚有题目还未完成，请继续答题！点击取消，则会直接退出登录";
		dialog.setContentText(msg);
		String continueString = "继续答题";
		String cancelString = "取消";
		dialog.setConfirmButton(continueString, null);
		// The cancel button logs out of trading, clears the stored login data and returns to the
		// login screen. The confirm button has no listener and only closes the dialog.
		dialog.setCancelButton(cancelString, new BaseDialog.ConfirmListener() {

			@Override
			public void onListener() {
				TradeConfig.logout();
				DelegateLoginManager.getInstance().clearLoginData();
				TradeConfig.backToLogin(ApproriatenessTest.this);
			}
		});
		dialog.setCancelable(false);
		dialog.showInActivity(ApproriatenessTest.this);
	}

	/**
	 * Auto-dismiss is off and the dialog cannot be cancelled, so the user can only leave through
	 * confirm, which opens the result screen and finishes. Type "1" loads message as a URL, "2" as
	 * HTML, anything else as text.
	 */
	public final void showInfoDialog(String title, String message, String type) {
		AlertDialogBuilder builder = new AlertDialogBuilder();
		builder.setAutoDismiss(false);
		if (type.equals("1") || type.equals("2")) {
			LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_webview, null);
			MyWebVeiw webView = (MyWebVeiw) contentView.findViewById(R.id.webview);
			if (type.equals("2")) {
				webView.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);
			} else {
				webView.loadUrl(message);
			}
			builder.setCustomContent(contentView);
		} else {
			builder.setContentText(message);
		}
		builder.setTitle(title);
		builder.setConfirmButton("确定", new BaseDialog.ConfirmListener() {

			@Override
			public void onListener() {
				openResultScreen();
				finish();
			}
		});
		builder.setCancelable(false);
		builder.showInActivity(this);
	}

	/**
	 * Category 8 shows the logout warning. Under flag 8638, back works only when the user is
	 * neither signed in through the login screen nor in accountMode 1; otherwise it is ignored.
	 * Every other case sets refreshFlag and finishes.
	 */
	@Override
	public void onBackPressed() {
		if (8 == category) {
			showExitWarning();
		} else if (FeatureSwitches.getFlag() == 8638) {
			if (!TradeLoginInfoScreen.signedFlag && TradeConfig.accountMode != 1) {
				super.onBackPressed();
   				FundEntrust.refreshFlag = 1;
				finish();
			}
		} else {
			super.onBackPressed();
 			FundEntrust.refreshFlag = 1;
			finish();
		}
	}

	/**
	 * Flag 8654 sent the answers to the flow as the secondary code, so the returned product code
	 * leads straight to submission. For other flags it reloads the intro, which may also load the
	 * questions for the skip-intro categories.
	 */
	@Override
	public void onDataReceived(String code) {
		this.productCode = code;
		if (FeatureSwitches.getFlag() == 8654) {
			submitAnswers();
		} else {
			loadIntroText();
		}
	}

	@Override
	public void onCheckResult(String message) {
		// A null message means the check passed with nothing to show, and the screen closes.
		if (message != null) {
			showPrompt(message, true);
		} else {
			finish();
		}
	}

	@Override
	public void onCancel(String msg) {
		if (msg != null) {
			promptTrade(msg);
		}

	}

	@Override
	public void onVerified(String phone, String pendingPhone) {
		// After phone verification the shared flow continues with no extra data.
		SuitabilityFlow.getSecondaryInstance().proceedWithExtra(this, null);
	}

	@Override
	public void onResult(String productCode) {
		// The flow's product code is stored before submitting, so the final packet carries it as
		// field 6225.
		this.productCode = productCode;
		submitAnswers();
	}

	@Override
	public void onFailure() {
		showPrompt("网络或接口异常，适当性检查中断", true);
	}

	/**
	 * Only flags 8635 and 8684 add buttons here. 8635 starts phone verification when the shared
	 * flow belongs to this screen and otherwise submits. 8684 offers the rating table, a retake
	 * that clears every answer, and a confirm that submits.
	 */
	public final void showRecheckDialog(final BaseDialog dialog, final String commentCode) {
		if (FeatureSwitches.getFlag() == 8635) {
			dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {

				@Override
				public void onListener() {
					if (SuitabilityFlow.getSecondaryInstance()
							.isSameCallback(ApproriatenessTest.this)) {
						if (assessor == null) {
							assessor = new PhoneVerifyController(productCode, commentCode);
							assessor.setBoundPhone(SuitabilityFlow.getSecondaryInstance().getPendingRiskText());
							assessor.setCallback(ApproriatenessTest.this);
						}
						assessor.showVerifyDialog();
					} else {
						submitAnswers();
					}
				}
			});
			dialog.setCancelable(false);
		} else if (FeatureSwitches.getFlag() == 8684) {
			dialog.setDialogType(2);
			dialog.setConfirmButton("客户与产品风险等级对照表", new BaseDialog.ConfirmListener() {

				@Override
				public void onListener() {
					Bundle data = new Bundle();
					data.putString("nexturl", "http://download.broker.example/images/fxdjdzb.jpg");
					data.putString("names", getString(R.string.TradeAppropriatenessMenu_FXDJDZB));
					startActivity(BrowserActivity.class, data);
				}
			});
			dialog.setConfirm2Button("重新测评", new BaseDialog.ConfirmListener() {

				@Override
				public void onListener() {
					for (TradeRowInfo tradeRowInfo : questions) {
						// Each question gets a fresh all-false array of getCount() entries, and
						// the list redraws with nothing chosen.
						boolean[] flags = new boolean[tradeRowInfo.getCount()];
						for (int i = 0; i < tradeRowInfo.getCount(); i++) {
							// 重置标志位
							flags[i] = false;
						}
						tradeRowInfo.setFlags(flags);
					}
					adapter.notifyDataSetChanged();
				}
			});
			dialog.setCancelButton("确认评估结果", new BaseDialog.ConfirmListener() {

				@Override
				public void onListener() {
					submitAnswers();
				}
			});
			dialog.setCancelable(false);
		}
	}

	/**
	 * Reads the stored TIP_JSON, or the bundled TIP_JSON.txt asset when the stored value is null
	 * or lacks any of the four section keys. from picks the start sections (FCTS/FCTSJG) or end
	 * sections (FCJWGR/FCJWJG), accountType picks personal or institutional, and type picks title
	 * or text. Any failure, or an unmatched argument, returns "".
	 */
	public String loadTipText(String from, String type) {
		String result2 = "";
		try {
			String result = SettingsStore.getInstance(this).getString("TIP_JSON");

			if (result == null || !result.contains("FCTS") || !result.contains("FCTSJG")
					|| !result.contains("FCJWGR") || !result.contains("FCJWJG")) {
				result = Functions.readStream((getAssets().open("TIP_JSON.txt")));
			}
			List<TipJson> list = new Gson().fromJson(result, new TypeToken<List<TipJson>>() {}.getType());
			if ("start".equals(from)) {
				if ("title".equals(type)) {
					if (RiskEvaluationNew.accountType != 0) {
						if (list != null && list.size() > 0) {
							result2 = list.get(0).getData().getFCTSJG().get(0).getFlag_id();
						}
					} else {
						if (list != null && list.size() > 0) {
							result2 = list.get(0).getData().getFCTS().get(0).getFlag_id();
						}
					}
				} else if ("content".equals(type)) {
					if (RiskEvaluationNew.accountType != 0) {
						if (list != null && list.size() > 0) {
							result2 = list.get(0).getData().getFCTSJG().get(0).getInfo();
						}
					} else {
						if (list != null && list.size() > 0) {
							result2 = list.get(0).getData().getFCTS().get(0).getInfo();
						}
					}
				}
			} else if ("end".equals(from)) {
				if ("title".equals(type)) {
					if (RiskEvaluationNew.accountType != 0) {
						if (list != null && list.size() > 0) {
							result2 = list.get(0).getData().getFCJWJG().get(0).getFlag_id();
						}
					} else {
						if (list != null && list.size() > 0) {
							result2 = list.get(0).getData().getFCJWGR().get(0).getFlag_id();
						}
					}
				} else if ("content".equals(type)) {
					if (RiskEvaluationNew.accountType != 0) {
						if (list != null && list.size() > 0) {
							result2 = list.get(0).getData().getFCJWJG().get(0).getInfo();
						}
					} else {
						if (list != null && list.size() > 0) {
							result2 = list.get(0).getData().getFCJWGR().get(0).getInfo();
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return result2;
	}

	// 同意协议
	private void onAgreeConfirm(CheckBox agreeBox, TradePacket ps, BaseDialog dialog) {
		if (!agreeBox.isChecked()) {
			return;
		}
		if (FeatureSwitches.getFlag() == 8638) {
			requestOpenAccount("9", Functions.safeString(ps.getString(0, "1800")), true);
		} else {
			submitAnswers();
		}
		dialog.dismiss();
	}

	private void onAgreeDialogState(CheckBox agreeBox, BaseDialog dialog, int type) {
		// Type 0 marks the end of the countdown. From then on the checkbox is usable as soon as
		// the text has been scrolled to its end, and the confirm text stays grey until the box is
		// checked.
		if (type == 0) {// 弹出框计时结束
			dialogShown = true;
			agreeBox.setEnabled(scrolledToEnd);
			agreeBox.setClickable(scrolledToEnd && dialogShown);
			if (!agreeBox.isChecked()) {
				dialog.getConfirmButton().setTextColor(getResources().getColor(R.color.dialog_gray));
			}
		}
	}

	// 同意协议
	private void onRemoteAgreeConfirm(CheckBox agreeBox, String signKey, BaseDialog dialog) {
		if (!agreeBox.isChecked()) {
			return;
		}
		// The sign request here passes requestPaper false, so its response opens the result screen
		// and does not submit the answers again.
		if (FeatureSwitches.getFlag() == 8638 && TradeConfig.accountMode == 1) {
			requestOpenAccount("9", signKey, false);
		} else {
			openResultScreen();
			finish();
		}
		dialog.dismiss();
	}

	private void onRemoteAgreeDialogState(CheckBox agreeBox, BaseDialog dialog, int type) {
		if (type == 0) {// 弹出框计时结束
			dialogShown = true;
			agreeBox.setEnabled(scrolledToEnd);
			agreeBox.setClickable(scrolledToEnd && dialogShown);
			if (!agreeBox.isChecked()) {
				dialog.getConfirmButton().setTextColor(getResources().getColor(R.color.dialog_gray));
			}
		}
	}

	/**
	 * Plain-message counterpart of onRemoteAgreeConfirm without the checkbox: accountMode 1 under
	 * 8638 requests the sign step, and anything else opens the result screen and finishes.
	 */
	private void confirmRiskAgreement(String signKey) {
		if (FeatureSwitches.getFlag() == 8638 && TradeConfig.accountMode == 1) {
			requestOpenAccount("9", signKey, false);
		} else {
			openResultScreen();
			finish();
		}
	}

	/**
	 * The difference is zero when the last child's bottom meets the visible bottom. Example: child
	 * bottom 1200, view height 800, scrollY 400 gives 0. Once set, scrolledToEnd stays true, so
	 * scrolling back up only shows the tip again.
	 */
	private void updateAgreementState(ScrollView scrollView, TextView tipView, CheckBox agreeBox) {
		// 滚动到底部后才允许勾选
		if ((scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()
				- (scrollView.getHeight() + scrollView.getScrollY())) == 0) {
			scrolledToEnd = true;
			if (tipView.getVisibility() == View.VISIBLE) {
				tipView.setVisibility(View.INVISIBLE);
			}
			agreeBox.setEnabled(scrolledToEnd && dialogShown);
			agreeBox.setClickable(scrolledToEnd && dialogShown);
		} else if (tipView.getVisibility() == View.INVISIBLE) {
			tipView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same end-of-scroll check as updateAgreementState, used by the final-submission dialog.
	 */
	private void updateAgreementStateOnScroll(ScrollView scrollView, TextView tipView, CheckBox agreeBox) {
		if ((scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()
				- (scrollView.getHeight() + scrollView.getScrollY())) == 0) {
			scrolledToEnd = true;
			if (tipView.getVisibility() == View.VISIBLE) {
				tipView.setVisibility(View.INVISIBLE);
			}
			agreeBox.setEnabled(scrolledToEnd && dialogShown);
			agreeBox.setClickable(scrolledToEnd && dialogShown);
		} else if (tipView.getVisibility() == View.INVISIBLE) {
			tipView.setVisibility(View.VISIBLE);
		}
	}
}
