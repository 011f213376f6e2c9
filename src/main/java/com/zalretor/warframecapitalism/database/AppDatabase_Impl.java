/*
 * Implements the Room database for schema version 1, with three tables: DBItem (relic reward
 * rows), DBItemInfo (market item details) and DBItemPrice (prices). createOpenHelper wires a
 * RoomOpenHelper delegate into the configured SQLite helper factory. Through that delegate, table
 * creation, schema validation and the open and create callbacks all run at the times Room chooses.
 * The DAO getters build each implementation lazily, once per database instance, and share that
 * instance between threads. clearAllTables empties all three tables in one transaction and then
 * compacts the file.
 */
package com.zalretor.warframecapitalism.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile, so that a DAO published inside the synchronized block is seen fully built by threads
   * that read it on the unlocked fast path.
   */
  private volatile ItemDao itemDao;

  private volatile ItemInfoDao itemInfoDao;

  private volatile PriceDao priceDao;

  private volatile RelicRewardDao relicRewardDao;

  /**
   * Called by Room once per database instance. The delegate's version 1 and the two hash strings
   * passed after it let RoomOpenHelper tell a new file from an existing one and decide whether
   * validation or recreation is needed.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the same three tables that createAllTables makes, so a destructive recreate ends
        // up with a consistent, empty schema.
        _db.execSQL("DROP TABLE IF EXISTS `DBItem`");
        _db.execSQL("DROP TABLE IF EXISTS `DBItemInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `DBItemPrice`");
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The composite primary key (tier, name, url) allows the same item to appear under many
        // relics, but only once within a single relic.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DBItem` (`relic_tier` TEXT NOT NULL, `relic_name` TEXT NOT NULL, `item_url` TEXT NOT NULL, `item_name` TEXT, `drop_chance` REAL NOT NULL, PRIMARY KEY(`relic_tier`, `relic_name`, `item_url`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DBItemInfo` (`id` TEXT NOT NULL, `item_url` TEXT NOT NULL, `item_name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DBItemPrice` (`id` TEXT NOT NULL, `platinum_value` INTEGER NOT NULL, `ducat_value` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room's bookkeeping table. The row written next stores the same identity hash that is
        // handed to RoomOpenHelper below, and Room compares the two on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"09d44c7ba18831ca937c4421cf5d8ae2\")");
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection and starts invalidation tracking before any user callback
        // runs, so callbacks can already query through the database.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the file is newly created, after createAllTables, and passes the event on
        // to each registered callback in order.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      // Rebuilds the expected shape of each table and compares it with what the file actually
      // contains. Any mismatch throws, naming the table along with the expected and found layouts.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsDBItem = new HashMap<String, TableInfo.Column>(5);
        // The last argument is the column's position in the primary key, and 0 means the column is
        // not part of it. Here relic_tier is 1, relic_name is 2 and item_url is 3, matching the
        // PRIMARY KEY order in createAllTables.
        _columnsDBItem.put("relic_tier", new TableInfo.Column("relic_tier", "TEXT", true, 1));
        _columnsDBItem.put("relic_name", new TableInfo.Column("relic_name", "TEXT", true, 2));
        _columnsDBItem.put("item_url", new TableInfo.Column("item_url", "TEXT", true, 3));
        // Only item_name is nullable (false). This matches the TEXT column without NOT NULL in
        // DBItem's CREATE statement.
        _columnsDBItem.put("item_name", new TableInfo.Column("item_name", "TEXT", false, 0));
        _columnsDBItem.put("drop_chance", new TableInfo.Column("drop_chance", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDBItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDBItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDBItem = new TableInfo("DBItem", _columnsDBItem, _foreignKeysDBItem, _indicesDBItem);
        // Reads the live schema from the open file. The equality check that follows therefore
        // compares column names, types, nullability and key positions.
        final TableInfo _existingDBItem = TableInfo.read(_db, "DBItem");
        if (! _infoDBItem.equals(_existingDBItem)) {
          throw new IllegalStateException("Migration didn't properly handle DBItem(com.zalretor.warframecapitalism.database.DBItem).\n"
                  + " Expected:\n" + _infoDBItem + "\n"
                  + " Found:\n" + _existingDBItem);
        }
        final HashMap<String, TableInfo.Column> _columnsDBItemInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsDBItemInfo.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDBItemInfo.put("item_url", new TableInfo.Column("item_url", "TEXT", true, 0));
        _columnsDBItemInfo.put("item_name", new TableInfo.Column("item_name", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDBItemInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDBItemInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDBItemInfo = new TableInfo("DBItemInfo", _columnsDBItemInfo, _foreignKeysDBItemInfo, _indicesDBItemInfo);
        final TableInfo _existingDBItemInfo = TableInfo.read(_db, "DBItemInfo");
        if (! _infoDBItemInfo.equals(_existingDBItemInfo)) {
          throw new IllegalStateException("Migration didn't properly handle DBItemInfo(com.zalretor.warframecapitalism.database.DBItemInfo).\n"
                  + " Expected:\n" + _infoDBItemInfo + "\n"
                  + " Found:\n" + _existingDBItemInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsDBItemPrice = new HashMap<String, TableInfo.Column>(3);
        _columnsDBItemPrice.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDBItemPrice.put("platinum_value", new TableInfo.Column("platinum_value", "INTEGER", true, 0));
        _columnsDBItemPrice.put("ducat_value", new TableInfo.Column("ducat_value", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDBItemPrice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDBItemPrice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDBItemPrice = new TableInfo("DBItemPrice", _columnsDBItemPrice, _foreignKeysDBItemPrice, _indicesDBItemPrice);
        final TableInfo _existingDBItemPrice = TableInfo.read(_db, "DBItemPrice");
        if (! _infoDBItemPrice.equals(_existingDBItemPrice)) {
          throw new IllegalStateException("Migration didn't properly handle DBItemPrice(com.zalretor.warframecapitalism.database.DBItemPrice).\n"
                  + " Expected:\n" + _infoDBItemPrice + "\n"
                  + " Found:\n" + _existingDBItemPrice);
        }
      }
    }, "09d44c7ba18831ca937c4421cf5d8ae2", "978fc77c1eabf59fb205ccbfa72b3715");
    // The database file name comes from the Room configuration, and the RoomOpenHelper built above
    // becomes the SQLite open callback, so its create and open hooks run through the factory's
    // helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openHelper)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the tables whose writes Room tracks, so that observers of any of these three tables
    // are notified of changes.
    return new InvalidationTracker(this, "DBItem","DBItemInfo","DBItemPrice");
  }

  @Override
  public void clearAllTables() {
    // Fails fast on the UI thread, because the deletes, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DBItem`");
      _db.execSQL("DELETE FROM `DBItemInfo`");
      _db.execSQL("DELETE FROM `DBItemPrice`");
      // The deletes are committed only when all three succeed. If any one throws, endTransaction
      // rolls back every delete.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction has ended, so that the write-ahead log is flushed into the main
      // file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking. The unlocked read serves every call after the first, and the second
   * null check inside the lock stops two threads from each building an ItemDaoImpl.
   */
  @Override
  public ItemDao getItemDao() {
    if (itemDao != null) {
      return itemDao;
    } else {
      synchronized(this) {
        if(itemDao == null) {
          itemDao = new ItemDaoImpl(this);
        }
        return itemDao;
      }
    }
  }

  @Override
  public ItemInfoDao getItemInfoDao() {
    if (itemInfoDao != null) {
      return itemInfoDao;
    } else {
      synchronized(this) {
        if(itemInfoDao == null) {
          itemInfoDao = new ItemInfoDaoImpl(this);
        }
        return itemInfoDao;
      }
    }
  }

  @Override
  public PriceDao getPriceDao() {
    if (priceDao != null) {
      return priceDao;
    } else {
      synchronized(this) {
        if(priceDao == null) {
          priceDao = new PriceDaoImpl(this);
        }
        return priceDao;
      }
    }
  }

  @Override
  public RelicRewardDao getRelicRewardDao() {
    if (relicRewardDao != null) {
      return relicRewardDao;
    } else {
      synchronized(this) {
        if(relicRewardDao == null) {
          relicRewardDao = new RelicRewardDaoImpl(this);
        }
        return relicRewardDao;
      }
    }
  }
}
