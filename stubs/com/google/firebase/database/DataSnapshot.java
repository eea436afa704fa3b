// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database, not served):
// the data at one location as it was when the event was made.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    /** With Object.class: HashMap<String, Object> for a node with children, else Long/Double/Boolean/String, or null. */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(plain(node));
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            map.put(e.getKey(), plain(e.getValue()));
        }
        return map;
    }
}
