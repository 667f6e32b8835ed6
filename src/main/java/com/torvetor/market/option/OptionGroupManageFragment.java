/*
 * Lists the stock groups from `BelsaVanManager`, minus the first one, in a draggable RecyclerView,
 * and hands every edit (delete, rename, move to top, drag reorder, create) to the presenter. The
 * adapter's own data list is what gets reordered and passed to `sortGroups`. `refreshGroups` and
 * `showAddGroupDialog` are the `OptionGroupView` callbacks: one reloads the list from the manager,
 * the other opens the name dialog. Creation takes two hops: the activity's "add_group" result
 * calls `requestAddGroup`, and the dialog's confirm calls `addGroup`.
 */
package com.torvetor.market.option;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.torvetor.market.adapter.OptionGroupManageAdapter;
import com.torvetor.market.presenter.OptionGroupManagePresenter;
import com.torvetor.support.skinmanage.QMUISkinManager;
import com.torvetor.widget.NumLimitEditText;
import com.torvetor.widget.dialog.ViewConvertListener;

import app.margin.ui.BaseDialog;
import app.signing.BaseFragment;
import app.belsavan.sync.BelsaVanManager;
import app.belsavan.sync.BelsaVanData.BelsaVanStock;
import com.torvetor.widget.dialog.DialogBuilder;
import com.torvetor.widget.dialog.ViewHolder;
import app.ui.theme.ThemeResolver;
import app.feature.market.contract.OptionGroupView;

import java.util.List;

/**
 * 编辑分组
 */
public class OptionGroupManageFragment extends BaseFragment<OptionGroupManagePresenter> implements OptionGroupView, OnItemDragListener {

    public RecyclerView recyclerView;
    public OptionGroupManageAdapter adapter;
    /**
     * List built by `loadGroups` with the first group removed; the adapter is created on it and
     * `refreshGroups` replaces it.
     */
    public List<BelsaVanStock> groups;
    /**
     * Adapter position where the current drag began, compared in `onItemDragEnd` to skip sorting
     * when nothing moved.
     */
    public int dragStartPosition;

    @Override
    public OptionGroupManagePresenter getPresenter() {
        return new OptionGroupManagePresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.torvetor_fragment_option_group_manage;
    }

