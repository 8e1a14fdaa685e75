/*
 * Turns app actions into API calls. Each public method fills a parameter map, usually starting
 * with the stored userId and clientId, and wraps it in a request type that supplies the endpoint
 * URL. getUserState and postTopic post at once through sendRequest and return the server's text.
 * Every other method returns an unsent JsonRequest tagged with a request code, which the caller
 * queues itself, for example through RequestManager. One shared instance is reached through
 * getInstance.
 */
package net.symemex.android.request;

import android.content.Context;
import android.os.Build;

import com.symemex.net.http.rest.CacheMode;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.symemex.android.request2.BannerRequest;
import net.symemex.android.request2.BindPhoneRequest;
import net.symemex.android.request2.BindPushIdRequest;
import net.symemex.android.request2.CartoonMenuRequest;
import net.symemex.android.request2.CommentListRequest;
import net.symemex.android.request2.CommunityBannerRequest;
import net.symemex.android.request2.CouponRequest;
import net.symemex.android.request2.CreateCommentRequest;
import net.symemex.android.request2.CreateOrderRequest;
import net.symemex.android.request2.CreatePostRequest;
import net.symemex.android.request2.DeleteMessageRequest;
import net.symemex.android.request.api.DeviceInfoRequest;
import net.symemex.android.request2.HeadUploadRequest;
import net.symemex.android.request2.InstallRequest;
import net.symemex.android.request2.LikeCommentRequest;
import net.symemex.android.request2.LikePostRequest;
import net.symemex.android.request2.LoginRequest;
import net.symemex.android.request2.LogoutRequest;
import net.symemex.android.request2.MessageListRequest;
import net.symemex.android.request2.MimeMessageRequest;
import net.symemex.android.request2.MimeParticipationReadRequest;
import net.symemex.android.request2.MimeParticipationRequest;
import net.symemex.android.request2.PostDetailRequest;
import net.symemex.android.request2.PostRequest;
import net.symemex.android.request2.ProductsRequest;
import net.symemex.android.request.api.ProfileRequest;
import net.symemex.android.request2.QueryTerminalsRequest;
import net.symemex.android.request2.ReadMessageRequest;
import net.symemex.android.request2.RequestSmsRequest;
import net.symemex.android.request2.RewardPostRequest;
import net.symemex.android.request2.SiteImageRequest;
import net.symemex.android.request2.SiteMessageRequest;
import net.symemex.android.request2.TedListRequest;
import net.symemex.android.request2.TipoffRequest;
import net.symemex.android.request2.TopicDetailRequest;
import net.symemex.android.request2.TopicRequest;
import net.symemex.android.request2.UnbindTerminalRequest;
import net.symemex.android.request2.UpdateCheckRequest;
import net.symemex.android.request2.UseCouponRequest;
import net.symemex.android.request2.UserInfoRequest;
import net.symemex.android.request2.UserInfoUpdateRequest;
import net.symemex.android.utils.AppUtils;
import net.symemex.android.utils.ToastUtils;

import org.json.JSONArray;

public class ApiService extends ApiBase {
    private static ApiService instance = null;
    /**
     * Default cache mode, passed by most methods.
     */
    private CacheMode cachePolicy = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE;
    /**
     * Network-only mode. It is passed by purchaseProduct, checkVersion, registerPush, sendSmsCode,
     * register, replyPost, postAction, actionComment and bindTerminal.
     */
    private CacheMode networkPolicy = CacheMode.ONLY_REQUEST_NETWORK;

    /**
     * The instance keeps the context from the first call for the life of the process; contexts
     * passed on later calls are ignored.
     */
    public static ApiService getInstance(Context context) {
        if (instance == null) {
            instance = new ApiService(context);
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the service.
     */
    private ApiService(Context context) {
        super(context);
    }

    /**
     * Sends only the user and client ids with a HeadUploadRequest. The files map is handed to the
     * multipart post. Returns the response text, or null when signing or the post fails.
     */
    public String getUserState(Map<String, String> files){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        HeadUploadRequest p = new HeadUploadRequest(params, context, this);
        return sendRequest(p,files);
    }

    /**
     * Parameter names map to different keys: topicName is sent as hideContent, contentLevel as
     * rewardCoins and ids as targetNo. The call is a synchronous multipart post, like
     * getUserState.
     */
    public String postTopic(int type, String content, String topicId, String topicName,int contentLevel,String ids,Map<String, String> files){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("type", type);
        params.put("content", content);
        params.put("topicId", topicId);
        params.put("hideContent", topicName);
        params.put("rewardCoins", contentLevel);
        params.put("targetNo", ids);
        CreatePostRequest p = new CreatePostRequest(params, context, this);
        return sendRequest(p,files);
    }

    /**
     * Uses DeviceInfoRequest with request code 4 in the default cache mode.
     */
    public JsonRequest getAccountInfo() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        DeviceInfoRequest p = new DeviceInfoRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,4);
    }

