/*
 * Filter popup for the bond list, 80% of the screen high. showPop opens it, shows the loading
 * dialog and sends packet 3361. The parsed reply goes to setData, which restores earlier choices
 * from SettingsStore before filling the adapter. Confirm gathers every selected child item into
 * chooseList, keyed by choose type, saves it as JSON and reports it through OnChooseListener.
 * Reset stores an empty string and reports onReset. The loading dialog is dismissed on the reply,
 * on a timeout or on a network error.
 */
package com.android.dazhihui.ui.widget.stockchart.bond;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.bond.Bond3361;
import com.android.dazhihui.ui.model.stock.bond.BondFilterItem;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.stockchart.bond.adapters.BondListFilterPopAdapter;
import com.google.gson.reflect.TypeToken;

import app.core.ThemeManager;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestListener;
import app.net.request.Response;
import app.util.GsonUtils;
import app.util.SettingsStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选弹窗
 */

public class BondListFilterPop extends PopupWindow implements RequestListener {

    private static final String TAG = "BondListFilterPop==>";
    /**
     * SettingsStore key holding the chosen map as JSON. An empty value means nothing is saved.
     */
    public static final String BOND_CHOOSE_RESULT_KEY = "BOND_CHOOSE_RESULT_KEY";
    private final View mRootView;
    private final LinearLayout llRoot;

    private TextView btnCommit;
    private TextView btnReset;

    private final BondListFilterPopAdapter bondListFilterPopAdapter;
    private OnChooseListener onChooseListener;//筛选回调监听

    private BaseActivity baseActivity;


    /**
     * The context is cast to BaseActivity, so any other Activity throws ClassCastException here.
     * For example, a 2000-pixel-high display gives a 1600-pixel popup.
     */
    public BondListFilterPop(Activity context) {
        super(context);
        this.baseActivity = (BaseActivity)context;
        int height = context.getWindowManager().getDefaultDisplay().getHeight();
        this.setHeight((int)(height*0.8));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xff000000);
        this.setBackgroundDrawable(dw);

        mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_bond_list_filter,null,false);
        this.setContentView(mRootView);
        llRoot = (LinearLayout)mRootView.findViewById(R.id.ll_root);

        btnCommit = (TextView) mRootView.findViewById(R.id.tv_confirm);
        btnReset = (TextView) mRootView.findViewById(R.id.tv_reset);

        final Resources resources = this.baseActivity.getResources();
        // The reset button's colours follow the theme at construction time only.
        btnReset.setTextColor(resources.getColor(ThemeManager.getInstance().getLookFace() == LookFace.BLACK ? R.color.white : R.color.text_color));
        btnReset.setBackground(this.baseActivity.getResources().getDrawable(ThemeManager.getInstance().getLookFace() == LookFace.BLACK ?
                R.drawable.shape_bond_list_filter_content_unsel_bg_black : R.drawable.bond_list_filter_dialog_bottom_left_tab_bg_white));

        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.refresh_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        bondListFilterPopAdapter = new BondListFilterPopAdapter(context);
        recyclerView.setAdapter(bondListFilterPopAdapter);

        initLookFace();

        // Rebuilds chooseList from scratch. A later selected child with the same choose type
        // overwrites an earlier one, so each type keeps at most one item. Saving, reporting and
        // dismissing happen only when a listener is set; without one, a click only rebuilds the
        // map.
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseList.clear();
                List<BondFilterItem> list = bondListFilterPopAdapter.getData();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    List<BondFilterItem> children = list.get(i).getItemList();
                    if (children != null){
                        for (int c = 0; c < children.size(); c++) {
                            if (children.get(c).isSelected()){
                                chooseList.put(children.get(c).getChooseType(),children.get(c));
                            }
                        }
                    }
                }
                if (onChooseListener != null) {
                    SettingsStore.getInstance(BondListFilterPop.this.baseActivity).putString2(BOND_CHOOSE_RESULT_KEY, GsonUtils.toJson(chooseList));
                    onChooseListener.onCommit(chooseList);
                    dismiss();
                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing an empty string makes the next setData find no saved result, so the "全部"
                // defaults apply. The popup closes whether or not a listener is set.
                SettingsStore.getInstance(
                        BondListFilterPop.this.baseActivity).putString2(BondListFilterPop.BOND_CHOOSE_RESULT_KEY, "");
                if (onChooseListener != null) {
                    onChooseListener.onReset();
                }
                dismiss();
            }
        });

    }

    /**
     * Look faces other than WHITE and BLACK leave the root background unchanged.
     */
    private void initLookFace(){
        LookFace look = ThemeManager.getInstance().getLookFace();
        if (mRootView != null && look != null) {
            switch (look) {
                case WHITE:
                    llRoot.setBackgroundResource(R.color.white);
                    break;
                case BLACK:
                    llRoot.setBackgroundResource(R.color.theme_black_header_bg);
                    break;
            }
        }
    }

    //请求筛选数据
    public void showPop(final View v){
        // The window opens before data arrives, so the adapter shows whatever it held until the
        // reply is handled.
        showAsDropDown(v, 0, 0);
        update();

        if(this.baseActivity != null && this.baseActivity instanceof BaseActivity){
            this.baseActivity.getDzhLoadingDialog().show();
        }

        NioRequest request = new NioRequest();
        PacketWriter writer = new PacketWriter(3361);
        writer.writeLong(0xff);
        writer.setName("3361 筛选弹窗请求");
        request.addRequest(writer);
        // This popup receives the reply, timeout and network-error callbacks.
        request.setHandler(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        PacketResponse res = (PacketResponse)response;
        int packetId = res.getResult().type;
        // Only packet type 3361 is parsed.
        if(packetId == 3361){
            Bond3361 entity = Bond3361.parse3361(res);
            setData(entity);
        }
    }

    //保存回显标签选中
    private Map<Integer, BondFilterItem> chooseList = new HashMap<>();

    /**
     * With a saved map of {2 → item id 5}, a child of choose type 2 with id 5 becomes selected and
     * other type-2 children are deselected. Children whose type has no saved entry are all
     * deselected. Without saved JSON, children titled "全部" are selected and the rest keep their
     * parsed state. Any exception from reading or parsing is caught, and the adapter is still
     * filled.
     */
    private void setData(final Bond3361 entity){

        List<BondFilterItem> list = entity.bondFilterItems;
        try {
            final String bondChooseResultJson = SettingsStore.getInstance(this.baseActivity).getString(BondListFilterPop.BOND_CHOOSE_RESULT_KEY);
            Map<Integer, BondFilterItem> bondChooseResult = null;
            if (list != null){
                //读取已保存的筛选结果
                if(!TextUtils.isEmpty(bondChooseResultJson)){
                    bondChooseResult = GsonUtils.fromJsonType(bondChooseResultJson,new TypeToken<HashMap<Integer, BondFilterItem>>(){}.getType());
                }
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    List<BondFilterItem> children = list.get(i).getItemList();
                    if (children != null){
                        for (int c = 0; c < children.size(); c++) {
                            final int chooseType = children.get(c).getChooseType();
                            //Tab项选中
                            if (bondChooseResult != null){
                                BondFilterItem item = bondChooseResult.get(chooseType);
                                children.get(c).setSelected(item != null &&
                                        item.getId() == children.get(c).getId());
                            }else {
                                //无保存结果时默认选中“全部”
                                if (TextUtils.equals(children.get(c).getTitle(),"全部"))
                                    children.get(c).setSelected(true);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        //关闭dialog
        if(this.baseActivity != null && this.baseActivity instanceof BaseActivity){
            // The loading dialog closes before the list is filled, including when restoring
            // selections failed.
            this.baseActivity.getDzhLoadingDialog().dismiss();
        }
        if (bondListFilterPopAdapter != null) {
            // Passes the entity's list as is, even when it is null.
            bondListFilterPopAdapter.setNewData(entity.bondFilterItems);
        }
    }

    /**
     * Only the loading dialog closes. The popup stays open with its earlier contents.
     */
    @Override
    public void handleTimeout(Request request) {
        if(this.baseActivity != null && this.baseActivity instanceof BaseActivity){
            this.baseActivity.getDzhLoadingDialog().dismiss();
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        if(this.baseActivity != null && this.baseActivity instanceof BaseActivity){
            this.baseActivity.getDzhLoadingDialog().dismiss();
        }
    }


    /**
     * Callback for the confirm and reset buttons. Without one, confirm does not save or close.
     */
    public interface OnChooseListener {
        void onCommit(Map<Integer, BondFilterItem> chooseList);//确定时回调 传回选中项
        void onReset();//重置
    }

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }
}
