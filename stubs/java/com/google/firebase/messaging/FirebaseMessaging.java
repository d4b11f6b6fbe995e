// Stand-in for Firebase Messaging's FirebaseMessaging: hands out one registration token per process, or fails when a test asks it to.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    /** The token getToken answers with; made on first use, a test may set its own. */
    public static volatile String token;
    /** When set, getToken fails with this exception. */
    public static volatile Exception tokenFailure;

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        if (tokenFailure != null) {
            return Tasks.forException(tokenFailure);
        }
        synchronized (FirebaseMessaging.class) {
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
        }
        return Tasks.forResult(token);
    }
}
