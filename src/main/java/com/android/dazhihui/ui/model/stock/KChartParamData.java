/*
 * Computes technical-indicator series for the current stock's K-line bars on demand and caches
 * each result in its own field. onDataChange must run first to set the StockVo, because every
 * computing routine reads its bars without a null check. prepareData then dispatches on the chosen
 * indicator to a private routine that fetches the bar data, allocates an output array with one row
 * per bar, and has IndicatorCalculator fill it. Parameter getters delegate to KChartParamDefaults
 * with this instance, while result getters return whatever was last computed, or null before any
 * computation.
 */
package com.android.dazhihui.ui.model.stock;

import com.android.dazhihui.ui.widget.kchart.KParam;

import app.kchart.settings.KChartParamDefaults;
import app.kchart.settings.KChartParamSource;
import app.margin.ui.indicator.IndicatorCalculator;

public class KChartParamData implements KChartParamSource {
   private StockVo mStockVo;
   /**
    * One value per bar, unlike the other result fields, which are indexed [bar][line].
    */
   private int[] mCci;
   private int[][] mBias;
   private int[][] mKdj;
   private int[][] mDma;
   private long[][] mAvgVol;
   private long[][] mAvgCje;
   private int[][] mWr;
   private long[][] mAvgPrice;
   private int[][] mMacd;
   private int[][] mRsi;

   private void doBIAS() {
      int[] params = this.getBiasParams();
      int[][] data = this.mStockVo.getKData();
      // Three columns per bar regardless of how many parameters getBiasParams returns.
      this.mBias = new int[data.length][3];
      IndicatorCalculator.calcBias(params, data, this.mBias);
   }

   private void doCCI() {
      int period = this.getCciParams()[0];
      int[][] indata = this.mStockVo.getKData();
      // CCI takes only the first parameter as its period, so extra parameters are ignored.
      this.mCci = new int[indata.length];
      IndicatorCalculator.calcCci(period, indata, this.mCci);
   }

   private void doCjeAvg() {
      int[][] indata = this.mStockVo.getKData();
      int[] params = this.getCjeParams();
      // Column count follows the parameter count: three configured periods give an [n][3] array
      // for n bars.
      this.mAvgCje = new long[indata.length][params.length];
      // Turnover amounts come from a separate series and are passed alongside the bar data.
      long[] innerData = this.mStockVo.getKAmountData();
      IndicatorCalculator.calcCje(indata, params, this.mAvgCje, innerData);
   }

   private void doDMA() {
      int[] params = this.getDmaParams();
      int[][] indata = this.mStockVo.getKData();
      // Two columns per bar, fixed independently of the parameter array.
      this.mDma = new int[indata.length][2];
      IndicatorCalculator.calcDma(params, indata, this.mDma);
   }

   private void doKDJ() {
      int[] params = this.getKdjParams();
      int[][] data = this.mStockVo.getKData();
      this.mKdj = new int[data.length][3];
      IndicatorCalculator.calcKdj(params, data, this.mKdj);
   }

   private void doMACD() {
      int[] params = this.getMacdParams();
      int[][] data = this.mStockVo.getKData();
      // Five columns per bar are reserved for the MACD output.
      this.mMacd = new int[data.length][5];
      IndicatorCalculator.calcMacd(params, data, this.mMacd);
   }

   private void doRSI() {
      int[] params = this.getRsiParams();
      int[][] indata = this.mStockVo.getKData();
      this.mRsi = new int[indata.length][3];
      IndicatorCalculator.calcRsi(params, indata, this.mRsi);
   }

   private void doVolAvg() {
      int[][] indata = this.mStockVo.getKData();
      int[] params = this.getVolParams();
      // Width tracks the number of volume periods, as with the turnover averages.
      this.mAvgVol = new long[indata.length][params.length];
      long[] innerData = this.mStockVo.getKVolData();
      IndicatorCalculator.calcVol(indata, params, this.mAvgVol, innerData);
   }

