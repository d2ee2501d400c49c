/*
 * Serializable bank entry whose defaults keep the name and code non-null.
 */
package com.lanvofen.android.ued.lib.libued.data;

import java.io.Serializable;

/**
 * 提款银行信息
 *
 */

public class BankInfo implements Serializable {

    public int banktype = 0;
    public String bankname = "";
    public String bankcode = "";

}
