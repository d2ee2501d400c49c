/*
 * Request carrying only the base parameters and default handling, identified by its own command
 * and path.
 */
package com.lanvofen.android.ued.lib.libued.data;

import com.lanvofen.android.ued.lib.libued.constant.HTTPConstant;

public class PaybindbonusData extends BaseData {
    public PaybindbonusData(){
        subUrl=HTTPConstant.PAYBINDBONUS_URL;
        cmdID =HTTPConstant.CMD_PAYBINDBONUS;
    }

}
