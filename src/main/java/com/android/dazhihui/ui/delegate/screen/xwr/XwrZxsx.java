/*
 * Runs a questionnaire screen for either a risk evaluation (evalType 1) or a credit authorisation
 * (evalType 2): init builds ten reusable radio buttons and ten check boxes, then queryQuestions
 * sends request 12756. handleResponse turns the reply into Question objects and calls
 * resetQuestions, after which each press of the next button goes through advance, which saves the
 * current answer into selectedAnswers and then into the question's chosenOrder before showing the
 * next question. After the last question the answers are joined into answersBuffer and sent by
 * submitAnswers as request 12758. The submit reply decides which screen opens next, based on
 * evalType and the XwrSignFlow flags.
 */
package com.android.dazhihui.ui.delegate.screen.xwr;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.galvilia.GalviLiaQuirys;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.pledge.supplement.XwrSignFlow;
import app.margin.ui.BaseDialog;

import java.util.ArrayList;
import java.util.Collections;

public class XwrZxsx extends DelegateBaseActivity implements DzhHeader.HeaderCallback, DzhHeader.OnChildClickListener {
	
	/**
	 * Static, so it is shared by every instance; init only overwrites it when the intent has
	 * extras, so a launch without extras keeps the previous value.
	 */
	public static int evalType; // 测评类型，1：风险测评；2：征信授信
	public TextView titleText;
	public LinearLayout container;
	public RadioGroup optionGroup;
	public Button nextButton, returnButton;

	public TradeRequest submitRequest, queryRequest;
	public int batchNo = 0;	// 题库批次号
	public int questionCount;	// 所有问题的总数
	public int currentIndex;	// 当前显示的第几个问题

	/**
	 * Working answers for the question on screen, as 1-based option numbers in string form; the
	 * two listeners fill it, and saveAnswers copies it into the question.
	 */
	public ArrayList<String> selectedAnswers = new ArrayList<String>(); //返回结果

	public ArrayList<Question> questions = new ArrayList<Question>();	// 问题类
	public ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
	public ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
	
	/**
	 * Built once, after the last question, as one "a,b,;" group per question in question order; it
	 * is the answer payload of the submit request.
	 */
	public StringBuffer answersBuffer = new StringBuffer();
	
	/**
	 * Must run after questions is filled; currentIndex is set before showQuestion because
	 * showQuestion reads currentIndex, not its argument, for the special ninth-question rule.
	 */
	public final void resetQuestions() {
		hideOptions();
		currentIndex = 0;
		showQuestion(0);
		nextButton.setText("下一题");
	}
	
	/**
	 * Loops over radioButtons.size() and also indexes checkBoxes, so both lists must keep the same
	 * length (ten each, from init).
	 */
	public final void hideOptions() {
		for(int i = 0, len = radioButtons.size(); i < len; i++) {
			radioButtons.get(i).setVisibility(View.GONE);
			checkBoxes.get(i).setVisibility(View.GONE);
		}
	}

