/*
 * Room entity with one row per reward of a relic; the three-column key lets one item sit in many
 * relics and many items in one relic, and writing the same tier, relic and URL name again replaces
 * the row.
 */
package com.zalretor.warframecapitalism.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;

/**
 * One reward of one relic, keyed by tier, relic name and market URL name.
 */
@Entity(primaryKeys = {"relic_tier", "relic_name", "item_url"})
public class DBItem
{
    @ColumnInfo(name = "relic_tier")
    public String relicTier;

    @ColumnInfo(name = "relic_name")
    public String relicName;

    // Join key: RelicRewardDaoImpl matches it against DBItemInfo.item_url to reach the item's
    // prices.
    @ColumnInfo(name = "item_url")
    public String itemUrl;

    @ColumnInfo(name = "item_name")
    public String itemName;

    // Stored as REAL; the rewards query reads it back with getFloat.
    @ColumnInfo(name = "drop_chance")
    public float dropChance;

    public DBItem(String relicTier, String relicName, String itemUrl, String itemName, float dropChance)
    {
        this.relicTier = relicTier;
        this.relicName = relicName;
        this.itemUrl = itemUrl;
        this.itemName = itemName;
        this.dropChance = dropChance;
    }
}
