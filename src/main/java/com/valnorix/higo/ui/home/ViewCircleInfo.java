/*
 * Shows a product's group info next to a like button with its count, and lets the user toggle the
 * like on the server. setData stores the model and fills the views. A tap on the prise view picks
 * the create or delete favorite URL from model.pro and stores it in url, then onClickIcon posts
 * it. On a success code, the response handler flips model.pro, moves hearts_number by one, calls
 * HiGo's refreshXinYuanDan, redraws through updateView and plays a short pulse on the icon. The
 * model is changed in place, so the caller's object holds the new like state.
 */
package com.valnorix.higo.ui.home;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.im.MyJoinGroupsUtil;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewCircleInfo extends LinearLayout {

	private ImageView circleAvatar;
	private ImageView priseImage;
	private ImageView red_dot;
	/**
	 * Set by casting the constructor's context, so this view must be created inside a
	 * BaseActivity.
	 */
	private BaseActivity activity;
	private TextView circleName, circleLocation, peopleCount;
	private TextView priseNum;
	/**
	 * The endpoint chosen by the last tap; onComplete compares against it to know which way the
	 * toggle went.
	 */
	private String url;
	private AnimationSet animationSet;
	private HomePageGoodItemModel model;


	public ViewCircleInfo(Context context) {
		super(context);
		initView(context);
	}

	public ViewCircleInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		activity = (BaseActivity) context;
		LayoutInflater.from(context).inflate(R.layout.layout_master_info, this, true);
		circleAvatar = (ImageView) findViewById(R.id.avatar);
		circleName = (TextView) findViewById(R.id.buyerCircleName);
		circleLocation = (TextView) findViewById(R.id.buyerCircleLocation);
		priseImage = (ImageView) findViewById(R.id.priseImage);
		red_dot = (ImageView) findViewById(R.id.red_dot);
		peopleCount = (TextView) findViewById(R.id.peopleCount);
		findViewById(R.id.priseView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A pro value of 0 means not yet liked, so the tap adds a favorite; any other
                // value removes it. setData must have run first, because model is read here.
                if (model.pro == 0){
                    url = ServerConfig.URL_FAVORITE_CREATE;

                }else {
                    url = ServerConfig.URL_FAVORITE_DELETE;

                }

                onClickIcon();
            }
        });
		priseNum = (TextView) findViewById(R.id.priseNum);

		initScaleAnimations();
	}

	private void initScaleAnimations() {

		// The set is built only once and reused for every pulse.
		if (animationSet == null){
			animationSet = new AnimationSet(true);

			// The first half grows the icon to 120% around its centre over 100 ms. The second half
			// shrinks it back over the next 100 ms, starting at 100 ms, which makes a 200 ms
			// pulse.
			ScaleAnimation sa1 = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			sa1.setDuration(100);
			ScaleAnimation sa2 = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			sa2.setDuration(100);
			sa2.setStartOffset(100);

			animationSet.addAnimation(sa1);
			animationSet.addAnimation(sa2);
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});

		}
	}

	public void setData(HomePageGoodItemModel model) {
		this.model = model;

		// The like icon and count are drawn before the group check, so they update even when
		// group_info is null.
		updateView();

		if (model.group_info != null) {
			if(model.group_info.group_header != null){
				ImageWrapper.with(HiGo.getInstance()).load(model.group_info.group_header).into(circleAvatar);
			}else {
				ImageWrapper.with(HiGo.getInstance()).load("").placeholder(ImageWrapper.getHeadDefaultDrawable())
						.into(circleAvatar);
			}

			circleName.setText(model.group_info.group_name);
			// Country and city are joined with a full-width comma.
			circleLocation.setText(model.group_info.country+"，"+model.group_info.city);
			peopleCount.setText(model.group_info.members_count + "");

			// The red dot is shown for groups that MyJoinGroupsUtil does not report as joined.
			if (!MyJoinGroupsUtil.getInstance().isJoinGroup(model.group_info.id)) {
				red_dot.setVisibility(View.VISIBLE);
			} else {
				red_dot.setVisibility(View.GONE);
			}
		}
	}

	private void updateView() {
		// Only pro == 1 shows the pressed icon; every other value shows the white one.
		if (model.pro == 1){
			priseImage.setImageResource(R.drawable.icon_praise_pressed);

		}else {
			priseImage.setImageResource(R.drawable.icon_praise_white);

		}

		priseNum.setText(model.hearts_number + "");
	}

	public void onClickIcon() {

		List<NameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("goods_id", model.goods_id));
		// ttype is always sent as 1.
		nameValuePairs.add(new BasicNameValuePair("ttype", "1"));

		APIWrapper.post(activity, nameValuePairs, url, new RequestListener<String>() {

			@Override
			public void onException(RequestException pE) {
				ValnorixToast.showErrorMessage(pE, "操作失败");
			}

			@Override
			public void onComplete(String pResult) {
				CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), pResult, CommonModel.class);
				// If parsing yields null, nothing changes and no toast is shown.
				if (commonModel != null) {
					if (commonModel.code == 0) {

						// The count change is local only. With hearts_number 12, a successful
						// create shows 13 and a successful delete shows 11, without reloading from
						// the server.
						if (url.equals(ServerConfig.URL_FAVORITE_CREATE)) {
                            model.pro = 1;
							ValnorixToast.makeShortText("已加入心愿单");
                            HiGo.getInstance().refreshXinYuanDan();

                            model.hearts_number = model.hearts_number + 1;

                        } else if (url.equals(ServerConfig.URL_FAVORITE_DELETE)) {
                            model.pro = 0;
                            HiGo.getInstance().refreshXinYuanDan();
                            model.hearts_number = model.hearts_number - 1;
                        }

						updateView();
						// The pulse plays only after a successful toggle, once the new icon is
						// set.
						priseImage.startAnimation(animationSet);
					} else {
						// A non-zero code shows the server's message and leaves the like state
						// unchanged.
						ValnorixToast.makeShortText(commonModel.message);
					}
				}
			}
		});
	}
}
