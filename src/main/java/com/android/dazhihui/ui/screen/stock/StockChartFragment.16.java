package com.android.dazhihui.ui.screen.stock;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import com.android.dazhihui.ILoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.Stock3301Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.StockBottomFastWidget;
import com.android.dazhihui.ui.widget.dzhrefresh.StockRefreshViewPager;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartHeaderGroup;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.ui.widget.stockchart.bond.BondContainer;
import com.android.dazhihui.ui.widget.stockchart.bond.BondDetailSwitchView;
import com.android.dazhihui.ui.widget.stockchart.bond.IBondDetailSwitchView;
import com.android.dazhihui.util.Functions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.drateto.core.OHLCItem;

import app.core.LoadStateListener;
import app.global.AppGlobal;
import app.net.request.ByteReader;
import app.net.request.ByteRequest;
import app.net.request.ByteResponse;
import app.net.request.PacketResponse;
import app.net.request.Request;
import app.net.request.RequestPacket;
import app.net.request.Response;
import app.signing.BaseFragment;
import app.ui.config.AppConfig;
import app.trade.protocol.TradeConfig;
import app.util.FeatureSwitches;
import app.util.PacketParser;
import app.util.StockClassifier;
import java.math.BigDecimal;
import java.util.concurrent.CopyOnWriteArrayList;