    public JsonRequest getBanners() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        BannerRequest p = new BannerRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,1);
    }

    public JsonRequest getUserInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        UserInfoRequest p = new UserInfoRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,0);
    }

    /**
     * phoneNumber is added only when cellPhone is not the empty string. cellPhone must not be
     * null, because equals is called on it.
     */
    public JsonRequest getProducts(String cellPhone) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        if (!cellPhone.equals("")) {
            params.put("phoneNumber", cellPhone);
        }
        ProductsRequest p = new ProductsRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,2);
    }

    /**
     * payer is sent as phoneNumber, payMethod as paymentChannel and count as productNum. It runs
     * network-only with request code 15.
     */
    public JsonRequest purchaseProduct(int productId, int orderType, String payer, String payMethod, int count) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("productId", productId);
        params.put("orderType", orderType);
        params.put("phoneNumber", payer);
        params.put("paymentChannel", payMethod);
        params.put("productNum", count);
        CreateOrderRequest p = new CreateOrderRequest(params, context, this);
        return buildJsonRequest(p, networkPolicy,15);
    }

    /**
     * Sends the installed version code from getVersionCode along with the ids; network-only,
     * request code 3.
     */
    public JsonRequest checkVersion() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("clientId", this.getClientId());
        params.put("userId", this.getUserId());
        params.put("versionCode", getVersionCode());
        UpdateCheckRequest p = new UpdateCheckRequest(params, context, this);
        return buildJsonRequest(p, networkPolicy,3);
    }


    /**
     * The channelId key is always the fixed string "jpush". The method's own channelId argument is
     * sent as registrationId.
     */
    public JsonRequest registerPush(String channelId) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("channelId","jpush");
        params.put("registrationId", channelId);
        BindPushIdRequest p = new BindPushIdRequest(params, context, this);
        return buildJsonRequest(p, networkPolicy,16);
    }


    /**
     * sinceOrderId is sent as pageIndex and count as pageSize, through TopicRequest with request
     * code 17.
     */
    public JsonRequest getOrderList(long sinceOrderId, long count) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("pageIndex", sinceOrderId);
        params.put("pageSize", count);
        TopicRequest p = new TopicRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,17);
    }


    /**
     * Sends no userId, only clientId. number goes out as codeType and code as method.
     */
    public JsonRequest sendSmsCode(int number, String cellPhone, String code) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("clientId", this.getClientId());
        params.put("cellPhone", cellPhone);
        params.put("codeType", number);
        params.put("method", code);
        RequestSmsRequest p = new RequestSmsRequest(params, context, this);
        return buildJsonRequest(p, networkPolicy,9);
    }

    /**
     * Sends neither user nor client id. file becomes siteId, and the screen size and density go
     * out unchanged.
     */
    public JsonRequest initSite(String file, int screenWidth, int screenHeight, String density) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("siteId", file);
        params.put("density", density);
        params.put("screenWidth", screenWidth);
        params.put("screenHeight", screenHeight);
        SiteImageRequest p = new SiteImageRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,8);
    }

    /**
     * Uses a UrlRequest whose path is built by ToastUtils.buildUrl. Request code 32 is shared with
     * getGameLists, removeCoupon and useCoupon, so a listener cannot tell these apart by code
     * alone.
     */
    public JsonRequest recordAction(int oprType,String gameId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("type", oprType);
        params.put("gameId",gameId);
        UrlRequest p = new UrlRequest(params, context, this,ToastUtils.buildUrl("/user/actionStatistics"));
        return buildJsonRequest(p, cachePolicy,32);
    }

    public JsonRequest getGameLists() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        UrlRequest p = new UrlRequest(params, context, this,ToastUtils.buildUrl("/user/gameLists"));
        return buildJsonRequest(p, cachePolicy,32);
    }

    /**
     * Built on LogoutRequest with request code 11; only the two ids are sent.
     */
    public JsonRequest getHomeData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        LogoutRequest p = new LogoutRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,11);
    }

    /**
     * contain is sent as usable and coupId as pageIndex. loginName is added as orderId only when
     * it is not null; otherwise the key is absent.
     */
    public JsonRequest getCouponList(boolean contain, int coupId, int pageSize, String loginName) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("usable", contain);
        params.put("pageIndex", coupId);
        params.put("pageSize", pageSize);
        if(null!=loginName){
            params.put("orderId", loginName);
        }
        CouponRequest p = new CouponRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,31);
    }


    /**
     * loginType is always 3, and file is sent as invitationCode. No userId is included; it runs
     * network-only with request code 10.
     */
    public JsonRequest register(String loginPhoneN, String loginPassword, String file) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("clientId", this.getClientId());
        params.put("loginType", 3);
        params.put("phoneNumber", loginPhoneN);
        params.put("password", loginPassword);
        params.put("invitationCode", file);
        LoginRequest p = new LoginRequest(params, context, this);
        return buildJsonRequest(p, networkPolicy,10);
    }


    /**
     * topicId becomes postId and topicName becomes pageIndex, with request code 20.
     */
    public JsonRequest getPostComments(String topicId, int topicName, int count) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("postId", topicId);
        params.put("pageIndex", topicName);
        params.put("pageSize", count);
        CommentListRequest p = new CommentListRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,20);
    }

    /**
     * The arguments shift keys: phoneNumber is sent as content, topicName as replyFloor, orderId
     * as replyUserId and content as replyUserNickName.
     */
    public JsonRequest replyPost(String topicId, String phoneNumber, int topicName, String orderId, String content) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("postId", topicId);
        params.put("content", phoneNumber);
        params.put("replyFloor", topicName);
        params.put("replyUserId", orderId);
        params.put("replyUserNickName", content);
        CreateCommentRequest p = new CreateCommentRequest(params, context, this);
        return buildJsonRequest(p, networkPolicy,21);
    }

    /**
     * postAction and actionComment both use request code 22. They differ only in sending postId
     * versus commentId, with topicName as type.
     */
    public JsonRequest postAction(String topicId, int topicName) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("postId", topicId);
        params.put("type", topicName);
        LikePostRequest p = new LikePostRequest(params, context, this);
        return buildJsonRequest(p, networkPolicy,22);
    }

    public JsonRequest actionComment(String topicId, int topicName) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("commentId", topicId);
        params.put("type", topicName);
        LikeCommentRequest p = new LikeCommentRequest(params, context, this);
        return buildJsonRequest(p, networkPolicy,22);
    }


    /**
     * The page size is fixed at 20, so number selects the page; for example, 2 asks for the third
     * page if the server counts pages from 0.
     */
    public JsonRequest getFavoriteList(int number) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("pageIndex", number);
        params.put("pageSize", 20);
        MimeParticipationRequest p = new MimeParticipationRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy, 27);
    }

    public JsonRequest getMessages(int number) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("pageIndex", number);
        params.put("pageSize", 20);
        MimeMessageRequest p = new MimeMessageRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,28);
    }


    /**
     * Request code 29 is also used by updateProfile, getTopicDetail, getParticipation and
     * getMyInfo.
     */
    public JsonRequest getProfile() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        ProfileRequest p = new ProfileRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,29);
    }

    public JsonRequest updateProfile(String nickName, int sex) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("nickname", nickName);
        params.put("sex", sex);
        UserInfoUpdateRequest p = new UserInfoUpdateRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,29);
    }

    /**
     * orderId is sent as bindType and orderId2 as securityCode; default cache mode, request code
     * 12.
     */
    public JsonRequest bindPhone(int orderId, String phoneNumber, String orderId2) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("clientId", this.getClientId());
        params.put("userId", this.getUserId());
        params.put("bindType", orderId);
        params.put("phoneNumber", phoneNumber);
        params.put("securityCode", orderId2);
        BindPhoneRequest p = new BindPhoneRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,12);
    }

    /**
     * Brand, model, OS release, carrier name and channel are URL-encoded as UTF-8, so a model of
     * "Pixel 5" is sent as "Pixel+5". The mac value is sent unencoded.
     */
    public JsonRequest getDeviceInfo() {
        try {
            String mac = deviceStore.getMacAddress();
            String brand = URLEncoder.encode(Build.BRAND, "UTF-8");
            String model = URLEncoder.encode(Build.MODEL, "UTF-8");
            String osVersion = URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8");
            String netword = URLEncoder.encode(AppUtils.getCarrierName(context), "UTF-8");
            String channel = AppUtils.getMetaData(context, "UMENG_CHANNEL");
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("deviceId", deviceId);
            params.put("imei", deviceId);
            // A missing subscriber id is sent as the four-letter text "null", not as a JSON null.
            params.put("imsi", subscriberId == null ? "null" : subscriberId);
            params.put("mac", mac);
            params.put("brand", brand);
            params.put("model", model);
            params.put("osVersion", osVersion);
            params.put("operator", netword);
            params.put("channel", URLEncoder.encode(channel, "UTF-8"));
            InstallRequest p = new InstallRequest(params, context, this);
            return buildJsonRequest(p, cachePolicy,7);
        } catch (IOException e) {
            MobclickAgent.onEvent(context, "socketTimeout");
            e.printStackTrace();
        }
        return null;
    }

    public JsonRequest getOrderStats() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());

        QueryTerminalsRequest p = new QueryTerminalsRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,5);
    }

    public JsonRequest bindTerminal(String subscribeId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("terminalId", subscribeId);
        UnbindTerminalRequest p = new UnbindTerminalRequest(params, context, this);
        return buildJsonRequest(p, networkPolicy,13);
    }

    /**
     * The type list is copied into a JSONArray of ints, so [1, 2] is sent as [1,2] and an empty
     * list as []. The list itself must not be null.
     */
    public JsonRequest getTopicList(int pageIndex,int pageSize,String topicId,List<Integer> type,boolean showHide) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("mime", showHide);
        JSONArray typeJson = new JSONArray();
        for(Integer t:type){
            typeJson.put(t.intValue());
        }

        params.put("type", typeJson);
        params.put("topicId", topicId);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        PostRequest p = new PostRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,18);
    }

    public JsonRequest getTopicDetail(String topicId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("topicId", topicId);
        TopicDetailRequest p = new TopicDetailRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,29);
    }


    public JsonRequest getParticipation(String participationId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("participationId", participationId);
        MimeParticipationReadRequest p = new MimeParticipationReadRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,29);
    }


    public JsonRequest removeItem(String participationId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("id", participationId);
        PostDetailRequest p = new PostDetailRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,25);
    }


    public JsonRequest removeCoupon(String couponId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("couponId", couponId);
        UrlRequest p = new UrlRequest(params, context, this,ToastUtils.buildUrl("/coupon/remove"));
        return buildJsonRequest(p, cachePolicy,32);
    }


    /**
     * When coupId is 0, couponId is sent as postId and commented is null. For any other value the
     * two swap. Both keys are always present.
     */
    public JsonRequest submitPostType(int coupId, String couponId, String reasonType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("type", coupId);
        if (coupId == 0) {
            params.put("postId", couponId);
            params.put("commented", null);
        } else {
            params.put("postId", null);
            params.put("commented", couponId);
        }
        params.put("typeId", reasonType);
        TipoffRequest p = new TipoffRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,26);
    }

    public JsonRequest useCoupon(String couponId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("couponId", couponId);
        UseCouponRequest p = new UseCouponRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,32);
    }

    /**
     * markMessageRead, deleteMessage, getConfig and getItemList all share request code 30.
     */
    public JsonRequest markMessageRead(String messageId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("messageId", messageId);
        ReadMessageRequest p = new ReadMessageRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,30);
    }

    public JsonRequest deleteMessage(String messageId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("messageId", messageId);
        DeleteMessageRequest p = new DeleteMessageRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,30);
    }

    public JsonRequest getTaskList() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        SiteMessageRequest p = new SiteMessageRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,23);
    }

    /**
     * commentId is sent as cid, offset as pageIndex and count as pageSize, with request code 6.
     */
    public JsonRequest getCommentList(String commentId, long offset, long count) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("cid", commentId);
        params.put("pageIndex", offset);
        params.put("pageSize", count);
        TedListRequest p = new TedListRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,6);
    }

    public JsonRequest getConfig() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        MessageListRequest p = new MessageListRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,30);
    }

    public JsonRequest getItemList() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        CartoonMenuRequest p = new CartoonMenuRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,30);
    }

    public JsonRequest getMyInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        CommunityBannerRequest p = new CommunityBannerRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,29);
    }

    /**
     * topicName is sent as coins for the given postId, with request code 24.
     */
    public JsonRequest rewardPost(String topicId, int topicName) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", this.getUserId());
        params.put("clientId", this.getClientId());
        params.put("postId", topicId);
        params.put("coins", topicName);
        RewardPostRequest p = new RewardPostRequest(params, context, this);
        return buildJsonRequest(p, cachePolicy,24);
    }

}
