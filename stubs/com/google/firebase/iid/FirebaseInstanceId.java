// Stand-in for Firebase Instance ID (Google's push registration can't be reached here): the token
// is made on the device once and kept in a private preferences file. A new token is handed to the
// app's messaging service (the one declared for com.google.firebase.MESSAGING_EVENT) by starting
// it with the token, and every token to the task's listener.
package com.google.firebase.iid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<InstanceIdResult>() {
            @Override
            public Task<InstanceIdResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super InstanceIdResult> listener) {
                listener.onSuccess(new InstanceIdResult(token(activity)));
                return this;
            }
        };
    }

    private static String token(Context context) {
        SharedPreferences store = context.getSharedPreferences("firebase_iid_stub", Context.MODE_PRIVATE);
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            store.edit().putString("token", token).apply();
            context.startService(new Intent("com.google.firebase.MESSAGING_EVENT")
                    .setPackage(context.getPackageName())
                    .putExtra(FirebaseMessagingService.EXTRA_NEW_TOKEN, token));
        }
        return token;
    }
}