    public void initViews() {
        recyclerView = mRootView.findViewById(R.id.recyclerView);

        // Must run before the adapter is built, since the adapter is constructed from `groups`.
        loadGroups();

        adapter = new OptionGroupManageAdapter(groups);
        // The callback wraps the adapter so drags move items inside the adapter's data list
        // itself.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Drags start only from the `iv_group_drag` handle; `false` turns off dragging by long
        // press on the whole row.
        adapter.enableDragItem(itemTouchHelper, R.id.iv_group_drag, false);
        adapter.setOnItemDragListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // `position` indexes the shown list, which already excludes the first group.
                BelsaVanStock item = (BelsaVanStock) adapter.getData().get(position);
                // Both the `right` view and the delete icon lead to the same confirmation dialog.
                if (view.getId() == R.id.right || view.getId() == R.id.iv_delete) {
                    confirmDelete(item);
                } else if (view.getId() == R.id.iv_group_rename) {
                    showRenameDialog(item);
                } else if (view.getId() == R.id.iv_group_top) {
                    // Moves the item in the adapter's list in place; for example, position 2 in
                    // [A,B,C,D] gives [C,A,B,D]. No notify call is made here; the new order is
                    // only sent to `sortGroups`.
                    List<BelsaVanStock> topArray = OptionGroupManageFragment.this.adapter.getData();
                    topArray.remove(position);
                    topArray.add(0, item);
                    presenter.sortGroups(topArray);
                }
            }
        });

        // 注册创建分组的结果监听
        getParentFragmentManager().setFragmentResultListener("add_group", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {
                presenter.requestAddGroup();
            }
        });
    }

    @Override
    public void refreshGroups() {
        // Replaces the adapter's data with the freshly loaded list instead of merging into the old
        // one.
        loadGroups();
        adapter.setNewData(groups);
    }

    public final void loadGroups() {
        groups = BelsaVanManager.getInstance().getGroupsOrDefault();
        // Needs at least one group from the manager; an empty list makes `remove(0)` throw
        // `IndexOutOfBoundsException`.
        groups.remove(0); // 去掉列表中的第一个分组
    }

    /**
     * 弹窗确认删除
     */
    public final void confirmDelete(BelsaVanStock group) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContentText("删除分组将同时删除分组内自选股，确定要删除该分组？");
        // `deleteGroup` runs only from the confirm button; cancel has no action of its own.
        dialog.setConfirmButton(getResources().getString(R.string.confirm), () -> deleteGroup(group));
        dialog.setCancelButton(getResources().getString(R.string.cancel), null);
        dialog.showInActivity(getActivity());
    }

    /**
     * 输入分组名弹窗
     */
    public final void showRenameDialog(BelsaVanStock group) {
        DialogBuilder.create()
            .setLayoutId(R.layout.dialog_option_group_operate)
            .setConvertListener(new ViewConvertListener() {
                @Override
                public void convertView(ViewHolder holder, final com.torvetor.widget.dialog.BaseDialog dialog) {
                    final NumLimitEditText edtContent = (NumLimitEditText) holder.getView(R.id.edt_content);
                    // Prefills the field with the group's current name, taken from `getCode()`.
                    edtContent.getEditText().setText(group.getCode());
                    edtContent.getEditText().setHint("请输入分组名");
                    // Puts the caret after the name but no further than 8: a 5-character name
                    // gives 5, a 10-character name gives 8.
                    edtContent.getEditText().setSelection(Math.min(group.getCode().length(), 8));
                    holder.setText(R.id.title, "修改分组名称")
                        .setOnClickListener(R.id.btnConfirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The presenter identifies the group by `getAddTime()`, not by its
                                // name, so the rename can change the name freely.
                                presenter.renameGroup(group.getAddTime(), edtContent.getText());
                                dialog.dismiss();
                            }
                        })
                        .setOnClickListener(R.id.btnCancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                }
            })
            .setWidth(ScreenUtils.getScreenWidth() * 3 / 4)
            .setDimAmount(0.6f)
            .show(getChildFragmentManager());
    }

    // ===========
    // 创建分组
    // ===========
    @Override
    public void showAddGroupDialog() {
        DialogBuilder.create()
            .setLayoutId(R.layout.dialog_option_group_operate)
            .setConvertListener(new ViewConvertListener() {
                @Override
                public void convertView(ViewHolder holder, final com.torvetor.widget.dialog.BaseDialog dialog) {
                    final NumLimitEditText input = (NumLimitEditText) holder.getView(R.id.edt_content);
                    input.getEditText().setHint("输入2~8个字符");
                    holder.setText(R.id.title, "新建分组")
                        .setOnClickListener(R.id.btnConfirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty name shows a message and leaves the dialog open; only
                                // emptiness is checked here.
                                if (TextUtils.isEmpty(input.getText())) {
                                    showMsg("请输入组名！");
                                    return;
                                }
                                presenter.addGroup(input.getText());
                                dialog.dismiss();
                            }
                        })
                        .setOnClickListener(R.id.btnCancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                }
            })
            .setWidth(ScreenUtils.getScreenWidth() * 3 / 4)
            .setDimAmount(0.6f)
            .show(getChildFragmentManager());
    }

    // ===========
    // 拖拽回调
    // ===========
    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        // Tints the dragged row with the current skin's drag color; `onItemDragEnd` restores the
        // normal background.
        holder.setBackgroundColor(R.id.content,
            ThemeResolver.resolveAttributeInt(QMUISkinManager.defaultInstance(getContext()).getCurrentTheme(), R.attr.skin_option_group_drag_color));

        dragStartPosition = pos;
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        holder.setBackgroundColor(R.id.content,
            ThemeResolver.resolveAttributeInt(QMUISkinManager.defaultInstance(getContext()).getCurrentTheme(), R.attr.skin_market_3x_bg));

        // A drag that ends where it started changed nothing, so no sort request is sent.
        if (dragStartPosition == pos) { // 位置没变化
            return;
        }

        // By now the drag callback has already reordered the adapter's data, so it is passed to
        // the presenter as is.
        List<BelsaVanStock> array = adapter.getData();
        presenter.sortGroups(array);
    }

    // ===========
    // 删除组
    // ===========
    private void deleteGroup(BelsaVanStock group) {
        // Reached only through the confirm button of `confirmDelete`'s dialog.
        presenter.deleteGroup(group);
    }
}
