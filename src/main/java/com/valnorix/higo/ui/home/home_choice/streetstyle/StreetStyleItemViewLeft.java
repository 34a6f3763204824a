/*
 * Renders one street-style detail entry in its left-hand layout. It shows a photo, a
 * semi-transparent text panel with a title and description, and up to two goods tiles with prices
 * that show a toast notice when tapped. Each constructor calls initView, which inflates the layout
 * and caches the views that setItemInfo later fills. setItemInfo also stores the detail for
 * getModel and restarts the slide-in animations of both goods tiles. Each method is bracketed by
 * two consecutive PatchDispatcher ids.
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

public class StreetStyleItemViewLeft extends FrameLayout {

    private ImageView photoImage;
    private ImageView goodsLeftImage;
    private ImageView goodsRightImage;
    private TextView titleText;
    private TextView descText;
    private TextView leftPriceText;
    private TextView rightPriceText;
    private View leftLayout;
    private View rightGoodsLayout;
    private View leftGoodsLayout;
    private StreetStyleEvent.StreetStyleEventDetail itemModel;
    /**
     * Read by the goods click listeners created in setItemInfo to show their toasts, and used to
     * load the tile animations.
     */
    Context context;

    public StreetStyleItemViewLeft(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public StreetStyleItemViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public StreetStyleItemViewLeft(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    // Hot-patch hooks: a non-null result from the entry hook replaces the method body.
    private void initView(Context context) {
        if(PatchDispatcher.dispatch(this, 13101, new Object[]{context}) == null){
            LayoutInflater.from(context).inflate(R.layout.layout_streetstyle_item_left, this, true);
            photoImage = (ImageView)findViewById(R.id.ivPhoto);
            leftLayout = findViewById(R.id.layoutleft);
            // Alpha runs from 0 to 255, so 230 leaves the panel's background drawable about 90%
            // opaque while its text stays fully opaque.
            findViewById(R.id.showTextLeft).getBackground().setAlpha(230);
            titleText = (TextView)findViewById(R.id.tvGoodsTitleLeft);
            // The title gets the same double bolding as the header name: a bold typeface plus
            // synthesized bold strokes.
            titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleText.getPaint().setFakeBoldText(true);
            descText = (TextView)findViewById(R.id.tvGoodsDescLeft);
            goodsLeftImage = (ImageView)findViewById(R.id.ivGoodsLeft);
            goodsRightImage = (ImageView)findViewById(R.id.ivGoodsRight);
            leftPriceText = (TextView)findViewById(R.id.tvGoodsLeftPrice);
            rightPriceText = (TextView)findViewById(R.id.tvGoodsRightPrice);
            // These container ids end in 2, unlike the goods containers the right-hand variant
            // looks up.
            rightGoodsLayout = findViewById(R.id.GoodsRightlayout2);
            leftGoodsLayout = findViewById(R.id.GoodsLeftlayout2);
        }
        PatchDispatcher.dispatch(this, 13102, new Object[]{context});
    }

    public void setItemInfo(final StreetStyleEvent.StreetStyleEventDetail model) {
        // A null detail is ignored, leaving the previous binding on screen.
        if(PatchDispatcher.dispatch(this, 13103, new Object[]{model}) == null && model != null){
            this.itemModel = model;
            // Set visible on every bind, whatever visibility the layout or earlier code gave it.
            leftLayout.setVisibility(VISIBLE);
            titleText.setText(model.title);
            descText.setText(model.desc);
            if(model.photo != null){
                ImageWrapper.with(HiGo.getInstance()).load(model.photo.url).into(photoImage);;
            }

            // The goods list must be non-null. Tiles are filled by index, so with a single item
            // only the left tile changes, and the right tile keeps any image, price and listener
            // from an earlier bind.
            if(model.goods.size() > 0){
                ImageWrapper.with(HiGo.getInstance()).load(model.goods.get(0).image.url).into(goodsLeftImage);
                // The price gets a yuan sign and a space, so a price of 99 becomes "￥ 99".
                leftPriceText.setText("￥ "+model.goods.get(0).price);
                goodsLeftImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is looked up again at tap time from the captured detail, so the
                        // toast reflects the list as it is then. Nothing shows when the notice is
                        // null or its message is empty.
                        StreetStyleEvent.StreetStyleSaleItem saleItem = model.goods.get(0);
                        if(saleItem.notice != null && !TextUtils.isEmpty(saleItem.notice.message)){
                            Toast.makeText(context, saleItem.notice.message, Toast.LENGTH_SHORT).show();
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
                        // Same as the left tile but for index 1, which existed when this listener
                        // was attached.
                        StreetStyleEvent.StreetStyleSaleItem saleItem = model.goods.get(1);
                        if(saleItem.notice != null && !TextUtils.isEmpty(saleItem.notice.message)){
                            Toast.makeText(context,saleItem.notice.message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            // Both animations are loaded and started on every bind, so each rebind replays the
            // entry motion of both goods tiles from the start.
            Animation animationLeft = AnimationUtils.loadAnimation(context, R.anim.translateleft);
            Animation animationRight = AnimationUtils.loadAnimation(context, R.anim.translateright);
            leftGoodsLayout.startAnimation(animationLeft);
            rightGoodsLayout.startAnimation(animationRight);
        }
        PatchDispatcher.dispatch(this, 13104, new Object[]{model});
    }

    @Override
    protected void onAttachedToWindow() {
        // The superclass call happens only when the entry hook returns null.
        if(PatchDispatcher.dispatch(this, 13105, new Object[0]) == null){
            super.onAttachedToWindow();
        }
        PatchDispatcher.dispatch(this, 13106, new Object[0]);
    }

    public StreetStyleEvent.StreetStyleEventDetail getModel(){
        PatchDispatcher.dispatch(this, 13107, new Object[0]);
        // The results of both hooks are discarded, and the field read between them is returned
        // unchanged.
        StreetStyleEvent.StreetStyleEventDetail itemModel = this.itemModel;
        PatchDispatcher.dispatch(this, 13108, new Object[0]);
        return itemModel;
    }
}
