/*
 * Persists app settings as small Android key-value stores: each accessor opens a PrefsStore on
 * ServerIpManager.appContext under its own store name and reads or writes one key, so AppPrefs, a
 * lazily created singleton, keeps no setting in memory. Most getters default to "", but isc
 * defaults to "y", token status to true and option levels to null. Permission flags are stored as
 * strings equal to their own key or empty, and getters turn them back into sets; market download
 * times are split into per-market keys and joined back. updateIsc is the one write that also
 * refreshes the market level router and posts events.
 */
package app.chart;

import android.text.TextUtils;

import app.http.NetworkManager2;
import app.http.QuoteRequestManager;
import app.http.ServerIpManager;
import app.log2.NetLog;
import app.market.level.MarketLevelRouter;
import app.eventbus.EventBus;
import app.quote.util.PrefsStore;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 参数记录
 */
public class AppPrefs
{
	/**
	 * Created by getInstance; the second null check inside the lock stops two threads that both
	 * saw null from each making an instance.
	 */
	public static AppPrefs instance;
	/**
	 * Log tag used by setAllServerIp and getCodesTimeString.
	 */
	public final String tag = AppPrefs.class.getSimpleName();

	public static AppPrefs getInstance()
	{
		if (instance == null)
		{
			synchronized (AppPrefs.class)
			{
				if (instance == null)
				{
					instance = new AppPrefs();
				}
			}
		}
		return instance;
	}

	// ===================================对外函数集合====================================

	// 应用程式Version
	public void setAppVersion(String value)
	{
		// Null or empty versions are ignored, so a blank value never overwrites a stored one.
		if (TextUtils.isEmpty(value))
		{
			return;
		}
		new PrefsStore(ServerIpManager.appContext, "Version").putString("AppVersion", value);
	}

	public void setAuth(String value)
	{
		new PrefsStore(ServerIpManager.appContext, "auth").putString("auth", value);
	}

	public void setHkPriceInfo(String value)
	{
		new PrefsStore(ServerIpManager.appContext, "HkPriceInfo").putString("HkPriceInfo", value);
	}

	public void setHktCodesVersion(String value)
	{

		// Only null is skipped; an empty string is written, which setTokenStatus relies on to
		// blank the stored version.
		if (value == null)
		{
			return;
		}
		new PrefsStore(ServerIpManager.appContext, "HktCodesVersion").putString("HktCodesVersion", value);
	}

	public void setIndex(String value)
	{
		new PrefsStore(ServerIpManager.appContext, "INDEX").putString("INDEX", value);
	}

	public void setAllMarketInfo(String value)
	{
		new PrefsStore(ServerIpManager.appContext, "All_MarketInfo").putString("All_MarketInfo", value);
	}

	/**
	 * Arguments are value then key, the reverse of the putString call; every key lands in the
	 * shared optionLevel store.
	 */
	public void setOptionLevel(String value, String key)
	{
		new PrefsStore(ServerIpManager.appContext, "optionLevel").putString(key, value);
	}

	public void setSdkRelease(boolean value)
	{
		new PrefsStore(ServerIpManager.appContext, "SDKRelease").putBoolean("SDKRelease", value);
	}

	// Sdk Version保存在应用程序级别
	public void setSdkVersion(String value)
	{
		// Shares the Version store with AppVersion under another key; clearAll does not open
		// Version, so both survive it.
		new PrefsStore(ServerIpManager.appContext, "Version").putString("SdkVersion", value);
	}

	// 服务器港股后台权限
	public void setShSzOverseaPermissions(boolean isShl1, boolean isShl2, boolean isSzl2)
	{
		PrefsStore store = new PrefsStore(ServerIpManager.appContext, "ServerShSzOverseaPermissions");
		// isShl1 drives both the Shanghai and Shenzhen level-1 flags; false writes empty strings,
		// which the getter treats as absent.
		if (isShl1)
		{
			store.putString("olshl1", "olshl1");
			store.putString("olszl1", "olszl1");
		}
		else
		{
			store.putString("olshl1", "");
			store.putString("olszl1", "");
		}
		if (isShl2)
		{
			store.putString("olshl2", "olshl2");
		}
		else
		{
			store.putString("olshl2", "");
		}
		if (isSzl2)
		{
			store.putString("olszl2", "olszl2");
		}
		else
		{
			store.putString("olszl2", "");
		}
	}

