/*
 * Loads one level of the province, city and area hierarchy per GET request and caches the result
 * in this object. The caller sets type, and for city or area also pid. The reply list is parsed
 * into DistricInfo entries and stored by type: provinces go in provinceList, while cities and
 * areas go in maps keyed by the parent pid. Reusing one instance for several requests therefore
 * builds up cityList and areaList.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictData extends BaseData {
    public DistrictData(){
        cmdID = HTTPConstant.CMD_DISTRICT;
        subUrl = HTTPConstant.DISTRICT_URL;
        sendType = "GET";
        cityList = new HashMap<>();
        areaList = new HashMap<>();
    }
    public String type;
    public int pid;

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("type", type);
        // pid is left out only for province. type must be non-null here, or equals throws.
        if(type.equals("province")==false)
            params.put("pid",""+pid);
        return params;
    }

    public static class DistricInfo{
        public int id;
        public String name;
    }


    public ArrayList<DistricInfo> provinceList;
    public HashMap<Integer, ArrayList<DistricInfo>> cityList;
    public HashMap<Integer,ArrayList<DistricInfo>> areaList;
    public int totalProvince;


    @Override
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);
        try {
            if (errcode == 0) {
                JSONArray list = jsonObject.getJSONArray("list");
                ArrayList<DistricInfo> lst = new ArrayList<>(list.length());

                for(int i=0; i<list.length(); i++){
                    JSONObject info = list.getJSONObject(i);
                    DistricInfo distric = new DistricInfo();
                    distric.id = info.getInt("id");
                    distric.name = info.getString("name");
                    lst.add(distric);
                }

                // type is checked again when the reply arrives, so it must not change between
                // sending and receiving. Any other type value parses the list but stores nothing.
                if(type.equals("province")){
                    provinceList = lst;
                    totalProvince = lst.size();
                }
                else if(type.equals("city")){
                    // A second reply for the same pid replaces the earlier list for that pid.
                    cityList.put(pid,lst);
                }
                else if(type.equals("area")){
                    areaList.put(pid, lst);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


}
