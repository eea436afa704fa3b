// Stand-in for com.google.firebase.database.ServerValue (Firebase Realtime Database, not served):
// the placeholder the tree replaces with its clock's milliseconds when the write is made.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
