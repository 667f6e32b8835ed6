/*
 * A RelativeLayout that shows the current account as a short label and opens a popup ListView of
 * full entries to pick from. initView inflates the label and drop icon, builds a DropDownAdapter
 * over the shared dataList, and wires label clicks to toggleDropDown. setData and list clicks
 * update realPosition, selectedPosition and the adapter highlight together, show the first two
 * characters of the chosen entry, and may notify an ItemChangeListener. A list click that changes
 * the selection also clears an optional linked EditText. Label text changes go to a
 * TextChangeListener and trigger fitTextSize, which shrinks the font until the text fits and
 * caches that size per text.
 */
package com.android.dazhihui.ui.delegate.screen.newbond;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;

import app.core.ThemeManager;
import app.core2.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AccountSelectView extends RelativeLayout {

    /**
     * Optional field set by setDestET; its text is cleared when a list click moves the selection
     * to a different position.
     */
    public EditText destEditText;
    /**
     * Created lazily by showDropDown on the first open and reused afterwards; it is null until
     * then, so every use checks for null.
     */
    public PopupWindow popupWindow = null;
    public LinearLayout selectLayout;
    public TextView editText;
    public ImageView dropIcon;
    /**
     * Popup content inflated once in initView; it holds listView and is reused by the single
     * popup.
     */
    public View popupView;
    public Context context;
    public ListView listView;
    // 前一次被选中的Position
    public int lastPosition = -1;
    public DropDownAdapter adapter;
    /**
     * Captured from the label in initView so setEditable can restore the full state list after it
     * applies the single-colour disabled look.
     */
    public ColorStateList textColors;
    public ItemChangeListener itemChangeListener;
    public ImageClickListener imageClickListener;
    public TextChangeListener textChangeListener;
    /**
     * Minimum popup width. The popup uses the larger of this and the view's width, but only when
     * it is first created, so set this before the first open.
     */
    public int popupWidth = 0;
    /**
     * Fitted pixel sizes keyed by label text; onDraw refits only text that has no entry here.
     */
    public Map<String, Float> textSizes = new HashMap<String, Float>();
    //ListView中真实位置
    public int realPosition = -1;
    //被选中的Position,会变
    public int selectedPosition = -1;

    /**
     * Shared by this view and DropDownAdapter and stored by reference; null or empty means there
     * is nothing to pick.
     */
    public ArrayList<String> dataList = null;
    /**
     * When true, each list row shows its image, and a click on it reports that row's item to
     * imageClickListener.
     */
    public boolean canDelItem = false;

    public interface ItemChangeListener {
        void onItemChanged(String item, int position);
    }

    public interface ImageClickListener {
        void onImageClick(String item);
    }

    public interface TextChangeListener {

        /**
         * This method is called to notify you that, within <code>s</code>,
         * the <code>count</code> characters beginning at <code>start</code>
         * have just replaced old text that had length <code>before</code>.
         * It is an error to attempt to make changes to <code>s</code> from
         * this callback.
         *
         * @param s
         * @param start
         * @param before
         * @param count
         */
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public AccountSelectView(Context context) {
        super(context);
        // The context must be stored before initView runs, because creating DropDownAdapter reads
        // its colours through this field.
        this.context = context;
        initView();
    }

    public AccountSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public AccountSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Index kept in step by list clicks, setData and setCurrentPositon; it is -1 when the data is
     * null or empty.
     */
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /**
     * Returns the shown label. After a selection this is only the first two characters of the
     * entry, not the full entry.
     */
    public String getCurrentItem() {
        return editText.getText().toString();
    }

    public ArrayList<String> getDataList() {
        return dataList;
    }

    /***
     * 获取当前AccountSelectView中的输入框对象
     *
     * @return
     */
    public TextView getEditText() {
        return editText;
    }

    public void setCanDelItem(boolean canDelItem) {
        this.canDelItem = canDelItem;
    }

    public void setPopupWidth(int popupWidth) {
        this.popupWidth = popupWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips fitting when the current text already has a cached size, so repeated draws don't
        // rerun the measuring loop.
        if (textSizes.get(editText.getText().toString()) == null) {
            fitTextSize(getWidth());
        }
    }

    /**
     * Shrinks the label's pixel size one unit at a time until the text fits the width minus
     * horizontal padding, stopping once the size reaches Functions.t1(context, 11f). For example,
     * width 200 with padding 10 and 10 leaves 180, and text measuring 190 at size 40 drops to 39,
     * 38 and so on until it measures at most 180. It does nothing for a width of 0 or less, as
     * before layout. It starts from the current size, so the size is never enlarged here.
     */
    public final void fitTextSize(int width) {
        if (width > 0) {
            int remainWidth = width - editText.getPaddingLeft() - editText.getPaddingRight();
            TextPaint textPaint = editText.getPaint();
            float textSize = editText.getTextSize();
            while (textPaint.measureText(editText.getText().toString()) > remainWidth) {
                textSize--;
                // Updating the paint makes the next measureText use the reduced size.
                textPaint.setTextSize(textSize);
                if (textSize <= Functions.t1(context, 11f))
                    break;
            }
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Cached under the current text so onDraw will not refit it.
            textSizes.put(editText.getText().toString(), textSize);
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setAddTextChangedListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public ItemChangeListener getOnItemChangeListener() {
        return itemChangeListener;
    }

    /***
     * 设置选择条目改变监听函数
     *
     * @param itemChangeListener
     * @see
     */
    public void setOnItemChangeListener(ItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    /**
     * 设置itemImage点击监听函数
     *
     * @param imageClickListener
     */
    public void setOnListItemImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Replaces every occurrence of old with recent in each matching list entry and in the label;
     * e.g. entry "A1 123" with old "123" and recent "456" becomes "A1 456". The adapter is not
     * notified here, but showDropDown calls notifyDataSetChanged before it shows the list.
     */
    public void replaceItem(String old, String recent) {
        if (dataList == null || dataList.isEmpty())
            return;
        for (int i = 0, size = dataList.size(); i < size; i++) {
            String item = dataList.get(i);
            if (item.contains(old)) {
                dataList.set(i, dataList.get(i).replace(old, recent));
            }
        }
        String itemText = editText.getText().toString();
        if (itemText.contains(old)) {
            itemText = itemText.replace(old, recent);
            editText.setText(itemText);
        }

    }

    /**
     * Called once from each constructor: finds the label views, builds the adapter and popup list,
     * then hooks the label's text watcher.
     */
    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.account_select_text, this);
        selectLayout = (LinearLayout) findViewById(R.id.rl);
        editText = (TextView) findViewById(R.id.edittext);
        textColors = editText.getTextColors();
        dropIcon = (ImageView) findViewById(R.id.btn_select);
        selectLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleDropDown();
            }
        });
        adapter = new DropDownAdapter();
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_edittext_popup, null);
        listView = (ListView) popupView.findViewById(R.id.dropdown_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = dataList.get(position);
                // The label shows only the first two characters of the picked entry.
                editText.setText(item.substring(0, 2));

                if (popupWindow != null)
                    popupWindow.dismiss();
                if (position != realPosition) {
                    realPosition = position;
                }
                if (itemChangeListener != null) {
                    // The listener fires only when the click picks a position other than the
                    // current selection; clicking the selected row again is silent.
                    if (position != selectedPosition) {
                        itemChangeListener.onItemChanged(item, position);
                    }
                }
                // The previous selection is kept so that the linked field is cleared only on a
                // real change.
                lastPosition = selectedPosition;
                selectedPosition = position;
                adapter.setSelectedIndex(position);
                if (lastPosition != selectedPosition && destEditText != null) {
                    destEditText.setText("");
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Do Nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refits after every text change using the label's current width.
                fitTextSize(editText.getWidth());
            }
        });
    }

    /**
     * 展开或收起下拉列表
     */
    public final void toggleDropDown() {
        // With one or more items, a click closes an open popup; opening needs at least two items,
        // so a single entry never drops down.
        if (adapter.getCount() > 0) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else if (adapter.getCount() > 1) {
                hideKeyboard();
                showDropDown();
            }
        }
    }

    /**
     * Dims the window behind the popup by replacing its window flags with FLAG_DIM_BEHIND and
     * setting the given dim amount. From API 23 the content view sits one level deeper, so its
     * grandparent is the view attached to the window; on earlier versions it is the parent. If
     * that container is not a View, the content view's own params are updated instead. It is
     * called after showAsDropDown, once the popup's views belong to a window.
     */
    public final void dimBackground(PopupWindow popupWin, float bgcDrak) {

        ViewParent container;
        if (Build.VERSION.SDK_INT >= 23) {
            container = popupWin.getContentView().getParent()
                    .getParent(); // API 23以上
        } else {
            container = popupWin.getContentView().getParent();
        }
        WindowManager wm = (WindowManager) this.getContext()
                .getSystemService(Context.WINDOW_SERVICE); // 申请窗口管理服务
        if (container instanceof View) {
            View view = (View) container;
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) view
                    .getLayoutParams(); // 获取布局参数
            p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = bgcDrak;
            wm.updateViewLayout(view, p);
        } else {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) popupWin.getContentView().getLayoutParams(); // 获取布局参数继续设置
            p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

            p.dimAmount = bgcDrak;
            wm.updateViewLayout(popupWin.getContentView(), p); // 更新
        }
    }

    public final void showDropDown() {
        if (popupWindow == null) {
            // The true argument makes the popup focusable; the background drawable set below lets
            // outside touches dismiss it.
            popupWindow = new PopupWindow(popupView, Math.max(this.popupWidth,
                    this.getWidth()), LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        int stockCount = adapter.getCount();
        if (stockCount != 0) {
            // More than ten entries caps the height at half the screen height so the list scrolls;
            // e.g. 12 entries on a 1920-pixel screen give 960.
            if (dataList.size() > 10) {
                popupWindow.setHeight(ThemeManager.getInstance().getScreenHeight() / 2);
            } else {
                popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Refreshes the rows so the highlight and any replaced text are current before
            // showing.
            adapter.notifyDataSetChanged();
            popupWindow.showAsDropDown(this);
            dimBackground(popupWindow, 0.35f);
        }
    }

    /**
     * 隐藏软键盘
     */
    public final void hideKeyboard() {
        // Works on the current activity's window: sets the soft input mode to always hidden, then
        // hides any open keyboard for the label's window token.
        AppContext.getInstance().getCurrentActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ((InputMethodManager) AppContext.getInstance().getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 设置修改编辑框能否获得焦点
     *
     * @param canFocus
     */
    public void setEditable(boolean canFocus) {
        // When disabled, the label gets a single default colour, so it doesn't switch to its
        // disabled state colour; enabling restores the full state list.
        if (canFocus) {
            editText.setTextColor(textColors);
        } else {
            editText.setTextColor(textColors.getDefaultColor());
        }
        editText.setEnabled(canFocus);
    }

    public void setSelectIcon(int resId) {
        // Ignores ids of 0 or less and keeps the current icon.
        if (resId > 0)
            dropIcon.setImageResource(resId);
    }

    /**
     * 设置数据
     *
     * @param dataList 展示的文字
     * @param position 选中的位置
     * @param notify   是否通知ItemListener
     */
    /** The same for any list (copied into an ArrayList). */
    public void setData(java.util.List<String> list, int position, boolean notify) {
        setData(list == null ? null : new ArrayList<String>(list), position, notify);
    }

    /**
     * Stores the list by reference. Null or empty clears the label, sets both positions to -1, and
     * leaves the icon as it is. Otherwise it shows the icon, sets the selection, realPosition and
     * highlight to position, and shows the entry's first two characters; position must index into
     * the list. Unlike a list click, it notifies whenever notify is true, even if the position is
     * unchanged. Any open popup is closed.
     */
    public void setData(ArrayList<String> dataList, int position, boolean notify) {
        this.dataList = dataList;
        if (dataList == null || dataList.size() == 0) {
            editText.setText("");
            realPosition = -1;
            selectedPosition = -1;
        } else {
            setCanDropDown(true);
            realPosition = position;
            selectedPosition = position;
            adapter.setSelectedIndex(position);
            String entry = dataList.get(realPosition);
            editText.setText(entry.substring(0, 2));

            if (itemChangeListener != null && notify) {
                itemChangeListener.onItemChanged(dataList.get(position), position);
            }
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Moves only the selection and highlight; realPosition, the label and the listeners are left
     * unchanged.
     */
    public void setCurrentPositon(int position) {
        selectedPosition = position;
        adapter.setSelectedIndex(position);
    }

    public int getRealPosition() {
        return realPosition;
    }

    public void setCanDropDown(boolean canDropDown) {
        if (canDropDown) {
            dropIcon.setVisibility(View.VISIBLE);
        } else {
            dropIcon.setVisibility(View.GONE);
        }
    }

    public void setCurrentItem(int code) {
        // Reselects index code in the current list without notifying the listener.
        setData(dataList, code, false);
    }

    public void setText(String text) {
        // Hides only the drop icon; a label click still opens the list when dataList has two or
        // more items.
        setCanDropDown(false);
        editText.setText(text);
    }

    public void setTransformationMethod(TransformationMethod transformationMethod) {
        if (editText != null) {
            editText.setTransformationMethod(transformationMethod);
        }
    }

    public void setDestET(EditText editText) {
        this.destEditText = editText;
        lastPosition = -1;
    }

    /**
     * Reads the enclosing view's dataList directly, so rows reflect whatever setData last stored;
     * selectedIndex marks the row drawn in the highlight colour.
     */
    public class DropDownAdapter extends BaseAdapter {

        public int selectedIndex = 0;
        /**
         * Colours are read through the enclosing context when the adapter is created in initView.
         */
        public int blueColor = context.getResources().getColor(R.color.bule_color);
        public int blackColor = context.getResources().getColor(R.color.black);

        public void setSelectedIndex(int index) {
            selectedIndex = index;
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View view, ViewGroup parent) {

            DropDownViewHolder holder = null;
            // Rows are recycled: a holder is created once per inflated view and reused through its
            // tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.dropdown_list_item, null);
                holder = new DropDownViewHolder();
                holder.textView = (TextView) view.findViewById(R.id.text);
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                view.setTag(holder);
            } else {
                holder = (DropDownViewHolder) view.getTag();
            }
            holder.textView.setText(dataList.get(position));
            if (selectedIndex == position) {
                holder.textView.setTextColor(blueColor);
            } else {
                holder.textView.setTextColor(blackColor);
            }
            if (canDelItem) {
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            // A new listener is set on every bind so it reports the item at this row's current
            // position, then closes the popup.
            holder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageClickListener != null) {
                        imageClickListener.onImageClick(dataList.get(position));
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            return view;
        }

        public class DropDownViewHolder {
            public TextView textView;
            public ImageView imageView;
        }

    }
}
