package net.symemex.android.security;

class DigestState {
    byte[] buffer = new byte[64]; // 512 bits
    int[] state = new int[4]; // 128 bits
    long byteCount = 0;

    /**
     * The four start values are fixed; the copy constructor runs this first and then overwrites
     * them.
     */
    public DigestState() {
        // Load magic initialization constants.
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
    }

    /**
     * Arrays are copied element by element, so the copy and the source share no arrays. Later
     * changes to either one never affect the other.
     */
    public DigestState(DigestState source) {
        this();
        // Make a deep copy of the given digest state
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = source.buffer[i];
        }
        for (int i = 0; i < state.length; i++) {
            state[i] = source.state[i];
        }
        byteCount = source.byteCount;
    }
}
