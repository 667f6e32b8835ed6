package app.trade.protocol;

import com.torvetor.network.api.TorvetorNetworkApiImp;

import app.codec.Base642;
import app.log.Logger;

import java.io.UnsupportedEncodingException;

/**
 * 可增长的字节缓冲区, 按设定的字节序读写协议数据
 */
public class PacketBuffer implements Cloneable {
	public byte[] buffer;
	public int position;
	public boolean bigEndian = defaultBigEndian;
	public int limit;
	// 默认的字节序
	public static boolean defaultBigEndian;

	public PacketBuffer() {
		this(256);
	}

	public PacketBuffer(int length) {
		buffer = new byte[length];
		position = 0;
		limit = 0;
	}

	public PacketBuffer(byte[] buffer) {
		this.buffer = buffer;
		position = 0;
		limit = buffer.length;
	}

	public final void check(int length) {
		if (position + length > limit) {
			Logger.printMessage("Out of DataBuffer's Length---DataBuffer--check");
		}
	}

	public boolean canRead(int length) {
		return position + length <= limit;
	}

	public boolean hasRemaining() {
		return position < limit;
	}

	public final void ensureEnoughSpace(int length) {
		if (position + length > limit) {
			limit = position + length;
		}
		// grow the array only when its capacity is not enough
		if (position + length <= buffer.length)
			return;
		byte[] newBuffer = new byte[buffer.length + length + 256];
		System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
		buffer = newBuffer;
	}

	public byte[] getBytes(int length) {
		check(length);
		byte[] data = new byte[length];
		System.arraycopy(buffer, position, data, 0, length);
		position += length;
		return data;
	}

	public byte[] getBytesAt(int pos, int length) {
		int saver = position;
		position = pos;
		byte[] data = getBytes(length);
		position = saver;
		return data;
	}

	public boolean getBoolean() {
		return getByte() != 0;
	}

	public int getByte() {
		check(1);
		return (int) buffer[position++];
	}

	public int[] getByteArray() {
		int length = getShort();
		int[] arr = new int[length];
		for (int i = 0; i < length; i++)
			arr[i] = getByte();
		return arr;
	}

	public int[][] getByteMatrix() {
		int length = getShort();
		if (length == -1)
			return null;
		int[][] arr = new int[length][];
		for (int i = 0; i < length; i++)
			arr[i] = getByteArray();
		return arr;
	}

	public byte[] toByteArray() {
		return copyBytes(0, limit);
	}

	/**
	 * 获取从pos开始的剩余数据
	 */
	public byte[] getRemainingBytes(int pos) {
		return copyBytes(pos, limit - pos);
	}

	/**
	 * 获取从from 开始的 length个数据
	 */
	public byte[] copyBytes(int from, int length) {
		byte[] retData = new byte[length];
		System.arraycopy(buffer, from, retData, 0, length);
		return retData;
	}

	/** The inverse of getEncodedString's text: base64 of the UTF-8 bytes. */
	public static String encode(String text) {
		return Base642.encode(encodeUtf8(text));
	}

	public String getEncodedString() {
		byte[] encodedDataBuf = getBytes(getShort());
		String encodedData = decodeUtf8(encodedDataBuf);
		byte[] data = Base642.decode(encodedData);
		return new String(data);
	}

	public String[] getEncodedStrings() {
		int length = getShort();
		String[] arr = new String[length];
		for (int i = 0; i < length; i++)
			arr[i] = getEncodedString();
		return arr;
	}

	public String[][] getEncodedStringMatrix() {
		int length = getShort();
		if (length == -1)
			return null;
		String[][] arr = new String[length][];
		for (int i = 0; i < length; i++)
			arr[i] = getEncodedStrings();
		return arr;
	}

	public int getInt() {
		check(4);
		if (bigEndian) {
			return ((buffer[position++] & 0xff) << 24) | ((buffer[position++] & 0xff) << 16)
					| ((buffer[position++] & 0xff) << 8) | ((buffer[position++] & 0xff) << 0);

		} else {
			return ((buffer[position++] & 0xff) << 0) | ((buffer[position++] & 0xff) << 8)
					| ((buffer[position++] & 0xff) << 16) | ((buffer[position++] & 0xff) << 24);
		}
	}

