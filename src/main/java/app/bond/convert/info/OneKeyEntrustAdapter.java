/*
 * Binds a list of batch entrust items to editable rows, each with a selection checkbox, price and
 * limit labels, a unit label and a quantity field with plus, minus and clear controls. Row edits
 * are written straight back into the shared entrusts list, so that list is the single record the
 * caller reads. Recycled rows keep one RowCheckListener and one QuantityWatcher each, stored as
 * view tags and re-pointed to the current position on every bind. setUnits must be called before
 * the list first renders, because getView reads units.length. Focus and cursor position of the
 * last touched quantity field are kept across rebinds.
 */
package app.bond.convert.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.StockBatchEntrust;

import app.trade.protocol.TradeConfig;
import app.trade.util.TradeUtils;
import app.util.CanvasUtils;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.StockClassifier;

import java.util.ArrayList;

public class OneKeyEntrustAdapter extends BaseAdapter{
    /**
     * Position of the row whose quantity field was last touched, or -1 for none; used to restore
     * focus after notifyDataSetChanged rebuilds the rows.
     */
    public int focusPosition = -1;
    /**
     * X coordinate of that last touch, later turned into a cursor index by setCursorByX.
     */
    public float touchX = -1;
    public ArrayList<StockBatchEntrust> entrusts = null;
    public Context context = null;
    /**
     * Unit labels parallel to entrusts by index; they are only applied when both arrays have the
     * same length.
     */
    public String[] units;
    public CheckAllListener checkAllListener = null;
    public String tradeType;

    public OneKeyEntrustAdapter(ArrayList<StockBatchEntrust> entrusts,
                                Context context) {
        this.entrusts = entrusts;
        this.context = context;
    }

    @Override
    public int getCount() {
        return entrusts.size();
    }

