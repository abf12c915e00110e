/*
 * Room database implementation backed by a single table, DashboardDetailModel. createOpenHelper
 * wires a RoomOpenHelper delegate that creates, drops and validates that table and forwards
 * create, open and destructive-migration events to any registered callbacks. The invalidation
 * tracker watches the same table, clearAllTables empties it inside a transaction, and daoAccess
 * hands out one lazily built DAO that shares this database instance.
 */
package com.belreria.ae.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class FavPropertyDatabase_Impl extends FavPropertyDatabase {
    /**
     * Volatile so that a DAO published by one thread inside the synchronized block is seen fully
     * built by threads taking the unsynchronized fast path in daoAccess.
     */
    private volatile DaoAccess _daoAccess;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate for schema version 5; RoomOpenHelper calls its methods when the file is
        // created, opened, migrated or validated.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // productId is the only NOT NULL column and the primary key, so inserting a row
                // with an existing productId conflicts with the stored row; the other 44 columns
                // are nullable TEXT, including price, coordinates and timestamps.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DashboardDetailModel` (`productId` TEXT NOT NULL, `title` TEXT, `product_name` TEXT, `city_id` TEXT, `desc` TEXT, `status` TEXT, `featured` TEXT, `urgent` TEXT, `highlight` TEXT, `categoryId` TEXT, `subCategoryId` TEXT, `threadsubcat_id` TEXT, `categoryName` TEXT, `category` TEXT, `sub_category` TEXT, `subCategoryName` TEXT, `mapLatitude` TEXT, `mapLongitude` TEXT, `hidePhone` TEXT, `phone` TEXT, `sellerName` TEXT, `sellerUsername` TEXT, `sellerEmail` TEXT, `userEmail` TEXT, `sellerId` TEXT, `sellerImage` TEXT, `picture` TEXT, `productUrl` TEXT, `price` TEXT, `currency` TEXT, `currencyInLeft` TEXT, `negotiable` TEXT, `location` TEXT, `city` TEXT, `state` TEXT, `country` TEXT, `view` TEXT, `createdAt` TEXT, `updatedAt` TEXT, `originalImagesPath` TEXT, `smallImagesPath` TEXT, `productImages` TEXT, `tag` TEXT, `description` TEXT, `customData` TEXT, PRIMARY KEY(`productId`))");
                // The identity hash written here must equal the first hash passed to
                // RoomOpenHelper below; when the entity schema changes, both strings change
                // together or opening the database fails the identity check.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b8c73973281de6d52a32435da65eb74')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used for destructive migration: the table is dropped first, and callbacks are
                // told afterwards so they see the database without it.
                _db.execSQL("DROP TABLE IF EXISTS `DashboardDetailModel`");
                if (FavPropertyDatabase_Impl.this.mCallbacks != null) {
                    int _size = FavPropertyDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) FavPropertyDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after createAllTables on a brand-new file, letting callbacks seed or inspect
            // the fresh schema.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (FavPropertyDatabase_Impl.this.mCallbacks != null) {
                    int _size = FavPropertyDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) FavPropertyDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored and the invalidation tracker initialised on it before
                // callbacks run, so callbacks that query or observe the database find it ready.
                FavPropertyDatabase_Impl.this.mDatabase = _db;
                FavPropertyDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (FavPropertyDatabase_Impl.this.mCallbacks != null) {
                    int _size = FavPropertyDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) FavPropertyDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's FTS content-sync triggers before migrations; this schema defines
                // no FTS tables, so there are none of its own to remove.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // No post-migration work is needed because the schema has no FTS tables whose triggers
            // would need recreating.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Builds the expected table description and compares it with what TableInfo.read finds
            // on disk; any difference in column names, types, nullability or primary-key position
            // fails validation with both descriptions in the message.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsDashboardDetailModel = new HashMap<>(45);
                // Column arguments are name, SQL type, not-null flag, primary-key position and
                // default value; productId alone is not-null with position 1, every other column
                // has 0 and no default.
                _columnsDashboardDetailModel.put("productId", new TableInfo.Column("productId", "TEXT", true, 1, null, 1));
                _columnsDashboardDetailModel.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("product_name", new TableInfo.Column("product_name", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("city_id", new TableInfo.Column("city_id", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("featured", new TableInfo.Column("featured", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("urgent", new TableInfo.Column("urgent", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("highlight", new TableInfo.Column("highlight", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("subCategoryId", new TableInfo.Column("subCategoryId", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("threadsubcat_id", new TableInfo.Column("threadsubcat_id", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("sub_category", new TableInfo.Column("sub_category", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("subCategoryName", new TableInfo.Column("subCategoryName", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("mapLatitude", new TableInfo.Column("mapLatitude", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("mapLongitude", new TableInfo.Column("mapLongitude", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("hidePhone", new TableInfo.Column("hidePhone", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("sellerName", new TableInfo.Column("sellerName", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("sellerUsername", new TableInfo.Column("sellerUsername", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("sellerEmail", new TableInfo.Column("sellerEmail", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("userEmail", new TableInfo.Column("userEmail", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("sellerId", new TableInfo.Column("sellerId", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("sellerImage", new TableInfo.Column("sellerImage", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("picture", new TableInfo.Column("picture", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("productUrl", new TableInfo.Column("productUrl", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("currencyInLeft", new TableInfo.Column("currencyInLeft", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("negotiable", new TableInfo.Column("negotiable", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("view", new TableInfo.Column("view", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("originalImagesPath", new TableInfo.Column("originalImagesPath", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("smallImagesPath", new TableInfo.Column("smallImagesPath", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("productImages", new TableInfo.Column("productImages", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsDashboardDetailModel.put("customData", new TableInfo.Column("customData", "TEXT", false, 0, null, 1));
                // Both sets are empty, so the expected table declares no foreign keys and no
                // indices.
                HashSet<TableInfo.ForeignKey> _foreignKeysDashboardDetailModel = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesDashboardDetailModel = new HashSet<>(0);
                TableInfo _infoDashboardDetailModel = new TableInfo("DashboardDetailModel", _columnsDashboardDetailModel, _foreignKeysDashboardDetailModel, _indicesDashboardDetailModel);
                // Reads the live schema of the table; if migrations left it different from the
                // entity, equals fails and the mismatch is reported instead of opening.
                TableInfo _existingDashboardDetailModel = TableInfo.read(_db, "DashboardDetailModel");
                if (_infoDashboardDetailModel.equals(_existingDashboardDetailModel)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "DashboardDetailModel(com.belreria.ae.dashboard.DashboardDetailModel).\n Expected:\n" + _infoDashboardDetailModel + "\n Found:\n" + _existingDashboardDetailModel);
            }
        }, "6b8c73973281de6d52a32435da65eb74", "bb13f2b7e3ede0f257d1207224d9fbd7");
        // configuration.name is passed through as the database name and the RoomOpenHelper acts as
        // the open callback, so every create, upgrade and open runs through the delegate above.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist, so both maps are empty and only DashboardDetailModel is
        // observed; observers registered for it are notified after writes to that table.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DashboardDetailModel");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the configuration allows main-thread
        // queries, because the delete and VACUUM below can take long on a large table.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction; if it throws, setTransactionSuccessful is skipped
            // and endTransaction rolls it back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `DashboardDetailModel`");
            super.setTransactionSuccessful();
        } finally {
            // Cleanup sits in finally so the transaction is always ended before the checkpoint and
            // VACUUM run.
            super.endTransaction();
            // A FULL write-ahead-log checkpoint copies logged pages into the main file, letting
            // VACUUM then shrink it to reclaim the deleted rows' space.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped when an outer
            // transaction is still open, for example when this call is nested in another.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DaoAccess daoAccess() {
        DaoAccess daoAccess;
        // Fast path: once the DAO exists it is returned without locking.
        if (this._daoAccess != null) {
            return this._daoAccess;
        }
        synchronized (this) {
            // Rechecked under the lock so two threads racing past the first check still create
            // only one DaoAccess_Impl for this database.
            if (this._daoAccess == null) {
                this._daoAccess = new DaoAccess_Impl(this);
            }
            daoAccess = this._daoAccess;
        }
        return daoAccess;
    }
}
