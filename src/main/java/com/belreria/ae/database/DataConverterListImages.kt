/*
 * Room converter pair that turns a list of strings into Gson JSON text and back; null maps to null
 * both ways.
 */
package com.belreria.ae.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores DashboardDetailModel.productImages as a JSON array.
 */
class DataConverterListImages {
    @TypeConverter
    fun fromStringList(list: List<String>?): String? {
        if (list == null) {
            return null
        }
        return Gson().toJson(list)
    }

    @TypeConverter
    fun toStringList(json: String?): List<String>? {
        if (json == null) {
            return null
        }
        // The TypeToken carries List<String>, so Gson knows the element type.
        return Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
    }
}
