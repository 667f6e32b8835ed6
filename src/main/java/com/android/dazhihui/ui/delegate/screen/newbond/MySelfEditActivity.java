/*
 * A screen listing the trader records that DealHelper stores, where the user can add a record,
 * delete the selected one or make it the default. Every change goes through DealHelper and is
 * followed by loadData, which fetches the full list again and hands it to the adapter, so the
 * shown list is rebuilt from storage after each change. Delete and confirm act on the adapter's
 * selected position, where -1 means nothing is picked. The static helpers let the dialog callbacks
 * reach this activity's adapter and methods.
 */
package com.android.dazhihui.ui.delegate.screen.newbond;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.margin.ui.BaseDialog;
import app.recycler.decoration.DividerItemDecoration;
import app.trade.deal.AddSelfObjectDialog;
import app.trade.deal.DealHelper;
import app.trade.deal.DealRecord;
import app.trade.deal.DealUtils;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.SelfObjectAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

public class MySelfEditActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, View.OnClickListener {
    public DzhHeader header;
    public RecyclerView recyclerView;
    public TextView addButton;
    public TextView deleteButton;
    public TextView confirmButton;
    public SelfObjectAdapter adapter;

    /**
     * Called from the add dialog's confirm callback to refresh the list.
     */
    public static void reloadFromDialog(MySelfEditActivity activity) {
        activity.loadData();
    }

    public static SelfObjectAdapter getAdapter(MySelfEditActivity activity) {
        return activity.adapter;
    }

    public static void deleteItem(MySelfEditActivity activity,DealRecord dealRecord) {
       activity.deleteSelfObject(dealRecord);
    }

    /**
     * Opens this screen with an explicit intent and no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context,MySelfEditActivity.class));
    }

    @Override
    public boolean OnChildClick(View view) {
        // Header views are expected to carry Integer tags; a tag of 0 closes the screen, other
        // tags are ignored, and false is returned in every case.
        int tag = ((Integer) view.getTag()).intValue();
        if (tag == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_edit);
        header = (DzhHeader) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (TextView) findViewById(R.id.tv_add);
        deleteButton = (TextView) findViewById(R.id.tv_delete);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        // The header is set up before the click listeners; initList runs last because it needs
        // recyclerView bound.
        header.init(this, this);
        header.setOnHeaderButtonClickListener(this);
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        initList();
    }

    public final void deleteSelfObject(DealRecord dealRecord) {
        // The record is removed by its trader code and name, main code and name, and main type
        // together.
        DealHelper.removeDeal(dealRecord.getTraderCode(),dealRecord.getTraderName(),dealRecord.getMainCode(),dealRecord.getMainName(),dealRecord.getMainType());
        // The selection is reset before reloading, since the stored position refers to the list as
        // it was before the removal.
        adapter.resetSelection();
        loadData();
    }

    public final void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
       recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
        // Starts with no data; loadData fills it right after.
        adapter = new SelfObjectAdapter(null);
        recyclerView.setAdapter(adapter);
        loadData();
    }

    public final void loadData() {
        List<DealRecord> dealList = DealHelper.getDealList();
        adapter.setNewData(dealList);
    }

    public final void setDefaultObject(DealRecord dealRecord) {
        // The record returned by getSuccessDeal is saved again with flag "1", and the chosen
        // record is then saved with flag "0". Both pass their main type through
        // DealUtils.getInvestorTypeName. When getSuccessDeal returns null, only the chosen record
        // is saved.
        DealRecord successDeal = DealHelper.getSuccessDeal();
        if (successDeal != null) {
            DealHelper.saveDeal("1", successDeal.getTraderCode(), successDeal.getTraderName(), successDeal.getMainCode(), successDeal.getMainName(), DealUtils.getInvestorTypeName(successDeal.getMainType()));
        }
        DealHelper.saveDeal("0", dealRecord.getTraderCode(), dealRecord.getTraderName(), dealRecord.getMainCode(), dealRecord.getMainName(), DealUtils.getInvestorTypeName(dealRecord.getMainType()));
       loadData();
        ToastUtils.showShort("设置默认本方交易员成功");
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.changeLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // 40 is a header style number passed on as is; this activity also acts as the header's
        // click listener.
        titleConfig.style = 40;
        titleConfig.title = "本方管理";
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        // The header instance handed back by the header callback replaces the field.
        this.header = dzhHeader;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_add) {
            // Only the dialog's confirm callback refreshes this screen, through reloadFromDialog.
            AddSelfObjectDialog addSelfObjectDialog = AddSelfObjectDialog.newInstance();
            addSelfObjectDialog.setListener(new AddSelfObjectDialog.DealConfirmListener() {
                @Override
                public void onConfirm() {
                    MySelfEditActivity.reloadFromDialog(MySelfEditActivity.this);
                }
            });
            addSelfObjectDialog.show(getSupportFragmentManager(), "AddSelfObjectDialog");
        } else if (id == R.id.tv_delete) {
            // A getSelectedPosition of -1 means no row is picked, and a toast is shown instead of
            // the dialog.
            if (adapter.getSelectedPosition() == -1) {
                ToastUtils.showShort("未选中任何交易员");
                return;
            }
            BaseDialog baseDialog = new BaseDialog();
            baseDialog.setTitle(getResources().getString(R.string.warn));
            baseDialog.setContent("确定删除该本方信息?");
            baseDialog.setConfirm(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
                @Override
                public void onListener() {
                    // Reads the selection when the user confirms, not when the dialog opened.
                    DealRecord dealRecord = getAdapter(MySelfEditActivity.this).getData().get(getAdapter(MySelfEditActivity.this).getSelectedPosition());
                    deleteItem(MySelfEditActivity.this,dealRecord);
                }
            });
            baseDialog.setCancel(getString(R.string.cancel), null);
            baseDialog.show(this);
        } else if (id == R.id.tv_confirm) {
            if (adapter.getSelectedPosition() == -1) {
                ToastUtils.showShort("未选中任何交易员");
                return;
            }
            // Uses the same -1 check as delete, then makes the selected record the default with no
            // confirmation dialog.
            setDefaultObject(adapter.getData().get(adapter.getSelectedPosition()));
        }
    }
}
