/*
 * Shows at most ten download entries, each row pairing an icon and name with a progress button
 * whose action code decides whether a press starts, pauses, resumes, retries or installs a
 * FileDownloader download. onBindViewHolder derives that code and label from the stored path, the
 * file on disk and the downloader's status, and registers the holder in holdersById under its
 * downloader id. The shared downloadListener finds holders by task id to update action and
 * progress, and saves entity changes through DownloadRepositoryImpl when a new download begins or
 * finishes. release() must come last, since it empties and nulls the list, registry and
 * subscriptions.
 */
package net.symemex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.adapter.listener.ItemClickListener;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.MediaUtils;
import net.symemex.android.utils.ToastUtils;
import net.symemex.android.utils.db.FileDownloaderTable;
import net.symemex.android.utils.monitor.DownloadMonitor;
import net.symemex.android.views.ProgressButton;
import net.symemex.android.views.dialog.DialogCallbacks;
import net.symemex.android.views.dialog.NormalDialog;

/**
 * 一句话描述：首页游戏展示的Adapter类
 */

public class HomeFileDownAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Unbinder unbinder;
    private Context context;
    /**
     * Held as passed in, so release() clears the caller's list too. An entry without a path gains
     * a path and a downloader id in the pending callback.
     */
    private List<FileDownloaderTable> games;

    private DownloadRepositoryImpl gameRepository;
    /**
     * Collects the repository subscriptions started in the download callbacks so release() can
     * dispose any still running.
     */
    private CompositeDisposable disposables;
    /**
     * Maps a downloader id to the holder currently showing that download. A callback whose task id
     * has no entry changes nothing on screen.
     */
    private SparseArray<FileHolder> holdersById;
    private ItemClickListener itemClickListener = null;


    public HomeFileDownAdapter(Context context, List<FileDownloaderTable> games) {
        this.context = context;
        this.games = games;
        this.inflater = LayoutInflater.from(context);
        this.disposables = new CompositeDisposable ( );
        this.gameRepository = DownloadRepositoryImpl.getInstance ( );
        holdersById = new SparseArray<> ( );
    }

    /**
     * After this, games, disposables and holdersById are null, so no binding, counting or download
     * callback that touches them may run. Calling clear() on the composite disposes every insert
     * or update subscription still pending.
     */
    public void release() {
        if (unbinder != null) {
            unbinder.unbind ( );
        }
        unbinder = null;
        this.itemClickListener = null;
        games.clear ( );
        games = null;
        disposables.clear ( );
        disposables = null;

        gameRepository = null;
        holdersById.clear ( );
        holdersById = null;
    }

    /**
     * Read only in onCreateViewHolder, so it must be set before rows are created to reach every
     * row.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        // Caps the rows at ten: 15 entries show 10, 4 entries show 4, and an empty list shows
        // none.
        int count = 10;
        if (games.size ( ) <= count)
            count = games.size ( );
        return count;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Only FileHolder is ever created by this adapter, so the cast holds.
        FileHolder fileHolder = (FileHolder) holder;
        FileDownloaderTable game = games.get (position);
        // state keeps the downloader id that the pause action hands to FileDownloader.
        fileHolder.setState (game.getDownloaderId ( ));
        fileHolder.setFilePath(game.getPath());
        // The context passed to the constructor must be an Activity, or this cast throws.
        MediaUtils.loadImage ((Activity) context, game.getIconUrl ( ), fileHolder.icon);
        fileHolder.gameName.setText (game.getGameName ( ));

        // The click handler and the download callbacks read this position to find the entity in
        // games.
        fileHolder.setPosition (position);
        // The tag carries the holder so the one shared click listener knows which row was pressed.
        fileHolder.startBtn.setTag (fileHolder);
        // A recycled holder may still be registered under the id of the row it showed before.
        // Every such entry is removed first, so callbacks for that old download stop drawing on
        // this row; then the holder is registered under the new id.
        for (int i = holdersById.indexOfValue (fileHolder); i >= 0; i = holdersById.indexOfValue (fileHolder)) {
            holdersById.removeAt (i);
        }
        holdersById.put (game.getDownloaderId ( ), fileHolder);
        fileHolder.startBtn.setOnClickListener (downloadClickListener);

        /*Downloader下载*/
        // 下载状态：-3 已完成，-2 已暂停，3 下载中
        if (game.getPath () != null){
            fileHolder.setLocal (false);
            // When the file is missing, the progress is taken from the downloader's stored counts.
            // The label is then reset to 下载, overriding the 暂停 that showDownloading set, and
            // action 4 restarts the task at the stored path.
            if (! new File (game.getPath ()).exists ()) {
                fileHolder.showDownloading (EntityJsonParser.percentage (FileDownloader.getImpl ().getSoFar (game.getDownloaderId ()), FileDownloader.getImpl ().getTotal (game.getDownloaderId ())));
                fileHolder.setAction (4);
                fileHolder.startBtn.setText ("下载");
            } else if (FileDownloader.getImpl ().getStatus (game.getDownloaderId (), game.getPath ()) == -3 && new File (game.getPath ()).exists ()) {
                fileHolder.setAction (3);
                fileHolder.startBtn.setProgress (100);
                fileHolder.startBtn.setText ("安装");
            } else if (FileDownloader.getImpl ().getStatus (game.getDownloaderId (), game.getPath ()) == -2) {
                fileHolder.setAction (4);
                fileHolder.startBtn.setText ("继续");
            } else if (FileDownloader.getImpl ().getStatus (game.getDownloaderId (), game.getPath ()) == 3) {
                fileHolder.setAction (2);
                fileHolder.startBtn.setText ("暂停");
            } else {
                fileHolder.setAction (4);
                fileHolder.startBtn.setText ("下载");
            }
        }else {
            // isLocal marks an entity with no download yet, so the pending callback will save its
            // path and id.
            fileHolder.setLocal (true);
            fileHolder.setAction (0);
            fileHolder.startBtn.setText ("下载");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is ignored.
        View itemView = inflater.inflate ( R.layout.home_game_item, parent, false );

        RecyclerView.ViewHolder holder = new FileHolder ( itemView );
        // getLayoutPosition is read at click time, so the listener reports the row's current
        // position, not the one at creation.
        if (itemClickListener != null) {
            itemView.setOnClickListener ( new View.OnClickListener ( ) {
                @Override
                public void onClick(View v) {
                   itemClickListener .onItemViewClick (itemView, holder.getLayoutPosition () );
                }
            } );
        }

        return holder;
    }

    /**
     * Shared by every row's button. The holder comes from the tag set in onBindViewHolder, and its
     * action code decides what the press does.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener ( ) {
        @Override
        public void onClick(final View v) {
            if (v.getTag () != null) {
                final FileHolder holder = (FileHolder) v.getTag ();
                if (v.getId () == R.id.home_game_down_status) {
                    // The entity is looked up by the position stored at the last bind.
                    final FileDownloaderTable game = games.get (holder.position);
                    switch (holder.action) {
                        case 0:
                            String Url = game.getUrl ();
                            // The save path is the downloader's default root plus the URL's last
                            // segment, slash included. For example, a URL ending in
                            // /files/game.apk gives the root plus "/game.apk". A URL without a
                            // slash makes substring(-1) throw.
                            String savePath = com.liulishuo.filedownloader.util.FileDownloadUtils.getDefaultSaveRootPath() + Url.substring (Url.lastIndexOf ("/"));
                            // The holder is registered and given the id before start(). The first
                            // callbacks look holders up by task.getId(), so they already find it
                            // whenever that id equals the generated one.
                            holdersById.put (com.liulishuo.filedownloader.util.FileDownloadUtils.generateId (Url, savePath), holder);
                            holder.setState (com.liulishuo.filedownloader.util.FileDownloadUtils.generateId (Url, savePath));
                            FileDownloader.getImpl ().create (game.getUrl ())
                                    .setPath (savePath)
                                    .setListener (downloadListener)
                                    .start ();
                            break;
                        case 3:
                            ToastUtils.installApk (context, game.getPath ());
                            break;
                        case 2:
                            // Pauses by the downloader id stored at bind time or at the start of a
                            // new download.
                            FileDownloader.getImpl ().pause (holder.state);
                            break;
                        case 4:
                            // Starts a task for the same URL and stored path. The pending and
                            // progress callbacks then set action 2 again.
                            FileDownloader.getImpl ().create (game.getUrl ())
                                    .setPath (game.getPath ())
                                    .setListener (downloadListener)
                                    .start ();
                            break;
                        case 5:
                            // After an error the user chooses. 取消 only closes the dialog. 重新下载
                            // clears the downloader's record for this id and path, then starts the
                            // task again.
                            new NormalDialog.Builder (context)
                                    .setHeightRatio (0.23f)
                                    .setWidthRatio (0.65f)
                                    .setCancelable (false)
                                    .setTitle ("温馨提示")
                                    .setContent ("下载出错了,无法继续~~~")
                                    .setContentColor (R.color.shadow_black)
                                    .setSingleButton (false)
                                    .setLeftText ("取消")
                                    .setLeftColor (R.color.tab__not_select_color)
                                    .setRightText ("重新下载")
                                    .setRightColor (R.color.home_bg_color)
                                    .setCanceledOnTouchOutside (true)
                                    .setButtonListener (new DialogCallbacks.DualClickListener<NormalDialog> ( ) {
                                        @Override
                                        public void onRightClick(NormalDialog dialog, View v) {
                                            dialog.dismiss ();
                                            FileDownloader.getImpl ().clear (game.getDownloaderId (), game.getPath ());
                                            FileDownloader.getImpl ().create (game.getUrl ())
                                                    .setPath (game.getPath ())
                                                    .setListener (downloadListener)
                                                    .start ();
                                        }

                                        @Override
                                        public void onLeftClick(NormalDialog dialog, View v) {
                                            dialog.dismiss ();

                                        }
                                    }).create ().show ();

                            break;

                    }

                }
            }
        }
    };
    /**
     * @method 下载进度监听
     */
    private DownloadMonitor downloadListener = new DownloadMonitor ( ) {
        // Set by the first progress callback of any task and never reset. Until it is set, a
        // completed download does not open the installer.
        private Boolean hasProgress = false;
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending (task, soFarBytes, totalBytes);
            // A callback for an id not in holdersById updates nothing, for example when the row
            // was rebound to another entry.
            FileHolder holder = holdersById.get (task.getId ( ));
            if (holder != null) {
                // Runs only for an entity that had no path at bind time. The task's path and id
                // are written into it, and a row is inserted through the repository.
                if (holder.isLocal) {
                    FileDownloaderTable game = games.get (holder.position);
                    game.setPath (task.getPath ());
                    game.setDownloaderId (task.getId ( ));
                    // The insert runs and is observed on the io scheduler, and only the result log
                    // happens there; no view is touched. onStart asks for up to 128 results,
                    // onBackpressureDrop drops any beyond the demand, and errors are ignored.
                    Disposable disposable = gameRepository.insertIfAbsent (context.getContentResolver ( ), game)
                            .onBackpressureDrop ( )
                            .subscribeOn (io.reactivex.schedulers.Schedulers.io ( ))
                            .observeOn (io.reactivex.schedulers.Schedulers.io ( ))
                            .subscribeWith (new io.reactivex.subscribers.DisposableSubscriber<Integer> ( ) {
                                @Override
                                public void onNext(Integer result) {
                                    LogUtils.logDebug ("插入数据成功==" + result);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                protected void onStart() {
                                    super.onStart ( );
                                    request (128L);
                                }
                            });
                    // Kept so release() can dispose it if the insert is still running.
                    disposables.add (disposable);

                }
                // Action 2 makes the next press pause the task.
                holder.setAction (2);
                holder.showDownloading (EntityJsonParser.percentage (soFarBytes, totalBytes));
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error (task, e);
            FileHolder holder = holdersById.get (task.getId ( ));
            if (holder != null) {
                // Action 5 makes the next press open the retry dialog, while the button reads 继续.
                holder.setAction (5);
                holder.showProgressText (EntityJsonParser.percentage (task.getSmallFileSoFarBytes ( ), task.getSmallFileSoFarBytes ( )), "继续");
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress (task, soFarBytes, totalBytes);
            FileHolder holder = holdersById.get (task.getId ( ));
            if (holder != null) {
                hasProgress = true;
                holder.setAction (2);
                holder.showDownloading (EntityJsonParser.percentage (soFarBytes, totalBytes));
            }

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed (task);
            FileHolder holder = holdersById.get (task.getId ( ));
            if (holder != null) {

                // Reads the downloaded file as an APK archive. info is null when it cannot be
                // parsed, and then no package name is stored.
                PackageManager pm = context.getPackageManager ();
                PackageInfo info = pm.getPackageArchiveInfo (task.getPath (), PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    FileDownloaderTable game = games.get (holder.position);
                    // The package name is saved, and the row matched by path is updated on the io
                    // scheduler, as with the insert.
                    game.setPackName (info.applicationInfo.packageName);

                    Disposable disposable = gameRepository.updateByPath (context.getContentResolver ( ), game)
                            .onBackpressureDrop ( )
                            .subscribeOn (io.reactivex.schedulers.Schedulers.io ( ))
                            .observeOn (io.reactivex.schedulers.Schedulers.io ( ))
                            .subscribeWith (new io.reactivex.subscribers.DisposableSubscriber<Integer> ( ) {
                                @Override
                                public void onNext(Integer result) {
                                    LogUtils.logDebug ("更新" + result);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                protected void onStart() {
                                    super.onStart ( );
                                    request (128L);
                                }
                            });
                    disposables.add (disposable);
                }

                // Opens the installer only once some progress callback has been seen since the
                // adapter was created. Otherwise the button just switches to install.
                if (hasProgress) {
                    ToastUtils.installApk (context, task.getPath ());
                }

                // Action 3 makes the next press install from the entity's stored path.
                holder.setAction (3);
                holder.showInstall ((long) task.getSmallFileTotalBytes ( ));
            }
        }


        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused (task, soFarBytes, totalBytes);
            FileHolder holder = holdersById.get (task.getId ( ));
            if (holder != null) {
                // Action 4 makes the next press restart the task at the stored path.
                holder.setAction (4);
                holder.showProgressText (EntityJsonParser.percentage (soFarBytes, totalBytes), "继续");
            }


        }

    };

    /**
     * Row holder for one download entry. Besides its views, it carries the action code, downloader
     * id and list position that the click handler and callbacks read.
     */
    public class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.home_game_icon)
        ImageView icon;
        @BindView(R.id.home_game_name)
        TextView gameName;
        @BindView(R.id.home_game_down_status)
        ProgressButton startBtn;
        // 按钮动作：0 新下载，2 暂停，3 安装，4 继续下载，5 出错
        private int action = 0;
        /**
         * Downloader id of the task this row shows; the pause action passes it to FileDownloader.
         */
        private int state;
        private int position;
        private String filePath;
        /**
         * True when the entity had no path at bind time, so the pending callback must persist it.
         */
        private boolean isLocal;

        public FileHolder(View itemView) {
            super (itemView);
            // The Unbinder is kept in the adapter's shared field, and each new holder replaces the
            // previous value.
            unbinder = ButterKnife.bind(this, itemView);
        }

        /**
         * Switches the button to the install label in white.
         */
        public void showInstall(long size) {
            startBtn.setText ("安装");
            startBtn.setTextColor (ContextCompat.getColor (context, R.color.white));
        }


        /**
         * Labels the button 暂停 because during a download the next press pauses it. The text colour
         * is left unchanged.
         */
        public void showDownloading(int progress) {
            startBtn.setProgress (progress);
            startBtn.setText ("暂停");
        }

        /**
         * Draws progress i with the given label in white; used for the paused and error states.
         */
        public void showProgressText(int i, String text) {
            startBtn.setProgress (i);
            startBtn.setTextColor (ContextCompat.getColor (context, R.color.white));
            startBtn.setText (text);


        }

        public void setAction(int i) {
            this.action = i;
        }

        public void setState(int i) {
            this.state = i;
        }

        public void setPosition(int position) {
            this.position = position;
        }


        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setLocal(boolean isLocal) {
            this.isLocal = isLocal;
        }
    }

}
