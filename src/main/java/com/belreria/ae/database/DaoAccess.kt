/*
 * Room DAO for the favourites table, one DashboardDetailModel row per saved ad; delete and update
 * find the row by the entity's primary key.
 */
package com.belreria.ae.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.belreria.ae.dashboard.DashboardDetailModel

/**
 * Favourite ads; DaoAccess_Impl is the generated implementation.
 */
@Dao
interface DaoAccess {
    @Insert
    fun insertProperty(property: DashboardDetailModel)

    @Delete
    fun deleteProperty(property: DashboardDetailModel)

    @Update
    fun updateProperty(property: DashboardDetailModel)

    /**
     * Counts the rows with this productId, so zero means the ad is not saved.
     */
    @Query("SELECT COUNT(*) FROM DashboardDetailModel WHERE productId = :propertyId")
    fun checkPropertyExist(propertyId: String?): Int

    @Query("SELECT * FROM DashboardDetailModel")
    fun fetchAllProperties(): List<DashboardDetailModel>
}
