/*
 * Builds and formats integer ID lists: lists are merged behind a fixed default list in insertion
 * order with duplicates dropped, a lone -1 acts as a marker passed through unchanged or printed as
 * "-1", and normalizeIds filters and remaps raw IDs before merging.
 */
package app.chart;

import app.quote.adjust.CallPutParser;

import java.util.LinkedHashSet;

public class IntArrayUtils
{
	
	/**
	 * Produces "ids|orderable", e.g. {1,5} and {3,-1,3} give "1,5|3"; null or empty orderableIds
	 * leaves nothing after the bar.
	 */
	public static String joinIds(int[] ids,int[] orderableIds)
	{
		String s0 = idsToString(ids);
		String s1 = dedupedIdsToString(orderableIds);
		return s0 + "|" + s1;
	}
	
	/** 默认ID集合 */
	public static LinkedHashSet<Integer> defaultIds()
	{
		// Defaults lead every merged result, in this order.
		LinkedHashSet<Integer> ids = new LinkedHashSet<Integer>();
		ids.add(1);
		ids.add(5);
		ids.add(6);
		ids.add(11);
		ids.add(68);
		ids.add(7);
		return ids;

	}

	/**
	 * ID处理: 过滤并映射市场ID, 与默认ID合并并去重.<br>
	 * 如果value只有1个元素且元素为-1,则原样返回
	 */
	public static int[] normalizeIds(final int[] value)
	{
		int[] normol;
		if (value.length == 1 && value[0] == -1)
		{
			return value;
		}
		LinkedHashSet<Integer> ids = defaultIds();
		int id;
		// Skips -1, -1001, -3, 19 and values not below CallPutParser.table.length; maps -5 to 38
		// and -42 to 42, then 30 to 28, 26 to 31 and 27 to 32. Assuming the table is long enough,
		// {-5,30,5,19} gives 1,5,6,11,68,7,38,28, since 5 is already a default.
		for (int one : value)
		{
			if (one != -1 && one < CallPutParser.table.length)
			{
				if (one != -1001)
				{
					switch (one)
					{
						case -3:
						case 19:
							continue;
						case -5:
							id = 38;
							break;
						case -42:
							id = 42;
							break;
						default:
							id = one;
							break;
					}
					// 最終單ID
					switch (id)
					{
						case 30:
							id = 28;
							break;
						case 26:
							id = 31;
							break;
						case 27:
							id = 32;
							break;
						default:
							break;
					}
					ids.add(id);
				}
			}
		}
		// 将集合list转换为数组
		int i = 0;
		normol = new int[ids.size()];
		for (int intKey : ids)
		{
			normol[i] = intKey;
			i++;
		}
		return normol;
	}
	
	/** 与默认ID合并; ids为空时使用ID为2的市场 */
	public static int[] withDefaultIds(int[] ids)
	{
		int[] newIds = null;
		// Null or empty input is replaced by {2}, giving 1,5,6,11,68,7,2.
		if (ids != null && ids.length != 0)
		{
			newIds = mergeWithDefaults(ids);
		}
		else
		{
			newIds = mergeWithDefaults(new int[] { 2 });
		}
		return newIds;
	}
	
	/** 是否为只含一个-1的ID集合 */
	public static boolean isDisabledMarker(final int[] ids)
	{
		return ids != null && ids.length == 1 && ids[0] == -1;
	}
	
	/**
	 * 拼接id 逗号分割
	 */
	public static String idsToString(final int[] ids)
	{
		// Otherwise IDs join in array order with duplicates kept and the last comma cut: {3,3}
		// gives "3,3".
		if (isDisabledMarker(ids))
		{
			return String.valueOf(-1);
		}
		StringBuilder sb = new StringBuilder();
		for (final int id : ids)
		{
			sb.append(id);
			sb.append(",");
		}
		return sb.substring(0, sb.length() - 1);
	}
	
	public static String dedupedIdsToString(int[] ids)
	{
		String idsStr = "";
		// Null or empty yields "", distinct from the "-1" marker.
		if (ids != null && ids.length != 0)
		{
			if (isDisabledMarker(ids))
			{
				return String.valueOf(-1);
			}
			else
			{
				// If every id is -1 (for example {-1,-1}) the result is empty and "" is
				// returned.
				ids = distinctIds(ids);
				if (ids.length == 0)
				{
					return idsStr;
				}
				StringBuilder sb = new StringBuilder();
				for (final int id : ids)
				{
					sb.append(id);
					sb.append(",");
				}
				return sb.substring(0, sb.length() - 1);
			}
		}
		return idsStr;
	}
	
	
	/** 去除ID集合中-1的项 */
	public static int[] distinctIds(int[] ids)
	{
		// Also removes duplicates, keeping first-seen order: {4,-1,3,4} gives {4,3}.
		LinkedHashSet<Integer> result = new LinkedHashSet<Integer>();
		for (int id : ids)
		{
			if (id != -1)result.add(id);
		}
		
		int[] newIds = new int[result.size()];
		int index = 0;
		for (int id : result)
		{
			newIds[index] = id;
			++index;
		}
		return newIds;
	}

	/**
	 * 完善市场Ids.<br>
	 * 如果ids只有1个元素且元素为-1,则原样返回<br>
	 * 否则与默认ID合并
	 */
	public static int[] mergeWithDefaults(int[] ids)
	{
		int[] normol;
		// Only the single-element marker passes through; a -1 among other IDs is merged like any
		// value, so {-1,3} gives 1,5,6,11,68,7,-1,3.
		if (ids.length == 1 && ids[0] == -1)
		{
			return ids;
		}
		LinkedHashSet<Integer> result = defaultIds();
		if (ids.length > 0)
		{
			for (int i : ids)
				result.add(i);
		}
		
		// 将集合list转换为数组
		normol = new int[result.size()];
		int i = 0;
		for (int intKey : result)
		{

			normol[i] = intKey;
			i++;
		}
		
		return normol;
	}
	
}
