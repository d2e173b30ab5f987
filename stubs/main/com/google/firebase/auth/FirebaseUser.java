// Stand-in for Firebase Auth's FirebaseUser (Auth is a sign-in service, not available here): a signed-in user id.
package com.google.firebase.auth;

/**
 * Final here, while Firebase's FirebaseUser is abstract.
 */
public final class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
