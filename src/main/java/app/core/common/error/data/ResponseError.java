package app.core.common.error.data;

/** A failed request's answer as the order screens get it: the server's error text. */
public class ResponseError {

    public final String message;

    public ResponseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
