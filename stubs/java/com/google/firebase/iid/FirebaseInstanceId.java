// Stand-in for Firebase's FirebaseInstanceId (Google's cloud, not served): the app's instance token.
// The cloud hands out the token; here it is made once per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
