package ae.gov.norlavex;

import ae.gov.norlavex.model.ReqUpdateToken;
import ae.gov.norlavex.model.ResUpdateToken;
import ae.gov.norlavex.utils.Constants;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the push token (stored under Constants.FCM_TOKEN_KEY) registered for the signed-in user
 * and shows incoming push messages as notifications that open the app.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private static final String CHANNEL_ID = "push_messages";

    /**
     * Sends the stored token with the user's id and type, but only when a user is signed in
     * (UId and UType stored) and the token is known.
     */
    public static void checkFcmStatus(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String userId = sharedPreferences.getString(Constants.UID_KEY, "");
        String userType = sharedPreferences.getString(Constants.USER_TYPE_KEY, "");
        String token = sharedPreferences.getString(Constants.FCM_TOKEN_KEY, "");
        if (userId.isEmpty() || userType.isEmpty() || token.isEmpty()) {
            return;
        }
        ReqUpdateToken request = new ReqUpdateToken(Integer.parseInt(userId), token, Integer.parseInt(userType));
        SZHPApp.getApiService().updateToken(request).enqueue(new Callback<ResUpdateToken>() {
            @Override
            public void onResponse(Call<ResUpdateToken> call, Response<ResUpdateToken> response) {
                Log.i(TAG, "token update: " + response.code());
            }

            @Override
            public void onFailure(Call<ResUpdateToken> call, Throwable t) {
                Log.e(TAG, "token update failed, " + t.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onNewToken(String token) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(Constants.FCM_TOKEN_KEY, token).apply();
        checkFcmStatus(this);
    }

    /**
     * Shows the message's title (the app name when it has none) and body.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification message = remoteMessage.getNotification();
        if (message == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Opens the app from its launcher screen in a fresh task.
        Intent intent = new Intent(this, SplashScreen.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.splash_frame42)
                .setContentTitle(message.getTitle() != null ? message.getTitle() : getString(R.string.app_name))
                .setContentText(message.getBody())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, flags));
        // A distinct id per message, so a new message does not replace an unread one.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
