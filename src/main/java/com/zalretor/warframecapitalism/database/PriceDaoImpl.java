/*
 * Stores price rows keyed by market id through one prepared INSERT OR REPLACE, running the whole
 * list in one transaction.
 */
package com.zalretor.warframecapitalism.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import java.util.List;

public class PriceDaoImpl implements PriceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDBItemPrice;

  public PriceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBItemPrice = new EntityInsertionAdapter<DBItemPrice>(__db) {
      @Override
      public String createQuery() {
        // A second price for the same id replaces the first, so the latest load wins.
        return "INSERT OR REPLACE INTO `DBItemPrice`(`id`,`platinum_value`,`ducat_value`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBItemPrice value) {
        stmt.bindString(1, value.id);
        // The int values widen to long for SQLite's INTEGER binding.
        stmt.bindLong(2, value.platinumValue);
        stmt.bindLong(3, value.ducatValue);
      }
    };
  }

  @Override
  public void insertPrices(List<DBItemPrice> prices) {
    // On any failure, the finally ends the transaction without success and nothing from the batch
    // stays.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBItemPrice.insert(prices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
