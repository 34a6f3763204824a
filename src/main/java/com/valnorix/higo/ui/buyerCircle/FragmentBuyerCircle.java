/*
 * Shows the buyer circle as a pull-to-refresh scroll view whose single child, a vertical
 * LinearLayout, is rebuilt on each render. onCreateView sets the refresh listener and the title
 * bar: no back button, plus a share image with its own click listener. onActivityCreated runs
 * after it, logs the page start, creates the header and starts the first load with a loading
 * dialog. loadData posts an empty parameter list to ApiUrls.BUYER_CIRCLE_URL with a
 * CircleLoadCallback for this fragment. renderSets draws from circleInfo and sets as they are at
 * the time of the call.
 */
package com.valnorix.higo.ui.buyerCircle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnorix.higo.background.config.ApiUrls;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.HttpUtils;
import com.valnorix.higo.widget.refreshable.PullToRefreshScrollView;
import com.valnorix.higo.widget.refreshlistview.LoadMoreListener;
import com.valnorix.higo.widget.refreshlistview.RefreshListener;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class FragmentBuyerCircle extends Fragment implements RefreshListener, LoadMoreListener {

  PullToRefreshScrollView refreshLayout;
  private ScrollView scrollView;

  BaseActivity activity;
  
  ViewBuyerCircleHeader header;
  
  private LinearLayout container;

  CircleData circleInfo;
  
  ArrayList<CircleSet> sets = new ArrayList<CircleSet>();

  // only the initial load shows the loading dialog
  private boolean showProgress = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(
        com.valnorix.higo.R.layout.fragment_buyer_circle, container, false);

    // 初始化列表控件
    refreshLayout = (PullToRefreshScrollView) view
        .findViewById(com.valnorix.higo.R.id.pull_refresh_scrollview);
    refreshLayout.setOnRefreshListener(new CircleRefreshListener(this));
    scrollView = refreshLayout.getRefreshableView();

    activity = (BaseActivity) getActivity();

    view.findViewById(com.valnorix.higo.R.id.title_bar).findViewById(com.valnorix.higo.R.id.btn_back).setVisibility(View.GONE);
    view.findViewById(com.valnorix.higo.R.id.title_bar).findViewById(com.valnorix.higo.R.id.btn_right_image).setVisibility(View.VISIBLE);
    ((TextView) view.findViewById(com.valnorix.higo.R.id.title_bar).findViewById(com.valnorix.higo.R.id.tv_title)).setText("全球买手圈");
    ((ImageView) view.findViewById(com.valnorix.higo.R.id.title_bar).findViewById(com.valnorix.higo.R.id.btn_right_image)).setImageResource(com.valnorix.higo.R.drawable.share);
    view.findViewById(com.valnorix.higo.R.id.title_bar).findViewById(com.valnorix.higo.R.id.btn_right_image).setOnClickListener(new CircleHeaderClickListener(this));
    
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    com.tendcloud.tenddata.TCAgent.onPageStart(activity, "fragmentBuyerCircle");

    initHeader();

    // The flag is true only around this first call. loadData reads it and calls showDialog
    // synchronously before sending the request, so every later loadData call runs without the
    // dialog.
    showProgress = true;
    loadData();
    showProgress = false;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    com.tendcloud.tenddata.TCAgent.onPageEnd(activity, "fragmentBuyerCircle");
  }
  
  private void initHeader() {
    header = new ViewBuyerCircleHeader(activity);
  }

  @Override
  public void loadData() {
    if (showProgress) {
      activity.showDialog();
    }

    ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
    HttpUtils.request(activity, data, ApiUrls.BUYER_CIRCLE_URL, "post",
        new CircleLoadCallback(this));
  }

  @Override
  public void loadMore() {
  }
  
  final void renderSets() {
    // A ScrollView takes one direct child, so the container is created and added once; later
    // renders empty it and refill it.
    if (container != null) {
      container.removeAllViews();
    } else {
      container = new LinearLayout(activity);
      container.setOrientation(LinearLayout.VERTICAL);
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.MATCH_PARENT);
      scrollView.addView(container, params);
    }
    
    // Add header
    if (circleInfo != null && circleInfo.headerData.items.size() != 0) {
      container.addView(header);
    }
    
    // Sets are appended in list order below the header; an empty list leaves only the header, or
    // nothing.
    for (CircleSet set : sets) {
      ViewBuyerCircleSets setsView = new ViewBuyerCircleSets(activity);
      setsView.setData(set);
      
      container.addView(setsView);
    }
  }
  
  @Override
  public void onStop() {
    // header is created in onActivityCreated, so it can still be null here; the check skips the
    // forward in that case.
    if (header != null) {
      header.onStop();
    }
    
    super.onStop();
  }

  @Override
  public void onStart() {
    if (header != null) {
      header.onStart();
    }
   
    super.onStart();
  }
}
