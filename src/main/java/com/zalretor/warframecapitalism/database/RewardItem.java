package com.zalretor.warframecapitalism.database;

import java.io.Serializable;

/**
 * A relic reward with its values, as RelicRewardDao finds it and RewardViewActivity lists it.
 */
public class RewardItem implements Serializable
{
    public String relicTier;
    public String relicName;
    public String rewardName;
    public float chance;
    public int platinum;
    public int ducats;

    public RewardItem(String relicTier, String relicName, String rewardName, float chance, int platinum, int ducats)
    {
        this.relicTier = relicTier;
        this.relicName = relicName;
        this.rewardName = rewardName;
        this.chance = chance;
        this.platinum = platinum;
        this.ducats = ducats;
    }
}
