/*
 * Runs one HTTP GET described by an HttpRequest and reports the outcome through the request's
 * callback. run builds the URL from baseUrl and path and rewrites the params, except for the ping,
 * echo and marketinfo paths. It fills a MqttMessage from request fields and takes an IpRateLimiter
 * slot keyed by host, then sets up SSL, headers and timeouts, connects and dispatches on the
 * status code. A 200 has its headers and body (gzip or plain) copied into the result and goes to
 * onMessageReceived. Other codes and caught exceptions go through handleResponseCode or
 * handleException, and failRequest routes those failures to onMessageDelivered.
 */
package app.http;

import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import app.DeviceInfo;
import app.log2.NetLog;
import app.market.level.MarketLevelRouter;
import app.quote.util.IpRateLimiter;

public class HttpGetTask implements Runnable {

	public final String TAG = HttpGetTask.class.getSimpleName();

    /**
     * Formats the current time with a millisecond pattern fixed to GMT+08 and parses it back with
     * the same formatter, so the zone cancels out and the result is the current epoch millisecond;
     * any exception leaves 0.
     */
    public final long getServerTime() {
		long lt = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));//GMT+08~~~Asia/Shanghai
			lt = sdf.parse(sdf.format(new Date())).getTime();
        } catch (Exception e) {
        	NetLog.logException(e);
        }
        return lt;
    }
	
	public boolean cancelled;
	/**
	 * Clamps DeviceInfo.MAX_TIMEOUT into 5000..60000 ms, e.g. 90000 becomes 60000 and 3000 becomes
	 * 5000; used for both connect and read timeouts.
	 */
	public int timeout = Math.max(5000, Math.min(DeviceInfo.MAX_TIMEOUT, 60000));
	/**
	 * Same clamp for ping requests, into 2000..5000 ms.
	 */
	public int pingTimeout = Math.max(2000, Math.min(DeviceInfo.PING_TIMEOUT_MAX, 5000));
	public HttpRequest request;

	public HttpGetTask(HttpRequest request) {
		this.request = request;
	}

    public String describe() {
        return toString();
    }

    public HttpRequest getRequest() {
        return request;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

	@Override
	public void run() {
        long startTimeMs = System.currentTimeMillis();

		// Process.setThreadPriority acts on the calling thread, so a pooled worker that runs this
		// task keeps the background priority afterwards.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		// http.keepAlive is a process-wide system property, so each task overwrites the value seen
		// by other connections.
		System.setProperty("http.keepAlive", request.keepAlive ? "true" : "false");
		String url = buildUrl();
		NetLog.notifyMessage("get==" +  url);
		/*
		 * ping、echo、marketinfo 请求的参数保持不变
		 */
		if (!(request.path.equals("/v1/service/ping") || request.path.equals("/v1/service/echo") || request.path.equals("/service/marketinfo"))) {
			// The rewritten array is stored back on the request because configureConnection reads
			// request.params to set the headers.
			request.params = buildParams(request);
		}

		MqttMessage result = createResult();
		// Acquired before the try, and released in the finally with the same account key so the
		// slot is returned on success, failure and exception alike.
		IpRateLimiter.acquire(result.account);

		NetLog.logRequest(request.params, url);
		request.startTime = getServerTime();

		HttpURLConnection connection = null;
		try {
			// openConnection does not connect; SSL and request properties must be set before
			// connect(), after which they can no longer be changed.
			connection = (HttpURLConnection) new URL(url).openConnection();

			setupSsl(connection);
			
			configureConnection(connection);

			connection.connect();

			int code = connection.getResponseCode();
			// Measured from the start of run, so it includes param rewriting and any wait in
			// IpRateLimiter, not only network time.
			result.timestamp = System.currentTimeMillis() - startTimeMs;
			request.endTime = getServerTime();
			// A successful ping reports just the code; headers and body are not read.
			if ("/v1/service/ping".equals(request.path) && 200 == code) {
				result.errorCode = code;
				request.callback.onMessageReceived(result);
				return;
			}

			if (code == 200) {
				result.errorCode = 200;
				copyHeaders(connection, result);
				readBody(result, url, connection);
				return;
			}

			// 其它异常
			handleResponseCode(code, result);
		} catch (final Exception e) {
			NetLog.logException(e);
            // endTime is not set on this path, only the elapsed timestamp.
            result.timestamp = System.currentTimeMillis() - startTimeMs;

			NetLog.notifyTaggedError(TAG, "DratetoHttpGet:run: [eeeee]=" + e);
			handleException(e, result);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			IpRateLimiter.release(result.account);
		}
		
	}

	public final String buildUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(request.baseUrl);
		sb.append(request.path);
		return sb.toString();
	}

	/**
	 * Copies request fields into the result under different field names; exchange carries the
	 * path, which failRequest logs after account.
	 */
	public final MqttMessage createResult() {
		MqttMessage result = new MqttMessage();
		result.sender = describe();
		result.callback = request.extra;
		result.market = request.permission;
		result.exchange = request.path;
		result.requestId = request.sessionKey;
		result.symbol = request.sessionSecret;
		result.sessionId = request.version;

		// account is baseUrl with "/" + basePath cut out, e.g. baseUrl "H/q" with basePath "q"
		// gives "H"; an empty baseUrl leaves account unset.
		if (!TextUtils.isEmpty(request.baseUrl))
			result.account = request.baseUrl.replace("/" + request.basePath, "").intern();
		
		return result;
	}

	/**
	 * Requires non-null params whose rows each have a non-null key at [0]. If any key is "hid" the
	 * array is returned unchanged, with no Token or permis rewriting. Otherwise it builds a copy
	 * one row longer with "hid" last, Token's value replaced by DeviceInfo.token, and permis
	 * recorded on request.permission and reduced as below.
	 */
	public final String[][] buildParams(HttpRequest request) {
		String[][] params = request.params;
		boolean hasSign = false;
		for(int i = 0 ; i < params.length; i++){
			if(params[i][0].equals("hid")){
				hasSign = true;
			}
		}
		if (hasSign == false) {
			String[][] mParams = new String[request.params.length + 1][2];
			mParams[mParams.length - 1][0] = "hid";
			mParams[mParams.length - 1][1] = DeviceInfo.hidValue;
			for (int i = 0; i < mParams.length - 1; i++) {
				mParams[i][0] = request.params[i][0];
				if (request.params[i][0].equals("Token")) {
					mParams[i][1] = DeviceInfo.token;
				} else if (request.params[i][0].equals("permis")) {
					//保存权限号之前先判断是否开启level2
					//再判断是否关闭level2
					String permis = request.params[i][1];
					request.permission = permis;
					//行情权限分流成两套的情况
					//(1)缩减为OLL1、OLSHL2、SHL2或L1
					if (permis.endsWith("shindex".toUpperCase())) {
						if ((!MarketLevelRouter.getInstance().isDisabled() && DeviceInfo.supportsLevel2)){
							//当前权限开关集合你包含在非LEVEL1情况下
							if (MarketLevelRouter.getInstance().getLevelSet().contains("olshl2")) {
								mParams[i][1] = "ol".toUpperCase() + "sh".toUpperCase() + "l2".toUpperCase();
							} else {
								mParams[i][1] = "ol".toUpperCase() + "l1".toUpperCase();
							}
                    	} else {
							if ("2".equals(DeviceInfo.getMarketLevel())) {
								mParams[i][1] = "sh".toUpperCase() + "l2".toUpperCase();
							} else {
								mParams[i][1] = "l1".toUpperCase();
							}
                    	}
					}
					//(2)以OL开头并以l1、szopt或shopt结尾的缩减为OLL1
					else if (permis.startsWith("ol".toUpperCase()) &&
                            (permis.endsWith("l1".toUpperCase()) ||
                                    permis.endsWith("szopt".toUpperCase()) ||
                                    permis.endsWith("shopt".toUpperCase()))) {
						// E.g. "OLSZOPT" and "OLSHOPT" become OLL1, while "SZOPT" without the OL
						// prefix falls to the next branch and becomes L1.
						mParams[i][1] = "ol".toUpperCase() + "l1".toUpperCase();
					} else if (permis.endsWith("l1".toUpperCase()) ||
							permis.endsWith("szopt".toUpperCase())) {
						mParams[i][1] = "l1".toUpperCase();
					} else if (permis.endsWith("shszv".toUpperCase())){
						mParams[i][1] = "shszv".toUpperCase();
					} else {
                        mParams[i][1] = permis;
                    }
				} else {
					mParams[i][1] = request.params[i][1];
				}
			}
			return mParams;
		}else{
			return params;
		}
	}

	/*
	 * 设置请求头
	 */
	public final void configureConnection(HttpURLConnection connection) throws ProtocolException {
		// Each param row is sent as a request header, not as a query parameter.
		if (request.params != null) {
			for (int i = 0; i < request.params.length; i++) {
				connection.setRequestProperty(request.params[i][0], request.params[i][1]);
			}	
		}

		connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
		if (request.path.equals("/v1/service/ping")) {
			NetLog.logDebug("PING_TIMEOUT:" + pingTimeout);
			connection.setConnectTimeout(pingTimeout);
			connection.setReadTimeout(pingTimeout);
		} else {
			NetLog.logDebug("TIMEOUT:" + timeout);
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
		}
		
		connection.setRequestMethod("GET");
		connection.setUseCaches(false);
	}
	
	/*
	 * 重要逻辑：读取响应头
	 */
	public final void copyHeaders(HttpURLConnection connection, MqttMessage result) {
		// we use ConcurrentHashMap, handle null pointer case
		Map<String, List<String>> headers = connection.getHeaderFields();
		// Returning early leaves result.extras untouched when the response has no headers.
		if (headers == null || headers.isEmpty()) {
			return;
		}

		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			String key = entry.getKey();

			// Skips the status line, which HttpURLConnection reports under a null key, and headers
			// without values.
			if (TextUtils.isEmpty(key) || entry.getValue() == null || entry.getValue().size() <= 0) {
				continue;
			}

			// Keys are lower-cased and only the first value is kept, so headers differing only in
			// case overwrite each other.
			result.extras.put(key.toLowerCase(), entry.getValue().get(0));
			NetLog.log("header", "header:" + key.toLowerCase() + ":" + entry.getValue().toString());
		}
	}

	/*
	 * 将异常映射为错误码和提示
	 */
	public final void handleException(final Exception e, MqttMessage result) {
		int code;
		String message;
		// Every exception class tested here except NullPointerException is an IOException, so
		// these branches must stay ahead of the IOException branch or they would all map to -1004.
		if (e instanceof MalformedURLException || e instanceof ProtocolException) {
			code = -1002;
			message = "无法连结到主机";
		} else if (e instanceof SocketTimeoutException) {
			code = -1001;
			message = "请求超时";
		} else if (e instanceof ConnectException) {
			code = -1007;
			message = "连接超时";
		} else if(e instanceof NullPointerException) {
			code = -6;
			message = "空指针异常";
		} else if(e instanceof IOException) {
			code = -1004;
			message = "IO异常";
		} else {
			code = -1;
			message = "其他异常";
		}

		failRequest(code, message, result);
	}

	
	/*
	 * 重要逻辑：读取响应体
	 */
	public final void readBody(MqttMessage result, String url, HttpURLConnection connection) throws IOException {
		ByteArrayOutputStream buffer = null;
		GZIPInputStream gis = null;
		BufferedInputStream bis = null;
		InputStream inputStream = null;
		int length = 0;
		// The gzip test ignores case, and length counts bytes after decompression.
		String contentEncoding = connection.getContentEncoding();
		buffer = new ByteArrayOutputStream();
		inputStream = connection.getInputStream();
		//判断hader是否有gzip
		try {
			if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
				gis = new GZIPInputStream(inputStream, 8192);
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = gis.read(buf)) != -1) {
					length += len;
					buffer.write(buf, 0, len);
				}

			} else {
				bis = new BufferedInputStream(inputStream);
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = bis.read(buf)) != -1) {
					length += len;
					buffer.write(buf, 0, len);
				}
			}
		} catch (Exception e) {
			NetLog.logException(e);
			throw e;
		} finally {
			// Closing the wrapper stream also closes the connection's input stream beneath it.
			closeQuietly(gis, bis, buffer);
		}
		// Adds this response's byte count to a global total.
		QuoteTotal.getInstance().accumulate("" + length);

		// 转换数据格式：2 为文本，3 为二进制
		int responseType = request.responseType;
		// A responseType other than 2 or 3 sets neither message nor payload, yet the callback is
		// still invoked.
		if (2 == responseType) {
			result.message = new String(buffer.toByteArray(), "UTF-8");

			logResponse(url, connection, result);

		} else if (3 == responseType) {
			result.payload = buffer.toByteArray();
		}

		request.callback.onMessageReceived(result);
	}

	public final void closeQuietly(Closeable... closeables) {
		try {
			for (Closeable closeable : closeables) {
				if (closeable != null) {
					closeable.close();
				}
			}
		} catch (IOException e) {
		}
	}

	public final void logResponse(String url, HttpURLConnection connection, MqttMessage result) throws IOException {
		// Logs only when NetLog is enabled, except echo responses, which are always logged.
		if (!NetLog.enabled && !"/v1/service/echo".equals(request.path)) {
			return;
		}

		String lastSegment = null;
		if (url.contains("/")) {
			// lastSegment is the text after the last slash of the URL, e.g. "ping" for
			// ".../v1/service/ping".
			String[] array = url.split("/");
			if (array.length > 0) {
				// split drops trailing empty strings, so a URL ending in "/service/" yields
				// "service".
				lastSegment = array[array.length - 1];
			}

		}
		
		if (lastSegment == null) {
			lastSegment = "";
		}

		if ("/v1/service/echo".equals(request.path)) {
			// Echo replies go to the tagged error channel under "Echo"; other paths go to the
			// plain message channel.
			NetLog.notifyTaggedError("Echo", connection.getResponseCode() + " " + request.baseUrl  + request.path + ":回传资料 " + lastSegment + " == " + result.message);
		} else {
			NetLog.notifyMessage(connection.getResponseCode() + " " + request.baseUrl  + request.path + ":回传资料 " + lastSegment + " == " + result.message);
		}
	}

	public final void setupSsl(HttpURLConnection connection) {
		// Applies only to HTTPS connections and only when SslHelper supplies a context; otherwise
		// the platform defaults stay in place.
		if (connection instanceof HttpsURLConnection) {
			SSLContext sslContext = SslHelper.createContext();
			if (sslContext != null) {
				final String host = SslHelper.getHost(request.baseUrl);
				SSLSocketFactory sf = sslContext.getSocketFactory();
				HttpsURLConnection httpsConnection = ((HttpsURLConnection) connection);
				httpsConnection.setSSLSocketFactory(sf);
				httpsConnection.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						// Accepts when SslHelper approves the session for the host taken from
						// baseUrl, otherwise defers to the default verifier for the actual
						// hostname.
						if (SslHelper.isTrustedHost(host, session)) {
							return true;
						} else {
							return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
						}
					}
				});
			}
		}
	}
	
	public final void handleResponseCode(int code, MqttMessage result) {
		// 404 and a non-ping 400 go to onMessageReceived with the code set; every other non-200
		// code goes to onMessageDelivered.
		if (404 == code) {
			// 404 直接回传给回调
		} else if(307 == code) {
			failRequest(code, "超过最大连线数", result);
			return;
		} else if(401 == code) {
			failRequest(code, "session失效", result);
			return;
		} else if(500 == code) {
			failRequest(code, "业务异常", result);
			return;
		} else if(502 == code) {
			failRequest(code, "网关错误", result);
			return;
		} else if(400 == code && !"/v1/service/ping".equals(request.path)) {
			// 非ping接口的400直接回传给回调
		} else {
			// Catches a 400 from ping and every code not listed above, including other 3xx and 5xx
			// codes.
			failRequest(code, "请求失败", result);
			return;
		}

		// Only 404 and non-ping 400 reach here; 200 is handled in run and never gets to this
		// method.
		result.errorCode = code;
		request.callback.onMessageReceived(result);
	}

	/**
	 * errorCode is either an HTTP status or a negative code from handleException; topic carries
	 * the message text.
	 */
	public final void failRequest(int code, String message, MqttMessage result) {
		NetLog.notifyTagged(TAG, "DratetoHttpGet:requestFail:= " + code + " " + message + " " + result.account + result.exchange);
		result.errorCode = code;
		result.topic = message;
		request.callback.onMessageDelivered(result);
	}

}
