package core.main.app.ui.screen.stock;

import app.signing.BaseFragment;

/** The stock chart screen's detail tab; the chart screen completes its pull-to-refresh. */
public class DetailTabFragment extends BaseFragment {
}
