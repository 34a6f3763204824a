/*
 * Card for one wish list: its title, goods count and up to three cover images, each with a tag
 * overlay. setData stores the model, fills the two text fields and calls initPictures to bind the
 * images and tags. A click opens the detail screen with fields from that stored model. Cards are
 * reused by the list, so initPictures explicitly clears image and tag slots the current model
 * doesn't fill.
 */
package com.valnorix.higo.ui.mine.xinyuan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.ui.home.ViewTagImageGroup;
import com.valnorix.higo.utils.ValnorixToast;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

public class XinYuanItemView extends FrameLayout implements View.OnClickListener {
    /**
     * Cast from the constructor's context, so this view must be created with an Activity context;
     * it is used to open the detail screen.
     */
    private Activity activity;

    public XinYuanItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public XinYuanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XinYuanItemView(Context context) {
        super(context);
        init(context);
    }

    private TextView boardName;
    private TextView boardNum;
    private ImageView imageOne;
    private ImageView imageTwo;
    private ImageView imageThree;
    private ViewTagImageGroup tagImageGroupOne;
    private ViewTagImageGroup tagImageGroupTwo;
    private ViewTagImageGroup tagImageGroupThree;

    /**
     * Last model passed to setData; read by initPictures and by onClick.
     */
    private XinYuanModel infoModel;

