/*
 * Shows a hot-plate panel: a header with a title and a "more" link, a four-tab indicator, and five
 * tiles that each show a plate name and a value coloured by its change. A Handler tick (message 0)
 * sends a 3404 packet built from the current tab's sortType and sortField, then reschedules itself
 * every refreshInteval milliseconds. The response listener accepts only the reply to the latest
 * request, parses it into items and redraws the tiles through updatePlates. Tab taps change the
 * sort values and force an immediate tick, while startRefresh and stopRefresh start and cancel the
 * loop from outside. Tile taps open the matching item, and the more link opens the full plate list
 * on the child tab that matches the current sort.
 */
package com.torvetor.market.wight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3404Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.torvetor.market.MarketNewListActivity;

import app.core.ThemeManager;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.util.StockNavigator;
import app.market.widget.BgDrawableFactory;

import java.util.ArrayList;

public class HSJPlateLayout extends LinearLayout implements View.OnClickListener {
    /**
     * The indicator's children are built from this array, and selectTabIndex matches a tapped name
     * back against it by position, so the order here decides each tab's sortType and sortField.
     */
    public static String[] plateTabNames = { "热门行业", "热门概念", "资金追捧", "批量涨停" };

    public Context context;
    /**
     * Corner radius passed to BgDrawableFactory for the tiles; initView, updatePlates and its
     * fallback all use the same corner pattern with this value, so a tile's shape does not change
     * with the data.
     */
    public int cornerRadius = 25;
    public RelativeLayout hsjTopLayout;
    public boolean isToRefresh = true;
    public RequestListener requestListener = null;
    public USHKNewIndicatorLayout indexLayout;
    /**
     * Latest parsed reply; it is refilled on each accepted response and read by position both by
     * updatePlates and by openPlateStock.
     */
    public ArrayList<Stock3404Vo.Item> items = new ArrayList<>();
    /**
     * Most recent request sent; the listener compares replies against it by identity, so replies
     * to superseded requests are dropped.
     */
    public NioRequest mRequest;
    public Handler mTimeHandler;
    public View plate1View;
    public View plate2View;
    public View plate3View;
    public View plate4View;
    public View plate5View;
    public TextView plateTitleView;
    public TextView plateMoreView;
    public TextView plates1stView;
    public TextView plates2ndView;
    public TextView plates3rdView;
    public TextView plates4thView;
    public TextView plates5thView;
    public TextView value1stView;
    public TextView value2ndView;
    public TextView value3rdView;
    public TextView value4thView;
    public TextView value5thView;
    /**
     * Delay in milliseconds between refresh ticks; 10000 means one request every ten seconds.
     */
    public int refreshInteval = 10000;
    /**
     * Sort values written into the 3404 packet and read back by setupStockListener to choose the
     * value text; these defaults are the first tab's values as set by selectTabIndex.
     */
    public int sortField = 1;
    public int sortType = 2;
    public int state = 0;

    public HSJPlateLayout(Context context) {
        this(context, null);
    }

