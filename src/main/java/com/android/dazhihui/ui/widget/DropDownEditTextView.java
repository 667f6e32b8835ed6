/*
 * A RelativeLayout that holds an EditText and a select button, and lets the user fill the field
 * with one string from dataList, either from a PopupWindow list (the default) or from a
 * WheelPickerDialog (when elderMode is on). initView inflates the layout, applies the styled
 * attributes, wires the button, the list and a TextWatcher, and finally builds the dialog through
 * createPicker. Every pick path writes the chosen text into editText, moves the old
 * selectedPosition into destPosition, and clears destEditText. It notifies itemChangeListener and
 * itemSelectListener only when the index changed. The setDataAndSelect family replaces dataList,
 * and autoSizeText shrinks the font after each edit and on draw.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torvetor.common.baseui.R;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import app.utils.SecureInput;

import torvetor.api.push.PushManagerApi;
import torvetor.baseui.wheelpick.WheelPicker;
import torvetor.baseui.wheelpick.WheelPickerDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DropDownEditTextView extends RelativeLayout {
    /**
     * Receives the chosen text and its index; the same interface serves both itemChangeListener
     * and itemSelectListener.
     */
    public interface ItemChangeListener {
        public void onItemChanged(String text, int position);
    }

    /**
     * Receives the text of the row whose image was tapped, from a popup row or from the wheel's
     * item-close action.
     */
    public interface ListItemImageClickListener {
        public void onItemImageClick(String text);
    }

    /**
     * Reads the outer dataList directly rather than keeping a copy, so a replaced list appears
     * once notifyDataSetChanged runs, which showDropDown does before every show.
     */
    public class DropDownAdapter extends BaseAdapter {
        public int selectedIndex;

        public class ViewHolder {
            public TextView textView;
            public ImageView imageView;

            public ViewHolder() {
            }
        }

        public DropDownAdapter() {
            // Row 0 is highlighted until setSelectedIndex is called.
            this.selectedIndex = 0;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getCount() {
            // A null or empty list gives a count of 0, which makes the select button and
            // showDropDown do nothing in list mode.
            if (DropDownEditTextView.this.dataList == null || DropDownEditTextView.this.dataList.size() < 1) {
                return 0;
            }
            return DropDownEditTextView.this.dataList.size();
        }

        @Override
        public Object getItem(int position) {
            if (DropDownEditTextView.this.dataList == null || DropDownEditTextView.this.dataList.size() < 1) {
                return null;
            }
            return DropDownEditTextView.this.dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder reuse: a row is inflated and its views are cached in the tag only
            // the first time; recycled rows reuse the cached views.
            if (convertView == null) {
                convertView = LayoutInflater.from(DropDownEditTextView.this.mContext).inflate(R.layout.torvetor_commonui_dropet_dropdown_list_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText((CharSequence) DropDownEditTextView.this.dataList.get(position));
            // Only the selected row gets the first colour, so recycled rows must be recoloured
            // here every time.
            if (this.selectedIndex == position) {
                holder.textView.setTextColor(-13274383);
            } else {
                holder.textView.setTextColor(-16777216);
            }
            // Visibility 0 is View.VISIBLE and 8 is View.GONE, so the row image shows only when
            // setCanDelItem(true) was called.
            if (DropDownEditTextView.this.canDelItem) {
                holder.imageView.setVisibility(0);
            } else {
                holder.imageView.setVisibility(8);
            }
            // The listener is set on every bind rather than once at inflation, because a recycled
            // row must report its new position, not the one it was first built for.
            holder.imageView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (DropDownEditTextView.this.listItemImageClickListener != null) {
                        DropDownEditTextView.this.listItemImageClickListener.onItemImageClick(DropDownEditTextView.this.dataList.get(position));
                    }
                    // Tapping the image closes the popup but does not select the row or change
                    // editText.
                    if (DropDownEditTextView.this.popupWindow != null && DropDownEditTextView.this.popupWindow.isShowing()) {
                        DropDownEditTextView.this.popupWindow.dismiss();
                    }
                }
            });
            return convertView;
        }
    }

    public interface TextChangeListener {
        /**
         * Forwards the TextWatcher.onTextChanged arguments unchanged: the text, start, before and
         * count.
         */
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3);
    }

    /**
     * A value of 0 means no custom cursor, and applyAttributes then leaves the platform cursor.
     */
    public int cursorDrawableRes;
    /**
     * Chooses the wheel dialog instead of the popup list when the select button is tapped; it is
     * set only through setShowElderType.
     */
    public boolean elderMode = false;
    public String hint;
    public int hintColor;
    public float hintSize;
    public ImageView ivChoose = null;
    public ImageView ivDrop = null;
    public ItemChangeListener itemChangeListener;
    public ItemChangeListener itemSelectListener;
    /**
     * Captured after applyAttributes so it holds the configured colours; setEditable switches
     * between this list and its default colour.
     */
    public ColorStateList mColorStateList;
    public Context mContext;
    public WheelPickerDialog mPicker = null;
    public int mTextColor;
    public TextView mTvTitle = null;
    public WheelPicker mWheelPicker = null;

    public float textSize;

    public RelativeLayout rl;
    public DropDownAdapter dropDownAdapter;
    public ListView dropDownListView;
    public PopupWindow popupWindow = null;
    public View popupView;
    /**
     * The selectedPosition from before the latest pick, compared with the new one to decide
     * whether anything changed; setDestET resets it to -1.
     */
    public int destPosition = -1;
    /**
     * Another field whose text is cleared whenever the pick moves to a different index.
     */
    public EditText destEditText;
    /**
     * Shared by the adapter, the wheel and every pick path; null or empty means there is nothing
     * to choose.
     */
    public ArrayList<String> dataList = null;
    public TextView chooseImage;
    public EditText editText;
    public boolean canDelItem = false;
    /**
     * In the code shown, realPosition and selectedPosition are always set together, with -1
     * meaning no selection.
     */
    public int realPosition = -1;
    public int selectedPosition = -1;
    public ListItemImageClickListener listItemImageClickListener;
    public TextChangeListener textChangeListener;
    /**
     * Maps a text to the size autoSizeText chose for it; onDraw only checks whether a key is
     * present, so that it does not re-measure text that has already been sized.
     */
    public Map<String, Float> textSize2TextMap = new HashMap();

    public DropDownEditTextView(Context context) {
        super(context);
        // mContext is set before initView because createPicker and the adapter's getView use it.
        this.mContext = context;
        initView(context, null);
    }

    public DropDownEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context, attrs);
    }

    public DropDownEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(context, attrs);
    }

    /**
     * The order matters: editText must be found before applyAttributes uses it, and createPicker
     * runs last because the picker callbacks use fields set earlier.
     */
    public final void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Every attribute defaults to 0 or null, and applyAttributes treats those values as
            // not configured.
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.dropDownEditTextAttr);
            if (attributes != null) {
                this.hint = attributes.getString(R.styleable.dropDownEditTextAttr_hint);
                this.hintSize = attributes.getDimension(R.styleable.dropDownEditTextAttr_hint_text_size, 0.0f);
                this.textSize = attributes.getDimension(R.styleable.dropDownEditTextAttr_edit_text_size, 0.0f);
                this.mTextColor = attributes.getColor(R.styleable.dropDownEditTextAttr_hint_text_color, 0);
                this.hintColor = attributes.getColor(R.styleable.dropDownEditTextAttr_hint_text_color, 0);
                this.cursorDrawableRes = attributes.getResourceId(R.styleable.dropDownEditTextAttr_edit_cursor_bg, 0);
                attributes.recycle();
            }
        }
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.torvetor_commonui_dropet_trade_edit_selecter, this);
        this.rl = (RelativeLayout) findViewById(R.id.rl);
        this.editText = (EditText) findViewById(R.id.edittext);
        // The colours are saved after applyAttributes, so setEditable restores the configured
        // text colour later.
        applyAttributes();
        this.mColorStateList = this.editText.getTextColors();
        this.chooseImage = (TextView) findViewById(R.id.btn_select);
        this.chooseImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (DropDownEditTextView.this.elderMode) {
                    // Elder mode shows the wheel only for two or more items. A null list shows
                    // nothing, as in the adapter path below.
                    if (DropDownEditTextView.this.dataList != null && DropDownEditTextView.this.dataList.size() > 1) {
                        DropDownEditTextView.this.showElderPicker();
                    }
                } else if (DropDownEditTextView.this.dropDownAdapter.getCount() > 0) {
                    if (DropDownEditTextView.this.popupWindow != null && DropDownEditTextView.this.popupWindow.isShowing()) {
                        DropDownEditTextView.this.popupWindow.dismiss();
                    } else if (DropDownEditTextView.this.dropDownAdapter.getCount() > 1) {
                        DropDownEditTextView.this.hideKeyboard();
                        DropDownEditTextView.this.showDropDown();
                    } else if (DropDownEditTextView.this.dropDownAdapter.getCount() == 1 && DropDownEditTextView.this.itemSelectListener != null) {
                        DropDownEditTextView.this.itemSelectListener.onItemChanged(DropDownEditTextView.this.dataList.get(0), 0);
                    }
                }
            }
        });
        this.dropDownAdapter = new DropDownAdapter();
        // The popup content is inflated once here, and showDropDown wraps it in a PopupWindow on
        // first use.
        this.popupView = LayoutInflater.from(getContext()).inflate(R.layout.torvetor_commonui_dropet_dropdown_edittext_popup, null);
        this.dropDownListView = (ListView) this.popupView.findViewById(R.id.dropdown_listview);
        this.dropDownListView.setAdapter(this.dropDownAdapter);
        this.dropDownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = DropDownEditTextView.this.dataList.get(position);
                DropDownEditTextView.this.editText.setText(text);
                if (DropDownEditTextView.this.popupWindow != null) {
                    DropDownEditTextView.this.popupWindow.dismiss();
                }
                if (position != DropDownEditTextView.this.realPosition) {
                    DropDownEditTextView.this.realPosition = position;
                }
                // Example: with selectedPosition 2, tapping row 2 leaves selectChanged false, so
                // nothing is cleared or notified; tapping row 4 sets destPosition to 2 and
                // selectedPosition to 4, clears destEditText and fires both listeners.
                boolean selectChanged = false;
                if (position != DropDownEditTextView.this.selectedPosition) {
                    selectChanged = true;
                }
                DropDownEditTextView.this.destPosition = DropDownEditTextView.this.selectedPosition;
                DropDownEditTextView.this.selectedPosition = position;
                DropDownEditTextView.this.dropDownAdapter.setSelectedIndex(DropDownEditTextView.this.selectedPosition);
                // destEditText is cleared only when the index actually moved and a destination
                // field has been set.
                if (!(DropDownEditTextView.this.destPosition == DropDownEditTextView.this.selectedPosition || DropDownEditTextView.this.destEditText == null)) {
                    DropDownEditTextView.this.destEditText.setText("");
                }
                if (DropDownEditTextView.this.itemChangeListener != null && selectChanged) {
                    DropDownEditTextView.this.itemChangeListener.onItemChanged(text, position);
                }
                if (DropDownEditTextView.this.itemSelectListener != null && selectChanged) {
                    DropDownEditTextView.this.itemSelectListener.onItemChanged(text, position);
                }
            }
        });
        this.editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (DropDownEditTextView.this.textChangeListener != null) {
                    DropDownEditTextView.this.textChangeListener.onTextChanged(s, start, before, count);
                }
            }

            public void afterTextChanged(Editable s) {
                // Before layout the width is 0 and autoSizeText does nothing; onDraw sizes that
                // text later because it has no cache entry.
                DropDownEditTextView.this.autoSizeText(DropDownEditTextView.this.editText.getWidth());
            }
        });
        createPicker();
    }

    public final void createPicker() {
        // The custom-view callback must run during build(). It assigns mWheelPicker and the title
        // and icon views, which the lines below dereference at once.
        this.mPicker = new WheelPickerDialog.Builder(this.mContext, R.layout.torvetor_commonui_wheelpicker)
                .setCustomViewListener(view -> bindPickerViews(view))
                .setOnDismissListener(dialog -> onPickerDismiss(dialog))
                .build();
        // These wheel settings can only run after build(), because mWheelPicker is assigned inside
        // the custom-view callback.
        this.mWheelPicker.setCurtain(true);
        this.mWheelPicker.setCurtainColor(ContextCompat.getColor(this.mContext, R.color.color_F7F7FC));
        this.mWheelPicker.setAtmospheric(true);
        // This first close handler checks the position against dataList's size; setTitleAndIcons
        // later replaces it with onWheelImageClick.
        this.mWheelPicker.setOnItemCloseListener((picker, data, position) -> onWheelItemClose(picker, data, position));
        this.mWheelPicker.setOnItemClickListener((picker, data, position) -> onWheelItemClick(picker, data, position));
    }

    private void bindPickerViews(View view) {
        this.mWheelPicker = (WheelPicker) view.findViewById(R.id.wheelPicker);
        this.mTvTitle = (TextView) view.findViewById(R.id.tvTitle);
        this.ivDrop = (ImageView) view.findViewById(R.id.imageDrop);
        this.ivChoose = (ImageView) view.findViewById(R.id.imageChoose);
    }

    private void onPickerDismiss(DialogInterface dialog) {
        // Every time the dialog closes, the wheel goes back to row 0; showElderPicker sets the
        // real position again before the next show.
        this.mWheelPicker.setSelectedItemPosition(0);
    }

    private void onWheelItemClose(WheelPicker picker, Object data, int position) {
        if (this.listItemImageClickListener != null && position < this.dataList.size()) {
            this.listItemImageClickListener.onItemImageClick(this.dataList.get(position));
        }
        dismissPicker();
    }

    private void onWheelItemClick(WheelPicker picker, Object data, int position) {
        // The selection is read from the wheel's current item rather than from the position
        // argument. For example, with selectedPosition 1 and the wheel resting on row 3,
        // destPosition becomes 1, selectedPosition becomes 3, and the listeners fire.
        this.realPosition = this.mWheelPicker.getCurrentItemPosition();
        this.destPosition = this.selectedPosition;
        this.selectedPosition = this.realPosition;
        this.editText.setText((CharSequence) this.dataList.get(this.selectedPosition));
        // As in the popup path, destPosition holds the previous selection, so the destination
        // field is cleared and listeners fire only when the item changed.
        if (this.destPosition != this.selectedPosition) {
            if (this.destEditText != null) {
                this.destEditText.setText("");
            }
        }
        if (this.itemChangeListener != null && this.destPosition != this.selectedPosition) {
            this.itemChangeListener.onItemChanged(this.dataList.get(this.selectedPosition), this.selectedPosition);
        }
        if (this.itemSelectListener != null && this.destPosition != this.selectedPosition) {
            this.itemSelectListener.onItemChanged(this.dataList.get(this.selectedPosition), this.selectedPosition);
        }
        dismissPicker();
    }

    /**
     * This is the close handler once setTitleAndIcons has run in elder mode: it reports the row's
     * text and closes the dialog without changing the selection.
     */
    private void onWheelImageClick(WheelPicker picker, Object data, int position) {
        if (this.listItemImageClickListener != null) {
            this.listItemImageClickListener.onItemImageClick(this.dataList.get(position));
        }
        dismissPicker();
    }

    /**
     * The drop icon just closes the dialog, so the selection and editText stay as they were.
     */
    private void onDropImageClick(View view) {
        dismissPicker();
    }

    private void onChooseImageClick(View view) {
        // The confirm icon takes the wheel's current row exactly as onWheelItemClick does, so
        // tapping a row and confirming give the same result.
        this.realPosition = this.mWheelPicker.getCurrentItemPosition();
        this.destPosition = this.selectedPosition;
        this.selectedPosition = this.realPosition;
        this.editText.setText((CharSequence) this.dataList.get(this.selectedPosition));
        if (this.destPosition != this.selectedPosition) {
            if (this.destEditText != null) {
                this.destEditText.setText("");
            }
        }
        if (this.itemChangeListener != null && this.destPosition != this.selectedPosition) {
            this.itemChangeListener.onItemChanged(this.dataList.get(this.selectedPosition), this.selectedPosition);
        }
        if (this.itemSelectListener != null && this.destPosition != this.selectedPosition) {
            this.itemSelectListener.onItemChanged(this.dataList.get(this.selectedPosition), this.selectedPosition);
        }
        dismissPicker();
    }

    public final void showDropDown() {
        // The window is built once with the view's width at that moment, a height of -2 (wrap
        // content) and focusable set to true; a later change in the view's width does not resize
        // it.
        if (this.popupWindow == null) {
            this.popupWindow = new PopupWindow(this.popupView, getWidth(), -2, true);
            this.popupWindow.setTouchable(true);
            this.popupWindow.setOutsideTouchable(true);
            // ColorDrawable(0) is fully transparent, so only the popup layout's own background is
            // visible.
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        // An empty list shows nothing, although the window object has already been created.
        if (this.dropDownAdapter.getCount() != 0) {
            // Lists of more than 10 items are limited to half of ScreenUtils.getScreenHeight(). Shorter
            // lists go back to wrap content.
            if (this.dataList.size() > 10) {
                this.popupWindow.setHeight(ScreenUtils.getScreenHeight() / 2);
            } else {
                this.popupWindow.setHeight(-2);
            }
            // The adapter reads dataList live, so this refresh picks up any list set since the
            // last show.
            this.dropDownAdapter.notifyDataSetChanged();
            this.dropDownListView.requestLayout();
            this.popupWindow.showAsDropDown(this);
            // The window behind the popup is dimmed to 0.35 each time it is shown.
            dimBackground(this.popupWindow, 0.35f);
        }
    }

    public final void applyAttributes() {
        // Each attribute is applied only when it is non-zero or non-empty, so values from the
        // layout XML stay otherwise.
        if (this.mTextColor != 0) {
            this.editText.setTextColor(this.mTextColor);
        }
        if (this.textSize != 0.0f) {
            this.editText.setTextSize(0, this.textSize);
        }
        if (!TextUtils.isEmpty(this.hint)) {
            this.editText.setHint(this.hint);
        }
        if (this.hintColor != 0) {
            this.editText.setHintTextColor(this.hintColor);
        }
        // When a hint size is set, the plain hint set above is replaced by a span from
        // SecureInput.createHintSpan for the same text at that pixel size.
        if (this.hintSize != 0.0f) {
            this.editText.setHint(SecureInput.createHintSpan(this.hint, (int) this.hintSize));
        }
        if (this.cursorDrawableRes != 0) {
            // From API 29 the public setter is used, and the return skips the reflection path.
            if (Build.VERSION.SDK_INT >= 29) {
                this.editText.setTextCursorDrawable(this.cursorDrawableRes);
                return;
            }
            // Older platforms have no setter, so the cursor resource is set through reflection.
            try {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(this.editText, Integer.valueOf(this.cursorDrawableRes));
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    // Shrinks the text size until the text fits the given width and caches the result per text.
    public final void autoSizeText(int width) {
        if (width > 0) {
            // Example: a width of 300 with 10px of padding on each side leaves 280px for the text.
            int availableWidth = (width - this.editText.getPaddingLeft()) - this.editText.getPaddingRight();
            TextPaint textPaintClone = this.editText.getPaint();
            float trySize = this.editText.getTextSize();
            // Each pass lowers the size by 1px and re-measures the current text with the edit
            // text's own paint, so the loop stops either when the text fits or once the size
            // reaches the floor from ConvertUtils.sp2px(11.0f). That floor can leave text wider than the field.
            // The size is applied even when no shrinking happened.
            while (textPaintClone.measureText(this.editText.getText().toString()) > ((float) availableWidth)) {
                trySize -= 1.0f;
                textPaintClone.setTextSize(trySize);
                if (trySize <= ConvertUtils.sp2px(11.0f)) {
                    break;
                }
            }
            // The chosen size is applied in pixels (unit 0) and stored under the current text.
            this.editText.setTextSize(0, trySize);
            this.textSize2TextMap.put(this.editText.getText().toString(), Float.valueOf(trySize));
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only text with no cached size is measured here, so each distinct string is sized at most
        // once on draw.
        if (this.textSize2TextMap.get(this.editText.getText().toString()) == null) {
            autoSizeText(this.editText.getWidth());
        }
    }

    public EditText getEditText() {
        return this.editText;
    }

    public String getCurrentItem() {
        // This returns whatever is in the field, which may be typed text that is not in dataList.
        return this.editText.getText().toString();
    }

    public void setCurrentItem(int position) {
        // This reselects within the current list without notifying; in elder mode the second call
        // also closes the dialog. A null or empty list clears the text instead.
        setDataAndSelect(this.dataList, position, false);
        if (this.elderMode) {
            setDataAndSelectElder(this.dataList, position, false);
        }
    }

    public int getSelectedItemPosition() {
        return this.selectedPosition;
    }

    public int getRealPosition() {
        return this.realPosition;
    }

    public void setCurrentPositon(int position) {
        // Only the index and the row highlight move; editText and realPosition stay unchanged.
        this.selectedPosition = position;
        this.dropDownAdapter.setSelectedIndex(this.selectedPosition);
        if (this.elderMode) {
            this.mWheelPicker.setSelectedItemPosition(position);
        }
    }

    public void setSelectedItem(int position, boolean notify) {
        // Only the first call may notify, and the elder variant always passes false, so listeners
        // fire at most once.
        setDataAndSelect(this.dataList, position, notify);
        if (this.elderMode) {
            setDataAndSelectElder(this.dataList, position, false);
        }
    }

    /** The same for any list (copied into the ArrayList the view keeps). */
    public void setDataAndSelect(java.util.List<String> list, int position, boolean notify) {
        // The list is copied into a new ArrayList, so later changes to the caller's list do not
        // reach the view.
        setDataAndSelect(list == null ? null : new ArrayList<String>(list), position, notify);
    }

    /**
     * For a non-empty list, position must be a valid index because array.get(position) runs
     * unchecked; an empty or null list clears the text and sets both positions to -1 but leaves
     * the select button as it was.
     */
    public void setDataAndSelect(ArrayList<String> array, int position, boolean notify) {
        this.dataList = array;
        if (array == null || array.size() == 0) {
            this.editText.setText("");
            this.realPosition = -1;
            this.selectedPosition = -1;
        } else {
            setCanDropDown(true);
            this.realPosition = position;
            this.selectedPosition = position;
            this.dropDownAdapter.setSelectedIndex(this.selectedPosition);
            String text = array.get(position);
            this.editText.setText(text);
            if (this.itemChangeListener != null && notify) {
                this.itemChangeListener.onItemChanged(array.get(position), position);
            }
            if (this.itemSelectListener != null && notify) {
                this.itemSelectListener.onItemChanged(array.get(position), position);
            }
        }
        // An open popup is closed so it never shows rows from the list that was just replaced.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    public void setTitleAndIcons(String title, boolean showDropDown, boolean showChoose, boolean isItemShowColse) {
        // This does nothing unless elderMode is already on, so setShowElderType(true) has to come
        // first.
        if (this.elderMode && this.mPicker != null) {
            this.mTvTitle.setText(title);
            this.mWheelPicker.setShowItemClose(isItemShowColse);
            // This replaces the close handler set in createPicker, so item-close taps go to
            // onWheelImageClick from now on.
            this.mWheelPicker.setOnItemCloseListener((picker, data, position) -> onWheelImageClick(picker, data, position));
            this.ivDrop.setVisibility(showDropDown ? View.VISIBLE : View.GONE);
            this.ivChoose.setVisibility(showChoose ? View.VISIBLE : View.GONE);
            this.ivDrop.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    DropDownEditTextView.this.onDropImageClick(v);
                }
            });
            this.ivChoose.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                   DropDownEditTextView.this.onChooseImageClick(v);
                }
            });
        }
    }

    /**
     * This works like setDataAndSelect but leaves the adapter's highlight unchanged and closes the
     * dialog instead of the popup; the wheel gets the list only when showElderPicker runs.
     */
    public void setDataAndSelectElder(ArrayList<String> array, int position, boolean notify) {
        this.dataList = array;
        if (array == null || array.size() == 0) {
            this.editText.setText("");
            this.realPosition = -1;
            this.selectedPosition = -1;
        } else {
            setCanDropDown(true);
            this.realPosition = position;
            this.selectedPosition = position;
            this.editText.setText((CharSequence) array.get(position));
            if (this.itemChangeListener != null && notify) {
                this.itemChangeListener.onItemChanged(array.get(position), position);
            }
            if (this.itemSelectListener != null && notify) {
                this.itemSelectListener.onItemChanged(array.get(position), position);
            }
        }
        if (this.mPicker != null) {
            this.mPicker.dismiss();
        }
    }

    /**
     * Each item is edited in place in dataList. Example: with origin "A" and newText "X", the
     * items "A1" and "B" become "X1" and "B", and the field text changes only if it contains "A".
     */
    public void replaceText(String origin, String newText) {
        if (!(this.dataList == null || this.dataList.isEmpty())) {
            for (int i = 0; i < this.dataList.size(); i++) {
                if (this.dataList.get(i).contains(origin)) {
                    this.dataList.set(i, this.dataList.get(i).replace(origin, newText));
                }
            }
            if (this.editText.getText().toString().contains(origin)) {
                this.editText.setText(this.editText.getText().toString().replace(origin, newText));
            }
        }
    }

    public ArrayList<String> getDataList() {
        return this.dataList;
    }

    public ItemChangeListener getOnItemChangeListener() {
        return this.itemChangeListener;
    }

    public void setText(String text) {
        // Plain text hides the select button; the next setDataAndSelect with a non-empty list
        // shows it again.
        setCanDropDown(false);
        this.editText.setText(text);
    }

    public void setCanDropDown(boolean canDropDown) {
        if (canDropDown) {
            this.chooseImage.setVisibility(0);
        } else {
            this.chooseImage.setVisibility(8);
        }
    }

    public void adjustEditTextLayout() {
        // Rule 11 is RelativeLayout.ALIGN_PARENT_RIGHT and gravity 17 is Gravity.CENTER; the 20sp
        // size replaces the attribute size until autoSizeText shrinks it.
        LayoutParams params = (LayoutParams) this.editText.getLayoutParams();
        params.addRule(11);
        this.editText.setLayoutParams(params);
        this.editText.setGravity(17);
        this.editText.setTextSize(20.0f);
    }

    public void setDropBackground() {
        this.rl.setBackgroundResource(R.drawable.torvetor_commonui_dropet_bg2);
        this.chooseImage.setTextColor(0xff2a62d6); // reads on the light box (5:1) in both looks
    }

    public void setSelectIcon(int id) {
        // Ids of zero or less are ignored, so the current background stays.
        if (id > 0) {
            this.chooseImage.setBackgroundResource(id);
        }
    }

    public void setOnItemChangeListener(ItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    public void setOnListItemImageClickListener(ListItemImageClickListener listItemImageClickListener) {
        this.listItemImageClickListener = listItemImageClickListener;
    }

    public void setAddTextChangedListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setDestET(EditText destEditText) {
        // destPosition is reset so the next pick is compared with -1, and the new destination
        // field is cleared on that pick.
        this.destEditText = destEditText;
        this.destPosition = -1;
    }

    public void setTransformationMethod(TransformationMethod transformationMethod) {
        if (this.editText != null) {
            this.editText.setTransformationMethod(transformationMethod);
        }
    }

    /** Starts with an empty list (no text, nothing selected) until the items arrive. */
    public void initList() {
        // An empty list leaves the text empty and both positions at -1 until setItems or
        // setDataAndSelect supplies real items.
        setDataAndSelect(new ArrayList<String>(), 0, false);
    }

    public void setItems(ArrayList<String> items, int position, boolean notify) {
        setDataAndSelect(items, position, notify);
    }

    public void resetData() {
        // Unlike an empty setDataAndSelect, this sets dataList to null, leaves any popup open and
        // keeps the select button as it is.
        this.dataList = null;
        this.editText.setText("");
        this.realPosition = -1;
        this.selectedPosition = -1;
    }

    public void showElderPicker() {
        // The wheel starts on the first item that begins with the current field text, otherwise on
        // row 0. Example: with "Alpha" and "Beta" and the text "Be", the wheel starts on row 1.
        this.mWheelPicker.setData(this.dataList);
        int position = 0;
        if (this.dataList.size() > 0) {
            int i = 0;
            while (i < this.dataList.size()) {
                if (!this.dataList.get(i).startsWith(this.editText.getText().toString())) {
                    i++;
                } else {
                    position = i;
                    break;
                }
            }
        }
        this.mWheelPicker.setSelectedItemPosition(position);
        this.mPicker.setCancelable(true).show();
    }

    public void setOnItemSelectListener(ItemChangeListener selectListener) {
        this.itemSelectListener = selectListener;
    }

    public void clearText() {
        // Only the text and the positions are cleared; dataList is kept, so the list can still be
        // opened.
        this.editText.setText("");
        this.realPosition = -1;
        this.selectedPosition = -1;
    }

    public void dismiss() {
        dismissPicker();
    }

    public void dismissPicker() {
        if (this.mPicker != null) {
            this.mPicker.dismiss();
        }
    }

    public void setCanDelItem(boolean canDelItem) {
        this.canDelItem = canDelItem;
    }

    public void setEditable(boolean canEdit) {
        // When disabled, the field uses the single default colour from the saved list, so any
        // disabled-state colour in it is not applied; enabling restores the whole list.
        if (canEdit) {
            this.editText.setTextColor(this.mColorStateList);
        } else {
            this.editText.setTextColor(this.mColorStateList.getDefaultColor());
        }
        this.editText.setEnabled(canEdit);
    }

    public void setShowElderType(boolean isElderMode) {
        this.elderMode = isElderMode;
    }

    public final void hideKeyboard() {
        // The current Activity comes from the PushManagerApi service that ARouter provides; with
        // no activity the keyboard is left as it is. Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, set
        // before the keyboard is hidden from editText's window.
        Activity activity = ((PushManagerApi) ARouter.getInstance().build("/app/PushManagerApi").navigation()).getCurrentActivity();
        if (activity != null) {
            activity.getWindow().setSoftInputMode(3);
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        }
    }

    // Dims the window behind the popup by updating the popup window's layout params.
    public final void dimBackground(PopupWindow popupWindow, float dim) {
        ViewParent container;
        // On API 23 and up the code takes the content view's grandparent as the popup window's
        // root view, and on older levels its parent.
        if (Build.VERSION.SDK_INT >= 23) {
            container = popupWindow.getContentView().getParent().getParent();
        } else {
            container = popupWindow.getContentView().getParent();
        }
        WindowManager wm = (WindowManager) getContext().getSystemService("window");
        if (container instanceof View) {
            View containerView = (View) container;
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) containerView.getLayoutParams();
            // Flag 2 is FLAG_DIM_BEHIND. It is OR-ed in so the popup window keeps its other
            // flags.
            p.flags |= 2;
            p.dimAmount = dim;
            wm.updateViewLayout(containerView, p);
            return;
        }
        // When the container is not a View, the content view's own layout params are cast to
        // WindowManager.LayoutParams and updated instead.
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) popupWindow.getContentView().getLayoutParams();
        p.flags |= 2;
        p.dimAmount = dim;
        wm.updateViewLayout(popupWindow.getContentView(), p);
    }
}
