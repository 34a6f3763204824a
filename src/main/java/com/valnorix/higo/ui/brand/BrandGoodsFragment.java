/*
 * Lists a brand's goods in a two-column waterfall grid from "query/goods/listInBrand", with an
 * optional filter list added to each query. The page field holds the next page to load. Scrolling
 * requests that page, while setFilter restarts at page 1, which replaces the contents and scrolls
 * back to the top. A spacer header 10 dp tall sits above the grid. Each goods click records a BI
 * click event with the position, the current page, the goods id and the brand id.
 */
package com.valnorix.higo.ui.brand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.main.common.CommonWaterFallAdapter;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BrandGoodsFragment extends BaseFragment {
    private HigoWaterFallView baseWaterFallView;
    private CommonWaterFallAdapter searchAdapter;
    private String brandId;

    private int page=1;

    /**
     * Sent as "pageSize", so each request asks for up to 20 goods.
     */
    private int pageSize=20;
    /**
     * Null until setFilter is called. Once set, it is reused for every later page, including pages
     * loaded by scrolling.
     */
    private List<NameValuePair> filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);
    }

    @Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        brandId=getArguments().getString("brand_id");
        String brandName = getArguments().getString("brand_name");
        baseWaterFallView=new HigoWaterFallView(getActivity(),null);
        baseWaterFallView.setSpanCount(2);
        baseWaterFallView.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
            @Override
            public void onHasMore() {
                super.onHasMore();
                // Uses the field page and the stored filter, so scrolling keeps to the active
                // filter.
                getGoods(brandId, filter, page);
            }
        });
        searchAdapter=new CommonWaterFallAdapter(getActivity());
        searchAdapter.setOnItemClickListener(new CommonWaterFallAdapter.OnItemClickListener() {
            @Override
            public boolean onGoodsItemClick(View view, int position, CommonMessageModel.Goods goods) {
                BIUtils.create().actionClick()
                        .setPage("A_BrandMain")
                        .setSpm(BIBuilder.createSpm("A_BrandMain", "twitter", position, page))
                        .setCtx(CTXBuilder.create().kv("twitter_id",goods.goodsId).kv("brand_id",brandId).build())
                        .execute();
                return false;
            }
        });

        // Blank full-width header of 10 dp. It uses StaggeredGridLayoutManager layout params so
        // the grid's layout manager accepts it.
        View space=new View(getActivity());
        int h= DisplayUtil.dip2px(getActivity(), 10);
        StaggeredGridLayoutManager.LayoutParams params=new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,h);
        space.setLayoutParams(params);

        searchAdapter.addHeader(space);

        baseWaterFallView.setAdapter(searchAdapter);

		getGoods(brandId,filter,page);

        return baseWaterFallView;
	}

    /**
     * Stores the filter for later pages and requests page 1 directly, without touching the page
     * field. The callback then resets that field once the response arrives.
     */
    public void setFilter(List<NameValuePair> filter){
        this.filter=filter;
        getGoods(brandId,filter,1);
    }

    /**
     * The page parameter shadows the field. It is final so the callback can tell whether this was
     * a first-page request.
     */
    private void getGoods(String brandId,List<NameValuePair> filter,final int page){
        List<NameValuePair> param=new ArrayList<>();
        param.add(new BasicNameValuePair("v","0.1"));
        param.add(new BasicNameValuePair("page",String.valueOf(page)));
        param.add(new BasicNameValuePair("pageSize",String.valueOf(pageSize)));
        param.add(new BasicNameValuePair("brandId",brandId));
        String url= "query/goods/listInBrand";
        // Filter pairs are added after the base pairs, so a filter key that matches a base key is
        // sent twice rather than replacing it.
        if(filter!=null){
            param.addAll(filter);
        }
        APIWrapper.get(getActivity(), param, url, new RequestListener<BrandGoodsResultModel>() {

            @Override
            public void onStart(long taskId) {
                APIWrapper.blockRequest(taskId);
            }

            @Override
            public void onException(RequestException exception) {
                baseWaterFallView.loadMoreComplete();
            }

            @Override
            public void onComplete(BrandGoodsResultModel result) {
                // Besides the null checks, only a response code of 0 is used. Any other code
                // leaves the list and page unchanged.
                if(result!=null&&result.code==0&&result.data!=null&&result.data.list!=null){
                    if(page==1) {
                        // Resets the counter for a fresh list. For example, setFilter while page
                        // is 5 requests page 1; on a non-empty reply page becomes 1 and then 2.
                        BrandGoodsFragment.this.page = 1;
                        baseWaterFallView.setDataTotal(result.data.total);
                        searchAdapter.setContents(result.data.list);
                        // A first page replaces the old contents, so the grid jumps back to the
                        // top.
                        baseWaterFallView.scrollToPosition(0);
                    }
                    else{
                        baseWaterFallView.setDataTotal(result.data.total);
                        searchAdapter.addContents(result.data.list);
                    }
                    // page advances only when the reply had items, so an empty page is asked for
                    // again on the next scroll.
                    if(!result.data.list.isEmpty()){
                        BrandGoodsFragment.this.page++;
                    }
                }

                // Runs after every completed response, valid or not, so the grid leaves its
                // loading state and redraws.
                baseWaterFallView.loadMoreComplete();
                searchAdapter.notifyDataSetChanged();
            }
        });
    }
}
