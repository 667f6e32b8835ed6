package com.android.dazhihui.network;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.android.dazhihui.ui.delegate.TradeTestBase;

import org.junit.Test;

import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;

/** Trade replies reach the request whose tag they echo (the login screen's handshake, then the login's). */
public class TradeReplyMatchTest extends TradeTestBase {
    /** The screen's handshake, answered late after the login sent its own, is not taken for the login's. */
    @Test
    public void lateReplyToAnEarlierHandshakeIsNotTakenForTheNewOne() {
        NetworkManager network = NetworkManager.getInstance();
        NetworkManager.MarketConnection trade = network.tradeConnection();
        TradeRequest screens = new TradeRequest(new Packet(13, new byte[0]));
        network.registerRequest(screens);
        network.clearQueue(); // the login's handshake drops what was in flight
        TradeRequest logins = new TradeRequest(new Packet(13, new byte[0]));
        network.registerRequest(logins);

        assertNull(network.match(trade, new TradeResponse(new Packet(13, new byte[0]), screens.header)));
        assertSame(logins, network.match(trade, new TradeResponse(new Packet(13, new byte[0]), logins.header)));
    }
}
