/*
 * Holds market configuration and tip data parsed from JSON, shared through getInstance, which
 * creates the object on its first call. refreshData sends up to two HTTP requests, chosen by
 * feature switches. Before each send the cached copy is loaded, and handleResponse later parses
 * the answer, stores the raw JSON and replaces the fields. The board getters parse the JSON stored
 * under "SANBAN_CYB" again on every call and, as a side effect, overwrite cybAndSanBan or
 * sanbanCfg. getSanbanCodes, getSanbanValue and containsSanbanCode read only sanbanCfg, so they
 * give an empty list, -1 or false until a config is loaded, except where the switch being off
 * selects fixed values.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.domain.CybAndSanBan;
import com.android.dazhihui.ui.delegate.domain.SanbanCfg;
import com.android.dazhihui.ui.delegate.domain.TipJson;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo.IndexItem;
import com.android.dazhihui.ui.model.stock.MarketSubMenuConfigVo.TopMenuItem;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.data.cache.CacheUtils;
import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SanbanManager implements RequestCallback {
    /**
     * Set by the first getInstance call, which also keeps the application object in appContext for
     * cache and asset access.
     */
    public static SanbanManager instance;
    /**
     * Two typed readings of the same JSON: cybAndSanBan backs the Cyb and Xsb getters, and
     * sanbanCfg backs the Kcb getters and the code lookups.
     */
    public CybAndSanBan cybAndSanBan;
    public SanbanCfg sanbanCfg;
    /**
     * Kept so that handleResponse can tell the two answers apart by reference; each request method
     * replaces its field with a new object.
     */
    public HttpRequest sanbanRequest;
    public HttpRequest tipRequest;
    public TipJson tipJson;
    public static Context appContext;
    /**
     * Each list is replaced by a new one whenever its getter finds stored JSON. With nothing
     * stored, the getter returns the last list, which is null before the first success.
     */
    public List<IndexItem> cybIndexes;
    public List<TopMenuItem> cybMenus;
    public List<IndexItem> kcbIndexes;
    public List<TopMenuItem> kcbMenus;
    public List<IndexItem> xsbIndexes;
    public List<TopMenuItem> xsbMenus;

    public static SanbanManager getInstance() {
        if (instance == null) {
            instance = new SanbanManager();
            appContext = DzhApplication.getInstance();
        }
        return instance;
    }

    public List<IndexItem> getCybIndexes() {
        // Read from the settings store on every call, not from the fields, so the result follows
        // the latest stored payload.
        String sanbanJson = SettingsStore.getInstance(DzhApplication.getInstance()).getString("SANBAN_CYB");
        if (!TextUtils.isEmpty(sanbanJson)) {
            Type justification1 = new TypeToken<List<CybAndSanBan>>() {
            }.getType();
            Gson parser1 = new Gson();
            List<CybAndSanBan> sanbans = (List<CybAndSanBan>) parser1.fromJson(sanbanJson, justification1);
            // Only the first object of the stored array is used.
            cybAndSanBan = sanbans.get(0);
            cybIndexes = new ArrayList<>();
            // Each entry's info becomes one index code; a null entry list leaves the result empty.
            if (cybAndSanBan.getData().getCybzs() != null) {
                for (CybAndSanBan.DetailData detailData : cybAndSanBan.getData().getCybzs()) {
                    IndexItem indexItem = new IndexItem();
                    indexItem.setIndexCode(detailData.getInfo());
                    cybIndexes.add(indexItem);
                }
            }
        }
        return cybIndexes;
    }

    public List<TopMenuItem> getCybMenus() {
        String sanbanJson = SettingsStore.getInstance(DzhApplication.getInstance()).getString("SANBAN_CYB");
        if (!TextUtils.isEmpty(sanbanJson)) {
            Type justification1 = new TypeToken<List<CybAndSanBan>>() {
            }.getType();
            Gson parser1 = new Gson();
            List<CybAndSanBan> sanbans = (List<CybAndSanBan>) parser1.fromJson(sanbanJson, justification1);
            cybAndSanBan = sanbans.get(0);
            cybMenus = new ArrayList<>();
            if (cybAndSanBan.getData().getCyblm() != null) {
                for (CybAndSanBan.DetailData detailData : cybAndSanBan.getData().getCyblm()) {
                    String info = detailData.getInfo();
                    // info holds a name and a call URL joined by the first "&": "A&B" gives index
                    // 1, name "A" and URL "B". An info without "&" makes indexOf return -1, and
                    // substring(0, -1) then throws.
                    int index = info.indexOf("&");
                    TopMenuItem newMenusdata = new TopMenuItem();
                    newMenusdata.setMenuname(info.substring(0, index));
                    newMenusdata.setCallurl(info.substring(index + 1));
                    newMenusdata.setFlag_id(detailData.getFlag_id());
                    cybMenus.add(newMenusdata);
                }
            }
        }
        return cybMenus;
    }

    public List<IndexItem> getKcbIndexes() {
        String sanbanJson = SettingsStore.getInstance(DzhApplication.getInstance()).getString("SANBAN_CYB");
        if (!TextUtils.isEmpty(sanbanJson)) {
            // Parses the same stored payload as SanbanCfg and assigns sanbanCfg, so calling this
            // getter also changes what the code lookups below see.
            Type justification1 = new TypeToken<List<SanbanCfg>>() {
            }.getType();
            Gson parser1 = new Gson();
            List<SanbanCfg> sanbans = (List<SanbanCfg>) parser1.fromJson(sanbanJson, justification1);
            sanbanCfg = sanbans.get(0);
            kcbIndexes = new ArrayList<>();
            if (sanbans.get(0).getData().getKcbzs() != null) {
                for (SanbanCfg.DetailData detailData : sanbans.get(0).getData().getKcbzs()) {
                    IndexItem indexItem = new IndexItem();
                    indexItem.setIndexCode(detailData.getInfo());
                    kcbIndexes.add(indexItem);
                }
            }
        }
        return kcbIndexes;
    }

    public List<TopMenuItem> getKcbMenus() {
        String sanbanJson = SettingsStore.getInstance(DzhApplication.getInstance()).getString("SANBAN_CYB");
        if (!TextUtils.isEmpty(sanbanJson)) {
            Type justification1 = new TypeToken<List<SanbanCfg>>() {
            }.getType();
            Gson parser1 = new Gson();
            List<SanbanCfg> sanbans = (List<SanbanCfg>) parser1.fromJson(sanbanJson, justification1);
            // Also reassigns sanbanCfg, and splits each info at "&" the same way as getCybMenus.
            sanbanCfg = sanbans.get(0);
            kcbMenus = new ArrayList<>();
            if (sanbanCfg.getData().getKcblm() != null) {
                for (SanbanCfg.DetailData detailData : sanbanCfg.getData().getKcblm()) {
                    String info = detailData.getInfo();
                    int index = info.indexOf("&");
                    TopMenuItem newMenusdata = new TopMenuItem();
                    newMenusdata.setMenuname(info.substring(0, index));
                    newMenusdata.setCallurl(info.substring(index + 1));
                    newMenusdata.setFlag_id(detailData.getFlag_id());
                    kcbMenus.add(newMenusdata);
                }
            }
        }
        return kcbMenus;
    }

    /**
     * Prefixes each config entry's flag_id with "SO": flag_id "899001" gives "SO899001". The list
     * stays empty until sanbanCfg is set by loadSanbanCfg, a response or a Kcb getter.
     */
    public List<String> getSanbanCodes() {
        List<String> sanbanList = new ArrayList<>();
        if (sanbanCfg != null) {
            List<SanbanCfg.DetailData> sbcfgs = sanbanCfg.getData().getSbcfg();
            if (sbcfgs != null) {
                for (int i = 0; i < sbcfgs.size(); i++) {
                    sanbanList.add("SO" + sbcfgs.get(i).getFlag_id());
                }
            }
        }
        return sanbanList;
    }

    /**
     * With the JSON switch on, the code is matched against each entry's flag_id, and that entry's
     * info is parsed as the value; no config or no match gives -1. With the switch off, "SO899001"
     * maps to 139 and any other code to 138.
     */
    public int getSanbanValue(String stockCode) {
        if (FeatureSwitches.isSupportSanbanConstituentStocksFromJson()) {
            // replace removes every "SO" in the code, not only a leading one: "SO899001" becomes
            // "899001".
            String code = stockCode.replace("SO", "");
            if (sanbanCfg != null) {
                List<SanbanCfg.DetailData> sbcfgs = sanbanCfg.getData().getSbcfg();
                if (sbcfgs != null) {
                    for (int i = 0; i < sbcfgs.size(); i++) {
                        if (code.equals(sbcfgs.get(i).getFlag_id())) {
                            return Functions.parseInt(sbcfgs.get(i).getInfo());
                        }
                    }
                }
            }
            return -1;
        } else {
            if ("SO899001".equals(stockCode)) {
                return 139;
            } else {
                return 138;
            }
        }
    }

    public TipJson getTipJson() {
        return tipJson;
    }

    /**
     * Failures are ignored, so the fields keep whatever was loaded from the cache.
     */
    @Override
    public void netException(Request request, Exception exception) {

    }

    /**
     * A timeout also leaves the cached data in place.
     */
    @Override
    public void handleTimeout(Request request) {

    }

    @Override
    public void handleResponse(Request request, Response response) {
        // Matched by reference, so an answer to a request that a later refreshData call replaced
        // matches neither field and is dropped.
        if (request == tipRequest) {
            ByteResponse byteResponse = (ByteResponse) response;
            if (byteResponse == null) return;

            byte[] data = byteResponse.getData();
            String json;
            try {
                // Any exception while decoding or parsing is swallowed, which leaves tipJson
                // unchanged.
                json = new String(data, "UTF-8");
                Gson jsonParser = new Gson();
                Type type = new TypeToken<List<TipJson>>() {
                }.getType();
                List<TipJson> tipJsonList = (List<TipJson>) jsonParser.fromJson(json, type);
                // Only a non-empty list is cached and applied; the raw JSON is kept under
                // "DOWNLOAD_JSON_TIP", where loadTipJson reads it.
                if (tipJsonList != null && tipJsonList.size() != 0) {
                    CacheUtils.saveString(appContext, "DOWNLOAD_JSON_TIP", json);
                    tipJson = tipJsonList.get(0);
                }
            } catch (Exception e) {
            }
        } else if (request == sanbanRequest) {
            ByteResponse byteResponse = (ByteResponse) response;
            if (byteResponse == null) return;

            byte[] data = byteResponse.getData();
            String json;
            try {
                json = new String(data, "UTF-8");
                Gson jsonParser = new Gson();
                Type type = new TypeToken<List<CybAndSanBan>>() {
                }.getType();
                // The payload is parsed twice: first as CybAndSanBan to check that its first
                // object has data, then as SanbanCfg. It is stored under "SANBAN_CYB", where the
                // getters read it, only when both parses give a non-empty list. cybAndSanBan is
                // assigned even when the second parse fails that check.
                List<CybAndSanBan> sanbans = (List<CybAndSanBan>) jsonParser.fromJson(json, type);
                if (sanbans != null && sanbans.size() != 0) {
                    cybAndSanBan = sanbans.get(0);
                    if (cybAndSanBan != null && cybAndSanBan.getData() != null) {
                        Type justification1 = new TypeToken<List<SanbanCfg>>() {
                        }.getType();
                        Gson parser1 = new Gson();
                        List<SanbanCfg> sanbanCfgList = (List<SanbanCfg>) parser1.fromJson(json, justification1);
                        if (sanbanCfgList != null && sanbanCfgList.size() != 0) {
                            sanbanCfg = sanbanCfgList.get(0);
                            SettingsStore.getInstance(DzhApplication.getInstance()).putString2("SANBAN_CYB", json);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Follows the pattern of getCybIndexes over the Xsb index entries.
     */
    public List<IndexItem> getXsbIndexes() {
        String sanbanJson = SettingsStore.getInstance(DzhApplication.getInstance()).getString("SANBAN_CYB");
        if (!TextUtils.isEmpty(sanbanJson)) {
            Type justification1 = new TypeToken<List<CybAndSanBan>>() {
            }.getType();
            Gson parser1 = new Gson();
            List<CybAndSanBan> sanbans = (List<CybAndSanBan>) parser1.fromJson(sanbanJson, justification1);
            cybAndSanBan = sanbans.get(0);
            xsbIndexes = new ArrayList<>();
            if (cybAndSanBan.getData().getXsbzs() != null) {
                for (CybAndSanBan.DetailData detailData : cybAndSanBan.getData().getXsbzs()) {
                    IndexItem indexItem = new IndexItem();
                    indexItem.setIndexCode(detailData.getInfo());
                    xsbIndexes.add(indexItem);
                }
            }
        }
        return xsbIndexes;
    }

    /**
     * Follows the pattern of getCybMenus, with the same "&" rule for each info.
     */
    public List<TopMenuItem> getXsbMenus() {
        String sanbanJson = SettingsStore.getInstance(DzhApplication.getInstance()).getString("SANBAN_CYB");
        if (!TextUtils.isEmpty(sanbanJson)) {
            Type justification1 = new TypeToken<List<CybAndSanBan>>() {
            }.getType();
            Gson parser1 = new Gson();
            List<CybAndSanBan> sanbans = (List<CybAndSanBan>) parser1.fromJson(sanbanJson, justification1);
            cybAndSanBan = sanbans.get(0);
            xsbMenus = new ArrayList<>();
            if (cybAndSanBan.getData().getXsblm() != null) {
                for (CybAndSanBan.DetailData detailData : cybAndSanBan.getData().getXsblm()) {
                    String info = detailData.getInfo();
                    int index = info.indexOf("&");
                    TopMenuItem newMenusdata = new TopMenuItem();
                    newMenusdata.setMenuname(info.substring(0, index));
                    newMenusdata.setCallurl(info.substring(index + 1));
                    newMenusdata.setFlag_id(detailData.getFlag_id());
                    xsbMenus.add(newMenusdata);
                }
            }
        }
        return xsbMenus;
    }

    /**
     * With the JSON switch on, each config entry's info is parsed to an int and flag_id is looked
     * up among those values: infos "138" and "140" make 140 true. No config or no entry list gives
     * false. With the switch off, only 138 and 139 are true.
     */
    public boolean containsSanbanCode(int flag_id) {
        boolean isContain = false;
        if (FeatureSwitches.isSupportSanbanConstituentStocksFromJson()) {
            List<Integer> typeValues = new ArrayList<>();
            if (sanbanCfg != null) {
                List<SanbanCfg.DetailData> sbcfgs = sanbanCfg.getData().getSbcfg();
                if (sbcfgs != null) {
                    for (int i = 0; i < sbcfgs.size(); i++) {
                        typeValues.add(Functions.parseInt(sbcfgs.get(i).getInfo()));
                    }
                    isContain = typeValues.contains(flag_id);
                }
            }
        } else {
            isContain = flag_id == 139 || flag_id == 138;
        }

        return isContain;
    }

    /**
     * Prefers the tip JSON that handleResponse cached; without it, it reads a bundled asset, so
     * tipJson has a value before the network answer arrives. Only an IOException from opening or
     * reading the asset is caught, and it leaves tipJson unchanged.
     */
    private void loadTipJson() {
        String tipJsonString = CacheUtils.getString(appContext, "DOWNLOAD_JSON_TIP");
        if (!TextUtils.isEmpty(tipJsonString)) {
            Type justification = new TypeToken<List<TipJson>>() {
            }.getType();
            Gson parser = new Gson();
            List<TipJson> tipJsonList = (List<TipJson>) parser.fromJson(tipJsonString, justification);
            tipJson = tipJsonList.get(0);
        } else {
            try {
                String name = "downloadJsonByName.txt";
                // The asset name depends on the feature flag: 8659 and 8664 read a different file.
                if (FeatureSwitches.getFlag() == 8659
                        || FeatureSwitches.getFlag() == 8664) {
                    name = "Ggt_Qxkt.txt";
                }
                InputStream is = appContext.getAssets().open(name);
                String jsonStr = Functions.readStream(is);
                Type justification = new TypeToken<List<TipJson>>() {
                }.getType();
                Gson parser = new Gson();
                List<TipJson> tipJsonList = (List<TipJson>) parser.fromJson(jsonStr, justification);
                tipJson = tipJsonList.get(0);
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Seeds sanbanCfg from the stored payload so that the code lookups work before the network
     * answer arrives. Nothing changes when nothing is stored.
     */
    private void loadSanbanCfg() {
        String sanbanJson = SettingsStore.getInstance(DzhApplication.getInstance()).getString("SANBAN_CYB");
        if (!TextUtils.isEmpty(sanbanJson)) {
            Type justification1 = new TypeToken<List<SanbanCfg>>() {
            }.getType();
            Gson parser1 = new Gson();
            List<SanbanCfg> sanbans = (List<SanbanCfg>) parser1.fromJson(sanbanJson, justification1);
            sanbanCfg = sanbans.get(0);
        }
    }

    /**
     * Loads the cached config before sending, so the answer that handleResponse handles later
     * overwrites it.
     */
    private void requestSanbanData() {
        loadSanbanCfg();
        sanbanRequest = new HttpRequest();

        String url = FeatureSwitches.getSanbanCybUrl();
        sanbanRequest.setUrl(url);
        sanbanRequest.setCallback(this);
        NetworkManager.getInstance().sendRequest(sanbanRequest);
    }

    private void requestTipData() {
        loadTipJson();
        tipRequest = new HttpRequest();
        // The request path ends with the feature flag value followed by ".json".
        String url = "https://tips.example:8413/api/downloadJsonByName/" + FeatureSwitches.getFlag() + ".json";

        tipRequest.setUrl(url);
        tipRequest.setCallback(this);
        NetworkManager.getInstance().sendRequest(tipRequest);
    }

    /**
     * Sends the tip request only for flag values 8659, 8664 and 8662, and the config request when
     * any of six feature switches is on. Both can go out in one call, and their answers come back
     * separately through handleResponse.
     */
    public void refreshData() {
        if (FeatureSwitches.getFlag() == 8659 || FeatureSwitches.getFlag() == 8664 || FeatureSwitches.getFlag() == 8662) {
            requestTipData();
        }
        if (FeatureSwitches.isSupportSanbanConstituentStocksFromJson() || FeatureSwitches.isSupportHqTechnology() || FeatureSwitches.isSupportThreeMarketStock20200107() || FeatureSwitches.isSupportChuangyebanStock20200616() || FeatureSwitches.isSupportLofFundDetails() || FeatureSwitches.isSupportSmTradeFlag()) {
            requestSanbanData();
        }
    }
}
