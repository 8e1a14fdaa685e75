/*
 * Singleton that turns each API call into a parameter map and a typed request object, then sends
 * it through the base class's sendRequest on a newly started background thread. Most maps carry
 * the stored userId and clientId; submitForm and queryData send the caller's map as given. Results
 * reach the caller only through the Handler it passes: the request objects receive it, and when
 * building or sending fails with a JSON or I/O error the method logs an analytics event and passes
 * its own numeric failure code to notifyHandler. Other runtime exceptions are not caught and end
 * the worker thread.
 */
package net.symemex.android.service;

import android.content.Context;
import android.os.Handler;

import com.blueware.agent.android.instrumentation.JSONArrayInstrumentation;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;

import net.symemex.android.model.ActivitiesRequest;
import net.symemex.android.model.BindPushIdRequest;
import net.symemex.android.model.CreateOrderRequest;
import net.symemex.android.model.EmptyPathRequest;
import net.symemex.android.model.LoginRequest;
import net.symemex.android.model.NewsRequest;
import net.symemex.android.model.ProductsRequest;
import net.symemex.android.model.ProfileRequest;
import net.symemex.android.model.QueryTerminalsRequest;
import net.symemex.android.model.RequestSmsRequest;
import net.symemex.android.model.SignupRequest;
import net.symemex.android.model.SiteMessageRequest;
import net.symemex.android.model.UnbindTerminalRequest;
import net.symemex.android.model.UpdateCheckRequest;
import net.symemex.android.model.UserDetailRequest;
import net.symemex.android.model.UserInfoRequest;
import net.symemex.android.utils.LogUtils;

import org.json.JSONArray;

public class AppApiService extends BaseApiService {
    private static AppApiService instance = null;

    private AppApiService(Context context) {
        super(context);
    }

    /**
     * Created from the first context passed; later calls get the same instance whatever context
     * they pass.
     */
    public static AppApiService getInstance(Context context) {
        if (instance == null) {
            instance = new AppApiService(context);
        }
        return instance;
    }

