/*
 * Shows the launch splash. It fades in a bundled logo bitmap, requests the splash config over HTTP
 * and runs countdown timers with one-second ticks. The timer, click and callback classes all
 * receive this activity and continue through goToMain, finishSplash, showSplash and loadAd.
 * goToMain opens ActivityMain while finishSplash only closes the splash, and both cancel the logo
 * and skip timers first. loadAd needs configLoader to be filled already, because it reads the ad
 * image URL through it.
 */
package com.valnorix.higo.ui.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.ApiConfig;
import com.valnorix.higo.utils.BitmapLoader;
import com.valnorix.higo.utils.HttpUtils;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

public class ActivitySplashScreenNewTow extends BaseActivity implements View.OnClickListener {
    ImageView eventView;
    AnimationSet fadeSet;
    /**
     * Delays are in seconds, and startTimers and loadAd multiply them by 1000, so logoTimer runs
     * 1000 ms while skipTimer and adTimer run 2000 ms each.
     */
    private final long logoDelay = 1;
    private final long skipDelay = 2;
    private final long adDelay = 2;
    CountDownTimer logoTimer, skipTimer, adTimer;
    ConfigLoader configLoader;
    boolean launched = false;
    private ImageView bgView;
    private Bitmap splashLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen_new_two);
        findViewById(R.id.details).setVisibility(View.GONE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The timers start as soon as the content view is set, before any config has arrived.
        startTimers();
        NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").withLocationServiceEnabled(true).start(this);
    }

    final void goToMain() {
        logoTimer.cancel();
        skipTimer.cancel();
        Intent intent = new Intent(this, ActivityMain.class);
        startActivity(intent);
        // The transition is set right after startActivity and before finish, so it applies to this
        // switch to the main screen.
        overridePendingTransition(R.anim.anim_go_300, R.anim.anim_stay_300);
        finish();

    }

    final void finishSplash() {
        logoTimer.cancel();
        skipTimer.cancel();
        overridePendingTransition(R.anim.anim_go_300, R.anim.anim_stay_300);
        finish();
    }

    private void startTimers() {
        logoTimer = new LogoCountDownTimer(this, logoDelay * 1000, 1000);
        logoTimer.start();
        skipTimer = new SkipCountDownTimer(this, skipDelay * 1000, 1000);
        skipTimer.start();
    }


    @Override
    protected void onDestroy() {
        if (logoTimer != null)
            logoTimer.cancel();
        if (logoTimer != null)
            skipTimer.cancel();
        // Recycles the decoded logo and drops the reference, because a recycled bitmap must not be
        // drawn again.
        if (splashLogo != null && !splashLogo.isRecycled()) {
            splashLogo.recycle();
            splashLogo = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // The config request is sent before the views are looked up, and its callback receives
        // this activity.
        loadConfig();
        bgView = (ImageView) findViewById(R.id.bgView);
        eventView = (ImageView) findViewById(R.id.eventView);
        eventView.setOnClickListener(new EventClickListener(this));
        // A fade from 10% to full opacity over 400 ms, which showSplash plays on the background
        // view.
        fadeSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(400);
        fadeSet.addAnimation(alphaAnimation);
        splashLogo = BitmapLoader.loadBitmap(this, "splash_logo_new.jpg", 1, Bitmap.Config.ARGB_8888);
        // Retry with a smaller sample and cheaper config if the first decode failed
        if (splashLogo == null) {
            splashLogo = BitmapLoader.loadBitmap(this, "splash_logo_new.jpg", 4, Bitmap.Config.RGB_565);
        }
    }

    /**
     * Relies on initViews having run, since bgView, splashLogo and fadeSet are set there.
     * splashLogo can still be null if both decodes failed.
     */
    final void showSplash() {
        bgView.setImageBitmap(splashLogo);
        bgView.setVisibility(View.VISIBLE);
        bgView.startAnimation(fadeSet);
    }


    protected void initData() {

    }

    protected void initListeners() {

    }

    private void loadConfig() {
        // Sends a GET with an empty parameter list, and the response is handled by ConfigCallback.
        HttpUtils.request(this, new ArrayList<>(), ApiConfig.SPLASH_CONFIG_URL, "get", new ConfigCallback(this));
    }

    final void loadAd() {
        // The URL chain is read without null checks, so any missing part throws
        // NullPointerException. The ad timer starts immediately and does not wait for the image to
        // load.
        HiGo.getInstance().getImageLoader().loadImage(configLoader.data.splash.image.url, new AdCallback(this));
        adTimer = new AdCountDownTimer(this, adDelay * 1000, 1000);
        adTimer.start();
    }


    @Override
    public void onClick(View view) {
        // Only reports the click to the tracing agent and takes no other action.
        NBSEventTrace.onClickEvent(view);
    }

}
