/*
 * Adds two view-change notifications to the HTTP event handling that the base interface declares.
 */
package com.lanvofen.android.ued.lib.libued.appinterface;

public interface IBankCardMgrBaseView extends IHttpHandler
{
    /**
     * Called when the view begins to change.
     */
    void changedView();// 开始改变视图
    
    /**
     * Called once the view change has finished.
     */
    void afterChangeView();// 改变视图完成
}
