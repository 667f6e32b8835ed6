/*
 * Lists the user's stock alert settings, kept in the shared AppConfig warning list, and lets the
 * user open, add or delete them. queryWarnSets and deleteWarnSets send a 3001 packet that wraps a
 * 347 or 341 sub-packet carrying the user's name, token, type and tag. handleResponse reads the
 * wrapped replies: it rebuilds the list from the JSON in a 347 reply, asks the server to delete
 * invalid entries, and re-queries after a successful 341 reply. The adapter draws one line for
 * each condition that is set and, in edit mode, a delete button that confirms through a dialog.
 * The list is reloaded on resume, on show and on refresh.
 */
package app.bond.history;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.JsonWarnVo;
import com.android.dazhihui.ui.model.stock.WarningItem;
import com.android.dazhihui.ui.screen.stock.AddWarningActivity;
import com.android.dazhihui.ui.screen.stock.MessageWarnScreen;
import com.android.dazhihui.ui.screen.stock.MessageWarnScreenActivity;
import com.android.dazhihui.util.Functions;
import com.torvetor.home.search.SearchStockActivity;

import app.main.core.ui.config.AppConfig;
import app.core.ThemeManager;
import com.google.gson.Gson;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.Response;
import app.signing.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageWarnFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public View rootView;
    public Button editButton;
    public ListView listView;
    public WarnListAdapter adapter;
    public View addButton;
    public AppConfig configManager;
    /**
     * Condition labels from a string array resource, indexed 0 to 6 in the order getView checks
     * the conditions.
     */
    public String[] warnSetNames = null;
    /**
     * Codes waiting on the confirm dialog; a row's delete button sets them, and the dialog buttons
     * consume or clear them.
     */
    public String[] pendingCodes = null;

    /**
     * Held after sending; handleResponse does not compare replies against them and dispatches on
     * the sub-reply type instead.
     */
    public NioRequest queryRequest = null;
    public NioRequest deleteRequest = null;

    /**
     * Reloads from the server on every resume; reloadWarnSets discards any exception from building
     * or sending the request.
     */
    public void onResume() {
        super.onResume();
        reloadWarnSets();
    }

    /**
     * Reads straight from the shared AppConfig list on every call, so changes to that list appear
     * after refreshList calls notifyDataSetChanged.
     */
    public class WarnListAdapter extends BaseAdapter {
        public class ViewHolder {
            public TextView nameView;
            public TextView codeView;
            /**
             * Eight slots, found by the ids message_warn_listitem_tv0 to tv7. The seven conditions
             * can fill at most seven of them, and unused slots are hidden.
             */
            public TextView[] valueViews = new TextView[8];
            public ImageView deleteButton;
        }

        /**
         * Toggled by toggleEditMode; decides whether each row shows its delete button.
         */
        public boolean editMode = false;

        /**
         * A null list and an empty list both count as 0 rows.
         */
        @Override
        public int getCount() {
            if (configManager.getWarningList() == null) {
                return 0;
            } else if (configManager.getWarningList().isEmpty()) {
                return 0;
            } else {
                return configManager.getWarningList().size();
            }
        }

        /**
         * Returns null for a null or empty list; otherwise returns the item at position with no
         * range check.
         */
        @Override
        public Object getItem(int position) {
            if (configManager.getWarningList() == null) {
                return null;
            } else if (configManager.getWarningList().isEmpty()) {
                return null;
            } else {
                return configManager.<WarningItem>getWarningList().get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder tag, so every bind must reset all eight slots:
         * slots for set conditions are made visible and the rest are hidden.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.message_warn_listitem, null);

                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.codeView = (TextView) convertView.findViewById(R.id.code);
                for (int i = 0; i < holder.valueViews.length; i++) {
                    // Slot ids are resolved by name at runtime, once for each newly inflated row.
                    int viewId = getResources().getIdentifier("message_warn_listitem_tv" + i, "id",
                            getActivity().getPackageName());
                    holder.valueViews[i] = (TextView) convertView.findViewById(viewId);
                }
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.message_warnlist_btn);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A position outside the list leaves the recycled row showing whatever it showed
            // before.
            if (position < configManager.getWarningList().size()) {
                WarningItem item = configManager.<WarningItem>getWarningList().get(position);
                int decimalNum = item.getmDecimalNum();

                holder.nameView.setText(item.getmWarningName());
                holder.codeView.setText(Functions.formatStockCode(item.getmWarningCode()));

                // Only the conditions that are set get a text view, filled from the first one on.
                int warnValueViewId = 0;
                // Conditions with a negative value are skipped. For example, with only the below
                // price and the daily fall set, slot 0 shows the below price, slot 1 the daily
                // fall, and slots 2 to 7 are hidden.
                if (item.getmOverPrice() >= 0) {
                    holder.valueViews[warnValueViewId]
                            .setText(Html.fromHtml(warnSetNames[0] + "<font color='#e30000'>"
                                    + Functions.formatDecimal(Float.valueOf(item.getmOverPrice()), decimalNum) + "</font>" + "元"));
                    holder.valueViews[warnValueViewId++].setVisibility(View.VISIBLE);
                }

                if (item.getmBelowPrice() >= 0) {
                    holder.valueViews[warnValueViewId]
                            .setText(Html.fromHtml(warnSetNames[1] + "<font color='#4caa28'>"
                                    + Functions.formatDecimal(Float.valueOf(item.getmBelowPrice()), decimalNum) + "</font>" + "元"));
                    holder.valueViews[warnValueViewId++].setVisibility(View.VISIBLE);
                }

                // Percentage conditions always use two decimals, while the two prices above use
                // the item's own decimal count.
                if (item.getmDayIncrease() >= 0) {
                    holder.valueViews[warnValueViewId]
                            .setText(Html.fromHtml(warnSetNames[2] + "<font color='#e30000'>"
                                    + Functions.formatDecimal(Float.valueOf(item.getmDayIncrease()), 2) + "%</font>"));
                    holder.valueViews[warnValueViewId++].setVisibility(View.VISIBLE);
                }
                if (item.getmDayFall() >= 0) {
                    holder.valueViews[warnValueViewId]
                            .setText(Html.fromHtml(warnSetNames[3] + "<font color='#4caa28'>"
                                    + Functions.formatDecimal(Float.valueOf(item.getmDayFall()), 2) + "%</font>"));
                    holder.valueViews[warnValueViewId++].setVisibility(View.VISIBLE);
                }
                if (item.getMfiveMinIncrease() >= 0) {
                    holder.valueViews[warnValueViewId]
                            .setText(Html.fromHtml(warnSetNames[4] + "<font color='#e30000'>"
                                    + Functions.formatDecimal(Float.valueOf(item.getMfiveMinIncrease()), 2) + "%</font>"));
                    holder.valueViews[warnValueViewId++].setVisibility(View.VISIBLE);
                }
                if (item.getMfiveMinFall() >= 0) {
                    holder.valueViews[warnValueViewId]
                            .setText(Html.fromHtml(warnSetNames[5] + "<font color='#4caa28'>"
                                    + Functions.formatDecimal(Float.valueOf(item.getMfiveMinFall()), 2) + "%</font>"));
                    holder.valueViews[warnValueViewId++].setVisibility(View.VISIBLE);
                }
                if (item.getmDayHandOver() >= 0) {
                    holder.valueViews[warnValueViewId]
                            .setText(Html.fromHtml(warnSetNames[6] + "<font color='#e30000'>"
                                    + Functions.formatDecimal(Float.valueOf(item.getmDayHandOver()), 2) + "%</font>"));
                    holder.valueViews[warnValueViewId++].setVisibility(View.VISIBLE);
                }

                for (int i = warnValueViewId; i < 8; i++) {
                    holder.valueViews[i].setVisibility(View.GONE);
                }

                if (editMode) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                }

                // Captured so the click deletes the code this row showed when it was bound; each
                // bind of a recycled row replaces the listener.
                final String code = item.getmWarningCode();
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this single code is queued, and dialog 102 asks to delete this one
                        // warning.
                        pendingCodes = new String[]{code};
                        showDeleteDialog(102);
                    }
                });
            }

            return convertView;
        }

    }

    /**
     * Flips edit mode, swaps the button label between its two texts and redraws every row so the
     * delete buttons appear or disappear.
     */
    public void toggleEditMode() {
        if (adapter.editMode) {
            adapter.editMode = false;
            editButton.setText("编辑");
        } else {
            adapter.editMode = true;
            editButton.setText("保存");
        }
        refreshList();
    }

    /**
     * Creates the shared warning list if it is missing, before the adapter reads it, then sends a
     * query before attaching the adapter. The add button is made visible only when the host is
     * MessageWarnScreenActivity.
     */
    public void initViews(View root, LayoutInflater inflater) {
        editButton = (Button) root.findViewById(R.id.edit);
        listView = (ListView) root.findViewById(R.id.message_warn_listview);
        addButton = root.findViewById(R.id.add_warn_set);

        // Must be set before queryWarnSets below, which reads the request tag from it.
        configManager = AppConfig.getInstance();
        warnSetNames = getResources().getStringArray(R.array.message_warning_set);

        if (AppConfig.getInstance().getWarningList() == null) {
            AppConfig.getInstance().setWarningList(new ArrayList<WarningItem>());
        }

        editButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        if (getActivity() != null && getActivity() instanceof MessageWarnScreenActivity) {
            addButton.setVisibility(View.VISIBLE);
        }

        adapter = new WarnListAdapter();
        queryWarnSets();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        changeLookFace(mLookFace);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_warn_fragment, null);
        initViews(rootView, inflater);

        return rootView;
    }

    /** Reloads the warnings from the server. */
    @Override
    public void refresh() {
        reloadWarnSets();
    }

    /**
     * Does nothing until initViews has created the adapter; the JSON handler calls it repeatedly
     * while rebuilding the list.
     */
    public void refreshList() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Any exception from queryWarnSets is discarded, so a failed reload leaves the current list on
     * screen.
     */
    public void reloadWarnSets() {
        try {
            queryWarnSets();
        } catch (Exception e) {
        }
    }

    /**
     * Null or empty code arrays send nothing. The outer 3001 packet starts with byte 2, the same
     * value handleResponse treats as the flag for a run of wrapped sub-replies. The 341 sub-packet
     * carries the user identity fields followed by the codes, and is attached with the ints 1 and
     * the current request tag.
     */
    public void deleteWarnSets(String[] warnCodes) {
        if (warnCodes == null) {
            return;
        } else if (warnCodes.length == 0) {
            return;
        }
        PacketWriter inner = null;
        inner = new PacketWriter(3001);
        inner.writeByte(2);

        PacketWriter subPacket = new PacketWriter(341);
        subPacket.writeString(UserManager.getInstance().getUserName());
        subPacket.writeString(ThemeManager.getInstance().getUserToken());
        subPacket.writeByte(ThemeManager.getInstance().getUserType());
        subPacket.writeString(ThemeManager.getInstance().getUserTag());
        subPacket.writeStringArray(warnCodes);

        inner.sendWithTwoInts(subPacket, 1, AppConfig.getInstance().getWarnRequestTag());

        deleteRequest = new NioRequest(inner);
        registRequestListener(deleteRequest);
        sendRequest(deleteRequest);
    }

    /**
     * Uses the same wrapper as deleteWarnSets, with a 347 sub-packet that carries only the user
     * identity fields; the 347 case in handleResponse reads its reply.
     */
    public void queryWarnSets() {
        PacketWriter inner = new PacketWriter(3001);
        inner.writeByte(2);

        PacketWriter subPacket = new PacketWriter(347);
        subPacket.writeString(UserManager.getInstance().getUserName());
        subPacket.writeString(ThemeManager.getInstance().getUserToken());
        subPacket.writeByte(ThemeManager.getInstance().getUserType());
        subPacket.writeString(ThemeManager.getInstance().getUserTag());

        inner.sendWithTwoInts(subPacket, 1, configManager.getWarnRequestTag());

        queryRequest = new NioRequest(inner);
        registRequestListener(queryRequest);
        sendRequest(queryRequest);
    }

    /**
     * The add button opens stock search with searchType 1, and the edit button toggles edit mode.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_warn_set) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchStockActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("searchType", 1);
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (id == R.id.edit) {
            toggleEditMode();
        }
    }

    /**
     * Positions past the end of the list are ignored. Under MessageWarnScreenActivity the tapped
     * warning opens in AddWarningActivity; under MessageWarnScreen the same extras go onto the
     * host's intent and the host switches to tab 0. Both paths also store the item as AppConfig's
     * current warning item, and any other host does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= configManager.getWarningList().size()) {
            return;
        }
        if (getActivity() instanceof MessageWarnScreenActivity) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AddWarningActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 8002);
            bundle.putString("name", configManager.<WarningItem>getWarningList().get(position)
                    .getmWarningName());
            bundle.putString("code", configManager.<WarningItem>getWarningList().get(position)
                    .getmWarningCode());
            bundle.putInt("index", position);
            configManager.setCurrentWarningItem(configManager.<WarningItem>getWarningList().get(position));
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        } else if (getActivity() instanceof MessageWarnScreen) {
            Intent i = getActivity().getIntent();
            Bundle bundle = new Bundle();
            bundle.putInt("screenId", 8002);
            bundle.putString("name", configManager.<WarningItem>getWarningList().get(position)
                    .getmWarningName());
            bundle.putString("code", configManager.<WarningItem>getWarningList().get(position)
                    .getmWarningCode());
            bundle.putInt("index", position);
            configManager.setCurrentWarningItem(configManager.<WarningItem>getWarningList().get(position));
            i.putExtras(bundle);
            ((MessageWarnScreen) getActivity()).selectTab(0);
        }
    }

    /**
     * Dialogs 101 and 102 differ only in their title: both delete pendingCodes on confirm and
     * clear it on either button. Any other code shows no dialog.
     */
    public void showDeleteDialog(int code) {
        if (code == 101) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.alert_dialog_icon)
                    .setTitle(R.string.delete_all_warnsets)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (pendingCodes != null) {
                                deleteWarnSets(pendingCodes);
                                pendingCodes = null;
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            pendingCodes = null;
                        }
                    }).create().show();
        } else if (code == 102) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setIcon(R.drawable.alert_dialog_icon)
                    .setTitle(R.string.delete_this_warnset)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (pendingCodes != null) {
                                deleteWarnSets(pendingCodes);
                                pendingCodes = null;
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            pendingCodes = null;
                        }
                    }).create().show();
        }
    }

    /**
     * Only packet replies of type 3001 with content are read. A leading flag of 2 means a run of
     * sub-replies follows, each with a short type, two skipped shorts and an int saved as the warn
     * response tag. Any read or JSON error is caught and dropped, so the list stays as far as it
     * was rebuilt.
     */
    @Override
    public void handleResponse(Request request, Response response) {
        if (response instanceof PacketResponse) {
            PacketResponse packet = (PacketResponse) response;
            PacketResponse.ResponseData data = packet.getResponseData();
            if (data != null) {
                byte[] bytes = data.content;
                if (bytes != null && data.type == 3001) {
                    try {
                        ByteReader reader = new ByteReader(bytes);
                        int flag = reader.readByteSafe();
                        String infoString = "=======";
                        infoString += "COMM_WARNING  flag=window" + flag;
                        switch (flag) {
                            case 0:
                                break;
                            case 1:
                                break;
                            case 2:
                                boolean eof = false;
                                while (!eof) {
                                    int linkFlag = reader.readShort();
                                    reader.readShort();
                                    reader.readShort();
                                    configManager.setWarnResponseTag(reader.readInt());
                                    switch (linkFlag) {
                                        case 341: {
                                            // On error byte 0 a fresh query is sent; on error byte
                                            // 1 an int is skipped and the following message is
                                            // shown as a toast.
                                            int error = reader.readByteSafe();
                                            if (error == 0) {
                                                queryWarnSets();
                                            } else if (error == 1) {
                                                reader.readInt();
                                                String message = reader.readString();
                                                showShortToast(message);
                                            }
                                            break;
                                        }
                                        case 347: {
                                            int error = 0;
                                            error = reader.readByteSafe();
                                            // On error byte 0 the body is a single JSON string,
                                            // which Gson parses into the response holding
                                            // StkLists.
                                            if (error == 0) {
                                                String jsonString = reader.readString();
                                                JSONObject jsonObject = new JSONObject(jsonString);
                                                Gson parser = new Gson();
                                                JsonWarnVo.CurrentWarnResponse warnResponse = parser.fromJson(jsonObject.toString(), JsonWarnVo.CurrentWarnResponse.class);
                                                if (warnResponse != null && warnResponse.StkLists != null && (warnResponse.StkLists.size() >= 0)) {
                                                    int count = warnResponse.StkLists.size();
                                                    // The shared list is emptied first, so the reply
                                                    // replaces the list rather than extending it.
                                                    configManager.clearWarningList();
                                                    refreshList();

                                                    // Invalid items are collected and deleted on the server.
                                                    List<String> removeCodes = new ArrayList<String>();
                                                    for (int i = 0; i < count; i++) {
                                                        WarningItem warnningItem = new WarningItem();

                                                        JsonWarnVo.CurrentWarnVo warnInfo = warnResponse.StkLists.get(i);

                                                        warnningItem.setmWarningCode(warnInfo.SC);
                                                        warnningItem.setmWarningName(warnInfo.SN);
                                                        warnningItem.setmOverPrice(warnInfo.PG);
                                                        warnningItem.setmBelowPrice(warnInfo.PS);
                                                        warnningItem.setmDayIncrease(warnInfo.Inc);
                                                        // VA is copied into the day increase, day fall and
                                                        // turnover counts, as well as into VA itself.
                                                        warnningItem.setmDayIncreaseNum(warnInfo.VA);
                                                        warnningItem.setmDayFall(warnInfo.Dec);
                                                        warnningItem.setmDayFallNum(warnInfo.VA);
                                                        warnningItem.setmDayHandOver(warnInfo.Exc);
                                                        warnningItem.setmDayHandOverNum(warnInfo.VA);
                                                        warnningItem.setmDayLandMine(0);
                                                        warnningItem.setmDecimalNum(warnInfo.Pre);
                                                        warnningItem.setMfiveMinIncrease(warnInfo.HS);
                                                        warnningItem.setMfiveMinFall(warnInfo.FS);
                                                        warnningItem.setVA(warnInfo.VA);

                                                        // isWarningValid decides for each item. For example,
                                                        // with three entries where the second fails, the
                                                        // first and third are added and one code is sent for
                                                        // deletion, and the 341 reply to that deletion
                                                        // triggers another query.
                                                        if (warnningItem.isWarningValid()) {
                                                            configManager.getWarningList().add(warnningItem);
                                                            refreshList();
                                                        } else {
                                                            removeCodes.add(warnningItem.getmWarningCode());
                                                        }
                                                    }
                                                    if (removeCodes.size() > 0) {
                                                        // Copied into an array because deleteWarnSets takes
                                                        // a String[].
                                                        String[] removeArray = new String[removeCodes.size()];
                                                        for (int i = 0; i < removeCodes.size(); i++) {
                                                            removeArray[i] = removeCodes.get(i);
                                                        }
                                                        deleteWarnSets(removeArray);
                                                    }
                                                }
                                                // Leaves only the inner switch; the while loop goes
                                                // on to read the next sub-reply header.
                                                break;

                                            } else if (error == 1) {
                                                reader.readInt();

                                                String message = reader.readString();
                                                showShortToast(message);
                                            }
                                            break;
                                        }
                                        default:
                                            // A sub-reply type other than 341 or 347 ends the loop
                                            // without its body being read.
                                            eof = true;
                                            break;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Showing the fragment reloads the warnings, just as resuming does.
     */
    @Override
    public void show() {
        super.show();
        reloadWarnSets();
    }
}
