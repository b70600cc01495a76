// Stand-in for Firebase Instance ID (the served SDK would reach Firebase's service): the token is made on
// the device (a random UUID, kept in its own SharedPreferences so it stays the same) and handed on as a
// finished Task of the served play-services-tasks.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        try {
            // The real SDK finds the application through its init provider; the stand-in asks the framework.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = app.getSharedPreferences("firebase_iid_standin", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString("token", token).apply();
            }
            String result = token;
            return Tasks.<InstanceIdResult>forResult(() -> result);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
