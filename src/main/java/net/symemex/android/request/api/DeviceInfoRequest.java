/*
 * A UrlRequest bound to one path, so callers supply only parameters, context and the ApiBase.
 */
package net.symemex.android.request.api;

import android.content.Context;

import java.util.HashMap;

import net.symemex.android.request.ApiBase;
import net.symemex.android.request.UrlRequest;
import net.symemex.android.utils.ToastUtils;

/** Posts its parameters to /deviceInfo. */
public class DeviceInfoRequest extends UrlRequest {
    public DeviceInfoRequest(HashMap<String, Object> params, Context context, ApiBase apiService) {
        // ToastUtils.buildUrl is applied to the path on every construction.
        super(params, context, apiService, ToastUtils.buildUrl("/deviceInfo"));
    }
}
