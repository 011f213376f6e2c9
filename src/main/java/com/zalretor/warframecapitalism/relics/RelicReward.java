/*
 * Gson model for one relic reward. The chance is a boxed Float, so it is null when the "chance"
 * key is missing.
 */
package com.zalretor.warframecapitalism.relics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RelicReward implements Serializable
{
    @SerializedName("itemName")
    private String itemName;

    @SerializedName("chance")
    private Float chance;

    public String getItemName()
    {
        return itemName;
    }

    public Float getChance()
    {
        return chance;
    }
}
