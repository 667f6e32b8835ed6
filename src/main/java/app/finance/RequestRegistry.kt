/*
 * Maps each request to a generated key and each key to its listener, in concurrent maps shared
 * across threads; unregister removes both entries through the request.
 */
package app.finance

import app.net.request.Request
import app.net.request.RequestCallback
import java.util.concurrent.ConcurrentHashMap

/**请求注册表*/
object RequestRegistry {
    private val listeners = ConcurrentHashMap<String, RequestCallback>()
    private val requestKeys = ConcurrentHashMap<Request, String>()

    /**注册请求和监听器*/
    fun register(request: Request, listener: RequestCallback): String {
        // Key is time in millis plus hash code; if re-registering yields the same key, it is kept
        // rather than removed.
        val key = "${System.currentTimeMillis()}_${request.hashCode()}"
        listeners[key] = listener
        // Re-registering a request replaces its key and drops the earlier listener.
        requestKeys.put(request, key)?.takeIf { it != key }?.let { listeners.remove(it) }
        return key
    }

    /**取消注册*/
    fun unregister(request: Request?) {
        requestKeys.remove(request)?.let { key ->
            listeners.remove(key)
        }
    }

}
