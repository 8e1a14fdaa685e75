/*
 * Wraps a native digest context from the symemex library: createInstance obtains a context handle,
 * input feeds bytes into it and hash finishes it, so calls on one instance follow that order.
 * authenticate instead delegates to DigestHelper.checksum.
 */
package net.symemex.android.security;

/**
 * 通过本地库计算消息摘要
 */
public class Digest {

    private long mContext;

    static {
        System.loadLibrary("symemex");
    }

    public static native byte[] getTokenForTest();

    private static native long contextInit();

    private static native void contextUpdate(long contextPtr, byte[] input);

    private static native byte[] contextFinal(long contextPtr);

    public static Digest createInstance() throws DigestException {
        long context = contextInit();
        // A zero handle means the native side could not set up a context, reported as
        // DigestException.
        if (context == 0)
            throw new DigestException("No usable native digest lib");

        Digest instance = new Digest();
        instance.mContext = context;

        return instance;
    }

    public byte[] hash() {
        return contextFinal(mContext);
    }

    public void input(byte[] content) {
        contextUpdate(mContext, content);
    }

    public static long authenticate(byte[] content) {
        return DigestHelper.checksum(content);
    }
}
