package app.net.request;

/**
 * A RequestCallback under the name screens and widgets implement.
 */
public interface RequestListener extends RequestCallback {
}
