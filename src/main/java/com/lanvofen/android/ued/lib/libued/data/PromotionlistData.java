/*
 * Loads the promotion list. After the base class parses the reply and reports errcode 0, toBean
 * fills this object's own fields, such as servertime, from the top level. Each element of list
 * then becomes a PromotionItem with three PromotionCondition entries. Both are inner, non-static
 * classes, so each instance is created through this outer object.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionlistData extends BaseData {
    public PromotionlistData(){
        subUrl = HTTPConstant.PROMOTIONLIST_URL;
        cmdID = HTTPConstant.CMD_PROMOTIONLIST;
    }
    public String servertime;
    /**
     * Created once with the object and only appended to, so parsing a second reply adds its items
     * after the first ones.
     */
    public List<PromotionItem> list = new ArrayList<PromotionItem>();
    public class PromotionCondition implements Serializable{
        public int type;
        public String item;
        public float amount;
        public boolean isvalid;
    }
    public class PromotionItem implements Serializable{
        public int promotionid;
        public String name;
        public float money;
        public float deposit;
        public int stake;
        public int seconds;
        public String starttime;
        public int total;
        public int remains;
        public String frequency;
        public String surl;
        public PromotionCondition[] conditions;
    }

    @Override
    public void setBackData(JSONObject jsonObject) {
        super.setBackData(jsonObject);
        try {
            if (errcode == 0) {
                // toBean maps the top-level reply onto this instance's own fields.
                toBean(jsonObject, PromotionlistData.class, this);
                JSONArray listarray = jsonObject.getJSONArray("list");
                if (listarray!=null){
                    for(int i=0; i<listarray.length(); ++i){
                        PromotionItem pi= new PromotionItem();
                        toBean(listarray.getJSONObject(i), PromotionItem.class, pi);

                        JSONArray conditionarray = listarray.getJSONObject(i).getJSONArray("conditions");
                        // Exactly three slots are filled from conditions. With fewer than three
                        // entries, getJSONObject throws and the catch prints it, so that item and
                        // every later one are not added.
                        pi.conditions = new PromotionCondition[3];
                        for (int j=0; j<pi.conditions.length; ++j) {
                            PromotionCondition pc= new PromotionCondition();
                            toBean(conditionarray.getJSONObject(j), PromotionCondition.class, pc);
                            pi.conditions[j]=pc;
                        }
                        list.add(pi);
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
