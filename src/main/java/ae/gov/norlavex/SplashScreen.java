/*
 * Plays a splash animation and then hands over to MainActivity. onCreate starts crash reporting,
 * checks the FCM state, clears the saved font size and goes full screen. A ValueAnimator then
 * steps through the frame drawables over three seconds while the title and summary fade in during
 * the second half. When the animation ends, a Handler posts mRunnable after one second to open
 * MainActivity and finish. onResume fetches the FCM token separately, and onDestroy cancels both
 * the animator and the pending runnable.
 */
package ae.gov.norlavex;

import ae.gov.norlavex.utils.Constants;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import io.fabric.sdk.android.Fabric;

public class SplashScreen extends BaseActivity {

    /**
     * Frames in display order; the animator's range and the fade arithmetic both derive from this
     * length of 42.
     */
    private static final int[] animDrawables = {
            R.drawable.splash_frame1, R.drawable.splash_frame2, R.drawable.splash_frame3,
            R.drawable.splash_frame4, R.drawable.splash_frame5, R.drawable.splash_frame6,
            R.drawable.splash_frame7, R.drawable.splash_frame8, R.drawable.splash_frame9,
            R.drawable.splash_frame10, R.drawable.splash_frame11, R.drawable.splash_frame12,
            R.drawable.splash_frame13, R.drawable.splash_frame14, R.drawable.splash_frame15,
            R.drawable.splash_frame16, R.drawable.splash_frame17, R.drawable.splash_frame18,
            R.drawable.splash_frame19, R.drawable.splash_frame20, R.drawable.splash_frame21,
            R.drawable.splash_frame22, R.drawable.splash_frame23, R.drawable.splash_frame24,
            R.drawable.splash_frame25, R.drawable.splash_frame26, R.drawable.splash_frame27,
            R.drawable.splash_frame28, R.drawable.splash_frame29, R.drawable.splash_frame30,
            R.drawable.splash_frame31, R.drawable.splash_frame32, R.drawable.splash_frame33,
            R.drawable.splash_frame34, R.drawable.splash_frame35, R.drawable.splash_frame36,
            R.drawable.splash_frame37, R.drawable.splash_frame38, R.drawable.splash_frame39,
            R.drawable.splash_frame40, R.drawable.splash_frame41, R.drawable.splash_frame42
    };

    private ImageView logoView;
    private TextView titleView;
    private TextView summaryView;
    private ValueAnimator logoAnimator;
    private static final String TAG = "SplashScreen";


    Handler handler = new Handler();
    /**
     * Delay in milliseconds between the end of the animation and the opening of MainActivity.
     */
    private long timeOut = 1000;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Open the main activity and close the splash screen
            Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
            SplashScreen.this.startActivity(mainIntent);
            SplashScreen.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        MyFirebaseMessagingService.checkFcmStatus(this);

        // Removing the stored font increment resets, at each launch, any zoom chosen in an earlier
        // session.
        sharedPreferences.edit().remove("font_incremental_size").apply();
        setContentView(R.layout.activity_splash);
        // Before Jelly Bean the window flag hides the status bar; later versions hide both the
        // status bar and the navigation bar through system UI flags.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            decorView.setSystemUiVisibility(uiOptions);
        }

        logoView = findViewById(R.id.logo);
        logoView.setBackgroundResource(R.drawable.splash_anim);
        titleView = findViewById(R.id.title);
        summaryView = findViewById(R.id.summary);
        // Animates the integers 1 to 42 linearly over 3000 ms, and each update shows one frame.
        logoAnimator = ValueAnimator.ofInt(1, animDrawables.length);
        logoAnimator.setInterpolator(new LinearInterpolator());
        logoAnimator.setDuration(3000);
        logoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Value v (1..42) shows its own frame, index v - 1. onAnimationEnd then sets the
                // last frame.
                logoView.setImageResource(animDrawables[value - 1]);

                // The fade starts after the halfway frame. With 42 frames, value 22 gives alpha
                // 2*(22-21)/42, about 0.05, and value 42 gives 1.0, so both texts are fully opaque
                // at the last frame.
                if (value > animDrawables.length / 2) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setAlpha(2.0f * (value - animDrawables.length / 2f) / animDrawables.length);

                    summaryView.setVisibility(View.VISIBLE);
                    summaryView.setAlpha(2.0f * (value - animDrawables.length / 2f) / animDrawables.length);
                }
            }
        });

        logoAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Scheduling here rather than in onCreate makes the one-second wait start only
                // after the whole animation has played.
                handler.postDelayed(mRunnable, timeOut);
                logoView.setImageResource(animDrawables[animDrawables.length - 1]);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        logoAnimator.start();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //fetch FCM reg id
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(SplashScreen.this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        Log.e("!!!!!!", "FCM token received");
                        // Stored and sent each launch: a logout clears the stored token, and
                        // onNewToken fires only once per install.
                        sharedPreferences.edit().putString(Constants.FCM_TOKEN_KEY, instanceIdResult.getToken()).commit();
                        MyFirebaseMessagingService.checkFcmStatus(SplashScreen.this);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // A splash that is rebuilt or closed neither animates on nor opens MainActivity; cancelling
        // ends the animation, so the delayed start is removed after it.
        logoAnimator.cancel();
        handler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    /**
     * Left empty because the splash has no data to reload.
     */
    @Override
    void refresh() {

    }

    /**
     * Back is ignored, so the back key cannot leave the splash before MainActivity opens.
     */
    @Override
    public void onBackPressed() {
    }
}
