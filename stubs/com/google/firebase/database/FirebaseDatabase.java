// Stand-in for the Firebase Realtime Database client (com.google.firebase.database, not served):
// one in-memory tree per process holding the "server" data, with the listeners and onDisconnect
// writes of this client. Events reach listeners on the main thread after the write returns.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    // Keys that read as 32-bit integers sort first, by number; the rest as strings.
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean ia = a.matches("0|-?[1-9]\\d{0,8}"), ib = b.matches("0|-?[1-9]\\d{0,8}");
            if (ia && ib) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
            if (ia != ib) return ia ? -1 : 1;
            return a.compareTo(b);
        }
    };

    /** The tree: leaves are String/Long/Double/Boolean, inner nodes TreeMaps never changed once stored. */
    private Object root;
    private final List<Query.Registration> registrations = new ArrayList<>();
    private final List<Object[]> onDisconnectWrites = new ArrayList<>(); // {path, value}

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** The connection drops: the server runs this client's onDisconnect writes. */
    public synchronized void goOffline() {
        // Unlike the real client, which holds writes locally until goOnline, later writes here
        // still go straight into the shared tree and reach listeners; only this client's queued
        // onDisconnect writes run at this point.
        for (Object[] w : new ArrayList<>(onDisconnectWrites)) {
            write((List<String>) w[0], w[1]);
        }
        onDisconnectWrites.clear();
    }

    /** Writes made while offline are already in the tree; nothing is pending. */
    public void goOnline() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static Task<Void> completedAfterEvents() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return node;
    }

    /** Stores a converted value (null removes) and queues the events it causes. */
    synchronized Task<Void> write(List<String> path, Object value) {
        value = resolveServerValues(value, System.currentTimeMillis());
        List<Query.Registration> touched = new ArrayList<>();
        List<Object> before = new ArrayList<>();
        for (Query.Registration r : registrations) {
            if (isPrefix(r.query.path, path) || isPrefix(path, r.query.path)) {
                touched.add(r);
                before.add(r.query.view());
            }
        }
        root = with(root, path, 0, value);
        for (int i = 0; i < touched.size(); i++) {
            touched.get(i).changed(before.get(i), touched.get(i).query.view());
        }
        return completedAfterEvents();
    }

    synchronized void addOnDisconnect(List<String> path, Object value) {
        onDisconnectWrites.add(new Object[]{path, value});
    }

    synchronized void cancelOnDisconnect(List<String> path) {
        for (Object[] w : new ArrayList<>(onDisconnectWrites)) {
            if (isPrefix(path, (List<String>) w[0])) onDisconnectWrites.remove(w);
        }
    }

    synchronized void register(Query.Registration r) {
        if (!r.once) registrations.add(r);
        r.attached(r.query.view());
    }

    synchronized void unregister(List<String> path, Object listener) {
        for (Query.Registration r : new ArrayList<>(registrations)) {
            if (r.listener == listener && r.query.path.equals(path)) {
                registrations.remove(r);
                r.active = false;
            }
        }
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = with(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    private static Object resolveServerValues(Object node, long now) {
        if (ServerValue.TIMESTAMP.equals(node)) return now;
        if (!(node instanceof Map)) return node;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            map.put(e.getKey(), resolveServerValues(e.getValue(), now));
        }
        return map;
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String k : path.split("/")) {
            if (!k.isEmpty()) keys.add(k);
        }
        return keys;
    }

    /** An app value as stored: numbers whole → Long else Double, maps/lists/objects → child nodes. */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (value instanceof Double || value instanceof Float) {
                return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
            }
            return ((Number) value).longValue();
        }
        if (value instanceof Character || value instanceof Enum) return value.toString();
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Any key becomes a string here, while the real mapper throws for a map with keys
                // that are not strings.
                putChild(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object o : (Collection<?>) value) putChild(map, "" + i++, o);
        } else {
            // Only public fields are read here; the real mapper also reads public getters, so an
            // object whose data sits in private fields behind getters stores nothing in this stub.
            for (Field f : value.getClass().getFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) continue;
                try {
                    putChild(map, f.getName(), f.get(value));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // An object with no public fields yields null, so the write deletes the location, where
        // the real mapper throws for a class with no properties to serialize.
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        Object node = toNode(value);
        if (node != null) map.put(key, node);
    }
}
