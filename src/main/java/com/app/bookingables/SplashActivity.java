/*
 * Shows an animated splash while optionally refreshing the stored city list, then opens the home
 * screen. onCreate starts a city fetch only when city sync is enabled and due; otherwise it clears
 * the loading flag at once. Both API callbacks clear that flag, whether the fetch succeeded or
 * failed. A handler loop checks the flag every 3 seconds, so home opens on the first check after
 * loading ends, never sooner than 3 seconds after start. Three banner pairs scroll in a loop until
 * the screen is destroyed.
 */
package com.app.bookingables;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bookingables.app.ApiClient;
import com.app.bookingables.app.SessionManager;
import com.app.bookingables.model.BaseResponse;

import java.util.Calendar;

public class SplashActivity extends AppCompatActivity implements ApiClient.SeatLayoutCallback {
    private LinearLayout bannerOne, bannerTwo, bannerThree, bannerFour, bannerFive, bannerSix;
    private ImageView logo, cloud;
    private Animation logoTransition, cloudAnimation;
    private ValueAnimator moveBanner1, moveBanner2, moveBanner3;
    /**
     * A Handler created without a looper uses the thread that builds the activity, so the
     * navigation checks run on that thread.
     */
    private final Handler handler = new Handler();
    private TextView app_tagline;
    private SessionManager sessionManager;
    /**
     * Starts true so that no check can navigate before onCreate has decided whether a fetch is
     * needed.
     */
    private boolean loading= true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        sessionManager = SessionManager.getInstance();
        if(sessionManager.isCitySyncEnabled() && sessionManager.isCitySyncDue())
            ApiClient.getInstance(this).fetchCities(this);
        else
            loading = false;
        bindViews();
        startAnimations();
        scheduleNavigation();
    }

    public void bindViews() {
        bannerOne = (LinearLayout)findViewById(R.id.hz);
        bannerTwo = (LinearLayout)findViewById(R.id.i0);
        bannerThree = (LinearLayout)findViewById(R.id.i1);
        bannerFour = (LinearLayout)findViewById(R.id.i2);
        bannerFive = (LinearLayout)findViewById(R.id.i3);
        bannerSix = (LinearLayout)findViewById(R.id.i4);
        logo = (ImageView) findViewById(R.id.gr);
        cloud = (ImageView) findViewById(R.id.h2);
        app_tagline = (TextView) findViewById(R.id.qv);
    }
    public void startAnimations() {
        // Each animator moves a pair of banners. The first banner goes from 0 to one width, and
        // the second trails exactly one width behind it. With a width of 400 at progress 0.5,
        // bannerOne sits at 200 and bannerTwo at -200. When the animation repeats at 0, the pair
        // is back in its starting place, so the loop has no visible jump.
        moveBanner1 = ValueAnimator.ofFloat(0, 1);
        moveBanner1.setRepeatCount(ValueAnimator.INFINITE);
        moveBanner1 .setInterpolator(new LinearInterpolator());
        moveBanner1 .setDuration(19000L);
        moveBanner1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final float progress = (float) valueAnimator.getAnimatedValue();
                // Width is read on every frame, so the banners stay still while it is 0 before
                // layout and start moving once they are measured.
                final float width = bannerOne.getWidth();
                final float translationX = width * progress;
                bannerOne.setTranslationX(translationX);
                bannerTwo.setTranslationX(translationX - width);
            }
        });
        moveBanner1.start();

        // This animator runs from 1 down to 0, so this pair moves the opposite way: bannerThree
        // slides from one width to 0 while bannerFour slides from 0 to minus one width.
        moveBanner2 = ValueAnimator.ofFloat(1,0);
        moveBanner2.setRepeatCount(ValueAnimator.INFINITE);
        moveBanner2 .setInterpolator(new LinearInterpolator());
        moveBanner2 .setDuration(19000L);
        moveBanner2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final float progress = (float) valueAnimator.getAnimatedValue();
                final float width = bannerThree.getWidth();
                final float translationX = width * progress;
                bannerThree.setTranslationX(translationX);
                bannerFour.setTranslationX(translationX - width);
            }
        });
        moveBanner2.start();

        moveBanner3 = ValueAnimator.ofFloat(0,1);
        moveBanner3.setRepeatCount(ValueAnimator.INFINITE);
        moveBanner3 .setInterpolator(new LinearInterpolator());
        moveBanner3 .setDuration(19000L);
        moveBanner3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final float progress = (float) valueAnimator.getAnimatedValue();
                final float width = bannerFive.getWidth();
                final float translationX = width * progress;
                bannerFive.setTranslationX(translationX);
                bannerSix.setTranslationX(translationX - width);
            }
        });
        moveBanner3.start();
        // The logo and the tagline share one Animation instance, so they move in step.
        logoTransition = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.a2);

        logo.setVisibility(View.VISIBLE);
        logo.startAnimation(logoTransition);
        app_tagline.startAnimation(logoTransition);

        cloudAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.x);
        cloud.setVisibility(View.VISIBLE);
        cloud.startAnimation(cloudAnimation);
    }

    // Re-checks every 3 seconds until loading is done, then opens the home screen.
    public void scheduleNavigation()
    {
        handler.postDelayed(new Runnable () {
            @Override
            public void run () {
                // While the fetch is still pending, the check re-posts itself for another 3
                // seconds, and it does so again each time until the flag clears.
                if(loading)
                    scheduleNavigation();
                else  {
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    finish();
                    }
            }
        }, 3000L);
    }

    @Override
    protected void onDestroy() {
        // The banners repeat without end and the check re-posts itself, so both stop with the
        // screen, and Back before the check opens no home screen later.
        moveBanner1.cancel();
        moveBanner2.cancel();
        moveBanner3.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // Only a success reply stores the cities and the fetch time in milliseconds. After a
        // failure the previously stored list stays as it was.
        if (response.isSuccess()) {
            SessionManager.getInstance().setCities(response);
            Calendar now = Calendar.getInstance();
            SessionManager.getInstance().setCitiesFetchedAt(now.getTimeInMillis());
        }
        // The flag is cleared whatever the reply, so a failed fetch still lets the splash move on
        // to home.
        loading = false;
    }

    @Override
    public void onError(String error) {
        loading = false;
    }
}
