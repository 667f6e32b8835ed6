/*
 * Answers build-time configuration questions for the rest of the app: whether a feature is on,
 * which broker flag the build carries, and which addresses to use for menus, news, dispatch and
 * market servers. Most methods read a boolean, integer or string from the Android resources on
 * every call, while some keep the first value in a public static field and return that field
 * afterwards. Several URL getters combine these values: they pick a test resource when isTestMode
 * is true and append the broker number from getFlag. Server lists come from resources in test mode
 * or with a static home page, and otherwise from DispatchManager. The dispatch lists fall back to
 * the market lists when they come back empty. The SM trade flags are runtime state written by
 * setSmTradeFlag rather than read from resources.
 */
package app.util;

import android.content.res.Resources;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.DispatchBean;
import app.core.DispatchManager;
import app.trade.protocol.TradeConfig;

/**
 * All members are static and the class has no instance state. Every resource read resolves the
 * resources through DzhApplication.getInstance() at the moment of the call. The cache fields are
 * public, so any caller can reset one to its unread marker (null, 0 or a negative number) to force
 * a fresh read.
 */
public class FeatureSwitches {

	public static boolean switchFlag;

	/** Shows the crash-upload test button on the debug screen (ScrectScreen); off unless set. */
	public static boolean isLegacyFlag;

	/**
	 * A negative value means the resource has not been read yet, and getRefreshShowMode then
	 * replaces it with the resource value. If the resource itself is negative, the field stays
	 * below zero and the resource is read again on every call.
	 */
	public static int refreshShowMode = -1;

	public static int getRefreshShowMode() {
		if (refreshShowMode < 0)
			refreshShowMode = DzhApplication.getInstance().getResources().getInteger(R.integer.refreshShowMode);
		return refreshShowMode;
	}

