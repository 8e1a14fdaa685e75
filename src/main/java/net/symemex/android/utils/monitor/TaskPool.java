/*
 * Keeps one DownloadMonitor per task id, creating it on first request and returning the same one
 * afterwards.
 */
package net.symemex.android.utils.monitor;

import android.util.SparseArray;

public class TaskPool {
  private SparseArray<DownloadMonitor> monitors = new SparseArray<>();

  protected TaskPool() {
  }

  public DownloadMonitor getOrCreateMonitor(int taskId) {
    DownloadMonitor monitor = monitors.get(taskId);
    if (monitor == null) {
      monitor = new DownloadMonitor();
    }
    monitors.put(taskId, monitor);
    return monitor;
  }
}
