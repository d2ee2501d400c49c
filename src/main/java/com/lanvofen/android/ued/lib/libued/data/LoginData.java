/*
 * Logs a member in without requiring an existing session (needLogin is false). The request adds
 * password to the base parameters, while the member name goes into the inherited MEMBERNAME field
 * through setMenberName. On errcode 0, the access token and expiry are stored in inherited fields,
 * and each name-to-URL pair under plocations is registered with Product.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.business.home.Product;
import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class LoginData extends BaseData {
    public LoginData() {
        cmdID = HTTPConstant.CMD_LOGIN;
        subUrl = HTTPConstant.LOGIN_URL;
        needLogin = false;
    }

    /**
     * Defaults to an empty string, so the password parameter is not null when it is left unset.
     */
    public String password = "";//	    会员密码
    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("password", password);
        return params;
    }
    public void setMenberName(String memberName) {
        MEMBERNAME = memberName;
    }

    public String getMenberName() {
        return MEMBERNAME;
    }

    @Override
    public void setBackData(JSONObject jsonObject) {

        super.setBackData(jsonObject);
        try {
            if (errcode == 0) {
                ACCESS_TOKEN = jsonObject.getString("access_token");
                EXPIRES_IN = jsonObject.getInt("expires_in");

                JSONObject plocations = jsonObject.getJSONObject("plocations");
                // Each key is a product name and its value is the URL. An exception on any entry
                // stops registration of the rest, but entries already added stay added.
                Iterator it = plocations.keys();
                while (it.hasNext()) {
                    String productName = it.next().toString();
                    String url = plocations.getString(productName);
                    Product.addProduct(productName,url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
