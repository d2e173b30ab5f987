// Stand-in for Firebase Realtime Database's DatabaseException (the Database is a server, not available here).
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
