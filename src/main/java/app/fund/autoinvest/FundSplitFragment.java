package app.fund.autoinvest;

/**
 * The split / merge page under the name the LOF and exchange-fund menus use; the "mark"
 * argument (70 split, 71 merge) selects the operation, as for FundMergeSplitFragment.
 */
public class FundSplitFragment extends FundMergeSplitFragment {
}
