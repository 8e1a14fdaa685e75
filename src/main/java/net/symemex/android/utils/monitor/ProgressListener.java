/*
 * Callback base class with empty methods, so a listener overrides only the download events it
 * needs; DownloadMonitor calls these per task id.
 */
package net.symemex.android.utils.monitor;

/**
 * 下载进度监听类
 */
public class ProgressListener {
  public void onProgress(int taskId, long soFarBytes, long totalBytes, int progress) {

  }

  public void onProgressWithSpeed(int taskId, long soFarBytes, long totalBytes,
      long speed, int progress) {

  }

  public void onTotalProgress(int taskId, long soFarBytes, long totalBytes, int progress) {

  }

  public void onCleared(int taskId) {

  }

  public void onFinished(int taskId, String path) {

  }
}