    public HSJPlateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HSJPlateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.initView();
    }

    public void applyTheme(LookFace lookFace) {
        if (this.indexLayout != null) {
            this.indexLayout.applyLookFace(lookFace);
        }

        // The indicator is themed first; the header then takes the WHITE colors or, for every
        // other look, the dark ones.
        if (lookFace == LookFace.WHITE) {
            this.hsjTopLayout.setBackgroundColor(this.context.getResources().getColor(R.color.theme_3x_white_market_bg));
            this.plateTitleView.setTextColor(this.getResources().getColor(R.color.torvetor_market_tab_white));
            this.plateMoreView.setTextColor(this.getResources().getColor(R.color.torvetor_market_hsj_normal));
        } else {
            this.hsjTopLayout.setBackgroundColor(this.context.getResources().getColor(R.color.theme_3x_black_market_bg));
            this.plateTitleView.setTextColor(this.getResources().getColor(R.color.torvetor_color_market_dark_tab));
            this.plateMoreView.setTextColor(this.getResources().getColor(R.color.torvetor_hsj_more));
        }

    }

    public final void initView() {
        // The Handler is bound to the Looper of the constructing thread; message 0 is the only one
        // handled, and it drives the refresh loop.
        this.mTimeHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == 0) {
                    HSJPlateLayout.this.requestPlate();
                    // Pending ticks are removed before the next one is queued, so at most one
                    // stays queued; a tab tap or startRefresh in mid-cycle restarts the wait
                    // instead of adding a second loop.
                    HSJPlateLayout.this.mTimeHandler.removeMessages(0);
                    HSJPlateLayout.this.mTimeHandler.sendEmptyMessageDelayed(0, HSJPlateLayout.this.refreshInteval);
                }

                return false;
            }
        });
        // Inflating with this view as root attaches the layout directly, so all the lookups below
        // search this view's own children.
        View view = LayoutInflater.from(this.context).inflate(R.layout.market_hsj_plate_percent, this);
        this.indexLayout = (USHKNewIndicatorLayout) view.findViewById(R.id.indicator_hot);
        this.hsjTopLayout = (RelativeLayout) view.findViewById(R.id.layout_normal_top);
        this.hsjTopLayout.setTag("sticky");
        this.plateTitleView = (TextView) this.hsjTopLayout.findViewById(R.id.tv_title);
        this.plateTitleView.setText(this.getResources().getString(R.string.torvetor_hsj_hot_palte));
        this.plateMoreView = (TextView) this.hsjTopLayout.findViewById(R.id.tv_more);
        this.plateMoreView.setOnClickListener(this);
        this.plate1View = view.findViewById(R.id.plate1);
        this.plate2View = view.findViewById(R.id.plate2);
        this.plate3View = view.findViewById(R.id.plate3);
        this.plate4View = view.findViewById(R.id.plate4);
        this.plate5View = view.findViewById(R.id.plate5);
        this.plates1stView = (TextView) view.findViewById(R.id.name1);
        this.plates2ndView = (TextView) view.findViewById(R.id.name2);
        this.plates3rdView = (TextView) view.findViewById(R.id.name3);
        this.plates4thView = (TextView) view.findViewById(R.id.name4);
        this.plates5thView = (TextView) view.findViewById(R.id.name5);
        this.value1stView = (TextView) view.findViewById(R.id.value1);
        this.value2ndView = (TextView) view.findViewById(R.id.value2);
        this.value3rdView = (TextView) view.findViewById(R.id.value3);
        this.value4thView = (TextView) view.findViewById(R.id.value4);
        this.value5thView = (TextView) view.findViewById(R.id.value5);
        // Before any data arrives, the tiles use the background and text colors that Functions
        // derives for the placeholder value "--".
        int color = Functions.getPlateBgColor("--");
        this.plate1View.setBackground(BgDrawableFactory.create(this.cornerRadius, 0, 0, this.cornerRadius, color));
        this.plate2View.setBackground(BgDrawableFactory.create(0, 0, 0, 0, color));
        this.plate3View.setBackground(BgDrawableFactory.create(0, this.cornerRadius, 0, 0, color));
        this.plate4View.setBackground(BgDrawableFactory.create(0, 0, this.cornerRadius, 0, color));
        this.plate5View.setBackground(BgDrawableFactory.create(0, 0, 0, 0, color));
        LookFace lookFace = ThemeManager.getInstance().getLookFace();
        color = Functions.getZfColor("--", lookFace);
        this.plates1stView.setTextColor(color);
        this.plates2ndView.setTextColor(color);
        this.plates3rdView.setTextColor(color);
        this.plates4thView.setTextColor(color);
        this.plates5thView.setTextColor(color);
        this.value1stView.setTextColor(color);
        this.value2ndView.setTextColor(color);
        this.value3rdView.setTextColor(color);
        this.value4thView.setTextColor(color);
        this.value5thView.setTextColor(color);
        this.plate1View.setOnClickListener(this);
        this.plate2View.setOnClickListener(this);
        this.plate3View.setOnClickListener(this);
        this.plate4View.setOnClickListener(this);
        this.plate5View.setOnClickListener(this);
        this.setupIndicator();
    }

    /**
     * Index comes from the tile clicked (0 to 4); a tap on a tile beyond the end of the list does
     * nothing.
     */
    public void openPlateStock(int index) {
        if (this.items != null && index < this.items.size()) {
            Stock3404Vo.Item item = this.items.get(index);
            // Only the item's name and code are passed on; the other StockVo arguments are fixed.
            StockVo stockVo = new StockVo(item.name, item.code, 0, false);
            StockNavigator.openStock(this.getContext(), stockVo, null);
        }
    }

    public void openPlateList(int sortType) {
        Bundle bundle = new Bundle();
        // Maps sortType to the list screen's child tab: 9 (both of the last two tabs) gives 0, 3
        // gives 1, 2 gives 2, and anything else falls back to 0. For example, the first tab's
        // sortType 2 opens child 2.
        if (sortType == 9) {
            bundle.putInt("child_index", 0);
        } else if (sortType == 3) {
            bundle.putInt("child_index", 1);
        } else if (sortType == 2) {
            bundle.putInt("child_index", 2);
        } else {
            bundle.putInt("child_index", 0);
        }

        MarketVo marketVo = new MarketVo("全部板块", true, false, -100);
        bundle.putParcelable("market_vo", marketVo);
        // The list screen always gets the same all-plates MarketVo and sequence value; only
        // child_index depends on the tab.
        bundle.putInt("plate_list_sequence", 1);
        Intent intent = new Intent(this.getContext(), MarketNewListActivity.class);
        intent.putExtras(bundle);
        this.getContext().startActivity(intent);
    }

    public void initRequestListener() {
        this.requestListener = new RequestListener() {
            @Override
            public void handleResponse(Request request, Response response) {
                try {
                    // Identity check against the newest request: after a tab switch replaces
                    // mRequest, a late reply for the old tab is ignored rather than overwriting
                    // the tiles.
                    if (request == HSJPlateLayout.this.mRequest) {
                        PacketResponse packetResponse = (PacketResponse) response;
                        if (packetResponse == null) {
                            return;
                        }

                        PacketResponse.ResponseData data = packetResponse.getData();
                        // Only a 3404 reply that parses successfully replaces items; a failed
                        // parse keeps the previous list and tiles.
                        if (data != null && data.type == 3404) {
                            Stock3404Vo vo = new Stock3404Vo();
                            if (vo.parse(data.data)) {
                                // The list is cleared and refilled in place rather than
                                // reassigned, so items keeps referring to the same list object.
                                HSJPlateLayout.this.items.clear();
                                HSJPlateLayout.this.items.addAll(vo.list);
                                HSJPlateLayout.this.updatePlates(HSJPlateLayout.this.items);
                            }
                        }

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void handleTimeout(Request request) {
            }

            @Override
            public void netException(Request request, Exception e) {
            }
        };
    }

    public void setupIndicator() {
        this.indexLayout.setChilds(plateTabNames);
        this.indexLayout.hideBottomLine();
        this.indexLayout.setSelected(0);
        this.indexLayout.setIndexInter(new USHKNewIndicatorLayout.IndexInterListener() {
            @Override
            public void onChildSelected(String name) {
                HSJPlateLayout.this.selectTabIndex(name, true);
            }

            @Override
            public void onPositionAndOffset(int position, int offset) {
            }
        });
        // Applies the first tab's sort values with refresh off, so construction sets state only
        // and sends no request; the loop starts only on startRefresh or a tab tap.
        this.selectTabIndex(plateTabNames[0], false);
    }

    public void selectTabIndex(String name, boolean refresh) {
        // Tab-to-sort mapping as sortType/sortField: first tab 2/1, second 3/1, third 9/7, fourth
        // 9/11. A name that matches none keeps the previous values.
        if (name.equals(plateTabNames[0])) {
            this.sortType = 2;
            this.sortField = 1;
        } else if (name.equals(plateTabNames[1])) {
            this.sortType = 3;
            this.sortField = 1;
        } else if (name.equals(plateTabNames[2])) {
            this.sortType = 9;
            this.sortField = 7;
        } else if (name.equals(plateTabNames[3])) {
            this.sortType = 9;
            this.sortField = 11;
        }

        // When refresh is set, pending ticks are dropped and one is sent at once, so the new tab's
        // data is requested immediately; the loop then continues at its normal delay from that
        // tick.
        if (refresh) {
            this.mTimeHandler.removeMessages(0);
            this.mTimeHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Fills one tile from items at index; a shorter list makes get throw
     * IndexOutOfBoundsException, which updatePlates catches.
     */
    public void setupStockListener(int index, TextView nameView, TextView valueView) {
        nameView.setText(this.items.get(index).name);
        int type = this.sortType;
        // Types 2 and 3, and any type other than 9, show zf. Type 9 with field 7 shows inflow
        // times 10000 formatted as money, so inflow 123 becomes formatMoney(1230000). Type 9 with
        // field 11 shows zf followed by the integer part of upLimit, so upLimit 12.7 gives "(12)".
        // Type 9 with any other field leaves the value text unchanged.
        if (type != 2 && type != 3) {
            if (type == 9) {
                int field = this.sortField;
                if (field == 7) {
                    valueView.setText(Functions.formatMoney(this.items.get(index).inflow * 10000L));
                } else if (field == 11) {
                    valueView.setText(this.items.get(index).zf + " (" + ((int) this.items.get(index).upLimit) + ")");
                }
            } else {
                valueView.setText(this.items.get(index).zf);
            }
        } else {
            valueView.setText(this.items.get(index).zf);
        }

        LookFace lookFace = ThemeManager.getInstance().getLookFace();
        // Both texts take the color derived from zf, even when the value shown is the inflow
        // amount.
        int color = Functions.getZfColor(this.items.get(index).zf, lookFace);
        nameView.setTextColor(color);
        valueView.setTextColor(color);
    }

    @Override
    public void onClick(View view) {
        // Tiles map to item positions 0 to 4; the more link passes the current sortType so that
        // the list opens on the matching child tab.
        int id = view.getId();
        if (id == R.id.plate1) {
            this.openPlateStock(0);
        } else if (id == R.id.plate2) {
            this.openPlateStock(1);
        } else if (id == R.id.plate3) {
            this.openPlateStock(2);
        } else if (id == R.id.plate4) {
            this.openPlateStock(3);
        } else if (id == R.id.plate5) {
            this.openPlateStock(4);
        } else if (id == R.id.tv_more) {
            this.openPlateList(this.sortType);
        }

    }

    public void requestPlate() {
        // The listener is created on the first request and reused for every later one.
        if (this.requestListener == null) {
            this.initRequestListener();
        }

        // Packet 3404 carries the selected tab's sortType and sortField; the other fields are
        // fixed values written in this order.
        PacketWriter writer = new PacketWriter(3404);
        writer.writeInt(this.sortType);
        writer.writeLong(40961L);
        writer.writeInt(0);
        writer.writeInt(5);
        writer.writeByte(this.sortField);
        writer.writeByte(0);
        writer.setName("3404-热门板块分类");
        // Each call creates a new request object and stores it in mRequest, which is what the
        // listener checks replies against.
        this.mRequest = new NioRequest(writer);
        this.mRequest.setRequestListener(this.requestListener);
        NetworkManager.getInstance().sendRequest(this.mRequest);
    }

    public void setTitle(String title) {
        // A null or empty title is ignored, keeping the title set in initView.
        if (!TextUtils.isEmpty(title)) {
            this.plateTitleView.setText(title);
        }

    }

    public void startRefresh() {
        // Clearing pending ticks first means calling this twice still leaves a single loop; the
        // first request goes out at once.
        this.mTimeHandler.removeMessages(0);
        this.mTimeHandler.sendEmptyMessage(0);
    }

    public void stopRefresh() {
        // Only the queued tick is cancelled; a request already sent can still reply and update the
        // tiles.
        this.mTimeHandler.removeMessages(0);
    }

    /**
     * Reads this.items rather than the list argument; when called from the response listener, the
     * two are the same object.
     */
    public void updatePlates(ArrayList<Stock3404Vo.Item> list) {
        ThemeManager.getInstance().getLookFace();

        try {
            // All five texts are filled before any background changes, so a short list throws
            // during this step. The catch block then resets every tile, including those already
            // filled; a reply with three items shows "--" on all five.
            this.setupStockListener(0, this.plates1stView, this.value1stView);
            this.setupStockListener(1, this.plates2ndView, this.value2ndView);
            this.setupStockListener(2, this.plates3rdView, this.value3rdView);
            this.setupStockListener(3, this.plates4thView, this.value4thView);
            this.setupStockListener(4, this.plates5thView, this.value5thView);
            // Each background color is derived from that item's zf, with the same corner pattern
            // as in initView.
            this.plate1View.setBackground(BgDrawableFactory.create(this.cornerRadius, 0, 0, this.cornerRadius, Functions.getPlateBgColor(this.items.get(0).zf)));
            this.plate2View.setBackground(BgDrawableFactory.create(0, 0, 0, 0, Functions.getPlateBgColor(this.items.get(1).zf)));
            this.plate3View.setBackground(BgDrawableFactory.create(0, this.cornerRadius, 0, 0, Functions.getPlateBgColor(this.items.get(2).zf)));
            this.plate4View.setBackground(BgDrawableFactory.create(0, 0, this.cornerRadius, 0, Functions.getPlateBgColor(this.items.get(3).zf)));
            this.plate5View.setBackground(BgDrawableFactory.create(0, 0, 0, 0, Functions.getPlateBgColor(this.items.get(4).zf)));
        } catch (Exception e) {
            // Fewer than five plates or bad data: show placeholders
            int bgColor;
            // The placeholder background is a fixed color chosen by look: one for BLACK and
            // another for every other look.
            if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {
                bgColor = -14210762;
            } else {
                bgColor = -657671;
            }

            this.plate1View.setBackground(BgDrawableFactory.create(this.cornerRadius, 0, 0, this.cornerRadius, bgColor));
            this.plate2View.setBackground(BgDrawableFactory.create(0, 0, 0, 0, bgColor));
            this.plate3View.setBackground(BgDrawableFactory.create(0, this.cornerRadius, 0, 0, bgColor));
            this.plate4View.setBackground(BgDrawableFactory.create(0, 0, this.cornerRadius, 0, bgColor));
            this.plate5View.setBackground(BgDrawableFactory.create(0, 0, 0, 0, bgColor));
            int textColor = Functions.getZfColor("--", ThemeManager.getInstance().getLookFace());
            this.plates1stView.setTextColor(textColor);
            this.plates2ndView.setTextColor(textColor);
            this.plates3rdView.setTextColor(textColor);
            this.plates4thView.setTextColor(textColor);
            this.plates5thView.setTextColor(textColor);
            this.value1stView.setTextColor(textColor);
            this.value2ndView.setTextColor(textColor);
            this.value3rdView.setTextColor(textColor);
            this.value4thView.setTextColor(textColor);
            this.value5thView.setTextColor(textColor);
            this.plates1stView.setText("--");
            this.plates2ndView.setText("--");
            this.plates3rdView.setText("--");
            this.plates4thView.setText("--");
            this.plates5thView.setText("--");
            this.value1stView.setText("--");
            this.value2ndView.setText("--");
            this.value3rdView.setText("--");
            this.value4thView.setText("--");
            this.value5thView.setText("--");
        }

    }
}
