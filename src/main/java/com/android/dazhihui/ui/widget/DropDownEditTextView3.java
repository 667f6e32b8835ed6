/*
 * Composite widget showing one read-only text value with an arrow button that opens a pick list.
 * initView inflates the text view and arrow, and builds a ListView fed by the inner adapter from
 * dataList; the PopupWindow that holds that list is created only on the first showDropDown.
 * Tapping the arrow toggles the popup. Picking a row writes its text, stores the index in both
 * this view and the adapter, and calls ItemChangeListener only when the index changed.
 * setDataAndSelect swaps in a new list and selection, while setText shows a fixed value and hides
 * the arrow.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetor.common.baseui.R;

import java.util.ArrayList;

/**
 * 一个点击后显示DropDown选择框的EditText
 *
 */
public class DropDownEditTextView3 extends RelativeLayout {
    public Context context;
    public CustomTextView textView;
    public RelativeLayout container;
    public ImageView selectButton;//尾部标识
    public DropDownAdapter adapter; //显示数据的适配器
    /**
     * Stays null until the first showDropDown, so every other use checks for null before
     * dismissing.
     */
    public PopupWindow popupWindow = null;//弹窗，编辑框
    public ListView dropDownListView;
    /**
     * Saved right after inflation so that setEditable can later restore the full state-based
     * colors.
     */
    public ColorStateList defaultTextColors;
    public View popupView;
    /**
     * -1 means nothing is chosen. It is copied into the adapter's own selectedPosition, which
     * drives the row highlight.
     */
    public int selectedPosition = -1; //用户选择 保存的位置
    /**
     * Kept by reference and read directly by the adapter and the row click handler. It is null
     * until setDataAndSelect is called.
     */
    public ArrayList<String> dataList = null;
    public ItemChangeListener itemChangeListener;
    public TextChangeListener textChangeListener;
    public ItemImageClickListener itemImageClickListener;//item 删除按钮监听
    /**
     * Read in getView on every bind, so a change shows once the rows are refreshed, for example on
     * the next showDropDown.
     */
    public boolean canDelItem = false;//item 是否可删除

    public DropDownEditTextView3(Context context) {
        super(context);
        this.context = context;
        initView();

    }

    public DropDownEditTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public DropDownEditTextView3(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public String getCurrentItem() {
        return textView.getText().toString();
    }

    /**
     * 获取当前的列表数据
     */
    public ArrayList<String> getDataList() {
        return dataList;
    }

    /**
     * 获取监听器，当结果变化的时候，通知使用者
     */
    public DropDownEditTextView3.ItemChangeListener getOnItemChangeListener() {
        return itemChangeListener;
    }

    /**
     * 获取当前选中位置
     */
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /**
     * Every constructor calls this, and all other methods depend on the views and adapter it
     * creates. The arrow's listener refers to adapter before the assignment below, which works
     * only because a click cannot happen until initView has returned.
     */
    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.torvetor_commonui_dropet_trade_edit_selecter3, this);
        container = (RelativeLayout) findViewById(R.id.rl);
        textView = (CustomTextView) findViewById(R.id.textView);

