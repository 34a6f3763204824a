/*
 * Lists customer-service problem categories as tappable rows. A tap stores a numeric string code
 * in problemType and sends it with the pub id through ImManager.sendProblemType. The pub id
 * arrives as the "pub_id" intent extra that start writes. setListeners dereferences the row
 * fields, so getViews must run before it. A reply with code 0 closes the screen, while any other
 * reply or a failed request shows a toast and leaves it open; the callback and the toolbar back
 * listener reach the activity only through weak references.
 */
package com.valnorix.higo.ui.private_chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.im.ImManager;
import com.valnorix.higo.im.model.ImResponse;
import com.valnorix.higo.utils.ToastUtil;

import java.lang.ref.WeakReference;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.widget.views.HGAlertDlg;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ActivityChatProblemList extends BaseActivity implements View.OnClickListener {
    private LinearLayout orderProblemLayout;//询问订单情况
    private LinearLayout payProblemLayout;//支付问题
    private LinearLayout refundProblemLayout;//退货过程中
    private LinearLayout invoiceProblemLayout;//开收据咨询
    private LinearLayout goodsProblemLayout;//商品问题
    private LinearLayout otherProblemLayout;//其他问题-转人工
    private String problemType;
    private String pubId = "0";

    /**
     * Writes the id under "pub_id", the key onCreate reads back.
     */
    public static void start(Activity activity, String pubId) {
        Intent intent = new Intent(activity, ActivityChatProblemList.class);
        intent.putExtra("pub_id", pubId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is set before base-class setup runs; if the
        // extra is missing, getStringExtra returns null and replaces the "0" default.
        this.pubId = this.getIntent().getStringExtra("pub_id");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_problem_list);
    }

    @Override
    protected void getViews() {
        // Each id must exist in activity_chat_problem_list, or findViewById returns null and
        // setListeners throws on that row.
        this.orderProblemLayout = (LinearLayout) this.findViewById(R.id.orderProblemLL);
        this.payProblemLayout = (LinearLayout) this.findViewById(R.id.payProblemLL);
        this.refundProblemLayout = (LinearLayout) this.findViewById(R.id.tuiProblemLL);
        this.invoiceProblemLayout = (LinearLayout) this.findViewById(R.id.faProblemLL);
        this.goodsProblemLayout = (LinearLayout) this.findViewById(R.id.goodsProblemLL);
        this.otherProblemLayout = (LinearLayout) this.findViewById(R.id.otherProblemLL);
    }

    @Override
    protected void initViews() {
        this.setupToolbar();
    }

    @Override
    protected void setListeners() {
        this.orderProblemLayout.setOnClickListener(this);
        this.payProblemLayout.setOnClickListener(this);
        this.refundProblemLayout.setOnClickListener(this);
        this.invoiceProblemLayout.setOnClickListener(this);
        this.goodsProblemLayout.setOnClickListener(this);
        this.otherProblemLayout.setOnClickListener(this);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle("Bazaar官方客服");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // The arrow calls finish directly, so it skips onBackPressed and its dialog check.
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Codes don't follow layout order: pay is "2" and refund is "1", so a tap on the refund
        // row sends "1". An unknown id leaves problemType unchanged and sends nothing.
        switch(v.getId()) {
            case R.id.orderProblemLL://订单问题
                problemType = "0";
                sendProblemRequest();
                break;
            case R.id.payProblemLL://支付问题
                problemType = "2";
                sendProblemRequest();
                break;
            case R.id.tuiProblemLL://退款问题
                problemType = "1";
                sendProblemRequest();
                break;
            case R.id.faProblemLL://开票问题
                problemType = "3";
                sendProblemRequest();
                break;
            case R.id.goodsProblemLL://商品问题
                problemType = "4";
                sendProblemRequest();
                break;
            case R.id.otherProblemLL://其他问题-转人工
                problemType = "5";
                sendProblemRequest();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While an HGAlertDlg is up, back only dismisses it and the screen stays.
        if (HGAlertDlg.isShowing(this)) {
            HGAlertDlg.getDlgView(this).dismiss();
        } else {
            super.onBackPressed();
        }
    }

    private void sendProblemRequest() {
        // Uses problemType exactly as onClick just set it; each request gets its own callback.
        ImManager.sendProblemType(this, this.pubId, this.problemType, new ProblemListCallback(this));
    }

    /**
     * Holds the activity weakly, so once it has been collected a tap does nothing.
     */
    private static class BackClickListener implements View.OnClickListener {
        WeakReference<ActivityChatProblemList> ref;

        BackClickListener(ActivityChatProblemList activity) {
            ref = new WeakReference<ActivityChatProblemList>(activity);
        }

        @Override
        public void onClick(View v) {
            if (ref.get() != null) {
                ref.get().finish();
            }
        }
    }

    /** The service has the problem type: the user goes back to the chat, where it answers. */
    private static class ProblemListCallback extends RequestListener<ImResponse> {
        WeakReference<ActivityChatProblemList> ref;

        ProblemListCallback(ActivityChatProblemList activity) {
            ref = new WeakReference<ActivityChatProblemList>(activity);
        }

        @Override
        public void onComplete(ImResponse result) {
            // Only a non-null reply with code 0 counts as success and finishes the screen.
            if (result != null && result.code == 0) {
                if (ref.get() != null) {
                    ref.get().finish();
                }
            } else {
                // Falls back to a fixed failure text when the reply or its message is null.
                ToastUtil.show(result == null || result.message == null ? "提交失败" : result.message);
            }
        }

        @Override
        public void onException(RequestException exception) {
            // A network failure shows a fixed message, and the screen stays open so a row can be
            // tapped again.
            ToastUtil.show("网络异常，请检查网络设置");
        }
    }
}
