/*
 * Shows a waterfall grid of recommended goods from the guess-you-like endpoint, with
 * pull-to-refresh. initData needs mHigoRecyclerView already assigned by getViews; it creates the
 * adapter, registers an item listener that only sends a BI click event, and requests the first
 * page. Each successful response either replaces (refresh) or appends to the adapter contents, and
 * passes the server total to the grid. Every outcome, including an exception, stops both the
 * refresh and the load-more indicators.
 */
package com.valnorix.higo.ui.album;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.album.adapter.AlbumListAdapter;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.main.common.ModelTransitionUtil;
import com.valnorix.higo.ui.mine.model.GuessYouLikeModel;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AlbumListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {

    // 点击的切面连接点
    private static JoinPoint.StaticPart onClickJoinPoint;

    static {
        Factory factory = new Factory("AlbumListActivity.java", AlbumListActivity.class);
        // Built once per class load and used by onClick to report the back-button tap.
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.album.AlbumListActivity",
                        "android.view.View", "v", "", "void"), 115);
    }

    private HigoWaterFallView mHigoRecyclerView;
    private RefreshView mHigoRefreshView;
    private AlbumListAdapter mAlbumListAdapter;
    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        initData();
    }

    private void initData() {
        mAlbumListAdapter = new AlbumListAdapter(this);
        mHigoRecyclerView.setAdapter(mAlbumListAdapter);
        mAlbumListAdapter.setOnItemClickListener(new AlbumListAdapter.OnItemClickListener() {
            @Override
            public boolean onGoodsItemClick(View v, int position, CommonMessageModel.Goods goods) {
                try {
                    // Sends a click event for page A_Personal, with an spm holding the item's
                    // position and a twitter_id context carrying the goods id; a failure here is
                    // printed so the click itself is unaffected.
                    BIUtils.create().actionClick().setPage("A_Personal").setSpm(BIBuilder.createSpm("A_Personal", "recommend_goods", position)).setCtx(CTXBuilder.create().kv("twitter_id", goods.goodsId).build()).execute();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        });
        // The first load goes through the refresh path, so it replaces rather than appends the
        // adapter contents.
        getData(true);
    }

    @Override
    protected void getViews() {
        mBack = (ImageView) findViewById(R.id.album_list_back_image);
        mBack.setImageDrawable(Util.getNavigationIcon(this));
        mHigoRecyclerView = (HigoWaterFallView) findViewById(R.id.album_list_recycler_view);
        mHigoRefreshView = (RefreshView) findViewById(R.id.album_list_refresh_view);
    }

    @Override
    protected void initViews() {
        // Links the pull gesture to the grid before the refresh listener is registered.
        mHigoRefreshView.setSlidablyView(mHigoRecyclerView);
        mHigoRefreshView.setOnRefreshListener(this);
    }

    @Override
    protected void setListeners() {
        mBack.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // A pull always reloads from page one and replaces the list.
        getData(true);
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
        AspectHelper.aspectOf().onClick(point);
        // The back image is the only view given this listener, so no id check is needed.
        onBackPressed();
    }

    private void getData(final boolean isRefresh) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        int nowCount = 1;
        if (isRefresh) {
            nowCount = 1;
        } else {
            nowCount += 1;
        }
        params.add(new BasicNameValuePair("p", "" + nowCount));
        // Each request asks for 20 items as page p.
        params.add(new BasicNameValuePair("size", "20"));
        APIWrapper.get(this, params, ServerConfig.URL_PERSON_GUESS_YOU_LIKE, new RequestListener<GuessYouLikeModel>() {
            @Override
            public void onException(RequestException e) {
                // On a request failure both indicators are stopped, so neither spinner stays
                // visible.
                mHigoRefreshView.onRefreshComplete();
                mHigoRecyclerView.loadMoreComplete();
            }

            @Override
            public void onComplete(GuessYouLikeModel result) {
                // Responses with a non-zero code or missing data are dropped, and both spinners
                // are stopped in that case.
                if (result != null && result.code == 0 && result.data != null && result.data.list != null) {
                    // Converts the server list into the Goods type the adapter holds.
                    List<CommonMessageModel.Goods> list = ModelTransitionUtil.transiteionGuessLikeGoodsModel(result.data.list);
                    if (isRefresh) {
                        // Only the refresh path stops the pull indicator here; the load-more
                        // indicator is stopped for both paths below.
                        mHigoRefreshView.onRefreshComplete();
                        mAlbumListAdapter.setContents(list);
                    } else {
                        mAlbumListAdapter.addContents(list);
                    }
                    // The server total is handed to the grid before load-more is marked complete.
                    mHigoRecyclerView.setDataTotal(result.data.total);
                    mHigoRecyclerView.loadMoreComplete();
                    // Notifies after setContents or addContents so the grid redraws with the new
                    // list.
                    mAlbumListAdapter.notifyDataSetChanged();
                } else {
                    mHigoRefreshView.onRefreshComplete();
                    mHigoRecyclerView.loadMoreComplete();
                }
            }
        });
    }
}
