/*
 * Shows a list of structured funds with per-row trading shortcuts, driven by two chained trade
 * requests. Creating or resuming the screen sends the 11104 summary request. Its reply fills the
 * two money text views and then requests the 12902 fund list. The fund list reply builds two
 * parallel vectors, dataList over rowFields and displayList over displayFields, and sorts them
 * with comparators that read static column positions set just before. It then groups both by
 * mother code and builds one color per display row. The adapter draws displayList, while the row
 * menu and its listener read dataList at the same position.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.Request;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.main.core.ui.config.AppConfig;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Acts as header owner, header child-click listener and click listener for the eight bottom menu
 * buttons; onCreate registers all three roles.
 */
public class StructuredFundTabActivity extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, View.OnClickListener {
    /**
     * codePos, motherCodePos and typeIndex index rowFields rows. They are static so the static
     * comparators can read them, and they become 3, 1 and 6 with the current rowFields.
     * motherCodePos and typeIndex are set only by a fund list reply with rows, while codePos is
     * also set by resolveColumnIndexes; until then all of them are 0.
     */
    public static int codePos = 0;
    public static int motherCodePos = 0;
    public static int typeIndex = 0;
    /**
     * The same mother code and type fields (6111 and 6116) located in displayFields rows, 8 and 9
     * with the current array; displayComparator reads these two.
     */
    public static int vMotherCodePos = 0;
    public static int vTypeIndex = 0;
    /**
     * Orders rows by ascending numeric code in column codePos and puts null or short rows first.
     * The difference is truncated to int, so codes closer than 1 compare equal; for example 150001
     * against 150002 gives -1, and the first row goes first.
     */
    public static final Comparator<String[]> codeComparator = new Comparator<String[]>() {
        @Override
        public int compare(String[] object1, String[] object2) {
            if (object1 == null || object1.length < 2) {
                return -1;
            }
            if (object2 == null || object2.length < 2) {
                return 1;
            }
            return (int) (Double.valueOf(object1[StructuredFundTabActivity.getCodePos()]).doubleValue() - Double.valueOf(object2[StructuredFundTabActivity.getCodePos()]).doubleValue());
        }
    };
    /**
     * Applies the same ordering as motherComparator to displayList rows through vMotherCodePos and
     * vTypeIndex. Rows built from the same record carry the same 6111 and 6116 values, so both
     * vectors sort in step.
     */
    public static final Comparator<String[]> displayComparator = new Comparator<String[]>() {
        @Override
        public int compare(String[] objectDisplay1, String[] objectDisplay2) {
            if (objectDisplay1 == null || objectDisplay1.length < 2) {
                return -1;
            }
            if (objectDisplay2 == null || objectDisplay2.length < 2) {
                return 1;
            }
            // An empty mother code on either row returns 1 without parsing, as in
            // motherComparator. This keeps Double.valueOf away from "".
            if (objectDisplay2[StructuredFundTabActivity.getVMotherCodePos()].equals("") || objectDisplay1[StructuredFundTabActivity.getVMotherCodePos()].equals("")) {
                return 1;
            }
            double value1;
            double value2;
            // Mother codes whose truncated difference is 0 count as equal, and the type column
            // then orders ascending; otherwise the result is the second mother code minus the
            // first, so larger mother codes sort first.
            if ((int) (Double.valueOf(objectDisplay2[StructuredFundTabActivity.getVMotherCodePos()]).doubleValue() - Double.valueOf(objectDisplay1[StructuredFundTabActivity.getVMotherCodePos()]).doubleValue()) == 0) {
                value1 = Double.valueOf(objectDisplay1[StructuredFundTabActivity.getVTypeIndex()]);
                value2 = Double.valueOf(objectDisplay2[StructuredFundTabActivity.getVTypeIndex()]);
            } else {
                value1 = Double.valueOf(objectDisplay2[StructuredFundTabActivity.getVMotherCodePos()]);
                value2 = Double.valueOf(objectDisplay1[StructuredFundTabActivity.getVMotherCodePos()]);
            }
            return (int) (value1 - value2);
        }
    };
    /**
     * Sorts dataList rows by mother code (motherCodePos) descending, and rows of one mother by
     * type (typeIndex) ascending. For example, mothers 161022 and 161023 give 161023 - 161022 = 1,
     * so the 161022 row goes after. Two rows of mother 161022 with types 1 and 2 give 1 - 2 = -1,
     * so type 1 comes first.
     */
    public static final Comparator<String[]> motherComparator = new Comparator<String[]>() {
        @Override
        public int compare(String[] object1, String[] object2) {
            if (object1 == null || object1.length < 2) {
                return -1;
            }
            if (object2 == null || object2.length < 2) {
                return 1;
            }
            if (object2[StructuredFundTabActivity.getMotherCodePos()].equals("") || object1[StructuredFundTabActivity.getMotherCodePos()].equals("")) {
                return 1;
            }
            double value1;
            double value2;
            if ((int) (Double.valueOf(object2[StructuredFundTabActivity.getMotherCodePos()]).doubleValue() - Double.valueOf(object1[StructuredFundTabActivity.getMotherCodePos()]).doubleValue()) == 0) {
                value1 = Double.valueOf(object1[StructuredFundTabActivity.getTypeIndex()]);
                value2 = Double.valueOf(object2[StructuredFundTabActivity.getTypeIndex()]);
            } else {
                value1 = Double.valueOf(object2[StructuredFundTabActivity.getMotherCodePos()]);
                value2 = Double.valueOf(object1[StructuredFundTabActivity.getMotherCodePos()]);
            }
            return (int) (value1 - value2);
        }
    };
    public TextView canGetMoneyText;
    public TextView canUsedMoneyText;
    /**
     * Set by the FundListAdapter constructor, which onCreate runs before any row is inflated;
     * getView inflates with this inflater.
     */
    public Context context;
    /**
     * Column positions found by resolveColumnIndexes and the fund list reply; the split/merge
     * launches pass them in the Bundle so the next screen can read the row vectors sent with them.
     */
    public int accountCodePos = 0;
    public int accountTypePos = 0;
    public int codeNamePos = 0;
    /**
     * One text color per displayList row, rebuilt after grouping so that index r here matches
     * displayList index r.
     */
    public Vector<Integer> colorList;
    public LayoutInflater inflater;
    /**
     * Field ids read into every dataList row. Their order fixes every position computed from this
     * array, e.g. 1090 at 3, 1021 at 5 and 6116 at 6.
     */
    public String[] rowFields = {"1019", "6111", "6128", "1090", "1091", "1021", "6116", "1065", "1060", "1064"};
    /**
     * Field ids read into every displayList row; the first eight fill the row's eight text views
     * in order, and entry 3 is overwritten with the computed premium.
     */
    public String[] displayFields = {"1091", "1065", "1064", "shouyilv", "1060", "1061", "1062", "1181", "6111", "6116"};
    public ImageView emptyImage;
    public ListView fundListView;
    public int havePos = 0;
    /**
     * Position of field 1065 in rowFields and displayFields; groupByCode sums this column per
     * mother code to order the groups.
     */
    public int marketValuePos;
    public int vMarketValuePos;
    public DzhHeader header;
    public int motherNamePos = 0;
    public Vector<String[]> motherFunds;
    public boolean loaded = false;
    public Vector<String[]> dataList;
    public FundListAdapter fundAdapter;
    public int recordCount = 0;
    public Vector<String[]> displayList;
    /**
     * Running sums of fields 1065 and 1064 over all fund list rows; they are reset at the start of
     * each parse and shown through DecimalFormat ".##".
     */
    public float totalMarketValue = 0.0f;
    public TextView totalBalanceText;
    public String totalMarketValueText;
    public TextView totalFundText;
    public float totalAmount = 0.0f;
    public String totalAmountText;
    /**
     * Created with the thread that builds the activity, so its messages run on that looper;
     * FundItemClickListener posts here to redraw the list container after the last row's menu
     * closes.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            StructuredFundTabActivity.this.listContainer.invalidate();
        }
    };
    public RelativeLayout listContainer;
    public LinearLayout menuBuy;
    public LinearLayout menuMerge;
    public LinearLayout menuQuery;
    public LinearLayout menuRedeem;
    public LinearLayout menuRevoke;
    public LinearLayout menuSell;
    public LinearLayout menuSplit;
    public LinearLayout menuSubscribe;
    /**
     * Display position whose action menu is open, or -1 for none. Each fund list reply and each
     * resume reset it, and tapping a row body toggles it.
     */
    public int selectedIndex = -1;
    public Vector<String[]> sonFunds;
    /**
     * Fields 1021 and 6116 copied from the row whose menu getView last bound;
     * FundItemClickListener reads them to decide what each menu slot does.
     */
    public String fundType = "";
    public String subType = "";
    /**
     * Kept so handleResponse, netException and handleTimeout can tell by reference which pending
     * request a callback belongs to.
     */
    public TradeRequest fundListRequest;
    public TradeRequest summaryRequest = null;
    /**
     * Field 1289 of the fund list reply; it is consulted only when the reply has no rows, to
     * decide whether to show the empty image.
     */
    public int summaryCount = 0;
    /**
     * Passed as the typefund extra to StructuredFundCommonActivity; this class reads it but never
     * assigns it.
     */
    public Boolean isTypeFund = true;
    /**
     * Scratch state of groupByCode; every call overwrites it.
     */
    public String[] uniqueCodes;
    public int uniqueIndex;
    public ArrayList<Map.Entry<String, Double>> sortedEntries;
    public double groupSum;
    public Map<String, Double> groupSums;
    public Vector<String[]> groupedData;

