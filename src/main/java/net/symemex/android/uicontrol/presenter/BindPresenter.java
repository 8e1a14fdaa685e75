/*
 * Sends one status submission for a place and reflects the outcome in a view. The view shows
 * loading on subscribe, then showLoading on a zero code or a warning dialog holding the server's
 * data text otherwise, and finally onError once the stream completes or fails. The subscription is
 * kept in a CompositeDisposable, which onStop clears before releasing the repository and view.
 */
package net.symemex.android.uicontrol.presenter;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.uicontrol.contract.StatusContract;
import net.symemex.android.utils.AppUtils;

public class BindPresenter implements StatusContract.StatusPresenter {
    private Activity activity;
    private ApiService apiClient;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private DownloadRepository service;
    private StatusContract.StatusView view;

    public BindPresenter(Activity activity, ApiService apiClient, StatusContract.StatusView view) {
        this.activity = activity;
        this.apiClient = apiClient;
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        service = DownloadRepositoryImpl.getInstance();
        this.view.setPresenter(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void updateStatus(int placeId, String placeName, String latitude) {
        // The place id, name and latitude value go to submitPostType unchanged; nothing here
        // validates them.
        io.reactivex.disposables.Disposable disposable = service.postRequestWithMessages(apiClient.submitPostType(placeId, placeName, latitude))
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
                  // Called on completion as well as on failure, so the view gets onError after
                  // every finished request, even a successful one.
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
                      String data=response.getString("data");
                      int code=response.getInt("code");
                      if(code==0){
                          view.showLoading();
                      }else{
                          AppUtils.showWarningDialog(activity,data);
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
        // The disposable set and the view are both nulled, so updateStatus must not run after
        // onStop.
        disposables.clear();disposables=null;service=null;view=null;
    }
}
