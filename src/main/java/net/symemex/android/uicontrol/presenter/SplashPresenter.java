/*
 * Decides what the launch screen shows and where it leads next. The constructor takes a snapshot
 * of stored session values and the cached splash bitmap. uploadAvatar shows the cached image or,
 * when there is none, fetches splash settings and downloads the image. takePhoto runs a delay and
 * a three-step countdown, then picks a navigation target from the snapshot, and cropPhoto requests
 * a client id when none is stored. apiClient is set only by pickPhoto, so pickPhoto must run
 * before cropPhoto or any splash fetch that reaches the network.
 */
package net.symemex.android.uicontrol.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.uicontrol.contract.AvatarContract;
import net.symemex.android.utils.AppManager;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.SharedPrefs;

public class SplashPresenter implements AvatarContract.AvatarPresenter {

    private io.reactivex.disposables.CompositeDisposable disposables;
    private DownloadRepository service;
    private AvatarContract.AvatarView view;
    private Context context;
    private ApiService apiClient;
    private SharedPrefs preferences;
    private AppManager cache;
    /**
     * This field and the ones below are read once, in the constructor. Later preference writes,
     * including the one in takePhoto, do not change them for this instance.
     */
    private String clientId=null;
    private String firstTimeFlag=null;
    private String userId=null;
    private long loginTime;
    private long elapsedMinutes;
    private long expiresTime;
    private Bitmap splashBitmap;
    private String userInfoSite;
    private int imageType;

    public SplashPresenter(Context context, AvatarContract.AvatarView view) {
        this.context = context;
        this.view = view;
        disposables = new io.reactivex.disposables.CompositeDisposable();
        service = DownloadRepositoryImpl.getInstance();
        view.setPresenter(this);
        this.preferences=new SharedPrefs(context);
        cache= AppManager.get(context);
        clientId=preferences.getString("pref_symemex_client_id",null);
        firstTimeFlag=preferences.getString("is_first_time",null);
        userId=preferences.getString("pref_symemex_user_id",null);
        loginTime=preferences.getLong("pref_symemex_login_time");
        // Minutes since the stored login time, by integer division: a login 150,000 ms ago gives
        // 2.
        elapsedMinutes=(System.currentTimeMillis()-loginTime)/(1000*60);
        expiresTime=preferences.getLong("pref_symemex_expires");
        // The splash image cached by an earlier run; null means none has been downloaded yet.
        splashBitmap=cache.getAsBitmap("bitmap");
        userInfoSite=preferences.getString("user_info_site",null);
        imageType=preferences.getInt("imageType");

    }

    @Override
    public void onStart() {
    }


    @Override
    public void uploadAvatar(int width, int height, String uri) {

        LogUtils.debug(imageType+"");
         // With no cached image, the view first gets type 0 and no bitmap; a later download may
         // then call showSplash again with the image.
         if(splashBitmap==null){
              view.showSplash(0,null);
            fetchSplashInfo(width,height,uri);
         }else {

             // A cached image is shown as type 1 only when the stored imageType is 1; any other
             // stored value shows it as type 2.
             if(imageType==1){
                 view.showSplash(1, splashBitmap);
             }else {
                 view.showSplash(2, splashBitmap);
             }
         }

    }

