/*
 * Keeps a user's app settings in step with a server by copying them into one snapshot object,
 * turning it into JSON and exchanging it in a 3013 packet that carries sub-protocol 101.
 * initDataStorage reads theme, push, refresh, K-line, indicator and short-line switches from the
 * settings singletons and preference files into the snapshot. dataStoragePullOrPush sends either
 * the JSON (push) or only the locally stored version number (pull). handleResponse stores the
 * server's version and the last synced JSON in PrefsStore, and after a pull that brings a new
 * version it decodes the JSON and calls updataDataStorage to write the settings back. Nothing is
 * sent while the user is logged out, and a reply with error code 4 starts a fresh pull.
 */
package com.android.dazhihui.ui.model.stock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.PrefsStore;
import app.core.ShortThreadSettings;
import app.core.ThemeManager;
import app.main.core.ui.config.AppConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.settings.LocalDataStore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Lazily created singleton that is also the callback for its own requests; the snapshot in
 * mUserDataStorageVo is shared by both directions, so a pull replaces the object that the next
 * push rebuilds and compares.
 */
public class UserDataStorageManager implements RequestCallback{
	private static UserDataStorageManager s_Instance;
	/**
	 * Action codes are written as one byte into the request and echoed in the reply;
	 * handleResponse acts only when the echoed code equals the one kept in ExtraObject.
	 */
	public static final int DATA_STORAGE_ACTION_PUSH = 0;
	public static final int DATA_STORAGE_ACTION_PULL = 1;
	/**
	 * Created on the first initDataStorage call and replaced by the decoded object after a pull
	 * with a new version; its parameter lists are refilled in place rather than replaced.
	 */
	private UserDataStorageVo mUserDataStorageVo;
	/**
	 * Message code that mHandler turns into a pull.
	 */
	private static final int SYNC_DATA_STORAGE = 100;
	/**
	 * Each send replaces this reference with the newest request.
	 */
	private NioRequest mResetRequest = null;
	/**
	 * Holds the synced version under key "data_storage_name" and the last synced JSON under
	 * "data_storage_json_value".
	 */
	private PrefsStore mPfMgr = PrefsStore.getInstance();
	/**
	 * Used by updataDataStorage to re-apply look face and screen-on state; may be null, in which
	 * case the look-face refresh is skipped.
	 */
	private Activity mcurrentActivity;
	/**
	 * Bound to the main looper, so a pull started by a message is built and sent on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any other message code is ignored.
			if (msg.what == SYNC_DATA_STORAGE) {
				dataStoragePullOrPush(DATA_STORAGE_ACTION_PULL);
			}
		}
	};
	/**
	 * Field initialisers run before the constructor body, so mDb and mContext are already set when
	 * the constructor calls initDataStorage.
	 */
	private LocalDataStore mDb = LocalDataStore.getInstance();
	private Context mContext = DzhApplication.getInstance().getApplicationContext();
	private UserDataStorageManager() {
		// Fills the snapshot from the current settings at the first getInstance call.
		initDataStorage();
	}
	/** 拉或者推用户数据
	 * @param action 0 推, 1 拉
	 */
	private void dataStoragePullOrPush(int action) {
		// When logged out no request is built and mResetRequest keeps its previous value.
		if (!UserManager.getInstance().isLogin()) {
			return;
		}
		// 包头
		PacketWriter pw = new PacketWriter(3013);
		pw.writeByte(3);
		// 包体
		PacketWriter subWriter = new PacketWriter(101);
		subWriter.writeString(UserManager.getInstance().getUserName()); // 用户名
		subWriter.writeString("");
		subWriter.writeByte(action);
		// Sends the last version stored from a reply, 0 if no reply was stored yet.
		subWriter.writeLong(mPfMgr.getLongOrDefault("data_storage_name", "data_storage_name", 0L));
		// 推送数据
		if (action == DATA_STORAGE_ACTION_PUSH) {
			subWriter.writeString(getJsonString());
		}

		pw.sendEmptyHeader(subWriter);
		mResetRequest = new NioRequest(pw);
		mResetRequest.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
		// The extra travels with the request so the reply can be checked against the action that
		// asked for it.
		ExtraObject extra = new ExtraObject();
		extra.subprotocol = 101;
		extra.action = action;
		mResetRequest.setExtra(extra);
		// This instance receives handleResponse, handleTimeout and netException for the request.
		mResetRequest.setCallback(this);
		NetworkManager.getInstance().sendRequest(mResetRequest);
	}

