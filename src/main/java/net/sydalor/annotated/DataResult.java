/*
 * Base for annotated parse results: extra data plus a TradePacket holder, which the annotated
 * parser itself never fills.
 */
package net.sydalor.annotated;

import app.trade.protocol.TradePacket;
import net.sydalor.ExtraDataHolder;

public class DataResult extends ExtraDataHolder {

    private TradePacket dataHolder;

    public TradePacket getDataHolder(){
        return dataHolder;
    }

    public void setDataHolder(TradePacket holder){
        dataHolder = holder;
    }
}