    private void init(Context context) {
        activity = (Activity) context;
        // attachToRoot true adds the layout's children to this FrameLayout, which is why
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.xinyuan_item_view, this, true);
        boardName = (TextView) findViewById(R.id.boardName);
        boardNum = (TextView) findViewById(R.id.boardNum);
        imageOne = (ImageView) findViewById(R.id.imageOne);
        imageTwo = (ImageView) findViewById(R.id.imageTwo);
        imageThree = (ImageView) findViewById(R.id.imageThree);
        tagImageGroupOne = (ViewTagImageGroup) findViewById(R.id.tagImageGroupOne);
        tagImageGroupTwo = (ViewTagImageGroup) findViewById(R.id.tagImageGroupTwo);
        tagImageGroupThree = (ViewTagImageGroup) findViewById(R.id.tagImageGroupThree);
        // The whole card is the click target; the images and tag groups register no listeners of
        // their own.
        this.setOnClickListener(this);
    }

    public void setData(XinYuanModel xinyuanModel) {
        // A null model is ignored, leaving the card showing whatever it was last bound to.
        if (xinyuanModel != null) {
            this.infoModel = xinyuanModel;
            // An empty title or count leaves that TextView's current text unchanged.
            if (!TextUtils.isEmpty(xinyuanModel.title)) {
                boardName.setText(xinyuanModel.title);
            }
            if (!TextUtils.isEmpty(xinyuanModel.goods_total)) {
                boardNum.setText(xinyuanModel.goods_total);
            }
            initPictures();//设置图片
        }
    }

    private void initPictures() { //设置图片的展示样式
        // Cover lists of four or more show only their first three images.
        if (infoModel != null) {
            // Null or empty covers bind nothing; the fragment filters such models out before they
            // reach this view.
            if (infoModel.covers != null && infoModel.covers.size() != 0) {
                List<ImageInfoModel> imageInfoModels = infoModel.covers;
                // The size checks 1, 2 and 3-or-more are mutually exclusive, so exactly one branch
                // runs for a non-empty list.
                if (imageInfoModels.size() == 1) {
                    if (imageInfoModels.get(0) != null && !TextUtils.isEmpty(imageInfoModels.get(0).image_poster)) {
                        ImageWrapper.with(HiGo.getInstance()).load(imageInfoModels.get(0).image_poster).into(imageOne);
                    } else {
                        ImageWrapper.with(HiGo.getInstance()).load("").into(imageOne);
                    }
                    // Slots two and three are cleared and given placeholder colours because a
                    // reused card may still hold images from its previous model.
                    imageTwo.setImageBitmap(null);//置空
                    imageThree.setImageBitmap(null);//置空
                    imageTwo.setBackgroundColor(getResources().getColor(R.color.xinyuan_image_two));
                    imageThree.setBackgroundColor(getResources().getColor(R.color.xinyuan_image_three));
                    // Tags for a slot are set when its label list is non-empty; otherwise the
                    // slot gets null tag data.
                    if (imageInfoModels.get(0) != null && imageInfoModels.get(0).label != null && imageInfoModels.get(0).label.size() > 0) {
                        // Tag data for each slot comes only from the cover at the same index.
                        tagImageGroupOne.setData(imageInfoModels.get(0).label, 30);
                    } else {
                        tagImageGroupOne.setData(null, 30);
                    }
                    // Unused slots get null tag data so tags from a previous binding are cleared.
                    tagImageGroupTwo.setData(null, 30);
                    tagImageGroupThree.setData(null, 30);
                }
                // Two covers fill slots one and two; slot three is cleared and coloured as in the
                // one-cover case.
                if (imageInfoModels.size() == 2) {
                    if (imageInfoModels.get(0) != null && !TextUtils.isEmpty(imageInfoModels.get(0).image_poster)) {
                        ImageWrapper.with(HiGo.getInstance()).load(imageInfoModels.get(0).image_poster).into(imageOne);
                    } else {
                        ImageWrapper.with(HiGo.getInstance()).load("").into(imageOne);
                    }
                    if (imageInfoModels.get(1) != null && !TextUtils.isEmpty(imageInfoModels.get(1).image_poster)) {
                        ImageWrapper.with(HiGo.getInstance()).load(imageInfoModels.get(1).image_poster).into(imageTwo);
                    } else {
                        ImageWrapper.with(HiGo.getInstance()).load("").into(imageTwo);
                    }
                    imageThree.setImageBitmap(null);//置空
                    imageThree.setBackgroundColor(getResources().getColor(R.color.xinyuan_image_three));
                    if (imageInfoModels.get(0) != null && imageInfoModels.get(0).label != null && imageInfoModels.get(0).label.size() > 0) {
                        tagImageGroupOne.setData(imageInfoModels.get(0).label, 30);
                    } else {
                        tagImageGroupOne.setData(null, 30);
                    }
                    if (imageInfoModels.get(1) != null && imageInfoModels.get(1).label != null && imageInfoModels.get(1).label.size() > 0) {
                        tagImageGroupTwo.setData(imageInfoModels.get(1).label, 30);
                    } else {
                        tagImageGroupTwo.setData(null, 30);
                    }
                    tagImageGroupThree.setData(null, 30);
                }
                // Three or more covers fill all three slots, each with its own image and tag data.
                if (imageInfoModels.size() >= 3) {
                    if (imageInfoModels.get(0) != null && !TextUtils.isEmpty(imageInfoModels.get(0).image_poster)) {
                        ImageWrapper.with(HiGo.getInstance()).load(imageInfoModels.get(0).image_poster).into(imageOne);
                    } else {
                        ImageWrapper.with(HiGo.getInstance()).load("").into(imageOne);
                    }
                    if (imageInfoModels.get(1) != null && !TextUtils.isEmpty(imageInfoModels.get(1).image_poster)) {
                        ImageWrapper.with(HiGo.getInstance()).load(imageInfoModels.get(1).image_poster).into(imageTwo);
                    } else {
                        ImageWrapper.with(HiGo.getInstance()).load("").into(imageTwo);
                    }
                    if (imageInfoModels.get(2) != null && !TextUtils.isEmpty(imageInfoModels.get(2).image_poster)) {
                        ImageWrapper.with(HiGo.getInstance()).load(imageInfoModels.get(2).image_poster).into(imageThree);
                    } else {
                        ImageWrapper.with(HiGo.getInstance()).load("").into(imageThree);
                    }
                    if (imageInfoModels.get(0) != null && imageInfoModels.get(0).label != null && imageInfoModels.get(0).label.size() > 0) {
                        tagImageGroupOne.setData(imageInfoModels.get(0).label, 30);
                    } else {
                        tagImageGroupOne.setData(null, 30);
                    }
                    if (imageInfoModels.get(1) != null && imageInfoModels.get(1).label != null && imageInfoModels.get(1).label.size() > 0) {
                        tagImageGroupTwo.setData(imageInfoModels.get(1).label, 30);
                    } else {
                        tagImageGroupTwo.setData(null, 30);
                    }
                    if (imageInfoModels.get(2) != null && imageInfoModels.get(2).label != null && imageInfoModels.get(2).label.size() > 0) {
                        tagImageGroupThree.setData(imageInfoModels.get(2).label, 30);
                    } else {
                        tagImageGroupThree.setData(null, 30);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Opening the detail screen needs a non-empty id; it also receives account_id,
        // goods_total, share_times and share from the same model.
        if (infoModel != null && !TextUtils.isEmpty(infoModel.id)) {
            ActivityXinYuanDanDetail.open(activity, infoModel.id, infoModel.account_id, infoModel.goods_total, infoModel.share_times, infoModel.share);
        } else {
            ValnorixToast.makeShortText("board 无效");
        }
    }
}
