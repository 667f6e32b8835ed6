/*
 * Shows a list of menu items inside a dialog that is stretched to the display width and anchored
 * to the bottom edge. A caller hands in MenuItem objects through setMenuItems and then shows the
 * dialog. onCreateView binds the items to a MenuItemAdapter inside a ListView, and onStart sizes
 * and positions the window. Row clicks go to each item's own MenuItemClickListener, which can
 * dismiss this fragment.
 */
package app.bottommenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.android.dazhihui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 底部菜单.
 */
public class BottomMenuFragment extends DialogFragment {
    public final String tag = "BottomMenuFragment";
    public List<MenuItem> menuItems;

    public BottomMenuFragment(){
    }

    /**
     * 设置菜单列表数据
     *
     * @param menuItems 菜单列表数据
     */
    public void setMenuItems(List<MenuItem> menuItems) {
        // The list is stored by reference, not copied, and the adapter later receives this same
        // list.
        this.menuItems = menuItems;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is used here as the hosting window; its title bar is removed and the background
        // made transparent so only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.fragment_bottom_menu, container,false);

        final ListView listView = (ListView)view.findViewById(R.id.lv_menu);
        // Rows are separated by a gray divider one pixel high, since setDividerHeight takes
        // pixels.
        listView.setDivider(new ColorDrawable(Color.GRAY));
        listView.setDividerHeight(1);

        // The adapter reads menuItems directly, so setMenuItems must be called before this view is
        // created or the menu shows no items.
        MenuItemAdapter adapter = new MenuItemAdapter(getActivity().getBaseContext(), this.menuItems != null ? this.menuItems : new ArrayList<MenuItem>());
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width becomes the full display width in pixels, e.g. 1080 on a 1080-pixel-wide screen.
        // The height is passed back unchanged from the window's current attributes.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels , getDialog().getWindow().getAttributes().height);
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        // Bottom gravity anchors the full-width window to the screen's lower edge.
        attributes.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(attributes);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
