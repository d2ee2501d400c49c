package com.lanvofen.android.ued.lib.libued.business.betlog;

/**
 * A shown name with its code: a machine value (date "yyyy-MM-dd", hour "HH:00", product id) or a
 * value type tag ("string", "money", "date").
 */
public class BetKeyValuePair
{
    private String name;

    private String code;

    public BetKeyValuePair()
    {
    }

    public BetKeyValuePair(String name, String code)
    {
        this.name = name;
        this.code = code;
    }

    public BetKeyValuePair(String name, int code)
    {
        this(name, String.valueOf(code));
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }
}
