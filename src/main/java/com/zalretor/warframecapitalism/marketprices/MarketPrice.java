/*
 * Gson model for one price entry, holding an item id, a median and a ducat value. If a key is
 * missing, the median stays 0.0 and the ducats stay 0. Callers truncate the median to an int
 * before storing it.
 */
package com.zalretor.warframecapitalism.marketprices;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MarketPrice implements Serializable
{
    @SerializedName("item")
    private String item;

    @SerializedName("median")
    private double median;

    @SerializedName("ducats")
    private int ducats;

    public String getItem()
    {
        return item;
    }

    public double getMedian()
    {
        return median;
    }

    public int getDucats()
    {
        return ducats;
    }
}
