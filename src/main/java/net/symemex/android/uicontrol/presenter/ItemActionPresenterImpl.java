/*
 * Routes actions on one FileDownloaderTable record to the shared download repository. selectItem
 * reads the stored record back through refreshRecord and shows it on the view. shareItem and
 * editItem write the item by its path, and deleteItem calls insertIfAbsent. Reads are posted on
 * the io scheduler, answered on the main thread and held in disposables, so onStop cancels them.
 * Writes go through save, which keeps no handle, so they outlive onStop.
 */
package net.symemex.android.uicontrol.presenter;

import android.content.ContentResolver;
import android.content.Context;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import net.symemex.android.uicontrol.contract.ItemActionContract;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.db.FileDownloaderTable;

/**
 * The stored download record of one game: selectItem reads it back (path, progress, state, task id)
 * and shows it, deleteItem saves a new record once its download has a path, editItem and shareItem
 * write the record's changes (state, progress, package name) by its path.
 */
public class ItemActionPresenterImpl implements ItemActionContract.ItemActionPresenter {

    private ItemActionContract.ItemActionView view;
    private ContentResolver resolver;
    private DownloadRepository repository;
    private CompositeDisposable disposables;

    /**
     * The repository is the shared singleton, so this presenter works on the same store as the
     * others. setPresenter runs last, after every field is set, so the view gets a fully built
     * presenter.
     */
    public ItemActionPresenterImpl(Context context, ItemActionContract.ItemActionView view) {
        this.view = view;
        this.resolver = context.getContentResolver();
        this.repository = DownloadRepositoryImpl.getInstance();
        this.disposables = new CompositeDisposable();
        view.setPresenter(this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        disposables.clear();
    }

    @Override
    public void selectItem(FileDownloaderTable item) {
        // Records the main thread can't take yet are dropped. showItemDetail and onError then run
        // on the UI thread because of observeOn.
        disposables.add(repository.refreshRecord(resolver, item)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<FileDownloaderTable>() {
                    @Override
                    public void onNext(FileDownloaderTable record) {
                        view.showItemDetail(record);
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.onError();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void shareItem(FileDownloaderTable item) {
        save(repository.updateByPath(resolver, item));
    }

    @Override
    public void editItem(FileDownloaderTable item) {
        save(repository.updateByPath(resolver, item));
    }

    @Override
    public void deleteItem(FileDownloaderTable item) {
        save(repository.insertIfAbsent(resolver, item));
    }

    /**
     * onErrorReturnItem turns a failed write into 0, so the bare subscribe() never hands an error
     * to RxJava's global error handler. The row count that comes back is ignored.
     */
    private void save(Flowable<Integer> write) {
        // Not cleared by onStop: the view saves the progress while it goes away.
        write.onErrorReturnItem(0)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
