/*
 * Declares the RxJava operations the download screens use over the downloader content-provider
 * table, HTTP posts, image loading and timers. Each method returns a Flowable, so callers compose
 * and subscribe rather than receive results directly, and the work runs only on subscription.
 */
package net.symemex.android.uicontrol.repository;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.symemex.net.http.rest.HttpRequest;
import com.symemex.net.http.rest.HttpResponse;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import net.symemex.android.request.ApiService;
import net.symemex.android.utils.db.FileDownloaderTable;

import org.json.JSONObject;

public interface DownloadRepository{
    Flowable<SparseArray<FileDownloaderTable>> loadAllById(ContentResolver resolver);
    /**
     * Emits 1 when no record had the table's URL and the insert succeeded, 0 otherwise.
     */
    Flowable<Integer> insertIfAbsent(ContentResolver resolver , FileDownloaderTable table);
    Flowable<Boolean> checkFileExists(Context context , String packName);
    Flowable<HttpResponse<String>> postRequest(HttpRequest<String> request);

    Flowable<com.symemex.net.http.model.HttpResult<String>> postRequestGetToString(HttpRequest<String> request);
    /**
     * Emits a descending count from the given start down to 1.
     */
    Flowable<Integer> countdown(final Integer countdownTimes);
    Flowable<Bitmap> loadBitmap(String url);
    Flowable<JSONObject> requestJson(ApiService apiService, int apiType, String catalog, String tele, String intro, int id, String tagsSupported, Map<String, String> paramsMap);
    Flowable<Integer> delay();
    Flowable<List<FileDownloaderTable>> loadAllList(ContentResolver resolver);
    Flowable<FileDownloaderTable> refreshRecord(ContentResolver resolver , FileDownloaderTable fileDownloaderTable);
    Flowable<JSONObject> postRequestWithMessages(HttpRequest<String> request);
    Flowable<Integer> updateByPath(ContentResolver resolver , FileDownloaderTable fileDownloaderTable);
}