	public int getPosition() {
		return position;
	}

	/**
	 * @return 是short类型
	 */
	public int getShort() {
		check(2);
		int value;
		if (bigEndian) {
			value = ((buffer[position++] & 0xff) << 8) | ((buffer[position++] & 0xff) << 0);
		} else {
			value = ((buffer[position++] & 0xff) << 0) | ((buffer[position++] & 0xff) << 8);
		}
		return (short) value;
	}

	public int[] getShortArray() {
		int length = getShort();
		int[] arr = new int[length];
		for (int i = 0; i < length; i++)
			arr[i] = getShort();
		return arr;
	}

	public String getDecodedString() {
		byte[] encodedDataBuf = getBytes(getShort());
		return decodeUtf8(encodedDataBuf);
	}

	public String[] getDecodedStrings() {
		int length = getShort();
		String[] arr = new String[length];
		for (int i = 0; i < length; i++)
			arr[i] = getDecodedString();
		return arr;
	}

	public String[][] getDecodedStringMatrix() {
		int length = getShort();
		if (length == -1)
			return null;
		String[][] arr = new String[length][];
		for (int i = 0; i < length; i++)
			arr[i] = getDecodedStrings();
		return arr;
	}

/*********************************************************
 *    putter    *    putter     *    putter    *   putter  *
 *********************************************************/

	/**
	 * put the value to current position.
	 */
	public void putBytes(byte[] values) {
		ensureEnoughSpace(values.length);
		System.arraycopy(values, 0, buffer, position, values.length);
		position += values.length;
	}

	public void putBytesAt(int pos, byte[] values) {
		int saver = position;
		position = pos;
		putBytes(values);
		position = saver;
	}

	public void putByte(int value) {
		ensureEnoughSpace(1);
		buffer[position++] = (byte) (value & 0xff);
	}

	public void putByteArray(int[] values) {
		putShort(values.length);
		for (int i = 0; i < values.length; i++)
			putByte(values[i]);
	}

	public void putByteMatrix(int[][] values) {
		putShort(values == null ? -1 : values.length);
		if (values == null)
			return;
		for (int i = 0; i < values.length; i++)
			putByteArray(values[i]);
	}

	public void putEncodedString(String value) {
		byte[] dataBuf = encodeUtf8(Base642.encode(value.getBytes()));
		putShort(dataBuf.length);
		putBytes(dataBuf);
	}

	public void putEncodedStrings(String[] values) {
		putShort(values.length);
		for (int i = 0; i < values.length; i++)
			putEncodedString(values[i]);
	}

	public void putEncodedStringMatrix(String[][] values) {
		putShort(values == null ? -1 : values.length);
		if (values == null)
			return;
		for (int i = 0; i < values.length; i++)
			putEncodedStrings(values[i]);
	}

	public void putInt(int value) {
		ensureEnoughSpace(4);
		if (bigEndian) {
			buffer[position++] = (byte) ((value >>> 24) & 0xff);
			buffer[position++] = (byte) ((value >>> 16) & 0xff);
			buffer[position++] = (byte) ((value >>> 8) & 0xff);
			buffer[position++] = (byte) ((value >>> 0) & 0xff);
		} else {
			buffer[position++] = (byte) ((value >>> 0) & 0xff);
			buffer[position++] = (byte) ((value >>> 8) & 0xff);
			buffer[position++] = (byte) ((value >>> 16) & 0xff);
			buffer[position++] = (byte) ((value >>> 24) & 0xff);
		}
	}

	public void putIntAt(int startPos, int value) {
		int saver = position;
		position = startPos;
		putInt(value);
		position = saver;
	}

	public void putShort(int value) {
		ensureEnoughSpace(2);
		if (bigEndian) {
			buffer[position++] = (byte) ((value >>> 8) & 0xff);
			buffer[position++] = (byte) ((value >>> 0) & 0xff);
		} else {
			buffer[position++] = (byte) ((value >>> 0) & 0xff);
			buffer[position++] = (byte) ((value >>> 8) & 0xff);
		}
	}

