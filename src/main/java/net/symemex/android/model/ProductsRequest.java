/*
 * Forwards the product list reply to the handler. Code 0 posts 1801 with the raw "data" object,
 * and codes 1401 and 1402 post empty 1804 and 1805, as the activities request does. Any other code
 * posts 1802.
 */
package net.symemex.android.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import net.symemex.android.api.response.ProductListResponse;
import net.symemex.android.service.BaseApiService;
import net.symemex.android.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductsRequest extends ApiRequest {

	public static final String productsPath = UrlUtils.apiUrl("/products");

	public ProductsRequest(Handler handler, HashMap<String, Object> params, Context context,
						   BaseApiService service) {
		super(handler, params, context, service);
	}

	@Override
	public String getPath() {
		return productsPath;
	}

	@Override
	public void handleResponse(JSONObject json) throws JSONException {
		switch (new ProductListResponse(json).getCode()) {
		case 0: {
			// Requires a non-null handler, since it runs without the null check that sendEmpty
			// applies. A missing "data" key throws before anything is sent.
			Message msg = this.getHandler().obtainMessage();
			msg.what = 1801;
			msg.obj = json.getJSONObject("data");
			this.getHandler().sendMessage(msg);
		}
			break;
		case 1401:
			sendEmpty(1804);
			break;
		case 1402:
			sendEmpty(1805);
			break;
		default:
			sendEmpty(1802);
			break;
		}

	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}

}
