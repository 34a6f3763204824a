/*
 * Renders one shop card: avatar, name, a summary line, a coupon badge, and a row of four board
 * tiles. setData stores the ShopModel and fills every part from it. For each of the keys "hot",
 * "new", "life" and "show", getModelByType finds the first matching board in show_position. That
 * board goes to the tile at that position with itemType 0 to 3; when no board matches, the tile
 * falls back to setDefaultColor. The header click listener reads shopModel only when a click
 * happens, so it always acts on the most recent bind.
 */
package com.valnorix.higo.ui.mine.care_me.shop_me;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.utils.ValnorixToast;
import com.squareup.picasso.ImageWrapper;

public class EverBuyItemView extends FrameLayout {
    private ImageView shopAvatar, couponImageView;
    private RelativeLayout shopInfoRL;
    private TextView shopName, shopDesc;
    private LinearLayout goodsContainer;
    private View goodsLine;
    private EverBuyGoodsOrBoardItemView goodsOne, goodsTwo, goodsThree, goodsFour;

    /**
     * Set by setData even when the argument is null. It is read by the header click and by
     * getModelByType.
     */
    public ShopModel shopModel;

    private static final String HOT = "hot"; //热销
    private static final String NEW = "new"; //上新
    private static final String LIFE = "life"; //生活圈
    private static final String SHOW = "show"; //晒单

