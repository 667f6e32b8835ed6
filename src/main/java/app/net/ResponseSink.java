/*
 * Callbacks for a response: a start notice, integer progress, and the received bytes.
 */
package app.net;

/**
 * 响应回调接口
 */
public interface ResponseSink {
  void onStart();

  /**
   * 更新进度
   */
  void onProgress(int progress);

  /**
   * 接收到数据
   */
  void onData(byte[] response);
}
