/*
 * A REST request that marks its body as application/json and parses every response body as a plain
 * string through StringRequest, so listeners receive text rather than a decoded object.
 */
package net.symemex.android.request;

import com.symemex.net.http.Headers;
import com.symemex.net.http.RequestMethod;
import com.symemex.net.http.rest.RestRequest;
import com.symemex.net.http.rest.StringRequest;

public class JsonRequest extends RestRequest {

    public JsonRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public Object parse(Headers response, byte[] body) throws Throwable {
        return parseResponse(response, body);
    }

    public String parseResponse(Headers response, byte[] body) throws Throwable {
        return StringRequest.parseResponseString(response, body);
    }

    @Override
    public String getContentType() {
        return "application/json";
    }
}
