package net.symemex.android.uicontrol.presenter;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.symemex.net.http.model.HttpResult;

import java.util.List;

import net.symemex.android.entity.VideoList;
import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.contract.VideoContract;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.EntityJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能: 获取视频列表的Presenter
 */

public class VideoListPresenter implements VideoContract.VideoPresenter {
    private VideoContract.VideoView view;
    private DownloadRepository repository;

    private ApiService apiClient;

    private io.reactivex.a.a_2 disposables;

    public VideoListPresenter(VideoContract.VideoView view, ApiService apiClient) {
        this.view = view;
        this.apiClient = apiClient;

        repository = DownloadRepositoryImpl.getInstance();
        disposables = new io.reactivex.a.a_2();
        view.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void loadVideoList(String programId, long startTime, long endTime) {

        io.reactivex.a.b_2 disposable = repository.postRequestGetToString(apiClient.getCommentList(programId, startTime, endTime))
                .c()
                .b(io.reactivex.f.a_2.a())
                .a(io.reactivex.android.b.a_2.a())
                .c(new io.reactivex.h.a_2<HttpResult<String>>() {

                    @Override
                    public void j_() {
                        view.hideLoading();
                    }

                    @Override
                    protected void c() {
                        super.c();
                        a(128);
                        view.showLoading();
                    }

                    @Override
                    public void a(Throwable e) {
                        view.hideLoading();

                        view.showError(e.getMessage());
                    }

                    @Override
                    public void c(HttpResult<String> result) {
                        if (result.getState().equals(6)) {
                            String jsonStr = result.getData().toString();
                            try {
                                if (EntityJsonParser.isJson(jsonStr)) {
                                    JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);
                                    if (jsonObject.getInt("code") == 0) {
                                        List<VideoList> lists = EntityJsonParser.parseVideoLists(JSONObjectInstrumentation.init(jsonObject.getString("data")));
                                        view.showVideoList(lists);
                                    } else {
                                        view.showFailure("");
                                    }
                                } else {
                                    view.showFailure("相应结果不是JSON数据");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        disposables.a(disposable);

    }

    @Override
    public void unsubscribe() {
        disposables.c();
    }
}
