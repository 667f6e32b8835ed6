/*
 * Shows the details of one new share issue as a list of label and value rows. init reads the
 * "DETAIL_JSON" string extra and requestDetail uses it as the URL of an HTTP request.
 * handleResponse handles only the reply to that stored request: it turns each top-level field of
 * the JSON object into a {key, value} row in rows. The adapter then draws each row, with TransXgfs
 * turning the field key into a display label. rows is the state shared between the response
 * handler, which writes it, and the adapter, which reads it.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.Response;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新股发行信息明细
 */
public class NewsXgfxDetailScreen extends BaseActivity {

    /**
     * Holds the request URL, not JSON text; when it is null or empty, no request is sent.
     */
    public String detailJson = "";
    /**
     * Kept so that handleResponse can check a reply by identity and ignore replies to any other
     * request.
     */
    public HttpRequest request;
    /**
     * Each entry is a two-element array of {field key, field value}; entries are only appended
     * here, in handleResponse.
     */
    public List<String[]> rows = new ArrayList<>();
    public BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows == null ? 0 : rows.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row view through its ViewHolder tag, so inflation and findViewById
            // run only for new views.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.xgfx_detail_item, parent, false);
                holder.setKeyView(((TextView) convertView.findViewById(R.id.keyName)));
                holder.setValueView(((TextView) convertView.findViewById(R.id.value)));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String[] values = rows.get(position);
            if (values != null && values.length >= 2) {
                // An unknown key gives an empty label; for example, the key "sprice" shows the
                // label "发行价" next to the price value.
                holder.getKeyView().setText(TransXgfs.getNameByKey(values[0]));
                holder.getValueView().setText(values[1]);
            } else {
                return null;
            }
            return convertView;
        }

        // Caches the label and value TextViews of one inflated row; each setter returns the view
        // it was given.
        public class ViewHolder {

            public TextView getKeyView() {
                return keyView;
            }

            public TextView setKeyView(TextView keyView) {
                this.keyView = keyView;
                return keyView;
            }

            public TextView getValueView() {
                return valueView;
            }

            public TextView setValueView(TextView valueView) {
                this.valueView = valueView;
                return valueView;
            }

            private TextView keyView, valueView;
        }
    };

    /**
     * Maps a JSON field key to its display label; in every constant the key string matches the
     * constant's name. fxfy and ipocost share the same label.
     */
    public enum TransXgfs {
        aipe("aipe", "发行前市盈率"),
        bipe("bipe", "发行后市盈率"),
        djzjhj("djzjhj", "合计冻结资金(亿元)"),
        exchang2("exchang2", "市场信息"),
        fxfy("fxfy", "发行费用"),
        gpdm("gpdm", "股票代码"),
        gpdmqc("gpdmqc", "股票代码全称"),
        gpmc("gpmc", "股票名称"),
        id("id", "新股编号"),
        ipocost("ipocost", "发行费用"),
        ipofund("ipofund", "募资(亿元)"),
        ldate("ldate", "上市日"),
        offtfund("offtfund", "网下冻结资金(亿元)"),
        ofnum("ofnum", "网下发行量(万股)"),
        ofpnummax("ofpnummax", "网下拟配售数量上限"),
        ofpnummin("ofpnummin", "网下拟配售数量下限"),
        oipsdate("oipsdate", "网上申购日"),
        olaccpmax("olaccpmax", "上限"),
        olftfund("olftfund", "网上冻结资金(亿元)"),
        oliratio("oliratio", "中签率(%)"),
        olnum("olnum", "网上发行量(万股)"),
        olpimax("olpimax", "网上拟发行数量上限"),
        olpimin("olpimin", "网上拟发行数量下限"),
        olranndate("olranndate", "中签号公布日"),
        olratioanndate("olratioanndate", "中签率公布日"),
        olthawdate("olthawdate", "网上申购款解冻日"),
        pcode("pcode", "申购代码"),
        pnummax("pnummax", "拟发行数量上限"),
        pnummin("pnummin", "拟发行数量下限"),
        refundofpdate("refundofpdate", "网下配售申购资金退款日"),
        snum("snum", "发行量总额(万股)"),
        sprice("sprice", "发行价"),
        srzd("srzd", "首日涨跌"),
        sxje("sxje", "所需金额"),
        sxzh("sxzh", "所需账户"),
        sxzj("sxzj", "上限资金"),;

        private String key, value;

        private TransXgfs(String key, String value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Scans every constant in declaration order and returns the label of the first one whose
         * key equals the argument; a null or unmatched key returns "".
         */
        public static String getNameByKey(String key) {
            for (TransXgfs item : TransXgfs.values()) {
                if (item.getKey().equals(key)) {
                    return item.getValue();
                }
            }
            return "";
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        /**
         * The enum constants are shared across the process, so a change made here affects every
         * later getNameByKey lookup.
         */
        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * The layout must be set before setupViews looks up the list and header; the request is sent
     * last.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.xgfx_detail_screen);
        Intent intent = getIntent();
        if (intent != null) {
            detailJson = intent.getStringExtra("DETAIL_JSON");
        }
        setupViews();
        requestDetail();
    }

    public void requestDetail() {
        if (!TextUtils.isEmpty(detailJson)) {
            request = new HttpRequest();
            request.setUrl(detailJson);
            // The listener is registered before sending so that the reply is routed to
            // handleResponse.
            registRequestListener(request);
            sendRequest(request);
        }
    }

    public void setupViews() {
        ((ListView) findViewById(R.id.mList)).setAdapter(adapter);
        DzhHeader header = ((DzhHeader) findViewById(R.id.customHeader));
        header.setup(this, new DzhHeader.HeaderCallback() {

            @Override
            public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
                title.type = 0x28;
                title.title = "新股发行";
                title.departText = new DzhHeader.OnChildClickListener() {

                    @Override
                    public boolean OnChildClick(View child) {
                        // The header gives each clickable child an Integer tag; tag 0 closes the
                        // screen, and every click is reported as handled.
                        int tag = (Integer) child.getTag();
                        if (tag == 0) {
                            finish();
                        }
                        return true;
                    }
                };
            }

            @Override
            public void getTitle(DzhHeader headerView) {
            }
        });
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Identity comparison, so a reply to any other request sent through this activity is
        // dropped.
        if (this.request == request) {
            // Only ByteResponse is read here; the body is decoded as UTF-8 and parsed as one flat
            // JSON object. A parse failure shows a short message; a decode failure is ignored.
            byte[] bodyBytes = ((ByteResponse) response).getData();
            try {
                String json = new String(bodyBytes, "UTF-8");
                String content = "content: " + json;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Rows are added in the order the key iterator returns them, not in enum
                    // order.
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // getString also accepts non-string values and returns their text form;
                        // for example, the number 12.5 becomes "12.5".
                        String value = jsonObject.getString(key);
                        String[] values = {key, value};
                        rows.add(values);
                        String result = "result: " + value;
                    }
                    if (adapter != null) {
                        // Notified once after all fields are added, so the list refreshes a single
                        // time per reply.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Any rows added before the failing field stay in the list.
                    Toast.makeText(this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    /**
     * Timeouts leave the list as it is and show no message.
     */
    @Override
    public void handleTimeout(Request request) {
    }

    /**
     * Network errors are ignored as well, so the list simply stays empty.
     */
    @Override
    public void netException(Request request, Exception e) {
    }
}
