/*
 * Fills one horizontal album row from one of three model types: the full album, the hot-album list
 * entry and the common-message album. Every setResultModel overload writes straight into child
 * views looked up once in init, so the constructor must finish first. The two owner-bearing
 * overloads show or hide the avatar block and certificate badge. When the owner has a URL, they
 * attach a click listener that reports the click to AspectHelper through a prebuilt join point and
 * then opens that URL with SchemeUtils. Any exception during binding is printed and swallowed, and
 * the views keep whatever the earlier steps already wrote.
 */
package com.valnorix.higo.ui.album;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.album.model.CollectionModel;
import com.valnorix.higo.ui.album.model.HotAlbumModel;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 专辑条目视图
 */
public class AlbumItemView extends LinearLayout {

    // 头像点击的切面连接点
    private static JoinPoint.StaticPart avatarClickJoinPoint;
    /**
     * Paired with the listener in the hot-album overload, just as avatarClickJoinPoint is paired
     * with the one in the album overload.
     */
    private static JoinPoint.StaticPart hotAvatarClickJoinPoint;

    static {
        // Both static parts are built once, when the class loads, and reused by every click, so a
        // listener only has to wrap its runtime view with Factory.makeJP.
        Factory factory = new Factory("AlbumItemView.java", AlbumItemView.class);
        avatarClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.album.AlbumItemView$1",
                        "android.view.View", "v", "", "void"), 118);
        hotAvatarClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.album.AlbumItemView$2",
                        "android.view.View", "v", "", "void"), 158);
    }

    private TextView mAlbumItemName;
    private TextView mAlbumItemAuthor;

    /**
     * Holds the last non-null item given to the hot-album overload; a call with null leaves it
     * unchanged.
     */
    private HotAlbumModel.DataBean.ListBean listItem;
    /**
     * Holds the last non-null item given to the album overload; a call with null leaves it
     * unchanged.
     */
    private AlbumModel.DataBean.Album mData;

    private Context mContext;
    private ImageView iv_img;
    private TextView mAlbumTextInImage;
    private ImageView mAvatar;
    private TextView mAlbumText;

    private View mAvatarLayout;

    /**
     * Spacer shown and hidden together with the avatar block by the album overload; the hot-album
     * overload never touches it.
     */
    private View mBlank;

    private ImageView mCertificateIcon;

    public AlbumItemView(Context context) {
        super(context);
        // Orientation is set before inflation so the inflated children lay out side by side.
        setOrientation(HORIZONTAL);
        mContext = context;
        init();
    }

    public AlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mContext = context;
        init();
    }

    private CollectionModel collectionModel;
    private ImageView goods_great_buyer;
    private LinearLayout tag_layout;
    private ImageView sold_out_image;

    private void init() {
        // Passing this as the root attaches the layout's children to this LinearLayout, which is
        // why the findViewById calls below can find them.
        inflate(mContext, R.layout.album_detail_item, this);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        mAlbumItemName = (TextView) findViewById(R.id.album_item_text_view_item_name);
        goods_great_buyer = (ImageView) findViewById(R.id.goods_great_buyer);
        tag_layout = (LinearLayout) findViewById(R.id.tag_layout);
        sold_out_image = (ImageView) findViewById(R.id.sold_out_image);
        mAlbumItemAuthor = (TextView) findViewById(R.id.album_item_author);
        mAlbumText = (TextView) findViewById(R.id.album_item_text_view);
        mAlbumTextInImage = (TextView) findViewById(R.id.album_item_text_in_image);
        mAvatar = (ImageView) findViewById(R.id.avatar);
        mCertificateIcon = (ImageView) findViewById(R.id.certificate_icon);
        mAvatarLayout = findViewById(R.id.avatarLayout);
        mBlank = findViewById(R.id.blank);
    }

    /**
     * @param item 改变Item数据
     */
    public void setResultModel(final AlbumModel.DataBean.Album item) {
        // A null item is not stored; the first getter below then throws, and the catch ends the
        // update after printing the trace.
        if (item != null) {
            mData = item;
        }
        // Everything sits in one try, so an exception in any step skips all later steps, for
        // example the author and avatar when the title step fails.
        try {
            if (item.getCoverImage() != null && !TextUtils.isEmpty(item.getCoverImage().getImagePoster())) {
                ImageWrapper.with(mContext).load(item.getCoverImage().getImagePoster()).into(iv_img);
            } else {
                ImageWrapper.with(mContext).load("").into(iv_img);
            }
            // Empty values are written as "" rather than skipped, so a reused row never keeps the
            // previous album's text.
            if (!TextUtils.isEmpty(item.getTitle())) {
                mAlbumItemName.setText(item.getTitle());
            } else {
                mAlbumItemName.setText("");
            }
            if (!TextUtils.isEmpty(item.getDescriptionText())) {
                mAlbumText.setText(item.getDescriptionText());
            } else {
                mAlbumText.setText("");
            }
            if (item.getOwner() != null && !TextUtils.isEmpty(item.getOwner().getNickName())) {
                mAlbumItemAuthor.setText(item.getOwner().getNickName());
            } else {
                mAlbumItemAuthor.setText("");
            }

            // The avatar block and spacer are shown only when the owner has a non-empty avatar
            // URL; otherwise both are removed from layout with GONE.
            if (item.getOwner() != null && !TextUtils.isEmpty(item.getOwner().getAvatar())) {
                mAvatarLayout.setVisibility(View.VISIBLE);
                mBlank.setVisibility(View.VISIBLE);
                ImageWrapper.with(mContext).load(item.getOwner().getAvatar()).into(mAvatar);

                // The listener is only set when a URL exists and is cleared otherwise, so a recycled
                // view does not keep the previous owner's click target.
                if (!TextUtils.isEmpty(item.getOwner().getUrl())) {
                    mAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JoinPoint point = Factory.makeJP(avatarClickJoinPoint, this, this, v);
                            AspectHelper.aspectOf().onClick(point);
                            // The URL is read again from the captured item at click time rather
                            // than copied when the row is bound.
                            SchemeUtils.openSchemeNew(mContext, item.getOwner().getUrl());
                        }
                    });
                } else {
                    mAvatar.setOnClickListener(null);
                    // setOnClickListener marks a view clickable even when given null, so clickable
                    // is reset explicitly to stop the avatar from consuming taps.
                    mAvatar.setClickable(false);
                }
            } else {
                mAvatarLayout.setVisibility(View.GONE);
                mBlank.setVisibility(View.GONE);

            }


            // The badge depends only on its own URL, so it can be visible while the avatar block
            // is GONE.
            if (item.getOwner() != null && !TextUtils.isEmpty(item.getOwner().getCertificateIcon())) {
                mCertificateIcon.setVisibility(View.VISIBLE);
                ImageWrapper.with(mContext).load(item.getOwner().getCertificateIcon()).into(mCertificateIcon);
            } else {
                mCertificateIcon.setVisibility(View.GONE);

            }

        } catch (Exception e) {
            // Failures are only printed; the caller is never told that binding stopped early.
            e.printStackTrace();
        }


    }

    /**
     * Unlike the album overload, title and description are passed on without empty checks.
     * A missing cover image loads the empty string, as in the album overload.
     */
    public void setResultModel(final HotAlbumModel.DataBean.ListBean item) {
        if (item != null) {
            listItem = item;
        }
        try {

            if (item.getCoverImage() != null && !TextUtils.isEmpty(item.getCoverImage().getImagePoster())) {
                ImageWrapper.with(mContext).load(item.getCoverImage().getImagePoster()).into(iv_img);
            } else {
                ImageWrapper.with(mContext).load("").into(iv_img);
            }


            mAlbumItemName.setText(item.getTitle());

            mAlbumText.setText(item.getDescriptionText());

            if (item.getOwner() != null && !TextUtils.isEmpty(item.getOwner().getNickName())) {
                mAlbumItemAuthor.setText(item.getOwner().getNickName());
            } else {
                mAlbumItemAuthor.setText("");
            }

            if (item.getOwner() != null && !TextUtils.isEmpty(item.getOwner().getAvatar())) {
                mAvatarLayout.setVisibility(View.VISIBLE);
                // Unlike the album overload, the spacer keeps whatever visibility it already had.
                ImageWrapper.with(mContext).load(item.getOwner().getAvatar()).into(mAvatar);

                if (!TextUtils.isEmpty(item.getOwner().getUrl())) {
                    mAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports through the hot-album join point before opening the owner's
                            // URL.
                            JoinPoint point = Factory.makeJP(hotAvatarClickJoinPoint, this, this, v);
                            AspectHelper.aspectOf().onClick(point);
                            SchemeUtils.openSchemeNew(mContext, item.getOwner().getUrl());
                        }
                    });
                } else {
                    mAvatar.setOnClickListener(null);
                    mAvatar.setClickable(false);
                }
            } else {
                mAvatarLayout.setVisibility(View.GONE);

            }

            if (item.getOwner() != null && !TextUtils.isEmpty(item.getOwner().getCertificateIcon())) {
                mCertificateIcon.setVisibility(View.VISIBLE);
                ImageWrapper.with(mContext).load(item.getOwner().getCertificateIcon()).into(mCertificateIcon);
            } else {
                mCertificateIcon.setVisibility(View.GONE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void setResultModel(CommonMessageModel.Album item) {
        try {
            // This overload sets only the cover, counter text and name; avatar, author and badge
            // views keep their previous state.
            ImageWrapper.with(mContext).load(item.getPicUrl()).into(iv_img);
            // Builds the overlay text from the two counts, e.g. itemNum 12 and favoriteNum 3 give
            // "共12件 3人推荐".
            mAlbumTextInImage.setText("共" + item.getItemNum() + "件 " + item.getFavoriteNum() + "人推荐");
            mAlbumItemName.setText(item.getContentName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the tag chips from scratch: existing children are removed first, so repeated calls
     * do not pile up chips, and a null or empty list hides the row.
     */
    private void refreshTagsLayout(List<String> goodsTags) {
        tag_layout.removeAllViews();
        if (goodsTags != null && goodsTags.size() > 0) {
            int size = goodsTags.size();
            for (int i = 0; i < size; i++) {
                TextView textView = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins and padding are raw pixels, while setTextSize(9) is in scaled pixels, so
                // chip spacing does not follow screen density but the text does.
                params.setMargins(0, 0, 5, 0);
                textView.setLayoutParams(params);
                textView.setText(goodsTags.get(i));
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.gray_round_bg);
                textView.setTextColor(mContext.getResources().getColor(R.color.common_white));
                textView.setTextSize(9);
                textView.setPadding(12, 2, 12, 2);
                tag_layout.addView(textView);
            }
            tag_layout.setVisibility(View.VISIBLE);
        } else {

            tag_layout.setVisibility(View.GONE);
        }
    }

}