public class StockChartFragment extends BaseFragment implements PullToRefreshBase.i_2, View.OnClickListener,
		StockChartPager.PageListener, NetworkManager.NetworkListener, ILoginListener, StockBottomFastWidget.ToggleListener,
		LoadStateListener, StockBottomFastWidget.LookFaceListener, StockBottomFastWidget.RefreshListener,
		IBondDetailSwitchView.BondDetailSwitchViewModeChangeListener,
		IBondDetailSwitchView.BondDetailSwitchViewPullDownListener {

	public NioRequest detailRequest;
	public NioRequest extendRequest;
	public NioRequest dealRequest;
	public NioRequest klineRequest;
	public NioRequest kddxRequest;
	public NioRequest kddyRequest;
	public NioRequest indexRequest;
	public StockRefreshViewPager refreshViewPager;
	public NioRequest finceRequest;
	public NioRequest blockRequest;
	public NioRequest fundRequest;
	public NioRequest detailRequest2;
	public NioRequest bondDealRequest;
	public NioRequest averageRequest;
	public NioRequest capitalRequest;
	public NioRequest autoRequest;
	public NioRequest regist2978Request;
	public NioRequest alertRequest;
	public NioRequest bondRequest;
	public NioRequest auto2940Request;
	public NioRequest bondDealRequest2;
	public ByteRequest pendingPacket;
	public NioRequest bondDynamicRequest;
	public NioRequest bondDetailRequest;
	public NioRequest attributeRequest;
	public NioRequest bondDealRightRequest;
	public NioRequest chipRequest;
	public NioRequest extraRequest;
	public NioRequest fiveDayRequest;
	public NioRequest auxRequest;
	public NioRequest chartRequest;
	public NioRequest dealRequest2;
	public NioRequest bond3329Request;
	public NioRequest api3371Request;
	public NioRequest pendingRequest;
	public NioRequest dayRequest;
	public NioRequest stock3378Request;
	public NioRequest auctionRequest;
	public StockChartContainer chartContainer;
	public StockVo stockVo;
	public TextView tipTextView;
	public NioRequest levelRequest;
	public NioRequest pendingRequest2;
	public NioRequest indexQuoteRequest;
	public View rootView;
	public StockBottomFastWidget bottomFastWidget;
	public NioRequest initRequest;
	public PopupMenu popupMenu;
	public final AppConfig dataManager = AppConfig.getInstance();
	/**
	 * Starts as RESUME, so responses are processed until the fragment is marked STOP.
	 */
	public FragmentStatus fragmentStatus = FragmentStatus.RESUME;
	public int popupColor = -12961221;
	public int popupBackground = R.drawable.stock_chart_popuwindow_bg;
	// 动态数据请求超时后的重发次数
	public int retryCount = 0;
	public boolean loading = false;

	public enum FragmentStatus {
		RESUME,
		STOP
	}

	/**
	 * Stock 3435 data is fetched only for codes containing "SO", or containing "BJ" in test mode,
	 * and only when the trade config enables it. For any other code the cached 3435 data is
	 * cleared and the header tips are blanked.
	 */
	public final void refreshStock3435(String bondCode) {
		if (bondCode.contains("SO") || (bondCode.contains("BJ") && FeatureSwitches.isTestMode())) {
			if (!TradeConfig.isStock3435Enabled())
				return;
			auxRequest = stockVo.getStock3435Vo().getRequest();
			registRequestListener(auxRequest);
			sendRequest(auxRequest);
		} else {
			stockVo.getStock3435Vo().clear();
			StockChartHeaderGroup.updateTips(chartContainer, "", "");
		}
	}

	public void setKChartMoveViewVisibility(int visibility){
		if(chartContainer!=null&&chartContainer.getKChartContainer()!=null){
			chartContainer.getKChartContainer().setMoveViewVisibility(visibility);
		}
	}

	@Override
	public void handleResponse(Request request, Response response) {
		super.handleResponse(request, response);
		// While stopped, every response is dropped. The one exception is a 2978 packet with
		// content, which cancels the 2978 registration and the minute subscription so the server
		// stops pushing data to a fragment that is not shown.
		if (fragmentStatus == FragmentStatus.STOP) {
			if (response instanceof PacketResponse) {
				PacketResponse respPacket = (PacketResponse) response;
				PacketResponse.ResponseData data = respPacket.getResponseData();
				if (data != null && data.content != null) {
					if (data.id == 2978) {
                        cancelRequest2978();
						cancelMinuteSubscription();
                    }
				}
			}
			return;
		}
		if (response instanceof PacketResponse) {
			if (request == auto2940Request || request == initRequest
					|| request == dealRequest
					|| request == pendingRequest2
					|| request == indexQuoteRequest
					|| request == levelRequest
					|| request == kddxRequest
					|| request == kddyRequest
					|| request == indexRequest
					|| request == finceRequest
					|| request == blockRequest || request == extendRequest
					|| request == capitalRequest || request == autoRequest
					|| request == alertRequest
					|| request == regist2978Request
					|| request == fundRequest
					|| request == klineRequest || request == detailRequest2
					|| request == chipRequest||request==pendingRequest||request==dealRequest2||request==extraRequest
					|| request == auxRequest) {
				PacketResponse packet = (PacketResponse) response;
				PacketResponse.ResponseData data = packet.getResponseData();
				if (data == null || data.content == null) {
					return;
				}
				if (request == levelRequest) {
					if ((Boolean) levelRequest.getResult()) {
						refreshViewPager.refreshComplete();
					}
				}
				boolean isDealRequest = false;
				// Any deal response resets the timeout retry counter, even one with no content.
				// That gives each new timeout run a fresh set of retries.
				if (request == dealRequest) {
					isDealRequest = true;
					retryCount = 0;
					if ((Boolean) dealRequest.getResult()) {
						// The pull-to-refresh spinner is closed only by the packet that matches
						// the visible chart. That is 2940 or 2942 for minute and bond views, and
						// 2933 or 2944 for K-line. A packet for another view leaves the spinner
						// running.
						StockChartContainer.SwitchType switchType = chartContainer.getSwitchType();
						if (switchType == StockChartContainer.SwitchType.MIN_CHART
                                || switchType == StockChartContainer.SwitchType.BOND_DEAL
                                || switchType == StockChartContainer.SwitchType.BOND_QUOTE) {
							if (data.id == 2940 || data.id == 2942) {
								refreshViewPager.refreshComplete();
							}
						} else if (switchType == StockChartContainer.SwitchType.KLINE_CHART) {
							if (data.id == 2933 || data.id == 2944) {
								refreshViewPager.refreshComplete();
							}
						}
					}
				}
				byte[] data2 = data.content;
				// 初始化请求允许返回空数据
				if (data2 != null && (data2.length != 0 || request == initRequest)) {
					int packetId = data.id;
					if (packetId == 2939) {
						updateStockBase2939(data2);
					} else if (packetId == 2940) {
						updateDealDetail2940(data2);
						if(TradeConfig.isFastWidgetEnabled()) {
							if (bottomFastWidget.getVisibility() == View.VISIBLE) {
								bottomFastWidget.updateStock(stockVo);
							}
							request3344Data();
						}
						if (request == autoRequest && isAttributeVisible(stockVo)) {
							refreshAutoAttribute();
						}
						// 定时刷新
						messageHandler.removeMessages(4);
						if(fragmentStatus != FragmentStatus.STOP){
							messageHandler.sendEmptyMessageDelayed(4, AppConfig.getInstance().getDetailRefreshInterval() * 1000);
						}
						updateStockView(stockVo);
					} else if (packetId == 2942) {
						handleChartData(data2, response);
						// Responses to autoRequest skip the attribute request here. The 2940
						// branch covers automatic refreshes through refreshAutoAttribute.
						if (isAttributeVisible(stockVo) && !(request == autoRequest)) {
							requestAttributeData();
						}
					} else if (packetId == 2922) {
						handle2922Data(data2, isDealRequest);
					} else if (packetId == 2923) {
						handle2923Data(data2, isDealRequest);
					} else if (packetId == 2924) {
						handle2924Data(data2, isDealRequest);
					} else if (packetId == 2944) {
						parseKLineData((NioRequest) request, data2);
						// The K-line timer (message 2) is re-armed unless Szy support is on, the
						// stock is a Szy stock, checkStock fails and the market type is 0. In that
						// one case no periodic K-line refresh is scheduled.
						if(!AppGlobal.getInstance().getContext().getResources().getBoolean(R.bool.isSupportSzy)
								|| !isSzyStock(stockVo)||Functions.checkStock(stockVo)||stockVo.getMarketType()!=0) {
							messageHandler.removeMessages(2);
							if (fragmentStatus != FragmentStatus.STOP) {
									messageHandler.sendEmptyMessageDelayed(2, AppConfig.getInstance().getKlineRefreshInterval() * 1000);
							}
						}
					} else if (packetId == 2933) {
						parseBsData(data2);
					} else if (packetId == 2958) {
						parseExRights(data2);
					} else if (packetId == 2918) {
						parseKddxData(data2);
					} else if (packetId == 2919) {
						updateKddyData(data2);
					} else if (packetId == 2920) {
						updateKddzData(data2);
					} else if (packetId == 2928) {
						updateKSupl(data2);
					} else if (packetId == 2204) {
						onMinFiveRangeReceived(data2);
					} else if (packetId == 2941) {
						parseMinDealData(data2);
					} else if (packetId == 2990) {
						handleApi2990Response(data2);
					} else if (packetId == 3211) {
						parseMinDealData2(data2);
					} else if (packetId == 3212) {
						decodeSanBanData(data2);
					} else if (packetId == 3216) {
						decodeStock3216(data2);
					} else if (packetId == 3214) {
						decodeStock3214List(data2);
					} else if (packetId == 3217) {
						decodeStock3217(data2);
					} else if (packetId == 2965) {
						parseHsZdNum(data2, isDealRequest);
					} else if (packetId == 2931) {
						applyApi2931Data(data2);
					} else if (packetId == 2930) {
						applyApi2930Data(data2);
					} else if (packetId == 2955) {
						handle2955Data(data2);
					} else if (packetId == 2915) {
						parseLevel2Range(data2);
					} else if (packetId == 2917) {
						parseTradeQueue(data2);
					} else if (packetId == 2206) {
						parseApi2206(data2);
					} else if (packetId == 2978) {
						handleMinChartPacket(data2);
						if(TradeConfig.isFastWidgetEnabled()){
							if (bottomFastWidget.getVisibility() == View.VISIBLE) {
								bottomFastWidget.updateStock(stockVo);
							}
							request3344Data();
						}
						updateStockView(stockVo);
					} else if (packetId == 2994) {
						handleFundResponse(data2);
					} else if (packetId == 2987) {
						decodeExecRights(data2);
					} else if (packetId == 2997) {
						handle2997Data(data2);
					} else if (packetId == 2973) {
						parseBigDayCapital(data2);
					} else if (packetId == 2976) {
						handleApi2976Packet(data2);
					} else if (packetId == 3205) {
						handle3205Data(data2);
					} else if (packetId == 3301) {
						onStock3301Received(data2);
					} else if (packetId == 3302) {
						onStock3302Received(data2);
					} else if (packetId == 3303) {
						onStock3303Received(data2);
					} else if (packetId == 3304) {
						onStock3304Received(data2);
					} else if (packetId == 3305) {
						onDealDetailReceived(data2);
					} else if (packetId == 3801) {
						handle3801Data(data2);
					} else if (packetId == 3802) {
						handle3802Data(data2);
					} else if (packetId == 3803) {
						onStock3803Data(data2);
					} else if (packetId == 3804) {
						onStock3804Data(data2);
					} else if (packetId == 3331) {
						parseApi3331(data2);
					} else if (packetId == 3333) {
						parseApi3333(data2);
					} else if (packetId == 3017) {
						handle3017Data(data2);
					} else if (packetId == 3311) {
						onStock3311Received(data2);
					} else if (packetId == 3312) {
						handle3312Data(data2);
					} else if (packetId == 3313) {
						onStock3313Received(data2);
					} else if (packetId == 3314) {
						onStock3314Received(data2);
					} else if (packetId == 3315) {
						onStock3315Received(data2);
					} else if (packetId == 3320) {
						onStock3320Received(data2, packet.getFlag());
					} else if (packetId == 3408) {
						updatePlateData(data2);
					} else if (packetId == 3435) {
						handle3435Data(data2);
					} else if (packetId == 3353 || packetId == 3354 || packetId == 3356 || packetId == 3357
							|| packetId == 3358 || packetId == 3360) {
						// Zipped bond data is expected only on bondRequest. Every other request
						// that carries these bond packet ids is parsed unzipped.
						boolean isNeedZipData = (request == bondRequest ? true : false);
						PacketParser.parseBondPacket((NioRequest) request, packet, isNeedZipData , this);
					}
				}
			} else if (request == bondRequest|| request == bondDynamicRequest || request == bondDealRequest2 || request == bondDealRightRequest || request == bondDetailRequest) {
				PacketResponse respPacket = (PacketResponse) response;
                if (PacketParser.isBondPacket(respPacket.getResponseData().id)) {
                    boolean isNeedZipData = (request == bondRequest ? true : false);
                    PacketParser.parseBondPacket((NioRequest) request, respPacket, isNeedZipData, this);
                }
                // The detail switch view closes its pull-down only for the two detail and
                // right-side deal requests. Each link in the chain may be null, so the chain is
                // walked step by step.
                if (request == bondDealRightRequest || request == bondDetailRequest) {
                    BondContainer bondContainer = null;
                    if (chartContainer != null) {
                        bondContainer = chartContainer.getBondContainer();
                    }
                    BondDetailSwitchView<BondContainer> mBondDetailSwitchView = null;
                    if (bondContainer != null) {
                        mBondDetailSwitchView = bondContainer.getDetailSwitchView();
                    }
                    if (mBondDetailSwitchView != null) {
                        mBondDetailSwitchView.onRefreshComplete();
                    }
                }
			} else if (request == bond3329Request) {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				if (data != null) {
					byte[] data2 = data.content;
					if (data2 != null) {
						if (data2 == null || data2.length == 0) {
							return;
						}
						onApi3329Received(data2);
						// The field is cleared after the first non-empty 3329 reply. A later reply
						// to that request object then no longer matches this branch.
						bond3329Request = null;
					}
				}
			} else if (request == stock3378Request) {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				if (data != null) {
					byte[] data2 = data.content;
					if (data2 != null) {
						onStock3378Received(request, new ByteReader(data2));
					}
				}
			} else if (request == dayRequest) {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				if (data != null && data.content != null) {
					ByteReader reader = new ByteReader(data.content);
					stockVo.getStock3343Vo().decode(reader);
					if (chartContainer != null) {
						if (chartContainer.getMinChartContainer() != null) {
							chartContainer.getMinChartContainer().getTreadPriceView().postInvalidate();
						}
						if (chartContainer.getmDetailView() != null) {
							chartContainer.getmDetailView().postInvalidate();
						}
					}
					updateDetailPopup();
					Object obj = request.getResult();
					// Minute overlay data is requested only when the day request was tagged with a
					// Boolean true result.
					if (obj instanceof Boolean && (Boolean) obj) {
						requestMinuteOverlayData();
					}
				}
			} else if (request == auctionRequest) {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				// A missing response body is passed on as null, so parseApi3344 must accept null.
				byte[] data2 = data != null ? data.content : null;
				parseApi3344(data2);
			} else if (request == api3371Request) {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				if (data != null) {
					byte[] data2 = data.content;
					if (data2 != null) {
						if (data2 == null || data2.length == 0) {
							return;
						}
						onApi3371Response(request, data2);
					}
				}
			} else if (request == bondDealRequest) {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				if (data != null) {
					byte[] data2 = data.content;
					if (data2 != null) {
						if (data2 == null || data2.length == 0) {
							return;
						}
						handleBondDealData(data2);
					}
				}

			} else if (request == averageRequest) {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				if (data != null) {
					byte[] data2 = data.content;
					if (data2 != null) {
						if (data2 == null || data2.length == 0) {
							return;
						}
						handleApi2990Response(data2);
					}
				}
			} else if (request == attributeRequest){
				applyPlateData(((PacketResponse) response).getResponseData());
			} else if (request == detailRequest) {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				if (data != null) {
					byte[] data2 = data.content;
					if (data2 != null) {
						if (data2 == null || data2.length == 0) {
							return;
						}
						applyContributeData(request, data2);
					}
				}
			} else if (request == fiveDayRequest||request==chartRequest) {
				PacketResponse respPacket = (PacketResponse) response;
				PacketResponse.ResponseData data = respPacket.getResponseData();
				if (data != null) {
					byte[] data2 = data.content;
					if (data2 != null) {
						if (data2 == null || data2.length == 0) {
							return;
						}
						boolean optFlag = respPacket.getFlag();
						handleFiveDayPacket(data2, optFlag);
					}
				}
			} else {
				PacketResponse.ResponseData data = ((PacketResponse) response).getResponseData();
				if (data != null) {
					byte[] data2 = data.content;
					if (data2 != null) {
						int packetId = data.id;
						// For 3010, the request result is expected to be a SwitchType. Any
						// exception from the cast or the handler is swallowed, so a bad packet
						// leaves the view unchanged.
						if (packetId == 3010) {
							try {
								handle3010Data(data2, (StockChartContainer.SwitchType) request.getResult());
							} catch (Exception e) {
							}
						} else if (packetId == 2933) {
							if (data2 == null || data2.length == 0) {
								return;
							}
							parseBsData(data2);
						}
					}
				}
			}
		} else if (response instanceof ByteResponse){
			// Raw byte responses are handled only for the pending notice packet. All others are
			// ignored.
			if (request == pendingPacket){
				applyMinChartNotice(((ByteResponse) response).getData());
			}
		}
	}

	@Override
	public void handleTimeout(Request request) {
		super.handleTimeout(request);
		if (initRequest == request) {
			onInitTimeout();
		} else if (dealRequest == request) {
			// Retries run while the counter is 0 through 3, so at most four resends follow the
			// first timeout. The counter goes back to 0 only when a deal response arrives.
			if (retryCount <= 3) {
				clearRequest();
				requestDynamicData();
				retryCount++;
			}
			// The deal and level requests carry a Boolean result that marks a user-pulled refresh.
			// Only then is the spinner closed on timeout.
			if ((Boolean) dealRequest.getResult()) {
				refreshViewPager.refreshComplete();
			}
		} else if (levelRequest == request) {
			if ((Boolean) levelRequest.getResult()) {
				refreshViewPager.refreshComplete();
			}
		} else if (auctionRequest == request){
			// A timed-out auction request is cleared, so it no longer matches any response branch.
			auctionRequest = null;
		}
	}

	/**
	 * 将分时K线数据转换为3301数据，时间取后四位
	 */
	public final void updateStock3301Items(CopyOnWriteArrayList<OHLCItem> list) {
		Stock3301Vo stock3301Vo = stockVo.getStock3301Vo();
		SparseArray<Stock3301Vo.Item> items = new SparseArray<>();
		for (int i = 0; i < list.size(); i++) {
			OHLCItem ohlcItem = list.get(i);
			Stock3301Vo.Item item = stock3301Vo.new Item();
			if (Functions.parseFloat(ohlcItem.f) > 0.0F) {
				item.setPrice(Functions.multiply(ohlcItem.f, "100").longValue());
			} else {
				item.setPrice(0L);
			}
			if (Functions.parseFloat(ohlcItem.g) > 0.0F) {
				// Rounding mode 4 is half-up to whole units, so "1500.5" becomes 1501.
				item.setVolum(new BigDecimal(ohlcItem.g).setScale(0, 4).longValue());
			} else {
				item.setVolum(0L);
			}
			String time = ohlcItem.a;
			// Items whose time string has four characters or fewer are dropped entirely. The last
			// four digits become both the item time and the map key, so a string ending in "0931"
			// gives 931. Two items with the same last four digits collide, and the later one wins.
			if (time != null && time.length() > 4) {
				item.setTime(new BigDecimal(ohlcItem.a.substring(ohlcItem.a.length() - 4)).intValue());
				items.put(new BigDecimal(ohlcItem.a.substring(ohlcItem.a.length() - 4)).intValue(), item);
			}
		}
		stock3301Vo.setItems(items);
		stock3301Vo.calc();
		// The whole item set is replaced and recalculated before the minute chart is told to
		// redraw through message 104.
		minChartHandler.sendEmptyMessage(104);
	}

	public final void decodeExecRights(byte[] data) {
		ByteReader reader = new ByteReader(data);
		// The leading int and short are skipped. The next short is a record count, and only the
		// first record is read even when the count is larger.
		reader.readInt();
		reader.readShort();
		if (reader.readShort() > 0) {
			reader.readString();
			reader.readString();
			// The field order is two strings, then the exercise price as an int, a one-byte value
			// and the exercise-right day as an int. The values are stored in that decoded form
			// without scaling.
			int execPrice = reader.readInt();
			int execDelen = reader.readByte();
			int execRightDay = reader.readInt();
			stockVo.setApi2987ExecRightDay(execRightDay);
			stockVo.setApi2987ExecPrice(execPrice);
			stockVo.setApi2987ExecDelen(execDelen);
		}
		reader.close();
	}

	/**
	 * This does nothing while the minute chart is shown, where 2978 pushes are handled instead.
	 * chartContainer must already be set when stockVo is non-null.
	 */
	public void requestAuto2940() {
		if (stockVo == null) {
			return;
		}
		StockChartContainer.SwitchType switchType = chartContainer.getSwitchType();
		if (switchType != StockChartContainer.SwitchType.MIN_CHART) {
			auto2940Request = new NioRequest();
			// When attributes are visible, the request goes to the SZ market server address.
			if (isAttributeVisible(stockVo)) {
				auto2940Request.setServerAddressType(AbstractRequest.ServerAddressType.SZMARKET);
			}
			// For special-status stocks, special stocks or types that pass checkType, the chart
			// request set is sent together with the auto request before the 2940 packet is added.
			if (StockClassifier.isSpecialStatus(stockVo.getStockExtendedStatus()) || StockClassifier.isSpecialStock(stockVo)
					|| Functions.checkType(stockVo.getType(), stockVo.getMarketType())) {
				sendChartRequests(auto2940Request);
			}
			// NO_SCREEN is set so the periodic 2940 poll runs in the background.
			auto2940Request.setRequestType(NioRequest.NioRequestType.NO_SCREEN);
			auto2940Request.setTag("mAuto2940Req");
			RequestPacket packet = new RequestPacket(2940);
			packet.writeString(stockVo.getCode());
			auto2940Request.addRequest(packet);
			registRequestListener(auto2940Request);
			sendRequest(auto2940Request);
		}
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}
}
