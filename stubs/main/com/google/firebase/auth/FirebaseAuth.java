// Stand-in for Firebase Auth (a sign-in service, not available here). Anonymous sign-in creates a user with a
// random uid locally and keeps it as the current user of the default FirebaseApp; results arrive on the main thread.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private FirebaseUser currentUser;
    private boolean anonymousSignInEnabled = true;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseAuth(app);
        return instance;
    }

    /**
     * Test-only host switch playing the project's console setting "Anonymous sign-in provider enabled"
     * for the current default app (a fresh app starts enabled).
     */
    public static void setAnonymousSignInEnabled(boolean enabled) {
        FirebaseAuth auth = getInstance();
        synchronized (auth) {
            auth.anonymousSignInEnabled = enabled;
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        Handler main = new Handler(Looper.getMainLooper());
        FirebaseUser user;
        synchronized (this) {
            if (!anonymousSignInEnabled) {
                FirebaseAuthException error = new FirebaseAuthException("ERROR_OPERATION_NOT_ALLOWED",
                        "This operation is restricted to administrators only.");
                main.post(() -> source.setException(error));
                return source.getTask();
            }
            // This stub makes a new user on every call; the library returns the anonymous user
            // already signed in.
            user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
            currentUser = user;
        }
        notifyListeners();
        AuthResult result = new AuthResult(user);
        main.post(() -> source.setResult(result));
        return source.getTask();
    }

    /** Test-only: clears the current user and tells the auth state listeners. */
    public void signOut() {
        synchronized (this) {
            currentUser = null;
        }
        notifyListeners();
    }

    /** Test-only: the listener is told synchronously on every sign-in and sign-out (not on registration). */
    public void addAuthStateListener(AuthStateListener listener) {
        // The library also calls a new listener right after registration, on the main thread.
        listeners.add(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) listener.onAuthStateChanged(this);
    }
}
