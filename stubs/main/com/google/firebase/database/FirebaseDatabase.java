// Stand-in for Firebase Realtime Database (a server, not available here). Holds one in-memory JSON-like tree per
// default FirebaseApp (copy-on-write, guarded by this object); value listeners and write results are delivered on
// the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    private final List<Registration> registrations = new ArrayList<>();
    private Object root; // null, a leaf, or TreeMap<String, Object>; maps are never mutated once in the tree
    private boolean writesDenied;

    private static final class Registration {
        final String[] path;
        final ValueEventListener listener;
        final boolean single;
        volatile boolean active = true;

        Registration(String[] path, ValueEventListener listener, boolean single) {
            this.path = path;
            this.listener = listener;
            this.single = single;
        }
    }

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(FirebaseApp.getInstance(), null);
    }

    /** Every URL names the app's one database. */
    public static synchronized FirebaseDatabase getInstance(FirebaseApp app, String url) {
        if (instance == null || instance.app != app) instance = new FirebaseDatabase(app);
        return instance;
    }

    /**
     * Test-only host switch playing security rules that deny every write, for the current default app
     * (default false): setValue then changes nothing and fails with "Permission denied".
     */
    public static void setWritesDenied(boolean denied) {
        FirebaseDatabase database = getInstance();
        synchronized (database) {
            database.writesDenied = denied;
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized void write(String[] path, Object tree, TaskCompletionSource<Void> source) {
        Handler main = new Handler(Looper.getMainLooper());
        if (writesDenied) {
            main.post(() -> source.setException(new DatabaseException("Firebase Database error: Permission denied")));
            return;
        }
        root = put(root, path, 0, tree);
        for (Registration r : registrations) {
            if (!r.single && related(r.path, path)) deliver(main, r);
        }
        main.post(() -> source.setResult(null));
    }

    /**
     * onCancelled is never called here, so reads always succeed, while Firebase cancels a listener
     * whose read its rules deny.
     */
    synchronized void listen(String[] path, ValueEventListener listener, boolean single) {
        Registration r = new Registration(path, listener, single);
        registrations.add(r);
        deliver(new Handler(Looper.getMainLooper()), r);
    }

    synchronized void unlisten(String[] path, ValueEventListener listener) {
        registrations.removeIf(r -> {
            boolean hit = r.listener.equals(listener) && Arrays.equals(r.path, path);
            if (hit) r.active = false;
            return hit;
        });
    }

    // Called with the lock held: the snapshot is taken now, delivered later unless removed meanwhile.
    private void deliver(Handler main, Registration r) {
        DataSnapshot snapshot = new DataSnapshot(r.path.length == 0 ? null : r.path[r.path.length - 1], get(root, r.path));
        main.post(() -> {
            if (!r.active) return;
            if (r.single) {
                synchronized (this) {
                    r.active = false;
                    registrations.remove(r);
                }
            }
            r.listener.onDataChange(snapshot);
        });
    }

    private static boolean related(String[] a, String[] b) {
        int n = Math.min(a.length, b.length);
        return Arrays.equals(a, 0, n, b, 0, n);
    }

    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        TreeMap<String, Object> copy = new TreeMap<>();
        if (node instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> e : map.entrySet()) copy.put((String) e.getKey(), e.getValue());
        }
        Object child = put(copy.get(path[i]), path, i + 1, value);
        if (child == null) copy.remove(path[i]);
        else copy.put(path[i], child);
        return copy.isEmpty() ? null : copy;
    }

    static Object get(Object node, String[] path) {
        for (String segment : path) {
            if (!(node instanceof Map<?, ?> map)) return null;
            node = map.get(segment);
        }
        return node;
    }

    static String[] split(String path) {
        // No characters are rejected here, while Firebase throws for paths holding '.', '#', '$',
        // '[' or ']'.
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    /** Deep copy into tree form: Long/Double/String/Boolean leaves, TreeMaps without empty or null children. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long) return value;
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == (long) d ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Map<?, ?> map) {
            TreeMap<String, Object> out = new TreeMap<>();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                Object child = toTree(e.getValue());
                if (child != null) out.put(String.valueOf(e.getKey()), child);
            }
            return out.isEmpty() ? null : out;
        }
        throw new DatabaseException("The stand-in cannot store values of type " + value.getClass().getName());
    }
}
