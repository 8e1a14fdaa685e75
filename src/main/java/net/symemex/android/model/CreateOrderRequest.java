/*
 * Turns the reply to an order-creation call into a handler message for the payment step. On
 * success it reads the payment type stored under "pay_type" in shared preferences. For the three
 * known types it posts message 1901 with the order info and signature in a Bundle. Any non-zero
 * code posts 1902.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.OrderResponse;
import net.symemex.android.service.AppApiService;
import net.symemex.android.utils.LogUtils;
import net.symemex.android.utils.SharedPrefs;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderRequest extends ApiRequest {

    public static final String createOrderPath = UrlUtils.apiUrl("/order/create");

    public CreateOrderRequest(Handler handler, HashMap<String, Object> mParams,
                              Context context, AppApiService service) {
        super(handler, mParams, context, service);
    }

    @Override
    public String getPath() {
        return createOrderPath;
    }

    @Override
    public void handleResponse(JSONObject json) throws JSONException {

        OrderResponse orderResponse = new OrderResponse(json);

        switch (orderResponse.getCode()) {
            case 0:

                // The message is obtained from the handler before the pay type is known. If no
                // branch below matches, it is never sent.
                Message msg = this.getHandler().obtainMessage();
                msg.what = 1901;

                SharedPrefs preferences = new SharedPrefs(this.mContext);
                // The default "" covers a missing key. It matches none of the three branches, so
                // nothing is posted; e.g. pay_type "card" leads to neither 1901 nor 1902.
                String payType = preferences.getString("pay_type", "");

				// All three branches put the same two keys into the Bundle; the wechatpay branch
				// also logs the full reply.
				if (payType.equals("alipay")) {
                    Bundle data = new Bundle();
                    data.putString("orderInfo", orderResponse.data.getOrderInfo());
                    data.putString("orderSign", orderResponse.data.getOrderSign());
                    msg.setData(data);
					sendMessage(msg);
                } else if (payType.equals("wechatpay")) {
                    LogUtils.logDebug("" + json.toString());
                    Bundle data = new Bundle();
                    data.putString("orderInfo", orderResponse.data.getOrderInfo());
                    data.putString("orderSign", orderResponse.data.getOrderSign());
                    msg.setData(data);
					sendMessage(msg);
                } else if (payType.equals("qq_pay")) {
                	Bundle data = new Bundle();
                	data.putString("orderInfo", orderResponse.data.getOrderInfo());
                	data.putString("orderSign", orderResponse.data.getOrderSign());
                	msg.setData(data);
                	sendMessage(msg);
                }

                break;
            default:
                sendEmpty(1902);
                break;
        }

    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

}
