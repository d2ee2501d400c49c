/*
 * Lets a caller toggle a submit button, optionally relabel it, and set a click type.
 */
package com.lanvofen.android.ued.lib.libued.fragment.moneyMgr;

public interface ISetSubmitBtn {
    public void setSubmitBtn(Boolean enable);
    public void setSubmitBtn(Boolean enable,String name);
    public void setClicikType(int clicikType);
}
