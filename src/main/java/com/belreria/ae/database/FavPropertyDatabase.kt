/*
 * Room database holding only the DashboardDetailModel table; both converters let its list fields
 * be stored as JSON text, and daoAccess returns the queries.
 */
package com.belreria.ae.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.belreria.ae.dashboard.DashboardDetailModel

/**
 * The favourites database; FavPropertyDatabase_Impl is its generated implementation.
 */
@Database(entities = [DashboardDetailModel::class], version = 5)
@TypeConverters(DataConverterListImages::class, DataConverterCustomData::class)
abstract class FavPropertyDatabase : RoomDatabase() {
    abstract fun daoAccess(): DaoAccess
}
