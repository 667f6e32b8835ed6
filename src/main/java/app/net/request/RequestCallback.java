/*
 * Callbacks for a request's outcome: a timeout, a response, or a network exception.
 */
package app.net.request;

/**
 * 请求回调
 */
public interface RequestCallback {
  void handleTimeout(Request req);

  void handleResponse(Request req, Response resp);

  void netException(Request req, Exception e);
}
