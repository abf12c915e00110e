/*
 * Room type converters that store a list of ApplyAdditionalInfo as Gson JSON text and read it
 * back.
 */
package com.belreria.ae.database

import androidx.room.TypeConverter
import com.belreria.ae.webservices.productadditionalinfo.ApplyAdditionalInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores DashboardDetailModel.customData as a JSON array.
 */
class DataConverterCustomData {
    @TypeConverter
    fun fromCustomDataList(list: List<ApplyAdditionalInfo>?): String? {
        if (list == null) {
            return null
        }
        return Gson().toJson(list)
    }

    @TypeConverter
    fun toCustomDataList(json: String?): List<ApplyAdditionalInfo>? {
        // A null column stays null rather than becoming an empty list, as in fromCustomDataList.
        if (json == null) {
            return null
        }
        // The anonymous TypeToken keeps the generic element type, so Gson builds
        // ApplyAdditionalInfo objects.
        return Gson().fromJson(json, object : TypeToken<List<ApplyAdditionalInfo>>() {}.type)
    }
}