	// 服务器权限
	public void setShSzL2Plus(boolean isShl2, boolean isSzl2)
	{
		PrefsStore store = new PrefsStore(ServerIpManager.appContext, "ShSzL2Plus");
		if (isShl2)
		{
			store.putString("shl2plus", "shl2plus");
		}
		else
		{
			store.putString("shl2plus", "");
		}
		if (isSzl2)
		{
			store.putString("szl2plus", "szl2plus");
		}
		else
		{
			store.putString("szl2plus", "");
		}
	}

	public void setToken(String value)
	{
		new PrefsStore(ServerIpManager.appContext, "Token").putString("Token", value);
	}

	public void setTokenStatus(boolean value)
	{
		new PrefsStore(ServerIpManager.appContext, "TokenStatus").putBoolean("TokenStatus", value);
		// A true status blanks the stored HK codes version and HK price info, so
		// getHktCodesVersion then returns ""; false leaves both untouched.
		if (value)
		{
			setHktCodesVersion("");
			setHkPriceInfo("");
		}
	}

	public void setTokenTime(String value)
	{
		new PrefsStore(ServerIpManager.appContext, "tokentime").putString("tokentime", value);
	}

	/**
	 * 保存各市场的最后下载时间
	 * <p>
	 * t=sh_201409101230,sz_201409101230,hz_20140909,md_2401020,cf_20140909,uk_1123,hzBJ_20140101515
	 */
	public void setCodesTime(ConcurrentHashMap<String, String> ms)
	{
		if (ms == null)
		{
			return;
		}
		String value = ms.get("t");
		if (TextUtils.isEmpty(value))
		{
			return;
		}
		PrefsStore store = new PrefsStore(ServerIpManager.appContext, "codesTime");
		// Only the t entry is used: each comma item is split on underscore into market key and
		// time, e.g. "sh_1230,uk_1123" writes sh=1230 and uk=1123; items without an underscore are
		// dropped, text after a second underscore is lost, and markets not listed keep their old
		// times.
		String[] ts = value.split(",");
		for (String entry : ts)
		{
			String[] sss = entry.split("_");
			if (sss.length > 1)
			{
				store.putString(sss[0], sss[1]);
			}
		}
	}

	/**
	 * 策略:<br>
	 * 首次默认情况下 isc为y<br>
	 * 传入的值如果为空,则默认为y
	 */
	public void updateIsc(String target)
	{
		// Empty input falls back to y, the same value getIsc reports when nothing is stored.
		if (TextUtils.isEmpty(target))
		{
			target = "y";
		}
		final String isc = getIsc();
		// Nothing happens if unchanged; on a change the new value is written first, then the level
		// router refreshes, NetworkManager2 gets china for y and other otherwise, and
		// QuoteRequestManager gets the previous isc, not the new one.
		if (!isc.equals(target))
		{
			new PrefsStore(ServerIpManager.appContext, "isc").putString("isc", target);
			// 刷新行情等级
			MarketLevelRouter.getInstance().refresh();
			// 再通知业务模块进行状态的改变
			if ("y".equals(target))
			{
				EventBus.getInstance().post("china", NetworkManager2.class);
			}
			else
			{
				EventBus.getInstance().post("other", NetworkManager2.class);
			}
			EventBus.getInstance().post(isc, QuoteRequestManager.class);
		}
	}

