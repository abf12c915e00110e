// Stand-in for Firebase Realtime Database's DataSnapshot, written for this project: the value read
// at a path of the in-memory tree.
package com.google.firebase.database

class DataSnapshot internal constructor(
    /** null when nothing is stored; a Map<String, Any> for a node with children. */
    val value: Any?
) {

    fun exists(): Boolean = value != null

    /** The value as valueType; a map is converted to the class field by field (through Gson). */
    fun <T> getValue(valueType: Class<T>): T? {
        if (value == null) return null
        if (valueType.isInstance(value)) return valueType.cast(value)
        return gson.fromJson(gson.toJsonTree(value), valueType)
    }
}
