// Stand-in for Firebase Auth's FirebaseAuthException (Auth is a sign-in service, not available here):
// the failure of a sign-in, with an error code.
package com.google.firebase.auth;

/**
 * Unchecked here, while Firebase's FirebaseAuthException extends FirebaseException.
 */
public class FirebaseAuthException extends RuntimeException {
    private final String errorCode;

    public FirebaseAuthException(String code, String message) {
        super(message);
        this.errorCode = code;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
