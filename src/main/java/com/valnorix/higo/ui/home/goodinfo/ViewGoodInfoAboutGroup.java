/*
 * Shows a horizontal row of shop coupon cards and lets the user collect a coupon by tapping one.
 * setData stores the list, and updateCoupons rebuilds the row and registers this view as each
 * card's listener. Tapping a card that has a coupon_type stores the card and its model;
 * toGetCoupon then posts a signed collect request. The response callback updates that stored card
 * and shows a dialog or toast. Clicks on this view itself go through the static join point to
 * AspectHelper, and every card's width is fixed once in initView.
 */
package com.valnorix.higo.ui.home.goodinfo;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.buyerCircle.detail_new.ShopCouponModel;
import com.valnorix.higo.ui.buyerCircle.detail_new.ShopCouponView;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.MD5;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.pop_window.QuickAction;
import com.valnorix.higo.widget.views.HGAlertDlgNoTitle;
import com.valnorix.higo.widget.views.HGTipsDlg;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ViewGoodInfoAboutGroup extends LinearLayout implements View.OnClickListener,ShopCouponView.ShopCouponViewListener {

    // join point describing onClick, reported to the bugly click hook
    private static final JoinPoint.StaticPart CLICK_JOIN_POINT;

    static {
        // Built once when the class loads and reused for every click, so onClick only has to
        // create the per-call join point.
        Factory factory = new Factory("ViewGoodInfoAboutGroup.java", ViewGoodInfoAboutGroup.class);
        CLICK_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.home.goodinfo.ViewGoodInfoAboutGroup",
                "android.view.View", "v", "", "void"), 202);
    }

    private LinearLayout quanContailer;

    private BaseActivity activity;
    public HGAlertDlgNoTitle dlg;
    public QuickAction quickAction = null;

    private int couponViewWidth = 0;
    private final int MaxLine = 3;

    private List<ShopCouponModel> model;
    private LinearLayout quanLL;

    public  ViewGoodInfoAboutGroup(Context context){
        super(context);
        initView(context);
    }

    public ViewGoodInfoAboutGroup(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    private void initView(Context context){
        activity = (BaseActivity)context;
        LayoutInflater inflater = LayoutInflater.from(context);

        // Width of each coupon card: AppInfo.width minus 30 dp, divided by 3.5 and truncated. With
        // 1080 px and 30 dp = 90 px, (1080 - 90) / 3.5 = 282.8, stored as 282.
        int val = (int)((AppInfo.width - DisplayUtil.dip2px(activity, 30)) * 1.0f / 3.5f);
        couponViewWidth = val;

        inflater.inflate(R.layout.view_goodinfo_about_group,this,true);
        quanLL = (LinearLayout)findViewById(R.id.quanLL);
        quanContailer = (LinearLayout)findViewById(R.id.quanContailer);

    }

    /**
     * Rebuilds the whole row from model. A null or empty list hides the coupon section with GONE
     * instead.
     */
    private void updateCoupons(){
        if(model != null && model.size()> 0){
            quanLL.setVisibility(View.VISIBLE);
            quanContailer.removeAllViews();
            // Every card gets the fixed width and a 6 dp right margin, except the last, which uses
            // params2 with no margin so no gap follows the final card.
            int margin = DisplayUtil.dip2px(activity,6);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.rightMargin = margin;
            params1.width = couponViewWidth;
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.width = couponViewWidth;
            for(int i = 0 ; i < model.size() ;i++){
                ShopCouponView shopCouponView = new ShopCouponView(activity);
                shopCouponView.setData(model.get(i));
                shopCouponView.setListener(this);
                if(i != model.size() - 1){
                    quanContailer.addView(shopCouponView,params1);
                }else{
                    quanContailer.addView(shopCouponView,params2);
                }
            }
        }else{
            quanLL.setVisibility(View.GONE);
        }

    }

    /**
     * A null list is ignored, leaving the previous coupons and the section's visibility unchanged.
     * An empty list is stored and hides the section.
     */
    public void setData(List<ShopCouponModel> model){
        if(model != null){
            this.model = model;
            updateCoupons();
        }
    }

    /**
     * Each call creates a new QuickAction and replaces the public field with it.
     */
    private void showPopTips(View view,String string){
        quickAction = new QuickAction(activity, 1);
        quickAction.show(view,string);
    }

    /**
     * Builds a join point for this call from the static part and hands it to AspectHelper; no
     * other click handling happens here.
     */
    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(CLICK_JOIN_POINT, this, this, v);
        AspectHelper.aspectOf().onClick(point);
    }

    /**
     * The collect request's callback reads these two fields when the response arrives, so it acts
     * on the most recently tapped card.
     */
    private ShopCouponModel destShopCouponModel;
    private ShopCouponView destShopCouponView;
    @Override
    public void onCouponClicked(ShopCouponView shopCouponView, ShopCouponModel shopCouponModel) {
        destShopCouponModel = shopCouponModel;
        destShopCouponView = shopCouponView;
        // Cards with an empty coupon_type are ignored and send no request.
        if(!TextUtils.isEmpty(shopCouponModel.coupon_type)){
            toGetCoupon();
        }

    }

    private void toGetCoupon(){
        Account account = HiGo.getInstance().getAccount();
        // Without an account id, the user is sent to login and no request is made.
        if(TextUtils.isEmpty(account.account_id)){
            HiGo.getInstance().goToLogin();
        }
        else{
            // The MD5 input is account_id, batch_id, the same event_id value posted below and a
            // fixed suffix, joined with no separators. The posted values and this string have to
            // stay in step.
            String sign = MD5.toMd5(account.account_id+destShopCouponModel.batch_id+"5060038009"+"YOUR_SIGN_SECRET");

            List<NameValuePair> nvps = new ArrayList<NameValuePair>();

            nvps.add(new BasicNameValuePair("account_id",account.account_id));
            nvps.add(new BasicNameValuePair("event_id","5060038009"));
            nvps.add(new BasicNameValuePair("batch_id",destShopCouponModel.batch_id));
            nvps.add(new BasicNameValuePair("private_flag","0"));
            nvps.add(new BasicNameValuePair("sign",sign));

            // The result arrives asynchronously in one of the two callbacks below.
            APIWrapper.post(activity, nvps, ServerConfig.URL_SHOPCOUPON_COLLECTCOUPON, new RequestListener<String>() {

                @Override
                public void onException(RequestException e) {

                    // Request failures pass the exception and a fixed failure text to the error
                    // toast helper.
                    ValnorixToast.showErrorMessage(e, "领取失败");
                }

                @Override
                public void onComplete(String s) {
                    // A null result shows a fixed failure toast. A parsed reply whose code is not
                    // handled below shows nothing and leaves the card unchanged.
                    CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s,CommonModel.class);
                    if(model != null){
                        if(model.code == 0){
                            // Code 0 is success. The dialog appears only if none is already open
                            // for this activity, and the card is refreshed either way.
                            if (!HGTipsDlg.hasDlg(activity))
                            {
                                HGTipsDlg dlg = HGTipsDlg.showDlg(
                                        "领取成功!",
                                        activity, new HGTipsDlg.OnClickConfirmListener() {
                                            @Override
                                            public void onClickListener() {
                                            }
                                        });
                                dlg.setPositiveBnText("知道了");
                            }

                            destShopCouponView.updateColorAndText();
                        }
                        else if(model.code == 4071656){
                            destShopCouponView.updateColorAndText();
                            ValnorixToast.makeShortText(model.message);
                        }
                        else if(model.code == 4071654){
                            destShopCouponView.updateText();
                            ValnorixToast.makeShortText(model.message);
                        }
                    }
                    else{
                        ValnorixToast.makeShortText("领取失败");
                    }
                }
            });
        }
    }

    /**
     * Shows the same success dialog as the code 0 branch, guarded by hasDlg so a second dialog is
     * not stacked on the first.
     */
    private void showCouponSuccessfulDlg()
    {

        if (!HGTipsDlg.hasDlg(activity))
        {
            HGTipsDlg dlg = HGTipsDlg.showDlg(
                    "领取成功!",
                    activity, new HGTipsDlg.OnClickConfirmListener() {
                        @Override
                        public void onClickListener() {
                        }
                    });
            dlg.setPositiveBnText("知道了");
        }
    }

    /**
     * Inflates one express option row and appends it to container. A null option keeps the row but
     * makes it INVISIBLE, so it still takes up space.
     */
    private void addChildView(LinearLayout container, GoodsItemInfoModel.ExpressOption option, String stocking_time_desc, LayoutInflater inflater){
        View view = inflater.inflate(R.layout.layout_express_new,null);

        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView name  = (TextView) view.findViewById(R.id.tv_name);
        TextView send  = (TextView) view.findViewById(R.id.tv_info);
        if(option != null){
            ImageWrapper.with(getContext()).load(option.icon)
                    .placeholder(ImageWrapper.getTransparentDrawable())
                    .into(image);
            name.setText(option.name);
            // The info text joins the stocking time, send and fee descriptions with slashes, e.g.
            // "3 days/ships daily/free".
            send.setText(stocking_time_desc + "/" + option.send_desc + "/" + option.fee_desc);
        }
        else{
            view.setVisibility(INVISIBLE);
        }

        container.addView(view);
    }


}
