/*
 * Base fragment for bond-market tables: it builds the column setup for an ElderTableLayoutGroup,
 * wires its loading, scroll, row and header callbacks, and optionally polls for refreshes. The
 * lifecycle sets the order: onCreateView binds the views, then onActivityCreated reads the column
 * config, restores the sort column and configures the table through initTabGroup. Subclasses
 * supply the actual requests through sendChildLoadDownRequest, sendChildLoadUpRequest and the
 * autoLoopRequest hook. Polling runs on loopHandler, which exists only when needAutoRequest
 * returns true, and is started or stopped as the fragment becomes visible or hidden.
 */
package app.bond.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.torvetor.eldermarket.widget.ElderTableLayoutGroup;

import app.net.request.Request;
import app.signing.BaseFragment;
import app.trade.column.ColumnConfig;
import app.util.FeatureSwitches;
import app.util.StockNavigator;
import app.config.TypeFaceManager;
import app.core.ThemeManager;
import app.main.core.ui.config.AppConfig;

import java.util.List;
import java.util.Vector;

/**
 * 债券市场的基类tablegroup列表
 * 主要多了一个回调空实现，回调后TableLayoutGroup控件刷新
 */
public abstract class BaseBondListFragment extends BaseFragment {
    public ElderTableLayoutGroup tableLayout;

    public Handler loopHandler;//循环请求的handler
    public LinearLayout bottomLayout;//公共区域之外的布局，不一定会有

    public String[] headers;
    public boolean[] clickable;
    public ColumnConfig.ColumnConfigItem headerConfig;
    public int[] sequenceIds;

    /**
     * Only 0 and 1 are used; initTabGroup and the header click pass sortMode == 0 as the table's
     * sort flag, and a click on a new column always starts at 0.
     */
    public byte sortMode = 1;
    /**
     * Server-side column id (from sequenceIds) of the sorted column; 0 means none, and
     * onActivityCreated then falls back to the config's default column.
     */
    public int sortColumnId = 0;

    public int pageSize = 30;

    public int sortColumnIndex = 0;

    // 上一次停止滚动时的第一个item的索引
    public int lastFirstPosition = 0;

    @Override
    public void handleTimeout(Request request) {
        // On timeout or network error the table's loading state is ended, otherwise a pending
        // load-down or load-up would never finish.
        super.handleTimeout(request);
        if (tableLayout != null) {
            tableLayout.finishLoading();
        }
    }