        this.defaultTextColors = textView.getTextColors();
        //选择的按键
        selectButton = (ImageView) findViewById(R.id.btn_select);
        selectButton.setImageResource(R.drawable.torvetor_commonui_dropet_dropdown);
        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no data a tap does nothing, so an empty popup is never opened.
                if (adapter.getCount() > 0) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        //隐藏
                        popupWindow.dismiss();
                    } else {
                        //显示
                        showDropDown();
                    }
                }
            }
        });
        //连接数据和显示的列表
        adapter = new DropDownAdapter();
        // Inflated once with no parent and reused as the content of the single popup built in
        // showDropDown.
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.torvetor_commonui_dropet_dropdown_edittext_popup, null);
        dropDownListView = (ListView) popupView.findViewById(R.id.dropdown_listview);
        dropDownListView.setAdapter(adapter);
        dropDownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                String temp = dataList.get(position);
                textView.setText(temp);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // The comparison is made before selectedPosition is overwritten. With 2 selected,
                // tapping row 2 again still sets the text and closes the popup but sends no
                // callback, while tapping row 0 calls onItemChange(item 0, 0).
                boolean change = position != selectedPosition;
                selectedPosition = position;
                adapter.setSelectedPosition(selectedPosition);
                if (itemChangeListener != null && change) {//是改变才通知
                    itemChangeListener.onItemChange(temp, selectedPosition);
                }
            }
        });
    }

    //显示弹出框
    public final void showDropDown() {
        if (popupWindow == null) {
            // The width is read from getWidth() at the first show only, so a later resize of this
            // view does not resize the popup. The last argument makes the popup focusable.
            popupWindow = new PopupWindow(popupView, getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        // The popup is built before this check, so it exists even when nothing ends up being
        // shown.
        if (adapter.getCount() == 0) {
            return;//数据是空的，不显示
        }
        // Re-binds the rows so the highlight and the delete-icon visibility match the current
        // selectedPosition and canDelItem.
        adapter.notifyDataSetChanged();
        popupWindow.showAsDropDown(this);
        // Runs after showAsDropDown because the popup's window views are attached only once it is
        // shown.
        applyDimAmount(popupWindow, 0.35f);
    }

    /**
     * Sets FLAG_DIM_BEHIND with dim amount f (0.35 from showDropDown) on the popup's window. It
     * does this by finding the view that carries the window's WindowManager.LayoutParams and
     * pushing them back with updateViewLayout.
     */
    public final void applyDimAmount(PopupWindow popup, float f) {
        ViewParent dropView;
        // On API 23 and later the window view is searched for two parents above the content view,
        // and on older versions one parent above it.
        if (Build.VERSION.SDK_INT >= 23) {
            dropView = popup.getContentView().getParent().getParent();
        } else {
            dropView = popup.getContentView().getParent();
        }
        WindowManager manager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        if (dropView instanceof View) {
            View v = (View) dropView;
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) v
                    .getLayoutParams();
            // Adds FLAG_DIM_BEHIND to the existing window flags.
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = f;
            manager.updateViewLayout(v, layoutParams);
        } else {
            // Fallback for when the parent is not a View: it casts the content view's own params
            // to WindowManager.LayoutParams.
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) popup
                    .getContentView().getLayoutParams();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = f;
            manager.updateViewLayout(popup.getContentView(), layoutParams);
        }
    }

    /**
     * For a non-empty list, selectPosition must be a valid index, or list.get throws. Example:
     * ["a","b","c"], 1, true gives the text "b", a visible arrow and onItemChange("b", 1), while
     * notify=false fills in the values without a callback. A null or empty list clears the text
     * and sets the selection to -1 but does not change the arrow's visibility.
     */
    public void setDataAndSelect(ArrayList<String> list, int selectPosition, boolean notify) {
        //设置完后把当前的窗口清空
        this.dataList = list;
        if (list == null || list.size() == 0) {
            textView.setText("");
            selectedPosition = -1;
        } else {
            setCanDropDown(true);
            selectedPosition = selectPosition;
            adapter.setSelectedPosition(selectedPosition);
            textView.setText(list.get(selectPosition));
            if (itemChangeListener != null && notify) {
                itemChangeListener.onItemChange(list.get(selectPosition), selectPosition);
            }
        }
        // A popup that is open is closed, since its rows were built from the previous list.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Aligns the text view to the parent's right edge and centres its text. A float passed to
     * setTextSize is read as 20sp.
     */
    public void setupTextView() {
        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20);
    }

    public void setAddTextChangedListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setCanDelItem(boolean b) {
        canDelItem = b;
    }

    /**
     * Changes only the index and highlight; the displayed text stays the same and no listener is
     * called.
     */
    public void setCurrentPositon(int position) {
        selectedPosition = position;
        adapter.setSelectedPosition(position);
    }

    /**
     * When not editable the text is given one fixed color, so the disabled state colors of
     * defaultTextColors do not apply and the text keeps its normal look.
     */
    public void setEditable(boolean editable) {
        if (editable) {
            textView.setTextColor(defaultTextColors);
        } else {

            textView.setTextColor(defaultTextColors.getDefaultColor());
        }
        textView.setEnabled(editable);
    }

    public void setOnItemChangeListener(ItemChangeListener changeListener) {
        this.itemChangeListener = changeListener;
    }

    public void setOnListItemImageClickListener(ItemImageClickListener itemImageClickListener) {
        this.itemImageClickListener = itemImageClickListener;
    }

    private void setCanDropDown(boolean flag) {
        if (flag) {//可以二次选择
            selectButton.setVisibility(VISIBLE);
        } else {
            selectButton.setVisibility(GONE);
        }
    }

    /**
     * Hides the arrow, so the value cannot be chosen again until setDataAndSelect is called with a
     * non-empty list.
     */
    public void setText(String string) {
        setCanDropDown(false);//不可选择
        textView.setText(string);
    }

    public void setTransformationMethod(TransformationMethod transformationMethod) {
        if (textView != null) {
            textView.setTransformationMethod(transformationMethod);
        }
    }

    /**
     * Inner class that reads the outer dataList, canDelItem, itemImageClickListener and
     * popupWindow directly instead of keeping copies.
     */
    public class DropDownAdapter extends BaseAdapter {
        public class ViewHolder {
            public TextView text;
            public ImageView image;
        }

        /**
         * Starts at 0, unlike the outer -1, until setDataAndSelect, setCurrentPositon or a row
         * click sets it.
         */
        public int selectedPosition = 0;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 rows, and the arrow click and showDropDown both check
            // this.
            if (dataList == null || dataList.size() < 1)
                return 0;
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            if (dataList == null || dataList.size() < 1)
                return null;
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled, so the holder saves the child lookups made when the row was first
            // inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.torvetor_commonui_dropet_dropdown_list_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(dataList.get(position));
            // Both branches set a color because a recycled row keeps the color from its previous
            // position.
            if (selectedPosition == position) {
                //蓝色
                holder.text.setTextColor(0xFF3572F1);
            } else {
                holder.text.setTextColor(Color.BLACK);//黑色
            }
            if (canDelItem) {//显示删除标识
                holder.image.setVisibility(VISIBLE);
            } else {
                holder.image.setVisibility(GONE);
            }
            // Set again on every bind so the handler uses this bind's position. It passes the item
            // found at that position when tapped, then closes the popup.
            holder.image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemImageClickListener != null) {
                        //位置变了，dataList的内容改变了，这时候出现点击事件，position可能和data不统一
                        itemImageClickListener.onItemImageClick(dataList.get(position));
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        //隐藏
                        popupWindow.dismiss();
                    }
                }
            });
            return convertView;
        }

    }

    public interface ItemImageClickListener {
        /**
         * 点击列表项图标时回调
         */
        void onItemImageClick(String Item);
    }

    public interface ItemChangeListener {
        /**
         * 选中项变化时回调
         */
        void onItemChange(String item, int position);
    }

    public interface TextChangeListener {

    }
}