	/**
	 * Pre-checking option 0 makes radioListener record "1" as the default answer. In credit mode,
	 * options that are setChecked later replace it, because the listener clears selectedAnswers
	 * before adding.
	 */
	public final void showQuestion(int index) {
		optionGroup.clearCheck();
		radioButtons.get(0).setChecked(true);
		Question ques = questions.get(index);
		titleText.setText(ques.id + "，" + ques.content);

		// end is always i + 1, the 1-based option number that the server's selected value is
		// compared against.
		for(int i = 0, end = 1; i < ques.answerNum; i++, end++) {
			RadioButton rb = radioButtons.get(i);
			rb.setVisibility(View.VISIBLE);
			rb.setTextColor(Color.BLACK);
			rb.setText(ques.answers[i]);
			//授信的控制开始
			if(evalType==2)
			{
				rb.setClickable(true);
				rb.setEnabled(true);
				
				// The ninth question (index 8) gets fixed rules: only the first two options stay
				// selectable unless auth is enabled and the server already returned an answer
				// other than "1". In that case every option is locked, and only the returned one
				// is shown checked.
				if(currentIndex==8)
				{
					if(!XwrSignFlow.xwrAuthEnabled)
					{
						if(i==0||i==1)
						{
							rb.setClickable(true);
							rb.setEnabled(true);
						}
						else
						{
							rb.setClickable(false);
							rb.setEnabled(false);
							rb.setTextColor(0x80BEBEBE);
						}
					}
					else
					{
						if(ques.selected==null||ques.selected.equals("1")||ques.selected.equals(""))
						{
							if(i==0||i==1)
							{
								rb.setClickable(true);
								rb.setEnabled(true);
							}
							else
							{
								rb.setClickable(false);
								rb.setEnabled(false);
								rb.setTextColor(0x80BEBEBE);
							}
						}
						else
						{
							rb.setClickable(false);
							rb.setEnabled(false);
							if(ques.selected.equals((end) +""))
							{
								rb.setChecked(true);
							}
							else
							{
								rb.setChecked(false);
								rb.setTextColor(0x80BEBEBE);
							}
						}
					}
				}
				else
				{
					// For mode "1" or "3" with a server answer, the question is read-only. For
					// example, selected "3" with answerNum 4 checks option 3 and dims the rest; an
					// out-of-range value such as "7" falls back to option 1.
					if(ques.selected!=null&&ques.selected.length()>0&&(ques.mode.equals("1")||ques.mode.equals("3")))
					{
						rb.setClickable(false);
						rb.setEnabled(false);
						if(Functions.parseInt(ques.selected)<=ques.answerNum&&Functions.parseInt(ques.selected)>=1)
						{
							if(ques.selected.equals(end+""))
							{
								rb.setChecked(true);
							}
							else
							{
								rb.setChecked(false);
								rb.setTextColor(0x80BEBEBE);
							}
						}
						else
						{
							if(end==1)
							{
								rb.setChecked(true);
							}
							else
							{
								rb.setChecked(false);
								rb.setTextColor(0x80BEBEBE);
							}
						}
					}
				}
			}
			//授信的控制结束
		}
	}

	/**
	 * Looks only at the first answerNum buttons, so a checked button left over beyond the current
	 * question's options does not count; an index past the end returns false.
	 */
	public final boolean hasCheckedOption(int index) {
		if(index >= questionCount) {
			return false;
		}

		Question ques = questions.get(index);

		boolean found = false;
		for(int i = 0; i < ques.answerNum; i++) {
			if(radioButtons.get(i).isChecked()) {
				found = true;
				break;
			}
		}
		return found;
	}

	/** 保存答案，并跳到下一个问题。如果没有问题，则提交结果 **/
	public final void advance() {
		// With no questions loaded (an empty or failed query), the button does nothing.
		if(questionCount == 0) {
			return;
		}
		if(!hasCheckedOption(currentIndex) && currentIndex < questionCount) {
			promptTrade("您还没有完成此题");
			return;
		}
		// The index is advanced before the bounds test, so reaching questionCount means the last
		// question was just answered.
		if(++currentIndex >= questionCount) {
			// 问题已答完
			if (currentIndex == questionCount) {
				// save last answer
				saveAnswers(currentIndex - 1, selectedAnswers);

				// For example, a question whose chosenOrder is ["1","3"] adds "1,3,;" to the
				// buffer; a question with no saved answer adds just ";".
				for (int i = 0; i < questionCount; i++) {
					Question ques = questions.get(i);
					int length = ques.chosenOrder.size();
					String[] array = ques.chosenOrder.toArray(new String[length]);

					// concatenate string
					String questionAnswers = "";
					for (int k = 0; k < array.length; k++) {
						questionAnswers += (array[k] + ",");
					}
					answersBuffer.append(questionAnswers + ";");
				}
			}
			submitAnswers();

		} else {

			if(currentIndex == questionCount - 1) {
				// 进入最后一题前，把按钮的文字改为“提交”
				nextButton.setText("提交");
			}
			// The previous answer must be saved before showQuestion, because showQuestion's
			// pre-check fires radioListener, which clears selectedAnswers.
			if (currentIndex <= questionCount - 1) {
				hideOptions();
				saveAnswers(currentIndex - 1, selectedAnswers);
				showQuestion(currentIndex);
			}
		}
	}

