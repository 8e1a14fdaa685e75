/*
 * Stand-in for the vendor HTTP client com.symemex.net.http (not served by any registry): bytes sent
 * as a file part of a multipart/form-data request.
 */
package com.symemex.net.http;

public class ByteArrayBinary {

    final byte[] data;
    final String fileName;

    public ByteArrayBinary(byte[] data, String fileName) {
        this.data = data;
        this.fileName = fileName;
    }
}
