package app.quote.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * Caps the HTTP requests running at once against one site (key = the site's base address);
 * acquire blocks until a slot of that site is free, release gives it back.
 */
public class IpRateLimiter {
    public static final int MAX_PER_HOST = 5;
    public static final ConcurrentHashMap<String, Semaphore> slots = new ConcurrentHashMap<>();

    public static void acquire(String host) {
        if (host == null) return;
        Semaphore s = slots.get(host);
        if (s == null) {
            slots.putIfAbsent(host, new Semaphore(MAX_PER_HOST));
            s = slots.get(host);
        }
        s.acquireUninterruptibly();
    }

    public static void release(String host) {
        Semaphore s = host == null ? null : slots.get(host);
        if (s != null) s.release();
    }
}
