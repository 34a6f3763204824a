/*
 * Base class for the app's screens. In onCreate it sets a white status bar with light-bar icons,
 * sends a page-show analytics event and registers the activity in a static list of soft references
 * that killActivity can finish all at once. A static counter, raised in onStart and lowered in
 * onStop, tells the HiGo singleton whether any screen is visible. onResume and onPause attach or
 * detach the floating view and record the current activity. setContentView(int) runs ButterKnife
 * binding and then the getViews, initViews and setListeners hooks, in that order. It also provides
 * a shared progress dialog, a handler for network errors, optional keyboard hiding on outside
 * touches and a rate-limited login tip.
 */
package com.valnorix.higo.ui.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.account.LoginTipDialog;
import com.valnorix.higo.ui.rtmp.RtmpActivity;
import com.valnorix.higo.ui.rtmp.floatingView.FloatingView;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.loading.LoadingView;
import com.tendcloud.tenddata.TCAgent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("HandlerLeak")
public abstract class BaseActivity extends SwipeBackActivity {
    /**
     * Set by hideSoftInputOutsideEditText; while true, dispatchTouchEvent hides the keyboard on
     * touches that fall outside the focused EditText.
     */
    private boolean mhideSoftOutsideEditText = false;
    protected SystemBarTintManager mTintManager;
    /**
     * Keeps the last dispatchTouchEvent result, which is set to false when dispatch throws.
     */
    private boolean result;
    protected static final int NET_EORROR = 10001;
    protected static final int NET_BUSY = 10002;
    /**
     * Shared by all subclasses and counts screens that are started but not yet stopped, so it is 0
     * only when no screen is visible. Subclasses must call super in onStart and onStop, or the
     * count drifts.
     */
    private static int activeActivies = 0; // 活跃的Activity数目

    //当前activity的页面名称
    protected String mBIPageName = "";
    /**
     * Analytics source for the show event. onCreate overwrites it with BIUtils.lastClickSpm when
     * that value is non-empty.
     */
    private String mSpm;// get form BI
    private String mCtx;

    public void setPageName(String pageName) {
        mBIPageName = pageName;
    }

    public void setCtx(String mCtx) {
        this.mCtx = mCtx;
    }

    public void setSpm(String mSpm) {
        this.mSpm = mSpm;

    }

    /**
     * Must be called before super.onCreate to suppress the show event, because onCreate reads the
     * flag only once.
     */
    public void closeActionShow() {
        isNeedActionShow = false;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            // setSystemUiVisibility replaces the whole flag set rather than ORing into it, so any
            // other UI visibility flags set earlier are cleared.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // A name set through setPageName before super.onCreate wins; otherwise the class's simple
        // name is used.
        if (TextUtils.isEmpty(mBIPageName)) {
            mBIPageName = this.getClass().getSimpleName();
        }

        if (isNeedActionShow) {
            // Uses the last click's spm once: the value is copied and then cleared, so the next
            // screen does not report it again.
            if (!TextUtils.isEmpty(BIUtils.lastClickSpm)){
                mSpm = BIUtils.lastClickSpm ;
                BIUtils.lastClickSpm = "";
            }
            BIUtils.create().actionShow().setPage(mBIPageName).setSpm(mSpm).setCtx(mCtx).execute();
        }

        addActivity(this);

        Log.v("magicmagic", this.getClass().getSimpleName() + "------------------------");
    }

    /**
     * Only this layout-id overload triggers binding; the other setContentView overloads skip the
     * hooks.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView();
    }

    /**
     * Binding runs first so that bound fields are already set when the hooks run.
     */
    protected void afterSetContentView() {
        ButterKnife.bind(this);
        getViews();
        initViews();
        setListeners();
    }

