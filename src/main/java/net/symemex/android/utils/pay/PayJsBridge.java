/*
 * Exposes three methods to page JavaScript through @JavascriptInterface: opening a payment sheet,
 * handing a file-download description to a listener, and returning stored user details as a JSON
 * string. Payment requests are moved onto the view's thread with view.post and then handed to
 * PayManager.getInstance(context), which handles channel choice and order submission. Download
 * requests are parsed on the thread they arrive on and passed to the optional DownloadListener.
 * User details come from SharedPrefs under keys PayManager also uses, such as phoneNnmber.
 */
package net.symemex.android.utils.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.db.FileDownloaderTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5调用Bridge
 * 
 */
public class PayJsBridge {
	private View view;
	private Context context;
	/**
	 * Optional; fileDownload skips the notification when this is null.
	 */
	private DownloadListener callback;

	public interface DownloadListener{
		void onDownload(FileDownloaderTable file);
	}

	public PayJsBridge(View view, Context context,DownloadListener callback) {
		this.view = view;
		this.context = context;
		this.callback = callback;
	}
	/**
	 * 调用支付
	 * 
	 * @param way
	 *            支付方式
	 * @param orderStr
	 *            支付的JSON格式
	 */
	@JavascriptInterface
	public void callPay(final int way, final String orderStr) {
		// the page calls on its bridge thread; the pay sheet and its handlers belong to the UI thread
		view.post(new Runnable() { @Override public void run() {
		try {
			// All four keys are required, e.g.
			// {"goodName":"VIP","goodPrice":"30","goodMsg":"x","goodNumber":2}; a missing or
			// mistyped one throws JSONException, which is only printed, so no sheet opens.
			JSONObject object = JSONObjectInstrumentation.init(orderStr);
			String  goodName = object.getString("goodName");
			String  goodPrice = object.getString("goodPrice");
			String goodMsg = object.getString("goodMsg");
			int goodNumber = object.getInt("goodNumber");
			LogUtils.logDebug(orderStr + "");
			// way becomes the product id, goodName the label and goodPrice the price text; the
			// label shows goodName followed by goodNumber, so the example gives "VIP2".
			PayManager.getInstance(context).showPayDialog(view,way,goodName,goodPrice,goodNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}});
	}

	/**
	 * 调用网页下载接口
	 * @param fileDownloadStr 下载数据
	 */
	@JavascriptInterface
	public void fileDownload(final String fileDownloadStr) {
		// Unlike callPay this runs on the bridge thread itself. Quotes that arrive as &quot;
		// become single quotes, which the Android org.json parser accepts, e.g.
		// {&quot;gameId&quot;:&quot;7&quot;} becomes {'gameId':'7'}.
		String file = fileDownloadStr.replace("&quot;","'");
		LogUtils.logDebug(file + "");
		try {
			JSONObject jsonObject = JSONObjectInstrumentation.init(file);
			FileDownloaderTable fileDownloaderTable = new FileDownloaderTable();
			fileDownloaderTable.setUrl(jsonObject.getString("fileUrl"));
			fileDownloaderTable.setGameId(jsonObject.getString("gameId"));
			// images must be present as an array; elements are copied as strings in order, and an
			// empty array gives an empty list.
			JSONArray imageJson = jsonObject.getJSONArray("images");
			List<String> imgs = new ArrayList<>();
			for (int i = 0;i < imageJson.length();i++){
				imgs.add(imageJson.getString(i));
			}
			fileDownloaderTable.setImageUrls(imgs);
			fileDownloaderTable.setIconUrl(jsonObject.getString("icon"));
			fileDownloaderTable.setActivityContent(jsonObject.getString("activityContent"));
			fileDownloaderTable.setGameContent(jsonObject.getString("gameContent"));
			fileDownloaderTable.setPackName(jsonObject.getString("packageName"));
			fileDownloaderTable.setGameName(jsonObject.getString("gameName"));
			// shareUrl and shareContent are optional: optString yields "" when a key is absent, so
			// the setter is simply not called.
			if(!TextUtils.isEmpty(jsonObject.optString("shareUrl"))){
				fileDownloaderTable.setShareUrl(jsonObject.getString("shareUrl"));
			}
			if(!TextUtils.isEmpty(jsonObject.optString("shareContent"))){
				fileDownloaderTable.setShareContent(jsonObject.getString("shareContent"));
			}
			if (callback !=null){
				// The listener is called on the bridge thread, so any view work it does must be
				// posted to the UI thread.
				callback.onDownload(fileDownloaderTable);
			}
			LogUtils.logDebug(fileDownloadStr + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户信息的接口
	 * 存储在shardpfs
	 */
	@JavascriptInterface
	public String getUserInfo() {
		SharedPrefs shardpfs = new SharedPrefs(context);
		// Hand-built JSON: phoneNumber, nickname, siteId and userId are written as quoted strings,
		// while vipFlag and expiredAt are bare numbers; the phone number is read from the
		// phoneNnmber key, the same key PayManager submits with orders.
		return "{\"phoneNumber\":\""+shardpfs.getString("phoneNnmber")+"\",\"nickname\":\""+ shardpfs.getString("nickname")+"\",\"siteId\":\""+ shardpfs.getString("user_info_site")+"\",\"vipFlag\":"+ shardpfs.getInt("vipFlag")+",\"expiredAt\":"+ shardpfs.getLong("expiredAt")+",\"userId\":\""+shardpfs.getString("pref_symemex_user_id")+"\"}";
	}



}
