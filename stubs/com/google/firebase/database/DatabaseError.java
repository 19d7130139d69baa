// Stand-in for Firebase Realtime Database's DatabaseError (not served): raised when a transaction has run too many times.
package com.google.firebase.database;

public class DatabaseError {
    DatabaseError() {
    }
}
