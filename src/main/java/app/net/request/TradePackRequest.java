package app.net.request;

import app.log.Logger;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.PacketCodec;
import app.trade.protocol.TradePacket;

import com.android.dazhihui.network.packet.NioRequest;
import com.torvetor.network.api.TorvetorNetworkApiImp;

/**
 * 交易网络请求
 * 
 * @see NioRequest
 */
public class TradePackRequest extends NioRequest {
  public PacketCodec[] packs = null;
  public int extraParam;

  public TradePackRequest(PacketCodec[] packs) {
    super();
    this.packs = packs;
    this.pendingCount = packs.length;
    this.requestType = NioRequestType.PROTOCOL_SPECIAL;
    timeout = TorvetorNetworkApiImp.getInstance().getTradeTimeout();
  }

  @Override
  public byte[] encodeRequests() {
    for(PacketCodec pack : packs) {
      pack.setIndex(this.header);

      String tag = "request DispatchTradePack tag: " + (int) this.header + "   ";
      if (this.header == 0) {
        new String(PacketBuffer.encodeUtf8("")).equals(new String(pack.getData()));
      } else if (pack.getType() == 0x0D){
        Logger.logError("");
      } else {
        String content = PacketBuffer.decodeString(pack.getData());
        TradePacket t = TradePacket.parse(content);
        Logger.logError("" + content);
        if (t != null) {
          String a = "request DispatchTradePack protocol: " + t.getProtocol() + "   ";
        }
      }
    }
    return PacketCodec.encodePackets(packs, this);
  }

  public void setExtraParam(int extraParam) {
    this.extraParam = extraParam;
  }
}
