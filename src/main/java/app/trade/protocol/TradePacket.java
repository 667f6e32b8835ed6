package app.trade.protocol;

import android.content.Context;

import com.torvetor.network.api.TorvetorNetworkApiImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * One trade function message: a flat list of key=value fields separated by \u0001. Field 21000
 * opens a record: the first record is the header (21000 = function code; in a reply 21008 is the
 * result code, negative for an error, and 21009 its text); every later record is a row, and its
 * 21000 holds the row count of the table it belongs to (so the login reply's second 21000 marker
 * gives the shareholder account count). The text travels in a Packet, encrypted as type 12.
 */
public class TradePacket {
    public static final char FIELD_SEP = '\u0001';
    public Hashtable<String, String> header = new Hashtable<>();
    /** Key order of the header as it was put, so a request goes out in the order it was built. */
    private final List<String> headerKeys = new ArrayList<>();
    public Hashtable<String, String>[] rows = newRows(0);

    public TradePacket() {
    }

    public TradePacket(String functionCode) {
        if (functionCode != null) {
            put("21000", functionCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static Hashtable<String, String>[] newRows(int n) {
        return (Hashtable<String, String>[]) new Hashtable[n];
    }

    // ---- building ----

    public TradePacket put(String key, String value) {
        if (!header.containsKey(key)) {
            headerKeys.add(key);
        }
        header.put(key, value == null ? "" : value);
        return this;
    }

    public TradePacket add(String key, String value) {
        return put(key, value);
    }

    public TradePacket addField(String key, String value) {
        return put(key, value);
    }

    public TradePacket put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public TradePacket putString(String key, String value) {
        return put(key, value);
    }

    public TradePacket putField(String key, String value) {
        return put(key, value);
    }

    public TradePacket setString(String key, String value) {
        return put(key, value);
    }

    public TradePacket setField(String key, String value) {
        return put(key, value);
    }

    public TradePacket set(String key, String value) {
        return put(key, value);
    }

    public TradePacket putInt(String key, int value) {
        return put(key, value);
    }

    public TradePacket setInt(String key, int value) {
        return put(key, value);
    }

    /** Field 1600 carries the signature of a co-signed (SM) request. */
    public TradePacket setSignature(String signature) {
        return put("1600", signature);
    }

    public Hashtable<String, String>[] getRows() {
        return rows;
    }

    public Hashtable<String, String>[] getTables() {
        return rows;
    }

    /** Replaces the rows (callers sort or filter them); null leaves none. */
    public void setRows(Hashtable[] newRows) {
        @SuppressWarnings("unchecked")
        Hashtable<String, String>[] r = newRows == null ? newRows(0) : (Hashtable<String, String>[]) newRows;
        rows = r;
    }

    public String getHeader(String key) {
        return header.get(key);
    }

    public String getProtocol() {
        return header.get("21000");
    }

    public String getFunctionId() {
        return getProtocol();
    }

    public String toText() {
        StringBuilder sb = new StringBuilder();
        for (String key : headerKeys) {
            append(sb, key, header.get(key));
        }
        if (raw.length() > 0) {
            sb.append(FIELD_SEP).append(raw);
        }
        for (Hashtable<String, String> row : rows) {
            append(sb, "21000", row.containsKey("21000") ? row.get("21000") : String.valueOf(rows.length));
            for (Map.Entry<String, String> e : row.entrySet()) {
                if (!"21000".equals(e.getKey())) {
                    append(sb, e.getKey(), e.getValue());
                }
            }
        }
        return sb.toString();
    }

    /** Fields already in key=value\u0001 form, sent after the header (appendRaw / setBuffer). */
    private final StringBuilder raw = new StringBuilder();
    /** The reply text as received (putString). */
    private String receivedText;

    public TradePacket appendRaw(String text) {
        raw.append(text);
        return this;
    }

    public void setBuffer(CharSequence text) {
        raw.setLength(0);
        raw.append(text);
    }

    public void putString(String text) {
        receivedText = text;
    }

    /** The paging key (1972) of the page to continue from. */
    public void setUrlKey(String key) {
        put("1972", key);
    }

    public String getRequestId() {
        return getProtocol();
    }

    /** Function number (21000) of the answered request; a confirming resubmission sends it plus one. */
    public String getSequenceNo() {
        return getProtocol();
    }

    /** Function number (21000) as received, for callers that turn it into a number. */
    public String getRawValue() {
        return getProtocol();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (sb.length() > 0) {
            sb.append(FIELD_SEP);
        }
        sb.append(key).append('=').append(value);
    }

    public byte[] toBytes() {
        // the same charset PacketBuffer.decodeString reads back
        if (TorvetorNetworkApiImp.getInstance().isTradeSecure()) {
            try {
                return toText().getBytes("GBK");
            } catch (java.io.UnsupportedEncodingException e) {
                return new byte[0];
            }
        }
        return PacketBuffer.encodeUtf8(toText());
    }

    public byte[] getData() {
        return toBytes();
    }

    public byte[] encode() {
        return toBytes();
    }

    public byte[] getBytes() {
        return toBytes();
    }

    @Override
    public String toString() {
        return toText();
    }

    // ---- parsing ----

    public static TradePacket parse(String text) {
        if (text == null) {
            return null;
        }
        TradePacket packet = new TradePacket();
        List<Hashtable<String, String>> list = new ArrayList<>();
        Hashtable<String, String> current = null;
        for (String pair : text.split(String.valueOf(FIELD_SEP), -1)) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if ("21000".equals(key) && (current != null || packet.header.containsKey("21000"))) {
                current = new Hashtable<>();
                list.add(current);
            }
            if (current == null) {
                packet.put(key, value);
            } else {
                current.put(key, value);
            }
        }
        packet.rows = list.toArray(newRows(list.size()));
        return packet;
    }

    public static TradePacket parse(byte[] data) {
        return data == null ? null : parse(PacketBuffer.decodeString(data));
    }

    public static TradePacket fromBytes(byte[] data) {
        return parse(data);
    }

    public static TradePacket fromData(byte[] data) {
        return parse(data);
    }

    public static TradePacket fromBody(byte[] data) {
        return parse(data);
    }

    public static TradePacket from(byte[] data) {
        return parse(data);
    }

    public static TradePacket getFrom(byte[] data) {
        return parse(data);
    }

    /** A header field read straight from the reply text. */
    public static String getHeaderValue(String text, String key) {
        TradePacket packet = parse(text);
        return packet == null ? null : packet.header.get(key);
    }

    public static boolean checkValid(Packet packet, Context context) {
        return Packet.checkConnected(packet, context);
    }

    /** A parsed reply is there (a null one means the connection failed: a toast says so). */
    public static boolean checkValid(TradePacket packet, Context context) {
        if (packet == null) {
            Packet.checkConnected(null, context);
            return false;
        }
        return true;
    }

    public static byte[] toFixedBytes(String text, int length) {
        return Packet.toFixedBytes(text, length);
    }

    public static byte[] randomBytes(int length) {
        return Packet.randomBytes(length);
    }

    public static int randomInt() {
        return Packet.randomId();
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        return Packet.bytesEqual(a, b);
    }

    public static void setSessionKey(byte[] key, int keySeq) {
        Packet.setAesKey(key, keySeq);
    }

    // ---- reading ----

    public boolean isSuccess() {
        String code = header.get("21008");
        if (code == null || code.length() == 0) {
            return true;
        }
        try {
            return Integer.parseInt(code.trim()) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean isOk() {
        return isSuccess();
    }

    public boolean isValid() {
        return isSuccess();
    }

    public String getMessage() {
        return header.get("21009");
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public String getErrorMessage(String key) {
        return header.get(key);
    }

    public int getRowCount() {
        return rows.length;
    }

    public int getCount() {
        return rows.length;
    }

    public int getRecordCount() {
        return rows.length;
    }

    public int size() {
        return rows.length;
    }

    /** The row's value, or null when the row or field is absent. */
    public String getString(int row, String key) {
        if (row < 0 || row >= rows.length || rows[row] == null) {
            return null;
        }
        return rows[row].get(key);
    }

    /** A header value, or else row 0's. */
    public String getString(String key) {
        String value = header.get(key);
        return value != null ? value : getString(0, key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public String getAltValue(String key) {
        return getString(key);
    }

    public String getValue(int row, String key) {
        return getString(row, key);
    }

    public String getField(int row, String key) {
        return getString(row, key);
    }

    public String getRowField(int row, String key) {
        return getString(row, key);
    }

    public String getRowValue(int row, String key) {
        return getString(row, key);
    }

    public String getValueAt(int row, String key) {
        return getString(row, key);
    }

    public String getStringAt(int row, String key) {
        return getString(row, key);
    }

    public String get(int row, String key) {
        return getString(row, key);
    }

    public String getStringOrDefault(int row, String key, String def) {
        String value = getString(row, key);
        return value == null ? def : value;
    }

    public String getValue(int row, String key, String def) {
        return getStringOrDefault(row, key, def);
    }

    public String getValueOrDefault(int row, String key, String def) {
        return getStringOrDefault(row, key, def);
    }

    public String getFieldOr(int row, String key, String def) {
        return getStringOrDefault(row, key, def);
    }

    public int getInt(int row, String key) {
        return toInt(getString(row, key));
    }

    public int getIntField(int row, String key) {
        return getInt(row, key);
    }

    public String getString(int row, String key, String def) {
        return getStringOrDefault(row, key, def);
    }

    public String getFieldValue(int row, String key) {
        return getString(row, key);
    }

    public String getRowString(int row, String key) {
        return getString(row, key);
    }

    public String getHeaderString(String key) {
        return header.get(key);
    }

    public int getInt(String key) {
        return toInt(getString(key));
    }

    public int getIntValue(String key) {
        return getInt(key);
    }

    public int getHeaderInt(String key) {
        return toInt(header.get(key));
    }

    /** The field keys of a row, or an empty array. */
    public String[] getFieldNames(int row) {
        if (row < 0 || row >= rows.length || rows[row] == null) {
            return new String[0];
        }
        return rows[row].keySet().toArray(new String[0]);
    }

    public boolean isSuccessful() {
        return isSuccess();
    }

    public String getResultText() {
        return getMessage();
    }

    public String getContent() {
        return receivedText != null ? receivedText : toText();
    }

    public byte[] build() {
        return toBytes();
    }

    /** -1 when the field is absent or not a number. */
    private static int toInt(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- rows of a multi-row request: beginRows(n), then beginRow(i) / setRowString / endRow(i) ----

    private Hashtable<String, String> currentRow;

    public TradePacket beginRows(int count) {
        rows = newRows(count);
        return this;
    }

    public TradePacket startRows(int count) {
        return beginRows(count);
    }

    public TradePacket startTable(int count) {
        return beginRows(count);
    }

    public TradePacket beginBatch(int count) {
        return beginRows(count);
    }

    public TradePacket beginRow(int index) {
        currentRow = new Hashtable<>();
        currentRow.put("21000", String.valueOf(rows.length));
        return this;
    }

    public TradePacket startRow(int index) {
        return beginRow(index);
    }

    public TradePacket setRowString(String key, String value) {
        currentRow.put(key, value == null ? "" : value);
        return this;
    }

    public TradePacket putRowString(String key, String value) {
        return setRowString(key, value);
    }

    public TradePacket putItem(String key, String value) {
        return setRowString(key, value);
    }

    public TradePacket endRow(int index) {
        rows[index] = currentRow;
        currentRow = null;
        return this;
    }

    public TradePacket endRows(int count) {
        return this;
    }

    public TradePacket endTable(int count) {
        return this;
    }

    public TradePacket endBatch(int count) {
        return this;
    }

    public byte[] buildRows() {
        return toBytes();
    }

    public byte[] getMultiRowData() {
        return toBytes();
    }

    public byte[] getTableData() {
        return toBytes();
    }

    public byte[] getBatchData() {
        return toBytes();
    }

    public byte[] toData() {
        return toBytes();
    }

    public byte[] getRequestData() {
        return toBytes();
    }

    public byte[] getRequestBytes() {
        return toBytes();
    }

    public byte[] encodeWithBuffer() {
        return toBytes();
    }

    public byte[] encodeDefault() {
        return toBytes();
    }

    // ---- more names callers use for the same fields ----

    public TradePacket setValue(String key, String value) {
        return put(key, value);
    }

    public TradePacket setValue(String key, int value) {
        return put(key, value);
    }

    public TradePacket setIntValue(String key, int value) {
        return put(key, value);
    }

    public TradePacket addIntField(String key, int value) {
        return put(key, value);
    }

    public TradePacket putValue(String key, String value) {
        return put(key, value);
    }

    public TradePacket setParam(String key, String value) {
        return put(key, value);
    }

    public TradePacket setParam(String key, int value) {
        return put(key, value);
    }

    public TradePacket putParam(String key, String value) {
        return put(key, value);
    }

    public TradePacket addParam(String key, String value) {
        return put(key, value);
    }

    public void setHeaders(Hashtable<String, String> fields) {
        for (Map.Entry<String, String> e : fields.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    public void setDataTable(Hashtable[] newRows) {
        setRows(newRows);
    }

    public Hashtable<String, String>[] getDataMaps() {
        return rows;
    }

    public Hashtable<String, String>[] getRecords() {
        return rows;
    }

    public Hashtable<String, String>[] getResults() {
        return rows;
    }

    public Hashtable<String, String>[] getDataTable() {
        return rows;
    }

    public String get(String key) {
        return getString(key);
    }

    public String getField(String key) {
        return getString(key);
    }

    public String getFieldValue(String key) {
        return getString(key);
    }

    /** Header field key of the reply text (as getHeaderValue reads it), or null when absent. */
    public String getExtra(String text, String key) {
        return getHeaderValue(text, key);
    }

    public String getOptionalValue(String key, String def) {
        return getExtra(key, def);
    }

    public String getExtraField(String key, String def) {
        return getExtra(key, def);
    }

    public String getValueByKey(String key, String def) {
        return getExtra(key, def);
    }

    public String findValue(String key, String def) {
        return getExtra(key, def);
    }

    public String findField(String key, String def) {
        return getExtra(key, def);
    }

    public String getStringOr(int row, String key, String def) {
        return getStringOrDefault(row, key, def);
    }

    public int getRowInt(int row, String key) {
        return getInt(row, key);
    }

    /** The result code (21008); 0 when the reply carries none. */
    public int getInt() {
        String code = header.get("21008");
        return code == null || code.length() == 0 ? 0 : toInt(code);
    }

    public String getErrorMsg() {
        return getMessage();
    }

    public String getEncodedString() {
        return getMessage();
    }

    public String[] getKeys(int row) {
        return getFieldNames(row);
    }

    public String[] getColumnNames(int row) {
        return getFieldNames(row);
    }
}
