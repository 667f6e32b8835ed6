/*
 * An order-entry form for contracts, placed above the base class's table. Typing or picking an
 * 8-character code starts a quote request; its response fills five bid and five ask levels and,
 * once per new code or mode switch, a default price, which then drives a max-quantity request. The
 * submit button checks the form, shows a confirmation dialog, and sends a limit or a market order
 * depending on the selected mode index, then clears the form. positionType and orderType come from
 * the fragment arguments and choose the request-type code, the labels and colors, and whether the
 * table is queried. Every request is registered and sent through the base class, and its answer
 * comes back in handleResponse, which tells the kinds apart by identity with the stored request
 * fields. A background thread counts half-second ticks against flags that the price watcher sets,
 * and exits when the fragment stops it or a newer thread replaces it.
 */
package app.trade.column;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.stockoptions.StockOptionsQuiryNew;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;
import app.margin.ui.BaseDialog;
import app.util.CanvasUtils;
import app.util.NumberFormatter;

import java.util.ArrayList;

/**
 * The overridden hooks (filterData, initFilterViews, onFirstVisible, onInitData, onRowSelected,
 * handleResponse) are called by BaseTableFragment; the rest of the class is the form and its
 * requests.
 */
public class StockOptionsEntrustFragment extends BaseTableFragment
{
    /**
     * Set to a distinct constant just before each quote, max-quantity or order request is sent,
     * and left as it is afterwards; it is -1 until the first request.
     */
    public int requestCode;
    public DropDownEditTextView entrustModeSpinner;
    public EditText stockCodeEdit;
    public EditText priceEdit;
    public EditText stockNameEdit;
    public Button operateButton;
    public TextView searchImage;
    public EditText quantityEdit;
    public TextView canNumValueText;
    public TextView canNumLabel;
    public ImageView numMinusBtn;
    public ImageView numPlusBtn;
    public ImageView priceMinusBtn;
    public ImageView pricePlusBtn;
    /**
     * Contract code put into request packets. It is set from the code field when that field
     * reaches 8 characters or when the confirm dialog opens. clearQuoteFields sets it to null, and
     * then requestQuote and both order senders return early.
     */
    public String contractCode = "";
    public TextView buy01PriceText;
    public TextView sell01PriceText;
    public TextView buy02PriceText;
    public TextView sell02PriceText;
    public TextView buy03PriceText;
    public TextView sell03PriceText;
    public TextView buy04PriceText;
    public TextView sell04PriceText;
    public TextView buy05PriceText;
    public TextView sell05PriceText;
    public TextView buy01NumText;
    public TextView buy02NumText;
    public TextView buy03NumText;
    public TextView buy04NumText;
    public TextView buy05NumText;
    public TextView sell01NumText;
    public TextView sell02NumText;
    public TextView sell03NumText;
    public TextView sell04NumText;
    public TextView sell05NumText;
    /**
     * Read from the "postype" argument; 0 selects the opening layout, labels and odd request-type
     * codes, and any other value selects the closing ones.
     */
    public int positionType;
    /**
     * Read from the "type" argument; only 0, 1 and 2 produce a request type, and 0 also selects
     * the red styling.
     */
    public int orderType;
    /**
     * Request-type code from computeRequestType; it stays null when orderType is outside 0 to 2,
     * which stops the max-quantity and order requests.
     */
    public String requestType;
    /**
     * The four request fields hold the latest request of each kind; handleResponse compares the
     * incoming request with them by identity, so only the most recent request of a kind is
     * recognised.
     */
    public TradeRequest marketOrderRequest;
    public TradeRequest limitOrderRequest;
    public TradeRequest maxQuantityRequest;
    public TradeRequest stockPriceRequest;
    /**
     * Read only as a guard for the default price in handleResponse, and cleared when the code
     * becomes incomplete; while it is true, quote responses never overwrite the price field.
     */
    public boolean codeComplete;
    /**
     * Index of the selected entrust mode, shared by entrustModeNames, limitModeCodes and
     * marketModeCodes; 0 and 1 are limit modes, 2 to 4 are market modes.
     */
    public int entrustModeIndex;
    /**
     * Only a positive value lets the price field's done action compute an available quantity from
     * it.
     */
    public double maxFunds;
    /**
     * Number of price decimals taken from the last quote; the price step buttons use it, and it
     * starts at 2.
     */
    public int priceDecimals;
    /**
     * Current refresh thread; a thread exits once this field no longer points at it.
     */
    public QuoteRefreshThread refreshThread;
    /**
     * Five entries, matched by position with the two code arrays below.
     */
    public String[] entrustModeNames;
    public String[] limitModeCodes;
    public String[] marketModeCodes;
    /**
     * True after a successful quote response and false after a failed one; an empty successful
     * response leaves it unchanged.
     */
    public boolean hasQuote;
    /**
     * Snapshot of the price field taken when the confirm dialog opens. sendLimitOrder refuses to
     * send while it is null, and clearInputs sets it back to null.
     */
    public String entrustPrice;
    /**
     * Snapshot of the quantity taken when the confirm dialog opens; it is sent as the order
     * quantity.
     */
    public String entrustQuantity;
    public LinearLayout buy1Layout;
    public LinearLayout buy2Layout;
    public LinearLayout buy3Layout;
    public LinearLayout buy4Layout;
    public LinearLayout buy5Layout;
    public LinearLayout sell1Layout;
    public LinearLayout sell2Layout;
    public LinearLayout sell3Layout;
    public LinearLayout sell4Layout;
    public LinearLayout sell5Layout;
    public LinearLayout fiveBuySellLayout;
    public LinearLayout tradeBuyLayout;
    /**
     * Set by onDestroyView and reset by bindListeners; the refresh thread polls it to know when to
     * exit.
     */
    public boolean stopped;
    /**
     * Counts quote responses that filled a default price. The default is applied only while this
     * is 0, so it is reset whenever a new code or a switch back to a limit mode should fill the
     * price again.
     */
    public int priceQueryCount;

    /**
     * Starts in the first (limit) mode with two price decimals and no request sent.
     */
    public StockOptionsEntrustFragment()
    {
        codeComplete = false;
        entrustModeIndex = 0;
        maxFunds = 0.0;
        priceDecimals = 2;
        entrustModeNames = (new String[] { "\u9650\u4EF7\u59D4\u6258", "\u9650\u4EF7\u5373\u65F6\u5168\u90E8\u6210\u4EA4\u5426\u5219\u64A4\u5355", "\u5E02\u4EF7\u5269\u4F59\u8F6C\u9650\u4EF7", "\u5E02\u4EF7\u5373\u65F6\u6210\u4EA4\u5269\u4F59\u64A4\u5355", "\u5E02\u4EF7\u5373\u65F6\u5168\u90E8\u6210\u4EA4\u5426\u5219\u64A4\u5355" });
        // Order-mode code for each mode index, read by both order packets; for example, index 4
        // maps to "2".
        limitModeCodes = (new String[] { "0", "1", "3", "1", "2" });
        // Mode code for each index, read by the max-quantity request; indices 0 and 1 differ from
        // limitModeCodes, while 2 to 4 match it.
        marketModeCodes = (new String[] { "4", "5", "3", "1", "2" });
        hasQuote = false;
        requestCode = -1;
        stopped = false;
        priceQueryCount = 0;
    }

