package unnamed;

/**
 * Encapsulate an MD5 message digest operation.
 */
public final class Md5Digest {
    /**
     * state is the running context, and cachedState holds a padded copy so repeated digest() calls
     * skip the finalisation.
     */
    private Md5Context state;    
    private Md5Context cachedState; // finished context, kept until the next update

    /*
     * At the end of the input stream, we need to append some padding bits.
     * The first byte of this array is 0x80, all the rest are 0x00.
     */
    private static byte[] padding = {
        (byte) 0x80, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };

    /**
     * Resetting a digest means resetting the initial context and
     * starting the digest over again.
     */
    private synchronized void reset() {
        state = new Md5Context();
        cachedState = null;
    }

    /**
     * Create a new MD5 digest operator.
     */
    public Md5Digest() {
        reset();
    }

    /**
     * Rotates the bits of x around in a circular fashion.
     */
    private static int rotateLeft(int x, int n) {
        // Uses >>> so the bits wrapping around from the top come in zero-filled, not sign-filled.
        return (x << n) | (x >>> (32 - n));
    }

    /**
     * Addition of two values, done on their unsigned long values
     * and truncated back to int.
     */
    private static int addUnsigned(int a, int b) {
        // Masking with 0xffffffffL stops sign extension, and the cast keeps the low 32 bits, which
        // is addition mod 2^32: 0xffffffff + 1 gives 0.
        long x = ((long) a & 0xffffffffL) + ((long) b & 0xffffffffL);
        return (int) x;
    }

    /**
     * Sum 4 numbers.
     */
    private int addFour(int a, int b, int c, int d) {
        return addUnsigned(addUnsigned(addUnsigned(a, b), c), d);
    }

    /**
     *  Function F(x,y,z) = xy v ~xz
     *  @return Final substep result.
     */
    private int ffRound(int a, int b, int c, int d, int x, int s, int ac) {
        // Each step computes a + f(b,c,d) + x + ac, rotates the sum left by s, then adds b.
        int t = addFour(a, (b & c) | (~b & d), x, ac);
        return addUnsigned(rotateLeft(t, s), b);
    }

    /**
     *  Function G(x,y,z) = xz v y~z
     *  @return Final substep result.
     */
    private int ggRound(int a, int b, int c, int d, int x, int s, int ac) {
        int t = addFour(a, (b & d) | (c & ~d), x, ac);
        return addUnsigned(rotateLeft(t, s), b);
    }

    /**
     *  Function H(x,y,z) = x ^ y ^ z
     *  @return Final substep result.
     */
    private int hhRound(int a, int b, int c, int d, int x, int s, int ac) {
        int t = addFour(a, (b ^ c ^ d), x, ac);
        return addUnsigned(rotateLeft(t, s), b);
    }

    /**
     *  Function I(x,y,z) = y ^ (x v ~z)
     *  @return Final substep result.
     */
    private int iiRound(int a, int b, int c, int d, int x, int s, int ac) {
        int t = addFour(a, c ^ (b | ~d), x, ac);
        return addUnsigned(rotateLeft(t, s), b);
    }

