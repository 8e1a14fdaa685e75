/*
 * Compresses images chosen for sharing and submits share requests to the server. share posts the
 * share fields and parameters through the repository, then reports success or shows the server
 * message. shareImages and shareFiles each start one compression per path at level 3 on an IO
 * thread and hand each output path to the view on the main thread. shareImages remembers its last
 * list in selectedPaths and skips the work when called again with the same paths. All
 * subscriptions sit in one CompositeDisposable, which onStop clears.
 */
package net.symemex.android.uicontrol.presenter;

import android.app.Activity;
import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.uicontrol.contract.ShareContract;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.guard.ImageCompressor;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageCompressPresenter implements ShareContract.SharePresenter {
    private Context context;
    private ApiService apiClient;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private DownloadRepository service;
    private ShareContract.ShareView view;
    /**
     * Paths from the last shareImages call that actually started compression; the next call's list
     * is compared against these.
     */
    private List<String> selectedPaths;
    private List<String> compressedPaths;


    public ImageCompressPresenter(Context context,ApiService apiClient,ShareContract.ShareView view) {
        this.context = context;
        this.apiClient = apiClient;
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        service = DownloadRepositoryImpl.getInstance();
        view.setPresenter(this);
        // Starts empty. A first shareImages call with an empty list therefore matches it and does
        // nothing, while any nonempty list triggers compression.
        selectedPaths = new ArrayList<>();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void share(int sourceId, final  String nickname, String title, String cover, int coverWidth, String imageId, Map<String, String> requestParams) {
        // The argument order passed to requestJson differs from this method's own: cover comes
        // before title.
        io.reactivex.disposables.Disposable disposable = service.requestJson(apiClient, sourceId, nickname, cover,title,coverWidth,imageId, requestParams)
            .onBackpressureDrop()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Object>() {
                protected void onStart() {
                    super.onStart();request(128L);
                    view.onLoading();
                }

                @Override
                public void onComplete() {
                    view.onError();

                }

                @Override
                public void onError(Throwable t) {
                    view.onError();
                }

                @Override
                public void onNext(Object body) {

                    try {
                        JSONObject response=(JSONObject)body;
                        int code=response.getInt("code");
                        String data=response.getString("data");
                        if(code==0){
                            view.showLoading();
                        }else{
                            // context is cast to Activity for the dialog, so this presenter must
                            // have been built with an Activity whenever a nonzero code can arrive.
                            AppUtils.showWarningDialog((Activity) context,data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        disposables.add(disposable);
    }

    @Override
    public void shareImages(final List<String> leftList) {

        // Skips the whole batch when the new list has the same size and entries as the remembered
        // one, so calling again with an unchanged selection does not recompress.
        if (!sameContents(selectedPaths, leftList)){
            view.setShareEnabled(true);
            compressedPaths = new ArrayList<>();
            for (String filepath:leftList){
                // Each file gets its own stream, so images compress independently and their paths
                // can reach the view in any order, not necessarily list order.
                disposables.add(ImageCompressor.with(context)
                    .load(new File(filepath))
                    .setLevel(3)
                    .compress()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    })
                    .onErrorResumeNext(new io.reactivex.functions.Function<Throwable, ObservableSource<? extends File>>() {
                        // A compression error is printed and then replaced by an empty stream. A
                        // failing file simply produces no path, and the other files still go
                        // ahead.
                        @Override
                        public Observable<? extends File> apply(Throwable throwable) {
                            return Observable.empty();
                        }
                    })
                    .subscribe(new io.reactivex.functions.Consumer<File>() {
                        @Override
                        public void accept(File file) {
                            LogUtils.debug(""+file.getAbsolutePath());
                            view.showShareLink(file.getAbsolutePath());
                        }
                    }));

            }
            // The remembered selection is replaced only after every compression has been started,
            // so the next call's sameContents check compares against this list.
            selectedPaths.clear();
            selectedPaths.addAll(leftList);
        }
    }

    @Override
    public void onStop() {

        // After this, selectedPaths and disposables are null, so no share method may run again on
        // this instance.
        disposables.clear();disposables=null;service=null;view=null;selectedPaths=null;
        if (compressedPaths!=null){
            compressedPaths.clear();
        }
        compressedPaths=null;
    }

    @Override
    public void shareFiles(List<String> filelist) {
        // Unlike shareImages, this does no comparison with the previous selection. Every call
        // recompresses all the given files, and selectedPaths is left untouched.
        view.setShareEnabled(true);
        compressedPaths = new ArrayList<>();
        for(String selectedpath:filelist){
            String filepath=selectedpath;
            disposables.add(ImageCompressor.with(context)
                .load(new File(filepath))
                .setLevel(3)
                .compress()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
                .onErrorResumeNext(new io.reactivex.functions.Function<Throwable, ObservableSource<? extends File>>() {
                    @Override
                    public Observable<? extends File> apply(Throwable throwable) {
                        return Observable.empty();
                    }
                })
                .subscribe(new io.reactivex.functions.Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        LogUtils.debug(""+file.getAbsolutePath());
                        // Each compressed file's path goes to view.showShareError here, whereas
                        // shareImages sends it to showShareLink.
                        view.showShareError(file.getAbsolutePath());
                    }
                }));

        }
    }

    // Same size and every entry of the first list is contained in the second
    private boolean sameContents(List<String> item1, List<String> item2){
        // Duplicates are not counted. [a, a] against [a, b] returns true, because each "a" is
        // found in the second list, while [a, b] against [a, a] returns false.
        if (item1.size() == item2.size()) {
            Iterator<String> iterator = item1.iterator();
            while (iterator.hasNext()) {
                if (!item2.contains(iterator.next())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
