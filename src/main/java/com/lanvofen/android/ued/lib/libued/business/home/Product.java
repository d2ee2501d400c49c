/*
 * Keeps a process-wide map from product key to entry URL. Callers fill it through addProduct and
 * read it back through getUrl or the per-product shortcut getters. Each shortcut passes one of the
 * key constants to getUrl, which returns null until that key has been added.
 */
package com.lanvofen.android.ued.lib.libued.business.home;

import java.util.HashMap;
import java.util.Map;

public class Product
{
    /**
     * Shared static state with no initial entries. Adding the same key twice keeps only the last
     * URL.
     */
    private static Map<String, String> ProductMap = new HashMap<String, String>();

    public final static String sports = "sports";    //体育

    public final static String lotto = "lotto";

    public final static String gd = "gdcasino";

    public final static String jinbi = "kimpi";

    public final static String keno = "keno";
    
    /**
     * 根据产品名称获取产品地址
     */
    public static String getUrl(String potductname)
    {
        // Returns null for a name that was never added, so haveProduct can be used to tell a
        // missing product from one stored with a null URL.
        return ProductMap.get(potductname);
    }

    public static boolean haveProduct(String potductname)
    {
        return ProductMap.containsKey(potductname);
    }

    public static void addProduct(String potductname, String url)
    {
        ProductMap.put(potductname, url);
    }

    public static String getSportsUrl()
    {
        return getUrl(sports);
    }

    public static String getLottoUrl()
    {
        return getUrl(lotto);
    }

    public static String getGdUrl()
    {
        return getUrl(gd);
    }

    public static String getJinbiUrl()
    {
        return getUrl(jinbi);
    }

    public static String getKenoUrl()
    {
        return getUrl(keno);
    }

}
