/*
 * Query screen for entrusts that can also cancel one. The category argument chooses the blank
 * fields finishRequest adds to the query and the type and date offsets resolveQueryConfig sets.
 * For category 12860, a filled row opens a confirmation dialog, and confirming sends a 12852
 * packet carrying the row's field 1800. That request is kept so handleResponse can pick out its
 * reply, show the result and reload the list.
 */
package app.trade.cancel2;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.HistoryQueryFragment;
import app.util.FeatureSwitches;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The query screen for entrusts. Its request fields, columns and date range depend on the
 * "category" argument stored in category.
 */
public class CancelEntrustFragment extends HistoryQueryFragment {
  /**
   * The most recent cancel request, replaced by each sendCancel; handleResponse matches replies to
   * it by identity.
   */
  public TradeRequest request;
  /** The "filter" argument. */
  public String filter;

  @Override
  public void readArguments() {
    // Without arguments, category and filter keep whatever values they already hold.
    Bundle arguments = getArguments();
    if (arguments != null) {
      category = arguments.getInt("category", 0);
      filter = arguments.getString("filter");
    }
  }

  @Override
  public TradePacket finishRequest(TradePacket pkt) {

    // Every listed category sends 6002, 6003 and 1552 blank with 2315 set to "2". 12858, 12862 and
    // 12864 add a blank 1026, and 12860 adds blank 1026 and 1042. Other categories leave the
    // packet unchanged.
    switch (category) {
      case 12848:
        pkt.put("6002", "")
            .put("6003", "")
            .put("1552", "")
            .put("2315", "2");
        break;
      case 12858:
      case 12862:
      case 12864:
        pkt.put("6002", "")
            .put("6003", "")
            .put("1026", "")
            .put("1552", "")
            .put("2315", "2");
        break;
      case 12860:
        pkt.put("6002", "")
            .put("6003", "")
            .put("1026", "")
            .put("1042", "")
            .put("1552", "")
            .put("2315", "2");
        break;
    }

    return pkt;
  }

  @Override
  public void fillCustomRow(TableLayoutGroup.RowModel row, int index, String[] keys, String[] params) {
    super.fillCustomRow(row, index, keys, params);
    // Only category 12860 turns a filled row into the cancel dialog; other categories get only the
    // base row filling.
    if (category == 12860) {
      showHoldDetail(index, keys, params);
    }
  }

  @Override
  public HistoryQueryFragment.QueryConfig resolveQueryConfig(HistoryQueryFragment.QueryConfig config) {

    // 12848 and 12858 use type 2 and 12860 uses type 3. 12862 and 12864 use type 16 with offsets
    // -6 to 0. Other categories keep the config as passed.
    switch (category) {
      case 12848:
      case 12858:
        config.type = 2;
        break;
      case 12860:
        config.type = 3;
        break;
      case 12862:
      case 12864:
        config.type = 16;
        config.startOffset = -6;
        config.endOffset = 0;
        break;
    }

    // Runs after the switch for every category: with account type 8661 the range choices become
    // 近一周, 近半月 and 近一月, paired in order with -6, -15 and -30.
    if (FeatureSwitches.getTradeAccountType() == 8661) {
      setRangeArgs("近一周", "近半月", "近一月",
          -6, -15, -30);
    }

    return config;
  }

  @Override
  public void handleResponse(Request request, Response response) {
    super.handleResponse(request, response);
    Packet pack = ((TradeResponse) response).getPack();
    // Replies to the base query also arrive here; only the reply to the stored cancel request is
    // handled.
    if (request == this.request) {
      TradePacket pkt = TradePacket.parse(pack.getBody());
      if (pkt.isSuccess()) {
        // On success, field 1208 of the first row is shown and the list is reloaded so
        // the cancelled entrust updates. On failure only the message is shown.
        String errorNo = pkt.getRowField(0, "1208");
        showMessage(errorNo);
        reload();
      } else {
        showMessage(pkt.getMessage());
      }
    }
  }

  public final void showHoldDetail(int index, String[] keys, String[] params) {
    Hashtable<String ,String> map = getRowData(index);

    DialogModel entrustDialog = DialogModel.create();
    // Pairs keys[i] with params[i], so keys must be at least as long as params. A field missing
    // from the row shows as empty, and a present one is formatted by TradeConfig.formatValue for
    // its key.
    for (int i = 0; i < params.length; i++) {
      String value = map.get(params[i]) == null ? "" : TradeConfig.formatValue(params[i], map.get(params[i]));
      entrustDialog.add(keys[i] + ":", value);
    }
    // The whole row map, not only the shown lines, is passed on so the cancel can read field 1800
    // from it.
    showCancelConfirm(entrustDialog.getTableList(), map);
  }

  public final void showCancelConfirm(ArrayList<String[]> rows, Hashtable<String, String> info) {
    BaseDialog baseDialog = new BaseDialog();
    baseDialog.setTitle(getString(R.string.ifwantcancel));
    baseDialog.setTableRows(rows);

    // Confirming sends the cancel for this row. The cancel button gets no listener, so it sends
    // nothing.
    baseDialog.setConfirmButton(getString(R.string.confirm), new BaseDialog.ConfirmListener() {
      @Override
      public void onListener() {
        sendCancel(info);
      }
    });
    baseDialog.setCancelButton(getString(R.string.cancel), null);

    baseDialog.showInActivity(getActivity());
  }

  public void sendCancel(Hashtable<String, String> map) {
    // When not logged in, nothing is sent and no message is shown.
    if (!TradeConfig.isLoggedIn()) return;
    String wth = Functions.safeString(map.get("1800"));
    TradePacket packet = TradeConfig.createPacket("12852");
    packet.put("1800", wth == null ? "" : wth)
        .put("1552", "")
        .put("2315", "2");
    Packet[] packets = {
        new Packet(packet.getData())
    };
    // Stored before the send so that handleResponse can match the reply.
    request = new TradeRequest(packets);
    registRequestListener(request);
    sendRequest(request, true);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void show() {
    super.show();
    if (tableLayout == null)
      return;

    // Category 12860 reloads each time the screen is shown; other categories keep the list they
    // have.
    if (category == 12860) {
      reload();
    }

  }
}