    /**
     * Self-rescheduling loop on message 119: each message runs autoLoopRequest, clears any
     * duplicate 119 and queues the next one after the refresh interval in seconds; an interval of
     * 5 gives a 5000 ms delay. Nothing runs until startLoopRequest posts the first message.
     */
    public final void initAutoRequest() {
        // 119：循环请求的消息
        loopHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 119:
                        autoLoopRequest(lastFirstPosition);
                        loopHandler.removeMessages(119);
                        loopHandler.sendEmptyMessageDelayed(119, AppConfig.getInstance().getRefreshInterval() * 1000);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Requires headers, clickable and sortColumnIndex to be set, which onActivityCreated does just
     * before calling this.
     */
    public final void initTabGroup() {
        if (FeatureSwitches.isSupportMarketNewStyle() && !TypeFaceManager.INSTANCE.isSimpleMode()) {
            headers[0] = getResources().getString(R.string.torvetor_table_header_first);
        }

        tableLayout.resetTable();
        tableLayout.setContinuousLoading(false);
        tableLayout.setHeaderHaveBottomDividerLine(false);
        tableLayout.setFirstColomnMaxWidth(0.4f);
        tableLayout.setColumnClickable(clickable);
        // Only the first content column is given a click flag, and it is false, so content cells
        // do not report clicks individually.
        boolean[] clickables = {false};
        tableLayout.setmContentColumnClickArray(clickables);
        tableLayout.setHeaderColumn(headers);
        tableLayout.setColumnAlign(Paint.Align.RIGHT);
        tableLayout.setFirstColumnHeadAlign(Paint.Align.LEFT);
        tableLayout.setSortColumn(sortColumnIndex, sortMode == 0);
        tableLayout.changeLookFace(ThemeManager.getInstance().getLookFace());

        tableLayout.setOnLoadingListener(new ElderTableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingDown(int currentRow) {
                sendChildLoadDownRequest(currentRow);
            }

            @Override
            public void loadingUp() {
                sendChildLoadUpRequest();
            }
        });

        tableLayout.setOnContentScrollChangeListener(new ElderTableLayoutGroup.OnContentScrollChangeListener() {
            @Override
            public void onScrollYChange(int l, int t) {
                lastFirstPosition = resetFirstPosition(l);
            }

            @Override
            public int resetFirstPosition(int l) {
                return ElderTableLayoutGroup.OnContentScrollChangeListener.super.resetFirstPosition(l);
            }
        });

        tableLayout.setOnTableLayoutClickListener(new ElderTableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onCellClick(ElderTableLayoutGroup.RowModel model, int pos, int columnIndex) {
            }

            @Override
            public void onRowClick(ElderTableLayoutGroup.RowModel pModel, int pos) {
                // Every current row becomes a StockVo so the detail screen can page through the
                // whole list; the clicked row is found by identity, and if none matches the
                // position stays 0.
                List<ElderTableLayoutGroup.RowModel> dataModel = tableLayout.getDataModel();
                Vector<StockVo> list = new Vector<StockVo>();
                int listPosition = 0;
                for (int i = 0; i < dataModel.size(); i++) {
                    ElderTableLayoutGroup.RowModel tem = dataModel.get(i);
                    if (tem == pModel) {
                        listPosition = i;
                    }
                    list.add(new StockVo(tem.values[0], (String) tem.tags[0], tem.stockType, tem.isLoanable));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", list.get(listPosition));
                StockNavigator.openStockList(getActivity(), list, listPosition, bundle);
            }

            @Override
            public void onTableHeaderClick(int columnIndex) {
                // Clicking the current sort column flips sortMode between 0 and 1; clicking
                // another column records its id and starts at 0. The table is then cleared and
                // refresh reloads the data in the new order.
                int sequenceId = getSequenceIdByColumn(columnIndex);
                if (sortColumnId == sequenceId) {
                    sortMode = (byte) (sortMode == 0 ? 1 : 0);
                } else {
                    sortColumnId = sequenceId;
                    sortMode = 0;
                }
                tableLayout.setSortColumn(columnIndex, sortMode == 0);
                tableLayout.clearData();
                refresh();
            }

            @Override
            public void onFixedRowClick(ElderTableLayoutGroup.RowModel pModel) {
                // The fixed row is put first (with loanable forced to false), followed by all data
                // rows, and the detail screen opens at index 0.
                Vector<StockVo> list = new Vector<StockVo>();
                //自己放入第一位
                list.add(new StockVo(pModel.values[0], (String) pModel.tags[0], pModel.stockType, false));
                List<ElderTableLayoutGroup.RowModel> dataModel = tableLayout.getDataModel();
                for (ElderTableLayoutGroup.RowModel p : dataModel) {
                    list.add(new StockVo(p.values[0], (String) p.tags[0], p.stockType, p.isLoanable));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", list.get(0));
                StockNavigator.openStockList(getActivity(), list, 0, bundle);
            }
        });
    }

    /**
     * Must run before onActivityCreated, because initTabGroup uses the tableLayout bound here; a
     * subclass's bottom view is added only when it supplies one.
     */
    public final void initView(View viewGroup) {
        tableLayout = (ElderTableLayoutGroup) viewGroup.findViewById(R.id.table_tableLayout);
        bottomLayout = (LinearLayout) viewGroup.findViewById(R.id.ll_bottom);
        View bottomView = getChildBottomLayout();
        if (bottomView != null) {
            bottomLayout.addView(bottomView);
        }
        LookFace lookFace = ThemeManager.getInstance().getLookFace();
        tableLayout.changeLookFace(lookFace);
    }

    @Override
    public void netException(Request request, Exception t) {
        super.netException(request, t);
        if (tableLayout != null) {
            tableLayout.finishLoading();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hook runs before the header config is read, so subclasses can prepare fields the config
        // lookup or sort restore depends on.
        beforeOnActivityCreated();
        headerConfig = getChildHeaderConfig();
        if (headerConfig == null) {
            // Falls back to the shared config entry when a subclass returns no config of its own.
            headerConfig = ColumnConfig.getConfig("债券市场");
        }
        if (headerConfig != null) {
            headerConfig.prepare();
            String[] hs = headerConfig.getHeaders();
            headers = new String[hs.length];
            for (int i = 0; i < hs.length; i++) {
                headers[i] = hs[i];
            }
            boolean[] clics = headerConfig.getClickable();
            clickable = new boolean[clics.length];
            for (int i = 0; i < clics.length; i++) {
                clickable[i] = clics[i];
            }
            sequenceIds = headerConfig.getSequenceIds();
            boolean finded = false;
            // Restores a previously chosen sort column by its id; e.g. with sequenceIds {10, 20,
            // 30} and sortColumnId 20, sortColumnIndex becomes 1. If the id is 0 or absent, the
            // config's default index is used and its id derived from it.
            if (sequenceIds != null && sortColumnId != 0) {
                for (int i = 0; i < sequenceIds.length; i++) {
                    if (sortColumnId == sequenceIds[i]) {
                        sortColumnIndex = i;
                        finded = true;
                        break;
                    }
                }
            }
            if (!finded) {
                sortColumnIndex = headerConfig.getSortColumnIndex();
                sortColumnId = getSequenceIdByColumn(sortColumnIndex);
            }
        }
        pageSize = AppConfig.getInstance().getPageSize();

        initTabGroup();
        changeLookFace(mLookFace); // BaseFragment repaints only on a later change of look

        if (needAutoRequest()) {
            initAutoRequest();
        }
    }

    /**
     * Returns 0 when sequenceIds is null or the column is outside 0..length-1, matching the "no
     * sort id" value of sortColumnId.
     */
    public final int getSequenceIdByColumn(int column) {
        int sequenceId = 0;
        if (sequenceIds != null && column >= 0 && column < sequenceIds.length) {
            sequenceId = sequenceIds[column];
        }
        return sequenceId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the fragment's own context rather than the supplied inflater, then
        // binds the views before returning.
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View rootView = mInflater.inflate(R.layout.market_base_bond_list_fragment, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending 119 messages are cleared and the handler dropped, so no poll can reach the table
        // after its view is gone.
        stopLoopRequest();
        loopHandler = null;
    }

    /**
     * 碎片切换
     */
    @Override
    public void onFragmentChanged(boolean isMove) {
        super.onFragmentChanged(isMove);
        // Polling runs only when the handler was created; becoming visible (isMove false) restarts
        // it at once, leaving stops it.
        if (loopHandler != null) {
            if (!isMove) {
                startLoopRequest();
            } else {
                stopLoopRequest();
            }
        }
    }

    public void startLoopRequest() {
        if (loopHandler != null) {
            // Clears any queued 119 before posting, so repeated starts do not stack parallel
            // polling loops.
            loopHandler.removeMessages(119);
            loopHandler.sendEmptyMessage(119);
        }
    }

    public void stopLoopRequest() {
        if (loopHandler != null) {
            loopHandler.removeMessages(119);
        }
    }

    public void autoLoopRequest(int currentRow) {

    }

    public void moveTableLayout() {
    }

    public void beforeOnActivityCreated() {
    }

    public View getChildBottomLayout() {
        return null;
    }

    public ColumnConfig.ColumnConfigItem getChildHeaderConfig() {
        return null;
    }

    public abstract void sendChildLoadDownRequest(int position);

    public abstract void sendChildLoadUpRequest();

    public boolean needAutoRequest() {
        return false;
    }
}
