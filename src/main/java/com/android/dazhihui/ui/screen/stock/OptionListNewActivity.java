/*
 * Shows an underlying stock's name, code and price at the top and an expandable list of option
 * groups below, all filled from binary packet requests. On init and on every resume, requestAll
 * sends 2939/2940 for the stock header and 3203 for the list of group codes. The 3203 reply
 * rebuilds optionCodes and childLists index by index, requests the first group's first page
 * through 3202 and arms refreshHandler. Each 3202 reply carries a QuoteRequestTag naming its group
 * and page kind; rows build up in childLists until the reported total is reached, then the list
 * view is updated. Column header clicks change the sort fields used by later 3202 requests, and
 * message 222 repeats the requests every refreshPeriod milliseconds until pause, stop or destroy
 * removes it.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.Stock3202Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.OptionListView;
import com.android.dazhihui.ui.widget.OptionListView.HeaderItem;
import com.android.dazhihui.ui.widget.OptionSetting;
import com.torvetor.home.search.SearchStockActivity;

import app.core.OptionSettings;
import app.core.ThemeManager;
import app.main.core.ui.config.AppConfig;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.util.NumberFormatter;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.List;

public class OptionListNewActivity extends BaseActivity implements DzhHeader.OnChildClickListener, View.OnClickListener, DzhHeader.HeaderCallback{
    /**
     * Taken from the 2939 reply, either its own market field or, for some quote types, another
     * field. It is used with lastPrice to pick the price colours and to format the change values.
     */
    public int marketType;
    /**
     * Read from the 2939 reply and passed to price formatting when a 2940 reply arrives; it stays
     * 0 until the first 2939 reply has been parsed.
     */
    public int precision;													//精度
    /**
     * In milliseconds once init has run: the configured interval is multiplied by 1000, and 0
     * becomes 5000.
     */
    public int refreshPeriod;												//刷行周期
    public int lastPrice;													//最新价
    /**
     * Together with sortDirection and sortMode, written as single bytes into every 3202 request;
     * the defaults 1/1/0 are restored by resetSortParams.
     */
    public int sortField = 1;         
    public int sortDirection = 1;      
    public int sortMode = 0;              
	
    public String stockCode;                                          		//股票代码
    public String stockName;                  		
    public DzhHeader header = null; 
	
    public View rootView;                               					//整个页面
    public View middleLayout;										//头尾中间部分布局
    public TextView stockNameView;											//股票名称控件
    public TextView stockCodeView;											//股票代码控件
    public TextView currentPriceView;										//最新价格控件
    public TextView raiseDownPointView;									//涨跌幅，点数的控件
    public TextView raiseDownPercentageView;								//涨跌幅，百分比的控件
    public ImageView headerIcon;											//头部图标		
    public LinearLayout bottomBsLayout;									//底部买卖布局
    public ImageView settingButton;										//设置按钮
    
    public OptionListView optionListView;									//期权列表

    public NioRequest autoRequest;											//股票信息自动请求
    public NioRequest codeListRequest;										//合约代码列表数据请求 
    public NioRequest quoteRequest;										//详细行情数据请求

    /**
     * Group codes in 3203 reply order; index i here is the same as index i in childLists and the
     * group position in optionListView.
     */
    public List<Integer> optionCodes; 										//合约代码列表数据
    /**
     * One list of rows per group, rebuilt empty on every 3203 reply and filled by 3202 replies; a
     * group's list is only pushed to the view once it holds the full reported count.
     */
    public List<List<Stock3202Vo>> childLists;								//合约详细信息数据
    
    public ChildClickListener childClickListener;
    public HeaderClickListener headerClickListener;
    public ExpandableListView.OnGroupClickListener groupClickListener;
    /**
     * Message 222 re-requests the first page of every known group with the current sort, then
     * schedules itself again; removing pending 222 messages before each send keeps a single timer
     * instead of stacking them.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 222) {
                if (optionCodes != null) {
                    for (int i = 0; i < optionCodes.size(); i++) {
                        requestQuote(optionCodes.get(i), sortField, sortDirection, sortMode);
                    }
                }
                refreshHandler.removeMessages(222);
                refreshHandler.sendEmptyMessageDelayed(222, refreshPeriod);
            }
        }
    };
    
    /**
     * Attached to each 3202 request so the reply can be matched to its group; firstPage decides
     * whether the group's rows are replaced or appended to.
     */
    public static class QuoteRequestTag {
		public int optionCode = -1;
		public boolean firstPage = false;
	}
    
    /**
     * leftOrRight true selects the row's buy-side code and name, false the sell-side ones.
     */
    public interface ChildClickListener {
		public void onChildItemClick(int groupPosition, int childPosition, boolean leftOrRight);
	}
    
    public interface HeaderClickListener {
		public void onHeaderItemClick(HeaderItem headerItem);
	}
    
    //标题栏按钮点击
     @Override public boolean OnChildClick(View v) {
     	// Header buttons are told apart by an Integer tag: 0 closes the screen, 2 refreshes
     	// everything, 3 opens stock search; other tags do nothing, and the click is always
     	// reported as handled.
     	switch((Integer) v.getTag()) {
     	case 0:
     		finish();
     		break;
     	case 2:
     		requestAll();
     		break;
     	case 3:
 			Intent intent = new Intent(this, SearchStockActivity.class);
 			startActivity(intent);
 			break;
     	}
 		return true;
     }
     
    //刷行全部数据
    public final void requestAll() {
     	// The 3203 reply that this triggers is what restarts the periodic group refresh, so
     	// calling this from onResume brings back the timer that onPause removed.
     	requestStockInfo();
     	requestCodeList();
     	startHeaderRefresh();
    }
    
    //恢复排序参数
    public final void resetSortParams() {
	    sortField = 1;
        sortDirection = 1;
        sortMode = 0;
    }
    
    //请求单个合约的首页行情，请求3202协议
    public final void requestQuote(int optionCode, int sortField, int sortDirection, int sortMode) {
    	// Builds one 3202 packet for the first 25 rows, starting at offset 0, and tags it as a
    	// first page so the reply replaces the group's rows.
    	PacketWriter[] writers = new PacketWriter[1];
        PacketWriter writer = new PacketWriter(3202);
        writer.writeString(stockCode);
        writer.writeInt(optionCode);
        // The same constant is written by requestQuotePages, so both request kinds share one field
        // layout.
        writer.writeInt(-1206876713);
        writer.writeByte(sortField);
        writer.writeByte(sortDirection);
        writer.writeByte(sortMode);
        writer.writeShort((byte) 0);
        writer.writeShort(25);
        
        writers[0] = writer;
        // Each call makes a new NioRequest and the field keeps only the latest one; replies are
        // matched by their tag, not by this field.
        quoteRequest = new NioRequest(writers);
        QuoteRequestTag tag = new QuoteRequestTag();
        tag.optionCode = optionCode;
        tag.firstPage = true;
        quoteRequest.setExtraData(tag);
        registRequestListener(quoteRequest);
        sendRequest(quoteRequest);
    	startHeaderRefresh();
    }
    
    //分页请求合约剩余的行情
    public final void requestQuotePages(int optionCode, int sortField, int sortDirection, int sortMode, int totalCount) {
    	// Counts the pages after the first. For example, totalCount 60 gives 59 / 25 = 2 pages,
    	// totalCount 26 gives 1, and totalCount 25 gives 0, so nothing is sent.
    	int allPage = (totalCount - 1) / 25;
    	if (allPage <= 0) {
    		return;
    	}
    	PacketWriter[] writers = new PacketWriter[allPage];
    	PacketWriter writer = null;
    	// Page i asks for 25 rows at offset (i + 1) * 25; for 60 rows these are offsets 25 and 50,
    	// the last page returning 10 rows.
    	for (int i = 0; i < allPage; i++) {
    		writer = new PacketWriter(3202);
    		writer.writeString(stockCode);
    		writer.writeInt(optionCode);
    		writer.writeInt(-1206876713);
    		writer.writeByte(sortField);
    		writer.writeByte(sortDirection);
    		writer.writeByte(sortMode);
    		writer.writeShort((i + 1) * 25);
    		writer.writeShort(25);
    		writers[i] = writer;
    	}
    	// All remaining pages go in one request with firstPage false, so every reply is appended
    	// after the first page's rows.
    	quoteRequest = new NioRequest(writers);
    	QuoteRequestTag tag = new QuoteRequestTag();
    	tag.optionCode = optionCode;
    	tag.firstPage = false;
    	quoteRequest.setExtraData(tag);
    	registRequestListener(quoteRequest);
    	sendRequest(quoteRequest);
    	startHeaderRefresh();
    }
    
    //刷新合约代码，请求3203协议
    public final void requestCodeList() {
    	// The extra data is a plain string, so handleResponse treats the 3203 reply only by its
    	// packet type, never as a quote reply.
    	final PacketWriter[] writers = new PacketWriter[1];
        final PacketWriter writer = new PacketWriter(3203);
        writer.writeString(stockCode);
        writers[0] = writer;
        codeListRequest = new NioRequest(writers);
        codeListRequest.setExtraData("OptionListNewActivity PROTOCOL_3203");
        registRequestListener(codeListRequest);
        sendRequest(codeListRequest);
        startHeaderRefresh();
    }
    
    //刷新自身股票数据
    public final void requestStockInfo() {	 //PROTOCOL_2939、PROTOCOL_2940
    	// 2939 brings the name, precision and market fields, and 2940 the latest price; both go in
    	// one request so a single reply batch refreshes the whole header.
    	final PacketWriter[] writers = new PacketWriter[2];
        PacketWriter writer = new PacketWriter(2939);
        writer.writeString(stockCode);
        writers[0] = writer;
        writer = new PacketWriter(2940);
        writer.writeString(stockCode);
        writers[1] = writer;
        autoRequest = new NioRequest(writers);
        autoRequest.setExtraData("OptionListNewActivity PROTOCOL_2939、PROTOCOL_2940");
        registRequestListener(autoRequest);
        // Registered as the auto request so it repeats on its own at refreshPeriod, independently
        // of the 222 timer used for the option groups.
        setAutoRequest(autoRequest);
        sendRequest(autoRequest);
        mRequestAdapter.setAutoRequestPeriod(refreshPeriod);
        startHeaderRefresh();
    }

    //刷行完成后停止动画效果
    public void stopHeaderRefresh() {
        // header may still be null if a response or refresh arrives before the header view is
        // bound.
        if (header != null) {
            header.stopProgress();
        }
    }
    
    //开始刷新动画
    public void startHeaderRefresh() {
        if (header != null) {
            header.startProgress();
        }
    }
    
    //改变界面风格
    @Override public void changeLookFace(LookFace face) {
        // Only BLACK and WHITE are handled. The rootView check keeps the other views from being
        // touched before init has bound them, and the price colours are recomputed from the last
        // known price and market.
        super.changeLookFace(face);
		if (face != null) {
			switch (face) {
			case BLACK:
				//头控件
				if(header != null) {
					header.applyLookFace();
				}
				if (rootView != null) {
					rootView.setBackgroundColor(-14671838);					//颜色
					stockNameView.setTextColor(-2960685);                            		//设置文本颜色
					stockCodeView.setTextColor(-2960685);
					headerIcon.setImageResource(R.drawable.hk_queue_more);                                           	//设置图片
					int color = NumberFormatter.getBlackThemeColor(lastPrice, marketType);
					currentPriceView.setTextColor(color);                        //文本颜色
					raiseDownPointView.setTextColor(color);
					raiseDownPercentageView.setTextColor(color);
					bottomBsLayout.setBackgroundResource(R.drawable.option_rengou_rengu_ll_black);      //设置图片
					settingButton.setImageResource(R.drawable.set);                                           			//设置图片
				}
				if (optionListView != null) {
					optionListView.applyTheme(face);
				}
				break;
			case WHITE:
				//头控件
				if(header != null) {
					header.applyLookFace();
				}
				if (rootView != null) {
					rootView.setBackgroundColor(-1118482);			//颜色
					stockNameView.setTextColor(-13421773);                               //设置文本颜色
					stockCodeView.setTextColor(-13421773);
					headerIcon.setImageResource(R.drawable.arrow_right_hui);                                           	    //设置图片
					int color = NumberFormatter.getWhiteThemeColor(lastPrice, marketType);
					currentPriceView.setTextColor(color);                        //文本颜色
					raiseDownPointView.setTextColor(color);
					raiseDownPercentageView.setTextColor(color);
					bottomBsLayout.setBackgroundResource(R.drawable.option_rengou_rengu_ll_white);     //设置图片
					settingButton.setImageResource(R.drawable.set_option);                                           			//设置图片
				}
				if (optionListView != null) {
					optionListView.applyTheme(face);
				}
				break;
			}
		}
		
    }
    
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // The title comes from the BUNDLE_OPTION_TITLE extra, or the stock name when that is
        // empty; header.create is called in init after stockName is set, so the fallback has a
        // value when the intent supplied one.
        Bundle extras = this.getIntent().getExtras();
        String optionTitle = "";
        if (extras != null) {
        	optionTitle = extras.getString("BUNDLE_OPTION_TITLE");
        }
        if (TextUtils.isEmpty(optionTitle)) {
        	optionTitle = stockName;
        }
        config.title = optionTitle;
        config.style = 8744;
        config.enabled = false;
    }

    @Override
    public void getTitle(DzhHeader view) {
        header = view;
    }
    
    //网络请求返回处
    @Override public void handleResponse(Request request, Response response) {
    	// Any response stops the header progress animation, even one for a request type not
    	// handled here.
    	PacketResponse responsePacket = (PacketResponse) response;
        if (responsePacket == null) {
            return;
        }
        stopHeaderRefresh();
        // 解析后台数据
        PacketResponse.ResponseData responseData = responsePacket.getResponseData();
        if (responseData == null) {
            return;
        }
        int serviceNo = responseData.type;
        ByteReader byteReader;
        byte[] data;
        try {
            // Only 2939 and 2940 are parsed inside this try; an exception while reading them ends
            // the call before the 3203/3202 switch below runs.
            switch (serviceNo) {
                case 2939:
                	data = responseData.data;
            	    if (data == null) {
            	    	break;
            	    }
            	    byteReader = new ByteReader(data);
                    String code = byteReader.readString();
                    String name = byteReader.readString();
                    // A reply for a code other than the current one is dropped, so it cannot
                    // overwrite the header with another stock.
                    if (!code.equals(stockCode)) {
                        byteReader.close();
                        return;
                    }
                    stockCode = code;
                    stockName = name;
                    // The header title is only filled in when neither the intent extra nor an
                    // earlier reply gave one.
                    if (TextUtils.isEmpty(header.getTitleObj().title)) {
                    	header.getTitleObj().title = stockName;
						header.setTitle(stockName);
					}
        			stockNameView.setText(stockName);	   	                	// 股票名称
        			// Drops the two-letter market prefix for display, for example "SH600000"
        			// becomes "600000"; other codes are shown as they are.
        			if (stockCode.startsWith("SH") || stockCode.startsWith("SZ")) {
        				stockCodeView.setText(stockCode.substring(2));		   		// 去除SH、SZ市场标识;
					} else {
						stockCodeView.setText(stockCode);
					}
                    // Fields are read in wire order; values that are not needed are still read to
                    // move past them.
                    int quoteType = byteReader.readByteSafe();
                    precision = byteReader.readByteSafe();
                    byteReader.readShort();
                    int mt = byteReader.readInt();
                    byteReader.readInt();
                    byteReader.readInt();
                    NumberFormatter.formatNumber(byteReader.readInt());
                    int minLimit = byteReader.readInt();
                    byteReader.close();
                    // For quote types 0x07, 0x08 and 0x11, a nonzero minLimit takes the place of
                    // the market field. For example, type 0x07 with mt 100 and minLimit 95 gives
                    // 95, and minLimit 0 gives 100; any other type always gives mt.
                    if (quoteType != 0x07 && quoteType != 0x08 && quoteType != 0x11) {
                    	marketType = mt;
						break;
					}
                    if (minLimit == 0) {
                    	marketType = mt;
                    	break;
					}
                    marketType = minLimit;
                    break;
                case 2940:	                    				
                	data = responseData.data;
            	    if (data == null) {
            	    	break;
            	    }
                    byteReader = new ByteReader(data);
                    // Layout is a leading byte, the price, then seven ints that this screen skips.
                    byteReader.readByteSafe();
                    int newPrice = byteReader.readInt();
                    byteReader.readInt();
                    byteReader.readInt();
                    byteReader.readInt();
                    byteReader.readInt();
                    byteReader.readInt();
                    byteReader.readInt();
                    byteReader.readInt();
                    byteReader.close();
                    // Kept so changeLookFace can recolour the price after a theme switch without
                    // waiting for another reply.
                    lastPrice = newPrice;
                    String price = NumberFormatter.formatPrice(newPrice, precision);
                    String raiseDownPercentage = NumberFormatter.formatRaisePercent(newPrice,
                            marketType);
                    String raiseDownPoint = NumberFormatter.formatRaisePoint(newPrice, marketType, precision);
                    currentPriceView.setText(price);
                    raiseDownPointView.setText(raiseDownPoint);
                    raiseDownPercentageView.setText(raiseDownPercentage);

                    // The colour set follows the theme active when the reply arrives, matching
                    // what changeLookFace would pick.
                    if (ThemeManager.getInstance().getLookFace() == LookFace.BLACK) {                 						//主题黑色
                    	int color = NumberFormatter.getBlackThemeColor(lastPrice, marketType);
                        currentPriceView.setTextColor(color);                        		//文本颜色
                        raiseDownPointView.setTextColor(color);
                        raiseDownPercentageView.setTextColor(color);
                    } else {
                    	int color = NumberFormatter.getWhiteThemeColor(lastPrice, marketType);
                        currentPriceView.setTextColor(color);                              //文本颜色
                        raiseDownPointView.setTextColor(color);
                        raiseDownPercentageView.setTextColor(color);
                    }
                    break;
            }
        } catch (Exception e) {
            return;
        }
        // 3203 and 3202 are handled outside the try, so errors while parsing them are not caught
        // here.
        switch (serviceNo) {
                case 3203:
                	data = responseData.data;
    	    	    if (data == null) {
    	    	    	break;
    	    	    }
    	    	    byteReader = new ByteReader(data);
                    // Layout is a short count followed by that many int group codes; the existing
                    // list is reused and cleared so earlier codes never remain.
                    int allCount = byteReader.readShort();
                    if (optionCodes == null) {
                    	optionCodes = new ArrayList<Integer>();
					} else {
						optionCodes.clear();
					}
                    for (int i = 0; i < allCount; i++) {
                        int optionCode = byteReader.readInt();
                        optionCodes.add(optionCode);
                    }
                    byteReader.close();
                    optionListView.setGroups(optionCodes);
                    // childLists gets one empty list per code so the 3202 handler can index it by
                    // group position. With no codes nothing is requested and the refresh timer is
                    // not armed.
                    if (optionCodes.size() > 0) {
						childLists.clear();
						for (int i = 0; i < optionCodes.size(); i++) {
                    	    List<Stock3202Vo> chList = new ArrayList<>();
                    	    childLists.add(chList);
                    	}
	                    // Only the first group is requested right away; the other groups load when
	                    // expanded or when the 222 timer fires.
	                    requestQuote(optionCodes.get(0), sortField, sortDirection, sortMode);
	                   	refreshHandler.removeMessages(222);
	                    refreshHandler.sendEmptyMessageDelayed(222, refreshPeriod);
					}
                    break;
                case 3202:
        	    	data = responseData.data;
        	    	if (data == null) {
        	    	    break;
        	    	}
        	    	byteReader = new ByteReader(data);
        	    	// Layout is a date int, the total row count, the row count in this packet,
        	    	// then that many rows, each decoded with the date.
        	    	int date = byteReader.readInt();
        	    	int allNum = byteReader.readShort();
        	    	int num = byteReader.readShort();
        	        List<Stock3202Vo> tempList = new ArrayList<Stock3202Vo>();
        	        for (int i = 0; i < num; i++) {
        	        	Stock3202Vo vo = new Stock3202Vo();
        	        	vo.decode(byteReader, date);
        	        	tempList.add(vo);
        	        }
        	        byteReader.close();
        	        
                	Object result = request.getResult();
                	// Replies without a QuoteRequestTag stop here, since the group they belong to
                	// cannot be known.
                	if (result == null || !(result instanceof QuoteRequestTag)) {
                		return;
					}
                	QuoteRequestTag tag = (QuoteRequestTag) request.getResult();
                	String text = "extra.date = " + tag.optionCode + ";allCount = " + allNum;
                	
					if (tag.firstPage) {
						// A full first page (exactly 25 rows) with a larger total triggers the
						// remaining pages. For example, allNum 60 requests two more pages, while a
						// first page of 18 rows out of 18 requests nothing.
						if (num == 25 && allNum > num) {
							requestQuotePages(tag.optionCode, sortField, sortDirection, sortMode, allNum);
						}
					}
					
					// Finds the group's index by its code. A first page clears the old rows, so
					// each periodic refresh replaces data instead of duplicating it, and the view
					// is updated only when the count reaches allNum. For 60 rows the view changes
					// after the pages of 25, 25 and 10 have all arrived.
					for (int i = 0; i < optionCodes.size(); i++) {
						if (optionCodes.get(i) == tag.optionCode) {
							if (tag.firstPage) {
								childLists.get(i).clear();
							}
							childLists.get(i).addAll(tempList);
							//数据全部返回后再更新子项
							if (childLists.get(i).size() >= allNum) {
								optionListView.updateChildData(tag.optionCode, childLists.get(i));
								text = "updateChildListByDate = " + tag.optionCode + ";chListTmp.get(i).size = " + childLists.get(i).size();
							}
							break;
						}
					}
                    break;
        }
    }

	@Override public void init(Bundle savedInstanceState) {
        // All views must be bound before the theme, the header title and the list callbacks below
        // are set up.
        setContentView(R.layout.option_new_list_fragment);
        
        rootView = findViewById(R.id.root_view);
        header = (DzhHeader) findViewById(R.id.title_layout);
        header.setOnHeaderButtonClickListener(this);
        middleLayout = findViewById(R.id.middle_layout);
        settingButton = (ImageView) findViewById(R.id.setting);
        settingButton.setOnClickListener(this);
        middleLayout.setOnClickListener(this);
        stockNameView = (TextView) findViewById(R.id.stock_name_view);
        stockCodeView = (TextView) findViewById(R.id.stock_code_view);
        currentPriceView = (TextView) findViewById(R.id.current_price_view);
        raiseDownPointView = (TextView) findViewById(R.id.raise_down_point_view);
        raiseDownPercentageView = (TextView) findViewById(R.id.raise_down_percentage);
        headerIcon = (ImageView) findViewById(R.id.header_iv);
        bottomBsLayout = (LinearLayout) findViewById(R.id.bottom_bs_layout);
        
        Bundle extra = getIntent().getExtras();
		if (extra != null) {
			// The stock comes from a StockVo parcel under "stock_vo" when present, otherwise from
			// separate code and name extras.
			Parcelable stock = extra.getParcelable("stock_vo");
			if (stock != null) {
				stockCode = ((StockVo)stock).getCode();
		        stockName = ((StockVo)stock).getName();
		        //　其实这里type用不上
				int type = ((StockVo)stock).getType();
			} else {
				stockCode = extra.getString("code");
		        stockName = extra.getString("name");
		        int type = extra.getInt("type");
			}
			int type = extra.getInt("option_type");
		}
		
		header.create(this, this);
		
		optionListView = (OptionListView) findViewById(R.id.option_list_table);
		// A request is sent only when the clicked group is collapsed, that is, about to open;
		// returning false lets the list view expand or collapse it as usual.
		groupClickListener = new ExpandableListView.OnGroupClickListener() {
			
			@Override public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (!optionListView.getmListView().isGroupExpanded(groupPosition)) {
					// The timer is restarted so the next full refresh counts from this request
					// rather than firing right after it.
					requestQuote(optionCodes.get(groupPosition), sortField, sortDirection, sortMode);
					refreshHandler.removeMessages(222);
					refreshHandler.sendEmptyMessageDelayed(222, refreshPeriod);
				}
				return false;
			}
		};
        optionListView.setOnGroupClickListener(groupClickListener);
        childClickListener = new ChildClickListener() {
			
			@Override public void onChildItemClick(int groupPosition, int childPosition, boolean leftOrRight) {
				// Row data is read from the list view's own child lists, not from childLists, so
				// it matches what is on screen.
				int markType = optionListView.getChList().get(groupPosition).get(childPosition).type;
				String code;
				String name;
				if (leftOrRight == true) {
					code = optionListView.getChList().get(groupPosition).get(childPosition).code_buy;
					name = optionListView.getChList().get(groupPosition).get(childPosition).name_buy;
				} else {
					code = optionListView.getChList().get(groupPosition).get(childPosition).code_sell;
					name = optionListView.getChList().get(groupPosition).get(childPosition).name_sell;
				}
				Bundle bundle = new Bundle();
				bundle.putString("code", code);
				bundle.putString("name", name);
				// The row's type is passed on, so the opened stock screen knows the contract's
				// market.
				StockVo stockTmp = new StockVo(name, code, markType, false);
				StockNavigator.openStockScreen(OptionListNewActivity.this, stockTmp, bundle);
			}
		};
        optionListView.setOnChrildClickListener(childClickListener);
        headerClickListener = new HeaderClickListener() {
			
			@Override public void onHeaderItemClick(HeaderItem headerItem) {
				// Each known column title maps to a sortField value, for example "最新价" to 2 and
				// "成交额" to 9; any other title keeps the previous field.
				if (headerItem != null && headerItem.title.equals("最新价")) {
					sortField =2;
				} else if (headerItem != null && headerItem.title.equals("涨跌幅%")) {
					sortField =3;
				} else if (headerItem != null && headerItem.title.equals("历史波动率")) {
					sortField =5;
				} else if (headerItem != null && headerItem.title.equals("隐波率")) {
					sortField =6;
				} else if (headerItem != null && headerItem.title.equals("持仓量")) {
					sortField =7;
				} else if (headerItem != null && headerItem.title.equals("成交量")) {
					sortField =8;
				} else if (headerItem != null && headerItem.title.equals("成交额")) {
					sortField =9;
				}

				if (headerItem != null) {
					// sortState 1 to 4 sets direction and mode as 0/0, 1/0, 0/1 and 1/1; any other
					// state keeps the previous values.
					switch (headerItem.sortState) {
					case 1:
						sortDirection = 0;
                        sortMode = 0;
						break;
					case 2:
						sortDirection = 1;
                        sortMode = 0;
						break;
					case 3:
						sortDirection = 0;
                        sortMode = 1;
						break;
					case 4:
						sortDirection = 1;
                        sortMode = 1;
						break;
					}
				}
                // Without group codes there is nothing to re-sort; otherwise message 222 is sent
                // at once, so every group is requested again with the new sort.
                if (optionCodes == null) {
                    return;
                }
            	refreshHandler.removeMessages(222);
				refreshHandler.sendEmptyMessage(222);
			}
		};
        optionListView.setmOnHeaderChrildClickListener(headerClickListener);
        loadOptionList();
        // For example, a configured interval of 3 gives 3000 ms, and 0 falls back to 5000 ms.
        refreshPeriod = AppConfig.getInstance().getRefreshInterval();
        refreshPeriod *= 1000;
        if (refreshPeriod == 0) {
        	refreshPeriod = 1000 * 5;
		}
        
        // Must exist before the 3203 reply arrives, since that handler clears and refills it.
        childLists = new ArrayList<>();
        
        requestStockInfo();
        requestCodeList(); 
        // Applied last, once every view it recolours has been bound.
        changeLookFace(mLookFace);
    }
    
	//加载组头数据
    public void loadOptionList() {
    	// The three settings lists are combined by index: titles and default states line up by
    	// position, and a column is visible only when its title appears in the shown list.
    	String[] headers = OptionSettings.getInstance().getAllParams();
    	Boolean[] defaultStates = OptionSettings.getInstance().getDefaultStates();
    	List<String> list = OptionSettings.getInstance().getShownList();
    	List<HeaderItem> tempList = new ArrayList<>();
    	for (int i = 0; i < headers.length; i++) {
    		HeaderItem item = new HeaderItem();
    		item.title = headers[i];
    		item.clickable = defaultStates[i];
    		for (int j = 0; j < list.size(); j++) {
				if (item.title.equals(list.get(j))) {
					item.visible = true;
					break;
				}
			}
    		tempList.add(item);
		}
    	optionListView.setmHeader(tempList);
    	optionListView.refreshAfterSort();
	}
    
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
		// Request code 111 is the settings screen opened from onClick; on return the columns are
		// rebuilt and the sort is reset whatever the result code.
		case 111:
			loadOptionList();
			resetSortParams();
			break;

		default:
			break;
		}
    }
    
	@Override public void onClick(View v) {
		switch (v.getId()) {
		// The setting button opens the column settings for a result, while the middle area opens
		// the underlying stock's own screen.
		case R.id.setting:
			Intent intent = new Intent(this, OptionSetting.class);
			startActivityForResult(intent, 111);
			break;
		case R.id.middle_layout:
			Bundle bundle = new Bundle();
			bundle.putString("code", stockCode);
			bundle.putString("name", stockName);
			// The market type is passed as -1, since this screen keeps no stock type for the
			// underlying.
			StockNavigator.openStockScreen(OptionListNewActivity.this, new StockVo(stockName, stockCode, -1, false), bundle);
			break;

		default:
			break;
		}
	}
    
    @Override public void onDestroy() {
        // Removing message 222 stops the group refresh; only the next 3203 reply or a group click
        // can start it again.
        if (refreshHandler != null) {
        	refreshHandler.removeMessages(222);
		}
        super.onDestroy();
    }

    @Override public void onResume() {
        super.onResume();
        requestAll();
    }

    @Override
	public void onPause() {
    	if (refreshHandler != null) {
			refreshHandler.removeMessages(222);
		}
		super.onPause();
	}
    
    @Override public void onStop() {
        if (refreshHandler != null) {
			refreshHandler.removeMessages(222);
		}
        super.onStop();
    }


	
}
