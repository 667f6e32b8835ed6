/*
 * Runs a risk-evaluation questionnaire: init builds the screen and calls requestQuestionList, and
 * handleResponse tells the two server replies apart by comparing the request against rquest1 and
 * rquest2. The question-list reply fills questionList and calls showQuestion. Each Next press goes
 * through showNextQuestion, which appends the current choice to answerBuffer and, after the last
 * question, calls requestSubmit. The submit reply writes the risk name and level into FundMenu's
 * static fields and reports the result, possibly offering a retake that starts the cycle again.
 * accountType and evaluationType are static, so their values are shared with other classes and
 * outlive this screen.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.margin.ui.BaseDialog;
import app.util.FeatureSwitches;

import java.util.ArrayList;

public class RiskEvaluation extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Sent as field "1350" in both the question-list and the submit packet.
     */
    public static int accountType = 0;
    /**
     * Set from the "type" intent extra in init; when the intent has no extras, the value left by
     * an earlier instance stays.
     */
    public static int evaluationType;
    public Button btnNext, btnReturn;
    /**
     * Accumulates one "n,;" entry per answered question, in question order, and is sent whole by
     * requestSubmit.
     */
    public StringBuffer answerBuffer = new StringBuffer();
    /**
     * One-based index of the checked option plus a comma; it is reset to "1," each time a question
     * is shown, matching the first button being checked.
     */
    public String curAnswer = "1,";
    public TextView title;
    public RadioGroup answerGroup;
    /**
     * Kept as fields so handleResponse can match a reply to its request by identity; rebuilding
     * either one makes older replies unmatched.
     */
    public TradeRequest rquest1, rquest2;

    /**
     * A null response is ignored; on a failed list reply a centred toast is shown and the screen
     * keeps what it had.
     */
    @Override
    public void handleResponse(Request rquest, Response response) {
        super.handleResponse(rquest, response);
        if (response == null)
            return;
        if (rquest == rquest1) {
            TradeResponse tRresponse = (TradeResponse) response;
            Packet pack = tRresponse.getPack();
            if (Packet.verifyConnectedWithContext(pack, this)) {
                TradePacket packet = TradePacket.parse(pack.getBody());
                if (!packet.isSuccess()) {
                    Toast toast = Toast.makeText(RiskEvaluation.this, packet.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // A count of zero returns before the list is cleared, so no question is displayed.
                questionNum = packet.getCount();
                if (questionNum == 0)
                    return;
                questionList.clear();
                QuestionItem item;
                for (int counter = 0; counter < questionNum; counter++) {
                    item = new QuestionItem();
                    item.questionId = packet.getInt(counter, "1673");
                    item.content = packet.getString(counter, "1360");
                    item.answerNum = packet.getInt(counter, "1381");
                    // answerNum must not exceed ten, the size of both answerKeys and tbnAnswers; a
                    // larger count throws IndexOutOfBoundsException here or in showQuestion.
                    item.answers = new String[item.answerNum];
                    for (int i = 0; i < item.answerNum; i++) {
                        item.answers[i] = packet.getString(counter, item.answerKeys[i]);
                    }
                    questionList.add(item);
                }
                showQuestion();
            }
        } else if (rquest == rquest2) {
            TradeResponse tRresponse = (TradeResponse) response;
            Packet pack = tRresponse.getPack();
            if (Packet.verifyConnectedWithContext(pack, this)) {
                TradePacket packet = TradePacket.parse(pack.getBody());
                if (!packet.isSuccess()) {
                    showMessage(packet.getMessage(), true);
                    return;
                }
                // These static FundMenu fields carry the evaluation result to other screens.
                FundMenu.riskTypeName = packet.getString(0, "1336");
                FundMenu.riskLevel = packet.getString(0, "1322");
                String msg = packet.getString(0, "1208");
                // 手动置为false
                TradeLoginInfoScreen.signedFlag = false;
                // Only this trade mode and switch value can reach the retake dialog; every other
                // case shows the plain success message.
                if (TradeConfig.tradeMode == 1 && FeatureSwitches.getFlag() == 8661) {
                    int riskLevel = -99;
                    // An empty level becomes the -99 sentinel, which showResultDialog treats like
                    // a high level; a non-numeric level makes Integer.valueOf throw
                    // NumberFormatException.
                    if (!TextUtils.isEmpty(FundMenu.riskLevel))
                        riskLevel = Integer.valueOf(FundMenu.riskLevel);
                    if (TextUtils.isEmpty(msg))
                        showMessage("答题成功！你当前的风险等级为：" + FundMenu.riskTypeName, true);
                    else
                        showResultDialog(riskLevel, msg);
                } else {
                    showMessage("答题成功！你当前的风险等级为：" + FundMenu.riskTypeName, true);
                }

            }
        }
    }

    /**
     * 结果反馈dialog
     *
     * @param riskLevel
     * @param msg
     */
    public final void showResultDialog(int riskLevel, String msg) {
        // Levels above 2 and the -99 sentinel only show the message; any other value, for example
        // 1, opens a prompt offering an immediate retake.
        if (riskLevel > 2)
            showMessage("答题成功！" + msg, true);
        else if (riskLevel == -99)
            showMessage("答题成功！" + msg, true);
        else {
            // The confirm listener retakes the test; the second and third listeners both close the
            // screen.
            promptTrade("提示", "答题成功！" + msg, "立即测评", "取消", new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    // Clearing the buffer first keeps the answers from the finished attempt out of
                    // the next submission.
                    answerBuffer = new StringBuffer();
                    requestQuestionList();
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
     * Shows the first question of a freshly loaded list; it does not touch answerBuffer, so
     * callers clear it before a retake.
     */
    public final void showQuestion() {
        hideAnswerBtn();
        // Restarting at zero lets a retake from the result dialog reuse this screen, with
        // questionList holding only the reloaded items.
        curQuestionNum = 0;
        QuestionItem item = questionList.get(curQuestionNum);
        title.setText(item.questionId + "，" + item.content);
        // Only the first answerNum buttons become visible again after hideAnswerBtn hid all ten.
        for (int i = 0; i < item.answerNum; i++) {
            RadioButton btn = tbnAnswers.get(i);
            btn.setVisibility(View.VISIBLE);
            btn.setText(item.answers[i]);
            if (i == 0) {
                btn.setChecked(true);
                curAnswer = "1,";
            }
        }
        btnNext.setText("下一题");
    }

    /**
     * Hides all ten buttons so options left over from a longer question do not remain visible.
     */
    public final void hideAnswerBtn() {
        int size = tbnAnswers.size();
        for (int i = 0; i < size; i++) {
            RadioButton btn = tbnAnswers.get(i);
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * Records the choice for the question being left, then moves on. With three questions answered
     * 2, 1, 1, the third press appends the last choice, leaving "2,;1,;1,;", and submits.
     */
    public final void showNextQuestion() {
        curQuestionNum++;
        // Past the end, the final answer is appended only on the first such press; later presses
        // resend the same buffer.
        if (curQuestionNum >= questionNum) {
            if (curQuestionNum == questionNum) {
                answerBuffer.append(curAnswer + ";");
            }
            requestSubmit();
        } else {
            // Relabels the button when the last question becomes current, so the next press
            // submits.
            if (curQuestionNum == questionNum - 1) {
                btnNext.setText("提交");
            }
            if (curQuestionNum > questionNum - 1) {
                return;
            }
            hideAnswerBtn();
            // The append comes before the next question resets curAnswer to "1,", so it captures
            // the choice for the question just left.
            answerBuffer.append(curAnswer + ";");
            QuestionItem item = questionList.get(curQuestionNum);
            title.setText(item.questionId + "，" + item.content);
            for (int i = 0; i < item.answerNum; i++) {
                RadioButton btn = tbnAnswers.get(i);
                btn.setVisibility(View.VISIBLE);
                btn.setText(item.answers[i]);
                if (i == 0) {
                    btn.setChecked(true);
                    curAnswer = "1,";
                }
            }
        }
    }

    /**
     * Packet "12186" carries the account type, the evaluation type and the encoded answers; its
     * reply is handled by the rquest2 branch.
     */
    public final void requestSubmit() {
        TradePacket pack = TradeConfig.createPacket("12186");
        pack.putInt("1350", accountType);
        pack.putInt("1671", evaluationType);
        // Example payload for two questions answered 3 and 1: "3,;1,;".
        pack.putString("1333", answerBuffer.toString());
        Packet[] packets = new Packet[]{
                new Packet(pack.toBytes())
        };
        rquest2 = new TradeRequest(packets);
        registRequestListener(rquest2);
        sendRequest(rquest2,true);
    }

    /**
     * Sent as field "1352" of the list request; the level parsed from the submit reply goes to a
     * local variable and FundMenu, not here.
     */
    public int riskLevel = 0;

    /**
     * 拉取问卷
     */
    public final void requestQuestionList() {
        // Requests the questionnaire with packet "12184"; "1353" is fixed at 30.
        TradePacket packet = TradeConfig.createPacket("12184");
        packet.putInt("1352", riskLevel);
        packet.putInt("1353", 30);
        packet.putInt("1350", accountType);
        packet.putInt("1671", evaluationType);
        Packet[] pack = new Packet[]{
                new Packet(packet.toBytes())
        };
        rquest1 = new TradeRequest(pack);
        registRequestListener(rquest1);
        sendRequest(rquest1,true);
    }

    /**
     * One question as parsed from a list-reply row.
     */
    public class QuestionItem {
        public int questionId;
        public String content;
        public int answerNum;
        public String[] answers;
        /**
         * Row keys for up to ten answer texts, read in order for the first answerNum entries.
         */
        public final String[] answerKeys = new String[]{
                "1361",
                "1362",
                "1363",
                "1364",
                "1365",
                "1366",
                "1367",
                "1368",
                "1369",
                "1370"
        };

        public String toString() {
            return "id=" + questionId + ", content" + content + ", answerNum=" + answerNum + "anwsers={" + answers.toString() +
                    "}";
        }
    }

    /**
     * curQuestionNum indexes questionList and is compared against questionNum to decide when to
     * submit.
     */
    public int questionNum, curQuestionNum;
    public ArrayList<QuestionItem> questionList = new ArrayList<QuestionItem>();
    /**
     * The ten buttons in layout order; their position matches the number in the checkListener
     * mapping.
     */
    public ArrayList<RadioButton> tbnAnswers = new ArrayList<RadioButton>();

    /**
     * Sets returnFlag on both entrust screens, as confirming the return dialog does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FundEntrust.returnFlag = 1;
        FundEntrustNew.returnFlag = 1;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_fundrisk_evaluation);
        // When extras exist but lack "type", evaluationType defaults to 2.
        Bundle bun = getIntent().getExtras();
        if (bun != null)
            evaluationType = bun.getInt("type", 2);
        title = (TextView) findViewById(R.id.title_content);
        answerGroup = (RadioGroup) findViewById(R.id.ansRadioGroup);
        // The listener is attached before any question is shown, so the first setChecked in
        // showQuestion already goes through it.
        answerGroup.setOnCheckedChangeListener(checkListener);
        tbnAnswers.add((RadioButton) findViewById(R.id.answer_0));
        tbnAnswers.add((RadioButton) findViewById(R.id.answer_1));
        tbnAnswers.add((RadioButton) findViewById(R.id.answer_2));
        tbnAnswers.add((RadioButton) findViewById(R.id.answer_3));
        tbnAnswers.add((RadioButton) findViewById(R.id.answer_4));
        tbnAnswers.add((RadioButton) findViewById(R.id.answer_5));
        tbnAnswers.add((RadioButton) findViewById(R.id.answer_6));
        tbnAnswers.add((RadioButton) findViewById(R.id.answer_7));
        tbnAnswers.add((RadioButton) findViewById(R.id.answer_8));
        tbnAnswers.add((RadioButton) findViewById(R.id.answer_9));
        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showNextQuestion();
            }
        });
        btnReturn = (Button) findViewById(R.id.btnReturn);
        btnReturn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = "";
                // Type 2 gets the fund wording and any other type the securities wording.
                if (evaluationType == 2) {
                    content = "是否中断基金风险评测测试？";
                } else {
                    content = "是否中断证券风险评测测试？";
                }
                // Only this switch value asks for confirmation before leaving; otherwise the text
                // is passed to showMessage.
                if (FeatureSwitches.getFlag() == 8647) {
                    final BaseDialog dialog = new BaseDialog();
                    dialog.setTitle(getResources().getString(R.string.warn));
                    dialog.setContentText(content);
                    dialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {
                            FundEntrust.returnFlag = 1;
                            FundEntrustNew.returnFlag = 1;
                            finish();
                        }
                    });
                    dialog.setDismissListener(new BaseDialog.ConfirmListener() {
                        @Override
                        public void onListener() {

                        }
                    });
                    dialog.showInActivity(RiskEvaluation.this);
                } else {
                    showMessage(content, true);
                }

            }
        });
        // Fetched last, once all views and the buttons list exist, because the reply handler uses
        // them.
        requestQuestionList();
    }

    /**
     * Maps the checked button id to its one-based position, for example answer_2 to "3,"; an
     * unknown id leaves the "1," default.
     */
    public OnCheckedChangeListener checkListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            curAnswer = "1,";
            if (checkedId == R.id.answer_0) {
                curAnswer = "1,";
            } else if (checkedId == R.id.answer_1) {
                curAnswer = "2,";
            } else if (checkedId == R.id.answer_2) {
                curAnswer = "3,";
            } else if (checkedId == R.id.answer_3) {
                curAnswer = "4,";
            } else if (checkedId == R.id.answer_4) {
                curAnswer = "5,";
            } else if (checkedId == R.id.answer_5) {
                curAnswer = "6,";
            } else if (checkedId == R.id.answer_6) {
                curAnswer = "7,";
            } else if (checkedId == R.id.answer_7) {
                curAnswer = "8,";
            } else if (checkedId == R.id.answer_8) {
                curAnswer = "9,";
            } else if (checkedId == R.id.answer_9) {
                curAnswer = "10,";
            }
        }
    };

    /**
     * The header callbacks do nothing, and OnChildClick returns false, so header clicks are not
     * consumed here.
     */
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {

    }

    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    public boolean OnChildClick(View v) {
        return false;
    }
}
