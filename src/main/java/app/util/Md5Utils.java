package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils
{
	public static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * There is one shared digest for all calls; the hashing methods synchronize on the class
	 * so concurrent callers do not mix their input. It stays null if MD5 is unavailable.
	 */
	public static MessageDigest digester = null;
	
	static
	{
		try
		{
			digester = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException ex)
		{
		}
	}

	public static void appendHexByte(byte oneByte, StringBuffer sb)
	{
		char c1 = hexDigits[(oneByte & 0xF0) >> 4];
		char c2 = hexDigits[(oneByte & 0xF)];
		sb.append(c1);
		sb.append(c2);
	}

	public static String toHexString(byte[] b)
	{
		return toHexStringRange(b, 0, b.length);
	}

	public static String toHexStringRange(byte[] b, int offset, int len)
	{
		StringBuffer sb = new StringBuffer(len * 2);
		int i = offset;
		for (int limit = offset + len; i < limit; i++) {
			appendHexByte(b[i], sb);
		}
		return sb.toString();
	}

	/**
	 * Returns null for an empty file or a read error. On an error the shared digester is reset,
	 * so partial data does not carry into the next hash.
	 */
	public static synchronized String fileMd5(File file)
	{
		byte[] buffer = new byte[4096];
		boolean reset = false;
		try (FileInputStream fis = new FileInputStream(file))
		{
			int bytes = fis.read(buffer);
			if (bytes > 0)
			{
				while (bytes > 0)
				{
					digester.update(buffer, 0, bytes);
					bytes = fis.read(buffer);
				}
			}
			else {
				reset = true;
			}
		}
		catch (Exception e)
		{
			if (digester != null) {
				digester.reset();
			}
			return null;
		}
		if (reset) {
			return null;
		}
		return toHexString(digester.digest());
	}

	public static String stringMd5(String text)
	{
		// getBytes() uses the platform default charset, so non-ASCII input gives different hashes
		// under different charsets.
		return bytesMd5(text.getBytes());
	}

	public static synchronized String bytesMd5(byte[] bytes)
	{
		digester.update(bytes);
		return toHexString(digester.digest());
	}
}
