/*
 * Keeps the user's stock groups in step across three places: the `groups` field in memory, the
 * local store behind RalraTorStore, and a server. It also keeps the flat self-selected stock list
 * of SelfSelectedStockManager in line with the codes those groups hold. Group operations go to the
 * server as JSON bodies under numbered commands (201 to 207) wrapped in a 3003 packet, and each
 * reply comes back through handleResponse to the SyncObserver carried on its request. A sync
 * fetches the group list, downloads only the groups whose version changed, and either keeps or
 * merges the result. applyGroups then saves it, rebuilds the flat list and broadcasts the change.
 * Reads such as getSelectedStocks combine the `groups` field with the selected id saved in
 * SettingsStore, and the same callback also handles trade holding replies and binary 2955/2990
 * quote packets.
 */
package app.belsavan.sync;

import android.content.Intent;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.NioRequest;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.RalraTor;
import com.android.dazhihui.util.Functions;

import app.main.core.ui.config.AppConfig;
import app.core.PrefsStore;
import app.core.ThemeManager;
import app.core2.AppContext;
import app.net.request.ByteReader;
import app.net.request.PacketResponse;
import app.net.request.PacketWriter;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.net.request.TradeRequest;
import app.net.request.TradeResponse;
import app.settings.AccountTable;
import app.settings.RalraTorStore;
import app.trade.protocol.Packet;
import app.trade.protocol.TradeConfig;
import app.trade.protocol.TradePacket;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance, from getInstance, is the callback for every request it sends, so
 * handleResponse tells replies apart by request type and command number rather than by the sender.
 */
public class BelsaVanManager implements RequestCallback {

    /**
     * In-memory copy of the groups, replaced as a whole by refreshGroups (from the store) or by a
     * finished sync. It is volatile because network callbacks assign it. When it is null or empty,
     * most methods fall back to the flat list in SelfSelectedStockManager.
     */
    public volatile List<BelsaVanData.BelsaVanStock> groups;
    /**
     * Cached manager reference used by the quote request and the quote reply handling; other
     * methods call SelfSelectedStockManager.getInstance() directly.
     */
    public SelfSelectedStockManager ralraTorManager = SelfSelectedStockManager.getInstance();
    /**
     * Last quote request built by syncBrowseAndSelfStocks, or null when that method had nothing to
     * ask for.
     */
    public NioRequest request;
    // groups still waiting for their download during a sync
    public int pendingCount;
    public AppConfig dataStore = AppConfig.getInstance();
    /**
     * Set only after a sync started by syncIfNeeded succeeds; while it is true, syncIfNeeded does
     * nothing, and resetSyncing opens it again.
     */
    public boolean syncing = false;

    public static BelsaVanManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Loads the stored groups at construction only when grouping is switched on; otherwise
     * `groups` stays null until refreshGroups runs.
     */
    public BelsaVanManager() {
        if (FeatureSwitches.isSelfGrouping()) {
            refreshGroups();
        }
    }

    /**
     * Looks the group up by the id saved under the SELF key. A missing id, "0", no groups or no
     * matching group all give the default label.
     */
    public String getSelectedGroupName() {
        String groupId = SettingsStore.getInstance(DzhApplication.getContext()).getString("SELF_GROUP_SELECTED_SELF_ID_TAG");
        if (groupId != null && !"0".equals(groupId) && groups != null) {
            for (BelsaVanData.BelsaVanStock group : groups) {
                if (groupId.equals(String.valueOf(group.getAddTime()))) {
                    return group.getCode();
                }
            }
        }
        return "自选股";
    }

