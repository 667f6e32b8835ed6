/*
 * Loads the news menu config over HTTP and keeps the last parsed copy and its version string in
 * one shared instance. loadNewsMenuConfig remembers the activity and sends a request to the
 * configured URL with this object as callback. The network layer then answers through
 * handleResponse, handleTimeout or netException. A good reply replaces newsJson, updates vs when
 * the reply has header.vs, and posts the pending listener to the activity's UI thread. A failed or
 * malformed reply clears the pending listener and activity and keeps the earlier data.
 */
package com.android.dazhihui.ui.model.stock;

import android.app.Activity;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.util.FeatureSwitches;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Holds the news home menu config (the news tabs), loaded from the news title JSON. */
public class MenuManager implements RequestCallback {

    public interface MenuLoadListener {
        void onMenuLoaded();
    }

    private static MenuManager instance;
    private NewsListJson newsJson;
    private String vs = "";
    private MenuLoadListener menuLoadListener;
    private HttpRequest newsRequest;
    private Activity activity;

    public static synchronized MenuManager getInstance() {
        if (instance == null) {
            instance = new MenuManager();
        }
        return instance;
    }

    /** The last loaded news config, or null before the first successful load. */
    public NewsListJson getNewsJson() {
        return newsJson;
    }

    /** Version string of the loaded menu (its header.vs); empty until a reply carried one. */
    public String getVs() {
        return vs;
    }

    /** The listener is called once, on the UI thread, when the next load succeeds; it is dropped if that load fails. */
    public void setMenuLoadListener(MenuLoadListener listener) {
        this.menuLoadListener = listener;
    }

    public void loadNewsMenuConfig(BaseActivity<?> activity) {
        this.activity = activity;
        newsRequest = new HttpRequest();
        newsRequest.setUrl(FeatureSwitches.getNewsTitleJsonUrl());
        newsRequest.setCallback(this);
        NetworkManager.getInstance().sendRequest(newsRequest);
    }

    @Override
    public void handleResponse(Request request, Response response) {
        // newsRequest is replaced on every load, so only the reply to the latest request is
        // handled and replies to earlier ones are dropped.
        if (request != newsRequest) {
            return;
        }
        try {
            String text = new String(((ByteResponse) response).getData(), "UTF-8");
            NewsListJson json = new Gson().fromJson(text, NewsListJson.class);
            // A reply that parses but has no config part counts as a failure and keeps the earlier
            // newsJson and vs.
            if (json == null || json.config == null) {
                clearPending();
                return;
            }
            // NewsListJson maps only config, so vs is read from a second, untyped parse of the
            // same text; without header.vs the old vs stays.
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            if (root.has("header") && root.getAsJsonObject("header").has("vs")) {
                vs = root.getAsJsonObject("header").get("vs").getAsString();
            }
            newsJson = json;
        } catch (Exception e) {
            clearPending();
            return;
        }
        // Both fields are cleared before posting, so a listener fires at most once; without an
        // activity it is dropped without running.
        final MenuLoadListener listener = menuLoadListener;
        final Activity activity = this.activity;
        menuLoadListener = null;
        this.activity = null;
        if (listener != null && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onMenuLoaded();
                }
            });
        }
    }

    @Override
    public void handleTimeout(Request request) {
        if (request == newsRequest) {
            clearPending();
        }
    }

    @Override
    public void netException(Request request, Exception e) {
        if (request == newsRequest) {
            clearPending();
        }
    }

    private void clearPending() {
        menuLoadListener = null;
        activity = null;
    }
}
