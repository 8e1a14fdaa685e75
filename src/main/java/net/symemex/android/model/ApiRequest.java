/*
 * Base for every request type. It holds the handler, parameter map, context and service passed at
 * construction, and gives subclasses helpers that post results to the handler. Subclasses supply
 * the URL through getPath and the headers through getHeaders, and turn a parsed JSON reply into
 * handler messages in handleResponse.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.service.BaseApiService;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiRequest {
	
	private int retries = 0;

	protected Context mContext = null;
	protected BaseApiService mService = null;
	private Handler mHandler = null;
	private HashMap<String, Object> params = null;

	public ApiRequest(final Handler handler, HashMap<String, Object> mParams,
					  Context context, BaseApiService service){
		mHandler = handler;
		params = mParams;
		mContext = context;
		mService = service;
	}

	public abstract String getPath();

	/**
	 * Each send helper does nothing when the handler is null, so a request built without a handler
	 * can still parse replies without failing here.
	 */
	protected void sendEmpty(final int what) {
		if (mHandler != null)
			mHandler.sendEmptyMessage(what);
	}

	protected void sendWithData(final int what, final Object obj) {
		if (mHandler != null)
			mHandler.obtainMessage(what, obj).sendToTarget();
	}
	
	protected void sendMessage(Message msg) {
		if (mHandler != null)
			mHandler.sendMessage(msg);
	}
	
	public abstract void handleResponse(JSONObject json) throws JSONException;

	public abstract Map<String, String> getHeaders();

	public Handler getHandler() {
		return mHandler;
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

}
