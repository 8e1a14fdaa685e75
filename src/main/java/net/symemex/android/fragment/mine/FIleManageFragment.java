/*
 * Lists stored file download records in a recycler view and keeps their rows in step with the
 * download service. onCreateView creates FileManagePresenter and calls refresh; the presenter
 * answers through showItems, which copies the records into fileList and hands them to the
 * FileTaskManager singleton. That singleton holds download tasks keyed by task id, binds the
 * download service when it is not connected, and on connect or disconnect asks the fragment,
 * reached through a weak reference, to redraw. The "isRefresh" setting, cleared on creation,
 * triggers a reload in onVisible when set to "1". onDestroy releases the manager and pauses every
 * download.
 */
package net.symemex.android.fragment.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.symemex.android.R;
import net.symemex.android.adapter.FIleDownAdapter;
import net.symemex.android.fragment.BaseFragment;
import net.symemex.android.uicontrol.contract.SparseListContract;
import net.symemex.android.uicontrol.presenter.FileManagePresenter;
import net.symemex.android.utils.db.FileDownloaderTable;
import net.symemex.android.views.recyclerview.XRecyclerView;

public class FIleManageFragment extends BaseFragment implements FIleDownAdapter.OnDeleteListener
        , SparseListContract.SparseListView {

    @BindView(R.id.file_down_manage_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.file_down_manage_list)
    XRecyclerView mXRecyclerView;
    private Unbinder unbinder;
    private List<FileDownloaderTable> fileList;
    private SparseListContract.SparseListPresenter presenter;
    private FIleDownAdapter fileAdapter;

    public FIleManageFragment() {
    }

    public static FIleManageFragment newInstance() {
        return new FIleManageFragment();
    }

    @Override
    public void onItemDeleted(int position) {
        // The list index is removed here, but the removal is reported at position + 1, one past
        // that index, and a full data-set refresh follows.
        fileList.remove(position);
        fileAdapter.notifyItemRemoved(position + 1);
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSparseItems(SparseArray<FileDownloaderTable> jsonArray) {

    }

    @Override
    public void showItems(List<FileDownloaderTable> jsonArray) {
        // An empty result is ignored, so the previously shown rows stay on screen.
        if (jsonArray.size() > 0) {
            FileTaskManager.getInstance().setFileList(jsonArray);
            FileTaskManager.getInstance().attach(new WeakReference<FIleManageFragment>(this));
            fileList.clear();
            fileList.addAll(jsonArray);
            fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPresenter(SparseListContract.SparseListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Reloads only when some other code has set "isRefresh" to "1"; onCreateView resets it to
        // an empty string after its own refresh.
        if (isVisibleToUser() && settings.getString("isRefresh").equals("1")) {
            presenter.refresh();
        }
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onError() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_manage, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupToolbar(mToolbar);

        fileList = new ArrayList<>();
        new FileManagePresenter(activity, this);
        mXRecyclerView.setPullRefreshEnabled(false);
        // Runs before fileAdapter exists, so showItems can only run after this method has
        // returned.
        presenter.refresh();
        settings.putString("isRefresh", "");
        fileAdapter = new FIleDownAdapter(context, fileList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setAdapter(fileAdapter);
        return view;
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        unbinder = null;
        FileTaskManager.getInstance().release();
        // Pauses every download in the downloader, not only the ones shown here.
        FileDownloader.getImpl().pauseAll();
        fileAdapter.release();
        fileAdapter = null;
        super.onDestroy();
    }

    /**
     * Posts to the UI thread so the service listener can call it; fileAdapter is checked again
     * inside because onDestroy may null it before the Runnable runs.
     */
    public void refreshAdapter() {
        if (fileAdapter != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fileAdapter != null) {
                        fileAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public static class FileTaskManager {

        /**
         * Keyed by BaseDownloadTask.getId(), as filled in by addTask.
         */
        private SparseArray<BaseDownloadTask> tasks = new SparseArray<>();
        private List<FileDownloaderTable> fileList;
        private FileDownloadConnectListener listener;

        public static FileTaskManager getInstance() {
            return InstanceHolder.instance;
        }

        /**
         * Removes any earlier listener first, so at most one listener from this manager is
         * registered. The weak reference keeps this process-wide singleton from holding a
         * destroyed fragment.
         */
        private void registerListener(final WeakReference<FIleManageFragment> reference) {
            if (listener != null) {
                FileDownloader.getImpl().removeServiceConnectListener(listener);
            }
            listener = new FileDownloadConnectListener() {
                @Override
                public void connected() {
                    if (reference != null) {
                        if (reference.get() != null) {
                            reference.get().refreshAdapter();
                        }
                    }
                }

                @Override
                public void disconnected() {
                    if (reference != null) {
                        if (reference.get() != null) {
                            reference.get().refreshAdapter();
                        }
                    }
                }
            };
            FileDownloader.getImpl().addServiceConnectListener(listener);
        }

        private void unregisterListener() {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
            listener = null;
        }

        /**
         * Despite the parameter name, this removes by key, and keys are task ids.
         */
        public void removeTask(int position) {
            tasks.remove(position);
        }

        /**
         * Unknown ids are ignored; otherwise the holder becomes the task's tag.
         */
        public void updateHolder(int id, FIleDownAdapter.FileHolder holder) {
            BaseDownloadTask task = tasks.get(id);
            if (task != null) {
                task.setTag(holder);
            }
        }

        public void addTask(BaseDownloadTask task) {
            tasks.put(task.getId(), task);
        }

        /**
         * Nothing happens if the service is already connected, so a fragment attached then gets no
         * connect or disconnect callbacks.
         */
        public void attach(WeakReference<FIleManageFragment> reference) {
            if (!FileDownloader.getImpl().isServiceConnected()) {
                FileDownloader.getImpl().bindService();
                registerListener(reference);
            }
        }

        public void setFileList(List<FileDownloaderTable> fileList) {
            this.fileList = fileList;
        }

        public void clearTasks() {
            tasks.clear();
        }

        public void release() {
            unregisterListener();
            clearTasks();
        }

        /**
         * The single instance is created when getInstance first touches this holder class.
         */
        private static final class InstanceHolder {
            private static final FileTaskManager instance = new FileTaskManager();
        }

    }
}
