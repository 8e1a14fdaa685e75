/*
 * Keeps a fixed size and makes a fresh random buffer of that many bytes on every call to generate.
 */
package net.symemex.android.utils;

import java.util.Random;

/**
 * 生成上传测速用的数据
 */
public class PayloadGenerator {

	private final int size;

	public PayloadGenerator(int size) {
		this.size = size;
	}

	/** Random bytes, so that no link compression makes the upload look faster. */
	public byte[] generate() {
		// A negative size throws NegativeArraySizeException here.
		byte[] data = new byte[size];
		new Random().nextBytes(data);
		return data;
	}
}
