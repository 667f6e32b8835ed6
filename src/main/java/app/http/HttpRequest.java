package app.http;

import java.util.Hashtable;

public class HttpRequest {

	public int requestId;

	public int state;

	public int priority;

	public String baseUrl;

	public String basePath;

	public String path;

	public byte[] body;

	public String version;

	/**
	 * Each entry is a two-element name and value pair sent as a request header.
	 */
	public String[][] params;

	/**
	 * 请求的权限号
	 */
	public String permission;

	public Hashtable<String, String> headers;

	/**
	 * Told the task's outcome; set by NetworkManager2 before the task runs.
	 */
	public MessageListener callback;

	/**
	 * POST body: 0 the headers table as a form (key=value&...), 1 the body bytes as
	 * multipart/form-data, otherwise the body bytes as they are (BaseApi.postRequest's content).
	 */
	public int bodyType = 2;

	public int responseType;

	public MessageCallback extra;

	public String sessionKey;

	public String sessionSecret;
	
	public long startTime;
	public long endTime;

	/**
	 * Copied into the global http.keepAlive property when the task runs.
	 */
	public boolean keepAlive = true;

}
