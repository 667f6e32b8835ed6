package core.main.app.ui.screen.stock;

import app.signing.BaseFragment;

/** The stock chart screen's information tab; it finishes a pull-to-refresh itself. */
public class InfoTabFragment extends BaseFragment {
}