	/** Self-selected stocks are synced the custom way (marked changed) instead of by groups or 3003. */
	public static boolean isCustomRalraTorMode() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.CUSTOM_RALRATOR_MODE);
	}

	/** Requests after the phone login wait for the delegate (trade) login first. */
	public static boolean isDelegateLoginRequired() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.DELEGATE_LOGIN_REQUIRED);
	}

	public static boolean isSupportFundFuzzyMatch() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_FUND_FUZZY_MATCH);
	}

	public static boolean isSupportSelfTransactionPush() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportSelfTransactionPush);
	}

	public static String getSanbanCybUrl() {
		// The choice between the test and production resource is made on each call with nothing
		// cached, so this getter always follows the current test switch.
		if (FeatureSwitches.isTestMode())
			return DzhApplication.getInstance().getResources().getString(R.string.SANBAN_CYB_TEST);
		return DzhApplication.getInstance().getResources().getString(R.string.SANBAN_CYB);
	}

	public static boolean isSupportFundSaleSystemRebuild() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_FUND_SALE_SYSTEM_REBUILD);
	}



	public static boolean isSecurityPolicy() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.sercrity_poricy);
	}

	public static String getShareFriendUrl() {
		return DzhApplication.getInstance().getResources().getString(R.string.SHARE_FRIEND_URL);
	}

	public static boolean isSupportFxjsbkt() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_FXJSBKT);
	}

	/** 服务公告 推送 **/
	public static boolean isSupportServicePush() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportServicePush);
	}

	/**
	 * Cache for getSoftAlias, where null means not yet read. An empty resource string is cached
	 * like any other value, because only null triggers the read.
	 */
	public static String softAlias;

	public static String getSoftAlias() {
		if (softAlias == null) softAlias = DzhApplication.getInstance().getResources().getString(R.string.SOFT_ALIAS);
		return softAlias;
	}

	public static boolean isSupportGeerSmTradeFlag() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.supportGeerSmTradeFlag);
	}

	public static boolean isSupportNewStockRiskTips() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_SHOW_NEW_STOCK_RISK_TIPS);
	}


	/**券商名称，未单独配置的返回券商标识**/
	public static String getBrokerName() {
		// getFlag returns the same stored number on each comparison once it has read a non-zero
		// value, so the chain tests one flag. Three flags map to fixed names. Any other flag falls
		// through to the qsflag text, e.g. flag 8664 returns getQsFlag().
		if (8606 == FeatureSwitches.getFlag()) {
			return "样例甲";
		} else if (8617 == FeatureSwitches.getFlag()) {
			return "样例乙";
		} else if (8660 == FeatureSwitches.getFlag()) {
			return "样例丙";
		}
		return FeatureSwitches.getQsFlag();
	}

	public static boolean isSpecialBrokerFlag() {
		return FeatureSwitches.getFlag() == 8626;
	}

	public static boolean isSupportSmNewStyle() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_SM_NEW_STYLE);
	}

	/** 下载证书功能所需的url **/
	public static String getSmCertDownloadUrl() {
		// The resource string is a format pattern that receives the broker flag as its only
		// argument. A pattern without a placeholder comes back unchanged, because String.format
		// ignores extra arguments. Test mode selects the _TEST pattern at each call, and nothing
		// is cached.
		if (isTestMode())
			return String.format(DzhApplication.getInstance().getResources().getString(R.string.SM_CERT_DOWN_URL_TEST), getFlag());
		return String.format(DzhApplication.getInstance().getResources().getString(R.string.SM_CERT_DOWN_URL), getFlag());
	}

	public static boolean isSupportHhStockFastTrade() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_HH_STOCK_FAST_TRADE);
	}

	public static boolean isSupportStandardProtocolBrowseMode() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_STANDARD_PROTOCOL_BROWSE_MODE);
	}

	/**
	 * Cache for getMarketSzServers. The getter hands out this same array on every call, so a
	 * caller that changes an element changes it for every later caller.
	 */
	public static String szServers[];

	public static String[] getMarketSzServers() {
		// String.split on commas gives one entry per server, e.g. "a:1,b:2" gives two entries.
		// Trailing empty pieces are dropped, so "a:1," gives one entry. An empty resource gives a
		// single empty string, not an empty array.
		if (szServers == null)
			szServers = DzhApplication.getInstance().getResources().getString(R.string.MARKET_SZ_SERVER).split(",");
		return szServers;
	}

	public static boolean isSupportHqBottomMore() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.IS_SUPPORT_HQ_BOTTOM_MORE);
	}

	public static boolean isSupportFutureProtocolUiShow() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_FUTURE_PROTOCOL_UI_SHOW);
	}

	public static boolean isSupportStandardProtocolShow() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_STANDARD_PROTOCOL_SHOW);
	}

	/**
	 * Cache for getNewStockAnalyseUrl. There is only one resource here and no test variant, so
	 * test mode does not affect it.
	 */
	public static String newStockAnalyseUrl;

	public static String getNewStockAnalyseUrl() {
		if (newStockAnalyseUrl == null) {
			newStockAnalyseUrl = DzhApplication.getInstance().getResources().getString(R.string.TRADE_NEW_STOCK_ANALYSE_URL);
		}
		return newStockAnalyseUrl;
	}

	public static boolean isSupportHistoryArchiveQuery() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_HISTORY_ARCHIVE_QUERY);
	}

	/**期权交易界面是否隐藏资产信息**/
	public static boolean isSupportStockOptionHideCapital() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_STOCK_OPTION_HIDE_CAPITAL);
	}



	/** 商城地址 */
	public static String getMallUrl(int type) {
		// Type 0 returns a fixed relative path in both modes. Type 1 chooses the test or
		// production mall page from isTestMode at each call. Any other type leaves mallAddr
		// unchanged and returns "", never null.
		String mallAddr = "";
		switch (type) {
			case 0:
				return "/ywbl/";
			case 1:
				if (isTestMode()) {
					mallAddr = "http://webtest.broker.example/sc2/m/mall/index.html#!/main/index.html";
				} else {
					mallAddr = "https://portal.broker.example/shop/m/mall/index.html#!/main/index.html";
				}
				break;
		}
		return mallAddr;
	}

	public static boolean isSupportHqTechnology() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_HQ_TECHNOLOGY);
	}

	public static boolean isSupportStockOptionHorizontalScreen() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_STOCK_OPTION_HORIZONTAL_SCREEN);
	}

	/**
	 * Boxed so that null can mean "not yet read". Unlike the int caches that use 0 as the marker,
	 * a configured 0 is kept after the first read.
	 */
	public static Integer tenderOfferType;

	public static Integer getTenderOfferType() {
		if (tenderOfferType == null) {
			tenderOfferType = DzhApplication.getInstance().getResources().getInteger(R.integer.SUPPORT_TENDER_OFFER_TYPE);
		}

		return tenderOfferType;
	}

	public static boolean isSupportHuiSou() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_HUI_SOU);
	}

	/** 股票预警 推送 **/
	public static boolean isSupportStockWarnPush() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportStockWarnPush);
	}

	/***是否是测试模式**/
	public static  boolean testMode = false;
	/**
	 * Reads the test switch from resources on every call and copies it into testMode, so testMode
	 * stays false until this method has run once. Many getters below call it to choose test or
	 * production values. The cached URL getters consult it only on their first call.
	 */
	public static boolean isTestMode() {
		testMode = DzhApplication.getInstance().getResources().getBoolean(R.bool.test);
		return testMode;
	}

	public static boolean isSupportImportantReminder() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_IMPORTANT_REMINDER);
	}

	public static boolean isSupportNationalFilterDebt() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NATIONAL_FILTER_DEBT);
	}

	public static String getVersionJsonUrl() {
		// With flag 8606, the result ends with "8606_new.json" for type 8657, otherwise
		// "8606.json"; the base address is the VERSION_JSON_URL setting.
		String base = DzhApplication.getInstance().getResources().getString(R.string.VERSION_JSON_URL);
		// ResponseChecks.isType8657 decides only the file suffix. The base address and the flag
		// are the same in both branches, and nothing is cached.
		if(ResponseChecks.isType8657())
			return base + FeatureSwitches.getFlag() +"_new.json";
		return base + FeatureSwitches.getFlag() +".json";
	}

	/** REITs 基础设施公募基金 **/
	public static boolean isSupportInfrastructureReits() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_INFRASTRUCTURE_REITS);
	}

	/**仅测试模式下生效**/
	public static boolean isSupportSyncClearAccountWhenExit() {
		// The && stops early: outside test mode the SUPPORT_SYNC_CLEAR_ACCOUNT_WHEN_EXIT resource
		// is never read, and the result is false whatever it holds.
		return isTestMode() && DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_SYNC_CLEAR_ACCOUNT_WHEN_EXIT);
	}

	/**
	 * Cache for getGtFlag, with 0 meaning "not yet read". A resource value of 0 is therefore read
	 * again on each call. getMarginGtFlag also uses this value when its own setting is -1.
	 */
	public static int gtFlag;

	public static int getGtFlag() {
		if (gtFlag == 0) {
			gtFlag = DzhApplication.getInstance().getResources().getInteger(R.integer.gtflag);
		}
		return gtFlag;
	}

	/** 投资秘书 推送 **/
	public static boolean isSupportInvestmentSecretaryPush() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportInvestmentSecretaryPush);
	}

	/** 系统公告 推送 **/
	public static boolean isSupportSystemNewsPush() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportSystemNewsPush);
	}

	public static String newsTitleJsonUrl;

	/**
	 * 资讯模块标题栏json地址
	 */
	public static String getNewsTitleJsonUrl() {
		// The URL is picked once and cached. Later changes to the switches it depends on have no
		// effect until this field is reset to null. The checks are ordered, so the first true
		// switch wins. With flag 8664 and none of the switches set, the result is
		// URL_NEWS_TITLE_JSON_NEW + "navigat8664.json".
		if (newsTitleJsonUrl == null) {
			// The market-new-style file name is fixed and carries no broker flag. Every later
			// branch inserts getFlag(), e.g. flag 8606 with news distribution on gives
			// URL_NEWS_TITLE_JSON_NEW + "8606_31.json".
			if (isSupportMarketNewStyle()) {
				newsTitleJsonUrl = DzhApplication.getInstance().getResources().getString(R.string.URL_NEWS_TITLE_JSON_NEW) + "information-android-8.1.04.json";
			} else if (isNewsDistribute()){
				newsTitleJsonUrl = DzhApplication.getInstance().getResources().getString(R.string.URL_NEWS_TITLE_JSON_NEW) + FeatureSwitches.getFlag() + "_31.json";
			}else if (isSupportBuryingPoint()) {
				newsTitleJsonUrl = DzhApplication.getInstance().getResources().getString(R.string.URL_NEWS_TITLE_JSON_NEW) + FeatureSwitches.getFlag() + "_34td.json";
			} else if (FeatureSwitches.getFlag() == 8664||FeatureSwitches.getFlag() == 8671) {
				newsTitleJsonUrl = DzhApplication.getInstance().getResources().getString(R.string.URL_NEWS_TITLE_JSON_NEW) + "navigat" + FeatureSwitches.getFlag() + ".json";
			} else {
				newsTitleJsonUrl = DzhApplication.getInstance().getResources().getString(R.string.URL_NEWS_TITLE_JSON_NEW) + FeatureSwitches.getFlag() + "_30.json";
			}
		}
		return newsTitleJsonUrl;
	}

	/** Address of the customer-service hotline list: a JSON array whose first object holds a "phone" array. */
	public static String getKfrxJsonUrl() {
		return DzhApplication.getInstance().getResources().getString(R.string.KFRX_JSON_URL);
	}

	public static boolean isSupportJiuzhouPush() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_JIUZHOU_PUSH);
	}

	public static boolean isSupportTechnologyQuery() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TECHNOLOGY_QUERY);
	}

	/**新股申购tips url**/
	public static String getXgsgJsonUrl() {
		return DzhApplication.getInstance().getResources().getString(R.string.XGSG_JSON);
	}

	/**
	 * The result is true when either the SUPPORT_KCBKZZ_TIP resource or
	 * isSupportConvertibleBondNewRule is on. The second is read only when the first is false.
	 */
	public static boolean isSupportKcbkzzTip() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_KCBKZZ_TIP)
				|| isSupportConvertibleBondNewRule();
	}

	public static boolean isSupportThreeMarketStock20200107() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_THREEMARKET_STOCK_20200107);
	}

	/**wind地址*/
	public static String getWindUrl() {
		// The test switch is evaluated on each call, so the address follows the current mode and
		// is not cached.
		if (isTestMode()) {
			return "http://testweb.broker.example/wind.html";//测试wind地址
		}
		//正式wind地址
		return "https://portal.broker.example/wind.html";
	}

	public static boolean isSupportLianchuLogin() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_LIANCHU_LOGIN);
	}

	/**
	 * The Beijing-exchange switch alone is enough to turn this on, even when
	 * SUPPORT_THREE_TRADE_CONVENIENT is off.
	 */
	public static boolean isSupportThreeTradeConvenient() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_THREE_TRADE_CONVENIENT) || isSupportBjStockExchange();
	}

	public static String getScienceBoardUrl() {
		// Only two broker flags have an address. 8627 chooses by test mode, and 8654 uses one
		// fixed address in both modes. Every other flag gets an empty string rather than null.
		if (FeatureSwitches.getFlag() == 8627) {
			if (FeatureSwitches.isTestMode()) {
				return "http://webtest.broker.example/ywblqyb/#!/business";
			} else {
				return "https://portal.broker.example/ywbl/";
			}
		} else if (FeatureSwitches.getFlag() == 8654) {
			return "http://203.0.113.37:83/static/views/sicencePlate.html";
		}
		return "";
	}

	public static boolean isSupportListSwitch() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_LIST_SWITCH);
	}

	public static boolean isSupportTrademainFunctionsEditable() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADEMAIN_FUNCTIONS_EDITABLE);
	}

	/**
	 * When on, test mode stops forcing the test server lists in getDispatchServers,
	 * getMarketServerList and their name getters, which then follow the normal branches. Outside
	 * test mode it changes nothing in those methods.
	 */
	public static boolean isCommonJsonTest() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.common_json_test);
	}

	/**登录密码错误和其他信息分开显示**/
	public static boolean isSupportLoginMsgSeparate() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_LOGIN_MSG_SEPARATE);
	}

	public static boolean isSupportTradeNewConvertibleBond() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_NEW_CONVERTIBLE_BOND);
	}

	public static boolean isSupportGgtWithEtf() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_GGT_WITH_ETF);
	}

	public static boolean isSupportMarginBj() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_MARGIN_BJ);
	}

	public static boolean isSupportTradingAssistantPush() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportTradingAssistantPush);
	}

	/**
	 * Runtime state, not a resource. Only setSmTradeFlag writes it, and only while the geer switch
	 * resource is on. It is false until then.
	 */
	public static boolean geerSmTradeFlag;
	public static boolean isGeerSmTradeFlag() {
		return geerSmTradeFlag;
	}

	public static boolean isSupportMarginCapitalHomeShowJzc() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_MARGIN_CAPITAL_HOME_SHOW_JZC);
	}

	public static boolean isSupportTszlbkt() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TSZLBKT);
	}

	/**资讯是否隐藏**/
	public static boolean isHiddenAllNews() {
		// isNewsEnabled reads the same HIDDEN_ALL_NEWS resource directly, so the two stay
		// consistent without calling each other.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.HIDDEN_ALL_NEWS);
	}

	public static boolean isSupportMarginNewConvertibleBond() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_MARGIN_NEW_CONVERTIBLE_BOND);
	}

	public static boolean isSupportVoteNewScreen() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_VOTE_NEW_SCREEN);
	}

	/**
	 * The result is true if either SM switch resource is on. Compare isSmTradeEnabled, which
	 * reports what setSmTradeFlag stored at runtime instead.
	 */
	public static boolean isSupportSmTradeFlag() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.supportXiaoleiSmTradeFlag)||DzhApplication.getInstance().getResources().getBoolean(R.bool.supportGeerSmTradeFlag);
	}


	/**
	 * Boolean cache with null meaning "not yet read". A configured false is cached as well, so the
	 * resource is read at most once while the field is not reset.
	 */
	public static Boolean marketPriceGetCount;

	public static boolean isMarketPriceGetCount() {
		if (marketPriceGetCount == null) {
			marketPriceGetCount = DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_MARKET_PRICE_GET_COUNT);
		}
		return marketPriceGetCount;
	}

	public static boolean isSupportXzStockExchange() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_XZ_STOCK_EXCHANGE);
	}

	/**
	 * setSmTradeFlag only ever sets this to true. setSmTradeEnabled can store either value.
	 */
	public static boolean smTradeEnabled = false;

	public static boolean isSmTradeEnabled() {
		return smTradeEnabled;
	}

	public static void setSmTradeEnabled(boolean enabled) {
		smTradeEnabled = enabled;
	}

	public static boolean isSupportMinchartIopv() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_MINCHART_IOPV);
	}

	public static boolean isSupportXiaoleiSmTradeFlag() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.supportXiaoleiSmTradeFlag);
	}

	/**
	 * Runtime counterpart of geerSmTradeFlag. setSmTradeFlag writes it when the geer switch
	 * resource is off, and isXiaoleiSmTradeEnabled and isDirectSmTradeEnabled return it.
	 */
	public static boolean xiaoleiSmTradeFlag;
	/**
	 * Boolean cache for isStaticHomePage. When it holds true, getDispatchServers and
	 * getMarketServerList take servers from the MARKET_SERVER resource instead of DispatchManager,
	 * unless the test branch applies first.
	 */
	public static Boolean staticHomePage;

	public static boolean isStaticHomePage() {
		if (staticHomePage == null)
			staticHomePage = DzhApplication.getInstance().getResources().getBoolean(R.bool.isStaticHomePage);
		return staticHomePage;
	}

	public static boolean isSupportMineTab() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_MINE_TAB);
	}

	public static boolean isXiangcaiRalraTorMode() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isXiangcaiRalraTorMode);
	}

	public static boolean isSupport22228Dialog() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_22228_DIALOG);
	}

	public static boolean isNewAppropriateness() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.NEW_APPROPRIATENESS);
	}

	/** The xiaolei SM login, which logs in directly (DelegateLoginManager.beginLogin) instead of connecting first. */
	public static boolean isDirectSmTradeEnabled() {
		// Returns the runtime xiaolei flag, not a resource switch. It stays false until
		// setSmTradeFlag(true) runs while the geer switch is off.
		return isXiaoleiSmTradeEnabled();
	}

	public static boolean isXiaoleiSmTradeEnabled() {
		return xiaoleiSmTradeFlag;
	}

	public static boolean isSupportAbbreviateExpansion() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_ABBREVIATE_EXPANSION);
	}

	/**行情新样式开关**/
	public static boolean isSupportMarketNewStyle() {
		// In getNewsTitleJsonUrl this switch is checked first, so it overrides news distribution,
		// burying point and the flag-specific files.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_MARKET_NEW_STYLE);
	}

	/**
	 * 自选股同步开关
	 */
	public static Boolean ralraTorSync;

	/**
	 * Read once into the Boolean cache. False is cached too, since only null triggers the read;
	 * the two Boolean getters below follow the same rule.
	 */
	public static boolean isRalraTorSynchronization() {
		if (ralraTorSync == null) ralraTorSync = DzhApplication.getInstance().getResources().getBoolean(R.bool.isRalraTorSynchronization);

		return ralraTorSync;
	}

	public static Boolean selfGrouping;

	public static boolean isSelfGrouping() {
		if (selfGrouping == null) selfGrouping = DzhApplication.getInstance().getResources().getBoolean(R.bool.isSelfGrouping);

		return selfGrouping;
	}

	public static Boolean supportTechnology;

	public static boolean isSupportTechnology() {
		if (supportTechnology == null) supportTechnology = DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TECHNOLOGY);

		return supportTechnology;
	}

	public static String listShowModeText;

	public static int getListShowMode() {
		if (listShowModeText == null) listShowModeText = DzhApplication.getInstance().getResources().getString(R.string.listShowMode);

		// Only the text is cached; it is parsed again on every call. Integer.valueOf throws
		// NumberFormatException unless listShowMode is a plain integer such as "1", and
		// surrounding spaces also make it throw.
		return Integer.valueOf(listShowModeText);
	}

	public static void setSmTradeFlag(boolean flag) {
		// Exactly one of the two runtime flags is written, chosen by the geer switch resource at
		// call time, and the other keeps its old value. A true flag also turns smTradeEnabled on,
		// but false leaves smTradeEnabled as it was. Example: with the geer switch off,
		// setSmTradeFlag(true) sets xiaoleiSmTradeFlag and smTradeEnabled, so
		// isDirectSmTradeEnabled returns true.
		if (FeatureSwitches.isSupportGeerSmTradeFlag()) geerSmTradeFlag = flag;
		else xiaoleiSmTradeFlag = flag;
		if (flag) {
			setSmTradeEnabled(true);
		}
	}

	public static String getAppName() {
		return DzhApplication.getInstance().getResources().getString(R.string.app_name);
	}

	public static boolean isSupportAppendPercent() {return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_APPEND_PERCENT);}

	public static boolean isSupportNewThreeBan() {return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NEW_THREE_BAN);}

	public static boolean isSupportFundNewInterface() {return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT__FUND_NEW_INTERFACE);}

	public static String noticeListUrl;

	/**公告列表地址**/
	public static String getNoticeListUrl() {
		// The URL comes from the dispatch data held by DispatchManager, not from resources. While
		// no notice is available the field stays null and the lookup is retried on the next call.
		// Once a non-null URL is stored, it is kept even if the dispatch data changes later.
		if (noticeListUrl == null) {
			DispatchBean.Notice notice = DispatchManager.getInstance().getNotice();
			if (notice != null) {
				noticeListUrl = notice.getNoticelisturl();
			}
		}
		return noticeListUrl;
	}

	public static boolean isSupportBjOrientationConvertibleBond() {return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_BJ_ORIENTATION_CONVERTIBLE_BOND);}

	/**
	 * True when any of three switches is on, checked left to right and stopping at the first true.
	 * The last check is the same three-market switch that the narrower rule-change method further
	 * down also includes.
	 */
	public static boolean isSupportNewThreeMarketAfterRuleChange() {return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NEWTHREEMARKET_AFTER_RULE_CHANGE) || DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NEWTHREEMARKET_AFTER_RULE_CHANGE_20180501) || isSupportThreeMarketStock20200107();}

	public static boolean isSupportGeneralEntrustLofFundDetails() {return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_GENERAL_ENTRUST_LOF_FUND_DETAILS);}

	public static String[] dispatchServers;

	public static String[] getDispatchServers() {
		// The source is chosen in this order: the test SM server list when test mode is on and
		// common_json_test is off; otherwise MARKET_SERVER when the home page is static; otherwise
		// the SM servers from the dispatch data. The field is overwritten on every call, so it is
		// not a cache.
		if (isTestMode() && !isCommonJsonTest()) dispatchServers = DzhApplication.getInstance().getResources().getString(R.string.DISPATCH_SM_SERVER_TEST).split(",");
		else if (isStaticHomePage()) dispatchServers = DzhApplication.getInstance().getResources().getString(R.string.MARKET_SERVER).split(",");
		else dispatchServers = DispatchManager.getInstance().getSmServers();

		//服务器IP地址为空或者''的时候采取默认的
		if (dispatchServers == null || dispatchServers.length == 0 || TextUtils.isEmpty(dispatchServers[0]))
			dispatchServers = getMarketServerList();
		// The fallback applies when the chosen list is null, has no entries, or starts with an
		// empty string, e.g. an empty SM resource split into [""]. The market list it falls back
		// to is returned without any further check.
		return dispatchServers;
	}

	/**
	 * Besides its own use, this switch turns on isSupportThreeTradeConvenient and selects the _37
	 * family of menu files in getMarketMenuUrl.
	 */
	public static boolean isSupportBjStockExchange() {return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_BJ_STOCK_EXCHANGE);}

	public static boolean isSupportBjSoConvertibleBond() {return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_BJ_SO_CONVERTIBLE_BOND);}

	public static boolean isNewsDistribute() {return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportNewsDistribute);}

	/**
	 * Narrower than isSupportNewThreeMarketAfterRuleChange, because it ignores the plain
	 * rule-change resource. getMarketMenuUrl uses it to choose the _20 menu file when the
	 * new-market switch is on.
	 */
	public static boolean isSupportNewThreeMarketAfterRuleChange20180501() {return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NEWTHREEMARKET_AFTER_RULE_CHANGE_20180501) || isSupportThreeMarketStock20200107();}

	public static int getOnlineTimeout() {
		// A Default_OnlineTime of -1 means "use the maximum", so Max_OnlineTime is returned; any
		// other value, 0 included, is returned as it is. Example: default -1 and max 30 give 30,
		// while default 10 gives 10. The default is read a second time when it is not -1.
		return DzhApplication.getInstance().getResources().getInteger(R.integer.Default_OnlineTime) == -1 ?
				DzhApplication.getInstance().getResources().getInteger(R.integer.Max_OnlineTime) :
				DzhApplication.getInstance().getResources().getInteger(R.integer.Default_OnlineTime);
	}

	/**
	 * 信用登录时按信用菜单是否包含适当性菜单判断，其他情况读取配置
	 */
	public static boolean hasRiskTestMenu() {
		android.content.res.Resources r = DzhApplication.getInstance().getResources();

		// Only login type 1 is answered from menus, and every other type returns the
		// SUPPORT_RISK_TEST resource. The appropriateness entry is matched by its displayed text,
		// exactly and case-sensitively, against every item of every array named in
		// MarginMenuMainIds. The first match returns true.
		if (TradeConfig.currentLoginType == 1) {
			String riskMenuName = r.getString(R.string.TradeMenu_Appropriateness);
			String marginMenuIds[] = r.getStringArray(R.array.MarginMenuMainIds);
			for (String menuId : marginMenuIds) {
				// Each main-menu id is a resource name, turned into an array id at run time with
				// getIdentifier in the app's own package. Every listed name must exist as an array
				// resource, because an unknown name gives id 0 and getStringArray(0) throws
				// Resources.NotFoundException.
				String menus[] = r.getStringArray(r.getIdentifier(menuId, "array", DzhApplication.getInstance().getApplicationContext().getPackageName()));
				for (String item : menus) {
					if (item.equals(riskMenuName)) {
						return true;
					}
				}
			}
			return false;
		}
		return r.getBoolean(R.bool.SUPPORT_RISK_TEST);
	}

	/**
	 * Used by both getNewsTitleJsonUrl and getMarketMenuUrl to select a _34td file. Each method
	 * checks it at a different priority, so other switches may override it in one method and not
	 * in the other.
	 */
	public static boolean isSupportBuryingPoint() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_BURYING_POINT);
	}

	public static boolean isSupportConvertibleBondNewRule() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_CONVERTIBLE_BOND_NEW_RULE);
	}

	public static String advertisingImagesUrl;

	public static String getAdvertisingImagesUrl() {
		if (advertisingImagesUrl == null) {
			// Test mode prefers the _TEST resource and falls back to the production resource when
			// that one is empty. The choice is made once and cached, so switching test mode
			// afterwards has no effect until the field is reset to null.
			if (isTestMode()) {
				advertisingImagesUrl = DzhApplication.getInstance().getResources().getString(R.string.ADVERTISING_IMAGES_URL_TEST);
				if (TextUtils.isEmpty(advertisingImagesUrl)) {
					advertisingImagesUrl = DzhApplication.getInstance().getResources().getString(R.string.ADVERTISING_IMAGES_URL);
				}
			} else {
				advertisingImagesUrl = DzhApplication.getInstance().getResources().getString(R.string.ADVERTISING_IMAGES_URL);
			}
		}
		return advertisingImagesUrl;
	}

	public static boolean isSupportAfterHour() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_AFTER_HOUR);
	}

	public static boolean isSupportNewStockFirstOpenPush() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportNewStockFirstOpenPush);
	}

	public static boolean isSupportTradeGgt() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_GGT);
	}

	public static String[] getDispatchHosts() {
		return DispatchManager.getInstance().getDispatchHosts();
	}

	public static boolean isSupportNewTipsPush() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportNewTipsPush);
	}

	public static boolean isSupportGgtOpen() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_GGTOPEN);
	}

	public static String[] dispatchServerNames;

	public static String[] getDispatchServerNames() {
		// Works like getDispatchServers for names, but has no static-home-page branch. Outside
		// test mode, and in test mode with common_json_test on, the names come from the dispatch
		// data.
		if (isTestMode() && !isCommonJsonTest()) dispatchServerNames = DzhApplication.getInstance().getResources().getString(R.string.DISPATCH_SM_SERVER_NAME).split(",");
		else dispatchServerNames = DispatchManager.getInstance().getSmServerNames();

		//名称为空时使用行情服务器名称
		if (dispatchServerNames == null || dispatchServerNames.length == 0 || TextUtils.isEmpty(dispatchServerNames[0]))
			dispatchServerNames = getMarketServerNames();
		return dispatchServerNames;
	}

	public static boolean isSupportBackgroundBlurry() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_BACKGROUND_BLURRY);
	}

	/**
	 * Boolean cache with null meaning "not yet read", so a configured false is kept after the
	 * first call.
	 */
	public static Boolean newTradeFlag;

	public static boolean isSupportNewTradeFlag() {
		if (newTradeFlag == null) {
			newTradeFlag = DzhApplication.getInstance().getResources().getBoolean(R.bool.supportNewTradeFlag);
		}
		return newTradeFlag;
	}

	public static boolean isSupportLofFundDetails() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_LOF_FUND_DETAILS);
	}

	public static String dispatchUrl;

	public static String getDispatchUrl() {
		if (dispatchUrl == null) {
			// Uses the same test-then-production fallback and one-time caching as
			// getAdvertisingImagesUrl, here for the dispatch address.
			if (isTestMode()) {
				dispatchUrl = DzhApplication.getInstance().getResources().getString(R.string.DISPATCH_URL_TEST);
				if (TextUtils.isEmpty(dispatchUrl)) {
					dispatchUrl = DzhApplication.getInstance().getResources().getString(R.string.DISPATCH_URL);
				}
			} else {
				dispatchUrl = DzhApplication.getInstance().getResources().getString(R.string.DISPATCH_URL);
			}
		}
		return dispatchUrl;
	}

	/**
	 * 普通交易菜单中含理财菜单，且理财菜单含理财开户项
	 */
	public static boolean hasFinancialOpenAccountMenu() {
		Resources resources = DzhApplication.getInstance().getResources();
		// Only login type 0 can return true. Any other type returns false without reading any menu
		// resources.
		if (TradeConfig.currentLoginType == 0) {
			String financialMenuName = resources.getString(R.string.TradeMenu_Financial);
			String[] tradeMenuMainIds = resources.getStringArray(R.array.TradeMenuMainIds);
			// found is never reset and the loops do not stop at a match, so every main-menu array
			// is scanned. The result equals stopping at the first match. As in hasRiskTestMenu,
			// each id must name an existing array resource.
			boolean found = false;
			for (String menuId : tradeMenuMainIds) {
				String[] menus = resources.getStringArray(resources.getIdentifier(menuId, "array",
						DzhApplication.getInstance().getApplicationContext().getPackageName()));
				for (String item : menus) {
					if (item.equals(financialMenuName)) {
						found = true;
					}
				}
			}
			if (found) {
				// Reached only when some main menu lists the financial entry. The method then
				// needs tradeFinancialMenu to contain the Financial_LCKH text, compared exactly.
				String[] financialMenus = resources.getStringArray(R.array.tradeFinancialMenu);
				for (int index = 0; index < financialMenus.length; index++) {
					if (financialMenus[index].equals(DzhApplication.getInstance().getResources().getString(R.string.Financial_LCKH))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean isSupportFundVersionNew() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_FUND_VERSION_NEW);
	}

	public static boolean isSupportMargin() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_MARGIN);
	}

	public static boolean isSupportBjhgNew() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_BJHG_NEW);
	}

	public static boolean isSupportGgtVersionNew() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_GGT_VERSION_NEW);
	}

	public static boolean isSupportMarginNewStock() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_MARGIN_NEWSTOCK);
	}

	public static String directoryName;

	public static String getDirectoryName() {
		if (directoryName == null) {
			directoryName = DzhApplication.getInstance().getResources().getString(R.string.DirectoryName);
		}
		return directoryName;
	}

	/**
	 * Both the resource switch and TradeConfig.isBjsTradeAvailable must be true. The latter is
	 * asked only when the switch is on, and the two entrust variants below use the same rule.
	 */
	public static boolean isSupportBjsNewBond() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_BJS_NEW_BOND) && TradeConfig.isBjsTradeAvailable();
	}

	/**
	 * News counts as enabled only when SUPPORT_NEWS is on and HIDDEN_ALL_NEWS is off. Example:
	 * both on gives false.
	 */
	public static boolean isNewsEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NEWS)
				&& !DzhApplication.getInstance().getResources().getBoolean(R.bool.HIDDEN_ALL_NEWS);
	}

	/**
	 * Backed by the SUPPORT_NATIONAL_DEBT resource. isSupportBraveBexPosition reads the matching
	 * _POSITION resource.
	 */
	public static boolean isSupportBraveBex() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NATIONAL_DEBT);
	}

	public static String functionalAppListUrl;

	public static String getFunctionalAppListUrl() {
		if (functionalAppListUrl == null) {
			// Uses the same test-then-production fallback and one-time caching as
			// getAdvertisingImagesUrl, here for the functional app list.
			if (isTestMode()) {
				functionalAppListUrl = DzhApplication.getInstance().getResources().getString(R.string.FUNCTIONAL_APP_LIST_URL_TEST);
				if (TextUtils.isEmpty(functionalAppListUrl)) {
					functionalAppListUrl = DzhApplication.getInstance().getResources().getString(R.string.FUNCTIONAL_APP_LIST_URL);
				}
			} else {
				functionalAppListUrl = DzhApplication.getInstance().getResources().getString(R.string.FUNCTIONAL_APP_LIST_URL);
			}
		}
		return functionalAppListUrl;
	}

	public static boolean isSupportBjsNewBondEntrust() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_BJS_NEW_BOND_ENTRUST) && TradeConfig.isBjsTradeAvailable();
	}

	public static boolean isSupportPushNewStock() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_PUSH_NEWSTOCK);
	}

	public static String kfrxUrl;

	public static String getKfrxUrl() {
		// Built once as FUNCTIONAL_KFRX_URL + broker flag + ".json", e.g. flag 8606 gives base +
		// "8606.json". If getFlag yields 0 at that moment, the 0 stays in the cached URL.
		if (kfrxUrl == null) {
			kfrxUrl = DzhApplication.getInstance().getResources().getString(R.string.FUNCTIONAL_KFRX_URL) + getFlag() + ".json";
		}
		return kfrxUrl;
	}

	public static boolean isSupportBjsNewBondEntrustNegotiate() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_BJS_NEW_BOND_ENTRUST_NEGOTIATE)
				&& TradeConfig.isBjsTradeAvailable();
	}

	public static boolean isSupportNorthernSyndromeFifty() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NORTHERN_SYNDROME_FIFTY);
	}

	public static boolean isSupportTradeOtc() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_OTC);
	}

	/**
	 * Cache for the broker number, with 0 meaning "not yet read", so the resource is read again
	 * until it gives a non-zero value. Many URL builders append this number, and getBrokerId,
	 * getBrokerCode, getTradeAccountType and getAccountId all return it.
	 */
	public static int flag;

	public static int getFlag() {
		if (flag == 0) {
			flag = DzhApplication.getInstance().getResources().getInteger(R.integer.flag);
		}
		return flag;
	}

	public static boolean isSupportOnlineVoteHome() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_ONLINE_VOTE_HOME);
	}

	public static boolean isSupportTradeSgt() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_SGT);
	}

	public static String homePageUrl;

	public static String getHomePageUrl() {
		if (homePageUrl == null) {
			// Uses the same test-then-production fallback and one-time caching as
			// getAdvertisingImagesUrl, here for the home page.
			if (isTestMode()) {
				homePageUrl = DzhApplication.getInstance().getResources().getString(R.string.HOME_PAGE_URL_TEST);
				if (TextUtils.isEmpty(homePageUrl)) {
					homePageUrl = DzhApplication.getInstance().getResources().getString(R.string.HOME_PAGE_URL);
				}
			} else {
				homePageUrl = DzhApplication.getInstance().getResources().getString(R.string.HOME_PAGE_URL);
			}
		}
		return homePageUrl;
	}

	public static boolean isSupportCdrAppropriateness() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_CDR_APPROPRIATENESS);
	}

	public static boolean isSupportStockOption() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_STOCKOPTION);
	}

	public static String kzzsgJsonUrl;

	public static String getKzzsgJsonUrl() {
		if (kzzsgJsonUrl == null) {
			kzzsgJsonUrl = DzhApplication.getInstance().getResources().getString(R.string.KZZSG_JSON);
		}
		return kzzsgJsonUrl;
	}

	/**
	 * 普通交易菜单中是否含CDR菜单
	 */
	public static boolean hasCdrMenu() {
		// Runs the same scan of the type-0 main menus as hasFinancialOpenAccountMenu. It returns
		// at the first item equal to the TradeMenu_CDR text and checks no second-level menu.
		if (TradeConfig.currentLoginType == 0) {
			Resources resources = DzhApplication.getInstance().getResources();
			String cdrMenuName = resources.getString(R.string.TradeMenu_CDR);
			String[] tradeMenuMainIds = resources.getStringArray(R.array.TradeMenuMainIds);
			for (String menuId : tradeMenuMainIds) {
				String[] menus = resources.getStringArray(resources.getIdentifier(menuId, "array",
						DzhApplication.getInstance().getApplicationContext().getPackageName()));
				for (String item : menus) {
					if (item.equals(cdrMenuName)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean isSupportPublicNewsPush() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.isSupportPublicNewsPush);
	}

	public static boolean isSupportTradeAgreedRepurchase() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_AGREEDREPURCHASE);
	}

	public static boolean isSupportHqCallMarket() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_HQ_CALL_MARKET);
	}

	public static boolean isSupportPwdSafeKeyboard() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_PWD_SAFE_KEYBOARD);
	}

	public static String[] getConfiguredMarketServers() {
		// Unlike getMarketServerList, this ignores common_json_test, the static home page and
		// DispatchManager, and reads only the two resources. A NullPointerException anywhere in
		// the lookup becomes a null result, which callers must handle.
		try {
			if (isTestMode()) {
				return DzhApplication.getInstance().getResources().getString(R.string.MARKET_SERVER_TEST).split(",");
			}
			return DzhApplication.getInstance().getResources().getString(R.string.MARKET_SERVER).split(",");
		} catch (NullPointerException e) {
			return null;
		}
	}

	public static boolean isSupportChuangyebanStock20200616() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_CHUANGYEBAN_STOCK_20200616);
	}

	public static boolean isSupportRandomKeyboard() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_RANDOM_KEYBOARD);
	}

	public static boolean isSupportTradeGalvilia() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_GALVILIA);
	}

	/** Names of the configured dispatch servers (DISPATCH_SM_SERVER_NAME), in the order of getHostIps. */
	public static String[] getHostNames() {
		// Reads the production name resource in both modes, while getHostIps switches to the test
		// server list in test mode. The two arrays pair by index only when both resources list the
		// same number of entries.
		return DzhApplication.getInstance().getResources().getString(R.string.DISPATCH_SM_SERVER_NAME).split(",");
	}

	/** The configured dispatch servers ("host:port"); empty when none is configured. */
	public static String[] getHostIps() {
		// Turns the null from getConfiguredDispatchServers into an empty array, so callers can
		// loop over the result without a null check.
		String[] servers = getConfiguredDispatchServers();
		return servers == null ? new String[0] : servers;
	}

	/** Names of the SM dispatch servers the dispatch reply listed; empty when it listed none. */
	public static String[] getSmHostNames() {
		String[] names = DispatchManager.getInstance().getSmServerNames();
		return names == null ? new String[0] : names;
	}

	/** Addresses of the SM dispatch servers the dispatch reply listed; empty when it listed none. */
	public static String[] getSmHostIps() {
		String[] servers = DispatchManager.getInstance().getSmServers();
		return servers == null ? new String[0] : servers;
	}

	public static String[] getConfiguredDispatchServers() {
		// Test mode selects DISPATCH_SM_SERVER_TEST on each call, and nothing is cached. A
		// NullPointerException during the lookup yields null, which getHostIps turns into an empty
		// array.
		try {
			if (isTestMode()) {
				return DzhApplication.getInstance().getResources().getString(R.string.DISPATCH_SM_SERVER_TEST).split(",");
			}
			return DzhApplication.getInstance().getResources().getString(R.string.DISPATCH_SM_SERVER).split(",");
		} catch (NullPointerException e) {
			return null;
		}
	}

	public static boolean isSupportDelegateRememberAccountSet() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_DELEGATE_REMEMBER_ACCOUNT_SET);
	}

	public static boolean isSupportTradeIfund() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_IFUND);
	}

	public static String marketMenuUrl;

	/**行情菜单json地址，按开关选择版本**/
	public static String getMarketMenuUrl() {
		// The first true switch in this order decides the file, and the result is cached. Example:
		// XZ exchange off, BJ exchange on, BJ SO convertible bond on and flag 8664 give
		// MARKET_MENU_URL + "8664_37_1.json". Only the last branch, reached when the new-market
		// switch is off, uses MARKET_MENU_URL_NEW and adds no flag.
		if (marketMenuUrl == null) {
			if (isSupportXzStockExchange()) {
				marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getFlag() + "_38.json";
			} else if (isSupportBjStockExchange()) {
				if (isSupportBjSoConvertibleBond()) {
					marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getFlag() + "_37_1.json";
				} else {
					marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getFlag() + "_37.json";
				}
			} else if (isSupportInfrastructureReits()) {
				marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getFlag() + "_36.json";
			} else if (isSupportChuangyebanStock20200616()) {
				marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getFlag() + "_35.json";
			} else if (isSupportBuryingPoint()) {
				marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getFlag() + "_34td.json";
			} else if (DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_MARKET_INDEX_OPTION)) {
				marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getFlag() + "_33.json";
			} else if (isSupportHqTechnology()) {
				marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getFlag() + "_32.json";
			} else if (DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NEW_MARKET)) {
				// Within the new-market branch, the rule-change check chooses flag + "_20.json",
				// and otherwise the bare flag + ".json" is used.
				if (isSupportNewThreeMarketAfterRuleChange20180501()) {
					marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getFlag() + "_20.json";
				} else {
					marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL) + getFlag() + ".json";
				}
			} else {
				marketMenuUrl = DzhApplication.getInstance().getResources().getString(R.string.MARKET_MENU_URL_NEW);
			}
		}
		return marketMenuUrl;
	}

	public static boolean isSupportDxjl() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_DXJL);
	}

	public static boolean isSupportRequestPermissionNewStyle() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_REQUEST_PERMISSION_NEW_STYLE);
	}

	public static boolean isSupportTradeNewStock() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_NEWSTOCK);
	}

	/**
	 * Overwritten on every getMarketServerList call, so it holds the last result rather than
	 * acting as a cache.
	 */
	public static String[] marketServers;

	public static String[] getMarketServerList() {
		// Makes the same three-way choice as getDispatchServers, but over the market lists. It has
		// no fallback, so whatever the chosen source returns is passed on unchecked.
		if (isTestMode() && !isCommonJsonTest()) marketServers = DzhApplication.getInstance().getResources().getString(R.string.MARKET_SERVER_TEST).split(",");
		else if (isStaticHomePage()) marketServers = DzhApplication.getInstance().getResources().getString(R.string.MARKET_SERVER).split(",");
		else marketServers = DispatchManager.getInstance().getMarketServers();
		return marketServers;
	}

	public static boolean isSupportDatongPushMessage() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_DATONG_SUOOPRT_PUSH_MESSAGE);
	}

	public static boolean isSupportTradeAlriVel() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_ALRIVEL);
	}

	public static String[] getMarketHosts() {
		return DispatchManager.getInstance().getMarketHosts();
	}

	public static boolean isSupportDispatchFixAgreement() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_DISPATCH_FIX_AGREEMENT);
	}

	public static int getShSzBjKzzMergeFlag() {
		return DzhApplication.getInstance().getResources().getInteger(R.integer.SUPPORT_SH_SZ_BJ_KZZ_MERGE);
	}

	public static boolean isSupportTradeOpenFund() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_TRADE_OPENFUND);
	}

	public static String[] marketServerNames;

	public static String[] getMarketServerNames() {
		// The first two branches read the same MARKET_SERVER_NAME resource, so test mode and a
		// static home page give identical names. In test mode the servers come from
		// MARKET_SERVER_TEST, so names and servers pair by index only if both resources have the
		// same length.
		if (isTestMode() && !isCommonJsonTest()) marketServerNames = DzhApplication.getInstance().getResources().getString(R.string.MARKET_SERVER_NAME).split(",");
		else if (isStaticHomePage()) marketServerNames = DzhApplication.getInstance().getResources().getString(R.string.MARKET_SERVER_NAME).split(",");
		else marketServerNames = DispatchManager.getInstance().getMarketServerNames();
		return marketServerNames;
	}

	public static boolean isSupportDispatchHttp() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_DISPATCH_HTTP);
	}

	public static boolean isSupportShSzRegistrationSystem() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_SH_SZ_REGISTRATION_SYSTEM);
	}

	public static int marginGtFlag;

	/**未配置(-1)时使用普通交易的券商代码**/
	public static int getMarginGtFlag() {
		// 0 means "not yet read". A configured -1 is replaced by getGtFlag and that value is
		// cached, e.g. margingtflag -1 with gtflag 12 makes later calls return 12 without reading
		// either resource. If the stored result is 0, the resources are read again on the next
		// call.
		if (marginGtFlag == 0) {
			marginGtFlag = DzhApplication.getInstance().getResources().getInteger(R.integer.margingtflag);
			if (marginGtFlag == -1) {
				marginGtFlag = getGtFlag();
			}
		}
		return marginGtFlag;
	}

	public static boolean isSupportEarmarkedTextShow() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_EARMARKEDTEXT_SHOW);
	}

	public static boolean isSupportBraveBexPosition() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_NATIONAL_DEBT_POSITION);
	}

	/**
	 * This is the same resource that getOnlineTimeout returns when its default setting is -1.
	 */
	public static int getMaxOnlineTime() {
		return DzhApplication.getInstance().getResources().getInteger(R.integer.Max_OnlineTime);
	}

	public static boolean isSupportEarmarkedTextShowForceEveryTime() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_EARMARKEDTEXT_SHOW_FOECE_EVERYTIME);
	}

	public static boolean isSupportSanbanConstituentStocksFromJson() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_SANBAN_CONSTITUENT_STOCKS_FROM_JSON);
	}

	public static String mobileModeText;

	public static int getMobileMode() {
		if (mobileModeText == null) {
			mobileModeText = DzhApplication.getInstance().getResources().getString(R.string.moblieMode);
		}
		// As in getListShowMode, only the text is cached and it is parsed on every call.
		// Non-numeric text throws NumberFormatException.
		return Integer.valueOf(mobileModeText);
	}

	public static boolean isSupportElderVersion() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_ELDER_VERSION);
	}

	public static boolean isSupportScanModeModify() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_SCAN_MODE_MODIFY);
	}

	/**
	 * Cached broker identifier text. getBrokerName returns it for any flag that has no fixed name.
	 */
	public static String qsFlag;

	public static String getQsFlag() {
		if (qsFlag == null) {
			qsFlag = DzhApplication.getInstance().getResources().getString(R.string.qsflag);
		}
		return qsFlag;
	}

	public static boolean isSupportElectionContractSign() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_ELECTION_CONTRACT_SIGN);
	}

	public static String qsName;

	public static String getQsName() {
		if (qsName == null) {
			qsName = DzhApplication.getInstance().getResources().getString(R.string.qsname);
		}
		return qsName;
	}

	public static boolean isSupportEncryptPhone() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_ENCRYPT_PHONE);
	}

	// ---- trade switches (values/trade.xml) ----
	/** Whether the trade menu is shown in the category (new) style. */
	public static boolean isNewMenuStyle() {
		// Each switch in this block reads its trade_-prefixed boolean on every call and caches
		// nothing.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isNewMenuStyle);
	}

	/** Whether new-stock subscriptions of the third board go to the Beijing exchange. */
	public static boolean isBeijingExchange() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isBeijingExchange);
	}

	/** Whether opening a trade function first checks that the login is still valid. */
	public static boolean needsLoginCheck() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_needsLoginCheck);
	}

	/** Whether the trade tab offers the joint (mobile + trade) login. */
	public static boolean isSupportJointLogin() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isSupportJointLogin);
	}

	/** Whether the trade menu shows the account switcher. */
	public static boolean isAccountSwitchEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isAccountSwitchEnabled);
	}

	/** Whether the xiaolei SM certificate is used for trading. */
	public static boolean isSmCertEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isSmCertEnabled);
	}

	/** Whether password fields use the app's own safe keyboard. */
	public static boolean isSafeKeyboardEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isSafeKeyboardEnabled);
	}

	/** Whether bond orders may be entered by face value. */
	public static boolean isBondFaceValueEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isBondFaceValueEnabled);
	}

	/** Whether third-board new-stock subscription is offered. */
	public static boolean supportsThreeBoardNewStock() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_supportsThreeBoardNewStock);
	}

	/** Whether the safe keyboard has a hide key. */
	public static boolean isHideKeyEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isHideKeyEnabled);
	}

	/** Whether trading runs over the SM (national crypto) channel. */
	public static boolean isSmTradeMode() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isSmTradeMode);
	}

	/** Whether orders check the suitability risk match first. */
	public static boolean isRiskCheckEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isRiskCheckEnabled);
	}

	/** Whether the SM trade channel is configured. */
	public static boolean isSmTradeFlag() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isSmTradeFlag);
	}

	/** Whether function 90504 is appended to the menu. */
	public static boolean isFunction90504Enabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isFunction90504Enabled);
	}

	/** Whether the certificate manager is in the trade menu. */
	public static boolean isCertManagerEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isCertManagerEnabled);
	}

	/** Whether the meeting list is split into "all votes" and "my votes" tabs. */
	public static boolean isVoteTabEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isVoteTabEnabled);
	}

	/** Whether the NEEQ/Beijing transfer screens refuse stocks of other exchanges. */
	public static boolean isCheckOtherTradeType() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isCheckOtherTradeType);
	}

	/** Whether shareholder-meeting vote reminders are supported. */
	public static boolean supportsVoteReminder() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_supportsVoteReminder);
	}

	/** Whether vote reminders are switched off. */
	public static boolean isVoteReminderDisabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isVoteReminderDisabled);
	}

	/** Whether appointment (reservation) orders are offered. */
	public static boolean isAppointEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isAppointEnabled);
	}

	/** Whether the SM channel can be chosen. */
	public static boolean isSmChannelEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isSmChannelEnabled);
	}

	/** Whether watch alerts are kept on the server. */
	public static boolean isRemoteRalraTorMode() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isRemoteRalraTorMode);
	}

	/** Whether the alternative SM trade switch is on. */
	public static boolean isSmTradeAltEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isSmTradeAltEnabled);
	}

	/** Whether suitability checks are on. */
	public static boolean isSuitabilityEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isSuitabilityEnabled);
	}

	/** Whether account data is synced after login. */
	public static boolean isAccountDataEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isAccountDataEnabled);
	}

	/** Whether the trade tab logs in directly with the saved account. */
	public static boolean isDirectLoginMode() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isDirectLoginMode);
	}

	/** Whether SM trading is on. */
	public static boolean isSmTrade() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isSmTrade);
	}

	/** Whether logout needs a live login. */
	/** The new fund interface (12xxx fund functions instead of 119xx). */
	public static boolean useNewFundInterface() {
		// Delegates to isSupportFundNewInterface, so both names always give the same answer.
		return isSupportFundNewInterface();
	}

	/** Suitability checks before a trade follow the new appropriateness rules. */
	public static boolean isSuitabilityCheckEnabled() {
		// Delegates to isNewAppropriateness, so it reads the NEW_APPROPRIATENESS resource on each
		// call.
		return isNewAppropriateness();
	}

	/** Fund orders go through the fund suitability dialog and questionnaire. */
	public static boolean isFundTradeMode() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.FUND_TRADE_MODE);
	}

	/** Fund screens of the new fund version (fund info looked up by code). */
	public static boolean isNewTradeMode() {
		// Delegates to isSupportFundVersionNew, so both names share the SUPPORT_FUND_VERSION_NEW
		// resource.
		return isSupportFundVersionNew();
	}

	/** Fund code fields also accept a fund name and search it (fuzzy match). */
	public static boolean isFundSearchEnabled() {
		// Reads the same SUPPORT_FUND_FUZZY_MATCH resource as isSupportFundFuzzyMatch, so the two
		// always agree.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_FUND_FUZZY_MATCH);
	}

	public static boolean isLoggedIn() {
		return app.trade.protocol.TradeConfig.isLoggedIn();
	}

	public static boolean isLoginRequiredForLogout() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isLoginRequiredForLogout);
	}

	/** Whether logout is sent to the server. */
	public static boolean needsLogoutRequest() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_needsLogoutRequest);
	}

	/** Whether the risk level query is off. */
	public static boolean isRiskQueryDisabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isRiskQueryDisabled);
	}

	/** Whether a check runs after login. */
	public static boolean hasPostLoginCheck() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_hasPostLoginCheck);
	}

	/** Whether logout reconnects first. */
	public static boolean needsConnectBeforeLogout() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_needsConnectBeforeLogout);
	}

	/** Whether the order mode is reset when the screen reopens. */
	public static boolean shouldResetEntrustMode() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_shouldResetEntrustMode);
	}

	/** Whether orders may be entered in lots. */
	public static boolean isUnitTradeEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isUnitTradeEnabled);
	}

	/** Whether the order screen shows the quantity that can be bought. */
	public static boolean isShowBuyAvailable() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isShowBuyAvailable);
	}

	/** Whether an order notice is shown before sending. */
	public static boolean isEntrustNoticeEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isEntrustNoticeEnabled);
	}

	/** Whether the order notice is supported. */
	public static boolean isEntrustNoticeSupported() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isEntrustNoticeSupported);
	}

	/** Whether bond quantities are in units. */
	public static boolean isBondUnitEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isBondUnitEnabled);
	}

	/** Whether fund quantities are in units. */
	public static boolean isFundUnitEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isFundUnitEnabled);
	}

	/** Whether theme changes refresh the trade screens. */
	public static boolean isThemeRefreshMode() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isThemeRefreshMode);
	}

	/** Whether watch alerts are synced. */
	public static boolean isRalraTorSyncMode() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isRalraTorSyncMode);
	}

	/** Whether risk tips are shown. */
	public static boolean isRiskTipEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.trade_isRiskTipEnabled);
	}

	/** The broker this build is for (the broker flag). */
	public static int getBrokerId() {
		return getFlag();
	}

	/** The app's version type (setting VERSION_TYPE; 10 = the edition whose contract extension has no date choice). */
	public static int getVersionType() {
		return DzhApplication.getInstance().getResources().getInteger(R.integer.VERSION_TYPE);
	}

	/** Auto-invest cancels go as a fund-code request (12700) instead of the order cancel (11902); setting SUPPORT_FUND_CODE_CANCEL. */
	public static boolean useFundCodeCancel() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_FUND_CODE_CANCEL);
	}

	/** Fund details are shown as a web page (setting SUPPORT_FUND_DETAIL_WEB). */
	public static boolean isWebDetailMode() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.SUPPORT_FUND_DETAIL_WEB);
	}

	/** The trade bar type (setting BAR_TYPE; 0 = the standard bar). */
	public static int getBarType() {
		return DzhApplication.getInstance().getResources().getInteger(R.integer.BAR_TYPE);
	}

	public static int getBrokerCode() {
		// Returns the same value as getBrokerId and getTradeAccountType, since all three return
		// getFlag.
		return getFlag();
	}

	/** The broker whose trade account rules apply (the broker flag). */
	public static int getTradeAccountType() {
		return getFlag();
	}

	/** The broker id sent in account packets (the broker flag as text). */
	public static String getAccountId() {
		// The broker number as decimal text, e.g. 8606 becomes "8606". A flag that is still 0
		// gives "0".
		return String.valueOf(getFlag());
	}

	/** 0 = the old renew menu, above 0 = the renew menu style number. */
	public static int getRenewMenuMode() {
		return DzhApplication.getInstance().getResources().getInteger(R.integer.trade_renew_menu_mode);
	}

	public static String getNewBondUrl() {
		return DzhApplication.getInstance().getResources().getString(R.string.trade_new_bond_url);
	}

	public static String getNewStockUrl() {
		return DzhApplication.getInstance().getResources().getString(R.string.trade_new_stock_url);
	}

	/** Whether typing a price on a buy refreshes the available amount at once (margin order screen). */
	public static boolean isAutoRefreshEnabled() {
		// The margin order switches from here on read entrust2_-prefixed resources on every call,
		// with no caching.
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.entrust2_isAutoRefreshEnabled);
	}

	/** Whether the margin order screen offers quick entrust. */
	public static boolean isQuickEntrustEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.entrust2_isQuickEntrustEnabled);
	}

	/** Whether the repay-type choice (repay type "3") is offered. */
	public static boolean isRepayTypeEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.entrust2_isRepayTypeEnabled);
	}

	/** Whether special-board stocks are recognised on the margin order screen. */
	public static boolean isSpecialBoardSupported() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.entrust2_isSpecialBoardSupported);
	}

	/** Whether special-board stocks may be traded on margin. */
	public static boolean isSpecialBoardMarginEnabled() {
		return DzhApplication.getInstance().getResources().getBoolean(R.bool.entrust2_isSpecialBoardMarginEnabled);
	}
}