	/**
	 * Clears fourteen stores holding token, version and cached market data; Version, optionLevel,
	 * SDKRelease, All_MarketInfo and both permission stores are not opened here and keep their
	 * values.
	 */
	public void clearAll()
	{
		PrefsStore hkPrefs = new PrefsStore(ServerIpManager.appContext, "HkPriceInfo");
		PrefsStore tradeVersion = new PrefsStore(ServerIpManager.appContext, "trade_date_version");
		PrefsStore tradeDate = new PrefsStore(ServerIpManager.appContext, "trade_date");
		PrefsStore hktCodesVersion = new PrefsStore(ServerIpManager.appContext, "HktCodesVersion");
		PrefsStore index = new PrefsStore(ServerIpManager.appContext, "INDEX");
		PrefsStore iscStore = new PrefsStore(ServerIpManager.appContext, "isc");
		PrefsStore codesTime = new PrefsStore(ServerIpManager.appContext, "codesTime");
		PrefsStore authStore = new PrefsStore(ServerIpManager.appContext, "auth");
		PrefsStore hkParticipant = new PrefsStore(ServerIpManager.appContext, "All_HK_Participant");
		PrefsStore sdkServerIp = new PrefsStore(ServerIpManager.appContext, "All_ServerIP");
		PrefsStore sdkServerVersion = new PrefsStore(ServerIpManager.appContext, "AppServerVersion");
		PrefsStore tokenTime = new PrefsStore(ServerIpManager.appContext, "tokentime");
		PrefsStore tokenStore = new PrefsStore(ServerIpManager.appContext, "Token");
		PrefsStore tokenStatus = new PrefsStore(ServerIpManager.appContext, "TokenStatus");
		hkPrefs.clear();
		tradeVersion.clear();
		tradeDate.clear();
		hktCodesVersion.clear();
		index.clear();
		iscStore.clear();
		codesTime.clear();
		authStore.clear();
		hkParticipant.clear();
		sdkServerIp.clear();
		sdkServerVersion.clear();
		tokenTime.clear();
		tokenStore.clear();
		tokenStatus.clear();
	}

	public void clearCodesTime()
	{
		new PrefsStore(ServerIpManager.appContext, "codesTime").clear();
	}

	public void clearTokenTime()
	{
		new PrefsStore(ServerIpManager.appContext, "tokentime").clear();
	}

	// =================================对外函数集合=================================

	public String getAllHkParticipant()
	{
		return new PrefsStore(ServerIpManager.appContext, "All_HK_Participant").getString("All_HK_Participant", "");
	}

	public String getAllServerIp()
	{
		return new PrefsStore(ServerIpManager.appContext, "All_ServerIP").getString("All_ServerIP", "");
	}

	public String getAppServerVersion()
	{
		return new PrefsStore(ServerIpManager.appContext, "AppServerVersion").getString("AppServerVersion", "");
	}

	public String getAppVersion()
	{
		return new PrefsStore(ServerIpManager.appContext, "Version").getString("AppVersion", "");
	}

	public String getAuth()
	{
		return new PrefsStore(ServerIpManager.appContext, "auth").getString("auth", "");
	}

	public String getHktCodesVersion()
	{
		return new PrefsStore(ServerIpManager.appContext, "HktCodesVersion").getString("HktCodesVersion", "");
	}

	public String getIndex()
	{
		return new PrefsStore(ServerIpManager.appContext, "INDEX").getString("INDEX", "");
	}

	public String getIsc()
	{
		// 默认为y
		return new PrefsStore(ServerIpManager.appContext, "isc").getString("isc", "y");
	}

	public String getAllMarketInfo()
	{
		return new PrefsStore(ServerIpManager.appContext, "All_MarketInfo").getString("All_MarketInfo", "");
	}

	public String getOptionLevel(String key)
	{
		// A missing key returns null rather than "", so callers must null-check.
		return new PrefsStore(ServerIpManager.appContext, "optionLevel").getString(key, null);
	}

	public String getSdkVersion()
	{
		return new PrefsStore(ServerIpManager.appContext, "Version").getString("SdkVersion", "");
	}

	// 服务器限制的权限
	public Set<String> getShSzL2Plus()
	{
		PrefsStore store = new PrefsStore(ServerIpManager.appContext, "ShSzL2Plus");
		String shl2plus = store.getString("shl2plus", "");
		String szl2plus = store.getString("szl2plus", "");
		Set<String> set = new HashSet<String>();
		// A flag counts only when the stored string equals its own key; an empty string or missing
		// key leaves it out, so the set holds zero to two entries.
		if ("shl2plus".equals(shl2plus))
		{
			set.add(shl2plus);
		}
		if ("szl2plus".equals(szl2plus))
		{
			set.add(szl2plus);
		}
		return set;
	}

