// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.RemoteMessage, written for this app;
// covers only what the app calls: a data message (a map of strings). There is no push host here, so
// messages are made with the public constructor by whoever delivers them (e.g. a test).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(
                data == null ? new HashMap<String, String>() : new HashMap<String, String>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