    /**
     * Calculate one block of the digest and adjust the state values in the
     * passed-in context accordingly.
     */
    private void transformBlock(Md5Context state, byte block[], int offset) {
	// remember state words
        int a = state.state[0], 
            b = state.state[1], 
            c = state.state[2], 
            d = state.state[3];

 	// break the 64 byte block into sixteen 32-bit words
        int[] x = new int[16];
        int index = 0;
        for (int i = 0; i < 64; i += 4) {
            // Words are assembled little-endian: bytes 01 02 03 04 give 0x04030201.
            x[index] = 
                (block[i       + offset] & 0xff) |
                (block[i + 1   + offset] & 0xff) << 8 |
                (block[i + 2   + offset] & 0xff) << 16 |
                (block[i + 3   + offset] & 0xff) << 24;
            index++;
        }

        // Round 1 - F cycle, 16 times.
        a = ffRound(a, b, c, d, x[ 0],  7, 0xd76aa478); // 1
        d = ffRound(d, a, b, c, x[ 1], 12, 0xe8c7b756); // 2
        c = ffRound(c, d, a, b, x[ 2], 17, 0x242070db); // 3
        b = ffRound(b, c, d, a, x[ 3], 22, 0xc1bdceee); // 4
        a = ffRound(a, b, c, d, x[ 4],  7, 0xf57c0faf); // 5
        d = ffRound(d, a, b, c, x[ 5], 12, 0x4787c62a); // 6
        c = ffRound(c, d, a, b, x[ 6], 17, 0xa8304613); // 7
        b = ffRound(b, c, d, a, x[ 7], 22, 0xfd469501); // 8
        a = ffRound(a, b, c, d, x[ 8],  7, 0x698098d8); // 9
        d = ffRound(d, a, b, c, x[ 9], 12, 0x8b44f7af); // 10
        c = ffRound(c, d, a, b, x[10], 17, 0xffff5bb1); // 11
        b = ffRound(b, c, d, a, x[11], 22, 0x895cd7be); // 12
        a = ffRound(a, b, c, d, x[12],  7, 0x6b901122); // 13
        d = ffRound(d, a, b, c, x[13], 12, 0xfd987193); // 14
        c = ffRound(c, d, a, b, x[14], 17, 0xa679438e); // 15
        b = ffRound(b, c, d, a, x[15], 22, 0x49b40821); // 16

        /*
	 * Round 2 - G cycle, 16 times.
	 */
        a = ggRound(a, b, c, d, x[ 1],  5, 0xf61e2562); // 17
        d = ggRound(d, a, b, c, x[ 6],  9, 0xc040b340); // 18
        c = ggRound(c, d, a, b, x[11], 14, 0x265e5a51); // 19
        b = ggRound(b, c, d, a, x[ 0], 20, 0xe9b6c7aa); // 20
        a = ggRound(a, b, c, d, x[ 5],  5, 0xd62f105d); // 21
        d = ggRound(d, a, b, c, x[10],  9,  0x2441453); // 22
        c = ggRound(c, d, a, b, x[15], 14, 0xd8a1e681); // 23
        b = ggRound(b, c, d, a, x[ 4], 20, 0xe7d3fbc8); // 24
        a = ggRound(a, b, c, d, x[ 9],  5, 0x21e1cde6); // 25
        d = ggRound(d, a, b, c, x[14],  9, 0xc33707d6); // 26
        c = ggRound(c, d, a, b, x[ 3], 14, 0xf4d50d87); // 27
        b = ggRound(b, c, d, a, x[ 8], 20, 0x455a14ed); // 28
        a = ggRound(a, b, c, d, x[13],  5, 0xa9e3e905); // 29
        d = ggRound(d, a, b, c, x[ 2],  9, 0xfcefa3f8); // 30
        c = ggRound(c, d, a, b, x[ 7], 14, 0x676f02d9); // 31
        b = ggRound(b, c, d, a, x[12], 20, 0x8d2a4c8a); // 32

        /*
	 * Round 3 - H cycle, 16 times.
	 */
        a = hhRound(a, b, c, d, x[ 5],  4, 0xfffa3942); // 33
        d = hhRound(d, a, b, c, x[ 8], 11, 0x8771f681); // 34
        c = hhRound(c, d, a, b, x[11], 16, 0x6d9d6122); // 35
        b = hhRound(b, c, d, a, x[14], 23, 0xfde5380c); // 36
        a = hhRound(a, b, c, d, x[ 1],  4, 0xa4beea44); // 37
        d = hhRound(d, a, b, c, x[ 4], 11, 0x4bdecfa9); // 38
        c = hhRound(c, d, a, b, x[ 7], 16, 0xf6bb4b60); // 39
        b = hhRound(b, c, d, a, x[10], 23, 0xbebfbc70); // 40
        a = hhRound(a, b, c, d, x[13],  4, 0x289b7ec6); // 41
        d = hhRound(d, a, b, c, x[ 0], 11, 0xeaa127fa); // 42
        c = hhRound(c, d, a, b, x[ 3], 16, 0xd4ef3085); // 43
        b = hhRound(b, c, d, a, x[ 6], 23,  0x4881d05); // 44
        a = hhRound(a, b, c, d, x[ 9],  4, 0xd9d4d039); // 45
        d = hhRound(d, a, b, c, x[12], 11, 0xe6db99e5); // 46
        c = hhRound(c, d, a, b, x[15], 16, 0x1fa27cf8); // 47
        b = hhRound(b, c, d, a, x[ 2], 23, 0xc4ac5665); // 48

        /*
	 * Round 4 - I cycle, 16 times.
	 */
        a = iiRound(a, b, c, d, x[ 0],  6, 0xf4292244); // 49
        d = iiRound(d, a, b, c, x[ 7], 10, 0x432aff97); // 50
        c = iiRound(c, d, a, b, x[14], 15, 0xab9423a7); // 51
        b = iiRound(b, c, d, a, x[ 5], 21, 0xfc93a039); // 52
        a = iiRound(a, b, c, d, x[12],  6, 0x655b59c3); // 53
        d = iiRound(d, a, b, c, x[ 3], 10, 0x8f0ccc92); // 54
        c = iiRound(c, d, a, b, x[10], 15, 0xffeff47d); // 55
        b = iiRound(b, c, d, a, x[ 1], 21, 0x85845dd1); // 56
        a = iiRound(a, b, c, d, x[ 8],  6, 0x6fa87e4f); // 57
        d = iiRound(d, a, b, c, x[15], 10, 0xfe2ce6e0); // 58
        c = iiRound(c, d, a, b, x[ 6], 15, 0xa3014314); // 59
        b = iiRound(b, c, d, a, x[13], 21, 0x4e0811a1); // 60
        a = iiRound(a, b, c, d, x[ 4],  6, 0xf7537e82); // 61
        d = iiRound(d, a, b, c, x[11], 10, 0xbd3af235); // 62
        c = iiRound(c, d, a, b, x[ 2], 15, 0x2ad7d2bb); // 63
        b = iiRound(b, c, d, a, x[ 9], 21, 0xeb86d391); // 64

        // then (re)calculate the state
        state.state[0] += a;
        state.state[1] += b;
        state.state[2] += c;
        state.state[3] += d;
    }

