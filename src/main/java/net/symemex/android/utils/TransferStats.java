/*
 * Shared between the download thread, which adds to bytesTotal under this object's lock, and the
 * threads that read both fields; volatile makes each write visible to them without locking.
 */
package net.symemex.android.utils;

/**
 * 测速数据: bytes received so far by the download test, and the size of the file it fetches.
 */
public class TransferStats {

	public volatile long bytesTotal;
	public volatile long chunkSize;
}
