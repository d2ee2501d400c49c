/*
 * Registers a new member. getRequestParams sends password, its confirmation and email, plus
 * agentid only when one is given, while the member name goes through the inherited MEMBERNAME
 * field. Two reply paths fill the same inherited fields. The String overload streams the raw text
 * with JsonReader, reading errcode, errmsg, access_token and expires_in and skipping other keys.
 * The JSONObject overload lets the base class parse first, then reads the token and expiry only on
 * errcode 0.
 */
package com.lanvofen.android.ued.lib.libued.data;

import android.util.JsonReader;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.io.StringReader;
import java.util.HashMap;

import org.json.JSONObject;

public class RegistData extends BaseData {
    public RegistData() {
        cmdID = HTTPConstant.CMD_REGIST;
        subUrl = HTTPConstant.REGIST_URL;
    }

    public String password;
    public String cmfpassword;
    public String email;
    public String agentid;

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("password", password);
        params.put("cmfpassword", cmfpassword);
        params.put("email", email);
        // An empty string counts as absent, so agentid is left out rather than sent blank.
        if (agentid != null && !"".equals(agentid))
            params.put("agentid", agentid);
        return params;
    }

    public String getAgentid() {
        return agentid;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public void setMenberName(String memberName) {
        MEMBERNAME = memberName;
    }

    public String getMenberName() {
        return MEMBERNAME;
    }

    @Override
    public void setBackData(String backData) {

        // This overload does not call super, so the loop below replaces the base class's handling
        // of the raw string.
        try {
            JsonReader reader = new JsonReader(new StringReader(backData));
            reader.beginObject();
            while (reader.hasNext()) {
                String tagname = reader.nextName();
                if (tagname.equals("errcode")) {
                    // nextString also returns numeric tokens as text, so errcode and expires_in
                    // parse whether the server sends them as numbers or as strings.
                    errcode = Integer.parseInt(reader.nextString());
                } else if (tagname.equals("errmsg")) {
                    errmsg = reader.nextString();
                } else if (tagname.equals("access_token")) {
                    ACCESS_TOKEN = reader.nextString();
                } else if (tagname.equals("expires_in")) {
                    EXPIRES_IN = Integer.parseInt(reader.nextString());
                } else {
                    // skipValue consumes nested objects or arrays whole, keeping the reader
                    // aligned on the next name.
                    reader.skipValue();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A reply that cannot be read, such as an error page, fails the request.
            if (errcode == 0) {
                // A nonzero code already read from the reply is kept; 41002 only replaces a zero.
                // For example, an HTML page makes beginObject throw while errcode is still 0.
                errcode = 41002;
            }
        }
    }


    @Override
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);

        try {
            if (errcode == 0) {
                // A missing access_token throws before EXPIRES_IN is set, and the catch only
                // prints it.
                ACCESS_TOKEN = jsonObject.getString("access_token");
                EXPIRES_IN = jsonObject.getInt("expires_in");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