    /**
     * Create order
     */
    public void submitOrder(int productId, int orderType, String phoneNumber, Handler handler, String paymentChannel, int productNum) {

        // Wrapped in a Runnable so sendRequest runs off the calling thread; the Handler carries
        // the outcome back.
        Runnable things = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // The ids are read on the worker thread, so they reflect the stored state when
                    // the thread runs, not when submitOrder was called.
                    params.put("userId", getUserId());
                    params.put("clientId", getClientId());
                    params.put("productId", productId);
                    params.put("orderType", orderType);
                    params.put("phoneNumber", phoneNumber);
                    params.put("paymentChannel", paymentChannel);
                    params.put("productNum", productNum);

                    CreateOrderRequest request = new CreateOrderRequest(handler, params, context, AppApiService.this);
                    // JSON and I/O failures from building or sending the request both land in the
                    // catch below.
                    sendRequest(request);

                } catch (org.json.JSONException | IOException e) {
                    // Every failure logs the same analytics event name whatever its cause; only
                    // the code sent to the Handler, 1903 here, tells the call apart.
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    notifyHandler(handler, 1903);
                }
            }
        };

        // One new thread per call; nothing limits how many run at once or orders their replies.
        new Thread(things).start();
    }

    /**
     * 检查更新
     */
    public void checkVersion(final int versionCode, Handler handler) {
        Runnable checkVersion = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("clientId", getClientId());
                    params.put("userId", getUserId());
                    // The caller's version code goes out with the two ids; a failure reports 2103.
                    params.put("versionCode", versionCode);
                    UpdateCheckRequest request = new UpdateCheckRequest(handler, params, context, AppApiService.this);
                    sendRequest(request);

                } catch (org.json.JSONException | IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    notifyHandler(handler, 2103);
                }
            }
        };

        new Thread(checkVersion).start();
    }


    /**
     * Send the verification code
     */
    public void sendVerifyCode(final int codeType, final String cellPhone, Handler handler, final String method) {
        // Unlike most calls it sends no userId, only clientId with the phone, code type and
        // method.
        Runnable things = new Runnable() {
            @Override
            public void run() {
                try {
                    // Append parameters
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("clientId", getClientId());
                    params.put("cellPhone", cellPhone);
                    params.put("codeType", codeType);
                    params.put("method", method);

                    // Send request
                    RequestSmsRequest request = new RequestSmsRequest(handler, params, context, AppApiService.this);
                    sendRequest(request);

                } catch (org.json.JSONException | IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    // A failure reports 1203.
                    notifyHandler(handler, 1203);
                }
            }
        };

        new Thread(things).start();
    }

    /**
     * Fetch user's account info
     */
    public void fetchAccountInfo(Handler handler) {

        Runnable things = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", getUserId());
                    // Only the two ids are sent; a failure reports 1703.
                    params.put("clientId", getClientId());
                    UserInfoRequest request = new UserInfoRequest(handler, params, context, AppApiService.this);
                    sendRequest(request);

                } catch (org.json.JSONException | IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    notifyHandler(handler, 1703);
                }
            }
        };

        new Thread(things).start();
    }

    /**
     * Fetch video info
     */
    public void fetchVideoInfo(Handler handler, final String videoId) {

        Runnable things = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", getUserId());
                    params.put("clientId", getClientId());
                    params.put("videoId", videoId);
                    // The video id is added to the two ids and sent as an EmptyPathRequest; a
                    // failure reports 3106.
                    EmptyPathRequest request = new EmptyPathRequest(handler, params, context, AppApiService.this);
                    sendRequest(request);

                } catch (org.json.JSONException | IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    notifyHandler(handler, 3106);
                }
            }
        };

        new Thread(things).start();
    }

    /**
     * Fetch a page of a category
     */
    public void fetchCategoryPage(Handler handler, final String cid, final int page, final int size) {

        Runnable things = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", getUserId());
                    params.put("clientId", getClientId());
                    params.put("cid", cid);
                    // page and size are passed through as given, with no range check here; a
                    // failure reports 2803.
                    params.put("page", page);
                    params.put("size", size);
                    NewsRequest request = new NewsRequest(handler, params, context, AppApiService.this);
                    sendRequest(request);

                } catch (org.json.JSONException | IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    notifyHandler(handler, 2803);
                }
            }
        };

        new Thread(things).start();
    }

    /**
     * update nickname
     */
    public void updateNickname(Handler handler, final String nickname, final String code) {

        Runnable things = new Runnable() {
            @Override
            public void run() {
                try {
                    // Append parameters
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", getUserId());
                    params.put("clientId", getClientId());
                    params.put("nickname", nickname);
                    // nickname and code are sent together in one ProfileRequest; a failure reports
                    // 2903.
                    params.put("code", code);

                    // Send request
                    ProfileRequest request = new ProfileRequest(handler, params, context, AppApiService.this);
                    sendRequest(request);

                } catch (org.json.JSONException | IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    notifyHandler(handler, 2903);
                }
            }
        };

        new Thread(things).start();
    }

    /**
     * Upload site and network info
     */
    public void uploadNetworkInfo(Handler handler, final JSONArray siteInfo, final JSONArray netWorkInfo) {
        Runnable things = new Runnable() {
            @Override
            public void run() {
                try {
                    // Append parameters
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", getUserId());
                    params.put("clientId", getClientId());
                    // siteId comes from the stored prefs under user_info_site, not from the
                    // arguments.
                    params.put("siteId", prefs.getString("user_info_site"));
                    // The parameters are typed JSONArray, so instanceof is true for any non-null
                    // array and JSONArrayInstrumentation serializes it; a null array takes the
                    // toString branch and throws NullPointerException, which the catch does not
                    // handle.
                    params.put("platform", !(siteInfo instanceof JSONArray) ? siteInfo.toString(): JSONArrayInstrumentation.toString(siteInfo));
                    params.put("internet", !(netWorkInfo instanceof JSONArray) ? netWorkInfo.toString(): JSONArrayInstrumentation.toString(netWorkInfo));
                    // The serialized site info is also written to the debug log.
                    LogUtils.logDebug("结果》" + (!(siteInfo instanceof JSONArray) ? siteInfo.toString(): JSONArrayInstrumentation.toString(siteInfo)).toString());

                    // Send request
                    SiteMessageRequest request = new SiteMessageRequest(handler, params, context, AppApiService.this);
                    sendRequest(request);

                } catch (org.json.JSONException | IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    // A failure reports 3003, the same code fetchUserDetail passes.
                    notifyHandler(handler, 3003);
                }
            }
        };

        new Thread(things).start();


    }

    /**
     * Send phone number, if given
     */
    public void bindPhone(final String phoneNumber, Handler handler) {

        Runnable things = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", getUserId());
                    params.put("clientId", getClientId());

                    // An empty phone number leaves the key out entirely; a null one throws
                    // NullPointerException here, outside the caught exception types.
                    if (!phoneNumber.equals("")) {
                        params.put("phoneNumber", phoneNumber);
                    }
                    // The ids and optional phone number are sent as a ProductsRequest; a failure
                    // reports 1803.
                    ProductsRequest request = new ProductsRequest(handler, params, context, AppApiService.this);
                    sendRequest(request);

                } catch (org.json.JSONException | IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    notifyHandler(handler, 1803);
                }
            }
        };

        new Thread(things).start();
    }

    /**
     * Submit registration form
     */
    public void submitForm(final HashMap<String, Object> params, Handler handler) {

        Runnable things = new Runnable() {
            @Override
            public void run() {
                try {
                    // The caller's map is used as is, with no ids added, and is read on the worker
                    // thread, so it should not change after the call; a failure reports 1102.
                    SignupRequest request = new SignupRequest(handler, params, context, AppApiService.this);
                    sendRequest(request);

                } catch (org.json.JSONException | IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    notifyHandler(handler, 1102);
                }
            }
        };

        new Thread(things).start();
    }

    /**
     * Fetch terminal info
     */
    public void fetchAppConfig(Handler handler) {
        Runnable things = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", getUserId());
                    params.put("clientId", getClientId());
                    // Only the two ids are sent, as a QueryTerminalsRequest; a failure reports
                    // 2303.
                    QueryTerminalsRequest request = new QueryTerminalsRequest(handler, params, context, AppApiService.this);
                    sendRequest(request);

                } catch (org.json.JSONException | IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    notifyHandler(handler, 2303);
                }
            }
        };

        new Thread(things).start();
    }

    /**
     * Unbind terminal
     */
    public void unbindTerminal(final String terminalId, Handler handler) {

        Runnable things = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", getUserId());
                    params.put("clientId", getClientId());
                    // The terminal id is added to the two ids; a failure reports 2403.
                    params.put("terminalId", terminalId);

                    UnbindTerminalRequest request = new UnbindTerminalRequest(handler, params, context, AppApiService.this);
                    sendRequest(request);

                } catch (org.json.JSONException | IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    notifyHandler(handler, 2403);
                }
            }
        };

        new Thread(things).start();
    }

    /**
     * Send a request with the given params
     */
    public void queryData(final HashMap<String, Object> params, Handler handler) {

        Runnable things = new Runnable() {
            @Override
            public void run() {
                try {
                    // The caller's map is wrapped in a LoginRequest without adding ids; a failure
                    // reports 1403.
                    LoginRequest request = new LoginRequest(handler, params, context, AppApiService.this);
                    sendRequest(request);

                } catch (org.json.JSONException | IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    notifyHandler(handler, 1403);
                }
            }
        };

        new Thread(things).start();
    }

    /**
     * Fetch user status
     */
    public void fetchUserStatus(Handler handler) {

        Runnable things = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", getUserId());
                    params.put("clientId", getClientId());
                    // Only the two ids are sent, as an ActivitiesRequest; a failure reports 2603.
                    ActivitiesRequest request = new ActivitiesRequest(handler, params, context, AppApiService.this);
                    sendRequest(request);

                } catch (org.json.JSONException | IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    notifyHandler(handler, 2603);
                }
            }
        };

        new Thread(things).start();
    }

    public void registerPush(final String registrationId, Handler handler) {
        Runnable things = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", getUserId());
                    params.put("clientId", getClientId());
                    // The channel id is fixed and only the registration id varies between calls; a
                    // failure reports 2503.
                    params.put("channelId", "jpush");
                    params.put("registrationId", registrationId);
                    BindPushIdRequest request = new BindPushIdRequest(handler, params, context, AppApiService.this);
                    sendRequest(request);

                } catch (org.json.JSONException | IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    notifyHandler(handler, 2503);
                }
            }
        };

        new Thread(things).start();
    }


    /**
     * Fetch user detail
     */
    public void fetchUserDetail(Handler handler) {

        Runnable things = new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", getUserId());
                    params.put("clientId", getClientId());
                    UserDetailRequest request = new UserDetailRequest(handler, params, context, AppApiService.this);
                    sendRequest(request);

                } catch (org.json.JSONException | IOException e) {
                    MobclickAgent.onEvent(context, "socketTimeout");
                    e.printStackTrace();
                    // Only the two ids are sent; a failure reports 3003, the same code as
                    // uploadNetworkInfo.
                    notifyHandler(handler, 3003);
                }
            }
        };

        new Thread(things).start();
    }
}