	public void putShortArray(int[] values) {
		putShort(values.length);
		for (int i = 0; i < values.length; i++)
			putShort(values[i]);
	}

	public void skip(int skipBytes) {
		ensureEnoughSpace(skipBytes);
		position += skipBytes;
	}

	public void putString(String value) {
		byte[] dataBuf = encodeUtf8(value);
		putShort(dataBuf.length);
		putBytes(dataBuf);
	}

	public void putStrings(String[] values) {
		putShort(values.length);
		for (int i = 0; i < values.length; i++)
			putString(values[i]);
	}

	public void putStringMatrix(String[][] values) {
		putShort(values == null ? -1 : values.length);
		if (values == null)
			return;
		for (int i = 0; i < values.length; i++)
			putStrings(values[i]);
	}

	public void setBigEndian(boolean bigEndian) {
		this.bigEndian = bigEndian;
	}

	public void setPosition(int i) {
		position = i;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public static byte[] encodeUtf8(String input) {
		final int kMask = 0xbf;
		int pos = 0;
		char[] chars = new char[input.length()];
		input.getChars(0, chars.length, chars, 0);
		int len = 0;
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (c >= 0x0001 && c <= 0x007F) {
				len++;
			} else if (c > 0x07FF) {
				len += 3;
			} else {
				len += 2;
			}
		}
		if (len > 32767) {
			Logger.printMessage("Out of DataBuffer's Length---DataBuffer--encodeString");
			return new byte[0];
		}
		byte[] output = new byte[len];
		int total = chars.length;
		int i = 0;
		while (i < total) {
			char c = chars[i++];
			if (c >= '\u0001' && c <= '\u007f') {
				output[pos++] = (byte) c;
			} else if (c <= '\u07ff') {
				output[pos++] = (byte) (0xc0 | ((c >> 6) & 0x1f));
				output[pos++] = (byte) (0x80 | (((c >> 0) & kMask) & 0x3f));
			} else {
				output[pos++] = (byte) (0xe0 | ((c >> 12) & 0xf));
				output[pos++] = (byte) (0x80 | ((((c >> 6) & kMask) & 0x3f)));
				output[pos++] = (byte) (0x80 | (((c >> 0) & kMask) & 0x3f));
			}
		}
		return output;
	}

	public static String decodeUtf8(byte[] input) {
		int total = input.length;
		int len = 0;
		for (int i = 0; i < total;) {
			int c = input[i++] & 0xff;
			int r = c >> 4;
			if (r >= 0 && r <= 7) {
				i += 0;
			} else if (r >= 12 && r <= 13) {
				i += 1;
			} else if (r == 14) {
				i += 2;
			} else {
				Logger.printMessage("Out of DataBuffer's Length---DataBuffer--decodeString");
				return null;
			}
			len++;
		}
		char[] output = new char[len];
		int pos = 0;
		int i = 0;
		while (i < total) {
			int c = input[i++] & 0xff;
			int r = c >> 4;
			if (r >= 0 && r <= 7) {
				output[pos++] = (char) c;
			} else if (r >= 12 && r <= 13) {
				int d = input[i++];
				if ((d & 0xc0) != 0x80) {
					Logger.printMessage("DecodeString is error---DataBuffer--decodeString");
					return null;
				}
				output[pos++] = (char) (((c & 0x1f) << 6) | (d & 0x3f));
			} else if (r == 14) {
				int d = input[i++];
				int e = input[i++];
				if ((d & 0xc0) != 0x80 || (e & 0xc0) != 0x80) {
					Logger.printMessage("DecodeString is error2---DataBuffer--decodeString");
					return null;
				}
				output[pos++] = (char) (((c & 0xf) << 12) | ((d & 0x3f) << 6) | ((e & 0x3f) << 0));
			}
		}
		return new String(output);
	}

	public static String decodeString(byte[] buffer) {
		if (TorvetorNetworkApiImp.getInstance().isTradeSecure()) {
			try {
				return new String(buffer, "GBK");
			} catch (UnsupportedEncodingException e) {
				Logger.logException(e);
			}
			return "";
		} else {
			return decodeUtf8(buffer);
		}
	}
}
