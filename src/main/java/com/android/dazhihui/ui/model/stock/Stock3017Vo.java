/*
 * Builds a protocol 3017 request whose JSON body carries the stock's code, parses the binary reply
 * into a JSON payload of items, and exposes those items with the stock's name substituted into
 * their text and links. The flow is getRequest, then parse(byte[]), which stores a Data in stock,
 * then getDisplayItems or haveYDCItem. stockVo is shared state: it supplies the code for the
 * request and the name used by every Item.
 */
package com.android.dazhihui.ui.model.stock;

import android.text.Html;
import android.text.TextUtils;

import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.util.Functions;

import com.alibaba.fastjson.JSON;
import app.net.request.ByteReader;
import app.net.request.PacketWriter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests and parses the protocol 3017 item list for a stock.
 */
public class Stock3017Vo {

    public static final String TAG = "Stock3017Vo";
    /**
     * Stays null until a parse finds a non-empty JSON string. A later reply with an empty string
     * keeps the previous payload.
     */
    private Data stock;
    private StockVo stockVo;
    public static final int CAT_YDC = 0;//异动池
    public static final int CAT_DSTX = 1;//大事提醒
    public static final int CAT_RANK = 2;//行业排名

    public Stock3017Vo(StockVo stockVo) {
        this.stockVo = stockVo;
    }

    /**
     * Returns a fresh copy, so callers can change it without touching the stored items; it is
     * empty when nothing has been parsed.
     */
    public List<Item> getDisplayItems() {
        List<Item> list = new ArrayList<>();
        if (this.stock != null && this.stock.list != null) {
            list.addAll(this.stock.list);
        }
        return list;
    }

    /**
     * The outer 3017 packet holds the byte 3 and then nests a 106 subpacket that carries the UTF-8
     * JSON body.
     */
    public NioRequest getRequest() {
        NioRequest nioRequest = new NioRequest();
        PacketWriter p = new PacketWriter(3017);
        p.setName("PROTOCOL_3017");
        p.writeByte(3);
        PacketWriter subPacket = new PacketWriter(106);
        subPacket.setName("PROTOCOL_3017_106");
        subPacket.writeUtf8(getRequestJson());
        p.sendWithShort(subPacket, (short) 0);

        nioRequest.setRequestType(NioRequest.NioRequestType.PROTOCOL_SPECIAL);
        nioRequest.addRequest(p);
        return nioRequest;
    }

    /**
     * For example, code "SH600000" yields {"StkCode":"SH600000"}.
     */
    private String getRequestJson() {
        return String.format("{\"StkCode\":\"%s\"}", new Object[]{
                stockVo.getCode()
        });
    }

