/*
 * Holds minimum and maximum amounts for deposit, withdrawal and third-party pay, together with the
 * member's real name, mobile and status values. It sets no command id or URL and overrides none of
 * BaseData's request or reply methods, so callers fill it through the setters.
 */
package com.lanvofen.android.ued.lib.libued.data;

/**
 * Deposit, withdrawal and third-party pay limits plus account status. The limit and status fields
 * are private and are set only through the setters.
 */
public class BaseSettingData extends BaseData{
	/**
	 * The float limits are 0.0 until a setter runs. A float keeps about seven significant digits,
	 * so 12345678.9 is stored as 12345679.
	 */
	private float mindeposit;
	private float maxdeposit;
	private float minalipay;
	private float maxalipay;
	private float minwithdrawal;
	private float maxwithdrawal;
	private int withdrawalstatus;
	private String realname;
	private String mobile;
	private boolean ismobile;
	private int thirdpaystatus;
	private String thirdpayurl;
	private float minthirdpay;
	private float maxthirdpay;
	
	/**
	 * These are package-private and start false, so code in this package can set them directly as
	 * well as through the setters; nothing in this class sets them.
	 */
	boolean depositeIsGot = false;
	boolean withdrawalIsGot = false;
	boolean thirdpayIsGot = false;
	
	
	public boolean isDepositeIsGot() {
		return depositeIsGot;
	}


	public void setDepositeIsGot(boolean depositeIsGot) {
		this.depositeIsGot = depositeIsGot;
	}


	public boolean isWithdrawalIsGot() {
		return withdrawalIsGot;
	}


	public void setWithdrawalIsGot(boolean withdrawalIsGot) {
		this.withdrawalIsGot = withdrawalIsGot;
	}


	public boolean isThirdpayIsGot() {
		return thirdpayIsGot;
	}


	public void setThirdpayIsGot(boolean thirdpayIsGot) {
		this.thirdpayIsGot = thirdpayIsGot;
	}


	public float getMindeposit() {
		return mindeposit;
	}


	public void setMindeposit(float mindeposit) {
		this.mindeposit = mindeposit;
	}


	public float getMaxdeposit() {
		return maxdeposit;
	}


	public void setMaxdeposit(float maxdeposit) {
		this.maxdeposit = maxdeposit;
	}


	public float getMinalipay() {
		return minalipay;
	}


	public void setMinalipay(float minalipay) {
		this.minalipay = minalipay;
	}


	public float getMaxalipay() {
		return maxalipay;
	}


	public void setMaxalipay(float maxalipay) {
		this.maxalipay = maxalipay;
	}


	public float getMinwithdrawal() {
		return minwithdrawal;
	}


	public void setMinwithdrawal(float minwithdrawal) {
		this.minwithdrawal = minwithdrawal;
	}


	public float getMaxwithdrawal() {
		return maxwithdrawal;
	}


	public void setMaxwithdrawal(float maxwithdrawal) {
		this.maxwithdrawal = maxwithdrawal;
	}


	public int getWithdrawalstatus() {
		return withdrawalstatus;
	}


	public void setWithdrawalstatus(int withdrawalstatus) {
		this.withdrawalstatus = withdrawalstatus;
	}


	/**
	 * Returns "" when the real name was never set or was set to null, unlike getMobile and
	 * getThirdpayurl, which can return null.
	 */
	public String getRealname() {
		return realname == null? "" : realname;
	}


	public void setRealname(String realname) {
		this.realname = realname;
	}


	public boolean isIsmobile() {
		return ismobile;
	}


	public void setIsmobile(boolean ismobile) {
		this.ismobile = ismobile;
	}


	public String getMobile() {
		return mobile;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}


	public int getThirdpaystatus() {
		return thirdpaystatus;
	}


	public void setThirdpaystatus(int thirdpaystatus) {
		this.thirdpaystatus = thirdpaystatus;
	}


	public String getThirdpayurl() {
		return thirdpayurl;
	}


	public void setThirdpayurl(String thirdpayurl) {
		this.thirdpayurl = thirdpayurl;
	}


	public float getMinthirdpay() {
		return minthirdpay;
	}


	public void setMinthirdpay(float minthirdpay) {
		this.minthirdpay = minthirdpay;
	}


	public float getMaxthirdpay() {
		return maxthirdpay;
	}


	public void setMaxthirdpay(float maxthirdpay) {
		this.maxthirdpay = maxthirdpay;
	}
	
	
}
