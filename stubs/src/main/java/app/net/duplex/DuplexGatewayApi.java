package app.net.duplex;

/**
 * Stands in for the callback type of the two-way (duplex) gateway SDK (native, not in the tree):
 * the object DSSLSocket.setCallback hands to the native library. Nothing in the tree calls a
 * member of it, so the type carries none.
 */
public interface DuplexGatewayApi {
}
