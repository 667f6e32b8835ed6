/*
 * Fetches, parses and caches advertising data and an opening-ad picture, with every network reply
 * handled in one callback. requestAds sends the ad list request. Its reply is trimmed to the JSON
 * array, decoded by parseAds into the "201" and "202" entries of adVoMap, and saved to a file
 * keyed by today's date, so loadLocalAd can reuse it the same day. A config reply is merged with
 * the stored config by mergeAdConfig, which may call downloadPicture, and the picture reply is
 * stored as bytes. Replies are routed by comparing the request with the object held in each
 * request field.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.model.stock.JpNewsVo;

import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.RequestHandler;
import app.net.request.Response;
import app.settings.LocalDataStore;
import app.util.CommonUtils;
import app.util.FeatureSwitches;
import app.util.ObjectFileStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager implements RequestCallback {
    /**
     * Created lazily by getInstance without synchronization, and cleared by reset.
     */
    public static AdManager instance;

    public HttpRequest configRequest;
    public HttpRequest imageRequest;
    public HttpRequest adListRequest;
    /**
     * Keyed by ad type: "201" holds the first list from decodeAdvertising and "202" the second.
     * loadLocalAd treats a present "201" as already loaded.
     */
    public Map<String, JpNewsVo> adVoMap = new LinkedHashMap();
    /**
     * Set by init and needed by loadLocalAd and the ad-list reply to read and write the cache
     * file, so init must run before either of them.
     */
    public Context context;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * After the request fields are cleared, replies to earlier requests match no field, and
     * handleResponse ignores them.
     */
    public void reset() {
        this.instance = null;
        this.adListRequest = null;
        this.imageRequest = null;
        this.configRequest = null;
    }

    /**
     * The handler is attached as the next step and is invoked only after a successful parse and
     * cache write. Timeouts and failures go to the request's listener instead.
     */
    public void requestAds(RequestHandler handler) {
        this.adListRequest = new HttpRequest();
        this.adListRequest.setUrl(FeatureSwitches.getAdvertisingImagesUrl());
        this.adListRequest.setCallback(this);
        this.adListRequest.setNextHandler(handler);
        NetworkManager.getInstance().sendRequest(this.adListRequest);
    }

    /**
     * Only the newest image request is tracked, so a reply to an older one no longer matches
     * imageRequest and is dropped.
     */
    public final void downloadPicture(String url) {
        this.imageRequest = new HttpRequest();
        this.imageRequest.setUrl(url);
        this.imageRequest.setCallback(this);
        NetworkManager.getInstance().sendRequest(this.imageRequest);
    }

    public void init(Context context) {
        this.context = context;
        loadLocalAd();
    }

    /**
     * Formats the current local date as the cache key, so a cache written on another day has a
     * different key and is not used.
     */
    public final String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Does nothing once "201" is loaded. Otherwise the cached file is preferred, and its entry is
     * used only if it is for today, so a file from a past day leaves the map empty. The bundled
     * asset is used only when no file can be read, and then only for certain flag values or a
     * static home page.
     */
    public final void loadLocalAd() {
        if (adVoMap.get("201") == null) {
            LinkedHashMap<String, String> adMapFromFile = (LinkedHashMap) ObjectFileStore.readFromFile(context, "/advertisingAddress.txt");
            if (adMapFromFile != null) {
                if (adMapFromFile.get(getTodayDate()) != null) {
                    parseAds(adMapFromFile.get(getTodayDate()));
                }
            } else if (FeatureSwitches.getFlag() == 8602
                    || FeatureSwitches.getFlag() == 8605
                    || FeatureSwitches.getFlag() == 8636
                    || FeatureSwitches.getFlag() == 8618
                    || FeatureSwitches.getFlag() == 8706
                    || FeatureSwitches.isStaticHomePage()) {
                String localAdPicsStr = CommonUtils.readAssetAsString("home_advimg_default.txt");
                if (!TextUtils.isEmpty(localAdPicsStr)) {
                    parseAds(localAdPicsStr);
                }
            }
        }
    }

    /**
     * Existing entries are cleared and reused only when both are present. If either is missing,
     * both are replaced with new objects. The first entry decodes the string into its own list and
     * into the second entry's list.
     */
    public final void parseAds(String adPicsStr) {
        JpNewsVo jpNewsVo1 = adVoMap.get("201");
        JpNewsVo jpNewsVo2 = adVoMap.get("202");
        if (jpNewsVo1 == null || jpNewsVo2 == null) {
            jpNewsVo1 = new JpNewsVo();
            jpNewsVo2 = new JpNewsVo();
        } else {
            jpNewsVo1.clear();
            jpNewsVo2.clear();
        }
        jpNewsVo1.decodeAdvertising(adPicsStr, jpNewsVo1.getDataList(), jpNewsVo2.getDataList());
        putAdVo("201", jpNewsVo1);
        putAdVo("202", jpNewsVo2);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        if (request == adListRequest) {
            ByteResponse byteResponse = (ByteResponse) response;
            if (byteResponse == null) {
                return;
            }
            try {
                String adPicsStr = new String(byteResponse.getData(), "UTF-8");
                // Drops anything before the first '[' so only the JSON array is parsed and cached;
                // a body without '[' makes indexOf return -1 and substring throw, which is
                // passed to the request listener as a network exception.
                String adPicsPlainStr = adPicsStr.substring(adPicsStr.indexOf("["));
                parseAds(adPicsPlainStr);
                // A fresh map holds only today's entry, so writing it replaces any older dates in
                // the file.
                LinkedHashMap<String, String> adMap = new LinkedHashMap();
                adMap.put(getTodayDate(), adPicsPlainStr);
                ObjectFileStore.writeToFile(context, "/advertisingAddress.txt", adMap);
                // The next handler runs only after both the parse and the file write succeeded.
                if (request.getConfig() != null) {
                    request.getConfig().invokeNextHandle(null);
                }
            } catch (Exception e) {
                netException(request, e);
            }
        }

        if (request == configRequest) {
            ByteResponse byteResponse = (ByteResponse) response;
            if (byteResponse == null) {
                return;
            }
            try {
                String adConfig = new String(byteResponse.getData(), "UTF-8");
                // A failure while merging is dropped silently and leaves the stored config
                // unchanged; the store is released in every case.
                LocalDataStore prefsDss = LocalDataStore.getInstance();
                try {
                    String mergedAdConfig = mergeAdConfig(adConfig, prefsDss);
                    if (mergedAdConfig != null) prefsDss.putString("OPEN_ADS_PICTURE_CONFIG", mergedAdConfig);
                } catch (Exception e) {
                } finally {
                    prefsDss.releaseResources();
                }
            } catch (Exception e) {
            }
        }

        if (request == imageRequest) {
            ByteResponse byteResponse = (ByteResponse) response;
            if (byteResponse == null) {
                return;
            }
            // The new picture overwrites the previously cached one, while a reply with no data
            // keeps the old picture.
            byte[] pictureBytes = byteResponse.getData();
            if (pictureBytes != null) {
                LocalDataStore prefs = LocalDataStore.getInstance();
                prefs.putBytes("OPEN_ADS_PICTURE", pictureBytes);
                prefs.releaseResources();
            }
        }
    }

    /**
     * This {@link AdManager} implements {@link RequestCallback} so we have to handle network
     * callbacks like timeout here.
     */
    @Override
    public void handleTimeout(Request request) {
        // Only timeouts of the ad list request are passed on; timeouts of the config and image
        // requests go nowhere.
        if (request == adListRequest) {
            if (request.getConfig() != null && request.getConfig().getRequestListener() != null)
                adListRequest.getConfig().getRequestListener().handleTimeout(request);
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        if (request == adListRequest) {
            if (request.getConfig() != null && request.getConfig().getRequestListener() != null)
                adListRequest.getConfig().getRequestListener().netException(request, e);
        }
    }

    public void putAdVo(String adType, JpNewsVo adVo) {
        this.adVoMap.put(adType, adVo);
    }

    /**
     * Returns only the first ad entry, which is null until parseAds has run.
     */
    public JpNewsVo getAdVo() {
        return this.adVoMap.get("201");
    }

    public byte[] getCachedPicture() {
        LocalDataStore prefs = LocalDataStore.getInstance();
        byte[] data = prefs.getBytes("OPEN_ADS_PICTURE");
        prefs.releaseResources();
        return data;
    }

    // Picks the picture whose aspect ratio is closest to the screen's, reuses cached entries
    // and downloads the chosen picture when it is new or not cached yet.
    public final String mergeAdConfig(String adConfig, LocalDataStore prefs) throws JSONException {
        // Path: the first object of the array, its "data" array, the first object there, then the
        // array named by the soft alias. A missing step throws JSONException, which handleResponse
        // swallows.
        JSONArray networkPics = new JSONArray(adConfig).getJSONObject(0).getJSONArray("data").getJSONObject(0).getJSONArray(FeatureSwitches.getSoftAlias());
        JSONArray cachedPics;
        String cachedPicsStr = prefs.getString("OPEN_ADS_PICTURE_CONFIG");
        // With no stored config, the cache is a second parse of the same reply, so every picture
        // counts as cached and a download depends only on whether picture bytes are stored.
        if (cachedPicsStr == null) {
            cachedPics = new JSONArray(adConfig).getJSONObject(0).getJSONArray("data").getJSONObject(0).getJSONArray(FeatureSwitches.getSoftAlias());
        } else {
            cachedPics = new JSONArray(cachedPicsStr);
        }

        // Width over height, so a 1080x1920 screen gives 0.5625.
        float deviceRatio = (float) ThemeManager.getInstance().getScreenWidth() / ThemeManager.getInstance().getScreenHeight();
        int closestPicIndex = -1;
        float closestGap = 0;
        // Only items whose "plat" list contains 1 are candidates. "pi" is read as width*height, so
        // "1080*1920" gives a ratio of 0.5625 and a gap of 0 on that screen. The first candidate
        // sets the baseline, and a later one replaces it only with a strictly smaller gap, so ties
        // keep the earlier item. A later candidate with a gap of 0 ends the search.
        for (int m = 0; m < networkPics.length(); m++) {
            JSONObject item = networkPics.getJSONObject(m);
            JSONArray plats = item.getJSONArray("plat");
            boolean isPlatValid = false;
            for (int j = 0; j < plats.length(); j++) {
                if (plats.getInt(j) == 1) {
                    isPlatValid = true;
                    break;
                }
            }
            if (!isPlatValid) continue;
            String[] piArray = item.getString("pi").split("\\*");
            float picRatio = Float.parseFloat(piArray[0]) / Float.parseFloat(piArray[1]);
            float gap = Math.abs(picRatio - deviceRatio);
            if (closestPicIndex != -1) {
                if (gap < closestGap) {
                    if (gap == 0) {
                        closestPicIndex = m;
                        break;
                    }
                    closestGap = gap;
                    closestPicIndex = m;
                }
            } else {
                closestGap = gap;
                closestPicIndex = m;
            }
        }

        boolean needNewPicture = false;
        // closestPic is captured before the loop below swaps entries, so it stays the network
        // object and the identity check against newsPic still finds it.
        JSONObject closestPic = networkPics.getJSONObject(closestPicIndex);
        for (int j = 0; j < networkPics.length(); j++) {
            JSONObject newsPic = networkPics.getJSONObject(j);
            boolean exists = false;
            for (int i = 0; i < cachedPics.length(); i++) {
                JSONObject oldPic = cachedPics.getJSONObject(i);
                // A picture counts as cached when both "pi" and "vs" match. The cached object then
                // replaces the network one, so the returned config keeps stored entries for
                // unchanged pictures.
                if (newsPic.getString("pi").equals(oldPic.getString("pi")) && newsPic.getInt("vs") == oldPic.getInt("vs")) {
                    networkPics.put(j, oldPic);
                    exists = true;
                }
            }
            if (newsPic == closestPic) {
                needNewPicture = !exists;
            }
        }
        // Downloads when the chosen picture is new or its "vs" changed, or when no picture bytes
        // are stored yet. handleResponse saves the reply.
        if (needNewPicture || prefs.getBytes("OPEN_ADS_PICTURE") == null)
            downloadPicture(closestPic.getString("url"));
        // handleResponse stores this string, and it becomes cachedPics on the next merge.
        return networkPics.toString();
    }
}
