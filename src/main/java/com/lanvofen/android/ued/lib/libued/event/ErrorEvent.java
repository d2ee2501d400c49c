/*
 * Carries an error message on the event bus tagged ERROR_EVENT; senders may set cmdID and baseData
 * after construction.
 */
package com.lanvofen.android.ued.lib.libued.event;

import com.lanvofen.android.ued.lib.libued.constant.AppConstant;
import com.lanvofen.android.ued.lib.libued.data.BaseData;

public class ErrorEvent extends BaseEvent{

	private String errMsg;
	public BaseData baseData;
	/**
	 * Left at -1, every registered BaseFragmenet handles the event, whatever its interest list.
	 */
	public int cmdID = -1;
	
	public ErrorEvent(String errMsg){
		this.errMsg = errMsg;
		type = AppConstant.ERROR_EVENT;
	}
	
	public String getErrMsg(){
		return errMsg;
	}
}
