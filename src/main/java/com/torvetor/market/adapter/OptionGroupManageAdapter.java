/*
 * Binds each row of a draggable list to one BelsaVanData.BelsaVanStock and shows its getCode()
 * value in the group-name text. It registers child clicks so the owner's item-child click handler
 * can tell apart the swipe area, delete, rename and move-to-top actions.
 */
package com.torvetor.market.adapter;

import com.android.dazhihui.R;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.belsavan.sync.BelsaVanData;

import java.util.List;

public class OptionGroupManageAdapter extends BaseItemDraggableAdapter<BelsaVanData.BelsaVanStock, BaseViewHolder> {

    public OptionGroupManageAdapter(List<BelsaVanData.BelsaVanStock> data) {
        super(R.layout.torvetor_option_group_manage_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, BelsaVanData.BelsaVanStock item) {

        helper.setText(R.id.tv_group_name, item.getCode())
                .addOnClickListener(R.id.right)
                .addOnClickListener(R.id.iv_delete)
                .addOnClickListener(R.id.iv_group_rename)
                .addOnClickListener(R.id.iv_group_top);

    }

}
