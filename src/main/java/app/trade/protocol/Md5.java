/*
 * Computes an MD5 digest of a byte array. Callers run init, then update as often as needed, then
 * finish, after which digest holds the 16-byte result; the static digest method does all of this
 * in one call. update keeps partial input in the 64-byte buffer and passes each full block to
 * transform, which mixes it into the four state words. count keeps the running message length in
 * bits.
 */
package app.trade.protocol;

public class Md5
{

	/**
	 * Each state word sits in a long, but only its low 32 bits count: the round steps cast to int
	 * and encode takes only the low four bytes.
	 */
	public long[] state;
	public long[] count;
	public byte[] buffer;
	public byte[] digest;
	public static final byte[] PADDING = { -128, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public final long unsignedByte(byte b)
	{
		// A negative byte is masked to 0..255 so that ORing it into a word in decode does not
		// spread sign bits; for example, -1 becomes 255.
		if (b < 0)
		{
			return b & 255;
		}
		else
		{
			return b;
		}
	}

	public final void copyBytes(byte[] dst, byte[] src, int doff, int soff, int size)
	{
		for (int i = 0; i < size; ++i)
			dst[doff + i] = src[soff + i];
	}

	/**
	 * Only allocates the arrays, so init must run before update.
	 */
	public Md5()
	{
		state = new long[4];
		count = new long[2];
		buffer = new byte[64];
		digest = new byte[16];
	}

	public final void init()
	{
		count[0] = 0;
		count[1] = 0;
		state[0] = 1732584193L;
		state[1] = 4023233417L;
		state[2] = 2562383102L;
		state[3] = 271733878;
	}

	public final void update(byte[] input, int len)
	{
		// Counts the bytes already waiting in buffer, using the bit count: after 75 bytes,
		// count[0] is 600 and index is 600/8 mod 64 = 11.
		int index = (int) (count[0] >>> 3) & 63;
		count[0] += len << 3;
		// Carries one into count[1] when the new low count is smaller than the bits just added;
		// len >>> 29 adds the bits of len*8 that lie above 32 bits.
		if (count[0] < len << 3)
		{
			count[1] += 1;
		}
		count[1] += len >>> 29;
		int partLen = 64 - index;
		int i;
		// With index 10 and len 100, partLen is 54: those bytes complete the buffer, which is then
		// transformed. No further whole block fits, since 54+63 is not below 100, so the other 46
		// bytes go to the start of buffer.
		if (len >= partLen)
		{
			copyBytes(buffer, input, index, 0, partLen);
			transform(buffer);
			for (i = partLen; i + 63 < len; i += 64)
			{
				byte[] block = new byte[64];
				copyBytes(block, input, 0, i, 64);
				transform(block);
			}
			index = 0;
		}
		else
		{
			i = 0;
		}
		copyBytes(buffer, input, index, i, len - i);
	}

	public final long F(long x, long y, long z)
	{
		return x & y | ~x & z;
	}

	public final long G(long x, long y, long z)
	{
		return x & z | y & ~z;
	}

	public final long H(long x, long y, long z)
	{
		return x ^ y ^ z;
	}

	public final long I(long x, long y, long z)
	{
		return y ^ (x | ~z);
	}

	// The rotation is done on 32-bit ints before widening back to long
	public final long FF(long a, long b, long c, long d, long x, long s, long ac)
	{
		// Casting to int makes the sums wrap modulo 2^32, and the zero-filling >>> lets the two
		// shifted halves form a true rotation by s.
		int sum = (int) (a + F(b, c, d) + x + ac);
		a = sum << (int) s | sum >>> (int) (32 - s);
		a += b;
		return a;
	}

	public final long GG(long a, long b, long c, long d, long x, long s, long ac)
	{
		int sum = (int) (a + G(b, c, d) + x + ac);
		a = sum << (int) s | sum >>> (int) (32 - s);
		a += b;
		return a;
	}

	public final long HH(long a, long b, long c, long d, long x, long s, long ac)
	{
		int sum = (int) (a + H(b, c, d) + x + ac);
		a = sum << (int) s | sum >>> (int) (32 - s);
		a += b;
		return a;
	}

	public final long II(long a, long b, long c, long d, long x, long s, long ac)
	{
		int sum = (int) (a + I(b, c, d) + x + ac);
		a = sum << (int) s | sum >>> (int) (32 - s);
		a += b;
		return a;
	}

	public final void decode(long[] dst, byte[] input, int len)
	{
		// Reads little-endian 32-bit words, so len must be a multiple of 4 and dst must hold len/4
		// entries.
		int index = 0;
		for (int i = 0; i < len; i += 4)
		{
			dst[index] = unsignedByte(input[i]) | unsignedByte(input[i + 1]) << 8 | unsignedByte(input[i + 2]) << 16 | unsignedByte(input[i + 3]) << 24;
			++index;
		}
	}

	public final void encode(byte[] dst, long[] input, int len)
	{
		int index = 0;
		for (int i = 0; i < len; i += 4)
		{
			dst[i] = (byte) (int) (input[index] & 255);
			dst[i + 1] = (byte) (int) (input[index] >>> 8 & 255);
			dst[i + 2] = (byte) (int) (input[index] >>> 16 & 255);
			dst[i + 3] = (byte) (int) (input[index] >>> 24 & 255);
			++index;
		}
	}

	public final void finish()
	{
		byte[] bits = new byte[8];
		int index;
		// The length must be encoded before padding, because the update calls below also add to
		// count.
		encode(bits, count, 8);
		index = (int) (count[0] >>> 3) & 63;
		// Padding brings the buffered length to 56 mod 64, so the 8 length bytes end a block
		// exactly. At index 20 it pads 36 bytes; at index 60 it pads 60, which makes 120 bytes,
		// one full block plus 56.
		int padLen = index < 56 ? 56 - index : 120 - index;
		update(PADDING, padLen);
		update(bits, 8);
		encode(digest, state, 16);
	}

	public final void transform(byte[] block)
	{
		long a = state[0];
		long b = state[1];
		long c = state[2];
		long d = state[3];
		long[] x = new long[16];
		decode(x, block, 64);

		long S11 = 7L;
		long S12 = 12L;
		long S13 = 17L;
		long S14 = 22L;
		a = FF(a, b, c, d, x[0], S11, 3614090360L);
		d = FF(d, a, b, c, x[1], S12, 3905402710L);
		c = FF(c, d, a, b, x[2], S13, 606105819);
		b = FF(b, c, d, a, x[3], S14, 3250441966L);
		a = FF(a, b, c, d, x[4], S11, 4118548399L);
		d = FF(d, a, b, c, x[5], S12, 1200080426);
		c = FF(c, d, a, b, x[6], S13, 2821735955L);
		b = FF(b, c, d, a, x[7], S14, 4249261313L);
		a = FF(a, b, c, d, x[8], S11, 1770035416);
		d = FF(d, a, b, c, x[9], S12, 2336552879L);
		c = FF(c, d, a, b, x[10], S13, 4294925233L);
		b = FF(b, c, d, a, x[11], S14, 2304563134L);
		a = FF(a, b, c, d, x[12], S11, 1804603682);
		d = FF(d, a, b, c, x[13], S12, 4254626195L);
		c = FF(c, d, a, b, x[14], S13, 2792965006L);
		b = FF(b, c, d, a, x[15], S14, 1236535329);

		long S21 = 5L;
		long S22 = 9L;
		long S23 = 14L;
		long S24 = 20L;
		a = GG(a, b, c, d, x[1], S21, 4129170786L);
		d = GG(d, a, b, c, x[6], S22, 3225465664L);
		c = GG(c, d, a, b, x[11], S23, 643717713);
		b = GG(b, c, d, a, x[0], S24, 3921069994L);
		a = GG(a, b, c, d, x[5], S21, 3593408605L);
		d = GG(d, a, b, c, x[10], S22, 38016083);
		c = GG(c, d, a, b, x[15], S23, 3634488961L);
		b = GG(b, c, d, a, x[4], S24, 3889429448L);
		a = GG(a, b, c, d, x[9], S21, 568446438);
		d = GG(d, a, b, c, x[14], S22, 3275163606L);
		c = GG(c, d, a, b, x[3], S23, 4107603335L);
		b = GG(b, c, d, a, x[8], S24, 1163531501);
		a = GG(a, b, c, d, x[13], S21, 2850285829L);
		d = GG(d, a, b, c, x[2], S22, 4243563512L);
		c = GG(c, d, a, b, x[7], S23, 1735328473);
		b = GG(b, c, d, a, x[12], S24, 2368359562L);

		long S31 = 4L;
		long S32 = 11L;
		long S33 = 16L;
		long S34 = 23L;
		a = HH(a, b, c, d, x[5], S31, 4294588738L);
		d = HH(d, a, b, c, x[8], S32, 2272392833L);
		c = HH(c, d, a, b, x[11], S33, 1839030562);
		b = HH(b, c, d, a, x[14], S34, 4259657740L);
		a = HH(a, b, c, d, x[1], S31, 2763975236L);
		d = HH(d, a, b, c, x[4], S32, 1272893353);
		c = HH(c, d, a, b, x[7], S33, 4139469664L);
		b = HH(b, c, d, a, x[10], S34, 3200236656L);
		a = HH(a, b, c, d, x[13], S31, 681279174);
		d = HH(d, a, b, c, x[0], S32, 3936430074L);
		c = HH(c, d, a, b, x[3], S33, 3572445317L);
		b = HH(b, c, d, a, x[6], S34, 76029189);
		a = HH(a, b, c, d, x[9], S31, 3654602809L);
		d = HH(d, a, b, c, x[12], S32, 3873151461L);
		c = HH(c, d, a, b, x[15], S33, 530742520);
		b = HH(b, c, d, a, x[2], S34, 3299628645L);

		long S41 = 6L;
		long S42 = 10L;
		long S43 = 15L;
		long S44 = 21L;
		a = II(a, b, c, d, x[0], S41, 4096336452L);
		d = II(d, a, b, c, x[7], S42, 1126891415);
		c = II(c, d, a, b, x[14], S43, 2878612391L);
		b = II(b, c, d, a, x[5], S44, 4237533241L);
		a = II(a, b, c, d, x[12], S41, 1700485571);
		d = II(d, a, b, c, x[3], S42, 2399980690L);
		c = II(c, d, a, b, x[10], S43, 4293915773L);
		b = II(b, c, d, a, x[1], S44, 2240044497L);
		a = II(a, b, c, d, x[8], S41, 1873313359);
		d = II(d, a, b, c, x[15], S42, 4264355552L);
		c = II(c, d, a, b, x[6], S43, 2734768916L);
		b = II(b, c, d, a, x[13], S44, 1309151649);
		a = II(a, b, c, d, x[4], S41, 4149444226L);
		d = II(d, a, b, c, x[11], S42, 3174756917L);
		c = II(c, d, a, b, x[2], S43, 718787259);
		b = II(b, c, d, a, x[9], S44, 3951481745L);

		state[0] += a;
		state[1] += b;
		state[2] += c;
		state[3] += d;
	}

	public static byte[] digest(byte[] s)
	{
		Md5 md5 = new Md5();
		md5.init();
		md5.update(s, s.length);
		md5.finish();
		return md5.digest;
	}

}
