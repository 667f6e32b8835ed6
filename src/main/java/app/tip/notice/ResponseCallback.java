/*
 * Callback contract for request outcomes: a response paired with its request, or an error.
 */
package app.tip.notice;

import app.net.request.Request;
import app.net.request.Response;

public interface ResponseCallback {
	void onResponse(Request request, Response response);

	void onError();
}