    /**
     * A missing saved id is treated as "0", which matches a group whose id is 0, such as the
     * placeholder built by getGroupsOrDefault. Returns null when no group matches.
     */
    public BelsaVanData.BelsaVanStock getSelectedGroup() {
        String s = SettingsStore.getInstance(DzhApplication.getContext()).getString("SELF_GROUP_SELECTED_ID_TAG");
        if (s == null) {
            s = "0";
        }

        if (groups != null) {
            for (BelsaVanData.BelsaVanStock group : groups) {
                if (s.equals(String.valueOf(group.getAddTime()))) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * True for a null, empty or one-group list.
     */
    public boolean isSingleGroup() {
        if (groups == null || groups.size() <= 1) {
            return true;
        }
        return false;
    }

    public List<BelsaVanData.BelsaVanStock> getGroupList() {
        return groups;
    }

    /**
     * Counts as full only in the single-group case, when that one group holds 100 or more codes;
     * 100 is also the cap mergeGroupLists trims to.
     */
    public boolean isGroupFull() {
        if (groups != null && groups.size() == 1
                && groups.get(0).getTags() != null
                && groups.get(0).getTags().size() >= 100) {
            return true;
        }
        return false;
    }

    public String getSelectedGroupDisplayName() {
        // The capital selection wins over any group name.
        if (isCapitalGroupSelected()) {
            return "持仓股";
        }
        BelsaVanData.BelsaVanStock group = getSelectedGroup();
        return group != null ? group.getCode() : "自选股";
    }


    /**
     * The capital view is saved as a fixed marker string in the slot that normally holds a numeric
     * group id.
     */
    public boolean isCapitalGroupSelected() {
        String s = SettingsStore.getInstance(DzhApplication.getContext()).getString("SELF_GROUP_SELECTED_ID_TAG");
        if ("SELF_GROUP_SELECTED_ID_CAPITAL".equals(s)) {
            return true;
        }
        return false;
    }

    /**
     * With no groups, or when the saved selection matches no group or a group without a code list,
     * membership is answered by the flat self-selected list.
     */
    public boolean containsStockInSelectedGroup(String code) {
        if (groups == null || groups.isEmpty()) {
            return SelfSelectedStockManager.getInstance().exitRalraTor(code);
        }
        BelsaVanData.BelsaVanStock selectedGroup = getSelectedGroup();
        if (selectedGroup != null && selectedGroup.getTags() != null) {
            return selectedGroup.getTags().contains(code);
        }
        return SelfSelectedStockManager.getInstance().exitRalraTor(code);
    }

    /**
     * Unlike containsStockInSelectedGroup, a non-empty group list with no match returns false
     * instead of asking the flat list.
     */
    public boolean containsStockInAnyGroup(String code) {
        if (groups == null || groups.isEmpty()) {
            return SelfSelectedStockManager.getInstance().exitRalraTor(code);
        }
        for (BelsaVanData.BelsaVanStock group : groups) {
            if (group.getTags() != null && group.getTags().contains(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the displayed list for the current selection by matching the group's codes against
     * the manager's full vector in two passes: pinned stocks first, in the group's code order,
     * then every other match. Example: codes [A, B, C] with only B pinned gives [B, A, C]. Codes
     * with no entry in the vector are dropped.
     */
    public Vector<RalraTor> getSelectedStocks() {
        String s = SettingsStore.getInstance(DzhApplication.getContext()).getString("SELF_GROUP_SELECTED_ID_TAG");
        // An unset or "0" selection is replaced by the first group's id and written back, so later
        // reads see a concrete group.
        if (TextUtils.isEmpty(s) || "0".equals(s)) {
            if (groups != null && !groups.isEmpty()) {
                s = String.valueOf(groups.get(0).getAddTime());
                SettingsStore.getInstance(DzhApplication.getContext()).putString2("SELF_GROUP_SELECTED_ID_TAG", s);
            } else {
                s = "0";
            }
        }
        if ("SELF_GROUP_SELECTED_ID_CAPITAL".equals(s)) {
            return SelfSelectedStockManager.getInstance().getCapitalStockVec();
        }
        // A selection that matches no group, or a group with no codes, gives an empty vector
        // rather than the flat list.
        if (groups != null && !groups.isEmpty()) {
            for (BelsaVanData.BelsaVanStock group : groups) {
                if (group.getAddTime() == CommonUtils.parseLongOrZero(s) || "0".equals(s)) {
                    if (group.getTags() != null && !group.getTags().isEmpty()) {
                        Vector<RalraTor> vec = SelfSelectedStockManager.getInstance().getRalraTorVec();
                        Vector<RalraTor> sortedVec = new Vector<RalraTor>();
                        for (String code : group.getTags()) {
                            for (RalraTor stock : vec) {
                                // The contains check keeps a stock from being added twice when a
                                // code repeats in the group.
                                if (code.equals(stock.getCode()) && stock.getPingTop() && !sortedVec.contains(stock)) {
                                    sortedVec.add(stock);
                                }
                            }
                        }
                        // Second pass: break stops at the first vector entry with the code, and
                        // stocks already added by the pinned pass are skipped, so each stock
                        // appears once.
                        for (String code : group.getTags()) {
                            for (RalraTor stock : vec) {
                                if (code.equals(stock.getCode())) {
                                    if (!sortedVec.contains(stock)) {
                                        sortedVec.add(stock);
                                    }
                                    break;
                                }
                            }
                        }
                        return sortedVec;
                    }
                    return new Vector<RalraTor>();
                }
            }
            return new Vector<RalraTor>();
        }
        // Only when no groups exist at all is a copy of the flat list returned.
        return SelfSelectedStockManager.getInstance().getRealRalraTorVecByShallowCopy();
    }


    /**
     * Same two-pass order as getSelectedStocks, for the first group. Here the pinned pass walks
     * the manager's vector and tests hasTag, so pinned stocks keep the vector's order rather than
     * the group's code order.
     */
    public Vector<RalraTor> getFirstGroupStocks() {
        if (groups == null || groups.isEmpty()) {
            return SelfSelectedStockManager.getInstance().getRealRalraTorVecByShallowCopy();
        }

        BelsaVanData.BelsaVanStock group = groups.get(0);
        if (group.getTags() != null && !group.getTags().isEmpty()) {
            Vector<RalraTor> vec = SelfSelectedStockManager.getInstance().getRalraTorVec();
            Vector<RalraTor> sortedVec = new Vector<RalraTor>();

            for (RalraTor stock : vec) {
                if (group.hasTag(stock.getCode()) && stock.getPingTop() && !sortedVec.contains(stock)) {
                    sortedVec.add(stock);
                }
            }

            for (String code : group.getTags()) {
                for (RalraTor stock : vec) {
                    if (code.equals(stock.getCode())) {
                        if (!sortedVec.contains(stock)) {
                            sortedVec.add(stock);
                        }
                        break;
                    }
                }
            }
            return sortedVec;
        }
        return new Vector<RalraTor>();
    }

    /**
     * Same ordering as getSelectedStocks, for an explicit id. An id of 0 matches the first group
     * in the list. The loop reads the `groups` field directly, so the field must be non-null here.
     */
    public Vector<RalraTor> getStocksByGroupId(long groupId) {
        if ("SELF_GROUP_SELECTED_ID_CAPITAL".equals(String.valueOf(groupId))) {
            return SelfSelectedStockManager.getInstance().getCapitalStockVec();
        }
        for (BelsaVanData.BelsaVanStock group : groups) {
            if (group.getAddTime() == groupId || groupId == 0) {
                if (group.getTags() != null && !group.getTags().isEmpty()) {
                    Vector<RalraTor> vec = SelfSelectedStockManager.getInstance().getRalraTorVec();
                    Vector<RalraTor> sortedVec = new Vector<RalraTor>();

                    for (String code : group.getTags()) {
                        for (RalraTor stock : vec) {
                            if (code.equals(stock.getCode()) && stock.getPingTop() && !sortedVec.contains(stock)) {
                                sortedVec.add(stock);
                            }
                        }
                    }

                    for (String code : group.getTags()) {
                        for (RalraTor stock : vec) {
                            if (code.equals(stock.getCode())) {
                                if (!sortedVec.contains(stock)) {
                                    sortedVec.add(stock);
                                }
                                break;
                            }
                        }
                    }
                    return sortedVec;
                }
                return new Vector<RalraTor>();
            }
        }
        return new Vector<RalraTor>();
    }


    /**
     * Reads straight from the store, not from the `groups` field. When the store gives nothing, it
     * returns a one-entry list holding a placeholder group with id 0 and the default name; that
     * placeholder is not saved.
     */
    public List<BelsaVanData.BelsaVanStock> getGroupsOrDefault() {
        List<BelsaVanData.BelsaVanStock> result = RalraTorStore.getInstance().loadGroups();
        if (result == null || result.isEmpty()) {

            result = new ArrayList<BelsaVanData.BelsaVanStock>();
            BelsaVanData.BelsaVanStock defaultGroup = new BelsaVanData.BelsaVanStock();
            defaultGroup.setAddTime(0L);
            defaultGroup.setCode("自选股");
            result.add(defaultGroup);

        }
        return result;
    }

    /**
     * Gives null unless the credentials hold at least two entries and a non-empty first one;
     * otherwise returns that first entry unchanged.
     */
    public String getUserName() {
        String[] userInfo = AccountTable.accountCredentials;
        if (userInfo == null || userInfo.length < 2) {
            return null;
        }
        if (TextUtils.isEmpty(userInfo[0])) {
            return null;
        }

        return AccountTable.accountCredentials[0];
    }

    /**
     * Same checks as getUserName, but with encrypted phone support on, the first entry passes
     * through Functions.encryptPhone. buildBaseRequest uses this value as the Uname of every JSON
     * request.
     */
    public String getUserId() {
        String[] userInfo = AccountTable.accountCredentials;
        if (userInfo == null || userInfo.length < 2) {
            return null;
        }
        if (TextUtils.isEmpty(userInfo[0])) {
            return null;
        }
        if (FeatureSwitches.isSupportEncryptPhone()) {
            return Functions.encryptPhone(AccountTable.accountCredentials[0]);
        }
        return AccountTable.accountCredentials[0];
    }

    /**
     * Login is judged from the same credential array. When not logged in, the observer gets
     * onStart(), not onFailure, and the method returns false; every server operation below is
     * gated on this.
     */
    public boolean checkLoggedIn(SyncObserver observer) {
        String[] userInfo = AccountTable.accountCredentials;
        if (userInfo != null && userInfo.length >= 2 && !TextUtils.isEmpty(userInfo[0])) {
            return true;
        }
        if (observer != null) {
            observer.onStart();
        }
        return false;
    }

    /**
     * Clears the stored groups and resets the saved selection to "0" before reloading the
     * singleton's groups. The local and capital stock vectors are emptied whether or not grouping
     * is enabled.
     */
    public void logout() {
        if (FeatureSwitches.isSelfGrouping()) {
            RalraTorStore.getInstance().clearGroups();
            SettingsStore.getInstance(DzhApplication.getContext()).putString2("SELF_GROUP_SELECTED_ID_TAG", String.valueOf(0));
            BelsaVanManager.getInstance().refreshGroups();
        }
        SelfSelectedStockManager ralraTorManager = SelfSelectedStockManager.getInstance();
        ralraTorManager.clearLocalRalraTorVector();
        ralraTorManager.clearCapitalRalraTorVector();
    }

    /**
     * The order matters: uploadAllGroups reads the `groups` field, which still holds the list from
     * before the clear because refreshGroups runs after it. Reloading first would replace that
     * list with what the cleared store returns.
     */
    public void resetAndReload() {
        if (FeatureSwitches.isSelfGrouping()) {
            RalraTorStore.getInstance().clearGroups();
            SettingsStore.getInstance(DzhApplication.getContext()).putString2("SELF_GROUP_SELECTED_ID_TAG", String.valueOf(0));
            uploadAllGroups();
            refreshGroups();
        }
    }

    public void resetSyncing() {
        syncing = false;
    }

    /**
     * A failed sync leaves `syncing` false, so the next call tries again.
     */
    public void syncIfNeeded() {
        if (!FeatureSwitches.isSelfGrouping()) {
            return;
        }
        if (!syncing) {
            syncFromServer(new SyncObserver() {
                @Override
                public void onSuccess(Object value) {
                    syncing = true;
                }
            });
        }
    }

    /**
     * Mode 1 (merge with the stored groups) is the default; the synchronization switch selects
     * mode 0, which takes the server's list as it is.
     */
    public void syncFromServer(SyncObserver observer) {
        boolean localCoverServer = true;
        if (FeatureSwitches.isRalraTorSynchronization()) {
            localCoverServer = false;
        }
        syncGroupsWithMode(observer, localCoverServer ? 1 : 0);
    }


    /**
     * Not logged in to trading, with the holdings preference on (default true): the capital list
     * is cleared locally. Logged in to trading: a holdings query is sent, and its reply arrives in
     * handleResponse's TradeRequest branch. Every other combination does nothing.
     */
    public void syncCapitalStocks() {
        if (!TradeConfig.isLoggedIn() && FeatureSwitches.isSelfGrouping()
                && PrefsStore.getInstance().getBoolean("system_set_holding_stocks", "system_set_holding_stocks", true)) {
            SelfSelectedStockManager.getInstance().clearCapitalRalraTorVector();
        } else if (TradeConfig.isLoggedIn() && FeatureSwitches.isSelfGrouping()) {
            // The function id depends on the trade mode: 12130 for mode 1, 12580 for mode 2, and
            // 11146 for any other mode.
            int functionId = 11146;
            if (TradeConfig.tradeMode == 1) {
                functionId = 12130;
            } else if (TradeConfig.tradeMode == 2) {
                functionId = 12580;
            }
            Packet[] pk = new Packet[1];
            // Each requested field is put with an empty value.
            TradePacket tp = TradeConfig.newPacket(String.valueOf(functionId))
                    .put("1019", "")
                    .put("1036", "")
                    .put("1206", "")
                    .put("1277", "");
            pk[0] = new Packet(tp.getBytes());
            AbstractRequest request = new TradeRequest(pk);
            request.setCallback(this);
            NetworkManager.getInstance().sendRequest(request);
        }
    }

    /**
     * syncGroupsWithMode calls this as (stored, fetched, empty list): the second list is copied
     * into outGroups and returned, and the first is used only to look groups up by id. Code lists
     * of groups from both lists are edited in place, and the uploads started here finish after the
     * method returns.
     */
    public final List<BelsaVanData.BelsaVanStock> mergeGroupLists(List<BelsaVanData.BelsaVanStock> remoteGroups,
                                                                    List<BelsaVanData.BelsaVanStock> localGroups,
                                                                    List<BelsaVanData.BelsaVanStock> outGroups) {
        outGroups.addAll(localGroups);
        // When the lookup list is empty, the flat local codes go to the front of the first group's
        // codes. Example: local [X, Y] and group [Y, Z]: removeAll leaves [Z], so codes becomes
        // [X, Y, Z]. The result is capped at 100 and uploaded as a whole list with action 2.
        if (remoteGroups == null || remoteGroups.isEmpty()) {
            Vector<RalraTor> localStocks = SelfSelectedStockManager.getInstance().getRalraTorVec();
            // With nothing local to fold in, the copied list is returned unchanged.
            if (localStocks == null || localStocks.isEmpty()) {
                return outGroups;
            }
            List<String> codes = new ArrayList<String>();
            for (RalraTor stock : localStocks) {
                codes.add(stock.getCode());
            }
            BelsaVanData.BelsaVanStock defaultGroup = outGroups.get(0);
            if (defaultGroup.getTags() != null) {
                defaultGroup.getTags().removeAll(codes);
                codes.addAll(defaultGroup.getTags());
            }
            defaultGroup.setTags(codes);

            // subList keeps the first 100 codes, so the local codes win over the group's older
            // ones.
            if (defaultGroup.getTags().size() > 100) {
                defaultGroup.setTags(defaultGroup.getTags().subList(0, 100));
            }

            // On Code 0, the reply's GrpID and GrpVer become the group's id and version and are
            // saved. Other codes, a null reply and parse errors leave the group as it was.
            uploadGroupStocks(defaultGroup, null, 2, new SyncObserver<JSONObject, String>() {
                @Override
                public void onSuccess(JSONObject object) {
                    if (object == null) {
                        return;
                    }
                    try {
                        int code = object.getInt("Code");
                        if (code == 0) {
                            String tip = "syncBelsaVan 分组上传成功：" + defaultGroup.getCode();
                            long id = object.getLong("GrpID");
                            long version = object.getLong("GrpVer");
                            defaultGroup.setAddTime(id);
                            defaultGroup.setUpdateTime(version);
                            RalraTorStore.getInstance().updateGroup(defaultGroup);
                        }
                    } catch (JSONException e) {
                    }
                }
            });
            return outGroups;
        }

        // Each group found by id in the lookup list with a different version has its codes
        // combined with the found group's codes. Its own codes already present there are removed,
        // and the rest are appended after the found codes. Example: own [A, B] and found [B, C]
        // give [B, C, A]. Afterwards both groups share that one list object.
        for (int i = 0; i < outGroups.size(); i++) {
            BelsaVanData.BelsaVanStock item = outGroups.get(i);
            BelsaVanData.BelsaVanStock serverGroup = findGroup(remoteGroups, item.getAddTime());
            if (serverGroup != null && serverGroup.getUpdateTime() != item.getUpdateTime()) {
                String tip = "syncBelsaVan 合并分组股票: " + item.getCode();
                // A group with no code list of its own takes over the found group's list as it is.
                if (item.getTags() == null) {
                    item.setTags(serverGroup.getTags());
                } else {
                    if (serverGroup.getTags() != null) {
                        item.getTags().removeAll(serverGroup.getTags());
                        serverGroup.getTags().addAll(item.getTags());
                        item.setTags(serverGroup.getTags());
                    }
                }
                if (item.getTags().size() > 100) {
                    item.setTags(item.getTags().subList(0, 100));
                }
            }
        }
        // The second pass uploads every group whose version still differs. The first pass changes
        // no versions, so these are the same groups merged above. Groups with no match by id are
        // not uploaded.
        for (BelsaVanData.BelsaVanStock item : outGroups) {
            BelsaVanData.BelsaVanStock serverGroup = findGroup(remoteGroups, item.getAddTime());
            if (serverGroup == null) {
                continue;
            }
            if (serverGroup.getUpdateTime() != item.getUpdateTime()) {
                // Success handling mirrors the empty-list branch: on Code 0, the returned id and
                // version are stored on the group and saved.
                uploadGroupStocks(item, null, 2, new SyncObserver<JSONObject, String>() {
                    @Override
                    public void onFailure(String message) {
                        super.onFailure(message);
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        if (object == null) {
                            return;
                        }
                        try {
                            int code = object.getInt("Code");
                            if (code == 0) {
                                String tip = "syncBelsaVan 分组上传成功: " + item.getCode();
                                long id = object.getLong("GrpID");
                                long version = object.getLong("GrpVer");
                                item.setAddTime(id);
                                item.setUpdateTime(version);
                                RalraTorStore.getInstance().updateGroup(item);
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        }
        return outGroups;
    }

    /**
     * Linear search by the id held in addTime; a null list or no match gives null.
     */
    public final BelsaVanData.BelsaVanStock findGroup(List<BelsaVanData.BelsaVanStock> groups, long groupId) {
        if (groups == null) {
            return null;
        }
        for (BelsaVanData.BelsaVanStock item : groups) {
            if (item.getAddTime() == groupId) {
                return item;
            }
        }
        return null;
    }

    // mode 0 takes the server's groups as they are, any other mode merges them with the stored ones
    public void syncGroupsWithMode(final SyncObserver observer, final int mode) {
        // Everything after the fetch (command 201) runs inside its callback. A group whose stored
        // version equals the fetched version reuses the stored codes without a download, and every
        // other group is downloaded with command 207. A shared countdown finishes the sync when it
        // reaches 0, whichever callback comes last. The countdown lives in a one-element array so
        // the callbacks can decrement it, and is mirrored in pendingCount.
        final BelsaVanManager manager = this;
        manager.fetchGroups(new SyncObserver<BelsaVanData, String>() {
            @Override
            public void onSuccess(BelsaVanData value) {
                // The stored groups are read before anything is replaced, so they serve as the old
                // versions and code lists for the whole sync.
                List<BelsaVanData.BelsaVanStock> oldGroups = RalraTorStore.getInstance().loadGroups();
                final List<BelsaVanData.BelsaVanStock> groups = value.getStocks();
                final List<BelsaVanData.BelsaVanStock> outGroups = new ArrayList<BelsaVanData.BelsaVanStock>();

                // A non-zero reply Code, or a missing or empty group list, ends with
                // onFailure(null) and changes nothing.
                if (value.getType() == 0 && groups != null && !groups.isEmpty()) {

                    final int[] pending = {groups.size()};
                    pendingCount = pending[0];
                    for (int i = 0; i < groups.size(); i++) {
                        final BelsaVanData.BelsaVanStock groupData = groups.get(i);
                        final BelsaVanData.BelsaVanStock oldGroup = findGroup(oldGroups, groupData.getAddTime());
                        // Unchanged group. The countdown can reach 0 here when every group is
                        // unchanged, or when this one settles last, so the finishing step is
                        // repeated in this branch.
                        if (oldGroup != null && oldGroup.getUpdateTime() == groupData.getUpdateTime()) {
                            pendingCount = --pending[0];
                            groupData.setTags(oldGroup.getTags());
                            String tip = "syncBelsaVan 分组未改变，跳过分组:" + groupData.getCode();

                            if (pending[0] == 0) {
                                if (mode == 0) {
                                    manager.groups = groups;
                                } else {
                                    manager.groups = mergeGroupLists(oldGroups, groups, outGroups);
                                }
                                manager.applyGroups(manager.groups);
                                if (observer != null) {
                                    observer.onSuccess(null);
                                }
                            }
                            continue;
                        }
                        // The download request carries the stored version, or 0 for a group not
                        // stored yet. The reply is then read by Code: 1 keeps the stored codes and
                        // takes the new GrpVer, 0 takes the Stocks array and GrpVer, and any other
                        // code keeps the stored codes with the version set here.
                        long oldTime = oldGroup != null ? oldGroup.getUpdateTime() : 0L;
                        groupData.setUpdateTime(oldTime);
                        // The index is captured so the callback edits the same entry of the
                        // fetched list that this iteration prepared.
                        final int itemIndex = i;
                        manager.downloadGroup(groupData, new SyncObserver<JSONObject, String>() {
                            @Override
                            public void onSuccess(JSONObject object) {
                                try {
                                    BelsaVanData.BelsaVanStock group = groups.get(itemIndex);
                                    pendingCount = --pending[0];

                                    int code = object.getInt("Code");
                                    String tip = String.format("syncBelsaVan 分组下载成功:%s code:%d", group.getCode(), code);

                                    if (code == 1) {
                                        if (oldGroup != null) {
                                            group.setTags(oldGroup.getTags());
                                        }
                                        group.setUpdateTime(object.getLong("GrpVer"));
                                    } else if (code == 0) {
                                        group.setTags(parseStringArray(object.getJSONArray("Stocks")));
                                        group.setUpdateTime(object.getLong("GrpVer"));
                                    } else {
                                        if (oldGroup != null) {
                                            group.setTags(oldGroup.getTags());
                                        }
                                    }

                                    // Finishing step: mode 0 keeps the fetched list, any other
                                    // mode merges it with the stored list. Either way, applyGroups
                                    // saves the result and the observer receives onSuccess(null).
                                    if (pending[0] == 0) {
                                        if (mode == 0) {
                                            manager.groups = groups;
                                        } else {
                                            manager.groups = mergeGroupLists(oldGroups, groups, outGroups);
                                        }
                                        manager.applyGroups(manager.groups);
                                        if (observer != null) {
                                            observer.onSuccess(null);
                                        }
                                    }
                                } catch (Exception e) {
                                }

                            }

                            // A failed download keeps the stored stocks and old version, as for
                            // any other reply code, so the sync still finishes.
                            @Override
                            public void onFailure(String message) {
                                pendingCount = --pending[0];
                                if (oldGroup != null) {
                                    groupData.setTags(oldGroup.getTags());
                                }
                                if (pending[0] == 0) {
                                    if (mode == 0) {
                                        manager.groups = groups;
                                    } else {
                                        manager.groups = mergeGroupLists(oldGroups, groups, outGroups);
                                    }
                                    manager.applyGroups(manager.groups);
                                    if (observer != null) {
                                        observer.onSuccess(null);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    if (observer != null) {
                        observer.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                // The fetch failure message is passed on to the observer unchanged.
                String tip = "自选股同步失败" + s;

                if (observer != null) {
                    observer.onFailure(s);
                }
            }
        });
    }

    /**
     * Replaces the stored groups with the given list and rebuilds the flat local stock list from
     * them. The saved selected id and name keys are kept when a group with that id still exists;
     * otherwise both fall back to the first group's id, so the name key also receives an id. Codes
     * are collected across groups in order, with duplicates dropped.
     */
    public final void applyGroups(List<BelsaVanData.BelsaVanStock> groups) {
        // The store is cleared even for a null or empty list; in that case only the reload and
        // broadcast at the end run.
        RalraTorStore.getInstance().clearGroups();

        if (groups != null && !groups.isEmpty()) {
            String oldGroupId = SettingsStore.getInstance(DzhApplication.getContext()).getString("SELF_GROUP_SELECTED_ID_TAG");
            String oldGroupName = SettingsStore.getInstance(DzhApplication.getContext()).getString("SELF_GROUP_SELECTED_SELF_ID_TAG");
            String newGroupId = String.valueOf(groups.get(0).getAddTime());
            String newGroupName = String.valueOf(groups.get(0).getAddTime());
            RalraTorStore.getInstance().insertGroups(groups);
            List<String> selfCodes = new ArrayList<String>();

            for (BelsaVanData.BelsaVanStock group : groups) {
                if (String.valueOf(group.getAddTime()).equals(oldGroupId)) {
                    newGroupId = oldGroupId;
                }

                if (String.valueOf(group.getAddTime()).equals(oldGroupName)) {
                    newGroupName = oldGroupName;
                }

                if (group.getTags() != null) {
                    for (String code : group.getTags()) {
                        if (!selfCodes.contains(code)) {
                            selfCodes.add(code);
                        }
                    }
                }
            }

            // Pinned stocks are kept from the front of the current local list. The loop stops at
            // the first unpinned one, so it relies on pinned stocks coming first. A pinned stock
            // whose code is in no group is dropped.
            Vector<RalraTor> localSelfStocks = SelfSelectedStockManager.getInstance().getRealRalraTorVecByShallowCopy();
            Vector<RalraTor> resultSelfStocks = new Vector<RalraTor>();
            for (RalraTor stock : localSelfStocks) {
                if (!stock.pingTop) {
                    break;
                }
                if (selfCodes.contains(stock.code)) {
                    resultSelfStocks.add(stock);
                }
            }

            // Then every collected code is added in order, unless the manager's current entry for
            // it is pinned and so already handled above. A code unknown to the manager gets a new
            // RalraTor with an empty name and type 0, and each code is also removed from the
            // browse list.
            for (String code : selfCodes) {
                SelfSelectedStockManager.getInstance().removeBrowseStock(code);
                RalraTor old = SelfSelectedStockManager.getInstance().getRalraTor(code);
                if (old == null) {
                    old = new RalraTor("", code, 0);
                }
                if (!old.pingTop) {
                    resultSelfStocks.add(old);
                }
            }
            SelfSelectedStockManager.getInstance().setLocalRalraTorVector(resultSelfStocks);
            SettingsStore.getInstance(DzhApplication.getContext()).putString2("SELF_GROUP_SELECTED_ID_TAG", newGroupId);
            SettingsStore.getInstance(DzhApplication.getContext()).putString2("SELF_GROUP_SELECTED_SELF_ID_TAG", newGroupName);

        }

        // The reload and broadcast run in every case, so listeners see the new state even when no
        // groups were given.
        SelfSelectedStockManager.getInstance().loadDataFromLocal();
        notifyGroupChanged();
    }


    /**
     * Empties the first group's codes and uploads that empty list with action 2, then asks the
     * server to delete every other group. Results go to plain SyncObserver instances, apart from
     * deleteGroup's own success handling, which also updates the store.
     */
    public final void uploadAllGroups() {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        for (int i = 0; i < groups.size(); i++) {
            BelsaVanData.BelsaVanStock group = groups.get(i);
            if (i == 0) {
                group.setTags(new ArrayList());
                uploadGroupStocks(group, null, 2, new SyncObserver());
            } else {
                deleteGroup(new SyncObserver(), group);
            }
        }
    }

    /**
     * Without groups, the flat list is edited directly. Otherwise removal goes through the
     * selected group, or through the first group when no selection matches.
     */
    public void removeStock(String code) {
        if (groups == null || groups.isEmpty()) {
            SelfSelectedStockManager.getInstance().removeRalraTor(code);
            return;
        }
        BelsaVanData.BelsaVanStock group = getSelectedGroup();
        changeStockInGroup(1, code, "", null, group == null ? groups.get(0) : group);
    }

    /**
     * Same fallback as removeStock: the flat list without groups, otherwise the selected group or
     * else the first one.
     */
    public void addStock(String code, String name) {
        if (groups == null || groups.isEmpty()) {
            SelfSelectedStockManager.getInstance().addRalraTor(code, name);
            return;
        }
        BelsaVanData.BelsaVanStock selectedGroup = getSelectedGroup();
        BelsaVanData.BelsaVanStock target = selectedGroup;
        if (selectedGroup == null) {
            target = groups.get(0);
        }
        changeStockInGroup(0, code, name, null, target);
    }

    /**
     * The instance is created when this holder class is first initialised, which happens on the
     * first getInstance call.
     */
    public static class SingletonHolder {
        public static final BelsaVanManager instance = new BelsaVanManager();

        public static BelsaVanManager get() {
            return instance;
        }
    }

    /**
     * Accepts only the listed type strings; a holding whose type is not listed is left out of the
     * capital list.
     */
    public final boolean isAcceptedType(String type) {
        if ("2".equals(type) || "3".equals(type) || "4".equals(type) || "5".equals(type) || "9".equals(type) || "10".equals(type) || "17".equals(type) || "21".equals(type) || "22".equals(type) || "23".equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * Code becomes the type and Msg the name. Groups is read only for Code 0, and each entry is an
     * array of [market type, id, name, version] stored through setMarketType, setAddTime, setCode
     * and setUpdateTime. Returns null for empty text or malformed JSON.
     */
    public final BelsaVanData parseGroupResponse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            BelsaVanData data = new BelsaVanData();
            data.setType(json.getInt("Code"));
            data.setName(json.getString("Msg"));

            if (data.getType() == 0) {
                JSONArray groupsArray = json.getJSONArray("Groups");
                List<BelsaVanData.BelsaVanStock> groups = new ArrayList<BelsaVanData.BelsaVanStock>();
                int len = groupsArray.length();
                for (int i = 0; i < len; i++) {
                    JSONArray array = groupsArray.getJSONArray(i);
                    BelsaVanData.BelsaVanStock group = new BelsaVanData.BelsaVanStock();
                    group.setMarketType(CommonUtils.parseIntOrZero(array.get(0).toString()));
                    group.setAddTime(CommonUtils.parseLongOrZero(array.get(1).toString()));
                    group.setCode(array.get(2).toString());
                    group.setUpdateTime(CommonUtils.parseLongOrZero(array.get(3).toString()));
                    groups.add(group);
                }
                data.setStocks(groups);
            }
            return data;
        } catch (JSONException e) {
            return null;
        }
    }


    /**
     * Gives null for empty text and for text that does not parse as a JSON object.
     */
    public final JSONObject parseJsonObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Gives the same results as parseJsonObject: the object, or null for empty or malformed text.
     */
    public final JSONObject parseJsonObjectSafe(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Each element is turned into its text form, so numeric entries become strings. A
     * JSONException from the array is passed on to the caller.
     */
    public final List<String> parseStringArray(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            list.add(array.get(i).toString());
        }
        return list;
    }

    /**
     * This is a local broadcast, so receivers must be registered with LocalBroadcastManager in
     * this process to hear it.
     */
    public void notifyGroupChanged() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(DzhApplication.getContext()).sendBroadcast(new Intent("com.android.dazhihui.action.SELF_GROUP_CHANGED"));
    }

    /**
     * Requests quote data for the flat self list in pages of 50 codes (command 107) and for the
     * codes from getBrowseStockCodeVector(0, 4) (command 106), all as 2990 packets in one
     * NioRequest. Example: 120 self stocks give pages starting at 0, 50 and 100; totalSelf then
     * reaches 150, which ends the loop. Replies are read in handleResponse's 2990 branch.
     */
    public void syncBrowseAndSelfStocks() {
        int totalSelf = 0;
        Vector<String> browse = ralraTorManager.getBrowseStockCodeVector(0, 4);
        int selfTotal = SelfSelectedStockManager.getInstance().getRealRalraTorVecByShallowCopy().size();
        if (selfTotal > 0 || (browse != null && browse.size() > 0)) {
            List<PacketWriter> requests = new ArrayList<PacketWriter>();
            if (selfTotal > 0) {
                // self stocks are requested in pages of 50 codes
                while (true) {
                    PacketWriter requestData = new PacketWriter(2990);
                    requestData.writeShort((short) 107);
                    requestData.writeInt(536904185);
                    // Asks for the codes from index totalSelf to totalSelf + 49.
                    requestData.writeStringVector(ralraTorManager.getRealRalraTorCodeVector(totalSelf, totalSelf + 50 - 1));
                    requestData.setName("2955-107-自选-我的自选-index=" + totalSelf + " total=" + selfTotal);
                    requests.add(requestData);
                    totalSelf += 50;
                    if (totalSelf >= selfTotal) {
                        break;
                    }
                }
            }

            if (browse != null && browse.size() > 0) {
                PacketWriter requestData = new PacketWriter(2990);
                requestData.writeShort((short) 106);
                requestData.writeInt(536904185);
                requestData.writeStringVector(browse);
                requestData.setName("2955-106-自选-最新浏览-" + browse);
                requests.add(requestData);
            }
            request = new NioRequest();
            request.setAccountId("2955--自选--自动包 NioRequest");
            request.setRequestType(NioRequest.NioRequestType.BEFRORE_LOGIN);
            request.setCallback(this);
            request.setRequests(requests);
            NetworkManager.getInstance().sendRequest(request);
        } else {
            // With nothing to ask for, no request is sent and the field is cleared.
            request = null;
        }
    }


    // the JSON body travels as a sub packet inside a 3003 packet
    public final void sendRequest(int cmd, String body, SyncObserver observer, Object error) {
        // The packet holds a byte of 2 followed by a sub packet of the given command that carries
        // the body bytes. The observer and the extra value are attached as a two-element array:
        // handleResponse reads the observer from the first slot and, for command 201, the extra
        // value from the second. getBytes uses the platform default charset.
        PacketWriter content = new PacketWriter(3003);
        // This is the same head value that handleResponse requires before reading a reply.
        content.writeByte((byte) 2);
        PacketWriter extra = new PacketWriter(cmd);
        extra.writeBytes(body.getBytes());
        content.sendEmptyHeader(extra);

        NioRequest request = new NioRequest(content);
        request.setRequestType(NioRequest.NioRequestType.BEFRORE_LOGIN);
        request.setCallback(this);
        request.setError(new Object[]{observer, error});
        NetworkManager.getInstance().sendRequest(request);
    }

    /**
     * Sends the group's id and the version currently set on it, as command 207. On a JSON error,
     * nothing is sent and the observer is never called.
     */
    public void downloadGroup(BelsaVanData.BelsaVanStock group, SyncObserver observer) {
        try {
            JSONObject json = buildBaseRequest().put("GrpID", group.getAddTime()).put("GrpVer", group.getUpdateTime());
            sendRequest(207, json.toString(), observer, group);
        } catch (JSONException e) {
        }
    }


    /**
     * Every JSON request starts with Uname (getUserId, or empty when there is none) and QsId.
     */
    public final JSONObject buildBaseRequest() {
        try {
            return new JSONObject()
                    .put("Uname", getUserId() == null ? "" : getUserId())
                    .put("QsId", FeatureSwitches.getFlag());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Command 201. The user id goes as the extra value, and handleResponse copies it into each
     * fetched group's remark. RawUname is added only when encrypted phone support is on.
     */
    public void fetchGroups(SyncObserver observer) {
        if (checkLoggedIn(observer)) {

            JSONObject json = buildBaseRequest();
            try {
                if (FeatureSwitches.isSupportEncryptPhone()) {
                    json.put("RawUname", getUserName());
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            sendRequest(201, json.toString(), observer, getUserId());
        }
    }

    /**
     * Action 0 or 1 with a code sends just that code; every other case sends the group's full code
     * list, which may be empty. The request is command 206 with the group's current id and
     * version.
     */
    public void uploadGroupStocks(BelsaVanData.BelsaVanStock group, String code, int action,
                                  SyncObserver observer) {
        try {
            JSONArray stockArray = new JSONArray();
            if ((action == 0 || action == 1) && code != null) {
                stockArray.put(code);
            } else if (group.getTags() != null) {
                for (String stock : group.getTags()) {
                    stockArray.put(stock);
                }
            }
            JSONObject json = buildBaseRequest()
                    .put("Action", action)
                    .put("GrpID", group.getAddTime())
                    .put("GrpVer", group.getUpdateTime())
                    .put("Stocks", stockArray);
            sendRequest(206, json.toString(), observer, null);
        } catch (JSONException e) {
        }
    }

    /**
     * Expects the group's codes to be changed already, with oldStocks holding the codes from
     * before. Codes that left the group are dropped from the flat local list unless another group
     * still holds them. Example: old [A, B, C], new [A], with B also in another group: only C
     * leaves the flat list.
     */
    public void removeStocksFromGroup(SyncObserver observer,
                                      List<String> oldStocks, BelsaVanData.BelsaVanStock group) {
        RalraTorStore.getInstance().updateGroup(group);
        List<String> sorted = new ArrayList<String>();
        sorted.addAll(oldStocks);
        sorted.removeAll(group.getTags());
        if (groups != null) {
            for (String code : sorted) {
                boolean exists = false;
                for (BelsaVanData.BelsaVanStock item : groups) {
                    if (item.getAddTime() != group.getAddTime()
                            && item.getTags() != null
                            && item.getTags().contains(code)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    SelfSelectedStockManager.getInstance().removeRalraTorFromLocal(code);
                }
            }
        }

        // The observer's onSuccess is called before the reply Code is checked, and only Code 0
        // stores the new version. When not logged in, the local change stands and the groups are
        // just reloaded.
        if (checkLoggedIn(observer)) {
            uploadGroupStocks(group, null, 2, new SyncObserver<JSONObject, String>() {
                @Override
                public void onFailure(String message) {
                    if (observer != null) {
                        observer.onFailure(message);
                    }
                }

                @Override
                public void onSuccess(JSONObject object) {
                    if (observer != null) {
                        observer.onSuccess(null);
                    }
                    if (object == null) {
                        return;
                    }
                    try {
                        int code = object.getInt("Code");
                        if (code == 0) {
                            long version = object.getLong("GrpVer");
                            group.setUpdateTime(version);
                            RalraTorStore.getInstance().updateGroup(group);
                        }
                        refreshGroups();
                    } catch (JSONException e) {
                    }

                }
            });
        } else {
            refreshGroups();

        }
    }


    /**
     * Command 202. The reply handler calls the observer without a null check, so callers must pass
     * one. On Code 0, the new group is stored with the returned id and version and an empty
     * remark. Codes -1, 3, 4 and 5 are reported through onFailure, and any other code calls
     * nothing.
     */
    public void addGroup(SyncObserver observer, final String groupName) {

        if (checkLoggedIn(observer)) {

            try {
                JSONObject json = buildBaseRequest().put("GrpName", groupName);
                sendRequest(202, json.toString(), new SyncObserver<JSONObject, String>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            int code = object.getInt("Code");
                            String message = object.getString("Msg");
                            if (code == 0) {
                                BelsaVanData.BelsaVanStock group = new BelsaVanData.BelsaVanStock();
                                long id = object.getLong("GrpID");
                                long version = object.getLong("GrpVer");
                                group.setAddTime(id);
                                group.setUpdateTime(version);
                                group.setCode(groupName);
                                group.setRemark("");
                                RalraTorStore.getInstance().insertGroup(group);
                                refreshGroups();
                                observer.onSuccess(message);
                            } else if (code == -1) {
                                observer.onFailure("添加分组失败!");
                            } else if (code == 3) {
                                observer.onFailure("组名不合法!");
                            } else if (code == 4) {
                                observer.onFailure("组名已存在!");
                            } else if (code == 5) {
                                observer.onFailure("5");
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        observer.onFailure("请求失败！");
                    }
                }, null);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Command 204. Codes 3 and 4 reach the observer through onSuccess with a message, not
     * onFailure, and only Code 0 renames the stored group.
     */
    public void renameGroup(SyncObserver observer, final long groupId, final String groupName) {
        if (checkLoggedIn(observer)) {
            try {
                JSONObject json = buildBaseRequest().put("GrpID", groupId).put("NewGrpName", groupName);
                sendRequest(204, json.toString(), new SyncObserver<JSONObject, String>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            int code = object.getInt("Code");
                            if (code == 0) {
                                RalraTorStore.getInstance().renameGroup(groupId, groupName);
                                refreshGroups();
                                observer.onSuccess("修改分组名称成功！");
                            } else if (code == 3) {
                                observer.onSuccess("分组名称不合法！");
                            } else if (code == 4) {
                                observer.onSuccess("分组名称已存在！");
                            } else {
                                observer.onFailure("修改分组名称失败!");
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        observer.onFailure("请求失败！");
                    }
                }, null);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Command 203. On Code 0, each of the group's codes that no other group holds is removed from
     * the flat local list; then the group is deleted from the store and the groups are reloaded.
     */
    public void deleteGroup(SyncObserver observer, final BelsaVanData.BelsaVanStock group) {
        if (checkLoggedIn(observer)) {
            try {
                JSONObject json = buildBaseRequest().put("GrpID", group.getAddTime());
                sendRequest(203, json.toString(), new SyncObserver<JSONObject, String>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            int code = object.getInt("Code");
                            if (code == 0) {
                                if (group.getTags() != null) {
                                    for (String stock : group.getTags()) {
                                        boolean exists = false;
                                        for (BelsaVanData.BelsaVanStock item : groups) {
                                            if (item.getAddTime() != group.getAddTime()
                                                    && item.getTags() != null
                                                    && item.getTags().contains(stock)) {
                                                exists = true;
                                                break;
                                            }
                                        }
                                        if (!exists) {
                                            SelfSelectedStockManager.getInstance().removeRalraTorFromLocal(stock);
                                        }
                                    }
                                }
                                RalraTorStore.getInstance().deleteGroup(group.getAddTime());
                                refreshGroups();
                                observer.onSuccess("删除分组成功！");
                            } else {
                                observer.onFailure("删除分组失败!");
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        observer.onFailure("请求失败！");
                    }
                }, null);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Command 205, with GrpOrder listing the group ids in the given order. The store's order is
     * saved only after Code 0.
     */
    public void sortGroups(SyncObserver observer, final List<BelsaVanData.BelsaVanStock> groupList) {
        if (checkLoggedIn(observer)) {
            JSONArray order = new JSONArray();
            for (int i = 0; i < groupList.size(); i++) {
                order.put(groupList.get(i).getAddTime());
            }
            try {
                JSONObject json = buildBaseRequest().put("GrpOrder", order);
                sendRequest(205, json.toString(), new SyncObserver<JSONObject, String>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        try {
                            int code = object.getInt("Code");
                            if (code == 0) {
                                RalraTorStore.getInstance().saveGroupOrder(groupList);
                                refreshGroups();
                                observer.onSuccess("分组排序成功！");
                            } else {
                                observer.onFailure("分组排序失败!");
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        observer.onFailure("请求失败！");
                    }
                }, null);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Action 0 puts the code at the front of the group if it is absent and adds it to the flat
     * list. Action 1 removes it from the group, and from the flat list only when no other group
     * holds it. The group is saved and the groups reloaded before any reply arrives, so the change
     * shows at once; the upload sends only the changed code.
     */
    public void changeStockInGroup(final int action, final String code, String name,
                                   final SyncObserver observer, final BelsaVanData.BelsaVanStock group) {
        if (group.getTags() == null) {
            group.setTags(new ArrayList());
        }
        boolean exist = false;
        if (action == 0) {
            if (!group.getTags().contains(code)) {
                group.getTags().add(0, code);
            }
            SelfSelectedStockManager.getInstance().addRalraTorToLocalForGroup(code, name);
            SelfSelectedStockManager.getInstance().sendRalraTorAddOrDelBroadCast();
        } else if (action == 1) {
            group.getTags().remove(code);
            // removeStock reaches this only with a non-empty `groups` field, which this loop
            // relies on.
            for (BelsaVanData.BelsaVanStock item : groups) {
                if (item.getAddTime() != group.getAddTime()
                        && item.getTags() != null
                        && item.getTags().contains(code)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                SelfSelectedStockManager.getInstance().removeRalraTorFromLocal(code);
                SelfSelectedStockManager.getInstance().sendRalraTorAddOrDelBroadCast();
            }
        }

        RalraTorStore.getInstance().updateGroup(group);

        if (checkLoggedIn(observer)) {
            uploadGroupStocks(group, code, action, new SyncObserver<JSONObject, String>() {
                @Override
                public void onFailure(String message) {
                    if (observer != null) {
                        observer.onFailure(message);
                    }
                }

                @Override
                public void onSuccess(JSONObject object) {
                    if (object == null) {
                        return;
                    }
                    try {
                        int resultCode = object.getInt("Code");
                        // Code 0 accepts the new version. Code 2 takes the reply's version and,
                        // when present, its Stocks list for the local group, then applies all
                        // stored groups again. Code 6 removes the code from the group and, unless
                        // another group holds it, from the flat list.
                        if (resultCode == 0) {
                            long version = object.getLong("GrpVer");
                            group.setUpdateTime(version);
                            RalraTorStore.getInstance().updateGroup(group);
                        } else if (resultCode == 2) {
                            long version = object.getLong("GrpVer");
                            if (object.has("Stocks")) {
                                List<String> stocks = parseStringArray(object.getJSONArray("Stocks"));
                                group.setTags(stocks);
                            }
                            group.setUpdateTime(version);
                            RalraTorStore.getInstance().updateGroup(group);
                            applyGroups(RalraTorStore.getInstance().loadGroups());
                        } else if (resultCode == 6) {
                            group.getTags().remove(code);

                            boolean exists = false;
                            for (BelsaVanData.BelsaVanStock item : groups) {
                                if (item.getAddTime() != group.getAddTime()
                                        && item.getTags() != null
                                        && item.getTags().contains(code)) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                SelfSelectedStockManager.getInstance().removeRalraTorFromLocal(code);
                            }
                        }
                        // The observer receives the numeric reply Code, not a message.
                        if (observer != null) {
                            observer.onSuccess(resultCode);
                        }
                        refreshGroups();
                    } catch (JSONException e) {
                    }
                }
            });
        }
        refreshGroups();

    }

    /**
     * Reloads from the store and broadcasts; any in-memory edits that were not saved to the store
     * are replaced.
     */
    public void refreshGroups() {
        groups = RalraTorStore.getInstance().loadGroups();
        notifyGroupChanged();
    }

    @Override
    public void handleResponse(Request standardRequest, Response response) {
        // Three kinds of reply share this callback: trade replies with holdings, binary quote
        // packets, and 3003 packets carrying JSON answers.
        if (standardRequest instanceof TradeRequest) {

            TradeResponse tradeResponse = (TradeResponse) response;
            Packet result = tradeResponse.getPack();
            // Only a reply that passes the connection check is parsed. Each row with a non-empty
            // code and an accepted type becomes a RalraTor of type 4, built from its code, type
            // and extId, and the whole vector replaces the capital list.
            if (Packet.verifyConnectedWithContext(result, AppContext.getInstance().getContext())) {
                TradePacket tradePacket = TradePacket.parse(result.getBody());
                if (!tradePacket.isValid()) {
                    return;
                }
                Vector<RalraTor> tradeStockVec = new Vector<RalraTor>();
                for (int i = 0; i < tradePacket.getCount(); i++) {
                    String code = Functions.cleanValue(tradePacket.getValue(i, "1036"));
                    String type = Functions.cleanValue(tradePacket.getValue(i, "1021"));
                    String name = Functions.cleanValue(tradePacket.getValue(i, "1037"));
                    String extId = Functions.cleanValue(tradePacket.getValue(i, "6740"));
                    if (!TextUtils.isEmpty(code) && this.isAcceptedType(type)) {
                        RalraTor stock = new RalraTor(name, Functions.buildStockCode(code, type, extId), 4);
                        tradeStockVec.add(stock);
                    }
                }

                SelfSelectedStockManager.getInstance().setLocalCapitalStockVectorAndPingTop(tradeStockVec);
            }
            return;
        }

        PacketResponse packetResponse = (PacketResponse) response;
        PacketResponse.ResponseData responseData = packetResponse.getResponseData();

        // Every packet that is not a 3003 packet is handled here. After the quote branches, a
        // request carrying an observer array still reports onFailure(null).
        if (responseData == null || responseData.command != 3003) {
            if (responseData != null && responseData.data != null && responseData.command == 2955) {

                // The header holds the market, the date, an ignored short and then the record
                // count.
                ByteReader reader = new ByteReader(responseData.data);

                int wMarket = reader.readShort();
                int date = reader.readShort();
                reader.readShort();
                int count = reader.readShort();
                // One RalraTor object is reused for every record, so each updateCapitalStock call
                // gets the same instance decoded again.
                RalraTor ralraTor = new RalraTor();
                for (int i = 0; i < count; i++) {
                    if (ralraTor.decode(reader, wMarket, date)) {
                        ralraTor.setSelfType(4);
                    }
                    ralraTorManager.updateCapitalStock(ralraTor);
                }
                return;
            } else if (responseData != null && responseData.command == 2990) {
                if (responseData.data != null) {

                    ByteReader reader = new ByteReader(responseData.data);

                    // The header holds the sub command, the block id, an ignored short and then
                    // the record count.
                    int cmd = reader.readShort();
                    int blockId = reader.readInt();
                    reader.readShort();
                    int count = reader.readShort();
                    // 107 updates entries of the flat self list. 106 refreshes the theme and the
                    // browse list, then removes invalid browse entries.
                    if (cmd == 107) {
                        for (int i = 0; i < count; i++) {
                            RalraTor update = new RalraTor();
                            update.decode(reader, blockId);
                            ralraTorManager.updateRalraTor(update);
                        }

                    } else if (cmd == 106) {
                        ThemeManager.getInstance().refresh();
                        for (int i = 0; i < count; i++) {
                            RalraTor update = new RalraTor();
                            update.decode(reader, blockId);
                            ralraTorManager.updateBrowseStock(update);
                        }
                        ralraTorManager.deleteInvalidBrowserStock();
                    }

                    reader.close();
                }
                // The sync to the database runs even when the 2990 packet carried no data.
                SelfSelectedStockManager.getInstance().synchronizeRalraTorToDB();
            }

            if (standardRequest.getResult() instanceof Object[]) {
                Object[] resultObj = (Object[]) standardRequest.getResult();
                if (resultObj == null) {
                    return;
                }
                SyncObserver observer = (SyncObserver) resultObj[0];
                if (observer != null) {
                    observer.onFailure(null);
                }
            }
            return;
        }

        // 3003 path: the request's array supplies the observer, and a head byte other than 2 is
        // reported as a failure.
        Object[] resultObj = (Object[]) standardRequest.getResult();
        SyncObserver observer = null;
        if (resultObj != null) {
            observer = (SyncObserver) resultObj[0];
        }

        ByteReader reader = new ByteReader(responseData.data);

        int head = reader.readByteSafe();
        if (head != 2) {
            if (observer != null) {
                observer.onFailure(null);
            }
            return;
        }

        // Next come the command, an ignored short and the JSON text; an empty body calls no
        // observer method.
        int cmd = reader.readShort();
        reader.readShort();
        String body = reader.readString();
        if (!TextUtils.isEmpty(body)) {
            body = body.trim();
            switch (cmd) {
                // Stamps each fetched group's remark with the second slot of the array, which is
                // the user id passed by fetchGroups.
                case 201:
                    String tip = "自选股同步成功:" + body;
                    BelsaVanData groupData = parseGroupResponse(body);
                    if (groupData.getStocks() != null) {
                        for (BelsaVanData.BelsaVanStock stock : groupData.getStocks()) {
                            stock.setRemark((String) resultObj[1]);
                        }
                    }
                    if (observer != null) {
                        observer.onSuccess(groupData);
                    }
                    break;
                // Commands 202 to 206 pass the parsed reply object, or null for malformed JSON.
                case 202:
                case 203:
                case 204:
                case 205:
                case 206:
                    if (observer != null) {
                        observer.onSuccess(parseJsonObjectSafe(body));
                    }
                    break;
                // The download reply is passed the same way, as the object or null.
                case 207:
                    if (observer != null) {
                        observer.onSuccess(parseJsonObject(body));
                    }
                    break;
            }
        }

    }

    /**
     * A timeout reaches the observer as onFailure with a message; requests without an observer
     * array are ignored.
     */
    @Override
    public void handleTimeout(Request standardRequest) {
        Object result = standardRequest.getResult();
        if (result instanceof Object[]) {

            Object[] resultObj = (Object[]) standardRequest.getResult();
            SyncObserver observer = null;
            if (resultObj != null) {
                observer = (SyncObserver) resultObj[0];
            }
            if (observer != null) {
                observer.onFailure("网络超时！");
            }
        } else if (result instanceof Integer) {
        }
    }

    /**
     * A network exception is reported like a timeout, with its own message, and only for requests
     * carrying an observer array.
     */
    @Override
    public void netException(Request standardRequest, Exception exception) {
        Object result = standardRequest.getResult();
        if (result instanceof Object[]) {

            Object[] resultObj = (Object[]) standardRequest.getResult();
            SyncObserver observer = null;
            if (resultObj != null) {
                observer = (SyncObserver) resultObj[0];
            }
            if (observer != null) {
                observer.onFailure("网络异常！");
            }
        } else if (result instanceof Integer) {
        }
    }
}
