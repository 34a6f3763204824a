/*
 * Shows brands in a grid under an action bar titled 时尚品牌 with its back button hidden. Once the
 * host activity exists, it starts page tracking, binds a BrandAdapter to the grid and posts a
 * request with no parameters to the brand list URL, passing the reply to BrandLoadCallback.
 * Tapping a cell records a brand click log and opens that brand in ActivityBrandWebView.
 */
package com.valnorix.higo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.ApiUrls;
import com.valnorix.higo.background.config.ClickLog;
import com.valnorix.higo.background.config.PayConfig;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 品牌主界面
 */
public class FragmentBrand extends Fragment implements AdapterView.OnItemClickListener {
    BaseActivity activity;
    BrandListModel brandList;
    BrandAdapter adapter;
    private GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand, container, false);
        this.gridView = (GridView) view.findViewById(R.id.grid_view);
        this.gridView.setOnItemClickListener(this);
        // The host must be a BaseActivity or this cast throws ClassCastException; the reference is
        // later used for the dialog, tracking and navigation.
        this.activity = (BaseActivity) getActivity();
        view.findViewById(R.id.action_bar).findViewById(R.id.back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.action_bar).findViewById(R.id.title)).setText("时尚品牌");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with onPageEnd in onDestroyView, so each tracked visit lasts until the view is
        // torn down.
        com.tendcloud.tenddata.TCAgent.onPageStart(this.activity, "fragmentBrand");
        initAdapter();
        loadBrands();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        com.tendcloud.tenddata.TCAgent.onPageEnd(this.activity, "fragmentBrand");

    }

    private void initAdapter() {
        this.adapter = new BrandAdapter(this);
        this.gridView.setAdapter(this.adapter);
    }

    private void loadBrands() {
        // The activity's dialog is shown before the request is sent, and the empty pairs list
        // means the POST carries no parameters.
        this.activity.showDialog();
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        HttpUtils.request(this.activity, pairs, ApiUrls.BRAND_LIST, "post", new BrandLoadCallback(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//        点击
        ClickLog log = new ClickLog();
        log.action = PayConfig.ACTION_BRAND;
        log.position = position + "";
        log.subPosition = "0";
        log.time = "" + System.currentTimeMillis();
        // brandList is not assigned in this class and must already hold an entry at position; for
        // example, a tap on the third cell reads data.get(2) and logs position "2".
        log.targetId = brandList.data.get(position).id;
        log.source = "0";
        PayConfig.record(log);
        ActivityBrandWebView.start(this.activity, this.brandList.data.get(position));
    }
}
