/*
 * Parses a product-list reply when the code is 0. The nested data object is handed to Gson, which
 * maps it onto ProductList and yields the list of products.
 */
package net.symemex.android.api.response;

import com.blueware.agent.android.instrumentation.GsonInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import net.symemex.android.entity.Product;
import net.symemex.android.entity.ProductList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListResponse extends BaseResponse{


    public ProductListData data = new ProductListData();

    public ProductListResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        if(getCode() == 0){
            data = new ProductListData(jsonObject.getJSONObject("data"));
        }
    }

    public class ProductListData{

        private List<Product> products;

        public ProductListData() {
        }
        /**
         * Besides JSONException, Gson may throw the unchecked JsonSyntaxException when the text
         * does not fit ProductList. That exception escapes the outer constructor as well.
         */
        public ProductListData(JSONObject jsonObject) throws JsonSyntaxException, JSONException {
            Gson gson = new Gson();
            // Gson reads JSON text here, so the object is serialized back to a string first.
            String productList = jsonObject instanceof JSONObject ? JSONObjectInstrumentation.toString((JSONObject) jsonObject  ): jsonObject .toString();
            ProductList list = GsonInstrumentation.fromJson(gson, productList, ProductList.class);
            products = list.getProducts();
        }
    }
}
