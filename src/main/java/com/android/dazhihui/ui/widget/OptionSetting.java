/*
 * Lets the user split the option parameters from OptionSettings between a shown list and a hidden
 * list, each in its own ListView backed by an OptionAdapter in mode 0 (shown) or 1 (hidden).
 * Tapping a row's icon calls moveItem, which moves the entry to the other adapter and refreshes
 * both lists; the first four shown entries cannot be moved. Reset reloads both lists from the
 * defaults, and OK passes the two current lists to saveOptions. init must run before any click,
 * since it creates the adapters and loads their lists.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

import app.core.OptionSettings;

import java.util.ArrayList;
import java.util.List;

public class OptionSetting extends BaseActivity implements OnClickListener {
    public View headerView;
    public View leftMenuView;
    public TextView resetButton, okButton;
    public ListView setListView, hideListView;
    public OptionAdapter setAdapter, hideAdapter;
    public LayoutInflater inflater;


    /**
     * These static accessors let the inner adapter set and read the activity's single inflater.
     * Each adapter's constructor overwrites it, so both adapters share whichever inflater was set
     * last.
     */
    public static LayoutInflater setInflater(OptionSetting optionSetting, LayoutInflater from) {
        optionSetting.inflater = from;
        return from;
    }

    public static LayoutInflater getInflater(OptionSetting optionSetting) {
        return optionSetting.inflater;
    }

    /**
     * Mode 0 takes the entry at position out of the shown list and inserts it into the hidden
     * list; any other mode does the reverse. The insert index is the entry's index in getAllParams
     * minus the position it was removed from. Both adapters are notified because both lists
     * change.
     */
    public void moveItem(int position, int mode) {
        if (mode == 0) {
            String item = setAdapter.getItems().remove(position);
            hideAdapter.getItems().add(indexOfItem(item) - position, item);
        } else {
            String item = hideAdapter.getItems().remove(position);
            setAdapter.getItems().add(indexOfItem(item) - position, item);
        }
        setAdapter.notifyDataSetChanged();
        hideAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search of the full parameter array; when the item is absent it shows an error toast
     * and returns 0.
     */
    public final int indexOfItem(String item) {
        for (int i = 0; i < OptionSettings.getInstance().getAllParams().length; i++) {
            if (OptionSettings.getInstance().getAllParams()[i].equals(item)) {
                return i;
            }
        }
        Toast.makeText(this, "设置异常", Toast.LENGTH_LONG).show();
        return 0;
    }

    @Override
    public void changeLookFace(LookFace lf) {
        super.changeLookFace(lf);
        // headerView is only assigned in init, hence the null checks; themes other than BLACK and
        // WHITE leave the header as it is.
        if (lf != null) {
            switch (lf) {
                case BLACK:
                    if (headerView != null) {
                        headerView.setBackgroundColor(getResources().getColor(
                                R.color.theme_black_head_bg_color));
                    }
                    break;
                case WHITE:
                    if (headerView != null) {
                        headerView.setBackgroundColor(getResources().getColor(
                                R.color.theme_white_head_bg_color));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void init(Bundle icicle) {
        setContentView(R.layout.option_setting_activity);
        headerView = findViewById(R.id.header);
        leftMenuView = findViewById(R.id.head_menu_left);
        leftMenuView.setOnClickListener(this);
        resetButton = (TextView) findViewById(R.id.reset);
        okButton = (TextView) findViewById(R.id.ok);
        setListView = (ListView) findViewById(R.id.set_lv);
        hideListView = (ListView) findViewById(R.id.hide_lv);
        // The adapters are built before the lists are loaded; setItems then swaps in the lists
        // from OptionSettings and notifies.
        setAdapter = new OptionAdapter(this, 0);
        hideAdapter = new OptionAdapter(this, 1);
        setListView.setAdapter(setAdapter);
        hideListView.setAdapter(hideAdapter);
        resetButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        setAdapter.setItems(OptionSettings.getInstance().getShownList());
        hideAdapter.setItems(OptionSettings.getInstance().getHiddenList());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_menu_left) {
            finish();
        } else if (id == R.id.reset) {
            // After restoring defaults the lists are fetched again, because the adapters still
            // hold the previous list objects.
            OptionSettings.getInstance().resetDefaults();
            setAdapter.setItems(OptionSettings.getInstance().getShownList());
            hideAdapter.setItems(OptionSettings.getInstance().getHiddenList());
        }else if (id == R.id.ok) {
        	// Passes the two lists, as edited by moveItem, to saveOptions and confirms with a
        	// toast.
        	OptionSettings.getInstance().saveOptions(setAdapter.getItems(), hideAdapter.getItems());
            Toast.makeText(this, "保存成功",Toast.LENGTH_SHORT).show();
        }
    }

    public class OptionAdapter extends BaseAdapter {

        public int mode = 0; //0 设置， 1 隐藏
        public List<String> items;
        public Context context;

        /**
         * Stores the context and mode and sets the activity's inflater from the context's layout
         * inflater service.
         */
        public OptionAdapter(Context context, int mode) {
            super();
            this.mode = 0;
            items = new ArrayList<String>();
            this.context = context;
            this.mode = mode;
            setInflater(OptionSetting.this, (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }

        public List<String> getItems() {
            return items;
        }

        /**
         * Keeps the given list by reference, so later moveItem edits act directly on it.
         */
        public void setItems(List<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // View recycling: a new row inflates the layout and keeps its views in a ViewHolder on
            // the tag; a recycled row reuses that holder.
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
            	holder = new ViewHolder();
                view = getInflater(OptionSetting.this).inflate(R.layout.option_setting_list_item, null);
                holder.setTextView((TextView) view.findViewById(R.id.text));
                holder.setImageView((ImageView) view.findViewById((R.id.set_img)));
                view.setTag(holder);
            }else {
            	holder = (ViewHolder)view.getTag();
            }

            holder.getTextView().setText(items.get(position));

            // In the shown list, positions 0 to 3 get the icon for a locked entry and the rest get
            // a removable one; every hidden entry gets the add icon.
            if (mode == 0) {
                if (position == 0 || position == 1 || position == 2 || position == 3) {
                    holder.getImageView().setImageResource(R.drawable.deleta_not_option);
                } else {
                    holder.getImageView().setImageResource(R.drawable.deleta_option);
                }
            } else {
                holder.getImageView().setImageResource(R.drawable.add_option);
            }
            // The position goes on the icon's tag and the listener reads it back at click time, so
            // a recycled row moves the entry it currently shows.
            holder.getImageView().setTag(R.id.tag_first, Integer.valueOf(position));
            holder.getImageView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = ((Integer)v.getTag(R.id.tag_first));
                    // Repeats the lock on the first four shown entries, so clicking their icon
                    // does nothing.
                    if (mode == 0 && (pos == 0 || pos == 1 || pos == 2 || pos == 3)) {
                        return ;
                    }
                    moveItem(pos, mode);
                }
            });

            return view;
        }

        public class ViewHolder {
        	public TextView textView;
        	public ImageView imageView;

        	public TextView getTextView() {
				return textView;
			}

			public TextView setTextView(TextView textView) {
				this.textView = textView;
				return textView;
			}

			public ImageView getImageView() {
				return imageView;
			}

			public ImageView setImageView(ImageView imageView) {
				this.imageView = imageView;
				return imageView;
			}

			public ViewHolder() {
        		super();
        	}
        }
    }

}
