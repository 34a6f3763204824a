/*
 * Renders one street-style detail entry in its right-hand layout, matching the left variant except
 * for the inflated layout and some view ids. Each constructor calls initView, which inflates
 * layout_streetstyle_item_right and caches the views. setItemInfo stores the detail and fills the
 * photo, title, description and up to two priced goods tiles whose taps toast a notice. It then
 * restarts both tiles' slide animations. getModel hands back the stored detail, and every method
 * runs between two consecutive PatchDispatcher ids.
 */
package com.valnorix.higo.ui.home.home_choice.streetstyle;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.squareup.picasso.ImageWrapper;

public class StreetStyleItemViewRight extends FrameLayout {

    private ImageView photoImage;
    private ImageView goodsLeftImage;
    private ImageView goodsRightImage;
    private TextView titleText;
    private TextView descText;
    private TextView leftPriceText;
    private TextView rightPriceText;
    private View rightLayout;
    private View rightGoodsLayout;
    private View leftGoodsLayout;
    private StreetStyleEvent.StreetStyleEventDetail itemModel;
    /**
     * Used both by the toasts that the goods listeners raise and when loading the tile animations.
     */
    Context context;

    public StreetStyleItemViewRight(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public StreetStyleItemViewRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public StreetStyleItemViewRight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    // Hot-patch hooks: a non-null result from the entry hook replaces the method body.
    private void initView(Context context) {
        if(PatchDispatcher.dispatch(this, 13115, new Object[]{context}) == null){
            LayoutInflater.from(context).inflate(R.layout.layout_streetstyle_item_right, this, true);
            photoImage = (ImageView)findViewById(R.id.ivPhoto);
            rightLayout = findViewById(R.id.layoutright);
            // A value of 230 out of 255 gives the text panel's background roughly 90% opacity, and
            // the panel's text is not affected.
            findViewById(R.id.showTextRight).getBackground().setAlpha(230);
            titleText = (TextView)findViewById(R.id.tvGoodsTitleRight);
            // The typeface and the paint's fake-bold flag are both set, so the title reads as bold
            // regardless of the font's own bold face.
            titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleText.getPaint().setFakeBoldText(true);
            descText = (TextView)findViewById(R.id.tvGoodsDescRight);
            goodsLeftImage = (ImageView)findViewById(R.id.ivGoodsLeft);
            goodsRightImage = (ImageView)findViewById(R.id.ivGoodsRight);
            leftPriceText = (TextView)findViewById(R.id.tvGoodsLeftPrice);
            rightPriceText = (TextView)findViewById(R.id.tvGoodsRightPrice);
            // These containers use ids without the trailing 2 that the left variant's goods
            // containers use.
            rightGoodsLayout = findViewById(R.id.GoodsRightlayout);
            leftGoodsLayout = findViewById(R.id.GoodsLeftlayout);
        }
        PatchDispatcher.dispatch(this, 13116, new Object[]{context});
    }

    public void setItemInfo(final StreetStyleEvent.StreetStyleEventDetail model) {
        // Null details are skipped, and the view keeps showing whatever it had.
        if(PatchDispatcher.dispatch(this, 13117, new Object[]{model}) == null && model != null){
            this.itemModel = model;
            // Forced visible on each bind, regardless of the state the inflated layout started in.
            rightLayout.setVisibility(VISIBLE);
            titleText.setText(model.title);
            descText.setText(model.desc);
            if(model.photo != null){
                ImageWrapper.with(HiGo.getInstance()).load(model.photo.url).into(photoImage);;
            }

            // The goods list is assumed non-null. Zero items touches neither tile. One item
            // updates only the left tile, and the right tile keeps content from any earlier bind.
            if(model.goods.size() > 0){
                ImageWrapper.with(HiGo.getInstance()).load(model.goods.get(0).image.url).into(goodsLeftImage);
                // The amount is shown after a yuan sign and a space, so a price of 128 shows as "￥
                // 128".
                leftPriceText.setText("￥ "+model.goods.get(0).price);
                goodsLeftImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is re-read from the captured detail on each tap. A toast
                        // appears only when the notice exists and its message is non-empty.
                        StreetStyleEvent.StreetStyleSaleItem saleItem = model.goods.get(0);
                        if(saleItem.notice != null && !TextUtils.isEmpty(saleItem.notice.message)){
                            Toast.makeText(context,saleItem.notice.message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            if(model.goods.size() > 1){
                ImageWrapper.with(HiGo.getInstance()).load(model.goods.get(1).image.url).into(goodsRightImage);
                rightPriceText.setText("￥ "+model.goods.get(1).price);
                goodsRightImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the left tile's handler for the second item, which was present
                        // when this listener was set.
                        StreetStyleEvent.StreetStyleSaleItem saleItem = model.goods.get(1);
                        if(saleItem.notice != null && !TextUtils.isEmpty(saleItem.notice.message)){
                            Toast.makeText(context,saleItem.notice.message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // Both animations are started on every setItemInfo call, so rebinding replays them
            // from the beginning.
            Animation animationLeft = AnimationUtils.loadAnimation(context, R.anim.translateleft);
            Animation animationRight = AnimationUtils.loadAnimation(context, R.anim.translateright);
            leftGoodsLayout.startAnimation(animationLeft);
            rightGoodsLayout.startAnimation(animationRight);
        }
        PatchDispatcher.dispatch(this, 13118, new Object[]{model});
    }

    @Override
    protected void onAttachedToWindow() {
        // When the entry hook returns non-null, super.onAttachedToWindow is skipped.
        if(PatchDispatcher.dispatch(this, 13119, new Object[0]) == null){
            super.onAttachedToWindow();
        }
        PatchDispatcher.dispatch(this, 13120, new Object[0]);
    }

    public StreetStyleEvent.StreetStyleEventDetail getModel(){
        PatchDispatcher.dispatch(this, 13121, new Object[0]);
        // Neither hook's return value is used, so this returns the detail last stored by
        // setItemInfo, or null before any bind.
        StreetStyleEvent.StreetStyleEventDetail itemModel = this.itemModel;
        PatchDispatcher.dispatch(this, 13122, new Object[0]);
        return itemModel;
    }
}
