/*
 * Room entity holding one market item keyed by its market id; it links a reward's URL name to the
 * id under which DBItemPrice stores values.
 */
package com.zalretor.warframecapitalism.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A market item: its market id, URL name and display name.
 */
@Entity
public class DBItemInfo
{
    @PrimaryKey
    @ColumnInfo(name = "id")
    public String id;

    /**
     * Matched against DBItem.item_url in the rewards query.
     */
    @ColumnInfo(name = "item_url")
    public String itemUrl;

    @ColumnInfo(name = "item_name")
    public String itemName;

    public DBItemInfo(String id, String itemUrl, String itemName)
    {
        this.id = id;
        this.itemUrl = itemUrl;
        this.itemName = itemName;
    }
}
