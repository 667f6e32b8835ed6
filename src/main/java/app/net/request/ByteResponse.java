/*
 * Response that carries raw bytes in a public field; the no-argument constructor leaves data null.
 */
package app.net.request;

public class ByteResponse implements Response {
  public byte[] data;

  public ByteResponse() {
    super();
  }

  public ByteResponse(byte[] data) {
    this.data = data;
  }

  public byte[] getData() {
    return data;
  }
}
