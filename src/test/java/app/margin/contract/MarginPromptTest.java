package app.margin.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.TradeTestBase;

import org.junit.Test;

import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

/**
 * The margin menu's prompts (22228) after a credit login: the stand-in's risk disclosure for account 12801, which the
 * user signs with its first button (signing type 2: reported by 22230), so the server lists it no more.
 */
public class MarginPromptTest extends TradeTestBase {
    public MarginPromptTest() {
        super("12801", "128128", "融资融券"); // the credit account, logged in from the trade tab's 融资融券
    }

    @Test
    public void riskDisclosureShownAfterLoginAndSigned() throws Exception {
        BaseDialog prompt = null;
        for (int i = 0; i < 100 && prompt == null; i++) {
            idle();
            for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
                if (f instanceof BaseDialog && "融资融券交易风险揭示书".equals(((BaseDialog) f).titleText)) prompt = (BaseDialog) f;
            }
        }
        assertNotNull("the prompt shown", prompt);
        assertEquals("融资融券交易具有杠杆效应，可能放大投资损失，请您充分了解相关风险后再进行交易。",
                ((TextView) prompt.alternateContentView.findViewById(R.id.content)).getText().toString());
        assertEquals("已阅读并同意", prompt.cancelButton.getText().toString());
        prompt.cancelButton.performClick();
        for (int i = 0; i < 20; i++) idle(); // the 22230 report goes out

        final TradePacket[] listed = new TradePacket[1];
        TradeRequest again = new TradeRequest(new Packet(TradeConfig.newPacket("22228").toBytes()));
        again.setCallback(new RequestCallback() {
            public void handleTimeout(Request r) { }
            public void netException(Request r, Exception e) { }
            public void handleResponse(Request r, Response resp) {
                listed[0] = TradePacket.parse(((TradeResponse) resp).getPack().getBody());
            }
        });
        NetworkManager.getInstance().send(again);
        for (int i = 0; i < 100 && listed[0] == null; i++) idle();
        assertEquals(0, listed[0].getRowCount());
    }
}
