/*
 * Plays one live activity's stream or replay under a transparent web page and builds share content
 * for it. onCreate asks the server for play info, and the reply's status picks the stream URL or
 * the MP4 replay path and brings in a blurred cover as a mask. The reply then sets up the player
 * and the WebView; the page's first full load starts playback and files the player in
 * VideoViewManager under "rtmp", so addFloatView and onResume can move that one VideoView between
 * this screen and a floating window. A Handler loop refreshes the seek bar every 50 ms while
 * isCompletion is false. Sharing runs through a storage permission check and a share-code request,
 * and for card shares through three async image loads that must all finish before the card is
 * rendered to a bitmap.
 */
package com.valnorix.higo.ui.rtmp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.account.LoginSuccessEvent;
import com.valnorix.higo.ui.home.goodinfo.GoodInfoImageChoiceHeader;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.ui.rtmp.floatingView.EnFloatingView;
import com.valnorix.higo.ui.rtmp.floatingView.FloatingMagnetView;
import com.valnorix.higo.ui.rtmp.floatingView.FloatingView;
import com.valnorix.higo.ui.rtmp.floatingView.MagnetViewListener;
import com.valnorix.higo.ui.shareview.ActivityShareViewNew;
import com.valnorix.higo.ui.shareview.ShareModelNew;
import com.valnorix.higo.ui.webview.HIGOWebChromeClient;
import com.valnorix.higo.ui.webview.HIGOWebViewClient;
import com.valnorix.higo.ui.webview.WebViewSettingUtil;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.ImageUtils;
import com.valnorix.higo.utils.zxing.client.android.QRCodeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RtmpActivity extends BaseActivity {

    /**
     * These status codes are compared with the status field of both the play-info reply and the
     * share card; note that replay is 4 and the ended state is 3.
     */
    public static final int LIVE_TYPE = 1;//直播
    public static final int PRE_LIVE_TYPE = 2;//未开始直播
    public static final int RE_PLAY_TYPE = 4;//回放
    public static final int LIVE_END = 3;//直播结束
    @Bind(R.id.fl_rtmp_container)
    FrameLayout mFlPlayerContainer;
    @Bind(R.id.webview_rtmp)
    WebView mWebView;
    @Bind(R.id.seek_bar_rtmp_video)
    AppCompatSeekBar mSeekBar;
    @Bind(R.id.iv_rtmp_play)
    ImageView mIvPlay;
    @Bind(R.id.tv_rtmp_video_time_dur)
    TextView mTvDuration;
    @Bind(R.id.tv_rtmp_video_time_cur)
    TextView mTvCurTime;
    @Bind(R.id.ll_video_view_controller)
    LinearLayout mLlVideoController;
    @Bind(R.id.cl_live_share_card)
    ConstraintLayout mClShareView;//要分享的图片的布局
    @Bind(R.id.cl_rtmp_root)
    ConstraintLayout mRootView;
    @Bind(R.id.iv_rtmp_mask)
    ImageView mIvMask;
    @Bind(R.id.progress_live)
    ProgressBar mProgressBar;
    @Bind(R.id.fl_live_input)
    LinearLayout mInputView;
    @Bind(R.id.et_live_input)
    EditText mEtInput;
    @Bind(R.id.tv_live_send)
    TextView mTvSend;
    @Bind(R.id.iv_live_share_img)
    ImageView mIvShareMainImg;
    @Bind(R.id.tv_live_share_mark_living)
    TextView mTvShareMarkLiving;
    @Bind(R.id.ll_mark_live)
    LinearLayout mLlShareMarkLiving;
    @Bind(R.id.tv_mark_replay)
    TextView mTvShareMarkReplay;
    @Bind(R.id.tv_num_person)
    TextView mTvShareNumOfPerson;
    @Bind(R.id.iv_live_share_qr)
    ImageView mIvShareQr;
    @Bind(R.id.iv_live_share_logo)
    ImageView mIvShareLogo;
    @Bind(R.id.tv_live_share_title)
    TextView mTvShareTitle;
    @Bind(R.id.tv_live_share_sub_title)
    TextView mTvShareSubTitle;
    @Bind(R.id.tv_live_share_qr_hint)
    TextView mTvShareQrInfo;
    /**
     * Created in onCreate, but onResume and the floating window's click handler both replace it
     * with whatever VideoViewManager holds under "rtmp".
     */
    VideoView mDKVideoView;
    /**
     * Set when the player reaches STATE_PREPARED; used to show the duration label and to turn seek
     * bar progress into a seek position.
     */
    private long mSec;//视频的所有时长
    /**
     * Stays true until the WebView first reports 100% progress; while it is true, the blurred mask
     * may be shown and this screen has not yet started playback.
     */
    private boolean isFirst = true;
    /**
     * This flag alone ends the mHandler progress loop. Completion and pause set it; the play
     * button and onResume clear it.
     */
    private boolean isCompletion = false;//播放完
    /**
     * Each of these three flags is set by one async load in initShareCard, and
     * checkAndOpenShareView renders the card only once all three are true; nothing resets them
     * afterwards.
     */
    private boolean isQrSet = false;
    private boolean isLogoSet = false;
    private boolean isMainImgSet = false;
    /**
     * Lets the global layout listener record mRootView's height only once, on the first pass.
     */
    private boolean isFirstLayout = true;
    /**
     * Cache of the rendered share card, reused by getShowDetailShareBitmap for as long as it has
     * not been recycled.
     */
    private Bitmap mShareBitmap;
    private String mWebUrl;
    private HIGOWebChromeClient webChromeClient;
    private HIGOWebViewClient webViewClient;
    private static final String EXTRA_ACTIVITY_ID = "extra_activity_id";
    private static final String EXTRA_WEB_URL = "extra_web";
    private static final String EXTRA_M_SEC = "extra_msec";
    private static final String EXTRA_IS_LIVE = "extra_live";

    /**
     * Request code for the runtime permission dialog, matched in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST = 21;
    /**
     * Request code for the app settings screen; the return is handled in onActivityResult.
     */
    private static final int SETTING_REQUEST = 18;
    private String[] permissions;

    private int mLiveType;
    public String mActivityId;
    private String mVideoUrl;
    private String mRoomId;

    /**
     * Message 1 drives the progress loop. Each time it is handled, it updates the seek bar and
     * posts itself again 50 ms later, about 20 updates a second, until isCompletion is set or
     * setProgress returns -1.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!isCompletion && setProgress() != -1)
                        sendMessageDelayed(obtainMessage(1), 50);
                    break;
            }
        }
    };
    /**
     * The last visible-frame height that was handled. Layout passes that leave it unchanged are
     * skipped, and because it starts at 0 the first pass always runs.
     */
    private int usableHeightPrevious;
    /**
     * Root view height taken on the first layout pass; used as the input bar's resting position
     * once the keyboard closes.
     */
    private int contentHeight;
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Set when at least one denied permission can no longer be asked for; reset as soon as the
     * settings dialog has been shown.
     */
    private boolean isShowDialog = false;

    /**
     * 设置底部导航栏和状态栏颜色
     *
     * @param color
     */
    public void setNavigationStatusColor(int color) {
        // Bar colors can be set only from Lollipop on. The navigation bar is always set to gray,
        // and the argument affects only the status bar.
        int version_code = Build.VERSION.SDK_INT;
        if (version_code >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(Color.parseColor("#999999"));
            getWindow().setStatusBarColor(color);
        }
    }


    /**
     * Puts the activity id, web URL and msec value into the intent extras.
     */
    public static void open(String activityId, String webUrl, Context context,long msec) {
        Intent intent = new Intent(context, RtmpActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityId);
        intent.putExtra(EXTRA_WEB_URL, webUrl);
        intent.putExtra(EXTRA_M_SEC, msec);
        // A context that is not an activity has no task to add to, so FLAG_ACTIVITY_NEW_TASK is
        // needed for startActivity to succeed from it.
        if (context instanceof BaseActivity) {
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the floating window first, because the player may be about to move back from it
        // into this screen.
        FloatingView.get().closeAndRemove();
        // The container is empty only after addFloatView. In that case the shared player is taken
        // from VideoViewManager and detached from its current parent, which it must be, since a
        // view that still has a parent cannot be added elsewhere. It is then put back at full
        // size.
        if (mFlPlayerContainer.getChildCount() == 0) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            mDKVideoView = VideoViewManager.instance().get("rtmp");
            EnFloatingView.removeViewFormParent(mDKVideoView);
            mFlPlayerContainer.addView(mDKVideoView, layoutParams);
        }
        // Resuming also sets the pause icon, clears isCompletion and starts a new progress loop,
        // so the controls match a playing player.
        mDKVideoView.resume();
        mIvPlay.setImageResource(R.drawable.ic_pause_video);
        isCompletion = false;
        mHandler.sendEmptyMessage(1);
        // The screen stays on only while this activity is in the foreground; onPause clears the
        // flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After addFloatView the container is empty, so the player keeps playing in the floating
        // window when this screen leaves the foreground.
        if (mFlPlayerContainer.getChildCount() != 0) {
            mDKVideoView.pause();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onLoginSuccessEvent to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        this.mWebUrl = getIntent().getStringExtra(EXTRA_WEB_URL);
        // The content lays out behind the status bar. Together with the transparent status color
        // this lets the player fill the screen, and it is why possiblyResizeChildOfContent adds
        // the status bar height back.
        getWindow().getDecorView().setSystemUiVisibility(View
                .SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setNavigationStatusColor(Color.TRANSPARENT);
        // The bound view fields are used right after this call, so the layout has to be set first.
        setContentView(R.layout.rtmp_activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // A fresh player with audio focus handling turned off. It is added to VideoViewManager
        // only when the page first finishes loading.
        mDKVideoView = new VideoView(this);
        mDKVideoView.setEnableAudioFocus(false);
        mFlPlayerContainer.addView(mDKVideoView, layoutParams);

        mActivityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("activity_id", mActivityId));
        APIWrapper.get(this, nameValuePairs, "live/get_play_info", new RequestListener<LiveRoomModel>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(final LiveRoomModel result) {
                // The status chooses the source. Live uses url, and replay uses the MP4 path and
                // also shows the seek controls. Pre-live and ended leave mVideoUrl as it was, and
                // initVideo still passes that to setUrl.
                mRoomId = result.getData().getLive_room_id();
                mLiveType = result.getData().getStatus();
                switch (mLiveType) {
                    case PRE_LIVE_TYPE:
                        break;
                    case LIVE_TYPE:
                        mVideoUrl = result.getData().getUrl();
                        break;
                    case LIVE_END:
                        break;
                    case RE_PLAY_TYPE:
                        mLlVideoController.setVisibility(View.VISIBLE);
                        mVideoUrl = result.getData().getVideo_info().getVideo_mp4_path();
                        break;
                }
                // The blurred cover becomes the mask, but it is made visible only if isFirst is
                // still true, meaning the page has not yet finished loading and hidden it.
                Glide.with(RtmpActivity.this)
                        .load(result.getData().getImage_info().getImage_middle())
                        .asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                GlideAnimation<? super Bitmap> glideAnimation) {
                        mIvMask.setImageBitmap(getBlurredBitmap(resource));
                        if (isFirst) {
                            mIvMask.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // The URL is set before the page starts loading, so the start call made at the
                // page's first 100% progress finds it in place.
                initVideo();
                initWebView();
            }
        });

        // Runs on every layout pass of the root, including those caused by the keyboard opening
        // and closing; the first pass also records contentHeight.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (isFirstLayout) {
                            contentHeight = mRootView.getHeight();
                            isFirstLayout = false;
                        }
                        possiblyResizeChildOfContent();
                    }
                });

        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected locally with a toast and no request is sent.
                if (mEtInput.getText() == null || mEtInput.getText().length() == 0) {
                    Toast.makeText(RtmpActivity.this, "不能发送空白消息", Toast.LENGTH_SHORT).show();
                    return;
                }
                String msg = mEtInput.getText().toString();
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("live_room_id", mRoomId));
                pairs.add(new BasicNameValuePair("live_activity_id", mActivityId));
                pairs.add(new BasicNameValuePair("content", msg));
                APIWrapper.post(RtmpActivity.this, pairs, "mapi/li/send_message", new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {
                    }

                    @Override
                    public void onComplete(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            int code = result.optInt("code");
                            String errorMessage = result.optString("message");
                            String data = result.optString("data");
                            // A code of 0 means the message was sent, so the text is cleared and
                            // the keyboard hidden. Any other code shows the server's message and
                            // keeps the text for another try.
                            if (code == 0) {
                                mEtInput.getText().clear();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(mEtInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } else {
                                Toast.makeText(RtmpActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * Moves the input bar so that it sits just above the soft keyboard. The keyboard counts as
     * open when it hides more than a quarter of the root view's height. Example: root 2000 px and
     * visible frame 1100 px give a difference of 900, which is more than 500, so the bar's top is
     * set to 1100 plus the status height minus the bar height.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mRootView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // The visible frame's height excludes its top, the status bar, while the
                // fullscreen layout is measured from the screen top. Adding that height puts the
                // bar's bottom at the frame's bottom edge.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mInputView.setY(usableHeightSansKeyboard - heightDifference + getStatusHeight(this) - mInputView.getHeight());
                } else {
                    mInputView.setY(usableHeightSansKeyboard - heightDifference - mInputView.getHeight());
                }
            } else {
                // Keyboard closed: the input bar is hidden and parked at the bottom of the height
                // recorded on the first layout.
                mInputView.setVisibility(View.GONE);
                mInputView.setY(contentHeight - mInputView.getHeight());
            }
            mInputView.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Uses the top of the window's visible display frame. If that is 0, it falls back to the
     * framework's status_bar_height dimension found by reflection, and returns 0 if the lookup
     * throws. The context must be an Activity for the cast to work.
     */
    private static int getStatusHeight(Context context) {
        int statusHeight = 0;
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusHeight = frame.top;
        if (0 == statusHeight) {
            Class<?> dimenClass;
            try {
                dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimens = dimenClass.newInstance();
                int statusBarHeightId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimens).toString());
                statusHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    /**
     * Height of the window area not covered by system UI; it shrinks when the soft keyboard opens.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    private void initVideo() {
        mDKVideoView.setUrl(mVideoUrl);//这里是视频/直播地址
        mDKVideoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
            }

            @Override
            public void onPlayStateChanged(int playState) {
                switch (playState) {
                    case VideoView.STATE_PREPARED:
                        // Duration becomes known here, so the duration label is set and the
                        // progress loop is started.
                        mSec = mDKVideoView.getDuration();
                        mTvDuration.setText(GoodInfoImageChoiceHeader.convertSecondsToHMmSs(mSec));
                        mHandler.sendEmptyMessage(1);
                        int width = mDKVideoView.getVideoSize()[0];
                        int height = mDKVideoView.getVideoSize()[1];

                        // Height divided by width; a value of 1.77 or more counts as a portrait
                        // video of about 16:9 or taller.
                        float videoProportion = (float) height * 1.0f / ((float) width * 1.0f);
                        if (videoProportion >= 1.77f) {//说明视频是竖直的全屏显示
                            WindowManager wm = (WindowManager) RtmpActivity.this.getSystemService(WINDOW_SERVICE);
                            DisplayMetrics dm = new DisplayMetrics();
                            wm.getDefaultDisplay().getRealMetrics(dm);
                            float screenProportion = (float) dm.heightPixels * 1.0f / ((float) dm.widthPixels * 1.0f);
                            ViewGroup.LayoutParams lp = mFlPlayerContainer.getLayoutParams();
                            //竖直视频，但是比例不同，高度视方向
                            if (videoProportion < screenProportion) {
                                lp.height = dm.heightPixels;
                                lp.width = (int) ((float) dm.heightPixels * 1.0f / videoProportion) + 10;
                            } else {//align屏幕宽度
                                lp.width = dm.widthPixels;
                                lp.height = (int) ((float) dm.widthPixels * 1.0f * videoProportion) + 10;
                            }
                            Log.d("SSSSSSSSSSSSSSS", lp.height + "    " + lp.width);
                            mFlPlayerContainer.setLayoutParams(lp);
                        }
                        break;
                    case VideoView.STATE_BUFFERING:
                        mProgressBar.setVisibility(View.VISIBLE);
                        break;
                    case VideoView.STATE_BUFFERED:
                        mProgressBar.setVisibility(View.GONE);
                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        // Completion rewinds to the start, shows the play icon and sets
                        // isCompletion, so the next progress tick stops the loop.
                        mDKVideoView.seekTo(0);
                        mIvPlay.setImageResource(R.drawable.ic_play_video);
                        isCompletion = true;
                        break;
                }
            }
        });
        mIvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current playing state decides the action, so the icon always shows the
                // opposite of what is happening.
                if (!mDKVideoView.isPlaying()) {
                    mDKVideoView.start();
                    mIvPlay.setImageResource(R.drawable.ic_pause_video);
                    isCompletion = false;
                    mHandler.sendEmptyMessage(1);
                } else {
                    mDKVideoView.pause();
                    mIvPlay.setImageResource(R.drawable.ic_play_video);
                    // Pausing reuses isCompletion so that the progress tick stops. Starting again
                    // restarts the tick from this handler.
                    isCompletion = true;
                }
            }

        });

        // A maximum of 1000 lets progress count thousandths of the duration for both reading and
        // seeking.
        mSeekBar.setMax(1000);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the finger lifts. Example: progress 250 with mSec 120000 gives
                // 0.25, so the seek goes to 30000.
                float radio = seekBar.getProgress() * 1.0f / 1000f;

                long pos = (long) ((float) mSec * radio);

                mDKVideoView.seekTo(pos);
            }
        });
    }


    /**
     * Maps position over duration onto the 0 to 1000 seek bar range and shows the elapsed time.
     * Example: position 45000 of 180000 gives 0.25, which becomes 250. The returned position is
     * what the loop checks against -1.
     */
    private long setProgress() {

        long position = mDKVideoView.getCurrentPosition();
        long duration = mDKVideoView.getDuration();
        float radio = ((float) position * 1.0f / (float) duration) * 1.0f;

        mSeekBar.setProgress((int) (radio * 1000));

        mTvCurTime.setText(GoodInfoImageChoiceHeader.convertSecondsToHMmSs(position));
        return position;
    }


    private void initWebView() {
        // A transparent background lets the player underneath show through the page.
        mWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        webViewClient = new HIGOWebViewClient(this);
        webViewClient.register(new HIGOWebViewClient.OnWebLoadFailedListener() {
            @Override
            public void onLoadFailed() {
                // Any load failure reloads the page, which retries with no limit.
                mWebView.reload();
            }
        });
        webChromeClient = new HIGOWebChromeClient();
        webChromeClient.register(new HIGOWebChromeClient.WebViewLoadProgressListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The first time the page reaches 100%, playback starts and the player is
                // registered under "rtmp", so onResume and the floating window can fetch it later.
                // isFirst then stops this from running again and the mask fades out.
                if (newProgress == 100) {
                    if (isFirst) {
                        mDKVideoView.start();
                        VideoViewManager.instance().add(mDKVideoView, "rtmp");
                        isFirst = false;
                        mIvMask.setVisibility(View.GONE);
                        mIvMask.startAnimation(AnimationUtils.loadAnimation(RtmpActivity.this, R.anim.alpha_out));
                    }
                }
            }

            @Override
            public void onReceivedTitle(String title) {

            }
        });
        WebViewSettingUtil.Builder builder = new WebViewSettingUtil.Builder();
        builder.setWebView(mWebView)
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient);
        WebViewSettingUtil.initWebViewSetting(builder);
        mWebView.loadUrl(this.mWebUrl);
    }

    /**
     * Before Android M, permissions are granted at install, so it goes straight to getShareInfo.
     * From M on, it requests WRITE_EXTERNAL_STORAGE only if it is missing, and the answer arrives
     * in onRequestPermissionsResult. Storage is needed because card shares save the rendered
     * bitmap to a file.
     */
    public void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear();
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            if (mPermissionList.size() > 0) {
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSIONS_REQUEST);
            } else {
                getShareInfo();
                //Android 6.0 需要动态获取读写内存权限
            }
        } else {
            getShareInfo();
        }

    }

    /**
     * Offers to open this app's details page in system settings, started with SETTING_REQUEST so
     * that onActivityResult can run the permission check again on return.
     */
    private void showPermissionDialog() {

        String content = "请到设置中开启HIGO存储权限";
        OrderDiglog.showCustomDialog(RtmpActivity.this, content, "", "取消", false, "设置", true, new OrderDiglog.CustomDialogClickListener() {
            @Override
            public void onSureClicked() {
                //进入设置授权
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivityForResult(intent, SETTING_REQUEST);
            }

            @Override
            public void onCancelClicked() {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from settings repeats the whole check, so the share continues only if the
        // permission is now granted.
        if (requestCode == SETTING_REQUEST) {
            //设置权限回跳
            getPermissions();
        }
    }

    /**
     * If any permission was denied and the system will no longer show its prompt for at least one
     * of them, the user is sent to settings. A denial that can still be asked for again does
     * nothing, and a full grant goes on to getShareInfo.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;//有权限没有通过
        if (PERMISSIONS_REQUEST == requestCode) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                //提示去系统设置权限页面
                for (int i = 0; i < mPermissionList.size(); i++) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionList.get(i))) {
                        isShowDialog = true;
                    }
                }

                if (isShowDialog) {
                    showPermissionDialog();
                    isShowDialog = false;
                }

            } else {
                //权限已经都通过了，可以将程序继续打开了
                getShareInfo();
            }
        }

    }

    /**
     * Shows the loading dialog while fetching the share code for this activity and room. Plain
     * shares, errors and login prompts dismiss it here; the card path dismisses it in
     * checkAndOpenShareView once the card has been rendered.
     */
    public void getShareInfo() {
        showDialog();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("type", "1"));
        params.add(new BasicNameValuePair("activity_id", mActivityId));
        params.add(new BasicNameValuePair("room_id", mRoomId));
        APIWrapper.get(this, params, "share/get_share_code", new RequestListener<LiveShareModel>() {
            @Override
            public void onComplete(LiveShareModel result) {
                ShareModelNew shareModelNew = new ShareModelNew();
                shareModelNew.shareUrl = result.getData().getShare_url();
                shareModelNew.shareTitle = result.getData().getShare_title();
                shareModelNew.shareDesc = result.getData().getShare_desc();
                shareModelNew.reportLink = result.getData().getReport_url();
                shareModelNew.shareUrlForMiniProgram = result.getData().getShare_url_for_mini_program();
                // With no card, or a card without an image, the server's share image is used
                // directly; otherwise the card layout is filled in and rendered.
                if (result.getData().getShare_card() == null || result.getData().getShare_card().getImage() == null) {
                    shareModelNew.isCard = false;
                    shareModelNew.shareImage = result.getData().getShare_image();
                    openShareView(shareModelNew);
                    dismissDialog();
                } else {
                    shareModelNew.isCard = true;
                    initShareCard(result.getData().getShare_card(), shareModelNew);

                }
            }

            @Override
            public boolean onNeedLogin() {
                dismissDialog();
                return super.onNeedLogin();
            }

            @Override
            public void onException(RequestException e) {
                dismissDialog();
            }
        });
    }

    /**
     * Fills the card's text views and starts three async loads: the main image, the logo and the
     * QR code. Each one calls checkAndOpenShareView when it finishes, and only the call that finds
     * all three flags set goes on. Statuses other than live and replay leave both markers as they
     * already are.
     */
    private void initShareCard(LiveShareModel.DataBean.ShareCardBean shareCardBean, final ShareModelNew shareModelNew) {
        if (shareCardBean.getStatus() == LIVE_TYPE) {
            mLlShareMarkLiving.setVisibility(View.VISIBLE);
            mTvShareMarkReplay.setVisibility(View.GONE);
            mTvShareMarkLiving.setText(shareCardBean.getStatus_text());
        }
        if (shareCardBean.getStatus() == RE_PLAY_TYPE) {
            mLlShareMarkLiving.setVisibility(View.GONE);
            mTvShareMarkReplay.setVisibility(View.VISIBLE);
            mTvShareMarkReplay.setText(shareCardBean.getStatus_text());
        }
        // The viewer count is hidden when its text is null or empty, and shown otherwise.
        if (shareCardBean.getWatch_num_text() == null || shareCardBean.getWatch_num_text().isEmpty()) {
            mTvShareNumOfPerson.setVisibility(View.GONE);
        } else {
            mTvShareNumOfPerson.setVisibility(View.VISIBLE);
        }
        mTvShareNumOfPerson.setText(shareCardBean.getWatch_num_text());
        mTvShareTitle.setText(shareCardBean.getTitle());
        mTvShareSubTitle.setText(shareCardBean.getDesc());
        mTvShareQrInfo.setText(shareCardBean.getQr_text());
        Glide.with(this).load(shareCardBean.getImage()).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                mIvShareMainImg.setImageDrawable(resource);
                isMainImgSet = true;
                checkAndOpenShareView(shareModelNew);
            }
        });
        Glide.with(this).load(shareCardBean.getHigo_logo()).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                mIvShareLogo.setImageDrawable(resource);
                isLogoSet = true;
                checkAndOpenShareView(shareModelNew);
            }
        });
        QRCodeUtils.setQRCodeToTarget(shareCardBean.getQr_code(), mIvShareQr, new QRCodeUtils.QRCodeListener() {
            @Override
            public void onSuccess() {
                isQrSet = true;
                checkAndOpenShareView(shareModelNew);
            }

            @Override
            public void onError() {

            }
        });

    }


    /**
     * Acts only once all three flags are true and shareImage is still null. Because shareImage is
     * set right after, only one of the three callbacks opens the share view for a given
     * ShareModelNew.
     */
    public void checkAndOpenShareView(final ShareModelNew shareModelNew) {
        if (isMainImgSet && isQrSet && isLogoSet) {
            if (shareModelNew.shareImage == null) {
                // Renders the card into mShareBitmap. The saved file's path returned by saveBitmap
                // becomes the share image.
                getShowDetailShareBitmap();
                shareModelNew.shareImage = ImageUtils.saveBitmap(HiGo.savePath, mShareBitmap);
                openShareView(shareModelNew);
                dismissDialog();
            }
        }
    }

    /**
     * Returns the cached bitmap while it is usable. Otherwise it draws mClShareView to a canvas
     * and passes the result through rotateAndScale with no rotation.
     */
    public Bitmap getShowDetailShareBitmap() {
        if (mShareBitmap != null && !mShareBitmap.isRecycled()) {
            return mShareBitmap;
        }
        mShareBitmap = BitmapUtil.getBitmapByCanvas(mClShareView);
        mShareBitmap = BitmapUtil.rotateAndScale(mShareBitmap, 0, 1600f, false);
        return mShareBitmap;
    }


    /**
     * Card and plain shares open the share screen with different int arguments, 232 and 224.
     */
    public void openShareView(ShareModelNew shareModelNew) {
        if (shareModelNew.isCard) {
            ActivityShareViewNew.open(RtmpActivity.this, shareModelNew, 232);
        } else {
            ActivityShareViewNew.open(RtmpActivity.this, shareModelNew, 224);
        }
    }

    /**
     * Emptying the container makes onPause skip pausing and lets onResume know to take the player
     * back. Clicking the floating window puts the shared player back into this container and
     * starts RtmpActivity again.
     */
    public void addFloatView() {
        mFlPlayerContainer.removeAllViews();
        FloatingView.get().add();
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {

            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                mDKVideoView = VideoViewManager.instance().get("rtmp");
                EnFloatingView.removeViewFormParent(mDKVideoView);
                mFlPlayerContainer.addView(mDKVideoView, layoutParams);
                startActivity(new Intent(RtmpActivity.this, RtmpActivity.class));
            }
        });
    }

    /**
     * Delivered on the main thread; after a login, it calls the page's initLiveInfo function so
     * the page refreshes its live data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        switch (event.event) {
            case LOGIN_SUCCESS_EVENT:
                mWebView.loadUrl("javascript:initLiveInfo()");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending progress messages are removed before the player is released, so no tick reads a
        // released player.
        mHandler.removeCallbacksAndMessages(null);
        mDKVideoView.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows the input bar and opens the keyboard; the layout listener then moves the bar above it.
     */
    public void sendMsg() {
        mInputView.setVisibility(View.VISIBLE);
        mInputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public Bitmap getBlurredBitmap(Bitmap bitmap) {
        // Scales to a fixed 300x300, ignoring aspect ratio, which keeps the blur cheap and is
        // enough for a background mask.
        bitmap = Bitmap.createScaledBitmap(bitmap,  300, 300, false);
        Bitmap outBitmap = Bitmap.createBitmap(bitmap);
        //Output bitmap with the same size as the bitmap we want to blur

        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(this);

        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        // The output allocation is backed by a copy of the scaled bitmap, so the result has the
        // same size and format.
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        //Set the radius of the blur
        blurScript.setRadius(15f);

        //Perform the Renderscript
        blurScript.setInput(allIn);
        // Runs the blur from allIn into allOut; the copyTo below then moves the pixels into
        // outBitmap.
        blurScript.forEach(allOut);

        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);
        return outBitmap;
    }

    /**
     * "1" hides the seek controls and any other value shows them; a null flag throws a
     * NullPointerException at equals.
     */
    public void showVideoController(String flag) {
        if (flag.equals("1")) {
            mLlVideoController.setVisibility(View.GONE);
        } else {
            mLlVideoController.setVisibility(View.VISIBLE);
        }
    }
}
