/*
 * Gson model for one relic: its tier, name, state and reward list. Only relics whose state is
 * "Intact", in any case, are kept for storage. Each reward then becomes a database row keyed by
 * tier, relic name and item slug.
 */
package com.zalretor.warframecapitalism.relics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Relic implements Serializable
{
    @SerializedName("tier")
    private String tier;

    @SerializedName("relicName")
    private String relicName;

    @SerializedName("state")
    private String state;

    @SerializedName("rewards")
    private ArrayList<RelicReward> rewards;

    public String getTier()
    {
        return tier;
    }

    public String getRelicName()
    {
        return relicName;
    }

    public String getState()
    {
        return state;
    }

    public ArrayList<RelicReward> getRewards()
    {
        return rewards;
    }
}
