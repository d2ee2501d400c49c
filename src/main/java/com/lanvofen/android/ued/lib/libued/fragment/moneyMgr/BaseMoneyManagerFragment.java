/*
 * Defines the contract a parent money-management fragment must fulfil for its child pages: wallet
 * data requests and callbacks, refresh, an updating flag, the submit button's state and label, and
 * a view manager. Child BaseMoneyMgrFragment instances cast their parent fragment to this type.
 * onClick is an empty default.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr;

import android.view.View;

import com.lanvofen.android.ued.lib.libued.fragment.BaseFragmenet;
import com.lanvofen.android.ued.lib.libued.viewManager.BaseMoneyManageViewManager;

public abstract class BaseMoneyManagerFragment extends BaseFragmenet implements View.OnClickListener{
    protected abstract void afterAllData();

    public abstract BaseMoneyManageViewManager getViewManager();

    protected abstract void setContent();

    protected abstract void setBtnClickListener();

    /**
     * Receives a tip text together with a wallet amount once wallet data comes back.
     */
    protected abstract void memberWalletDataBack(String tip, Double money);

    protected abstract void requestWalletData();

    public abstract void refreshData();

    public abstract boolean getUpdating();

    public abstract void setSubmitBtn(Boolean enable);
    public abstract void setSubmitBtn(Boolean enable,String name);

    @Override
    public void onClick(View v) {

    }
}