	public static UserDataStorageManager getInstance() {
		// Double-checked locking: the outer test skips the lock once created, the inner one stops
		// two threads that both saw null from building two instances.
		if (s_Instance == null) {
			synchronized (UserDataStorageManager.class) {
				if (s_Instance == null) {
					s_Instance = new UserDataStorageManager();
				}
			}
		}
		return s_Instance;
	}
	/** 联网推数据
	 */
	public void dataStoragePush() {
		// Logged-out users never push, so the stored JSON and version stay as they were.
		if (!UserManager.getInstance().isLogin()) {
			return;
		}
		// Rebuilds the snapshot from the live settings before the comparison.
		initDataStorage();
			// Pushes only when the fresh JSON differs from the last synced JSON; for example,
			// turning flashing off changes isflash from 1 to 0, the strings differ and a push
			// follows, while with no change since the last pull or push nothing is sent.
			if (!mPfMgr.getString("data_storage_json_value", "data_storage_json_value").equals(getJsonString())) {
				dataStoragePullOrPush(DATA_STORAGE_ACTION_PUSH);
			}
	}
	public String getJsonString() {
		// HTML escaping is off so characters such as & and < stay literal instead of becoming
		// escape sequences, which keeps the string comparison in dataStoragePush stable.
		Gson gsonBuilder = new GsonBuilder().disableHtmlEscaping().create();
		Type type = new TypeToken<UserDataStorageVo>() {
		}.getType();
		return gsonBuilder.toJson(mUserDataStorageVo, type);
	}
	/**
	 * Reads replies laid out as: byte type, and for type 2 a short sub-protocol, two shorts that
	 * are skipped, a byte error code, a byte action, a 64-bit version and, for a pull, the JSON
	 * string.
	 */
	@Override
	public void handleResponse(Request request, Response response) {
		PacketResponse.ResponseData responseData = ((PacketResponse) response).getResponseData();
		// A missing response body or any id other than 3013 is ignored.
		if (responseData != null && responseData.id == 3013) {
			try {
				ByteReader reader = new ByteReader(responseData.data);
				int responseType = reader.readByteSafe();
				if (responseType == 0x2) {
					int subProtocol = reader.readShort();
					// Two shorts are read and dropped only to move the reader to the body.
					reader.readShort();
					reader.readShort();
					if (subProtocol == 101) {
						int errorCode = reader.readByteSafe();
						int action = reader.readByteSafe();
						// Error 0 is handled as success and 4 triggers a pull; any other code is
						// ignored.
						if (errorCode == 0) {
							ExtraObject extraObject = (ExtraObject) request.getResult();
							if (extraObject != null) {
								// Both the action sent and the action echoed must be pull; a
								// mismatch falls through without reading further.
								if (extraObject.action == DATA_STORAGE_ACTION_PULL && action == DATA_STORAGE_ACTION_PULL) {
									long version = reader.readLong64();
									// A version equal to the stored one skips the JSON entirely;
									// with 5 stored, a reply of 5 does nothing, while 6 stores 6
									// and goes on to read the JSON.
									if (version != mPfMgr.getLongOrDefault("data_storage_name", "data_storage_name", 0L)) {
										// The version is stored before the JSON is read, so an
										// empty JSON still marks that version as synced.
										mPfMgr.putLong("data_storage_name", "data_storage_name", version);
										String jsonString = reader.readString();
										// An empty JSON leaves the snapshot and all settings
										// untouched.
										if (!TextUtils.isEmpty(jsonString)) {
											Gson gsonBuilder = new Gson();
											// The decoded object replaces the whole snapshot
											// rather than merging into it.
											mUserDataStorageVo = gsonBuilder.fromJson(jsonString, UserDataStorageVo.class);
											updataDataStorage();
											// Saved after applying, so the next dataStoragePush
											// compares against exactly what the server sent.
											mPfMgr.putString("data_storage_json_value", "data_storage_json_value", jsonString);
										}
									}

								} else if (extraObject.action == DATA_STORAGE_ACTION_PUSH && action == DATA_STORAGE_ACTION_PUSH) {
									// A push reply carries the server's new version number.
									long version = reader.readLong64();
									mPfMgr.putLong("data_storage_name", "data_storage_name", version);
									// Records the current snapshot as synced; this is the JSON
									// that was sent unless the snapshot changed while the request
									// was in flight.
									mPfMgr.putString("data_storage_json_value", "data_storage_json_value", getJsonString());
								}
							}
						} else if (errorCode == 4) {
							// Error 4 starts a pull; its reply may then apply the server's
							// settings through the pull branch above.
							dataStoragePullOrPush(DATA_STORAGE_ACTION_PULL);
						}
					}
				}
				// Reached only when parsing raised no exception; any exception is caught below and
				// dropped.
				reader.close();
			} catch (Exception e) {
				//响应处理失败
			}
		}
	}
	/**
	 * Timeouts and network errors are not retried; the snapshot and stored version keep their
	 * values.
	 */
	@Override
	public void handleTimeout(Request request) {

	}
	@Override
	public void netException(Request request, Exception e) {
	}