	/** 保存本题的答案 (排过序的) **/
	public final void saveAnswers(int index, ArrayList<String> selectedAnswers) {
		// An empty selectedAnswers leaves the question's earlier chosenOrder untouched.
		if(index >= questionCount) {
			return;
		}

		Question ques = questions.get(index);
		if(selectedAnswers.size() != 0) {
			// Clones the list so that later clears of selectedAnswers do not change the saved
			// answer. The sort is by string, so "10" comes before "2".
			ques.chosenOrder = (ArrayList<String>) selectedAnswers.clone(); // ui answers
			Collections.sort(ques.chosenOrder);			// sort ui answers
		}
	}

	/** 将所有题目的答案提交，等待服务器返回结果 **/
	public final void submitAnswers() {
		// 提交这所有的答案
		TradePacket outPack = TradeConfig.create("12758")
				.putInt("1350", XwrSignFlow.personalCustomer ? 1 : 2)
				.putInt("1671", evalType)
				.putString("1333", answersBuffer.toString())
				.putInt("1552", 0)
				.putString("2315", "0");
		// The packet carries the customer type (1 for personal, 2 otherwise), the evaluation type
		// and the joined answer string; the reply is matched in handleResponse by comparing it
		// with submitRequest.
		Packet[] packets = new Packet[1];
		packets[0] = new Packet(outPack.toBytes());
		submitRequest = new TradeRequest(packets);
		registRequestListener(submitRequest);
		sendRequest(submitRequest, true);
	}

