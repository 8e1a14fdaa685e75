/*
 * Loads the stored download records for a list view. refresh subscribes to
 * DownloadRepository.loadAllList on the io scheduler and delivers results on the main thread. The
 * subscription is kept in a CompositeDisposable, which onStop clears.
 */
package net.symemex.android.uicontrol.presenter;

import android.app.Activity;
import android.content.ContentResolver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.List;

import net.symemex.android.uicontrol.contract.SparseListContract;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.db.FileDownloaderTable;

/**
 * The download manager's list: refresh reads every stored download record and shows it as a list.
 */
public class FileManagePresenter implements SparseListContract.SparseListPresenter {

    private SparseListContract.SparseListView view;
    private ContentResolver resolver;
    private DownloadRepository repository;
    private CompositeDisposable disposables;

    public FileManagePresenter(Activity activity, SparseListContract.SparseListView view) {
        this.view = view;
        this.resolver = activity.getContentResolver();
        this.repository = DownloadRepositoryImpl.getInstance();
        this.disposables = new CompositeDisposable();
        // The view receives the presenter only after every field is set, so it may call refresh
        // from setPresenter.
        view.setPresenter(this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // clear cancels pending loads but, unlike dispose, leaves the container usable, so refresh
        // works again after onStop.
        disposables.clear();
    }

    @Override
    public void refresh() {
        // Each call adds another subscription without cancelling earlier ones, so overlapping
        // refreshes can each reach showItems.
        disposables.add(repository.loadAllList(resolver)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<List<FileDownloaderTable>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // super.onStart first requests an unbounded number of items; the view then
                        // enters its loading state before any record arrives.
                        view.onLoading();
                    }

                    @Override
                    public void onNext(List<FileDownloaderTable> records) {
                        view.showItems(records);
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.onError();
                    }

                    @Override
                    public void onComplete() {
                        view.onError();
                    }
                }));
    }
}
