/*
 * Builds a screen with the user's own grid of function entries on top and server-supplied sections
 * below, each section a titled grid of entries. Startup runs init, then initViews, which loads the
 * saved own list and shows a loading dialog. After 200 ms a handler message runs refreshFromLocal,
 * which draws sections from cached files and then requests fresh data; handleResponse redraws the
 * sections and rewrites the cache. The selfFunctions list is shared state: the top grid renders
 * it, dragging reorders it, taps in the sections add or remove entries, and each change is saved
 * under "USER_SELF_DATE". The header button toggles edit mode; outside edit mode a tap opens the
 * entry through handleFunctionClick.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CheckImageView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.FullyGridLayoutManager;
import com.android.dazhihui.util.Functions;

import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.Response;
import app.settings.AccountTable;
import app.trade.protocol.TradeConfig;
import app.client.RedirectRouter;
import app.client.FragmentHolder;
import app.client.TradeConstants;
import image.cache.BitmapLoader;
import app.util.BrowserLauncher;
import app.util.FeatureSwitches;
import app.util.ObjectFileStore;
import app.util.SettingsStore;
import app.codec.Base642;
import app.main.core.ui.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多界面
 */
public class MoreFunctionFragment extends BaseActivity implements DzhHeader.IDzhHeaderEventCallback, DzhHeader.DzhHeaderTitleListener, DzhHeader.OnChildClickListener {
    /**
     * When true, both adapters draw the check overlay and taps add or remove entries instead of
     * opening them; it changes only through setEditMode.
     */
    public boolean editMode;

    /** 功能列表 */
    public List<FunctionItemInfo> defaultFunctions;
    /** 我的 */
    public List<FunctionItemInfo> selfFunctions = new ArrayList();
    /** 头布局 */
    public DzhHeader header;
    public RelativeLayout rootLayout;
    /**
     * Holds one inflated title-plus-grid view per section; parseFunctionData empties it and
     * re-adds the sections in key order.
     */
    public LinearLayout functionContainer;
    //分区标题
    public TextView[] titleViews = new TextView[3];
    /**
     * One list per non-empty section, index-aligned with titleViews, sectionAdapters and
     * gridViews. Existing inner lists are cleared and refilled in place on each parse, so an
     * adapter still holding one sees the new contents.
     */
    public List<List<FunctionItemInfo>> sectionLists = new ArrayList<>();
    //分区列表
    public SectionAdapter[] sectionAdapters;
    /**
     * Recreated together with titleViews and sectionAdapters on each parse, so all three arrays
     * have the same length as sectionLists.
     */
    public RecyclerView[] gridViews;
    /** 我的功能列表 */
    public RecyclerView recyclerView;
    /**
     * Adapter for the top grid; it reads selfFunctions by position on every bind, so it follows
     * whichever list the field currently points to.
     */
    public FunctionGridAdapter gridAdapter;
    /**
     * Only the most recent request; handleResponse drops any response whose request is not this
     * object.
     */
    public HttpRequest request;
    //缓存数据
    public Map<String, String> cacheMap = new LinkedHashMap<>();

    /**
     * A new helper is built and attached to the top grid each time loadSelfFunctions runs.
     */
    public ItemTouchHelper touchHelper;
    public TextView titleView;
    /**
     * Null until changeLookFace sets it. Both adapters give any value other than WHITE the dark
     * styling, and applyThemeColors switches on it.
     */
    public LookFace lookFace;
    /**
     * Set to this activity in init and used by the adapters, the holders and the handler for
     * inflation and storage.
     */
    public Context context;

