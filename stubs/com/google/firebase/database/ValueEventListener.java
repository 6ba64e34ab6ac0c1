// Stands in for the Firebase Realtime Database (an in-process tree with value listeners).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
