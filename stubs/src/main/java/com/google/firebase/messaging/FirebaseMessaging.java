// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (needs Google Play services and
// Google's servers): a topic subscription is only logged (tag "FirebaseMessaging").
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Logs "subscribeToTopic: <topic>" and returns a task that has already succeeded. */
    public Task<Void> subscribeToTopic(String topic) {
        Log.i(TAG, "subscribeToTopic: " + topic);
        return Tasks.forResult(null);
    }
}
