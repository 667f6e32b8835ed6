package com.android.dazhihui.ui.widget.stockchart.bond;

/**
 * The bond detail panel on the right of the bond chart: it shows either the deal details or the
 * quotes, can be pulled down to load older records, and tells a listener when its mode changes.
 */
public interface IBondDetailSwitchView {

    /** The mode currently shown. */
    BondDetailSwitchViewMode getDetailMode();

    void setOnDetailModeChangeListener(BondDetailSwitchViewModeChangeListener listener);

    /** Called when data for the given mode changed; redraws if that mode is shown. */
    void updateView(BondDetailSwitchViewMode mode);

    /** What the detail panel shows: deal details or quotes. */
    enum BondDetailSwitchViewMode {
        DEAL,
        QUOTE
    }

    interface BondDetailSwitchViewModeChangeListener {
        void onDetailModeChange(BondDetailSwitchViewMode oldMode, BondDetailSwitchViewMode newMode);
    }

    interface BondDetailSwitchViewPullDownListener {
        void onBondDetailSwitchViewPullDown(IRefreshable view);
    }

    /** A part that can be pulled down to load more, and is told when that load is done. */
    interface IRefreshable {
        BondDetailSwitchViewPullDownListener getOnPullDownListener();

        void onRefreshComplete();
    }

    /**
     * The records a refreshable list shows: the loaded window of the full list (first and end
     * position in the total), each record's source item, display texts and colours.
     */
    interface IRefreshData<Item> {
        int getItemCount();

        int getFirstPositionInTotal();

        int getEndPositionInTotal();

        Item getItemSource(int index);

        String[] getItemDisplay(int index);

        int[] getColors();
    }
}
