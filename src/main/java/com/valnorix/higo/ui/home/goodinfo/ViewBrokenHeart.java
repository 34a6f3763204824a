/*
 * A FrameLayout that inflates a layout of four heart images and plays two scripted animations on
 * them using ObjectAnimator and AnimatorSet. showSelectedAnim pops the whole heart up, drops it
 * back, then settles its scale. showUnSelectedAnim lifts the whole heart and swaps it for left and
 * right halves that fly apart, tilt, bob and fade, after which every piece is moved to 0,0. Both
 * animations read the heart's current position and size when called, so the view must already be
 * laid out. Either animation raises isPlaying, and the end listener of each clears it.
 */
package com.valnorix.higo.ui.home.goodinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valnorix.higo.R;

/**
 * 心碎动画组件
 */

public class ViewBrokenHeart extends FrameLayout {
    private ImageView heartBg;//背景
    private ImageView totalHeart;//总体
    private ImageView leftHeart;//左边
    private ImageView rightHeart;//右边

    /**
     * Set true when either animation starts and false in its final end listener. Nothing in this
     * class checks it before starting another run; it is only read through isPlaying() and can be
     * forced with setPlaying().
     */
    private boolean isPlaying = false;

    public ViewBrokenHeart(Context context) {
        super(context);
        init(context);
    }

