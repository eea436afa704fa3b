// Stand-in for com.google.firebase.database.OnDisconnect (Firebase Realtime Database, not served):
// a write kept by FirebaseDatabase and made when the client goes offline.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.List;

public class OnDisconnect {
    private final FirebaseDatabase db;
    private final List<String> path;

    OnDisconnect(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    public Task<Void> setValue(Object value) {
        db.addOnDisconnect(path, FirebaseDatabase.toNode(value));
        return FirebaseDatabase.completedAfterEvents();
    }

    /** Drops the onDisconnect writes at this location and below. */
    public Task<Void> cancel() {
        db.cancelOnDisconnect(path);
        return FirebaseDatabase.completedAfterEvents();
    }
}
