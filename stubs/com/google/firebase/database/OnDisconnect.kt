// Stand-in for Firebase Realtime Database's OnDisconnect, written for this project: the write is
// recorded by FirebaseDatabase and kept, since this process never disconnects.
package com.google.firebase.database

class OnDisconnect internal constructor(
    private val database: FirebaseDatabase,
    private val path: List<String>
) {

    fun setValue(value: Any?) {
        database.recordOnDisconnect(path, value)
    }
}
