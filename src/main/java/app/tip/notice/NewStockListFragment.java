package app.tip.notice;

import app.bond.convert.info.BatchSubscribeFragment;
import app.net.request.TradeRequest;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

/**
 * 批量申购: today's new issues, each with its account's maximum quantity, to tick and subscribe
 * in one go. The list, the checks and the batch order are those of the convertible-bond batch
 * page; only the list query differs: it asks 12924 (12938 for credit accounts) for every new
 * issue instead of the bonds only.
 */
public class NewStockListFragment extends BatchSubscribeFragment {

    @Override
    public void queryBatchList() {
        if (!TradeConfig.isLoggedIn()) return;
        String functionId = TradeConfig.tradeMode == 1 ? "12938" : "12924";
        TradePacket packet = TradeConfig.createPacket(functionId)
                .put("1036", "")
                .put("1022", "")
                .put("1023", "")
                .put("1206", "")
                .put("1277", "")
                .put("2315", "4")
                .put("1972", "");
        listRequest = new TradeRequest(new Packet[]{new Packet(packet.getData())});
        registRequestListener(listRequest);
        sendRequest(listRequest, true);
    }
}
