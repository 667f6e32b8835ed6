/*
 * Shows a paged list of capital account detail rows in a card stack. init sets the layout, binds
 * the header and card stack, builds the adapter from the column names and keys looked up under
 * "12093", and sends the first "12092" query with a progress indicator. Each reply to the latest
 * query is added to the adapter at the current start index, and the index moves past the rows
 * received. Another query then goes out silently until the server total is reached or, when the
 * total is -1, until a page comes back short.
 */
package com.android.dazhihui.ui.delegate.screen.bank;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.cardstack.CardStackView;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.client.ProgressUnlockSets;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.fund.capital.detail.CapitalAccountAdapter;
import app.util.FeatureSwitches;

public class CapitalAccountDetail extends DelegateBaseActivity implements DzhHeader.HeaderCallback, DzhHeader.OnChildClickListener {

    public DzhHeader header;

    /**
     * Rows asked for per query. It is sent under "1277" and compared with each reply's row count
     * to decide whether to keep paging when no total comes back.
     */
    public int pageSize = 20;

    /**
     * Offset of the next row to fetch, advanced by each reply's row count, so it also equals the
     * rows already loaded. Example: with pageSize 20 and a total of 45, queries go out at 0, 20
     * and 40, and paging stops once this reaches 45.
     */
    public int startIndex = 0;

    public CapitalAccountAdapter adapter;
    public TradeRequest request;
    public CardStackView stackView;

    @Override
    public boolean OnChildClick(View v) {
        // A child tagged 0 closes the screen; other tags do nothing, and both paths return false.
        if (((Integer) v.getTag()).intValue() == 0) {
            finish();
            return false;
        }
        return false;
    }

    public final void findViews() {
        DzhHeader dzhHeader = (DzhHeader) findViewById(R.id.header);
        this.header = dzhHeader;
        dzhHeader.create(this, this);
        this.stackView = (CardStackView) findViewById(R.id.stackview_main);
    }

    public final void initAdapter() {
        // Row 0 of the looked-up table gives the display names and row 1 the matching field keys,
        // so the two arrays line up by index.
        String[][] columns = ProgressUnlockSets.getColumns("12093");
        String[] names = columns[0];
        String[] keys = columns[1];
        CapitalAccountAdapter capitalAccountAdapter = new CapitalAccountAdapter(this);
        this.adapter = capitalAccountAdapter;
        capitalAccountAdapter.setColumns(names, keys);
        this.stackView.setAdapter(this.adapter);
    }

    /**
     * Does nothing unless logged in. Each call replaces request, so handleResponse only acts on
     * the reply to the newest query.
     */
    public void sendQueryRequest(boolean showProgress) {
        if (!TradeConfig.isLoggedIn()) {
            return;
        }
        TradePacket packet = TradeConfig.createPacket("12092").putInt("1206", this.startIndex).putInt("1277", this.pageSize);
        packet.putString("1972", "");
        // If the packet holds no value under "1277" after it was set, pageSize becomes 10000. With
        // no server total, paging then continues only after a page of exactly 10000 rows.
        if (TextUtils.isEmpty(packet.getValue("1277"))) {
            this.pageSize = 10000;
        }
        TradeRequest tradeRequest = new TradeRequest(new Packet[]{new Packet(packet.getBytes())});
        this.request = tradeRequest;
        // The request is registered with this screen before it is sent, so its reply comes back
        // through handleResponse.
        registRequestListener(tradeRequest);
        sendRequest(this.request, showProgress);
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        this.header.changeLookFace();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        String string = getResources().getString(R.string.HZ_ZJZHMX);
        config.style = 40;
        config.title = string;
        config.clickListener = this;
    }

    @Override
    public void getTitle(DzhHeader baseHeader) {
        this.header = baseHeader;
    }

    @Override
    public void handleResponse(Request request2, Response response) {
        super.handleResponse(request2, response);
        Packet packet = ((TradeResponse) response).getPack();
        // With no reply packet, a short toast centred by gravity 17 asks the user to retry, and
        // nothing is loaded.
        if (packet == null) {
            Toast makeText = Toast.makeText(this, "　　连接失败，请重试!", 0);
            makeText.setGravity(17, 0, 0);
            makeText.show();
            return;
        }
        if (Packet.isValid(packet, this)) {
            TradeRequest tradeRequest = this.request;
            // Replies to earlier requests that have since been replaced are dropped here.
            if (request2 == tradeRequest) {
                TradePacket result = TradePacket.parse(packet.getData());
                int total = result.getHeaderInt("1289");
                int count = result.getRowCount();
                // An empty page ends paging without touching the adapter or the start index.
                if (count != 0) {
                    // loadData gets the offset before it is advanced, so the new rows are placed
                    // after those already loaded.
                    this.adapter.loadData(result, this.startIndex);
                    this.startIndex += count;
                    // keep paging while the server reports more rows
                    if (total == -1) {
                        // When the header gives -1, a full page (count equal to pageSize) triggers
                        // the next query and a shorter page ends paging.
                        if (count == this.pageSize) {
                            sendQueryRequest(false);
                        }
                    } else if (this.startIndex < total) {
                        sendQueryRequest(false);
                    }
                }
            }
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        if (FeatureSwitches.isSupportBackgroundBlurry()) {
            // FLAG_SECURE
            getActivity().getWindow().addFlags(8192);
        }
        // Views are bound before the adapter is set, and the adapter before the first query,
        // because initAdapter uses stackView and handleResponse uses adapter.
        setContentView(R.layout.capital_account_detail);
        findViews();
        initAdapter();
        sendQueryRequest(true);
    }
}