    /**
     * Sets or clears only the translucent-status bit and leaves every other window flag as it was.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 应用内外状态管理
        ++activeActivies;
        // Every start marks the app as in use, whatever the count was before.
        HiGo.getInstance().setInApp(true);
        if (activeActivies == 1) {
        }
    }

    @Override
    protected void onResume() {
        // The floating view is attached on every screen except RtmpActivity.
        if (this.getClass().getName()!=RtmpActivity.class.getName()) {
            FloatingView.get().attach(this);
        }

        HiGo.getInstance().setCurrentActivity(this);
        super.onResume();
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Detaches on every pause, including RtmpActivity, where onResume skipped the attach.
        FloatingView.get().detach(this);

        HiGo.getInstance().setCurrentActivity(null);
        super.onPause();
        TCAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 应用内外状态管理
        --activeActivies;
        // Only the last stop marks the app as out of use. If screen A starts, then B starts, then
        // A stops, the count goes 1, 2, 1, so the flag stays true.
        if (activeActivies == 0) {
            HiGo.getInstance().setInApp(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Tencent handle kept by HiGo, when one exists, so it receives
        // activity results too.
        if(HiGo.getInstance().getTecent() != null){
            HiGo.getInstance().getTecent().onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * True only when a running process whose name equals the package has foreground importance; a
     * null process list gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Clears HiGo's current activity and removes this screen from the static list before the
        // framework teardown runs.
        HiGo.getInstance().setCurrentActivity(null);
        removeActivity(this);
        // A window that never set a soft-input state is switched to hidden.
        if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        super.onDestroy();
    }

    /**
     * Hook that runs after the built-in cases for every message, including NET_EORROR and
     * NET_BUSY.
     */
    protected void handleDefaultMessage(Message msg) {

    }