    /**
     * Update the digest of the input buffer using the given digest context.
     * The offset argument is not used; input is always read from its start.
     */
    private void updateInternal(Md5Context state, byte input[], int offset, int length) {
	// bye bye any cached digest state
        cachedState = null;

	// cannot include more than input.length bytes
        if (length > input.length) {
            // A length beyond the array is clamped, so at most input.length bytes are hashed.
            length = input.length;
        }

	// bytes already held in the buffer (bit count / 8, mod 64)
        int index =  (state.count[0] >>> 3) & 0x3f;

	// count in bits
        if (((state.count[0] += length << 3) & 0xffffffffL) < ((length << 3) & 0xffffffffL)) {
            state.count[1]++;
        }
        // length << 3 drops the top three bits of length, and length >>> 29 adds them to the high
        // word.
        state.count[1] += length >>> 29;

	// # of bytes left to fill up buffer
        int partLen = 64 - index;  

        int i;
        // Blocks are transformed only once the input completes the pending block; otherwise every
        // byte is just buffered.
        if (length >= partLen) {
            for (i = 0; i < partLen; i++) {
        	state.buffer[i + index] = input[i];
            }
            transformBlock(state, state.buffer, 0);

	    // now input can be dealt with in 64 byte blocks
            for (i = partLen; i + 63 < length; i += 64) {
        	// Whole 64-byte blocks are taken straight from input without being copied into the
        	// buffer.
        	transformBlock(state, input, i);
            }

            // Whatever remains is stored from the start of the buffer.
            index = 0;
        } else {
            i = 0;
        }

	// keep the remaining bytes in the buffer
        if (i < length) {
            // With index 6 and length 30, partLen is 58, so the bytes go to buffer[6..35].
            int start = i;
            for (; i < length; i++) {
		state.buffer[index + i - start] = input[i];
            }
        }
    }

    /**
     * Update md5 digest operator with given bytes, using length bytes.
     */
    public final void updateBytes(byte input[], int length) {
        updateInternal(state, input, 0, length);
    }

    /**
     * Encode a 1D array of int values into a 1D array of byte values.
     */
    private static byte[] wordsToBytes(int[] words, int length) {
        byte[] bytes = new byte[length];

        int index = 0;
        // length must be a multiple of 4 and at most 4 * words.length, and the output is
        // little-endian.
        for (int i = 0; i < length; i += 4) {
            bytes[i]       = (byte) (words[index]);
            bytes[i + 1]   = (byte) (words[index] >>> 8);
            bytes[i + 2]   = (byte) (words[index] >>> 16);
            bytes[i + 3]   = (byte) (words[index] >>> 24);
            index++;
        }

        return bytes;
    }

    /**
     * Return the md5 digest value of the bytes that went into the
     * MD5 operator.
     */
    public final synchronized byte[] digest() {
        // The cached result stays valid until updateInternal clears it.
        if (cachedState == null) {

            // pad a copy of the state, so the running state stays usable
            Md5Context clonedContext = new Md5Context(state);
            // The length bytes are captured before padding, because padding itself advances count.
            byte[] bits = wordsToBytes(clonedContext.count, 8);

            int index = (clonedContext.count[0] >>> 3) & 0x3f;
            // Pads to 56 mod 64 so the 8 length bytes complete a block: index 10 pads 46, and
            // index 60 pads 60, reaching 120 = 56 + 64.
            int padLen = (index < 56) ? (56 - index) : (120 - index);

            updateInternal(clonedContext, padding, 0, padLen);
            updateInternal(clonedContext, bits, 0, 8);
            cachedState = clonedContext;
        }

        // Each call returns a new 16-byte array built from the four state words.
        return wordsToBytes((cachedState).state, 16);
    }
}
