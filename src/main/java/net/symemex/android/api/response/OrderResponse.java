/*
 * Parses an order reply. When the code is 0, the nested data object must supply the order id,
 * subject, body, total fee, orderInfo and orderSign. The last two also have public setters, so
 * they can be replaced after parsing.
 */
package net.symemex.android.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponse extends BaseResponse{

    public OrderData data = new OrderData();

    public OrderResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if (getCode() == 0) {
            data = new OrderData(jsonObject.getJSONObject("data"));
        }
    }

    public class OrderData{
        private String orderId;
        private String subject;
        private String body;
        private String orderSign;
        private String orderInfo;
        private float totalFee;

        public OrderData(){

        }
        public OrderData(JSONObject jsonObject) throws JSONException {
            orderId = jsonObject.getString("orderId");
            subject = jsonObject.getString("subject");
            body = jsonObject.getString("body");
            // The fee is read as a double and narrowed to float, so a value such as 0.1 keeps only
            // float precision. getDouble also accepts an integer or a numeric string.
            totalFee = (float) jsonObject.getDouble("totalFee");
            setOrderInfo(jsonObject.getString("orderInfo"));
            setOrderSign(jsonObject.getString("orderSign"));
        }

        public String getOrderSign() {
            return orderSign;
        }

        public void setOrderSign(String orderSign) {
            this.orderSign = orderSign;
        }

        public String getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
        }
    }

}
