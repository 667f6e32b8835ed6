package app.feature.market.contract;

import app.ui.view.BaseView;

/**
 * View side of the option-group edit page: the presenter asks it to reload the groups after a
 * change and to open the new-group input.
 */
public interface OptionGroupView extends BaseView {

    void refreshGroups();

    void showAddGroupDialog();
}
