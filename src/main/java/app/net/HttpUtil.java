/*
 * Static helpers for plain HTTP calls and for building an SSL context whose trust check uses a
 * certificate loaded from the app's assets. httpGet builds a query string from a map, sends a GET
 * with 5-second timeouts and hands the body to readStream. httpPost writes a raw string body and
 * joins the response lines. Every method catches Exception, logs it through Logger and returns
 * null or an empty string instead of throwing.
 */
package app.net;

import app.log.Logger;

import com.torvetor.network.api.TorvetorNetworkApiImp;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpUtil {

	/**
	 * 创建一个ssl环境对象
	 * 
	 * @return SSLContext，失败时返回null
	 */
	public static SSLContext createSslContext() {
		try {
			final Certificate ca;
			CertificateFactory certificateFactory = CertificateFactory
					.getInstance("");
			// The asset stream is closed in the finally block, so it is released even when
			// certificate parsing throws.
			final InputStream in = new BufferedInputStream(
					TorvetorNetworkApiImp.getInstance().getContext().getAssets().open(""));
			try {
				ca = certificateFactory.generateCertificate(in);
			} finally {
				in.close();
			}
			// ca is final so the anonymous trust manager below can capture it and check every
			// server chain against its public key.
			SSLContext sslContext = SSLContext.getInstance("",
					"AndroidOpenSSL");
			// Null key managers mean no client certificate is offered; the null SecureRandom lets
			// the context pick its default source.
			sslContext.init(null, new TrustManager[] { new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain,
						String authType) {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain,
						String authType) throws CertificateException {
					// Every certificate in the chain, not only the first, must be inside its
					// validity period and verify against the asset CA's key, so any certificate
					// signed by a different key fails the handshake.
					for (X509Certificate cert : chain) {
						// 检验证书是否有效
						cert.checkValidity();
						try {
							// 验证证书是否由本地证书的公钥签名过
							cert.verify(ca.getPublicKey());
						} catch (NoSuchAlgorithmException e) {
							// 如果抛出NoSuchAlgorithmException、InvalidKeyException、NoSuchProviderException诸如此类的异常，代表证书校验失败
							throw new CertificateException(e);
						} catch (InvalidKeyException e) {
							throw new CertificateException(e);
						} catch (NoSuchProviderException e) {
							throw new CertificateException(e);
						} catch (SignatureException e) {
							throw new CertificateException(e);
						}
					}
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					// An empty array means no issuer names are advertised to the peer.
					return new X509Certificate[0];
				}
			} }, null);
			return sslContext;
		} catch (Exception ex) {
			Logger.logException(ex);
		}
		// Reached only after an exception was logged, so callers must handle a null context.
		return null;
	}
	/**
	 * get请求 String 内容
	 * 
	 * @param url
	 *            : 请求接口
	 * @param params
	 *            : 参数
	 * @return 返回结果
	 */
	public static String httpGet(String url, HashMap<String, String> params) {
		// Stays null for any non-200 status or any exception, including a null params map failing
		// at keySet.
		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			int i = 0;
			// HashMap iteration order decides parameter order; the counter puts "&" only between
			// pairs, never before the first.
			for (String key : params.keySet()) {
				if (i > 0) {
					sb.append("&");
				}
				sb.append(String.format("", key,
						URLEncoder.encode(params.get(key), "utf-8")));
				i++;
			}
			// The encoded pairs are appended directly to url with nothing inserted between them.
			String urlNameString = url + sb.toString();
			URL realUrl = new URL(urlNameString);
			HttpURLConnection conn = (HttpURLConnection) realUrl
					.openConnection();
			// Both connect and read timeouts are 5000 ms; exceeding either throws, is logged, and
			// yields null.
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.setUseCaches(true);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.addRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			// Only status 200 reads the body; any other code disconnects and returns null.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				result = readStream(is);
			} else {
				conn.disconnect();
			}
		} catch (Exception e) {
			Logger.logException((e));
		}
		return result;
	}

	/**
	 * http POST方法请求数据
	 * 
	 * @param url
	 *            请求的url
	 * @param Param
	 *            传给服务的参数
	 * @return 服务器返回的数据
	 */
	public static String httpPost(String url, String Param) {
		PrintWriter out = null;
		BufferedReader in = null;
		// Starting from an empty string makes failures return "" rather than null, unlike httpGet.
		String result = "";
		try {
			URL realUrl = new URL(url);
			URLConnection conn = realUrl.openConnection();
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// Output must be enabled before getOutputStream is called; for an HTTP connection this
			// also turns the request into a POST.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			out = new PrintWriter(conn.getOutputStream());
			out.print(Param);
			// The body is flushed before the response stream is opened, so the server has the full
			// request before the reply is read.
			out.flush();
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are joined without separators, so line breaks in the reply are dropped.
				result += line;
			}
		} catch (Exception e) {
			Logger.printMessage("发送 POST 请求出现异常！" + e);
			Logger.logException(e);
		} finally {
			// Only IOException from closing is swallowed; out is closed before in.
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				// 忽略关闭异常
			}
		}
		return result;
	}

	/**
	 * 接收 InputStream内容转化为String后返回
	 * 
	 * @param is
	 *            输入流
	 * @return String 类型数据
	 */
	public static String readStream(InputStream is) {
		try {

			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reads up to 1024 bytes at a time until read returns -1 at end of stream.
			int len = is.read(buffer);
			while (len != -1) {
				bo.write(buffer, 0, len);
				len = is.read(buffer);
			}
			bo.close();
			is.close();
			byte[] reaq = bo.toByteArray();
			// Bytes are decoded with the platform default charset, not a charset taken from the
			// response.
			return new String(reaq);
		} catch (Exception e) {
			Logger.logException((e));
			return null;
		}
	}
}
