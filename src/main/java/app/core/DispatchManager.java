/*
 * Holds one parsed dispatch answer for the whole process. getInstance creates the single instance
 * and seeds it from the "json" entry of the "dispatch" PrefsStore file. load sends an HTTP request
 * whose byte answer reaches handleResponse, which decodes it and hands it to update. update parses
 * first and stores the text only when parsing succeeded, so the stored text and the in-memory bean
 * stay in step. Every getter reads through bean(), which falls back to an empty DispatchBean while
 * nothing has parsed, so callers get that bean's field values instead of a null bean.
 */
package app.core;

import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.delegate.domain.DispatchBean;
import com.google.gson.Gson;

import app.net.request.ByteResponse;
import app.net.request.HttpRequest;
import app.net.request.Request;
import app.net.request.RequestCallback;
import app.net.request.Response;
import app.util.FeatureSwitches;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Keeps the latest dispatch answer (DispatchBean): update(json) stores and parses it, and it is read
 * back from storage on first use, so the last answer serves until a new one arrives.
 */
public class DispatchManager implements RequestCallback {
    /**
     * Preferences file name; the raw answer text is kept in it under the key "json".
     */
    private static final String FILE = "dispatch";
    private static DispatchManager instance;
    /**
     * The last answer that parsed; null until one does.
     */
    private DispatchBean bean;

    public static synchronized DispatchManager getInstance() {
        if (instance == null) {
            instance = new DispatchManager();
            // Seeding happens inside the synchronized creation, so the first caller already sees
            // the stored answer; when nothing is stored, parse returns false and bean stays null.
            instance.parse(PrefsStore.getInstance().getString(FILE, "json"));
        }
        return instance;
    }

    /** Asks the dispatch address (FeatureSwitches.getDispatchUrl) for a new answer, stored when it comes. */
    public void load() {
        HttpRequest request = new HttpRequest();
        request.setUrl(FeatureSwitches.getDispatchUrl());
        request.setCallback(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    @Override
    public void handleResponse(Request req, Response resp) {
        // The cast expects the request to deliver a ByteResponse; the bytes are read as UTF-8
        // before parsing.
        update(new String(((ByteResponse) resp).getData(), StandardCharsets.UTF_8));
    }

    /**
     * Timeouts and network errors do nothing, so the previous answer keeps serving.
     */
    @Override
    public void handleTimeout(Request req) {
    }

    @Override
    public void netException(Request req, Exception e) {
    }

    /** Stores a new dispatch answer; an answer that doesn't parse keeps the previous one. */
    public synchronized void update(String json) {
        // Parsing comes before storing, so text that fails to parse never replaces the stored
        // answer.
        if (parse(json)) {
            PrefsStore.getInstance().putString(FILE, "json", json);
        }
    }

    private boolean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            DispatchBean parsed = new Gson().fromJson(json, DispatchBean.class);
            // Gson can return null instead of throwing, for example for the text null, so this
            // counts as a failure too.
            if (parsed == null) {
                return false;
            }
            bean = parsed;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The fallback bean is created on each call and never kept, so it cannot shadow a later
     * answer.
     */
    private DispatchBean bean() {
        return bean != null ? bean : new DispatchBean();
    }

    /**
     * A null list gives null rather than an empty array; otherwise there is one address per
     * server, in list order.
     */
    private static String[] addrs(List<DispatchBean.Server> servers) {
        if (servers == null) return null;
        String[] out = new String[servers.size()];
        for (int i = 0; i < out.length; i++) out[i] = servers.get(i).addr;
        return out;
    }

    private static String[] names(List<DispatchBean.Server> servers) {
        if (servers == null) return null;
        String[] out = new String[servers.size()];
        for (int i = 0; i < out.length; i++) out[i] = servers.get(i).name;
        return out;
    }

    private static String[] array(List<String> list) {
        return list == null ? null : list.toArray(new String[0]);
    }

    public String[] getSmServers() { return addrs(bean().smServers); }
    public String[] getSmServerNames() { return names(bean().smServers); }
    public String[] getMarketServers() { return addrs(bean().marketServers); }
    public String[] getMarketServerNames() { return names(bean().marketServers); }
    public String[] getDispatchHosts() { return array(bean().dispatchHosts); }
    public String[] getMarketHosts() { return array(bean().marketHosts); }
    public DispatchBean.Notice getNotice() { return bean().notice; }
    public String getDownloadUrl() { return bean().downloadUrl; }
    public String getCurrentVersion() { return bean().version; }
    public String getUpdateContent() { return bean().updateContent; }
    public String getFeedbackUrl() { return bean().feedbackUrl; }
    /**
     * Only the exact text "1" counts as on; null or any other text is off.
     */
    public boolean isUpdateEnabled() { return "1".equals(bean().update); }
    public boolean isRegisterOn() { return "1".equals(bean().register); }

    /** True when the offered version (dotted numbers) is newer than the installed one and can be downloaded. */
    public boolean hasUpdate() {
        String offered = bean().version;
        if (TextUtils.isEmpty(offered) || TextUtils.isEmpty(bean().downloadUrl)) return false;
        String installed;
        try {
            DzhApplication app = DzhApplication.getInstance();
            installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return false;
        }
        // Parts are compared left to right, and a missing part counts as 0. For example, offered
        // "2.10" against installed "2.9" compares 2 with 2, then 10 with 9, and returns true.
        // "2.1" against "2.1.0" ends equal and returns false.
        String[] a = offered.split("\\."), b = installed == null ? new String[0] : installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0, y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    /**
     * A part that is not a plain number, such as "3beta", counts as 0.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
