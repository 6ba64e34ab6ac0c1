// Stands in for the Firebase Realtime Database (an in-process tree with value listeners).
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) { this.message = message; }

    public DatabaseException toException() { return new DatabaseException("Firebase Database error: " + message); }
}
