/*
 * Shows a row of overlapping round avatars for the people who recommended an item, with a count
 * line and a "···" button that opens the full list. setData fills list and count, setVisibleList
 * picks up to five entries, and updateView writes the count text and then calls initLogo, which
 * rebuilds every child of logo_layout: the current account's avatar first, then the visible
 * entries, then the more button. showEnterAnim and showQuitAnim play a heart cover animation on
 * the user's own avatar and shift its neighbours, while runnable repeats every 4 seconds through
 * handler and scrolls the row once there are at least 20 people. The hasOtherAnim flag holds off
 * the auto scroll while an enter or quit animation runs, and all animation code assumes the child
 * positions in logo_layout: 0 for firstView and 1 to 5 for entries.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.praise.ActivityGoodsPraisePersonList;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.WeakHandler;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ViewProPeples extends LinearLayout {

    /**
     * Type codes passed to getItemAnimation; each one selects the property, distance and listener
     * of the animator it builds.
     */
    public class AnimType{
        public static final int ENTER_FROM_LEFT = 1;//从左往右滑动进入
        public static final int TRANSLATION_TO_RIGHT = 2;//从左往右滑动
        public static final int AUTO_TRANSLATION_TO_RIGHT = 3;//自动从左往右滑动
        public static final int FADE_IN = 4;
        public static final int FADE_OUT = 5;
        public static final int TRANSLATION_TO_LEFT = 6;
        public static final int DETETE_TRANSLATION_TO_RIGHT = 7;
        public static final int AUTO_ENTER_FROM_LEFT = 8;//从左往右滑动进入
    }

    /**
     * Used to build views and convert dp; only set by the two constructors that also call
     * initView.
     */
    private Context context;
    private LinearLayout logo_layout;
    private ProPeoplesModel model;
    private BaseActivity activity;

    public boolean b = false;
    /**
     * Number of recommenders as this view tracks it: list size after setData, raised by
     * showEnterAnim and lowered by showQuitAnim; thresholds of 5, 6 and 20 on it choose the layout
     * and the animations.
     */
    private int count;
    /**
     * Slots the row needs for people: the visible entries plus one for the more button when count
     * exceeds 5; initLogo sizes logo_layout from it.
     */
    private int visibleNum;
    private List<ProPeoplesItemModel> list;
    private String goods_id;
    /**
     * The current account's avatar group, child 0 of logo_layout after each initLogo; it is
     * recreated on every rebuild, so read it only after the last initLogo call.
     */
    private View firstView;

    /**
     * Leaves context and logo_layout unset because initView is not called, so the other methods
     * need one of the other two constructors.
     */
    public ViewProPeples(Context context) {
        super(context);

    }

    public ViewProPeples(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = new WeakReference<Context>(context).get();
        initView(context);
    }

    /**
     * Stores the model but shows nothing until setData, since initView hides the view.
     */
    public ViewProPeples(Context context, ProPeoplesModel model) {
        super(context);
        this.model = model;
        this.context = new WeakReference<Context>(context).get();
        initView(context);
    }

    /**
     * Binds the data and shows it. list.size() is read even when the model has no list, so a list
     * from this or an earlier call is needed. index starts at list.size() so that the first auto
     * scroll pick, list.size() - 1 - index % size, is the last entry.
     */
    public void setData(ProPeoplesModel model,BaseActivity activity,String goods_id) {
        this.model = model;
        this.activity = activity;
        this.goods_id = goods_id;
        if (model != null && model.data != null) {
            list = model.data.list;
        }
        count = list.size();
        index = list.size();
        setVisibleList(list, count);
        updateView(0);
    }

    /**
     * Restarts the auto scroll loop: pending posts are dropped first so only one runnable is
     * queued, then runnable runs after 4000 ms and reschedules itself.
     */
    public void setAutoScroll(){
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(runnable, 4000);
        }
    }

    public String getGoodsId(){
        return goods_id;
    }

    /**
     * Inflates the layout into this view and hides it; updateView or setViewProPeplesVisible makes
     * it visible again.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_pro_peoples_view, this);
        logo_layout = (LinearLayout) findViewById(R.id.logo_layout);
        setVisibility(GONE);
    }

    /**
     * Writes the count text only, without touching the avatar row or the visibility.
     */
    public void setNum(int num) {
        StringBuffer sb = new StringBuffer();
        sb.append("<font color = " + Color.parseColor("#ff5555") + ">" + num + "</font>");
        sb.append("<font color = " + Color.parseColor("#707070") + ">人推荐了这个单品</font>");
        TextView tv = (TextView) this.findViewById(R.id.message);
        tv.setText(Html.fromHtml(sb.toString()));
    }

    /**
     * Redraws the count text and the avatar row. additional_num is added to model.data.total, so
     * showEnterAnim passes 1 to count the user's own recommendation on top of the total.
     */
    private void updateView(int additional_num) {


        int num =0 ;
        // With no entries the view is hidden and num stays 0, but a positive additional_num still
        // makes it visible again below.
        if (model != null && model.data != null && model.data.list != null && model.data.list.size() > 0) {
            num = model.data.total;

        }else{
            setVisibility(GONE);
        }


        StringBuffer sb = new StringBuffer();
        sb.append("<font color = " + Color.parseColor("#ff5555") + ">" + (num + additional_num) + "</font>");
        sb.append("<font color = " + Color.parseColor("#707070") + ">人推荐了这个单品</font>");
        TextView tv = (TextView) this.findViewById(R.id.message);
        tv.setText(Html.fromHtml(sb.toString()));
        // Only shows the view, never hides it; hiding comes from the empty case above or from
        // showQuitAnim.
        if (num + additional_num > 0) {
            setVisibility(VISIBLE);
        }
        // Rebuilds the avatars every time, which also clears any translation left by earlier
        // animations because new views replace the old ones.
        initLogo();
    }

    /**
     * Copies at most five leading entries into visibleList. Example: countTemp 8 gives five
     * entries and visibleNum 6, leaving a slot for the more button; countTemp 3 gives three
     * entries and visibleNum 3.
     */
    private void setVisibleList(List<ProPeoplesItemModel> listTemp, int countTemp) {

        visibleList.clear();
        int num = countTemp < 5 ? countTemp : 5;
        for (int i = 0; i < num; i++) {
            visibleList.add(listTemp.get(i));
        }
        visibleNum = countTemp <= 5 ? visibleList.size() : visibleList.size() + 1;

    }

    /**
     * Entries shown after firstView, in display order; the auto scroll and showEnterAnim insert at
     * index 0, and showQuitAnim removes by position.
     */
    private ArrayList<ProPeoplesItemModel> visibleList = new ArrayList<ProPeoplesItemModel>();

    /**
     * Builds one square avatar group and appends it to logo_layout. Its children keep a fixed
     * order that other methods read by index: 0 is the avatar image, 1 the container that receives
     * the heart cover, 2 the round cover image on top.
     */
    private View addIconView(ProPeoplesItemModel model, int imgWidth, int imgPadding, int containerWidth) {
        ViewGroup.LayoutParams group_lp = new ViewGroup.LayoutParams(imgWidth, imgWidth);
        FrameLayout group = new FrameLayout(context);
        group.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
        group.setLayoutParams(group_lp);

        FrameLayout.LayoutParams iv_header_lp = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ImageView iv_header = new ImageView(context);
        iv_header.setLayoutParams(iv_header_lp);

        ImageView iv_cover = new ImageView(context);
        iv_cover.setImageResource(R.drawable.circle_header_path);

        // The container is sized 53 dp and centred inside the 45 dp group.
        View container = LayoutInflater.from(context).inflate(R.layout.layout_container, null);
        FrameLayout.LayoutParams container_lp
                = new FrameLayout.LayoutParams(containerWidth, containerWidth);
        container_lp.gravity = Gravity.CENTER;
        container.setLayoutParams(container_lp);

        group.addView(iv_header);
        group.addView(container);
        group.addView(iv_cover);

        // Falls back to the default user icon when the entry has no logo.
        if(model.buyer_logo != null) {
            ImageWrapper.with(HiGo.getInstance()).load(model.buyer_logo.image_thumbnail).into(iv_header);
        } else {
            iv_header.setImageResource(R.drawable.icon_default_user);
        }

        iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A home page scheme takes priority; otherwise a buyer id opens the footprint
                // screen, and with neither a tap does nothing.
                if (model != null && !TextUtils.isEmpty(model.home_page_url)) {
                    SchemeUtils.openSchemeNew(activity, model.home_page_url);
                }else if(model != null && !TextUtils.isEmpty(model.buyer_id) && activity != null){
                    ActivityOthersFootPrint.open(model.buyer_id, activity, "enter_with_higo_id");
                }
            }
        });


        logo_layout.addView(group);
        return group;
    }

    /**
     * Clears and rebuilds the whole row: firstView for the current account at child 0, up to five
     * entries at children 1 to 5, then the more button last. Sizes are dp converted to pixels; for
     * example 45 dp is 90 px at density 2.
     */
    private void initLogo() {
        logo_layout.removeAllViews();
        int imgPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        int imgWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, context.getResources().getDisplayMetrics());
        int containerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53, getResources().getDisplayMetrics());


        // The current account's avatar is built as the first slot whether or not the account has
        // recommended yet.
        ProPeoplesItemModel firstItem = new ProPeoplesItemModel();
        ImageInfoModel userHeader = new ImageInfoModel();
        userHeader.image_thumbnail = HiGo.getInstance().getAccount().avatar;
        firstItem.buyer_logo = userHeader;
        firstItem.buyer_id = HiGo.getInstance().getAccount().account_id;

        firstView = addIconView(firstItem, imgWidth, imgPadding, containerWidth);

        // Below 20 people the own avatar is transparent until showEnterAnim reveals it; at 20 or
        // more it stays visible and the auto scroll loads other entries into it.
        if(count < 20) {
            firstView.setAlpha(0);
        }

        // Entries overlap the slot before them. Example with imgWidth 90 px: for count up to 5 the
        // first entry gets leftMargin -45 and sits half over firstView; above 5 firstView is
        // pushed right by 45 and the first entry gets -90, covering it fully.
        int margin = 0 - imgWidth / 2;
        int margin2 = imgWidth / 2;
        if (count > 5) {
            LinearLayout.LayoutParams firstViewParams = (LayoutParams) firstView.getLayoutParams();
            firstViewParams.leftMargin = margin2;
            firstView.setLayoutParams(firstViewParams);
            margin = 0 - imgWidth;
        }

        // Entries and the more button are only built when the model has a list; firstView is added
        // in every case.
        if (model != null && model.data != null && model.data.list != null && model.data.list.size() > 0) {
            int num = 0;
            for (ProPeoplesItemModel o : visibleList) {
                View itemView = addIconView(o, imgWidth, imgPadding, containerWidth);
                if (num == 0) {
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                    lp2.leftMargin = margin;
                    itemView.setLayoutParams(lp2);
                }
                num++;
                if (num == 5) {
                    break;
                }
            }
            LinearLayout.LayoutParams lp1 = (LayoutParams) logo_layout.getLayoutParams();
            // Width covers firstView plus visibleNum slots. Example: count 8 and imgWidth 90 give
            // visibleNum 6 and a width of 630 px.
            lp1.width = (visibleNum + 1) * imgWidth;
            logo_layout.setLayoutParams(lp1);

            moreView = new LinearLayout(context);
            LinearLayout.LayoutParams moreLayoutParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            moreView.setLayoutParams(moreLayoutParams);
            TextView moreTextView = new TextView(context);
            ViewGroup.LayoutParams group_lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            moreTextView.setLayoutParams(group_lp);
            moreTextView.setText("···");
            moreTextView.setGravity(Gravity.CENTER);
            moreTextView.setBackgroundResource(R.drawable.red_round_bg);
            moreTextView.setTextColor(context.getResources().getColor(R.color.common_white));
            moreTextView.setTextSize(12);

            moreView.addView(moreTextView);
            moreView.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtils.check()) {
                        ActivityGoodsPraisePersonList.open(activity, goods_id);
                    }
                }
            });
            logo_layout.addView(moreView);

            // The more button keeps its space while invisible so showEnterAnim can fade it in when
            // count reaches 6; at exactly 5 it is pulled left by half a slot to match the overlap.
            if(count >= 6) {
                moreView.setVisibility(VISIBLE);
            } else {
                moreView.setVisibility(INVISIBLE);
                if(count == 5) {
                    LinearLayout.LayoutParams moreLP = (LayoutParams) moreView.getLayoutParams();
                    moreLP.leftMargin = -imgWidth/2;
                    moreView.setLayoutParams(moreLP);
                }
            }

        }
    }

    /**
     * The "···" button, last child of logo_layout; replaced on each initLogo and null until the
     * first rebuild with entries.
     */
    private LinearLayout moreView;

    /**
     * Loads an entry's image into the avatar at child 0 of firstView; the click listener set in
     * addIconView keeps the item it was built with.
     */
    private void updateFirstItemData(ProPeoplesItemModel model) {
        FrameLayout curGroup = (FrameLayout) firstView;
        ImageView iv_avatar = (ImageView) curGroup.getChildAt(0);
        if(model.buyer_logo != null) {
            ImageWrapper.with(HiGo.getInstance()).load(model.buyer_logo.image_thumbnail).into(iv_avatar);
        } else {
            iv_avatar.setImageResource(R.drawable.icon_default_user);
        }
    }

    /**
     * Cursor into list for the auto scroll, walking backwards through it by list.size() - 1 -
     * index % list.size(). Example: with 20 entries and index 20 the pick is entry 19, then entry
     * 18 after index++.
     */
    int index = 0;
    /**
     * Position of the current account among the row's children, its visibleList position plus one;
     * 0 means not found, which makes showQuitAnim work on firstView.
     */
    int removeIndex = 0;//点赞者删除的位置
    /**
     * One auto scroll step. Its avatar moves run only with at least 20 people, so children 1 to 5
     * exist. firstView gets the next entry and slides in from the left while the five entries
     * slide right by one slot, each starting 80 ms after the previous one.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(count >= 20) {
                List<ObjectAnimator> animList = new ArrayList<ObjectAnimator>();
                updateFirstItemData(list.get(list.size() - 1 - (index % list.size())));
                animList.add(getItemAnimation(firstView, AnimType.AUTO_ENTER_FROM_LEFT, 1));
                for(int i = 1; i <=  5; i++) {
                    ObjectAnimator objectAnimator = getItemAnimation(logo_layout.getChildAt(i), AnimType.AUTO_TRANSLATION_TO_RIGHT, i + 1);
                    animList.add(objectAnimator);
                    if(i == 5) {
                        objectAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // 最后一个替换新数据
                                visibleList.remove(4);
                                // The entry that firstView showed, read with the same index before
                                // the increment, goes to the front in place of the removed
                                // rightmost entry; initLogo then rebuilds the row at rest
                                // positions.
                                visibleList.add(0, list.get(list.size() - 1 - (index++ % list.size())));
                                initLogo();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                }
                // Animators start only if no enter or quit animation began in the meantime.
                for (ObjectAnimator item : animList) {
                    if (!hasOtherAnim) {
                        item.start();
                    }
                }
            }
            // The loop reschedules itself every 4000 ms even below 20 people, so it starts
            // scrolling once count reaches 20; while hasOtherAnim is set the chain stops here
            // until the enter or quit animation restarts it.
            if (!hasOtherAnim && handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(runnable, 4000);
            }
        }
    };
    private ImageView imageView;

    /**
     * Builds, but does not start, an animator for type. num staggers slides by (num - 1) * 80 ms,
     * so num 1 starts at once and num 6 after 400 ms; each animator runs 500 ms, and an unmatched
     * type yields an empty ObjectAnimator.
     */
    private ObjectAnimator getItemAnimation(View target, int type, int num) {
        ObjectAnimator animator = new ObjectAnimator();
        switch (type) {

            case AnimType.AUTO_ENTER_FROM_LEFT://从左往右滑动进入
                animator = ObjectAnimator.ofFloat(target, "translationX", -dipToPX(context, 45), 0);
                animator.setStartDelay((num - 1) * 80);
                animator.setDuration(500);
                break;

            case AnimType.AUTO_TRANSLATION_TO_RIGHT://自动从左往右滑动
                animator = ObjectAnimator.ofFloat(target, "translationX", 0, dipToPX(context, 45));
                animator.setDuration(500);
                animator.setStartDelay((num - 1) * 80);
                break;

            // Same slide as AUTO_ENTER_FROM_LEFT, but its end redraws the row, clears hasOtherAnim
            // and restarts the scroll; showQuitAnim ends this way when count stays at 6 or more.
            case AnimType.ENTER_FROM_LEFT:
                animator = ObjectAnimator.ofFloat(target, "translationX", -dipToPX(context, 45), 0);
                animator.setStartDelay((num - 1) * 80);
                animator.setDuration(500);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        updateView(0);
                        hasOtherAnim = false;
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(runnable, 4000);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                break;

            case AnimType.TRANSLATION_TO_RIGHT:
                // Slides a full 45 dp slot above 5 people and half a slot, 23 dp, otherwise,
                // matching the overlap set in initLogo.
                animator = ObjectAnimator.ofFloat(target, "translationX", 0, dipToPX(context, count > 5 ? 45 : 23) + 0);
                animator.setDuration(500);
                animator.setStartDelay((num - 1) * 80);
                break;


            case AnimType.FADE_IN:
                animator = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
                animator.setDuration(500);
                break;
            case AnimType.FADE_OUT:
                animator = ObjectAnimator.ofFloat(target, "alpha", 1, 0);
                animator.setDuration(500);
                break;
            case AnimType.TRANSLATION_TO_LEFT:
                // Moves from the view's pivotX value leftwards by 23 dp; showQuitAnim uses it
                // below 6 people to close the gap of a removed avatar.
                animator = ObjectAnimator.ofFloat(target, "translationX", target.getPivotX(), target.getPivotX() - dipToPX(context, 23));
                animator.setDuration(500);
                animator.setStartDelay((num - 1) * 80);
                break;
            case AnimType.DETETE_TRANSLATION_TO_RIGHT:
                animator = ObjectAnimator.ofFloat(target, "translationX", 0, dipToPX(context, 45) + 0);
                animator.setDuration(500);
                animator.setStartDelay((num - 1) * 80);
                break;
        }
        return animator;
    }

    private boolean hasOtherAnim = false;
    private boolean isZeroToOne = false;

    /**
     * Converts dp to whole pixels by truncation; for example 45 dp at density 3 gives 135.
     */
    public static int dipToPX(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Posts runnable; it is set to null on detach, and each use checks for null, so no step is
     * scheduled after that.
     */
    private WeakHandler handler = new WeakHandler();

    /**
     * Plays the animation for the user's own new recommendation on firstView and raises count by
     * one. If the view was hidden, updateView(1) shows it and rebuilds the row first, which is why
     * firstView is only read afterwards.
     */
    public void showEnterAnim(final ImageView imgView) {

        imageView = imgView;

        if (!getViewProPeplesVisible()) {
            setViewProPeplesVisible(true);
            updateView(1);
            isZeroToOne = true;
        }

        // Holds off the auto scroll until this animation ends, by dropping the queued runnable and
        // by the flag checked inside it.
        hasOtherAnim = true;
        if(handler != null) {
            handler.removeCallbacks(runnable);
        }

        // Entries at children 1 to min(count, 5) slide right to make room for the user's avatar in
        // firstView.
        if(count >= 1) {
            int temp = count > 5 ? 5 : count;
            for (int i = 1; i <= temp; i++) {
                ObjectAnimator animator = getItemAnimation(logo_layout.getChildAt(i), AnimType.TRANSLATION_TO_RIGHT, i);
                animator.start();
            }
        }

        // Raised before the animation, so the end listener's checks against 6 and 20 see the new
        // total.
        count++;

        final FrameLayout curGroup = (FrameLayout) firstView;
        // Child 1 of the group is the container from addIconView, which must be a RelativeLayout
        // for this cast; any earlier heart cover is removed before the new one is added.
        final RelativeLayout hearCoverContainerView = (RelativeLayout) curGroup.getChildAt(1);
        View coverView = LayoutInflater.from(context).inflate(R.layout.layout_heart_cover, null);
        final ImageView heartCover = (ImageView) coverView.findViewById(R.id.heartCover);
        final View view1 = coverView.findViewById(R.id.view1);
        final View view2 = coverView.findViewById(R.id.view2);
        final View view3 = coverView.findViewById(R.id.view3);
        final View view4 = coverView.findViewById(R.id.view4);
        hearCoverContainerView.removeAllViews();
        hearCoverContainerView.addView(coverView);

        // Grows the heart from 1 dp to 53 dp while four views fill the rest of the square. With
        // curWidth 106 px and temp 2, view1 and view3 are 54 wide by 52 high and view2 and view4
        // 52 by 54; at temp 106 the heights of view1 and view3 and the widths of view2 and view4
        // reach 0.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(dipToPX(context, 1), dipToPX(context, 53));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int temp = (Integer) animation.getAnimatedValue();
                int curWidth = dipToPX(context, 53);
                int view1ViewHeight = (curWidth - temp) / 2;
                int view2ViewHeight = curWidth - view1ViewHeight;
                heartCover.getLayoutParams().width = temp;
                heartCover.getLayoutParams().height = temp;
                heartCover.requestLayout();

                view1.getLayoutParams().width = view2ViewHeight;
                view1.getLayoutParams().height = view1ViewHeight;
                view1.requestLayout();
                view2.getLayoutParams().width = view1ViewHeight;
                view2.getLayoutParams().height = view2ViewHeight;
                view2.requestLayout();
                view3.getLayoutParams().width = view2ViewHeight;
                view3.getLayoutParams().height = view1ViewHeight;
                view3.requestLayout();
                view4.getLayoutParams().width = view1ViewHeight;
                view4.getLayoutParams().height = view2ViewHeight;
                view4.requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Reveals the own avatar that initLogo made transparent below 20 people.
                firstView.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The more button, left invisible by initLogo, fades in once the sixth person
                // arrives.
                if (count >= 6 && moreView != null && moreView.getVisibility() == View.INVISIBLE) {
                    moreView.setVisibility(VISIBLE);
                    ObjectAnimator animator = getItemAnimation(moreView, AnimType.FADE_IN, 0);
                    animator.start();
                }
                // From 20 people up the user becomes an ordinary entry at the front of
                // visibleList, and the row is rebuilt with the count raised by one.
                if(count >= 20){
                    ProPeoplesItemModel itemModel = new ProPeoplesItemModel();
                    ImageInfoModel imageInfoModel = new ImageInfoModel();
                    imageInfoModel.image_thumbnail = HiGo.getInstance().getAccount().avatar;
                    itemModel.buyer_logo = imageInfoModel;
                    itemModel.buyer_id = HiGo.getInstance().getAccount().account_id;

                    visibleList.add(0, itemModel);
                    updateView(1);
                }
                // Clears the flag and restarts the 4000 ms loop, then re-enables the passed
                // button, so it can be tapped again only after the animation.
                hasOtherAnim = false;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(runnable, 4000);
                }
                imgView.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(valueAnimator);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Plays the animation for withdrawing the user's recommendation: shrinks the heart on the
     * user's avatar, drops the entry, then closes the gap or pulls the next list entry in. The
     * current account id must be non-null for the lookup below.
     */
    public void showQuitAnim(final ImageView imgView) {

        imageView = imgView;

        // Looks for the user in visibleList; the result is a child index because firstView takes
        // child 0. If absent, removeIndex keeps its value, which is 0 after any finished quit, and
        // firstView is used.
        for(int i = 0; i < visibleList.size(); i++){
            if(HiGo.getInstance().getAccount().account_id.equals(visibleList.get(i).buyer_id)){
                removeIndex = i + 1;
                break;
            }
        }

        hasOtherAnim = true;

        if(handler != null) {
            handler.removeCallbacks(runnable);
        }

        // Returns without changing count when the found position is past count.
        if (removeIndex > count) {
            return;
        }

        count--;
        int temp = removeIndex;

        // When the user was the last person left, the shown avatar is firstView at child 0.
        if (count == 0) {
            temp = 0;
        }

        // A missing child also ends the call here.
        final FrameLayout curGroup = (FrameLayout) logo_layout.getChildAt(temp);
        if (curGroup == null) {
            return;
        }
        final RelativeLayout hearCoverContainerView = (RelativeLayout) curGroup.getChildAt(1);

        View coverView = LayoutInflater.from(context).inflate(R.layout.layout_heart_cover, null);
        final ImageView heartCover = (ImageView) coverView.findViewById(R.id.heartCover);
        final View view1 = coverView.findViewById(R.id.view1);
        final View view2 = coverView.findViewById(R.id.view2);
        final View view3 = coverView.findViewById(R.id.view3);
        final View view4 = coverView.findViewById(R.id.view4);
        hearCoverContainerView.removeAllViews();
        hearCoverContainerView.addView(coverView);

        // Reverse of the enter animation: the heart shrinks from 53 dp to 1 dp and the four views
        // grow back with the same arithmetic.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(dipToPX(context, 53), dipToPX(context, 1));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int temp = (Integer) animation.getAnimatedValue();
                int curWidth = dipToPX(context, 53);
                int view1ViewHeight = (curWidth - temp) / 2;
                int view2ViewHeight = curWidth - view1ViewHeight;
                heartCover.getLayoutParams().width = temp;
                heartCover.getLayoutParams().height = temp;
                heartCover.requestLayout();

                view1.getLayoutParams().width = view2ViewHeight;
                view1.getLayoutParams().height = view1ViewHeight;
                view1.requestLayout();
                view2.getLayoutParams().width = view1ViewHeight;
                view2.getLayoutParams().height = view2ViewHeight;
                view2.requestLayout();
                view3.getLayoutParams().width = view2ViewHeight;
                view3.getLayoutParams().height = view1ViewHeight;
                view3.requestLayout();
                view4.getLayoutParams().width = view1ViewHeight;
                view4.getLayoutParams().height = view2ViewHeight;
                view4.requestLayout();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The removed avatar is hidden but stays in the layout until the next initLogo.
                curGroup.setAlpha(0);

                if (removeIndex != 0) {
                    visibleList.remove(removeIndex - 1);
                }

                // Below 6 people there are no hidden entries to bring in, so the more button is
                // hidden and the avatars right of the removed one slide left by half a slot.
                if (count < 6) {
                    if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
                        moreView.setVisibility(View.INVISIBLE);
                        ObjectAnimator animator = getItemAnimation(moreView, AnimType.FADE_OUT, 0);
                        animator.start();
                    }
                    if(removeIndex <= count) {
                        List<ObjectAnimator> animList = new ArrayList<ObjectAnimator>();
                        // Slides children removeIndex + 1 to count + 1 and stops at the first
                        // missing child. Example: count dropping from 4 to 3 with the user at
                        // child 2 moves children 3 and 4; the last one's end rebuilds the row and
                        // clears hasOtherAnim.
                        for(int i = removeIndex + 1; i <= count + 1; i++){
                            if(logo_layout.getChildAt(i) == null){
                                break;
                            }
                            ObjectAnimator objectAnimator = getItemAnimation(logo_layout.getChildAt(i), AnimType.TRANSLATION_TO_LEFT, i);
                            animList.add(objectAnimator);
                            if(i == count + 1) {
                                objectAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        updateView(0);
                                        hasOtherAnim = false;
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                            }
                        }
                        for(ObjectAnimator item: animList){
                            item.start();
                        }
                    }
                } else {
                    // At 6 or more people the next entry from list goes to the front and is loaded
                    // into firstView, both read with the same index before it is incremented.
                    visibleList.add(0, list.get(list.size() - 1 - (index % list.size())));
                    updateFirstItemData(list.get(list.size() - 1 - (index++ % list.size())));
                    // Entries left of the removed one slide right into its gap while firstView
                    // slides in from the left, and its ENTER_FROM_LEFT listener then rebuilds the
                    // row and restarts the scroll. Example: removeIndex 3 moves children 1 and 2,
                    // and firstView starts with the 80 ms delay of the second.
                    if (removeIndex != 0 && removeIndex != 1) {
                        List<ObjectAnimator> animList = new ArrayList<ObjectAnimator>();
                        for(int i = 1; i < removeIndex; i++){
                            ObjectAnimator o = getItemAnimation(logo_layout.getChildAt(i), AnimType.DETETE_TRANSLATION_TO_RIGHT, i);
                            animList.add(o);
                            if(i == removeIndex - 1) {
                                animList.add(getItemAnimation(firstView, AnimType.ENTER_FROM_LEFT, i));
                            }
                        }
                        for (ObjectAnimator item : animList) {
                            item.start();
                        }
                    } else {
                        // With the user in firstView or at child 1 no entry has to move; curGroup
                        // is made opaque again and firstView slides in.
                        curGroup.setAlpha(1);
                        ObjectAnimator o = getItemAnimation(firstView, AnimType.ENTER_FROM_LEFT, 1);
                        o.start();
                    }
                }
                // Reset so the next search starts from 0.
                removeIndex = 0;
                // Hides the whole view when nobody is left.
                if (count == 0 && getViewProPeplesVisible()) {
                    setViewProPeplesVisible(false);
                    isZeroToOne = false;
                }
                // Re-enables the passed button once the shrink has finished.
                imgView.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(valueAnimator);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }


    private void setViewProPeplesVisible(boolean enable) {
        if (enable) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * 返回当前视图是否处于可视状态
     */
    private boolean getViewProPeplesVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Drops queued steps and nulls the handler, so the auto scroll cannot run again for this
     * instance, even if it is attached later.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
