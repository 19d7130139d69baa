// Stand-in for Firebase Realtime Database's DataSnapshot (not served): a copy of a value.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        return convert(value, type);
    }

    /**
     * Only casts or narrows numbers; Firebase also maps values onto plain Java classes.
     */
    static <T> T convert(Object v, Class<T> type) {
        if (v == null || type.isInstance(v)) return type.cast(v);
        if (type == Integer.class && v instanceof Number) return type.cast(((Number) v).intValue());
        if (type == Long.class && v instanceof Number) return type.cast(((Number) v).longValue());
        throw new DatabaseException("Failed to convert " + v.getClass().getName() + " to " + type.getName());
    }
}
