package app.net.request;

public interface Request {
  boolean isDone();
  RequestHandler getConfig();
  void setResult(Object result);
  void setCallback(RequestCallback callback);
  void setError(Object error);
  Object getResult();
  void setCancelled(boolean cancel);
  Object getError();

  /** The value the request carries for its own handler (set with setExtra); the same as getResult. */
  default Object getExtra() {
    return getResult();
  }
}
