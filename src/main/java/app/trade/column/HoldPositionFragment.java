/*
 * Position summary screen: five label/value pairs above a table, plus a button that opens
 * TransferMenuNew. initFilterViews inflates the layout, binds the views, loads the column names
 * and field keys of 12579 as labels, and then sends the 12578 summary request. handleResponse
 * picks one row of that reply and fills the five values from it, colouring the 1064 field by its
 * sign. The table itself loads through queryData on first visibility, with filterData adding its
 * blank fields; tapping a row opens a details dialog.
 */
package app.trade.column;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.margin.ui.BaseDialog;
import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;
import app.client.ProgressUnlockSets;

public class HoldPositionFragment extends BaseTableFragment {

  /**
   * Label A to E show the first five column names of 12579, and value A to E show the matching
   * fields of the chosen reply row.
   */
  public TextView labelNameA, valueNameA;
  public TextView labelNameB, valueNameB;
  public TextView labelNameC, valueNameC;
  public TextView labelNameD, valueNameD;
  public TextView labelNameE, valueNameE;
  public Button transferButton;

  /**
   * Column names and field keys for the summary, in the same order. Both become {""} when either
   * one is missing.
   */
  public String[] codeNames;
  public String[] codeKeys;
  /**
   * The summary request, which handleResponse matches by identity.
   */
  public TradeRequest request = null;

  @Override
  public void onInitData() {
    showNameCodeColumn = true;
  }

  @Override
  public void initFilterViews() {
    // Order matters: the views must be bound before loadCodeNames sets the labels, and codeKeys
    // must be loaded before the summary reply arrives, so the request goes last.
    LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.stockoptions_holdpos, null);
    setContentView(contentView);

    bindViews(contentView);
    bindTransferClick();
    loadCodeNames();

