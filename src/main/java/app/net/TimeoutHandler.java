/*
 * Single callback that receives the request that timed out.
 */
package app.net;

import app.net.request.Request;

/**
 * 超时回调
 */
public interface TimeoutHandler {
  void onTimeout(Request req);
}
