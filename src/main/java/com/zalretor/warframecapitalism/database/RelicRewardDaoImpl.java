/*
 * Answers the rewards of one relic, each joined to the values of the market item it names. The
 * query binds tier and relic name and walks the cursor in column order into RewardItem objects. It
 * closes the cursor and releases the pooled statement on every path.
 */
package com.zalretor.warframecapitalism.database;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class RelicRewardDaoImpl implements RelicRewardDao {
  private final RoomDatabase __db;

  public RelicRewardDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<RewardItem> getRewards(String tier, String name) {
    // Rewards reach their prices through the market item with the same URL name.
    final String _sql = "SELECT DBItem.relic_tier, DBItem.relic_name, DBItem.item_name, DBItem.drop_chance, "
            + "IFNULL(DBItemPrice.platinum_value, 0), IFNULL(DBItemPrice.ducat_value, 0) FROM DBItem "
            + "LEFT JOIN DBItemInfo ON DBItem.item_url = DBItemInfo.item_url "
            + "LEFT JOIN DBItemPrice ON DBItemInfo.id = DBItemPrice.id "
            + "WHERE DBItem.relic_tier = ? AND DBItem.relic_name = ?";
    // Two arguments in placeholder order, tier then relic name, e.g. "Lith" and "A2".
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, tier);
    _statement.bindString(2, name);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getCount sizes the list; an unknown relic gives an empty list, not null.
      final List<RewardItem> _result = new ArrayList<RewardItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Columns follow the SELECT: tier, name, item name, chance, platinum, ducats. A reward
        // whose item_url has no DBItemInfo row arrives with platinum 0 and ducats 0.
        _result.add(new RewardItem(_cursor.getString(0), _cursor.getString(1), _cursor.getString(2),
                _cursor.getFloat(3), _cursor.getInt(4), _cursor.getInt(5)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
