/*
 * Presenter that loads all download records from the repository on an IO thread and hands each
 * emitted SparseArray to its view on the main thread. The constructor registers itself with the
 * view through setPresenter, and each refresh adds one subscription that onStop clears.
 */
package net.symemex.android.utils.monitor;

import android.content.ContentResolver;
import android.content.Context;
import android.util.SparseArray;

import net.symemex.android.uicontrol.contract.SparseListContract.SparseListPresenter;
import net.symemex.android.uicontrol.contract.SparseListContract.SparseListView;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.db.FileDownloaderTable;

public class DownloadRecordLoader implements SparseListPresenter {
  private ContentResolver resolver;
  private Context context;

  private DownloadRepository repository;

  private SparseListView view;

  private io.reactivex.disposables.CompositeDisposable subscriptions;

  public DownloadRecordLoader(Context context, SparseListView view) {
    this.context = context;
    this.repository = DownloadRepositoryImpl.getInstance();
    this.view = view;

    subscriptions = new io.reactivex.disposables.CompositeDisposable();

    resolver = this.context.getContentResolver();
    view.setPresenter(this);
  }

  @Override public void onStart() {

  }

  /**
   * After this the loader cannot refresh again, since subscriptions and repository are null.
   */
  @Override public void onStop() {
    subscriptions.clear();
    subscriptions = null;
    repository = null;
    view = null;
  }

  @Override public void refresh() {
    io.reactivex.disposables.Disposable disposable = repository.loadAllById(resolver)
        .onBackpressureDrop()
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber() {
          @Override public void onComplete() {

          }

          // Each emission is cast to a SparseArray of records keyed by id and passed to the view.
          @Override public void onNext(Object object) {
            onSparseItems((SparseArray<FileDownloaderTable>) object);
          }

          @Override protected void onStart() {
            super.onStart();
            // Requests 128 items once and onNext never asks for more, so onBackpressureDrop
            // discards emissions beyond what has been requested.
            request(128L);
          }

          @Override public void onError(Throwable e) {

          }

          public void onSparseItems(SparseArray<FileDownloaderTable> items) {
            DownloadRecordLoader.this.view.showSparseItems(items);
          }
        });

    subscriptions.add(disposable);
  }

}
