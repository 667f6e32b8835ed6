/*
 * Builds a right-hand filter panel: the constructor inflates the layout into this view and gives
 * the list adapter attrNames, loadSaleAttributes refills attrNames from delimited strings, and the
 * user toggles values in the list. Reset clears every checked flag, confirm turns the checked
 * values into one code-keyed map per group for FilterCallBack, and the back button or back key
 * closes the panel through CloseMenuCallBack. closeMenuCallBack must be set before any close,
 * confirm or back-key path runs, since it is called without a null check.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew.sidebar;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.fundnew.vo.SaleAttributeNameVo;
import com.android.dazhihui.ui.delegate.screen.fundnew.vo.SaleAttributeVo;

import app.fund.saleattr.DebouncedClickListener;
import app.fund.saleattr.SaleAttributeAdapter;
import app.fund.saleattr.SaleAttributeValueAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RightSidesDispLay extends RelativeLayout {
    public ListView listView;
    public ImageView backView;
    public TextView resetView, sureView;
    public CloseMenuCallBack closeMenuCallBack;
    public FilterCallBack myCallBack;
    public Context context;
    public List<SaleAttributeVo> saleAttrs;
    public View rootView;
    /**
     * Passed to the adapter at construction and later refilled in place by loadSaleAttributes
     * before notifyDataSetChanged is called.
     */
    public List<SaleAttributeNameVo> attrNames;
    public SaleAttributeAdapter saleAdapter;
    public SaleAttributeValueAdapter attrHelper;

    public interface CloseMenuCallBack {
        void onClose();
    }

    public interface FilterCallBack {
        void onFilter(List<HashMap<String, String>> attrs);
    }

    public RightSidesDispLay(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.popup_goods_details, this);

        listView = (ListView) rootView.findViewById(R.id.selection_list);
        resetView = (TextView) rootView.findViewById(R.id.filter_reset);
        sureView = (TextView) rootView.findViewById(R.id.filter_sure);
        backView = (ImageView) rootView.findViewById(R.id.select_brand_back_im);

        resetView.setOnClickListener(clickListener);
        sureView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);

        // Returns true for every key event, including non-down actions, so all of them count as
        // handled; only a back key down closes the menu.
        rootView.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: {
                        closeMenuCallBack.onClose();
                        break;
                    }
                }
                return true;
            }
        });

        saleAttrs = new ArrayList<>();
        attrHelper = new SaleAttributeValueAdapter(context);
        attrHelper.updateValues(saleAttrs);
        attrNames = new ArrayList<>();
        saleAdapter = new SaleAttributeAdapter(context, attrNames);
        listView.setAdapter(saleAdapter);
    }

    /**
     * One debounced handler serves the reset, confirm and back views and dispatches on the view
     * id.
     */
    public DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v.getId() == R.id.filter_reset) {
                // Unchecks every value in every group in place; the groups and values themselves
                // are kept.
                for (int i = 0; i < attrNames.size(); i++) {
                    for (int j = 0; j < attrNames.get(i).getSaleVo().size(); j++) {
                        attrNames.get(i).getSaleVo().get(j).setChecked(false);
                    }
                }
                saleAdapter.notifyDataSetChanged();
            } else if (v.getId() == R.id.select_brand_back_im) {
                closeMenuCallBack.onClose();
            } else if (v.getId() == R.id.filter_sure) {
                // Builds one single-entry map per group, in list order; a group with nothing
                // checked still adds an entry whose value is "".
                List<HashMap<String, String>> attrs = new ArrayList<>();
                for (int i = 0; i < attrNames.size(); i++) {
                    String value = "";
                    for (int j = 0; j < attrNames.get(i).getSaleVo().size(); j++) {
                        if (attrNames.get(i).getSaleVo().get(j).isChecked()) {
                            // Each checked goods string is followed by a comma, so checked "a" and
                            // "b" give "a,b,".
                            value += attrNames.get(i).getSaleVo().get(j).getGoods() + ",";
                        }
                    }
                    HashMap<String, String> map = new HashMap<>();
                    // Every group name that lookupCode does not know gets the key "", but each
                    // sits in its own map, so no entry overwrites another.
                    map.put(lookupCode(attrNames.get(i).getName()), value);
                    attrs.add(map);
                }
                // The filter callback is optional, but the close callback below is called
                // unconditionally.
                if (myCallBack != null) {
                    myCallBack.onFilter(attrs);
                }
                closeMenuCallBack.onClose();
            }
        }
    };

    /**
     * Expects each string as name|nameId|goods:value,goods:value; for example "G|7|a:1,b:2" yields
     * group G with id 7 and the values a and b, all unchecked.
     */
    public void loadSaleAttributes(List<String> attrs) {
        try {
            List<HashMap<String[], List<String>>> goodMaps = new ArrayList<>();
            for (String attr : attrs) {
                String[] nameMap = new String[2];
                // split drops trailing empty parts, so "G|7|" has two parts and gives a group with
                // no values; with fewer than two parts, the name and id stay null.
                String[] temp = attr.split("\\|");
                if (temp.length > 1) {
                    nameMap[0] = temp[0];
                    nameMap[1] = temp[1];
                }
                List<String> goodList = new ArrayList<>();
                if (temp.length > 2) {
                    String[] goods = temp[2].split(",");
                    for (int i = 0; i < goods.length; i++) {
                        goodList.add(goods[i]);
                    }
                }
                // Each parsed group sits alone in its own map keyed by its array, so the second
                // loop sees exactly one key per map and keeps the input order.
                HashMap<String[], List<String>> goodsmap = new HashMap<>();
                goodsmap.put(nameMap, goodList);
                goodMaps.add(goodsmap);
            }

            // Cleared only after the first pass; a null attrs list throws before this point and
            // leaves the old groups in place.
            attrNames.clear();
            for (HashMap<String[], List<String>> entry : goodMaps) {
                Set<String[]> key = entry.keySet();
                for (String[] s : key) {
                    List<String> value = entry.get(s);
                    SaleAttributeNameVo nameVo = new SaleAttributeNameVo();
                    nameVo.setName(s[0]);
                    nameVo.setNameId(s[1]);
                    List<SaleAttributeVo> saleVoList = new ArrayList<>();
                    for (int i = 0; i < value.size(); i++) {
                        SaleAttributeVo vo = new SaleAttributeVo();
                        // A value without a colon makes index 1 throw; the empty catch then ends
                        // loading, keeping only the groups completed before it.
                        vo.setGoods(value.get(i).toString().split(":")[0]);
                        vo.setValue(value.get(i).toString().split(":")[1]);
                        vo.setChecked(false);
                        saleVoList.add(vo);
                    }
                    nameVo.setSaleVo(saleVoList);
                    attrNames.add(nameVo);
                }
            }
        } catch (Exception e) {
        }
        // Runs even after a caught failure, so the list shows whatever attrNames holds at that
        // point.
        saleAdapter.notifyDataSetChanged();
    }



    /**
     * Maps a group's display name to the code used as its key in the filter result; unknown names
     * give "", as does a null name.
     */
    public final String lookupCode(String code) {
        String con = "";
        if (code == null) {
            return con;
        }
        // Only exact matches of these four names map to codes, so any difference in characters or
        // spacing gives "".
        if (code.equals("基金类型")) {
            con = "1260";
        } else if (code.equals("状态选择")) {
            con = "1395";
        } else if (code.equals("风险等级")) {
            con = "1323";
        } else if (code.equals("基金净值")) {
            con = "1094";
        }
        return con;
    }

    public void setCloseMenuCallBack(CloseMenuCallBack closeMenuCallBack) {
        this.closeMenuCallBack = closeMenuCallBack;
    }

    public void setMyCallBack(FilterCallBack myCallBack) {
        this.myCallBack = myCallBack;
    }
}
