/*
 * Computes MACD indicator values from the minute data of a StockVo and turns them into title text,
 * axis labels and a value range for drawing. doParam must run first: it reads three smoothing
 * settings from KChartParamManager, builds five columns per bar in mPaintData (two running
 * averages, DIFF, DEA and a doubled MACD), and the other methods read those columns.
 * setCurrentIndex, updateLabels and updateMaxMinAndDistance read only columns 2 to 4. They undo
 * the integer scaling by dividing by 10^(decimalLen+1).
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.KChartParamManager;
import com.android.dazhihui.util.Functions;

import app.util.StockClassifier;

import java.text.DecimalFormat;

public class MacdData extends LocalMinParamBase<int[][]> {
	/**
	 * Matched by index to mPaintData columns 2, 3 and 4 when setCurrentIndex builds title rows 1
	 * to 3.
	 */
	private static final String[] PARAM_LABELS = { "DIFF:", "DEA:", "MACD:" };

	public MacdData(StockVo stockVo) {
		super(stockVo);
	}

	@Override
	public int[][] getPaintData() {
		return mPaintData;
	}

	/**
	 * 按n位小数格式化，n不大于0时保留两位小数
	 */
	private static String formatNumberWithDecimal(float unFormatedNum, int n) {
		String format;
		// An n of 2 or any n up to 0 gives "###0.00". Otherwise n zeros follow the point, so n=3
		// gives "###0.000".
		if (n <= 0 || n == 2) {
			format = "###0.00";
		} else {
			StringBuilder sb = new StringBuilder("###0.");
			for (int i = 0; i < n; i++) {
				sb.append('0');
			}
			format = sb.toString();
		}
		// The "0" before the point keeps one integer digit, so 0.5 prints as "0.50" rather than
		// ".50".
		String formatedNum = new DecimalFormat(format).format(unFormatedNum);
		return String.valueOf(formatedNum);
	}

	private static String getParamSettingText() {
		String macdText = "";
		int[] setup = KChartParamManager.getInstance().getMacdParams();
		// A null setting gives an empty prefix. Settings {12,26,9} give "MACD(12,26,9)  ", and the
		// two trailing spaces separate it from the values that follow.
		if (setup != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("MACD(");
			for (int i = 0; i < setup.length; i++) {
				int n = setup[i];
				sb.append(n);
				if (i < setup.length - 1) {
					sb.append(",");
				}
			}
			sb.append(")  ");
			macdText = sb.toString();
		}
		return macdText;
	}

	@Override
	public void doParam() {
		int[] macdSetup = KChartParamManager.getInstance().getMacdParams();
		// The array needs at least three entries: the first two weight the two averages and the
		// third weights DEA.
		int macds = macdSetup[0];
		int macdm = macdSetup[1];
		int macdw = macdSetup[2];
		int[][] data = stockVo.getMinData();

		int length = data.length;
		double[] ema12 = new double[length];
		double[] ema26 = new double[length];
		double[] diff = new double[length];
		double[] dea = new double[length];
		double[] macd = new double[length];
		// The buffer is reused when the bar count is unchanged and reallocated otherwise, so no
		// rows from a longer earlier series remain.
		if (mPaintData == null || mPaintData.length != length) {
			mPaintData = new int[length][5];
		}

		// The first bar seeds both averages with its own price times 10, so its DIFF, DEA and MACD
		// are all zero.
		mPaintData[0][0] = data[0][1] * 10;
		mPaintData[0][1] = data[0][1] * 10;
		mPaintData[0][2] = mPaintData[0][0] - mPaintData[0][1];
		mPaintData[0][3] = mPaintData[0][2];
		mPaintData[0][4] = mPaintData[0][2] - mPaintData[0][3];

		ema12[0] = mPaintData[0][0];
		ema26[0] = mPaintData[0][0];
		diff[0] = ema12[0] - ema26[0];
		dea[0] = diff[0];
		macd[0] = diff[0] - dea[0];

		// Null rows carry forward the previous bar's values, so the next bar's averages continue
		// from the last real value.
		for (int i = 1; i < length; i++) {
			if (data[i] == null) {
				ema12[i] = ema12[i - 1];
				ema26[i] = ema26[i - 1];
				diff[i] = diff[i - 1];
				dea[i] = dea[i - 1];
				macd[i] = macd[i - 1];
				System.arraycopy(mPaintData[i - 1], 0, mPaintData[i], 0, 5);
				continue;
			}

			// The previous value gets weight (n-1)/(n+1) and the new price gets 2/(n+1). With
			// macds=12, a previous 1000 and a scaled price 1100: (11000+2200)/13 ≈ 1015.38.
			ema12[i] = (ema12[i - 1] * (macds - 1) + data[i][1] * 10 * 2)
					/ (macds + 1);
			ema26[i] = (ema26[i - 1] * (macdm - 1) + data[i][1] * 10 * 2)
					/ (macdm + 1);
			diff[i] = ema12[i] - ema26[i];
			dea[i] = (dea[i - 1] * (macdw - 1) + diff[i] * 2.0) / (macdw + 1);
			macd[i] = diff[i] - dea[i];

			mPaintData[i][0] = (int) ema12[i];
			mPaintData[i][1] = (int) ema26[i];
			mPaintData[i][2] = (int) diff[i];
			mPaintData[i][3] = (int) dea[i];
			// The casts truncate toward zero. The MACD column holds twice DIFF minus DEA, and that
			// doubled value is what gets shown and ranged.
			mPaintData[i][4] = (int) (macd[i] * 2);
		}
	}

	@Override
	public void setCurrentIndex(int currentIndex) {
		int decimalLen = stockVo.getmDecimalLen();
		if (mPaintData == null) {
			return;
		}
		// Any out-of-range index, such as a stale cursor, falls back to the last bar.
		if (currentIndex >= stockVo.getMinLength() || currentIndex < 0) {
			currentIndex = stockVo.getMinLength() - 1;
		}
		if (titleArray == null) {
			titleArray = new String[4];
		}
		titleArray[0] = getParamSettingText();
		for (int i = 0; i < 3; i++) {
			// With decimalLen 2, a stored 1234 becomes 1234/1000 = 1.234, which is formatted as
			// "1.23".
			titleArray[i + 1] = PARAM_LABELS[i]
					+ formatNumberWithDecimal(
							(float) (mPaintData[currentIndex][i + 2] / Math
									.pow(10, stockVo.getmDecimalLen() + 1)),
							decimalLen);
		}
	}

	@Override
	public boolean support() {
		String code = stockVo.getCode();
		// This returns false only when every classifier test fails and decision is null or rejects
		// "MACD". Any single match enables MACD.
		if (!StockClassifier.isIndexCode(code)
				&& !"SZ399006".equalsIgnoreCase(code)
				&& !Functions.isMacdSupportedStock(stockVo)
				&& !StockClassifier.isShIndexCode(code)
				&& !StockClassifier.isIndexCodeAlt(code)
				&& !StockClassifier.isType3Or12(stockVo.getType())
				&& !StockClassifier.isType1Or16Match01(stockVo.getType(),
						stockVo.getMarketType())
				&& !StockClassifier.isType0NotOneZero(stockVo.getType(),
						stockVo.getMarketType())
				&& !StockClassifier.isFuturesVo(stockVo)
				&& !StockClassifier.isForexVo(stockVo)
				&& !StockClassifier.isType1Or16Match(stockVo.getType(),
									  stockVo.getMarketType())
				&& (decision == null || !decision.support("MACD"))) {
			return false;
		}
		return true;
	}

	@Override
	public void updateLabels() {
		if (scaleLabels == null) {
			scaleLabels = new String[3];
		}
		int decimalLen = stockVo.getmDecimalLen();
		// Labels are the top, middle and bottom of the range. With decimalLen 2, max 500 and min
		// -300 give "0.50", "0.10" and "-0.30".
		double xishu = Math.pow(10, decimalLen + 1);
		scaleLabels[0] = formatNumberWithDecimal((float) (max / xishu),
				decimalLen);
		scaleLabels[1] = formatNumberWithDecimal(
				(float) ((max + min) / 2 / xishu), decimalLen);
		scaleLabels[2] = formatNumberWithDecimal((float) (min / xishu),
				decimalLen);
	}

	@Override
	public void updateMaxMinAndDistance() {
		int length = stockVo.getMinLength();
		// Starting both at 0 keeps zero inside the range even when every value has the same sign.
		max = 0;
		min = 0;
		// The loop runs over getMinLength rows, so mPaintData must already hold at least that many
		// rows.
		for (int i = 0; i < length; i++) {
			max = Math.max(Math.max(Math.max(mPaintData[i][2], mPaintData[i][3]),
					mPaintData[i][4]), max);
			min = Math.min(Math.min(Math.min(mPaintData[i][2], mPaintData[i][3]),
					mPaintData[i][4]), min);
		}
		// Because max is at least 0 and min at most 0, this equals max minus min. For example, 500
		// and -300 give 800.
		distance = Math.abs(max) + Math.abs(min);
	}
}
