// Stand-in for Firebase Realtime Database's DatabaseError, written for this project. The in-memory
// tree never refuses a read, so no instance is ever made; the type exists for onCancelled.
package com.google.firebase.database

class DatabaseError private constructor()
