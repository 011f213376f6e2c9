/*
 * Gson model for the prices payload. Only the "previous_hour" list is mapped, and it stays null
 * when that key is missing.
 */
package com.zalretor.warframecapitalism.marketprices;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PricesPayload implements Serializable
{
    @SerializedName("previous_hour")
    private ArrayList<MarketPrice> previousHour;

    public ArrayList<MarketPrice> getPreviousHour()
    {
        return previousHour;
    }
}
