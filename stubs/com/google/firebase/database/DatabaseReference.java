// Stands in for the Firebase Realtime Database (an in-process tree with value listeners).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    final String[] path;

    DatabaseReference(String path) { this.path = split(path); }

    private DatabaseReference(String[] path) { this.path = path; }

    public DatabaseReference child(String pathString) {
        String[] more = split(pathString);
        String[] joined = new String[path.length + more.length];
        System.arraycopy(path, 0, joined, 0, path.length);
        System.arraycopy(more, 0, joined, path.length, more.length);
        return new DatabaseReference(joined);
    }

    /** Replaces whatever is stored here; null removes it. Beans are stored as their getter properties. */
    public void setValue(Object value) { FirebaseDatabase.write(path, Mapper.toTree(value)); }

    /** Called with the current value at once, then after every change at, below or above this location. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(path, listener, true);
        return listener;
    }

    /** Called once with the current value. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.listen(path, listener, false);
    }

    private static String[] split(String pathString) {
        List<String> parts = new ArrayList<>();
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) parts.add(part);
        }
        return parts.toArray(new String[0]);
    }
}
