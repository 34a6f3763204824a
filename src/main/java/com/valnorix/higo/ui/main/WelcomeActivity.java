/*
 * Runs the launch splash screen: it requests the phone-state and storage permissions, then either
 * asks the server whether to open the guide or fetches a splash banner and shows it as a picture
 * or a video. initViews starts the flow through getPermissions. A granted result, or a return from
 * the settings page, continues to jumpToSplashGuide or to prepareSplash plus initTimeDown. The
 * banner callbacks cancel mServeTimeDown, which initTimeDown creates right after prepareSplash
 * starts the asynchronous request. Navigation is shared through toMain, which sets isNeedToMain
 * and waits while isPaused is true; onResume then calls it again.
 */
package com.valnorix.higo.ui.main;

import com.valnorix.higo.utils.GsonUtil;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.danikula.videocache.HttpProxyCacheServer;
import com.dueeeke.videoplayer.player.VideoView;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.cache.ProxyVideoCacheManager;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The getViews, initViews and setListeners hooks of BaseActivity are overridden here. Only
 * initViews does any work, and it is where the permission check that drives the whole flow begins.
 */
public class WelcomeActivity extends BaseActivity {

    private TextView tvSkip;
    private ImageView bgView;
    private VideoView mVideoView;
    private View mVideoClickView;
    private ImageView eventView;
    /**
     * Response of the banner request, set in getBanner's callback. showEvent reads it, and
     * toMianAndBanner uses it to pass its banner on to ActivityMain.
     */
    private SplashEventModel splashEventModel;
    /**
     * Fallback timer from initTimeDown that calls toMain after serveSpalshTime seconds, unless
     * initBanner or the video path cancels it first.
     */
    private CountDownTimer mServeTimeDown;
    /**
     * Ends the image banner after eventSpalshTime seconds. It stays null until initBanner runs,
     * which is why the skip button checks it before cancelling.
     */
    private CountDownTimer mEventTimeDown;
    /**
     * Seconds; initTimeDown multiplies it by 1000, so the timer lasts 2000 ms.
     */
    private final long serveSpalshTime = 2;//服务器闪屏显示的时间
    /**
     * Seconds the banner image phase lasts before initBannerShowTimeDown calls toMain, so 3
     * becomes 3000 ms.
     */
    private final long eventSpalshTime = 3;
    private boolean isShowDialog = false;
    private AnimationSet animationSet;
    /**
     * Created with the activity on the main thread, so initBanner, which touches views and starts
     * timers, runs on the main looper even though message 0 is sent from the image fetch callback.
     */
    private Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    initBanner();
                    break;
            }
        }

        ;
    };

    private SharedPreferences mSharedPreferences;

    /**
     * Set by toMain even when navigation is deferred. onResume calls toMain again while it is
     * true, and the delayed video runnable checks it so the video does not start after an exit is
     * pending.
     */
    private boolean isNeedToMain = false;
    /**
     * True between onPause and onResume; while it is set, toMain does not start ActivityMain.
     */
    private boolean isPaused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate. A failure while building the spm is printed and ignored, so
        // creation continues.
        try {
            setPageName("welcome");
            setSpm(BIBuilder.createSpm("welcomePage", "welcome"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        mSharedPreferences = getSharedPreferences("first_open", Context.MODE_PRIVATE);

        Intent intent = getIntent();

        setContentView(R.layout.activity_welcome);

        // On Lollipop and later the layout draws under a transparent status bar. KitKat uses the
        // translucent-status flag instead, and older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected void initViews() {
        eventView = (ImageView) findViewById(R.id.eventView);
        tvSkip = (TextView) findViewById(R.id.skip_tv);
        bgView = (ImageView) findViewById(R.id.bg_view);
        // The signature is the current time, so each load of splash_bg gets a new Glide cache key
        // and no earlier cached result is reused.
        Glide.with(this)
                .load(R.drawable.splash_bg)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .into(bgView);
        // Skip cancels the image timer if it exists, releases the video and goes to the main
        // screen without banner data.
        tvSkip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mEventTimeDown != null) {
                    mEventTimeDown.cancel();
                }
                mVideoView.release();
                WelcomeActivity.this.toMain();
            }
        });
        mVideoView = (VideoView) findViewById(R.id.video_welcome_event);
        mVideoClickView = findViewById(R.id.video_view_mask_click);
        // Either requests permissions or, when they are already granted, continues straight into
        // the guide or banner flow.
        getPermissions();
    }

    @Override
    protected void setListeners() {

    }

    /**
     * Starts the asynchronous banner request, then wires the event image so that a tap stops the
     * image timer and opens ActivityMain with the banner attached.
     */
    private void prepareSplash() {
        getBanner();
        eventView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEventTimeDown.cancel();
                WelcomeActivity.this.toMianAndBanner();
            }
        });
    }

    private void getBanner() {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Screens taller than 1920 px ask for the high-ratio banner with 1, and the rest send 0.
        // For example, a height of 2340 sends 1 and 1920 sends 0.
        if (AppInfo.height > 1920) {
            nameValuePairs.add(new BasicNameValuePair("android_use_high_ratio", "1"));
        } else {
            nameValuePairs.add(new BasicNameValuePair("android_use_high_ratio", "0"));
        }
        APIWrapper.get(
                this,
                nameValuePairs,
                ServerConfig.URL_GOODS_RECOMMEND_BANNER,
                new RequestListener<String>() {

                    @Override
                    public void onException(RequestException e) {
                        toMain();
                    }

                    @Override
                    public void onComplete(String response) {
                        // The result is checked below for null, code, data, banner and has_event.
                        // Only code 0 with has_event 1 shows the event; any other response does
                        // nothing here and leaves mServeTimeDown to call toMain.
                        splashEventModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response,
                                        SplashEventModel.class);
                        if (splashEventModel != null
                                && splashEventModel.code == 0
                                && splashEventModel.data != null
                                && splashEventModel.data.banner != null
                                && splashEventModel.data.has_event == 1) {
                            showEvent();
                        }
                    }
                });
    }

    private void showEvent() {
        // Skipped once the activity is finishing, for example after a timer has already called
        // toMain.
        if (!isFinishing()) {
            // Stays empty when data or banner is missing; the value is reported to BIUtil as the
            // shown banner URL.
            String banner_url = "";
            if (splashEventModel.data != null && splashEventModel.data.banner != null) {
                banner_url = splashEventModel.data.banner.wap_url;
            }
            BIUtil.onSplashPageShow(banner_url);
            // A video with a path takes priority over a picture. The picture is used only if
            // image_middle is non-empty, and with neither the stored background is cleared and the
            // user goes to the main screen.
            if (splashEventModel.data.banner.banner_video != null && !TextUtils.isEmpty(splashEventModel.data.banner.banner_video.getVideo_path())) {
                // The first frame is fetched first, both to size the video view and to serve as
                // its background until playback is prepared.
                ImageWrapper.with(HiGo.getInstance()).load(splashEventModel.data.banner.banner_video.getVideo_first_frame()).fetch(new ImageWrapper.CallBack() {
                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        // A null frame returns without calling toMain, leaving mServeTimeDown
                        // running to end the splash.
                        if (bitmap == null) {
                            return;
                        }
                        // Runs 1500 ms after the frame arrives. If mServeTimeDown finishes first,
                        // toMain sets isNeedToMain and the check below drops the video.
                        mVideoView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing() || isNeedToMain) {
                                    return;
                                }
                                mVideoView.setVisibility(View.VISIBLE);
                                // Frame height over width; for example, a 720x1280 frame gives
                                // about 1.778.
                                float videoProportion = bitmap.getHeight() * 1.0f / bitmap.getWidth() * 1.0f;
                                int width = getScreenWidth();
                                int height = getScreenHeight();
                                // Same ratio for the screen; for example, 1080x2340 gives about
                                // 2.167.
                                float screenProportion = height * 1.0f / width * 1.0f;
                                ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                                // A frame with a smaller ratio than the screen is set to full
                                // height with an overflowing width; otherwise it gets full width
                                // and an overflowing height, each plus 10 px. For example, screen
                                // 1080x2340 and frame 720x1280 give height 2340 and width
                                // 2340/1.778 + 10, about 1326.
                                if (videoProportion < screenProportion) {
                                    lp.height = height;
                                    lp.width = (int) (height * 1.0f / videoProportion) + 10;
                                } else {
                                    lp.width = width;
                                    lp.height = (int) (width * 1.0f * videoProportion) + 10;
                                }
                                Log.d("XXXXXXX", "onSuccess: " + lp.width + "  " + lp.height);
                                mVideoView.setLayoutParams(lp);
                                mVideoView.requestLayout();
                                mVideoView.setBackground(new BitmapDrawable(getResources(), bitmap));

                                // The mp4 URL is handed to the player through
                                // HttpProxyCacheServer, so playback reads through the video cache.
                                HttpProxyCacheServer cacheServer = ProxyVideoCacheManager.getProxy(WelcomeActivity.this);
                                String proxyUrl = cacheServer.getProxyUrl(splashEventModel.data.banner.banner_video.getVideo_mp4_path());
                                mVideoView.setUrl(proxyUrl);
                                // The video is now committed, so the 2 s fallback is stopped. From
                                // here, playback completion, skip or a tap decides when to leave.
                                mServeTimeDown.cancel();
                                mVideoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
                                    @Override
                                    public void onPlayerStateChanged(int playerState) {

                                    }

                                    @Override
                                    public void onPlayStateChanged(int playState) {
                                        switch (playState) {
                                            // Playback completed has no break, so after toMain()
                                            // it also clears the background as prepared does.
                                            case VideoView.STATE_PLAYBACK_COMPLETED:
                                                toMain();
                                            case VideoView.STATE_PREPARED:
                                                mVideoView.setBackgroundColor(Color.TRANSPARENT);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                // The event image is hidden, so the video and the skip button are
                                // the only banner content on screen.
                                eventView.setVisibility(View.GONE);
                                tvSkip.setVisibility(View.VISIBLE);
                                mVideoView.start();
                                // Tapping the video releases it and opens the main screen with the
                                // banner, the same as tapping the image.
                                mVideoClickView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mVideoView.release();
                                        WelcomeActivity.this.toMianAndBanner();
                                    }
                                });
                            }
                        }, 1500);
                    }
                });
            } else if (splashEventModel.data.banner.banner_pic != null && !TextUtils.isEmpty(splashEventModel.data.banner.banner_pic.image_middle)) {
                ImageWrapper.with(HiGo.getInstance()).load(splashEventModel.data.banner.banner_pic.image_middle).fetch(new ImageWrapper.CallBack() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                // On success the URL is stored and initBanner runs through the
                                // handler. initBanner reads the URL back and loads it with
                                // ImageWrapper.loadDiskCacheOnly.
                                if (bitmap != null) {
                                    CommonPreference.setWelcomeBackground(splashEventModel.data.banner.banner_pic.image_middle);
                                    myHandler.sendEmptyMessage(0);
                                } else {
                                    // A failed image clears the stored URL and leaves immediately.
                                    CommonPreference.setWelcomeBackground("");
                                    WelcomeActivity.this.toMain();
                                }
                            }
                        }
                );
            } else {
                CommonPreference.setWelcomeBackground("");
                toMain();
            }
        }
    }

    private void initBanner() {
        if (!isFinishing()) {
            // An empty stored URL skips loading, but the timers below still run.
            if (!TextUtils.isEmpty(CommonPreference.getWelcomeBackground())) {
                ImageWrapper.with(getApplicationContext())
                        .load(CommonPreference.getWelcomeBackground())
                        .into(eventView, null, ImageWrapper.loadDiskCacheOnly);
            }
            // The 2 s fallback is replaced by mEventTimeDown's 3 s. Both new timers start
            // together, so the image and the skip button appear at 1 s and stay about 2 s before
            // toMain.
            mServeTimeDown.cancel();
            CountDownTimer countDownTimer = new CountDownTimer(1 * 1000,
                    1 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    tvSkip.setVisibility(View.VISIBLE);
                    eventView.setVisibility(View.VISIBLE);
                }
            };
            countDownTimer.start();

            initBannerShowTimeDown();
        }
    }

    private void initTimeDown() {
        // CountDownTimer takes milliseconds, so 2 s becomes 2000 ms with a tick every 1000 ms. The
        // ticks do nothing; only onFinish matters.
        mServeTimeDown = new CountDownTimer(serveSpalshTime * 1000,
                1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                toMain();
                Debug.info("LoadingComplete：initTimeDown");
            }
        };
        mServeTimeDown.start();
    }

    private void initBannerShowTimeDown() {
        // 3 s becomes 3000 ms; only onFinish acts, by leaving for the main screen.
        mEventTimeDown = new CountDownTimer(eventSpalshTime * 1000,
                1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                toMain();
                Debug.info("LoadingComplete：initBannerShowTimeDown");
            }
        };
        mEventTimeDown.start();
    }

    private void toMain() {
        // The wish to leave is recorded first. If the activity is paused, the start is deferred
        // and onResume calls this method again.
        isNeedToMain = true;
        if (!isPaused) {
            Intent intent = new Intent(WelcomeActivity.this, ActivityMain.class);
            startActivity(intent);
            finish();
        }
    }

    private void toMianAndBanner() {
        // Unlike toMain, this ignores isPaused. When data exists it puts data.banner as the
        // Serializable extra "banner"; otherwise ActivityMain starts with no extras.
        Intent intent = new Intent(WelcomeActivity.this, ActivityMain.class);
        if (splashEventModel != null && splashEventModel.data != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("banner", splashEventModel.data.banner);
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // Pausing also pauses the video, and isPaused makes toMain wait.
        mVideoView.pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Request code that onRequestPermissionsResult matches to continue the flow.
     */
    public static final int PERMISSIONS_REQUEST = 17;

    public static final int SETTING_REQUEST = 18;//设置页面回调的请求码

    /**
     * On a first open with the guide enabled, this asks the server whether to show the guide. Code
     * 0 opens SplashActivity and cancels both timers. Code 400821 turns the guide off for good.
     * Any other code falls back to the normal splash. If the request fails, the normal splash
     * is used as well.
     */
    private void jumpToSplashGuide() {
        // With the guide state off, no request is made and the normal banner flow starts.
        if (!CommonPreference.isGuideOpenState()) {
            prepareSplash();
            initTimeDown();
            return;
        }
        APIWrapper.get(this, "v8/home/GuidePage", null, false, new RequestListener<GuideStateModel>() {
            @Override
            public void onException(RequestException e) {
                prepareSplash();
                initTimeDown();
            }

            @Override
            public void onComplete(GuideStateModel responseModel) {
                if (responseModel.code == 0) {
                    HiGo.isFirstOpen = true;
                    Intent intent = new Intent(
                            WelcomeActivity.this,
                            SplashActivity.class);
                    startActivity(intent);

                    // The timers are null-checked because on this path initTimeDown may not have
                    // run yet.
                    if (mServeTimeDown != null) {
                        mServeTimeDown.cancel();
                    }
                    if (mEventTimeDown != null) {
                        mEventTimeDown.cancel();
                    }
                    finish();
                    // Clearing first-open means later launches skip this request and go directly
                    // to prepareSplash and initTimeDown.
                    CommonPreference.setFirstOpen(false);
                    HiGo.MODE_NOW = 0;
                } else if (responseModel.code == 400821) {
                    CommonPreference.setGuideOpenState(false);
                    prepareSplash();
                    initTimeDown();
                } else {
                    prepareSplash();
                    initTimeDown();
                }
            }
        });
    }

    AlertDialog mPermissionDialog;//系统权限管理页面的dialog
    /**
     * Both are checked on API 23 and later; any one that is not granted is requested again.
     */
    private String[] PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Rebuilt on each getPermissions call so it holds only the permissions still missing.
     */
    List<String> mPermissionList = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PERMISSIONS_REQUEST == requestCode) {
            boolean hasPermissionDismiss = false;
            if (PERMISSIONS_REQUEST == requestCode) {
                // -1 is PackageManager.PERMISSION_DENIED, and one denial among the results is
                // enough to show the dialog. An empty result array, as when the request is
                // interrupted, counts as no denial, and the flow continues.
                for (int grantResult : grantResults) {
                    if (grantResult == -1) {
                        hasPermissionDismiss = true;
                    }
                }
                //如果有权限没有被允许
                if (hasPermissionDismiss) {
                    showPermissionDialog();
                } else {
                    // All granted: the same continuation as in getPermissions.
                    setRetrieveImei();
                    if (CommonPreference.isFirstOpen()) {
                        jumpToSplashGuide();
                    } else {
                        prepareSplash();
                        initTimeDown();
                    }
                }
            }
        }
    }


    /**
     * 因为拒绝了权限申请，所以弹出用户提示dialog
     */
    private void showPermissionDialog() {
        // Built once and reused on later denials. It cannot be cancelled, so the user must pick
        // one of the two buttons.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请到设置中开启HIGO设备信息权限")
                    .setCancelable(false)
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPermissionDialog.cancel();
                            // Opens this app's system details page. Returning triggers
                            // onActivityResult with SETTING_REQUEST, which runs the permission
                            // check again.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivityForResult(intent, SETTING_REQUEST);

                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPermissionDialog.cancel();
                            // Cancelling calls the IM entry hook and then killActivity; the splash
                            // flow is not continued.
                            HiGoIM.getInstance().onEnterApp();
                            killActivity();
                        }
                    }).setCancelable(false)
                    .create();
        }
        mPermissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored and the permissions are simply checked again, which can show
        // the dialog once more.
        if (requestCode == SETTING_REQUEST) {
            getPermissions();
        }
    }

    /**
     * API23以上申请设备权限
     */
    private void getPermissions() {
        // Below API 23 permissions are granted at install time, so the flow continues directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear();//清空没有通过的权限
            //逐个判断是否还有未通过的权限
            for (String permission : PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            // Only the missing permissions are requested, and the answer arrives in
            // onRequestPermissionsResult.
            if (mPermissionList.size() > 0) {//有权限没有通过
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSIONS_REQUEST);
            } else {
                setRetrieveImei();
                if (CommonPreference.isFirstOpen()) {
                    jumpToSplashGuide();
                } else {
                    prepareSplash();
                    initTimeDown();
                }
            }
        } else {
            setRetrieveImei();
            if (CommonPreference.isFirstOpen()) {
                jumpToSplashGuide();
            } else {
                prepareSplash();
                initTimeDown();
            }
        }
    }

    private void setRetrieveImei() {
        // Runs only after both permissions are granted, or below API 23. It reads the IMEI and
        // then syncs the device id and cookies.
        AppInfo.retrieveImei(WelcomeActivity.this);
        HiGo.getInstance().synDevicedIDAndCookies();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the video on destruction for paths where neither skip nor a tap released it.
        mVideoView.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Resumes the video paused in onPause, then replays any toMain that arrived while the
        // activity was paused.
        mVideoView.resume();
        if (isNeedToMain) {
            toMain();
        }
    }
}
