package com.zalretor.warframecapitalism.marketitems;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One item of the market items list; its url_name is the key that relic rewards are matched on.
 */
public class MarketItem implements Serializable
{
    @SerializedName("id")
    private String id;

    @SerializedName("url_name")
    private String itemUrl;

    @SerializedName("item_name")
    private String itemName;

    public String getId()
    {
        return id;
    }

    public String getItemUrl()
    {
        return itemUrl;
    }

    public String getItemName()
    {
        return itemName;
    }
}
