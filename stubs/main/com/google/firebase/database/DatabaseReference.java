// Stand-in for Firebase Realtime Database's DatabaseReference (the Database is a server, not available here):
// a path into the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.security.SecureRandom;
import java.util.Random;

public final class DatabaseReference {
    private static final Random RANDOM = new SecureRandom();
    private static final long SEQ_LIMIT = 36L * 36 * 36 * 36;
    private static long lastMillis;
    private static long seq;

    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        String[] more = FirebaseDatabase.split(childPath);
        String[] joined = java.util.Arrays.copyOf(path, path.length + more.length);
        System.arraycopy(more, 0, joined, path.length, more.length);
        return new DatabaseReference(database, joined);
    }

    /** A child with a unique key that sorts by creation time: millis + sequence (base 36) + random chars. */
    public DatabaseReference push() {
        // Keys here are 20 base-36 characters, not Firebase's 20-character keys over its
        // 64-character alphabet; both sort by creation time.
        return child(nextPushKey());
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    public Task<Void> setValue(Object value) {
        // Lists and plain objects throw here, where Firebase stores them.
        Object tree = FirebaseDatabase.toTree(value);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        database.write(path, tree, source);
        return source.getTask();
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now > lastMillis) {
            lastMillis = now;
            seq = 0;
        } else if (++seq == SEQ_LIMIT) {
            lastMillis++;
            seq = 0;
        }
        StringBuilder key = new StringBuilder(pad(lastMillis, 9)).append(pad(seq, 4));
        for (int i = 0; i < 7; i++) key.append(Character.forDigit(RANDOM.nextInt(36), 36));
        return key.toString();
    }

    private static String pad(long value, int width) {
        String digits = Long.toString(value, 36);
        return "0".repeat(Math.max(0, width - digits.length())) + digits;
    }
}
