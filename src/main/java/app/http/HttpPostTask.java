/*
 * Sends one HTTP POST and reports the outcome through request.callback as a MqttMessage filled
 * from the request. run sets up the URL, the message and a per-host rate-limit slot. It then
 * configures the connection, including an optional custom SSL socket factory and host check,
 * before writing the body, because request properties must be set before getOutputStream connects.
 * A 200 response has its headers and then its body copied into the message. Other codes go through
 * handleStatusCode and exceptions through handleException, which map them to an errorCode and
 * text.
 */
package app.http;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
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
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import app.DeviceInfo;
import app.log2.NetLog;
import app.quote.util.IpRateLimiter;
import app.quote.util.MarketUtil;

/**
 * Runs one POST on the calling thread and always ends in exactly one callback, onMessageReceived or
 * onMessageDelivered (failure), on a single MqttMessage built before the request.
 */
public class HttpPostTask implements Runnable {
	private static final String TAG = "SdkHttpPost";
	public HttpRequest request;
	/**
	 * Set just before each onMessageReceived call; run checks it so an exception thrown after
	 * success, for example by the callback, does not also produce a failure callback.
	 */
	private boolean received;

	public HttpPostTask(HttpRequest request) {
		this.request = request;
	}

	// 拼接 URL，同时处理 /logs/ 特殊路由
	public final String buildUrl() {
		// Only an exact /logs/ path gets DeviceInfo.logsPathSuffix appended after it.
		String path = request.path.equals("/logs/")
			? request.baseUrl + request.path + DeviceInfo.logsPathSuffix
			: request.baseUrl + request.path;
		return path;
	}

	// 判断 responseCode 的状态分支
	public final void handleStatusCode(int responseCode, MqttMessage data) {
		// A 404 counts as success: the caller gets onMessageReceived with errorCode 404 and has to check
		// it. Every other non-200 code goes to onMessageDelivered, except the case below.
		if (responseCode != 404) {
			if (responseCode == 307) {
				notifyFail(307, "超过最大连线数", data);
				return;
			}
			if (responseCode == 401) {
				notifyFail(401, "session失效", data);
				return;
			}
			if (responseCode == 500) {
				notifyFail(500, "业务异常", data);
				return;
			}
			if (responseCode == 502) {
				notifyFail(502, "网关错误", data);
				return;
			}
			// A 400 with a valid permission is reported as received, and errorCode is not set
			// here, unlike the 404 path.
			if (responseCode == 400 && MarketUtil.isValid(request.permission)) {
				received = true;
				request.callback.onMessageReceived(data);
				return;
			}
			notifyFail(responseCode, "请求失败", data);
			return;
		}
		data.errorCode = responseCode;
		received = true;
		request.callback.onMessageReceived(data);
	}

	public final void notifyFail(int responseCode, String responseMessage,
			MqttMessage data) {
		NetLog.notifyTaggedError(TAG, "requestFail: [code, msg, httpData]="
				+ responseCode + responseMessage);
		// The failure text goes into topic, so onMessageDelivered handlers read the reason from there.
		data.errorCode = responseCode;
		data.topic = responseMessage;
		request.callback.onMessageDelivered(data);
	}

	// 处理正常返回的 InputStream
	public final void readResponse(MqttMessage data, String url,
			HttpURLConnection connection) throws IOException {
		String contentEncoding = connection.getContentEncoding();
		// The reported total is the decoded body length.
		int dataLength = 0;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		InputStream inputStream = connection.getInputStream();
		GZIPInputStream gzipInputStream = null;
		BufferedInputStream bufferedInputStream = null;
		try {
			// A gzip or deflate body is counted after decompression. Any other encoding is read raw.
			if (contentEncoding != null
					&& contentEncoding.equalsIgnoreCase("gzip")) {
				// 8192 is the gzip input buffer size; decoded bytes are copied out 1024 at a time.
				gzipInputStream = new GZIPInputStream(inputStream, 8192);
				byte[] tmp = new byte[1024];
				int readCount;
				while ((readCount = gzipInputStream.read(tmp)) != -1) {
					dataLength += readCount;
					byteArrayOutputStream.write(tmp, 0, readCount);
				}
			} else {
				bufferedInputStream = new BufferedInputStream(
						contentEncoding != null
								&& contentEncoding.equalsIgnoreCase("deflate")
								? new InflaterInputStream(inputStream)
								: inputStream);
				byte[] tmp = new byte[1024];
				int readCount;
				while ((readCount = bufferedInputStream.read(tmp)) != -1) {
					dataLength += readCount;
					byteArrayOutputStream.write(tmp, 0, readCount);
				}
			}
		} catch (Exception ex) {
			NetLog.logException(ex);
			// Rethrown after logging, so run logs it again and turns it into a failure callback.
			throw ex;
		} finally {
			closeQuietly(gzipInputStream, bufferedInputStream, inputStream,
					byteArrayOutputStream);
		}

		// The byte count is passed to the total as a decimal string, before the body is handed to
		// the callback.
		QuoteTotal.getInstance().accumulate(dataLength + "");
		// responseType 2 gives a UTF-8 string in message, and 3 gives raw bytes in payload. Any
		// other value delivers neither, though onMessageReceived still fires.
		if (2 == request.responseType) {
			data.message = new String(byteArrayOutputStream.toByteArray(),
					"UTF-8");
			logResponse(url, connection, data);
		} else if (3 == request.responseType) {
			data.payload = byteArrayOutputStream.toByteArray();
		}
		received = true;
		request.callback.onMessageReceived(data);
	}

