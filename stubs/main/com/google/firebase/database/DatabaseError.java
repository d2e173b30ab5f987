// Stand-in for Firebase Realtime Database's DatabaseError (the Database is a server, not available here):
// a failed read as told to ValueEventListener.onCancelled.
package com.google.firebase.database;

public final class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
