/*
 * Acts as the FileDownloader listener for one download, forwarding each callback to the listeners
 * added for it and to the manager's global listener, which is read once at construction. Byte
 * counts become a whole percentage and, during progress, an average speed since connection.
 * Completion, pause and error each release the manager's active slot and start the next pending
 * record, so the three-download limit keeps moving.
 */
package net.symemex.android.utils.monitor;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import net.symemex.android.utils.db.FileDownloaderTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadMonitor extends FileDownloadListener {
  private ProgressListener globalListener;

  private List<ProgressListener> listeners;

  /**
   * 以下变量仅用于处理速度获取
   */
  private long lastBytes;
  private long speed;
  private long startTime;

  private BaseDownloadTask task;

  public DownloadMonitor() {
    this.globalListener = DownloadManager.getInstance().getGlobalListener();
    listeners = Collections.synchronizedList(new ArrayList<ProgressListener>());
  }

  /**
   * Frees this id's slot first, so starting the next record sees fewer than three active and runs
   * it instead of queuing it again.
   */
  private void removeAndStartNext(int id) {
    DownloadManager.getInstance().removeActive(id);

    FileDownloaderTable nextRecord = DownloadManager.getInstance().pollPending();

    if (nextRecord != null) {
      DownloadManager.getInstance().start(nextRecord.getId());
    }

  }

  public void notifyCleared(int id) {
    for (ProgressListener listener : listeners) {
      if (listener != null) {
        listener.onCleared(id);
      }
    }

  }

  /**
   * Reports the final byte counts through onTotalProgress and then releases the slot; pause and
   * error both end here.
   */
  protected void notifyProgress(int id, long soFarBytes, long totalBytes) {
    int progress = 0;

    // A zero total leaves progress at 0 instead of dividing by zero; for 512 of 2048 bytes it is
    // 25.
    if (totalBytes != 0) {
      progress = (int) (((float) soFarBytes / (float) totalBytes) * 100);
    }

    for (ProgressListener listener : listeners) {
      if (listener != null) {
        listener.onTotalProgress(id, soFarBytes, totalBytes, progress);
      }
    }
    if (globalListener != null) {
      globalListener.onTotalProgress(id, soFarBytes, totalBytes, progress);
    }
    removeAndStartNext(id);
  }

  @Override
  protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    int progress = 0;

    if (totalBytes != 0) {
      progress = (int) (((float) soFarBytes / (float) totalBytes) * 100);
    }

    for (ProgressListener listener : listeners) {
      if (listener != null) {
        listener.onProgress(task.getId(), soFarBytes, totalBytes, progress);
      }
    }
    if (globalListener != null) {
      globalListener.onProgress(task.getId(), soFarBytes, totalBytes, progress);
    }
  }

  @Override
  protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    super.connected(task, etag, isContinue, soFarBytes, totalBytes);

    int progress = 0;

    if (totalBytes != 0) {
      progress = (int) (((float) soFarBytes / (float) totalBytes) * 100);
    }

    for (ProgressListener listener : listeners) {
      if (listener != null) {
        listener.onProgress(task.getId(), soFarBytes, totalBytes, progress);
      }
    }
    if (globalListener != null) {
      globalListener.onProgress(task.getId(), soFarBytes, totalBytes, progress);
    }

    // Baseline for speed: later progress calls measure bytes and time from this point.
    lastBytes = soFarBytes;
    startTime = System.currentTimeMillis();
  }

  @Override
  protected void error(BaseDownloadTask task, Throwable e) {
    // The large-file getters give long byte counts.
    long totalBytes = task.getLargeFileTotalBytes();
    long soFarBytes = task.getLargeFileSoFarBytes();

    notifyProgress(task.getId(), soFarBytes, totalBytes);

  }

  public void addListener(ProgressListener listener) {
    // Null and already added listeners (by equals) are ignored, so repeated start calls with the
    // same listener do not double its callbacks.
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }

  }

  @Override
  protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    int progress = 0;

    if (totalBytes != 0) {
      progress = (int) (((float) soFarBytes / (float) totalBytes) * 100);
    }

    long nowTime = System.currentTimeMillis();

    // Whole seconds since connection, raised to 1 when under a second to avoid dividing by zero.
    long seconds = ((nowTime - startTime) / 1000);
    seconds = seconds == 0 ? seconds + 1 : seconds;

    long intervalBytes = (soFarBytes - lastBytes);

    // Average bytes per second since connection: from 1000 bytes at connect to 6000 bytes after
    // 2.5 s, seconds is 2 and speed is 2500.
    speed = intervalBytes / seconds;

    for (ProgressListener listener : listeners) {
      if (listener != null) {
        listener.onProgressWithSpeed(task.getId(), soFarBytes, totalBytes, (speed), progress);
      }
    }
    if (globalListener != null) {
      globalListener.onProgressWithSpeed(task.getId(), soFarBytes, totalBytes, (speed), progress);

    }

  }

  @Override
  protected void completed(BaseDownloadTask task) {
    for (ProgressListener listener : listeners) {
      if (listener != null) {
        listener.onFinished(task.getId(), task.getPath());
      }
    }

    if (globalListener != null) {
      globalListener.onFinished(task.getId(), task.getPath());
    }

    // The slot is released only after onFinished has gone to every listener.
    removeAndStartNext(task.getId());

  }

  @Override
  protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    notifyProgress(task.getId(), soFarBytes, totalBytes);

  }

  @Override
  protected void warn(BaseDownloadTask task) {
  }

  public void setTask(BaseDownloadTask task) {
    this.task = task;
  }
}