    /**
     * Messages sent with NET_EORROR or NET_BUSY show the matching toast, close the progress dialog
     * and clear isRequestServer before the subclass hook runs.
     */
    protected Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case NET_EORROR:
                    ValnorixToast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT)
                            .show();
                    dismissDialog();
                    isRequestServer = false;
                    break;
                case NET_BUSY:
                    ValnorixToast.makeText(getApplicationContext(), R.string.serverbusy, Toast.LENGTH_SHORT)
                            .show();
                    dismissDialog();
                    isRequestServer = false;
                    break;
            }
            handleDefaultMessage(msg);
        }
    };

    protected void hideSoftInputOutsideEditText() {

        mhideSoftOutsideEditText = true;
    }

    /**
     * Cleared by the handler when it receives a network-error or busy message.
     */
    protected boolean isRequestServer = false;// 是否已经请求服务器

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // The touch is dispatched to the views first, so the keyboard check runs afterwards
            // and cannot change the returned value.
            result = super.dispatchTouchEvent(event);
            if (mhideSoftOutsideEditText) {

                boolean computedTime = false;
                // When nothing has focus there is no keyboard to hide, so the dispatch result is
                // returned at once.
                if (getCurrentFocus() == null) {

                    return result;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // DOWN and MOVE events count only once the gesture has lasted more than
                        // 100 ms: a move 150 ms after the down qualifies, one at 50 ms does not.
                        // UP always qualifies.
                        if (event.getEventTime() - event.getDownTime() > 100) {
                            computedTime = true;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        computedTime = true;
                        break;
                }
                if (computedTime) {
                    View v = getCurrentFocus();
                    // The keyboard stays open only when the focused view is an EditText and the
                    // touch lands inside it; every other case hides it.
                    if (v instanceof EditText && isTouchInsideView(event, v)) {
                    } else {
                        InputMethodManager imm = ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Uses strict bounds, so an edge counts as outside: for a view at x=100 that is 50 wide, x=101
     * is inside while x=100 and x=150 are not.
     */
    private boolean isTouchInsideView(MotionEvent event, View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return event.getX() > location[0] && event.getY() > location[1] && event.getX() < location[0] + v.getWidth()
                && event.getY() < location[1] + v.getHeight();
    }

    /**
     * Created by the first showDialog call and reused afterwards, one per activity.
     */
    private ProgressDialog waitting_dialog;

    /**
     * 显示等待框
     */
    public void showDialog() {
        showDialog("");
    }

    /**
     * @param msg 等待框的文案
     */
    public void showDialog(String msg) {
        // Skipped while the activity is finishing, so no new window is added to a closing screen.
        if (BaseActivity.this == null || isFinishing()) {
            return;
        }
        if (waitting_dialog == null) {
            waitting_dialog = new ProgressDialog(BaseActivity.this, R.style.progress_dialog);
            waitting_dialog.setCancelable(true);
            waitting_dialog.setCanceledOnTouchOutside(false);

            waitting_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // An empty message leaves the text from the previous call in place.
        if (!TextUtils.isEmpty(msg)) {
            waitting_dialog.setMessage(msg);
        }
        if (!waitting_dialog.isShowing()) {
            waitting_dialog.show();
        }
        // The content view is set after show() and replaced with a new LoadingView on every call.
        waitting_dialog.setContentView(new LoadingView(BaseActivity.this));
    }

    /**
     * 取消等待框
     */
    public void dismissDialog() {
        // Does nothing when the dialog was never created, is already hidden, or the activity is
        // finishing.
        if (!isFinishing() && waitting_dialog != null && waitting_dialog.isShowing()) {
            waitting_dialog.dismiss();
        }
    }

    /**
     * Static, so one list spans all screens. Soft references let the collector reclaim an
     * activity, which leaves an entry whose get() returns null.
     */
    protected static List<SoftReference<Activity>> activityList = new ArrayList<SoftReference<Activity>>();

    protected void addActivity(Activity act) {
        if (activityList == null) {
            activityList = new ArrayList<SoftReference<Activity>>();
        }
        activityList.add(new SoftReference<Activity>(act));
    }

    protected void removeActivity(Activity act) {
        if (activityList == null) {
            return;
        }
        Activity ac = null;
        // Scans from the end, so only the newest entry for this activity is removed.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            ac = activityList.get(i).get();
            if (ac == act) {
                activityList.remove(i);
                break;
            }
        }
    }

    /**
     * Removes entries from the front until the list is empty and finishes every activity that is
     * still reachable, including the caller if it is registered.
     */
    public void killActivity() {
        if (activityList == null) {
            return;
        }
        Activity ac = null;
        while (activityList.size() > 0) {
            ac = activityList.remove(0).get();
            if (ac != null) {
                ac.finish();
            }
        }
    }

    /**
     * 初始化布局ID
     */
    protected void getViews() {}

    /**
     * 初始化控件数据
     */
    protected void initViews() {}

    /**
     * 初始化控件监听
     */
    protected void setListeners() {}

    /**
     * The cast to T is unchecked, so a mismatched type fails with ClassCastException where the
     * result is assigned.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(View view, int parentId) {
        return (T) view.findViewById(parentId);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int parentId) {
        return (T) findViewById(parentId);
    }

    /**
     * @param isNeedCheck   boolean 频率限制:true(频控),false(不频控)
     */
    public void showLoginTipDialog(boolean isForceRemind, boolean isNeedCheck) {
        // Non-forced tips always show. A forced tip needs a logged-in token, and with isNeedCheck
        // set it shows at most 3 times, each at least 3 whole days after the previous one.
        if (isForceRemind) {
            if (HiGo.getInstance().getAccount() == null
                    || TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                Debug.debug("YTL", "BaseActivity token is null");
                return;
            }
            if (isNeedCheck) {
                String lastTipTime = CommonPreference.getStringValue(CommonPreference.LAST_TIP_TIME, "1427007022829");
                int lastTipCount = CommonPreference.getIntValue(CommonPreference.LAST_TIP_COUNT, 0);
                // Elapsed whole days are counted from the stored millis, so 2.9 days truncates to
                // 2 and blocks the tip. The count is checked before the day gap, and a stored time
                // that is not numeric throws NumberFormatException.
                long LastTime = Long.parseLong(lastTipTime);
                long curentTime = System.currentTimeMillis();
                long times = (curentTime - LastTime) / (24 * 60 * 60 * 1000);
                if (lastTipCount >= 3) {// 频率次数限制
                    return;
                }
                if (times < 3) {// 间隔天数限制
                    return;
                }
                // The new time and count are saved before the dialog is shown.
                CommonPreference.setStringValue(CommonPreference.LAST_TIP_TIME, "" + System.currentTimeMillis());
                CommonPreference.setIntValue(CommonPreference.LAST_TIP_COUNT, (lastTipCount + 1));
            }
        }
        LoginTipDialog dialog = new LoginTipDialog(this, isForceRemind);
        dialog.show();
    }

    private boolean isNeedActionShow = true;

    /**
     * 获取屏幕的宽度像素
     */
    public int getScreenWidth() {
        // getRealMetrics measures the full display, including the areas covered by system bars.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的高度像素
     */
    public int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }
}
