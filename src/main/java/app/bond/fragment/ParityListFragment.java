/*
 * Shows a paged, sortable table of stock rows filled from type-2998 packets, and keeps the visible
 * page refreshing. onCreateView inflates the layout, then initTableViews wires up the table. The
 * table's loading, scroll and header callbacks all call requestPage or startAutoRequest with a
 * begin offset. requestPage sends a one-off request and then re-arms the periodic request for the
 * same offset. handleResponse decodes each reply into row models and places them in the table at
 * the offset the reply carries. Header clicks and both request builders share the sortOrder field,
 * so a new order goes out with the next request.
 */
package app.bond.fragment;

import app.market.chinext.ui.MarketBaseFragment;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2998Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.torvetor.eldermarket.widget.ElderTableLayoutGroup;

import app.main.core.ui.config.AppConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParityListFragment extends MarketBaseFragment {
    public View rootView;
    public View infoLayout;
    public View infoTipLayout;
    public TextView infoText;
    public ImageView infoCloseButton;

    public ElderTableLayoutGroup tableLayout;
    /**
     * Holds the most recent one-off request from requestPage and is replaced on each call.
     * handleResponse reads its own parameter, not this field.
     */
    public NioRequest request;

    /**
     * Starts at 1, which matches sequenceIds[3], so the initial sort column resolves to 3. Only
     * sortOrder is written into the request packet; this id only drives the header and column
     * state.
     */
    public int sortSequenceId = 1;
    /**
     * 1 or 0. It is toggled by repeated header clicks and sent as the last byte of every 2998
     * request. The table shows a value of 0 as the flag passed to setSortColumn.
     */
    public byte sortOrder = 1;
    public final int pageSize = 30;

    /**
     * Sequence id per column index. Only column 3 is non-zero, which matches the header click
     * array where only column 3 is clickable.
     */
    public static final int[] sequenceIds = new int[] {
            0,
            0,
            0,
            1
    };

    /**
     * Static, so closing the tip in one instance keeps it hidden for every later instance in the
     * same process.
     */
    public static boolean infoTipShown = true;

    public float headerTextSize;
    public float contentTextSize;
    public float smallTextSize;
    /**
     * Cleared after the first reply that carries an offset, so the auto-scroll to the sort column
     * runs once per instance.
     */
    public boolean firstLoad = true;
    public int sortColumnIndex = 1;
    public String[] headerTitles;

    @Override
    public void onPageChanged(int index) {

    }

    public static ParityListFragment newInstance(Bundle bundle) {
        ParityListFragment fragment = new ParityListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void resetScroll(boolean fromUser) {
        // The scroll reset happens only for user-initiated resets, but a refresh is requested in
        // both cases.
        if (rootView != null && fromUser) {
            rootView.scrollTo(0, 0);
        }
        refresh();
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Colors are applied only once the views exist. initTableViews calls this again at its end
        // to cover a theme set before the view was created.
        if (lookFace != null && getActivity() != null) {
            switch (lookFace) {
                case BLACK:
                    if (rootView != null) {
                        tableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_3x_black_market_bg));
                        tableLayout.applyLookFace(lookFace);

                        infoLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_3x_black_market_bg));
                        infoText.setTextColor(getActivity().getResources().getColor(R.color.torvetor_color_market_dark_tab));
                        infoTipLayout.setBackgroundResource(R.drawable.torvetor_shape_tip_up_and_down_dark);
                    }
                    break;
                case WHITE:
                    if (rootView != null) {
                        tableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_3x_white_market_bg));
                        tableLayout.applyLookFace(lookFace);

                        infoLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_3x_white_market_bg));
                        infoText.setTextColor(getActivity().getResources().getColor(R.color.torvetor_market_tab_white));
                        infoTipLayout.setBackgroundResource(R.drawable.torvetor_shape_tip_up_and_down);
                    }
                    break;
            }
        }
    }

    /**
     * Indexes outside 0..3 return 0, the same as columns 0 to 2. A header click on such a column
     * therefore switches sortSequenceId to 0.
     */
    public final int getSequenceIdByColumn(int columnIndex) {
        if (columnIndex >= 0 && columnIndex < sequenceIds.length) {
            return sequenceIds[columnIndex];
        }
        return 0;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        try {
            // The payload starts with three shorts: the total row count, one short that is
            // skipped, and the number of rows in this reply.
            PacketResponse pr = (PacketResponse) response;
            if (pr == null) {
                return;
            }
            PacketResponse.ResponseData data = pr.getResponseData();
            if (data == null) {
                return;
            }
            if (data.type == 2998 && data.data != null) {
                if (tableLayout == null) {
                    return;
                }
                ByteReader reader = new ByteReader(data.data);
                int totalCount = reader.readShort();
                reader.readShort();
                int countFlag = reader.readShort();

                // The "request" here is the parameter, so its tag is the begin offset of the page
                // this reply answers.
                boolean hasMore = request.getExtra() != null && countFlag + (Integer) request.getExtra() < totalCount;
                if (request.getExtra() != null && countFlag < pageSize && (Integer) request.getExtra() + pageSize >= totalCount) {
                    hasMore = false;
                }
                tableLayout.setLoadingDown(hasMore);

                List<ElderTableLayoutGroup.RowModel> models = new ArrayList<>();
                // One value object is reused for every row. Each row copies its values into fresh
                // arrays through getData before the next decode.
                Stock2998Vo stockVo = new Stock2998Vo();
                for (int i = 0; i < countFlag; i++) {
                    ElderTableLayoutGroup.RowModel model = new ElderTableLayoutGroup.RowModel();
                    String[] data2 = new String[headerTitles.length];
                    int[] color = new int[headerTitles.length];
                    // If decoding fails midway, the method returns without updating the table, and
                    // the finally block still hides the loading dialog.
                    if (!stockVo.decode(reader)) {
                        reader.close();
                        return;
                    }

                    stockVo.getData(headerTitles, data2, color);
                    model.texts = data2;
                    model.colors = color;
                    model.codeType = Functions.getCodeType(stockVo.codeH);
                    model.clickable = true;
                    // extras[0] is read on row click and extras[1] on a column-1 cell click, so
                    // this order must match the two click handlers.
                    model.extras = new Object[] {stockVo.codeH, stockVo.codeA};
                    models.add(model);
                }
                reader.close();

                // Rows are placed only when the reply carries an offset. Without one, the rows
                // decoded above are dropped.
                if (request.getExtra() != null) {
                    int start = (Integer) request.getExtra();
                    tableLayout.updateDataModel(models, start);
                    if (firstLoad) {
                        tableLayout.scrollToColumn(sortColumnIndex);
                    }
                    firstLoad = false;
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs on every path, including early returns and swallowed exceptions, so a dialog
            // shown by requestPage(…, true) is always dismissed.
            hideLoading();
        }
    }

    @Override
    public void handleTimeout(Request tRequest) {
        super.handleTimeout(tRequest);
    }

    @Override
    public void netException(Request request, Exception e) {
        super.netException(request, e);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, and initTableViews must run after rootView is set
        // because it returns early when rootView is null.
        rootView = inflater.inflate(R.layout.ah_new_parity_list_fragment_tablelayout, null);
        initTableViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void initTableViews() {
        FragmentActivity activity = getActivity();
        if (rootView == null || activity == null) {
            return;
        }
        infoLayout = rootView.findViewById(R.id.info_ll);
        infoTipLayout = rootView.findViewById(R.id.ll_info_tip);
        infoText = (TextView) rootView.findViewById(R.id.info_tv);
        infoCloseButton = (ImageView) rootView.findViewById(R.id.info_close);
        // The info tip stays hidden in new views once any instance has closed it.
        if (!infoTipShown) {
            infoLayout.setVisibility(View.GONE);
        }
        infoCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoLayout.setVisibility(View.GONE);
                infoTipShown = false;
            }
        });

        tableLayout = (ElderTableLayoutGroup) rootView.findViewById(R.id.tablelayout);
        tableLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The length of the header array sets the width of every row's text and color arrays in
        // handleResponse.
        headerTitles = getResources().getStringArray(R.array.ah_module_table_header);
        headerTextSize = getResources().getDimension(R.dimen.dip17);
        contentTextSize = getResources().getDimension(R.dimen.dip15);
        smallTextSize = getResources().getDimension(R.dimen.font_smallest);

        if (sortSequenceId != 0) {
            // Find the column matching the current sort sequence id.
            for (int i = 1; i < sequenceIds.length; i++) {
                if (sortSequenceId == sequenceIds[i]) {
                    sortColumnIndex = i;
                    break;
                }
            }
        }

        tableLayout.setContinuousLoading(true);
        tableLayout.setFirstColumnAlign(Paint.Align.LEFT);
        tableLayout.setColumnAlign(Paint.Align.RIGHT);
        tableLayout.setColumnClickable(new boolean[]{false, false, false, true});
        tableLayout.setColumnDrawable(new boolean[]{false, true, true, false});
        tableLayout.setHeaderColumn(headerTitles);

        // Passes true when sortOrder is 0, the same mapping used in onTableHeaderClick.
        tableLayout.setSortColumn(sortColumnIndex, sortOrder != 1);
        tableLayout.setmContentColumnClickArray(new boolean[]{false, true, false, false});

        tableLayout.setOnLoadingListener(new ElderTableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingDown(int position) {
                // Continuous loading asks for the next page from the given position without a
                // dialog. Pulling up always reloads from offset 0.
                requestPage(position, false);

            }
            @Override
            public void loadingUp() {
                requestPage(0, false);
            }
        });

        tableLayout.setOnContentScrollChangeListener(new ElderTableLayoutGroup.OnContentScrollChangeListener() {
            @Override
            public void onScrollYChange(int position, int left) {
                // Scrolling only re-arms the periodic request at the new first visible position
                // and sends no immediate request.
                startAutoRequest(position);
            }

            @Override
            public int resetFirstPosition(int position) {
                return ElderTableLayoutGroup.OnContentScrollChangeListener.super.resetFirstPosition(position);
            }
        });

        tableLayout.setOnTableLayoutClickListener(new ElderTableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onCellClick(ElderTableLayoutGroup.RowModel model, int position, int column) {
                // Only column 1 is content-clickable (see the content click array), so this branch
                // is the single cell case. It builds the list from extras[1] rather than
                // extras[0].
                if (column == 1) {
                    List<ElderTableLayoutGroup.RowModel> models = tableLayout.getDataModel();
                    int initPos = 0;
                    ElderTableLayoutGroup.RowModel model2;
                    Vector<StockVo> list = new Vector<StockVo>();
                    for (int i = 0; i < models.size(); i++) {
                        model2 = models.get(i);
                        if (model2 == model) {
                            initPos = i;
                        }
                        // Each loaded row becomes a StockVo, and initPos records the clicked row's
                        // index, found by identity, so the detail screen can page through the
                        // loaded rows.
                        StockVo vo = new StockVo(model2.texts[0], (String)(model2.extras[1]), model2.stockType, model2.isLoanable);
                        list.add(vo);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("stock_vo", list.get(initPos));
                    StockNavigator.openStockDetail(getActivity(), list, initPos, bundle);
                }
            }

            @Override
            public void onRowClick(ElderTableLayoutGroup.RowModel model, int position) {
                List<ElderTableLayoutGroup.RowModel> models = tableLayout.getDataModel();
                int initPos = 0;
                ElderTableLayoutGroup.RowModel model2;
                Vector<StockVo> list = new Vector<StockVo>();
                for (int i = 0; i < models.size(); i++) {
                    model2 = models.get(i);
                    if (model2 == model) {
                        initPos = i;
                    }
                    StockVo vo = new StockVo(model2.texts[0], (String)(model2.extras[0]), model2.stockType, model2.isLoanable);
                    list.add(vo);
                }

                Bundle bundle = new Bundle();
                StockVo vo = list.get(initPos);

                if (!TextUtils.isEmpty(vo.getCode()) && vo.getCode().startsWith("BI")) {
                    // Codes starting with "BI" open a market screen instead of the stock screen.
                    MarketVo market = new MarketVo(vo.getName(), false, false, -1);
                    Functions.startMarketScreen(getActivity(), market, vo.getCode());
                } else {
                    bundle.putParcelable("stock_vo", vo);
                    StockNavigator.openStockDetail(getActivity(), list, initPos, bundle);
                }
            }

            @Override
            public void onTableHeaderClick(int column) {
                int sequenceId = getSequenceIdByColumn(column);
                // Clicking the current sort column flips the order, and any other column restarts
                // at order 1. With only column 3 clickable and mapped to id 1, clicks normally
                // just toggle the order.
                if (sortSequenceId == sequenceId) {
                    sortOrder = (byte)(sortOrder == 0 ? 1 : 0);
                } else {
                    sortSequenceId = sequenceId;
                    sortOrder = (byte)1;
                }
                tableLayout.setSortColumn(column, !(sortOrder == 1));
                // Old rows are cleared before a dialog-backed reload from offset 0, so the new
                // order never mixes with rows sorted the old way.
                tableLayout.resetData();

                requestPage(0, true);
            }

            @Override
            public void onRowLongClick(ElderTableLayoutGroup.RowModel model) {

            }
        });


        tableLayout.setOnDrawContentCellCallBack(new ElderTableLayoutGroup.OnDrawContentCellCallBack() {
            @Override
            public void drawContentCell(Canvas canvas, Paint paint, Rect cellRect, String text, int defaultColor) {
                canvas.save();
                    // Only cells whose text holds a "#" are custom-drawn. The part before it is
                    // drawn at content size, and the part after it below at the smallest size.
                    if (text.contains("#")) {
                        String[] strs = text.split("#", -1);
                        String first = strs[0];
                        String second = strs[1];
                        // The right-aligned x is taken before the 10-pixel inset, at three
                        // quarters of the width. For example, left 0 and width 200 give x = 150.
                        int width = cellRect.width()*3/4;
                        int start = cellRect.left + width;
                        cellRect.left += 10;
                        cellRect.top +=10;
                        cellRect.right-=10;
                        cellRect.bottom-=10;

                        paint.setFakeBoldText(false);
                        paint.setColor(defaultColor);
                        paint.setTextSize(contentTextSize);
                        // The leftover height is split into three equal gaps. For example, height
                        // 100, content 40 and small 20 give a padding of 13, so the texts are
                        // placed at top+13 and top+66.
                        int paddingTop = (int)(cellRect.height() - contentTextSize - smallTextSize)/3;
                        tableLayout.drawText(first, start, cellRect.top+paddingTop, Paint.Align.RIGHT, canvas, paint);
                        paint.setTextSize(smallTextSize);
                        tableLayout.drawText(second, start, cellRect.top + paddingTop*2+(int)contentTextSize, Paint.Align.RIGHT, canvas, paint);
                    }

                canvas.restore();
            }
        });


        changeLookFace(mLookFace);
    }

    public final void requestPage(int beginPos, boolean showDialog) {
        PacketWriter writer = new PacketWriter(2998);
        writer.writeShort(beginPos);
        writer.writeShort(pageSize);
        writer.writeByte(sortOrder);
        // beginPos is sent as a short and also used as the request tag, so an offset above the
        // short range would not match between the two.
        writer.setName("市场-AH股价--begin=" + beginPos);
        request = new NioRequest(writer);
        request.setTag(beginPos);
        registRequestListener(request);
        sendRequest(request);

        // Every explicit page request also moves the periodic request to the same offset, so auto
        // refresh follows the page the user last loaded.
        startAutoRequest(beginPos);
        if (showDialog) {
            showLoading();
        }
    }

    public final void startAutoRequest(int beginPos) {
        PacketWriter writer = new PacketWriter(2998);
        writer.writeShort(beginPos);
        writer.writeShort(pageSize);
        writer.writeByte(sortOrder);
        writer.setName("市场-自动包-AH股价--begin=" + beginPos);
        AbstractRequest request = new NioRequest(writer);
        request.setTag(beginPos);

        registRequestListener(request);
        // A configured period of 0 falls back to 5 seconds, which becomes 5000 ms.
        int autoRefreshPeriod = AppConfig.getInstance().getAutoRequestPeriod();
        if (autoRefreshPeriod == 0) {
            autoRefreshPeriod = 5;
        }
        setAutoRequestPeriod(autoRefreshPeriod * 1000); // seconds to milliseconds
        setAutoRequest(request);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (tableLayout != null) {
            // Reloads from the first visible row rather than from 0, so a refresh keeps the user's
            // place. The table is null only before initTableViews has run.
            requestPage(tableLayout.getContentVisibleBeginPosition(), true);
        } else {
            requestPage(0, true);
        }
    }

    @Override
    public void onResume() {
        // Each resume and each show reloads the current page with a loading dialog through
        // refresh.
        refresh();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void show() {
        refresh();
        super.show();
    }
}
