// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database, not served).
// The in-memory tree never refuses a read, so no error is ever made; listeners only name the type.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
