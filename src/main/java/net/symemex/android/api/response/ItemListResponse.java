/*
 * Parses an item-list reply. When the code is 0 it keeps the "items" array of the nested data
 * object as raw JSON; otherwise it keeps an empty holder with null items.
 */
package net.symemex.android.api.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemListResponse extends BaseResponse{

    public ItemListData data = new ItemListData();

    public ItemListResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if(getCode() == 0){
            data = new ItemListData(jsonObject.getJSONObject("data"));
        }
    }

    public class ItemListData{

        private JSONArray items;

        public ItemListData() {
        }

        public ItemListData(JSONObject jsonObject) throws JSONException {
            items = jsonObject.getJSONArray("items");
        }
    }
}
