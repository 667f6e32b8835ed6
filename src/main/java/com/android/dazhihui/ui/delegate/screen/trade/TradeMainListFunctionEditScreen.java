/*
 * Lets the user view, reorder and edit the list of pinned trading functions shown on the main
 * trade screen, using either the trade list or the margin list depending on TradeConfig.tradeType.
 * setupViews loads the pinned ids from AccountTable into selectedIds, which the grid adapter
 * shares as its own list. It also builds a TradeFunction row for every default function, flagged
 * by whether its id is pinned. In edit mode, tapping a list row pins it, tapping a grid cell
 * unpins it, and dragging reorders the grid. Leaving edit mode or confirming the exit dialog calls
 * saveFunctions, which writes selectedIds back to AccountTable only when hasChanges sees a
 * difference from the originalIds snapshot.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.TradeFunction;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.NoScrollListView;

import app.settings.AccountTable;
import app.margin.ui.BaseDialog;
import app.trade.protocol.TradeConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TradeMainListFunctionEditScreen extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    /**
     * Adapter for the full function list; built over the same functions list, so flag changes made
     * by addSelected and removeSelected appear after notifyDataSetChanged.
     */
    public FunctionAdapter functionAdapter;
    /**
     * One entry per default function id, except trade_function_id_12; each entry's selected flag
     * mirrors whether its id is in selectedIds.
     */
    public ArrayList<TradeFunction> functions;
    public DzhHeader header;
    /**
     * Set true by the first save that found changes; from then on every exit path sets result 18
     * before finishing.
     */
    public boolean changed;
    /**
     * Copy of selectedIds taken at load and again after each save; hasChanges compares against it,
     * so order matters as well as content.
     */
    public ArrayList<String> originalIds;
    /**
     * 已添加功能的网格列表
     */
    public RecyclerView selectedRecycler;
    /**
     * Holds selectedIds itself as its items list, so drags in the grid reorder selectedIds
     * directly.
     */
    public SelectedAdapter selectedAdapter;
    /**
     * 收藏模块
     */
    public ArrayList<String> selectedIds;
    /**
     * 功能列表
     */
    public NoScrollListView functionList;
    /**
     * 是否可编辑
     */
    public boolean editing = false;
    /**
     * Evaluated once when the activity is created; true picks the trade lists and save(64), false
     * picks the margin lists and save(66).
     */
    public boolean tradeMode = TradeConfig.tradeType == 0;

    /**
     * Passes the new look to the header as well, since the header is not updated by the base class
     * call.
     */
    @Override
    public void changeLookFace(LookFace face) {
        super.changeLookFace(face);
        this.header.changeLookFace(face);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        // The title bar shows a right-hand text button; OnChildClick receives its tag 3 and uses
        // it to toggle edit mode.
        titleConfig.type = 16424;
        titleConfig.listener = this;
        titleConfig.title = "更多交易";
        titleConfig.rightText = "编辑";
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        this.header = dzhHeader;
    }

    @Override
    public boolean OnChildClick(View view) {
        // The clicked header child carries an int tag: 0 leads to the exit check, 3 toggles edit
        // mode, and other tags are ignored but still return true.
        int tag = (int) view.getTag();
        switch (tag) {
            case 0:
                confirmExit();
                break;
            case 3:
                // Leaving edit mode saves immediately, so the exit dialog only appears while edits
                // are still open.
                if (editing) {
                    editing = false;
                    header.setRightText("编辑");
                    saveFunctions();
                } else {
                    editing = true;
                    header.setRightText("完成");
                }
                // Both adapters redraw, because the grid's remove markers and the list's icons
                // both depend on editing.
                refreshViews();
                break;
        }
        return true;
    }

    /**
     * findViews must run before setupViews, because setupViews dereferences header,
     * selectedRecycler and functionList, and setListeners needs functionAdapter from setupViews.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trademain_listfunction_edit_layout);

        findViews();
        setupViews();
        setListeners();
    }

    /**
     * 返回键按确认退出处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through confirmExit so unsaved edits can be offered for saving; the event
        // is not passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查配置是否有变化
     */
    public final boolean hasChanges() {
        // Differing sizes mean an add or remove happened; with equal sizes the loop compares
        // position by position, so [A,B] against [B,A] counts as a change.
        if (originalIds.size() != selectedIds.size()) {
            return true;
        }
        for (int i = 0; i < selectedIds.size(); i++) {
            if (!originalIds.get(i).equals(selectedIds.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 确认退出界面
     */
    public void confirmExit() {
        // Outside edit mode, or with nothing changed, the screen closes at once; result 18 is set
        // only if an earlier save in this session stored something.
        if (!editing || !hasChanges()) {
            if (changed) {
                setResult(18);
            }
            finish();
            return;
        }

        // The dialog cannot be dismissed by tapping outside it, so the user must pick one button:
        // confirm saves, cancel discards, and both then finish.
        BaseDialog confirmDialog = new BaseDialog();
        confirmDialog.setTitle(getResources().getString(R.string.tishixinxi));
        confirmDialog.setContentText("已添加功能有变动，是否保存设置？");
        confirmDialog.setConfirmButton(getResources().getString(R.string.confirm), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                saveFunctions();
                if (changed) {
                    setResult(18);
                }
                finish();
            }
        });
        confirmDialog.setCancelButton(getResources().getString(R.string.cancel), new BaseDialog.ConfirmListener() {
            @Override
            public void onListener() {
                if (changed) {
                    setResult(18);
                }
                finish();
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.showInActivity(this);
    }

    /**
     * 初始化视图引用
     */
    public final void findViews() {
        // These ids must exist in trademain_listfunction_edit_layout; a missing one leaves its
        // field null and setupViews would fail.
        header = findViewById(R.id.dzhheader);
        selectedRecycler = findViewById(R.id.recyclerview_selected_functions);
        functionList = findViewById(R.id.listview);
    }

    /**
     * 初始化视图
     */
    public final void setupViews() {
        // The activity is both the click listener and the header callback for the header.
        header.setup(this, this);

        selectedIds = new ArrayList<>();
        // Reads the static AccountTable array for the current mode; the id trade_function_id_12 is
        // skipped here and in the full list, so it never appears on this screen.
        String[] selectedArr = tradeMode ? AccountTable.tradeMainFunctions : AccountTable.marginMainFunctions;
        for (int i = 0; i < selectedArr.length; i++) {
            if (selectedArr[i].equals(getResources().getString(R.string.trade_function_id_12))) {// 不显示该功能
            } else {
                selectedIds.add(selectedArr[i]);
            }
        }

        // A shallow copy, so later edits to selectedIds do not alter the snapshot.
        originalIds = (ArrayList<String>) selectedIds.clone();

        //常用交易列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        // Four columns; with fixed size and nested scrolling off, the grid scrolls with its page
        // rather than on its own.
        selectedRecycler.setLayoutManager(gridLayoutManager);
        selectedAdapter = new SelectedAdapter(selectedIds);
        selectedRecycler.setAdapter(selectedAdapter);
        selectedRecycler.setHasFixedSize(true);
        selectedRecycler.setNestedScrollingEnabled(false);

        // Dragging is handled by ItemMoveCallback, which only allows it while editing.
        ItemMoveCallback itemMoveCallback = new ItemMoveCallback(selectedAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(itemMoveCallback);
        touchHelper.attachToRecyclerView(selectedRecycler);

        //功能列表
        functions = new ArrayList<>();
        // The full list comes from the mode's string-array resource, not from AccountTable, so
        // functions that are not pinned still appear.
        String[] defaultfunctions = tradeMode ? getResources().getStringArray(R.array.TradeMenuMainFunctions)
                : getResources().getStringArray(R.array.MarginMenuMainFunctions);
        for (int i = 0; i < defaultfunctions.length; i++) {
            if (defaultfunctions[i].equals(getResources().getString(R.string.trade_function_id_12))) {// 不显示该功能
            } else {
                // isSelected works here because selectedIds was filled earlier in this method; for
                // example, a default id that is also pinned starts with its check icon.
                functions.add(new TradeFunction(defaultfunctions[i], isSelected(defaultfunctions[i])));
            }
        }

        functionAdapter = new FunctionAdapter(functions);
        functionList.setAdapter(functionAdapter);
        functionList.setBackgroundColor(Color.WHITE);
        functionList.setDivider(null);
        // Only the left edge is padded, by the dip15 dimension.
        functionList.setPadding((int) getResources().getDimension(R.dimen.dip15), 0, 0, 0);
    }

    /**
     * Linear scan over selectedIds; null or empty selectedIds, or a null id, gives false rather
     * than an exception.
     */
    public final boolean isSelected(String functionId) {
        if (selectedIds == null || selectedIds.size() == 0 || functionId == null) {
            return false;
        }
        for (int i = 0; i < selectedIds.size(); i++) {
            if (functionId.equals(selectedIds.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置监听器
     */
    public final void setListeners() {
        functionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are TradeFunction objects, so the cast matches what
                // FunctionAdapter.getItem returns.
                TradeFunction function = (TradeFunction) functionAdapter.getItem(position);

                if (editing) {
                    // A row that is already pinned does nothing when clicked; this keeps
                    // duplicates out of selectedIds, and removal is done only from the grid.
                    if (!function.isIsSelected()) {
                        addSelected(function.getFunctionId());
                        refreshViews();
                    }
                } else {
                    // Outside edit mode a row acts as a shortcut that opens the function by its
                    // id.
                    TradeConfig.openFunction(TradeMainListFunctionEditScreen.this,
                            ((TradeFunction) functionAdapter.getItem(position)).getFunctionId());
                }
            }
        });
    }

    /**
     * 刷新视图
     */
    public final void refreshViews() {
        // Guards calls made before setupViews has created the adapters.
        if (selectedAdapter == null) {
            return;
        }

        selectedAdapter.notifyDataSetChanged();
        functionAdapter.notifyDataSetChanged();
    }

    /**
     * 添加到已选择功能列表
     */
    public final void addSelected(String functionId) {
        // New pins go to the end of the grid; only the first TradeFunction with that id is
        // flagged.
        selectedIds.add(functionId);
        for (int i = 0; i < functions.size(); i++) {
            if (functions.get(i).getFunctionId().equals(functionId)) {
                functions.get(i).setIsSelected(true);
                break;
            }
        }
    }

    /**
     * 保存功能配置
     */
    public final void saveFunctions() {
        // Nothing is written and changed stays as it was when the pinned ids match the snapshot in
        // order and content.
        if (!hasChanges()) {
            return;
        }
        changed = true;

        String[] array = new String[selectedIds.size()];
        for (int i = 0; i < selectedIds.size(); i++) {
            array[i] = selectedIds.get(i);
        }
        // Replaces the mode's static array in AccountTable and then asks it to save, with a
        // different save code for each mode.
        if (tradeMode) {
            // 更新 AccountTable 中的配置
            AccountTable.tradeMainFunctions = array;
            AccountTable.getInstance().save(64);
        } else {
            AccountTable.marginMainFunctions = array;
            AccountTable.getInstance().save(66);
        }
        // Re-snapshot after writing, so a later exit without further edits needs no dialog.
        originalIds = (ArrayList<String>) selectedIds.clone();
    }

    /**
     * 从已选择功能列表移除
     */
    public final void removeSelected(String functionId) {
        // List.remove(Object) takes out only the first equal id; the matching TradeFunction flag
        // is then cleared so the list shows the add icon again.
        selectedIds.remove(functionId);
        for (int i = 0; i < functions.size(); i++) {
            if (functions.get(i).getFunctionId().equals(functionId)) {
                functions.get(i).setIsSelected(false);
                break;
            }
        }
    }


    /**
     * 自定义拖拽回调类
     */
    public class ItemMoveCallback extends ItemTouchHelper.Callback {
        /**
         * The adapter whose list onMove reorders; it is the same adapter that setupViews attaches
         * to the grid.
         */
        public SelectedAdapter adapter;

        public ItemMoveCallback(SelectedAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            SelectedAdapter adapter = (SelectedAdapter) recyclerView.getAdapter();
            // Returning 0 while not editing turns off dragging entirely, so the grid can only be
            // reordered in edit mode.
            if (!editing) {
                return 0;
            }
            viewHolder.getLayoutPosition();
            // 编辑状态下允许上下左右拖拽，不允许滑动
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actualState,
                                    boolean isCurrentlyActive) {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actualState, isCurrentlyActive);
            if ((dX != 0 && dY != 0) || isCurrentlyActive) {
                SelectedAdapter adapter = (SelectedAdapter) recyclerView.getAdapter();
            }
        }

        /**
         * Adapter positions are used so the move applies to the list's current order, even while
         * earlier moves in the same drag are still animating.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            int layoutPosition = source.getLayoutPosition();
            // 交换在整个列表中的位置
            adapter.moveItem(fromPosition, toPosition);
            // Returning true tells ItemTouchHelper the move was accepted, so it keeps tracking the
            // drag from the new slot.
            return true;
        }

        /**
         * Swipe flags are 0 in getMovementFlags, so no swipe reaches this method.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        /**
         * 拖拽开始时修改条目背景
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Only a drag start changes the cell background; the cast holds because this grid only
            // creates SelectedHolder instances.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                SelectedAdapter.SelectedHolder davdholder = (SelectedAdapter.SelectedHolder) viewHolder;
                davdholder.itemLayout.setBackgroundColor(getResources().getColor(R.color.none));
            }
        }


        /**
         * 当列表视图停止拖拽的时候调用
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            SelectedAdapter.SelectedHolder davdholder = (SelectedAdapter.SelectedHolder) viewHolder;
            // Restores the white background that onSelectedChanged replaced when the drag began.
            davdholder.itemLayout.setBackgroundColor(Color.WHITE);
        }
    }


    /**
     * 功能列表适配器
     * */
    public class FunctionAdapter extends BaseAdapter {
        public ArrayList<TradeFunction> functions;

        /**
         * Keeps the caller's list rather than a copy, so it shares the activity's functions list.
         */
        public FunctionAdapter(ArrayList<TradeFunction> dat) {
            this.functions = dat;
        }

        @Override
        public int getCount() {
            return functions.size();
        }

        @Override
        public Object getItem(int position) {
            return functions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the view tag holding a FunctionHolder, so only fresh rows are
         * inflated and looked up.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FunctionHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trademain_listfunction_edit_listview_item_layout, null);
                holder = new FunctionHolder();
                holder.stateImage = convertView.findViewById(R.id.img_function_state);
                holder.nameText = convertView.findViewById(R.id.tv_name);
                holder.tipText = convertView.findViewById(R.id.tv_tip);
                convertView.setTag(holder);
            } else {
                holder = (FunctionHolder) convertView.getTag();
            }

            // Name and tip both come from the TradeFunction; only the state icon depends on edit
            // mode.
            holder.nameText.setText(functions.get(position).getFunctionName());
            holder.tipText.setText(functions.get(position).getFunctionTip());

            // Editing shows trade_listfunctions_item_gou for pinned rows and
            // trade_listfunctions_item_add for the rest; outside edit mode every row shows
            // icon_plate_more.
            if (editing) {
                if (functions.get(position).isIsSelected()) {
                    holder.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.trade_listfunctions_item_gou));
                } else {
                    holder.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.trade_listfunctions_item_add));
                }
            } else {
                holder.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_plate_more));
            }
            return convertView;
        }

        /**
         * 功能项视图持有者
         * */
        public class FunctionHolder {
            /** 状态图标 */
            public ImageView stateImage;
            /** 功能名称 */
            public TextView nameText;
            /** 功能说明 */
            public TextView tipText;
        }
    }

    /**
     * 自定义选择功能适配器类
     */
    public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.SelectedHolder> {
        /**
         * Function ids in display order; this is the activity's selectedIds list itself.
         */
        public List<String> items;

        public SelectedAdapter(List<String> items) {
            this.items = items;
        }

        /**
         * Shifts one item to its new slot with adjacent swaps rather than swapping two items. For
         * example, [A,B,C,D] moved from 1 to 3 becomes [A,C,B,D] and then [A,C,D,B], so C and D
         * each move up by one.
         */
        public void moveItem(int fromPosition, int toPosition) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(this.items, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(this.items, i, i - 1);
                }
            }
            // One move notification matches the single shifted item, so RecyclerView can animate
            // it instead of rebinding everything.
            notifyItemMoved(fromPosition, toPosition);
        }

        /**
         * 绑定ViewHolder
         */
        @Override
        public void onBindViewHolder(final SelectedHolder holder, int position) {

            // Cells store only ids; the visible name is looked up through TradeConfig on every
            // bind.
            String data = TradeConfig.getFunctionName(items.get(position));
            holder.nameText.setText(data);

            // INVISIBLE rather than GONE keeps the marker's space, so cells do not change layout
            // when edit mode toggles.
            if (editing) {
                holder.stateImage.setVisibility(View.VISIBLE);
            } else {
                holder.stateImage.setVisibility(View.INVISIBLE);
            }
            holder.nameText.setText(data);
        }

        @Override
        public SelectedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent but not attached to it; RecyclerView attaches the view
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trademain_listfunction_edit_gridview_item_layout, parent, false);

            // Each cell fills its column width (-1 is MATCH_PARENT) and has a fixed dip45 height.
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) getResources().getDimension(R.dimen.dip45)));
            final SelectedHolder holder = new SelectedHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a cell that was dragged acts on the
                    // item now under it.
                    int position = holder.getAdapterPosition();
                    String item = items.get(position);
                    // In edit mode a click unpins the item; otherwise it opens that function like
                    // a list row does.
                    if (editing) {
                        removeSelected(item);
                        refreshViews();
                    } else {
                        TradeConfig.openFunction(TradeMainListFunctionEditScreen.this, item);
                    }
                }
            });
            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the cell background layout changed during drags, the edit-mode marker image and
         * the name text.
         */
        public class SelectedHolder extends RecyclerView.ViewHolder {
            public RelativeLayout itemLayout;
            public ImageView stateImage;
            public TextView nameText;

            public SelectedHolder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.rl_item);
                stateImage = itemView.findViewById(R.id.img_function_state);
                nameText = itemView.findViewById(R.id.tv_function);
            }
        }
    }
}
