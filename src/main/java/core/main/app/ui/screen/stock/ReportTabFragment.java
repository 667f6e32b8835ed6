package core.main.app.ui.screen.stock;

import app.signing.BaseFragment;

/** The stock chart screen's report tab; the chart screen completes its pull-to-refresh. */
public class ReportTabFragment extends BaseFragment {
}
