package core.feature.page;

import app.signing.BaseFragment;

/** A page embedded as a tab of the stock chart screen; it finishes a pull-to-refresh itself. */
public class EmbeddedPageFragment extends BaseFragment {
}
