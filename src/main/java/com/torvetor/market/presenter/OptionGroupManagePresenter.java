/*
 * Handles add, delete, rename and reorder requests for stock groups. Each request calls
 * BelsaVanManager with its own SyncObserver and reports the result to the OptionGroupView. Every
 * callback returns early when view is null, so a result that arrives without a view does nothing.
 * A successful change calls view.refreshGroups. deleteGroup also keeps the selected-group id,
 * which the tab layout shares under SELF_GROUP_SELECTED_ID_TAG, pointing at an existing group.
 * Adding a group needs at least one earlier sync, which a dialog offers.
 */
package com.torvetor.market.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.mvp.presenter.BasePresenter;

import app.core2.AppContext;
import app.margin.ui.BaseDialog;
import app.belsavan.sync.BelsaVanData.BelsaVanStock;
import app.belsavan.sync.BelsaVanManager;
import app.belsavan.sync.SyncObserver;
import app.util.CommonUtils;
import app.util.SettingsStore;
import app.feature.market.contract.OptionGroupView;

import java.util.ArrayList;
import java.util.List;

public class OptionGroupManagePresenter extends BasePresenter<OptionGroupView> {

    /**
     * The limit of 8 is checked before login, so the limit message appears even for a logged-out
     * user. A logged-out user under the limit gets no response.
     */
    public void requestAddGroup() {
        if (BelsaVanManager.getInstance().getGroupList() != null && BelsaVanManager.getInstance().getGroupList().size() >= 8) {
            showMessage("超分组上限！");
            return;
        }
        if (BelsaVanManager.getInstance().checkLoggedIn(null)) {
            if (BelsaVanManager.getInstance().getGroupList() == null || BelsaVanManager.getInstance().getGroupList().isEmpty()) {
                BaseDialog dialog = new BaseDialog();
                dialog.setTitle(getContext().getResources().getString(R.string.warn));
                dialog.setContentText("添加分组前至少需要先进行一次自选股分组同步，是否同步？");
                dialog.setConfirmButton(getContext().getResources().getString(R.string.confirm), this::syncGroups);
                dialog.setCancelButton(getContext().getString(R.string.cancel), null);
                dialog.showInActivity(getActivity());
            } else {
                view.showAddGroupDialog();
            }
        }
    }

    /**
     * On success it opens the add dialog directly, so the user can continue adding right after the
     * sync.
     */
    private void syncGroups() {
        Toast.makeText(getContext(), "自选股分组同步中，请稍候！", Toast.LENGTH_LONG).show();
        BelsaVanManager.getInstance().syncFromServer(new SyncObserver() {
            @Override
            public void onSuccess(Object result) {
                if (view == null) {
                    return;
                }
                view.showAddGroupDialog();
            }

            @Override
            public void onFailure(Object result) {
                if (view == null) {
                    return;
                }
                Toast.makeText(getContext(), "网络异常，同步失败！", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A failure string that parses to 5 leads to a resync dialog. Any other failure string is
     * shown as the message.
     */
    public void addGroup(String newGroupName) {
        BelsaVanManager.getInstance().addGroup(new SyncObserver<String, String>() {
            @Override
            public void onSuccess(String s) {
                if (view == null) {
                    return;
                }
                showMessage("添加自选股分组成功！");
                view.refreshGroups();
            }

            @Override
            public void onFailure(String s) {
                if (view == null) {
                    return;
                }
                // Code 5: the cloud side has hit its group limit
                if (CommonUtils.parseIntOrZero(s) == 5) {
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle(getContext().getResources().getString(R.string.warn));
                    dialog.setContentText("云端自选分组超上限，请先同步云端，再进行自选增减操作!");
                    dialog.setConfirmButton("同步", () -> resyncGroups());
                    dialog.setCancelButton(getContext().getString(R.string.cancel), null);
                    dialog.showInActivity(AppContext.getInstance().getTopActivity());
                } else {
                    showMessage(s);
                }
            }

            // Only resyncs and toasts the outcome. The user must start the add again after it
            // succeeds.
            private void resyncGroups() {
                Toast.makeText(getContext(), "自选股分组同步中，请稍候！", Toast.LENGTH_LONG).show();
                BelsaVanManager.getInstance().syncFromServer(new SyncObserver() {
                    @Override
                    public void onSuccess(Object result) {
                        Toast.makeText(getContext(), "同步成功！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Object result) {
                        Toast.makeText(getContext(), "网络异常，同步失败！", Toast.LENGTH_LONG).show();
                    }
                });
            }

        }, newGroupName);
    }

    /**
     * Compares the stored id with the deleted group's addTime, so a stored holdings marker never
     * matches and is left alone.
     */
    public void deleteGroup(BelsaVanStock group) {
        BelsaVanManager.getInstance().deleteGroup(new SyncObserver<String, String>() {
            @Override
            public void onSuccess(String s) {
                if (view == null) {
                    return;
                }
                List<BelsaVanStock> groups = BelsaVanManager.getInstance().getGroupsOrDefault();
                // groups was fetched after the deletion, so its first entry is a group that still
                // exists and becomes the new selection.
                if (SettingsStore.getInstance(getContext()).getString("SELF_GROUP_SELECTED_ID_TAG").equals(String.valueOf(group.getAddTime()))) {
                    SettingsStore.getInstance(getContext()).putString2("SELF_GROUP_SELECTED_ID_TAG", String.valueOf(groups.get(0).getAddTime()));
                }
                showMessage(s);
                view.refreshGroups();
            }

            @Override
            public void onFailure(String s) {
                if (view == null) {
                    return;
                }
                showMessage(s);
            }
        }, group);
    }

    public void renameGroup(long addTime, String newName) {
        if (TextUtils.isEmpty(newName)) {
            showMessage("请输入组名！");
            return;
        }
        BelsaVanManager.getInstance().renameGroup(new SyncObserver<String, String>() {
            @Override
            public void onSuccess(String s) {
                if (view == null) {
                    return;
                }
                showMessage(s);
                view.refreshGroups();
            }

            @Override
            public void onFailure(String s) {
                if (view == null) {
                    return;
                }
                showMessage(s);
            }
        }, addTime, newName);
    }

    /**
     * newOrder holds every group except the first. The fixed first group is put back at the head,
     * and each entry's marketType is set to its position as the sort key. Example: first group A
     * and newOrder [C, B] give A=0, C=1, B=2. The group objects passed in are modified directly.
     */
    public void sortGroups(List<BelsaVanStock> newOrder) {
        List<BelsaVanStock> sortGroups = BelsaVanManager.getInstance().getGroupsOrDefault();
        List<BelsaVanStock> shiftOrderList = new ArrayList<>(newOrder);
        // The first group is fixed and always stays at the head
        shiftOrderList.add(0, sortGroups.get(0));

        for (int i = 0; i < shiftOrderList.size(); i++) {
            shiftOrderList.get(i).setMarketType(i);
        }
        BelsaVanManager.getInstance().sortGroups(new SyncObserver<String, String>() {
            @Override
            public void onSuccess(String s) {
                if (view == null) {
                    return;
                }
                showMessage(s);
                view.refreshGroups();
            }

            @Override
            public void onFailure(String s) {
                if (view == null) {
                    return;
                }
                showMessage(s);
            }
        }, shiftOrderList);
    }
}
