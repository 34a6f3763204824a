/*
 * Hosts the category page: a pull-to-refresh view wrapping a waterfall list backed by
 * CategoryWaterFallAdapter. Once the activity exists it loads the page immediately, and it reloads
 * on each pull. The response is converted to a list of CommonMessageModel and replaces the adapter
 * contents. isFront decides whether a loading dialog is shown and dismissed around the request.
 */
package com.valnorix.higo.ui.discovery.category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.main.common.ModelTransitionUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class FragementCategory extends BaseFragment implements PullToRefreshBase.OnRefreshListener {
    private BaseActivity                 activity;
    protected RefreshView                mRefreshView;
    private HigoWaterFallView            waterFallView;
    private CategoryWaterFallAdapter     mAdapter;
    // 是否处于前台，决定是否显示加载框
    private boolean                      isFront               = false;


    /**
     * Must be set before onActivityCreated to affect the dialog shown for the first load.
     */
    public void setIsFront(boolean isFront) {
        this.isFront = isFront;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before the base onCreate, which follows the call order the base class expects here.
        closeActionShow();
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_category, container, false);
        mRefreshView = (RefreshView) view.findViewById(R.id.refresh_view);
        waterFallView = (HigoWaterFallView) view.findViewById(R.id.category_water_fall);
        mRefreshView.setSlidablyView(waterFallView);
        mRefreshView.setOnRefreshListener(this);
        // Starts with no total and no empty tip, so nothing shows as empty before the first
        // response.
        waterFallView.setDataTotal(0);
        waterFallView.setCanShowEmptyTip(false);
        //adapter
        mAdapter = new CategoryWaterFallAdapter(getActivity());
        waterFallView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned here, before onRefresh, because the request needs the activity.
        activity = (BaseActivity) getActivity();
        if (activity != null)
            if (isFront)
                activity.showDialog();
        // Triggers the first load without a user pull.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The category page request carries no parameters.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        APIWrapper.post(activity, nameValuePairs, ServerConfig.URL_CATEGORY_GET_CATEGORY_PAGE, new RequestListener<ModelCategoryPage>() {
            @Override
            public void onException(RequestException ex) {
                // Dismissal checks isFront again, so changing it while a request is running can
                // leave a dialog shown.
                if (activity != null)
                    if (isFront)
                        activity.dismissDialog();
                // Both indicators are reset on failure so the list can be pulled again.
                mRefreshView.onRefreshComplete();
                waterFallView.loadMoreComplete();
                ValnorixToast.showErrorMessage(ex, "获取品类列表失败");

            }

            @Override
            public void onComplete(ModelCategoryPage addr) {
                if (activity != null)
                    if (isFront)
                        activity.dismissDialog();
                if (addr != null) {
                    // Only code 0 with non-null data replaces the contents; a nonzero code shows
                    // the server message and keeps the old list.
                    if (addr.code == 0 && addr.data != null) {
                        List<CommonMessageModel> mModelList = ModelTransitionUtil.transiteionCategoryModel(addr);
                        mAdapter.setContents(mModelList);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ValnorixToast.makeShortText(addr.message);
                    }
                } else {
                    // A null response means parsing failed, shown with the generic JSON error
                    // string.
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                }
                // Runs for every non-exception outcome, so refreshing always ends.
                mRefreshView.onRefreshComplete();
                waterFallView.loadMoreComplete();
            }
        });
    }

}
