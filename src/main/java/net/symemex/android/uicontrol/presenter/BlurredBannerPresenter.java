/*
 * Drives an image view through two RxJava pipelines that run their work on the io scheduler and
 * deliver results on the Android main thread. selectImage posts a messages request for a carousel
 * type through the shared download repository and gives the view the "items" array as a JSON
 * string. uploadImage fetches a bitmap from a URL, shrinks it and blurs it before passing it to
 * the view. Both subscriptions go into one CompositeDisposable, and onStop clears it and sets the
 * view, repository and blur helper to null, so both request methods must run before onStop.
 */
package net.symemex.android.uicontrol.presenter;

import android.app.Activity;
import android.graphics.Bitmap;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.blueware.agent.android.instrumentation.HttpInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.DisposableSubscriber;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import net.symemex.android.request.ApiService;
import net.symemex.android.uicontrol.contract.ImageContract;
import net.symemex.android.uicontrol.repository.DownloadRepository;
import net.symemex.android.uicontrol.repository.DownloadRepositoryImpl;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.BlurUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlurredBannerPresenter implements ImageContract.ImagePresenter {

    private Activity activity;
    private ImageContract.ImageView view;
    private ApiService api;
    /**
     * Holds the subscriptions from both request methods. It is set to null in onStop, so a request
     * started afterwards has nowhere to be added.
     */
    private CompositeDisposable disposables;
    private DownloadRepository rxClient;

    private BlurUtils blurUtils;


    public BlurredBannerPresenter(Activity activity, ApiService api, ImageContract.ImageView view) {

        this.activity = activity;
        this.api = api;
        this.view = view;
        disposables = new CompositeDisposable();
        rxClient = DownloadRepositoryImpl.getInstance();
        // The presenter registers itself with the view during construction, so the view can call
        // back into it once the constructor returns.
        view.setPresenter(this);
        blurUtils = new BlurUtils();

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        disposables.clear();
        disposables = null;
        rxClient = null;
        view = null;
        blurUtils =null;
    }

    @Override
    public void selectImage( final int carouselType) {
        // onBackpressureDrop discards items the subscriber has not requested. subscribeOn moves
        // the request onto the io scheduler, and observeOn brings every callback back to the main
        // thread, where the view may be touched.
        Disposable disposable = rxClient.postRequestWithMessages(api.getMessages(carouselType))
                .onBackpressureDrop().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<JSONObject>() {
                    @Override
                    public void onComplete() {
                        view.onError();
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        request(128 );
                        // onLoading runs when the subscription starts, before any reply arrives,
                        // so the view can show progress for the whole request.
                        view.onLoading();
                    }

                    @Override
                    public void onNext(JSONObject values) {
                        try {
                            // The reply is read as an int "code" and a string "data". Code 0 means
                            // data holds JSON object text; any other code means data is a message
                            // shown in a warning dialog.
                            int code = values.getInt("code");
                            String data = values.getString("data");
                            if (code == 0) {
                                JSONObject info = JSONObjectInstrumentation.init(data);
                                JSONArray items = info.getJSONArray("items");
                                // The items array is serialised back to text, so data
                                // {"items":[{...},{...}]} reaches the view as "[{...},{...}]".
                                view.showImageUrl(items.toString());
                            } else {
                                AppUtils.showWarningDialog(activity, data);
                            }
                        } catch (JSONException e) {
                            // A missing code, data or items key ends here. The error is only
                            // printed, so the view gets nothing for that reply.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onError();
                    }


                });
        disposables.add(disposable);


    }


    @Override
    public void uploadImage(final String url) {

        // Emits at most one blurred bitmap. Any exception inside is printed and swallowed, and the
        // emitter never signals completion or error, so the view only hears about success.
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(FlowableEmitter<Bitmap> e) throws Exception {
                try {
                    Bitmap bit ;
                    URL url_ = new URL(url);
                    URLConnection connection = HttpInstrumentation.openConnection(url_.openConnection());
                    int fileLength = ((HttpURLConnection) connection).getContentLength();
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    // the content length is -1 when the server does not send it
                    BufferedInputStream bis = fileLength > 0
                            ? new BufferedInputStream(inputStream,fileLength)
                            : new BufferedInputStream(inputStream);
                    // If decoding yields null, the getWidth call below throws and the catch block
                    // absorbs it.
                    bit = BitmapFactoryInstrumentation.decodeStream(bis);
                    bis.close();
                    inputStream.close();
                    // Each side is cut to a fifth before blurring, so a 1000x500 image becomes
                    // 200x100, which is 25 times fewer pixels. A side shorter than 5 pixels
                    // becomes 0, which createScaledBitmap rejects, so such images end in the
                    // catch.
                    Bitmap bitmap = Bitmap.createScaledBitmap(bit, bit.getWidth()/5 , bit.getHeight()/5, false);
                    // The reduced bitmap and 5f go to the blur helper, and only the helper's
                    // result is emitted.
                    e.onNext(blurUtils.blur(bitmap,5f));
                } catch (Exception e1) {

                    e1.printStackTrace();
                }

            }
        }, BackpressureStrategy.DROP)
                .onBackpressureDrop().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<Bitmap>() {
                    @Override
                    public void onComplete() {

                    }


                    @Override
                    public void onNext(Bitmap bitmap) {
                        // This runs on the main thread because of observeOn, so the view can set
                        // the bitmap directly.
                        view.showImage(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
        disposables.add(disposable);
    }


}