	//切换单选的选项
	public RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The check on currentIndex ignores the clearCheck call, whose id -1 leaves no option
			// checked.
			if(hasCheckedOption(currentIndex)) {
				selectedAnswers.clear();
				// On the ninth credit question with auth enabled and no prior server answer, any
				// choice disables and dims option 1, so it cannot be picked afterwards.
				if (evalType==2&&XwrSignFlow.xwrAuthEnabled&&currentIndex==8) {
					Question ques = questions.get(currentIndex);
					if(ques==null||ques.selected==null||ques.selected.equals("")||ques.selected.equals("1"))
					{
						radioButtons.get(0).setEnabled(false);
						radioButtons.get(0).setClickable(false);
						radioButtons.get(0).setTextColor(0x80BEBEBE);
					}
				}
				// Button ids were set to 0–9 in init, so adding one gives the 1-based answer
				// number sent to the server.
				selectedAnswers.add(checkedId + 1 + "");
			}
		}
	};
	//切换复选的选项
	public CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Check box ids are also 0–9, so the answer is id + 1; remove works on the string
			// value, so unchecking removes that number.
			int index = buttonView.getId() + 1;
			if (isChecked) {
				selectedAnswers.add("" + index);
			} else {
				selectedAnswers.remove("" + index);
			}
		}
	};
	
	/**
	 * 查询所有的题目（按批获取）
	 */
	public final void queryQuestions() {
		// Asks for batch batchNo with up to 30 questions, for the current customer type and
		// evaluation type.
		TradePacket outPack = TradeConfig.create("12756")
				.putInt("1352", batchNo) // 批次号
				.putInt("1353", 30)		// 查询题目数量（一批多少题）
				.putInt("1350", XwrSignFlow.personalCustomer ? 1 : 2)
				.putInt("1671", evalType)
				.putInt("1552", 0)
				.putInt("1750", 7)
				.putString("2315", "0");
		Packet[] packets = new Packet[1];
		packets[0] = new Packet(outPack.toBytes());
		queryRequest = new TradeRequest(packets);
		registRequestListener(queryRequest);
		sendRequest(queryRequest, true);
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		if(response == null) {
			return;
		}

		// 查询题库请求
		if(request == queryRequest) {
			TradeResponse tresp = (TradeResponse)response;
			Packet pack = tresp.getPack();
			if(Packet.verifyConnectedWithContext(pack, this)) {
				TradePacket ret = TradePacket.parse(pack.getBody());
				if(ret.isSuccess()) {
					// The record count is used as the number of questions; each record i holds one
					// question.
					questionCount = ret.getCount();
					if(questionCount == 0) {
						return;
					}

					for (int i = 0; i < questionCount; i++) {
						Question ques = new Question();
						ques.id = ret.getInt(i,"1673");
						ques.content = ret.getString(i, "1360");
						ques.answerNum = ret.getInt(i, "1381");
						ques.category = ret.getInt(i, "1672");
						//授信信息
						if(evalType==2)
						{
							// Credit mode only: a missing mode defaults to "2", which showQuestion
							// treats as editable. selected holds the answer the server already
							// has, if any.
							ques.mode = ret.getString(i,"1577");
							if(ques.mode==null)
							{
								ques.mode="2";
							}
							ques.selected=ret.getString(i, "1739");
						}
					
						// answerNum must not exceed 10, the size of answerKeys and the number of
						// pre-built radio buttons.
						ques.answers = new String[ques.answerNum];
						for (int k = 0; k < ques.answerNum; k++) {
							ques.answers[k] = ret.getString(i,
									ques.answerKeys[k]);
						}
						questions.add(ques);
					}

					resetQuestions();
				}
				else {
					// A failed query only shows the server message; the list stays empty, so
					// advance does nothing.
					Toast toast = Toast.makeText(this, ret.getErrorMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}

		// 提交答案请求
		else if(request == submitRequest) {
			TradeResponse tresp = (TradeResponse)response;
			Packet pack = tresp.getPack();
			if(Packet.verifyConnectedWithContext(pack, this)) {
				TradePacket ret = TradePacket.parse(pack.getBody());
				if(ret.isSuccess()) {
					// Risk result: a justify flag of "1" means the rating is too low. The user
					// then confirms before continuing or cancels, which finishes the screen.
					// Otherwise the same routing happens at once.
					if(evalType == 1) {
						final String rank = ret.getString(0 , "1336");
						final String isJustify = ret.getString(0 , "1322");
						final String score = ret.getString(0, "1393");

						if(isJustify != null && isJustify.equals("1")) {
							// 风险等级过低，询问是否继续
							promptTrade("信息提示", "客户风险等级测评得分为：" + score + ",等级为" + rank +
									",您的风险等级过低，不适合参与小微融业务，您确定继续吗？", "确定", "取消", new BaseDialog.ConfirmListener() {
								@Override
								public void onListener() {
									// The routing is the same in both risk branches. With auth
									// enabled, a signed customer goes to the trade menu and an
									// unsigned one to signing (here first offered a redo of
									// credit); with auth disabled, this screen is reopened with
									// type 2 for credit.
									if(XwrSignFlow.xwrAuthEnabled)
									{
										if(XwrSignFlow.xwrSigned)
										{
											startActivity(XwrTradeMenu.class);
											finish();
										}
										else
										{
											promptTrade("信息提示", "您已做过征信授信，可直接进协议签署。", "重新授信", "跳过授信",
													new BaseDialog.ConfirmListener() {

														@Override
														public void onListener() {
															Bundle bundle = new Bundle();
															bundle.putInt("type", 2);
															startActivity(XwrZxsx.class,bundle);
															finish();
														}
													}, new BaseDialog.ConfirmListener() {

												@Override
												public void onListener() {
													Bundle bundle =new Bundle();
													bundle.putInt("id_Mark", 12376);
													bundle.putString("name_Mark", "小微融协议签署");
													bundle.putBoolean("isxwrsign", true);
													startActivity(GalviLiaQuirys.class,bundle);
													finish();
												}
											}, null);
										}
									}
									else
									{
										Bundle bundle = new Bundle();
										bundle.putInt("type", 2);
										startActivity(XwrZxsx.class,bundle);
										finish();
									}
								}
							}, new BaseDialog.ConfirmListener() {
								@Override
								public void onListener() {
									finish();
								}
							}, null);

						} else {
							if (XwrSignFlow.xwrAuthEnabled)
							{
								if (XwrSignFlow.xwrSigned)
								{
									startActivity(XwrTradeMenu.class);
								}
								else
								{
									Bundle bundle = new Bundle();
									bundle.putInt("id_Mark", 12376);
									bundle.putString("name_Mark", "小微融协议签署");
									bundle.putBoolean("isxwrsign", true);
									startActivity(GalviLiaQuirys.class, bundle);
								}
							}
							else
							{
								Bundle bundle = new Bundle();
								bundle.putInt("type", 2);
								startActivity(XwrZxsx.class, bundle);
							}
							finish();
						}
					} else {
						// 显示授信系数，确认后进入交易菜单或协议签署
						final String quota;
						// A missing coefficient shows as an empty string in the message rather
						// than "null".
						if(ret.getString(0 , "2440") == null) {
							quota = "";
						} else {
							quota = ret.getString(0 , "2440");
						}
						BaseDialog dialog = new BaseDialog();
						dialog.setTitle("信息提示");
						dialog.setContentText("尊敬的客户，您的小微融业务授信系数为" + quota + ",融资金额 = 证券市值 * 产品折算率 * 授信系数。");
						dialog.setConfirmButton("确认", new BaseDialog.ConfirmListener() {
							@Override
							public void onListener() {
								if (XwrSignFlow.xwrSigned)
								{
									startActivity(XwrTradeMenu.class);
								}
								else
								{
									Bundle bundle = new Bundle();
									bundle.putInt("id_Mark", 12376);
									bundle.putString("name_Mark", "小微融协议签署");
									bundle.putBoolean("isxwrsign", true);
									startActivity(GalviLiaQuirys.class, bundle);
								}
								finish();
							}
						});
						// The dialog cannot be dismissed, so leaving this screen always goes
						// through the confirm button's routing.
						dialog.setCancelable(false);
						dialog.showInActivity(this);
					}
				} else {
					showMessage(ret.getErrorMessage() , true);
				}
			}
		}
	}

	/**
	 * One questionnaire item; answers[k] is read from the reply field answerKeys[k], and
	 * chosenOrder holds the sorted 1-based answers saved by saveAnswers.
	 */
	public class Question {
		public int id;
		public String content;
		public int answerNum;
		public String[] answers;
		public int category;
		//授信使用，题的类型
		public String mode;
		//授信使用,选中答案
		public String selected;
		public final String[] answerKeys = { "1361", "1362", "1363", "1364", "1365",
				"1366", "1367", "1368", "1369", "1370" };
		public ArrayList<String> chosenOrder = new ArrayList<String>();

		@Override
		public String toString() {
			return "id=" + id + ", content" + content + ", answerNum=" + answerNum
					+ "anwsers={" + answers.toString() + "}";
		}
	}
	
	

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.trade_fundrisk_evaluation_new);

		Bundle extra = getIntent().getExtras();
		if(extra != null) {
			// Defaults to risk evaluation (1) when extras exist but have no type.
			evalType  = extra.getInt("type", 1);
		}

		titleText = (TextView) findViewById(R.id.title_content);
		container = (LinearLayout) findViewById(R.id.ll);

		optionGroup = new RadioGroup(this);

		// Ten buttons with ids 0–9 inside one RadioGroup keep the options mutually exclusive; the
		// listeners rely on id + 1 being the answer number.
		for (int i = 0; i < 10; i++) {
			RadioButton rb = new RadioButton(this);
			rb.setId(i);
			optionGroup.addView(rb);
			radioButtons.add(rb);
		}
		container.addView(optionGroup);
		optionGroup.setOnCheckedChangeListener(radioListener);

		// The check boxes are added below the group with the same ids 0–9; hideOptions keeps them
		// hidden.
		for (int i = 0; i < 10; i++) {
			CheckBox cb = new CheckBox(this);
			cb.setId(i);
			cb.setOnCheckedChangeListener(checkListener);
			checkBoxes.add(cb);
			container.addView(cb);
		}

		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				advance();
			}
		});
		returnButton = (Button) findViewById(R.id.btnReturn);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message depends on which flow is running.
				String message = (evalType == 1) ? "是否中断风险测评流程？" : "是否中断征信授信流程？";
				showMessage(message, true);
			}
		});

		optionGroup.clearCheck();
		// The question query starts only after all views and listeners exist, since its reply
		// calls resetQuestions, which uses them.
		queryQuestions();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig leftText) {}
	@Override
	public void getTitle(DzhHeader title) {}
	@Override
	public boolean OnChildClick(View v) {return false;}
}
