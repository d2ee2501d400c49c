/*
 * Holds one bet-log or bet-summary record and turns it into display rows. The productId field
 * picks the layout. getDataList builds a detailed row for each product. getDataTotalList builds a
 * four-cell summary row whose cells line up with the four column titles that get4WordTitle returns
 * for the same product id. Each cell is a BetKeyValuePair made of a display string and a type tag
 * ("string", DATA_TYPE_MONEY or DATA_TYPE_DATE). The tag lets a consumer treat money and date
 * cells differently from plain text. Name lookup uses the separate public id field and the
 * productname_zh table.
 */
package com.lanvofen.android.ued.lib.libued.business.betlog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BetLogItem implements Serializable
{
    /**
     * Product names indexed by id minus one. For example ID_SPORT (2) reads index 1, giving "体育".
     * Index 4 holds an empty string, and no ID constant has the value 5.
     */
    public static final String[] productname_zh = { "快乐彩",
        "体育", "金碧娱乐城", "GD娱乐城", "", "PT娱乐城", "PT电子游戏", "AG娱乐城",
        "时时彩" };
    
    /**
     * Selects the summary layout covering all products. In that layout the product name is looked
     * up from the id field, so an ID_ALL row needs id in 1..9 for the lookup to stay inside the
     * table.
     */
    public static final int ID_ALL = 0;
    
    public static final int ID_HAPPY = 1;
    
    public static final int ID_SPORT = 2;
    
    public static final int ID_GINBI = 3;
    
    public static final int ID_GD = 4;
    
    public static final int ID_PT = 6;
    
    public static final int ID_PT_EGAME = 7;
    
    public static final int ID_AG_EGAME = 8;
    
    public static final int ID_SHISHICAI = 9;
    /**
     * Type tag attached to the win/loss cell of every layout, which separates money values from
     * plain "string" cells.
     */
    public static final String DATA_TYPE_MONEY = "money";
    
    /**
     * Type tag given to the bet time only in the summary rows of getDataTotalList; getDataList
     * tags the same value as "string".
     */
    public static final String DATA_TYPE_DATE = "date";
    
    /**
     * Chooses which layout getDataList, getDataTotalList and get4WordTitle apply. It is separate
     * from the public id field, which only drives the name lookup.
     */
    private int productId;
    
    // 快乐彩专用
    public String area;
    
    public float betamout;
    
    public String bettype;
    
    public String bettime;
    
    public String betcontent;
    
    // 体育注单专用
    public String sportname;
    
    /**
     * Count and stake appear only in the ID_ALL layout, as the number of bets and the turnover.
     */
    public int count;
    
    public float stake;
    
    public float winloss;
    
    public float odds;
    
    public String productname;
    
    public int id;
    
    /**
     * Shown only in the sport layouts, between bet type and odds in the detail row and after the
     * sport name in the summary row.
     */
    public float handicap;// 盘口
    
    /**
     * Returns productname_zh[id - 1]. With id 3 this reads index 2. An id of 0 or above 9 falls
     * outside the table and throws ArrayIndexOutOfBoundsException.
     */
    public String getProductname()
    {
        return productname_zh[id - 1];
    }
    
    /**
     * Static form of the same lookup, for callers that hold only a numeric product id.
     */
    public static String getProductName(int id)
    {
        return productname_zh[id - 1];
    }
    
    /**
     * Builds the detail row for this record's productId. Numbers become text through string
     * concatenation, so a betamout of 100f becomes "100.0" and 12.5f becomes "12.5". Null text
     * fields such as area are passed on unchanged.
     */
    public List<BetKeyValuePair> getDataList()
    {
        List<BetKeyValuePair> list = new ArrayList<BetKeyValuePair>();
        // Only ID_ALL, HAPPY, SHISHICAI, SPORT, GINBI, GD and AG_EGAME have cases. ID_PT,
        // ID_PT_EGAME or any other value falls through and returns an empty list.
        switch (productId)
        {
            case BetLogItem.ID_ALL:
                // The ID_ALL detail row is the same as its summary row: product name, count, stake
                // and win/loss.
                list.add(new BetKeyValuePair(getProductname(), "string"));
                list.add(new BetKeyValuePair(count + "", "string"));
                list.add(new BetKeyValuePair(stake + "", "string"));
                list.add(new BetKeyValuePair(winloss + "", DATA_TYPE_MONEY));
                break;
            case BetLogItem.ID_HAPPY:
                list.add(new BetKeyValuePair(area, "string"));
                list.add(new BetKeyValuePair(bettype,
                    "string"));
                list.add(new BetKeyValuePair(betcontent,
                    "string"));
                list.add(new BetKeyValuePair(odds + "",
                    "string"));
                list.add(new BetKeyValuePair(betamout + "",
                    "string"));
                list.add(new BetKeyValuePair(winloss + "",
                    DATA_TYPE_MONEY));
                list.add(new BetKeyValuePair(bettime,
                    "string"));
                break;
            // The SHISHICAI row is the HAPPY row without bet type and odds, five cells instead of
            // seven.
            case BetLogItem.ID_SHISHICAI:
                list.add(new BetKeyValuePair(area, "string"));
                list.add(new BetKeyValuePair(betcontent,
                    "string"));
                list.add(new BetKeyValuePair(betamout + "",
                    "string"));
                list.add(new BetKeyValuePair(winloss + "",
                    DATA_TYPE_MONEY));
                list.add(new BetKeyValuePair(bettime,
                    "string"));
                break;
            case BetLogItem.ID_SPORT:
                list.add(new BetKeyValuePair(sportname,
                    "string"));
                list.add(new BetKeyValuePair(bettype,
                    "string"));
                list.add(new BetKeyValuePair(handicap + "",
                    "string"));
                list.add(new BetKeyValuePair(odds + "",
                    "string"));
                list.add(new BetKeyValuePair(betamout + "",
                    "string"));
                list.add(new BetKeyValuePair(winloss + "",
                    DATA_TYPE_MONEY));
                list.add(new BetKeyValuePair(bettime,
                    "string"));
                break;
            // GINBI, GD and AG_EGAME share one four-cell layout: type, amount, win/loss and time.
            case BetLogItem.ID_GINBI:
                list.add(new BetKeyValuePair(bettype,
                    "string"));
                list.add(new BetKeyValuePair(betamout + "",
                    "string"));
                list.add(new BetKeyValuePair(winloss + "",
                    DATA_TYPE_MONEY));
                list.add(new BetKeyValuePair(bettime,
                    "string"));
                break;
            case BetLogItem.ID_GD:
                list.add(new BetKeyValuePair(bettype,
                    "string"));
                list.add(new BetKeyValuePair(betamout + "",
                    "string"));
                list.add(new BetKeyValuePair(winloss + "",
                    DATA_TYPE_MONEY));
                list.add(new BetKeyValuePair(bettime,
                    "string"));
                break;
            case BetLogItem.ID_AG_EGAME:
                list.add(new BetKeyValuePair(bettype,
                    "string"));
                list.add(new BetKeyValuePair(betamout + "",
                    "string"));
                list.add(new BetKeyValuePair(winloss + "",
                    DATA_TYPE_MONEY));
                list.add(new BetKeyValuePair(bettime,
                    "string"));
                break;
        }
        return list;
    }
    
    /**
     * Builds the summary row. Every case adds exactly four cells in the order of the titles from
     * get4WordTitle for the same product id. For SPORT that order is sport name, handicap, amount
     * and win/loss, under 项目, 盘口, 流水 and 输赢.
     */
    public List<BetKeyValuePair> getDataTotalList()
    {
        List<BetKeyValuePair> list = new ArrayList<BetKeyValuePair>();
        // As in getDataList, ID_PT and ID_PT_EGAME have no case here and yield an empty list, even
        // though get4WordTitle does return titles for them.
        switch (productId)
        {
            case BetLogItem.ID_ALL:
                list.add(new BetKeyValuePair(getProductname(), "string"));
                list.add(new BetKeyValuePair(count + "", "string"));
                list.add(new BetKeyValuePair(stake + "", "string"));
                list.add(new BetKeyValuePair(winloss + "", DATA_TYPE_MONEY));
                break;
            case BetLogItem.ID_HAPPY:
                list.add(new BetKeyValuePair(area, "string"));
                list.add(new BetKeyValuePair(betcontent,
                    "string"));
                list.add(new BetKeyValuePair(betamout + "",
                    "string"));
                list.add(new BetKeyValuePair(winloss + "",
                    DATA_TYPE_MONEY));
                break;
            case BetLogItem.ID_SHISHICAI:
                list.add(new BetKeyValuePair(area, "string"));
                list.add(new BetKeyValuePair(betcontent,
                    "string"));
                list.add(new BetKeyValuePair(betamout + "",
                    "string"));
                list.add(new BetKeyValuePair(winloss + "",
                    DATA_TYPE_MONEY));
                break;
            case BetLogItem.ID_SPORT:
                list.add(new BetKeyValuePair(sportname,
                    "string"));
                list.add(new BetKeyValuePair(handicap + "",
                    "string"));
                list.add(new BetKeyValuePair(betamout + "",
                    "string"));
                list.add(new BetKeyValuePair(winloss + "",
                    DATA_TYPE_MONEY));
                break;
            case BetLogItem.ID_GINBI:
                list.add(new BetKeyValuePair(bettype,
                    "string"));
                list.add(new BetKeyValuePair(betamout + "",
                    "string"));
                list.add(new BetKeyValuePair(winloss + "",
                    DATA_TYPE_MONEY));
                // The time cell fills the fourth column, titled 时间, and is tagged as a date.
                list.add(new BetKeyValuePair(bettime,DATA_TYPE_DATE));
                break;
            case BetLogItem.ID_GD:
                list.add(new BetKeyValuePair(bettype,
                    "string"));
                list.add(new BetKeyValuePair(betamout + "",
                    "string"));
                list.add(new BetKeyValuePair(winloss + "",
                    DATA_TYPE_MONEY));
                list.add(new BetKeyValuePair(bettime,DATA_TYPE_DATE));
                break;
            case BetLogItem.ID_AG_EGAME:
                list.add(new BetKeyValuePair(bettype,
                    "string"));
                list.add(new BetKeyValuePair(betamout + "",
                    "string"));
                list.add(new BetKeyValuePair(winloss + "",
                    DATA_TYPE_MONEY));
                list.add(new BetKeyValuePair(bettime,DATA_TYPE_DATE));
                break;
        }
        return list;
    }
    
    /**
     * Returns the four column headers for a product's summary table. Changing their order or count
     * means changing the matching case in getDataTotalList too, or cells will land under the wrong
     * header.
     */
    public static String[] get4WordTitle(int productId)
    {
        String[] title = null;
        switch (productId)
        {
            case BetLogItem.ID_ALL:
                title = new String[] { "产品", "笔数", "流水", "输赢" };
                break;
            case BetLogItem.ID_HAPPY:
                title = new String[] { "市场", "内容", "金额", "输赢" };
                break;
            case BetLogItem.ID_SHISHICAI:
                title = new String[] { "市场", "内容", "金额", "输赢" };
                break;
            case BetLogItem.ID_SPORT:
                title = new String[] { "项目", "盘口", "流水", "输赢" };
                break;
            case BetLogItem.ID_GINBI:
                title = new String[] { "类型", "金额", "输赢", "时间" };
                break;
            case BetLogItem.ID_GD:
                title = new String[] { "类型", "金额", "输赢", "时间" };
                break;
            case BetLogItem.ID_PT:
                title = new String[] { "类型", "金额", "输赢", "时间" };
                break;
            case BetLogItem.ID_PT_EGAME:
                title = new String[] { "类型", "金额", "输赢", "时间" };
                break;
            case BetLogItem.ID_AG_EGAME:
                title = new String[] { "类型", "金额", "输赢", "时间" };
                break;
        }
        // Null for any product id without a case, so callers must check before reading the array.
        return title;
    }

    public int getProductId() {
        return productId;
    }

    /**
     * Must be set before calling getDataList or getDataTotalList. The default of 0 selects the
     * ID_ALL layout.
     */
    public void setProductId(int productId) {
        this.productId = productId;
    }
}
