/*
 * Narrows ResponseParser to TradePacket input and DataResult-based output.
 */
package net.sydalor.annotated;

import app.trade.protocol.TradePacket;
import net.sydalor.ResponseParser;

public abstract  class AbstractResponseParser<R extends DataResult> implements ResponseParser<TradePacket,R> {

}
