/*
 * Gson model for the items payload, which holds the list of market items.
 */
package com.zalretor.warframecapitalism.marketitems;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson fills items from the "items" key, and the no-argument constructor lets it build the object.
 * The field stays null if the key is missing.
 */
public class ItemsPayload implements Serializable
{
    @SerializedName("items")
    private ArrayList<MarketItem> items;

    public ItemsPayload()
    {

    }

    public ArrayList<MarketItem> getItems()
    {
        return items;
    }
}
