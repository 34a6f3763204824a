/*
 * Shows one goods item, whose image, name and description come from the launching intent, above a
 * single-column list of the user's existing albums fetched from the server. It also offers a
 * button to create a new album. onCreate sets the layout and calls initData, which attaches the
 * adapter and requests the list. The adapter receives the goods id from mGoodsId when results
 * arrive. Creating an album is launched for a result, and a result code of 1 closes this screen
 * too.
 */
package com.valnorix.higo.ui.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.album.adapter.PutInAlbumAdapter;
import com.valnorix.higo.ui.album.model.AlbumModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 将商品放入画集中
 */
public class PutInAlbumActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener{
    /**
     * Request code passed when starting CreateAlbumActivity; onActivityResult does not check it.
     */
    public static final int PUT_IN_ALBUM_ACTIVITY = 10;
    private ImageView mBack;// 返回键
    private ImageView mGoodsImage; // 商品图片
    private TextView mGoodsName; // 商品名称
    private TextView mGoodsDescription; // 商品描述
    private HigoWaterFallView mHigoRecyclerView; // 画集列表
    private PutInAlbumAdapter mPutInAlbumAdapter;//适配器
    private Button mCreateAlbum;// 创建新画集
    private FrameLayout mFrameLayout;
    private String mGoodsId;// 商品Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_in_album);
        // initData uses mHigoRecyclerView, so getViews must already have bound it by the time this
        // runs.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mPutInAlbumAdapter = new PutInAlbumAdapter(this);
        mHigoRecyclerView.setAdapter(mPutInAlbumAdapter);
        mPutInAlbumAdapter.setOnItemClickListener(new PutInAlbumAdapter.OnItemClickListener() {
            @Override
            public boolean onGoodsItemClick(View view, int position, CommonMessageModel.Goods goods) {

                try {
                    // Logs a click on page A_Personal, with an spm built from the item position
                    // and the goods id as twitter_id. A failure to log is printed and does not
                    // block the callback's return.
                    BIUtils.create().actionClick()
                            .setPage("A_Personal")
                            .setSpm(BIBuilder.createSpm("A_Personal","recommend_goods",position))
                            .setCtx(CTXBuilder.create()
                                    .kv("twitter_id", goods.goodsId).build())
                            .execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
        getData(true);
    }

    @Override
    protected void getViews() {
        mBack = (ImageView) findViewById(R.id.activity_put_in_album_back_image);
        mGoodsImage = (ImageView) findViewById(R.id.activity_put_in_album_image);
        mGoodsName = (TextView) findViewById(R.id.activity_put_in_album_goods_name);
        mGoodsDescription = (TextView) findViewById(R.id.activity_put_in_album_goods_description);
        mHigoRecyclerView = (HigoWaterFallView) findViewById(R.id.activity_put_in_album_recycler_view);
        mCreateAlbum = (Button) findViewById(R.id.activity_put_in_album_create_album);
        mFrameLayout = (FrameLayout) findViewById(R.id.activity_put_in_album_frame_layout);
    }

    @Override
    protected void initViews() {

        mHigoRecyclerView.setCanShowEmptyTip(false);
        // One column with a gap of 20dp converted by dpToPx below, for example 60px at density
        // 3.0.
        mHigoRecyclerView.setSpanCount(1);
        mHigoRecyclerView.setGap(dpToPx(this,20));
        mHigoRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        mCreateAlbum.setOnClickListener(this);
    }

    @Override
    protected void setListeners() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_put_in_album_back_image:
                onBackPressed();
                break;
            case R.id.activity_put_in_album_create_album:
                // A user who is not logged in is sent to login instead, and no album screen opens.
                if (HiGo.getInstance().needToLogin()) {
                    HiGo.getInstance().goToLogin();
                } else {
                    Intent intent = new Intent(this, CreateAlbumActivity.class);
                    // Passes the goods id to CreateAlbumActivity, which is started for a result
                    // under PUT_IN_ALBUM_ACTIVITY.
                    intent.putExtra("goods_id", mGoodsId);
                    startActivityForResult(intent,PUT_IN_ALBUM_ACTIVITY);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 closes this screen; any other code, including a cancel, leaves it
        // open.
        if(1 == resultCode){
            finish();
        }
    }


    /**
     * 加载画集列表
     *
     * @param isRefresh true 是刷新 false 是加载更多
     */
    private void getData(final boolean isRefresh) {
        //1.页码
        int mCurrentPage = 1; //要请求的页
        // The page value is 1 for a refresh and 2 otherwise; it is not added to params, which
        // stays empty.
        if (!isRefresh) {
            mCurrentPage++;//加载更多
        }
        //2.请求组合
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        //3.请求结果
        APIWrapper.get(this,
                params,
                ServerConfig.URL_ALREADY_EXISTS_ALBUM_DETAIL,
                new RequestListener<AlbumModel>() {
                    @Override
                    public void onException(RequestException e) {
                        // A failed request only ends the load-more indicator; the current list
                        // stays as it is.
                        mHigoRecyclerView.loadMoreComplete();
                    }

                    @Override
                    public void onComplete(AlbumModel albumModel) {
                        // Each link of the response chain is checked, and a nonzero code or a
                        // missing list changes nothing on screen.
                        if (albumModel != null && albumModel.getCode() == 0 && albumModel.getData() != null && albumModel.getData().getList() != null) {
                            List<AlbumModel.DataBean.Album> list = albumModel.getData().getList();
                            if (list.size() > 0) {
                                if (isRefresh) {
                                    mPutInAlbumAdapter.setContents(list);
                                } else {
                                    mPutInAlbumAdapter.addContents(list);
                                }

                                mHigoRecyclerView.setVisibility(View.VISIBLE);
                                mFrameLayout.setVisibility(View.VISIBLE);

                                // The server total lets the list view track how many items exist.
                                mHigoRecyclerView.setDataTotal(albumModel.getData().getTotal());
                                mHigoRecyclerView.loadMoreComplete();

                                // mGoodsId is set from the intent further below, after the request
                                // starts. This callback hands it to the adapter for the albums it
                                // shows.
                                mPutInAlbumAdapter.setGoodId(PutInAlbumActivity.this,mGoodsId);

                                mPutInAlbumAdapter.notifyDataSetChanged();
                            } else {
                                // An empty list hides both the list and its frame, but the adapter
                                // keeps whatever contents it held before.
                                mHigoRecyclerView.setVisibility(View.GONE);
                                mFrameLayout.setVisibility(View.GONE);
                            }

                        }
                    }
                }
        );

        // 商品图片,商品名称，商品描述
        Intent intent = getIntent();
        mGoodsId = intent.getStringExtra("goods_id");
        String  goodsUrl = intent.getStringExtra("goods_url");
        String  goodsName = intent.getStringExtra("goods_name");
        String  goodsDescription = intent.getStringExtra("goods_description");

        // The header is filled only when all three extras are present; if any one is null, the
        // header stays unchanged.
        if(goodsUrl != null && goodsName != null && goodsDescription != null) {
            ImageWrapper.with(this).load(goodsUrl).into(mGoodsImage);
            mGoodsName.setText(goodsName);
            mGoodsDescription.setText(goodsDescription);
        }

    }


    /**
     * Multiplies by the screen density and truncates toward zero, so 15dp at density 1.5 gives 22
     * rather than 22.5.
     */
    public static int dpToPx(Context mContext,float dp) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);

    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads the first page, which replaces the adapter contents.
        getData(true);
    }
}
