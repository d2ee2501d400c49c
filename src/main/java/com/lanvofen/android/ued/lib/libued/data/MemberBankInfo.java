/*
 * One saved member bank account, adding account holder, number and branch address to BankInfo's
 * fields.
 */
package com.lanvofen.android.ued.lib.libued.data;

public class MemberBankInfo extends BankInfo {
    public int bankid;
    public String bankaddress;
    public String accountname;
    public String accountno;
}
