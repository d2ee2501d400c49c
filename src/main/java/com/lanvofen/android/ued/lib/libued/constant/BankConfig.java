/*
 * Maps payment bank codes to Chinese display names. The table is built lazily on the first lookup
 * and then kept for the life of the process.
 */
package com.lanvofen.android.ued.lib.libued.constant;

import java.util.HashMap;

/**
 * 支付银行编号
 */
public class BankConfig
{
    /**
     * Flag that init has run. It is set at the end of init, after all entries have been added.
     */
    private static boolean inited = false;
    
    private static HashMap<String, String> hashMap;
    
    private static void init()
    {
        hashMap = new HashMap<String, String>();
        hashMap.put("CCB", "建设银行");
        hashMap.put("ICBC", "工商银行");
        hashMap.put("ABC", "农业银行");
        hashMap.put("CMBC", "招商银行");
        hashMap.put("POST", "中国邮政");
        
        hashMap.put("PINGANBANK", "平安银行");
        hashMap.put("SDB", "深发银行");
        hashMap.put("GDB", "广发银行");
        hashMap.put("SHB", "上海银行");
        hashMap.put("BCCB", "北京银行");
        
        hashMap.put("BOCO", "交通银行");
        hashMap.put("CMSB", "民生银行");
        hashMap.put("CBHB", "渤海银行");
        hashMap.put("HKBEA", "东亚银行");
        hashMap.put("NBCB", "宁波银行");
        hashMap.put("ECITIC", "中信银行");
        hashMap.put("BJRCB", "北村银行");
        hashMap.put("HXB", "华夏银行");
        hashMap.put("CZ", "浙商银行");
        hashMap.put("HZBANK", "杭州银行");
        
        hashMap.put("BOC", "中国银行");// 中国银行 中行
        hashMap.put("CEB", "光大银行");// 光大银行
        hashMap.put("CIB", "兴业银行");// 兴业银行
        hashMap.put("ALIPAY", "支付宝");// 支付宝
        hashMap.put("EGB", "恒丰银行");// 恒丰银行
        hashMap.put("WOORI", "友利银行");// 友利银行
        
        // 其它
        hashMap.put("OTHB", "其它");
        inited = true;
    }
    
    /**
     * Builds the table on first use and then looks up the code. Keys are matched exactly, so
     * "ICBC" returns "工商银行" while "icbc", an unknown code or null returns null.
     */
    public static String getNameByBankCode(String bankcode)
    {
        if (!inited)
        {
            init();
        }
        return hashMap.get(bankcode);
    }
    
}
