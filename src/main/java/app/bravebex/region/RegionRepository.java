/*
 * Produces the parsed region list as a Pipeline value. When RegionConfig reports the saved copy
 * outdated, it asks the trade server for the branch-list text, saves that text with the current
 * CRC, then parses it with RegionParser; otherwise it parses the text RegionConfig has just loaded
 * from storage. Server timeouts and network exceptions are handed to the pipeline callback
 * unchanged.
 */
package app.bravebex.region;

import android.content.Context;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.ui.delegate.screen.newTrade.regionParser.Regions;
import com.android.dazhihui.util.Functions;

import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.DialogUtils;
import app.bravebex.region.parser.RegionParser;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.net.chain.Pipeline;
import app.net.chain.ValueCallback2;
import app.util.SettingsStore;

public class RegionRepository {

    // Fetches and caches the region list when the cached copy is stale
    public Pipeline<Regions> loadRegions(final Context context) {
        // isRegionOutdated must run first: on a match it fills regionName, which the else branch
        // reads.
        if (RegionConfig.getInstance().isRegionOutdated(context)) {
            return loadBranchNames(context)
                    .map(new Pipeline.Mapper<String, Regions>() {
                        @Override
                        public Regions apply(String value) {
                            // The CRC and text are stored together so the next isRegionOutdated
                            // call finds them matching and skips the network.
                            SettingsStore.getInstance(context).putString2("smTrade_region_crc_tag", RegionConfig.getInstance().getCrc());
                            SettingsStore.getInstance(context).putString2("smTrade_region_tag", value);
                            return RegionParser.parseRegions(value);
                        }
                    });
        } else {
            return Pipeline.of(new Pipeline.Source() {

                @Override
                public void emit(ValueCallback2 callback) {
                    // The text here is never empty, since isRegionOutdated returns false only for
                    // non-empty saved text.
                    callback.onValue(RegionParser.parseRegions(RegionConfig.getInstance().getRegionName()));
                }
            });
        }
    }

    /**
     * Emits the raw branch-list text from one trade request; the callback gets a value only when
     * the reply passes the connection check and reports success.
     */
    public Pipeline<String> loadBranchNames(final Context context) {
        return Pipeline.of(new Pipeline.Source() {

            @Override
            public void emit(final ValueCallback2 callback) {
                TradePacket tradePacket = new TradePacket("10004")
                        .addParam("1205", "13")
                        .addParam("1208", "0")
                        .addParam("1750", TradeConfig.getChannelId());
                Packet[] packets = {new Packet(tradePacket.build())};
                AbstractRequest request = new TradeRequest(packets);
                request.setCallback(new RequestCallback() {

                    @Override
                    public void handleResponse(Request request, Response response) {
                        TradeResponse tradeResponse = (TradeResponse) response;
                        Packet responsePack = tradeResponse.getPack();
                        // When verification fails, the callback receives nothing at all from this
                        // reply.
                        boolean verified = Packet.verifyConnectedWithContext(responsePack, context);
                        TradePacket packet = TradePacket.parse(responsePack.getBody());
                        if (verified) {
                            if (!packet.isSuccess()) {
                                // On a failed reply the user sees a toast and the callback is
                                // never called.
                                DialogUtils.showToast("读取营业部列表失败！", context);
                                return;
                            } else {
                                // Only field 1208 of the first record is passed on, after
                                // normalizeValue.
                                callback.onValue(Functions.normalizeValue(packet.getField(0, "1208")));
                            }
                        }
                    }

                    @Override
                    public void handleTimeout(Request request) {
                        callback.handleTimeout(request);
                    }

                    @Override
                    public void netException(Request request, Exception ex) {
                        callback.netException(request, ex);
                    }
                });
                NetworkManager.getInstance().sendRequest(request);
            }
        });
    }
}
