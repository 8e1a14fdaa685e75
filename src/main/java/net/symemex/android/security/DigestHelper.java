/*
 * Returns the CRC32 of the whole array as an unsigned 32-bit value held in a long, and 0 for an
 * empty array.
 */
package net.symemex.android.security;

import java.util.zip.CRC32;

/**
 * Plain checksum of bytes, without the native library.
 */
class DigestHelper {

    static long checksum(byte[] content) {
        CRC32 crc = new CRC32();
        crc.update(content);
        return crc.getValue();
    }
}