    @Override
    public Object getItem(int position) {
        return entrusts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        RowCheckListener checkListener;
        QuantityWatcher watcher;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trade_con_onekey_item, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.codeView = (TextView) convertView.findViewById(R.id.code);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.upperLimitView = (TextView) convertView.findViewById(R.id.upperLimit);
            holder.lowerLimitView = (TextView) convertView.findViewById(R.id.lowerLimit);
            holder.avaNumView = (TextView) convertView.findViewById(R.id.ava_num);
            holder.quantityView = (TextView) convertView.findViewById(R.id.quantity);
            holder.numEditText = (EditText) convertView.findViewById(R.id.et_num);
            holder.reduceButton = (Button) convertView.findViewById(R.id.reduce);
            holder.plusButton = (Button) convertView.findViewById(R.id.plus);
            holder.clearImage = (ImageView) convertView.findViewById(R.id.clear);
            holder.boundLayout = (LinearLayout) convertView.findViewById(R.id.ll_bound);
            checkListener = new RowCheckListener();
            holder.checkBox.setOnCheckedChangeListener(checkListener);
            watcher = new QuantityWatcher();
            holder.numEditText.addTextChangedListener(watcher);
            convertView.setTag(holder);
            // Listeners are kept as tags keyed by the child view id, so a recycled row reuses them
            // instead of stacking new listeners on the same widgets.
            convertView.setTag(holder.checkBox.getId(), checkListener);
            convertView.setTag(holder.numEditText.getId(), watcher);
        } else {
            holder = (ViewHolder) convertView.getTag();
            checkListener = (RowCheckListener) convertView
                    .getTag(holder.checkBox.getId());
            watcher = (QuantityWatcher) convertView
                    .getTag(holder.numEditText.getId());
        }
        holder.nameView.setText(entrusts.get(position).getName());
        holder.codeView.setText(entrusts.get(position).getCode());
        holder.priceView.setText(entrusts.get(position).getPrice());
        holder.avaNumView.setText(entrusts.get(position).getAvanum());
        holder.upperLimitView.setText(entrusts.get(position).getUpperLimit());
        holder.lowerLimitView.setText(entrusts.get(position).getLowerLimit());
        if (!TextUtils.isEmpty(entrusts.get(position).getUpperLimit()) && !TextUtils.isEmpty(entrusts.get(position).getLowerLimit())){
            holder.boundLayout.setVisibility(View.VISIBLE);
        }else {
            holder.boundLayout.setVisibility(View.GONE);
        }
        String strQuantity = "";
        // When the lengths differ, the unit label is left untouched for this bind.
        if (units.length == entrusts.size()){
            boolean supportThreeMarketConvertibleBond = FeatureSwitches.isSupportConvertibleBondNewRule()
                    && StockClassifier.isMarket2Or3(entrusts.get(position).getAccountType())
                    && TradeConfig.isSupportThreeMarketStock20200107();
            if (supportThreeMarketConvertibleBond){
                // Under the convertible bond rule for market 2 or 3 accounts, "张" is shown as
                // "百面额" and "手" as "千面额"; any other unit shows an empty label.
                if (TextUtils.equals("张", units[position])){
                    strQuantity = "百面额";
                }else if (TextUtils.equals("手", units[position])){
                    strQuantity = "千面额";
                }else {
                    strQuantity = "";
                }
                holder.quantityView.setText(strQuantity);
            }else {
                holder.quantityView.setText(units[position]);
            }
        }
        // The watcher is re-pointed before setText below, so the text-change callback writes to
        // this row's entry, not to the row the view last showed.
        watcher.setPosition(position);
        watcher.setClearButton(holder.clearImage);
        watcher.setEditText(holder.numEditText);
        holder.numEditText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Recorded on ACTION_UP only; returning false lets the EditText still
                        // handle the touch and take focus normally.
                        focusPosition = position;
                        touchX = event.getX();
                        break;
                }
                return false;
            }
        });
        holder.numEditText.clearFocus();
        // A rebind would otherwise drop focus from the field being typed in, so only the
        // remembered row gets it back.
        if (focusPosition != -1 && focusPosition == position) {
            holder.numEditText.requestFocus();
        }
        holder.numEditText.setText(entrusts.get(position).getNum());
        if (focusPosition != -1 && focusPosition == position) {
            // Called after setText, because setting the text moves the selection and the cursor
            // must then be restored from the touch point.
            setCursorByX(touchX, holder.numEditText);
        }
        if (holder.numEditText.hasFocus() && holder.numEditText.getText().length() > 0) {
            holder.clearImage.setVisibility(View.VISIBLE);
        } else {
            holder.clearImage.setVisibility(View.INVISIBLE);
        }
        holder.clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.numEditText.setText("");
                entrusts.get(position).setNum("");
            }
        });
        holder.reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is left unchanged; otherwise the value drops by 10 and stops at
                // 0, so "25" becomes "15" and "8" becomes "0".
                if (holder.numEditText.getText().length() != 0){
                    int count = CommonUtils.parseIntOrZero(holder.numEditText.getText().toString());
                    // 每次减动10
                    count -= 10;
                    if(count <= 0){
                        holder.numEditText.setText("0");
                        entrusts.get(position).setNum("0");
                    } else {
                        holder.numEditText.setText(count+"");
                        entrusts.get(position).setNum(count+"");
                    }
                    // The entry is already updated explicitly above; the cursor is moved to the
                    // end of the new text.
                    holder.numEditText.setSelection(holder.numEditText.length());
                }
            }
        });
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = 0;
                // An empty field counts as 0, so the first tap on an empty field gives "10".
                if (holder.numEditText.getText().length() != 0){
                    count = CommonUtils.parseIntOrZero(holder.numEditText.getText().toString());
                }
                // 每次加动10
                count += 10;
                holder.numEditText.setText(count+"");
                holder.numEditText.setSelection(String.valueOf(count).length());
                entrusts.get(position).setNum(count+"");
            }
        });
        // Set before setChecked so any checked-change callback fired during binding updates this
        // row's entry.
        checkListener.setPosition(position);
        holder.checkBox.setChecked(entrusts.get(position).ischecked());
        return convertView;
    }

    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public TextView codeView;
        public TextView priceView;
        public TextView upperLimitView;
        public TextView lowerLimitView;
        public TextView avaNumView;
        public TextView quantityView;
        public EditText numEditText;
        public Button reduceButton;
        public Button plusButton;
        public ImageView clearImage;
        public LinearLayout boundLayout;
    }

    /**
     * One instance per recycled row; position is reassigned on each bind.
     */
    public class RowCheckListener implements CheckBox.OnCheckedChangeListener {
        public int position;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 特殊类型是单选
            boolean isSpecialType = TradeUtils.isSpecialType(tradeType);
            // In special trade types only one row may be selected: a user tap clears every entry
            // and then sets just this one. isPressed filters out calls from setChecked during
            // binding, which would otherwise clear the selection.
            if (isSpecialType){
                if(buttonView.isPressed()){
                    for(StockBatchEntrust stock:entrusts){
                        stock.setIschecked(false);
                    }
                    entrusts.get(position).setIschecked(isChecked);
                }
            }else {
                entrusts.get(position).setIschecked(isChecked);
                // Only the multi-select path reports the all-checked state to the listener.
                syncCheckAll();
            }
            // Rebinds all rows so the other checkboxes reflect the cleared selection.
            notifyDataSetChanged();
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Keeps the entry's quantity in step with the text and shows the clear icon only while the
     * field is focused and not empty.
     */
    public class QuantityWatcher implements TextWatcher {
        public int position;
        public EditText numEdit;
        public ImageView clearButton;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs for programmatic setText as well as typing, so every bind writes the displayed
            // quantity back to the entry.
            entrusts.get(position).setNum(s.toString());
            if (numEdit.hasFocus() && s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setEditText(EditText numEdit) {
            this.numEdit = numEdit;
        }

        public void setClearButton(ImageView clearButton) {
            this.clearButton = clearButton;
        }
    }

    /**
     * Maps the touch X to a character index by assuming equally wide characters: index = (touchX −
     * left padding) / text width × length. For example "1234" 40 px wide, padding 10, touch at 30
     * gives (20 / 40) × 4 = 2.
     */
    public void setCursorByX(float touchX, EditText editText) {
        // Empty text has no position to select, so the method returns early.
        if (editText.getText() == null || editText.getText().toString().equals(""))
            return;
        int paddingStart = editText.getPaddingLeft();
        int fontChar = CanvasUtils.measureTextWidthF(editText.getText().toString(), editText.getTextSize());
        int pos = (int) ((touchX - (float) paddingStart) / (float) fontChar * editText.getText().toString().length());
        // Clamps the index to the range 0 to the text length, so touches left of the text or past
        // its end put the cursor at the start or the end.
        editText.setSelection(pos > editText.getText().toString().length() ? editText.getText().toString().length() : Math.max(pos, 0));
    }


    /**
     * Reports true only when every entry is checked; an empty list also reports true. Nothing is
     * sent when no listener is set.
     */
    public final void syncCheckAll(){
        boolean isAllCheck = true;
        for (StockBatchEntrust entrustSub:entrusts){
            if (!entrustSub.ischecked()){
                isAllCheck = false;
            }
        }
        if(checkAllListener != null){
            if(isAllCheck){
                checkAllListener.onCheckAllChanged(true);
            }else{
                checkAllListener.onCheckAllChanged(false);
            }
        }
    }

    public interface CheckAllListener{
        void onCheckAllChanged(boolean isAllChecked);
    }
    public void setUnits(String[] units) {
        this.units = units;
    }

    /**
     * Sets every entry without notifying checkAllListener; the rows are then redrawn from the
     * entries.
     */
    public void checkAll() {
        for (StockBatchEntrust stock : entrusts) {
            stock.setIschecked(true);
        }
        notifyDataSetChanged();
    }

    public void uncheckAll() {
        for (StockBatchEntrust stock : entrusts) {
            stock.setIschecked(false);
        }
        notifyDataSetChanged();
    }

    public void setCheckAllListener(CheckAllListener checkAllListener) {
        this.checkAllListener = checkAllListener;
    }

    public void setTradeType(String type) {
        tradeType = type;
    }
}
