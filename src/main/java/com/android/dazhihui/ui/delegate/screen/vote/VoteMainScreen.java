package com.android.dazhihui.ui.delegate.screen.vote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import app.core2.AppContext;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.margin.ui.BaseDialog;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Vector;

public class VoteMainScreen extends DelegateBaseActivity implements DzhHeader.ChildClickListener,
		DzhHeader.DzhHeaderTitleListener {

  public class ChoiceClickListener implements View.OnClickListener {
		public int					position;
		public ChoiceItemHolder	holder;

		public ChoiceClickListener() {
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (submitting) {
				showShortToast("　　投票结果仍在发送中，请稍后。");
				return;
			}
			if (id == R.id.btn_agree) {
				if (selectedChoice != 0) {
					if (selectedChoice == 1) {
						// do nothing
					} else {
						setSelectedChoice(0);
					}
				}
				if (isInteger(proposals.get(position).proposalNo) && hasChoice(proposals.get(position).proposalNo)) {
					setChoiceFor(proposals.get(position).proposalNo, "1");
				} else {
					proposals.get(position).choice = "1";
				}

				updateChoiceButtons(holder, "1");

			} else if (id == R.id.btn_disagree) {
				if (selectedChoice != 0) {
					if (selectedChoice == 2) {
						// do nothing
					} else {
						setSelectedChoice(0);
					}
				}
				if (isInteger(proposals.get(position).proposalNo) && hasChoice(proposals.get(position).proposalNo)) {
					setChoiceFor(proposals.get(position).proposalNo, "2");
				} else {
					proposals.get(position).choice = "2";
				}

				updateChoiceButtons(holder, "2");

			} else if (id == R.id.btn_waiver) {
				if (selectedChoice != 0) {
					if (selectedChoice == 3) {
						// do nothing
					} else {
						setSelectedChoice(0);
					}
				}
				if (isInteger(proposals.get(position).proposalNo) && hasChoice(proposals.get(position).proposalNo)) {
					setChoiceFor(proposals.get(position).proposalNo, "3");
				} else {
					proposals.get(position).choice = "3";
				}

				updateChoiceButtons(holder, "3");

			}
		}

		public void setHolder(ChoiceItemHolder holder) {
			this.holder = holder;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	public class ChoiceItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return proposals.size();
		}

		@Override
		public Object getItem(int position) {
			return proposals.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
    @Override
		public View getView(final int position, View view, ViewGroup parent) {
			ChoiceItemHolder holder;
			ChoiceClickListener clicker;
			if (view == null) {
				view = listInflater.inflate(R.layout.vote_fljtp_item, null);
				holder = new ChoiceItemHolder();

				holder.divider = (LinearLayout) view.findViewById(R.id.ll_divier);
				holder.chooseLayout = (LinearLayout) view.findViewById(R.id.ll_choose);
				holder.nameView = (TextView) view.findViewById(R.id.tv_name);
				holder.agreeLayout = (LinearLayout) view.findViewById(R.id.btn_agree);
				holder.agreeIcon = (ImageView) view.findViewById(R.id.img_agree);
				holder.agreeText = (TextView) view.findViewById(R.id.tv_agree);
				holder.disagreeLayout = (LinearLayout) view.findViewById(R.id.btn_disagree);
				holder.disagreeIcon = (ImageView) view.findViewById(R.id.img_disagree);
				holder.disagreeText = (TextView) view.findViewById(R.id.tv_disagree);
				holder.waiverLayout = (LinearLayout) view.findViewById(R.id.btn_waiver);
				holder.waiverIcon = (ImageView) view.findViewById(R.id.img_waiver);
				holder.waiverText = (TextView) view.findViewById(R.id.tv_waiver);

				clicker = new ChoiceClickListener();
				holder.agreeLayout.setOnClickListener(clicker);
				holder.disagreeLayout.setOnClickListener(clicker);
				holder.waiverLayout.setOnClickListener(clicker);

				view.setTag(holder);
				view.setTag(holder.agreeLayout.getId(), clicker);
			} else {
				holder = (ChoiceItemHolder) view.getTag();
				clicker = (ChoiceClickListener) view.getTag(holder.agreeLayout.getId());
			}
			if(proposals!=null&&proposals.size()>position){
				holder.nameView.setText(proposals.get(position).proposalNo + " " + proposals.get(position).name);
	
				clicker.setPosition(position);
				clicker.setHolder(holder);
	
				if (isInteger(proposals.get(position).proposalNo) && hasChoice(proposals.get(position).proposalNo)) {
					holder.chooseLayout.setVisibility(View.GONE);
					holder.divider.setVisibility(View.GONE);
					return view;
				}
				if (isInteger(proposals.get(position).proposalNo)) {
					holder.divider.setVisibility(View.VISIBLE);
				} else {
					holder.divider.setVisibility(View.GONE);
				}
				holder.chooseLayout.setVisibility(View.VISIBLE);
				String m = proposals.get(position).choice;
				updateChoiceButtons(holder, m);
			}
			return view;
		}

	}

	public class ChoiceItemHolder {
		public LinearLayout	divider;
		public LinearLayout	chooseLayout;
		public TextView		nameView;
		public LinearLayout	agreeLayout;
		public ImageView		agreeIcon;
		public TextView		agreeText;
		public LinearLayout	disagreeLayout;
		public ImageView		disagreeIcon;
		public TextView		disagreeText;
		public LinearLayout	waiverLayout;
		public ImageView		waiverIcon;
		public TextView		waiverText;
	}

	public class InputItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return proposals.size();
		}

		@Override
		public Object getItem(int position) {
			return proposals.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
    @Override
		public View getView(final int position, View view, ViewGroup parent) {
			InputItemHolder holder;
			VoteInputWatcher watcher;
			if (view == null) {
				view = listInflater.inflate(R.layout.vote_litp_item, null);
				holder = new InputItemHolder();
				holder.titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
				holder.itemNum = (TextView) view.findViewById(R.id.tv_item_num);
				holder.titleName = (TextView) view.findViewById(R.id.tv_title_name);
				holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
				holder.itemName = (TextView) view.findViewById(R.id.tv_item_name);
				holder.voteRule = (TextView) view.findViewById(R.id.tv_vote_rule);
				holder.voteEdit = (EditText) view.findViewById(R.id.et_vote);

				watcher = new VoteInputWatcher();
				holder.voteEdit.addTextChangedListener(watcher);
				view.setTag(holder);
				view.setTag(holder.voteEdit.getId(), watcher);

			} else {
				holder = (InputItemHolder) view.getTag();
				watcher = (VoteInputWatcher) view.getTag(holder.voteEdit.getId());
			}
			if(proposals!=null&&proposals.size()>position){
			holder.itemNum.setText(proposals.get(position).proposalNo);
			holder.itemName.setText(proposals.get(position).name);
			watcher.setPosition(position);

			if (isInteger(proposals.get(position).proposalNo)) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.itemLayout.setVisibility(View.GONE);
				holder.titleName.setText(proposals.get(position).proposalNo + " " + proposals.get(position).name);
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(
						R.color.vote_blue2));
				SpannableStringBuilder builder;
				int value = 0;
				int length = 0;
				if (FeatureSwitches.getTradeAccountType() == 8661) {
					String tip = "应选人数" + proposals.get(position).electCount + "人(可投票数=持仓*应选数)";
					builder = new SpannableStringBuilder(tip);
					value = tip.indexOf(proposals.get(position).electCount + "人");
					length = proposals.get(position).electCount.length();
					builder.setSpan(colorSpan, value, value + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					String tip = "应选人数" + proposals.get(position).electCount + "人 可投票数" + proposals.get(position).availableVotes + "票";
					builder = new SpannableStringBuilder(tip);
					value = tip.indexOf(proposals.get(position).electCount + "人");
					length = proposals.get(position).electCount.length();
					int value2 = tip.indexOf(proposals.get(position).availableVotes + "票");
					int length2 = proposals.get(position).availableVotes.length();

					ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(
							R.color.vote_blue3));
					builder.setSpan(colorSpan, value, value + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(colorSpan2, value2, value2 + length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.voteRule.setText(builder);
			} else {
				holder.titleLayout.setVisibility(View.GONE);
				holder.itemLayout.setVisibility(View.VISIBLE);
				holder.voteEdit.setEnabled(true);
				holder.voteEdit.setText(proposals.get(position).voteAmount);
				if (submitting) {
					holder.voteEdit.setEnabled(false);
				}
			}
			}
			return view;
		}

	}

	public class InputItemHolder {
		public LinearLayout	titleLayout;
		public TextView		titleName;
		public TextView		voteRule;
		public LinearLayout	itemLayout;
		public TextView		itemNum;
		public TextView		itemName;
		public EditText		voteEdit;
	}

	public class SubmitClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_a_key_vote) {
				if (proposals == null || proposals.size() == 0) {
					return;
				}
				if (submitting) {
					showShortToast("　　投票结果仍在发送中，请稍后。");
					return;
				}
			} else if (id == R.id.btn_agree) {
				setAllChoices("1");
				setSelectedChoice(1);
				choiceAdapter.notifyDataSetChanged();
			} else if (id == R.id.btn_disagree) {
				setAllChoices("2");
				setSelectedChoice(2);
				choiceAdapter.notifyDataSetChanged();
			} else if (id == R.id.btn_waiver) {
				setAllChoices("3");
				setSelectedChoice(3);
				choiceAdapter.notifyDataSetChanged();
			} else if (id == R.id.btn_submit) {
				if (proposals == null || proposals.size() == 0) {
					return;
				}
				if (submitting) {
					showShortToast("　　投票结果仍在发送中，请稍后。");
					return;
				}
				if (mode == 2) {
					confirmVote();
				} else {
					checkAndConfirm();
				}
			}
		}

	}

	public class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_ljtp_no) {
				mode = 2;
				btnLjtpNo.setTextColor(getResources().getColor(R.color.vote_blue2));
				btnLjtpNo.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
				btnLjtp.setTextColor(getResources().getColor(R.color.vote_black));
				btnLjtp.setBackgroundDrawable(null);
				llyaNo.setVisibility(View.VISIBLE);
				llya.setVisibility(View.GONE);
			} else if (id == R.id.btn_ljtp) {
				mode = 1;
				btnLjtpNo.setTextColor(getResources().getColor(R.color.vote_black));
				btnLjtpNo.setBackgroundDrawable(null);
				btnLjtp.setTextColor(getResources().getColor(R.color.vote_blue2));
				btnLjtp.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
				llyaNo.setVisibility(View.GONE);
				llya.setVisibility(View.VISIBLE);
			}
			resetVoteState();
			loadVoteInfo();
		}

	}

	public class VoteInputWatcher implements TextWatcher {
		public int	position;

		public void setPosition(int pos) {
			position = pos;
		}

		@Override
		public void afterTextChanged(Editable s) {
			proposals.get(position).voteAmount = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	public class VoteProposal {
		public String	name;
		public String	voteType;
		public String	voteNumber;
		public String	proposalNo;
		public String	electCount;		// 应选人数
		public String	maxVotes;
		public String	holderId;
		public String	market;
		public String	holderAccount;
		public String	code;
		public String	availableVotes;	// 可用投票数
		public String	quoteUnit;
		public String	choice;			// 同意，反对，弃权的值，默认为"0"
		public String	voteAmount;		// 累积投票时输入的票数
	}

	public LayoutInflater listInflater;
	public int mode = 2;
	public int voteCount = 0;
	public boolean submitting = false;
	public int selectedChoice = 0;

	public boolean specialMode = false;
	public Handler scrollHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      scrollHandler.post(scrollToTop);
    };
  };
  public Runnable scrollToTop = new Runnable() {

    @Override
    public void run() {
      scrollView.scrollTo(0, 0);
    }
  };
	public ArrayList<Integer> voteIndexes;

	public Button btnLjtpNo;
	public Button btnLjtp;
	public LinearLayout llyaNo;
	public LinearLayout llya;
	public ScrollView scrollView;
	public LinearLayout llTop;
	public TextView llTopTitle;
	public ListView listView;
	public Button submitButton;
	public LinearLayout btnAgree;
	public ImageView imgAgree;
	public TextView tvAgree;
	public LinearLayout btnDisagree;
	public ImageView imgDisagree;
	public TextView tvDisagree;
	public LinearLayout btnWaiver;
	public ImageView imgWaiver;
	public TextView tvWaiver;
	public ListView listView2;
	public Button submitButton2;

	public DzhHeader header;
	public LayoutInflater inflater;

	public ChoiceItemAdapter choiceAdapter;
	public InputItemAdapter inputAdapter;
	public RelativeLayout rlLayout;
	public String voteNum;
	public String voteCode;
	public String account;
	public TradeRequest submitRequest;
	public TradeRequest queryRequest;
	public Vector<VoteProposal> proposals;

	/**
	 * 初始化标签
	 */
	public final void initTabs() {
		header.setup(this, this);
		listInflater = LayoutInflater.from(this);

		setSelectedChoice(0);

		btnLjtpNo.setTextColor(getResources().getColor(R.color.vote_blue2));
		btnLjtpNo.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
		btnLjtp.setTextColor(getResources().getColor(R.color.vote_black));
		btnLjtp.setBackgroundDrawable(null);
		llyaNo.setVisibility(View.VISIBLE);
		llya.setVisibility(View.GONE);

		listView.setDivider(null);

		Bundle extras = getIntent().getExtras();
		voteNum = extras.getString("num");
		voteCode = extras.getString("votecode");
		account = extras.getString("account");

		if (FeatureSwitches.getTradeAccountType() == 8617) {
			specialMode = true;
		}
	}

	/**
	 * 判断是否已经对应决表决
	 */
	public final boolean canVote(String pro) {
		boolean result = false;
		if (mode != 2) {
			return result;
		}
		if (!isInteger(pro)) {
			return result;
		}

		for (int i = 0, len = proposals.size(); i < len; i++) {
			if (isSameGroup(pro, proposals.get(i).proposalNo) && proposals.get(i).choice.equals("0")) {
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * 是否存在同一议案组的选择
	 */
	public final boolean hasChoice(String pro) {
		boolean result = false;
		if (!isInteger(pro)) {
			return false;
		}

		for (int i = 0, len = proposals.size(); i < len; i++) {
			if (isSameGroup(pro, proposals.get(i).proposalNo)) {
				return true;
			}
		}
		return result;
	}

	public final boolean isInteger(String val) {
		boolean result = false;
		float value = Float.parseFloat(val);
		int round = (int) value;
		result = (float) round == value;

		return result;
	}

	public final boolean isSameGroup(String pro1, String pro2) {
		boolean result = false;
		if (isInteger(pro1) && !isInteger(pro2)) {
			if ((int) Float.parseFloat(pro1) == (int) Float.parseFloat(pro2)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 统计可提交的议案数，存在未表决的议案时返回0
	 */
	public final int countUnvoted() {
		int result = 0;

		if (proposals == null) {
			return result;
		}
		int len = proposals.size();

		for (int i = 0; i < len; i++) {
			if (!hasChoice(proposals.get(i).proposalNo)) {
				if (proposals.get(i).choice.equals("0")) {
					return 0;
				}
				result++;
			}
		}

		return result;
	}

	/**
	 * 检查选择值的状态：
	 * 0-未选择；-1-选择人数大于应选人数；1-选择正常；2-投票总数大于可用票数；
	 */
	public final int checkVoteLimit(String pro) {
		float availCount = 0;
		float optionCount = 0;
		float noChoice = 0;
		float totalChoice = 0;
		float avial = 0;
		int found = 0;

		for (int i = 0, len = proposals.size(); i < len; i++) {
			if (proposals.get(i).proposalNo.equals(pro)) {
				availCount = proposals.get(i).electCount.equals("") ? 0 : Functions.parseFloat(proposals.get(i).electCount);
				if (proposals.get(i).availableVotes.equals("") || Functions.parseFloat(proposals.get(i).availableVotes) == 1) {
					return 1;
				}
				avial = Functions.parseFloat(proposals.get(i).availableVotes);
			}
			if (isSameGroup(pro, proposals.get(i).proposalNo) && !TextUtils.isEmpty(proposals.get(i).voteAmount)) {
				float value = Functions.parseFloat(proposals.get(i).voteAmount);
				if (value > 0) {
					optionCount++;
					totalChoice += Functions.parseFloat(proposals.get(i).voteAmount);
				} else if (value == 0) {
					noChoice++;
				}
			}
		}
		if (optionCount == 0 && noChoice == 0) {
			return 0;
		}

		if (optionCount > availCount) {
			found = -1;
		} else if (totalChoice > avial) {
			found = 2;
		} else {
			found = 1;
		}
		return found;
	}

	/**
	 * 绑定点击事件
	 */
	public final void bindClickListeners() {
		TabClickListener tabListener = new TabClickListener();
		btnLjtpNo.setOnClickListener(tabListener);
		btnLjtp.setOnClickListener(tabListener);
		SubmitClickListener listener = new SubmitClickListener();
		submitButton.setOnClickListener(listener);
		btnAgree.setOnClickListener(listener);
		btnDisagree.setOnClickListener(listener);
		btnWaiver.setOnClickListener(listener);
		submitButton2.setOnClickListener(listener);
	}

	/**
	 * 查询投票项
	 */
	public final void loadVoteInfo() {
		if (voteNum == null) {
			return;
		}

		if (!TradeConfig.isConnected()) {
			return;
		}

		TradePacket request = TradeConfig.createPacket("12882")
				.putString("6075", voteNum)
				.putInt("6077", mode)
				.putString("1026", "1")
				.putString("2315", "0")
				.putString("1036", voteCode);
		Packet packet = new Packet(request.toBytes());
    Packet[] packets = { packet };
		queryRequest = new TradeRequest(packets);
		registRequestListener(queryRequest);
		sendRequest(queryRequest, true);
	}

	/**
	 * 向服务器提交投票
	 */
	public final void submitVotes() {
		if (voteNum == null) {
			return;
		}

		if (proposals == null || proposals.size() == 0) {
			return;
		}

		if (!TradeConfig.isConnected()) {
			submitting = false;
			return;
		}
		if (specialMode) {
			if (voteIndexes == null) {
				voteIndexes = new ArrayList<Integer>();
			}

			voteIndexes.clear();
		}
		StringBuffer valueString = new StringBuffer();
		if (voteCount > 0) {
			valueString.append(21000).append("=").append("" + voteCount).append("\u0001");
			int j = 0;
			if (mode == 2) {
				for (int i = 0; i < proposals.size(); i++) {
					if (hasChoice(proposals.get(i).proposalNo)
							|| !hasChoice(proposals.get(i).proposalNo) && proposals.get(i).choice.equals("0")) {
						continue;
					}

					valueString.append(21002).append("=").append("" + j).append("\u0001");
					valueString.append(1021).append("=").append(proposals.get(i).market).append("\u0001");
					valueString.append(1019).append("=").append(proposals.get(i).holderAccount).append("\u0001");
					valueString.append(6075).append("=").append(proposals.get(i).voteNumber).append("\u0001");
					valueString.append(6076).append("=").append(proposals.get(i).proposalNo).append("\u0001");
					valueString.append(6077).append("=").append(proposals.get(i).voteType).append("\u0001");
					valueString.append(1026).append("=").append(mode == 2 ? proposals.get(i).choice : "")
							.append("\u0001");
					valueString.append(1040).append("=")
							.append(mode == 1 ? proposals.get(i).voteAmount : "").append("\u0001");
					valueString.append(1036).append("=").append(proposals.get(i).code).append("\u0001");
					valueString.append(1800).append("=").append(proposals.get(i).quoteUnit).append("\u0001");
					if (specialMode) {
						voteIndexes.add(i);
					}
					valueString.append(21003).append("=").append("" + j).append("\u0001");
					if (j == voteCount - 1) {
						valueString.append("21001").append("=").append("" + voteCount)
								.append("\u0001");
						break;
					}

					j++;
				}
			} else if (mode == 1) {
				for (int i = 0; i < proposals.size(); i++) {
					if (isInteger(proposals.get(i).proposalNo)
							|| !isInteger(proposals.get(i).proposalNo) && parseValue(proposals.get(i).voteAmount) < 0) {
						continue;
					}

					valueString.append(21002).append("=").append("" + j).append("\u0001");
					valueString.append(1021).append("=").append(proposals.get(i).market).append("\u0001");
					valueString.append(1019).append("=").append(proposals.get(i).holderAccount).append("\u0001");
					valueString.append(6075).append("=").append(proposals.get(i).voteNumber).append("\u0001");
					valueString.append(6076).append("=").append(proposals.get(i).proposalNo).append("\u0001");
					valueString.append(6077).append("=").append(proposals.get(i).voteType).append("\u0001");
					valueString.append(1026).append("=").append(mode == 2 ? proposals.get(i).choice : "")
							.append("\u0001");
					valueString.append(1040).append("=")
							.append(mode == 1 ? proposals.get(i).voteAmount : "").append("\u0001");
					valueString.append(1036).append("=").append(proposals.get(i).code).append("\u0001");
					valueString.append(1800).append("=").append(proposals.get(i).quoteUnit).append("\u0001");
					valueString.append(21003).append("=").append("" + j).append("\u0001");
					if (specialMode) {
						voteIndexes.add(i);
					}

					if (j == voteCount - 1) {
						valueString.append("21001").append("=").append("" + voteCount)
								.append("\u0001");
						break;
					}

					j++;
				}
			}
      TradePacket request = TradeConfig.createPacket("18412");
      if (valueString.toString().length() != 0) {
        request.appendRaw(valueString.toString());
      }
      Packet packet = new Packet(request.toBytes());
      Packet[] packets = { packet };
      submitRequest = new TradeRequest(packets);
      registRequestListener(submitRequest);
      sendRequest(submitRequest, true);
		}
	}

	/**
	 * 更新选择按钮
	 */
	public final void updateChoiceButtons(ChoiceItemHolder holder, String isSelected) {
		if (isSelected.equals("1")) {
			holder.agreeIcon.setImageResource(R.drawable.vote_radiobutton_selected);
			holder.agreeText.setTextColor(getResources().getColor(R.color.vote_orange));

			holder.disagreeIcon.setImageResource(R.drawable.vote_radiobutton_unselected);
			holder.disagreeText.setTextColor(getResources().getColor(R.color.vote_gray2));

			holder.waiverIcon.setImageResource(R.drawable.vote_radiobutton_unselected);
			holder.waiverText.setTextColor(getResources().getColor(R.color.vote_gray2));
		} else if (isSelected.equals("2")) {
			holder.agreeIcon.setImageResource(R.drawable.vote_radiobutton_unselected);
			holder.agreeText.setTextColor(getResources().getColor(R.color.vote_gray2));

			holder.disagreeIcon.setImageResource(R.drawable.vote_radiobutton_selected);
			holder.disagreeText.setTextColor(getResources().getColor(R.color.vote_orange));

			holder.waiverIcon.setImageResource(R.drawable.vote_radiobutton_unselected);
			holder.waiverText.setTextColor(getResources().getColor(R.color.vote_gray2));
		} else if (isSelected.equals("3")) {
			holder.agreeIcon.setImageResource(R.drawable.vote_radiobutton_unselected);
			holder.agreeText.setTextColor(getResources().getColor(R.color.vote_gray2));

			holder.disagreeIcon.setImageResource(R.drawable.vote_radiobutton_unselected);
			holder.disagreeText.setTextColor(getResources().getColor(R.color.vote_gray2));

			holder.waiverIcon.setImageResource(R.drawable.vote_radiobutton_selected);
			holder.waiverText.setTextColor(getResources().getColor(R.color.vote_orange));
		} else {
			holder.agreeIcon.setImageResource(R.drawable.vote_radiobutton_unselected);
			holder.agreeText.setTextColor(getResources().getColor(R.color.vote_gray2));

			holder.disagreeIcon.setImageResource(R.drawable.vote_radiobutton_unselected);
			holder.disagreeText.setTextColor(getResources().getColor(R.color.vote_gray2));

			holder.waiverIcon.setImageResource(R.drawable.vote_radiobutton_unselected);
			holder.waiverText.setTextColor(getResources().getColor(R.color.vote_gray2));
		}

	}

	public final void showVoteResult(TradePacket result) {
		String msg;
		String res;
		String text;
		SpannableStringBuilder builder;
		String matchString;
		int seats = result.getRowCount();
		if (seats > 0) {
			if (voteIndexes != null && voteIndexes.size() == seats) {
				msg = result.getString(0, "1273");
				if (FeatureSwitches.getTradeAccountType() == 8617) {
					if (voteIndexes != null && seats == voteIndexes.size()) {
						builder = new SpannableStringBuilder(msg + "\n");
						for (int i = 0; i < seats; i++) {
							res = result.getString(i, "6146");
							matchString = result.getString(i, "6147");
							// 0-失败 1-成功
							if (res.equals("0")) {
								text = "议案" + proposals.get(voteIndexes.get(i)).proposalNo + "投票失败" + "\n"
										+ "原因：" + matchString + "\n";
								builder.append(text);
								builder.setSpan(new ForegroundColorSpan(Color.RED),
										msg.length(), msg.length() + text.length(),
												Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								msg += text;
							} else if (res.equals("1")) {
								text = "议案" + proposals.get(voteIndexes.get(i)).proposalNo + "投票成功" + "\n"
										+ "备注信息：" + matchString + "\n";
								builder.append(text);
								builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4691ee")),
										msg.length(), msg.length() + text.length(),
										Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								msg += text;
							}
						}
						BaseDialog dialog = new BaseDialog();
						dialog.setTitle("投票结果");
						dialog.setSpannableContent(builder);
						dialog.setCancelable(false);
						dialog.setConfirmButton("确定", null);
						dialog.showInActivity(this);
					}
				}
			}
		}
	}

	@Override
	public boolean OnChildClick(View view) {
		int position = (Integer) view.getTag();
		if (position == 0) {
			finish();
		}
		return false;
	}

	public final void setSelectedChoice(int selectedChoice) {
		this.selectedChoice = selectedChoice;
		if (selectedChoice == 0) {
			imgAgree.setImageResource(R.drawable.vote_radiobutton_unselected);
			tvAgree.setTextColor(getResources().getColor(R.color.vote_gray2));
			imgDisagree.setImageResource(R.drawable.vote_radiobutton_unselected);
			tvDisagree.setTextColor(getResources().getColor(R.color.vote_gray2));
			imgWaiver.setImageResource(R.drawable.vote_radiobutton_unselected);
			tvWaiver.setTextColor(getResources().getColor(R.color.vote_gray2));
		} else if (selectedChoice == 1) {
			imgAgree.setImageResource(R.drawable.vote_radiobutton_selected);
			tvAgree.setTextColor(getResources().getColor(R.color.vote_orange));
			imgDisagree.setImageResource(R.drawable.vote_radiobutton_unselected);
			tvDisagree.setTextColor(getResources().getColor(R.color.vote_gray2));
			imgWaiver.setImageResource(R.drawable.vote_radiobutton_unselected);
			tvWaiver.setTextColor(getResources().getColor(R.color.vote_gray2));
		} else if (selectedChoice == 2) {
			imgAgree.setImageResource(R.drawable.vote_radiobutton_unselected);
			tvAgree.setTextColor(getResources().getColor(R.color.vote_gray2));
			imgDisagree.setImageResource(R.drawable.vote_radiobutton_selected);
			tvDisagree.setTextColor(getResources().getColor(R.color.vote_orange));
			imgWaiver.setImageResource(R.drawable.vote_radiobutton_unselected);
			tvWaiver.setTextColor(getResources().getColor(R.color.vote_gray2));
		} else if (selectedChoice == 3) {
			imgAgree.setImageResource(R.drawable.vote_radiobutton_unselected);
			tvAgree.setTextColor(getResources().getColor(R.color.vote_gray2));
			imgDisagree.setImageResource(R.drawable.vote_radiobutton_unselected);
			tvDisagree.setTextColor(getResources().getColor(R.color.vote_gray2));
			imgWaiver.setImageResource(R.drawable.vote_radiobutton_selected);
			tvWaiver.setTextColor(getResources().getColor(R.color.vote_orange));
		}
	}

	@Override
	public void changeLookFace(LookFace skin) {
		super.changeLookFace(skin);
		header.applyLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.style = 40;
		config.title = "投票表决";
		config.listener = this;
	}

	@Override
	public void getTitle(DzhHeader view) {
		header = view;
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		if (request == queryRequest) {
			TradeResponse wtResponse = (TradeResponse) response;
			Packet packet = wtResponse.getPack();
			if (!Packet.verifyConnectedWithContext(packet, this)) {
				Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			TradePacket tradePacket = TradePacket.parse(packet.getBody());
			String resultText = tradePacket.getResultText();
			if (resultText == null) {
				return;
			}
			if (!tradePacket.isSuccess()) {
				Toast toast = Toast.makeText(this, tradePacket.getErrorMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				int count = tradePacket.getRowCount();

				if (count == 0) {
					if (mode == 2) {
						scrollView.setBackgroundResource(R.drawable.norecord);
					} else {
						listView2.setBackgroundResource(R.drawable.norecord);
					}
					return;
				} else {
					scrollView.setBackgroundColor(getResources().getColor(R.color.vote_bg));
					listView2.setBackgroundColor(getResources().getColor(R.color.vote_bg));
				}

				if (proposals != null) {
					proposals.clear();
				}
				proposals = new Vector<VoteProposal>();

				for (int i = 0; i < count; i++) {
					VoteProposal proposal = new VoteProposal();
					proposal.name = tradePacket.getString(i, "2529") == null ? "" : tradePacket
							.getString(i, "2529").trim();
					proposal.voteType = tradePacket.getString(i, "6077") == null ? "" : tradePacket
							.getString(i, "6077").trim();
					proposal.voteNumber = tradePacket.getString(i, "6075") == null ? "" : tradePacket
							.getString(i, "6075").trim();
					proposal.proposalNo = tradePacket.getString(i, "6076") == null ? "" : tradePacket
							.getString(i, "6076").trim();
					proposal.electCount = tradePacket.getString(i, "2531") == null ? "" : tradePacket
							.getString(i, "2531").trim();
					proposal.maxVotes = tradePacket.getString(i, "1946") == null ? "" : tradePacket
							.getString(i, "1946").trim();
					if (Functions.clean(proposal.maxVotes).length() == 0) {
						proposal.maxVotes = "0";
					}

					proposal.holderId = tradePacket.getString(i, "1739") == null ? "" : tradePacket
							.getString(i, "1739").trim();
					proposal.market = tradePacket.getString(i, "1021") == null ? "" : tradePacket
							.getString(i, "1021").trim();
					proposal.holderAccount = tradePacket.getString(i, "1019") == null ? "" : tradePacket
							.getString(i, "1019").trim();
					if (proposal.holderAccount.equals("")) {// 股东帐号加代码
						// 股东帐号为空时,看传过来的account有么有
						if (!TextUtils.isEmpty(account)) {
							proposal.holderAccount = account;
						} else {// 的确为空的情况
							for (int k = TradeConfig.accountTable.length - 1; k >= 0; k--) {
								if (TradeConfig.accountTable[k][0].equals(proposal.market)) {
									if (TradeConfig.accountTable[k][2] != null
											&& TradeConfig.accountTable[k][2].equals("1")) {
										proposal.holderAccount = TradeConfig.accountTable[k][1];
										break;
									} else {
										proposal.holderAccount = TradeConfig.accountTable[k][1];
									}
								}
							}
						}
					}
					proposal.code = tradePacket.getString(i, "1036") == null ? "" : tradePacket
							.getString(i, "1036").trim();
					proposal.availableVotes = tradePacket.getString(i, "1462") == null ? "" : tradePacket
							.getString(i, "1462").trim();
					proposal.quoteUnit = tradePacket.getString(i, "1800") == null ? "" : tradePacket
							.getString(i, "1800").trim();

					proposal.choice = "0";
					proposal.voteAmount = "";

					if (mode == 2 && proposal.proposalNo.contains("100")
							&& ("2".equals(tradePacket.getString(i, "1021"))
									|| "4".equals(tradePacket.getString(i, "1021")) || "8"
										.equals(tradePacket.getString(i, "1021")))) {
						llTopTitle.setText(proposal.proposalNo + " " + proposal.name);
					} else {
						proposals.add(proposal);
					}
				}

				if (mode == 2) {
					llTop.setVisibility(View.VISIBLE);
					if (choiceAdapter == null) {
						choiceAdapter = new ChoiceItemAdapter();
						listView.setAdapter(choiceAdapter);
					} else {
						choiceAdapter.notifyDataSetChanged();
						listView.scrollTo(0, 0);
					}

					scrollHandler.postDelayed(scrollToTop, 100);
				} else {
          if (inputAdapter == null) {
						listView2.setDivider(null);
						inputAdapter = new InputItemAdapter();
						listView2.setAdapter(inputAdapter);
					} else {
						inputAdapter.notifyDataSetChanged();
						listView2.scrollTo(0, 0);
					}
				}
			}
		} else if (request == submitRequest) {
			TradeResponse wtResponse = (TradeResponse) response;
			Packet packet = wtResponse.getPack();
			if (!Packet.verifyConnectedWithContext(packet, this)) {
				submitting = false;
				return;
			}
			TradePacket tradePacket = TradePacket.parse(packet.getBody());
			String resultText = tradePacket.getResultText();
			int count = tradePacket.getRowCount();
			if (resultText == null) {
				submitting = false;
				return;
			}
			if (!tradePacket.isSuccess()) {
				promptTrade(tradePacket.getErrorMessage());
			} else {
				if (count > 0) {
					String msg = tradePacket.getString(0, "1273");
					if (specialMode) {
						if (voteIndexes != null && count == voteIndexes.size()) {
							showVoteResult(tradePacket);
						} else if (msg != null) {
							promptTrade(msg);
						}
					} else if (msg != null) {
						promptTrade(msg);
					}
				}
			}
			resetVoteState();
			loadVoteInfo();// 提交完成后刷新
		}

	}

	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);

    if (this == AppContext.getInstance().getCurrentActivity()) {
      submitting = false;
    }
	}

	@Override
	public void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.vote_main_screen_layout);
		findViews();
		initTabs();
		bindClickListeners();
		loadVoteInfo();
	}

	@Override
	public void netException(Request request, Exception e) {
		super.netException(request, e);
    if (this == AppContext.getInstance().getCurrentActivity()) {
      submitting = false;
    }
	}

	public final float parseValue(String v) {
		if (TextUtils.isEmpty(v)) {
			return -1;
		}
		return Functions.parseFloat(v);
	}

	/**
	 * 设置委托值
	 */
	public final void setAllChoices(String isSelected) {
		int len;
		if (mode != 2) {
			return;
		}
		len = proposals.size();
		for (int i = 0; i < len; i++) {
			if (hasChoice(proposals.get(i).proposalNo)) {
				setChoiceFor(proposals.get(i).proposalNo, isSelected);
			} else {
				proposals.get(i).choice = isSelected;
			}
		}
	}

	/**
	 * 设置委托值
	 */
	public final void setChoiceFor(String pro, String isSelected) {
		int len;
		if (mode != 2) {
			return;
		}
		if (!isInteger(pro)) {
			return;
		}

		len = proposals.size();
		for (int i = 0; i < len; i++) {
			if (isSameGroup(pro, proposals.get(i).proposalNo)) {
				proposals.get(i).choice = isSelected;
			}
		}
	}

	/**
	 * 重置状态
	 */
	public final void resetVoteState() {
		voteCount = 0;
		submitting = false;
		if (mode == 2) {
			llTop.setVisibility(View.GONE);
			setSelectedChoice(0);
		}
		if (proposals != null) {
			proposals.clear();
		}
		if (choiceAdapter != null) {
			choiceAdapter.notifyDataSetChanged();
		}
		if (inputAdapter != null) {
			inputAdapter.notifyDataSetChanged();
		}
	}

  public void confirmSubmit(StringBuilder summary) {
  	summary.append("\t是否投票?");
		BaseDialog dialog = new BaseDialog();
		dialog.setTitle("投票确认");
		dialog.setContentText(summary.toString());
		dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {

			@Override
			public void onListener() {
				submitting = true;
				showShortToast("　　投票结果正在发送中，请稍后。");
				inputAdapter.notifyDataSetChanged();
				submitVotes();
			}
		});
		dialog.setCancelButton("取消", null);
		dialog.showInActivity(this);
	}
	/**
	 * 确认委托并提交
	 */
	public final void confirmVote() {

		voteCount = countUnvoted();
		if (voteCount == 0) {
			if (proposals == null)
				return;
			StringBuilder summary = new StringBuilder();
			boolean needMore = false;
			for (int i = 0, len = proposals.size(); i < len; i++) {
				if (isInteger(proposals.get(i).proposalNo)) {
					if ((!canVote(proposals.get(i).proposalNo) || (isInteger(proposals.get(i).proposalNo)
							&& !hasChoice(proposals.get(i).proposalNo) && proposals.get(i).choice.equals("0")))) {
						summary.append("\t" + "议案" + proposals.get(i).proposalNo + "\n");
						needMore = true;
					}
				}
			}
			if (needMore) {
				summary.append("尚未表决，请完成所有议案表决才能提交" + "\n");
			} else {
				summary.append("全部已投票" + "\n");
			}
			BaseDialog dialog = new BaseDialog();
			dialog.setTitle("提示");
			dialog.setContentText(summary.toString());
			dialog.setConfirmButton("确定", null);
			dialog.showInActivity(this);
		} else {
			BaseDialog dialog = new BaseDialog();
			dialog.setTitle("投票确认");
			dialog.setContentText("是否确认投票？");
			dialog.setConfirmButton("确定", new BaseDialog.ConfirmListener() {

				@Override
				public void onListener() {
					submitting = true;
					showShortToast("　　投票结果正在发送中，请稍后。");
					submitVotes();
				}
			});
			dialog.setCancelButton("取消", null);
			dialog.showInActivity(this);
		}
	}
	
	public final void checkAndConfirm() {
		int value;
		float amount;
		StringBuilder summary = new StringBuilder();
		StringBuilder tip = new StringBuilder();
		boolean hasError = false;
		boolean limited = false;

		for (int i = 0, len = proposals.size(); i < len; i++) {
			if (isInteger(proposals.get(i).proposalNo)) {
				value = checkVoteLimit(proposals.get(i).proposalNo);
				if (value == -1) {
					tip.append("议案" + proposals.get(i).proposalNo + "的应选人数为" + proposals.get(i).electCount
							+ ",投票人数不能超过此人数。" + "\n");
					hasError = true;
					limited = true;
				} else if (value == 0) {
					tip.append("议案" + proposals.get(i).proposalNo + "未表决。" + "\n");
					hasError = true;
				} else if (value == 2) {
					tip.append("议案" + proposals.get(i).proposalNo + "的可投票数为" + proposals.get(i).availableVotes
							+ ",投票总数不能超过此票数。" + "\n");
					hasError = true;
					limited = true;
				}
				summary.append(proposals.get(i).name + "\n");
				continue;
			}
			amount = -1;
			if (!proposals.get(i).voteAmount.equals("")) {
				amount = Functions.parseFloat(proposals.get(i).voteAmount);
			}
			if (amount >= 0) {
				summary.append(proposals.get(i).name + ":" + amount + "\n");
			}
		}

		int count = 0;
		for (int i = 0, len = proposals.size(); i < len; i++) {
			if (!isInteger(proposals.get(i).proposalNo) && parseValue(proposals.get(i).voteAmount) >= 0) {
				count++;
			}
		}
		voteCount = count;

		if (!hasError) {
			confirmSubmit(summary);
		} else {
			BaseDialog dialog = new BaseDialog();
			dialog.setTitle("提示");
			dialog.setContentText(tip.toString());
			if (voteCount > 0 && !limited) {
				dialog.setCancelButton("取消", null);
				dialog.setConfirmButton("继续表决", new BaseDialog.ConfirmListener() {
					@Override
					public void onListener() {
						confirmSubmit(summary);
					}
				});
			} else {
				dialog.setConfirmButton("确定", null);
			}
			dialog.showInActivity(this);
		}
	}

	public final void findViews() {

		header = (DzhHeader) findViewById(R.id.mainmenu_upbar);

		btnLjtpNo = (Button) findViewById(R.id.btn_ljtp_no);
		btnLjtp = (Button) findViewById(R.id.btn_ljtp);
		
		llyaNo = (LinearLayout)findViewById(R.id.view_ljya_no);
		llya = (LinearLayout)findViewById(R.id.view_ljya);

		rlLayout = (RelativeLayout) findViewById(R.id.rl);
		inflater = LayoutInflater.from(this);
		View referentialEquityView = inflater.inflate(R.layout.vote_fljtp, null);
		llyaNo.addView(referentialEquityView);
		
		scrollView = (ScrollView) referentialEquityView.findViewById(R.id.sv);
		llTop = (LinearLayout) referentialEquityView.findViewById(R.id.ll_top);
		llTopTitle = (TextView) referentialEquityView.findViewById(R.id.ll_top_title);
		listView = (ListView) referentialEquityView.findViewById(R.id.listview);
		
		submitButton = (Button) referentialEquityView.findViewById(R.id.btn_submit);
    btnAgree = (LinearLayout) referentialEquityView.findViewById(R.id.btn_agree);
		imgAgree = (ImageView) referentialEquityView.findViewById(R.id.img_agree);
		tvAgree = (TextView) referentialEquityView.findViewById(R.id.tv_agree);
		btnDisagree = (LinearLayout) referentialEquityView.findViewById(R.id.btn_disagree);
		imgDisagree = (ImageView) referentialEquityView.findViewById(R.id.img_disagree);
		tvDisagree = (TextView) referentialEquityView.findViewById(R.id.tv_disagree);
		btnWaiver = (LinearLayout) referentialEquityView.findViewById(R.id.btn_waiver);
		imgWaiver = (ImageView) referentialEquityView.findViewById(R.id.img_waiver);
		tvWaiver = (TextView) referentialEquityView.findViewById(R.id.tv_waiver);

		View voteView = inflater.inflate(R.layout.vote_ljtp, null);
		llya.addView(voteView);
		listView2 = (ListView) llya.findViewById(R.id.listview);
		submitButton2 = (Button) llya.findViewById(R.id.btn_submit);
	}
}
