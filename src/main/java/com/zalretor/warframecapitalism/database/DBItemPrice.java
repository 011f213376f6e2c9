package com.zalretor.warframecapitalism.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * The platinum and ducat value of the market item with the same id.
 */
@Entity
public class DBItemPrice
{
    @PrimaryKey
    @ColumnInfo(name = "id")
    public String id;

    @ColumnInfo(name = "platinum_value")
    public int platinumValue;

    @ColumnInfo(name = "ducat_value")
    public int ducatValue;

    public DBItemPrice(String id, int platinumValue, int ducatValue)
    {
        this.id = id;
        this.platinumValue = platinumValue;
        this.ducatValue = ducatValue;
    }
}