    /**
     * Static getters and setters that take the fragment as an argument; the anonymous listeners
     * and the refresh thread call them, and each setter returns the value it stored.
     */
    public static TextView getBuy03PriceText(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.buy03PriceText;
    }

    public static TextView getBuy04PriceText(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.buy04PriceText;
    }

    public static TextView getBuy05PriceText(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.buy05PriceText;
    }

    public static TextView getSell01PriceText(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.sell01PriceText;
    }

    public static TextView getSell02PriceText(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.sell02PriceText;
    }

    public static TextView getSell03PriceText(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.sell03PriceText;
    }

    /**
     * Same result as isMarketPriceMode, in the static form that the listeners use.
     */
    public static boolean isMarketOrder(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.isMarketPriceMode();
    }

    public static void openConfirmDialog(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        stockoptionsentrustfragment.showConfirmDialog();
    }

    public static int getPriceDecimals(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.priceDecimals;
    }

    public static EditText getStockNameEdit(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.stockNameEdit;
    }

    public static double getMaxFunds(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.maxFunds;
    }

    public static TextView getCanNumValueText(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.canNumValueText;
    }

    public static String setContractCode(StockOptionsEntrustFragment stockoptionsentrustfragment, String s)
    {
        stockoptionsentrustfragment.contractCode = s;
        return s;
    }

    public static EditText getPriceEdit(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.priceEdit;
    }

    public static boolean setCodeComplete(StockOptionsEntrustFragment stockoptionsentrustfragment, boolean flag)
    {
        stockoptionsentrustfragment.codeComplete = flag;
        return flag;
    }

    /**
     * Delegates to clearQuoteFields; the code watcher calls it whenever the code is not 8
     * characters long.
     */
    public static void clearQuoteDisplay(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        stockoptionsentrustfragment.clearQuoteFields();
    }

    public static int setPriceQueryCount(StockOptionsEntrustFragment stockoptionsentrustfragment, int i)
    {
        stockoptionsentrustfragment.priceQueryCount = i;
        return i;
    }

    /**
     * The refresh thread compares this value with itself on each pass to find out whether it has
     * been replaced.
     */
    public static QuoteRefreshThread getRefreshThread(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.refreshThread;
    }

    public static EditText getStockCodeEdit(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.stockCodeEdit;
    }

    public static int setEntrustModeIndex(StockOptionsEntrustFragment stockoptionsentrustfragment, int i)
    {
        stockoptionsentrustfragment.entrustModeIndex = i;
        return i;
    }

    public static ImageView getPriceMinusBtn(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.priceMinusBtn;
    }

    public static ImageView getPricePlusBtn(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.pricePlusBtn;
    }

    public static TextView getBuy01PriceText(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.buy01PriceText;
    }

    public static TextView getSell04PriceText(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.sell04PriceText;
    }

    public static TextView getSell05PriceText(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.sell05PriceText;
    }

    public static EditText getQuantityEdit(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.quantityEdit;
    }

    public static TextView getBuy02PriceText(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.buy02PriceText;
    }

    public static boolean isStopped(StockOptionsEntrustFragment stockoptionsentrustfragment)
    {
        return stockoptionsentrustfragment.stopped;
    }

    /**
     * Full reset, run after an order is submitted and again when its answer arrives. It clears the
     * code as well as the quote, sets the available quantity to empty rather than "--", drops the
     * price snapshot and returns to mode 0.
     */
    public final void clearInputs()
    {
        // Emptying the code fires the code watcher, which clears codeComplete and priceQueryCount
        // and calls clearQuoteFields, so contractCode also ends up null.
        stockCodeEdit.setText("");
        stockNameEdit.setText("");
        priceEdit.setText("");
        quantityEdit.setText("");
        canNumValueText.setText("");
        buy01PriceText.setText("--");
        sell01PriceText.setText("--");
        buy02PriceText.setText("--");
        sell02PriceText.setText("--");
        buy03PriceText.setText("--");
        sell03PriceText.setText("--");
        buy04PriceText.setText("--");
        sell04PriceText.setText("--");
        buy05PriceText.setText("--");
        sell05PriceText.setText("--");
        buy01NumText.setText("--");
        buy02NumText.setText("--");
        buy03NumText.setText("--");
        buy04NumText.setText("--");
        buy05NumText.setText("--");
        sell01NumText.setText("--");
        sell02NumText.setText("--");
        sell03NumText.setText("--");
        sell04NumText.setText("--");
        sell05NumText.setText("--");
        entrustPrice = null;
        // The index is reset directly, so isMarketPriceMode reports a limit mode as soon as this
        // method returns.
        entrustModeIndex = 0;
        entrustModeSpinner.setSelectedItem(0, true);
    }

    /**
     * Clears what depends on the current contract but keeps the code text, so the user can keep
     * typing. Setting contractCode to null blocks quote and order requests until a full code is
     * entered again.
     */
    public final void clearQuoteFields()
    {
        stockNameEdit.setText("");
        // Emptying the price fires the price watcher, which resets the thread's tick count and,
        // unless the code is complete, its codeReady flag.
        priceEdit.setText("");
        quantityEdit.setText("");
        canNumValueText.setText("--");
        buy01PriceText.setText("--");
        sell01PriceText.setText("--");
        buy02PriceText.setText("--");
        sell02PriceText.setText("--");
        buy03PriceText.setText("--");
        sell03PriceText.setText("--");
        buy04PriceText.setText("--");
        sell04PriceText.setText("--");
        buy05PriceText.setText("--");
        sell05PriceText.setText("--");
        buy01NumText.setText("--");
        buy02NumText.setText("--");
        buy03NumText.setText("--");
        buy04NumText.setText("--");
        buy05NumText.setText("--");
        sell01NumText.setText("--");
        sell02NumText.setText("--");
        sell03NumText.setText("--");
        sell04NumText.setText("--");
        sell05NumText.setText("--");
        contractCode = null;
        // Only the spinner selection is reset here; entrustModeIndex itself is not assigned in
        // this method.
        entrustModeSpinner.setSelectedItem(0, true);
    }

    /**
     * Maps the position and order types to a request-type code. positionType 0 gives "1", "3", "5"
     * for orderType 0, 1, 2, and any other positionType gives "2", "4", "6"; for example,
     * positionType 1 with orderType 1 yields "4". Any other orderType leaves requestType as it
     * was.
     */
    public final void computeRequestType()
    {
        if (positionType == 0)
        {
            if (orderType == 0)
            {
                requestType = "1";
                return;
            }
            if (orderType == 1)
            {
                requestType = "3";
                return;
            }
            if (orderType == 2)
            {
                requestType = "5";
                return;
            }
        } else
        {
            if (orderType == 0)
            {
                requestType = "2";
                return;
            }
            if (orderType == 1)
            {
                requestType = "4";
                return;
            }
            if (orderType == 2)
                requestType = "6";
        }
    }

    /**
     * A null bundle leaves both types at their field default of 0, and missing keys also read as
     * 0.
     */
    public final void readArguments(Bundle bundle)
    {
        if (bundle != null)
        {
            positionType = bundle.getInt("postype", 0);
            orderType = bundle.getInt("type", 0);
        }
    }

