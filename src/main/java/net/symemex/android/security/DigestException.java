/*
 * Checked exception raised when the native digest context cannot be created.
 */
package net.symemex.android.security;

public class DigestException extends Exception {
    public DigestException(String detailMessage) {
        super(detailMessage);
    }
}
