/*
 * Holds logged-in state, the current UserData, a coupon list and a name-to-balance wallet map
 * whose total is computed on demand. Call addWallet for each wallet, then setTotalMoney, before
 * reading getTotalMoney.
 */
package com.lanvofen.android.ued.lib.libued.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfo {
    public Boolean hasLogin = false;
    public Boolean tokenPass = false;
    public String realname = "";
    public boolean hasChangerUser;

    public UserData userData;
    private double totalMoney = 0;
    private List<CouponsData.CouponsDetail> couponsDetailList;
    private String passworld;
    private String meneberName;
    public String email;
    public int phoneNum;
    private HashMap<String, Double> walletMap = new HashMap<>();

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public UserData getUserData() {
        // This never returns null: a missing UserData is replaced by a new blank one, which stays
        // until setUserData or a successful UserData reply replaces it.
        if (userData == null) {
            userData = new UserData();
        }

        return userData;
    }

    public List<CouponsData.CouponsDetail> getCouponsDetailList() {
        return couponsDetailList;
    }

    public void setCouponsDetailList(List<CouponsData.CouponsDetail> couponsDetailList) {
        this.couponsDetailList = couponsDetailList;
    }

    public void addWallet(String name, Double money) {
        // Adding a name that already exists overwrites its balance, and the total is not updated
        // here.
        walletMap.put(name, money);
    }

    /**
     * 获取钱包的金额，不存在时返回 0
     */
    public Double getWallet(String name) {
        Double money = walletMap.get(name);

        if (money == null)
            return 0.0;

        return money;
    }

    /**
     * 汇总所有钱包金额，跳过值为 -1 的钱包
     */
    public void setTotalMoney() {
        // The total is recomputed from scratch on each call, so wallets of 100.0, -1.0 and 50.5
        // give 150.5.
        totalMoney = 0;

        for (Map.Entry<String, Double> el : walletMap.entrySet()) {
            if (el.getValue().doubleValue() != -1.0) {
                totalMoney += el.getValue().doubleValue();
            }
        }
    }


    public double getTotalMoney() {
        return totalMoney;
    }

    public void setMeneberName(String meneberName) {
        this.meneberName = meneberName;
    }

    public void setPassword(String passworld) {
        this.passworld = passworld;
    }

    public String getMeneberName() {
        return meneberName;
    }

    /**
     * This returns the live map, so changes made through it affect the next setTotalMoney.
     */
    public HashMap<String, Double> getWalletMap() {
        return walletMap;
    }

    public String getPassword() {
        return passworld;
    }

}
