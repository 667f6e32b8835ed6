/*
 * Runs a questionnaire screen: it asks the trade server for a list of questions, shows them one at
 * a time with reused radio buttons or checkboxes, and submits the joined answers. init builds the
 * widgets and calls requestQuestions, and handleResponse turns the returned rows into Question
 * objects before calling showFirstQuestion. Each press of the next button goes through
 * nextQuestion, which saves the current selection and, after the last question, builds
 * answerBuffer and calls submitAnswers. The submit reply stores the result in FundMenu static
 * fields and then branches on evaluationType and feature flags, which may chain into
 * requestGgtProtocol and another screen. currentIndex, selectedAnswers, questions and answerBuffer
 * are shared by all these steps.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.GGTOpenDialogTip;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaQuirys;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.util.FeatureSwitches;
import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.util.ArrayList;
import java.util.Collections;

public class RiskEvaluationNew extends DelegateBaseActivity  implements DzhHeader.DzhHeaderTitleListener, DzhHeader.ChildClickListener{
	/**
	 * Static, so it keeps its value across instances; init only overwrites it (default 2) when the
	 * intent has extras. It chooses the interrupt prompt, and it adds fields to both requests:
	 * types 3 to 6 add "2315"="3", and type 7 adds the institution code and "2315"="2".
	 */
	public static int evaluationType ;
	/**
	 * Never assigned in this class, yet both requests send it as "1350".
	 */
	public static int accountType;
	/** 1 once a questionnaire was accepted in this process (the fund account opening then runs the suitability flow). */
	public static int evaluateState;
	/**
	 * handleResponse compares replies against this reference to tell them apart, and so do
	 * submitRequest and ggtProtocolRequest.
	 */
	public TradeRequest questionRequest;
	/**
	 * Index of the question on screen; when it reaches questionCount, the answers are submitted.
	 */
	public int currentIndex;
	public TextView titleView;
	public Button nextButton;
	public Button returnButton;
	public RadioGroup singleChoiceGroup;
	public LinearLayout optionContainer;
	/**
	 * Row count of the question reply; while it is 0, nextQuestion does nothing.
	 */
	public int questionCount;
	public int riskLevel=0;
	/**
	 * One-based answer numbers, as strings, for the question on screen; saveAnswers copies them
	 * into Question.selected.
	 */
	public ArrayList<String> selectedAnswers=new ArrayList<String>();
	public ArrayList<Question> questions = new ArrayList<Question>();
	public TradeRequest submitRequest;
	/**
	 * Ten radio buttons and ten checkboxes are built up front, so a question can show at most ten
	 * options, the same as the length of Question.answerKeys.
	 */
	public ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
	public ArrayList<CheckBox> checkBoxs = new ArrayList<CheckBox>();
	/**
	 * Filled once, after the last question; for example, selections [2] and [1,3] give "2,;1,3,;".
	 */
	public StringBuffer answerBuffer=new StringBuffer();
	public String defaultAnswer="1,";
	public boolean isGgtOpen;
	public String otcInstitutionCode;
	public TradeRequest ggtProtocolRequest;
	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.trade_fundrisk_evaluation_new);
		Bundle b = getIntent().getExtras();
		if (b != null){
			evaluationType = b.getInt("type",2);
			isGgtOpen = b.getBoolean("isggtopen", false);
			otcInstitutionCode = b.getString("otcinstitutioncode");
		}
		titleView=(TextView)findViewById(R.id.title_content);
		optionContainer=(LinearLayout)findViewById(R.id.ll);
		singleChoiceGroup=new RadioGroup(this);
		for (int i = 0; i < 10; i++) {
			RadioButton m = new RadioButton(this);
			m.setId(i);
			singleChoiceGroup.addView(m);
			radioButtons.add(m);
		}
		optionContainer.addView(singleChoiceGroup);
		singleChoiceGroup.setOnCheckedChangeListener(radioCheckListener);
		for (int i = 0; i < 10; i++) {
			CheckBox m = new CheckBox(this);
			m.setId(i);
			m.setOnCheckedChangeListener(checkBoxListener);
			checkBoxs.add(m);
			optionContainer.addView(m);
		}
		nextButton=(Button)findViewById(R.id.btnNext);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextQuestion();
			}
		});
		returnButton=(Button)findViewById(R.id.btnReturn);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The later ifs override the earlier choice, so types 3, 4 and 7 replace the fund
				// or securities prompt.
				String tip = "";
				if(evaluationType == 2) tip = "是否中断基金风险评测测试？";
				else tip = "是否中断证券风险评测测试？";
				if(evaluationType == 3 || evaluationType == 4) tip = "是否中断知识评测测试？";
				if(evaluationType == 7) tip = "是否中断OTC风险测评？";
				// With flag 8647, confirming sets returnFlag on both FundEntrust and
				// FundEntrustNew before finishing, as onBackPressed does, and cancelling keeps the
				// user on the quiz.
				if(FeatureSwitches.getFlag() == 8647){
					final BaseDialog dialog = new BaseDialog();
					dialog.setTitle(getResources().getString(R.string.warn));
					dialog.setContent(tip);
					dialog.setConfirmButton(getResources().getString(R.string.confirm),new BaseDialog.ConfirmListener() {
						@Override
						public void onListener() {
							FundEntrust.returnFlag = 1;
							FundEntrustNew.returnFlag = 1;
							finish();
						}
					});
					dialog.setCancelButton(new BaseDialog.ConfirmListener() {
						@Override
						public void onListener() {
						}
					});
					dialog.showDialog(RiskEvaluationNew.this);
				}else {
					showMessage(tip, true);
				}

			}
		});
		singleChoiceGroup.clearCheck();
		requestQuestions();
	}




	/**
	 * A single choice replaces the list with one entry; for example, checking id 2 gives ["3"].
	 * The isAnswered guard skips the callback from clearCheck, where checkedId is -1, so no "0"
	 * entry gets in.
	 */
	public RadioGroup.OnCheckedChangeListener radioCheckListener =new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(isAnswered(currentIndex)){
				selectedAnswers.clear();
				selectedAnswers.add((checkedId+1)+"");
			}
		}
	};
	/**
	 * Entries are added and removed by string value, so the setChecked(false) calls in
	 * showQuestion also remove answers from the list.
	 */
	public CompoundButton.OnCheckedChangeListener checkBoxListener =new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int id=buttonView.getId();
			if(isChecked){
				selectedAnswers.add((id+1)+"");
			}else{
				selectedAnswers.remove((id+1)+"");
			}
		}
	};

	/**
	 * Used for the first load and for each restart; it resets the index and sets the button label
	 * back to the "next" text.
	 */
	public final void showFirstQuestion() {
		hideOptions();
		currentIndex=0;
		showQuestion(currentIndex);
		nextButton.setText("下一题");
	}

	/**
	 * Hides all twenty widgets; showQuestion then reveals only the first answerNum widgets of the
	 * kind the question needs.
	 */
	public final void hideOptions() {
		for (int i = 0,len=radioButtons.size(); i < len; i++) {
			RadioButton r =radioButtons.get(i);
			CheckBox c=checkBoxs.get(i);
			r.setVisibility(View.GONE);
			c.setVisibility(View.GONE);
		}
	}

	/**
	 * A questionNo of -1 shows the text without a number prefix. Hidden widgets keep their check
	 * state, and only the widget kind in use gets reset here.
	 */
	public final void showQuestion(int questionIndex) {
		Question q = questions.get(questionIndex);
		if(q.questionNo == -1) titleView.setText(q.content);
		else titleView.setText(q.questionNo+"，"+q.content);
		for (int i = 0; i < q.answerNum; i++) {
			if(q.answerType == 0){
				singleChoiceGroup.clearCheck();
				RadioButton m = radioButtons.get(i);
				m.setVisibility(View.VISIBLE);
				m.setTextColor(Color.BLACK);
				m.setText(q.answers[i]);
			}else if(q.answerType == 1){
				CheckBox c=checkBoxs.get(i);
				c.setVisibility(View.VISIBLE);
				c.setTextColor(Color.BLACK);
				c.setText(q.answers[i]);
				c.setChecked(false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FundEntrust.returnFlag = 1;
		FundEntrustNew.returnFlag = 1;
	}

	/**
	 * Example with three questions: on index 1, a press moves to 2, sets the submit label, saves
	 * the answers of question 1 and shows question 2. On index 2, a press makes the index 3, equal
	 * to questionCount, so it saves question 2, builds answerBuffer and submits.
	 */
	public final void nextQuestion() {
		if(questionCount==0) return;
		// isAnswered is false for any index past the end, so the second condition lets presses
		// after the last question through. A later press makes currentIndex larger than
		// questionCount, which skips the rebuild and sends the existing buffer again.
		if(!isAnswered(currentIndex)&&currentIndex<questionCount){
			promptTrade("您还没有完成此题");
		return ;
		}
		currentIndex += 1;
		if (currentIndex >= questionCount) {
			if (currentIndex == questionCount) {
				saveAnswers(currentIndex - 1, selectedAnswers);
				// answers of one question are joined with "," and each question ends with ";"
				for (int i = 0; i < questionCount; i++) {
					// Example: a selection of ["1","3"] gives "1,3,;", and a question with nothing
					// saved gives just ";".
					Question q = questions.get(i);
					int size = q.selected.size();
					String[] answers = q.selected.toArray(new String[size]);
					String identifier = "";
					for (int j = 0; j < answers.length; j++) {
						identifier = identifier + answers[j] + ",";
					}
					answerBuffer.append(identifier + ";");
				}

			}
			submitAnswers();
			return;
		}
		if (currentIndex == questionCount - 1) {
			nextButton.setText("提交");
		}

		// saveAnswers has to run before showQuestion, because unchecking boxes there removes
		// entries from selectedAnswers, and the clear at the end prepares the list for the new
		// question.
		if (currentIndex <= questionCount - 1) {
			hideOptions();
			saveAnswers(currentIndex - 1, selectedAnswers);
			showQuestion(currentIndex);
			selectedAnswers.clear();
		}
	}

	/**
	 * Checks only the first answerNum widgets of the question's own kind, so checked boxes left on
	 * hidden widgets of the other kind do not count.
	 */
	public final boolean isAnswered(int questionIndex) {
		if (questionIndex >= questionCount)
			return false;
		Question q = questions.get(questionIndex);
		if(q.answerType==1) {
			for (int i = 0; i < q.answerNum; i++) {
				CheckBox tmp = checkBoxs.get(i);
				if (tmp.isChecked()) {
					return true;
				}
			}
		}else{
			for (int i = 0; i < q.answerNum; i++) {
				RadioButton tmp = radioButtons.get(i);
				if (tmp.isChecked()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The clone keeps the saved list intact when selectedAnswers is cleared later. The sort
	 * compares strings, so "10" comes before "2". An empty list leaves the previous selection in
	 * place.
	 */
	public final void saveAnswers(int questionIndex, ArrayList<String> al) {
		if (questionIndex >= questionCount)
			return;
		Question q = questions.get(questionIndex);
		if (al.size() != 0) {
			q.selected = (ArrayList<String>) al.clone();
			Collections.sort(q.selected);
		}
	}

	/**
	 * Sent only from the submit branch when flag 8621 is set and the sign state is not "0". Unlike
	 * the other two requests, it goes through sendRequest, and the ggtProtocolRequest branch of
	 * handleResponse handles its reply.
	 */
	public final void requestGgtProtocol(){
		TradePacket pk = TradeConfig.createPacket("12376");
		pk.setString("1026","0");
		Packet[] requests = new Packet[] { new Packet(pk.getData()) };
		ggtProtocolRequest = new TradeRequest(requests);
		this.registRequestListener(this.ggtProtocolRequest);
		this.sendRequest(this.ggtProtocolRequest);
	}


	/**
	 * Sends the same account, type and extra fields as requestQuestions, with answerBuffer as
	 * "1333".
	 */
	public final void submitAnswers() {
		TradePacket tradePacket = TradeConfig.createPacket("12186");
		tradePacket.setInt("1350",accountType);
		tradePacket.setInt("1671",evaluationType);
		tradePacket.setString("1333",answerBuffer.toString());
		if(evaluationType == 3 || evaluationType == 4 || evaluationType == 5 || evaluationType == 6)  tradePacket.setString("2315", "3");
		if(evaluationType == 7) {
			tradePacket.setString("6110", otcInstitutionCode);
			tradePacket.setString("2315", "2");
		}
		Packet[] requests = new Packet[]{new Packet(tradePacket.getData())};
		submitRequest = new TradeRequest(requests);
		this.registRequestListener(submitRequest);
		sendTradeRequest(submitRequest, true);
	}

	public final void requestQuestions() {
		TradePacket tradePacket = TradeConfig.createPacket("12184");
		// riskLevel keeps its initial 0 in this class, and "1353" is always 30.
		tradePacket.setInt("1352",riskLevel);
		tradePacket.setInt("1353",30);
		tradePacket.setInt("1350",accountType);
		tradePacket.setInt("1671",evaluationType);
		if(evaluationType == 3 || evaluationType == 4 || evaluationType == 5 || evaluationType == 6)  tradePacket.setString("2315", "3");
		if(evaluationType == 7) {
			tradePacket.setString("6110", otcInstitutionCode);
			tradePacket.setString("2315", "2");
		}
		Packet[] requests = new Packet[] {new Packet(tradePacket.getData())};
		questionRequest = new TradeRequest(requests);
		this.registRequestListener(questionRequest);
		sendTradeRequest(questionRequest, true);
	}

	@Override
	public void handleResponse(Request request, Response baseResponse) {
		super.handleResponse(request, baseResponse);
		if (baseResponse == null) {
			return;
		}

		if (request == questionRequest) {

			TradeResponse tradeResponse = (TradeResponse)baseResponse;

			Packet p=tradeResponse.getPack();
			if(!Packet.verifyConnectedWithContext(p, this)){
				return;
			}
			TradePacket tradePkt=TradePacket.parse(p.getBody());
			if (!tradePkt.isSuccess()) {
				Toast toast = Toast.makeText(RiskEvaluationNew.this, tradePkt.getErrorMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			// The rows are appended to questions without clearing the list first, so the retest
			// path in showEvaluationResult clears it before calling requestQuestions.
			questionCount=tradePkt.getRowCount();
			if(questionCount==0) return;
			for (int i = 0; i < questionCount; i++) {
				Question question=new Question();
				question.questionNo =tradePkt.getInt(i,"1673");
				question.content=tradePkt.getString(i,"1360");
				question.answerNum=tradePkt.getInt(i,"1381");
				// A type of -1 is treated as 0, which is single choice. The answer texts are read
				// by position through answerKeys, up to answerNum of them.
				question.answerType=tradePkt.getInt(i,"1672") == -1 ? 0: tradePkt.getInt(i, "1672");
				int anwserNum = question.answerNum;
				question.answers= new String[anwserNum];
				for (int j = 0; j < anwserNum; j++) {
					question.answers[j] = tradePkt.getString(i, question.answerKeys[j]);
				}
				questions.add(question);
			}
			showFirstQuestion();
		} else if(request == submitRequest){
			TradeResponse tradeResponse = (TradeResponse)baseResponse;
			Packet p = tradeResponse.getPack();
			if(!Packet.verifyConnectedWithContext(p, this)){
				return;
			}
			TradePacket tradePkt = TradePacket.parse(p.getBody());

			if(!tradePkt.isSuccess()){
				showMessage(tradePkt.getErrorMessage(), true);

			}else{
				// The result is stored in FundMenu static fields, and evaluateState is set to 1,
				// before any branch runs, so every success path leaves them set.
				FundMenu.riskTypeName = tradePkt.getString(0, "1336");
				FundMenu.riskLevel = tradePkt.getString(0, "1322");
				evaluateState = 1;
				String tip = tradePkt.getString(0,"1208");
				TradeLoginInfoScreen.signedFlag = false;
				// When the trade mode is 1 and the flag is 8661, an empty level becomes -99. An
				// empty tip shows a plain success message; otherwise showEvaluationResult decides
				// whether to offer a retest.
				if(TradeConfig.tradeMode == 1 && FeatureSwitches.getFlag() == 8661){
					int level = -99;
					if (!TextUtils.isEmpty(FundMenu.riskLevel)) level = Integer.valueOf(FundMenu.riskLevel);
					if(TextUtils.isEmpty(tip)) showMessage("答题成功！你当前的风险等级为："+FundMenu.riskTypeName, true);
					else showEvaluationResult(level, tip);
					return;
				}
				// Types 3 to 6 react only when isGgtOpen is set; otherwise the method returns with
				// no message.
				if(evaluationType == 3 || evaluationType == 4 || evaluationType == 5 || evaluationType == 6){
					String signstate = Functions.toNonNull(tradePkt.getString(0,"6191"));
					String protocolTips = Functions.toNonNull(tradePkt.getString(0,"1208"));
					if(isGgtOpen){
						if(FeatureSwitches.getFlag() == 8621){
							String bankcount = Functions.toNonNull(tradePkt.getString(0,"1393"));
							if(signstate.equals("0")){
								// On a sign state of "0", the first "[XX]" in the message is
								// replaced with the "1393" value. The left button restarts the
								// questionnaire with the questions already loaded, and the right
								// button finishes. If getDialogInfo returns null, nothing is
								// shown.
								GGTOpenDialogTip.DialogInfo info = GGTOpenDialogTip.Util.getDialogInfo(GgtTradeMenu.riskTip,"12186","15");
								if(info != null){
									promptTrade("信息提示", info.msg.replaceFirst("\\[XX\\]", bankcount), info.lbtn, info.rbtn, new BaseDialog.ConfirmListener() {
										@Override
										public void onListener() {
											singleChoiceGroup.clearCheck();
											answerBuffer.setLength(0);//答案置为0
											showFirstQuestion();
										}
									}, new BaseDialog.ConfirmListener() {
										@Override
										public void onListener() {
											finish();
										}
									},null);
								}
							}else{
								requestGgtProtocol();
							}
						}else{
							handleSignState(signstate,protocolTips);
						}
					}
					return;
				}else {
					// Type 7 shows the server tip if there is one; otherwise it opens a dialog
					// whose confirm button finishes the screen, and the dialog shows the risk name
					// when it is present.
					if (evaluationType == 7) {
						if (!TextUtils.isEmpty(tip)) showMessage(tip, true);
						else {
							BaseDialog baseDialog = new BaseDialog();
							baseDialog.setTitle("提示");
							if (!TextUtils.isEmpty(FundMenu.riskTypeName))
								baseDialog.setContent("答题成功！你当前的风险等级为："+ FundMenu.riskTypeName);
							else baseDialog.setContent("测评已完成");
							baseDialog.setConfirmButton("确认", new BaseDialog.ConfirmListener() {
								@Override
								public void onListener() {
									finish();
								}
							});
							baseDialog.showDialog(this);
						}
					}else {
						showMessage("答题成功！你当前的风险等级为："+FundMenu.riskTypeName, true);
					}
				}
			}
		}
		else if(request==ggtProtocolRequest)
		{
			// A "1863" value of "0" offers the agreement screen with protocoltype 0; any other
			// value opens it right away with protocoltype 1. Both paths finish this screen.
			TradeResponse tradeResponse = (TradeResponse)baseResponse;
			Packet p = tradeResponse.getPack();
			if (!Packet.verifyConnectedWithContext(p, this))
				return;
			TradePacket tradePkt = TradePacket.parse(p.getBody());
			if(!tradePkt.isSuccess()){
				promptTrade(tradePkt.getErrorMessage());
			}else{
				String bankcount = Functions.toNonNull(tradePkt.getString(0,"1863"));
				if(bankcount.equals("0")){
					GGTOpenDialogTip.DialogInfo info = GGTOpenDialogTip.Util.getDialogInfo(GgtTradeMenu.riskTip,"12376","16");
					if(info != null){
						promptTrade("信息提示", info.msg, info.lbtn, info.rbtn, new BaseDialog.ConfirmListener() {
							@Override
							public void onListener() {
								Bundle bundle = new Bundle();
								bundle.putInt("id_Mark", 12376);
								bundle.putString("name_Mark", "电子签名约定书");
								bundle.putBoolean("isggtopen", true);
								bundle.putInt("protocoltype", 0);
								bundle.putInt("sh_sz_type", 0);
								startActivity(GalviLiaQuirys.class, bundle);
								finish();
							}
						}, new BaseDialog.ConfirmListener() {
							@Override
							public void onListener() {	finish(); }
						},null);
					}
				}else{
					Bundle bundle = new Bundle();
					bundle.putInt("id_Mark", 12376);
					bundle.putString("name_Mark", "沪港通协议签署");
					bundle.putBoolean("isggtopen", true);
					bundle.putInt("protocoltype", 1);
					bundle.putInt("sh_sz_type", 0);
					startActivity(GalviLiaQuirys.class, bundle);
					finish();
				}
			}
		}

	}

	/**
	 * Levels above 2, and the -99 that stands for a missing level, only show the message. Any
	 * other value, for example 1, offers an immediate retest, and both other buttons of that
	 * dialog finish the screen.
	 */
	public final void showEvaluationResult(int risklevel,String tip){

		if(risklevel > 2)  showMessage("答题成功！" + tip, true);
		else if(risklevel == -99) showMessage("答题成功！" + tip, true);
		else{
			promptTrade("提示", "答题成功！" + tip, "立即测评", "取消", new BaseDialog.ConfirmListener() {
				@Override
				public void onListener() {
					// The retest requests the questions again. The old questions and selections are
					// dropped first so that the new rows replace them.
					answerBuffer = new StringBuffer();//答案置为0
					questions.clear();
					selectedAnswers.clear();
					requestQuestions();
				}
			}, new BaseDialog.ConfirmListener() {
				@Override
				public void onListener() {
					finish();
				}
			}, new BaseDialog.ConfirmListener() {
				@Override
				public void onListener() {
					finish();
				}
			});
		}
	}

	/**
	 * A sign state of "1" increments GgtTradeMenu.requestType, builds the next path, and opens it
	 * with index 0 for types 3 and 5 or 1 for types 4 and 6. Any other state asks whether to
	 * retake the quiz: yes restarts and no finishes.
	 */
	public final void handleSignState(String signstate,String protocolTips){
		if(signstate.equals("1")){
				promptTrade("信息提示", protocolTips, "继续开通", null, new BaseDialog.ConfirmListener() {
					@Override
					public void onListener() {
						GgtTradeMenu.requestType = GgtTradeMenu.requestType + 1;
						String requestPath = TradeConfig.buildPath(GgtTradeMenu.tradeToken,GgtTradeMenu.requestType);
						 int index = 0;
						 if(evaluationType == 3 || evaluationType == 5) index = 0;
						 else if(evaluationType == 4 || evaluationType == 6) index = 1;
						GgtTradeMenu.openPath(RiskEvaluationNew.this, requestPath, index);
						finish();
					}
				}, null, null);
		}else{
			promptTrade("信息提示", protocolTips, "是", "否", new BaseDialog.ConfirmListener() {
				@Override
				public void onListener() {
					singleChoiceGroup.clearCheck();
					answerBuffer.setLength(0);//答案置为0
					showFirstQuestion();
				}
			}, new BaseDialog.ConfirmListener() {
				@Override
				public void onListener() {
					finish();
				}
			}, null);
		}

	}

	@Override
	public boolean OnChildClick(View view) {
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig defaultTitleConfig) {

	}

	@Override
	public void getTitle(DzhHeader header) {

	}

	/**
	 * One questionnaire row: answerKeys maps option position j to the packet field that holds its
	 * text, and selected holds the sorted answer numbers saved for this question.
	 */
	public class Question {
		public final String[] answerKeys = new String[] { "1361", "1362", "1363",	"1364", "1365", "1366", "1367", "1368", "1369", "1370" };
		public int questionNo;
		public String content;
		public int answerNum;
		// 答案类型(单选还是多选)
		public int answerType;
		public String[] answers;

		public ArrayList<String> selected = new ArrayList<String>();

		public Question() {
		}

		@Override
		public String toString() {
			return "id=" + questionNo + ", content" + this.content
					+ ", answerNum=" + answerNum + "anwsers={"+ answers.toString() + "}";
		}
	}


}
