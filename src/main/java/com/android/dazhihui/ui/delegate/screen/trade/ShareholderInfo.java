/*
 * Shows the user's shareholder accounts as a read-only list. `loadShareholders` turns each row of
 * `TradeConfig.accountTable` into one "type-name account" string. `ShareholderAdapter` renders
 * each string as a centred text row. When the table is null or empty, no adapter is set and the
 * list stays blank.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;

import app.trade.protocol.TradeConfig;

/**
 * 股东账号查询的Activity
 *
 */
public class ShareholderInfo extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.DzhHeaderTitleListener {
    public DzhHeader header;

	@Override
	public void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		// Restyles the header after the base theme change; it needs `header` from `init`.
		header.refreshLookFace();
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
		title.style = 40;
		title.text = getString(R.string.TradeQueryMenu_GDZL);
		title.listener = this;
	}

    @Override
	public void getTitle(DzhHeader header) {
	}

    @Override
	public boolean OnChildClick(View v) {
		// Header children must carry `Integer` tags; tag 0 closes the screen, and the method
		// always returns false.
		int index = (Integer) v.getTag();
		switch (index) {
		case 0:
			this.finish();
			break;
		default:
			break;
		}
		return false;
	}

    /**
     * Adapts a fixed string array; `items` must be non-null, because `getCount` reads its length.
     */
    public class ShareholderAdapter extends BaseAdapter {
        public String[] items;

        public class ViewHolder {
            public TextView label;
        }

        public ShareholderAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                holder.label = new TextView(ShareholderInfo.this);
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.dip45));
                holder.label.setLayoutParams(param);
                holder.label.setGravity(Gravity.CENTER);
                holder.label.setTextColor(Color.BLACK);
                holder.label.setTextSize(18);
                convertView = holder.label;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.label.setText(items[position]);
            return convertView;
        }
    }

    /**
     * Column 0 of each row is an account type code turned into a name, and column 1 is appended
     * after a space; a row whose type code is "X" and account "A123" becomes the name for "X" plus
     * " A123". Returns null for a null or empty table.
     */
    public final String[] loadShareholders() {
        String[][] table = TradeConfig.accountTable;
        if ((table != null) && (table.length > 0)) {
            String[] result = new String[table.length];
            for (int i = 0; i < TradeConfig.accountTable.length; i++) {
                result[i] = TradeConfig.getAccountTypeName(TradeConfig.accountTable[i][0]) + " " + TradeConfig.accountTable[i][1];
            }
            return result;
        }
        return null;
    }
    

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Reuses the same list layout that `SignProtocol` uses.
        setContentView(R.layout.trade_signprotocol);
        // 设置标题
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.setup(this, this);
        
        String[] items = loadShareholders();
        // 初始化ListView
        ListView listView = (ListView) findViewById(R.id.TradeMenu_ListView);
        // Disabled so the rows cannot be selected; the list is display only.
        listView.setEnabled(false);
        // A null result means there are no accounts, so no adapter is set.
        if (items != null) {
            listView.setAdapter(new ShareholderAdapter(items));
        }
    }
}
