/*
 * Static logging hooks for network traffic. A RequestListener, when set, receives the URL and
 * headers passed to logRequest and the response messages, regardless of the enabled flag; tagged
 * notifications reach it only for whitelisted tags. When logging is enabled, requests are also
 * rendered as curl command text and passed to log. The exception helpers print stack traces
 * unconditionally.
 */
package app.log2;

import app.http.ServerIpManager;

import java.util.List;

//i 網路連線LOG
public class NetLog {
	public static boolean enabled = false;
	public static List whiteList = null;

	//檢查是否允許該Tag內容印出來
	public static boolean isAllowed(String tag) {
		// A null or empty whitelist allows no tag, so tagged notifications stay suppressed until a
		// list is set.
		if (whiteList != null && whiteList.size() > 0) {
			return whiteList.contains(tag);
		}
		return false;
	}

	public static RequestListener listener = null;

	//產生此request type的curl command
	public static void logRequest(String[][] header, String url) {
		if (listener != null) {
			listener.onRequest(url, header);
		}

		if (enabled) {
			String _url = "";
			_url = "\"" + url + "\"";
			String curlText = _url;
			if (header != null) {
				String headerStr = "";
				for (int i = 0, s = header.length; i < s; i++) {
					// Each header is prepended, so headers end up in reverse order: headers A:1
					// then B:2 with url u give -H "Accept-Encoding:gzip,deflate" -H "B:2" -H "A:1"
					// "u". The gzip header is added only when a header array is given.
					curlText = "-H \"" + header[i][0] + ":" + header[i][1] + "\" " + curlText;
				}
				headerStr = "-H \"Accept-Encoding:gzip,deflate\" ";
				curlText = headerStr + curlText;
			}
			log("DratetoNetwork", "发送开始发送链接:" + url + "\ncurl -X GET " + curlText + "\n发送完毕");
		}
	}

	public static void logPost(String content) {
		if (enabled) {
			// The POST command uses the auth server address looked up with "auth" and "v2", and
			// wraps the content in single quotes.
			String authPath = ServerIpManager.getInstance().getServerIP("auth", "v2");
			log("DratetoNetwork", "curl -X POST " + authPath + "/auth -d '" + content + "'");
		}
	}

	public static void logDebug(String text) {
		if (enabled)
		;
	}

	public static void log(String TAG, String message) {
		if (enabled)
		;
	}

	public static void logVerbose(String text) {
		if (enabled)
		;
	}

	public static void logTagged(String TAG, String message) {
		if (enabled)
		;
	}

	public static void notifyTagged(String TAG, String message) {
		if (isAllowed(TAG)) {
			if (listener != null) {
				listener.onResponse(message);
			}
		}
		if (enabled)
		;
	}

	public static void notifyTaggedError(String TAG, String message) {
		if (isAllowed(TAG)) {
			if (listener != null) {
				listener.onResponse(message);
			}
		}
		if (enabled)
		;
	}

	public static void d(String tag, String text) {
		log(tag, text);
	}

	public static void warn(String text) {
		logDebug(text);
	}

	public static void error(Throwable e) {
		e.printStackTrace();
	}

	public static void printException(Throwable e) {
		e.printStackTrace();
	}

	public static void logException(Exception e) {
		e.printStackTrace();
	}

	/**
	 * Unlike notifyTagged, this reaches the listener without any whitelist check.
	 */
	public static void notifyMessage(String content) {
		if (listener != null) {
			listener.onResponse(content);
		}

		if (enabled) {
			log("DratetoNetwork", content);
		}
	}
}
