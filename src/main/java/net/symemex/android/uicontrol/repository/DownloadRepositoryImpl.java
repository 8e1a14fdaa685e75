/*
 * Implements the repository as a lazily created singleton whose methods each wrap one blocking
 * step in Flowable.create with BackpressureStrategy.DROP. Nothing runs until subscription, each
 * subscription repeats the work, and it runs on the subscribing thread unless the caller adds a
 * scheduler. Database methods use the passed ContentResolver against DOWNLOADER_URI, matching rows
 * by url, path or file_pack_name and mapping cursor rows to FileDownloaderTable. Network methods
 * execute requests synchronously, and two of them reduce the server's numeric code to a JSON
 * object of code plus user message. Exceptions escaping a subscribe body reach subscribers through
 * onError.
 */
package net.symemex.android.uicontrol.repository;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.symemex.net.http.HttpClient;
import com.symemex.net.http.rest.HttpRequest;
import com.symemex.net.http.rest.HttpResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.symemex.android.request.ApiService;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.EntityJsonParser;
import net.symemex.android.utils.HttpUtils;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.db.FileDownloaderTable;
import net.symemex.android.utils.db.SymemexContentProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadRepositoryImpl implements DownloadRepository{

    /**
     * Returns the instance held by InstanceHolder; the holder is initialized on the first call,
     * and JVM class initialization makes that happen once even across threads.
     */
    public static DownloadRepositoryImpl getInstance(){return InstanceHolder.instance;}

    /**
     * Reads the whole table on each subscription and emits it as one SparseArray keyed by each
     * row's _id, so rows with _id 3 and 7 give keys 3 and 7 for direct lookup.
     */
    @Override
    public Flowable<SparseArray<FileDownloaderTable>> loadAllById(final ContentResolver resolver) {
        return Flowable.create(new FlowableOnSubscribe<SparseArray<FileDownloaderTable>>() {

            @Override
            public void subscribe(FlowableEmitter<SparseArray<FileDownloaderTable>> emitter) throws Exception {
                Cursor cursor = resolver.query(SymemexContentProvider.DOWNLOADER_URI, null, null, null, null);
                SparseArray<FileDownloaderTable> downloaderTables = new SparseArray<>();
                while (cursor.moveToNext()){
                    FileDownloaderTable fTable = new FileDownloaderTable(
                            cursor.getInt(cursor.getColumnIndex("_id")),
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("game_id")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getString(cursor.getColumnIndex("path")),
                            cursor.getString(cursor.getColumnIndex("game_name")),
                            cursor.getString(cursor.getColumnIndex("file_pack_name")),
                            cursor.getInt(cursor.getColumnIndex("file_downloads")),
                            cursor.getInt(cursor.getColumnIndex("file_is_exe")),
                            cursor.getString(cursor.getColumnIndex("game_icon"))
                    );
                    // A later row with an _id already used as a key replaces the earlier entry.
                    downloaderTables.put(cursor.getInt(cursor.getColumnIndex("_id")), fTable);
                }
                cursor.close();
                emitter.onNext(downloaderTables);
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Reads only the first row whose file_pack_name equals packName and emits moveToNext as
     * whether one was found plus, only then, its path, so no match yields {"moveToNext":false} and
     * callers must test the flag first.
     */
    public Flowable<JSONObject> findPathByPackName(final ContentResolver resolver, final String packName) {
        return Flowable.create(new FlowableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(FlowableEmitter<JSONObject> emitter) throws Exception {
                Cursor cursor = resolver.query(SymemexContentProvider.DOWNLOADER_URI, FileDownloaderTable.COLUMNS, "file_pack_name=?", new String[]{packName}, null);
                JSONObject jsonObject = new JSONObject();
                final boolean hasNextFlag = cursor.moveToNext();
                jsonObject.put("moveToNext", hasNextFlag);
                if(hasNextFlag) jsonObject.put("path", cursor.getString(cursor.getColumnIndex("path")));
                cursor.close();
                emitter.onNext(jsonObject);
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Deletes every row with this file_pack_name and emits the deleted count under isDelete
     * together with the path argument, which is echoed unchanged rather than read from the table,
     * e.g. {"isDelete":1,"path":path}.
     */
    public Flowable<JSONObject> deleteByPackName(final ContentResolver resolver, final String path, final String packName) {
        return Flowable.create(new FlowableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(FlowableEmitter<JSONObject> emitter) throws Exception {
                final int isDeleted = resolver.delete(SymemexContentProvider.DOWNLOADER_URI, "file_pack_name=?", new String[]{packName});
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isDelete", isDeleted);
                jsonObject.put("path", path);
                emitter.onNext(jsonObject);
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Uses url as the uniqueness key, so repeated calls for the same download leave a single row.
     */
    @Override
    public Flowable<Integer> insertIfAbsent(final ContentResolver resolver, final FileDownloaderTable table) {
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> emitter) throws Exception {
                Cursor cursor = resolver.query(SymemexContentProvider.DOWNLOADER_URI, FileDownloaderTable.COLUMNS, "url=?", new String[]{table.getUrl()}, null);
                // 1 when the record was newly inserted, 0 otherwise
                int hasExist = 0;
                // With a null cursor nothing is inserted and 0 is emitted.
                if (cursor != null) {
                    // moveToFirst is false only for an empty result, which is the case where no
                    // row has this URL.
                    if (!cursor.moveToFirst()) {
                        // A null Uri means the provider stored nothing, so the emitted value stays
                        // 0.
                        if ((resolver.insert(SymemexContentProvider.DOWNLOADER_URI, table.toContentValues())) != null) {
                            hasExist = 1;
                        }
                    }
                    cursor.close();
                }
                emitter.onNext(hasExist);
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Emits the boolean returned by AppUtils.isProcessRunning for packName, evaluated at
     * subscription time.
     */
    @Override
    public Flowable<Boolean> checkFileExists(final Context context, final String packName) {
        return Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(AppUtils.isProcessRunning(context, packName));
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Executes the request inside subscribe and emits the response only when isSuccess is true;
     * otherwise the response's own error becomes onError, and the following onComplete is ignored
     * by the already terminated emitter.
     */
    @Override
    public Flowable<HttpResponse<String>> postRequest(final HttpRequest<String> request) {
        return Flowable.create(new FlowableOnSubscribe<HttpResponse<String>>() {
            @Override
            public void subscribe(FlowableEmitter<HttpResponse<String>> emitter) throws Exception {
                HttpResponse<String> response = HttpClient.execute(request);
                LogUtils.logDebug("RxJava Post Response: " + response.getData());
                if(response.isSuccess()){
                    emitter.onNext(response);
                }else {
                    emitter.onError(response.getError());
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.DROP);
    }

    /** The same request as postRequest, read through the answer's HttpResult view. */
    @SuppressWarnings("unchecked")
    @Override
    public Flowable<com.symemex.net.http.model.HttpResult<String>> postRequestGetToString(HttpRequest<String> request) {
        // The raw cast bypasses generic checking; the same stream and item objects are returned
        // without conversion.
        return (Flowable) postRequest(request);
    }

    /**
     * Emits the start value down to 1, sleeping one second after each, so 3 gives 3, 2, 1 over
     * about three seconds; zero or a negative start emits nothing, and a null start throws on
     * unboxing, which create turns into onError.
     */
    @Override
    public Flowable<Integer> countdown(final Integer countdownTimes) {
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> emitter) throws Exception {
                int count = countdownTimes;
                while (count > 0){
                    emitter.onNext(count);
                    count--;
                    // An interrupted sleep is only logged and the loop goes on to the next value.
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        LogUtils.logDebug("线程中断");
                    }
                }
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Emits whatever HttpUtils.downloadBitmap returns; with RxJava 2 emitters a null result
     * reaches the subscriber as a NullPointerException through onError, not as an item.
     */
    @Override
    public Flowable<Bitmap> loadBitmap(final String url) {
        return Flowable.create(new FlowableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(FlowableEmitter<Bitmap> emitter) throws Exception {
                emitter.onNext(HttpUtils.downloadBitmap(url));
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * apiType -1 selects getUserState, which uses only paramsMap; any other value calls postTopic
     * with every argument. The reply is reduced to a JSONObject holding the numeric code and one
     * user-facing message under data.
     */
    @Override
    public Flowable<JSONObject> requestJson(final ApiService apiService, final int apiType, final String catalog, final String tele, final String intro, final int id, final String tagsSupported, final Map<String, String> paramsMap) {
        return Flowable.create(new FlowableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(FlowableEmitter<JSONObject> emitter) throws Exception {
                try {
                    String response;
                    if (apiType == -1) {
                        response = apiService.getUserState(paramsMap);
                    } else {
                        response = apiService.postTopic(apiType, catalog, tele, intro, id, tagsSupported, paramsMap);
                    }
                    // A response that is not JSON completes without a value.
                    if(EntityJsonParser.isJson(response)){
                        JSONObject jsonObject = JSONObjectInstrumentation.init(response);
                        JSONObject resultCodeDesc = new JSONObject();
                        // A reply without an integer code throws JSONException, which the catch
                        // below passes on through onError.
                        int resultCode = jsonObject.getInt("code");
                        resultCodeDesc.put("code", resultCode);
                        String userMessage;
                        switch (resultCode) {
                            case 0:
                                userMessage = jsonObject.getString("data");
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                // Codes 1 to 7 and unlisted codes alike show the server's codeDesc
                                // text.
                                userMessage = jsonObject.getString("codeDesc");
                                break;
                            case 1010:
                            case 1011:
                            case 1012:
                            case 1013:
                                // Codes 1010 to 1013 replace the server's text with a fixed local
                                // message, so {"code":1012} becomes code 1012 with that fixed
                                // message as data.
                                userMessage = "网络好像出问题了呢!";
                                break;
                            default:
                                userMessage = jsonObject.getString("codeDesc");
                                break;
                        }
                        resultCodeDesc.put("data", userMessage);
                        emitter.onNext(resultCodeDesc);
                    }
                    emitter.onComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike postRequestWithMessages, a parse failure here ends the stream with an
                    // error.
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Emits 1 after a three-second blocking sleep on the subscribing thread.
     */
    @Override
    public Flowable<Integer> delay() {
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> emitter) {
                try {
                    Thread.sleep(3000);
                    emitter.onNext(1);
                } catch (InterruptedException e) {
                    // An interruption becomes onError only while the subscriber has not cancelled;
                    // after cancellation the stream simply ends with nothing emitted.
                    if(!emitter.isCancelled()){
                        emitter.onError(e);
                    }
                }
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Same row mapping as loadAllById, but rows keep cursor order in an ArrayList, with no keying
     * and so no replacement of rows that share an _id.
     */
    @Override
    public Flowable<List<FileDownloaderTable>> loadAllList(final ContentResolver resolver) {
        return Flowable.create(new FlowableOnSubscribe<List<FileDownloaderTable>>() {

            @Override
            public void subscribe(FlowableEmitter<List<FileDownloaderTable>> emitter) throws Exception {
                Cursor cursor = resolver.query(SymemexContentProvider.DOWNLOADER_URI, null, null, null, null);
                List<FileDownloaderTable> downloaderTables = new ArrayList<>();
                while (cursor.moveToNext()){
                    FileDownloaderTable fTable = new FileDownloaderTable(
                            cursor.getInt(cursor.getColumnIndex("_id")),
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("game_id")),
                            cursor.getString(cursor.getColumnIndex("url")),
                            cursor.getString(cursor.getColumnIndex("path")),
                            cursor.getString(cursor.getColumnIndex("game_name")),
                            cursor.getString(cursor.getColumnIndex("file_pack_name")),
                            cursor.getInt(cursor.getColumnIndex("file_downloads")),
                            cursor.getInt(cursor.getColumnIndex("file_is_exe")),
                            cursor.getString(cursor.getColumnIndex("game_icon"))
                    );
                    downloaderTables.add(fTable);
                }
                cursor.close();
                emitter.onNext(downloaderTables);
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Deletes the rows whose path equals the argument exactly and emits how many were removed, 0
     * when none matched.
     */
    public Flowable<Integer> deleteByPath(final ContentResolver resolver, final String path) {
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> emitter) throws Exception {
                final int isDeleted = resolver.delete(SymemexContentProvider.DOWNLOADER_URI, "path=?", new String[]{path});
                emitter.onNext(isDeleted);
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Updates the passed record in place from the first row with the same URL, copying path,
     * downloads, executable flag and downloader id, and emits that same object; with no matching
     * row it is emitted unchanged, and other fields always keep the caller's values.
     */
    @Override
    public Flowable<FileDownloaderTable> refreshRecord(final ContentResolver resolver, final FileDownloaderTable record) {
        return Flowable.create(new FlowableOnSubscribe<FileDownloaderTable>() {
            @Override
            public void subscribe(FlowableEmitter<FileDownloaderTable> emitter) throws Exception {
                Cursor cursor = resolver.query(SymemexContentProvider.DOWNLOADER_URI, FileDownloaderTable.COLUMNS, "url=?", new String[]{record.getUrl()}, null);
                if (cursor.moveToNext()) {
                    record.setPath(cursor.getString(cursor.getColumnIndex("path")));
                    record.setDownloads(cursor.getInt(cursor.getColumnIndex("file_downloads")));
                    record.setExecutable(cursor.getInt(cursor.getColumnIndex("file_is_exe")));
                    record.setDownloaderId(cursor.getInt(cursor.getColumnIndex("id")));
                }
                cursor.close();
                emitter.onNext(record);
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Executes synchronously like postRequest, but on success reduces the JSON body to code plus a
     * message chosen from the code. A failed response goes to onError; a body that is not JSON, or
     * that throws JSONException while parsing, yields no item and the stream just completes.
     */
    @Override
    public Flowable<JSONObject> postRequestWithMessages(final HttpRequest<String> request) {
        return Flowable.create(new FlowableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(FlowableEmitter<JSONObject> emitter) throws Exception {
                HttpResponse<String> response = HttpClient.execute(request);
                LogUtils.logDebug("RxJavas Post Response: " + response.getData());
                if (response.isSuccess()) {
                    JSONObject jsonObject;
                    String userMessage;
                    // getData is converted with toString, so a null body throws here and create
                    // reports it through onError.
                    String responseStr = response.getData().toString();
                    try {
                        if (EntityJsonParser.isJson(responseStr)) {
                            jsonObject = JSONObjectInstrumentation.init(responseStr);
                            JSONObject resultCodeDesc = new JSONObject();
                            int resultCode = jsonObject.getInt("code");
                            resultCodeDesc.put("code", resultCode);
                            switch (resultCode) {
                                case 0:
                                    userMessage = jsonObject.getString("data");
                                    break;
                                // Codes 1 to 7 and 1401, 1402, 1603, 5001 and 5002 get fixed local
                                // messages instead of the server's text, while code 0 carries the
                                // payload itself.
                                case 1:
                                    userMessage = "系统内部错误";
                                    break;
                                case 2:
                                    userMessage = "签名校验失败";
                                    break;
                                case 3:
                                    userMessage = "客户端不存在";
                                    break;
                                case 4:
                                    userMessage = "用户不存在";
                                    break;
                                case 5:
                                    userMessage = "登录过期";
                                    break;
                                case 6:
                                    userMessage = "当前版本过低,请升级";
                                    break;
                                case 7:
                                    userMessage = "数据格式错误";
                                    break;
                                case 1401:
                                    userMessage = "此号码不是示例用户";
                                    break;
                                case 1402:
                                    userMessage = "您未绑定WiFi,请先去首页点击上网,体验WiFi后再进行此项操作!";
                                    break;
                                case 5001:
                                    userMessage = "您已经对此贴做过操作,不能重复";
                                    break;
                                case 5002:
                                    userMessage = "您已经对此贴做过操作,不能重复";
                                    break;
                                case 1603:
                                    userMessage = "解绑失败,您本月解绑次数已用完";
                                    break;
                                default:
                                    // Any other code falls back to the server's codeDesc, so code
                                    // 9000 emits its codeDesc as data.
                                    userMessage = jsonObject.getString("codeDesc");
                                    break;
                            }
                            resultCodeDesc.put("data", userMessage);
                            emitter.onNext(resultCodeDesc);
                        }
                    } catch (JSONException e) {
                        // The parse failure is only printed; the onComplete below then ends the
                        // stream without a value, so subscribers see completion rather than an
                        // error.
                        e.printStackTrace();
                    }
                } else {
                    emitter.onError(response.getError());
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Overwrites every row whose path equals the record's path with all the record's values and
     * emits the updated row count, held in isDeleted; an SQLiteException during the update is
     * swallowed and 0 is emitted instead.
     */
    @Override
    public Flowable<Integer> updateByPath(final ContentResolver resolver, final FileDownloaderTable fileDownloaderTable) {
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> emitter) throws Exception {
                int isDeleted = 0;
                try{
                    isDeleted = resolver.update(SymemexContentProvider.DOWNLOADER_URI, fileDownloaderTable.toContentValues(), "path=?", new String[]{fileDownloaderTable.getPath()});
                }catch (SQLiteException e){}
                emitter.onNext(isDeleted);
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * The instance is created when this nested class is first touched, which in this class only
     * getInstance does.
     */
    private static class InstanceHolder{
        private static DownloadRepositoryImpl instance = new DownloadRepositoryImpl();
    }
}