    /**
     * These static accessors let the inner adapter and listener reach instance fields through an
     * explicit instance argument; each setter returns the value it stores.
     */
    public static Context getContext(StructuredFundTabActivity inst) {
        return inst.context;
    }

    public static Context setContext(StructuredFundTabActivity inst, Context object) {
        inst.context = object;
        return object;
    }

    public static LayoutInflater getInflater(StructuredFundTabActivity inst) {
        return inst.inflater;
    }

    public static int getCodePos() {
        return codePos;
    }

    public static LayoutInflater setInflater(StructuredFundTabActivity inst, LayoutInflater object) {
        inst.inflater = object;
        return object;
    }

    public static int getCodeNamePos(StructuredFundTabActivity inst) {
        return inst.codeNamePos;
    }

    public static int getAccountTypePos(StructuredFundTabActivity inst) {
        return inst.accountTypePos;
    }

    public static int getMotherCodePos() {
        return motherCodePos;
    }

    public static int getMotherNamePos(StructuredFundTabActivity inst) {
        return inst.motherNamePos;
    }

    public static int getHavePos(StructuredFundTabActivity inst) {
        return inst.havePos;
    }

    public static int getAccountCodePos(StructuredFundTabActivity inst) {
        return inst.accountCodePos;
    }

    public static FundListAdapter getFundAdapter(StructuredFundTabActivity inst) {
        return inst.fundAdapter;
    }

    public static ListView getFundListView(StructuredFundTabActivity inst) {
        return inst.fundListView;
    }

    public static RelativeLayout getListContainer(StructuredFundTabActivity inst) {
        return inst.listContainer;
    }

    public static Vector getDisplayList(StructuredFundTabActivity inst) {
        return inst.displayList;
    }

    public static int getTypeIndex() {
        return typeIndex;
    }

    public static int getVMotherCodePos() {
        return vMotherCodePos;
    }

    public static int getVTypeIndex() {
        return vTypeIndex;
    }

    public static Vector getColorList(StructuredFundTabActivity inst) {
        return inst.colorList;
    }

    public static int getSelectedIndex(StructuredFundTabActivity inst) {
        return inst.selectedIndex;
    }

    public static int setSelectedIndex(StructuredFundTabActivity inst, int selectedIndex2) {
        inst.selectedIndex = selectedIndex2;
        return selectedIndex2;
    }

    public static String[] getRowFields(StructuredFundTabActivity inst) {
        return inst.rowFields;
    }

    public static String getFundType(StructuredFundTabActivity inst) {
        return inst.fundType;
    }

    public static String setFundType(StructuredFundTabActivity inst, String fundType2) {
        inst.fundType = fundType2;
        return fundType2;
    }

    public static Vector getDataList(StructuredFundTabActivity inst) {
        return inst.dataList;
    }

    public static String getSubType(StructuredFundTabActivity inst) {
        return inst.subType;
    }

    public static String setSubType(StructuredFundTabActivity inst, String subType2) {
        inst.subType = subType2;
        return subType2;
    }

    public static Boolean isTypeFund(StructuredFundTabActivity inst) {
        return inst.isTypeFund;
    }

    /**
     * Keeps the rows whose type column (typeIndex) equals "1", the mother funds, in their current
     * order. The result is stored in motherFunds and returned, so sorting it reorders that field
     * but not the input vector. typeIndex stays 0 until a fund list reply with rows has been
     * parsed.
     */
    public Vector<String[]> getMotherFunds(Vector<String[]> fundInfos) {
        this.motherFunds = new Vector<>();
        for (int i = 0; i < fundInfos.size(); i++) {
            if (fundInfos.get(i)[typeIndex].equals("1")) {
                this.motherFunds.add(fundInfos.get(i));
            }
        }
        return this.motherFunds;
    }

