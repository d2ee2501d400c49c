package com.lanvofen.android.ued.lib.libued.data;

import android.net.Uri;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONException;
import org.json.JSONObject;

/*http请求基类
 * 每一个http请求的类都要继承，统一对请求的处理
 * */
public class BaseData implements Serializable {

	
	//网络请求需要传入的固定参数 
	
	public static String CLIENTTYPE = "2";
	/**
	 * These statics are shared by every request, so setting the token once affects all later
	 * calls.
	 */
	public static String ACCESS_TOKEN = "";
	public static String MEMBERNAME = "";
	public static int EXPIRES_IN = 0;
	public Boolean needLogin = true;

	/*
	 * 请求的commmand id
	 */
	public int cmdID;

	/*
	 * 解析的code
	 */
	public int errcode;

	/*
	 * errmsg字段表示解析的msg
	 */
	public String errmsg;

	/*
	 * 请求方式
	 */
	public String sendType = "POST";

	/*
	 * 需要拼接的url
	 */
	public String baseUrl = HTTPConstant.BASE_URL;

	/*
	 * 需要拼接的url
	 */
	public String subUrl;

	/*
	 * 原始解析的数据
	 */
	public String orgBackData;

	/*
	 * 获取请求的url
	 */
	public String getUrl() {
		return baseUrl + subUrl;
	}

	/*
	 * 获取请求的参数
	 */
	public HashMap<String, String> getRequestParams() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("clienttype", CLIENTTYPE);
		params.put("access_token", ACCESS_TOKEN);
		// When MEMBERNAME is null the key is left out. Otherwise it is sent with surrounding
		// spaces trimmed.
		if (MEMBERNAME != null) {
			params.put("membername", MEMBERNAME.trim());
		}
		return params;
	}

	/*
	 * 获取该请求的所有url : String Url
	 */
	public String getStringUrl() {
		StringBuilder url = new StringBuilder(getUrl());

		// A '?' is added only when the URL has none yet.
		if (url.indexOf("?") < 0) {
			url.append("?");
		}

		HashMap<String, String> params = getRequestParams();
		// Every pair is prefixed with '&' and its value URL-encoded. HashMap order is unspecified,
		// so parameter order can change between calls.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			url.append("&");
			url.append(entry.getKey());
			url.append("=");
			url.append(Uri.encode(entry.getValue()));
		}
		// Removes the '&' that follows '?' before the first pair, e.g. "/api/x.ashx?&a=1" becomes
		// "/api/x.ashx?a=1".
		return url.toString().replace("?&", "?");
	}

	/*
	 * 获取该请求的所有参数 : key-value
	 */
	public Part[] getPart() {

		HashMap<String, String> params = getRequestParams();
		int i = 0;
		// The array is sized to the map, so each entry fills exactly one slot.
		Part[] parts = new Part[params.size()];
		for (Map.Entry<String, String> entry : params.entrySet()) {
			parts[i++] = new StringPart(entry.getKey(), entry.getValue(),
					"UTF-8");
		}
		return parts;
	}

	/*
	 * 根据 JSONObject 格式设置请求的Data数据
	 */
	public void setBackData(String backData) {
		try {
			JSONObject jsonObject = new JSONObject(backData);
			setBackData(jsonObject);
		} catch (JSONException e) {
			// Text that is not valid JSON, such as an error page or a cut-off body, fails the
			// request.
			errcode = 41002;
		} catch (Exception e) {
		}
	}

	/*
	 * 根据 JSONObject 格式设置请求的Data数据
	 */
	public void setBackData(JSONObject jsonObject) {

		try {

			errcode = jsonObject.getInt("errcode");
			// If errmsg is missing, analyzeBackData is not reached even when errcode is 0.
			errmsg = jsonObject.getString("errmsg");
			if (errcode == 0) {
				// Subclasses that override analyzeBackData only run on success. A success reply
				// that lacks what they read fails the request: the code stays 41002 if they throw.
				errcode = 41002;
				analyzeBackData(jsonObject);
				errcode = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析响应数据
	 *
	 * @param jsonObject
	 * @throws Exception
	 */
	public void analyzeBackData(JSONObject jsonObject) throws Exception {

	}
	
	/**
	 * 根据json生成具体的bean对象，和respose类搭配使用
	 * @param jo
	 * @param cls 要生成的bean类型
	 */
	public <T> void toBean(JSONObject jo, Class<T> cls){
		toBean(jo, cls, this);
	}
	
	/**
	 * 根据json生成具体的bean对象，和respose类搭配使用
	 * @param jo
	 * @param cls 要生成的bean类型
	 */
	public <T> void toBean(JSONObject jo, Class<T> cls, Object target){
		try{
		// Only fields declared on cls itself are set, not inherited ones. Fields of other types
		// are skipped.
		Field[] fields = cls.getDeclaredFields();
		for(Field f: fields){
			f.setAccessible(true);
			try{
			if(f.getType() == String.class){
				f.set(target, jo.getString(f.getName()));
			}else if(f.getType() == Integer.class || f.getType() == Integer.TYPE){
				f.set(target, jo.getInt(f.getName()));
			}else if(f.getType() == Long.class || f.getType() == Long.TYPE){
				f.set(target, jo.getLong(f.getName()));
			}else if(f.getType() == Float.class || f.getType() == Float.TYPE){
				/*
				 * 此处取出float类型的数据，不支持getDouble、会有误差
				 */
				String origValueString = jo.getString(f.getName());
				float floatValue = Float.parseFloat(origValueString);				
				f.set(target, floatValue);
			}else if(f.getType() == Double.class || f.getType() == Double.TYPE){
				f.set(target, jo.getDouble(f.getName()));
			}else if(f.getType() == Boolean.class || f.getType() == Boolean.TYPE){
				f.set(target, jo.getBoolean(f.getName()));
			}
			}catch(JSONException e){
				
			}
		}
		}catch(IllegalAccessException e){
			e.printStackTrace();
		}
		
	}

	
	
}
