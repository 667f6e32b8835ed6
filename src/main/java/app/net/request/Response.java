/*
 * Marker interface with no methods; implementations such as ByteResponse add their own data.
 */
package app.net.request;

public interface Response {
}
