/*
 * Stores market item rows through one prepared INSERT OR REPLACE, writing the whole list in a
 * single transaction so a failure keeps none of it.
 */
package com.zalretor.warframecapitalism.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import java.util.List;

public class ItemInfoDaoImpl implements ItemInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDBItemInfo;

  public ItemInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBItemInfo = new EntityInsertionAdapter<DBItemInfo>(__db) {
      @Override
      public String createQuery() {
        // A row with an existing id is replaced, so a repeated load refreshes URL and display
        // names.
        return "INSERT OR REPLACE INTO `DBItemInfo`(`id`,`item_url`,`item_name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBItemInfo value) {
        // All three columns are bound with no null check, so each field must be non-null.
        stmt.bindString(1, value.id);
        stmt.bindString(2, value.itemUrl);
        stmt.bindString(3, value.itemName);
      }
    };
  }

  @Override
  public void insertItemInfo(List<DBItemInfo> items) {
    // Commits only after every row is inserted; otherwise endTransaction in finally rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBItemInfo.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