	/**
	 * Attached to each request as its extra; subprotocol is always set to 101 here and action is 0
	 * or 1.
	 */
	public static class ExtraObject {
		public int subprotocol;
		public int action; // 0 推, 1 拉
	}
	/**
	 * Copies every switch into the snapshot as 1 or 0 and numeric parameters as strings; it reuses
	 * the existing snapshot, so repeated calls only overwrite fields and never discard a pulled
	 * object.
	 */
	public void initDataStorage() {
		if (mUserDataStorageVo == null) {
			mUserDataStorageVo = new UserDataStorageVo();
		}
		// 皮肤
		if (ThemeManager.getInstance().getLookFace().getValue() == 1) {
			mUserDataStorageVo.setSkin(0);
		} else {
			mUserDataStorageVo.setSkin(1);
		}
		// 屏幕亮灭
		mUserDataStorageVo.setScreenlighted(ThemeManager.getInstance().getScreenlighted());
		// wifi下显示头像图片
		mUserDataStorageVo.setWifishowheaderimage(mDb.getIntOrDefault("show_user_avatar_by_wifi", 0));
		// 短线精灵
		if (ShortThreadSettings.getInstance().isEnabled()) {
			mUserDataStorageVo.setShortline(1);
		} else {
			mUserDataStorageVo.setShortline(0);
		}
		// 自选是否显示历史价
		if (PrefsStore.getInstance().getBoolean("ralrator_show_latest", "ralrator_show_latest", true)) {
			mUserDataStorageVo.setIsshowstockhistory(1);
		} else {
			mUserDataStorageVo.setIsshowstockhistory(0);
		}
		// 自选背景闪烁
		if (ThemeManager.getInstance().isFlashEnabled()) {
			mUserDataStorageVo.setIsflash(1);
		} else {
			mUserDataStorageVo.setIsflash(0);
		}
		// 默认十档加速
		if (PrefsStore.getInstance().getBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false)) {
			mUserDataStorageVo.setTenaccelerate(1);
		} else {
			mUserDataStorageVo.setTenaccelerate(0);
		}
		// 自选划出 是否自动高亮
		if (ThemeManager.getInstance().isRalraTorHighEnabled()) {
			mUserDataStorageVo.setSelfstockhigh(1);
		} else {
			mUserDataStorageVo.setSelfstockhigh(0);
		}
		// vip权限设置 k线参数
		SharedPreferences mpreferenceKchart = mContext.getSharedPreferences("KChartSwitch", 0);
		// 成本的参数设置
		if (mpreferenceKchart.getBoolean("kchart_switch_chengben", false)) {
			mUserDataStorageVo.getVipsetting().zlcmzz = 1;
		} else {
			mUserDataStorageVo.getVipsetting().zlcmzz = 0;
		}
		// 双图展示的参数设置
		if (mpreferenceKchart.getBoolean("kchart_switch_shuangtu", false)) {
			mUserDataStorageVo.getVipsetting().stzf = 1;
		} else {
			mUserDataStorageVo.getVipsetting().stzf = 0;
		}
		// 信号
		if (mpreferenceKchart.getBoolean("kchart_switch_dsignal", false)) {
			mUserDataStorageVo.getVipsetting().dxh = 1;
		} else {
			mUserDataStorageVo.getVipsetting().dxh = 0;
		}
		// The NR, BDW and GC switches map to jzjy, bdw and yttd respectively.
		if (mpreferenceKchart.getBoolean("KCHART_PARAMS_NR_ON", false)) {
			mUserDataStorageVo.getVipsetting().jzjy = 1;
		} else {
			mUserDataStorageVo.getVipsetting().jzjy = 0;
		}
		if (mpreferenceKchart.getBoolean("KCHART_PARAMS_BDW_ON", false)) {
			mUserDataStorageVo.getVipsetting().bdw = 1;
		} else {
			mUserDataStorageVo.getVipsetting().bdw = 0;
		}
		if (mpreferenceKchart.getBoolean("KCHART_PARAMS_GC_ON", false)) {
			mUserDataStorageVo.getVipsetting().yttd = 1;
		} else {
			mUserDataStorageVo.getVipsetting().yttd = 0;
		}
		// 刷新频率
		mUserDataStorageVo.getRefreshsetting().list = AppConfig.getInstance().getListRefresh();
		mUserDataStorageVo.getRefreshsetting().kline = AppConfig.getInstance().getKlineRefresh();
		mUserDataStorageVo.getRefreshsetting().mine = AppConfig.getInstance().getMineRefresh();

		// 推送
		if (ThemeManager.getInstance().isPriceAlertEnabled()) {
			mUserDataStorageVo.getPushsetting().pricealert = 1;
		} else {
			mUserDataStorageVo.getPushsetting().pricealert = 0;
		}
		if (ThemeManager.getInstance().isRalraTorPushEnabled()) {
			mUserDataStorageVo.getPushsetting().ralrator = 1;
		} else {
			mUserDataStorageVo.getPushsetting().ralrator = 0;
		}
		if (ThemeManager.getInstance().isCommonMsgEnabled()) {
			mUserDataStorageVo.getPushsetting().commonmsg = 1;
		} else {
			mUserDataStorageVo.getPushsetting().commonmsg = 0;
		}
		if (ThemeManager.getInstance().isStrategyEnabled()) {
			mUserDataStorageVo.getPushsetting().strategy = 1;
		} else {
			mUserDataStorageVo.getPushsetting().strategy = 0;
		}

		// 复权
		int adiPrice = 0;
		int exRights = StockVo.getExRights();
		if (exRights == 1) {
			adiPrice = 1;
		} else if (exRights == 0) {
			adiPrice = 2;
		}
		mUserDataStorageVo.getKlinesetting().setAdjprice(adiPrice);
		// 突破
		SharedPreferences mpreference = mContext.getSharedPreferences("KChartSwitch", 0);
		boolean breachEnable = mpreference.getBoolean("KCHART_PARAMS_QK_ON", false);
		if (breachEnable) {
			mUserDataStorageVo.getKlinesetting().setBreach(1);
		} else {
			mUserDataStorageVo.getKlinesetting().setBreach(0);
		}
		// 区间
		if (KChartParamManager.getInstance().isSectionEnabled()) {
			mUserDataStorageVo.getKlinesetting().setSection(1);
		} else {
			mUserDataStorageVo.getKlinesetting().setSection(0);
		}

		// 科创板
		if (KChartParamManager.getInstance().isKechuangEnabled()) {
			mUserDataStorageVo.getKlinesetting().kechuang = 1;
		} else {
			mUserDataStorageVo.getKlinesetting().kechuang = 0;
		}

		// MA
		if (KChartParamManager.getInstance().isMaEnabled()) {
			mUserDataStorageVo.getKlinesetting().getMa().isshow = 1;
		} else {
			mUserDataStorageVo.getKlinesetting().getMa().isshow = 0;
		}

		// The MA list is cleared and refilled from the int array, for example {5, 10, 20} becomes
		// ["5", "10", "20"].
		mUserDataStorageVo.getKlinesetting().getMa().value = intArrayToList(mUserDataStorageVo.getKlinesetting().getMa().value, KChartParamManager.getInstance().getMaParams());

