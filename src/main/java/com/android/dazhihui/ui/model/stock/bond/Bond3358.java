/*
 * Parses a bond minute-chart reply into a table of per-minute rows and keeps that table current.
 * parse3358 reads a header, an optional trading-time block and count rows into data and
 * totalVolume. checkValid then fills zero prices and volumes from the previous close or from
 * neighbouring minutes, and derives per-minute tradeVolume from the cumulative totals. update
 * merges a later reply into this instance, lining the two up on matching minute times. data and
 * totalVolume are parallel by row index, and tradeVolume matches them only after checkValid has
 * run on the current rows.
 */
package com.android.dazhihui.ui.model.stock.bond;

import com.android.dazhihui.ui.model.stock.DealTime;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.util.PacketParser;

import java.util.Arrays;

/**
 * 债券分时图
 */

public class Bond3358 {
	/**
	 * Fallback number of minutes per session, used by getTotalCount when no trading-time block was
	 * parsed.
	 */
	public static final int TOTAL = 241;
	public static final int INDEX_TIME = 0;
	public static final int INDEX_LATEST_PRICE = 1;
	public static final int INDEX_AVERAGE_PRICE = 2;
	public static final int INDEX_RATE = 3;

	public byte tag;// 列表标志 1->带有收益率列
	public byte message;// 分时图数据信息标志
	public byte star;// 保留位
	public short position;// 数据起始位置
	public int count;// 数据个数
	public DealTime dealTime;// 交易时间
	/**
	 * One row per minute holding time, latest price, average price and, when tag is 1, rate; null
	 * until a reply with a positive count is parsed.
	 */
	private int[][] data;
	/**
	 * Cumulative volume per row, indexed the same way as data.
	 */
	public long[] totalVolume;
	/**
	 * Position of the last row, position + count - 1; e.g. start 10 with 5 rows gives 14. Stays 0
	 * when no rows were read.
	 */
	private int endPosition;
	/**
	 * Per-minute volume that checkValid derives from consecutive totalVolume values.
	 */
	public long[] tradeVolume;

