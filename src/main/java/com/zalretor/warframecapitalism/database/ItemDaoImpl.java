/*
 * Writes reward rows and lists the relic names of a tier over the RoomDatabase it is given.
 * insertItems binds each DBItem into one prepared INSERT OR REPLACE inside a single transaction.
 * getRelicNamesByTier runs a bound SELECT and copies its one text column into a list, closing the
 * cursor and releasing the pooled query on every path.
 */
package com.zalretor.warframecapitalism.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ItemDaoImpl implements ItemDao {
  private final RoomDatabase __db;

  /**
   * Holds the prepared insert and its binder; the raw type lets insert take the List<DBItem> from
   * insertItems.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDBItem;

  public ItemDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDBItem = new EntityInsertionAdapter<DBItem>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row whose tier, relic and URL name already exist, e.g. a new
        // drop chance for the same reward.
        return "INSERT OR REPLACE INTO `DBItem`(`relic_tier`,`relic_name`,`item_url`,`item_name`,`drop_chance`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DBItem value) {
        // The three key columns are bound with no null check, so each DBItem must carry non-null
        // values for them.
        stmt.bindString(1, value.relicTier);
        stmt.bindString(2, value.relicName);
        stmt.bindString(3, value.itemUrl);
        // item_name alone may be null and is then stored as SQL NULL.
        if (value.itemName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.itemName);
        }
        // The float is widened to double for the REAL column.
        stmt.bindDouble(5, value.dropChance);
      }
    };
  }

  @Override
  public void insertItems(List<DBItem> items) {
    // Either all rows commit or, if one insert fails, endTransaction without
    // setTransactionSuccessful rolls back the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDBItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<String> getRelicNamesByTier(String tier) {
    // One "Tier Name" string per stored reward; the caller removes the repeats.
    final String _sql = "SELECT relic_tier || ' ' || relic_name FROM DBItem WHERE relic_tier = ?";
    // One bound argument: tier "Lith" matches rows with relic_tier "Lith" and, for relic "A2",
    // yields "Lith A2".
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, tier);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(_cursor.getString(0));
      }
      return _result;
    } finally {
      // Runs on success and failure alike, so the cursor is closed and the statement goes back to
      // Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
