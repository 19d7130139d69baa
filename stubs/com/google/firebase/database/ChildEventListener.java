// Stand-in for Firebase Realtime Database's ChildEventListener (not served).
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previous);
    void onChildChanged(DataSnapshot snapshot, String previous);
    void onChildRemoved(DataSnapshot snapshot);
    void onChildMoved(DataSnapshot snapshot, String previous);
    void onCancelled(DatabaseError error);
}
