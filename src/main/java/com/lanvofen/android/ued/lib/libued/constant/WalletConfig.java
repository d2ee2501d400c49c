/*
 * Translates wallet codes to Chinese wallet names and back, filling the table lazily on first use;
 * here init sets inited itself.
 */
package com.lanvofen.android.ued.lib.libued.constant;

import java.util.HashMap;
import java.util.Map;

public class WalletConfig  {
    /**
     * All nine display names are distinct, so each name maps back to exactly one code.
     */
    private static HashMap<String, String> hashMap;
    private static boolean inited = false;

    private static void init()
    {
        hashMap = new HashMap<>();
        hashMap.put("main", "中心钱包");
        hashMap.put("hold", "锁定钱包");
        hashMap.put("sportsbook", "体育");
        hashMap.put("grandsuite", "金碧");
        hashMap.put("keno", "快乐彩");
        hashMap.put("gdcasino", "GD娱乐场");
        hashMap.put("ptcasino", "PT娱乐场");
        hashMap.put("aggame", "AG娱乐场");
        hashMap.put("lotto", "时时彩");

        inited = true;
    }


    public static String getWalletNameByCode(String code)
    {
        if (inited == false) {
            init();
        }

        return hashMap.get(code);
    }

    /**
     * Scans the values one by one and returns "" rather than null when nothing matches, a null
     * name included, whereas getWalletNameByCode returns null for an unknown code.
     */
    public static String getCodeByWalletName(String name)
    {
        if (inited == false) {
            init();
        }

        for(Map.Entry<String, String> entry : hashMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            if(value.equals(name)) {
                return key;
            }
        }
        return "";
    }
}