    requestHoldPositions();
  }

  public final void bindViews(LinearLayout contentView) {
    labelNameA = (TextView) contentView.findViewById(R.id.tv_1);
    valueNameA = (TextView) contentView.findViewById(R.id.tv_11);
    labelNameB = (TextView) contentView.findViewById(R.id.tv_2);
    valueNameB = (TextView) contentView.findViewById(R.id.tv_22);
    labelNameC = (TextView) contentView.findViewById(R.id.tv_3);
    valueNameC = (TextView) contentView.findViewById(R.id.tv_33);
    labelNameD = (TextView) contentView.findViewById(R.id.tv_4);
    valueNameD = (TextView) contentView.findViewById(R.id.tv_44);
    labelNameE = (TextView) contentView.findViewById(R.id.tv_5);
    valueNameE = (TextView) contentView.findViewById(R.id.tv_55);
    transferButton = (Button) contentView.findViewById(R.id.btn_yzzz);
  }

  public final void loadCodeNames() {
    // Names after the fifth have no label view. With the {""} fallback, the reply loop still runs
    // once and reads an empty key into value A.
    String[][] data = ProgressUnlockSets.getTableHeaders("12579");
    codeNames = data[0];
    codeKeys = data[1];

    if (codeNames != null && codeKeys != null) {
      if (codeNames.length > 0) labelNameA.setText(codeNames[0]);
      if (codeNames.length > 1) labelNameB.setText(codeNames[1]);
      if (codeNames.length > 2) labelNameC.setText(codeNames[2]);
      if (codeNames.length > 3) labelNameD.setText(codeNames[3]);
      if (codeNames.length > 4) labelNameE.setText(codeNames[4]);
    } else {
      codeNames = new String[] {""};
      codeKeys = new String[] {""};
    }
  }


  public final void bindTransferClick() {
    // Starts the screen through the hosting activity cast to BaseActivity, so this fragment must
    // sit in a BaseActivity.
    transferButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
      }
    });
  }

  @Override
  public TradePacket filterData(TradePacket pkt) {
    // Table query packets get 2285 and 2286 as blank fields.
    pkt.put("2285", "")
        .put("2286", "");
    return pkt;
  }

  @Override
  public void onRowSelected(TableLayoutGroup.RowModel row, int index, String[] keys, String[] fields) {
    // Each cell is paired with keys[i], so keys must be at least as long as the row's values, and
    // null cells show as "-". The 详细信息 dialog has only a 确定 button, with no listener.
    String[] values = row.values;
    DialogModel entrustDialog = DialogModel.create();
    for (int i = 0; i < values.length; i++) {
      String val = values[i] == null ? "-" : values[i];
      entrustDialog.add(keys[i] + ":", val);
    }
    BaseDialog dialog = new BaseDialog();
    dialog.setTitle("详细信息");
    dialog.setTableRows(entrustDialog.getTableList());
    dialog.setConfirmButton("确定", null);
    dialog.showInActivity(getActivity());
  }

  @Override
  public void onFirstVisible() {
    // Loads the table the first time the screen is visible; the summary was already requested in
    // initFilterViews.
    queryData(false);
  }

  public void requestHoldPositions() {
    // When not logged in, nothing is sent and the values keep the layout's text.
    if (!TradeConfig.isLoggedIn()) return;
    TradePacket packet = TradeConfig.createPacket("12578").put("1028", "0");
    Packet[] packets = {
        new Packet(packet.getData())
    };
    request = new TradeRequest(packets);
    registRequestListener(request);
    sendRequest(request, true);
  }

  @Override
  public void handleResponse(final Request request, Response response) {
    super.handleResponse(request, response);
    if (request == this.request) {

      Packet pack = ((TradeResponse) response).getPack();
      // When the connection check fails, the summary is left as it is.
      if (!Packet.verifyConnectedWithContext(pack, getActivity())) return;

      TradePacket packet = TradePacket.parse(pack.getBody());

      // A failed reply shows its message in a short toast centred on screen and leaves the values
      // unchanged.
      if (!packet.isSuccess()) {
        Toast pop = Toast.makeText(getActivity(), packet.getMessage(), Toast.LENGTH_SHORT);
        pop.setGravity(Gravity.CENTER, 0, 0);
        pop.show();
        return;
      }

      int count = packet.getRowCount();
      // With no rows, the values stay as they were.
      if (count > 0) {
        // first row whose 1415 is "1", otherwise the first row
        int index = 0;
        // Example: 1415 values "0", "1", "1" pick row 1, while "0", "2" contain no "1" and keep
        // row 0.
        for (int i = 0; i < count; i++) {
          String entrust_type = packet.getRowField(i, "1415");
          if (entrust_type != null && entrust_type.equals("1")) {
            index = i;
            break;
          }
        }

        // Only the first five keys reach a view; further keys are still read and formatted but are
        // not shown.
        for (int i = 0; i < codeKeys.length; i++) {
          String value = packet.getRowField(index, codeKeys[i]);

          value = TradeConfig.formatValue(codeKeys[i], value);
          if (i == 0) {
            valueNameA.setText(value == null ? "" : value);
          }
          if (i == 1) {
            valueNameB.setText(value == null ? "" : value);
          }
          if (i == 2) {
            valueNameC.setText(value == null ? "" : value);
          }
          if (i == 3) {
            valueNameD.setText(value == null ? "" : value);
          }
          if (i == 4) {
            valueNameE.setText(value == null ? "" : value);
          }

          // Only the 1064 field is coloured: above zero red, below zero the bule_color resource,
          // and zero or empty black. For example, "2.5" turns red, "-1" takes bule_color and "0"
          // turns black. The value is parsed after formatValue, so the formatted text must be a
          // plain number. Other fields keep the layout's colour.
          if (codeKeys[i].equals("1064")) {
            if (!value.equals("") && Double.parseDouble(value) > 0) {
              if (i == 0) {
                valueNameA.setTextColor(Color.RED);
              } else if (i == 1) {
                valueNameB.setTextColor(Color.RED);
              } else if (i == 2) {
                valueNameC.setTextColor(Color.RED);
              } else if (i == 3) {
                valueNameD.setTextColor(Color.RED);
              } else if (i == 4) {
                valueNameE.setTextColor(Color.RED);
              }
            } else if (!value.equals("") && Double.parseDouble(value) < 0) {
              if (i == 0) {
                valueNameA.setTextColor(getResources().getColor(R.color.bule_color));
              } else if (i == 1) {
                valueNameB.setTextColor(getResources().getColor(R.color.bule_color));
              } else if (i == 2) {
                valueNameC.setTextColor(getResources().getColor(R.color.bule_color));
              } else if (i == 3) {
                valueNameD.setTextColor(getResources().getColor(R.color.bule_color));
              } else if (i == 4) {
                valueNameE.setTextColor(getResources().getColor(R.color.bule_color));
              }
            } else {
              if (i == 0) {
                valueNameA.setTextColor(Color.BLACK);
              } else if (i == 1) {
                valueNameB.setTextColor(Color.BLACK);
              } else if (i == 2) {
                valueNameC.setTextColor(Color.BLACK);
              } else if (i == 3) {
                valueNameD.setTextColor(Color.BLACK);
              } else if (i == 4) {
                valueNameE.setTextColor(Color.BLACK);
              }
            }
          }
        }
      }
    }
  }
}
