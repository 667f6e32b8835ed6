/*
 * Builds a search panel from an inflated layout: an input field, a search button, a back button
 * and a result list with a clear-history control. Typed text goes to a TableListener on enter or
 * button click. In fuzzy mode, each edit also refills the list from TableStore. loadHistory shows
 * flagged records for the current searchType. resetSearch clears those flags and hides the list.
 * The shared items list feeds ResultAdapter, and row clicks report the item at that position, so
 * every refill must clear and rebuild items before notifying the adapter.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew.history;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;

import app.core2.AppContext;
import app.settings.AccountTable;
import app.data.store.ActionCallback;
import app.data.store.TableListener;
import app.data.store.TableStore;
import app.data.store.TextChangeListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HistorySearchView extends LinearLayout {

    public Float textSize = 20f;
    public int textColor;
    public int blockColor;
    public String hintText;
    public int blockHeight;
    public Context context;

    //搜索类型，决定读取和清空哪一类历史记录
    public int searchType = 0;

    public EditText etSearch;
    public TextView tvSearch;

    public LinearLayout searchBlock;
    public SearchListView listView;
    public List<ResultItem> items = new ArrayList<>();
    public ResultAdapter adapter;
    public LayoutInflater inflater;
    public TableListener searchListener;

    public TextView tvClear;

    public TextView tvResult;

    public ImageView searchBack;

    public ActionCallback backListener;

    public boolean fuzzy = false;

    public TextChangeListener changeCallBack;

    public RelativeLayout historyLayout;

    public ImageView emptyImage;

    /**
     * Without attributes, readAttributes is skipped, so textSize keeps its default of 20.
     */
    public HistorySearchView(Context context) {
        super(context);
        this.context = context;
        // With no attributes, textColor, blockHeight and blockColor stay 0. As a result,
        // initLayout sets the search block to 0 pixels high.
        initEvents();
    }

    public HistorySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes must be read before initEvents, because initLayout applies textSize,
        // textColor, hintText, blockHeight and blockColor to the inflated views.
        readAttributes(context, attrs);
        initEvents();
    }

    public HistorySearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(context, attrs);
        initEvents();
    }

    public final void readAttributes(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Search_View);

        // A missing attribute falls back to 20, and getDimension returns pixels, which are converted
        // to the scaled pixels that setTextSize later reads.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // For example, 16sp at a scaledDensity of 3 reads as 48 pixels and is stored as 16. With
        // no attribute, 20 × 3 / 3 gives 20.
        this.textSize = a.getDimension(R.styleable.Search_View_textSizeSearch, 20 * scaledDensity)
                / scaledDensity;

        this.textColor = a.getColor(R.styleable.Search_View_textColorSearch,
                context.getResources().getColor(R.color.colorText));

        this.hintText = a.getString(R.styleable.Search_View_textHintSearch);

        // Read as a plain integer and later used directly as a height in pixels, with 150 as the
        // default.
        this.blockHeight = a.getInteger(R.styleable.Search_View_searchBlockHeight, 150);

        this.blockColor = a.getColor(R.styleable.Search_View_searchBlockColor,
                context.getResources().getColor(R.color.colorDefault));

        a.recycle();
    }

    public final void initLayout() {
        // Kept for ResultAdapter, which inflates each row with it.
        inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below search this view's own tree.
        LayoutInflater.from(context).inflate(R.layout.history_search_layout, this);

        etSearch = (EditText) this.findViewById(R.id.et_search);
        etSearch.setTextSize(textSize);
        etSearch.setTextColor(textColor);
        etSearch.setHint(hintText);

        tvSearch = (TextView) this.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchListener != null) {
                    searchListener.onSelected(etSearch.getText().toString());
                }
            }
        });

        searchBlock = (LinearLayout) this.findViewById(R.id.search_block);
        // The cast requires the search block's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchBlock.getLayoutParams();
        params.height = blockHeight;
        searchBlock.setBackgroundColor(blockColor);
        searchBlock.setLayoutParams(params);

        listView = (SearchListView) this.findViewById(R.id.listView);

        tvClear = (TextView) this.findViewById(R.id.tv_clear);

        tvResult = (TextView) this.findViewById(R.id.tv_result);

        searchBack = (ImageView) this.findViewById(R.id.search_back);

        historyLayout = (RelativeLayout) this.findViewById(R.id.rl_history);
        // Stays hidden until updateSearchResults or loadHistory finds rows to show.
        historyLayout.setVisibility(GONE);

        emptyImage = (ImageView) this.findViewById(R.id.emptyView);

    }

    /**
     * 初始化界面以及事件
     */
    public final void initEvents() {

        // Must run first: every listener below is attached to a view that initLayout looks up.
        initLayout();

        adapter = new ResultAdapter();
        // The adapter reads the items field directly, so refills only need to rebuild items and
        // call notifyDataSetChanged.
        listView.setAdapter(adapter);


        tvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSearch();
            }
        });

        etSearch.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // If the event is a key-down event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (searchListener != null) {
                        searchListener.onSelected(etSearch.getText().toString());
                    }

                    // Returning false in both branches leaves the key event to the field's default
                    // handling.
                    return false;
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (changeCallBack != null) {
                    changeCallBack.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // In fuzzy mode, each edit reruns the search on the whole current text. Clearing
                // the field switches the list back to flagged history.
                if (fuzzy) {
                    String search = etSearch.getText().toString();
                    updateSearchResults(search);
                }
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (searchListener != null) {
                    // Positions match items because the adapter serves the same list. The item's
                    // status goes out as stored, for example "0" for an unopened account.
                    searchListener.onRecordChanged(items.get(position).name, items.get(position).code,
                            items.get(position).status);
                }

            }
        });

        searchBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onTrigger();
                }

                // The toast shows on every back tap, whether or not a back listener is set.
                Toast.makeText(context, "返回到上一页", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void showSearchButton() {
        tvSearch.setVisibility(VISIBLE);
    }

    private void setInputType(EditText editText) {
        // On API level 10 and below, the field simply gets no input type. Later levels hide the
        // activity's soft keyboard and try to turn off the keyboard on focus by reflection.
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            AppContext.getInstance().getCurrentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Class<EditText> cls = EditText.class;
            Method method = null;
            try {
                // The first lookup catches any exception and falls through to the alternative
                // name. The second lookup catches only NoSuchMethodException.
                method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            } catch (Exception e) {
                try {
                    method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                } catch (NoSuchMethodException e1) {
                }
            }

            if (method != null) {
                method.setAccessible(false);
                try {
                    method.invoke(editText, false);
                } catch (Exception e1) {
                    // If the method exists but the call fails, the code falls back to TYPE_NULL,
                    // as it does when neither method is found.
                    editText.setInputType(InputType.TYPE_NULL);
                }
            } else {
                editText.setInputType(InputType.TYPE_NULL);
            }
        }
    }

    public TextChangeListener getChangeCallBack() {
        return changeCallBack;
    }

    public void setChangeCallBack(TextChangeListener changeCallBack) {
        this.changeCallBack = changeCallBack;
    }

    public void setEditTextMaxLength(int maxLength) {
        // Replaces all existing filters on the field with this single length filter.
        etSearch.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public EditText getEt_search() {
        return etSearch;
    }

    public void setEt_search(EditText et_search) {
        // Only the field changes. The key listener and text watcher stay on the view found in the
        // layout, while the click handlers and afterTextChanged read whatever view this field
        // holds when they run.
        this.etSearch = et_search;
    }

    public void setOnClickBack(ActionCallback listener) {
        this.backListener = listener;
    }

    /**
     * 设置监听事件
     */
    public void setOnClickSearch(TableListener listener) {
        this.searchListener = listener;
    }

    public void setTextHintSearch(String hintText) {
        this.etSearch.setHint(hintText);
    }

    /**
     * 更新搜索结果
     */
    public void updateSearchResults(String search) {
        emptyImage.setVisibility(GONE);
        items.clear();
        // Loads the account before checking accountData. If accountData stays null, items remain
        // cleared and only the final notify runs, leaving view visibility as it was.
        AccountTable.getAccount();
        if (AccountTable.accountData != null) {
            if (!TextUtils.isEmpty(search)) {
                // Each returned row is read as name, code and status from indexes 0 to 2, so every
                // row must have at least three entries.
                List<String[]> temp = TableStore.searchPrimary(search);
                if (temp != null && temp.size() > 0) {
                    for (String[] t : temp) {
                        ResultItem item  = new ResultItem();
                        item.name = t[0];
                        item.code = t[1];
                        item.status = t[2];
                        items.add(item);
                    }
                }

                if (items.size() > 0) {
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(VISIBLE);
                    historyLayout.setVisibility(VISIBLE);
                    tvResult.setText("搜索结果");
                    // Search results hide the clear control, so only history lists can be cleared
                    // from here.
                    tvClear.setVisibility(View.GONE);

                    return;
                }

            }

            // Reached only with non-empty text and no matches, or with empty text. This branch
            // handles the first case by showing the empty image instead of the list.
            if (!TextUtils.isEmpty(search) && items.size() == 0) {
                historyLayout.setVisibility(GONE);
                listView.setVisibility(GONE);
                emptyImage.setVisibility(VISIBLE);
                return;
            }

            if (TextUtils.isEmpty(search)) {
                // Empty text shows the flagged primary records as history, the same set
                // resetSearch clears in fuzzy mode.
                List<String[]> temp = TableStore.getFlaggedPrimary();
                if (temp != null && temp.size() > 0) {
                    for (String[] t : temp) {
                        ResultItem item  = new ResultItem();
                        item.name = t[0];
                        item.code = t[1];
                        item.status = t[2];
                        items.add(item);
                    }
                }

                if (items.size() > 0) {
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(VISIBLE);
                    historyLayout.setVisibility(VISIBLE);
                    tvResult.setText("历史记录");
                    tvClear.setVisibility(VISIBLE);

                    return;
                }

                historyLayout.setVisibility(GONE);
                listView.setVisibility(GONE);
                emptyImage.setVisibility(VISIBLE);
            }

        }

        // Runs only when accountData is null or empty text found no history. Since items was
        // cleared, this makes the adapter show no rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载搜索历史
     */
    public void loadHistory() {
        emptyImage.setVisibility(GONE);
        items.clear();

        List<String[]> list = null;
        // searchType selects the flag set: 0 secondary, 1 extra, 2 stock. Any other value loads
        // nothing and ends on the empty image.
        if (searchType == 0) {
            list = TableStore.getFlaggedSecondary();
        } else if (searchType == 1) {
            list = TableStore.getFlaggedExtra();
        } else if (searchType == 2) {
            list = TableStore.getFlaggedStock();
        } else {
            list = null;
        }

        if (list != null && list.size() > 0) {
            for (String[] t : list) {
                ResultItem item  = new ResultItem();
                item.name = t[0];
                item.code = t[1];
                item.status = t[2];
                items.add(item);
            }
        }

        if (items.size() > 0) {
            adapter.notifyDataSetChanged();
            listView.setVisibility(VISIBLE);
            historyLayout.setVisibility(VISIBLE);
            tvResult.setText("历史记录");
            tvClear.setVisibility(View.VISIBLE);

            return;
        }
        // When nothing is found, the list is hidden and the empty image shown, and the adapter is
        // not notified of the cleared items.
        historyLayout.setVisibility(GONE);
        listView.setVisibility(GONE);
        emptyImage.setVisibility(VISIBLE);
    }

    /**
     * 搜索结果列表的Adapter
     */
    public class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder viewHolder;

            // Recycled rows reuse the ViewHolder stored in the tag. Only new rows are inflated and
            // looked up.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.history_search_item, null);

                viewHolder.nameView = (TextView) view.findViewById(R.id.name);
                viewHolder.codeView = (TextView) view.findViewById(R.id.code);
                viewHolder.openView = (TextView) view.findViewById(R.id.goto_open);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Fuzzy mode swaps the code column for the account-opening label. Both visibilities
            // are set every time because recycled rows may carry either state.
            if (fuzzy) {
                viewHolder.codeView.setVisibility(View.GONE);
                viewHolder.openView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.codeView.setVisibility(View.VISIBLE);
                viewHolder.openView.setVisibility(View.GONE);
            }

            ResultItem item = items.get(i);
            viewHolder.nameView.setText(item.name);
            viewHolder.codeView.setText(item.code);

            // A status of "0" gives an enabled "开户" label. Any other status gives a disabled "已开户"
            // label.
            viewHolder.openView.setEnabled(item.status.equals("0"));
            viewHolder.openView.setText(item.status.equals("0") ? "开户" : "已开户");
            return view;
        }
    }

    public void setType(int type) {
        this.searchType = type;
    }

    public void setFuzzy(boolean value) {
        this.fuzzy = value;
    }

    public final void resetSearch() {
        // The flag set cleared matches what the current mode lists: primary flags for fuzzy
        // history, otherwise the set loadHistory reads for searchType. A searchType outside 0 to 2
        // clears nothing but still hides the list.
        if (this.fuzzy) {
            TableStore.clearPrimaryFlags();
        } else {
            if (searchType == 0) {
                TableStore.clearSecondaryFlags();
            } else if (searchType == 1) {
                TableStore.clearExtraFlags();
            } else if (searchType == 2) {
                TableStore.clearStockFlags();
            }
        }

        // Only visibility changes here. items and the adapter keep their old rows until the next
        // refill.
        listView.setVisibility(View.GONE);
        historyLayout.setVisibility(GONE);

        emptyImage.setVisibility(VISIBLE);
    }

    public class ResultItem {
        public String name;
        public String code;
        public String status; // 0: 未开户，其他: 已开户
    }

    public class ViewHolder {
        public TextView nameView;
        public TextView codeView;
        public TextView openView;
    }

}
