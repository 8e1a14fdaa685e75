package net.symemex.android.uicontrol.presenter;

import android.app.Activity;
import android.content.Context;

import io.reactivex.f_2;
import io.reactivex.g_2;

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
    private io.reactivex.a.a_2 disposables;
    private DownloadRepository service;
    private ShareContract.ShareView view;
    private List<String> selectedPaths;
    private List<String> compressedPaths;


    public ImageCompressPresenter(Context context,ApiService apiClient,ShareContract.ShareView view) {
        this.context = context;
        this.apiClient = apiClient;
        this.view = view;
        disposables = new io.reactivex.a.a_2();
        service = DownloadRepositoryImpl.getInstance();
        view.setPresenter(this);
        selectedPaths = new ArrayList<>();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void share(int sourceId, final  String nickname, String title, String cover, int coverWidth, String imageId, Map<String, String> requestParams) {
        io.reactivex.a.b_2 disposable = service.requestJson(apiClient, sourceId, nickname, cover,title,coverWidth,imageId, requestParams)
            .c()
            .b(io.reactivex.f.a_2.a())
            .a(io.reactivex.android.b.a_2.a())
            .c(new io.reactivex.h.a_2<Object>() {
                protected void c() {
                    super.c();a(128L);
                    view.showLoading();
                }

                @Override
                public void j_() {
                    view.hideLoading();

                }

                @Override
                public void a(Throwable t) {
                    view.hideLoading();
                }

                @Override
                public void c(Object body) {

                    try {
                        JSONObject response=(JSONObject)body;
                        int code=response.getInt("code");
                        String data=response.getString("data");
                        if(code==0){
                            view.onSuccess();
                        }else{
                            AppUtils.showTip((Activity) context,data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        disposables.a(disposable);
    }

    @Override
    public void shareImages(final List<String> leftList) {

        if (!sameContents(selectedPaths, leftList)){
            view.showCompressing(true);
            compressedPaths = new ArrayList<>();
            for (String filepath:leftList){
                ImageCompressor.with(context)
                    .load(new File(filepath))
                    .setLevel(3)
                    .compress()
                    .b(io.reactivex.f.a_2.a())
                    .a(io.reactivex.android.b.a_2.a())
                    .a(new io.reactivex.c.d<Throwable>() {
                        @Override
                        public void a(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    })
                    .b(new io.reactivex.c.e<Throwable, g_2<? extends File>>() {
                        @Override
                        public f_2<? extends File> a(Throwable throwable) {
                            return f_2.b();
                        }
                    })
                    .b(new io.reactivex.c.d<File>() {
                        @Override
                        public void a(File file) {
                            LogUtils.debug(""+file.getAbsolutePath());
                            view.onImageCompressed(file.getAbsolutePath());
                        }
                    });

            }
            selectedPaths.clear();
            selectedPaths.addAll(leftList);
        }
    }

    @Override
    public void onStop() {

        disposables.c();disposables=null;service=null;view=null;selectedPaths=null;
        if (compressedPaths!=null){
            compressedPaths.clear();
        }
        compressedPaths=null;
    }

    @Override
    public void shareFiles(List<String> filelist) {
        view.showCompressing(true);
        compressedPaths = new ArrayList<>();
        for(String selectedpath:filelist){
            String filepath=selectedpath;
            ImageCompressor.with(context)
                .load(new File(filepath))
                .setLevel(3)
                .compress()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .a(new io.reactivex.c.d<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
                .b(new io.reactivex.c.e<Throwable, g_2<? extends File>>() {
                    @Override
                    public f_2<? extends File> a(Throwable throwable) {
                        return f_2.b();
                    }
                })
                .b(new io.reactivex.c.d<File>() {
                    @Override
                    public void a(File file) {
                        LogUtils.debug(""+file.getAbsolutePath());
                        view.onFileCompressed(file.getAbsolutePath());
                    }
                });

        }
    }

    // Same size and every entry of the first list is contained in the second
    private boolean sameContents(List<String> item1, List<String> item2){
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