    public ViewBrokenHeart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewBrokenHeart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this. Inflating with this view as root attaches the layout's
     * children directly, so the findViewById lookups must come after the inflate call.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_broken_heart, this);

        heartBg = (ImageView)findViewById(R.id.heart_bg);
        totalHeart = (ImageView)findViewById(R.id.total_heart);
        leftHeart = (ImageView)findViewById(R.id.left_heart);
        rightHeart = (ImageView)findViewById(R.id.right_heart);
    }

    /**
     * Only toggles image visibility and does not call super, so the View's own selected state is
     * left unchanged. Deselecting hides the whole heart and both halves.
     */
    @Override
    public void setSelected(boolean isSelected){
        if(isSelected){
            totalHeart.setVisibility(VISIBLE);
        }
        else{
            totalHeart.setVisibility(INVISIBLE);
            leftHeart.setVisibility(INVISIBLE);
            rightHeart.setVisibility(INVISIBLE);
        }
    }

    public void showSelectedAnim(){
        isPlaying = true;
        totalHeart.setVisibility(VISIBLE);

        // Example: with y = 100 and height 40, the heart rises to 60 and later returns to 100.
        float startLoactionY = totalHeart.getY();
        float offsetY = totalHeart.getHeight();
        float targetLocationY = startLoactionY - offsetY;

        // The play(x).with(y) chain links all four animators, so movement, both scales and the
        // fade-in start together and share the 300 ms duration set on the set.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(totalHeart, "y", new float[]{startLoactionY, targetLocationY});
        ObjectAnimator a1 = ObjectAnimator.ofFloat(totalHeart, "scaleX", new float[]{0.3f, 1.3f});
        ObjectAnimator a2 = ObjectAnimator.ofFloat(totalHeart, "scaleY", new float[]{0.3f, 1.3f});
        ObjectAnimator a7 = ObjectAnimator.ofFloat(totalHeart, "alpha", new float[]{0, 1.0f});

        AnimatorSet animSet1 = new AnimatorSet();
        animSet1.play(anim1).with(a1);
        animSet1.play(a1).with(a2);
        animSet1.play(a2).with(a7);
        animSet1.setDuration(300);
        animSet1.setInterpolator(new AccelerateDecelerateInterpolator());

        // The second phase reverses the first: the heart moves back down to the start Y while
        // shrinking from 1.3 to 0.3 over 500 ms.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(totalHeart, "y", new float[]{targetLocationY, startLoactionY});
        ObjectAnimator a3 = ObjectAnimator.ofFloat(totalHeart, "scaleX", new float[]{1.3f, 0.3f});
        ObjectAnimator a4 = ObjectAnimator.ofFloat(totalHeart, "scaleY", new float[]{1.3f, 0.3f});

        AnimatorSet animSet2 = new AnimatorSet();
        animSet2.play(anim2).with(a3);
        animSet2.play(a3).with(a4);
        animSet2.setDuration(500);
        animSet2.setInterpolator(new AccelerateDecelerateInterpolator());

        // The final 200 ms bounce grows from 0.3 past full size to 1.1 and settles at 1.0, leaving
        // the heart at normal scale.
        ObjectAnimator a5 = ObjectAnimator.ofFloat(totalHeart, "scaleX", new float[]{0.3f, 1.0f, 1.1f, 1.0f});
        ObjectAnimator a6 = ObjectAnimator.ofFloat(totalHeart, "scaleY", new float[]{0.3f, 1.0f, 1.1f, 1.0f});

        AnimatorSet animSet3 = new AnimatorSet();
        animSet3.play(a5).with(a6);
        animSet3.setDuration(200);

        // The phases run strictly one after another, 300 + 500 + 200 = 1000 ms in all, and the end
        // callback clears isPlaying.
        AnimatorSet endAnimSet = new AnimatorSet();
        endAnimSet.play(animSet2).after(animSet1);
        endAnimSet.play(animSet3).after(animSet2);
        endAnimSet.start();

        endAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                totalHeart.setVisibility(VISIBLE);
                totalHeart.setAlpha(255);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                isPlaying = false;
            }
        });
    }

    public void showUnSelectedAnim(){
        isPlaying = true;
        totalHeart.setVisibility(VISIBLE);

        float startLoactionY = totalHeart.getY();
        float offsetY = totalHeart.getHeight();
        // This scales the whole difference: y = 100 and height 40 give (100 - 40) * 1.3 = 78.
        float targetLocationY = (startLoactionY - offsetY) * 1.3f;

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(totalHeart, "y", new float[]{startLoactionY, targetLocationY});
        ObjectAnimator a1 = ObjectAnimator.ofFloat(totalHeart, "scaleX", new float[]{0.3f, 1.3f});
        ObjectAnimator a2 = ObjectAnimator.ofFloat(totalHeart, "scaleY", new float[]{0.3f, 1.3f});

        AnimatorSet animSet1 = new AnimatorSet();
        animSet1.play(anim1).with(a1);
        animSet1.play(a1).with(a2);
        animSet1.setDuration(400);
        // When the lift ends, the whole heart is hidden and the two halves are shown in its place,
        // so the swap happens right as the split phase begins.
        animSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                leftHeart.setVisibility(VISIBLE);
                rightHeart.setVisibility(VISIBLE);
                totalHeart.setVisibility(INVISIBLE);
            }
        });
        animSet1.setInterpolator(new AccelerateDecelerateInterpolator());

        // Horizontal targets scale the shifted X the same way: x = 50 and width 40 give left (50 -
        // 40) * 1.3 = 13 and right (50 + 40) * 1.3 = 117. Both halves start from the whole heart's
        // X.
        float startLocationX = totalHeart.getX();
        float offsetX = totalHeart.getWidth();
        float leftTargetLocationX = (startLocationX - offsetX) * 1.3f;
        float rightTargetLocationX = (startLocationX + offsetX) * 1.3f;

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(leftHeart, "x", new float[]{startLocationX, leftTargetLocationX});
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(rightHeart, "x", new float[]{startLocationX, rightTargetLocationX});

        // The halves tilt away from each other, the left one to -20 degrees and the right one to
        // +20.
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(leftHeart, "rotation", new float[]{0, -20});
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(rightHeart, "rotation", new float[]{0, 20});

        // Each half starts and ends at targetLocationY and passes through 1.4 and 1.5 times baseY.
        // With baseY = 60 the path is 78, 84, 90, 84, 78.
        float baseY = startLoactionY - offsetY;
        ObjectAnimator a1_0 = ObjectAnimator.ofFloat(leftHeart, "y", new float[]{targetLocationY, baseY * 1.4f, baseY * 1.5f, baseY * 1.4f, targetLocationY});
        ObjectAnimator a2_0 = ObjectAnimator.ofFloat(rightHeart, "y", new float[]{targetLocationY, baseY * 1.4f, baseY * 1.5f, baseY * 1.4f, targetLocationY});

        ObjectAnimator a1_1 = ObjectAnimator.ofFloat(leftHeart, "alpha", new float[]{1.0f, 0});
        ObjectAnimator a2_1 = ObjectAnimator.ofFloat(rightHeart, "alpha", new float[]{1.0f, 0});

        // Holds the whole heart at 1.3 scale during the split phase, matching where the lift left
        // it.
        ObjectAnimator a1_2 = ObjectAnimator.ofFloat(totalHeart, "scaleX", new float[]{1.3f, 1.3f});
        ObjectAnimator a2_2 = ObjectAnimator.ofFloat(totalHeart, "scaleY", new float[]{1.3f, 1.3f});

        // The chain links all ten animators, so they start together and run for 600 ms after the
        // 400 ms lift.
        AnimatorSet animSet2 = new AnimatorSet();
        animSet2.play(anim2).with(anim3);
        animSet2.play(anim3).with(anim4);
        animSet2.play(anim4).with(anim5);
        animSet2.play(anim5).with(a1_0);
        animSet2.play(a1_0).with(a2_0);
        animSet2.play(a2_0).with(a1_1);
        animSet2.play(a1_1).with(a2_1);
        animSet2.play(a2_1).with(a1_2);
        animSet2.play(a1_2).with(a2_2);
        animSet2.setDuration(600);

        AnimatorSet endAnimSet = new AnimatorSet();
        endAnimSet.play(animSet1);
        endAnimSet.play(animSet2).after(animSet1);
        endAnimSet.start();

        endAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Moves all three images to x = 0, y = 0, hides the halves and clears isPlaying.
                // The lift's end listener has already hidden the whole heart, so only
                // setSelected(true) or another animation shows it again.
                super.onAnimationEnd(animation);

                totalHeart.setX(0);
                totalHeart.setY(0);

                leftHeart.setX(0);
                leftHeart.setY(0);

                rightHeart.setX(0);
                rightHeart.setY(0);

                leftHeart.setVisibility(INVISIBLE);
                rightHeart.setVisibility(INVISIBLE);

                leftHeart.setAlpha(255);
                rightHeart.setAlpha(255);

                isPlaying = false;
            }
        });

    }

    /**
     * Turns the view's on-screen top into a Y below the status bar by subtracting the system
     * status bar height. For example, screen Y 300 with a 75 px bar gives 225.
     */
    private int getViewY(View view){
        int[] location = new int[2] ;
        view.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
        int statusBarHeight = getStatusBarHeight();
        return location[1] - statusBarHeight;
    }

    private int getViewX(View view){
        int[] location = new int[2] ;
        view.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标

        return location[0];
    }

    /**
     * Looks up the framework dimen named status_bar_height by name. If it were absent,
     * getIdentifier would return 0 and getDimensionPixelSize would throw
     * Resources.NotFoundException.
     */
    private int getStatusBarHeight(){
        Resources resources =getResources();
        int resourceId = resources.getIdentifier("status_bar_height","dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }


    public void setBackgroundImage(int resourceId){
        heartBg.setImageResource(resourceId);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
