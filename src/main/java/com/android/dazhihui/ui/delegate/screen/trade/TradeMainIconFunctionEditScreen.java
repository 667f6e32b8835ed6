/*
 * Lets the user choose and order the shortcut functions shown for trading, or for margin trading
 * when TradeConfig.tradeType is not 0. initContent loads the saved ids from AccountTable into
 * selectedFunctions and keeps a snapshot in originalFunctions. It then builds one four-column grid
 * per category, marking each function that is already selected. The header's right button toggles
 * editMode. In edit mode, taps in the top grid remove a function, taps in category grids add one
 * (up to maxSelected), and drags reorder the top grid. Outside edit mode, a tap opens the
 * function. Leaving edit mode, or confirming the exit dialog, writes the ids back through
 * saveChanges, and the changed flag makes the screen finish with result code 17.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.domain.TradeFunction;
import com.android.dazhihui.ui.delegate.domain.TradeFunctionCategory;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.settings.AccountTable;
import app.margin.ui.BaseDialog;
import app.trade.protocol.TradeConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 交易/融资融券_更多功能编辑
 */
public class TradeMainIconFunctionEditScreen extends
		DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	/** 标题栏 */
	public DzhHeader header;

	/** 已添加的功能 */
	public RecyclerView selectedRecycler;

	/** 所有功能模块 */
	public LinearLayout allFunctionsContainer;

	/** 所有功能分类 */
	public ArrayList<TradeFunctionCategory> categories;

	/** 已添加列表 */
	public ArrayList<TradeFunction> selectedFunctions;

	/** 原始数据，用于检查数据是否发生了变更 */
	public ArrayList<TradeFunction> originalFunctions;

	/** 适配器 */
	public ArrayList<FunctionAdapter> categoryAdapters;

	/** 已添加列表适配器 */
	public FunctionAdapter selectedAdapter;

	/** 功能模块编辑态（拖动排序，删除添加功能模块） */
	public boolean editMode = false;

	/** 最多已添加模块 */
	public final int maxSelected = 11;

	/** 标识当前功能模块是否发生了变更 */
	public boolean changed = false;

	/** 当前是否为交易模块 */
	public boolean isTradeMode = (TradeConfig.tradeType == 0);

	/**
	 * setContentView must run before bindViews so the findViewById lookups resolve, and bindViews
	 * before initContent, which uses header, selectedRecycler and allFunctionsContainer.
	 */
	@Override
	public void init(Bundle bundle) {
		super.init(bundle);

		setContentView(R.layout.trademain_iconfunction_edit_layout);

		bindViews();
		initContent();
	}

	// 更改皮肤显示
	@Override
	public void changeLookFace(LookFace look) {
		super.changeLookFace(look);
		header.applyFace(look);
	}

	// 标题栏
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.styleId = 0x4028;
		config.activity = this;
		config.title = "更多";
		config.rightText = "编辑";
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	/**
	 * Tag 0 is the back button and tag 3 the right text button. Leaving edit mode saves first,
	 * then every adapter is rebound so the add/remove badges appear or disappear. Returns true for
	 * every tag.
	 */
	@Override
	public boolean OnChildClick(View view) {
		int id = (Integer) view.getTag();
		switch (id) {
		case 0:// 退出
			confirmExit();
			break;
		case 3:// 编辑
			if (editMode) {
				editMode = false;
				header.setRightText("编辑");
				saveChanges();
			} else {
				editMode = true;
				header.setRightText("完成");
			}
			refreshAdapters();
			break;
		}
		return true;
	}

	public final void bindViews() {
		header = (DzhHeader) this.findViewById(R.id.dzhheader);
		selectedRecycler = (RecyclerView) this
				.findViewById(R.id.recyclerview_selected_functions);
		allFunctionsContainer = (LinearLayout) this
				.findViewById(R.id.ll_all_functions);
	}

	public final void initContent() {
		header.setCallbacks(this, this);

		selectedFunctions = new ArrayList<TradeFunction>();

		String[] functionIds = null;
		if (isTradeMode) {
			functionIds = AccountTable.tradeFunctionIds;
		} else {
			functionIds = AccountTable.marginFunctionIds;
		}
		// Rebuilds the selected list from the stored id array, keeping its stored order, which is
		// the order shown in the top grid.
		for (int i = 0; i < functionIds.length; i++) {
			// 跳过 trade_function_id_11 对应的功能
			if (functionIds[i].equals(this.getResources().getString(
					R.string.trade_function_id_11))) {
				// The id matching trade_function_id_11 never enters selectedFunctions, so it is
				// never marked selected and is absent from any array later written by saveChanges.
				continue;
			}
			selectedFunctions.add(new TradeFunction(functionIds[i],
					TradeConfig.getFunctionName(functionIds[i])));
		}

		// A shallow copy of the list: later add, remove and move calls on selectedFunctions leave
		// this snapshot's order and size untouched, which is what hasChanges compares against.
		originalFunctions = (ArrayList<TradeFunction>) selectedFunctions
				.clone();

		this.categories = new ArrayList<TradeFunctionCategory>();

		categoryAdapters = new ArrayList<TradeMainIconFunctionEditScreen.FunctionAdapter>();
		String[] functionCategoriesArray;
		ArrayList<TradeFunction> functions;
		String[] temp;
		if (isTradeMode) {
			functionCategoriesArray = getResources().getStringArray(
					R.array.TradeMenuCommonCategoryList);
		} else {
			functionCategoriesArray = getResources().getStringArray(
					R.array.MarginMenuCommonCategoryList);
		}
		// Must run after selectedFunctions is filled, because each category entry takes its
		// selected flag from isSelected.
		for (int i = 0; i < functionCategoriesArray.length; i++) {
			String categoryName = functionCategoriesArray[i];
			functions = new ArrayList<TradeFunction>();
			temp = TradeConfig.getCategoryFunctionIds(categoryName);

			for (int j = 0; j < temp.length; j++) {
				functions.add(new TradeFunction(temp[j], TradeConfig
						.getFunctionName(temp[j]), isSelected(temp[j])));
			}
			categories.add(new TradeFunctionCategory(categoryName,
					functions));
		}

		GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
		selectedRecycler.setLayoutManager(layoutManager);
		// true makes this the removable grid: edit-mode taps remove and its badge is the delete
		// icon.
		selectedAdapter = new FunctionAdapter(selectedFunctions, true);

		selectedRecycler.setAdapter(selectedAdapter);
		selectedRecycler.setHasFixedSize(true);
		selectedRecycler.setNestedScrollingEnabled(false);
		// The drag helper is attached only to the selected grid, so category grids can never be
		// reordered.
		ItemTouchHelper.Callback callback = new ItemTouchCallback(
				selectedAdapter);
		ItemTouchHelper helper = new ItemTouchHelper(callback);
		helper.attachToRecyclerView(selectedRecycler);

		// Adapters are stored in category order in categoryAdapters so refreshAdapters can rebind
		// every grid after a change.
		for (int i = 0; i < categories.size(); i++) {
			// 为每种功能类别添加一行
			LinearLayout item = (LinearLayout) getLayoutInflater().inflate(
					R.layout.trademain_iconfunction_edit_item_layout, null);
			TextView categoryName = (TextView) item
					.findViewById(R.id.tv_category_name);
			categoryName.setText(categories.get(i)
					.getFunctionCategoryName());
			RecyclerView recyclerView = (RecyclerView) item
					.findViewById(R.id.recycelview);
			GridLayoutManager categoryLayoutManager = new GridLayoutManager(
					this, 4);
			recyclerView.setLayoutManager(categoryLayoutManager);
			FunctionAdapter adapter = new FunctionAdapter(categories.get(i)
					.getFunctions(), false);

			recyclerView.setAdapter(adapter);
			recyclerView.setHasFixedSize(true);
			recyclerView.setNestedScrollingEnabled(false);

			allFunctionsContainer.addView(item, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			categoryAdapters.add(adapter);

		}
	}

	/**
	 * Linear scan comparing ids with equals; an empty selection returns false for every id.
	 */
	public final boolean isSelected(String functionId) {
		for (int i = 0; i < selectedFunctions.size(); i++) {
			if (functionId.equals(selectedFunctions.get(i).getFunctionId())) {
				return true;
			}
		}

		return false;
	}

	public final void refreshAdapters() {
		// Guards calls that arrive before initContent has created the adapters.
		if (categoryAdapters == null || selectedAdapter == null) {
			return;
		}

		// A single add or remove changes badges in the top grid and in any category holding that
		// id, so every adapter is fully rebound.
		selectedAdapter.notifyDataSetChanged();

		for (int i = 0; i < categoryAdapters.size(); i++) {
			categoryAdapters.get(i).notifyDataSetChanged();
		}
	}

	/**
	 * Appends to the end of the selection without checking for duplicates or the limit; the click
	 * handler checks both first. The first matching entry in each category is flagged, so a
	 * function listed in two categories shows as added in both.
	 */
	public final void addFunction(String functionId) {
		selectedFunctions.add(new TradeFunction(functionId, TradeConfig
				.getFunctionName(functionId)));

		for (int i = 0; i < categories.size(); i++) {
			TradeFunctionCategory category = categories.get(i);

			for (int j = 0; j < category.getFunctions().size(); j++) {
				if (functionId.equals(category.getFunctions().get(j)
						.getFunctionId())) {
					category.getFunctions().get(j).setIsSelected(true);
					break;
				}
			}
		}
		refreshAdapters();
	}

	/**
	 * Removes only the first entry with this id from the selection, then clears the flag on the
	 * first match in every category.
	 */
	public final void removeFunction(String functionId) {
		for (int i = 0; i < selectedFunctions.size(); i++) {
			if (functionId.equals(selectedFunctions.get(i).getFunctionId())) {
				selectedFunctions.remove(i);
				break;
			}
		}

		for (int i = 0; i < categories.size(); i++) {
			TradeFunctionCategory category = categories.get(i);
			for (int j = 0; j < category.getFunctions().size(); j++) {
				if (functionId.equals(category.getFunctions().get(j)
						.getFunctionId())) {
					category.getFunctions().get(j).setIsSelected(false);
					break;
				}
			}
		}

		refreshAdapters();
	}

	/**
	 * Holds the caller's list itself, not a copy, so selectedAdapter and the outer methods operate
	 * on the same selectedFunctions and category lists, and a notify after a mutation is enough to
	 * redraw.
	 */
	public class FunctionAdapter extends
			RecyclerView.Adapter<FunctionAdapter.FunctionHolder> {
		public List<TradeFunction> functions;
		public boolean removable = false;

		public FunctionAdapter(List<TradeFunction> functions,
				boolean deletable) {
			this.functions = functions;
			this.removable = deletable;
		}

		@Override
		public FunctionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.trademain_iconfunction_edit_gridview_item_layout,
					parent, false);

			// Each cell gets a fixed height from dip85, independent of its content.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					(int) TradeMainIconFunctionEditScreen.this.getResources()
							.getDimension(R.dimen.dip85));
			view.setLayoutParams(params);

			final FunctionHolder holder = new FunctionHolder(view);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = holder.getAdapterPosition();
					TradeFunction function = functions.get(position);

					if (editMode) {
						if (removable) {
							removeFunction(function.getFunctionId());
						} else {
							// The limit is checked before the selected flag. With 11 selected,
							// tapping a category item that is already added still shows the limit
							// toast.
							if (selectedFunctions.size() >= maxSelected) {
								showShortToast("添加功能已达上限，最多添加" + maxSelected
										+ "个。");
							} else {
								if (!function.isIsSelected()) {
									addFunction(function.getFunctionId());
								}
							}
						}
					} else {
						// Outside edit mode both grids act as launchers for the tapped function.
						TradeConfig.openFunction(
								TradeMainIconFunctionEditScreen.this,
								function.getFunctionId());
					}

				}
			});
			return holder;
		}

		@Override
		public int getItemCount() {
			return functions.size();
		}

		@Override
		public void onBindViewHolder(FunctionHolder holder, int position) {
			TradeFunction function = functions.get(position);
			holder.iconView.setImageResource(function.getFunctionIconRes());
			// Badge choice: the delete icon in the selected grid; in category grids the unadd icon
			// for functions already selected, the add icon otherwise; hidden outside edit mode.
			if (editMode) {
				if (removable) {
					holder.stateView
							.setImageResource(R.drawable.item_edit_del);
					holder.stateView.setVisibility(View.VISIBLE);
				} else {
					if (function.isIsSelected()) {
						holder.stateView
								.setImageResource(R.drawable.item_edit_unadd);
					} else {
						holder.stateView
								.setImageResource(R.drawable.item_edit_add);
					}
					holder.stateView.setVisibility(View.VISIBLE);
				}
			} else {
				holder.stateView.setVisibility(View.GONE);
			}

			// 设置标题
			holder.nameView.setText(function.getFunctionName());
		}

		public class FunctionHolder extends RecyclerView.ViewHolder {
			public ImageView iconView;
			/** 状态：可以删除/可以添加 */
			public ImageView stateView;
			public TextView nameView;

			public FunctionHolder(View view) {
				super(view);

				this.iconView = (ImageView) view
						.findViewById(R.id.img_function);
				this.stateView = (ImageView) view
						.findViewById(R.id.img_function_state);
				this.nameView = (TextView) view
						.findViewById(R.id.tv_function_name);
			}
		}

		/**
		 * Adjacent swaps shift the items in between rather than exchanging only two. From 0 to 3
		 * on [A,B,C,D], the swaps (0,1), (1,2), (2,3) give [B,C,D,A], which matches what
		 * notifyItemMoved animates.
		 */
		public void moveItem(int fromPosition, int toPosition) {
			if (fromPosition < toPosition) {
				for (int i = fromPosition; i < toPosition; i++) {
					Collections.swap(functions, i, i + 1);
				}
			} else {
				for (int i = fromPosition; i > toPosition; i--) {
					Collections.swap(functions, i, i - 1);
				}
			}
			notifyItemMoved(fromPosition, toPosition);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same exit path as the header button, so unsaved edits trigger the
		// prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void confirmExit() {
		// The dialog appears only while editing with unsaved differences. Outside edit mode, edits
		// were already written when edit mode was left.
		if (editMode && hasChanges()) {
			BaseDialog dialog = new BaseDialog();
			dialog.setTitle(getResources().getString(R.string.tishixinxi));
			dialog.setContentText("已添加功能有变动，是否保存设置？");
			dialog.setConfirmButton(
					getResources().getString(R.string.confirm),
					new BaseDialog.ConfirmListener() {

						@Override
						public void onListener() {
							// saveChanges sets changed, so confirming always returns 17 here.
							saveChanges();
							if (changed) {
								setResult(17);
							}
							finish();
						}
					});

			dialog.setCancelButton(
					getResources().getString(R.string.cancel),
					new BaseDialog.ConfirmListener() {

						@Override
						public void onListener() {
							// Discards the unsaved edits but still returns 17 if an earlier save
							// in this session succeeded.
							if (changed) {
								setResult(17);
							}
							finish();
						}
					});

			// Not cancelable, so the user must choose one of the two buttons.
			dialog.setCancelable(false);
			dialog.showInActivity(TradeMainIconFunctionEditScreen.this);

		} else {
			if (changed) {
				setResult(17);
			}
			finish();
		}
	}

	public final void saveChanges() {
		// Skipping when nothing differs keeps changed false, so the caller only sees result 17
		// after a real write.
		if (!hasChanges()) {
			return;
		}
		changed = true;

		// Ids are copied in display order, so the stored array also records the drag order.
		String[] fA = new String[selectedFunctions.size()];
		for (int i = 0; i < selectedFunctions.size(); i++) {
			fA[i] = selectedFunctions.get(i).getFunctionId();
		}
		if (isTradeMode) {
			AccountTable.tradeFunctionIds = fA;
			AccountTable.getInstance().save(63);
		} else {
			AccountTable.marginFunctionIds = fA;
			AccountTable.getInstance().save(65);
		}
		// Re-snapshots after writing, so a later hasChanges compares against what was just saved.
		originalFunctions = (ArrayList<TradeFunction>) selectedFunctions
				.clone();
	}

	/**
	 * 检查选择的功能集合是否发生了变化
	 */
	public final boolean hasChanges() {
		// A different size means a function was added or removed.
		if (originalFunctions.size() != selectedFunctions.size()) {
			return true;
		}
		// Compares ids by position, so a pure reorder counts as a change: [A,B] against [B,A]
		// returns true at index 0.
		for (int i = 0; i < selectedFunctions.size(); i++) {
			if (!originalFunctions
					.get(i)
					.getFunctionId()
					.equals(selectedFunctions.get(i).getFunctionId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drives drag reordering of the selected grid only; swiping is disabled.
	 */
	public class ItemTouchCallback extends ItemTouchHelper.Callback {

		public FunctionAdapter adapter;

		public ItemTouchCallback(FunctionAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public boolean onMove(RecyclerView recyclerView,
				RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
			// 得到当拖拽的viewHolder的Position
			int fromPosition = source.getAdapterPosition();
			// 拿到当前拖拽到的item的Position
			int toPosition = target.getAdapterPosition();
			int layoutPosition = source.getLayoutPosition();

			// Called for each cell the dragged item passes, moving the backing list one step at a
			// time; returning true lets the helper continue the drag.
			adapter.moveItem(fromPosition, toPosition);

			return true;
		}

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
				int actionState) {
			super.onSelectedChanged(viewHolder, actionState);
			// Highlights the cell when a drag starts; clearView resets it to white when the drag
			// ends or is cancelled.
			if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
				FunctionAdapter.FunctionHolder holder = (FunctionAdapter.FunctionHolder) viewHolder;
				holder.itemView.setBackgroundColor(Color
						.parseColor("#FDFDFE"));
			}
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

		}

		@Override
		public int getMovementFlags(RecyclerView recyclerView,
				RecyclerView.ViewHolder viewHolder) {

			FunctionAdapter fAadapter = (FunctionAdapter) recyclerView
					.getAdapter();

			// 如果不是编辑状态，则不进行拖动
			if (!editMode) {
				// Returning 0 outside edit mode makes the cells undraggable.
				return 0;
			}

			int layoutPostion = viewHolder.getLayoutPosition();
			// All four directions are allowed because the cells sit in a four-column grid.
			int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP
					| ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
			// No swipe flags, so onSwiped is never invoked.
			int swipeFlags = 0;
			return makeMovementFlags(dragFlags, swipeFlags);

		}

		@Override
		public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
				RecyclerView.ViewHolder viewHolder, float dX, float dY,
				int actionState, boolean isCurrentlyActive) {
			super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY,
					actionState, isCurrentlyActive);

			if (dX != 0 && dY != 0 || isCurrentlyActive) {
				FunctionAdapter fAadapter = (FunctionAdapter) recyclerView
						.getAdapter();
			}
		}

		@Override
		public void clearView(RecyclerView recyclerView,
				RecyclerView.ViewHolder viewHolder) {
			super.clearView(recyclerView, viewHolder);
			FunctionAdapter.FunctionHolder holder = (FunctionAdapter.FunctionHolder) viewHolder;
			holder.itemView.setBackgroundColor(Color.WHITE);
		}
	};
}
