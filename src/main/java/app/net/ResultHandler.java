/*
 * Callbacks receiving a response alone, or together with its request.
 */
package app.net;

import app.net.request.Request;
import app.net.request.Response;

/**
 * 请求结果回调
 */
public interface ResultHandler {
  void onResponse(Response response);

  void onResult(Request req, Response resp);
}
