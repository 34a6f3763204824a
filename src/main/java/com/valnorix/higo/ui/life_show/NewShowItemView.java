/*
 * Binds one FranchisedGoodsShowModel.Goodsshow to a card inflated from user_show_view, showing the
 * goods picture, poster avatar, title, nickname and a heart count with a like toggle. setData
 * fills the views once for each distinct model object. onClick sends taps on the name or avatar to
 * the poster's footprint page, taps on the picture or title to the show detail page, and taps on
 * the heart or its count to the like toggle. The like path reads and writes the bound model's pro
 * and hearts_number fields in place, so the caller's model object is state shared with this view.
 */
package com.valnorix.higo.ui.life_show;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.LikeAPI;
import com.valnorix.higo.ui.buyerCircle.detail_new.FranchisedGoodsShowModel;
import com.valnorix.higo.ui.cart.shopcart.util.AnimationUtil;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.utils.Util;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Serves as the click listener for all six child views, and onClick tells them apart by view id.
 */
public class NewShowItemView extends FrameLayout implements View.OnClickListener {

    /**
     * Built once in the static initializer and passed to Factory.makeJP on every click, so each
     * click report reuses one static description of onClick.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    /**
     * Taken from the constructor's context and used to launch the footprint and show detail pages.
     */
    private Activity activity;

    private ImageView avatar;

    private ImageView goodImage;

    /**
     * Null until setData is first called with a non-null model; the like methods change its pro
     * and hearts_number directly.
     */
    private FranchisedGoodsShowModel.Goodsshow infoModel;

    private TextView contentText;

    private TextView hiGood;

    private TextView nickName;

    /**
     * The heart icon, which is red when pro is "1" and gray otherwise.
     */
    private ImageView priseImage;

    private AnimationSet animationSet;

    static {
        initStaticParts();
    }