    /**
     * Binds the views and hooks up the eight menu buttons. It then creates the empty backing
     * vectors, attaches the adapter and starts the summary request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund_structyred_tab_fragment);
        this.header = (DzhHeader) findViewById(R.id.mainmenu_upbarfund);
        // 0 is View.VISIBLE; 8, used elsewhere in this class, is View.GONE.
        this.header.setVisibility(0);
        this.header.init(this, this);
        this.totalFundText = (TextView) findViewById(R.id.total_fund);
        this.totalBalanceText = (TextView) findViewById(R.id.total_balance);
        this.canUsedMoneyText = (TextView) findViewById(R.id.can_used_money);
        this.canGetMoneyText = (TextView) findViewById(R.id.can_get_money);
        this.menuBuy = (LinearLayout) findViewById(R.id.fund_menu_mairu);
        this.menuSell = (LinearLayout) findViewById(R.id.fund_menu_maichu);
        this.menuRevoke = (LinearLayout) findViewById(R.id.fund_menu_chedan);
        this.menuQuery = (LinearLayout) findViewById(R.id.fund_menu_chaxun);
        this.menuMerge = (LinearLayout) findViewById(R.id.fund_menu_hebing_structured);
        this.menuSplit = (LinearLayout) findViewById(R.id.fund_menu_chaifen_structured);
        this.menuSubscribe = (LinearLayout) findViewById(R.id.fund_menu_shengou_structured);
        this.menuRedeem = (LinearLayout) findViewById(R.id.fund_menu_shuhui_structured);
        this.emptyImage = (ImageView) findViewById(R.id.img_nothing);
        this.fundListView = (ListView) findViewById(R.id.fund_list_homepage);
        this.listContainer = (RelativeLayout) findViewById(R.id.rl);
        this.menuBuy.setOnClickListener(this);
        this.menuSell.setOnClickListener(this);
        this.menuRevoke.setOnClickListener(this);
        this.menuQuery.setOnClickListener(this);
        this.menuMerge.setOnClickListener(this);
        this.menuSplit.setOnClickListener(this);
        this.menuSubscribe.setOnClickListener(this);
        this.menuRedeem.setOnClickListener(this);
        this.selectedIndex = -1;
        // The vectors must exist before setAdapter, because the adapter's getCount and getView
        // read displayList and colorList directly.
        this.colorList = new Vector<>();
        this.displayList = new Vector<>();
        this.dataList = new Vector<>();
        this.fundAdapter = new FundListAdapter(this);
        this.fundListView.setAdapter(this.fundAdapter);
        // onResume follows onCreate, so while logged in a first start sends the summary request
        // from both.
        loadSummary();
    }

    /**
     * While logged in, this closes any open row menu and restarts the summary-then-fund-list chain
     * each time the screen comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TradeConfig.isLoggedIn()) {
            this.selectedIndex = -1;
            loadSummary();
        }
    }

    @Override
    public void createTitleObj(Context context2, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.listener = this;
        config.title = "分级基金";
    }

    /**
     * Only the header child tagged 0 reacts, by closing the screen; the tag must be an Integer,
     * and both paths return false.
     */
    @Override
    public boolean OnChildClick(View v) {
        if (((Integer) v.getTag()).intValue() != 0) {
            return false;
        }
        finish();
        return false;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    /**
     * Locates 1090, 1091, 1021 and 1019 in rowFields, giving 3, 4, 5 and 0 with the current array.
     * It leaves motherCodePos, motherNamePos, havePos and typeIndex untouched, so the values the
     * split/merge launches pass for those come from the last fund list reply.
     */
    public void resolveColumnIndexes() {
        for (int i = 0; i < this.rowFields.length; i++) {
            if (this.rowFields[i].equals("1090")) {
                codePos = i;
            }
            if (this.rowFields[i].equals("1091")) {
                this.codeNamePos = i;
            }
            if (this.rowFields[i].equals("1021")) {
                this.accountTypePos = i;
            }
            if (this.rowFields[i].equals("1019")) {
                this.accountCodePos = i;
            }
        }
    }

    /**
     * Sends request 11104 with fields 1028 and 1234 set to "0". Its reply handler then sends the
     * fund list request, so this call starts the whole refresh; nothing is sent when not logged
     * in.
     */
    public void loadSummary() {
        if (TradeConfig.isLoggedIn()) {
            Packet[] params = {new Packet(TradeConfig.createPacket("11104").put("1028", "0").put("1234", "0").getData())};
            this.summaryRequest = new TradeRequest(params);
            registRequestListener(this.summaryRequest);
            sendRequest(this.summaryRequest, true);
        }
    }

    /**
     * Sends request 12902 with 1206, 1277 and 1972 empty and 2315 set to "0", and hands show to
     * sendRequest unchanged. The request object is kept so handleResponse can match its reply.
     */
    public void loadFundList(boolean show) {
        if (TradeConfig.isLoggedIn()) {
            Packet[] params = {new Packet(TradeConfig.createPacket("12902").put("1206", "").put("1277", "").put("1972", "").put("2315", "0").getData())};
            this.fundListRequest = new TradeRequest(params);
            registRequestListener(this.fundListRequest);
            sendRequest(this.fundListRequest, show);
        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        super.handleResponse(request, response);
        Packet pack = ((TradeResponse) response).getPack();
        if (pack == null) {
            return;
        }
        if (request == this.fundListRequest) {
            // The old rows, colors and selection are cleared before the success check, so a failed
            // reply leaves the vectors empty behind the prompt.
            this.selectedIndex = -1;
            this.dataList.removeAllElements();
            this.colorList.removeAllElements();
            this.displayList.removeAllElements();
            TradePacket tp = TradePacket.parse(pack.getBody());
            if (!tp.isSuccess()) {
                promptTrade(tp.getMessage());
                return;
            }
            this.recordCount = tp.getRowCount();
            this.summaryCount = tp.getInt("1289");
            // With no rows, the list is swapped for the empty image only when field 1289 is also
            // zero or less; otherwise both views keep their visibility.
            if (this.recordCount == 0) {
                if (this.recordCount <= 0 && this.summaryCount <= 0) {
                    this.fundListView.setVisibility(8);
                    this.emptyImage.setVisibility(0);
                }
                return;
            }
            this.fundListView.setVisibility(0);
            this.emptyImage.setVisibility(8);
            if (this.recordCount > 0) {
                this.totalMarketValue = 0.0f;
                this.totalAmount = 0.0f;
                // Display positions become 8 for 6111, 9 for 6116 and 1 for 1065 with the current
                // displayFields; they are set here, right before the sort that reads them.
                for (int i = 0; i < this.displayFields.length; i++) {
                    if (this.displayFields[i].equals("6111")) {
                        vMotherCodePos = i;
                    }
                    if (this.displayFields[i].equals("6116")) {
                        vTypeIndex = i;
                    }
                    if (this.displayFields[i].equals("1065")) {
                        this.vMarketValuePos = i;
                    }
                }
                // Row positions become 1 for 6111, 2 for 6128, 3 for 1090, 6 for 6116, 7 for 1065
                // and 8 for 1060. motherComparator, groupByCode and the mother/son filters all
                // read these.
                for (int i2 = 0; i2 < this.rowFields.length; i2++) {
                    if (this.rowFields[i2].equals("6111")) {
                        motherCodePos = i2;
                    }
                    if (this.rowFields[i2].equals("6128")) {
                        this.motherNamePos = i2;
                    }
                    if (this.rowFields[i2].equals("1090")) {
                        codePos = i2;
                    }
                    if (this.rowFields[i2].equals("6116")) {
                        typeIndex = i2;
                    }
                    if (this.rowFields[i2].equals("1065")) {
                        this.marketValuePos = i2;
                    }
                    if (this.rowFields[i2].equals("1060")) {
                        this.havePos = i2;
                    }
                }
                // The premium is recomputed after every column. The last pass comes after both
                // 1062 (index 6) and 1181 (index 7) have been read for the current row, so the
                // value left in column 3 uses that row's own numbers.
                String NetAsset = null;
                String DwJz = null;
                for (int i3 = 0; i3 < this.recordCount; i3++) {
                    // donwInfo follows displayFields and Data follows rowFields; both are built
                    // from the same record and appended together, so they share an index before
                    // sorting.
                    String[] donwInfo = new String[this.displayFields.length];
                    String[] Data = new String[this.rowFields.length];
                    int j = 0;
                    while (true) {
                        if (j >= this.displayFields.length) {
                            break;
                        }
                        donwInfo[j] = tp.getString(i3, this.displayFields[j]);
                        if (this.displayFields[j].equals("1181")) {
                            NetAsset = tp.getString(i3, this.displayFields[j]);
                        }
                        if (this.displayFields[j].equals("1062")) {
                            DwJz = tp.getString(i3, this.displayFields[j]);
                        }
                        // Column 3 holds the premium of 1181 over 1062 as a percentage
                        if (NetAsset == null || DwJz == null) {
                            donwInfo[3] = "--";
                            j++;
                        } else if (Float.parseFloat(DwJz) <= 0.0f) {
                            donwInfo[3] = "--";
                            j++;
                        } else {
                            // The difference is divided at scale 5 with rounding mode 4
                            // (ROUND_HALF_UP), multiplied by 100 and formatted to two decimals.
                            // For example, 1181 = 1.05 and 1062 = 1.00 give 0.05000, then 5.00000,
                            // shown as "5.00%".
                            DecimalFormat df = new DecimalFormat("0.00");
                            donwInfo[3] = String.valueOf(df.format(new BigDecimal(NetAsset).subtract(new BigDecimal(DwJz)).divide(new BigDecimal(DwJz), 5, 4).multiply(new BigDecimal("100")).doubleValue())) + "%";
                            j++;
                        }
                    }
                    // The two totals grow once per row, when k reaches the 1065 and 1064 entries
                    // of rowFields.
                    for (int k = 0; k < this.rowFields.length; k++) {
                        if (this.rowFields[k].equals("1065")) {
                            this.totalMarketValue += Float.parseFloat(tp.getString(i3, "1065"));
                            String str = "mMarketValue    " + Float.parseFloat(tp.getString(i3, "1065"));
                        }
                        if (this.rowFields[k].equals("1064")) {
                            this.totalAmount += Float.parseFloat(tp.getString(i3, "1064"));
                        }
                        // Any exception while reading or trimming a field, such as trimming a null
                        // value, stores "-" in that column instead.
                        try {
                            Data[k] = tp.getString(i3, this.rowFields[k]).trim();
                        } catch (Exception e) {
                            Data[k] = "-";
                        }
                    }
                    this.dataList.add(Data);
                    this.displayList.add(donwInfo);
                }
                // DecimalFormat ".##" keeps at most two decimals and no forced leading zero;
                // 1234.567 shows as 1234.57, and 0.5 shows as .5.
                DecimalFormat df2 = new DecimalFormat(".##");
                this.totalMarketValueText = df2.format((double) this.totalMarketValue);
                this.totalAmountText = df2.format((double) this.totalAmount);
                this.totalFundText.setText(String.valueOf(this.totalMarketValueText));
                this.totalBalanceText.setText(String.valueOf(this.totalAmountText));
                // Both vectors are ordered by mother code descending and then type ascending, and
                // are then regrouped so that mothers with the larger 1065 total come first.
                // getView and the listener read dataList at display positions, so the two must end
                // in the same order.
                Collections.sort(this.dataList, motherComparator);
                Collections.sort(this.displayList, displayComparator);
                // groupByCode returns new vectors, so dataList and displayList are replaced rather
                // than reordered in place; the adapter reads them through accessors and sees the
                // new ones.
                this.dataList = groupByCode(this.dataList, motherCodePos, this.marketValuePos);
                this.displayList = groupByCode(this.displayList, vMotherCodePos, this.vMarketValuePos);
                // Each display row gets one color from column 2 (field 1064). Zero or missing
                // gives opaque black (-16777216, 0xFF000000), positive gives opaque red (-65536,
                // 0xFFFF0000), and negative uses the bule_color resource.
                for (int r = 0; r < this.displayList.size(); r++) {
                    int colorTemp;
                    String Data2 = this.displayList.get(r)[2];
                    if (Data2 == null || Data2.equals("--")) {
                        Data2 = "0";
                    }
                    double valueTemp = Double.parseDouble(Data2);
                    if (valueTemp == 0.0d) {
                        colorTemp = -16777216;
                    } else if (valueTemp > 0.0d) {
                        colorTemp = -65536;
                    } else {
                        colorTemp = getResources().getColor(R.color.bule_color);
                    }
                    this.colorList.add(new Integer(colorTemp));
                }
                // The adapter is notified only after the rows and colors are complete, because
                // getView indexes colorList by display position.
                this.fundAdapter.notifyDataSetChanged();
            }
        }
        // The summary branch also requires Packet.isValid. The fund list request goes out before
        // the success check, so it is sent even when the summary reports an error.
        if (request == this.summaryRequest && Packet.isValid(pack, this)) {
            TradePacket tp2 = TradePacket.parse(pack.getBody());
            loadFundList(true);
            if (!tp2.isSuccess()) {
                // A failed summary shows its message in a centred short toast (17 is
                // Gravity.CENTER, 0 is Toast.LENGTH_SHORT) and leaves the money texts unchanged.
                Toast toast = Toast.makeText(this, tp2.getMessage(), 0);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            }
            // Picks the first row whose 1415 is "1" and falls back to row 0 when no row matches.
            // For example, with three rows where only row 1 has 1415 = "1", fields 1078 and 1079
            // come from row 1.
            int num = tp2.getRowCount();
            if (num > 0) {
                int isLevelFundIndex = 0;
                while (true) {
                    if (isLevelFundIndex >= num) {
                        isLevelFundIndex = 0;
                        break;
                    }
                    String isLevelFund = tp2.getString(isLevelFundIndex, "1415");
                    if (isLevelFund != null && isLevelFund.equals("1")) {
                        break;
                    }
                    isLevelFundIndex++;
                }
                String canUsedMoney = tp2.getString(isLevelFundIndex, "1078");
                String canGetMoney = tp2.getString(isLevelFundIndex, "1079");
                // A missing value clears the text rather than showing "null".
                this.canUsedMoneyText.setText(canUsedMoney == null ? "" : canUsedMoney);
                this.canGetMoneyText.setText(canGetMoney == null ? "" : canGetMoney);
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Bundle params = new Bundle();
        if (id == R.id.fund_menu_mairu) {
            params.putInt("type", 0);
            params.putBoolean("typefund", this.isTypeFund.booleanValue());
            startActivity(StructuredFundCommonActivity.class, params);
        } else if (id == R.id.fund_menu_maichu) {
            params.putInt("type", 1);
            params.putBoolean("typefund", this.isTypeFund.booleanValue());
            startActivity(StructuredFundCommonActivity.class, params);
        } else if (id == R.id.fund_menu_chedan) {
            params.putInt("type", 2);
            params.putBoolean("typefund", this.isTypeFund.booleanValue());
            startActivity(StructuredFundCommonActivity.class, params);
        } else if (id == R.id.fund_menu_chaxun) {
            params.putInt("type", 4);
            params.putBoolean("typefund", this.isTypeFund.booleanValue());
            startActivity(StructuredFundCommonActivity.class, params);
        } else if (id == R.id.fund_menu_hebing_structured) {
            // Merge sends only the son funds, sorted by ascending code, plus the row positions the
            // next screen needs to read them; resolveColumnIndexes runs first so that codePos and
            // the name, account type and account code positions are current.
            Vector<String[]> sonFunds2 = new Vector<>();
            Vector<String[]> sonFunds3 = getSonFunds(this.dataList);
            Collections.sort(sonFunds3, codeComparator);
            params.putSerializable("fundson", sonFunds3);
            resolveColumnIndexes();
            params.putInt("codePos", codePos);
            params.putInt("codeNamePos", this.codeNamePos);
            params.putInt("accountTypePos", this.accountTypePos);
            params.putInt("motherCodePos", motherCodePos);
            params.putInt("motherNamePos", this.motherNamePos);
            params.putInt("havePos", this.havePos);
            params.putInt("accountCodePos", this.accountCodePos);
            params.putString("tag", "hebing");
            startActivity(StructuredFundSplitOrMerge.class, params);
        } else if (id == R.id.fund_menu_chaifen_structured) {
            // Split sends both the mother list and the son list, each sorted by code, with the
            // same positions as merge.
            Vector<String[]> motherFunds2 = new Vector<>();
            Vector<String[]> motherFunds3 = getMotherFunds(this.dataList);
            Collections.sort(motherFunds3, codeComparator);
            params.putSerializable("fundmother", motherFunds3);
            Vector<String[]> sonFunds4 = new Vector<>();
            Vector<String[]> sonFunds5 = getSonFunds(this.dataList);
            Collections.sort(sonFunds5, codeComparator);
            params.putSerializable("fundson", sonFunds5);
            resolveColumnIndexes();
            params.putInt("codePos", codePos);
            params.putInt("codeNamePos", this.codeNamePos);
            params.putInt("accountTypePos", this.accountTypePos);
            params.putInt("motherCodePos", motherCodePos);
            params.putInt("motherNamePos", this.motherNamePos);
            params.putInt("havePos", this.havePos);
            params.putInt("accountCodePos", this.accountCodePos);
            params.putString("tag", "chaifen");
            startActivity(StructuredFundSplitOrMerge.class, params);
        } else if (id == R.id.fund_menu_shengou_structured) {
            startActivity(StructuredFundEntrustTabMain.class);
        } else if (id == R.id.fund_menu_shuhui_structured) {
            params.putString("tag", "shuhui");
            startActivity(StructuredFundShengouOrShuhui.class, params);
        }
    }

    /**
     * Complement of getMotherFunds: every row whose typeIndex column is not "1", in current order,
     * stored in sonFunds and returned.
     */
    public Vector<String[]> getSonFunds(Vector<String[]> fundInfos) {
        this.sonFunds = new Vector<>();
        for (int i = 0; i < fundInfos.size(); i++) {
            if (!fundInfos.get(i)[typeIndex].equals("1")) {
                this.sonFunds.add(fundInfos.get(i));
            }
        }
        return this.sonFunds;
    }

    @Override
    public void changeLookFace(LookFace face) {
        // Re-applies the current look to the header after the base class switches looks.
        super.changeLookFace(face);
        this.header.applyLookFace();
    }

    // Groups rows sharing a code; groups are ordered by the descending sum of the value column
    public Vector<String[]> groupByCode(Vector<String[]> data, int condePos1, int typePos) {
        // Expects rows already sorted so that equal codes sit next to each other. data needs at
        // least one row, since the first code is read unconditionally; handleResponse calls this
        // only when rows exist.
        if (data == null) {
            return null;
        }
        this.groupedData = new Vector<>();
        this.uniqueCodes = new String[data.size()];
        this.groupSums = new HashMap<>();
        this.uniqueIndex = 0;
        this.uniqueCodes[0] = data.get(0)[condePos1];
        // Records each run of equal codes once, in run order; uniqueIndex ends as the number of
        // runs minus one.
        for (int i = 0; i < data.size(); i++) {
            if (i < data.size() - 1) {
                if (!data.get(i)[condePos1].equals(data.get(i + 1)[condePos1])) {
                    this.uniqueIndex++;
                    this.uniqueCodes[this.uniqueIndex] = data.get(i + 1)[condePos1];
                }
            }
        }
        // Sums column typePos over all rows with each code; e.g. mother A with values 100 and 50
        // sums to 150, and mother B with a single 200 sums to 200.
        for (int groups = 0; groups < this.uniqueIndex + 1; groups++) {
            this.groupSum = 0.0d;
            for (int index = 0; index < data.size(); index++) {
                if (this.uniqueCodes[groups].equals(data.get(index)[condePos1])) {
                    this.groupSum += Double.parseDouble(data.get(index)[typePos]);
                }
            }
            this.groupSums.put(this.uniqueCodes[groups], this.groupSum);
        }
        // Sorts codes by descending sum with Double.compareTo; codes with equal sums keep the
        // HashMap's iteration order, which is not defined.
        this.sortedEntries = new ArrayList<>(this.groupSums.entrySet());
        Collections.sort(this.sortedEntries, new Comparator<Map.Entry<String, Double>>() {
            @Override
            public int compare(Map.Entry<String, Double> o1, Map.Entry<String, Double> o2) {
                return o2.getValue().compareTo(o1.getValue());
            }
        });
        // Appends every row of each code in sorted-code order, so in the example B's row comes
        // before A's two rows, which keep their previous relative order.
        for (int i3 = 0; i3 < this.sortedEntries.size(); i3++) {
            String key = this.sortedEntries.get(i3).getKey();
            for (int j = 0; j < data.size(); j++) {
                if (key.equals(data.get(j)[condePos1])) {
                    this.groupedData.add(data.get(j));
                } else if (j == data.size() - 1) {
                    break;
                }
            }
        }
        // Every input row appears exactly once in the result, since each row's code matches
        // exactly one map key.
        return this.groupedData;
    }

    @Override
    public void netException(Request request, Exception ex) {
        super.netException(request, ex);
        if (request == this.fundListRequest) {
            showShortToast("  网络连接异常请重试......");
        }
    }

    @Override
    public void handleTimeout(Request request) {
        super.handleTimeout(request);
        if (request == this.fundListRequest) {
            showShortToast("  网络连接超时请重试......");
        }
    }

    /**
     * Draws one row per displayList entry. The count and items are read from the activity's
     * current vector on every call, so replacing displayList needs only notifyDataSetChanged.
     */
    public class FundListAdapter extends BaseAdapter {
        /**
         * Stores the given context and its inflater on the activity; getView inflates with that
         * inflater, so this constructor must run before any binding.
         */
        public FundListAdapter(Context c) {
            StructuredFundTabActivity.setContext(StructuredFundTabActivity.this, c);
            StructuredFundTabActivity.setInflater(StructuredFundTabActivity.this, LayoutInflater.from(StructuredFundTabActivity.getContext(StructuredFundTabActivity.this)));
        }

        @Override
        public int getCount() {
            return StructuredFundTabActivity.getDisplayList(StructuredFundTabActivity.this).size();
        }

        @Override
        public Object getItem(int position) {
            return StructuredFundTabActivity.getDisplayList(StructuredFundTabActivity.this).get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FundViewHolder holder;
            FundItemClickListener listener;
            if (convertView == null) {
                holder = new FundViewHolder();
                convertView = StructuredFundTabActivity.getInflater(StructuredFundTabActivity.this).inflate(R.layout.fund_structure_cc_item, (ViewGroup) null);
                holder.tlFund = (TableLayout) convertView.findViewById(R.id.tl_fund);
                holder.tv1 = (TextView) convertView.findViewById(R.id.tv_1);
                holder.tv2 = (TextView) convertView.findViewById(R.id.tv_2);
                holder.tv3 = (TextView) convertView.findViewById(R.id.tv_3);
                holder.tv4 = (TextView) convertView.findViewById(R.id.tv_4);
                holder.tv5 = (TextView) convertView.findViewById(R.id.tv_5);
                holder.tv6 = (TextView) convertView.findViewById(R.id.tv_6);
                holder.tv7 = (TextView) convertView.findViewById(R.id.tv_7);
                holder.tv8 = (TextView) convertView.findViewById(R.id.tv_8);
                holder.llMenuFund = (LinearLayout) convertView.findViewById(R.id.ll_festmenufund);
                holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
                holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
                holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
                holder.text2 = (TextView) convertView.findViewById(R.id.text2);
                holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
                holder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
                holder.text3 = (TextView) convertView.findViewById(R.id.text3);
                holder.image3 = (ImageView) convertView.findViewById(R.id.image3);
                holder.layout4 = (LinearLayout) convertView.findViewById(R.id.layout4);
                holder.text4 = (TextView) convertView.findViewById(R.id.text4);
                holder.image4 = (ImageView) convertView.findViewById(R.id.image4);
                // One listener serves the row body and the four menu slots, and it tells them
                // apart by view id.
                listener = new FundItemClickListener();
                holder.tlFund.setOnClickListener(listener);
                holder.layout1.setOnClickListener(listener);
                holder.layout2.setOnClickListener(listener);
                holder.layout3.setOnClickListener(listener);
                holder.layout4.setOnClickListener(listener);
                convertView.setTag(holder);
                // setTag with a key requires a resource id, and llMenuFund's id serves as that
                // key.
                convertView.setTag(holder.llMenuFund.getId(), listener);
            } else {
                holder = (FundViewHolder) convertView.getTag();
                listener = (FundItemClickListener) convertView.getTag(holder.llMenuFund.getId());
            }
            listener.setPosition(position);
            // The eight text views show display columns 0 to 7 in displayFields order; the mother
            // code and type columns 8 and 9 are used only for sorting and grouping.
            holder.tv1.setText(((String[]) StructuredFundTabActivity.getDisplayList(StructuredFundTabActivity.this).get(position))[0]);
            holder.tv2.setText(((String[]) StructuredFundTabActivity.getDisplayList(StructuredFundTabActivity.this).get(position))[1]);
            holder.tv3.setText(((String[]) StructuredFundTabActivity.getDisplayList(StructuredFundTabActivity.this).get(position))[2]);
            holder.tv4.setText(((String[]) StructuredFundTabActivity.getDisplayList(StructuredFundTabActivity.this).get(position))[3]);
            holder.tv5.setText(((String[]) StructuredFundTabActivity.getDisplayList(StructuredFundTabActivity.this).get(position))[4]);
            holder.tv6.setText(((String[]) StructuredFundTabActivity.getDisplayList(StructuredFundTabActivity.this).get(position))[5]);
            holder.tv7.setText(((String[]) StructuredFundTabActivity.getDisplayList(StructuredFundTabActivity.this).get(position))[6]);
            holder.tv8.setText(((String[]) StructuredFundTabActivity.getDisplayList(StructuredFundTabActivity.this).get(position))[7]);
            // All eight columns take the row's single color, which was derived from column 2.
            holder.tv1.setTextColor(((Integer) StructuredFundTabActivity.getColorList(StructuredFundTabActivity.this).get(position)).intValue());
            holder.tv2.setTextColor(((Integer) StructuredFundTabActivity.getColorList(StructuredFundTabActivity.this).get(position)).intValue());
            holder.tv3.setTextColor(((Integer) StructuredFundTabActivity.getColorList(StructuredFundTabActivity.this).get(position)).intValue());
            holder.tv4.setTextColor(((Integer) StructuredFundTabActivity.getColorList(StructuredFundTabActivity.this).get(position)).intValue());
            holder.tv5.setTextColor(((Integer) StructuredFundTabActivity.getColorList(StructuredFundTabActivity.this).get(position)).intValue());
            holder.tv6.setTextColor(((Integer) StructuredFundTabActivity.getColorList(StructuredFundTabActivity.this).get(position)).intValue());
            holder.tv7.setTextColor(((Integer) StructuredFundTabActivity.getColorList(StructuredFundTabActivity.this).get(position)).intValue());
            holder.tv8.setTextColor(((Integer) StructuredFundTabActivity.getColorList(StructuredFundTabActivity.this).get(position)).intValue());
            // Only the selected row shows its menu. While that row is bound, its 1021 and 6116
            // values from dataList at the same position are copied into fundType and subType for
            // the listener.
            if (StructuredFundTabActivity.getSelectedIndex(StructuredFundTabActivity.this) == -1 || StructuredFundTabActivity.getSelectedIndex(StructuredFundTabActivity.this) != position) {
                holder.llMenuFund.setVisibility(8);
            } else {
                for (int j = 0; j < StructuredFundTabActivity.getRowFields(StructuredFundTabActivity.this).length; j++) {
                    if (StructuredFundTabActivity.getRowFields(StructuredFundTabActivity.this)[j].equals("1021")) {
                        StructuredFundTabActivity.setFundType(StructuredFundTabActivity.this, ((String[]) StructuredFundTabActivity.getDataList(StructuredFundTabActivity.this).get(position))[j]);
                    }
                    if (StructuredFundTabActivity.getRowFields(StructuredFundTabActivity.this)[j].equals("6116")) {
                        StructuredFundTabActivity.setSubType(StructuredFundTabActivity.this, ((String[]) StructuredFundTabActivity.getDataList(StructuredFundTabActivity.this).get(position))[j]);
                    }
                }
                // layout4 is made visible first, and only the first case hides it again.
                holder.layout4.setVisibility(0);
                // Type 2 with subtype 1 offers subscribe, redeem and split in three slots. Type 3
                // with subtype 1 offers buy, sell, split and quote. Subtypes 2 and 3 offer buy,
                // sell, merge and quote.
                if (StructuredFundTabActivity.getFundType(StructuredFundTabActivity.this).equals("2") && StructuredFundTabActivity.getSubType(StructuredFundTabActivity.this).equals("1")) {
                    holder.layout4.setVisibility(8);
                    holder.text1.setText("申购");
                    holder.image1.setBackgroundResource(R.drawable.fund_gou);
                    holder.text2.setText("赎回");
                    holder.image2.setBackgroundResource(R.drawable.fund_shu);
                    holder.text3.setText("分拆");
                    holder.image3.setBackgroundResource(R.drawable.fund_chai);
                } else if (StructuredFundTabActivity.getFundType(StructuredFundTabActivity.this).equals("3") && StructuredFundTabActivity.getSubType(StructuredFundTabActivity.this).equals("1")) {
                    holder.text1.setText("买入");
                    holder.image1.setBackgroundResource(R.drawable.wt_buy);
                    holder.text2.setText("卖出");
                    holder.image2.setBackgroundResource(R.drawable.wt_sell);
                    holder.text3.setText("分拆");
                    holder.image3.setBackgroundResource(R.drawable.fund_chai);
                    holder.text4.setText("行情");
                    holder.image4.setBackgroundResource(R.drawable.wt_hq);
                } else if (StructuredFundTabActivity.getSubType(StructuredFundTabActivity.this).equals("2") || StructuredFundTabActivity.getSubType(StructuredFundTabActivity.this).equals("3")) {
                    holder.text1.setText("买入");
                    holder.image1.setBackgroundResource(R.drawable.wt_buy);
                    holder.text2.setText("卖出");
                    holder.image2.setBackgroundResource(R.drawable.wt_sell);
                    holder.text3.setText("合并");
                    holder.image3.setBackgroundResource(R.drawable.fund_he);
                    holder.text4.setText("行情");
                    holder.image4.setBackgroundResource(R.drawable.wt_hq);
                }
                holder.llMenuFund.setVisibility(0);
            }
            return convertView;
        }

        /**
         * Caches a row's views: tv1 to tv8 for the data columns, tlFund as the tappable row body,
         * and four menu slots, each made of a layout, a label and an icon.
         */
        public class FundViewHolder {
            public TableLayout tlFund;
            public TextView text1;
            public TextView text2;
            public TextView text3;
            public TextView text4;
            public ImageView image1;
            public ImageView image2;
            public ImageView image3;
            public ImageView image4;
            public LinearLayout layout1;
            public LinearLayout layout2;
            public LinearLayout layout3;
            public LinearLayout layout4;
            public LinearLayout llMenuFund;
            public TextView tv1;
            public TextView tv2;
            public TextView tv3;
            public TextView tv4;
            public TextView tv5;
            public TextView tv6;
            public TextView tv7;
            public TextView tv8;
        }
    }

    /**
     * Click handler for one list row. getView reassigns position whenever the row is rebound, and
     * each slot's action depends on the fundType and subType last set while binding the selected
     * row.
     */
    public class FundItemClickListener implements View.OnClickListener {
        public int position;

        public void setPosition(int position2) {
            this.position = position2;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            int onclickpostion = this.position;
            Bundle bundle = new Bundle();
            int scostPos = 0;
            int sbourseTypePos = 0;
            // Locates 1090 and 1019 in rowFields, giving 3 and 0 with the current array; their
            // values become the scode and saccount extras.
            for (int j = 0; j < StructuredFundTabActivity.getRowFields(StructuredFundTabActivity.this).length; j++) {
                if (StructuredFundTabActivity.getRowFields(StructuredFundTabActivity.this)[j].equals("1090")) {
                    scostPos = j;
                }
                if (StructuredFundTabActivity.getRowFields(StructuredFundTabActivity.this)[j].equals("1019")) {
                    sbourseTypePos = j;
                }
            }
            // Tapping the row body opens its menu, or closes it when it is already open. Only one
            // index is kept, so opening another row closes the previous one.
            if (id == R.id.tl_fund) {
                if (StructuredFundTabActivity.getSelectedIndex(StructuredFundTabActivity.this) != onclickpostion) {
                    StructuredFundTabActivity.setSelectedIndex(StructuredFundTabActivity.this, onclickpostion);
                } else {
                    StructuredFundTabActivity.setSelectedIndex(StructuredFundTabActivity.this, -1);
                }
            } else if (id == R.id.layout1) {
                if (StructuredFundTabActivity.getFundType(StructuredFundTabActivity.this).equals("2") && StructuredFundTabActivity.getSubType(StructuredFundTabActivity.this).equals("1")) {
                    bundle.putString("scode", ((String[]) StructuredFundTabActivity.getDataList(StructuredFundTabActivity.this).get(onclickpostion))[scostPos]);
                    bundle.putString("tag", "shengou");
                    StructuredFundTabActivity.this.startActivity(StructuredFundShengouOrShuhui.class, bundle);
                } else if ((StructuredFundTabActivity.getFundType(StructuredFundTabActivity.this).equals("3") && StructuredFundTabActivity.getSubType(StructuredFundTabActivity.this).equals("1")) || StructuredFundTabActivity.getSubType(StructuredFundTabActivity.this).equals("2") || StructuredFundTabActivity.getSubType(StructuredFundTabActivity.this).equals("3")) {
                    bundle.putString("scode", ((String[]) StructuredFundTabActivity.getDataList(StructuredFundTabActivity.this).get(onclickpostion))[scostPos]);
                    bundle.putInt("type", 0);
                    bundle.putBoolean("typefund", StructuredFundTabActivity.isTypeFund(StructuredFundTabActivity.this).booleanValue());
                    StructuredFundTabActivity.this.startActivity(StructuredFundCommonActivity.class, bundle);
                }
            } else if (id == R.id.layout2) {
                if (StructuredFundTabActivity.getFundType(StructuredFundTabActivity.this).equals("2") && StructuredFundTabActivity.getSubType(StructuredFundTabActivity.this).equals("1")) {
                    bundle.putString("scode", ((String[]) StructuredFundTabActivity.getDataList(StructuredFundTabActivity.this).get(onclickpostion))[scostPos]);
                    bundle.putString("tag", "shuhui");
                    StructuredFundTabActivity.this.startActivity(StructuredFundShengouOrShuhui.class, bundle);
                } else if ((StructuredFundTabActivity.getFundType(StructuredFundTabActivity.this).equals("3") && StructuredFundTabActivity.getSubType(StructuredFundTabActivity.this).equals("1")) || StructuredFundTabActivity.getSubType(StructuredFundTabActivity.this).equals("2") || StructuredFundTabActivity.getSubType(StructuredFundTabActivity.this).equals("3")) {
                    bundle.putString("scode", ((String[]) StructuredFundTabActivity.getDataList(StructuredFundTabActivity.this).get(onclickpostion))[scostPos]);
                    bundle.putString("saccount", ((String[]) StructuredFundTabActivity.getDataList(StructuredFundTabActivity.this).get(onclickpostion))[sbourseTypePos]);
                    bundle.putInt("type", 1);
                    bundle.putBoolean("typefund", StructuredFundTabActivity.isTypeFund(StructuredFundTabActivity.this).booleanValue());
                    StructuredFundTabActivity.this.startActivity(StructuredFundCommonActivity.class, bundle);
                }
            } else if (id == R.id.layout3) {
                if ((StructuredFundTabActivity.getFundType(StructuredFundTabActivity.this).equals("2") && StructuredFundTabActivity.getSubType(StructuredFundTabActivity.this).equals("1")) || (StructuredFundTabActivity.getFundType(StructuredFundTabActivity.this).equals("3") && StructuredFundTabActivity.getSubType(StructuredFundTabActivity.this).equals("1"))) {
                    Vector<String[]> motherFunds = new Vector<>();
                    Vector<String[]> motherFunds2 = StructuredFundTabActivity.this.getMotherFunds(StructuredFundTabActivity.getDataList(StructuredFundTabActivity.this));
                    Collections.sort(motherFunds2, StructuredFundTabActivity.codeComparator);
                    bundle.putSerializable("fundmother", motherFunds2);
                    Vector<String[]> sonFunds3 = new Vector<>();
                    Vector<String[]> sonFunds4 = StructuredFundTabActivity.this.getSonFunds(StructuredFundTabActivity.getDataList(StructuredFundTabActivity.this));
                    Collections.sort(sonFunds4, StructuredFundTabActivity.codeComparator);
                    bundle.putSerializable("fundson", sonFunds4);
                    StructuredFundTabActivity.this.resolveColumnIndexes();
                    bundle.putInt("codePos", StructuredFundTabActivity.getCodePos());
                    bundle.putInt("codeNamePos", StructuredFundTabActivity.getCodeNamePos(StructuredFundTabActivity.this));
                    bundle.putInt("accountTypePos", StructuredFundTabActivity.getAccountTypePos(StructuredFundTabActivity.this));
                    bundle.putInt("motherCodePos", StructuredFundTabActivity.getMotherCodePos());
                    bundle.putInt("motherNamePos", StructuredFundTabActivity.getMotherNamePos(StructuredFundTabActivity.this));
                    bundle.putInt("havePos", StructuredFundTabActivity.getHavePos(StructuredFundTabActivity.this));
                    bundle.putInt("accountCodePos", StructuredFundTabActivity.getAccountCodePos(StructuredFundTabActivity.this));
                    bundle.putString("scodeMother", ((String[]) StructuredFundTabActivity.getDataList(StructuredFundTabActivity.this).get(onclickpostion))[StructuredFundTabActivity.getMotherCodePos()]);
                    bundle.putString("tag", "chaifen");
                    StructuredFundTabActivity.this.startActivity(StructuredFundSplitOrMerge.class, bundle);
                } else if (StructuredFundTabActivity.getSubType(StructuredFundTabActivity.this).equals("2") || StructuredFundTabActivity.getSubType(StructuredFundTabActivity.this).equals("3")) {
                    Vector<String[]> sonFunds = new Vector<>();
                    Vector<String[]> sonFunds2 = StructuredFundTabActivity.this.getSonFunds(StructuredFundTabActivity.getDataList(StructuredFundTabActivity.this));
                    Collections.sort(sonFunds2, StructuredFundTabActivity.codeComparator);
                    bundle.putSerializable("fundson", sonFunds2);
                    StructuredFundTabActivity.this.resolveColumnIndexes();
                    bundle.putInt("codePos", StructuredFundTabActivity.getCodePos());
                    bundle.putInt("codeNamePos", StructuredFundTabActivity.getCodeNamePos(StructuredFundTabActivity.this));
                    bundle.putInt("accountTypePos", StructuredFundTabActivity.getAccountTypePos(StructuredFundTabActivity.this));
                    bundle.putInt("motherCodePos", StructuredFundTabActivity.getMotherCodePos());
                    bundle.putInt("motherNamePos", StructuredFundTabActivity.getMotherNamePos(StructuredFundTabActivity.this));
                    bundle.putInt("havePos", StructuredFundTabActivity.getHavePos(StructuredFundTabActivity.this));
                    bundle.putInt("accountCodePos", StructuredFundTabActivity.getAccountCodePos(StructuredFundTabActivity.this));
                    bundle.putString("scodeMother", ((String[]) StructuredFundTabActivity.getDataList(StructuredFundTabActivity.this).get(onclickpostion))[StructuredFundTabActivity.getMotherCodePos()]);
                    bundle.putString("tag", "hebing");
                    StructuredFundTabActivity.this.startActivity(StructuredFundSplitOrMerge.class, bundle);
                }
            } else if (id == R.id.layout4) {
                // Slot 4 replaces the global stock list with this single fund and opens its chart
                // at index 0. The code gets prefix SH for type 3 and SZ for type 2, so code 150018
                // with type 2 gives SZ150018; other types send an empty code.
                AppConfig.getInstance().getStockList().clear();
                // resolveColumnIndexes runs first so the name and code positions match rowFields
                // even before any fund list reply.
                StructuredFundTabActivity.this.resolveColumnIndexes();
                String stockName = ((String[]) StructuredFundTabActivity.getDataList(StructuredFundTabActivity.this).get(onclickpostion))[StructuredFundTabActivity.getCodeNamePos(StructuredFundTabActivity.this)];
                String stockCode;
                if (StructuredFundTabActivity.getFundType(StructuredFundTabActivity.this).equals("3")) {
                    stockCode = "SH" + ((String[]) StructuredFundTabActivity.getDataList(StructuredFundTabActivity.this).get(onclickpostion))[StructuredFundTabActivity.getCodePos()];
                } else if (StructuredFundTabActivity.getFundType(StructuredFundTabActivity.this).equals("2")) {
                    stockCode = "SZ" + ((String[]) StructuredFundTabActivity.getDataList(StructuredFundTabActivity.this).get(onclickpostion))[StructuredFundTabActivity.getCodePos()];
                } else {
                    stockCode = "";
                }
                StockVo vo = new StockVo(stockName, stockCode, 1, false);
                AppConfig.getInstance().addStock(vo);
                AppConfig.getInstance().setCurrentIndex(0);
                bundle.putParcelable("stock_vo", vo);
                StructuredFundTabActivity.this.startActivity(StockChartScreen.class, bundle);
            }
            // Rebinds the visible rows so the menu appears or disappears after every tap.
            StructuredFundTabActivity.getFundAdapter(StructuredFundTabActivity.this).notifyDataSetChanged();
            // When the open row is the last one, setSelection scrolls to it so its newly shown
            // menu is in view; for example, with five rows, opening row 4 selects position 4.
            if (StructuredFundTabActivity.getSelectedIndex(StructuredFundTabActivity.this) != -1 && StructuredFundTabActivity.getSelectedIndex(StructuredFundTabActivity.this) == StructuredFundTabActivity.getDisplayList(StructuredFundTabActivity.this).size() - 1) {
                StructuredFundTabActivity.getFundListView(StructuredFundTabActivity.this).setSelection(StructuredFundTabActivity.getSelectedIndex(StructuredFundTabActivity.this));
            }
            // When no menu is open after a tap on the last row, refreshHandler invalidates the
            // list container 10 ms later.
            if (StructuredFundTabActivity.getSelectedIndex(StructuredFundTabActivity.this) == -1 && this.position == StructuredFundTabActivity.getDisplayList(StructuredFundTabActivity.this).size() - 1) {
                StructuredFundTabActivity.this.refreshHandler.sendEmptyMessageDelayed(0, 10L);
            }
        }
    }
}
