// Stand-in for Firebase Realtime Database's DatabaseError (not served): never raised.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
