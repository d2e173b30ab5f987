// Stand-in for Firebase Storage's StorageException (Storage is a server, not available here).
package com.google.firebase.storage;

/**
 * Unchecked and publicly built here, while Firebase's StorageException extends FirebaseException.
 */
public class StorageException extends RuntimeException {
    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
