/*
 * Loads the topics for a pair of order ids and hands them to a view. loadTopics posts getOrderList
 * through the shared repository on an IO thread and handles the response on the main thread. It
 * parses the response's data text into Topic entities and shows them, or shows the server message
 * in a warning dialog when the code is nonzero. onStop clears the tracked subscription and
 * releases the repository and view.
 */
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
      private io.reactivex.disposables.CompositeDisposable disposables;
      private DownloadRepository service;
      private TopicContract.TopicView view;

    public TopicPresenter(Activity activity, ApiService apiClient, TopicContract.TopicView view) {
        this.activity = activity;
        this.apiClient = apiClient;
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        service = DownloadRepositoryImpl.getInstance();
        view.setPresenter(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void loadTopics(long orderId,long compositeOrderId) {
        // Both ids go to getOrderList as given. Each call adds a new subscription, so overlapping
        // calls can each deliver their own list.
        io.reactivex.disposables.Disposable disposable = service.postRequestWithMessages(apiClient.getOrderList(orderId,compositeOrderId))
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
                  // onError follows completion too, so the view always gets it once the stream
                  // ends, even when topics were shown.
                  view.onError();

              }

              @Override
              public void onError(Throwable t) {
                  view.onError();
              }

              @Override
              public void onNext(Object body) {

                  try {
                      JSONObject response = (JSONObject) body;
                      int code = response.getInt("code");
                      String data = response.getString("data");
                      if (code == 0) {
                              // The data string is parsed into an object and then converted into
                              // topics. A JSONException from either step is only printed and no
                              // list is shown, though completion still calls view.onError.
                              List<Topic> topicList= EntityJsonParser.parseTopics(JSONObjectInstrumentation.init(data));
                              view.showTopics(topicList);

                      } else {
                          AppUtils.showWarningDialog(activity, data);
                      }
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
              }
          });
        disposables.add(disposable);
    }

    @Override
    public void onStop() {
        // Nulling the view means loadTopics must not be called after onStop.
        disposables.clear();disposables=null;service=null;view=null;
    }
}