   private void doWR() {
      int[] params = this.getWrParams();
      int[][] data = this.mStockVo.getKData();
      this.mWr = new int[data.length][2];
      IndicatorCalculator.calcWr(params, data, this.mWr);
   }

   /**
    * Public, because prepareData has no moving-average case and callers must invoke this directly.
    */
   public void doAvg() {
      int[] params = this.getMaParams();
      int[][] indata = this.mStockVo.getKData();
      this.mAvgPrice = new long[indata.length][params.length];
      IndicatorCalculator.calcMa(indata, params, this.mAvgPrice);
   }

   @Override
   public int[] getBiasParams() {
      // Passing this lets the defaults helper read other state of this source when choosing
      // parameters.
      return KChartParamDefaults.getBiasDefaultParams(this);
   }

   @Override
   public int[] getCciParams() {
      return KChartParamDefaults.getCciDefaultParams(this);
   }

   @Override
   public long[][] getAvgCje() {
      return this.mAvgCje;
   }

   @Override
   public int[] getCjeParams() {
      return KChartParamDefaults.getCjeDefaultParams(this);
   }

   @Override
   public int[][] getBias() {
      return this.mBias;
   }

   @Override
   public int[][] getDma() {
      return this.mDma;
   }

   @Override
   public int[][] getKdj() {
      return this.mKdj;
   }

   @Override
   public int[] getDmaParams() {
      return KChartParamDefaults.getDmaDefaultParams(this);
   }

   @Override
   public int[] getKdjParams() {
      return KChartParamDefaults.getKdjDefaultParams(this);
   }

   @Override
   public int[] getMaParams() {
      return KChartParamDefaults.getMaDefaultParams(this);
   }

   @Override
   public int[] getMacdParams() {
      return KChartParamDefaults.getMacdDefaultParams(this);
   }

   @Override
   public int[] getRsiParams() {
      return KChartParamDefaults.getRsiDefaultParams(this);
   }

   @Override
   public int[] getVolParams() {
      return KChartParamDefaults.getVolDefaultParams(this);
   }

   @Override
   public int[] getWrParams() {
      return KChartParamDefaults.getWrDefaultParams(this);
   }

   @Override
   public long[][] getAvgVol() {
      return this.mAvgVol;
   }

   @Override
   public int[] getCci() {
      return this.mCci;
   }

   @Override
   public long[][] getAvgPrice() {
      return this.mAvgPrice;
   }

   @Override
   public int[][] getMacd() {
      return this.mMacd;
   }

   @Override
   public int[][] getRsi() {
      return this.mRsi;
   }

   @Override
   public int[][] getWr() {
      return this.mWr;
   }

   public void onDataChange(StockVo data) {
      // Only swaps the reference; arrays computed for the previous stock stay in the fields until
      // each indicator is recomputed.
      this.mStockVo = data;
   }

   public void prepareData(KParam param) {
      // A null indicator does nothing, leaving all cached results as they were.
      if(param != null) {
         switch(param) {
            case MACD:
               this.doMACD();
               break;
            case VOL:
               this.doVolAvg();
               break;
            case KDJ:
               this.doKDJ();
               break;
            case CJE:
               this.doCjeAvg();
               break;
            case RSI:
               this.doRSI();
               break;
            case CCI:
               this.doCCI();
               break;
            case WR:
               this.doWR();
               break;
            case DMA:
               this.doDMA();
               break;
            case BIAS:
               // Indicators with no case here, such as the price average, fall out of the switch
               // without any recomputation.
               this.doBIAS();
         }
      }

   }

   @Override
   public String getParamsText(KParam param) {
      // Text is built by the defaults helper from this instance's parameters for the given
      // indicator.
      return KChartParamDefaults.formatParams(this, param);
   }

   @Override
   public int[] getParams(KParam param) {
      // Selection of the matching parameter array is delegated, so it tracks the per-indicator
      // getters above.
      return KChartParamDefaults.selectParams(this, param);
   }
}