		// 火箭发射
		if (ShortThreadSettings.getInstance().isRocketLaunchSwitch()) {
			mUserDataStorageVo.getShortlinesetting().rocketlaunch = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().rocketlaunch = 0;
		}
		// 加速下跌
		if (ShortThreadSettings.getInstance().isAccelerateFallSwitch()) {
			mUserDataStorageVo.getShortlinesetting().acceleratefall = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().acceleratefall = 0;
		}
		// 大笔买入
		if (ShortThreadSettings.getInstance().isBigBuySwitch()) {
			mUserDataStorageVo.getShortlinesetting().bigbuy = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().bigbuy = 0;
		}
		// 大笔卖出
		if (ShortThreadSettings.getInstance().isBigSellSwitch()) {
			mUserDataStorageVo.getShortlinesetting().bigsell = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().bigsell = 0;
		}
		// 有大买盘
		if (ShortThreadSettings.getInstance().isYdmpBuySwitch()) {
			mUserDataStorageVo.getShortlinesetting().bigbuyorder = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().bigbuyorder = 0;
		}
		// 有大卖盘
		if (ShortThreadSettings.getInstance().isYdmpSellSwitch()) {
			mUserDataStorageVo.getShortlinesetting().bigsellorder = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().bigsellorder = 0;
		}
		// 封单金额买盘
		if (ShortThreadSettings.getInstance().isMdfdBuySwitch()) {
			mUserDataStorageVo.getShortlinesetting().buyorderdiv = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().buyorderdiv = 0;
		}
		// 封单金额卖盘
		if (ShortThreadSettings.getInstance().isMdfdSellSwitch()) {
			mUserDataStorageVo.getShortlinesetting().sellorderdiv = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().sellorderdiv = 0;
		}
		// 自己机构买入
		if (ShortThreadSettings.getInstance().isJgchChartSwitch()) {
			mUserDataStorageVo.getShortlinesetting().mineorgbuy = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().mineorgbuy = 0;
		}
		// 自己机构卖出
		if (ShortThreadSettings.getInstance().isJgthChartSwitch()) {
			mUserDataStorageVo.getShortlinesetting().mineorgsell = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().mineorgsell = 0;
		}
		// 机构买入
		if (ShortThreadSettings.getInstance().isJgchSwitch()) {
			mUserDataStorageVo.getShortlinesetting().orgbuy = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().orgbuy = 0;
		}
		// 机构卖出
		if (ShortThreadSettings.getInstance().isJgthSwitch()) {
			mUserDataStorageVo.getShortlinesetting().orgsell = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().orgsell = 0;
		}
		// 封板涨停板
		if (ShortThreadSettings.getInstance().isFzdtbSwitch()) {
			mUserDataStorageVo.getShortlinesetting().getlimitup = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().getlimitup = 0;
		}
		// 打开涨停板
		if (ShortThreadSettings.getInstance().isDkzdtbSwitch()) {
			mUserDataStorageVo.getShortlinesetting().openlimitup = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().openlimitup = 0;
		}
		// 拉升指数
		if (ShortThreadSettings.getInstance().isLszsSwitch()) {
			mUserDataStorageVo.getShortlinesetting().pullindex = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().pullindex = 0;
		}
		// 打压指数
		if (ShortThreadSettings.getInstance().isDyzsSwitch()) {
			mUserDataStorageVo.getShortlinesetting().pushindex = 1;
		} else {
			mUserDataStorageVo.getShortlinesetting().pushindex = 0;
		}
		// The two arrays are parallel: allVisibility[i] belongs to allNames[i], so visibility must
		// be at least as long as names.
		String[] allNames = KChartParamManager.getInstance().getIndicatorNames();
		byte[] allVisibility = KChartParamManager.getInstance().getIndicatorVisibility();
		//VOL
		for(int i = 0; i < allNames.length; i++){
			if(allNames[i].equals("VOL")){
				mUserDataStorageVo.getKlinesetting().getVol().isshow = allVisibility[i];
				mUserDataStorageVo.getKlinesetting().getVol().index = i;
				mUserDataStorageVo.getKlinesetting().getVol().value = intArrayToList(
						mUserDataStorageVo.getKlinesetting().getVol().value ,
						KChartParamManager.getInstance().getVolParams());
				break;
			}
		}

		//MACD
		for(int i = 0; i < allNames.length; i++){
			if(allNames[i].equals("MACD")){
				mUserDataStorageVo.getKlinesetting().getMacd().isshow = allVisibility[i];
				mUserDataStorageVo.getKlinesetting().getMacd().index = i;
				// The three MACD parameters are stored as decimal strings, for example {12, 26, 9}
				// gives "12", "26" and "9".
				mUserDataStorageVo.getKlinesetting().getMacd().shortX =
						"" + KChartParamManager.getInstance().getMacdParams()[0];
				mUserDataStorageVo.getKlinesetting().getMacd().longX =
						"" + KChartParamManager.getInstance().getMacdParams()[1];
				mUserDataStorageVo.getKlinesetting().getMacd().mvalue =
						"" + KChartParamManager.getInstance().getMacdParams()[2];
				break;
			}
		}

		//KDJ
		for(int i = 0; i < allNames.length; i++){
			if(allNames[i].equals("KDJ")){
				mUserDataStorageVo.getKlinesetting().getKdj().isshow = allVisibility[i];
				mUserDataStorageVo.getKlinesetting().getKdj().index = i;
				mUserDataStorageVo.getKlinesetting().getKdj().value = intArrayToList(
						mUserDataStorageVo.getKlinesetting().getKdj().value ,
						KChartParamManager.getInstance().getKdjParams());
				break;
			}
		}
		
