package net.symemex.android.utils.monitor;

import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.i_2;
import net.symemex.android.utils.db.FileDownloaderTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadMonitor extends i_2 {
  private ProgressListener globalListener;

  private List<ProgressListener> listeners;

  /**
   * 以下变量仅用于处理速度获取
   */
  private long lastBytes;
  private long speed;
  private long startTime;

  private a_2 task;

  public DownloadMonitor() {
    this.globalListener = DownloadManager.getInstance().getGlobalListener();
    listeners = Collections.synchronizedList(new ArrayList<ProgressListener>());
  }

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

  protected void notifyProgress(int id, long soFarBytes, long totalBytes) {
    int progress = 0;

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
  protected void a(a_2 task, int soFarBytes, int totalBytes) {
    int progress = 0;

    if (totalBytes != 0) {
      progress = (int) (((float) soFarBytes / (float) totalBytes) * 100);
    }

    for (ProgressListener listener : listeners) {
      if (listener != null) {
        listener.onProgress(task.e(), soFarBytes, totalBytes, progress);
      }
    }
    if (globalListener != null) {
      globalListener.onProgress(task.e(), soFarBytes, totalBytes, progress);
    }
  }

  @Override
  protected void a(a_2 task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    super.a(task, etag, isContinue, soFarBytes, totalBytes);

    int progress = 0;

    if (totalBytes != 0) {
      progress = (int) (((float) soFarBytes / (float) totalBytes) * 100);
    }

    for (ProgressListener listener : listeners) {
      if (listener != null) {
        listener.onProgress(task.e(), soFarBytes, totalBytes, progress);
      }
    }
    if (globalListener != null) {
      globalListener.onProgress(task.e(), soFarBytes, totalBytes, progress);
    }

    lastBytes = soFarBytes;
    startTime = System.currentTimeMillis();
  }

  @Override
  protected void a(a_2 task, Throwable e) {
    long totalBytes = task.q();
    long soFarBytes = task.o();

    notifyProgress(task.e(), soFarBytes, totalBytes);

  }

  public void addListener(ProgressListener listener) {
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }

  }

  @Override
  protected void b(a_2 task, int soFarBytes, int totalBytes) {
    int progress = 0;

    if (totalBytes != 0) {
      progress = (int) (((float) soFarBytes / (float) totalBytes) * 100);
    }

    long nowTime = System.currentTimeMillis();

    long seconds = ((nowTime - startTime) / 1000);
    seconds = seconds == 0 ? seconds + 1 : seconds;

    long intervalBytes = (soFarBytes - lastBytes);

    speed = intervalBytes / seconds;

    for (ProgressListener listener : listeners) {
      if (listener != null) {
        listener.onProgressWithSpeed(task.e(), soFarBytes, totalBytes, (speed), progress);
      }
    }
    if (globalListener != null) {
      globalListener.onProgressWithSpeed(task.e(), soFarBytes, totalBytes, (speed), progress);

    }

  }

  @Override
  protected void c(a_2 task) {
    for (ProgressListener listener : listeners) {
      if (listener != null) {
        listener.onFinished(task.e(), task.i());
      }
    }

    if (globalListener != null) {
      globalListener.onFinished(task.e(), task.i());
    }

    removeAndStartNext(task.e());

  }

  @Override
  protected void c(a_2 task, int soFarBytes, int totalBytes) {
    notifyProgress(task.e(), soFarBytes, totalBytes);

  }

  @Override
  protected void d(a_2 task) {
  }

  public void setTask(a_2 task) {
    this.task = task;
  }
}
