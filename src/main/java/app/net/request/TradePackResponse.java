package app.net.request;

import app.log.Logger;
import app.trade.protocol.PacketBuffer;
import app.trade.protocol.PacketCodec;
import app.trade.protocol.TradePacket;

import com.torvetor.network.api.TorvetorNetworkApiImp;

import java.util.ArrayList;
import java.util.List;

public class TradePackResponse extends PacketResponse {
  public PacketCodec pack;
  public int tag;

  public TradePackResponse(PacketCodec pack, int tag) {
    this.pack = pack;
    this.tag = tag;
  }

  public PacketCodec getPack() {
    return pack;
  }

  public static synchronized List<PacketResponse> parsePacks(byte[] data) {
    List<PacketResponse> list = new ArrayList<PacketResponse>();
    PacketCodec[] packs = null;
    try {
      packs = PacketCodec.decodePackets(data);
    } catch (Exception e) {
    }
    if (packs != null) {
      for (PacketCodec codec : packs) {
        list.add(new TradePackResponse(codec, codec.getIndex()));

        String tag = "response DispatchTradePack tag: " + codec.getIndex() + "   ";
        if (codec.getType() != 0x0D) {
          try {
            String content = PacketBuffer.decodeString(codec.getData());
            Logger.logError("" + content);
            // 如果策略 控制被开启，那么设置
            if (TorvetorNetworkApiImp.getInstance().isSecurityPolicyEnabled()) {
              TorvetorNetworkApiImp.getInstance().setSecurityPolicy(content);
            }
            TradePacket t = TradePacket.parse(content);
            if(t != null) {
              String a = "response DispatchTradePack protocol: " + t.getProtocol() + "   ";
            }
          } catch (Exception e) {
            continue;
          }
        }
      }
    }
    return list;
  }
}
