/*
 * Base fragment for the bond market list screen: it sets up a header, a sortable table and
 * optional subclass views, then passes paging, sorting and refresh work to subclasses.
 * onCreateView inflates the layout and finds the views, then onActivityCreated reads the column
 * config, works out the sort column and sequence ID, and wires the table listeners. Header clicks
 * change sequenceID and sortType and then call refresh(), and scrolling records the first visible
 * row in startIndex. When a subclass turns on auto requests, a Handler loop calls
 * autoLoopRequest(startIndex) every refresh interval until it is stopped or the view is destroyed.
 */
package com.android.dazhihui.ui.widget.stockchart.bond.fragments;

import android.content.Context;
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
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.core.ThemeManager;
import app.net.request.Request;
import app.main.core.ui.config.AppConfig;
import app.signing.BaseFragment;
import app.margin.ui.ScrollUtil;
import app.trade.column.ColumnConfig;
import app.util.StockNavigator;

import java.util.List;
import java.util.Vector;

public abstract class BaseMarketBondListFragment extends BaseFragment implements DzhHeader.HeaderCallback, DzhHeader.OnChildClickListener {
    /**
     * Message what code for the auto refresh loop. Each stop, start or reschedule first removes
     * pending messages with this code.
     */
    public static final int REQUEST_AUTO_MSG = 119;
    private boolean[] columnClickArray;
    private ColumnConfig.ColumnConfigItem config;
    public DzhHeader header;
    public String[] headerNames;
    private LinearLayout llBottom;
    private LinearLayout llHeader;
    private Handler mHandler;
    public TableLayoutGroup mTableLayout;
    private int[] sequenceIdArray;
    /**
     * Only 0 and nonzero matter here: setSortColumn gets true when this is 0, and a header click
     * flips it between 0 and 1.
     */
    public byte sortType = 1;
    /**
     * A value of 0 means no sort ID was chosen before onActivityCreated, so the config's default
     * sort column is used.
     */
    public int sequenceID = 0;
    /**
     * Starts at 30 but is always replaced in onActivityCreated with the value from AppConfig.
     */
    public int requestLength = 30;
    public int sortColumn = 0;
    /**
     * Set by the scroll listener and passed to autoLoopRequest on each tick of the auto loop.
     */
    private int startIndex = 0;
    private boolean mFirst = true;

    @Override
    public abstract void createTitleObj(Context mActivity, DzhHeader.TitleConfig titleObj);

    @Override
    public abstract void getTitle(DzhHeader header);

    @Override
    public abstract boolean OnChildClick(View v);

    /**
     * Hook called on each auto refresh tick with the current startIndex. Empty by default.
     */
    public void autoLoopRequest(int index) {
    }

    public void beforeOnActivityCreated() {
    }

    /**
     * Returning null makes onActivityCreated use the fixed default column config name instead.
     */
    public ColumnConfig.ColumnConfigItem getChildHeaderConfig() {
        return null;
    }

    public View getChildHeaderLayout() {
        return null;
    }

    public View getChildBottomLayout() {
        return null;
    }

    public void initBundle() {
    }

    public void moveTableLayout() {
    }

    /**
     * While this returns false no Handler is made, so startLoopRequest and stopLoopRequest do
     * nothing.
     */
    public boolean needAutoRequest() {
        return false;
    }

    public abstract void sendChildLoadDownRequest(int type);

    public abstract void sendChildLoadUpRequest();

    /**
     * Gives 0 when there are no IDs or the column is out of range, so a header click on such a
     * column compares against 0.
     */
    private int getSequenceIdByColumn(int column) {
        int[] ids = this.sequenceIdArray;
        if (ids == null || column < 0 || column >= ids.length) {
            return 0;
        }
        return ids[column];
    }

