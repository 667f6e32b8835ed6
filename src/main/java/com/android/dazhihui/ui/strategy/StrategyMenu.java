/*
 * Shows a list of strategy entries passed in the launching intent and opens the robot screen when
 * certain entries are tapped. init sets the layout, reads the title and the StrategyMenuModel list
 * from the extras, finds the header and list view, and then wires the header and installs
 * MenuAdapter. That order matters because setupHeaderAndList uses the views found by initViews,
 * and the adapter reads menuList. The header calls back into createTitleObj for its title and into
 * OnChildClick for taps.
 */
package com.android.dazhihui.ui.strategy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.strategy.model.StrategyMenuModel;
import com.android.dazhihui.ui.strategy.robot.NewRobotMain;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.ArrayList;

public class StrategyMenu extends BaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

    public DzhHeader header;
    public String title;
    public ArrayList<StrategyMenuModel> menuList;
    public ListView listView;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.strategy_menu_layout);
        readIntentExtras();
        initViews();
        setupHeaderAndList();
    }

    /**
     * The keys match what StrategyProtocolScreen puts in the bundle. With no extras, title and
     * menuList stay null and the list shows no rows.
     */
    public final void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("name_Mark", "");
            menuList = (ArrayList<StrategyMenuModel>) bundle.getSerializable("list");
        }
    }

    public final void initViews() {
        header = (DzhHeader) findViewById(R.id.dzhHeader);
        listView = (ListView) findViewById(R.id.listview);
    }

    public final void setupHeaderAndList() {
        // Registers this activity as both the header callback and the child-click listener, so
        // createTitleObj supplies the title read earlier.
        header.setup(this, this);
        header.changeLookFace(LookFace.WHITE);
        listView.setAdapter(new MenuAdapter());
    }

    public class MenuAdapter extends BaseAdapter {
        /**
         * Reassigned at the top of every getView to the holder of the row being bound, so it only
         * ever refers to the current row.
         */
        public ViewHolder holder;

        public class ViewHolder {
            public ImageView iconView;
            public TextView titleView;
            public TextView explainView;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, so getView is never called and its unguarded get is not
            // reached.
            return menuList != null ? menuList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return menuList != null ? menuList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows carry their ViewHolder in the tag, so the three child lookups happen
            // only when a row is first inflated.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(StrategyMenu.this)
                        .inflate(R.layout.strategy_menu_item, null);
                holder.iconView = (ImageView) view.findViewById(R.id.icon_iv);
                holder.titleView = (TextView) view.findViewById(R.id.title_tv);
                holder.explainView = (TextView) view.findViewById(R.id.explain_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final StrategyMenuModel model = menuList.get(position);
            // Only positions 0 to 2 have a drawable. From position 3 on, getIconRes returns -1 and
            // no image is set here.
            int iconRes = getIconRes(position);
            if (iconRes != -1) {
                holder.iconView.setImageResource(iconRes);
            }
            holder.titleView.setText(model.getName());
            holder.explainView.setText(model.getDepict());

            // The listener captures this row's model, and a new listener replaces the old one each
            // time a recycled view is rebound.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only entries whose icon field is exactly "1" open NewRobotMain, passing the
                    // entry name under "name_Mark"; taps on other entries do nothing.
                    if (model.getIcon().equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name_Mark", model.getName());
                        startActivity(NewRobotMain.class, bundle);
                    }
                }
            });
            return view;
        }

        public final int getIconRes(int position) {
            switch (position) {
                case 0:
                    return R.drawable.strategy_menu_0;
                case 1:
                    return R.drawable.strategy_menu_1;
                case 2:
                    return R.drawable.strategy_menu_2;
                default:
                    return -1;
            }
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig cfg) {
        cfg.style = 40;
        cfg.titleText = title;
        cfg.departText = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        this.header = header;
    }

    @Override
    public boolean OnChildClick(View view) {
        // Tag 0 closes this screen, and the method returns false for every tap.
        if ((Integer) view.getTag() == 0) {
            finish();
        }
        return false;
    }
}
