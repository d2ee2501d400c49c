/*
 * Serializable carrier of a bet query range and product, set field by field and read back by the
 * list screen. The dates use "yyyy-MM-dd" and the times "08:00"-style hours. Nothing checks that
 * the range is in order.
 */
package com.lanvofen.android.ued.lib.libued.business.betlog;

import java.io.Serializable;

/**
 * The range and product chosen on the bet summary, handed to the per-product list.
 * Dates are "yyyy-MM-dd", times "HH:00".
 */
public class BetLogParam implements Serializable
{
    private String startDate;

    /**
     * Hour of startDate, for example "08:00".
     */
    private String startTime;

    private String endDate;

    /**
     * Hour of endDate, in the same "HH:00" form.
     */
    private String endIime;

    /**
     * Stays 0 until setProductId is called.
     */
    private int productId;

    public String getStartDate()
    {
        return startDate;
    }

    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public String getEndIime()
    {
        return endIime;
    }

    public void setEndIime(String endIime)
    {
        this.endIime = endIime;
    }

    public int getProductId()
    {
        return productId;
    }

    public void setProductId(int productId)
    {
        this.productId = productId;
    }
}
