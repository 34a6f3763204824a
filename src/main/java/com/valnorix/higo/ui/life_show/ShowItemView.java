/*
 * Binds one UserShowModel to a card inflated from user_show_view, showing the show poster, the
 * author's logo as avatar, the title, a trimmed nickname and a heart count with a like toggle.
 * setData fills the views once for each distinct model object. onClick opens the author's
 * home_page_url for name or avatar taps when one is present, and the footprint page by account_id
 * otherwise. Picture or title taps go to the show detail page, and heart taps go to the like
 * toggle, which changes the shared model's pro and hearts_number in place and sends requests by
 * the nested show's show_id.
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
import com.valnorix.higo.ui.cart.shopcart.util.AnimationUtil;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.ui.life_show.model.UserShowModel;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Serves as the listener for all six child views, and onClick tells them apart by view id.
 */
public class ShowItemView extends FrameLayout implements View.OnClickListener {

    /**
     * Created once in the static initializer and reused by Factory.makeJP on every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    /**
     * Used to open the home page scheme, the footprint page or the show detail page.
     */
    private Activity activity;

    private ImageView avatar;

    private ImageView goodImage;

    /**
     * Null until setData is given a non-null model; the like methods change its pro and
     * hearts_number directly.
     */
    private UserShowModel infoModel;

    private TextView contentText;

    private TextView hiGood;

    private TextView nickName;

    private ImageView priseImage;

    private AnimationSet animationSet;

    static {
        initStaticParts();
    }