    /**
     * Runs after onCreateView, so header and mTableLayout are already found when this method uses
     * them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        boolean findOldSortColumn;
        super.onActivityCreated(savedInstanceState);
        beforeOnActivityCreated();
        this.header.setOnHeaderButtonClickListener(this);
        this.header.init(getActivity(), this);
        // A subclass config takes priority. If neither source gives a config, headerNames and
        // columnClickArray stay null and are passed to the table as null.
        this.config = getChildHeaderConfig();
        if (this.config == null) {
            this.config = ColumnConfig.getConfig("债券市场");
        }
        ColumnConfig.ColumnConfigItem columnConfigItem = this.config;
        if (columnConfigItem != null) {
            columnConfigItem.prepare();
            String[] names = this.config.getHeaderNames();
            // The copy loops give the fragment its own arrays, separate from the ones the config
            // returns.
            this.headerNames = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                this.headerNames[i] = names[i];
            }
            boolean[] columnClick = this.config.getColumnClickable();
            this.columnClickArray = new boolean[columnClick.length];
            for (int j = 0; j < columnClick.length; j++) {
                this.columnClickArray[j] = columnClick[j];
            }
            this.sequenceIdArray = this.config.getSequenceIds();
            // Restores a sort chosen earlier. For example, with IDs {10, 20, 30} and sequenceID
            // 20, the loop stops at column 1, so sortColumn becomes 1.
            if (this.sequenceIdArray != null && this.sequenceID != 0) {
                int column = 0;
                while (true) {
                    int[] ids = this.sequenceIdArray;
                    if (column >= ids.length) {
                        findOldSortColumn = false;
                        break;
                    } else if (this.sequenceID == ids[column]) {
                        this.sortColumn = column;
                        findOldSortColumn = true;
                        break;
                    } else {
                        column++;
                    }
                }
                // When the saved ID is not in the array, both the column and the ID fall back to
                // the config default so they stay consistent.
                if (!findOldSortColumn) {
                    this.sortColumn = this.config.getSortColumn();
                    this.sequenceID = getSequenceIdByColumn(this.sortColumn);
                }
            } else {
                this.sortColumn = this.config.getSortColumn();
                this.sequenceID = getSequenceIdByColumn(this.sortColumn);
            }
        }
        // Read before initTabGroup and before any request, so subclass requests use the configured
        // page size.
        this.requestLength = AppConfig.getInstance().getRequestLength();
        // Must come after sortColumn and the header arrays are set, because the table copies them
        // here.
        initTabGroup();
        // The Handler is only created here. The loop does not start until startLoopRequest is
        // called.
        if (needAutoRequest()) {
            initAutoRequest();
        }
    }

    private void initAutoRequest() {
        this.mHandler = new Handler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message message) {
                return BaseMarketBondListFragment.this.handleAutoRequestMessage(message);
            }
        });
    }

    // Runs one auto refresh and schedules the next one
    private boolean handleAutoRequestMessage(Message message) {
        int what = message.what;
        if (what != REQUEST_AUTO_MSG) {
            return false;
        }
        autoLoopRequest(this.startIndex);
        // Removing pending messages before scheduling keeps only one tick queued. For example,
        // with an interval of 5 seconds the next tick comes after 5000 ms.
        this.mHandler.removeMessages(REQUEST_AUTO_MSG);
        this.mHandler.sendEmptyMessageDelayed(REQUEST_AUTO_MSG, AppConfig.getInstance().getAutoRefreshSeconds() * 1000);
        return false;
    }

    /**
     * Clears the table and applies the columns, the sort marker and the theme, then connects the
     * loading, scroll and click callbacks.
     */
    private void initTabGroup() {
        this.mTableLayout.clear();
        this.mTableLayout.setContinuousLoading(false);
        this.mTableLayout.setHeaderHaveBottomDividerLine(false);
        this.mTableLayout.setFirstColomnMaxWidth(0.4f);
        this.mTableLayout.setColumnClickable(this.columnClickArray);
        this.mTableLayout.setmContentColumnClickArray(new boolean[]{false});
        this.mTableLayout.setHeaderColumn(this.headerNames);
        this.mTableLayout.setColumnAlign(Paint.Align.CENTER);
        this.mTableLayout.setFirstColumnHeadAlign(Paint.Align.CENTER);
        this.mTableLayout.setSortColumn(this.sortColumn, this.sortType == 0);
        this.mTableLayout.setStyle(ThemeManager.getInstance().getLookFace());
        // Pulling up and down on the table is passed straight to the abstract subclass request
        // methods.
        this.mTableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingUp() {
                BaseMarketBondListFragment.this.sendChildLoadUpRequest();
            }

            @Override
            public void loadingDown(int id) {
                BaseMarketBondListFragment.this.sendChildLoadDownRequest(id);
            }
        });
        this.mTableLayout.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {
            @Override
            public int resetFirstPosition(int position) {
                return ScrollUtil.clampOffset(this, position);
            }

            @Override
            public void onScrollYChange(int oldX, int newX) {
                BaseMarketBondListFragment.this.startIndex = resetFirstPosition(oldX);
            }
        });
        // Builds a StockVo list of every loaded row so the opened detail screen can move between
        // them.
        this.mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableRowClick(TableLayoutGroup.RowModel content, int index) {
                List<TableLayoutGroup.RowModel> models = BaseMarketBondListFragment.this.mTableLayout.getDataModel();
                Vector<StockVo> array = new Vector<>();
                // The clicked row is found by reference; if no row matches, the index stays 0 and
                // the first row opens.
                int index2 = 0;
                for (int i = 0; i < models.size(); i++) {
                    TableLayoutGroup.RowModel model = models.get(i);
                    if (model == content) {
                        index2 = i;
                    }
                    array.add(new StockVo(model.codes[0], model.names[0], model.stockType, model.flag));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", array.get(index2));
                StockNavigator.open(BaseMarketBondListFragment.this.getActivity(), array, index2, bundle);
            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.RowModel content, int index, int col) {
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.RowModel content) {
                // The clicked row is put first with flag false, then all loaded rows follow, so
                // the clicked row can appear twice. Navigation opens at position 0.
                Vector<StockVo> array = new Vector<>();
                array.add(new StockVo(content.codes[0], content.names[0], content.stockType, false));
                List<TableLayoutGroup.RowModel> models = BaseMarketBondListFragment.this.mTableLayout.getDataModel();
                for (TableLayoutGroup.RowModel model : models) {
                    array.add(new StockVo(model.codes[0], model.names[0], model.stockType, model.flag));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", array.get(0));
                StockNavigator.open(BaseMarketBondListFragment.this.getActivity(), array, 0, bundle);
            }

            @Override
            public void onTableHeaderClick(int column) {
                // Clicking the current sort column flips sortType between 0 and 1. Clicking
                // another column switches to its ID with sortType 0. For example, with sequenceID
                // 20, clicking the column with ID 20 and sortType 0 sets sortType to 1.
                int columnSequenceID = BaseMarketBondListFragment.this.getSequenceIdByColumn(column);
                boolean sortTypeIsZero = true;
                if (BaseMarketBondListFragment.this.sequenceID == columnSequenceID) {
                    BaseMarketBondListFragment baseMarketBondListFragment = BaseMarketBondListFragment.this;
                    baseMarketBondListFragment.sortType = baseMarketBondListFragment.sortType == 0 ? (byte) 1 : (byte) 0;
                } else {
                    BaseMarketBondListFragment.this.sequenceID = columnSequenceID;
                    BaseMarketBondListFragment.this.sortType = (byte) 0;
                }
                TableLayoutGroup tableLayoutGroup = BaseMarketBondListFragment.this.mTableLayout;
                int type = BaseMarketBondListFragment.this.sortType;
                if (type != 0) {
                    sortTypeIsZero = false;
                }
                // Updates the table's sort marker to match the new state. refresh() then reloads
                // the data.
                tableLayoutGroup.setSortColumn(column, sortTypeIsZero);
                BaseMarketBondListFragment.this.mTableLayout.refreshTable();
                BaseMarketBondListFragment.this.refresh();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called before inflating, so subclasses can read their arguments before the child views
        // are requested in initView.
        initBundle();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.base_market_bond_list_fragment, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        this.header = (DzhHeader) v.findViewById(R.id.header);
        this.llHeader = (LinearLayout) v.findViewById(R.id.ll_header);
        this.mTableLayout = (TableLayoutGroup) v.findViewById(R.id.table_tableLayout);
        this.llBottom = (LinearLayout) v.findViewById(R.id.ll_bottom);
        // Optional subclass views are added to the header and bottom containers. A null view
        // leaves that container as it is.
        View childHeaderLayout = getChildHeaderLayout();
        if (childHeaderLayout != null) {
            this.llHeader.addView(childHeaderLayout);
        }
        View childBottomLayout = getChildBottomLayout();
        if (childBottomLayout != null) {
            this.llBottom.addView(childBottomLayout);
        }
        LookFace lookFace = ThemeManager.getInstance().getLookFace();
        this.mTableLayout.setStyle(lookFace);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the loop before the handler is cleared; after this, the start and stop calls and
        // onFragmentChanged do nothing.
        stopLoopRequest();
        this.mHandler = null;
    }

    @Override
    public void onFragmentChanged(boolean isShow) {
        super.onFragmentChanged(isShow);
        if (this.mHandler != null) {
            if (!isShow) {
                startLoopRequest();
            } else {
                stopLoopRequest();
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        // The null checks cover callbacks that arrive before the views exist. Stopping the loading
        // state here keeps the table and header from showing progress after a failed request.
        TableLayoutGroup tableLayoutGroup = this.mTableLayout;
        if (tableLayoutGroup != null) {
            tableLayoutGroup.stopLoading();
        }
        DzhHeader dzhHeader = this.header;
        if (dzhHeader != null) {
            dzhHeader.stopRefresh();
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
        TableLayoutGroup tableLayoutGroup = this.mTableLayout;
        if (tableLayoutGroup != null) {
            tableLayoutGroup.stopLoading();
        }
        DzhHeader dzhHeader = this.header;
        if (dzhHeader != null) {
            dzhHeader.stopRefresh();
        }
    }

    /**
     * Clears any queued tick and sends one at once, so repeated calls do not stack several loops.
     */
    public void startLoopRequest() {
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.removeMessages(REQUEST_AUTO_MSG);
            this.mHandler.sendEmptyMessage(REQUEST_AUTO_MSG);
        }
    }

    /**
     * Removes only the queued tick. A tick already running still schedules the next one.
     */
    public void stopLoopRequest() {
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.removeMessages(REQUEST_AUTO_MSG);
        }
    }
}
