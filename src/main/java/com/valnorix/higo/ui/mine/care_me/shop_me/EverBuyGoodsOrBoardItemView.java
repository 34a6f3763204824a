/*
 * Renders one tile of a shop card. The tile shows either a board's poster image or, when there is
 * no board, one of three bundled drawables picked at random for the tile's kind. setData and
 * setDefaultColor each replace the stored ids and models, then call initType, which records
 * itemType and writes the caption from the board's num. The click listener set up in init reads
 * itemType, group_id and shop_id only when a click happens, so where a click leads depends on the
 * most recent bind. Before any bind, itemType is 0 and group_id is null, so a click only shows a
 * toast.
 */
package com.valnorix.higo.ui.mine.care_me.shop_me;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.life_show.ActivityLifeList;
import com.valnorix.higo.ui.life_show.ActivityShowList;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.views.FixWidthFrameLayout;
import com.squareup.picasso.ImageWrapper;

import java.util.Random;

public class EverBuyGoodsOrBoardItemView extends FixWidthFrameLayout {
    private View mask_layout_top, mask_layout_bottom;
    private ImageView goodsImageView;
    private LinearLayout countLL;
    private TextView count;
    private TextView desc;
    public GoodsItemInfoModel goodsItemInfoModel;
    public ShowBoardModel showBoardModel;

    /**
     * Records which binder ran last: Type_Goods until the first bind, Type_Board after setData,
     * and Type_None after setDefaultColor.
     */
    public int type = 1;
    public final static int Type_None = -1;
    public final static int Type_Goods = 1;
    public final static int Type_Board = 2;

    private String group_id, shop_id;
    /**
     * Chooses both the caption prefix in initType and the click destination. Values 0 to 3 are
     * handled; any other value gives an empty caption and a click that does nothing.
     */
    private int itemType = 0;

    public EverBuyGoodsOrBoardItemView(Context context) {
        super(context);
        init(context);
    }

    public EverBuyGoodsOrBoardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EverBuyGoodsOrBoardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ever_buy_goods_item_view, this, true);
        mask_layout_top = findViewById(R.id.mask_layout_top);
        mask_layout_bottom = findViewById(R.id.mask_layout_bottom);
        goodsImageView = (ImageView) findViewById(R.id.goodsImageView);
        countLL = (LinearLayout) findViewById(R.id.countLL);
        count = (TextView) findViewById(R.id.count);
        desc = (TextView) findViewById(R.id.desc);

        // The listener is registered once, so rebinding a reused view only has to update the
        // fields it reads.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kinds 0 and 1 open the same buyer circle by group_id and differ only in the tag
                // passed. Kinds 2 and 3 need shop_id instead.
                if (itemType == 0) { //热销
                    if(!TextUtils.isEmpty(group_id)) ActivityBuyerCircle.open(getContext(), group_id, ActivityBuyerCircle.TagType.kHot);
                    else ValnorixToast.makeShortText("群id为空");
                } else if (itemType == 1) { //上新
                    if(!TextUtils.isEmpty(group_id)) ActivityBuyerCircle.open(getContext(), group_id, ActivityBuyerCircle.TagType.kNew);
                    else ValnorixToast.makeShortText("群id为空");
                } else if (itemType == 2) { //生活圈
                    if(!TextUtils.isEmpty(shop_id)) ActivityLifeList.open(getContext(), shop_id);
                    else ValnorixToast.makeShortText("店铺id为空");
                } else if (itemType == 3) { //晒单
                    if(!TextUtils.isEmpty(shop_id)) ActivityShowList.open(getContext(), shop_id);
                    else ValnorixToast.makeShortText("店铺id为空");
                }
            }
        });

    }

    /**
     * 背景未设置
     */
    public void setDefaultColor(String shopId, String groupId, int itemType) { //背景未设置
        // Both models are cleared here, so the initType call below finds no board and shows a
        // count of 0.
        type = Type_None;
        group_id = groupId;
        shop_id = shopId;
        goodsItemInfoModel = null;
        showBoardModel = null;
        // Each branch passes the same value through. For any itemType outside 0 to 3 no drawable
        // is set, and the previous image stays.
        if (itemType == 0) {
            setRandImage(0);
        } else if (itemType == 1){
            setRandImage(1);
        } else if (itemType == 2){
            setRandImage(2);
        } else if (itemType == 3) {
            setRandImage(3);
        }
        initType(itemType);
        // INVISIBLE rather than GONE, so the hidden count row still takes up its space in the
        // layout.
        countLL.setVisibility(INVISIBLE);
    }

    public void hideMaskLayout() {
        if (mask_layout_top != null) {
            mask_layout_top.setVisibility(GONE);
        }
        if (mask_layout_bottom != null) {
            mask_layout_bottom.setVisibility(GONE);
        }
    }

    /**
     * Picks one of three drawables for the kind. nextInt(3) returns 0, 1 or 2; for example,
     * itemType 2 with randInt 1 shows life1. Because a new Random is made on each call, rebinding
     * the same shop can change the picture.
     */
    private void setRandImage(int itemType) {
        Random rand = new Random();
        int randInt = rand.nextInt(3);

        if (itemType == 0) {
            if (randInt == 0) {
                goodsImageView.setImageResource(R.drawable.hot);
            } else if (randInt == 1) {
                goodsImageView.setImageResource(R.drawable.hot1);
            } else if (randInt == 2) {
                goodsImageView.setImageResource(R.drawable.hot2);
            }
        }
        else if (itemType == 1) {
            if (randInt == 0) {
                goodsImageView.setImageResource(R.drawable.new_bg);
            } else if (randInt == 1) {
                goodsImageView.setImageResource(R.drawable.new_bg1);
            } else if (randInt == 2) {
                goodsImageView.setImageResource(R.drawable.new_bg2);
            }
        }
        else if (itemType == 2) {
            if (randInt == 0) {
                goodsImageView.setImageResource(R.drawable.life);
            } else if (randInt == 1) {
                goodsImageView.setImageResource(R.drawable.life1);
            } else if (randInt == 2) {
                goodsImageView.setImageResource(R.drawable.life2);
            }
        }
        else if (itemType == 3) {
            if (randInt == 0) {
                goodsImageView.setImageResource(R.drawable.show);
            } else if (randInt == 1) {
                goodsImageView.setImageResource(R.drawable.show1);
            } else if (randInt == 2) {
                goodsImageView.setImageResource(R.drawable.show2);
            }
        }
    }

    /**
     * Only replaces the image and hides the count. The caption, itemType and ids keep the values
     * from the last bind.
     */
    public void setImage(String imgUrl) {
        ImageWrapper.with(HiGo.getInstance())
            .load(imgUrl)
            .into(goodsImageView);
        countLL.setVisibility(INVISIBLE);
    }

    /**
     * @param itemType 0热销 1上新 2生活圈 3晒单
     */
    public void setData(String shopId,
                        String groupId, ShowBoardModel showBoardModel, int itemType) {
        // type, the ids and the models are updated even when showBoardModel is null. In that case
        // the image, caption and itemType keep their old values, so a click uses the old kind with
        // the new ids.
        type = Type_Board;
        group_id = groupId;
        shop_id = shopId;
        this.showBoardModel = showBoardModel;
        goodsItemInfoModel = null;
        if (showBoardModel != null) {
            // The poster is used only if the list is non-empty, its first entry is non-null and
            // image_poster is non-empty. Otherwise an empty path is loaded, so the transparent
            // placeholder replaces any image left over from an earlier bind.
            if (showBoardModel.img != null && showBoardModel.img.size() > 0 && showBoardModel.img.get(0) != null && !TextUtils.isEmpty(showBoardModel.img.get(0).image_poster)) {
                ImageWrapper.with(HiGo.getInstance())
                    .load(showBoardModel.img.get(0).image_poster)
                    .placeholder(ImageWrapper.getTransparentDrawable())
                    .into(goodsImageView);
            } else {
                ImageWrapper.with(HiGo.getInstance())
                    .load("")
                    .placeholder(ImageWrapper.getTransparentDrawable())
                    .into(goodsImageView);
            }
            initType(itemType);
            countLL.setVisibility(INVISIBLE);
        }
    }

    private void initType(int itemType) {
        this.itemType = itemType;
        // The caption is the prefix plus num, defaulting to 0 when there is no board. For example,
        // itemType 1 with num 12 gives "上新 12".
        int numText = 0;
        if (showBoardModel != null) {
            numText = showBoardModel.num;
        }
        if (itemType == 0) {
            desc.setText("热销 " + numText);
        } else if (itemType == 1) {
            desc.setText("上新 " + numText);
        } else if (itemType == 2) {
            desc.setText("生活圈 " + numText);
        } else if (itemType == 3) {
            desc.setText("晒单 " + numText);
        } else {
            desc.setText("");
        }
    }
}