    /**
     * Any exception while reading returns false. Earlier stored data stays unless the string had
     * already been parsed.
     */
    public boolean parse(byte[] bytes) {

        ByteReader reader = new ByteReader(bytes);
        try {
            parse(reader);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    private void parse(ByteReader reader) {

        // style, num and numResult are read only to move the reader up to the JSON string; their
        // values are not used.
        int style = reader.readByteSafe();//style
        int num = reader.readShort();//num
        int numResult = reader.readShort();//numResult
        String string = reader.readString();
        if (!TextUtils.isEmpty(string)) {
            this.stock = parseJson(string);
        }
    }

    /**
     * An error partway through stops the loop but still returns the items collected so far. The
     * single AdTips value is passed to every item as its ad.
     */
    private Data parseJson(String string) {
        Data data = new Data();

        try {
            JSONObject jsonObject = new JSONObject(string);
            data.code = jsonObject.optString("StkCode");
            String ad = jsonObject.optString("AdTips");
            data.list = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("Datas");
            // A missing Datas array counts as zero length, which gives an empty but non-null list.
            int length = jsonArray != null ? jsonArray.length() : 0;
            JSONObject jsonObject1;
            Item item;
            for (int i = 0; i < length; i++) {
                jsonObject1 = jsonArray.getJSONObject(i);
                item = parseData(jsonObject1, ad);
                if (item != null && item.isValid()) {
                    data.list.add(item);
                }
            }

        } catch (Exception e) {
            // Do nothing.
        }

        return data;
    }

    /**
     * Only Cats equal to CAT_DSTX produces an Item. Other categories return null, and so does a
     * missing or non-integer Cats, because getInt throws. Optional keys fall back to 0 or an empty
     * string. TopN is mapped by fastjson into TopNBean objects by field name.
     */
    public Item parseData(JSONObject jsonObject, String addTips) {
        try {
            int cats = jsonObject.getInt("Cats");
            if (cats == CAT_DSTX) {
                long time = jsonObject.optLong("Time");
                int type = jsonObject.optInt("Type");
                int exptType = jsonObject.optInt("ExptType");
                String typeName = jsonObject.optString("TypeName");
                String title = jsonObject.optString("Title");
                String content = jsonObject.optString("Content");
                String jumpUrl = jsonObject.optString("JumpURL");
                String stkCode = jsonObject.optString("StkCode");
                int Rank = jsonObject.optInt("Rank");
                int Total = jsonObject.optInt("Total");
                JSONArray TopN = jsonObject.optJSONArray("TopN");
                List<TopNBean> topNBeanList = new ArrayList<>();
                if (TopN != null) {
                    topNBeanList.addAll(JSON.parseArray(TopN.toString(), TopNBean.class));
                }
                return new Item(time, cats, type, exptType, typeName,
                        title, content, jumpUrl, addTips, stkCode, Rank, Total, topNBeanList);
            }
        } catch (JSONException e) {
            // Do nothing.
        }
        return null;
    }

    /**
     * Scans the stored items for one whose cats equals CAT_YDC. It returns false when nothing has
     * been parsed or the list is empty.
     */
    public boolean haveYDCItem(){
        if (this.stock != null && this.stock.list != null) {
            if(this.stock.list.isEmpty()){
                return false;
            } else {
                for(Item item:this.stock.list){
                    if (item.cats == CAT_YDC) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Because the constructor is private, only the enclosing class creates Data instances.
     */
    public class Data {
        public String code;
        public List<Item> list;

        private Data() {
        }
    }

    /**
     * Item is a non-static inner class so that its display methods can read the enclosing
     * stockVo's name.
     */
    public class Item {
        /**
         * Marker in the jump URL that is replaced by the URL-encoded stock name.
         */
        private static final String NAME = "########";
        public final String name;
        public final String content;
        private final String url;
        public final String ad;
        public final String title;
        public final int cats;
        public final int type;
        public final int exptType;
        public final long time;
        public final int Rank;
        public final int Total;
        public final String stkCode;
        public final List<TopNBean> topNBeanList;

        public Item(long time, int cats, int type, int exptType, String name,
                    String title, String content, String jumpUrl, String addTips,
                    String stkCode, int rank, int total, List<TopNBean> topNBeanList) {
            this.time = time;
            this.cats = cats;
            this.type = type;
            this.exptType = exptType;
            this.name = name;
            this.title = title;
            this.content = content;
            this.url = jumpUrl;
            this.ad = addTips;
            this.stkCode = stkCode;
            Rank = rank;
            Total = total;
            this.topNBeanList = topNBeanList;
        }

        /**
         * Rank items need only a non-empty title; every other category needs both title and
         * content. For example, title "x" with content "" is rejected for CAT_DSTX.
         */
        private boolean isValid() {
            if (this.cats == CAT_RANK) {
                return !TextUtils.isEmpty(this.title);
            }
            return (TextUtils.isEmpty(this.title) || TextUtils.isEmpty(this.content))  ? false : true;
        }

        /**
         * Every {{StkName}} placeholder is replaced through a regex-based replaceAll with the
         * current stock name.
         */
        public String getDisplayContent() {
            if (this.content != null) {
                return this.content.replaceAll("\\{\\{StkName\\}\\}", stockVo.getName());
            }
            return null;
        }

        /**
         * The same substitution as the content, done as a literal replace.
         */
        public String getDisplayTitle() {
            if (this.title != null) {
                return this.title.replace("{{StkName}}", stockVo.getName());
            }
            return null;
        }

        /**
         * The URL is returned unchanged when it is null, lacks the marker, or the stock has no
         * name. The single-argument URLEncoder.encode uses the platform default charset and turns
         * a space into "+".
         */
        public String getJumpUrl() {
            String jumpUrl = this.url;
            if (jumpUrl != null && jumpUrl.contains(NAME) && stockVo.getName() != null) {
                jumpUrl = jumpUrl.replace(NAME, URLEncoder.encode(stockVo.getName()));
            }
            return jumpUrl;
        }

        /**
         * When hideVip is false, the content first passes through Functions.removeMarker with
         * "**". The result is then parsed as HTML into styled text.
         */
        public CharSequence getDisplayContent(boolean hideVip) {
            String content = getDisplayContent();
            if (content != null) {
                if (!hideVip) {
                    content = Functions.removeMarker(content, "**");
                }
                return Html.fromHtml(content, null, null);
            }
            return null;
        }
    }

    /**
     * Field names match the JSON keys so that fastjson can fill them directly.
     */
    public static class TopNBean{
        public String StkCode;
        public String StkName;
        public int Rank;
    }
}
