/*
 * Declares a single callback through which a view asks its host to switch to another view, chosen
 * by an integer type code.
 */
package com.lanvofen.android.ued.lib.libued.appinterface;

/**
 * 跳转到其他view
 */
public interface GotoOtherView
{
    void gotoView(int type);
}
