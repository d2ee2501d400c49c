package com.lanvofen.android.ued.lib.libued.data;

/**
 * Adds no request parameters or reply fields beyond those of BaseData.
 */
public class PaybindbonusData extends BaseData {
    public PaybindbonusData(){
        subUrl="/api/paybindbonus.ashx";
        cmdID =2026;
    }

}