	public static Bond3358 parse3358(PacketResponse response){
		// Returns null when the response holds no packet of this type, so callers must handle a
		// null result.
		ByteReader reader = PacketParser.getReader(response,0x0d1e);
		if(reader == null){
			return null;
		}

		Bond3358 bond = new Bond3358();
		bond.tag = (byte) reader.readByteSafe();
		bond.message = (byte) reader.readByteSafe();
		bond.star = (byte) reader.readByteSafe();
		bond.position = (short) reader.readShort();
		// The count is narrowed to a signed short, so a value of 0 or below leaves data and
		// totalVolume null.
		bond.count = (short) reader.readShort();

		// The trading-time block sits between the header and the rows, so when present it must be
		// consumed before the row loop.
		if (response.hasDealTime()) {
			bond.dealTime = DealTime.parse(reader);
		}

		if(bond.count > 0){
			boolean haveRate = bond.tag == 1;
			int column = haveRate ? 4 : 3;
			int[][] data = new int[bond.count][column];
			long[] totalVolume = new long[bond.count];
			// Each row on the wire is time, latest price, packed cumulative volume, average price
			// and an optional rate. Volume sits between the two prices, so the reads cannot be
			// regrouped by column.
			for(int i = 0 ; i < bond.count ; i ++){
				data[i][INDEX_TIME] = reader.readInt();//时间线
				data[i][INDEX_LATEST_PRICE] = reader.readInt();//最新价
				totalVolume[i] = reader.readPackedLong();//总手
				data[i][INDEX_AVERAGE_PRICE] = reader.readInt();//均价
				if(haveRate){
					data[i][INDEX_RATE] = reader.readInt();//收益率
				}
			}

			bond.data = data;
			bond.totalVolume = totalVolume;
			Arrays.deepToString(data);
			bond.endPosition = bond.position+bond.count-1;
		}
		String summary = "parse3358:"+bond;

		return bond;
	}
	public boolean haveRate() {
		return tag == 1;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public int[][] getData() {
		return data;
	}

	public void checkValid(int yClose) {
		if(data==null || totalVolume==null){
			return;
		}

		try {
			// Zero prices in the first row fall back to yClose, which gives the forward pass a
			// starting value.
			if (data[0][INDEX_LATEST_PRICE] == 0) {
				data[0][INDEX_LATEST_PRICE] = yClose;
			}
			if (data[0][INDEX_AVERAGE_PRICE] == 0) {
				data[0][INDEX_AVERAGE_PRICE] = yClose;
			}
			// Forward pass: a zero takes the previous minute's value. Any exception stops the pass
			// silently.
			for (int i = 1; i < data.length; i++) {
				if (data[i] == null) {
					continue;
				}

				if (data[i][INDEX_LATEST_PRICE] == 0) {
					data[i][INDEX_LATEST_PRICE] = data[i - 1][INDEX_LATEST_PRICE];
				}
				if (data[i][INDEX_AVERAGE_PRICE] == 0) {
					data[i][INDEX_AVERAGE_PRICE] = data[i - 1][INDEX_AVERAGE_PRICE];
				}
				// A zero volume copies the previous total, and a drop is clamped to it, so after a
				// full pass the totals are non-decreasing; e.g. 500, 0, 480 becomes 500, 500, 500.
				if (totalVolume[i] == 0) {
					totalVolume[i] = totalVolume[i - 1];
				}
				if (totalVolume[i] < totalVolume[i - 1]) {
					totalVolume[i] = totalVolume[i - 1];
				}
			}
		} catch (Exception e) {
		}

		try {
			for (int i = data.length - 1; i >= 0; i--) {
				if (data[i] == null) {
					continue;
				}
				//最新价或均价为0时取后一分钟的值
				if (data[i][INDEX_LATEST_PRICE] == 0) {
					data[i][INDEX_LATEST_PRICE] = data[i + 1][INDEX_LATEST_PRICE];
				}
				if (data[i][INDEX_AVERAGE_PRICE] == 0) {
					data[i][INDEX_AVERAGE_PRICE] = data[i + 1][INDEX_AVERAGE_PRICE];
				}
			}
		} catch (Exception e) {
		}

		// The existing array is reused when it already has the right length; otherwise it is
		// reallocated to match the rows.
		if(tradeVolume==null || tradeVolume.length!=data.length){
			tradeVolume = new long[data.length];
		}

		// Prices still zero fall back to yClose. Per-minute volume is the difference of cumulative
		// totals, e.g. 100 then 150 gives 50. The loop bound excludes row 0, which keeps its
		// existing tradeVolume value (0 in a new array).
		for (int i = data.length - 1; i > 0; i--) {
			try {
				if (data[i][INDEX_LATEST_PRICE] == 0) {
					data[i][INDEX_LATEST_PRICE] = yClose;
				}

				if(data[i][INDEX_AVERAGE_PRICE]==0){
					data[i][INDEX_AVERAGE_PRICE] = yClose;
				}

				tradeVolume[i] = totalVolume[i] - totalVolume[i - 1];
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns column INDEX_RATE of the row; that column exists only in four-column rows, which are
	 * parsed when tag is 1.
	 */
	public int price(int index) {
		return data[index][INDEX_RATE];
	}

	public int getTotalCount() {
		// Minutes in the session come from the parsed trading time, else TOTAL.
		return dealTime!=null ? dealTime.sum : TOTAL;
	}

	public long[] getTradeVolume() {
		return this.tradeVolume;
	}

	@Override
	public String toString() {
		return "Bond3358{" +
				"tag=" + tag +
				", message=" + message +
				", star=" + star +
				", position=" + position +
				", count=" + count +
				", dealTime=" + dealTime +
				", data=" + Arrays.deepToString(data) +
				", totalVolume=" + Arrays.toString(totalVolume) +
				", tradeVolume=" + Arrays.toString(tradeVolume) +
				'}';
	}

	/**
	 * Copies the flags, then merges the rows of a later reply. A reply without rows changes only
	 * the flags and leaves endPosition as it was.
	 */
	public void update(Bond3358 data) {
		this.tag = data.tag;
		this.message = data.message;
		this.star = data.star;
		if(data.data==null){
			return;
		}

		if(this.data==null || this.data.length==0){
			this.data = data.data;
			this.count = data.count;
			this.totalVolume = data.totalVolume;
			this.tradeVolume = data.tradeVolume;
		}else{
			// Finds the last existing row whose time equals the new block's first time; with no
			// match, index stays at the current length and the block is appended. E.g. old times
			// 930, 931, 932 and new 932, 933 give index 2, length 4 and rows 930, 931, new 932,
			// 933.
			int index = this.data.length;
			int firstKey = data.data[0][0];
			for(int i=this.data.length-1;i>=0;i--){
				if(this.data[i][0]==firstKey){
					index = i;
					break;
				}
			}
			int length = Math.max(this.data.length,index+data.data.length);

			//数组需要重新创建
			if(length>this.data.length){
				this.data = copyArray(this.data,data.data,new int[length][data.data[0].length],index);
				this.totalVolume = copyLongArray(this.totalVolume,data.totalVolume,new long[length],index);
			}else{
				System.arraycopy(data.data, 0, this.data, index, data.data.length);
				System.arraycopy(data.totalVolume, 0, this.totalVolume, index, data.totalVolume.length);
			}
			this.count = Math.min(this.data.length,index+data.data.length);
		}
		//endposition重新设置
		this.endPosition = Math.max(this.endPosition,data.endPosition);
	}

	/**
	 * Copies the first firstLength elements of first, then all of second right after them. result
	 * must hold firstLength + second.length elements; update sizes it to exactly index + new
	 * length.
	 */
	private <T> T[] copyArray(T[] first,T[] second,T[] result,int firstLength){//second的第一个时间和first的最后一个时间相同，所以不用复制
		System.arraycopy(first, 0, result, 0, firstLength);
		System.arraycopy(second, 0, result, firstLength, second.length);
		return result;
	}

	private long[] copyLongArray(long[] first,long[] second,long[] result,int firstLength){//second的第一个时间和first的最后一个时间相同，所以不用复制
		System.arraycopy(first, 0, result, 0, firstLength);
		System.arraycopy(second, 0, result, firstLength, second.length);
		return result;
	}

}
