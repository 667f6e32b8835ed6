/*
 * Builds lazy callback chains: a Pipeline wraps a Source, and nothing runs until subscribe hands a
 * callback to the source's emit, which may deliver values and request events at once or later. map
 * returns a new Pipeline whose source, when emitted, subscribes this upstream pipeline with a
 * wrapper that applies the mapper to each value and passes request responses, timeouts and network
 * exceptions through unchanged.
 */
package app.net.chain;

import app.net.request.Response;

import app.net.request.Request;

@SuppressWarnings("rawtypes")
public class Pipeline<T> implements Disposable {

    public Source<T> source;
    public ValueCallback2<T> callback;

    public Pipeline(Source<T> source) {
        this.source = source;
    }

    public static Pipeline of(Source source) {
        return new Pipeline(source);
    }

    @Override
    public void dispose() {
        callback = null;
        source = null;
    }

    public <R> Pipeline<R> map(Mapper<T, R> mapper) {
        return Pipeline.of(new Source<R>() {
            @Override
            public void emit(ValueCallback2<R> downstream) {
                subscribe(new ValueCallback2<T>() {
                    @Override
                    public void onValue(T value) {
                        downstream.onValue(mapper.apply(value));
                    }

                    @Override
                    public void handleResponse(Request request, Response response) {
                        downstream.handleResponse(request, response);
                    }

                    @Override
                    public void handleTimeout(Request request) {
                        downstream.handleTimeout(request);
                    }

                    @Override
                    public void netException(Request request, Exception e) {
                        downstream.netException(request, e);
                    }
                });
            }
        });
    }

    /**
     * Stores the callback, then starts the source; it needs a non-null source, so it must not
     * follow dispose. For of(src).map(f).subscribe(cb), a value v emitted by src reaches cb as
     * f.apply(v).
     */
    @SuppressWarnings("unchecked")
    public Pipeline subscribe(ValueCallback2<T> callback) {
        this.callback = callback;
        source.emit(callback);
        return this;
    }

    /**
     * Data source that emits values to a callback.
     * @param <T> the data type produced by this source
     */
    public interface Source<T> {

        void emit(ValueCallback2<T> downstream);

    }

    public interface Mapper<T, R> {

        R apply(T value);

    }

}
