/*
 * Adapter for a ListView of posts: each HiModel row shows a picture with an image count, text, a
 * group avatar and name, an optional location, a send time, a like icon and count, a strip of
 * liker avatars and up to three comment previews. Data enters through setData into dataList, and
 * getView reuses rows through LifeViewHolder before getViewByData, setCommentData and setHeadData
 * bind one model. Like taps change the bound HiModel itself, so later binds show the new state.
 * Callers must notify the list after setData and call setListView before pinned-header queries if
 * the list has header views.
 */
package com.valnorix.higo.ui.life_show;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.LikeAPI;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIRequest;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.cart.shopcart.util.AnimationUtil;
import com.valnorix.higo.ui.life_show.model.CommentModel;
import com.valnorix.higo.ui.life_show.model.FavoriteInfo;
import com.valnorix.higo.ui.life_show.model.HiListModel;
import com.valnorix.higo.ui.life_show.model.HiModel;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.views.HGShareView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as a PinnedHeaderAdapter, but fillHeaderView and headerViewClick do nothing, so
 * pinned-header behaviour comes only from getHeaderViewState.
 */
public class AdapterForHiList extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * Backing list for getCount and getItem; setData is the only method that adds or removes
     * entries, while the like handlers change entries in place.
     */
    private List<HiModel> dataList = new ArrayList<HiModel>();
    /**
     * Activity used to inflate rows, open detail and circle screens, build the share dialog and
     * pass to the share calls.
     */
    private Activity mContext;
    /**
     * Only read by getHeaderCount; stays null until setListView is called, and the header count is
     * then 0.
     */
    private ListView listView;

    public AdapterForHiList(Activity context) {
        this.mContext = context;
    }

    /**
     * With isClear true the list is replaced, otherwise items are appended. Null data or a null
     * list adds nothing. No change notification is sent here.
     */
    public void setData(HiListModel.Data data, boolean isClear) {
        // Clearing happens before the null check, so setData(null, true) leaves the adapter empty,
        // while setData(null, false) leaves it unchanged.
        if (isClear) {
            dataList.clear();
            if (data != null && data.list != null) {
                dataList.addAll(data.list);
            }
        } else {
            if (data != null && data.list != null) {
                dataList.addAll(data.list);
            }
        }
    }

    /**
     * Must be set for getHeaderViewState to offset positions by the ListView's header views.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay tied to one post after setData inserts or
        // clears entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LifeViewHolder viewHolder = null;
        // Only newly inflated rows look up their child views; recycled rows get the holder back
        // from the tag.
        if (convertView == null) {
            viewHolder = new LifeViewHolder();
            // Inflated without a parent, so the row is not attached here and the ListView adds it
            // after getView returns.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hi_list_item, null);
            viewHolder.image_view = (ImageView) convertView.findViewById(R.id.image_view);
            viewHolder.img_franchise_flag = (ImageView) convertView.findViewById(R.id.img_franchise_flag);
            viewHolder.mHeartsNum = (TextView) convertView.findViewById(R.id.hearts_num);
            viewHolder.mHeartsImg = (ImageView) convertView.findViewById(R.id.hearts_img);
            viewHolder.hiShare = (ImageView) convertView.findViewById(R.id.share_img);
            viewHolder.mCommentImg = (ImageView) convertView.findViewById(R.id.comment_img);
            viewHolder.hiContent = (TextView) convertView.findViewById(R.id.hi_content);
            viewHolder.mViewFavoritePeples = (ViewFavoritePeples) convertView.findViewById(R.id.favorite_peples);
            viewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
            viewHolder.lifeCount = (TextView) convertView.findViewById(R.id.life_count);
            viewHolder.lineView = convertView.findViewById(R.id.line);
            viewHolder.llLocation = (LinearLayout) convertView.findViewById(R.id.ll_location);
            viewHolder.grayLine = convertView.findViewById(R.id.gray_line);
            viewHolder.image_count = (TextView) convertView.findViewById(R.id.image_count);

            viewHolder.mView = convertView.findViewById(R.id.root_view);
            viewHolder.title = (TextView) convertView.findViewById(R.id.nickName);
            viewHolder.locationName = (TextView) convertView.findViewById(R.id.location_name);
            viewHolder.locationIcon = convertView.findViewById(R.id.location_icon);
            viewHolder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.avatar);
            // Keeping the holder on the view lets later binds of this row skip every findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LifeViewHolder) convertView.getTag();
        }

        // The entry may be null when the source list held nulls; getViewByData then leaves the row
        // as it was.
        final HiModel model = (HiModel) getItem(position);
        getViewByData(convertView, model, position, viewHolder);

        return convertView;
    }

    /**
     * 根据数据设置View
     *
     * @param convertView
     * @param model
     */
    private void getViewByData(View convertView, final HiModel model, int position, final LifeViewHolder viewHolder) {
        // Every binding below, including the click listeners, runs only when the model is
        // non-null. A missing comment_list counts as no comments.
        if (model != null) {
            // Comment rows are rebuilt on every bind because this layout may still hold rows from
            // the post it showed before.
            setCommentData(viewHolder.commentLayout, model);
            // Hides the separator below the last row only; with 5 items, position 4 hides it and
            // positions 0 to 3 show it.
            if (position == getCount() - 1) {
                viewHolder.grayLine.setVisibility(View.GONE);
            } else {
                viewHolder.grayLine.setVisibility(View.VISIBLE);
            }

            // Uses the total reported with the comments, not the size of the preview list. With a
            // total of 7 the count label reads 7 and the divider shows; with 2 the label hides but
            // the divider shows; with 0 both hide.
            int mTotalCount = model.comment_list != null ? model.comment_list.total : 0;
            if (mTotalCount > 3) {
                viewHolder.lifeCount.setText("共有" + mTotalCount + "条评论");
                viewHolder.lifeCount.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lifeCount.setVisibility(View.GONE);
            }

            if (mTotalCount > 0) {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lineView.setVisibility(View.GONE);
            }


            // Listeners are set again on each bind so they capture this model and holder, not the
            // post a recycled row showed before; the heart icon and the count both run the same
            // toggle.
            viewHolder.mHeartsImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryChageLikeStatus(viewHolder.mHeartsImg, viewHolder.mHeartsNum, model, viewHolder.mViewFavoritePeples);
                }
            });

            viewHolder.mHeartsNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryChageLikeStatus(viewHolder.mHeartsImg, viewHolder.mHeartsNum, model, viewHolder.mViewFavoritePeples);
                }
            });

            viewHolder.hiShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new share dialog is built on each tap, and each callback reads share_info
                    // from the model this row was bound to.
                    HGShareView shareView = new HGShareView(mContext, new HGShareView.HGShareViewListener() {
                        @Override
                        public void onWeChatClicked() {
                            // Both first two targets act only when HiGo has a non-null getWxApi;
                            // otherwise the tap does nothing.
                            if (HiGo.getInstance().getWxApi() != null) {
                                final ShareUtil shareUtil = HiGo.getInstance().getShareUtil();

                                // With an image URL the bitmap is fetched first and sharing
                                // happens in the callback; a null bitmap falls back to the
                                // launcher drawable, as does a missing URL.
                                if (model.share_info != null && !TextUtils.isEmpty(model.share_info.shareImage)) {
                                    ImageWrapper.with(HiGo.getInstance()).load(model.share_info.shareImage).fetch(new ImageWrapper.CallBack() {
                                        @Override
                                        public void onSuccess(Bitmap bitmap) {
                                            if (bitmap == null) {
                                                shareUtil.shareToWechatFriend(model.share_info.shareTitle, model.share_info.shareDesc, R.drawable.ic_launcher, model.share_info.shareUrl);
                                            } else {
                                                shareUtil.shareToWechatFriend(model.share_info.shareTitle, model.share_info.shareDesc, bitmap, model.share_info.shareUrl);
                                            }
                                        }
                                    });
                                } else {
                                    shareUtil.shareToWechatFriend(model.share_info.shareTitle, model.share_info.shareDesc, R.drawable.ic_launcher, model.share_info.shareUrl);
                                }
                            }
                        }

                        @Override
                        public void onWeXinClicked() {
                            if (HiGo.getInstance().getWxApi() != null) {
                                final ShareUtil shareUtil = HiGo.getInstance().getShareUtil();

                                if (model.share_info != null && !TextUtils.isEmpty(model.share_info.shareImage)) {
                                    ImageWrapper.with(HiGo.getInstance()).load(model.share_info.shareImage).fetch(new ImageWrapper.CallBack() {
                                        @Override
                                        public void onSuccess(Bitmap bitmap) {
                                            if (bitmap == null) {
                                                shareUtil.shareToWechatCircle(model.share_info.shareTitle, model.share_info.shareDesc, R.drawable.ic_launcher, model.share_info.shareUrl);
                                            } else {
                                                shareUtil.shareToWechatCircle(model.share_info.shareTitle, model.share_info.shareDesc, bitmap, model.share_info.shareUrl);
                                            }
                                        }
                                    });
                                } else {
                                    shareUtil.shareToWechatCircle(model.share_info.shareTitle, model.share_info.shareDesc, R.drawable.ic_launcher, model.share_info.shareUrl);
                                }
                            }
                        }

                        @Override
                        public void onQZoneClicked() {
                            ShareUtil shareUtil = HiGo.getInstance().getShareUtil();
                            // These two targets pass the image URL string straight to ShareUtil
                            // with the activity, without fetching a bitmap.
                            shareUtil.shareToQQZoneUrl(mContext, model.share_info.shareTitle, model.share_info.shareDesc, model.share_info.shareImage, model.share_info.shareUrl);
                        }

                        @Override
                        public void onQFriendClicked() {
                            ShareUtil shareUtil = HiGo.getInstance().getShareUtil();
                            shareUtil.shareToQQUrl(mContext, model.share_info.shareTitle, model.share_info.shareDesc, model.share_info.shareImage, model.share_info.shareUrl);
                        }

                        @Override
                        public void onWeiboClicked() {
                            final ShareUtil shareUtil = HiGo.getInstance().getShareUtil();
                            // The fetched bitmap is passed on as received, with no null fallback,
                            // and the no-image path uses the overload that takes no image.
                            if (model.share_info != null && !TextUtils.isEmpty(model.share_info.shareImage)) {
                                ImageWrapper.with(HiGo.getInstance()).load(model.share_info.shareImage).fetch(new ImageWrapper.CallBack() {
                                    @Override
                                    public void onSuccess(Bitmap bitmap) {
                                        shareUtil.shareToWeibo(mContext, model.share_info.shareTitle, model.share_info.shareDesc, bitmap, model.share_info.shareUrl);
                                    }
                                });
                            } else {
                                shareUtil.shareToWeibo(mContext, model.share_info.shareTitle, model.share_info.shareDesc, model.share_info.shareUrl);
                            }
                        }

                    });
                    shareView.show();
                }
            });

            // The liker strip is refreshed only when favorite data exists; otherwise a recycled
            // row keeps its previous content.
            if (model != null && model.favorite != null) {
                viewHolder.mViewFavoritePeples.setData(model.favorite, this.mContext, model.life_id);
            }
            if (model != null && model.images != null) {
                // Shows the image count followed by a suffix, for example 4 images gives "4张";
                // only the first image, at its middle size, is loaded into the row.
                viewHolder.image_count.setText(model.images.size() + "张");

                if (model.images.size() > 0) {
                    ImageWrapper.with(HiGo.getInstance())
                            .load(model.images.get(0).image_middle)
                            .into(viewHolder.image_view);
                } else {
                    ImageWrapper.with(HiGo.getInstance())
                            .load("")
                            .into(viewHolder.image_view);
                }
            }

            // pro "0" shows the unliked icon and "1" the liked one; these same values decide in
            // tryChageLikeStatus whether a tap adds or removes the like.
            if(model != null && model.pro != null && model.pro.equals("0")){
                viewHolder.mHeartsImg.setImageResource(R.drawable.icon_new_like);
            } else if(model != null && model.pro != null && model.pro.equals("1")){
                viewHolder.mHeartsImg.setImageResource(R.drawable.icon_new_red_like);
            }

            viewHolder.mHeartsNum.setText(Util.getNumString(model.hearts_num));

            // A flag value of 1 shows the franchise badge and loads it from
            // franchise_flag_image_info.path; any other value hides it.
            if (model.is_franchise == 1) {
                viewHolder.img_franchise_flag.setVisibility(View.VISIBLE);
                ImageWrapper.with(HiGo.getInstance())
                        .load(model.franchise_flag_image_info.path)
                        .into(viewHolder.img_franchise_flag);
            } else {
                viewHolder.img_franchise_flag.setVisibility(View.GONE);
            }

            // Null text is shown as an empty string, so a recycled row does not keep the text of
            // the post it showed before.
            viewHolder.hiContent.setText(model.text == null ? "" : model.text);
            setHeadData(viewHolder, model);

            // The picture, the text, the comment block and the count label all open the detail
            // screen for this life_id.
            viewHolder.image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityLifeDetail.open(AdapterForHiList.this.mContext, model.life_id);
                }
            });

            viewHolder.hiContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityLifeDetail.open(AdapterForHiList.this.mContext, model.life_id);
                }
            });

            viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLifeDetail.open(AdapterForHiList.this.mContext, model.life_id);
                }
            });

            viewHolder.lifeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLifeDetail.open(AdapterForHiList.this.mContext, model.life_id);
                }
            });

            viewHolder.mCommentImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment icon uses the three-argument open with true, unlike the four
                    // other detail taps.
                    ActivityLifeDetail.open(AdapterForHiList.this.mContext, model.life_id, true);
                }
            });

        }
    }

    /**
     * Fills the block with at most three comment previews, each built from a separate inflated row
     * whose text comes from an HTML string.
     */
    private void setCommentData(LinearLayout commentLayout, HiModel model) {
        // Clears old rows first, even when the early return below adds none.
        commentLayout.removeAllViews();
        if (model == null || model.comment_list == null || model.comment_list.list == null || model.comment_list.list.size() == 0) {
            return;
        }
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        for (int i = 0; i < model.comment_list.list.size(); i++) {
            CommentModel mCommentModel = model.comment_list.list.get(i);
            View convertView = mInflater.inflate(R.layout.life_comment_list_item, null);
            TextView commentContent = (TextView) convertView.findViewById(R.id.comment_content);

            // The commenter's nickname is wrapped in a font tag with a fixed colour and ends in a
            // colon; the comment text after it is appended without a colour tag.
            String mContent = "<font color='#555555'>" + mCommentModel.account_nick_name + ": </font>";
            // The reply part is added only when to_account_id is non-empty and not "0", so "0"
            // counts as no reply target.
            if (!TextUtils.isEmpty(mCommentModel.to_account_id) && !"0".equals(mCommentModel.to_account_id)) {
                mContent += "回复 <font color='#555555'>" + mCommentModel.to_account_nick_name + "</font> ";
            }
            commentContent.setText(Html.fromHtml(mContent + mCommentModel.content));
            // Line spacing is set per row, as each row is inflated fresh.
            commentContent.setLineSpacing(0, 1.2f);
            commentLayout.addView(convertView);
            // Returns after the row at index 2 is added, so a list of 5 comments gives rows for
            // indices 0, 1 and 2 and a list of 2 gives both.
            if (i >= 2) {
                return;
            }
        }
    }

    /**
     * Holds the views that getView finds once per inflated row; getViewByData and setHeadData bind
     * through it.
     */
    public class LifeViewHolder {
        View mView;
        View locationIcon;
        TextView locationName;
        TextView title;
        ImageView imageView;
        TextView sendTime;
        ImageView hiShare;
        TextView hiContent;
        ImageView image_view;
        ImageView img_franchise_flag;
        TextView mHeartsNum;
        ImageView mHeartsImg;
        TextView lifeCount;
        LinearLayout commentLayout;
        LinearLayout llLocation;
        ViewFavoritePeples mViewFavoritePeples;
        ImageView mCommentImg;
        View grayLine;
        View lineView;
        TextView image_count;
    }

    /**
     * 设置头部的内容
     *
     * @param viewHolder
     * @param model
     */
    private void setHeadData(LifeViewHolder viewHolder, final HiModel model) {
        // Header fields are bound only when group_info exists; avatar and name are set only when
        // non-empty.
        if (model != null && model.group_info != null) {
            if (!TextUtils.isEmpty(model.group_info.group_header)) {
                ImageWrapper.with(HiGo.getInstance())
                        .load(model.group_info.group_header)
                        .into(viewHolder.imageView);
            }
            if (!TextUtils.isEmpty(model.group_info.group_name)) {
                viewHolder.title.setText(model.group_info.group_name);
            }
            // An empty position hides both the location row and its icon and clears the old text,
            // and a non-empty one shows them.
            if (!TextUtils.isEmpty(model.position)) {
                viewHolder.locationName.setText(model.position);
                viewHolder.locationIcon.setVisibility(View.VISIBLE);
                viewHolder.llLocation.setVisibility(View.VISIBLE);
            } else {
                viewHolder.locationName.setText("");
                viewHolder.llLocation.setVisibility(View.GONE);
                viewHolder.locationIcon.setVisibility(View.GONE);
            }
            // A ctime of 0 leaves the time text untouched; otherwise the formatted string is
            // cached in ctimeStr on the model and reused on later binds.
            if (model.ctime != 0) {
                if (TextUtils.isEmpty(model.ctimeStr)) {
                    model.ctimeStr = Util.getUTCFormateDate(model.ctime);
                }
                viewHolder.sendTime.setText(model.ctimeStr);
            }
            // Tapping the header opens the group's circle screen and sends a click event named
            // "A_shop" with the group id and a source of "life_group".
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // group_id is checked again when the tap happens, so a header with an empty id
                    // does nothing on tap.
                    if (model != null && model.group_info != null && !TextUtils.isEmpty(model.group_info.group_id)) {
                        ActivityBuyerCircle.open(AdapterForHiList.this.mContext, model.group_info.group_id);
                        BIRequest.create().actionClick().setH(
                                BIBuilder.create().name("A_shop").kv("id", model.group_info.group_id).kv("source", "life_group").build())
                                .execute();

                    }
                }
            });
        }
    }

    @Override
    public void fillHeaderView(View headerView, int position) {

    }

    /**
     * Returns 1 for positions inside the ListView's header views. With identity section mapping,
     * position p gives section p and next section position p + 1, which is never -1, so p == (p +
     * 1) - 1 always holds and every other position returns 3; the final return of 2 is never
     * reached.
     */
    @Override
    public int getHeaderViewState(int position) {
        if (position - getHeaderCount() < 0) {
            // HeaderView
            return 1;
        }

        int section = getSectionForPosition(position);
        int nextSectionPos = getPositionForSection(section + 1);

        if (nextSectionPos != -1 && position == nextSectionPos - 1) {
            // 如果是当前组的组尾,那么哥就要使劲推你出去！
            return 3;
        }
        // 哥就站在原地不动，任你推qiu。qiu
        return 2;
    }

    @Override
    public void headerViewClick(int position) {

    }

    /**
     * Returns 0 until setListView supplies a list, so header views are then not subtracted.
     */
    private int getHeaderCount() {
        int headerViewCount = 0;
        if (listView != null) {
            headerViewCount = listView.getHeaderViewsCount();
        }
        return headerViewCount;
    }

    /**
     * 通过位置获取当前的分组号
     *
     * @param position
     * @return
     */
    public int getSectionForPosition(int position) {
        // Each position is its own section, and getPositionForSection maps back the same way.
        return position;
    }

    /**
     * 通过分组号获取当前的位置
     *
     * @param sec
     * @return
     */
    public int getPositionForSection(int sec) {
        return sec;
    }

    /**
     * Chooses by the current pro value: "0" adds a like and "1" removes one; null or any other
     * value makes the tap do nothing.
     */
    private void tryChageLikeStatus(final ImageView mView, final TextView mTextView, final HiModel mHiModel, final ViewFavoritePeples mViewFavoritePeples) {
        if(mHiModel != null && mHiModel.pro != null && mHiModel.pro.equals("0")) {
            addLike(mView, mTextView, mHiModel, mViewFavoritePeples);
        } else if(mHiModel != null && mHiModel.pro != null && mHiModel.pro.equals("1")){
            deleteLike(mView, mTextView, mHiModel, mViewFavoritePeples);
        }
    }

    /**
     * 取消喜欢
     * @param mView
     * @param mTextView
     * @param mHiModel
     */
    private void deleteLike(final ImageView mView, final TextView mTextView, final HiModel mHiModel, final ViewFavoritePeples mViewFavoritePeples){
        // The model and views are updated in the listener given to AnimationUtil.startAnimation,
        // through setlikeFail.
        AnimationUtil.startAnimation(mView, new AnimationUtil.SimpleAnimationListener() {
            @Override
            public void notifyDataSetChanged() {
                setlikeFail(mView, mTextView, mHiModel, mViewFavoritePeples);
            }
        });

        // The request is sent right after the animation starts and its result is not read here, so
        // the local state changes whatever the server answers.
        LikeAPI.deleteLike(mHiModel.life_id, 3);
    }

    /**
     * 喜欢
     * @param mView
     * @param mTextView
     * @param mHiModel
     */
    private void addLike(final ImageView mView, final TextView mTextView, final HiModel mHiModel, final ViewFavoritePeples mViewFavoritePeples){
        // As in deleteLike, the local update runs from the animation listener, here through
        // setlikeOK.
        AnimationUtil.startAnimation(mView, new AnimationUtil.SimpleAnimationListener() {
            @Override
            public void notifyDataSetChanged() {
                setlikeOK(mView, mTextView, mHiModel, mViewFavoritePeples);
            }
        });

        LikeAPI.addLike(mHiModel.life_id, 3);
    }

    /**
     * Marks the post as liked and raises hearts_num by one, for example from 9 to 10, then
     * refreshes the count text and icon.
     */
    private void setlikeOK(ImageView mView, TextView mTextView, final HiModel mHiModel, final ViewFavoritePeples mViewFavoritePeples){
        mHiModel.pro = "1";
        mHiModel.hearts_num = mHiModel.hearts_num + 1;
        mTextView.setText(Util.getNumString(mHiModel.hearts_num));
        mView.setImageResource(R.drawable.icon_new_red_like);
        FavoriteInfo mFavoriteInfo = getMeFavoriteModel();
        if (mHiModel.favorite != null) {
            // The current account is put first among the likers and the total goes up by one; the
            // strip is then rebound from the changed model.
            mHiModel.favorite.list.add(0, mFavoriteInfo);
            mHiModel.favorite.total = mHiModel.favorite.total+1;
            mViewFavoritePeples.setData(mHiModel.favorite, this.mContext, mHiModel.life_id);
        }
    }

    /**
     * Undoes setlikeOK on the model: pro goes back to "0" and hearts_num drops by one, for example
     * from 10 to 9.
     */
    private void setlikeFail(ImageView mView, TextView mTextView, final HiModel mHiModel, final ViewFavoritePeples mViewFavoritePeples){
        mHiModel.pro = "0";
        mHiModel.hearts_num = mHiModel.hearts_num - 1;
        mView.setImageResource(R.drawable.icon_new_like);
        mTextView.setText(Util.getNumString(mHiModel.hearts_num));
        FavoriteInfo mFavoriteInfo = getMeFavoriteModel();
        if (mHiModel.favorite != null) {
            // Removes the entry equal to a new FavoriteInfo for the current account, so whether an
            // entry leaves the list depends on FavoriteInfo's equals; the total drops by one
            // either way.
            mHiModel.favorite.list.remove(mFavoriteInfo);
            mHiModel.favorite.total = mHiModel.favorite.total-1;
            mViewFavoritePeples.setData(mHiModel.favorite, this.mContext, mHiModel.life_id);
        }
    }

    /**
     * Builds a new liker entry from the account held by HiGo, with only account_id and avatar set.
     */
    public FavoriteInfo getMeFavoriteModel(){
        FavoriteInfo mFavoriteInfo = new FavoriteInfo();
        mFavoriteInfo.account_id = HiGo.getInstance().getAccount().account_id;
        mFavoriteInfo.avatar = HiGo.getInstance().getAccount().avatar;
        return mFavoriteInfo;
    }
}
