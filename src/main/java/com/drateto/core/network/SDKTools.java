/*
 * Watches how often each request is sent and warns on screen when one is polled too fast.
 * addRequest records the last ten send times per request code and Symbol. A background loop,
 * started from the constructor unless disabled, checks every ten seconds. A code with too many
 * short gaps gets one warning; after that its entries are dropped and it is no longer recorded.
 * The warning is a dialog on the first unpaused Activity, found by reflection, with a fallback to
 * a toast on the Application and then to a log line.
 */
package com.drateto.core.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.util.LruCache;
import android.widget.Toast;

import app.DeviceInfo;
import app.http.ServerIpManager;
import app.log2.NetLog;
import app.quote.util.MarketUtil;
import app.quote.util.TaskDispatcher;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum SDKTools {
    INSTANCE;

    /**
     * At most 100 request keys are tracked; the least recently used keys are evicted.
     */
    private final LruCache<String, List<Long>> cache = new LruCache<>(100);
    /**
     * Request codes already warned about; each code is warned once for the life of this instance.
     */
    private final HashSet<String> reportedKeys = new HashSet<>();
    private final Object lock = new Object();
    private volatile boolean running = false;
    private volatile boolean stopped = false;

    SDKTools() {
        start();
    }

    /**
     * Walks ActivityThread's private mActivities records and returns the activity of the first one
     * whose paused flag is false. Returns null if none is unpaused or if reflection fails.
     */
    private Activity currentActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);

            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            NetLog.logException(e);
        }
        return null;
    }

    private Context currentApplication() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass
                    .getMethod("currentApplication").invoke(null, (Object[]) null);
            return (Application) activityThread;
        } catch (Exception e) {
            NetLog.logException(e);
            return null;
        }
    }

    private String formatTimes(List<Long> times) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        List<String> res = new ArrayList<>(times.size());
        for (Long time : times) res.add(format.format(new Date(time)));
        return res.toString();
    }

    /**
     * Appends the value of the first "Symbol" pair, so the same request code for different symbols
     * is tracked separately. For example, key "QuoteRequest" with {{"Symbol","2330"}} gives
     * "QuoteRequest,2330", and no Symbol gives "QuoteRequest,".
     */
    private String buildRequestKey(String[][] payload, String key) {
        String symbol = "";
        if (payload != null && payload.length > 0) {
            for (String[] kv : payload) {
                if ("Symbol".equals(kv[0])) {
                    symbol = kv[1];
                    break;
                }
            }
        }

        return key + "," + symbol;
    }

    private void logTimes(String key, List<Long> times) {
        NetLog.log("SDKTools", key.split(",")[0] + "," + formatTimes(times));
    }

    /**
     * These are substring matches, so any action containing one of these words is never tracked.
     */
    private boolean isExcludedRequest(String key) {
        return key.contains("auth") || key.contains("ping") ||
                key.contains("echo") || key.contains("marketinfo") || key.contains("getAppServerIP");
    }

    private boolean isQuoteRequest(String key) {
        String code = key.split(",")[0];
        return "QuoteRequest".equals(code) || "QuoteDetailRequest".equals(code) ||
                "TradeQuoteRequest".equals(code) || "TickRequest".equals(code) ||
                "L2TickRequest".equals(code) || "ChartRequestV2".equals(code) || "ChartRequest".equals(code);
    }

    /**
     * Counts consecutive gaps shorter than the threshold (3200 ms for quote requests, 2800 ms
     * otherwise); equal timestamps are not counted. Ten samples give nine gaps, so six or more
     * short gaps fail. Sends 1000 ms apart give nine short gaps and fail, while gaps of 3000 ms
     * fail only for quote requests.
     */
    private boolean isRegular(List<Long> times, boolean isFutures) {
        int interval = isFutures ? 3200 : 2800;
        long from = times.get(0);
        int irregularCount = 0;
        for (int i = 1; i < times.size(); i++) {
            long to = times.get(i);
            if (Math.abs(to - from) > 0 && Math.abs(to - from) < interval) irregularCount++;
            from = to;
        }
        return irregularCount <= 5;
    }

    private void warnRequest(String key) {
        String[] pair = key.split(",");
        String requestCode = pair[0];
        String requestName = null;
        if (pair.length >= 2) {
            requestName = pair[1];
        }
        // Only the first warning per code goes out; removeByPrefix then clears every cache key
        // starting with that code, covering all its symbols.
        if (!reportedKeys.contains(requestCode)) {
            reportedKeys.add(requestCode);
            removeByPrefix(requestCode);
            String msg;
            // Quote-type requests without a real symbol get the message suggesting push delivery;
            // all other requests get the short-polling-interval message.
            if ((MarketUtil.isNullOrEmpty(requestName) || MarketUtil.isPlaceholder(requestName))
                    && isQuoteRequest(requestCode)) {
                msg = "[" + requestCode + "]接口建议使用推送，如已使用请忽略!";
            } else {
                msg = "[" + requestCode + "]接口轮训间隔较短!";
            }
            showWarning(msg);
        }
    }

    private void removeOldest(String key) {
        // Index 0 holds the earliest time because addRequest appends in time order.
        cache.get(key).remove(0);
    }

    private void removeByPrefix(String key) {
        Set<String> keys = cache.snapshot().keySet();
        for (String key2 : keys) {
            if (key2.startsWith(key)) {
                cache.remove(key2);
            }
        }
    }

    /**
     * Iterates a snapshot so that warnRequest can remove entries from the live cache mid-loop;
     * only keys holding a full ten times are judged.
     */
    private void checkIntervals() {
        synchronized (lock) {
            Map<String, List<Long>> cacheSnapshot = cache.snapshot();
            for (Map.Entry<String, List<Long>> entry : cacheSnapshot.entrySet()) {
                String key = entry.getKey();
                List<Long> value = entry.getValue();
                if (value.size() < 10) continue;
                logTimes(key, value);
                boolean isFutures = isQuoteRequest(key);
                boolean isRegular = isRegular(value, isFutures);
                if (!isRegular) warnRequest(key);
            }
        }
    }

    private void showWarning(final String msg) {
        final Activity activity = currentActivity();
        if (activity == null) {
            showToast(msg);
            return;
        }

        // The dialog is built inside a Runnable posted through TaskDispatcher, not on the monitor
        // thread that calls this method.
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity, android.R.style.Theme_Dialog).setTitle("提示!")
                        .setMessage(msg).setCancelable(true)
                        .setPositiveButton("马上更正", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
    }

    private void showToast(final String msg) {
        final Context ctx = currentApplication();
        if (ctx != null) {
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            NetLog.log("SDKTools", msg);
        }
    }

    /**
     * The reportedKeys check uses the bare key before the Symbol is appended, which matches the
     * request code that warnRequest stores. After adding, the list is trimmed to ten by dropping
     * the oldest.
     */
    public void addRequest(String action, String[][] config, String key) {
        synchronized (lock) {
            if (ServerIpManager.useDefaultHosts) return;
            if (isExcludedRequest(action)) return;
            if (reportedKeys.contains(key)) return;
            key = buildRequestKey(config, key);
            if (cache.get(key) == null) cache.put(key, new ArrayList<Long>());
            long time = System.currentTimeMillis();
            cache.get(key).add(time);
            if (cache.get(key).size() > 10) removeOldest(key);
        }
    }

    public synchronized void start() {
        if (ServerIpManager.useDefaultHosts) return;
        if (DeviceInfo.skipRequestMonitor) return;
        if (running) return;

        running = true;
        stopped = false;

        // Calling shutdown right after submitting lets the single worker thread end once the loop
        // exits, instead of idling.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps ten seconds before checking, so a stop takes effect only after
                // the current sleep ends. running is cleared when the loop exits so that start can
                // launch a new loop.
                while (!stopped) {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        NetLog.notifyTagged("SDKTools", "InterruptedException happen ...");
                    }
                    checkIntervals();
                }

                running = false;
            }
        });
        executor.shutdown();
    }

    public synchronized void stop() {
        // Only asks the loop to finish; it does not interrupt the sleeping thread.
        stopped = true;
    }

}
