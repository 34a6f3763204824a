/*
 * Drives the unboxing post screen as one list: position 0 holds a horizontal picker of chosen
 * media, position 1 holds the text field with an optional activity banner, and each later position
 * shows one selected goods item. The picker's events come back through ChooseViewHolder, which
 * opens the preview or media-picking screens with the current media, goods, text and order data,
 * while goods row clicks and status events go out through ShowGoodsItemListener. Text typed into
 * the field is mirrored into mShareContent, and the setters replace the media and goods lists and
 * refresh the rows.
 */
package com.valnorix.higo.ui.unboxing;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.ServerConfModel;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UnboxingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Join points of the click handlers, reported to the click aspect
    private static JoinPoint.StaticPart sBannerClickJoinPoint = null;
    private static JoinPoint.StaticPart sShowGoodsClickJoinPoint = null;

    static {
        // Each static part is built once when the class loads and reused to make a join point on
        // every banner or goods row click.
        Factory bannerFactory = new Factory("UnboxingAdapter.java", UnboxingAdapter.class);
        sBannerClickJoinPoint = bannerFactory.makeSJP("method-execution",
                bannerFactory.makeMethodSig("1", "onClick",
                "com.valnorix.higo.ui.unboxing.UnboxingAdapter$1", "android.view.View", "view",
                "", "void"), 154);
        Factory showGoodsFactory = new Factory("UnboxingAdapter.java", ShowGoodsViewHolder.class);
        sShowGoodsClickJoinPoint = showGoodsFactory.makeSJP("method-execution",
                showGoodsFactory.makeMethodSig("1", "onClick",
                "com.valnorix.higo.ui.unboxing.UnboxingAdapter$ShowGoodsViewHolder", "android.view.View", "view",
                "", "void"), 312);
    }

    private Context mContext;
    private ArrayList<SelectPhotoModel> mSelectList;
    /**
     * The initializer is replaced by the constructor argument, so this list can be null;
     * getItemCount and setSelectGoodsList allow for that.
     */
    private List<UnShowGoodsModel.DataBean> mSelectGoodsList = new ArrayList<>();
    /**
     * Picker adapter, assigned only when a ChooseViewHolder is created, so setSelectList needs the
     * picker row to have been created first.
     */
    private UnboxingChooseAdapter mAdapter;
    /**
     * Passed to the picker and preview screens; forced to 1 in video mode.
     */
    private int mMaxCount;
    private ShowGoodsItemListener mShowGoodsItemListener;
    /**
     * Media type passed on to the picker, preview and content screens; the value video switches on
     * single selection and thumbnails.
     */
    private String mType = "";
    /**
     * Text of the post, kept in step with the edit field and handed on to the content screen.
     */
    private String mShareContent;
    private String mOrderId;
    private Class mClass;
    private Class mWhere;
    private String mStatus;

    /**
     * Row kinds by position: 0 is the picker, 1 the text, 2 and up the goods.
     */
    public static class ItemType {
        public static final int TYPE_SHOW_ITEM = 0;
        public static final int TYPE_SHOW_TEXT_CONTENT = 1;
        public static final int TYPE_SHOW_GOODS = 2;
    }


    public UnboxingAdapter(Context context,
                           ArrayList<SelectPhotoModel> selectList,
                           List<UnShowGoodsModel.DataBean> selectGoodsList,
                           int maxCount,
                           ShowGoodsItemListener showGoodsItemListener,
                           String type,
                           String shareContent,
                           String orderId,
                           Class mClass,
                           Class where,
                           String status) {
        mContext = context;
        mSelectList = selectList;
        mSelectGoodsList = selectGoodsList;
        mMaxCount = maxCount;
        mShowGoodsItemListener = showGoodsItemListener;
        mType = type;
        mShareContent = shareContent;
        this.mClass = mClass;
        mOrderId = orderId;
        mWhere = where;
        mStatus = status;
        // Video mode allows one item whatever maxCount was passed.
        if ("video".equals(mType)) {
            mMaxCount = 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case ItemType.TYPE_SHOW_ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_unboxing_choose, parent, false);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The picker row is as tall as a third of the screen width, e.g. 360 px on a 1080
                // px wide screen.
                params.height = Util.getDisplayMetrics(HiGo.getInstance()).widthPixels / 3;
                view.setLayoutParams(params);
                holder = new ChooseViewHolder(view);
                break;
            case ItemType.TYPE_SHOW_TEXT_CONTENT:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_unboxing_edit, parent, false);
                holder = new EditViewHolder(view);
                break;
            case ItemType.TYPE_SHOW_GOODS:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_unboxing_show_goods, parent, false);
                holder = new ShowGoodsViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ItemType.TYPE_SHOW_ITEM:
                ChooseViewHolder chooseViewHolder = (ChooseViewHolder) holder;
                // Nothing to bind: the picker's content comes from the adapter built in the
                // holder's constructor and refreshed by setSelectList.
                break;
            case ItemType.TYPE_SHOW_TEXT_CONTENT:
                EditViewHolder editViewHolder = (EditViewHolder) holder;

                if (mShareContent != null) {
                    // setText fires onTextChanged, which writes the same text back to
                    // mShareContent and updates the counter; a null content leaves the field as it
                    // was.
                    editViewHolder.mEditText.setText(mShareContent);
                }

                /*显示活动背景图*/
                final ServerConfModel result = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), CommonPreference.getServerConfModelResponse(), ServerConfModel.class);
                // The banner shows only when the cached server configuration parses and carries a
                // non-empty middle image URL; any missing piece skips it.
                if (result != null && result.data != null && result.data.share_order_activity != null
                        && result.data.share_order_activity.activity_banner_img != null
                        && !TextUtils.isEmpty(result.data.share_order_activity.activity_banner_img.image_middle)) {
                    editViewHolder.mBannerImage.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams imageViewParams = editViewHolder.mBannerImage.getLayoutParams();
                    // The height keeps the image's aspect ratio at the app width, and the float
                    // cast avoids integer division, e.g. width 1080 and a 750x300 image give 1080
                    // * 0.4 = 432. A zero image_width yields infinity or NaN, which the int cast
                    // turns into Integer.MAX_VALUE or 0.
                    int height = (int) (AppInfo.width * ((float) result.data.share_order_activity.activity_banner_img.image_height / result.data.share_order_activity.activity_banner_img.image_width));
                    imageViewParams.height = height;
                    editViewHolder.mBannerImage.setLayoutParams(imageViewParams);
                    ImageWrapper.with(HiGo.getInstance()).load(result.data.share_order_activity.activity_banner_img.image_middle).into(editViewHolder.mBannerImage);

                    editViewHolder.mBannerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            JoinPoint point = Factory.makeJP(sBannerClickJoinPoint, this, this, view);
                            AspectHelper.aspectOf().onClick(point);
                            // The banner opens the activity link only when one is configured;
                            // otherwise the click is just reported.
                            if (!TextUtils.isEmpty(result.data.share_order_activity.activity_url)) {
                                SchemeUtils.openSchemeNew(mContext, result.data.share_order_activity.activity_url);
                            }

                        }
                    });
                }
                break;
            case ItemType.TYPE_SHOW_GOODS:
                ShowGoodsViewHolder showGoodsViewHolder = (ShowGoodsViewHolder) holder;
                // Goods rows start after the picker and text rows, so position 2 maps to goods
                // index 0.
                UnShowGoodsModel.DataBean dataBean = mSelectGoodsList.get(position - 2);
                ImageWrapper.with(mContext).load(dataBean.getImageInfo().getImageMiddle()).into(showGoodsViewHolder.mGoodsImage);
                showGoodsViewHolder.mGoodsName.setText(dataBean.getGoodsName());
                showGoodsViewHolder.mGoodsPrice.setText(StringUtil.formatMoneyUnit(dataBean.getGoodsPrice()));
                // Keeps the bean on the holder so its click reports the item currently bound.
                showGoodsViewHolder.setData(dataBean);
                // The divider is hidden only above the first goods row.
                if (position - 2 == 0) {
                    showGoodsViewHolder.mLine.setVisibility(View.GONE);
                } else {
                    showGoodsViewHolder.mLine.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        switch (position) {
            case 0:
                type = ItemType.TYPE_SHOW_ITEM;
                break;
            case 1:
                type = ItemType.TYPE_SHOW_TEXT_CONTENT;
                break;
            default:
                type = ItemType.TYPE_SHOW_GOODS;
                break;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // Two fixed rows plus one per goods item, e.g. 3 goods give 5 rows; a null list still
        // shows the picker and text rows.
        return mSelectGoodsList == null ? 2 : mSelectGoodsList.size() + 2;
    }

    public class ChooseViewHolder extends RecyclerView.ViewHolder implements UnboxingChooseAdapter.UnboxingChooseShowListener {
        private RecyclerView mRecyclerView;

        public ChooseViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.item_unboxing_choose_recycler_view);
            // Replaces the outer mAdapter each time a picker holder is created, so setSelectList
            // always talks to the newest picker.
            mAdapter = new UnboxingChooseAdapter(mContext, mSelectList, mMaxCount, this, mType);
            // A one-row horizontal grid lets the picked items scroll sideways.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);

        }


        @Override
        public void addShowListener(int position, ArrayList<SelectPhotoModel> selectList) {
            // Opens the preview for a result with request code 200; the preview items are built
            // from mSelectList, while the picker's selectList is passed alongside.
            Intent preview_intent = new Intent(mContext, PreviewActivity.class);
            preview_intent.putExtra("position", position);
            preview_intent.putParcelableArrayListExtra("selectList", selectList);
            preview_intent.putParcelableArrayListExtra("items", getPreviewItems());
            preview_intent.putExtra("max_count", mMaxCount);
            preview_intent.putExtra("type", mType);
            preview_intent.putExtra("from", "delete");
            ((Activity) mContext).startActivityForResult(preview_intent, 200);
        }

        @Override
        public void closeShowListener(int position, ArrayList<SelectPhotoModel> selectList) {
            // Removes the item from the list the picker handed over, then redraws the whole
            // picker.
            selectList.remove(position);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void addAddListener(int position, ArrayList<SelectPhotoModel> selectList) {
            // Asks the content picker for the remaining slots out of three, e.g. 1 item chosen
            // leaves 2; the current goods, media, text and order data ride along so the next
            // screen can rebuild the post.
            Intent intent = IntentUtils.goToContentsIntent(new ArrayList<String>(), 3 - selectList.size(), "确定", true, (Activity) mContext, mType);
            intent.putStringArrayListExtra("selectList", new ArrayList<String>());
            intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList) mSelectGoodsList);
            intent.putParcelableArrayListExtra("unboxingSelectList", mSelectList);
            intent.putExtra("content", mShareContent);
            intent.putExtra("orderId", mOrderId);
            intent.putExtra("class", mClass);
            intent.putExtra("where", mWhere);
            intent.putExtra("index", mStatus);
            // Started with startActivity, not for a result, unlike the preview.
            mContext.startActivity(intent);
        }

        @Override
        public void addStatusListener() {
            // Forwards the picker's status event to the screen's listener unchanged.
            mShowGoodsItemListener.addStatusListener();
        }
    }

    public class EditViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
        private EditText mEditText;
        private TextView mTextView;
        private ImageView mBannerImage;

        public EditViewHolder(View itemView) {
            super(itemView);
            mEditText = (EditText) itemView.findViewById(R.id.item_unboxing_edit_edit);
            mTextView = (TextView) itemView.findViewById(R.id.item_unboxing_edit_text);
            mBannerImage = (ImageView) itemView.findViewById(R.id.banner_image);
            mEditText.addTextChangedListener(this);

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The counter shows the current length against 140, e.g. 12/140; each change also
            // becomes the new mShareContent.
            mTextView.setText(charSequence.length() + "/140");
            mShareContent = charSequence.toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    public class ShowGoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mGoodsName;
        private TextView mGoodsPrice;
        private ImageView mGoodsImage;
        private View mLine;
        private UnShowGoodsModel.DataBean mBean;

        public ShowGoodsViewHolder(View itemView) {

            super(itemView);
            mLine = itemView.findViewById(R.id.item_unboxing_show_goods_line);
            mGoodsName = (TextView) itemView.findViewById(R.id.item_unboxing_goods_name);
            mGoodsPrice = (TextView) itemView.findViewById(R.id.item_unboxing_goods_price);
            mGoodsImage = (ImageView) itemView.findViewById(R.id.item_unboxing_goods_image);
            itemView.setOnClickListener(this);
        }

        public void setData(UnShowGoodsModel.DataBean data) {
            mBean = data;

        }

        @Override
        public void onClick(View view) {
            JoinPoint point = Factory.makeJP(sShowGoodsClickJoinPoint, this, this, view);
            AspectHelper.aspectOf().onClick(point);
            // Reports the bean stored by the last setData, so the hosting screen gets the item
            // this row currently shows.
            mShowGoodsItemListener.addShowGoodsItemListener(mBean);
        }
    }

    private ArrayList<PreviewAdapter.PreviewItem> getPreviewItems() {
        ArrayList<PreviewAdapter.PreviewItem> mItems = new ArrayList<PreviewAdapter.PreviewItem>();
        for (int i = 0; i < mSelectList.size(); i++) {
            SelectPhotoModel selectPhotoModel = mSelectList.get(i);
            PreviewAdapter.PreviewItem previewItem = new PreviewAdapter.PreviewItem();
            // Ids must be numeric strings; anything else throws NumberFormatException from
            // parseLong.
            previewItem.id = Long.parseLong(selectPhotoModel.getId());
            previewItem.originPath = selectPhotoModel.getPath();

            // Thumbnails are set only in video mode; photos preview from their origin path alone.
            if ("video".equals(mType)) {
                previewItem.mThumbnailPath = selectPhotoModel.getThumbnailPath();
            }
            mItems.add(previewItem);
        }
        return mItems;
    }

    public void setSelectList(ArrayList<SelectPhotoModel> selectList) {
        // Clearing empties the old list object itself, which anyone else holding that reference
        // also sees.
        mSelectList.clear();
        mSelectList = selectList;
        this.notifyDataSetChanged();
        // The picker gets the new list and is refreshed after the outer rows, so mAdapter must
        // already exist.
        mAdapter.setSelectList(mSelectList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same rule as setSelectList: passing the current list clears it. A null current list is
     * simply replaced.
     */
    public void setSelectGoodsList(List<UnShowGoodsModel.DataBean> selectGoodsList) {
        if (mSelectGoodsList != null) {
            mSelectGoodsList.clear();
        }
        mSelectGoodsList = selectGoodsList;
        this.notifyDataSetChanged();
    }

    public String getShareContent() {
        return mShareContent;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<SelectPhotoModel> getSelectList() {
        return mSelectList;
    }

    /**
     * Only stores the text; the field shows it the next time the text row is bound.
     */
    public void setShareContent(String shareContent) {
        mShareContent = shareContent;
    }

    /**
     * Callbacks to the hosting screen: a goods row was clicked, or the picker raised its status
     * event.
     */
    public interface ShowGoodsItemListener {
        void addShowGoodsItemListener(UnShowGoodsModel.DataBean dataBean);

        void addStatusListener();
    }
}