	public final void closeQuietly(Closeable... closeables) {
		try {
			// All closeables share one try, so an IOException from one close skips the ones after
			// it.
			for (Closeable s : closeables) {
				if (s != null) {
					s.close();
				}
			}
		} catch (IOException e) {
		}
	}

	// 异常分类 + 回调
	public final void handleException(Exception errorMessage, MqttMessage data) {
		int responseCode;
		String responseMessage;
		// The order matters: MalformedURLException, ProtocolException, SocketTimeoutException and
		// ConnectException are all IOException subclasses, so they must be tested before the
		// generic IOException branch; a read timeout yields -1001, not -1004.
		if ((errorMessage instanceof MalformedURLException)
				|| (errorMessage instanceof ProtocolException)) {
			responseCode = -1002;
			responseMessage = "无法连结到主机";
		} else {
			if (errorMessage instanceof SocketTimeoutException) {
				responseCode = -1001;
				responseMessage = "请求超时";
			} else {
				if (errorMessage instanceof ConnectException) {
					responseCode = -1007;
					responseMessage = "连接超时";
				} else {
					if (errorMessage instanceof NullPointerException) {
						responseCode = -6;
						responseMessage = "空指针异常";
					} else {
						if (errorMessage instanceof IOException) {
							responseCode = -1004;
							responseMessage = "IO异常";
						} else {
							responseCode = -1;
							responseMessage = "其他异常";
						}
					}
				}
			}
		}
		notifyFail(responseCode, responseMessage, data);
	}

	// 打印回传资料日志
	public final void logResponse(String url, HttpURLConnection connection,
			MqttMessage data) throws IOException {
		String apiName = null;
		if (url.contains("/")) {
			String[] strs = url.split("/");
			if (strs != null && strs.length > 0) {
				apiName = strs[strs.length - 1];
			}
		}
		if (apiName == null) {
			apiName = "";
		}
		// getResponseCode here returns the code already read in run.
		NetLog.notifyTaggedError("Auth", connection.getResponseCode() + " "
				+ request.baseUrl + request.path + ":回传资料 " + apiName + " == "
				+ data.message);
	}

	// 写 body 到输出流
	public final void writeBody(HttpURLConnection connection) {
		BufferedOutputStream bufferedOutputStream = null;
		try {
			bufferedOutputStream = new BufferedOutputStream(
					connection.getOutputStream());
			// bodyType 0 sends request.headers as a form: each pair is URL-encoded as key=value
			// and joined by &, so a with value 1 2 becomes a=1+2; the trailing & is then cut off.
			if (request.bodyType == 0) {
				StringBuilder stringBuilder = new StringBuilder();
				Enumeration<String> keyEnumeration = request.headers
						.keys();
				while (keyEnumeration.hasMoreElements()) {
					String hkey = keyEnumeration.nextElement();
					String hvalue = request.headers.get(hkey);
					stringBuilder.append(URLEncoder.encode(hkey, "UTF-8"));
					stringBuilder.append("=");
					stringBuilder.append(URLEncoder.encode(hvalue, "UTF-8"));
					stringBuilder.append("&");
				}
				stringBuilder.setLength(stringBuilder.length() - 1);
				String paramsString = stringBuilder.toString();
				bufferedOutputStream.write(paramsString.getBytes("UTF-8"));
			} else {
				bufferedOutputStream.write(request.body);
			}
			bufferedOutputStream.flush();
		} catch (Exception ex) {
			// Write failures are only logged, so run still goes on to read the response code.
			NetLog.logException(ex);
		} finally {
			closeQuietly(bufferedOutputStream);
		}
	}