	    //RSI
		for(int i = 0; i < allNames.length; i++){
			if(allNames[i].equals("RSI")){
				mUserDataStorageVo.getKlinesetting().getRsi().isshow = allVisibility[i];
				mUserDataStorageVo.getKlinesetting().getRsi().index = i;
				mUserDataStorageVo.getKlinesetting().getRsi().value = intArrayToList(
						mUserDataStorageVo.getKlinesetting().getRsi().value ,
						KChartParamManager.getInstance().getRsiParams());
				break;
			}
		}	
		
		//BIAS
		for(int i = 0; i < allNames.length; i++){
			if(allNames[i].equals("BIAS")){
				mUserDataStorageVo.getKlinesetting().getBias().isshow = allVisibility[i];
				mUserDataStorageVo.getKlinesetting().getBias().index = i;
				mUserDataStorageVo.getKlinesetting().getBias().value = intArrayToList(
						mUserDataStorageVo.getKlinesetting().getBias().value ,
						KChartParamManager.getInstance().getBiasParams());
				break;
			}
		}	
		
		//CCI
		for(int i = 0; i < allNames.length; i++){
			if(allNames[i].equals("CCI")){
				mUserDataStorageVo.getKlinesetting().getCci().isshow = allVisibility[i];
				mUserDataStorageVo.getKlinesetting().getCci().index = i;
				// Only the first CCI parameter is synced.
				mUserDataStorageVo.getKlinesetting().getCci().value =
						"" + KChartParamManager.getInstance().getCciParams()[0];
				break;
			}
		}	
	
		//W&R
		for(int i = 0; i < allNames.length; i++){
			if(allNames[i].equals("W&R")){
				mUserDataStorageVo.getKlinesetting().getWr().isshow = allVisibility[i];
				mUserDataStorageVo.getKlinesetting().getWr().index = i;
				// Only the first W&R parameter is synced; updataDataStorage fills the second from
				// defaultWrPeriod.
				mUserDataStorageVo.getKlinesetting().getWr().value =""
						+ KChartParamManager.getInstance().getWrParams()[0];
				break;
			}
		}	
		
		//BOLL
		for(int i = 0; i < allNames.length; i++){
			if(allNames[i].equals("BOLL")){
				mUserDataStorageVo.getKlinesetting().getBoll().isshow = allVisibility[i];
				mUserDataStorageVo.getKlinesetting().getBoll().index = i;
				// BOLL keeps two parameters, the first as standarddev and the second as width.
				mUserDataStorageVo.getKlinesetting().getBoll().standarddev =
						""+KChartParamManager.getInstance().getBollParams()[0];
				mUserDataStorageVo.getKlinesetting().getBoll().width =
						""+KChartParamManager.getInstance().getBollParams()[1];
				break;
			}
		}
		
