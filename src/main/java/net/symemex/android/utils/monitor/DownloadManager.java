/*
 * Singleton that runs downloads for records loaded from the database, keeping at most three
 * records active and the rest waiting in a first-in, first-out queue. init must run before start:
 * it configures FileDownloader, creates the pool, queue and lists, and asks DownloadRecordLoader
 * to load records, which arrive later through showSparseItems. start looks a record up by id,
 * attaches the per-id DownloadMonitor, and either queues the record or creates and starts a task
 * with that monitor as its listener. When a task completes, pauses or fails, the monitor calls
 * removeActive and pollPending, which frees the slot for the next record.
 */
package net.symemex.android.utils.monitor;

import android.app.Application;
import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.liulishuo.filedownloader.FileDownloader;
import net.symemex.android.uicontrol.contract.SparseListContract.SparseListPresenter;
import net.symemex.android.uicontrol.contract.SparseListContract.SparseListView;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.db.FileDownloaderTable;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 管理下载事务，用于添加、获取一个下载事务
 */
public class DownloadManager implements SparseListView {

  private Queue<FileDownloaderTable> pendingQueue;

  private List<FileDownloaderTable> activeRecords;

  private List<FileDownloadConnectListener> downloadListeners;

  private SparseArray<FileDownloaderTable> records;

  private SparseArray<BaseDownloadTask> tasks;

  private TaskPool taskPool;

  private ProgressListener globalListener;

  private SparseListPresenter loader;

  private DownloadManager() {

  }

  private static DownloadManager instance = null;

  public static DownloadManager getInstance() {
    if (instance == null) {
      instance = new DownloadManager();
    }
    return instance;
  }


  /**
   * 开始一个下载任务
   *
   * @param id 任务的 ID 值
   */
  public void start(int id) {
    start(id, null);
  }

  /**
   * 开始一个下载任务
   *
   * @param id       任务的 id 值
   * @param listener 进度监听器
   */
  public void start(int id, ProgressListener listener) {

    // 根据 ID 值获取到数据库中的数据实体对象
    FileDownloaderTable record = getRecord(id);

    // Nothing happens for an unknown id or before the records have loaded, since getRecord then
    // returns null.
    if (record != null) {
      // 取出其在实体类池中的任务，如果没有，就会创建新的
      DownloadMonitor monitor = taskPool.getOrCreateMonitor(id);
      // 在任务中加入进度监听器
      monitor.addListener(listener);

      // 已在下载中的任务不再重复占用名额
      if (activeRecords.contains(record)) {
        return;
      }
      // 同时最多下载 3 个，其余进入等待队列
      if (activeRecords.size() >= 3) {
        if (!pendingQueue.contains(record)) {
          pendingQueue.offer(record);
        }
        monitor.notifyCleared(id);
      } else {
        activeRecords.add(record);
        // 创建一个下载任务对象
        BaseDownloadTask task = FileDownloader.getImpl().create(record.getUrl())
            .setPath(record.getPath())
            .setCallbackProgressTimes(100)
            .setCallbackProgressMinInterval(300)
            .setListener(monitor);
        // 设置到监视任务
        monitor.setTask(task);
        // Stored under the task's own id so getTask can find it.
        addTask(task);
        task.start();
      }
    }
  }

  public synchronized void init(Application application) {
    FileDownloader.setupOnApplicationOnCreate(application).connectionCreator(new com.liulishuo.filedownloader.connection.FileDownloadUrlConnection.Creator(new com.liulishuo.filedownloader.connection.FileDownloadUrlConnection.Configuration()
        .connectTimeout(15 * 1000)
        .readTimeout(15 * 1000)
        .proxy(Proxy.NO_PROXY) // set proxy
    )).commit();

    downloadListeners = new ArrayList<>();
    taskPool = new TaskPool();

    // The loader's constructor registers itself through setPresenter, which sets loader, so
    // refresh must come after it.
    new DownloadRecordLoader(application, this);
    loader.refresh();

    FileDownloadUtils.setDefaultSaveRootPath(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "" + File.separator);

    pendingQueue = new LinkedList<>();

    tasks = new SparseArray<>();

    activeRecords = Collections.synchronizedList(new ArrayList<FileDownloaderTable>());

    instance = this;
  }

  @Override public void showItems(List<FileDownloaderTable> list) {

  }

  @Override
  public void showSparseItems(SparseArray<FileDownloaderTable> sparseArray) {
    LogUtils.logDebug("" + sparseArray.toString());
    records = sparseArray;
  }

  @Override
  public void setPresenter(SparseListPresenter presenter) {
    loader = presenter;
  }

  @Override public void onLoading() {

  }

  @Override public void onError() {

  }


  public void addTask(BaseDownloadTask task) {
    tasks.put(task.getId(), task);
  }

  /**
   * Returns null when nothing is waiting.
   */
  protected synchronized FileDownloaderTable pollPending() {
    return pendingQueue.poll();
  }

  public FileDownloaderTable getRecord(int id) {
    if (records != null && records.size() > 0) {
      return records.get(id);
    }
    return null;
  }

  protected ProgressListener getGlobalListener() {
    return globalListener;
  }

  protected synchronized void removeActive(int id) {
    Iterator<FileDownloaderTable> iter = activeRecords.iterator();

    while (iter.hasNext()) {
      FileDownloaderTable record = iter.next();
      // Matches by the FileDownloader id derived from url and path, the same id the task callbacks
      // pass in; only the first match is removed.
      if (record != null && FileDownloadUtils.generateId(record.getUrl(), record.getPath()) == id) {
        try {
          iter.remove();
        } catch (Exception e) {
        }
        break;
      }
    }
  }

  public BaseDownloadTask getTask(int id) {
    BaseDownloadTask task = tasks.get(id);

    if (task == null) {
      return null;
    }
    return task;
  }

}
