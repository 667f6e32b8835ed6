package app.net.request;

/**
 * Next step of a request chain: AbstractRequest.setResult hands the result to invokeNextHandle.
 * The listener given at construction is the one told about errors found along the chain.
 */
public abstract class RequestHandler {
    public final RequestCallback requestListener;

    public RequestHandler(RequestCallback listener) {
        this.requestListener = listener;
    }

    public RequestCallback getRequestListener() {
        return requestListener;
    }

    public abstract void invokeNextHandle(Object result);
}