    // Describes onClick for the click-tracking aspect
    private static void initStaticParts() {
        Factory factory = new Factory("ShowItemView.java", ShowItemView.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.life_show.ShowItemView",
                "android.view.View", "view", "", "void"), 156);
    }

    public ShowItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ShowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShowItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException during
        // construction.
        this.activity = (Activity) context;
        // attachToRoot is true, so the inflated views become children of this FrameLayout and can
        // be found below.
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
     * Builds a 200 ms pulse about the view's center: it scales from 1.0 to 1.2 over the first 100
     * ms and back from 1.2 to 1.0 starting at 100 ms. The null check keeps it from being rebuilt.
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

    public UserShowModel getInfoModel() {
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

    public void setData(UserShowModel infoModel) {
        // Returns early for null or for the same object already bound, compared by reference, so
        // re-passing a changed instance does not redraw anything.
        if (infoModel == null || this.infoModel == infoModel) {
            return;
        }
        this.infoModel = infoModel;
        updateLikeView();
        // The poster loads only when image_poster is non-empty; otherwise goodImage keeps its
        // previous picture.
        if (infoModel.main_img != null && !TextUtils.isEmpty(infoModel.main_img.image_poster)) {
            ImageWrapper.with(getContext()).load(infoModel.main_img.image_poster).into(goodImage);
        }
        // The avatar check is only for a non-null thumbnail, so an empty string passes it and is
        // still handed to the loader.
        if (infoModel.basicInfo != null && infoModel.basicInfo.logo != null && infoModel.basicInfo.logo.image_thumbnail != null) {
            ImageWrapper.with(getContext()).load(infoModel.basicInfo.logo.image_thumbnail).into(avatar);
        }
        // Formats the count with Util.getNumString, as the like updates below also do.
        hiGood.setText(Util.getNumString(infoModel.hearts_number));
        if (infoModel.show != null && !TextUtils.isEmpty(infoModel.show.title)) {
            contentText.setText(infoModel.show.title);
            contentText.setLines(2);
        } else {
            contentText.setText("");
        }
        if (infoModel.basicInfo != null && !TextUtils.isEmpty(infoModel.basicInfo.nickname)) {
            // Trims the nickname before display, so " Ann " shows as "Ann"; a name made only of
            // spaces passes the isEmpty check and shows as empty.
            nickName.setText(infoModel.basicInfo.nickname.trim());
        } else {
            nickName.setText("");
        }

    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);
        AspectHelper.aspectOf().onClick(point);
        // infoModel must be set before any click. Name and avatar taps do nothing without basicInfo,
        // and image or text taps do nothing without show.
        switch (view.getId()) {
            case R.id.nickName:
            case R.id.avatar:

                if (infoModel.basicInfo == null) break;
                // A non-empty home_page_url takes priority and is handed to
                // SchemeUtils.openSchemeNew; only when it is missing does the footprint page open
                // by account_id.
                if (!TextUtils.isEmpty(infoModel.basicInfo.home_page_url)) {
                    SchemeUtils.openSchemeNew(activity, infoModel.basicInfo.home_page_url);
                } else {
                    ActivityOthersFootPrint.open(infoModel.basicInfo.account_id, activity, "enter_with_higo_id");
                }
                break;
            case R.id.goodImage:
            case R.id.show_content:

                if (infoModel.show == null) break;
                ActivityShowDetail.open(activity, infoModel.show.show_id);
                break;
            case R.id.hi_good_image:
            case R.id.hi_good:

                tryChageLikeStatus(priseImage, hiGood, infoModel);
                break;

        }
    }

    /**
     * Chooses by the current pro value: "0" adds a like, "1" removes one, and null or any other
     * value leaves everything unchanged.
     */
    private void tryChageLikeStatus(final ImageView mView, final TextView mTextView, final UserShowModel infoModel) {
        if (infoModel != null && infoModel.pro != null && infoModel.pro.equals("0")) {
            addLike(mView, mTextView, infoModel);
        } else if (infoModel != null && infoModel.pro != null && infoModel.pro.equals("1")) {
            deleteLike(mView, mTextView, infoModel);
        }
    }

    private void deleteLike(final ImageView mView, final TextView mTextView, final UserShowModel infoModel) {
        // The local state change waits for the notifyDataSetChanged callback given to
        // AnimationUtil, while the remove request below is sent right after the animation starts.
        AnimationUtil.startAnimation(mView, new AnimationUtil.SimpleAnimationListener() {

            @Override
            public void notifyDataSetChanged() {
                setlikeFail(mView, mTextView, infoModel);
            }
        });
        // The request needs both the nested show and its show_id; the local change in the callback
        // happens either way.
        if (infoModel != null && infoModel.show != null && infoModel.show.show_id != null) {
            LikeAPI.deleteLike(infoModel.show.show_id, 2);
        }
    }

    private void addLike(final ImageView mView, final TextView mTextView, final UserShowModel infoModel) {
        // Works like deleteLike in reverse: the like is applied locally in the callback, and the
        // add request is sent only when show and show_id exist.
        AnimationUtil.startAnimation(mView, new AnimationUtil.SimpleAnimationListener() {

            @Override
            public void notifyDataSetChanged() {
                setlikeOK(mView, mTextView, infoModel);
            }
        });
        if (infoModel != null && infoModel.show != null && infoModel.show.show_id != null) {
            LikeAPI.addLike(infoModel.show.show_id, 2);
        }
    }

    /**
     * Marks the model liked and raises the count, so pro "0" with 99 hearts becomes "1" with 100,
     * then redraws the count and the red icon.
     */
    private void setlikeOK(final ImageView mView, final TextView mTextView, final UserShowModel infoModel) {
        infoModel.pro = "1";
        infoModel.hearts_number++;
        mTextView.setText(Util.getNumString(infoModel.hearts_number));
        mView.setImageResource(R.drawable.like_red);
    }

    /**
     * Reverses setlikeOK: pro becomes "0", the count drops by one (100 becomes 99), and the gray
     * icon returns.
     */
    private void setlikeFail(final ImageView mView, final TextView mTextView, final UserShowModel infoModel) {
        infoModel.pro = "0";
        infoModel.hearts_number--;
        mView.setImageResource(R.drawable.like_gray);
        mTextView.setText(Util.getNumString(infoModel.hearts_number));
    }
}
