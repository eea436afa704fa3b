// Stand-in for com.google.firebase.database.Query (Firebase Realtime Database, not served): a view
// of one location, optionally only the children whose value at a child path equals a value, with
// value and child listeners fed from the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    final List<String> orderChild;
    final Object equalValue;

    Query(FirebaseDatabase db, List<String> path, List<String> orderChild, Object equalValue) {
        this.db = db;
        this.path = path;
        this.orderChild = orderChild;
        this.equalValue = equalValue;
    }

    public Query orderByChild(String childPath) {
        return new Query(db, path, FirebaseDatabase.split(childPath), null);
    }

    /** Children are kept in key order already. */
    public Query orderByKey() {
        return new Query(db, path, null, null);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderChild, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.register(new Registration(this, listener, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.register(new Registration(this, listener, true));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.register(new Registration(this, listener, false));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unregister(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unregister(path, listener);
    }

    /** The data this query sees now. */
    Object view() {
        Object node = db.read(path);
        // When orderChild is null, as after orderByKey(), equalTo is ignored and the whole
        // location is returned, whereas in Firebase orderByKey().equalTo(key) keeps only the child
        // with that key.
        if (orderChild == null || equalValue == null || !(node instanceof Map)) return node;
        TreeMap<String, Object> kept = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            Object v = e.getValue();
            for (String k : orderChild) v = v instanceof Map ? ((Map<String, Object>) v).get(k) : null;
            if (equalValue.equals(v)) kept.put(e.getKey(), e.getValue());
        }
        return kept.isEmpty() ? null : kept;
    }

    private String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** One listener on this query; events go out on the main thread while it stays attached. */
    static class Registration {
        final Query query;
        final Object listener;
        final boolean once;
        volatile boolean active = true;

        Registration(Query query, Object listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }

        void attached(Object now) {
            if (listener instanceof ValueEventListener) {
                deliverValue(now);
            } else {
                changed(null, now);
            }
        }

        void changed(Object before, Object after) {
            if (listener instanceof ValueEventListener) {
                if (before == null ? after != null : !before.equals(after)) deliverValue(after);
                return;
            }
            Map<String, Object> old = children(before), now = children(after);
            for (Map.Entry<String, Object> e : old.entrySet()) {
                if (!now.containsKey(e.getKey())) deliverChild(2, new DataSnapshot(e.getKey(), e.getValue()), null);
            }
            String previous = null;
            // Children and each previous key go in key order even after orderByChild, and
            // onChildMoved is never called, whereas Firebase orders them by the child's value and
            // reports moves.
            for (Map.Entry<String, Object> e : now.entrySet()) {
                Object was = old.get(e.getKey());
                DataSnapshot snap = new DataSnapshot(e.getKey(), e.getValue());
                if (was == null) deliverChild(0, snap, previous);
                else if (!was.equals(e.getValue())) deliverChild(1, snap, previous);
                previous = e.getKey();
            }
        }

        private static Map<String, Object> children(Object node) {
            return node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>();
        }

        private void deliverValue(final Object value) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    if (active) ((ValueEventListener) listener).onDataChange(new DataSnapshot(query.key(), value));
                }
            });
        }

        private void deliverChild(final int kind, final DataSnapshot snap, final String previous) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    if (!active) return;
                    ChildEventListener l = (ChildEventListener) listener;
                    if (kind == 0) l.onChildAdded(snap, previous);
                    else if (kind == 1) l.onChildChanged(snap, previous);
                    else l.onChildRemoved(snap);
                }
            });
        }
    }
}
