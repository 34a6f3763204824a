/*
 * Header view for a shop's board that shows a cover image, title, description, goods count and a
 * horizontal two-row strip of goods fed by BuyCircleBoardHeaderAdapter. The constructors inflate
 * the layout and create the adapter, and setHeaderData later fills everything from one
 * BuyCircleModel.BaseShowCase. The all-boards button and openSubjectListActivity both open
 * SubjectListActivity for shopID, so setShopID should run before either is used. The button also
 * records click analytics keyed by the group id. Those analytics params are stored through
 * BIUtil.addParamsR, and the adapter's goods clicks later read them back.
 */
package com.valnorix.higo.ui.buyerCircle.detail_new;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIRequest;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;

public class BuyCircleBoardHeader extends FrameLayout implements View.OnClickListener {

    private ImageView mAlbumImage;
    private HigoWaterFallView mRecyclerView;

    private TextView mGoodsCount;
    private TextView tv_board;
    private TextView tv_desc;


    private BaseActivity activity;
    private BuyCircleBoardHeaderAdapter mAdapter;
    private Button allBoards;

    private String shopID;
    private String mGroupId;

    public BuyCircleBoardHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BuyCircleBoardHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Used when the header is built in code; mGroupId is set after init, and it is only read later
     * in click tracking.
     */
    public BuyCircleBoardHeader(Context context, String groupId) {
        super(context);
        init(context);
        this.mGroupId = groupId;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    private void init(Context context) {
        // The cast requires the hosting context to be a BaseActivity; any other Context throws
        // ClassCastException during construction.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.view_buy_circle_board_header, this, true);
        mRecyclerView = (HigoWaterFallView) findViewById(R.id.recycler_view);
        mAlbumImage = (ImageView) findViewById(R.id.album_image);
        tv_board = (TextView) findViewById(R.id.tv_board);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        mGoodsCount = (TextView) findViewById(R.id.view_buy_circle_header_board_header_goods_count);
        allBoards = (Button) findViewById(R.id.allBoards);
        allBoards.setOnClickListener(this);
        initData();
    }

    private void initData() {
        mAdapter = new BuyCircleBoardHeaderAdapter(activity, mRecyclerView, this);
        mRecyclerView.setAdapter(mAdapter);
        // Gives the cover a 375:250 aspect ratio from the screen width using integer math; for
        // example, a 1080 px wide screen gives 1080 * 250 / 375 = 720 px of height.
        mAlbumImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Util.getDisplayMetrics(mAlbumImage.getContext()).widthPixels * 250 / 375));
    }




    @Override
    public void onClick(View v) {
        // The switch runs only when FastClickUtils.check() returns true, so clicks it rejects do
        // nothing.
        if (FastClickUtils.check())
            switch (v.getId()) {
                case R.id.allBoards:
                    activity.startActivity(SubjectListActivity.buildIntent(activity, shopID));

                    String biParams = BIBuilder.create()
                            .name("A_shop")//event的ID
                            .kv("id", mGroupId)
                            .build();
                    // The same params string is sent as this request's H value and then kept
                    // through BIUtil.addParamsR. BuyCircleBoardHeaderAdapter reads it back with
                    // BIUtil.getParamsR when a goods tile is clicked.
                    BIRequest.create().actionClick().setH(biParams).execute();
                    BIUtil.addParamsR(biParams);

                    // A second click event is reported in the page/spm/ctx form, with the group id
                    // sent as shop_id.
                    BIUtils
                            .create()
                            .actionClick()
                            .setPage("A_Shop")
                            .setSpm(BIBuilder.createSpm("A_Shop", "allCollections"))
                            .setCtx(CTXBuilder.create().kv("shop_id", mGroupId).build())
                            .execute();
                    break;
            }
    }

    public void setHeaderData(BuyCircleModel.BaseShowCase baseShowCase) {
        // A null showcase or album leaves every view as it was.
        if (baseShowCase != null && baseShowCase.getAlbum() != null) {
            ImageWrapper.with(activity).load(baseShowCase.getAlbum().getCoverImage().getImageMiddle()).into(mAlbumImage);
            mAdapter.setContents(baseShowCase.getAlbum().getGoods());
            mAdapter.setCollecitionId(baseShowCase.getAlbum().getCollectionId());
            // The single MoreGoods entry is appended after the goods, so it is always the last
            // item in the adapter. The adapter's getItemCount() - 1 in binding depends on that.
            ArrayList<AlbumModel.DataBean.Album.MoreGoods> list = new ArrayList<>();
            list.add(baseShowCase.getAlbum().getMoreGoods());
            mAdapter.addContents(list);
            // The data total counts only the goods and leaves out the appended more-goods entry.
            mRecyclerView.setDataTotal(baseShowCase.getAlbum().getGoods().size());
            // The grid is forced to two horizontal rows to match countPerRow = 2 in the adapter's
            // adjustIndex. Without this, the column-major remapping would place goods in the wrong
            // cells.
            StaggeredGridLayoutManager staggeredGridLayoutManager = mRecyclerView.getLayoutManager();
            if (staggeredGridLayoutManager != null) {
                staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.HORIZONTAL);
                staggeredGridLayoutManager.setSpanCount(2);
                mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
            }
            mRecyclerView.loadMoreComplete();
            mAdapter.notifyDataSetChanged();
            // An empty count text hides the view with GONE and clears it, so no stale text or
            // empty space remains.
            if (!TextUtils.isEmpty(baseShowCase.getAlbum().getGoodsCountText())) {
                mGoodsCount.setVisibility(VISIBLE);
                mGoodsCount.setText(baseShowCase.getAlbum().getGoodsCountText());
            } else {
                mGoodsCount.setText("");
                mGoodsCount.setVisibility(GONE);
            }

            tv_board.setText(baseShowCase.getAlbum().getTitle());
            if (!TextUtils.isEmpty(baseShowCase.getAlbum().getDescription())) {
                tv_desc.setVisibility(VISIBLE);
                tv_desc.setText(baseShowCase.getAlbum().getDescription());
            } else {
                tv_desc.setText("");
                tv_desc.setVisibility(GONE);
            }
        }
    }
    /**
     * Opens the same screen as the all-boards button, but records no analytics.
     */
    public void openSubjectListActivity() {
        activity.startActivity(SubjectListActivity.buildIntent(activity, shopID));
    }
}
