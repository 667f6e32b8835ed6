/*
 * Contract for a view that shows or hides a minute-chart index switch and reports the selected
 * SwitchModel.
 */
package com.android.dazhihui.ui.screen.view;

public interface IMinChartIndexSwitchView {

    void showIndexSwitch();

    void hideIndexSwitch();

    public static enum SwitchModel {

        DEAL_VOL(3),

        MACD(10),

        KDJ(11),

        RSI(12),

        CCL(13),

        LB(14);

        /**
         * Each constant stores a fixed int in nativeInt; for example, MACD carries 10.
         */
        SwitchModel(int nativeInt) {
            this.nativeInt = nativeInt;
        }

        public final int nativeInt;
    }

    SwitchModel getMode();
}