    // Describes onClick for the click-tracking aspect
    private static void initStaticParts() {
        Factory factory = new Factory("NewShowItemView.java", NewShowItemView.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.life_show.NewShowItemView",
                "android.view.View", "view", "", "void"), 157);
    }

    public NewShowItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NewShowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewShowItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Every constructor ends here, so the context must be an Activity or this cast throws
        // ClassCastException during construction.
        this.activity = (Activity) context;
        // attachToRoot is true, so the inflated views become children of this FrameLayout, and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.user_show_view, this, true);
        goodImage = (ImageView) findViewById(R.id.goodImage);
        avatar = (ImageView) findViewById(R.id.avatar);
        contentText = (TextView) findViewById(R.id.show_content);
        priseImage = (ImageView) findViewById(R.id.hi_good_image);
        hiGood = (TextView) findViewById(R.id.hi_good);
        nickName = (TextView) findViewById(R.id.nickName);
        priseImage.setOnClickListener(this);
        hiGood.setOnClickListener(this);
        nickName.setOnClickListener(this);
        avatar.setOnClickListener(this);
        goodImage.setOnClickListener(this);
        contentText.setOnClickListener(this);
        initScaleAnimations();
    }

    public void setBackground(Integer color) {
        goodImage.setBackgroundColor(color);
    }

    /**
     * Builds a grow-then-shrink pulse about the view's center. The first scale runs from 1.0 to
     * 1.2 over 100 ms, and the second starts at 100 ms and returns from 1.2 to 1.0, so the set
     * lasts 200 ms. The null check keeps it from being rebuilt.
     */
    private void initScaleAnimations() {
        if (animationSet == null) {
            animationSet = new AnimationSet(true);
            ScaleAnimation scaleAnimations2b = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimations2b.setDuration(100);
            ScaleAnimation scaleAnimationb2s = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimationb2s.setDuration(100);
            scaleAnimationb2s.setStartOffset(100);
            animationSet.addAnimation(scaleAnimations2b);
            animationSet.addAnimation(scaleAnimationb2s);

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

    public FranchisedGoodsShowModel.Goodsshow getInfoModel() {
        return infoModel;
    }

    /**
     * Any pro value other than "1", null included, shows the gray icon; infoModel must already be
     * set.
     */
    private void updateLikeView() {
        if ("1".equals(infoModel.pro)) {
            priseImage.setImageResource(R.drawable.like_red);
        } else {
            priseImage.setImageResource(R.drawable.like_gray);
        }
    }

    public void setData(FranchisedGoodsShowModel.Goodsshow infoModel) {
        // Returns early for null or for the very object already bound, compared by reference, so
        // passing the same instance again does not refresh the views even if its fields changed.
        if (infoModel == null || this.infoModel == infoModel) {
            return;
        }
        this.infoModel = infoModel;
        updateLikeView();
        // A picture loads only when a non-empty URL is present; otherwise goodImage keeps whatever
        // it showed before.
        if (infoModel.main_img_id != null && !TextUtils.isEmpty(infoModel.main_img_id.image_original)) {
            ImageWrapper.with(getContext()).load(infoModel.main_img_id.image_original).into(goodImage);
        }
        if (infoModel.user_info != null && !TextUtils.isEmpty(infoModel.user_info.avatar)) {
            ImageWrapper.with(getContext()).load(infoModel.user_info.avatar).into(avatar);
        }
        // The first count is the plain decimal string of hearts_number, so 12 shows "12"; later
        // like updates format it with Util.getNumString instead.
        hiGood.setText("" + infoModel.hearts_number);
        if (infoModel.title != null && !TextUtils.isEmpty(infoModel.title)) {
            contentText.setText(infoModel.title);
            // The two-line height is set only when a title exists; an empty title clears the text
            // but leaves the line count as it was.
            contentText.setLines(2);
        } else {
            contentText.setText("");
        }
        if (infoModel.user_info != null && !TextUtils.isEmpty(infoModel.user_info.nick_name)) {
            nickName.setText(infoModel.user_info.nick_name);
        } else {
            nickName.setText("");
        }

    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
        AspectHelper.aspectOf().onClick(point);
        // infoModel must already be set by setData before any click. The avatar and name branches
        // do nothing without user_info.
        switch (view.getId()) {
            case R.id.nickName:
            case R.id.avatar:

                // The user's footprint page opens by account_id; the avatar is a picture, not a link.
                if (infoModel.user_info == null) break;
                ActivityOthersFootPrint.open(infoModel.user_info.account_id, activity, "enter_with_higo_id");
                break;
            case R.id.goodImage:
            case R.id.show_content:

                ActivityShowDetail.open(activity, infoModel.show_id);
                break;
            case R.id.hi_good_image:
            case R.id.hi_good:

                tryChageLikeStatus(priseImage, hiGood, infoModel);
                break;

        }
    }

    /**
     * Chooses by the current pro value: "0" adds a like, "1" removes one, and null or any other
     * value does nothing.
     */
    private void tryChageLikeStatus(final ImageView mView, final TextView mTextView, final FranchisedGoodsShowModel.Goodsshow infoModel) {
        if (infoModel != null && infoModel.pro != null && infoModel.pro.equals("0")) {
            addLike(mView, mTextView, infoModel);
        } else if (infoModel != null && infoModel.pro != null && infoModel.pro.equals("1")) {
            deleteLike(mView, mTextView, infoModel);
        }
    }

    private void deleteLike(final ImageView mView, final TextView mTextView, final FranchisedGoodsShowModel.Goodsshow infoModel) {
        // Starts the icon animation and leaves the local state change to the listener's
        // notifyDataSetChanged callback; the LikeAPI request below is sent right after the start,
        // without waiting for that callback.
        AnimationUtil.startAnimation(mView, new AnimationUtil.SimpleAnimationListener() {

            @Override
            public void notifyDataSetChanged() {
                setlikeFail(mView, mTextView, infoModel);
            }
        });
        // The remove request goes out only when a show_id exists; the local change in the callback
        // does not depend on it.
        if (infoModel != null && infoModel != null && infoModel.show_id != null) {
            LikeAPI.deleteLike(infoModel.show_id, 2);
        }
    }

    private void addLike(final ImageView mView, final TextView mTextView, final FranchisedGoodsShowModel.Goodsshow infoModel) {
        // Works like deleteLike in the other direction: the local like is applied in the callback,
        // and the add request is sent only when show_id is present.
        AnimationUtil.startAnimation(mView, new AnimationUtil.SimpleAnimationListener() {

            @Override
            public void notifyDataSetChanged() {
                setlikeOK(mView, mTextView, infoModel);
            }
        });
        if (infoModel != null && infoModel != null && infoModel.show_id != null) {
            LikeAPI.addLike(infoModel.show_id, 2);
        }
    }

    /**
     * Marks the model liked and raises the count, so pro "0" with 12 hearts becomes "1" with 13,
     * then redraws the count and the red icon.
     */
    private void setlikeOK(final ImageView mView, final TextView mTextView, final FranchisedGoodsShowModel.Goodsshow infoModel) {
        infoModel.pro = "1";
        infoModel.hearts_number++;
        mTextView.setText(Util.getNumString(infoModel.hearts_number));
        mView.setImageResource(R.drawable.like_red);
    }

    /**
     * Undoes what setlikeOK does: pro becomes "0", the count drops by one (13 becomes 12), and the
     * gray icon returns.
     */
    private void setlikeFail(final ImageView mView, final TextView mTextView, final FranchisedGoodsShowModel.Goodsshow infoModel) {
        infoModel.pro = "0";
        infoModel.hearts_number--;
        mView.setImageResource(R.drawable.like_gray);
        mTextView.setText(Util.getNumString(infoModel.hearts_number));
    }
}
