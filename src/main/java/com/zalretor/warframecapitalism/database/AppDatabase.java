/*
 * Declares the database's four DAO accessors, which Room implements in a generated subclass.
 */
package com.zalretor.warframecapitalism.database;

import android.arch.persistence.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase
{
    public abstract ItemDao getItemDao();

    public abstract ItemInfoDao getItemInfoDao();

    public abstract PriceDao getPriceDao();

    public abstract RelicRewardDao getRelicRewardDao();
}