    /**
     * Three message codes: 1 saves selfFunctions (posted with a delay so drag moves are batched),
     * 2 runs refreshFromLocal, and 3 carries a removed funid in obj and redraws the section that
     * lists it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    SettingsStore.getInstance(context).putList("USER_SELF_DATE", selfFunctions);
                    break;
                case 2:
                    refreshFromLocal();
                    break;
                case 3:
                    // Sections are scanned in order and the scan stops at the first one containing
                    // the id. Example: if funid "22007" sits only in section 1, section 0 finds no
                    // match and section 1 matches, so only sectionAdapters[1] reloads.
                    String funid = (String) msg.obj;
                    for (int i = 0; i < sectionLists.size(); i++) {
                        boolean refresh = false;
                        for (int j = 0; j < sectionLists.get(i).size(); j++) {
                            String id = sectionLists.get(i).get(j).getFunid();
                            if (funid.equals(id)) {
                                refresh = true;
                                break;
                            }
                        }
                        if (refresh) {
                            // reloadSelfState re-reads the saved own list and redraws the section,
                            // so the removed entry shows as addable again.
                            sectionAdapters[i].reloadSelfState();
                            break;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public boolean OnChildClick(View v) {
        // The header child's tag must be an Integer; tag 0 closes the screen with result 222, tag
        // 3 toggles edit mode, and tags 1 and 2 do nothing. Only tag 0 reports the click as
        // handled.
        switch ((int)v.getTag()){
            case 0:
                setResult(222);
                finish();
                return true;
            case 1:
            case 2:
                break;
            case 3:
                // The mode is switched first so both grids redraw, then the right label changes to
                // "完成" while editing or back to "编辑".
                setEditMode(!editMode);
                if (editMode) {
                    header.setRightText("完成");
                } else {
                    header.setRightText("编辑");
                }
                break;
        }
        return false;
    }

    public final void refreshFromLocal() {
        // The first cached file maps keys to JSON strings whose "columnMap" array lists the
        // default entries; these later mark entries as fixed in edit mode.
        LinkedHashMap defaultMap = (LinkedHashMap) ObjectFileStore.readFromFile(this, "/defaultFunctionDate.txt");
        if (defaultMap != null) {
            Iterator keyIterator = defaultMap.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                try {
                    JSONObject jsonObject = new JSONObject((String) defaultMap.get(key));
                    JSONArray array = jsonObject.getJSONArray("columnMap");

                    // defaultFunctions is recreated for each key, so with several keys only the
                    // last one parsed remains. If a key's JSON fails partway, the entries added
                    // before the failure are kept, because the exception is swallowed.
                    defaultFunctions = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.getJSONObject(i);
                        String funid = jo.getString("funid");
                        String funname = jo.getString("funname");
                        FunctionItemInfo myFunInfo = new FunctionItemInfo();
                        myFunInfo.setCompversion(jo.getString("compversion"));
                        myFunInfo.setSgamer(jo.getString("sgamer"));
                        myFunInfo.setFunname(funname);
                        myFunInfo.setLinkurl(jo.getString("linkurl"));
                        myFunInfo.setImgurl(jo.getString("imgurl"));
                        myFunInfo.setLinktype(jo.getString("linktype"));
                        myFunInfo.setFunid(funid);
                        // Entries not enabled by Functions.isFunctionEnabled are dropped, so they
                        // are never treated as fixed.
                        if (Functions.isFunctionEnabled(Functions.toInt(funid))) {
                            defaultFunctions.add(myFunInfo);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // The second cached file holds the last server payload keyed by its version string, as
        // written by handleResponse.
        LinkedHashMap allMap = (LinkedHashMap) ObjectFileStore.readFromFile(this, "/moreFunctionDate.txt");
        if (allMap != null) {
            // cacheMap takes the file's contents so a later response can replace it whole. Each
            // cached value is parsed in turn; because each parse rebuilds the container, the last
            // one parsed decides the sections on screen.
            cacheMap.clear();
            cacheMap.putAll(allMap);
            Iterator<String> cacheIterator = cacheMap.keySet().iterator();
            while (cacheIterator.hasNext()) {
                String json = cacheMap.get(cacheIterator.next());
                try {
                    JSONObject data = new JSONObject(json);
                    // A successful parse also dismisses the loading dialog, so cached data hides
                    // it before the network answers.
                    parseFunctionData(data);
                } catch (JSONException e) {
                }
            }
        }

        // The network result arrives in handleResponse and replaces both the cached sections and
        // the cache file; page id 0 is stored as the request extra.
        requestFunctionData(FeatureSwitches.getFunctionalAppListUrl(), 0);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.more_function);

        // context must be set before initViews, because the adapters and the delayed refresh use
        // it.
        context = this;
        initViews();

    }

    /**
     * The top grid's adapter is attached before loadSelfFunctions notifies it and attaches the
     * drag helper. Message 2 then defers the file reads and section parsing by 200 ms after the
     * loading dialog appears.
     */
    public final void initViews() {
        rootLayout = findViewById(R.id.more_function_layout);
        header = findViewById(R.id.function_more_header);
        header.setup(this, this);
        titleView = findViewById(R.id.tvMyDataTitle);
        functionContainer = findViewById(R.id.more_function_LinearLayout);

        recyclerView = (RecyclerView) findViewById(R.id.myDataRecyclerView);
        gridAdapter = new FunctionGridAdapter();
        // Four columns, the same as each section grid built in parseFunctionData.
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 4));
        recyclerView.setAdapter(gridAdapter);
        loadSelfFunctions();
        getLoadingDialog().show();
        handler.sendEmptyMessageDelayed(2, 200);

    }



    public final void initDragHelper() {

        // Long-press drag only, with swipe flags always 0; onSwiped is therefore empty. Reordering
        // writes straight into selfFunctions.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Grid layouts allow dragging in four directions; any other layout allows only
                // vertical dragging.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    int swipeFlags = 0;
                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
                } else {
                    int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    int swipeFlags = 0;
                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Adjacent swaps shift the dragged entry while keeping the others in order.
                // Example: moving from 1 to 4 swaps (1,2), (2,3) and (3,4), so the entry lands at
                // 4 and the former entries 2 to 4 each move up one.
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(selfFunctions, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(selfFunctions, i, i - 1);
                    }
                }
                gridAdapter.notifyItemMoved(fromPosition, toPosition);
                // The pending save is cancelled and reposted 500 ms later, so a drag across many
                // cells writes storage once, after moves stop.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 500);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public void clearView(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Undoes the light-gray highlight set in onSelectedChanged when the dragged cell
                // is released.
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Any non-idle state (drag here) highlights the cell being dragged.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * 从本地获取我的数据
     */
    public final void loadSelfFunctions() {
        // Reads the saved own list and refills the existing selfFunctions list, then redraws the
        // top grid.
        ArrayList<FunctionItemInfo> functionItems = (ArrayList<FunctionItemInfo>) SettingsStore.getInstance(this).getFunctionItems("USER_SELF_DATE", FunctionItemInfo.class);
        selfFunctions.clear();
        selfFunctions.addAll(functionItems);
        gridAdapter.notifyDataSetChanged();
        // Builds and attaches a fresh drag helper on each call.
        initDragHelper();
    }

    /**
     * 获取功能数据
     */
    public final void requestFunctionData(String url, int pageId) {
        //功能请求
        request = new HttpRequest();
        request.setUrl(url);
        request.setExtra(pageId);
        // Registering routes this request's outcome to handleResponse, handleTimeout or
        // netException; the request field is replaced first, so responses from older requests are
        // ignored.
        registRequestListener(request);
        sendRequest(request);
    }


    /**
     * Renders selfFunctions with the same cell layout as SectionAdapter; in edit mode each cell
     * shows a remove mark instead of an add mark.
     */
    public class FunctionGridAdapter extends RecyclerView.Adapter<FunctionGridAdapter.FunctionViewHolder> {


        @Override
        public FunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.function_gridview_item, null);
            return new FunctionViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(FunctionViewHolder holder, int position) {
            // WHITE hides the divider lines and uses a plain background; every other look shows
            // the lines and the selector background.
            if (lookFace == LookFace.WHITE) {
                holder.bottomLine.setVisibility(View.GONE);
                holder.rightLine.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundResource(R.drawable.bg_white);
                holder.textView.setTextColor(getResources().getColor(R.color.light_black_text_color));
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.rightLine.setVisibility(View.VISIBLE);
                holder.itemLayout.setBackgroundResource(R.drawable.function_icon_selector);
                holder.textView.setTextColor(getResources().getColor(R.color.theme_white_main_screen_tab_text_old));
            }
            FunctionItemInfo info = selfFunctions.get(position);
            holder.checkImage.setImage(getResources().getDrawable(R.drawable.icon));
            holder.checkImage.setSelfSelect(info.getSelfSelect());
            holder.textView.setText(info.getFunname());
            holder.textView.setVisibility(View.VISIBLE);
            // A non-numeric funid falls back to 0. If getFunctionIcon returns a nonzero resource,
            // that drawable is used; otherwise the image is loaded from imgurl.
            int functionId = 0;
            try {
                functionId = Integer.parseInt(info.getFunid());
            } catch (Exception e) {
            }
            int w = Functions.getFunctionIcon(functionId);
            if (w != 0) {
                holder.checkImage.setImage(context.getResources().getDrawable(w));
            } else {
                BitmapLoader.getInstance(MoreFunctionFragment.this).displayImage(info.getImgurl(), holder.checkImage.getImageView());
            }
            // The badge is reset first because holders are recycled, then shown only for entries
            // flagged new.
            holder.checkImage.setNewVisible(false);
            if (info.isNew()) {
                holder.checkImage.setNewVisible(true);
            } else {
                holder.checkImage.setNewVisible(false);
            }
            // In edit mode every cell shows the remove state. A cell whose funid matches a
            // defaultFunctions entry gets setCanCheck(false), and the click listener then refuses
            // to remove it.
            if (editMode) {
                holder.checkImage.setCheckImageVisibility(View.VISIBLE);
                holder.checkImage.showRemoveState();
                if (defaultFunctions != null) {
                    for (FunctionItemInfo item : defaultFunctions) {
                        if (!TextUtils.isEmpty(item.getFunid()) && item.getFunid().equals(info.getFunid())) {
                            holder.checkImage.setCanCheck(false);
                            break;
                        }
                    }
                }
            } else {
                holder.checkImage.setCheckImageVisibility(View.GONE);
            }
            // Stores the bound position; the click listener uses getAdapterPosition instead.
            holder.setPosition(position);
        }

        @Override
        public void onBindViewHolder(FunctionViewHolder holder, int position, List<Object> payloads) {
            // Only an empty payload list triggers a full bind; a non-empty payload leaves the cell
            // unchanged.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
                return;
            }
        }

        @Override
        public int getItemCount() {
            return selfFunctions == null ? 0 : selfFunctions.size();
        }

        @Override
        public long getItemId(int position) {
            // Returns 0 for every position.
            return 0;
        }

        public class FunctionViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;
            public CheckImageView checkImage;
            public View bottomLine;
            public View rightLine;
            public View itemLayout;
            public int position;

            public FunctionViewHolder(View view) {
                super(view);
                itemLayout = view.findViewById(R.id.ll_item);
                textView = (TextView) view.findViewById(R.id.text);
                checkImage = (CheckImageView) view.findViewById(R.id.image);
                checkImage.setCheckImageVisibility(View.GONE);
                bottomLine = view.findViewById(R.id.bottom_line);
                rightLine = view.findViewById(R.id.right_line);
                // clickListener is an instance field, so its initializer has already run by the
                // time the constructor body reaches this line.
                view.setOnClickListener(clickListener);
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION occurs while the item is being removed or a layout is pending,
                    // so the click is ignored.
                    if (position == RecyclerView.NO_POSITION) return;
                    if (editMode) {

                        // Entries marked as fixed in onBindViewHolder cannot be removed.
                        if (!checkImage.getCanCheck()) return;

                        FunctionItemInfo info = selfFunctions.get(position);
                        // Removes the entry, saves it at once and redraws. Message 3 then carries
                        // the funid, so the section listing it redraws its add mark once this
                        // listener returns.
                        selfFunctions.remove(position);
                        SettingsStore.getInstance(context).putList("USER_SELF_DATE", selfFunctions);
                        gridAdapter.notifyDataSetChanged();
                        Message m = Message.obtain();
                        m.what = 3;
                        m.obj = info.getFunid();
                        handler.sendMessage(m);
                    } else {
                        // Outside edit mode the tap opens the entry at the current adapter
                        // position.
                        handleFunctionClick(selfFunctions.get(position));
                    }
                }
            };

        }
    }

    /**
     * Each key of data is a section title and its array holds that section's entries. Keys with
     * empty arrays are skipped, so the section indexes count only non-empty keys. A value that is
     * not an array throws, and the outer catch abandons the rest of the parse.
     */
    public final void parseFunctionData(JSONObject data) {
        try {
            Iterator<String> it = data.keys();
            List<String> keys = new ArrayList<>();
            int count = 0;
            FunctionItemInfo item;
            while (it.hasNext()) {
                String key = it.next();
                JSONArray jsonArray = data.getJSONArray(key);
                if (jsonArray != null && jsonArray.length() != 0) {

                    List<FunctionItemInfo> temp = new ArrayList<>();
                    keys.add(key);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        item = new FunctionItemInfo();
                        item.setCompversion(j.getString("compversion"));
                        item.setSgamer(j.getString("sgamer"));
                        item.setFunname(j.getString("funname"));
                        item.setLinkurl(j.getString("linkurl"));
                        item.setImgurl(j.getString("imgurl"));
                        item.setLinktype(j.getString("linktype"));
                        item.setFunid(j.getString("funid"));
                        // An entry is kept only if it is enabled; when FeatureSwitches.getFlag()
                        // equals 8646 it must also pass Functions.isSupportedFunction. A key whose
                        // entries are all dropped still counts as a section, with an empty grid.
                        if (Functions.isFunctionEnabled(Functions.toInt(item.getFunid()))) {
                            if (FeatureSwitches.getFlag() != 8646 || Functions.isSupportedFunction(Functions.toInt(item.getFunid()))) {
                                temp.add(item);
                            }
                        }

                    }

                    // count is the index of the next non-empty section. Example: with three old
                    // sections and two non-empty keys now, lists 0 and 1 are refilled in place and
                    // the loop below removes list 2.
                    if (sectionLists.size() > count) {
                        sectionLists.get(count).clear();
                        sectionLists.get(count).addAll(temp);
                    } else {
                        sectionLists.add(temp);
                    }

                    count++;
                }
            }

            while (sectionLists.size() > count) {
                sectionLists.remove(sectionLists.size() - 1);
            }
            //清除之前数据
            titleViews = new TextView[sectionLists.size()];
            sectionAdapters = new SectionAdapter[sectionLists.size()];
            gridViews = new RecyclerView[sectionLists.size()];

            // The old section views are dropped first; the new ones are added at indexes matching
            // keys, so titles and grids stay paired.
            functionContainer.removeAllViews();
            for (int i = 0; i < count; i++) {
                RelativeLayout titleView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.more_function_f, null);
                TextView title = (TextView) titleView.findViewById(R.id.more_function_title);
                title.setText(keys.get(i));
                titleViews[i] = title;
                gridViews[i] = (RecyclerView) titleView.findViewById(R.id.home_function_item_grid);

                gridViews[i].setLayoutManager(new FullyGridLayoutManager(this, 4));
                sectionAdapters[i] = new SectionAdapter();
                gridViews[i].setAdapter(sectionAdapters[i]);
                // setItems keeps a reference to the section list and re-reads the saved own list
                // before drawing.
                sectionAdapters[i].setItems(sectionLists.get(i));
                functionContainer.addView(titleView, i);
            }
            // Theme colors are applied after every view exists; the dialog closes only if the
            // whole parse succeeded.
            applyThemeColors();
            getLoadingDialog().dismiss();
        } catch (Exception e1) {

        }
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Stale responses from requests that have since been replaced are ignored.
        if (request != this.request) return;

        ByteResponse httpResponse = (ByteResponse) response;
        if (httpResponse == null) return;

        try {
            // A result of 0 is the only one that is parsed; any other result leaves the screen as
            // it is.
            int res = (Integer) request.getResult();
            if (res == 0) {
                byte[] data = httpResponse.getData();
                String rtnData = new String(data, "utf-8");
                // Text before the first '[' is discarded; a body with no '[' makes substring
                // throw, and the catch below ignores it.
                String arrStr = rtnData.substring(rtnData.indexOf("["));
                JSONArray arr = new JSONArray(arrStr);
                //json解析
                JSONObject root = arr.getJSONObject(0);
                // getString throws if "error" or "vs" is missing, so the header must carry both
                // fields.
                JSONObject headerObj = root.getJSONObject("header");
                String error = headerObj.getString("error");
                String vs = headerObj.getString("vs");

                JSONObject objData = root.getJSONObject("data");
                // The sections are redrawn before the cache changes, so a failed parse leaves the
                // old cache file in place.
                parseFunctionData(objData);

                // The cache then holds only this payload, keyed by its version, for the next
                // refreshFromLocal.
                cacheMap.clear();
                cacheMap.put(vs, objData.toString());
                ObjectFileStore.writeToFile(this, "/moreFunctionDate.txt", (LinkedHashMap) cacheMap);

            }
        } catch (Exception e) {

        }
    }

    @Override
    public void handleTimeout(Request request) {
        // Closes only the dialog; whatever sections the cache drew stay on screen.
        getLoadingDialog().dismiss();
    }

    @Override
    public void netException(Request request, Exception e) {
        // Same as a timeout: the dialog closes and the cached sections remain.
        getLoadingDialog().dismiss();
    }



    /**
     * Null input gives an empty string. Otherwise the text goes through Base642.departText and is
     * then URL-encoded as GBK; if that encoding is unsupported, the departText result is returned
     * without URL encoding.
     */
    public static String urlEncode(String text) {
        String strNew = "";
        if (text != null) {
            try {
                strNew = Base642.departText(text.getBytes());
                strNew = URLEncoder.encode(strNew, "GBK");
            } catch (UnsupportedEncodingException e) {
            }
        }

        return strNew;
    }

    /**
     * When the user is logged in to trading, it appends LX set to "3" and ZBZ set to the trade
     * account. Otherwise LX is "1" and ZBZ is the first AccountTable.PRICE_COLORS entry if that
     * entry is non-empty, or an empty string if not. Both values pass through urlEncode. The
     * parameters are joined with '&', so the url must already contain a query; an empty url
     * returns an empty string.
     */
    public static String appendUserParams(String url){
        String sAccount = "";
        String type = "1";
        if(TradeConfig.isLoggedIn()){
            sAccount = TradeConfig.getAccount();
            type = "3";
        }else{
            if(AccountTable.PRICE_COLORS != null) {
                if (AccountTable.PRICE_COLORS.length > 0 && !TextUtils.isEmpty(AccountTable.PRICE_COLORS[0])){
                    sAccount = AccountTable.PRICE_COLORS[0];
                }
            }
        }
        if (!TextUtils.isEmpty(url)) {
            return url + "&LX=" + MoreFunctionFragment.urlEncode(type) + "&ZBZ=" + MoreFunctionFragment.urlEncode(sAccount);
        }
        return "";
    }


    public final void handleFunctionClick(FunctionItemInfo item) {
        // Link type "BS" goes through the URL and routing branches below; any other type opens a
        // native function by its numeric funid.
        if (item.getLinktype().equals("BS")) {
            // Each branch pairs a funid with an exact FeatureSwitches flag, and the first matching
            // pair wins; with no match the URL is opened in the generic way.
            if (item.getFunid().equals(getResources().getString(R.string.HOME_FUNC_WHITE_LIST_SPECIAL_20031)) && FeatureSwitches.getFlag() == 8627) {
                BrowserLauncher.openBrowser(this, item.getLinkurl(), item.getFunname());
            } else if (item.getFunid().equals("30001") && FeatureSwitches.getFlag() == 8704) {
                RedirectRouter.resolveIntent(new FragmentHolder(this, null, 5000));
            }
            else if (item.getFunid().equals("22007") && FeatureSwitches.getFlag() == 8627) {
                Bundle bundle = new Bundle();
                bundle.putString("wisdomBaseUrl",item.getLinkurl());
                bundle.putString("wisdomBaseUrl2",item.getSgamer());
                RedirectRouter.resolveIntent(new FragmentHolder(this, null,bundle, -1, 5013));
            }else if (item.getFunid().equals("30001") && FeatureSwitches.getFlag() == 8662) {
                try{
                    // getLaunchIntentForPackage returns null when the package is absent, and
                    // startActivity then throws, so the catch opens linkurl with an ACTION_VIEW
                    // intent.
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.thinkive.mobile.account_gk");
                    startActivity(intent);
                }catch(Exception e){//未安装则跳至浏览器
                    Uri uri = Uri.parse(item.getLinkurl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }else {
                String strUrl = item.getLinkurl();
                if (strUrl.indexOf("//") == -1) {
                    strUrl = "http://" + strUrl;
                }

                int funid = Functions.toInt(item.getFunid());
                // Only funid 31001 gets the user parameters from appendUserParams.
                switch (funid) {
                    case 31001: {
                        strUrl = MoreFunctionFragment.appendUserParams(strUrl);
                        break;
                    }
                }
                if (item.getFunid().equals(getResources().getString(R.string.HOME_FUNC_WHITE_LIST_SPECIAL_30004)) && FeatureSwitches.getFlag() == 8628) {

                    // When the user is not logged in, the entry is stored in
                    // TradeConfig.pendingFunctionItem with a login bundle, and trade login opens;
                    // no page opens now.
                    if (!(TradeConfig.isLoggedIn())) {//未登录则先登录
                        TradeConfig.pendingFunctionItem = item;
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("gotoFlag", "service_center_for_datong");
                        EventBus.getInstance().setLoginBundle(bundle1);
                        TradeConfig.openTradeLogin(this, 0);
                    } else {
                        // Each literal "DZHSPECIAL=274" is replaced with
                        // TradeConstants.getInputPinText before the browser opens.
                        strUrl = strUrl.replace("DZHSPECIAL=274", TradeConstants.getInputPinText);
                        BrowserLauncher.openBrowser(this, strUrl, item.getFunname());
                    }
                } else if (item.getFunid().equals("40008") && FeatureSwitches.getFlag() == 8642) {

                    Bundle bundle = new Bundle();
                    bundle.putString("url", strUrl);
                    RedirectRouter.resolveIntent(new FragmentHolder(this, null, bundle, 0, 5003));
                } else if (item.getFunid().equals("40021") && FeatureSwitches.getFlag() == 8642) {
                    Bundle bundle = new Bundle();
                    // value is joined with '&' if the URL already has a query, or '?' if it does
                    // not.
                    bundle.putString("url", strUrl.contains("?") ? strUrl + "&value=" + TradeConfig.getValueParam() :
                            strUrl + "?value=" + TradeConfig.getValueParam());
                    RedirectRouter.resolveIntent(new FragmentHolder(this, null, bundle, 0, 5001));
                } else if (item.getFunid().equals("220066") && FeatureSwitches.getFlag() == 8642) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", strUrl);
                    RedirectRouter.resolveIntent(new FragmentHolder(this, null, bundle, 0, 5000));
                } else if (item.getFunid().equals("40025") && FeatureSwitches.getFlag() == 8642) {
                    Bundle bundle = new Bundle();

                    // When the user is logged in, the URL is routed directly; otherwise it waits
                    // in TradeConfig.pendingUrl while trade login opens with the "customer_check"
                    // flag.
                    if (TradeConfig.isLoggedIn()) {
                        bundle.putString("url", strUrl);
                        RedirectRouter.resolveIntent(new FragmentHolder(this, null, bundle, 0, 5016));
                    } else {
                        bundle.putString("gotoFlag", "customer_check");
                        TradeConfig.pendingUrl = strUrl;
                        EventBus.getInstance().setLoginBundle(bundle);
                        TradeConfig.openTradeLogin(this, 0);
                    }
                } else if (item.getFunid().equals("22017") && FeatureSwitches.getFlag() == 8653) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", strUrl);
                    RedirectRouter.resolveIntent(new FragmentHolder(this, null, bundle, 0, 5030));
                } else if ((item.getFunid().equals("40030") || item.getFunid().equals("40034")) && FeatureSwitches.getFlag() == 8642) {
                    if (TradeConfig.isLoggedIn()) {
                        // String.replace swaps every "mobilecode" and "khh". When logged in, they
                        // become the first PRICE_COLORS entry and getPasswordText. When only
                        // phone-verified, they become that entry and "-1". Otherwise both become
                        // "-1".
                        strUrl = strUrl.replace("mobilecode", AccountTable.PRICE_COLORS[0]).replace("khh", TradeConstants.getPasswordText);
                    } else if (TradeConfig.isPhoneVerified()) {
                        strUrl = strUrl.replace("mobilecode", AccountTable.PRICE_COLORS[0]).replace("khh", "-1");
                    } else {
                        strUrl = strUrl.replace("mobilecode", "-1").replace("khh", "-1");
                    }

                    Bundle bundle = new Bundle();
                    // Opens BrowserActivity directly, passing the URL as "nexturl" with the title
                    // bar and refresh both turned off.
                    bundle.putString("nexturl", strUrl);
                    bundle.putBoolean("ISSHOWTITLE", false);
                    bundle.putBoolean("isNeedVisibleRefresh", false);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(this, BrowserActivity.class);
                    startActivity(intent);

                } else
                    BrowserLauncher.openBrowser(this, strUrl, item.getFunname());
            }
        } else {
            // parseInt throws on a non-numeric funid. If openFunction returns false, isLandscape
            // is called with the same id.
            if (!BrowserLauncher.openFunction(this, Integer.parseInt(item.getFunid()), item.getLinkurl())) {
                BrowserLauncher.isLandscape(this, null, Integer.parseInt(item.getFunid()));
            }
        }
    }

    public void setEditMode(boolean editing) {
        // Redraws the top grid first. Before the first parse sectionAdapters is null and only the
        // top grid changes; afterwards each section reloads the saved list and redraws.
        editMode = editing;
        gridAdapter.notifyDataSetChanged();
        if (sectionAdapters == null) return;
        for (int i = 0; i < sectionAdapters.length; i++) {
            sectionAdapters[i].reloadSelfState();
        }
    }

    /**
     * 应用换肤之后的颜色
     */
    public final void applyThemeColors() {

        // Styles only the section grids and titles built by parseFunctionData; the BLACK root
        // color is set in changeLookFace, and looks other than BLACK and WHITE change nothing.
        switch (lookFace) {
            case BLACK:
                for (RecyclerView g : gridViews) {
                    g.setBackgroundColor(getResources().getColor(R.color.theme_black_fun_more_title_bg));
                }
                for (TextView t : titleViews) {
                    t.setBackgroundColor(getResources().getColor(R.color.function_icon_selected));
                    t.setTextColor(getResources().getColor(R.color.theme_black_fun_more_title_text));
                }
                break;
            case WHITE:
                if (rootLayout != null) {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_fun_more_bg));
                }
                for (RecyclerView g : gridViews) {
                    g.setBackgroundColor(getResources().getColor(R.color.white));
                }
                for (TextView t : titleViews) {
                    t.setBackgroundColor(getResources().getColor(R.color.theme_white_fun_more_bg));
                    t.setTextColor(getResources().getColor(R.color.theme_white_fun_more_title_text));
                }
                break;
        }
    }

    @Override
    public void changeLookFace(LookFace st) {
        // Stores the look that both adapters read on their next bind, and restyles the header,
        // root, top grid and its title. The section views are restyled only by applyThemeColors
        // during a parse.
        super.changeLookFace(st);
        if (st != null) {
            if (header != null) {
                header.changeLookFace(st);
            }
            lookFace = st;

            switch (st) {
                case BLACK:
                    if (rootLayout != null) {
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.theme_black_fun_more_title_bg));
                    }
                    recyclerView.setBackgroundColor(getResources().getColor(R.color.theme_black_fun_more_title_bg));
                    titleView.setBackgroundColor(getResources().getColor(R.color.function_icon_selected));
                    titleView.setTextColor(getResources().getColor(R.color.theme_black_fun_more_title_text));

                    break;
                case WHITE:
                    if (rootLayout != null) {
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_fun_more_bg));
                    }
                    recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
                    titleView.setBackgroundColor(getResources().getColor(R.color.theme_white_fun_more_bg));
                    titleView.setTextColor(getResources().getColor(R.color.theme_white_fun_more_title_text));
                    break;
            }


        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleObj) {
        // The header config uses style 16424, title "更多" and right text "编辑", which OnChildClick
        // toggles; click events come back to this class.
        titleObj.style = 16424;
        titleObj.rightText = "编辑";
        titleObj.title = "更多";
        titleObj.callback = this;
    }

    @Override
    public void getTitle(DzhHeader mDzhHeader) {
        // Keeps the header instance that DzhHeader passes in, replacing the one found in
        // initViews.
        this.header = mDzhHeader;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key closes the screen with result 222, the same as header tag 0.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(222);
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Renders one section's entries; in edit mode each cell shows whether its funid is already in
     * selfFunctions.
     */
    public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {

        public List<FunctionItemInfo> items;

        public void reloadSelfState() {
            // A pending drag save is written first; otherwise re-reading storage would discard a
            // reorder made within the last 500 ms.
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
                SettingsStore.getInstance(context).putList("USER_SELF_DATE", selfFunctions);
            }
            // selfFunctions now points to a new list read from storage, which the top grid, the
            // drag helper and the click listeners use from here on.
            selfFunctions = SettingsStore.getInstance(context).getFunctionItems("USER_SELF_DATE", FunctionItemInfo.class);
            notifyDataSetChanged();
        }

        public void setItems(List<FunctionItemInfo> items) {
            this.items = items;
            // The adapter keeps the caller's list itself, so refilling that list in
            // parseFunctionData changes what this grid shows.
            reloadSelfState();
        }

        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.function_gridview_item, null);
            return new SectionViewHolder(convertView);
        }


        @Override
        public void onBindViewHolder(SectionViewHolder holder, int position) {
            if (lookFace == LookFace.WHITE) {
                holder.bottomLine.setVisibility(View.GONE);
                holder.rightLine.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundResource(R.drawable.bg_white);
                holder.textView.setTextColor(getResources().getColor(R.color.light_black_text_color));
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.rightLine.setVisibility(View.VISIBLE);
                holder.itemLayout.setBackgroundResource(R.drawable.function_icon_selector);
                holder.textView.setTextColor(getResources().getColor(R.color.theme_white_main_screen_tab_text_old));
            }
            holder.checkImage.setImage(getResources().getDrawable(R.drawable.icon));
            // Same icon, name and badge logic as the top grid, using this section's entry.
            holder.checkImage.setSelfSelect(items.get(position).getSelfSelect());
            holder.textView.setText(items.get(position).getFunname());
            holder.textView.setVisibility(View.VISIBLE);
            int functionId = 0;
            try {
                functionId = Integer.parseInt(items.get(position).getFunid());
            } catch (Exception e) {
            }
            int w = Functions.getFunctionIcon(functionId);
            if (w != 0) {
                holder.checkImage.setImage(context.getResources().getDrawable(w));
            } else {
                BitmapLoader.getInstance(MoreFunctionFragment.this).displayImage(items.get(position).getImgurl(), holder.checkImage.getImageView());
            }
            holder.checkImage.setNewVisible(false);
            if (items.get(position).isNew()) {
                holder.checkImage.setNewVisible(true);
            } else {
                holder.checkImage.setNewVisible(false);
            }
            // setIsAdded(true) marks the entry as addable, and it becomes false once a
            // selfFunctions entry has the same funid. Entries in defaultFunctions are also
            // disabled, and the click listener ignores disabled cells.
            if (editMode) {
                holder.checkImage.setCheckImageVisibility(View.VISIBLE);
                holder.checkImage.setIsAdded(true);
                for (FunctionItemInfo item : selfFunctions)
                    if (!TextUtils.isEmpty(item.getFunid()) && item.getFunid().equals(items.get(position).getFunid())) {
                        holder.checkImage.setIsAdded(false);
                        break;
                    }
                holder.checkImage.showAddState();
                if (defaultFunctions != null)
                    for (FunctionItemInfo item : defaultFunctions)
                        if (!TextUtils.isEmpty(item.getFunid()) && item.getFunid().equals(items.get(position).getFunid())) {
                            holder.checkImage.disable();
                            break;
                        }

            } else {
                holder.checkImage.setCheckImageVisibility(View.GONE);
            }
            // The click listener acts on this stored entry, not on an adapter position.
            holder.setItem(items.get(position));
        }

        @Override
        public void onBindViewHolder(SectionViewHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
                return;
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class SectionViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;
            public CheckImageView checkImage;
            public View bottomLine;
            public View rightLine;
            public View itemLayout;
            public FunctionItemInfo item;

            public SectionViewHolder(View view) {
                super(view);
                itemLayout = view.findViewById(R.id.ll_item);
                textView = (TextView) view.findViewById(R.id.text);
                checkImage = (CheckImageView) view.findViewById(R.id.image);
                checkImage.setCheckImageVisibility(View.GONE);
                bottomLine = view.findViewById(R.id.bottom_line);
                rightLine = view.findViewById(R.id.right_line);
                view.setOnClickListener(clickListener);
            }


            public void setItem(FunctionItemInfo item) {
                this.item = item;
            }

            public View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        // Disabled cells, which match defaultFunctions, ignore taps in edit mode.
                        if (checkImage.isDisabled()) return;
                        if (checkImage.getIsAdded()) {
                            // A new object carries only the seven string fields into the own list,
                            // so changes to it do not reach the section's entry.
                            FunctionItemInfo info = new FunctionItemInfo();
                            info.setCompversion(item.getCompversion());
                            info.setSgamer(item.getSgamer());
                            info.setFunname(item.getFunname());
                            info.setLinkurl(item.getLinkurl());
                            info.setImgurl(item.getImgurl());
                            info.setLinktype(item.getLinktype());
                            info.setFunid(item.getFunid());
                            // Only this cell's mark flips; the section is not redrawn, while the
                            // top grid redraws and the list is saved at once.
                            checkImage.setIsAdded(false);
                            selfFunctions.add(info);
                            gridAdapter.notifyDataSetChanged();
                            SettingsStore.getInstance(context).putList("USER_SELF_DATE", selfFunctions);
                        } else {
                            // The mark flips back to addable before the lookup. The first own
                            // entry with the same funid is removed; if none is found, nothing is
                            // saved.
                            checkImage.setIsAdded(true);
                            FunctionItemInfo removeInfo = null;
                            for (FunctionItemInfo rInfo : selfFunctions) {
                                if (rInfo.getFunid().equals(item.getFunid())) {
                                    removeInfo = rInfo;
                                    break;
                                }
                            }
                            if (removeInfo == null) {
                                return;
                            }
                            selfFunctions.remove(removeInfo);
                            gridAdapter.notifyDataSetChanged();
                            SettingsStore.getInstance(context).putList("USER_SELF_DATE", selfFunctions);
                        }
                    } else {
                        // Outside edit mode the tap opens this section's entry.
                        handleFunctionClick(item);
                    }
                }
            };
        }
    }

}
