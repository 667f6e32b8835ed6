/*
 * init either hands the PDF address straight to the view or sends a trade request for it.
 * handleResponse matches the reply against documentRequest. It then sets the address from field
 * 1208, or shows the server's message if the request failed. The header is wired through setup and
 * createTitleObj, and a header click with tag 0 closes the screen.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

/**
 * Shows a PDF document under a header titled by the "TITLE" extra. The document is the address in
 * "PDF_URL", or, with "NUMBER" (an agreement number, field 1868), the agreement text the trade
 * server gives for it (12378, field 1208), which is then the document's address.
 */
public class PDFActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public DzhHeader header;
    public PDFView pdfView;
    public TradeRequest documentRequest;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.pdf_activity);
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.setup(this, this);
        pdfView = (PDFView) findViewById(R.id.mypdfview);
        String url = getIntent().getStringExtra("PDF_URL");
        String number = getIntent().getStringExtra("NUMBER");
        // "PDF_URL" wins over "NUMBER"; with neither, no document is loaded.
        if (!TextUtils.isEmpty(url)) {
            pdfView.setPdfUrl(url);
        } else if (!TextUtils.isEmpty(number)) {
            TradePacket packet = TradeConfig.newPacket("12378").put("1868", number);
            documentRequest = new TradeRequest(new Packet[]{new Packet(packet.toBytes())});
            registRequestListener(documentRequest);
            // The request is kept in documentRequest so handleResponse can tell its reply from
            // others.
            sendRequest(documentRequest, true);
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        // super sees every response first; only this screen's own request goes on.
        if (request != documentRequest) {
            return;
        }
        Packet pack = ((TradeResponse) response).getPack();
        // The body is parsed only when verifyConnectedWithContext accepts the packet.
        if (Packet.verifyConnectedWithContext(pack, this)) {
            TradePacket result = TradePacket.parse(pack.getBody());
            if (!result.isSuccess()) {
                showMessage(result.getMessage());
            } else {
                // The address is read from record 0 of the reply.
                pdfView.setPdfUrl(result.getString(0, "1208"));
            }
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        String title = getIntent().getStringExtra("TITLE");
        config.title = title == null ? "" : title;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // The header passed in here replaces the stored reference, so changeLookFace refreshes
        // that header.
        this.header = header;
    }

    @Override
    public boolean OnChildClick(View v) {
        // A tag of 0 closes the screen; the method returns false in every case.
        if ((Integer) v.getTag() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        if (header != null) {
            header.refreshLookFace();
        }
    }
}
