package app.net.request;

import app.push.model.CachePolicy;
import app.push.model.PushMessageState;

import com.android.dazhihui.network.packet.AbstractRequest;
import com.android.dazhihui.network.packet.http.HttpMethod;

/**
 * HTTP请求实体
 * 
 * @see AbstractRequest
 */
public class HttpRequest extends AbstractRequest {
	public String url;
	public HttpMethod method;
	public CachePolicy handler2;
	public String body;
	/** Raw POST body; body then names its media type (e.g. "application/json"). */
	public byte[] requestParam;
	/** Nonce the request was signed with. */
	public String nonce;

	/** The callback, held strongly as well (AbstractRequest holds it weakly), so a one-off caller that nothing else holds (an HttpParseRequest) lives until its answer. */
	public RequestCallback caller;

	@Override
	public void setCallback(RequestCallback callback) {
		super.setCallback(callback);
		caller = callback;
	}

	public String getBody() {
		return body;
	}

	public CachePolicy getHandler() {
		return handler2;
	}

	public String getMethodName() {
		return method == null ? HttpMethod.GET.toString() : method.toString();
	}

	@Override
	public void onRelease() {
		
	}

	public void setResultCode(PushMessageState resultCode) {
		
	}

	public String getUrl() {
		return url;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setHandler(CachePolicy handler) {
		this.handler2 = handler;
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
