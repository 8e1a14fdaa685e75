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
    private io.reactivex.a.a_2 disposables;
    private DownloadRepository service;
    private StatusContract.StatusView view;

    public BindPresenter(Activity activity, ApiService apiClient, StatusContract.StatusView view) {
        this.activity = activity;
        this.apiClient = apiClient;
        this.view = view;
        disposables = new io.reactivex.a.a_2();
        service = DownloadRepositoryImpl.getInstance();
        this.view.setPresenter(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void updateStatus(int placeId, String placeName, String latitude) {
        io.reactivex.a.b_2 disposable = service.postRequestWithMessages(apiClient.submitPostType(placeId, placeName, latitude))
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
                      String data=response.getString("data");
                      int code=response.getInt("code");
                      if(code==0){
                          view.onSuccess();
                      }else{
                          AppUtils.showTip(activity,data);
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
