/*
 * Hashes text to lowercase hex SHA-256, always 64 characters; null text throws.
 */
package com.cyvelix.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /** The SHA-256 of the text's UTF-8 bytes, in hex. */
    public static String hash(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                // %02x keeps leading zeros, so 0x05 gives "05", and a negative byte prints as its
                // unsigned value, so -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // The platform must provide SHA-256 and UTF-8, so these checked exceptions are
            // rethrown unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