		//DMA
		for(int i = 0; i < allNames.length; i++){
			if(allNames[i].equals("DMA")){
				mUserDataStorageVo.getKlinesetting().getDma().isshow = allVisibility[i];
				mUserDataStorageVo.getKlinesetting().getDma().index = i;
				// DMA parameters are stored the same way as MACD: three decimal strings.
				mUserDataStorageVo.getKlinesetting().getDma().shortX =
						""+KChartParamManager.getInstance().getDmaParams()[0];
				mUserDataStorageVo.getKlinesetting().getDma().longX =
						""+KChartParamManager.getInstance().getDmaParams()[1];
				mUserDataStorageVo.getKlinesetting().getDma().mvalue =
						""+KChartParamManager.getInstance().getDmaParams()[2];
				break;
			}
		}
	}
	
	/**
	 * Reuses dest: clears it, appends each int as a decimal string and returns the same list, so
	 * dest must be non-null; an empty src leaves it empty.
	 */
	private List<String> intArrayToList(List<String> dest, int[] src){
		dest.clear();
		for(int i : src){
			dest.add(String.valueOf(i));
		}
		return dest;
	}
	
	/**
	 * Parses each string in order; an empty list gives a zero-length array, and a non-numeric
	 * entry throws NumberFormatException.
	 */
	private int[] intListToArray(List<String> src){
		int[] dest = new int[src.size()];
		for(int i = 0; i < dest.length; i++){
			dest[i] = Integer.valueOf(src.get(i));
		}
		return dest;
	}
	
	/**
	 * Only a BaseActivity gets its look face refreshed in updataDataStorage; any activity, or
	 * null, is passed to refreshScreenOn.
	 */
	public void setMcurrentActivity(Activity mcurrentActivity) {
		this.mcurrentActivity = mcurrentActivity;
	}
	/**
	 * Writes every field of the snapshot back to the live settings and local stores, except
	 * kechuang, which has no switch here (KChartParamManager.isKechuangEnabled is always true).
	 * Each local store write is followed by releaseResources.
	 */
	public void updataDataStorage() {
		// A null snapshot applies nothing.
		if (mUserDataStorageVo != null) {
			// 皮肤
			if (mUserDataStorageVo.getSkin() == 0) {
				ThemeManager.getInstance().setLookFace(LookFace.WHITE);
				mDb.putInt("dzh_look_face", 1);
				mDb.releaseResources();
			} else {
				ThemeManager.getInstance().setLookFace(LookFace.BLACK);
				mDb.putInt("dzh_look_face", 0);
				mDb.releaseResources();
			}
			// instanceof is false for null, so only a live BaseActivity re-applies its look face.
			if (mcurrentActivity != null && mcurrentActivity instanceof BaseActivity) {
				((BaseActivity) mcurrentActivity).setLookFace();
			}
			// 屏幕亮灭
			ThemeManager.getInstance().setScreenlighted(mUserDataStorageVo.getScreenlighted());
			// Stores the value read back from ThemeManager after the set, not the raw snapshot
			// value.
			mDb.putInt("SCREEN_ON_OR_OFF", ThemeManager.getInstance().getScreenlighted());
			mDb.releaseResources();
			ThemeManager.getInstance().refreshScreenOn(mcurrentActivity);
			// wifi下显示头像图片
			mDb.putInt("show_user_avatar_by_wifi", mUserDataStorageVo.getWifishowheaderimage());
			mDb.releaseResources();
			// 短线精灵
			if (mUserDataStorageVo.getShortline() == 1) {
				ShortThreadSettings.getInstance().setEnabled(true);
			} else {
				ShortThreadSettings.getInstance().setEnabled(false);
			}
			// 是否显示历史价
			if (mUserDataStorageVo.getIsshowstockhistory() == 1) {
				PrefsStore.getInstance().putBoolean("ralrator_show_latest", "ralrator_show_latest", true);
			} else {
				PrefsStore.getInstance().putBoolean("ralrator_show_latest", "ralrator_show_latest", false);
			}
			// 自选背景闪烁
			if (mUserDataStorageVo.getIsflash() == 1) {
				ThemeManager.getInstance().setFlashEnabled(true);
			} else {
				ThemeManager.getInstance().setFlashEnabled(false);
			}
			// The flash flag is also stored as 0 or 1 in the local store, whichever branch ran.
			mDb.putInt("SELF_STOCK_BG_ANIMATE", mUserDataStorageVo.getIsflash());
			mDb.releaseResources();
			// 默认十档加速
			if (mUserDataStorageVo.getTenaccelerate() == 1) {
				// Written under the current user's name, matching the key read in initDataStorage.
				PrefsStore.getInstance().putBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), true);
			} else {
				PrefsStore.getInstance().putBoolean("keyboard_ten_speed_name", UserManager.getInstance().getUserName(), false);
			}
			// 自选划出 是否自动高亮
			if (mUserDataStorageVo.getSelfstockhigh() == 1) {
				ThemeManager.getInstance().setRalraTorHighLight(true);
				mDb.putInt("SELF_STOCK_HIGH_LIGHT", 1);
				mDb.releaseResources();
			} else {
				ThemeManager.getInstance().setRalraTorHighLight(false);
				mDb.putInt("SELF_STOCK_HIGH_LIGHT", 0);
				mDb.releaseResources();
			}
			// VIP flags map back as zlcmzz to chengben, stzf to shuangtu, dxh to dsignal, jzjy to
			// Nr, bdw to Bdw and yttd to Gc; any value other than 1 disables the switch.
			if (mUserDataStorageVo.getVipsetting().zlcmzz == 1) {
				KChartParamManager.getInstance().setChengbenEnabled(true);
			} else {
				KChartParamManager.getInstance().setChengbenEnabled(false);
			}
			if (mUserDataStorageVo.getVipsetting().stzf == 1) {
				KChartParamManager.getInstance().setShuangtuEnabled(true);
			} else {
				KChartParamManager.getInstance().setShuangtuEnabled(false);
			}
			if (mUserDataStorageVo.getVipsetting().dxh == 1) {
				KChartParamManager.getInstance().setDsignalEnabled(true);
			} else {
				KChartParamManager.getInstance().setDsignalEnabled(false);
			}
			if(mUserDataStorageVo.getVipsetting().jzjy == 1){
				KChartParamManager.getInstance().setNrEnabled(true);
			}else{
				KChartParamManager.getInstance().setNrEnabled(false);
			}
			if(mUserDataStorageVo.getVipsetting().bdw == 1){
				KChartParamManager.getInstance().setBdwEnabled(true);
			}else{
				KChartParamManager.getInstance().setBdwEnabled(false);
			}
			if(mUserDataStorageVo.getVipsetting().yttd == 1){
				KChartParamManager.getInstance().setGcEnabled(true);
			}else{
				KChartParamManager.getInstance().setGcEnabled(false);
			}
			// 刷新频率
			AppConfig.getInstance().setListRefresh(mUserDataStorageVo.getRefreshsetting().list);
			AppConfig.getInstance().setKlineRefresh(mUserDataStorageVo.getRefreshsetting().kline);
			AppConfig.getInstance().setMineRefresh(mUserDataStorageVo.getRefreshsetting().mine);
			// 推送
			if (mUserDataStorageVo.getPushsetting().pricealert == 1) {
				ThemeManager.getInstance().setPriceAlertEnabled(true);
			} else {
				ThemeManager.getInstance().setPriceAlertEnabled(false);
			}
			if (mUserDataStorageVo.getPushsetting().ralrator == 1) {
				ThemeManager.getInstance().setRalraTorPush(true);
			} else {
				ThemeManager.getInstance().setRalraTorPush(false);
			}
			if (mUserDataStorageVo.getPushsetting().commonmsg == 1) {
				ThemeManager.getInstance().setCommonMsgEnabled(true);
			} else {
				ThemeManager.getInstance().setCommonMsgEnabled(false);
			}
			if (mUserDataStorageVo.getPushsetting().strategy == 1) {
				ThemeManager.getInstance().setStrategyEnabled(true);
			} else {
				ThemeManager.getInstance().setStrategyEnabled(false);
			}

			// 复权
			int exRight = 2;
			if (mUserDataStorageVo.getKlinesetting().getAdjprice() == 1) {
				exRight = 1;
			} else if (mUserDataStorageVo.getKlinesetting().getAdjprice() == 2) {
				exRight = 0;
			}
			StockVo.setExRights(exRight);
			// 突破
			if (mUserDataStorageVo.getKlinesetting().getBreach() == 1) {
				KChartParamManager.getInstance().setBreachEnabled(true);
			} else {
				KChartParamManager.getInstance().setBreachEnabled(false);
			}
			// 区间
			if (mUserDataStorageVo.getKlinesetting().getSection() == 1) {
				KChartParamManager.getInstance().setSectionEnabled(true);
			} else {
				KChartParamManager.getInstance().setSectionEnabled(false);
			}
			// MA
			if (mUserDataStorageVo.getKlinesetting().getMa().isshow == 1) {
				KChartParamManager.getInstance().setMaEnabled(true);
			} else {
				KChartParamManager.getInstance().setMaEnabled(false);
			}
			// A non-numeric MA entry throws here; when called from handleResponse the rest of this
			// method and the JSON save are skipped, while the new version is already stored.
			KChartParamManager.getInstance().setMaParams(intListToArray(mUserDataStorageVo.getKlinesetting().getMa().value));
			// 火箭发射
			ShortThreadSettings.getInstance().setHjfsSwitch(mUserDataStorageVo.getShortlinesetting().rocketlaunch == 1);
			// 加速下跌
			ShortThreadSettings.getInstance().setJsxdSwitch(mUserDataStorageVo.getShortlinesetting().acceleratefall == 1);
			// 大笔买入
			ShortThreadSettings.getInstance().setDbmrSwitch(mUserDataStorageVo.getShortlinesetting().bigbuy == 1);
			// 大笔卖出
			ShortThreadSettings.getInstance().setDbmcSwitch(mUserDataStorageVo.getShortlinesetting().bigsell == 1);
			// 有大买盘
			if (mUserDataStorageVo.getShortlinesetting().bigbuyorder == 1) {
				ShortThreadSettings.getInstance().setYdmpBuySwitch(true);
			} else {
				ShortThreadSettings.getInstance().setYdmpBuySwitch(false);
			}
			// 有大卖盘
			if (mUserDataStorageVo.getShortlinesetting().bigsellorder == 1) {
				ShortThreadSettings.getInstance().setYdmpSellSwitch(true);
			} else {
				ShortThreadSettings.getInstance().setYdmpSellSwitch(false);
			}
			// 封单金额买盘
			if (mUserDataStorageVo.getShortlinesetting().buyorderdiv == 1) {
				ShortThreadSettings.getInstance().setMdfdBuySwitch(true);
			} else {
				ShortThreadSettings.getInstance().setMdfdBuySwitch(false);
			}
			// 封单金额卖盘
			if (mUserDataStorageVo.getShortlinesetting().sellorderdiv == 1) {
				ShortThreadSettings.getInstance().setMdfdSellSwitch(true);
			} else {
				ShortThreadSettings.getInstance().setMdfdSellSwitch(false);
			}
			// 自己机构买入
			if (mUserDataStorageVo.getShortlinesetting().mineorgbuy == 1) {
				ShortThreadSettings.getInstance().setJgchChartSwitch(true);
			} else {
				ShortThreadSettings.getInstance().setJgchChartSwitch(false);
			}
			// 自己机构卖出
			if (mUserDataStorageVo.getShortlinesetting().mineorgsell == 1) {
				ShortThreadSettings.getInstance().setJgthChartSwitch(true);
			} else {
				ShortThreadSettings.getInstance().setJgthChartSwitch(false);
			}
			// 机构买入
			if (mUserDataStorageVo.getShortlinesetting().orgbuy == 1) {
				ShortThreadSettings.getInstance().setJgchSwitch(true);
			} else {
				ShortThreadSettings.getInstance().setJgchSwitch(false);
			}
			// 机构卖出
			if (mUserDataStorageVo.getShortlinesetting().orgsell == 1) {
				ShortThreadSettings.getInstance().setJgthSwitch(true);
			} else {
				ShortThreadSettings.getInstance().setJgthSwitch(false);
			}
			// 封板涨停板
			if (mUserDataStorageVo.getShortlinesetting().getlimitup == 1) {
				ShortThreadSettings.getInstance().setFzdtbSwitch(true);
			} else {
				ShortThreadSettings.getInstance().setFzdtbSwitch(false);
			}
			// 打开涨停板
			if (mUserDataStorageVo.getShortlinesetting().openlimitup == 1) {
				ShortThreadSettings.getInstance().setDkzdtbSwitch(true);
			} else {
				ShortThreadSettings.getInstance().setDkzdtbSwitch(false);
			}
			// 拉升指数
			if (mUserDataStorageVo.getShortlinesetting().pullindex == 1) {
				ShortThreadSettings.getInstance().setLszsSwitch(true);
			} else {
				ShortThreadSettings.getInstance().setLszsSwitch(false);
			}
			// 打压指数
			if (mUserDataStorageVo.getShortlinesetting().pushindex == 1) {
				ShortThreadSettings.getInstance().setDyzsSwitch(true);
			} else {
				ShortThreadSettings.getInstance().setDyzsSwitch(false);
			}

			// Rebuilds the indicator order: fresh arrays as long as the current name list, with
			// each synced indicator placed at its stored index.
			String[] allNames = KChartParamManager.getInstance().getIndicatorNames();
			String[] newnames = new String[allNames.length];
			
			byte[] newVisibility = new byte[allNames.length];
			
			int index;
			//VOL
			index = mUserDataStorageVo.getKlinesetting().getVol().index;
			// An index at or past the end is skipped; any slot no indicator claims stays a null
			// name with visibility 0, and two indicators with the same index leave only the later
			// one.
			if (index < newnames.length) {
				newVisibility[index] = (byte) mUserDataStorageVo.getKlinesetting().getVol().isshow;
				newnames[index] = "VOL";
				KChartParamManager.getInstance().setVolParams(
						intListToArray(mUserDataStorageVo.getKlinesetting().getVol().value));
			}
			
			//MACD
			index = mUserDataStorageVo.getKlinesetting().getMacd().index;
			if (index < newnames.length) {
				newVisibility[index] = (byte) mUserDataStorageVo.getKlinesetting().getMacd().isshow;
				newnames[index] = "MACD";
				// The three MACD strings are parsed back in the order they were stored.
				int[] macdParams = new int[3];
				macdParams[0] = Integer.valueOf(mUserDataStorageVo.getKlinesetting().getMacd().shortX);
				macdParams[1] = Integer.valueOf(mUserDataStorageVo.getKlinesetting().getMacd().longX);
				macdParams[2] = Integer.valueOf(mUserDataStorageVo.getKlinesetting().getMacd().mvalue);
				KChartParamManager.getInstance().setMacdParams(macdParams);
			}
			
			//KDJ
			index = mUserDataStorageVo.getKlinesetting().getKdj().index;
			if (index < newnames.length) {
				newVisibility[index] = (byte) mUserDataStorageVo.getKlinesetting().getKdj().isshow;
				newnames[index] = "KDJ";
				KChartParamManager.getInstance().setKdjParams(
						intListToArray(mUserDataStorageVo.getKlinesetting().getKdj().value));
			}
			
			//RSI
			index = mUserDataStorageVo.getKlinesetting().getRsi().index;
			if (index < newnames.length) {
				newVisibility[index] = (byte) mUserDataStorageVo.getKlinesetting().getRsi().isshow;
				newnames[index] = "RSI";
				KChartParamManager.getInstance().setRsiParams(
						intListToArray(mUserDataStorageVo.getKlinesetting().getRsi().value));
			}
			
			//BIAS
			index = mUserDataStorageVo.getKlinesetting().getBias().index;
			if (index < newnames.length) {
				newVisibility[index] = (byte) mUserDataStorageVo.getKlinesetting().getBias().isshow;
				newnames[index] = "BIAS";
				KChartParamManager.getInstance().setBiasParams(
						intListToArray(mUserDataStorageVo.getKlinesetting().getBias().value));
			}
			
			//CCI
			index = mUserDataStorageVo.getKlinesetting().getCci().index;
			if (index < newnames.length) {
				newVisibility[index] = (byte) mUserDataStorageVo.getKlinesetting().getCci().isshow;
				newnames[index] = "CCI";
				// CCI is restored with a single parameter.
				int[] cciParams = new int[1];
				cciParams[0] = Integer.valueOf(mUserDataStorageVo.getKlinesetting().getCci().value);
				KChartParamManager.getInstance().setCciParams(cciParams);
			}
			
			//WR
			index = mUserDataStorageVo.getKlinesetting().getWr().index;
			if (index < newnames.length) {
				newVisibility[index] = (byte) mUserDataStorageVo.getKlinesetting().getWr().isshow;
				newnames[index] = "W&R";
				int[] wrParams = new int[2];
				wrParams[0] = Integer.valueOf(mUserDataStorageVo.getKlinesetting().getWr().value);
				// The second W&R parameter is not synced, so it is always reset to
				// defaultWrPeriod.
				wrParams[1] = KChartParamManager.defaultWrPeriod;
				KChartParamManager.getInstance().setWrParams(wrParams);
			}
			
			//BOLL
			index = mUserDataStorageVo.getKlinesetting().getBoll().index;
			if (index < newnames.length) {
				newVisibility[index] = (byte) mUserDataStorageVo.getKlinesetting().getBoll().isshow;
				newnames[index] = "BOLL";
				// BOLL is rebuilt as {standarddev, width}.
				int[] bollParams = new int[2];
				bollParams[0] = Integer.valueOf(mUserDataStorageVo.getKlinesetting().getBoll().standarddev);
				bollParams[1] = Integer.valueOf(mUserDataStorageVo.getKlinesetting().getBoll().width);
				KChartParamManager.getInstance().setBollParams(bollParams);
			}
			
			//DMA
			index = mUserDataStorageVo.getKlinesetting().getDma().index;
			if (index < newnames.length) {
				newVisibility[index] = (byte) mUserDataStorageVo.getKlinesetting().getDma().isshow;
				newnames[index] = "DMA";
				// DMA is rebuilt from its three strings in the same order as MACD.
				int[] dmaParams = new int[3];
				dmaParams[0] = Integer.valueOf(mUserDataStorageVo.getKlinesetting().getDma().shortX);
				dmaParams[1] = Integer.valueOf(mUserDataStorageVo.getKlinesetting().getDma().longX);
				dmaParams[2] = Integer.valueOf(mUserDataStorageVo.getKlinesetting().getDma().mvalue);
				KChartParamManager.getInstance().setDmaParams(dmaParams);
			}
			
			// Names and visibility are replaced together only after every synced slot is filled.
			KChartParamManager.getInstance().setIndicatorNames(newnames);
			KChartParamManager.getInstance().setIndicatorVisibility(newVisibility);
		}
	}
}
