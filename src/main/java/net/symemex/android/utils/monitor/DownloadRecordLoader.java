package net.symemex.android.utils.monitor;

import android.content.ContentResolver;
import android.content.Context;
import android.util.SparseArray;

import net.symemex.android.uicontrol.contract.SparseListPresenter;
import net.symemex.android.uicontrol.contract.SparseListView;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.db.FileDownloaderTable;

public class DownloadRecordLoader implements SparseListPresenter {
  private ContentResolver resolver;
  private Context context;

  private DownloadRepository repository;

  private SparseListView view;

  private io.reactivex.a.a_2 subscriptions;

  public DownloadRecordLoader(Context context, SparseListView view) {
    this.context = context;
    this.repository = DownloadRepositoryImpl.getInstance();
    this.view = view;

    subscriptions = new io.reactivex.a.a_2();

    resolver = this.context.getContentResolver();
    view.setPresenter(this);
  }

  @Override public void onStart() {

  }

  @Override public void onStop() {
    subscriptions.c();
    subscriptions = null;
    repository = null;
    view = null;
  }

  @Override public void refresh() {
    io.reactivex.a.b_2 disposable = repository.loadAllById(resolver)
        .c()
        .b(io.reactivex.f.a_2.a())
        .a(io.reactivex.android.b.a_2.a())
        .c(new io.reactivex.h.a_2() {
          @Override public void j_() {

          }

          @Override public void c(Object object) {
            onSparseItems((SparseArray<FileDownloaderTable>) object);
          }

          @Override protected void c() {
            super.c();
            a(128L);
          }

          @Override public void a(Throwable e) {

          }

          public void onSparseItems(SparseArray<FileDownloaderTable> items) {
            DownloadRecordLoader.this.view.showSparseItems(items);
          }
        });

    subscriptions.a(disposable);
  }

}
