/*
 * Shows the user's self-selected stocks as a sortable quote table in one of three modes (101, 106,
 * 107), each with its own header titles, request field mask and response layout. init and setMode
 * choose a mode through applyMode, which resets the rows and columns. requestQuotes then sends the
 * stockManager codes in batches of packet type 2955 through one reused NioRequest. handleResponse
 * parses each returned record into a RowModel from getOrCreateRow, moves it with insertSorted when
 * a sort column is active, and passes the shared rows list to the table. Header clicks change
 * sortColumn and sortOrder and re-sort every row through sortRows; row clicks open the detail
 * screen with the whole displayed list.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.TableLayoutGroup.RowModel;
import com.android.dazhihui.util.Functions;
import com.torvetor.home.search.SearchStockActivity;

import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketResponse.ResponseData;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.settings.LocalDataStore;
import app.main.core.ui.config.AppConfig;
import app.margin.ui.ScrollUtil;
import app.util.NumberFormatter;
import app.util.StockNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class SelfSelectedStockScreen extends BaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback, View.OnClickListener {
    public View ddeModeButton;
    public DzhHeader header;
    /**
     * Per-column flags set by applyMode that say whether a header click sorts that column; the
     * array length equals headerTitles.length for the active mode.
     */
    public boolean[] sortableColumns;
    /**
     * 0 sorts descending (larger values first) and any other value sorts ascending; applyMode and
     * a click on a new column reset it to 0.
     */
    public byte sortOrder;
    public TableLayoutGroup table;
    public View leftMenuButton;
    public View rightMenuButton;
    public View moreMenuButton;
    public View stockModeButton;
    public View zjlModeButton;
    /**
     * Created on the first requestQuotes call and reused after that. handleResponse, handleTimeout
     * and netException compare against it, so the header spinner stops only for this screen's own
     * request.
     */
    public NioRequest request;
    /**
     * Display mode: 101, 106 and 107 select the branches in applyMode and updateModeButtons. init
     * overwrites it from the launching Intent.
     */
    public int mode = 107;
    /**
     * Field mask written into each request and checked against every response; applyMode sets
     * 33273, 34944 or 38032 for modes 101, 106 and 107.
     */
    public int requestType = 33273;
    /**
     * Column titles for the active mode. getOrCreateRow sizes new rows by its length, so applyMode
     * must run before any row is created.
     */
    public String[] headerTitles = null;
    /**
     * -1 means no sort column, and then sortRows and insertSorted do nothing.
     */
    public int sortColumn = -1;
    public String pendingText = "";
    /**
     * Backing model passed to table.refreshData. Rows are keyed by the stock code in tags[0] and
     * kept in display order.
     */
    public List<RowModel> rows = new LinkedList<>();
    public AppConfig userConfig = AppConfig.getInstance();
    public SelfSelectedStockManager stockManager = SelfSelectedStockManager.getInstance();

    /**
     * Static accessors used by the anonymous listeners that init installs; the two setters return
     * the value they stored.
     */
    public static TableLayoutGroup getTable(SelfSelectedStockScreen screen) {
        return screen.table;
    }

    public static SelfSelectedStockManager getStockManager(SelfSelectedStockScreen screen) {
        return screen.stockManager;
    }

    public static DzhHeader getHeader(SelfSelectedStockScreen screen) {
        return screen.header;
    }

    public static int getSortColumn(SelfSelectedStockScreen screen) {
        return screen.sortColumn;
    }

    public static int setSortColumn(SelfSelectedStockScreen screen, int column) {
        screen.sortColumn = column;
        return column;
    }

    public static byte getSortOrder(SelfSelectedStockScreen screen) {
        return screen.sortOrder;
    }

    public static byte setSortOrder(SelfSelectedStockScreen screen, byte order) {
        screen.sortOrder = order;
        return order;
    }

    public static void resortRows(SelfSelectedStockScreen screen) {
        screen.sortRows();
    }

    /**
     * Finds the row whose tags[0] equals stockCode by a linear scan, or appends a new row sized to
     * the current headerTitles. A code repeated in a later response therefore reuses its row and
     * keeps its place. Either way every cell is reset to "--" and every color to -1 before the
     * caller fills the fields, so a column the parser leaves unset shows "--". headerTitles must
     * be non-null.
     */
    public final RowModel getOrCreateRow(String stockCode) {
        RowModel row = null;
        for (RowModel candidate : rows) {
            if (stockCode.equals(candidate.tags[0])) {
                row = candidate;
                break;
            }
        }
        if (row == null) {
            row = new RowModel();
            row.tags = new Object[] {stockCode};
            row.cells = new String[headerTitles.length];
            row.cellColors = new int[headerTitles.length];
            rows.add(row);
        }
        Arrays.fill(row.cells, "--");
        Arrays.fill(row.cellColors, -1);
        return row;
    }

    /**
     * Reorders rows in place by the numeric value of the text in sortColumn, then pushes them to
     * the table. It does nothing unless a valid, sortable column is chosen. For each pair i < j it
     * swaps when row j ranks before row i, so after pass i the best remaining row sits at position
     * i.
     */
    public final void sortRows() {
        if (sortColumn >= 0 && sortColumn < sortableColumns.length) {
            if (sortableColumns[sortColumn]) {
                for (int i = 0; i < rows.size() - 1; i++) {
                    for (int j = i + 1; j < rows.size(); j++) {
                        // Each text is parsed with its suffix: "1.5万" gives 15000, "2亿" gives
                        // 200000000 and "3.2%" gives 3.2. "--" or any other unparseable text
                        // throws NumberFormatException and counts as 0.
                        String rowFirstValue = rows.get(i).cells[sortColumn];
                        String rowSecondValue = rows.get(j).cells[sortColumn];
                        double firstNumber = 0.0D;
                        try {
                            if (rowFirstValue.endsWith("万")) {
                                firstNumber = 10000.0D * Double.parseDouble(rowFirstValue.substring(0, rowFirstValue.length() - 1));
                            } else if (rowFirstValue.endsWith("亿")) {
                                firstNumber = 1.0E8D * Double.parseDouble(rowFirstValue.substring(0, rowFirstValue.length() - 1));
                            } else if (rowFirstValue.endsWith("%")) {
                                firstNumber = Double.parseDouble(rowFirstValue.substring(0, rowFirstValue.length() - 1));
                            } else {
                                firstNumber = Double.parseDouble(rowFirstValue);
                            }
                        } catch (NumberFormatException _ex) {
                        }
                        double secondNumber = 0.0D;
                        try {
                            if (rowSecondValue.endsWith("万")) {
                                secondNumber = 10000.0D * Double.parseDouble(rowSecondValue.substring(0, rowSecondValue.length() - 1));
                            } else if (rowSecondValue.endsWith("亿")) {
                                secondNumber = 1.0E8D * Double.parseDouble(rowSecondValue.substring(0, rowSecondValue.length() - 1));
                            } else if (rowSecondValue.endsWith("%")) {
                                secondNumber = Double.parseDouble(rowSecondValue.substring(0, rowSecondValue.length() - 1));
                            } else {
                                secondNumber = Double.parseDouble(rowSecondValue);
                            }
                        } catch (NumberFormatException _ex) {
                        }
                        // With sortOrder 0, a smaller first value is swapped back, which gives
                        // descending order: values 3, 8, 5 become 8, 3, 5 in pass 0 and 8, 5, 3 in
                        // pass 1. Any other order swaps when the first value is larger, which
                        // gives ascending order.
                        if (sortOrder == 0) {
                            if (firstNumber < secondNumber) {
                                RowModel temp = rows.get(i);
                                rows.set(i, rows.get(j));
                                rows.set(j, temp);
                            }
                        } else if (firstNumber > secondNumber) {
                            RowModel temp = rows.get(i);
                            rows.set(i, rows.get(j));
                            rows.set(j, temp);
                        }
                    }
                }
                // The table is refreshed from the start of the list, and only when a sort actually
                // ran.
                table.refreshData(rows, 0);
            }
        }
    }

    /**
     * Sends one PacketWriter per batch of codes, each carrying list type 107 and the current
     * requestType as its field mask, all inside a single NioRequest. When stockManager holds no
     * codes, nothing is sent.
     */
    public void requestQuotes() {
        int itemCount = stockManager.getRalraTorVectorSize();
        int start;
        int end;
        if (itemCount > 0) {
            List<PacketWriter> requests = new ArrayList<>();

            // stock codes are requested in batches of 50
            start = 0;
            // The end index passed to getRalraTorCodeVector is inclusive: for 120 codes the
            // batches are 0-49, 50-99 and 100-149, and the loop stops once end reaches or passes
            // the count.
            do {
                end = start + 50;
                // Every batch repeats the same header, so handleResponse can check each reply on
                // its own.
                PacketWriter req = new PacketWriter(2955);
                req.writeShort(107);
                req.writeShort(requestType);
                req.writeStringVector(stockManager.getRalraTorCodeVector(start, end - 1));
                requests.add(req);
                start = end;
            } while (end < itemCount);

            // The request object is built, registered and set to auto-request only once; later
            // calls just replace its batches and send it again.
            if (request == null) {
                this.request = new NioRequest();
                request.setRequestType(NioRequest.NioRequestType.BEFRORE_LOGIN);
                registRequestListener(this.request);
                setAutoRequest(this.request);
            }
            request.setRequests(requests);
            sendRequest(this.request);
        }
    }

    /**
     * Dispatches header children by their Integer tag: 0 closes the screen, 2 refreshes quotes and
     * 3 opens stock search. Tag 1 and any other tag do nothing. Every header child is expected to
     * carry an Integer tag. Returns true in every case.
     */
    @Override
    public boolean OnChildClick(View v) {
        switch ((Integer) v.getTag()) {
            case 0:
                finish();
                break;
            case 1:
            default:
                break;
            case 2:
                header.setMoreRefresh(true);
                header.startRefresh();
                requestQuotes();
                break;
            case 3:
                startActivity(new Intent(this, SearchStockActivity.class));
                break;
        }
        return true;
    }

    /**
     * Switches the columns to the current mode. It sets requestType, sortableColumns and
     * headerTitles and clears the sort column. It then empties both the row list and the table, so
     * no row keeps cells sized for the old header. A mode other than 101, 106 or 107 leaves the
     * previous settings in place but still clears the data.
     */
    public final void applyMode() {
        if (this.mode == 101) {
            Functions.recordEvent("", 1001);
            this.requestType = 33273;
            this.sortColumn = -1;
            // Sixteen flags, matching the sixteen cells that the 33273 parser fills.
            this.sortableColumns = new boolean[] {false, true, true, false, false, true, true, false, false, true, true, true,
                    true, true, true, true};
            this.headerTitles = getResources().getStringArray(R.array.cash_table_header);
        } else if (this.mode == 107) {
            Functions.recordEvent("", 1125);
            this.requestType = 38032;
            this.sortColumn = -1;
            this.headerTitles = getResources().getStringArray(R.array.sv_table_header);
            // Eight flags, matching cells 0 to 7 that the 38032 parser fills.
            this.sortableColumns = new boolean[] {false, true, true, true, true, true, true, true};
        } else if (this.mode == 106) {
            Functions.recordEvent("", 1126);
            this.requestType = 34944;
            this.sortColumn = -1;
            this.headerTitles = getResources().getStringArray(R.array.level2_table_header);
            // Ten flags, matching cells 0 to 9 that the 34944 parser fills.
            this.sortableColumns = new boolean[] {false, true, true, true, true, true, true, true, true, true};
        }

        this.rows.clear();
        this.table.clearData();
        this.table.setHeaderColumn(this.headerTitles);
        this.table.setColumnClickable(this.sortableColumns);
        // The order returns to 0, and the indicator is set with sortColumn already at -1.
        this.sortOrder = 0;
        this.table.setSortIndicator(this.sortColumn, false);
    }

    /**
     * Marks exactly one of the three mode buttons as selected for modes 101, 106 and 107. It is
     * skipped until all three views exist, and any other mode leaves the buttons unchanged.
     */
    public final void updateModeButtons() {
        if (this.stockModeButton != null && this.ddeModeButton != null && this.zjlModeButton != null) {
            switch (this.mode) {
                case 106:
                    this.stockModeButton.setSelected(false);
                    this.ddeModeButton.setSelected(true);
                    this.zjlModeButton.setSelected(false);
                    break;
                case 101:
                    this.stockModeButton.setSelected(true);
                    this.ddeModeButton.setSelected(false);
                    this.zjlModeButton.setSelected(false);
                    break;
                case 107:
                    this.stockModeButton.setSelected(false);
                    this.ddeModeButton.setSelected(false);
                    this.zjlModeButton.setSelected(true);
                    break;
            }
        }

    }

    /**
     * Order matters here. applyMode must set the new requestType before requestQuotes runs;
     * otherwise the request would carry the old mask and handleResponse would discard the replies
     * as not matching.
     */
    public final void setMode(int newMode) {
        this.mode = newMode;
        this.updateModeButtons();
        this.applyMode();
        this.requestQuotes();
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        if (lookFace != null) {
            switch (lookFace) {
                case BLACK:
                    if (this.table != null) {
                        this.table.setBackgroundColor(this.getResources().getColor(R.color.theme_black_market_list_bg));
                        this.table.changeLookFace(lookFace);
                    }

                    if (this.header != null) {
                        this.header.changeLookFace(lookFace);
                    }
                    break;
                case WHITE:
                    if (this.table != null) {
                        this.table.setBackgroundColor(this.getResources().getColor(R.color.theme_white_market_list_bg));
                        this.table.changeLookFace(lookFace);
                    }

                    if (this.header != null) {
                        this.header.changeLookFace(lookFace);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.styleId = 8232;
        titleConfig.title = context.getResources().getString(R.string.home_group_self_stock);
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        // Header callback that stores the header it is given, in the same field init fills from
        // the layout.
        this.header = dzhHeader;
    }

    @Override
    public void handleResponse(Request request, Response response) {
        PacketResponse packetResponse = (PacketResponse) response;
        if (packetResponse != null) {
            // The spinner stops only for this screen's own request, but parsing goes on for any
            // response.
            if (request == this.request) {
                this.header.stopRefresh();
            }

            ResponseData responseData = packetResponse.getResponseData();
            if (responseData != null) {
                if (responseData.type == 2955) {
                    ByteReader reader = new ByteReader(responseData.data);
                    int listType = reader.readShort();
                    int fieldMask = reader.readShort();
                    // A packet for another list type, or for a field mask other than the current
                    // mode's, is ignored without touching the rows.
                    if (listType != 107 || fieldMask != this.requestType) {
                        return;
                    }

                    reader.readShort();
                    int count = reader.readShort();
                    // Each branch matches one requestType set in applyMode; masks of other modes
                    // were dropped above.
                    if (fieldMask == 33273) {
                        // Mode 101 layout: name, decimals, market, prices, amount, volume and
                        // counters, which fill all sixteen cells. The unused readInt and readShort
                        // calls only step past fields this table does not show.
                        for (int i = 0; i < count; i++) {
                            String code = reader.readString();
                            RowModel row = this.getOrCreateRow(code);
                            String[] cells = row.cells;
                            int[] colors = row.cellColors;
                            cells[0] = reader.readString();
                            colors[0] = -25600;
                            int decimals = reader.readByteSafe();
                            int market = reader.readByteSafe();
                            int closePrice = reader.readInt();
                            reader.readInt();
                            int latestPrice = reader.readInt();
                            int highPrice = reader.readInt();
                            int lowPrice = reader.readInt();
                            int amount = reader.readInt();
                            reader.readShort();
                            int volume = reader.readInt();
                            int rateValue = reader.readShort();
                            int countValue = reader.readShort();
                            int changeRatio = reader.readSignedShort();
                            int percentValue = reader.readSignedShort();
                            int flags = reader.readByteSafe();
                            int firstCount = reader.readSignedInt();
                            int secondCount = reader.readSignedInt();
                            boolean flagged;
                            // bit 15 of the field mask: a marker byte follows
                            if ((fieldMask >>> 15 & 1) != 0 && (reader.readByteSafe() & 1) == 1) {
                                flagged = true;
                            } else {
                                flagged = false;
                            }

                            // Cells 1 to 3 all take the color from comparing the latest price with
                            // the previous close.
                            cells[1] = NumberFormatter.formatDecimal(latestPrice, decimals);
                            colors[1] = NumberFormatter.getCompareColor(latestPrice, closePrice);
                            cells[2] = NumberFormatter.formatChangePercent(latestPrice, closePrice);
                            colors[2] = colors[1];
                            cells[3] = NumberFormatter.formatChange(latestPrice, closePrice, decimals);
                            colors[3] = colors[1];
                            cells[4] = NumberFormatter.formatDecimal(closePrice, decimals);
                            colors[4] = -1;
                            cells[5] = Functions.formatAmount(NumberFormatter.decodeVolume(volume));
                            colors[5] = -256;
                            // The amount is decoded, scaled by 10000 and then formatted, while the
                            // volume in cell 5 is decoded without that factor.
                            cells[6] = Functions.formatAmount(NumberFormatter.decodeVolume(amount) * 10000L);
                            colors[6] = -16711681;
                            cells[7] = NumberFormatter.formatDecimal(highPrice, decimals);
                            colors[7] = NumberFormatter.getCompareColor(highPrice, closePrice);
                            cells[8] = NumberFormatter.formatDecimal(lowPrice, decimals);
                            colors[8] = NumberFormatter.getCompareColor(lowPrice, closePrice);
                            cells[9] = NumberFormatter.formatSpread(highPrice - lowPrice, closePrice);
                            colors[9] = -1;
                            cells[10] = NumberFormatter.formatChange(changeRatio, cells[1]);
                            // Comparing changeRatio + 10000 with 10000 orders the same as
                            // comparing changeRatio with 0: -25 gives 9975 against 10000.
                            colors[10] = NumberFormatter.getCompareColor(changeRatio + 10000, 10000);
                            cells[11] = NumberFormatter.formatCount(countValue);
                            colors[11] = -256;
                            cells[12] = NumberFormatter.formatDecimal(rateValue, 2);
                            colors[12] = -1;
                            // percentValue arrives scaled by 100, so 1234 becomes 12.34 before it
                            // is formatted with two decimals.
                            cells[13] = NumberFormatter.formatFloat(percentValue / 100.0F, 2);
                            colors[13] = NumberFormatter.getSignColor(percentValue);
                            cells[14] = NumberFormatter.formatCount(firstCount);
                            colors[14] = -256;
                            cells[15] = NumberFormatter.formatCount(secondCount);
                            colors[15] = -1;
                            // flags equal to 1 replaces the name color, and any positive flags
                            // marks the row as changed further down.
                            if (flags == 1) {
                                colors[0] = -1;
                            }

                            // marketType and flagged are later copied into the StockVo that is
                            // built on a row click.
                            row.codes = Functions.getCodes(code);
                            row.marketType = market;
                            row.flagged = flagged;
                            if (flags > 0) {
                                row.hasChange = true;
                            } else {
                                row.hasChange = false;
                            }

                            // Places the refreshed row by the active sort before the next record
                            // is parsed; with no sort column the row keeps its list position.
                            this.insertSorted(row);
                        }
                    } else if (fieldMask == 34944) {
                        // Mode 106 layout: the three skipped ints after the latest price keep the
                        // stream aligned, and the indicator fields that follow fill cells 1 to 7,
                        // formatted with 3 or 0 decimals in one shared color.
                        for (int i = 0; i < count; i++) {
                            String code = reader.readString();
                            RowModel row = this.getOrCreateRow(code);
                            String[] cells = row.cells;
                            int[] colors = row.cellColors;
                            cells[0] = reader.readString();
                            colors[0] = -25600;
                            int decimals = reader.readByteSafe();
                            int market = reader.readByteSafe();
                            int closePrice = reader.readInt();
                            reader.readInt();
                            int latestPrice = reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            int flags = reader.readByteSafe();
                            // Each read happens in statement order, so cells 1 to 7 take the
                            // stream fields in exactly this sequence; reordering these lines would
                            // assign values to the wrong cells.
                            cells[1] = NumberFormatter.formatDecimal(reader.readSignedShort(), 3);
                            cells[2] = NumberFormatter.formatDecimal(reader.readSignedShort(), 3);
                            cells[3] = NumberFormatter.formatDecimal(reader.readSignedInt(), 3);
                            cells[4] = NumberFormatter.formatDecimal(reader.readSignedInt(), 3);
                            cells[5] = NumberFormatter.formatDecimal(reader.readSignedInt(), 3);
                            cells[6] = NumberFormatter.formatDecimal(reader.readByteSafe(), 0);
                            cells[7] = NumberFormatter.formatDecimal(reader.readByteSafe(), 0);

                            for (int column = 1; column < 8; ++column) {
                                colors[column] = -4144960;
                            }

                            // In this mode the price and change percent come last, in cells 8 and
                            // 9.
                            cells[8] = NumberFormatter.formatDecimal(latestPrice, decimals);
                            colors[8] = NumberFormatter.getCompareColor(latestPrice, closePrice);
                            cells[9] = NumberFormatter.formatChangePercent(latestPrice, closePrice);
                            colors[9] = colors[8];
                            if (flags == 1) {
                                colors[0] = -1;
                            }

                            // 34944 = 32768 + 2176 also has bit 15 set, so the marker byte is read
                            // at the end of each record, after the flags byte and the indicator
                            // fields.
                            boolean flagged = (fieldMask >>> 15 & 1) != 0 && (reader.readByteSafe() & 1) == 1;

                            row.codes = Functions.getCodes(code);
                            row.marketType = market;
                            row.flagged = flagged;
                            if (flags > 0) {
                                row.hasChange = true;
                            } else {
                                row.hasChange = false;
                            }

                            this.insertSorted(row);
                        }
                    } else if (fieldMask == 38032) {
                        // Mode 107 layout with optional blocks. 38032 = 32768 + 4096 + 1024 + 128
                        // + 16 has bits 4, 10, 12 and 15 set, so this branch reads the change
                        // short, the four skipped ints, the eight flow ints and the marker byte.
                        for (int i = 0; i < count; i++) {
                            String code = reader.readString();
                            RowModel row = this.getOrCreateRow(code);
                            String[] cells = row.cells;
                            int[] colors = row.cellColors;
                            cells[0] = reader.readString();
                            colors[0] = -25600;
                            int decimals = reader.readByteSafe();
                            int market = reader.readByteSafe();
                            int closePrice = reader.readInt();
                            reader.readInt();
                            int latestPrice = reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            long volume = NumberFormatter.decodeVolume(reader.readInt());
                            long inflow = 0L;
                            long outflow = 0L;
                            // optional blocks are present only when their bit in the field mask is set
                            int changeValue = (fieldMask >>> 4 & 1) != 0 ? reader.readShort() : 0;
                            int flags = reader.readByteSafe();
                            if ((fieldMask >>> 10 & 1) != 0) {
                                reader.readInt();
                                reader.readInt();
                                reader.readInt();
                                reader.readInt();
                            }

                            // Only the first two flow values reach the table, as inflow and
                            // outflow; the other six are decoded and their results dropped.
                            // Without this block both stay 0, which gives a net flow of 0.
                            if ((fieldMask >>> 12 & 1) != 0) {
                                int inflowValue = reader.readInt();
                                int outflowValue = reader.readInt();
                                int otherFlow1 = reader.readInt();
                                int otherFlow2 = reader.readInt();
                                int otherFlow3 = reader.readInt();
                                int otherFlow4 = reader.readInt();
                                int otherFlow5 = reader.readInt();
                                int otherFlow6 = reader.readInt();
                                inflow = NumberFormatter.decodeAmount(inflowValue);
                                outflow = NumberFormatter.decodeAmount(outflowValue);
                                NumberFormatter.decodeAmount(otherFlow1);
                                NumberFormatter.decodeAmount(otherFlow2);
                                NumberFormatter.decodeAmount(otherFlow3);
                                NumberFormatter.decodeAmount(otherFlow4);
                                NumberFormatter.decodeAmount(otherFlow5);
                                NumberFormatter.decodeAmount(otherFlow6);
                            }

                            // Net flow is inflow minus outflow: inflow 300 and outflow 500 give
                            // -200. Its absolute value against the volume forms the share in cell
                            // 2, and getAmountColor(netFlow) colors both cells 1 and 2.
                            long netFlow = inflow - outflow;
                            String share = NumberFormatter.formatShare(Math.abs(netFlow), volume);
                            if (flags == 1) {
                                colors[0] = -1;
                            }

                            cells[1] = Functions.formatSignedAmount(netFlow);
                            colors[1] = NumberFormatter.getAmountColor(netFlow);
                            cells[3] = Functions.formatSignedAmount(inflow);
                            colors[3] = -65536;
                            cells[4] = Functions.formatSignedAmount(outflow);
                            colors[4] = -11753174;
                            cells[2] = share;
                            colors[2] = colors[1];
                            // Volume is scaled by 10000 before formatting, in the same way as the
                            // amount column in mode 101.
                            cells[5] = Functions.formatAmount(volume * 10000L);
                            colors[5] = -16711681;
                            // Cell 7 shows the change value only when the latest price formats to
                            // something other than "--". Cells 6 and 7 get a "%" suffix unless
                            // they hold "--"; sorting strips the suffix again.
                            if (NumberFormatter.formatDecimal(latestPrice, decimals).equals("--")) {
                                cells[7] = "--";
                            } else {
                                cells[7] = NumberFormatter.formatChangePercent(changeValue + 10000, 10000);
                            }

                            if (!"--".equals(cells[7])) {
                                cells[7] = cells[7] + "%";
                            }

                            colors[7] = -16711681;
                            cells[6] = NumberFormatter.formatChangePercent(latestPrice, closePrice);
                            if (!"--".equals(cells[6])) {
                                cells[6] = cells[6] + "%";
                            }

                            colors[6] = NumberFormatter.getCompareColor(latestPrice, closePrice);
                            boolean flagged = (fieldMask >>> 15 & 1) != 0 && (reader.readByteSafe() & 1) == 1;

                            row.codes = Functions.getCodes(code);
                            row.marketType = market;
                            row.flagged = flagged;
                            if (flags > 0) {
                                row.hasChange = true;
                            } else {
                                row.hasChange = false;
                            }

                            this.insertSorted(row);
                        }
                    }

                    // Closed once all records of the packet are parsed; the early return for a
                    // foreign mask skips both this and the table refresh below.
                    reader.close();
                }

                // The table receives the updated list for any response that carries data, but only
                // while stockManager still holds codes.
                if (this.stockManager.getRalraTorVectorSize() > 0) {
                    this.table.refreshData(this.rows, 0);
                }
            }
        }
    }

    @Override
    public void handleTimeout(Request request) {
        if (request == this.request) {
            this.header.stopRefresh();
        }

    }

    @Override
    public void init(Bundle bundle) {
        this.setContentView(R.layout.self_stock_activity);
        this.leftMenuButton = this.findViewById(R.id.head_menu_left);
        this.leftMenuButton.setOnClickListener(this);
        this.rightMenuButton = this.findViewById(R.id.head_menu_right);
        this.rightMenuButton.setOnClickListener(this);
        this.moreMenuButton = this.findViewById(R.id.head_menu_more);
        this.moreMenuButton.setOnClickListener(this);
        this.stockModeButton = this.findViewById(R.id.mode_stock);
        this.stockModeButton.setOnClickListener(this);
        this.ddeModeButton = this.findViewById(R.id.mode_dde);
        this.ddeModeButton.setOnClickListener(this);
        this.zjlModeButton = this.findViewById(R.id.mode_zjl);
        this.zjlModeButton.setOnClickListener(this);
        this.header = (DzhHeader) this.findViewById(R.id.tablelayout_title);
        this.header.setOnHeaderButtonClickListener(this);
        this.header.setup(this, this);
        this.table = (TableLayoutGroup) this.findViewById(R.id.table_tableLayout);
        // loadingDown only ends the loading state. loadingUp requests quotes again when codes
        // exist, and otherwise ends loading at once so the indicator does not stay up.
        this.table.setContinuousLoading(true);
        this.table.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingDown(int position) {
                SelfSelectedStockScreen.getTable(SelfSelectedStockScreen.this).finishLoading();
            }

            @Override
            public void loadingUp() {
                if (SelfSelectedStockScreen.getStockManager(SelfSelectedStockScreen.this).getRalraTorVectorSize() > 0) {
                    SelfSelectedStockScreen.getHeader(SelfSelectedStockScreen.this).startRefresh();
                    SelfSelectedStockScreen.this.requestQuotes();
                } else {
                    SelfSelectedStockScreen.getTable(SelfSelectedStockScreen.this).finishLoading();
                }

            }
        });
        this.table.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {
            @Override
            public void onScrollYChange(int oldY, int newY) {
            }

            @Override
            public int resetFirstPosition(int position) {
                // The first visible position is clamped through ScrollUtil.clampOffset.
                return ScrollUtil.clampOffset(this, position);
            }
        });
        this.table.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableColumnClick(RowModel row, int rowIndex, int columnIndex) {
            }

            @Override
            public void onTableHeaderClick(int column) {
                if (SelfSelectedStockScreen.getSortColumn(SelfSelectedStockScreen.this) == column) {
                    SelfSelectedStockScreen.setSortOrder(SelfSelectedStockScreen.this, (byte) (SelfSelectedStockScreen.getSortOrder(SelfSelectedStockScreen.this) == 0 ? 1 : 0));
                } else {
                    SelfSelectedStockScreen.setSortColumn(SelfSelectedStockScreen.this, column);
                    SelfSelectedStockScreen.setSortOrder(SelfSelectedStockScreen.this, (byte) 0);
                }

                TableLayoutGroup tableLayout = SelfSelectedStockScreen.getTable(SelfSelectedStockScreen.this);
                tableLayout.setSortIndicator(column, SelfSelectedStockScreen.getSortOrder(SelfSelectedStockScreen.this) != 0);
                SelfSelectedStockScreen.resortRows(SelfSelectedStockScreen.this);
            }

            @Override
            public void onTablePlateClick(RowModel row) {
            }

            @Override
            public void onTableRowClick(RowModel clickedRow, int position) {
                List<RowModel> dataModel = SelfSelectedStockScreen.getTable(SelfSelectedStockScreen.this).getDataModel();
                Vector<StockVo> stocks = new Vector<>();
                int selectedIndex = 0;

                for (int index = 0; index < dataModel.size(); ++index) {
                    RowModel row = dataModel.get(index);
                    if (row == clickedRow) {
                        selectedIndex = index;
                    }

                    stocks.add(new StockVo(row.cells[0], (String) row.tags[0], row.marketType, row.flagged));
                }

                Bundle extras = new Bundle();
                extras.putParcelable("stock_vo", stocks.get(selectedIndex));
                StockNavigator.startStockDetail(SelfSelectedStockScreen.this, stocks, selectedIndex, extras);
            }
        });
        LocalDataStore store = LocalDataStore.getInstance();
        // The pop flag is loaded from LocalDataStore only when the in-memory config holds 0. If
        // both are 0, the flag is set to 1 and saved, so later visits skip this branch.
        if (this.userConfig.getShowMineStockPop() == 0) {
            this.userConfig.setShowMineStockPop(store.getInt("SHOW_MINE_STOCK_POP"));
        }
        if (this.userConfig.getShowMineStockPop() == 0) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 100L);
            this.userConfig.setShowMineStockPop(1);
            store.putInt("SHOW_MINE_STOCK_POP", this.userConfig.getShowMineStockPop());
        }
        // The store is released after its last use in this method.
        store.releaseResources();
        Intent intent = this.getIntent();
        // Without an Intent the field default of 107 stays; with an Intent, a missing extra gives
        // 101.
        if (intent != null) {
            this.mode = intent.getIntExtra("mode", 101);
        }
        // Buttons and columns are set for the chosen mode before onResume requests quotes.
        this.updateModeButtons();
        this.applyMode();
    }

    @Override
    public void netException(Request request, Exception exception) {
        // Shows an error toast and stops the spinner, but only for this screen's request.
        if (request == this.request) {
            this.header.stopRefresh();
            this.showShortToast(getString(R.string.request_data_exception));
        }

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The more button refreshes only when codes exist, and each mode
        // button calls setMode, which clears and reloads the table.
        int viewId = view.getId();
        if (viewId == R.id.head_menu_left) {
            this.finish();
        } else if (viewId == R.id.head_menu_right) {
            this.startActivity(new Intent(this, SearchStockActivity.class));
        } else if (viewId == R.id.head_menu_more) {
            if (this.stockManager.getRalraTorVectorSize() > 0) {
                this.header.setMoreRefresh(true);
                this.header.startRefresh();
                this.requestQuotes();
            }
        } else if (viewId == R.id.mode_stock) {
            this.setMode(101);
        } else if (viewId == R.id.mode_dde) {
            this.setMode(106);
        } else if (viewId == R.id.mode_zjl) {
            this.setMode(107);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Refreshes quotes each time the screen returns to the foreground, provided stockManager
        // holds codes.
        super.onResume();
        if (this.stockManager.getRalraTorVectorSize() > 0) {
            this.header.startRefresh();
            this.requestQuotes();
        }

    }

    /**
     * Moves a row that was just filled to its sorted place among the rows before it, so a row only
     * ever moves toward the top. With sortOrder 0 it goes in front of the first earlier row that
     * has a smaller value: values 500, 300, 100 plus a new 400 at index 3 become 500, 400, 300,
     * 100. Suffix parsing matches sortRows.
     */
    public final void insertSorted(RowModel row) {
        if (this.sortColumn >= 0 && this.sortColumn < this.sortableColumns.length) {
            if (this.sortableColumns[this.sortColumn]) {
                // For a row that was just appended, this index is the last position, so every
                // existing row is compared.
                int rowIndex = this.rows.indexOf(row);

                for (int i = 0; i < rowIndex; ++i) {
                    RowModel existingRow = this.rows.get(i);
                    String existingValue = existingRow.cells[this.sortColumn];
                    String newValue = row.cells[this.sortColumn];
                    double existingNumber = 0.0D;

                    try {
                        if (existingValue.endsWith("万")) {
                            existingNumber = Double.parseDouble(existingValue.substring(0, existingValue.length() - 1)) * 10000.0D;
                        } else if (existingValue.endsWith("亿")) {
                            existingNumber = Double.parseDouble(existingValue.substring(0, existingValue.length() - 1)) * 1.0E8D;
                        } else if (existingValue.endsWith("%")) {
                            existingNumber = Double.parseDouble(existingValue.substring(0, existingValue.length() - 1));
                        } else {
                            existingNumber = Double.parseDouble(existingValue);
                        }
                    } catch (NumberFormatException ignored) {
                    }

                    double newNumber = 0.0D;

                    try {
                        if (newValue.endsWith("万")) {
                            newNumber = Double.parseDouble(newValue.substring(0, newValue.length() - 1)) * 10000.0D;
                        } else if (newValue.endsWith("亿")) {
                            newNumber = Double.parseDouble(newValue.substring(0, newValue.length() - 1)) * 1.0E8D;
                        } else if (newValue.endsWith("%")) {
                            newNumber = Double.parseDouble(newValue.substring(0, newValue.length() - 1));
                        } else {
                            newNumber = Double.parseDouble(newValue);
                        }
                    } catch (NumberFormatException ignored) {
                    }

                    if (this.sortOrder == 0) {
                        if (existingNumber < newNumber) {
                            // Removing and re-adding at i shifts the rows from i onward down by
                            // one. The loop then breaks because the list has changed under the
                            // index.
                            this.rows.remove(row);
                            this.rows.add(i, row);
                            break;
                        }
                    } else if (existingNumber > newNumber) {
                        this.rows.remove(row);
                        this.rows.add(i, row);
                        break;
                    }
                }

            }
        }
    }
}
