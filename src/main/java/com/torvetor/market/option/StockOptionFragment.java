package com.torvetor.market.option;

import com.torvetor.eldermarket.option.ElderStockOptionFragment;

/**
 * The self-selected stocks tab (自选) of MarketTabFragment: the self-selected list page of
 * ElderStockOptionFragment.
 */
public class StockOptionFragment extends ElderStockOptionFragment {
}
