/*
 * Polls the server for the outcome of an account merge while a progress bar animates, then acts on
 * that outcome. onCreate schedules the first poll on mHandler after 3 seconds. Each poll posts the
 * account token to account/AccountMergeResult, and the response callback either turns the result
 * string into a handler message or schedules another poll. On success the handler refreshes IM
 * data, copies the returned account fields into the stored Account and shows a dialog whose
 * confirm button closes the screen. A rolled-back failure just closes the screen, a failed
 * rollback forces logout with the server's title and message, and too many polls or an error
 * response also force a logout.
 */
package com.valnorix.higo.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.views.HGTipsDlg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class ActivityAccountMergeLoading extends BaseActivity {
    /**
     * Handler message codes: MERGING triggers one poll, and each of the other three is sent when
     * the response carries the matching result string declared below.
     */
    public static final int MSG_GET_ACCOUNT_MERGE_RESULT_MERGING = 1;
    public static final int MSG_GET_ACCOUNT_MERGE_RESULT_SUCCESS = 2;
    public static final int MSG_GET_ACCOUNT_MERGE_RESULT_FAILED_AND_ROLLBACK_SUCCESS = 3;
    public static final int MSG_GET_ACCOUNT_MERGE_RESULT_FAILED_AND_ROLLBACK_FAILED = 4;
    /**
     * Result strings compared against data.result; a value matching none of them sends no message,
     * so no further poll is scheduled and the screen stays open.
     */
    public static final String GET_ACCOUNT_MERGE_RESULT_MERGING = "1";
    public static final String GET_ACCOUNT_MERGE_RESULT_SUCCESS = "2";
    public static final String GET_ACCOUNT_MERGE_RESULT_FAILED_AND_ROLLBACK_SUCCESS = "-1";
    public static final String GET_ACCOUNT_MERGE_RESULT_FAILED_AND_ROLLBACK_FAILED = "-2";
    public static final String KEY_IS_FROM_LOGIN = "isFromLogin";
    private ImageView ivLoading;
    private ProgressBar progressBar;
    /**
     * Set on success to end the progress thread's loop; it is read from that background thread.
     */
    private boolean progressBarStop = false;
    /**
     * Counts polls issued: handleMessage increments it right after each request is sent, and
     * pollAgainOrLogOut compares it against the limit.
     */
    private int pollingCount = 0;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity,
     * normally the main thread, so every branch here may touch views and finish the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_ACCOUNT_MERGE_RESULT_MERGING:
                    getAccountMergeResult(ActivityAccountMergeLoading.this);
                    pollingCount++;
                    break;
                case MSG_GET_ACCOUNT_MERGE_RESULT_SUCCESS:
                    // Setting the stop flag before jumping to 100 makes the animation loop end on
                    // its next check instead of continuing to step.
                    progressBarStop = true;
                    progressBar.setProgress(100);
                    try {
                        // A failure to refresh IM data is only logged, so the account update and
                        // the dialog still happen.
                        HiGoIM.getInstance().getDBHelper().updateAllIMData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // msg.obj carries data.account_info, which getAccountMergeResult puts on the
                    // message.
                    updateAccountInfo((AccountMergeResultModel.AccountInfo) msg.obj);
                    break;
                case MSG_GET_ACCOUNT_MERGE_RESULT_FAILED_AND_ROLLBACK_SUCCESS:
                    exitActivity();
                    break;
                case MSG_GET_ACCOUNT_MERGE_RESULT_FAILED_AND_ROLLBACK_FAILED:
                    // Title and message come from the latest response's data and are handed to
                    // forceLogout before the screen closes.
                    HiGo.getInstance().forceLogout(true, "" + mTipTitle, "" + mTipMessage, "我知道了");
                    exitActivity();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Dialog texts, overwritten by every response with code 0 and non-null data; read by the
     * success dialog and the rollback-failed logout.
     */
    private String mTipTitle;
    private String mTipMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_merge_loading);
        // The first poll starts 3 seconds after creation; pollAgainOrLogOut spaces later polls 2
        // seconds apart.
        mHandler.sendEmptyMessageDelayed(MSG_GET_ACCOUNT_MERGE_RESULT_MERGING, 3000L);
        // Only open() sets this extra; openOnResult leaves it at the default false, so no login
        // event is posted on that path.
        if (getIntent().getBooleanExtra(KEY_IS_FROM_LOGIN, false)) {
            EventBus.getDefault().post(new LoginSuccessEvent(LoginSuccessEvent.Event.LOGIN_SUCCESS_EVENT));
        }
    }

    /**
     * Callers receive RESULT_OK through exitActivity when the screen closes.
     */
    public static void openOnResult(Activity activity, int requestCode) {
        final Intent intent = new Intent(activity, ActivityAccountMergeLoading.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void open(Context context, boolean isFromLogin) {
        final Intent intent = new Intent(context, ActivityAccountMergeLoading.class);
        intent.putExtra(KEY_IS_FROM_LOGIN, isFromLogin);
        // NEW_TASK lets a non-Activity context start the screen; CLEAR_TOP removes activities
        // above an existing instance in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    protected void getViews() {
        ivLoading = (ImageView) findViewById(R.id.ivLoading);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    protected void initViews() {
        // Traced: a max of 100 and a duration of 5000 ms give a 50 ms step, and the bar stops at
        // 95 unless the success branch sets it to 100.
        progressBarChange(100, 5, 5 * 1000);
    }

    protected void setListeners() {
    }

    /**
     * Back is ignored, so the screen closes only through exitActivity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending polls and queued result messages so none of them run after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * @param max              最大值
     * @param offset           progressBar 最大值偏移量
     * @param expectDuration   期望执行时间
     */
    private void progressBarChange(final int max, final int offset, final int expectDuration) {
        progressBar.setProgress(0);
        progressBar.setMax(max);
        // Integer division, so an expectDuration smaller than max gives a step of zero.
        final int stepTime = expectDuration / max;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The target is max minus offset, which leaves the last part of the bar for the
                // success branch to fill.
                int progressBarMax = progressBar.getMax() - offset;
                try {
                    // Each pass reads progress back from the bar and posts an increment of one to
                    // the UI thread.
                    while (progressBarMax != progressBar.getProgress() && progressBarStop == false) {
                        final int currentProgress = progressBar.getProgress();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(currentProgress + 1);
                            }
                        });
                        // Up to 60 the loop sleeps stepTime, then 200 ms per step; with the values
                        // from initViews that is 60 × 50 ms = 3 s, then 35 × 200 ms = 7 s to reach
                        // 95.
                        if (currentProgress + 1 <= 60) {
                            Thread.sleep(stepTime);
                        } else {
                            Thread.sleep(0x00c8);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * 获取合并详细结果
     */
    private void getAccountMergeResult(final Activity activity) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));

        APIWrapper.post(activity, nameValuePairs, "account/AccountMergeResult", new RequestListener<AccountMergeResultModel>() {
            @Override
            public void onComplete(AccountMergeResultModel model) {
                if (model.code == 0 && model.data != null) {
                    //合并成功，更新用户信息
                    if (GET_ACCOUNT_MERGE_RESULT_SUCCESS.equals(model.data.result)) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = model.data.account_info;
                        msg.what = MSG_GET_ACCOUNT_MERGE_RESULT_SUCCESS;
                        mHandler.sendMessage(msg);
                        //合并中
                    } else if (GET_ACCOUNT_MERGE_RESULT_MERGING.equals(model.data.result)) {
                        //最多轮询 14 次，每次间隔 2 秒
                        pollAgainOrLogOut();
                        //合并失败回滚成功，直接退出
                    } else if (GET_ACCOUNT_MERGE_RESULT_FAILED_AND_ROLLBACK_SUCCESS.equals(model.data.result)) {
                        mHandler.sendEmptyMessage(MSG_GET_ACCOUNT_MERGE_RESULT_FAILED_AND_ROLLBACK_SUCCESS);
                        //合并失败回滚失败，强制退出登录
                    } else if (GET_ACCOUNT_MERGE_RESULT_FAILED_AND_ROLLBACK_FAILED.equals(model.data.result)) {
                        mHandler.sendEmptyMessage(MSG_GET_ACCOUNT_MERGE_RESULT_FAILED_AND_ROLLBACK_FAILED);
                    }
                    // These are stored for every recognized or unrecognized result, including
                    // merging, so each response replaces the texts from earlier ones.
                    mTipTitle = model.data.title;
                    mTipMessage = model.data.message;
                } else {
                    // Pending messages are removed first so that a queued poll cannot run after
                    // the forced logout.
                    mHandler.removeCallbacksAndMessages(null);
                    ValnorixToast.makeShortText("网络链接超时，请重新登录");
                    HiGo.getInstance().forceLogout(false, "", "", "");
                    exitActivity();
                }
            }

            // A network exception schedules another poll under the same limit. Once the limit is
            // reached, the session ends in the same way as a timeout.
            @Override
            public void onException(RequestException e) {
                pollAgainOrLogOut();
            }
        });
    }

    private void pollAgainOrLogOut() {
        // 7 * 2 is a limit of 14 against pollingCount; each retry is a delayed MERGING message,
        // which sends a request and raises the count.
        if (pollingCount < 7 * 2) {
            mHandler.sendEmptyMessageDelayed(MSG_GET_ACCOUNT_MERGE_RESULT_MERGING, 2000L);
            //轮询次数已达到最大值
        } else {
            mHandler.removeCallbacksAndMessages(null);
            ValnorixToast.makeShortText("网络链接超时，请重新登录");
            HiGo.getInstance().forceLogout(false, "", "", "");
            exitActivity();
        }
    }

    private void updateAccountInfo(AccountMergeResultModel.AccountInfo accountInfo) {
        // Overwrites the stored account's fields with the merged account and persists them through
        // saveToPreference.
        Account account = HiGo.getInstance().getAccount();
        account.account_id = accountInfo.account_id;
        account.mobil = accountInfo.account_mobile;
        account.nickName = accountInfo.nick_name;
        account.accountStatus = accountInfo.account_status;
        // push_state arrives as a string; a non-numeric value throws NumberFormatException before
        // the account is saved.
        account.pushState = Integer.parseInt(accountInfo.push_state);
        account.avatar = accountInfo.avatar;
        account.vip_level = accountInfo.vip_level;
        account.vip_status = accountInfo.vip_status;
        account.saveToPreference();

        // The dialog is shown only if HGTipsDlg reports none already attached to this activity,
        // and its confirm button closes the screen.
        if (!HGTipsDlg.hasDlg(ActivityAccountMergeLoading.this)) {
            HGTipsDlg.showDlg("" + mTipTitle, "" + mTipMessage, ActivityAccountMergeLoading.this, new HGTipsDlg.OnClickConfirmListener() {
                @Override
                public void onClickListener() {
                    exitActivity();
                }
            }).setPositiveBnText("我知道了");
        }
    }

    private void exitActivity() {
        // RESULT_OK is set on every exit path, including failure and logout, so openOnResult
        // callers cannot tell these apart by result code.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
