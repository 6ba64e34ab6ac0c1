// Stands in for the Firebase Realtime Database (an in-process tree with value listeners).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An immutable copy of the value at one location, taken when the event was raised. */
public class DataSnapshot {
    private final String key;
    private final Object value; // null, String, Long, Double, Boolean or a Map of these

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** Last path segment, or null at the root. */
    public String getKey() { return key; }

    /** The stored value converted to {@code type}, or null when nothing is stored here. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) { return (T) Mapper.fromTree(value, type); }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }
}