	// 读取 headers 并处理 extras 特殊字段
	public final void readHeaders(HttpURLConnection connection, MqttMessage data) {
		Map<String, List<String>> headers = connection.getHeaderFields();
		if (headers != null) {
			for (Map.Entry<String, List<String>> header : headers.entrySet()) {
				String key = header.getKey();
				if (!TextUtils.isEmpty(key) && header.getValue() != null
						&& header.getValue().size() > 0) {
					// Keys are lowercased and only the first value of each header is kept; the
					// status line's null key is skipped.
					data.extras.put(key.toLowerCase(), header.getValue().get(0));
				}
			}
			if (DeviceInfo.saveNodeHeader && data.extras.get("n") != null) {
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(
						connection.getURL().getProtocol() + "://")
						.append(
								connection.getURL().getAuthority() + "/");
				String apiUrl = stringBuilder.toString();
				DeviceInfo.nodeHeaderStore.putString(apiUrl, data.extras.get("n"));
			}
		}
	}

	// 组装 MqttMessage 基础字段
	public final MqttMessage buildResult() {
		MqttMessage data = new MqttMessage();
		data.sender = describe();
		data.callback = request.extra;
		data.exchange = request.path;
		data.requestId = request.sessionKey;
		data.market = request.permission;
		data.symbol = request.sessionSecret;
		data.sessionId = request.version;
		if (!TextUtils.isEmpty(request.baseUrl)) {
			data.account = request.baseUrl.replace(
					"/" + request.basePath, "").intern();
		}
		return data;
	}

	// 配置 headers/timeout/请求方法
	public final void setupConnection(HttpURLConnection connection)
			throws ProtocolException {
		int i;
		if (request.params != null) {
			// Each params row is a header name and value pair.
			for (i = 0; i < request.params.length; ++i) {
				connection.setRequestProperty(request.params[i][0],
						request.params[i][1]);
			}
		}
		connection.setRequestProperty(
				"Accept-Encoding", "gzip,deflate");
		connection.setDoInput(true);
		connection.setDoOutput(true);
		// A timeout here surfaces as SocketTimeoutException and maps to -1001 in handleException.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		connection.setRequestMethod("POST");
		connection.setUseCaches(false);
		if (1 == request.bodyType) {
			connection.setRequestProperty(
					"Content-type", "multipart/form-data");
		}
	}

	// 挂载 HTTPS hostname verifier
	public final void applySslVerifier(HttpURLConnection connection) {
		if (connection instanceof HttpsURLConnection) {
			HttpsURLConnection httpsURLConnection;
			SSLContext sslContext = SslHelper.createContext();
			// If no context is created the connection keeps the platform's default SSL setup.
			if (sslContext != null) {
				final String targetHostname = SslHelper
						.getHost(request.baseUrl);
				final SSLSocketFactory sslSocketFactory = sslContext
						.getSocketFactory();
				httpsURLConnection =
						(HttpsURLConnection) connection;
				httpsURLConnection.setSSLSocketFactory(sslSocketFactory);
				httpsURLConnection
						.setHostnameVerifier(new HostnameVerifier() {
							@Override
							public boolean verify(String hostname,
									SSLSession session) {
								// A certificate naming the configured target is accepted;
								// otherwise the default verifier checks it against the
								// host name.
								if (SslHelper.isTrustedHost(targetHostname,
										session)) {
									return true;
								}
								HostnameVerifier verifier =
										HttpsURLConnection
												.getDefaultHostnameVerifier();
							return verifier.verify(hostname,
										session);
							}
						});
			}
		}
	}

	public String describe() {
		return this.toString();
	}

	@Override
	public void run() {
		// 10 is the Android background thread priority.
		android.os.Process.setThreadPriority(10);
		received = false;
		// http.keepAlive is a process-wide system property, so it applies beyond this one request.
		System.setProperty(
				"http.keepAlive",
				request.keepAlive ? "true" : "false");
		String url = buildUrl();
		NetLog.notifyMessage("post==" + url);
		MqttMessage data = buildResult();
		// Acquired before the try so the release in finally pairs with a successful acquire, keyed
		// by the same account string.
		IpRateLimiter.acquire(data.account);
		NetLog.logRequest(request.params, url);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			applySslVerifier(connection);
			setupConnection(connection);
			writeBody(connection);
			int responseCode = connection.getResponseCode();
			if (responseCode == 200) {
				data.errorCode = 200;
				readHeaders(connection, data);
				readResponse(data, url, connection);
			} else {
				handleStatusCode(responseCode, data);
			}
		} catch (Exception errorMessage) {
			NetLog.logException(errorMessage);
			if (!received) {
				handleException(errorMessage, data);
			}
		} finally {
			// With keep-alive on, the connection is left open so it can be reused.
			if (!request.keepAlive && connection != null) {
				connection.disconnect();
			}
			IpRateLimiter.release(data.account);
		}
	}
}
