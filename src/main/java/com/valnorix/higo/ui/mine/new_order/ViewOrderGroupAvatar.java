/*
 * Draws a round shop avatar as layered children of a FrameLayout, built from scratch on each
 * setGroupData call. Every layer is sized in dp and centred. The super-seller badge appears only
 * for flagged shops. The default body runs only when the PatchDispatcher call before it returns
 * null; the call after it always runs.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.utils.DensityUtils;
import com.valnorix.higo.widget.CircleImageView;
import com.squareup.picasso.ImageWrapper;

public class ViewOrderGroupAvatar extends FrameLayout
{
    /**
     * Kept for creating the child views and for the dp-to-px conversions.
     */
    private Context context;
    /**
     * Sizes are in dp and converted on each build. With 40, the avatar is 40 dp, the shadow 37,
     * the badge backdrop 38 and the badge icon 22 (badgeSize).
     */
    private int iconSize = 40;
    private int badgeSize = 22;


    public ViewOrderGroupAvatar(Context context) {
        this(context, null);
    }

    public ViewOrderGroupAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Rebuilds the whole avatar on every call: children are cleared first so repeated binds never
     * stack layers. Layers are added bottom to top: avatar, shadow, then the badge pair only when
     * is_super_great is 1. group must not be null.
     */
    public void setGroupData(OrderShop group) {
        if (PatchDispatcher.dispatch(this, 17523, new Object[]{group}) == null) {
            this.removeAllViews();
            CircleImageView cir = new CircleImageView(this.context);
            cir.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dip2px(context, iconSize), DensityUtils.dip2px(context, iconSize)));
            cir.setBackgroundResource(R.drawable.white_circle_bg);
            // The 2 dp padding insets the image, so the white circle background shows as a ring
            // around it.
            int padding = DensityUtils.dip2px(context, 2);
            cir.setPadding(padding, padding, padding, padding);
            // The image is loaded with the application context rather than the view's own.
            ImageWrapper.with(HiGo.getAppContext()).load(group.avatar).into(cir);
            this.addView(cir);

            ImageView bd = new ImageView(context);
            bd.setImageResource(R.drawable.bg_shadow);
            // The shadow is 3 dp smaller than the avatar and centred over it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dip2px(context, iconSize - 3), DensityUtils.dip2px(context, iconSize - 3));
            params.gravity = Gravity.CENTER;
            bd.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bd.setLayoutParams(params);
            this.addView(bd);
            // Any value other than 1 leaves the view with just the avatar and shadow.
            if(group.is_super_great == 1) {
                ImageView vibg = new ImageView(context);
                vibg.setImageResource(R.drawable.circle_shadow_bg);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(DensityUtils.dip2px(context, iconSize - 2), DensityUtils.dip2px(context, iconSize - 2));
                params1.gravity = Gravity.CENTER;
                vibg.setLayoutParams(params1);
                this.addView(vibg);
                ImageView vi = new ImageView(context);
                vi.setImageResource(R.drawable.icon_super_seller_white);
                // The badge is added last, so it draws above every other layer.
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(DensityUtils.dip2px(context, badgeSize), DensityUtils.dip2px(context, badgeSize));
                params2.gravity = Gravity.CENTER;
                vi.setLayoutParams(params2);
                this.addView(vi);
            }
        }
        // This runs whether or not the default body ran.
        PatchDispatcher.dispatch(this, 17524, new Object[]{group});
    }
}
