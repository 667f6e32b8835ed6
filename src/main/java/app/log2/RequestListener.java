/*
 * Receives request URLs with their headers, and response text, forwarded by NetLog.
 */
package app.log2;

public interface RequestListener {
	void onRequest(String url, String[][] headers);

	void onResponse(String response);
}
