// Stand-in for Firebase Realtime Database's DataSnapshot (the Database is a server, not available here):
// an immutable view of one location of the in-memory tree at the moment it was taken.
package com.google.firebase.database;

public final class DataSnapshot {
    private final String key;
    private final Object value; // shared, never mutated: the tree is copy-on-write

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        String[] segments = FirebaseDatabase.split(path);
        String childKey = segments.length == 0 ? key : segments[segments.length - 1];
        return new DataSnapshot(childKey, FirebaseDatabase.get(value, segments));
    }

    /** String, Long, Double, Boolean, or a (copied) Map<String, Object> for a node; null when absent. */
    public Object getValue() {
        // Maps come back as maps even when their keys run 0, 1, 2, which Firebase returns as a
        // List.
        return FirebaseDatabase.toTree(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (value == null) return null;
        Class<?> target = type == long.class ? Long.class : type == double.class ? Double.class
                : type == int.class ? Integer.class : type == boolean.class ? Boolean.class : type;
        Object out = getValue();
        if (value instanceof Number number) {
            if (target == Long.class) out = number.longValue();
            else if (target == Double.class) out = number.doubleValue();
            else if (target == Integer.class) out = number.intValue();
        }
        // Only leaves and numbers convert; a plain class is not filled from fields as in Firebase,
        // so it throws here.
        if (!target.isInstance(out)) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                    + " to " + type.getSimpleName());
        }
        return (T) out;
    }
}
