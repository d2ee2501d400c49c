/*
 * Sends a transfer of an amount from a source to a dest, with an optional promo code id, and on
 * errcode 0 keeps the reply's referenceno.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

public class TransferData extends BaseData {
    public double amount;
    public  String source;
    public  String dest;
    public int promocodeid;

    public String referenceno;

    public TransferData() {
        subUrl = HTTPConstant.TRANSFER_URL;
        cmdID = HTTPConstant.CMD_TRANSFER;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> requestParams = super.getRequestParams();

        // amount is sent in plain double text, e.g. 100 becomes "100.0" and 1.0E7 "10000000".
        requestParams.put("amount", BigDecimal.valueOf(amount).toPlainString());
        requestParams.put("source", source);
        requestParams.put("dest", dest);

        // A promocodeid of 0 or below is left out of the request entirely, so 0 sends no
        // promocodeid key at all.
        if (promocodeid > 0)
            requestParams.put("promocodeid", promocodeid + "");

        return requestParams;
    }

    @Override
    public void setBackData(JSONObject data) {
        super.setBackData(data);

        try {
            if (errcode == 0) {
                // On a nonzero errcode or a missing key, referenceno keeps its prior value, which
                // is null on a new object.
                referenceno = data.getString("referenceno");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
