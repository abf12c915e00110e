/*
 * Stores, overwrites, removes, counts and lists DashboardDetailModel rows in a Room-managed SQLite
 * table of that name, mapping each object to 45 text columns and back. The constructor builds one
 * insert, one delete and one update adapter over the shared RoomDatabase. Each of the three write
 * methods wraps a single adapter call in its own transaction. The two read methods run plain
 * queries through a pooled RoomSQLiteQuery and a Cursor, and close and release both in finally
 * blocks. Two converter instances turn the productImages list and the customData list into single
 * strings on the way in and parse them on the way out. Delete, update and the existence count all
 * find rows by comparing the productId column with a given productId.
 */
package com.belreria.ae.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belreria.ae.dashboard.DashboardDetailModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DaoAccess_Impl implements DaoAccess {
  /**
   * The one database handle that every adapter, transaction and query in this class runs against.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the 45-value INSERT for one model; it is created once in the constructor and
   * reused by every insertProperty call.
   */
  private final EntityInsertionAdapter<DashboardDetailModel> __insertionAdapterOfDashboardDetailModel;

  /**
   * Binds only the productId of a model into a DELETE, so the other fields of the passed object
   * play no part in which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<DashboardDetailModel> __deletionAdapterOfDashboardDetailModel;

  /**
   * Binds all 45 columns and then the productId a second time for the WHERE clause, 46
   * placeholders in all.
   */
  private final EntityDeletionOrUpdateAdapter<DashboardDetailModel> __updateAdapterOfDashboardDetailModel;

  /**
   * Turns the productImages list into the single text column and parses it back; the same instance
   * serves writes and reads, so both directions share one format.
   */
  private final DataConverterListImages __dataConverterListImages = new DataConverterListImages();

  /**
   * Same role as the image converter, but for the customData list stored in the last column.
   */
  private final DataConverterCustomData __dataConverterCustomData = new DataConverterCustomData();

  /**
   * Only stores the database and builds the three adapters; no SQL runs here, and each adapter
   * prepares its statement from createQuery when it is first used.
   */
  public DaoAccess_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDashboardDetailModel = new EntityInsertionAdapter<DashboardDetailModel>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT: if the new row breaks a table constraint, SQLite aborts this statement
        // and the insert throws, so insertProperty ends its transaction without marking it
        // successful. The column order here fixes the placeholder numbers that bind must use:
        // productId is 1 and customData is 45. Backquotes keep names such as desc and view, which
        // are SQL keywords, usable as column names.
        return "INSERT OR ABORT INTO `DashboardDetailModel` (`productId`,`title`,`product_name`,`city_id`,`desc`,`status`,`featured`,`urgent`,`highlight`,`categoryId`,`subCategoryId`,`threadsubcat_id`,`categoryName`,`category`,`sub_category`,`subCategoryName`,`mapLatitude`,`mapLongitude`,`hidePhone`,`phone`,`sellerName`,`sellerUsername`,`sellerEmail`,`userEmail`,`sellerId`,`sellerImage`,`picture`,`productUrl`,`price`,`currency`,`currencyInLeft`,`negotiable`,`location`,`city`,`state`,`country`,`view`,`createdAt`,`updatedAt`,`originalImagesPath`,`smallImagesPath`,`productImages`,`tag`,`description`,`customData`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the placeholders of the prepared INSERT from one model; the adapter calls this once
      // for each object it inserts.
      @Override
      public void bind(SupportSQLiteStatement stmt, DashboardDetailModel value) {
        // Each null getter result goes to bindNull rather than bindString, because bindString
        // rejects a null value; index n always matches the n-th column named in createQuery.
        if (value.getProductId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProductId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getProduct_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProduct_name());
        }
        if (value.getCity_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCity_id());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDesc());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatus());
        }
        if (value.getFeatured() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFeatured());
        }
        if (value.getUrgent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUrgent());
        }
        if (value.getHighlight() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHighlight());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCategoryId());
        }
        if (value.getSubCategoryId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSubCategoryId());
        }
        if (value.getThreadsubcat_id() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getThreadsubcat_id());
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCategoryName());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCategory());
        }
        if (value.getSub_category() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSub_category());
        }
        if (value.getSubCategoryName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSubCategoryName());
        }
        if (value.getMapLatitude() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMapLatitude());
        }
        if (value.getMapLongitude() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMapLongitude());
        }
        if (value.getHidePhone() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getHidePhone());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPhone());
        }
        if (value.getSellerName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSellerName());
        }
        if (value.getSellerUsername() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSellerUsername());
        }
        if (value.getSellerEmail() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSellerEmail());
        }
        if (value.getUserEmail() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUserEmail());
        }
        if (value.getSellerId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSellerId());
        }
        if (value.getSellerImage() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getSellerImage());
        }
        if (value.getPicture() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getPicture());
        }
        if (value.getProductUrl() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getProductUrl());
        }
        // Price, like every other scalar field, is bound as text, so the column holds whatever
        // string the model carries.
        if (value.getPrice() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getPrice());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCurrency());
        }
        if (value.getCurrencyInLeft() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getCurrencyInLeft());
        }
        if (value.getNegotiable() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getNegotiable());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getLocation());
        }
        if (value.getCity() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getCity());
        }
        if (value.getState() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getState());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getCountry());
        }
        if (value.getView() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getView());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getUpdatedAt());
        }
        if (value.getOriginalImagesPath() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getOriginalImagesPath());
        }
        if (value.getSmallImagesPath() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getSmallImagesPath());
        }
        // The image list is first turned into one string; a null from the converter is stored as
        // SQL NULL in column 42.
        final String _tmp;
        _tmp = __dataConverterListImages.fromStringList(value.getProductImages());
        if (_tmp == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, _tmp);
        }
        // Tag and description sit between the two converted columns at 43 and 44; changing the
        // column list without changing these indexes would shift data into the wrong columns.
        if (value.getTag() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getTag());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getDescription());
        }
        // customData goes through its own converter and lands in the 45th and last placeholder.
        final String _tmp_1;
        _tmp_1 = __dataConverterCustomData.fromCustomDataList(value.getCustomData());
        if (_tmp_1 == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfDashboardDetailModel = new EntityDeletionOrUpdateAdapter<DashboardDetailModel>(__db) {
      @Override
      public String createQuery() {
        // Matching uses SQL equality, so a model whose productId is null binds NULL and deletes
        // nothing, because NULL = NULL is never true in SQL.
        return "DELETE FROM `DashboardDetailModel` WHERE `productId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DashboardDetailModel value) {
        // Only the key is bound; the statement has a single placeholder.
        if (value.getProductId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProductId());
        }
      }
    };
    this.__updateAdapterOfDashboardDetailModel = new EntityDeletionOrUpdateAdapter<DashboardDetailModel>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT rewrites every column of the row whose productId equals the model's own
        // productId. The same value feeds both SET productId and the WHERE clause, so this
        // statement cannot change a row's id: a model with id "A" sets productId = 'A' where
        // productId = 'A'. A constraint violation aborts the statement, and the exception leaves
        // updateProperty before its transaction is marked successful.
        return "UPDATE OR ABORT `DashboardDetailModel` SET `productId` = ?,`title` = ?,`product_name` = ?,`city_id` = ?,`desc` = ?,`status` = ?,`featured` = ?,`urgent` = ?,`highlight` = ?,`categoryId` = ?,`subCategoryId` = ?,`threadsubcat_id` = ?,`categoryName` = ?,`category` = ?,`sub_category` = ?,`subCategoryName` = ?,`mapLatitude` = ?,`mapLongitude` = ?,`hidePhone` = ?,`phone` = ?,`sellerName` = ?,`sellerUsername` = ?,`sellerEmail` = ?,`userEmail` = ?,`sellerId` = ?,`sellerImage` = ?,`picture` = ?,`productUrl` = ?,`price` = ?,`currency` = ?,`currencyInLeft` = ?,`negotiable` = ?,`location` = ?,`city` = ?,`state` = ?,`country` = ?,`view` = ?,`createdAt` = ?,`updatedAt` = ?,`originalImagesPath` = ?,`smallImagesPath` = ?,`productImages` = ?,`tag` = ?,`description` = ?,`customData` = ? WHERE `productId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DashboardDetailModel value) {
        // Placeholders 1 to 45 follow the SET list in the same order the insert adapter binds
        // them; when a column changes, both bind bodies must change together.
        if (value.getProductId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getProductId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getProduct_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProduct_name());
        }
        if (value.getCity_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCity_id());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDesc());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStatus());
        }
        if (value.getFeatured() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFeatured());
        }
        if (value.getUrgent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUrgent());
        }
        if (value.getHighlight() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getHighlight());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCategoryId());
        }
        if (value.getSubCategoryId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSubCategoryId());
        }
        if (value.getThreadsubcat_id() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getThreadsubcat_id());
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCategoryName());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCategory());
        }
        if (value.getSub_category() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSub_category());
        }
        if (value.getSubCategoryName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSubCategoryName());
        }
        if (value.getMapLatitude() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMapLatitude());
        }
        if (value.getMapLongitude() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMapLongitude());
        }
        if (value.getHidePhone() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getHidePhone());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getPhone());
        }
        if (value.getSellerName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSellerName());
        }
        if (value.getSellerUsername() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSellerUsername());
        }
        if (value.getSellerEmail() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSellerEmail());
        }
        if (value.getUserEmail() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUserEmail());
        }
        if (value.getSellerId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSellerId());
        }
        if (value.getSellerImage() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getSellerImage());
        }
        if (value.getPicture() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getPicture());
        }
        if (value.getProductUrl() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getProductUrl());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getPrice());
        }
        if (value.getCurrency() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCurrency());
        }
        if (value.getCurrencyInLeft() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getCurrencyInLeft());
        }
        if (value.getNegotiable() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getNegotiable());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getLocation());
        }
        if (value.getCity() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getCity());
        }
        if (value.getState() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getState());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getCountry());
        }
        if (value.getView() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getView());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getCreatedAt());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getUpdatedAt());
        }
        if (value.getOriginalImagesPath() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getOriginalImagesPath());
        }
        if (value.getSmallImagesPath() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getSmallImagesPath());
        }
        // The conversion matches the insert path, so an updated row stores images in the same
        // format that fetchAllProperties parses.
        final String _tmp;
        _tmp = __dataConverterListImages.fromStringList(value.getProductImages());
        if (_tmp == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, _tmp);
        }
        if (value.getTag() == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.getTag());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.getDescription());
        }
        final String _tmp_1;
        _tmp_1 = __dataConverterCustomData.fromCustomDataList(value.getCustomData());
        if (_tmp_1 == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, _tmp_1);
        }
        // The 46th placeholder is the WHERE key and repeats placeholder 1; a null id here makes
        // the update touch no row.
        if (value.getProductId() == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.getProductId());
        }
      }
    };
  }

  /**
   * Inserts one model in its own transaction. If the insert throws, setTransactionSuccessful is
   * skipped, and endTransaction in the finally block rolls the write back before the exception
   * reaches the caller.
   */
  @Override
  public void insertProperty(final DashboardDetailModel property) {
    // Room check that refuses to run this blocking call while a suspending transaction is active
    // on the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDashboardDetailModel.insert(property);
      // This line is reached only when the insert returned without throwing; without it,
      // endTransaction would roll back even a successful insert.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both the normal and the exception path, so the transaction is never left open.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the rows whose productId equals the one on the passed object. The method returns
   * nothing, so a caller cannot tell whether a row existed; a missing row ends normally with
   * nothing deleted.
   */
  @Override
  public void deleteProperty(final DashboardDetailModel property) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the productId and runs the DELETE once.
      __deletionAdapterOfDashboardDetailModel.handle(property);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites all columns of the stored row with the same productId. An object with no matching
   * row changes nothing and raises no error, and the transaction pattern is the same as in
   * insertProperty.
   */
  @Override
  public void updateProperty(final DashboardDetailModel property) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One UPDATE statement runs, with all 46 placeholders bound from this one object.
      __updateAdapterOfDashboardDetailModel.handle(property);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows have the given productId rather than a boolean, so a result above zero
   * means at least one row exists. A null id binds NULL, which equality never matches, so the
   * result is then 0.
   */
  @Override
  public int checkPropertyExist(final String propertyId) {
    final String _sql = "SELECT COUNT(*) FROM DashboardDetailModel WHERE productId = ?";
    // Takes a pooled query object sized for one argument; it must go back to the pool through
    // release, which happens in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Argument indexes start at 1, matching the first question mark in the SQL.
    int _argIndex = 1;
    if (propertyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, propertyId);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as it is rather than a copy, and null means no cancellation signal
    // is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields exactly one row even on an empty table, so this branch normally reads the
      // count; the 0 fallback covers only a cursor that has no row.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released to the pool; both steps run even
      // when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every row into new model objects, in no stated order because the query has no ORDER BY.
   * An empty table yields an empty list, never null.
   */
  @Override
  public List<DashboardDetailModel> fetchAllProperties() {
    final String _sql = "SELECT * FROM DashboardDetailModel";
    // The query object gets zero argument slots because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the per-row code does not
      // depend on the order SELECT * returns. A missing column throws here instead of letting the
      // loop read the wrong data.
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_name");
      final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "city_id");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfFeatured = CursorUtil.getColumnIndexOrThrow(_cursor, "featured");
      final int _cursorIndexOfUrgent = CursorUtil.getColumnIndexOrThrow(_cursor, "urgent");
      final int _cursorIndexOfHighlight = CursorUtil.getColumnIndexOrThrow(_cursor, "highlight");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfSubCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "subCategoryId");
      final int _cursorIndexOfThreadsubcatId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadsubcat_id");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfSubCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_category");
      final int _cursorIndexOfSubCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "subCategoryName");
      final int _cursorIndexOfMapLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "mapLatitude");
      final int _cursorIndexOfMapLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "mapLongitude");
      final int _cursorIndexOfHidePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "hidePhone");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfSellerName = CursorUtil.getColumnIndexOrThrow(_cursor, "sellerName");
      final int _cursorIndexOfSellerUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "sellerUsername");
      final int _cursorIndexOfSellerEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "sellerEmail");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
      final int _cursorIndexOfSellerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sellerId");
      final int _cursorIndexOfSellerImage = CursorUtil.getColumnIndexOrThrow(_cursor, "sellerImage");
      final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "picture");
      final int _cursorIndexOfProductUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "productUrl");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfCurrencyInLeft = CursorUtil.getColumnIndexOrThrow(_cursor, "currencyInLeft");
      final int _cursorIndexOfNegotiable = CursorUtil.getColumnIndexOrThrow(_cursor, "negotiable");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfView = CursorUtil.getColumnIndexOrThrow(_cursor, "view");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfOriginalImagesPath = CursorUtil.getColumnIndexOrThrow(_cursor, "originalImagesPath");
      final int _cursorIndexOfSmallImagesPath = CursorUtil.getColumnIndexOrThrow(_cursor, "smallImagesPath");
      final int _cursorIndexOfProductImages = CursorUtil.getColumnIndexOrThrow(_cursor, "productImages");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCustomData = CursorUtil.getColumnIndexOrThrow(_cursor, "customData");
      // Presizing with the row count avoids growing the list; the loop below still decides how
      // many items are added.
      final List<DashboardDetailModel> _result = new ArrayList<DashboardDetailModel>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one, and the
      // loop ends after the last row.
      while(_cursor.moveToNext()) {
        final DashboardDetailModel _item;
        _item = new DashboardDetailModel();
        final String _tmpProductId;
        // getString gives null for a NULL column, so absent values come back as null fields rather
        // than empty strings.
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        _item.setProductId(_tmpProductId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpProduct_name;
        _tmpProduct_name = _cursor.getString(_cursorIndexOfProductName);
        _item.setProduct_name(_tmpProduct_name);
        final String _tmpCity_id;
        _tmpCity_id = _cursor.getString(_cursorIndexOfCityId);
        _item.setCity_id(_tmpCity_id);
        final String _tmpDesc;
        _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
        _item.setDesc(_tmpDesc);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpFeatured;
        _tmpFeatured = _cursor.getString(_cursorIndexOfFeatured);
        _item.setFeatured(_tmpFeatured);
        final String _tmpUrgent;
        _tmpUrgent = _cursor.getString(_cursorIndexOfUrgent);
        _item.setUrgent(_tmpUrgent);
        final String _tmpHighlight;
        _tmpHighlight = _cursor.getString(_cursorIndexOfHighlight);
        _item.setHighlight(_tmpHighlight);
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _item.setCategoryId(_tmpCategoryId);
        final String _tmpSubCategoryId;
        _tmpSubCategoryId = _cursor.getString(_cursorIndexOfSubCategoryId);
        _item.setSubCategoryId(_tmpSubCategoryId);
        final String _tmpThreadsubcat_id;
        _tmpThreadsubcat_id = _cursor.getString(_cursorIndexOfThreadsubcatId);
        _item.setThreadsubcat_id(_tmpThreadsubcat_id);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        _item.setCategoryName(_tmpCategoryName);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpSub_category;
        _tmpSub_category = _cursor.getString(_cursorIndexOfSubCategory);
        _item.setSub_category(_tmpSub_category);
        final String _tmpSubCategoryName;
        _tmpSubCategoryName = _cursor.getString(_cursorIndexOfSubCategoryName);
        _item.setSubCategoryName(_tmpSubCategoryName);
        final String _tmpMapLatitude;
        _tmpMapLatitude = _cursor.getString(_cursorIndexOfMapLatitude);
        _item.setMapLatitude(_tmpMapLatitude);
        final String _tmpMapLongitude;
        _tmpMapLongitude = _cursor.getString(_cursorIndexOfMapLongitude);
        _item.setMapLongitude(_tmpMapLongitude);
        final String _tmpHidePhone;
        _tmpHidePhone = _cursor.getString(_cursorIndexOfHidePhone);
        _item.setHidePhone(_tmpHidePhone);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpSellerName;
        _tmpSellerName = _cursor.getString(_cursorIndexOfSellerName);
        _item.setSellerName(_tmpSellerName);
        final String _tmpSellerUsername;
        _tmpSellerUsername = _cursor.getString(_cursorIndexOfSellerUsername);
        _item.setSellerUsername(_tmpSellerUsername);
        final String _tmpSellerEmail;
        _tmpSellerEmail = _cursor.getString(_cursorIndexOfSellerEmail);
        _item.setSellerEmail(_tmpSellerEmail);
        final String _tmpUserEmail;
        _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        _item.setUserEmail(_tmpUserEmail);
        final String _tmpSellerId;
        _tmpSellerId = _cursor.getString(_cursorIndexOfSellerId);
        _item.setSellerId(_tmpSellerId);
        final String _tmpSellerImage;
        _tmpSellerImage = _cursor.getString(_cursorIndexOfSellerImage);
        _item.setSellerImage(_tmpSellerImage);
        final String _tmpPicture;
        _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
        _item.setPicture(_tmpPicture);
        final String _tmpProductUrl;
        _tmpProductUrl = _cursor.getString(_cursorIndexOfProductUrl);
        _item.setProductUrl(_tmpProductUrl);
        final String _tmpPrice;
        _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        _item.setPrice(_tmpPrice);
        final String _tmpCurrency;
        _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        _item.setCurrency(_tmpCurrency);
        final String _tmpCurrencyInLeft;
        _tmpCurrencyInLeft = _cursor.getString(_cursorIndexOfCurrencyInLeft);
        _item.setCurrencyInLeft(_tmpCurrencyInLeft);
        final String _tmpNegotiable;
        _tmpNegotiable = _cursor.getString(_cursorIndexOfNegotiable);
        _item.setNegotiable(_tmpNegotiable);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        _item.setLocation(_tmpLocation);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.setCity(_tmpCity);
        final String _tmpState;
        _tmpState = _cursor.getString(_cursorIndexOfState);
        _item.setState(_tmpState);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        _item.setCountry(_tmpCountry);
        final String _tmpView;
        _tmpView = _cursor.getString(_cursorIndexOfView);
        _item.setView(_tmpView);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        _item.setUpdatedAt(_tmpUpdatedAt);
        final String _tmpOriginalImagesPath;
        _tmpOriginalImagesPath = _cursor.getString(_cursorIndexOfOriginalImagesPath);
        _item.setOriginalImagesPath(_tmpOriginalImagesPath);
        final String _tmpSmallImagesPath;
        _tmpSmallImagesPath = _cursor.getString(_cursorIndexOfSmallImagesPath);
        _item.setSmallImagesPath(_tmpSmallImagesPath);
        // The stored string for productImages, which may be null, goes to the converter, and the
        // converter decides what a null or malformed string becomes.
        final List<String> _tmpProductImages;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfProductImages);
        _tmpProductImages = __dataConverterListImages.toStringList(_tmp);
        _item.setProductImages(_tmpProductImages);
        final String _tmpTag;
        _tmpTag = _cursor.getString(_cursorIndexOfTag);
        _item.setTag(_tmpTag);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCustomData);
        // The customData string is parsed by the same converter instance that wrote it, so the
        // round trip uses one format.
        _item.setCustomData(__dataConverterCustomData.toCustomDataList(_tmp_1));
        // Each row gets its own model object; no object is shared between two items.
        _result.add(_item);
      }
      // The finished list is returned to the caller, and the finally block closes the cursor
      // afterwards.
      return _result;
    } finally {
      // Closing and releasing run after the return value is built, and also when a column lookup,
      // a read or a converter throws.
      _cursor.close();
      _statement.release();
    }
  }
}
