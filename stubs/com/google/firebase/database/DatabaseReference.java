// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not
// served): a location in the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    private static long lastPushTime;
    private static long pushCounter;
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(db, p);
    }

    /** A new child with a unique key: 8 characters of time then 12 of a counter, so keys sort by creation. */
    public DatabaseReference push() {
        long now;
        long count;
        synchronized (DatabaseReference.class) {
            now = Math.max(System.currentTimeMillis(), lastPushTime);
            lastPushTime = now;
            count = ++pushCounter;
        }
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now >>>= 6) key[i] = PUSH_CHARS.charAt((int) (now % 64));
        for (int i = 19; i >= 8; i--, count >>>= 6) key[i] = PUSH_CHARS.charAt((int) (count % 64));
        return child(new String(key));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        return db.write(path, FirebaseDatabase.toNode(value));
    }

    public Task<Void> removeValue() {
        return db.write(path, null);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(db, path);
    }
}
