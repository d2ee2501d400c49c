/*
 * Opens a product for the member. The product id given to the constructor is sent as productid,
 * and setBackData stores the returned location together with the server's productid. Five static
 * id strings, "1" to "5", are available for callers.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenproductData extends BaseData {

    public OpenproductData(String productId) {
        cmdID = HTTPConstant.CMD_OPEN_PRODUCT;
        subUrl = HTTPConstant.OPEN_PRODUCT_URL;
        productid = productId;
    }

    private String productid;
    private String location;

    public static String PRODUCT_HAPPY_LOTTERY = "1";
    public static String PRODUCT_SPORT ="2";
    public static String PRODUCT_JB_ENTERTAINMENT = "3";
    public static String PRODUCT_GD_ENTERTAINMENT = "4";
    public static String PRODUCT_SHISHICAI = "5";

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("productid", productid);
        return params;
    }

    @Override
    public void setBackData(JSONObject jsonObject) {

        super.setBackData(jsonObject);
        // These fields are read without checking errcode. A reply without location leaves both
        // fields unchanged after the stack trace is printed.
        try {
            location= jsonObject.getString("location");
            // The id passed to the constructor is replaced by the value in the reply.
            productid= jsonObject.getString("productid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
