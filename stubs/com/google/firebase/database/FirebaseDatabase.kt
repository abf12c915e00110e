// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), written for this
// project: one in-memory tree in this process that stores, reads and updates values at paths and
// calls the value listeners registered below a changed path.
package com.google.firebase.database

import com.google.gson.Gson
import com.google.gson.JsonElement

class FirebaseDatabase private constructor() {

    private class Registration(val path: List<String>, val listener: ValueEventListener, var value: Any?)

    // Nested maps (String keys) with String, Boolean, Long or Double leaves. A write copies the maps
    // along its path, so a value handed out in a snapshot is never changed afterwards.
    private var root: Any? = null
    private val registrations = mutableListOf<Registration>()

    // onDisconnect() writes are recorded here; this process never loses its connection, so they
    // are kept and not applied.
    private val onDisconnectWrites = mutableListOf<Pair<List<String>, Any?>>()

    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, splitPath(path))

    internal fun read(path: List<String>): Any? {
        // This process counts as connected for as long as it runs.
        if (path == CONNECTED_PATH) return true
        var node = root
        for (key in path) {
            node = (node as? Map<*, *>)?.get(key) ?: return null
        }
        return node
    }

    internal fun write(path: List<String>, value: Any?) {
        root = put(root, path, 0, normalize(value))
        notifyListeners()
    }

    internal fun update(path: List<String>, values: Map<String, Any?>) {
        for ((key, value) in values) {
            root = put(root, path + splitPath(key), 0, normalize(value))
        }
        notifyListeners()
    }

    internal fun listen(path: List<String>, listener: ValueEventListener, keep: Boolean) {
        val value = read(path)
        if (keep) registrations.add(Registration(path, listener, value))
        listener.onDataChange(DataSnapshot(value))
    }

    internal fun unlisten(path: List<String>, listener: ValueEventListener) {
        registrations.removeAll { it.path == path && it.listener === listener }
    }

    internal fun recordOnDisconnect(path: List<String>, value: Any?) {
        onDisconnectWrites.add(path to normalize(value))
    }

    // A null or empty value removes the node, and parents left empty go with it.
    private fun put(node: Any?, path: List<String>, index: Int, value: Any?): Any? {
        if (index == path.size) return value
        val map = LinkedHashMap<String, Any?>()
        (node as? Map<*, *>)?.forEach { (k, v) -> map[k.toString()] = v }
        val child = put(map[path[index]], path, index + 1, value)
        if (child == null) map.remove(path[index]) else map[path[index]] = child
        return if (map.isEmpty()) null else map
    }

    // A listener hears again only when the value at its own path differs from what it last got.
    private fun notifyListeners() {
        for (registration in registrations.toList()) {
            val now = read(registration.path)
            if (now != registration.value) {
                registration.value = now
                registration.listener.onDataChange(DataSnapshot(now))
            }
        }
    }

    companion object {
        private val CONNECTED_PATH = listOf(".info", "connected")
        private val defaultInstance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = defaultInstance
    }
}

internal val gson = Gson()

internal fun splitPath(path: String): List<String> = path.split("/").filter { it.isNotEmpty() }

/**
 * Turns a written value into the tree's form: maps keep their String keys, lists become maps keyed
 * by index, whole numbers become Long and others Double, and any other object becomes the map of
 * its fields (through Gson), as the database stores a bean.
 */
internal fun normalize(value: Any?): Any? = when (value) {
    null -> null
    is String, is Boolean -> value
    is Char -> value.toString()
    is Number -> normalizeNumber(value)
    is Enum<*> -> value.name
    is JsonElement -> normalizeJson(value)
    is Map<*, *> -> normalizeChildren(value.entries.map { it.key.toString() to normalize(it.value) })
    is Collection<*> -> normalizeChildren(value.mapIndexed { i, v -> i.toString() to normalize(v) })
    is Array<*> -> normalizeChildren(value.mapIndexed { i, v -> i.toString() to normalize(v) })
    else -> normalizeJson(gson.toJsonTree(value))
}

private fun normalizeJson(element: JsonElement): Any? = when {
    element.isJsonNull -> null
    element.isJsonObject -> normalizeChildren(element.asJsonObject.entrySet().map { it.key to normalizeJson(it.value) })
    element.isJsonArray -> normalizeChildren(element.asJsonArray.mapIndexed { i, v -> i.toString() to normalizeJson(v) })
    element.asJsonPrimitive.isBoolean -> element.asBoolean
    element.asJsonPrimitive.isString -> element.asString
    else -> normalizeNumber(element.asNumber)
}

private fun normalizeChildren(children: List<Pair<String, Any?>>): Map<String, Any?>? {
    val map = LinkedHashMap<String, Any?>()
    for ((key, child) in children) {
        if (child != null) map[key] = child
    }
    return if (map.isEmpty()) null else map
}

private fun normalizeNumber(number: Number): Any = when (number) {
    is Byte, is Short, is Int, is Long -> number.toLong()
    else -> {
        val d = number.toDouble()
        if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) d.toLong() else d
    }
}