    public EverBuyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EverBuyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EverBuyItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ever_buy_item_view, this, true);
        shopInfoRL = (RelativeLayout) findViewById(R.id.shopInfoRL);
        shopAvatar = (ImageView) findViewById(R.id.shopAvatar);
        shopName = (TextView) findViewById(R.id.shopName);
        shopDesc = (TextView) findViewById(R.id.shopDesc);
        couponImageView = (ImageView) findViewById(R.id.couponImageView);
        goodsLine = (View) findViewById(R.id.goodsLine);
        goodsContainer = (LinearLayout) findViewById(R.id.goodsContainer);
        goodsOne = (EverBuyGoodsOrBoardItemView) findViewById(R.id.goodsOne);
        goodsTwo = (EverBuyGoodsOrBoardItemView) findViewById(R.id.goodsTwo);
        goodsThree = (EverBuyGoodsOrBoardItemView) findViewById(R.id.goodsThree);
        goodsFour = (EverBuyGoodsOrBoardItemView) findViewById(R.id.goodsFour);

        shopInfoRL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no model bound there is no shop to open, so the click does nothing.
                if (shopModel == null) return;
                // When is_higo is 1, the click ignores group_id and opens the main screen.
                // Otherwise it needs a non-empty group_id to open the buyer circle.
                if (shopModel.is_higo == 1) //该店铺在HiGo中存在
                {
                    Intent transIntent = new Intent(getContext(), ActivityMain.class);
                    // The "type" extra, set to "fragment_society", is passed to ActivityMain along
                    // with the launch.
                    transIntent.putExtra("type", "fragment_society");
                    getContext().startActivity(transIntent);
                }
                else
                {
                    if(!TextUtils.isEmpty(shopModel.group_id)) ActivityBuyerCircle.open(getContext(), shopModel.group_id);
                    else ValnorixToast.makeShortText("店铺不存在");
                }
            }
        });
    }

    public void setData(ShopModel shopModel, boolean everBuy/*买过/not*/) {
        this.shopModel = shopModel;
        // With a null model, only the field changes. The views keep their previous content, and
        // header clicks then do nothing.
        if (shopModel != null) {
            // An empty header still triggers a load, of an empty path, so the default head
            // placeholder replaces an avatar left over from an earlier bind of this view.
            if (!TextUtils.isEmpty(shopModel.group_header)) {
                ImageWrapper.with(HiGo.getInstance())
                    .load(shopModel.group_header)
                    .placeholder(ImageWrapper.getHeadDefaultDrawable())
                    .into(shopAvatar);
            } else {
                ImageWrapper.with(HiGo.getInstance())
                    .load("")
                    .placeholder(ImageWrapper.getHeadDefaultDrawable())
                    .into(shopAvatar);
            }
            if (!TextUtils.isEmpty(shopModel.group_name)) {
                shopName.setText(shopModel.group_name);
            } else {
                shopName.setText("");
            }
            StringBuilder sb = new StringBuilder();
            // Builds the summary line from week_number and buy_number. For example, with everBuy
            // true, week_number 3 and buy_number 5 the line is "本周更新3/购买过5", and with week_number
            // 0 it is "购买过5". With everBuy false it is "本周更新3", or "进店逛逛" when week_number is 0 or
            // below.
            if (everBuy) {
                shopDesc.setVisibility(VISIBLE);
                if (shopModel.week_number > 0) {
                    sb.append("本周更新").append(shopModel.week_number).append("/").append("购买过").append((shopModel.buy_number));
                } else {
                    sb.append("购买过").append((shopModel.buy_number));
                }
            } else {
                shopDesc.setVisibility(VISIBLE);
                if (shopModel.week_number > 0) {
                    sb.append("本周更新").append(shopModel.week_number);
                } else {
                    sb.append("进店逛逛");
                }
            }


            shopDesc.setText(sb.toString());

            // Only a value of exactly 0 hides the badge; any other value shows it. INVISIBLE keeps
            // the badge's space in the layout.
            if(shopModel.shop_coupon == 0)
            {
                couponImageView.setVisibility(INVISIBLE);
            }
            else couponImageView.setVisibility(VISIBLE);

            // A null list hides the divider, the container and all four tiles. A non-null list
            // first makes the four tiles visible, then decides whether the container shows.
            if (shopModel.show_position != null)
            {
                goodsOne.setVisibility(VISIBLE);
                goodsTwo.setVisibility(VISIBLE);
                goodsThree.setVisibility(VISIBLE);
                goodsFour.setVisibility(VISIBLE);

                // For an empty list the tiles are already set VISIBLE, but hiding their container
                // and the divider keeps the whole row off screen.
                if (shopModel.show_position == null || shopModel.show_position.size() == 0)
                {
                    goodsContainer.setVisibility(GONE);
                    goodsLine.setVisibility(GONE);
                }
                else
                {
                    goodsLine.setVisibility(VISIBLE);
                    goodsContainer.setVisibility(VISIBLE);

                    /**
                     * 热销
                     */
                    ShowBoardModel mShowBoardModel = getModelByType(HOT);
                    // Each tile must get the index that matches its key. The index picks the
                    // tile's caption prefix, its fallback drawables and where a click on it leads.
                    if (mShowBoardModel != null)
                    {
                        goodsOne.setData(shopModel.shop_id, shopModel.group_id, mShowBoardModel, 0);
                    }
                    else {
                        goodsOne.setDefaultColor(shopModel.shop_id, shopModel.group_id, 0);
                    }

                    /**
                     * 上新
                     */
                    mShowBoardModel = getModelByType(NEW);
                    if (mShowBoardModel != null)
                    {
                        goodsTwo.setData(shopModel.shop_id, shopModel.group_id, mShowBoardModel, 1);
                    }
                    else {
                        goodsTwo.setDefaultColor(shopModel.shop_id, shopModel.group_id, 1);
                    }
                    /*
                    * 生活圈
                    */
                    mShowBoardModel = getModelByType(LIFE);
                    if (mShowBoardModel != null)
                    {
                        goodsThree.setData(shopModel.shop_id, shopModel.group_id, mShowBoardModel, 2);
                    }
                    else {
                        goodsThree.setDefaultColor(shopModel.shop_id, shopModel.group_id, 2);
                    }

                    /**
                     * 晒单
                     */
                    mShowBoardModel = getModelByType(SHOW);
                    if (mShowBoardModel != null)
                    {
                        goodsFour.setData(shopModel.shop_id, shopModel.group_id, mShowBoardModel, 3);
                    }
                    else {
                        goodsFour.setDefaultColor(shopModel.shop_id, shopModel.group_id, 3);
                    }
                }
            }
            else
            {
                goodsLine.setVisibility(GONE);
                goodsContainer.setVisibility(GONE);
                goodsOne.setVisibility(GONE);
                goodsTwo.setVisibility(GONE);
                goodsThree.setVisibility(GONE);
                goodsFour.setVisibility(GONE);
            }

        }
    }

    /**
     * Scans show_position in order and returns the first non-null board whose type equals the key
     * exactly, with case counting. For example, boards typed [new, hot, hot] searched with "hot"
     * return the second board. It returns null when nothing matches or the list is null.
     */
    private ShowBoardModel getModelByType(String type)
    {
        ShowBoardModel mShowBoardModel = null;
        // Guards the loop against a missing model or list, and against a null key, which equals()
        // would never match.
        if (shopModel == null || shopModel.show_position == null || type == null) {
            return mShowBoardModel;
        }
        for (ShowBoardModel tempModel : shopModel.show_position)
        {
            if(tempModel != null && tempModel.type != null && tempModel.type.equals(type))
            {
                mShowBoardModel = tempModel;
                break;
            }
        }

        return mShowBoardModel;
    }
}