    private void fetchSplashInfo(int width, int height, String uri){
        String cacheExpire=cache.getAsString("expires");
        splashBitmap=cache.getAsBitmap("bitmap");
        // An "expires" entry in the cache suppresses the settings request, so the server is asked
        // only when the site is known and no such entry exists. With no site and no entry, nothing
        // is requested and the view stays at type 0.
        if(userInfoSite!=null && cacheExpire==null){

            io.reactivex.disposables.Disposable disposable = service.postRequestWithMessages(apiClient.initSite(userInfoSite,width,height,uri))
                    .onBackpressureDrop()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Object>() {

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onNext(Object body) {

                            try {
                                JSONObject response=(JSONObject)body;
                                int code=response.getInt("code");
                                String data=response.getString("data");
                                if(code==0){
                                    JSONObject jsonObject= JSONObjectInstrumentation.init(data);
                                     // Stores the expiry in the cache using expireSeconds, then
                                     // saves the image type, image URL, target URL, algorithm and
                                     // file digest to preferences. This has to happen before
                                     // loadSplashImage, which reads imageUrl and imageType back
                                     // from preferences.
                                     cache.put("expires","expires",jsonObject.getInt("expireSeconds"));
                                     preferences.putInt("imageType",jsonObject.getInt("imageType"));
                                     preferences.putString("imageUrl",jsonObject.getString("imageUrl"));
                                     preferences.putString("splashUrl",jsonObject.getString("url"));
                                     preferences.putString("algorithm",jsonObject.getString("algorithm"));
                                     preferences.putString("fileDigest",jsonObject.getString("fileDigest"));
                                     loadSplashImage();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            disposables.add(disposable);




        }else if(cacheExpire !=null && splashBitmap==null){

             // The settings are still cached but the bitmap is gone, so the stored imageUrl is
             // downloaded again without a new settings request.
             loadSplashImage();
        }
    }

    private void loadSplashImage() {
        String url=preferences.getString("imageUrl");
        io.reactivex.disposables.Disposable disposable = service.loadBitmap(url)
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Bitmap>() {
                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Bitmap bmp) {

                        // The bitmap is cached under the same "bitmap" key the constructor and
                        // fetchSplashInfo read, so the next launch shows it without downloading.
                        // The type comes from preferences, as last saved by a settings response.
                        cache.put("bitmap",bmp);
                        LogUtils.debug("");
                        view.showSplash(preferences.getInt("imageType"),bmp);
                    }

                });
        disposables.add(disposable);
    }


    @Override
    public void onStop() {
        // The view is kept, but the repository, preferences and cache are dropped, so methods that
        // use them must not run afterwards.
        disposables.clear();disposables=null;service=null;apiClient=null;preferences=null;
        cache=null;


    }



    @Override
    public void takePhoto() {

        // Writes the first-time marker now, but the decision below uses firstTimeFlag as read in
        // the constructor, so the first launch still routes to 1.
        preferences.putString("is_first_time","1");
        io.reactivex.disposables.Disposable disposable = service.delay()
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Integer>() {
                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Integer integer) {

                        // Only an emitted 1 triggers navigation; any other value from delay is
                        // ignored.
                        if (integer==1){

                            if(TextUtils.isEmpty(firstTimeFlag)){
                                view.navigate(1);
                            }else{
                                if(TextUtils.isEmpty(userId)){
                                    view.navigate(2);
                                }else {
                                    // elapsedMinutes is compared directly with the stored expiry
                                    // value. With expiresTime 60, a login 30 minutes old goes to 3
                                    // and one 75 minutes old goes to 2. An empty userId, such as
                                    // the empty string AccountPresenter writes, also leads to 2.
                                    if(elapsedMinutes<expiresTime){
                                        view.navigate(3);
                                    }else{
                                        view.navigate(2);
                                    }
                                }
                            }


                        }
                    }
                });


                // Runs alongside the delay, and each countdown value goes straight to
                // showCountdown.
                io.reactivex.disposables.Disposable disposable1 = service.countdown(3)
                .onBackpressureDrop()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Integer>() {
                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        view.showCountdown(integer);
                    }
                });
        disposables.add(disposable);
        disposables.add(disposable1);




    }










    @Override
    public void pickPhoto() {

         // The only place in this class where apiClient is assigned.
         apiClient= ApiService.getInstance(context);

    }

    @Override
    public void cropPhoto() {

        // Device info is requested only when no client id was stored at construction. A successful
        // response saves clientId to preferences for later launches, but this instance's clientId
        // field keeps the value it read.
        if(TextUtils.isEmpty(clientId)){

            io.reactivex.disposables.Disposable disposable = service.postRequestWithMessages(apiClient.getDeviceInfo())
                    .onBackpressureDrop()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<Object>() {
                        @Override
                        public void onError(Throwable t) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(Object body) {

                            try {
                                JSONObject response=(JSONObject)body;
                                int code=response.getInt("code");
                                String data=response.getString("data");
                                if(code==0){
                                    JSONObject jsonObject=JSONObjectInstrumentation.init(data);
                                    preferences.putString("pref_symemex_client_id",jsonObject.getString("clientId"));
                                    LogUtils.debug(""+jsonObject.getString("clientId"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            disposables.add(disposable);

        }

    }




}
