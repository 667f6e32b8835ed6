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
}