    /**
     * Adds this screen's filter fields to the packet that queries the table below. The value s is
     * filled only for positionType 1, where orderType 0, 1 and 2 become "1", "0" and "2"; for
     * example, positionType 1 with orderType 0 puts "1" under the second filter tag.
     */
    @Override
    public TradePacket filterData(TradePacket tradepacket)
    {
        String s = "";
        if (positionType == 1)
            if (orderType == 0)
                s = "1";
            else
            if (orderType == 1)
                s = "0";
            else
            if (orderType == 2)
                s = "2";
        // The opening case with orderType 2 sends the first account row when one exists, plus
        // fixed values, instead of the two filter tags used by every other case.
        if (positionType == 0 && orderType == 2)
        {
            if (TradeConfig.accountTable != null && TradeConfig.accountTable.length > 0)
                tradepacket.put("1021", TradeConfig.accountTable[0][0]).put("1019", TradeConfig.accountTable[0][1]).put("2287", "").put("1026", "2");
            else
                tradepacket.put("2287", "").put("1026", "2");
        } else
        {
            tradepacket.put("2285", "").put("2286", s);
        }
        return tradepacket;
    }

    /**
     * Builds the entry form above the table. The arguments are read first because applyModeStyle
     * and computeRequestType depend on them. bindViews must run before bindListeners and
     * applyModeStyle, which use the bound views.
     */
    @Override
    public void initFilterViews()
    {
        readArguments(getArguments());
        RelativeLayout relativelayout = (RelativeLayout)inflater.inflate(R.layout.stockoptions_entrustfragment, null);
        // Sets a 20-pixel left and top margin on the table container's existing layout params
        // object.
        FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams)((RelativeLayout)rootView.findViewById(R.id.trade_base_table)).getLayoutParams();
        int i = 20;
        layoutparams.leftMargin = i;
        layoutparams.topMargin = i;
        setContentView(relativelayout);
        bindViews(relativelayout);
        bindListeners();
        applyModeStyle();
        computeRequestType();
        // Opening with orderType 0 or 1 shows no table, so no table query is made here;
        // onFirstVisible applies the same rule to the table's visibility.
        if (positionType == 0 && (orderType == 0 || orderType == 1)) {
            return;
        }
        queryData(false);
        return;
    }

    @Override
    public void onFirstVisible()
    {
        // 8 and 0 are View.GONE and View.VISIBLE; the table is hidden in the same cases in which
        // initFilterViews skips the query.
        if (positionType == 0 && (orderType == 0 || orderType == 1)) {
            tableLayout.setVisibility(8);
            return;
        }
        else {
            tableLayout.setVisibility(0);
            queryData(false);
            return;
        }
    }

    @Override
    public void onInitData()
    {
        // Asks the base table to show the name and code column.
        showNameCodeColumn = true;
        return;
    }

    @Override
    public void onRowSelected(TableLayoutGroup.RowModel row_model, int i, String[] as, String[] as1)
    {
        // Ignores indexes outside the table's data and rows without a code.
        if (i < 0 || i >= 0 + tableLayout.getDataModel().size() || TextUtils.isEmpty(row_model.code)) {
            return;
        }
        // Setting the code fires the code watcher, and an 8-character code starts a quote request
        // there.
        stockCodeEdit.setText(row_model.code);
        stockCodeEdit.setSelection(row_model.code.length());
        // Reset after the text change but before the asynchronous quote response arrives, so that
        // response fills in a default price.
        priceQueryCount = 0;
    }

    /**
     * Copies the code, price and quantity into fields that the order senders read later, then
     * shows a confirm dialog. Its confirm button calls submitConfirmedOrder, and cancel only
     * closes it.
     */
    public final void showConfirmDialog()
    {
        DialogModel dialogmodel;
        String s;
        contractCode = stockCodeEdit.getText().toString();
        entrustPrice = priceEdit.getText().toString();
        entrustQuantity = quantityEdit.getText().toString();
        dialogmodel = DialogModel.create();
        dialogmodel.add("\u5408\u7EA6\u7F16\u53F7:", contractCode);
        dialogmodel.add("\u5408\u7EA6\u540D\u79F0:", stockNameEdit.getText().toString());
        // In market modes the price field holds placeholder text, so the price row and the
        // quantity warning are left out.
        if (!isMarketPriceMode()) {
            dialogmodel.add("\u59D4\u6258\u4EF7\u683C:", priceEdit.getText().toString());
        }
        dialogmodel.add("\u59D4\u6258\u6570\u91CF:", entrustQuantity);
        dialogmodel.add("\u62A5\u4EF7\u65B9\u5F0F:", entrustModeNames[entrustModeIndex]);
        s = "";
        if (!isMarketPriceMode()) {
            s = s + buildQuantityWarning();
        }
        // The closing question is always appended, after any warning.
        s = s + "\t\t\u662F\u5426\u4EA4\u6613?";
        BaseDialog basedialog;
        (basedialog = new BaseDialog()).setTitle("\u4EA4\u6613\u786E\u8BA4");
        basedialog.setTableRows(dialogmodel.getTableList());
        basedialog.setContentText(s);
        basedialog.setConfirmButton(getString(R.string.confirm), new app.margin.ui.BaseDialog.ConfirmListener()
        {
            public void onListener()
            {
                submitConfirmedOrder();
            }
        });
        basedialog.setCancelButton(getString(R.string.cancel), null);
        basedialog.showInActivity(getActivity());
        return;
    }

    /**
     * Indices 0 and 1 are limit modes and any other index counts as market; for example, index 3
     * returns true.
     */
    public final boolean isMarketPriceMode()
    {
        return entrustModeIndex != 0 && 1 != entrustModeIndex;
    }

    /**
     * Returns a tab-prefixed note that carries text only when the entered quantity is larger than
     * the shown available quantity. An empty quantity or available text counts as 0; for example,
     * quantity 500 against 300 available adds the warning.
     */
    public final String buildQuantityWarning()
    {
        String s;
        boolean flag;
        s = (new StringBuffer("\t\t")).toString();
        String s1 = priceEdit.getText().toString();
        String s2 = quantityEdit.getText().toString();
        String s3 = canNumValueText.getText().toString();
        double d = 0.0;
        if (!s1.equals("")) {
            CanvasUtils.parseDouble(s1);
        }
        flag = false;
        double d1 = 0.0;
        if (!s2.equals("")) {
            d1 = CanvasUtils.parseDouble(s2);
        }
        if (!s3.equals("")) {
            d = CanvasUtils.parseDouble(s3);
        }
        // Strictly greater, so entering exactly the available quantity, such as 300 against 300,
        // gives no warning.
        if (d1 > d) {
            flag = true;
        } else
            flag = false;
        if (flag) {
            StringBuffer stringbuffer;
            stringbuffer = new StringBuffer(s);
            stringbuffer.append("\u59D4\u6258\u6570\u91CF\u8D85\u51FA\u4E0A\u9650\uFF0C");
            s = stringbuffer.toString();
        }
        if (flag) {
            s = s + "\u4EA4\u6613\u53EF\u80FD\u4E0D\u6210\u529F\u3002\n";
            return s;
        }
        return s;
    }

    /**
     * Starts a fresh refresh thread and wires every control's listener; initFilterViews runs it
     * once each time the view is built.
     */
    public final void bindListeners()
    {
        // A new thread's codeReady is false, so it is always started here. The thread runs until
        // the fragment's stopped flag is set or a newer thread replaces it.
        stopped = false;
        // The field is assigned before start, so the new thread passes its own replaced check; an
        // older thread sees a different value on its next pass and exits.
        refreshThread = new QuoteRefreshThread();
        // Start the refresh thread unless the code is already marked ready.
        if (!refreshThread.codeReady) {
            refreshThread.start();
        }
        // Opens the contract search screen with request code 0; onActivityResult accepts only that
        // code and reads the returned "code" extra.
        searchImage.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("id_Mark", 0x3118);
                bundle.putInt("mark_type", 0x1003);
                bundle.putString("name_Mark", "\u671F\u6743\u4EE3\u7801\u67E5\u8BE2");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), StockOptionsQuiryNew.class);
                startActivityForResult(intent, 0);
            }
        });
        // Checks the form before confirming. Limit modes need code, price and quantity, while
        // market modes need only code and quantity, and in both the code must be exactly 8
        // characters. Each failure shows a toast and stops.
        operateButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View view)
            {
                // If stock code or stockPrice has not been written, a prompt of "contract code, price and quantity must be written"
                if (!isMarketOrder(StockOptionsEntrustFragment.this))
                {
                    if (stockCodeEdit.getText().length() == 0 || priceEdit.getText().length() == 0
                            || quantityEdit.getText().length() == 0) {
                        showShortToast("  \u5408\u7EA6\u4EE3\u7801\u3001\u4EF7\u683C\u3001\u6570\u91CF\u5FC5\u987B\u586B\u5199\u3002");
                        return;
                    } else if (stockCodeEdit.getText().length() != 8) {
                        showShortToast("  \u5408\u7EA6\u4EE3\u7801\u5FC5\u987B\u4E3A\u5B8C\u6574\u76848\u4F4D\u3002");
                        return;
                    }
                } else {
                    if (stockCodeEdit.getText().length() == 0 || quantityEdit.getText().length() == 0) {
                        showShortToast("  \u5408\u7EA6\u4EE3\u7801\u3001\u4EF7\u683C\u3001\u6570\u91CF\u5FC5\u987B\u586B\u5199\u3002");
                        return;
                    } else if (stockCodeEdit.getText().length() != 8) {
                        showShortToast("  \u5408\u7EA6\u4EE3\u7801\u5FC5\u987B\u4E3A\u5B8C\u6574\u76848\u4F4D\u3002");
                        return;
                    }
                }
                showConfirmDialog();
            }
        });
        // Lowers the quantity by one but never below 0: "1" becomes "0", while "0" stays as it is.
        numMinusBtn.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View view)
            {
                //If the quantity is filled in
                if (quantityEdit.getText().toString() != null && !quantityEdit.getText().toString().equals(""))
                {
                    int i = CanvasUtils.parseInt(quantityEdit.getText().toString());
                    if (i >= 1)
                    {
                        quantityEdit.setText((new StringBuilder()).append("").append(i - 1).toString());
                        return;
                    }
                }
            }
        });
        // Raises the quantity by one, for example from "99" to "100"; an empty field becomes "1".
        numPlusBtn.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (!quantityEdit.getText().toString().equals(""))
                {
                    int i = CanvasUtils.parseInt(quantityEdit.getText().toString());
                    quantityEdit.setText((new StringBuilder()).append("").append(i + 1).toString());
                    return;
                } else
                {
                    quantityEdit.setText("1");
                    return;
                }
            }
        });
        // Lowers a positive price by one step of the current decimals: 0.0001 for 4, 0.001 for 3,
        // and 0.01 for 2 or any other count. For example, "1.250" with 3 decimals becomes "1.249".
        // An empty field, or a price of 0 or less, stays unchanged.
        priceMinusBtn.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View view)
            {
                //If the price is filled in
                if (!priceEdit.getText().toString().equals(""))
                {
                    double d = CanvasUtils.parseDouble(priceEdit.getText().toString());
                    switch (priceDecimals)
                    {
                    default:
                        break;

                    case 4: // '\004'
                        if (d > 0.0D)
                            priceEdit.setText(CanvasUtils.formatNumber(d - 0.0001D, "0.0000"));
                        return;

                    case 3: // '\003'
                        if (d > 0.0D)
                            priceEdit.setText(CanvasUtils.formatNumber(d - 0.001D, "0.000"));
                        return;

                    case 2: // '\002'
                        if (d > 0.0D)
                            priceEdit.setText(CanvasUtils.formatNumber(d - 0.01D, "0.00"));
                        return;
                    }
                    // Reached only for decimal counts other than 2, 3 and 4, which use the
                    // two-decimal step.
                    if (d > 0.0D)
                        priceEdit.setText(CanvasUtils.formatNumber(d - 0.01D, "0.00"));
                }
            }

        });
        // Raises the price by one step of the current decimals, for example "0.1234" with 4
        // decimals becomes "0.1235"; an empty field becomes "0.01" whatever the decimals.
        pricePlusBtn.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View view)
            {
                // If the price is filled in
                if (priceEdit.getText().toString() != null && !priceEdit.getText().toString().equals(""))
                {
                    double d = CanvasUtils.parseDouble(priceEdit.getText().toString());
                    switch (priceDecimals)
                    {
                    default:
                        break;

                    case 4: // '\004'
                        priceEdit.setText(CanvasUtils.formatNumber(d + 0.0001D, "0.0000"));
                        return;

                    case 3: // '\003'
                        priceEdit.setText(CanvasUtils.formatNumber(d + 0.001D, "0.000"));
                        return;

                    case 2: // '\002'
                        priceEdit.setText(CanvasUtils.formatNumber(d + 0.01D, "0.00"));
                        return;
                    }
                    // Fallback for decimal counts other than 2, 3 and 4.
                    priceEdit.setText(CanvasUtils.formatNumber(d + 0.01D, "0.00"));
                    return;
                } else
                {
                    priceEdit.setText("0.01");
                    return;
                }
            }
        });
        // On the done action (IME action id 6), with a contract name shown, positive funds and a
        // positive price, estimates the available quantity in whole lots of 100. For example,
        // funds of 10000 at price 3.3 give 10000 / 3.3 / 100 = 30.3, which is truncated to 30 and
        // shown as 3000.
        priceEdit.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
            {
                if (6 == i && stockNameEdit.getText().toString() != null
                        && !stockNameEdit.getText().toString().equals("") && maxFunds > 0.0D
                        && CanvasUtils.parseDouble(priceEdit.getText().toString()) > 0.0D)
                {
                    // Whole lots of 100
                    canNumValueText.setText((new StringBuilder()).append("").append((long)(maxFunds / CanvasUtils
                            .parseDouble(priceEdit.getText().toString()) / 100D) * 100L).toString());
                }
                // Returning false leaves the event unconsumed, so the default editor-action
                // handling still runs.
                return false;
            }

        });

        // Caps the code at 8 characters, so the watcher's length check of 8 means the code is
        // complete.
        stockCodeEdit.setFilters((new InputFilter[] { new android.text.InputFilter.LengthFilter(8) }));
        stockCodeEdit.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable editable)
            {
            }

            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }

            // A complete code starts a quote request and hides the keyboard. Any shorter code
            // clears the quote display, drops codeComplete and resets the default-price counter,
            // so the next full code fills the price again.
            public void onTextChanged(CharSequence charsequence, int i, int j, int k)
            {
                // If the length of StockCode is 8, then query for quotes to retrieve data about this contract.
                if (charsequence.length() == 8)
                {
                    contractCode = charsequence.toString();
                    requestQuote(true);
                    // Hides the soft keyboard from the code field's window once the code is
                    // complete.
                    InputMethodManager inputmethodmanager = (InputMethodManager)getActivity().getSystemService(
                            "input_method");
                    inputmethodmanager.hideSoftInputFromWindow(stockCodeEdit.getWindowToken(), 0);
                } else
                {
                    codeComplete = false;
                    clearQuoteDisplay(StockOptionsEntrustFragment.this);
                    priceQueryCount = 0;
                }
            }
        });
        priceEdit.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable editable)
            {
            }

            public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
            {
            }

            // Keeps the refresh thread's counters in step with the form. An empty price restarts
            // the tick count and clears codeReady, and a complete code restarts the count and sets
            // codeReady; when both hold, the second check wins and codeReady ends up true. The
            // thread marks priceReady after four half-second ticks.
            public void onTextChanged(CharSequence charsequence, int i, int j, int k)
            {
                if (priceEdit.getText().toString().length() == 0)
                {
                    refreshThread.tickCount = 0;
                    refreshThread.codeReady = false;
                }
                if (stockCodeEdit.getText().toString().length() == 8)
                {
                    refreshThread.tickCount = 0;
                    refreshThread.codeReady = true;
                }
            }

        });
        // Switching modes updates entrustModeIndex first, because isMarketOrder and the request
        // builders read it. Market modes lock the price controls and fetch the max quantity
        // without a price. Limit modes unlock the controls and, with a full code, request the
        // quote again so the response fills a default price; with an incomplete code they clear
        // the price.
        entrustModeSpinner.setOnItemChangeListener(new DropDownEditTextView.ItemChangeListener()
        {
            public void onItemChanged(String s, int i)
            {
                // A null item name leaves the mode unchanged.
                if (s == null)
                    return;
                entrustModeIndex = i;
                if (isMarketOrder(StockOptionsEntrustFragment.this))
                {
                    priceMinusBtn.setEnabled(false);
                    pricePlusBtn.setEnabled(false);
                    priceEdit.setEnabled(false);
                    // Replaces the price with placeholder text; like any other edit, this fires
                    // the price watcher.
                    priceEdit.setText("\u5E02\u4EF7\u59D4\u6258");
                    canNumValueText.setText("--");
                    if (stockCodeEdit.getText().length() == 8)
                        requestMaxQuantity();
                } else
                {
                    priceMinusBtn.setEnabled(true);
                    pricePlusBtn.setEnabled(true);
                    priceEdit.setEnabled(true);
                    canNumValueText.setText("--");
                    if (stockCodeEdit.getText().length() == 8)
                    {
                        // Reset so that the next quote response may fill the price again.
                        priceQueryCount = 0;
                        requestQuote(true);
                        return;
                    } else
                    {
                        priceEdit.setText("");
                        return;
                    }
                }
            }

        });
    }

    /**
     * Requires a full code, a known requestType and at least one account row. The price is sent
     * empty in market modes.
     */
    public void requestMaxQuantity()
    {
        if (stockCodeEdit.getText().toString().length() != 8 || requestType == null
                || TradeConfig.accountTable == null || TradeConfig.accountTable.length <= 0)
            return;
        // Marks the pending request as a max-quantity request.
        requestCode = 0x2b66;
        // Built from the request type, the first account row and the contract. The mode code comes
        // from marketModeCodes, for example "4" for index 0.
        TradePacket tradepacket = TradeConfig
                .createPacket("12570")
                .put("1026", requestType)
                .put("1021", TradeConfig.accountTable[0][0])
                .put("1019", TradeConfig.accountTable[0][1])
                .put("2285", contractCode)
                .put(
                        "1041",
                        isMarketPriceMode() ? "" : priceEdit.getText().toString())
                .put("1213", marketModeCodes[entrustModeIndex]).put("2287", "");
        // Each request wraps the packet's data in a single Packet.
        Packet apackets[] = { new Packet(tradepacket.getData()) };
        maxQuantityRequest = new TradeRequest(apackets);
        // Registering routes the response to handleResponse, where it is matched against
        // maxQuantityRequest.
        registRequestListener(maxQuantityRequest);
        sendRequest(maxQuantityRequest, false);
    }

    /**
     * Sends the order for the current mode, then clears the form. The order matters: clearInputs
     * resets entrustModeIndex to 0 and the price snapshot, and the senders read both while
     * building the packet.
     */
    public void submitConfirmedOrder()
    {
        requestCode = 0x2b6c;
        // Each sender checks the mode again, so only one of the two builds a packet.
        if (isMarketPriceMode())
            sendMarketOrder();
        else
            sendLimitOrder();
        clearInputs();
    }

    /**
     * Sends a limit order from the snapshots taken in showConfirmDialog. It returns without
     * sending if a snapshot, the request type or the account table is missing, or if a market mode
     * is selected. The mode code comes from limitModeCodes, for example "1" for index 1.
     */
    public final void sendLimitOrder()
    {
        if (contractCode == null || entrustQuantity == null || requestType == null || entrustPrice == null || TradeConfig.accountTable == null || isMarketPriceMode())
            return;
        TradePacket tradepacket = TradeConfig.createPacket("12560").put("1026", requestType).put("1021", TradeConfig.accountTable[0][0]).put("1019", TradeConfig.accountTable[0][1]).put("2285", contractCode).put("1041", entrustPrice).put("1040", entrustQuantity).put("2314", limitModeCodes[entrustModeIndex]);
        Packet apackets[] = { new Packet(tradepacket.getData()) };
        limitOrderRequest = new TradeRequest(apackets);
        registRequestListener(limitOrderRequest);
        sendRequest(limitOrderRequest, false);
    }

    /**
     * Sends a market order without a price. It needs the code and quantity snapshots, a request
     * type and at least one account row, and it returns when a limit mode is selected. The mode
     * code is read from limitModeCodes, for example "3" for index 2.
     */
    public final void sendMarketOrder()
    {
        if (contractCode == null || entrustQuantity == null || requestType == null || TradeConfig.accountTable == null || TradeConfig.accountTable.length <= 0 || !isMarketPriceMode())
            return;
        TradePacket tradepacket = TradeConfig.createPacket("12584").put("1026", requestType).put("1021", TradeConfig.accountTable[0][0]).put("1019", TradeConfig.accountTable[0][1]).put("2285", contractCode).put("1040", entrustQuantity).put("1213", limitModeCodes[entrustModeIndex]);
        Packet apackets[] = { new Packet(tradepacket.getData()) };
        marketOrderRequest = new TradeRequest(apackets);
        registRequestListener(marketOrderRequest);
        sendRequest(marketOrderRequest, false);
    }

    /**
     * Requests the quote and five price levels for contractCode using the first account; it
     * returns early when contractCode is null or there is no account row.
     */
    public void requestQuote(boolean flag)
    {
        if (contractCode == null || TradeConfig.accountTable == null || TradeConfig.accountTable.length <= 0)
            return;
        // Marks the pending request as a quote request.
        requestCode = 0x2b5e;
        TradePacket tradepacket = TradeConfig.createPacket("12566").put("2285", contractCode).put("1021", TradeConfig.accountTable[0][0]);
        Packet apackets[] = { new Packet(tradepacket.getData()) };
        stockPriceRequest = new TradeRequest(apackets);
        registRequestListener(stockPriceRequest);
        sendRequest(stockPriceRequest, true);
    }

    /**
     * Runs the base handling first, then dispatches on which stored request the response belongs
     * to; a response to an older request of the same kind matches nothing and is ignored.
     */
    @Override
    public void handleResponse(Request request, Response response)
    {
        super.handleResponse(request, response);
        Packet packet = ((TradeResponse) response).getPack();
        // With no packet, only the two order requests show a message; quote and max-quantity
        // requests just stop.
        if (packet == null)
        {
            if (request == limitOrderRequest || request == marketOrderRequest)
                showTradeMessage("  \u7F51\u7EDC\u8FDE\u63A5\u5F02\u5E38\uFF0C\u8BF7\u67E5\u8BE2\u4ECA\u65E5\u59D4\u6258\uFF0C\u68C0\u67E5\u672C\u6B21\u59D4\u6258\u662F\u5426\u6210\u529F\u63D0\u4EA4\u3002");
            return;
        }
        if (request == stockPriceRequest)
        {
            TradePacket tradepacket = TradePacket.parse(packet.getBody());
            // A failed quote clears hasQuote, while an empty successful one leaves the previous
            // display in place.
            if (!tradepacket.isOk())
            {
                hasQuote = false;
                return;
            }
            if (tradepacket.getRowCount() == 0)
                return;
            hasQuote = true;
            // Two first-row values act as reference prices. The first also sets priceDecimals.
            // After formatting, both become fallbacks for the default price, and the second is the
            // base each price level is colored against.
            String s = tradepacket.getString(0, "1181");
            String s1 = tradepacket.getString(0, "1178");
            priceDecimals = ColumnConfig.getDecimalCount(s);
            String s2 = TradeConfig.formatPrice(s);
            String s3 = TradeConfig.formatPrice(s1);
            stockNameEdit.setText(tradepacket.getString(0, "1037"));
            // Each of the five bid and five ask price levels is shown and colored by comparison
            // with the formatted reference value s3; the ten volumes below are shown as received.
            String s4 = tradepacket.getString(0, "1156");
            buy01PriceText.setText(s4);
            buy01PriceText.setTextColor(NumberFormatter.getCompareColor(s4, s3));
            String s5 = tradepacket.getString(0, "1167");
            sell01PriceText.setText(s5);
            sell01PriceText.setTextColor(NumberFormatter.getCompareColor(s5, s3));
            String s6 = tradepacket.getString(0, "1157");
            buy02PriceText.setText(s6);
            buy02PriceText.setTextColor(NumberFormatter.getCompareColor(s6, s3));
            String s7 = tradepacket.getString(0, "1168");
            sell02PriceText.setText(s7);
            sell02PriceText.setTextColor(NumberFormatter.getCompareColor(s7, s3));
            String s8 = tradepacket.getString(0, "1158");
            buy03PriceText.setText(s8);
            buy03PriceText.setTextColor(NumberFormatter.getCompareColor(s8, s3));
            String s9 = tradepacket.getString(0, "1169");
            sell03PriceText.setText(s9);
            sell03PriceText.setTextColor(NumberFormatter.getCompareColor(s9, s3));
            String s10 = tradepacket.getString(0, "1160");
            buy04PriceText.setText(s10);
            buy04PriceText.setTextColor(NumberFormatter.getCompareColor(s10, s3));
            String s11 = tradepacket.getString(0, "1170");
            sell04PriceText.setText(s11);
            sell04PriceText.setTextColor(NumberFormatter.getCompareColor(s11, s3));
            String s12 = tradepacket.getString(0, "1161");
            buy05PriceText.setText(s12);
            buy05PriceText.setTextColor(NumberFormatter.getCompareColor(s12, s3));
            String s13 = tradepacket.getString(0, "1171");
            sell05PriceText.setText(s13);
            sell05PriceText.setTextColor(NumberFormatter.getCompareColor(s13, s3));
            buy01NumText.setText(tradepacket.getString(0, "1151"));
            buy02NumText.setText(tradepacket.getString(0, "1152"));
            buy03NumText.setText(tradepacket.getString(0, "1153"));
            buy04NumText.setText(tradepacket.getString(0, "1154"));
            buy05NumText.setText(tradepacket.getString(0, "1155"));
            sell01NumText.setText(tradepacket.getString(0, "1162"));
            sell02NumText.setText(tradepacket.getString(0, "1163"));
            sell03NumText.setText(tradepacket.getString(0, "1164"));
            sell04NumText.setText(tradepacket.getString(0, "1165"));
            sell05NumText.setText(tradepacket.getString(0, "1166"));
            // Fills a default price only once per new code or mode switch. It does not do so while
            // codeComplete is set, in market modes, or after priceQueryCount has been raised, so
            // later quote responses never overwrite a price the user typed.
            if (!codeComplete && !isMarketPriceMode() && priceQueryCount == 0)
            {
                String s14 = tradepacket.getString(0, "1156");
                String s15 = tradepacket.getString(0, "1167");
                String s16 = "0.00";
                // positionType 1 takes the first bid price and positionType 0 the first ask price;
                // any other value keeps "0.00".
                if (positionType == 1)
                    s16 = s14;
                else
                if (positionType == 0)
                    s16 = s15;
                // If the chosen level is empty or zero, the code falls back to s2, then s3, then
                // "0.00". For example, a first ask of "0.0000" with s2 equal to "0.1520" gives
                // "0.1520".
                if (s16 == null || s16.equals("") || Double.parseDouble(s16) == 0.0D)
                    if (s2 != null && !s2.equals("") && Double.parseDouble(s2) != 0.0D)
                        s16 = s2;
                    else
                    if (s3 != null && !s3.equals("") && Double.parseDouble(s3) != 0.0D)
                        s16 = s3;
                    else
                        s16 = "0.00";
                // Setting the price fires the price watcher, and the max-quantity request that
                // follows uses this price.
                priceEdit.setText(s16);
                requestMaxQuantity();
                priceQueryCount = 1 + priceQueryCount;
            }
            return;
        }
        if (request == maxQuantityRequest)
        {
            // A failed response leaves the shown quantity as it is, an empty one shows 0, and
            // otherwise the first row's value is shown.
            TradePacket tradepacket1 = TradePacket.parse(packet.getBody());
            if (!tradepacket1.isOk())
            {
                return;
            } else
            {
                if (tradepacket1.getRowCount() == 0)
                {
                    canNumValueText.setText("0");
                    return;
                }
                canNumValueText.setText(tradepacket1.getString(0, "1462"));
                return;
            }
        }
        // Order answers clear the form again. Success shows the returned order number and queries
        // the table again, while failure shows the server's message.
        if (request == marketOrderRequest || request == limitOrderRequest)
        {
            TradePacket tradepacket2 = TradePacket.parse(packet.getBody());
            clearInputs();
            if (tradepacket2.isOk())
            {
                showTradeMessage((new StringBuilder("  \u59D4\u6258\u8BF7\u6C42\u63D0\u4EA4\u6210\u529F\uFF0C\u59D4\u6258\u53F7\u4E3A\uFF1A")).append(tradepacket2.getString(0, "1042")).toString());
                resetQuery();
                queryData(false);
                return;
            } else
            {
                showTradeMessage(tradepacket2.getMessage());
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * Handles the contract search result; only request code 0 with an extras bundle containing
     * "code" is used. The counter and quote fields are reset before the code is set, because
     * setting it fires the code watcher, which requests a quote whose response should fill a fresh
     * default price.
     */
    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        if (i != 0 || intent == null)
        {
            return;
        } else
        {
            Bundle bundle = intent.getExtras();
            if (bundle == null)
                return;
            String s = bundle.getString("code");
            if (s == null)
                return;
            priceQueryCount = 0;
            clearQuoteFields();
            stockCodeEdit.setText(s);
            stockCodeEdit.setSelection(s.length());
            return;
        }
    }

    /**
     * Looks up every view in the inflated form except the mode spinner, which is looked up in
     * rootView; each price-level row then gets a click listener.
     */
    public final void bindViews(RelativeLayout relativelayout)
    {
        searchImage = (TextView)relativelayout.findViewById(R.id.img_stock_search);
        canNumLabel = (TextView)relativelayout.findViewById(R.id.can_num_text);
        stockNameEdit = (EditText)relativelayout.findViewById(R.id.stock_name_et);
        operateButton = (Button)relativelayout.findViewById(R.id.operate_btn);
        stockCodeEdit = (EditText)relativelayout.findViewById(R.id.stock_code_et);
        priceEdit = (EditText)relativelayout.findViewById(R.id.stock_price_et);
        quantityEdit = (EditText)relativelayout.findViewById(R.id.stock_operate_et);
        canNumValueText = (TextView)relativelayout.findViewById(R.id.can_num_value_text);
        buy01PriceText = (TextView)relativelayout.findViewById(R.id.buy01_price_text);
        sell01PriceText = (TextView)relativelayout.findViewById(R.id.sell01_price_text);
        buy02PriceText = (TextView)relativelayout.findViewById(R.id.buy02_price_text);
        sell02PriceText = (TextView)relativelayout.findViewById(R.id.sell02_price_text);
        buy03PriceText = (TextView)relativelayout.findViewById(R.id.buy03_price_text);
        sell03PriceText = (TextView)relativelayout.findViewById(R.id.sell03_price_text);
        buy04PriceText = (TextView)relativelayout.findViewById(R.id.buy04_price_text);
        sell04PriceText = (TextView)relativelayout.findViewById(R.id.sell04_price_text);
        buy05PriceText = (TextView)relativelayout.findViewById(R.id.buy05_price_text);
        sell05PriceText = (TextView)relativelayout.findViewById(R.id.sell05_price_text);
        buy01NumText = (TextView)relativelayout.findViewById(R.id.buy01_num_text);
        buy02NumText = (TextView)relativelayout.findViewById(R.id.buy02_num_text);
        buy03NumText = (TextView)relativelayout.findViewById(R.id.buy03_num_text);
        buy04NumText = (TextView)relativelayout.findViewById(R.id.buy04_num_text);
        buy05NumText = (TextView)relativelayout.findViewById(R.id.buy05_num_text);
        sell01NumText = (TextView)relativelayout.findViewById(R.id.sell01_num_text);
        sell02NumText = (TextView)relativelayout.findViewById(R.id.sell02_num_text);
        sell03NumText = (TextView)relativelayout.findViewById(R.id.sell03_num_text);
        sell04NumText = (TextView)relativelayout.findViewById(R.id.sell04_num_text);
        sell05NumText = (TextView)relativelayout.findViewById(R.id.sell05_num_text);
        numMinusBtn = (ImageView)relativelayout.findViewById(R.id.num_plus_btn);
        numPlusBtn = (ImageView)relativelayout.findViewById(R.id.num_add_btn);
        priceMinusBtn = (ImageView)relativelayout.findViewById(R.id.price_plus_btn);
        pricePlusBtn = (ImageView)relativelayout.findViewById(R.id.price_add_btn);
        tradeBuyLayout = (LinearLayout)relativelayout.findViewById(R.id.tradebuy_layout01);
        fiveBuySellLayout = (LinearLayout)relativelayout.findViewById(R.id.five_buyorsell);
        entrustModeSpinner = (DropDownEditTextView)rootView.findViewById(R.id.sp_wtsf);
        buy1Layout = (LinearLayout)relativelayout.findViewById(R.id.buy_1);
        buy2Layout = (LinearLayout)relativelayout.findViewById(R.id.buy_2);
        buy3Layout = (LinearLayout)relativelayout.findViewById(R.id.buy_3);
        buy4Layout = (LinearLayout)relativelayout.findViewById(R.id.buy_4);
        buy5Layout = (LinearLayout)relativelayout.findViewById(R.id.buy_5);
        sell1Layout = (LinearLayout)relativelayout.findViewById(R.id.sall_1);
        sell2Layout = (LinearLayout)relativelayout.findViewById(R.id.sall_2);
        sell3Layout = (LinearLayout)relativelayout.findViewById(R.id.sall_3);
        sell4Layout = (LinearLayout)relativelayout.findViewById(R.id.sall_4);
        sell5Layout = (LinearLayout)relativelayout.findViewById(R.id.sall_5);
        // If not marketOrder, then set price equal to quote value
        buy1Layout.setOnClickListener(new android.view.View.OnClickListener()
        {

            public void onClick(View view)
            {
                // In limit modes, tapping a level copies that level's shown text into the price
                // field; in market modes the tap does nothing.
                if (!isMarketOrder(StockOptionsEntrustFragment.this))
                    priceEdit.setText(buy01PriceText.getText().toString());
            }
        });
        buy2Layout.setOnClickListener(new android.view.View.OnClickListener()
        {

            public void onClick(View view)
            {
                if (!isMarketOrder(StockOptionsEntrustFragment.this))
                    priceEdit.setText(buy02PriceText.getText().toString());
            }

        });
        buy3Layout.setOnClickListener(new android.view.View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (!isMarketOrder(StockOptionsEntrustFragment.this))
                    priceEdit.setText(buy03PriceText.getText().toString());
            }

        });
        buy4Layout.setOnClickListener(new android.view.View.OnClickListener()
        {

            public void onClick(View view)
            {
                if (!isMarketOrder(StockOptionsEntrustFragment.this))
                    priceEdit.setText(buy04PriceText.getText().toString());
            }

        });
        buy5Layout.setOnClickListener(new android.view.View.OnClickListener()
        {

            public void onClick(View view)
            {
                if (!isMarketOrder(StockOptionsEntrustFragment.this))
                    priceEdit.setText(buy05PriceText.getText().toString());
            }

        });
        sell1Layout.setOnClickListener(new android.view.View.OnClickListener()
        {

            public void onClick(View view)
            {
                if (!isMarketOrder(StockOptionsEntrustFragment.this))
                    priceEdit.setText(sell01PriceText.getText().toString());
            }

        });
        sell2Layout.setOnClickListener(new android.view.View.OnClickListener()
        {

            public void onClick(View view)
            {
                if (!isMarketOrder(StockOptionsEntrustFragment.this))
                    priceEdit.setText(sell02PriceText.getText().toString());
            }

        });
        sell3Layout.setOnClickListener(new android.view.View.OnClickListener()
        {

            public void onClick(View view)
            {
                if (!isMarketOrder(StockOptionsEntrustFragment.this))
                    priceEdit.setText(sell03PriceText.getText().toString());
            }

        });
        sell4Layout.setOnClickListener(new android.view.View.OnClickListener()
        {

            public void onClick(View view)
            {
                if (!isMarketOrder(StockOptionsEntrustFragment.this))
                    priceEdit.setText(sell04PriceText.getText().toString());
            }

        });
        sell5Layout.setOnClickListener(new android.view.View.OnClickListener()
        {

            public void onClick(View view)
            {
                if (!isMarketOrder(StockOptionsEntrustFragment.this))
                    priceEdit.setText(sell05PriceText.getText().toString());
            }
        });
    }

    /**
     * Sets the stop flag before interrupting, so the thread exits either at its next check or
     * straight away from its sleep; the base class runs last.
     */
    @Override
    public void onDestroyView()
    {
        stopped = true;
        if (refreshThread != null)
            refreshThread.interrupt();
        super.onDestroyView();
    }

    /**
     * Width of the default display in pixels, taken from the window service.
     */
    public int getScreenWidth()
    {
        WindowManager windowmanager = (WindowManager)getActivity().getSystemService("window");
        return windowmanager.getDefaultDisplay().getWidth();
    }


    /**
     * Applies the layout, labels and colors chosen by positionType and orderType, and fills the
     * mode spinner with the five names, selecting index 0.
     */
    public final void applyModeStyle()
    {
        // Division happens before multiplication: for example, 1080 pixels gives 1080 / 7 = 154,
        // times 4 = 616. The height of -2 is WRAP_CONTENT.
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(
                (getScreenWidth() / 7) * 4, -2);
        tradeBuyLayout.setLayoutParams(layoutparams);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < entrustModeNames.length; i++)
            names.add(entrustModeNames[i]);

        entrustModeSpinner.setDataAndSelect(names, 0, true);
        // positionType 0 shows the search button and the opening texts; any other value hides it
        // (8 is View.GONE) and shows the closing texts.
        if (positionType == 0)
        {
            searchImage.setVisibility(0);
            operateButton.setText("\u5F00\u4ED3");
            canNumLabel.setText("\u53EF\u5F00\u4ED3\u91CF");
        } else
        {
            canNumLabel.setText("\u53EF\u5E73\u4ED3\u91CF");
            operateButton.setText("\u5E73\u4ED3");
            searchImage.setVisibility(8);
        }
        // orderType 0 uses the red resources and any other value uses the blue ones.
        if (orderType == 0)
        {
            entrustModeSpinner.setBackgroundResource(R.drawable.wt_frame_red);
            stockCodeEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
            stockNameEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
            priceEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
            quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
            fiveBuySellLayout.setBackgroundResource(R.drawable.wt_frame_red);
            searchImage.setBackgroundResource(R.drawable.stockoptions_search_red);
            numPlusBtn.setBackgroundResource(R.drawable.stockoptions_price_up_red);
            numMinusBtn.setBackgroundResource(R.drawable.stockoptions_price_down_red);
            pricePlusBtn.setBackgroundResource(R.drawable.stockoptions_price_up_red);
            priceMinusBtn.setBackgroundResource(R.drawable.stockoptions_price_down_red);
            sell1Layout.setBackgroundResource(R.drawable.xc_buy);
            sell2Layout.setBackgroundResource(R.drawable.xc_buy);
            sell3Layout.setBackgroundResource(R.drawable.xc_buy);
            sell4Layout.setBackgroundResource(R.drawable.xc_buy);
            sell5Layout.setBackgroundResource(R.drawable.xc_buy);
            buy1Layout.setBackgroundResource(R.drawable.xc_buy);
            buy2Layout.setBackgroundResource(R.drawable.xc_buy);
            buy3Layout.setBackgroundResource(R.drawable.xc_buy);
            buy4Layout.setBackgroundResource(R.drawable.xc_buy);
            buy5Layout.setBackgroundResource(R.drawable.xc_buy);
            operateButton.setBackgroundResource(R.drawable.wt_button_buy);
            // getResources needs the fragment to be attached, hence the isAdded check.
            if (isAdded())
                operateButton.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
        } else
        {
            entrustModeSpinner.setBackgroundResource(R.drawable.wt_frame_blue);
            stockCodeEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
            stockNameEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
            priceEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
            quantityEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
            fiveBuySellLayout.setBackgroundResource(R.drawable.wt_frame_blue);
            searchImage.setBackgroundResource(R.drawable.stockoptions_search_blue);
            numPlusBtn.setBackgroundResource(R.drawable.stockoptions_price_up_blue);
            numMinusBtn.setBackgroundResource(R.drawable.stockoptions_price_down_blue);
            pricePlusBtn.setBackgroundResource(R.drawable.stockoptions_price_up_blue);
            priceMinusBtn.setBackgroundResource(R.drawable.stockoptions_price_down_blue);
            operateButton.setBackgroundResource(R.drawable.wt_button_sell);
            if (isAdded())
                operateButton.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
            sell1Layout.setBackgroundResource(R.drawable.xc_sell);
            sell2Layout.setBackgroundResource(R.drawable.xc_sell);
            sell3Layout.setBackgroundResource(R.drawable.xc_sell);
            sell4Layout.setBackgroundResource(R.drawable.xc_sell);
            sell5Layout.setBackgroundResource(R.drawable.xc_sell);
            buy1Layout.setBackgroundResource(R.drawable.xc_sell);
            buy2Layout.setBackgroundResource(R.drawable.xc_sell);
            buy3Layout.setBackgroundResource(R.drawable.xc_sell);
            buy4Layout.setBackgroundResource(R.drawable.xc_sell);
            buy5Layout.setBackgroundResource(R.drawable.xc_sell);
        }
    }

    /**
     * Polling thread that counts half-second ticks and raises two flags; its fields are written by
     * the UI listeners and read in its loop.
     */
    public class QuoteRefreshThread extends Thread
    {
        /**
         * Half-second ticks since the price watcher last reset the count.
         */
        public int tickCount;
        /**
         * Set by the price watcher when the code is complete and cleared when the price becomes
         * empty.
         */
        public boolean codeReady;
        /**
         * Set once codeReady has held for exactly four ticks; nothing in this class clears it.
         */
        public boolean priceReady;
        /**
         * Ticks since the thread started. It is never reset, so timeoutReached is raised once,
         * about five seconds after start.
         */
        public int elapsedTicks;
        public boolean timeoutReached;

        @Override
        public void run()
        {
            do
            {
                // The loop ends when the stopped flag is set, when a newer thread replaces this
                // one, or on an interrupt.
                if (isStopped(StockOptionsEntrustFragment.this) || getRefreshThread(StockOptionsEntrustFragment.this) != this)
                    return;

                // The test is equality, not at-least: the flag is set only on the pass where
                // tickCount is exactly 4, for example four 500 ms sleeps after the watcher set
                // codeReady and zeroed the count.
                if (codeReady && tickCount == 4)
                    priceReady = true;
                // elapsedTicks reaches 10 after ten sleeps, about five seconds after start.
                if (elapsedTicks == 10)
                    timeoutReached = true;
                try
                {
                    Thread.sleep(500L);
                }
                catch (InterruptedException interruptedexception)
                {
                    // An interrupt ends the thread.
                    interruptedexception.toString();
                    return;
                }
                tickCount = 1 + tickCount;
                elapsedTicks = 1 + elapsedTicks;
            } while (true);
        }

        /**
         * Each counter starts at zero and each flag at false; bindListeners starts the thread
         * right after constructing it.
         */
        public QuoteRefreshThread()
        {
            tickCount = 0;
            codeReady = false;
            priceReady = false;
            elapsedTicks = 0;
            timeoutReached = false;
        }
    }

}
