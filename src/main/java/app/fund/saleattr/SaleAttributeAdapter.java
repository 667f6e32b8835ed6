/*
 * Lists attribute groups, each row showing a group name above a grid of checkable values. Every
 * bind builds a fresh SaleAttributeValueAdapter for the row's grid and a click listener tied to
 * that row's position. A tap flips the value's checked flag on the shared SaleAttributeVo objects
 * and applies the 不限 rule. It then pushes the list back to the grid adapter so the checkboxes
 * redraw. Selection state therefore lives in the value objects, not in the views.
 */
package app.fund.saleattr;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.fundnew.vo.SaleAttributeNameVo;
import com.android.dazhihui.ui.delegate.screen.fundnew.vo.SaleAttributeVo;

import java.util.List;

public class SaleAttributeAdapter extends BaseAdapter {

    public Context context;
    public List<SaleAttributeNameVo> attributes;

    public SaleAttributeAdapter(Context context,List<SaleAttributeNameVo> attributes){
        this.context=context;
        this.attributes=attributes;
    }

    @Override
    public int getCount() {
        return attributes == null ? 0 : attributes.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        SaleAttributeNameHolder holder=null;

        // Holder pattern: a new row looks up its name view and grid once and stores them in the
        // tag, and a recycled row reads them back.
        if (convertView == null){
            holder=new SaleAttributeNameHolder();
            convertView=View.inflate(context, R.layout.item_goods_attr_list,null);
            holder.nameView = (TextView) convertView.findViewById(R.id.attr_list_name);
            holder.valuesGrid = (GridView) convertView.findViewById(R.id.attr_list_grid);
            holder.valuesGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));//去掉点击时的背景

            convertView.setTag(holder);
        }
        else {
            holder = (SaleAttributeNameHolder) convertView.getTag();
        }

        holder.nameView.setText(attributes.get(position).getName());
        // A new value adapter per bind means a recycled row never shows the previous group's
        // values.
        final SaleAttributeValueAdapter valueAdapter=new SaleAttributeValueAdapter( context);
        holder.valuesGrid.setAdapter(valueAdapter);
        valueAdapter.updateValues(attributes.get(position).getSaleVo());

        // The listener is recreated on each bind, so a recycled grid always acts on the group at
        // the current position.
        holder.valuesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {

                SaleAttributeVo mSaleVo = attributes.get(position).getSaleVo().get(position2);
                // The flag is flipped before the checks below, so isChecked there reads the new
                // state.
                attributes.get(position).getSaleVo().get(position2).setChecked(!attributes.get(position).getSaleVo().get(position2).isChecked());

                // With values [不限 checked, A, B], tapping A checks A and unchecks 不限. Tapping 不限
                // while A and B are checked checks 不限 and unchecks both. Tapping 不限 to uncheck it
                // leaves the others as they are.
                if (!mSaleVo.getValue().equals("不限")) { //点击非"不限"项
                    for (SaleAttributeVo saleVo : attributes.get(position).getSaleVo()) {
                        if (saleVo.getValue().equals("不限")) {
                            saleVo.setChecked(false);
                            break;
                        }
                    }
                } else {  //点击"不限"项
                    if (mSaleVo.isChecked()) {
                        for (int i = 0; i < attributes.get(position).getSaleVo().size(); i++) {
                            if (i != position2) {
                                attributes.get(position).getSaleVo().get(i).setChecked(false);
                            }
                        }
                    }

                }
                // The list is non-empty here, since the tapped value came from it, so updateValues
                // does not skip the refresh.
                valueAdapter.updateValues(attributes.get(position).getSaleVo());


            }
        });



        return convertView;
    }

    public static class SaleAttributeNameHolder{
        public TextView nameView;
        public GridView valuesGrid;

    }
}
