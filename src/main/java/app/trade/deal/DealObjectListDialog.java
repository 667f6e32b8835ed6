/*
 * Shows a list of DealRecord entries as a read-only grid inside a BaseDialog. onViewsBound builds
 * a four-column RecyclerView, backs it with the list handed to setObjects, and adds it to the
 * dialog's content container.
 */
package app.trade.deal;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.margin.ui.BaseDialog;

import java.util.List;

public class DealObjectListDialog extends BaseDialog {

    private DealObjectAdapter2 adapter ;
    private List<DealRecord> objects;

    /**
     * Call this before the views are bound: the adapter takes whatever list is set at that moment,
     * and a later call does not update the grid.
     */
    public void setObjects(List<DealRecord> objects) {
        this.objects = objects;
    }

    @Override
    public void onViewsBound(View contentView) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT ));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        adapter = new DealObjectAdapter2(objects);
        recyclerView.setAdapter(adapter);

        contentContainer.addView(recyclerView);
    }

    public static class DealObjectAdapter2 extends BaseQuickAdapter<DealRecord, BaseViewHolder> {

        public DealObjectAdapter2(List<DealRecord> data) {
            super(R.layout.item_object_list, data);
        }

        @Override
        public void convert(BaseViewHolder helper, DealRecord item) {
            // Each cell reads code|type, for example "123456|2", and the delete icon is hidden so
            // no cell offers removal.
            helper.setText(R.id.tv_content,item.getDealerCode() + "|" + item.getMainType())
                    .setVisible(R.id.iv_delete,false);
        }
    }
}
