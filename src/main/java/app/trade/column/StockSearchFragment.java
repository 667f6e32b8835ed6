/*
 * Search screen with two market tabs and a code field of up to eight characters, whose values
 * filterData sends with each table query. market starts at 1, and the code goes out only while the
 * field holds exactly eight characters. Tapping a row puts its 2285 value under "code" in the
 * result intent and finishes the activity.
 */
package app.trade.column;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import app.trade.protocol.TradePacket;
import app.trade.protocol.ui.BaseTableFragment;

import java.util.Hashtable;

public class StockSearchFragment extends BaseTableFragment implements View.OnClickListener {

    public LinearLayout shLayout;
    public LinearLayout szLayout;
    public EditText codeEdit;
    public TextView shText;
    public TextView szText;
    public View shIndicator;
    public View szIndicator;

    /**
     * 1 while the lay_sh tab is chosen and 2 for lay_sz; filterData sends it as 2288.
     */
    public int market = 1;//市场代码
    public String code;//代码

    @Override
    public TradePacket filterData(TradePacket outData) {
        // A null code is sent as an empty 2285 value.
        outData.put("2285", code == null ? "" : code); //代码
        outData.put("2287", "");
        outData.putInt("2288", market);//市场代码
        return outData;
    }

    @Override
    public void initFilterViews() {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.stockoptions_searchfragment, null);
        setContentView(root);
        bindViews(root);
        setupListeners();
    }

    @Override
    public void onRowSelected(TableLayoutGroup.RowModel row, int position, String[] columnHeader, final String[] columnId) {
        // Positions outside the loaded table are ignored, so nothing is returned and the activity
        // stays open.
        if (position >= 0 && position < tableLayout.getDataModel().size()) {
            Hashtable<String, String> map = getHashtable(position);
            String temp = map.get("2285");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("code", temp);
            intent.putExtras(bundle);
            // The result is set with code 0 before the activity finishes.
            getActivity().setResult(0, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onInitData() {
        showNameCodeColumn= true;
    }

    @Override
    public void onFirstVisible() {
        queryData(false);
    }

    public final void bindViews(LinearLayout root) {
        codeEdit = (EditText) root.findViewById(R.id.edit);
        shLayout = (LinearLayout) root.findViewById(R.id.lay_sh);
        szLayout = (LinearLayout) root.findViewById(R.id.lay_sz);
        shIndicator = root.findViewById(R.id.v_sh);
        szIndicator = root.findViewById(R.id.v_sz);
        shText = (TextView) root.findViewById(R.id.tv_sh);
        szText = (TextView) root.findViewById(R.id.tv_sz);
    }

    public final void setupListeners() {
        shLayout.setOnClickListener(this);
        szLayout.setOnClickListener(this);
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Eight characters store the code, reload the table and hide the keyboard. Any
                // other length only nulls code without reloading, so the table keeps its last
                // results until the next reload.
                if (s.length() == 8) {
                    code = s.toString();
                    reload();
                    //收起键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
                } else {
                    code = null;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Clicking the tab that is already active returns before reload, so it sends no query.
     * Switching tabs swaps indicator visibility and text colours, and sets market before reload so
     * that filterData sends the new value.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lay_sh) {
            if (market == 1) return;
            shIndicator.setVisibility(View.VISIBLE);
            szIndicator.setVisibility(View.GONE);
            szText.setTextColor(Color.parseColor("#ff999999"));
            shText.setTextColor(Color.parseColor("#ff508cee"));
            market = 1;
        } else if (id == R.id.lay_sz) {
            if (market == 2) return;
            shIndicator.setVisibility(View.GONE);
            szIndicator.setVisibility(View.VISIBLE);
            shText.setTextColor(Color.parseColor("#ff999999"));
            szText.setTextColor(Color.parseColor("#ff508cee"));
            market = 2;
        }
        reload(); //重新加载表格数据
    }
}
