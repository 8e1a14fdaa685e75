package net.symemex.android.uicontrol.presenter;

import android.app.Activity;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.List;

import net.symemex.android.entity.Topic;
import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.uicontrol.contract.TopicContract;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.EntityJsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicPresenter implements TopicContract.TopicPresenter {

      private Activity activity;
      private ApiService apiClient;
      private io.reactivex.a.a_2 disposables;
      private DownloadRepository service;
      private TopicContract.TopicView view;

    public TopicPresenter(Activity activity, ApiService apiClient, TopicContract.TopicView view) {
        this.activity = activity;
        this.apiClient = apiClient;
        this.view = view;
        disposables = new io.reactivex.a.a_2();
        service = DownloadRepositoryImpl.getInstance();
        view.setPresenter(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void loadTopics(long orderId,long compositeOrderId) {
        io.reactivex.a.b_2 disposable = service.postRequestWithMessages(apiClient.getOrderList(orderId,compositeOrderId))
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
                      JSONObject response = (JSONObject) body;
                      int code = response.getInt("code");
                      String data = response.getString("data");
                      if (code == 0) {
                              List<Topic> topicList= EntityJsonParser.parseTopics(JSONObjectInstrumentation.init(data));
                              view.showTopics(topicList);

                      } else {
                          AppUtils.showTip(activity, data);
                      }
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
              }
          });
        disposables.a(disposable);
    }

    @Override
    public void onStop() {
        disposables.c();disposables=null;service=null;view=null;
    }
}
