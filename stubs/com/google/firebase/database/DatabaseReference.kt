// Stand-in for Firebase Realtime Database's DatabaseReference, written for this project: a path in
// the in-memory tree of FirebaseDatabase.
package com.google.firebase.database

class DatabaseReference internal constructor(
    private val database: FirebaseDatabase,
    private val path: List<String>
) {

    fun child(pathString: String): DatabaseReference = DatabaseReference(database, path + splitPath(pathString))

    /** Replaces the whole node; an object is stored as the map of its fields. */
    fun setValue(value: Any?) {
        database.write(path, value)
    }

    /** Writes each entry at its (relative, possibly "a/b") key and leaves the other children. */
    fun updateChildren(update: Map<String, Any?>) {
        database.update(path, update)
    }

    /** Calls the listener now with the current value and again after every change of it. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listen(path, listener, true)
        return listener
    }

    /** The listener, added at this path, hears no more changes. */
    fun removeEventListener(listener: ValueEventListener) {
        database.unlisten(path, listener)
    }

    /** Calls the listener once, now, with the current value. */
    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        database.listen(path, listener, false)
    }

    fun onDisconnect(): OnDisconnect = OnDisconnect(database, path)
}
