/*
 * Carries the settings of one request: URL, referer, method, body, tag, title, headers, timeout,
 * retry count and a cache flag. Each field is public and has a plain setter, so it can be read or
 * written directly. No method checks or changes a value.
 */
package app.trade.protocol;

import java.util.Hashtable;

public class RequestParams
{

  public String url;
  public String referer;
  public String method;
  public String body;
  public String tag;
  /**
   * setHeaders stores the caller's table by reference, so later changes to that table also show
   * here.
   */
  public Hashtable<String, String> headers;
  public int timeout;
  public int retryCount;
  public String title;
  /**
   * Only this field has an explicit default. The strings and headers start as null, and timeout
   * and retryCount start at 0.
   */
  public boolean cacheEnabled = false;


  public Hashtable<String, String> getHeaders()
  {
    return headers;
  }


  public String getUrl()
  {
    return this.url;
  }


  public String getReferer()
  {
    return referer;
  }


  public String getTitle()
  {
    return title;
  }


  public String getMethod()
  {
    return method;
  }


  public String getBody()
  {
    return body;
  }


  public String getTag()
  {
    return tag;
  }


  public boolean isCacheEnabled()
  {
    return cacheEnabled;
  }


  public void setHeaders(Hashtable<String, String> value)
  {
    headers = value;
  }


  public void setUrl(String value)
  {
    this.url = value;
  }


  public void setCacheEnabled(boolean value)
  {
    this.cacheEnabled = value;
  }


  public void setReferer(String value)
  {
    referer = value;
  }


  public void setTimeout(int value)
  {
    this.timeout = value;
  }


  public void setRetryCount(int value)
  {
    this.retryCount = value;
  }


  public void setTitle(String value)
  {
    this.title = value;
  }


  public void setMethod(String value)
  {
    this.method = value;
  }


  public void setBody(String value)
  {
    this.body = value;
  }


  public void setTag(String value)
  {
    this.tag = value;
  }


}
