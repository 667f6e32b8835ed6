/*
 * Shows a list of SaleAttributeVo values as checkboxes in a grid, each box's text and checked
 * state taken from its object on every bind. The adapter keeps its own list, refilled by
 * updateValues, while the objects in it are shared with the caller.
 */
package app.fund.saleattr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.fundnew.vo.SaleAttributeVo;

import java.util.ArrayList;
import java.util.List;

public  class SaleAttributeValueAdapter extends BaseAdapter {

    public Context context;
    public List<SaleAttributeVo> values=new ArrayList<>();


    public SaleAttributeValueAdapter(Context context){
        this.context=context;
    }

    public void updateValues(List<SaleAttributeVo> list){
        // A null or empty list is ignored, so the grid keeps showing the previous values rather
        // than going blank.
        if (list==null||list.size()==0)
            return;
        // Contents are copied into the adapter's own list and the grid is told to redraw.
        values.clear();
        values.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return values ==null ? 0 : values.size();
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

        AttributeValueHolder holder=null;
        if (convertView==null){
            holder=new AttributeValueHolder();
            convertView=View.inflate(context, R.layout.item_goods_attrs,null);
            holder.checkBox=(CheckBox) convertView.findViewById(R.id.attr_name);
            convertView.setTag(holder);
        }
        else {
            holder= (AttributeValueHolder) convertView.getTag();
        }

        holder.checkBox.setText( values.get(position).getValue());
        // The box's state is set from the object each time, so a recycled box never carries over
        // another value's check.
        holder.checkBox.setChecked(values.get(position).isChecked());
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public static class AttributeValueHolder{
        public CheckBox checkBox;
    }
}
