// Stand-in for Firebase Realtime Database's ValueEventListener (the Database is a server, not available here).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
