// Stand-in for Firebase Auth's AuthResult (Auth is a sign-in service, not available here): the user of a sign-in.
package com.google.firebase.auth;

/**
 * The library's AuthResult is an interface with more getters.
 */
public final class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
