/*
 * Turns raw trade reply data into one TradeResponse per decoded packet. Each response keeps its
 * packet and the tag carried in the packet's index, which TradeRequest set from its header.
 * parsePacks is synchronized on the class, so parses never overlap.
 */
package app.net.request;

import app.log.Logger;
import app.trade.protocol.PacketBuffer;

import app.trade.protocol.TradePacket;

import com.torvetor.network.api.TorvetorNetworkApiImp;

import java.util.ArrayList;
import java.util.List;

/** A trade reply: one frame (app.trade.protocol.Packet; spelled out, as PacketResponse has its own Packet). */
public class TradeResponse extends PacketResponse {
  public app.trade.protocol.Packet pack;
  public int tag;

  public TradeResponse(app.trade.protocol.Packet pack, int tag) {
    this.pack = pack;
    this.tag = tag;
  }

  public app.trade.protocol.Packet getPack() {
    return pack;
  }

  public app.trade.protocol.Packet getTradePack() {
    return pack;
  }

  public app.trade.protocol.Packet getResponsePacket() {
    return pack;
  }

  public static synchronized List<PacketResponse> parsePacks(byte[] data) {
    List<PacketResponse> list = new ArrayList<PacketResponse>();
    app.trade.protocol.Packet[] packs = null;
    try {
      // A decode failure ends the whole parse: it is rethrown as IllegalStateException, so none of
      // that data's packets are returned.
      packs = app.trade.protocol.Packet.decodePackets(data);
    } catch (Exception e) {
      throw new IllegalStateException("Failed to decode trade packets", e);
    }
    if (packs != null) {
      for (app.trade.protocol.Packet codec : packs) {
        // The response is added before its body is read. A packet whose text fails to decode or
        // parse is still returned, because the catch only skips that packet's remaining steps.
        list.add(new TradeResponse(codec, codec.getIndex()));

        String tag = "response DispatchTradePack tag: " + codec.getIndex() + "   ";
        if (codec.getType() != 0x0D) {
          try {
            String content = PacketBuffer.decodeString(codec.getData());
            Logger.logError(tag);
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
