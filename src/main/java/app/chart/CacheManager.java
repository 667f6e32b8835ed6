/*
 * Replaces locally cached stock code lists with fresh downloads and reads them back, through a
 * lazily created singleton wrapping the HK codes table and the company table.
 */
package app.chart;

import android.text.TextUtils;

import app.data.store2.CompanyTable;
import app.data.store2.HkCodesTable;
import app.log2.NetLog;

import com.drateto.core.sqlite.table.HkCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 股票缓存接口.
 */
public class CacheManager
{
	public static CacheManager instance;
	public final String tag = CacheManager.class.getSimpleName();

	public static CacheManager getInstance()
	{
		if (instance == null)
		{
			synchronized (CacheManager.class)
			{
				if (instance == null)
				{
					instance = new CacheManager();
				}
			}
		}
		return instance;
	}

	public List<HkCodes> loadHkCodes(String version)
	{
		HkCodesTable table = new HkCodesTable();
		return table.findByCode(version);
	}

	/**
	 * Synchronized so two saves cannot interleave their delete and insert. HK code lists wipe the
	 * whole HK table first; other types go to the company table, where markets[0] is a list like
	 * "sh_1230,sz_1230" whose prefixes sh and sz select the rows deleted before saveBatch stores
	 * ts with ms. An empty markets[0] skips the delete. Failures are logged and not rethrown.
	 */
	public synchronized <T> void saveCodes(ConcurrentHashMap<String, String> ms, List<T> ts, Class<T> clazz, String... markets)
	{
		try
		{
			/** 保存前先删除对应市场的本地缓存,使本地与服务器数据保持一致 */
			if (clazz.isAssignableFrom(HkCodes.class))
			{
				HkCodesTable table = new HkCodesTable();
				table.deleteAll();
				table.saveAll((List) ts);
			}
			else
			{
				CompanyTable table = new CompanyTable();
				if (!TextUtils.isEmpty(markets[0]))
				{
					String[] ss = markets[0].split(",");
					List<String> markets2 = new ArrayList<String>();
					for (String marketEntry : ss)
					{
						markets2.add(marketEntry.split("_")[0]);
					}
					table.deleteByMarket(markets2);
				}
				table.saveBatch((ArrayList) ts, ms);
			}
		}
		catch(Exception ex)
		{
			NetLog.logException(ex);
		}
	}
	
	public int countCodes()
	{
		return new CompanyTable().count2();
	}
}
