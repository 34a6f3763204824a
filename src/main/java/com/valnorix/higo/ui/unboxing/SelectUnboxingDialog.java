/*
 * Shows a dialog with close, approve, photo and video buttons and reports the choice to a
 * caller-supplied listener, dismissing itself after any of the four. For an order item the photo
 * button instead asks the server for the order's goods not yet shown and, when some exist, opens
 * the goods selection screen with them. Views are looked up, animated and wired in onCreate, and
 * every click is first reported to the click aspect through a join point built from the static
 * part.
 */
package com.valnorix.higo.ui.unboxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SelectUnboxingDialog extends Dialog implements View.OnClickListener{

    // Join point of onClick, reported to the click aspect
    private static JoinPoint.StaticPart sClickJoinPoint = null;

    static {
        // Built once when the class loads; onClick reuses this static part to make a join point
        // for each click.
        Factory factory = new Factory("SelectUnboxingDialog.java", SelectUnboxingDialog.class);
        sClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.unboxing.SelectUnboxingDialog",
                "android.view.View", "v", "", "void"), 89);
    }

    private Context mContext;

    /**
     * Callbacks for the dialog's buttons; OnPhotoClick fires only when the dialog is not for an
     * order item.
     */
    public interface SelectUnboxingOnclickListener{
        void OnApproveClick();
        void OnPhotoClick();
        void OnVideoClick();
    }

    private SelectUnboxingOnclickListener mListener;
    private ImageView mClosed;
    private ImageView mIvApprove;
    private ImageView mPhoto;
    private ImageView mVideo;
    private String mOrderid;
    private String mStatus;
    /**
     * Must be non-null when the photo button is pressed, since the photo branch unboxes it.
     */
    private Boolean mIsOrderItem;

    /**
     * The context is later cast to Activity for the goods request, so it must be an Activity;
     * orderid and status are passed on to that request and to the selection screen.
     */
    public SelectUnboxingDialog(@NonNull Context context, @StyleRes int themeResId, SelectUnboxingOnclickListener listener,String orderid,String status,Boolean isOrderItem) {
        super(context, themeResId);
        mContext = context;
        mListener = listener;
        mOrderid=orderid;
        mStatus=status;
        mIsOrderItem=isOrderItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before getViews looks up the buttons, and the views must
        // exist before initViews and initListeners use them.
        setContentView(R.layout.item_select_unboxing);
        getViews();
        initViews();
        initListeners();
    }

    private void getViews() {
        mClosed = (ImageView)findViewById(R.id.item_select_unboxing_closed);
        mIvApprove = (ImageView)findViewById(R.id.iv_approve);
        mPhoto = (ImageView)findViewById(R.id.item_select_unboxing_photo);
        mVideo = (ImageView)findViewById(R.id.item_select_unboxing_video);
    }

    private void initViews() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.item_select_unboxing_closed_in);
        mClosed.startAnimation(animation);
    }

    private void initListeners() {
        mClosed.setOnClickListener(this);
        mIvApprove.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
        mVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each click is reported to the aspect before the button is handled, including clicks on
        // ids that match no case.
        JoinPoint point = Factory.makeJP(sClickJoinPoint, this, this, v);
        AspectHelper.aspectOf().onClick(point);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.item_select_unboxing_closed_out);
        // Ids matching none of the four buttons fall through with the dialog left open.
        switch (v.getId()) {
            case R.id.item_select_unboxing_closed:
                mClosed.startAnimation(animation);
                dismiss();
                break;
            case R.id.iv_approve:
                mListener.OnApproveClick();
                mClosed.startAnimation(animation);
                dismiss();
                break;
            case R.id.item_select_unboxing_photo:
                // The dialog is dismissed right away while the goods request is still running; its
                // callback uses only mContext and the stored order fields, not the dialog's views.
                if(mIsOrderItem){
                    getUnShowGoods();
                }else{
                    mListener.OnPhotoClick();
                }

                mClosed.startAnimation(animation);
                dismiss();
                break;
            case R.id.item_select_unboxing_video:
                mListener.OnVideoClick();
                mClosed.startAnimation(animation);
                dismiss();
                break;
        }
    }

    private void getUnShowGoods() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("order_id", mOrderid));

        // Failures are only printed, so the user sees nothing when the request fails.
        APIWrapper.get((Activity) mContext, "v7/show/getUnshowedGoods", params, true, new RequestListener<UnShowGoodsModel>() {
            @Override
            public void onException(RequestException e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete(UnShowGoodsModel result) {
                // The screen opens only for a reply with code 0 and at least one goods item; an
                // empty or failed reply leaves the user where they were.
                if (result != null && result.getCode() == 0 && result.getData() != null && result.getData().size() > 0) {

                    Intent intent = new Intent(mContext, SelectUnShowGoodsActivity.class);
                    intent.putExtra("where", mContext.getClass());
                    intent.putExtra("index", mStatus);
                    intent.putExtra("isPhotosheet","2");
                    // The raw cast requires getData to return an ArrayList at run time, otherwise
                    // it throws ClassCastException.
                    intent.putParcelableArrayListExtra("UnShowGoodsList", (ArrayList) result.getData());
                    intent.putExtra("orderId", mOrderid);
                    mContext.startActivity(intent);
                }
            }
        });

    }

}
