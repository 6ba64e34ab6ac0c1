// Stands in for the Firebase Realtime Database (an in-process tree with value listeners).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/** One tree per process; callbacks are posted to the main looper, like the real client's. */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final Object LOCK = new Object();
    private static final List<Object[]> listeners = new ArrayList<>(); // {String[] path, ValueEventListener}
    private static Object root; // null or a Map<String, Object>
    private static volatile int generation;

    private FirebaseDatabase() {}

    public static FirebaseDatabase getInstance() { return INSTANCE; }

    public DatabaseReference getReference() { return new DatabaseReference(""); }

    public DatabaseReference getReference(String path) { return new DatabaseReference(path); }

    /** Clears all data and listeners; callbacks already posted but not yet run are dropped. */
    public static void resetForTests() {
        synchronized (LOCK) {
            root = null;
            listeners.clear();
            generation++;
        }
    }

    /**
     * Only onDataChange is ever called here; the real client calls onCancelled when the server
     * refuses a read.
     */
    static void listen(String[] path, ValueEventListener listener, boolean keep) {
        synchronized (LOCK) {
            if (keep) listeners.add(new Object[] {path, listener});
            post(listener, path, Mapper.copy(get(path)));
        }
    }

    static void write(String[] path, Object tree) {
        synchronized (LOCK) {
            List<Object[]> affected = new ArrayList<>();
            List<Object> before = new ArrayList<>();
            for (Object[] l : listeners) {
                String[] p = (String[]) l[0];
                if (isPrefix(p, path) || isPrefix(path, p)) {
                    affected.add(l);
                    before.add(Mapper.copy(get(p)));
                }
            }
            root = setIn(root, path, 0, tree);
            for (int i = 0; i < affected.size(); i++) {
                String[] p = (String[]) affected.get(i)[0];
                Object after = get(p);
                if (!Objects.equals(before.get(i), after)) {
                    post((ValueEventListener) affected.get(i)[1], p, Mapper.copy(after));
                }
            }
        }
    }

    private static Object get(String[] path) {
        Object node = root;
        for (String part : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object setIn(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        // Keys here sort as plain strings, so "10" comes before "2"; the real client orders
        // integer-like keys numerically and before other keys.
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = setIn(map.get(path[i]), path, i + 1, value);
        if (child == null) map.remove(path[i]); else map.put(path[i], child);
        return map.isEmpty() ? null : map;
    }

    private static boolean isPrefix(String[] prefix, String[] path) {
        if (prefix.length > path.length) return false;
        for (int i = 0; i < prefix.length; i++) {
            if (!prefix[i].equals(path[i])) return false;
        }
        return true;
    }

    private static void post(ValueEventListener listener, String[] path, Object value) {
        final int gen = generation;
        final DataSnapshot snapshot = new DataSnapshot(path.length == 0 ? null : path[path.length - 1], value);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (gen == generation) listener.onDataChange(snapshot);
        });
    }
}
