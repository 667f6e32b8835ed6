/*
 * Binds settings rows that show an icon, a title, an optional info line and an on/off switch
 * image, and handles taps on the switch. A tap first passes through an optional ViewHolderFilter,
 * then flips the item's selected state and redraws the switch. The new state is written to
 * SettingsStore under a key chosen by matching the row title against localized menu strings. It is
 * then applied to the ThemeManager singleton through the item's reflective method, and a few count
 * values trigger extra ThemeManager option updates. The items themselves hold the state, so
 * rebinding a row shows the last toggled value.
 */
package d.b.a.v.d.o.r2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ThemeManager;
import app.settings.AccountTable;
import app.recycler.callback.ViewHolderFilter;
import app.recycler.item.ListItem;
import app.util.SettingsStore;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.screen.MessageSettingScreen;
import com.android.dazhihui.util.Functions;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class PushSettingAdapter extends RecyclerView.Adapter<PushSettingAdapter.PushSettingViewHolder> {

	/**
	 * Optional gate for switch taps. It stays null until setListener is called, and while it is
	 * null every tap is handled.
	 */
	public ViewHolderFilter listener;
	/**
	 * Kept for resource lookups and SettingsStore access inside the click handler.
	 */
	public Context context;
	/**
	 * Stored by reference as passed in, and getItemCount treats a null list as empty.
	 */
	public List<ListItem> items;
	public LayoutInflater inflater;

	public PushSettingAdapter(Context context, List<ListItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public class PushSettingViewHolder extends RecyclerView.ViewHolder {

		public ImageView iconIv;
		public TextView nameTv;
		public ImageView toggleIv;
		public TextView infoTv;

		public PushSettingViewHolder(View root) {
			super(root);
			iconIv = root.findViewById(R.id.icon_iv);
			nameTv = root.findViewById(R.id.name_tv);
			toggleIv = root.findViewById(R.id.set_toggle_iv);
			infoTv = root.findViewById(R.id.info_tv);
		}
	}

	@Override
	public void onBindViewHolder(final PushSettingViewHolder holder, final int position) {
		final ListItem item = items.get(position);
		// Only a positive type is treated as an icon resource. Otherwise the icon is cleared.
		if (item.getType() > 0) {
			holder.iconIv.setImageResource(item.getType());
		} else {
			holder.iconIv.setImageDrawable(null);
		}
		holder.nameTv.setText(Functions.formatText(item.getTitle()));
		// Empty or null content hides the info line, so reused rows do not show stale text.
		if (TextUtils.isEmpty(item.getContent())) {
			holder.infoTv.setVisibility(View.GONE);
		} else {
			holder.infoTv.setVisibility(View.VISIBLE);
			holder.infoTv.setText(Functions.formatText(item.getContent()));
		}
		updateToggleIcon(holder, item.isSelected());
		// A new listener is set on each bind, replacing the one from a reused row, and it captures
		// this item and position.
		holder.toggleIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener that returns false cancels the tap entirely, before any state is
				// changed or saved.
				if (listener != null
						&& !listener.accept(holder, position)) {
					return;
				}
				item.setSelected(!item.isSelected());
				updateToggleIcon(holder, item.isSelected());

				// Titles are compared with the localized strings in order, and the first match
				// picks the key prefix; the key suffix is always AccountTable.keys[0]. A title
				// that matches none of them saves nothing but still reaches the reflective call
				// below.
				if (item.getTitle().equals(context.getResources().getString(R.string.PushSettingMenu_System))) {
					SettingsStore.getInstance(context).putFlag(MessageSettingScreen.SYSTEM_PREFIX + AccountTable.keys[0], item.isSelected());
				} else if (item.getTitle().equals(context.getResources().getString(R.string.PushSettingMenu_InvestMent))) {
					SettingsStore.getInstance(context).putFlag(MessageSettingScreen.INVESTMENT_PREFIX + AccountTable.keys[0], item.isSelected());
				} else if (item.getTitle().equals(context.getResources().getString(R.string.PushSettingMenu_TradeAssist))) {
					SettingsStore.getInstance(context).putFlag(MessageSettingScreen.TRADING_ASSISTANT_PREFIX + AccountTable.keys[0], item.isSelected());
				} else if (item.getTitle().equals(context.getResources().getString(R.string.PushSettingMenu_NewTips))) {
					SettingsStore.getInstance(context).putFlag(MessageSettingScreen.NEW_TIPS_PREFIX + AccountTable.keys[0], item.isSelected());
				} else if (item.getTitle().equals(context.getResources().getString(R.string.PushSettingMenu_StockWarn))) {
					SettingsStore.getInstance(context).putFlag(MessageSettingScreen.STOCK_WARN_PREFIX + AccountTable.keys[0], item.isSelected());
				} else if (item.getTitle().equals(context.getResources().getString(R.string.PushSettingMenu_RalraTor))) {
					SettingsStore.getInstance(context).putFlag(MessageSettingScreen.SELF_STOCK_PREFIX + AccountTable.keys[0], item.isSelected());
				} else if (item.getTitle().equals(context.getResources().getString(R.string.PushSettingMenu_NewStock))) {
					SettingsStore.getInstance(context).putFlag(MessageSettingScreen.NEW_STOCK_PREFIX + AccountTable.keys[0], item.isSelected());
				}
				// Applies the new state through the item's setter on the shared instance
				try {
					// The new boolean is the only argument. Access and invocation failures are
					// caught and dropped, so the switch below still runs.
					item.getMethod().invoke(ThemeManager.getInstance(), item.isSelected());
				} catch (IllegalAccessException | InvocationTargetException e) {
				}

				// Counts other than the three listed leave ThemeManager unchanged here. The option
				// setters receive 1 when the matching option currently reads true and 0 otherwise,
				// read after the reflective call above.
				switch (item.getCount()) {
					case 330:
						ThemeManager.getInstance().setOptionOne(ThemeManager.getInstance().isOptionOne() ? 1 : 0);
						break;
					case 520:
						ThemeManager.getInstance().resetOptions();
						break;
					case 600:
						ThemeManager.getInstance().setOptionTwo(ThemeManager.getInstance().isOptionTwo() ? 1 : 0);
						break;
				}
			}
		});
	}

	@Override
	public PushSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PushSettingViewHolder(inflater.inflate(R.layout.message_set_item, parent, false));
	}

	public void setListener(ViewHolderFilter listener) {
		this.listener = listener;
	}

	/**
	 * Maps the selected state to the on or off switch drawable, and is used both at bind time and
	 * after a tap so the two stay consistent.
	 */
	public final void updateToggleIcon(PushSettingViewHolder holder, boolean selected) {
		if (selected) {
			holder.toggleIv.setImageResource(R.drawable.setting_switch_on);
		} else {
			holder.toggleIv.setImageResource(R.drawable.setting_switch_off);
		}
	}

	@Override
	public int getItemCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}
}
