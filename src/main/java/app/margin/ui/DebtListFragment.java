/*
 * Shows the debt list inside a BaseDialog by adding a RecyclerView, backed by DebtAdapter, to the
 * inherited content container once the views are bound.
 */
package app.margin.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.ui.model.DebtBean;
import com.android.dazhihui.ui.widget.NoScrollVerticallyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DebtListFragment extends BaseDialog {
    public List<DebtBean.HyxxBean> items;

    public DebtListFragment() {
        this.items = new ArrayList<>();
    }

    /**
     * Must be called before onViewsBound: the adapter captures the list then, so replacing the
     * field later does not reach it.
     */
    public void setItems(List<DebtBean.HyxxBean> items) {
        this.items = items;
    }

    @Override
    public void onViewsBound(View v) {
        NoScrollVerticallyRecyclerView recyclerView = new NoScrollVerticallyRecyclerView(getActivity());
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new DebtAdapter(this.items));
        this.contentContainer.addView(recyclerView);
    }
}
