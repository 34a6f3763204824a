/*
 * A header view for a buyer circle detail page. It inflates its layout on construction, and
 * setHeaderData then fills the name, counts, intro, four certification badges and a row of coupon
 * cards from BuyCircleHeaderData. Each badge shows a colored or gray icon by status, and tapping
 * it shows a TipPopup with the server tip or a built-in fallback. Tapping the intro toggles its
 * line limit. Coupon taps are passed on to the CouponClickListener set by the host. The context
 * must be an Activity, because it is cast and kept for the popups.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.DensityUtil;
import com.valnorix.higo.utils.ImageOptions;
import com.valnorix.higo.widget.popup.TipPopup;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Serves as its own click listener for the intro and badges, and as the CouponListener of every
 * coupon card it creates.
 */
public class BuyCircleHeader extends FrameLayout implements View.OnClickListener, ShopCouponView.CouponListener {

	private ImageLoader imageLoader;
	private Activity activity;
	/**
	 * Holds the last data passed to setHeaderData; onClick reads its tips. It is null before the
	 * first call.
	 */
	private BuyCircleHeaderData headerData;
	/**
	 * 背景图
	 */
	private ImageView backgroundImage;
	/**
	 * 圈子名称
	 */
	private TextView groupNameView;
	/**
	 * 成员数
	 */
	private TextView memberNumView;
	/**
	 * 单品数
	 */
	private TextView singleNumView;
	/**
	 * 好评率
	 */
	private TextView praiseView;
	/**
	 * 成交数
	 */
	private TextView dealNumView;
	/**
	 * 圈子简介
	 */
	private TextView introView;
	/**
	 * 简介是否展开
	 */
	private boolean introExpanded = false;
	/**
	 * 超级达人标识
	 */
	private ImageView superMasterFlagView;
	/**
	 * 国外达人标识
	 */
	private ImageView foreignFlagView;
	/**
	 * 正品保证标识
	 */
	private ImageView authenticFlagView;
	/**
	 * 保障标识
	 */
	private ImageView guaranteeFlagView;
	/**
	 * 优惠券
	 */
	private LinearLayout couponLayout;
	/**
	 * Holds one ShopCouponView per coupon; couponLayout is the wrapper whose visibility gets
	 * toggled.
	 */
	private LinearLayout couponContainer;
	/**
	 * 标识状态提示
	 */
	private TipPopup tipPopup;
	/**
	 * 没张卡券的宽度
	 */
	private int couponWidth = 0;
	/**
	 * 卡券点击事件监听
	 */
	private CouponClickListener listener;

	/**
	 * Every constructor ends in initViews, so the view is ready however it is built or inflated.
	 */
	public BuyCircleHeader(Context context) {
		super(context);
		initViews(context);
	}

	public BuyCircleHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public BuyCircleHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public void setListener(CouponClickListener listener) {
		this.listener = listener;
	}

	private void initViews(Context context) {
		// Throws ClassCastException if the view is created with a non-Activity context, such as
		// the application context.
		this.activity = (Activity) context;
		imageLoader = HiGo.getInstance().getImageLoader();

		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaches the inflated layout to this FrameLayout, so the findViewById calls below search
		// its children.
		inflater.inflate(R.layout.view_buy_circle_header, this, true);

		backgroundImage = (ImageView) findViewById(R.id.backGround);
		groupNameView = (TextView) findViewById(R.id.groupName);
		memberNumView = (TextView) findViewById(R.id.chengYuanNum);
		singleNumView = (TextView) findViewById(R.id.danPinNum);
		praiseView = (TextView) findViewById(R.id.praiseNum);
		dealNumView = (TextView) findViewById(R.id.chengJiaoNum);
		introView = (TextView) findViewById(R.id.jianJie);
		superMasterFlagView = (ImageView) findViewById(R.id.superMasterFlag);
		foreignFlagView = (ImageView) findViewById(R.id.foreignFlag);
		authenticFlagView = (ImageView) findViewById(R.id.zhengPinFlag);
		guaranteeFlagView = (ImageView) findViewById(R.id.baoZhangFlag);

		couponLayout = (LinearLayout) findViewById(R.id.quanLL);
		couponContainer = (LinearLayout) findViewById(R.id.quanContailer);
		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
		int horizontalPadding = DensityUtil.dip2px(activity, 30.0F);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// Card width is the screen width minus 30dp, divided by 3.5. For example, a 1080 px screen
		// at density 3 gives 1080 - 90 = 990, and 990 / 3.5 = 282.86, truncated to 282 px. Three
		// full cards and half of a fourth fit across the screen.
		couponWidth = (int) ((screenWidth - horizontalPadding) * 1.0F / 3.5F);

		introView.setOnClickListener(this);
		superMasterFlagView.setOnClickListener(this);
		foreignFlagView.setOnClickListener(this);
		authenticFlagView.setOnClickListener(this);
		guaranteeFlagView.setOnClickListener(this);
	}

