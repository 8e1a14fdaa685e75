/*
 * Drives a RecyclerView list of download records, one row per FileDownloaderTable, and ties each
 * row to a FileDownloader task. onBindViewHolder reads the library's saved progress for the row's
 * task id, stores the holder in a SparseArray keyed by that id, and draws the matching state. A
 * single DownloadMonitor then looks up the holder by task id on each callback and updates its
 * status code and progress views. Both row buttons share one click listener that acts on the
 * holder's status: pausing, restarting, retrying or deleting, where deletion removes the files,
 * the library record and the database row. release() clears the shared state and must come last.
 */
package net.symemex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.adapter.listener.Callback;
import net.symemex.android.fragment.mine.FIleManageFragment;
import net.symemex.android.push.MyReceiver;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.AppManager;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.MediaUtils;
import net.symemex.android.utils.db.FileDownloaderTable;
import net.symemex.android.utils.monitor.DownloadMonitor;
import net.symemex.android.views.DownloadProgressButton;
import net.symemex.android.views.dialog.DialogCallbacks;
import net.symemex.android.views.dialog.NormalDialog;

/**
 * 文件下载管理adapter
 */

public class FIleDownAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The same list object the caller passed in; release() clears it, so the caller's list is
     * emptied too.
     */
    private List<FileDownloaderTable> items;
    private LayoutInflater inflater;
    /**
     * One holder per task id, filled in onBindViewHolder; download callbacks reach a row only
     * through this map, and it is null after release().
     */
    private SparseArray<FileHolder> holders;
    private Unbinder unbinder;
    /**
     * Collects the database subscriptions made on delete and on completion so release() can drop
     * them.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private DownloadRepositoryImpl downloadManager;
    private OnDeleteListener deleteListener;
    private MyReceiver receiver;
    /**
     * Holds the package name to game id mapping saved once a downloaded file parses as a package.
     */
    private AppManager preferences;

    /**
     * Keeps the given list without copying it; the positions stored in holders index into it.
     */
    public FIleDownAdapter(Context context, List<FileDownloaderTable> items, OnDeleteListener listener) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
        holders = new SparseArray<>();
        disposables = new io.reactivex.disposables.CompositeDisposable();
        downloadManager = DownloadRepositoryImpl.getInstance();
        receiver = new MyReceiver();
        deleteListener = listener;
        preferences = AppManager.getInstance(context);
    }

    /**
     * After this, items and holders are null, so getItemCount, binding or a click would fail; the
     * paused, progress, pending and error callbacks check holders for null and then do nothing.
     */
    public void release() {
        if (unbinder != null)
            unbinder.unbind();
        unbinder = null;
        items.clear();
        holders.clear();
        items = null;
        holders = null;
        // Clearing disposes the pending delete and update subscriptions so their results no longer
        // touch the views.
        disposables.clear();
        disposables = null;
        downloadManager = null;
        deleteListener = null;
    }

    /**
     * Shared by the delete button and the start button of every row; each button carries its
     * FileHolder as tag, set in onBindViewHolder.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view without a holder tag is ignored.
            if (v.getTag() == null)
                return;
            final FileHolder holder = (FileHolder) v.getTag();
            // The progress-bar button opens the delete dialog whatever the row's status.
            if (v.getId() == R.id.file_down_progress_bar) {
                showDeleteDialog(holder);
            } else if (v.getId() == R.id.file_down_start) {
                // The holder's position, set at bind time, picks the record whose url and path the
                // branches below use.
                final FileDownloaderTable record = items.get(holder.position);
                LogUtils.logDebug(holder.status + "");
                switch (holder.status) {
                    case 0:
                        AppUtils.shareImage(context, "");
                        break;
                    // Pausing does not change the status here; the monitor's paused callback later
                    // sets status 4 and drops the task from FileTaskManager.
                    case 2://停止
                        //暂停下载
                        FileDownloader.getImpl().pause(holder.taskId);
                        break;
                    // For a finished file, passes its path to AppUtils.isProcessRunning and then
                    // registers a callback on the receiver that, when run, notifies a removal at
                    // holder.position + 1.
                    case 3://安装
                        AppUtils.isProcessRunning(context, record.getPath());
                        receiver.setRefreshCallback(new Callback() {
                            @Override
                            public void execute() {
                                notifyItemRemoved(holder.position + 1);
                            }
                        });
                        break;
                    // Resumes a paused row with a new task for the same url and path, wired to
                    // this adapter's listener so its callbacks reach the holders map, and
                    // registers the task and this holder with FileTaskManager.
                    case 4://重新开始
                        com.liulishuo.filedownloader.BaseDownloadTask task = FileDownloader.getImpl().create(record.getUrl()).setForceReDownload(false).setPath(record.getPath()).setListener(downloadListener);
                        task.start();
                        FIleManageFragment.FileTaskManager.getInstance().addTask(task);
                        FIleManageFragment.FileTaskManager.getInstance().updateHolder(holder.taskId, holder);
                        break;
                    // Error state: offers a dialog whose right button leads to the delete dialog
                    // and whose left button clears the library's record for this task and path and
                    // starts the download again.
                    case 5://重试
                        new NormalDialog.Builder(context).setHeightRatio(0.23f).setWidthRatio(0.65f).setTitleVisible(false).setTitle("")
                                .setContent("下载出错了,无法继续~~~")
                                .setContentColor(R.color.shadow_black).setSingleButton(false).setLeftText("")
                                .setLeftColor(R.color.tab__not_select_color).setRightText("")
                                .setRightColor(R.color.home_bg_color).setCanceledOnTouchOutside(true)
                                .setButtonListener(new DialogCallbacks.DualClickListener() {
                                    @Override
                                    public void onRightClick(Object dialog, View view) {
                                        openDeleteDialog((NormalDialog) dialog, view);
                                    }

                                    /**
                                     * 删除任务
                                     */
                                    public void openDeleteDialog(NormalDialog dialog, View view) {
                                        dialog.dismiss();
                                        showDeleteDialog(holder);
                                    }


                                    @Override
                                    public void onLeftClick(Object dialog, View view) {
                                        restart((NormalDialog) dialog, view);
                                    }

                                    /**
                                     * 重新恢复下载
                                     */
                                    public void restart(NormalDialog dialog, View view) {
                                        dialog.dismiss();
                                        // Clearing first drops the stored progress for this id and
                                        // path so the new task does not pick it up.
                                        FileDownloader.getImpl().clear(record.getDownloaderId(), record.getPath());
                                        FileDownloader.getImpl().create(record.getUrl()).setPath(record.getPath()).setListener(downloadListener).start();
                                    }
                                }).create().show();
                        break;

                }
            }
        }
    };

    /**
     * 显示删除任务的对话框
     */
    public void showDeleteDialog(final FileHolder holder) {
        // Asks for confirmation before deleting a row's task; the left button only dismisses, the
        // right one runs confirm().
        new NormalDialog.Builder(context).setHeightRatio(0.23f).setWidthRatio(0.65f).setTitleVisible(false).setTitle("")
                .setContent("是否删除该任务")
                .setContentColor(R.color.shadow_black).setSingleButton(false).setLeftText("")
                .setLeftColor(R.color.tab__not_select_color).setRightText("")
                .setRightColor(R.color.home_bg_color).setCanceledOnTouchOutside(true)
                .setButtonListener(new DialogCallbacks.DualClickListener() {
                    @Override
                    public void onRightClick(Object dialog, View view) {
                        confirm((NormalDialog) dialog, view);
                    }

                    /**
                     * 取消
                     */
                    public void cancel(NormalDialog dialog, View view) {
                        dialog.dismiss();
                    }


                    @Override
                    public void onLeftClick(Object dialog, View view) {
                        cancel((NormalDialog) dialog, view);
                    }

                    /**
                     * 确认删除操作
                     */
                    public void confirm(NormalDialog dialog, View view) {
                        dialog.dismiss();
                        // The row's data may sit at the final path or at the same path with
                        // ".temp" appended, the name onBindViewHolder also checks for a partial
                        // download.
                        File file = new File(holder.filePath);
                        File tempFile = new File(holder.filePath + ".temp");
                        Boolean delete = false;
                        // delete becomes true only when either file exists and the final file
                        // itself was removed, while the temp file is deleted regardless. Example:
                        // only "x.apk.temp" exists, so file.delete() gives false but tempDelete
                        // gives true and deletion still goes ahead.
                        if (file.exists() || tempFile.exists())
                            delete = file.delete();
                        Boolean tempDelete = tempFile.delete();
                        // If neither file could be removed, nothing else is touched and only the
                        // warning dialog is shown.
                        if (delete || tempDelete) {
                            // Pausing before clearing stops the task from writing again; clear
                            // then drops the library's record for this id and path.
                            FileDownloader.getImpl().pause(holder.taskId);
                            FileDownloader.getImpl().clear(holder.taskId, holder.filePath);
                            // Deletes the database row for the path on the io scheduler and
                            // delivers the deleted-row count on the main thread, where dialogs and
                            // the listener may touch views.
                            io.reactivex.disposables.Disposable disposable = downloadManager.deleteByPath(context.getContentResolver(), holder.filePath).onBackpressureDrop()
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Integer>() {
                                        @Override
                                        public void onComplete() {

                                        }

                                        @Override
                                        public void onNext(Integer integer) {
                                            // A positive count means a row was removed, so the
                                            // owner is told which position to drop; zero leaves
                                            // the list as it is.
                                            if (integer > 0) {
                                                AppUtils.showWarningDialog((Activity) context, "");
                                                deleteListener.onItemDeleted(holder.position);
                                            } else {
                                                AppUtils.showWarningDialog((Activity) context, "");
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        protected void onStart() {
                                            super.onStart();
                                            request(128L);
                                        }

                                    });
                            // Kept so release() can dispose it if the adapter goes away before the
                            // result arrives.
                            disposables.add(disposable);
                        } else AppUtils.showWarningDialog((Activity) context, "");
                    }
                }).create().show();
    }

    /**
     * Returns the percent as a truncated int; a total of 0 yields 0 instead of dividing by zero.
     * Example: 512 of 2048 bytes gives 0.25 * 100 = 25, and 2047 of 2048 gives 99.
     */
    private int computePercent(long soFar, long total) {
        int progress = 0;
        if (total != 0) {
            progress = (int) (((float) soFar / (float) total) * 100);
        }
        return progress;
    }

    /**
     * One listener shared by every task this adapter starts or re-attaches; each callback finds
     * its row through holders by task id and does nothing if no row was bound for that id.
     */
    private DownloadMonitor downloadListener = new DownloadMonitor() {
        // Set to true on the first progress callback of any task and never reset, so it is shared
        // by all tasks using this listener.
        private Boolean completed = false;

        @Override
        protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
            // The body sits inside a catch of NullPointerException, so a completion arriving after
            // release() has nulled holders is dropped silently.
            super.completed(task);
            try {
                FileHolder holder = holders.get(task.getId());
                if (null != holder) {
                    // Parses the downloaded file as a package archive; a non-null result sends the
                    // row to status 3, and null sends it to the failure branch below.
                    final PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(task.getPath(), PackageManager.GET_ACTIVITIES);
                    if (pkgInfo != null) {//存在该apk
                        // Stores the parsed package name on the row's record and writes the record
                        // back to the database by path, off the main thread.
                        FileDownloaderTable downloaderTable = items.get(holder.position);
                        downloaderTable.setPackName(pkgInfo.applicationInfo.packageName);
                        io.reactivex.disposables.Disposable disposable = downloadManager.updateByPath(context.getContentResolver(), downloaderTable).onBackpressureDrop()
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Integer>() {
                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onNext(Integer integer) {
                                        LogUtils.logDebug(integer + "");
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    protected void onStart() {
                                        super.onStart();
                                        request(128L);
                                    }

                                });
                        disposables.add(disposable);
                        // Saves the package name as a preference key mapped to the record's game
                        // id; appending "" turns a null name into the text "null".
                        preferences.save(downloaderTable.getPackName() + "", downloaderTable.getGameId());
                        // Runs only when some progress callback was seen earlier, so a task that
                        // completes without reporting progress skips this call.
                        if (completed)
                            AppUtils.isProcessRunning(context, task.getPath());
                        // Status 3 makes the next start-button click take the finished-file branch
                        // of the click listener.
                        holder.setStatus(3);
                        holder.resetProgress(task.getSmallFileTotalBytes());
                        FIleManageFragment.FileTaskManager.getInstance().removeTask(task.getId());
                    } else {
                        // The file did not parse: the row goes to status 4 so a click restarts it,
                        // and the file is deleted first.
                        holder.setStatus(4);
                        String path = task.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            file.delete();
                        }
                        holder.startBtn.setCurrentText("");
                        AppUtils.showWarningDialog((Activity) context, "当前无网络,请检查网络后重试");
                    }
                }
            } catch (NullPointerException e) {

            }
        }

        // Shows the paused percent on the button and drops the task from FileTaskManager; status 4
        // makes the next click start a new task.
        @Override
        protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
            // holders is null once release() has run, so a late callback stops here.
            FileHolder holder = holders == null ? null : holders.get(task.getId());
            if (null != holder) {
                holder.setStatus(4);
                holder.updateButton(computePercent(soFarBytes, totalBytes), "");
                FIleManageFragment.FileTaskManager.getInstance().removeTask(task.getId());
            }

        }

        // Called repeatedly while bytes arrive; each call redraws percent, speed and sizes.
        @Override
        protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            final FileHolder holder = holders == null ? null : holders.get(task.getId());
            if (null != holder) {
                completed = true;
                holder.setStatus(2);
                int percent = computePercent(soFarBytes, totalBytes);
                // Every progress callback at 98 percent or more sends the analytics event, so one
                // download can send it several times.
                if (percent >= 98) {//完成后统计
                    MobclickAgent.onEvent(context, "down_complete");
                }
                holder.updateProgress(percent, task.getSpeed(), soFarBytes, totalBytes);
            }
        }

        // Before bytes start arriving, shows the known progress with status 2 so a click pauses
        // the task.
        @Override
        protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            FileHolder holder = holders == null ? null : holders.get(task.getId());
            if (null != holder) {
                long speed = task.getSpeed();
                holder.setStatus(2);
                holder.refreshProgress(computePercent(soFarBytes, totalBytes), speed, soFarBytes, totalBytes);
            }
        }

        // Marks the row 5 so the next click opens the retry-or-delete dialog; the percent comes
        // from the task's own counters since this callback gets no byte counts.
        @Override
        protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            FileHolder holder = holders == null ? null : holders.get(task.getId());
            if (null != holder) {
                holder.setStatus(5);
                holder.updateButton(computePercent(task.getSmallFileSoFarBytes(), task.getSmallFileTotalBytes()), "");
                FIleManageFragment.FileTaskManager.getInstance().removeTask(task.getId());
            }
        }
    };

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Draws a row from its record and the library's saved state; holders is filled here, which is
     * what lets later download callbacks find the row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileHolder fileHolder = (FileHolder) holder;
        FileDownloaderTable record = items.get(position);
        FIleManageFragment.FileTaskManager.getInstance().updateHolder(fileHolder.taskId, fileHolder);
        fileHolder.setTaskId(record.getDownloaderId());
        fileHolder.setFilePath(record.getPath());
        fileHolder.gameName.setText(record.getGameName());
        MediaUtils.loadImage((Activity) context, record.getIconUrl(), fileHolder.icon);
        fileHolder.setPosition(position);
        // Both buttons carry the holder as tag for the shared click listener.
        fileHolder.startBtn.setTag(holder);
        fileHolder.mBar.setTag(holder);
        // A stored download count above zero is put on the button first; the branches below may
        // overwrite it.
        if (record.getDownloads() > 0) {
            fileHolder.startBtn.setProgress(record.getDownloads());
        }
        fileHolder.mBar.setOnClickListener(clickListener);
        fileHolder.startBtn.setOnClickListener(clickListener);
        // Maps this task id to the holder so monitor callbacks for the task redraw this row.
        holders.put(record.getDownloaderId(), fileHolder);
        LogUtils.logDebug(FileDownloader.getImpl().getStatus(record.getDownloaderId(), record.getPath()) + "");
        // The ".temp" file beside the target is checked before any library status, so a partial
        // file always shows as paused (status 4) with its byte counts, whatever the library
        // reports.
        if (new File(record.getPath() + ".temp").exists()) {
            fileHolder.setStatus(4);
            long soFarBytes = FileDownloader.getImpl().getSoFar(record.getDownloaderId());
            long totalBytes = FileDownloader.getImpl().getTotal(record.getDownloaderId());
            fileHolder.updateProgress(computePercent(soFarBytes, totalBytes), 0, soFarBytes, totalBytes);
            fileHolder.startBtn.setCurrentText("");
        } else if (FileDownloader.getImpl().getStatus(record.getDownloaderId(), record.getPath()) == -3
                && new File(record.getPath()).exists()
                ) {//已下载完成
            // Reached only when the library status is -3 and the final file exists: the row is
            // drawn full with status 3.
            fileHolder.setStatus(3);
            fileHolder.resetProgress(FileDownloader.getImpl().getTotal(record.getDownloaderId()));
        } else if (FileDownloader.getImpl().getStatus(record.getDownloaderId(), record.getPath()) == 3) {
            // Library status 3: the row shows as downloading, and replaceListener below points the
            // running task at this adapter's monitor so its later callbacks update these holders.
            fileHolder.setStatus(2);
            long soFarBytes = FileDownloader.getImpl().getSoFar(record.getDownloaderId());
            long totalBytes = FileDownloader.getImpl().getTotal(record.getDownloaderId());
            fileHolder.updateProgress(computePercent(soFarBytes, totalBytes), 0, soFarBytes, totalBytes);
            //重新注册
            FileDownloader.getImpl().replaceListener(record.getDownloaderId(), downloadListener);
        } else if (FileDownloader.getImpl().getStatus(record.getDownloaderId(), record.getPath()) == 1) {
            // Library status 1 also shows as downloading, drawn with refreshProgress and a speed
            // of 0.
            fileHolder.setStatus(2);
            long soFarBytes = FileDownloader.getImpl().getSoFar(record.getDownloaderId());
            long totalBytes = FileDownloader.getImpl().getTotal(record.getDownloaderId());
            fileHolder.refreshProgress(computePercent(soFarBytes, totalBytes), 0, soFarBytes, totalBytes);
        } else if (FileDownloader.getImpl().getStatus(record.getDownloaderId(), record.getPath()) == -2) {
            // Library status -2 shows as paused with the stored percent.
            fileHolder.setStatus(4);
            fileHolder.updateButton(computePercent(FileDownloader.getImpl().getSoFar(record.getDownloaderId()),
                    FileDownloader.getImpl().getTotal(record.getDownloaderId())), "");
        } else {
            // Any status not matched above is drawn as an error with status 5.
            fileHolder.setStatus(5);
            fileHolder.updateButton(computePercent(FileDownloader.getImpl().getSoFar(record.getDownloaderId()),
                    FileDownloader.getImpl().getTotal(record.getDownloaderId())), "");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.file_dwon_manage_item, parent, false);
        return new FileHolder(view);
    }

    /**
     * Row holder whose status code steers the click listener; taskId, position and filePath are
     * rewritten on each bind.
     */
    public class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.file_down_progress_bar)
        Button mBar;
        @BindView(R.id.file_down_speed)
        TextView downSpeed;
        @BindView(R.id.file_down_complete)
        TextView downComplete;
        @BindView(R.id.download_manage_game_title)
        TextView gameName;
        @BindView(R.id.download_manage_game_icon)
        ImageView icon;
        @BindView(R.id.file_down_start)
        DownloadProgressButton startBtn;
        /**
         * position indexes items and is only as current as the last bind of this holder.
         */
        private int taskId, position;
        // 下载状态: 2 下载中, 3 已完成, 4 暂停, 5 出错
        private int status = 0;
        private String filePath;

        /**
         * Binary thresholds used by formatSize.
         */
        final double kbUnit = 1024.00;
        final double mbUnit = 1024.00 * 1024;
        final double gbUnit = 1024.00 * 1024 * 1024;

        /**
         * Scales a byte count to bytes, KB, MB or GB and returns only the number, with no unit.
         * Example: 500 gives "500"; 1536 is below mbUnit, so 1536 / 1024 = 1.5 formats as "1.50";
         * 3221225472 gives "3.00".
         */
        private String formatSize(long size) {
            String num = "";
            if (size < kbUnit) {//B
                num = size + "";
            } else if (size < mbUnit) {//Kb
                DecimalFormat format = new DecimalFormat("#.00");
                num = format.format(size / kbUnit) + "";
            } else if (size < gbUnit) {//MB
                DecimalFormat format = new DecimalFormat("#.00");
                num = format.format(size / mbUnit) + "";
            } else {
                DecimalFormat format = new DecimalFormat("#.00");
                num = format.format(size / gbUnit) + "";
            }
            return num;
        }

        /**
         * Binds the annotated views and stores the returned Unbinder in the adapter's unbinder
         * field, which release() unbinds.
         */
        public FileHolder(View itemView) {
            super(itemView);
            unbinder = ButterKnife.bind(this, itemView);
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        /**
         * Speed is shown only when positive, so onBindViewHolder passes 0 to leave it blank; the
         * size line reads done/total through formatSize.
         */
        public void updateProgress(int progress, long speed, long soFarBytes, long totalBytes) {
            startBtn.setCurrentText("");
            startBtn.setProgress(progress);
            downSpeed.setText(speed > 0 ? speed + "" : "");
            downComplete.setText(formatSize(soFarBytes) + "/" + formatSize(totalBytes));
        }

        /**
         * Used for paused and error rows: sets the button's text and percent and clears the speed,
         * leaving the size line as it was.
         */
        public void updateButton(int progress, String text) {
            startBtn.setCurrentText(text);
            startBtn.setProgress(progress);
            downSpeed.setText("");
        }

        /**
         * Shows a finished row: blank speed, size and label, with the button filled to 100.
         */
        public void resetProgress(long feedback) {
            downSpeed.setText("");
            downComplete.setText("");
            startBtn.setCurrentText("");
            startBtn.setProgress(100f);
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Used for pending rows, making the same view updates as updateProgress.
         */
        public void refreshProgress(int progress, long speed, long soFarBytes, long totalBytes) {
            startBtn.setCurrentText("");
            startBtn.setProgress(progress);
            downSpeed.setText(speed > 0 ? speed + "" : "");
            downComplete.setText(formatSize(soFarBytes) + "/" + formatSize(totalBytes));
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public interface OnDeleteListener {
        void onItemDeleted(int position);
    }
}