	// 服务器港股权限
	public Set<String> getShSzOverseaPermissions()
	{
		PrefsStore store = new PrefsStore(ServerIpManager.appContext, "ServerShSzOverseaPermissions");
		String shl1 = store.getString("olshl1", "");
		String szl1 = store.getString("olszl1", "");
		String shl2 = store.getString("olshl2", "");
		String szl2 = store.getString("olszl2", "");
		Set<String> set = new HashSet<String>();
		// Same rule as getShSzL2Plus, giving zero to four entries.
		if ("olshl1".equals(shl1))
		{
			set.add(shl1);
		}
		if ("olszl1".equals(szl1))
		{
			set.add(szl1);
		}
		if ("olshl2".equals(shl2))
		{
			set.add(shl2);
		}
		if ("olszl2".equals(szl2))
		{
			set.add(szl2);
		}
		return set;
	}

	public String getToken()
	{
		return new PrefsStore(ServerIpManager.appContext, "Token").getString("Token", "");
	}

	public boolean isTokenStatus()
	{
		// True when never written or after clearAll.
		return new PrefsStore(ServerIpManager.appContext, "TokenStatus").getBoolean("TokenStatus", true);
	}

	public String getTokenTime()
	{
		return new PrefsStore(ServerIpManager.appContext, "tokentime").getString("tokentime", "");
	}

	public boolean isSdkRelease(boolean d)
	{
		// The caller supplies the fallback used when SDKRelease was never stored.
		return new PrefsStore(ServerIpManager.appContext, "SDKRelease").getBoolean("SDKRelease", d);
	}
	
	
	/**
	 * 各市场的最后下载时间
	 * <p>
	 * 格式:sh_201409101230,sz_201409101230,hz_20140909,md_2401020,cf_20140909,uk_1123
	 * ,hzBJ_20140101515
	 */
	public String getCodesTimeString()
	{
		PrefsStore store = new PrefsStore(ServerIpManager.appContext, "codesTime");
		Map<String, String> ms = store.getAll();
		StringBuffer buffer = new StringBuffer();
		// Rebuilds the list setCodesTime split, as key_value pairs from every stored entry; pairs
		// with an empty key or value are skipped, and pair order follows the map getAll returns.
		if(ms != null && ms.size() > 0)
		{
			for(Map.Entry<String, String> entry : ms.entrySet())
			{
				String key = entry.getKey();
				String value = entry.getValue();
				if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
				{
					continue;
				}
				buffer.append(key);
				buffer.append("_");
				buffer.append(value);
				buffer.append(",");
			}
		}
		String marketTime = buffer.toString();
		// Cuts the trailing comma; an empty store yields "".
		if(marketTime.endsWith(","))
		{
			marketTime = marketTime.substring(0, marketTime.length() - 1);
		}
		// Logged through the error channel on every call.
		NetLog.notifyTaggedError(tag, "XmlModel:loadDownloadAllMarketTime: []=" + marketTime);
		return marketTime;
	}

	 public String getCodesTime(String market) {
	 // One market's stored time, or "" if that market was never saved.
	 return new PrefsStore(ServerIpManager.appContext, "codesTime").getString(market, "");
	 }

	public void setAllHkParticipant(String value)
	{
		new PrefsStore(ServerIpManager.appContext, "All_HK_Participant").putString("All_HK_Participant", value);
	}

	public void setAllServerIp(String value)
	{
		NetLog.notifyTagged(tag, "putAllServerIp: [context, ipsquote===]=" + value);
		new PrefsStore(ServerIpManager.appContext, "All_ServerIP").putString("All_ServerIP", value);
	}

	public void setAppServerVersion(String value)
	{
		if (TextUtils.isEmpty(value))
		{
			return;
		}
		new PrefsStore(ServerIpManager.appContext, "AppServerVersion").putString("AppServerVersion", value);
	}
}