	/**
	 * A null data or circleInfo leaves every view unchanged. Empty count and intro fields also
	 * keep the view's earlier text. The group name is the exception and falls back to a default
	 * title.
	 */
	public void setHeaderData(BuyCircleHeaderData data) {
		this.headerData = data;

		if(data != null && data.circleInfo != null){
			if(!TextUtils.isEmpty(data.circleInfo.backgroundUrl)){
				imageLoader.displayImage(data.circleInfo.backgroundUrl, backgroundImage, ImageOptions.defaultOptions);
			}else {
				imageLoader.displayImage("", backgroundImage, ImageOptions.defaultOptions);
			}
			if(!TextUtils.isEmpty(data.circleInfo.groupName)){
				groupNameView.setText(data.circleInfo.groupName);
			}else {
				groupNameView.setText("买手圈详情");
			}
			if(!TextUtils.isEmpty(data.circleInfo.memberNum)){
				memberNumView.setText(data.circleInfo.memberNum);
			}
			if(!TextUtils.isEmpty(data.circleInfo.itemNum)){
				singleNumView.setText(data.circleInfo.itemNum);
			}
			if(!TextUtils.isEmpty(data.circleInfo.praiseNum)){
				praiseView.setText(data.circleInfo.praiseNum);
			}
			if(!TextUtils.isEmpty(data.circleInfo.dealNum)){
				dealNumView.setText(data.circleInfo.dealNum);
			}
			if(!TextUtils.isEmpty(data.circleInfo.intro)){
				introView.setText(data.circleInfo.intro);
			}
			// Each badge is colored for one status only: superMaster equal to 1, foreignStatus
			// exactly "3", qualityStatus above 0, or guaranteeStatus exactly "1". Any other value,
			// null or empty shows the gray icon.
			if(data.circleInfo.superMaster == 1){
				superMasterFlagView.setImageResource(R.drawable.icon_super_approve);
			}else {
				superMasterFlagView.setImageResource(R.drawable.icon_super_approve_gray);
			}
			if(!TextUtils.isEmpty(data.circleInfo.foreignStatus) && data.circleInfo.foreignStatus.equals("3")){
				foreignFlagView.setImageResource(R.drawable.icon_foreign_approve);
			}else {
				foreignFlagView.setImageResource(R.drawable.icon_foreign_approve_gray);
			}
			if(data.circleInfo.qualityStatus > 0){
				authenticFlagView.setImageResource(R.drawable.icon_quality_good_approve);
			}else {
				authenticFlagView.setImageResource(R.drawable.icon_quailty_good_approve_gray);
			}
			if(!TextUtils.isEmpty(data.circleInfo.guaranteeStatus) && data.circleInfo.guaranteeStatus.equals("1")){
				guaranteeFlagView.setImageResource(R.drawable.icon_baozhang_shop);
			}else {
				guaranteeFlagView.setImageResource(R.drawable.icon_baozhang_shop_gray);
			}
			if(data.circleInfo.coupons != null && data.circleInfo.coupons.size() > 0){
				couponLayout.setVisibility(View.VISIBLE);
				// The container is cleared first, so a repeated setHeaderData replaces the cards
				// instead of adding to them.
				couponContainer.removeAllViews();

				int  marginRight = DensityUtil.dip2px(getContext(), 6.0F);
				
				// One params object with a 6dp right margin is shared by every card except the
				// last. The last card gets its own params with no margin, so gaps appear only
				// between cards. With a single coupon, only the last-card params are used.
				LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.rightMargin = marginRight;
				params.width = couponWidth;
				LinearLayout.LayoutParams lastLayoutParams = new  LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lastLayoutParams.width = couponWidth;
				// Every card registers this header as its listener, so each selection reaches
				// onCouponSelected.
				for(int i =0; i < data.circleInfo.coupons.size(); i++){
					ShopCouponView couponView = new ShopCouponView(getContext());
					couponView.setData(data.circleInfo.coupons.get(i));
					couponView.setListener(this);
					if(i != data.circleInfo.coupons.size() - 1){
						couponContainer.addView(couponView, params);
					}else {
						couponContainer.addView(couponView, lastLayoutParams);
					}
				}
			}else{
				// A null or empty coupon list hides the whole coupon section.
				couponLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if(v.getId() == R.id.jianJie){
			// Toggles the intro between 3 and 100 lines, with 100 acting as "show all" for intros
			// up to that length. The first tap expands, because introExpanded starts false.
			if(introExpanded){
				introExpanded = false;
				introView.setMaxLines(3);
			}else {
				introExpanded = true;
				introView.setMaxLines(100);
			}
		}else if(v.getId() == R.id.foreignFlag){
			// Each badge shows its server tip when one is set and a fixed fallback text otherwise,
			// so tips also work before any data has arrived.
			if(headerData != null && headerData.circleInfo != null && !TextUtils.isEmpty(headerData.circleInfo.foreignTip)){
				showTip(foreignFlagView, headerData.circleInfo.foreignTip);
			}else {
				showTip(foreignFlagView, "护照签证认证/国外生活信息认证/地理位置认证");
			}
		}else if(v.getId() == R.id.zhengPinFlag){
			if(headerData != null && headerData.circleInfo != null && !TextUtils.isEmpty(headerData.circleInfo.authenticTip)){
				showTip(authenticFlagView, headerData.circleInfo.authenticTip);
			}else {
				showTip(authenticFlagView, "用户购买后正品认证");
			}
		}else if(v.getId() == R.id.baoZhangFlag){
			if(headerData != null && headerData.circleInfo != null && !TextUtils.isEmpty(headerData.circleInfo.guaranteeTip)){
				showTip(guaranteeFlagView, headerData.circleInfo.guaranteeTip);
			}else {
				showTip(guaranteeFlagView, "已缴纳HIGO保证金，购物更放心");
			}
		}else if(v.getId() == R.id.superMasterFlag){
			if(headerData != null && headerData.circleInfo != null && !TextUtils.isEmpty(headerData.circleInfo.superMasterTip)){
				showTip(superMasterFlagView, headerData.circleInfo.superMasterTip);
			}else {
				showTip(superMasterFlagView, "商品,销售,服务均优秀的资格认证");
			}
		}
	}

	private void showTip(View triggerView, String tip){

		// A new TipPopup is built on every tap, and the field keeps only the latest one.
		tipPopup = new TipPopup(activity, 1);
		tipPopup.show(triggerView, tip);
	}
	
	@Override
	public void onCouponSelected(ShopCouponView view, CouponInfo currentInfo) {
		if(listener != null){
			listener.onCouponClick(view, currentInfo);
		}
	}
	
	public interface CouponClickListener{
		void onCouponClick(ShopCouponView view, CouponInfo currentInfo);
	}
}
