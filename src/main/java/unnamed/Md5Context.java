/*
 * Holds the running state of an MD5 digest: a 64-byte block buffer, a two-int message length
 * counter and four chaining words. The copy constructor builds an independent duplicate.
 */
package unnamed;

final class Md5Context {

    /**
     * context buffer = blocksize in bytes 
     */
    byte buffer[] = new byte[64];
    int count[]; // message length counter
    int state[]; // intermediate chaining state

    public Md5Context() {
        count = new int[2];
        state = new int[4];
        // These are the standard MD5 initial chaining values.
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;

        count[0] = count[1] = 0;
    }

    public Md5Context(Md5Context another){
        // this() allocates new arrays first, so the loops copy values rather than sharing the
        // source's arrays.
        this();
        int i;
        for (i = 0; i < buffer.length; i++) {
            buffer[i] = another.buffer[i];
        }
        for (i = 0; i < state.length; i++) {
            state[i] = another.state[i];
        }
        for (i = 0; i < count.length; i++) {
            count[i] = another.count[i];
        }
    }
}
