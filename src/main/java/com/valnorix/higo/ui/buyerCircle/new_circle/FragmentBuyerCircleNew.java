/*
 * Shows the buyer circle as a pull-to-refresh expandable list with one group per CircleSet in
 * groups, all of them opened. The title bar is set up as in FragmentBuyerCircle, and
 * onActivityCreated logs the page, creates the header and starts loading. Two methods post empty
 * parameters to ApiUrls.BUYER_CIRCLE_URL. reloadData shows the loading dialog and uses
 * NewCircleLoadMoreCallback; loadData shows no dialog and uses NewCircleLoadCallback. renderList
 * rebuilds the list from circleData and groups.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.background.config.ApiUrls;
import com.valnorix.higo.ui.buyerCircle.CircleData;
import com.valnorix.higo.ui.buyerCircle.CircleSet;
import com.valnorix.higo.ui.buyerCircle.ViewBuyerCircleHeader;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.HttpUtils;
import com.valnorix.higo.widget.refreshable.PullToRefreshExpandableListView;
import com.valnorix.higo.widget.refreshlistview.LoadMoreListener;
import com.valnorix.higo.widget.refreshlistview.RefreshListener;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class FragmentBuyerCircleNew extends Fragment implements RefreshListener, LoadMoreListener {

  BaseActivity activity;

  ViewBuyerCircleHeader header;

  private ExpandableListView listView;

  private GroupAdapter adapter;

  CircleData circleData;

  ArrayList<CircleSet> groups = new ArrayList<CircleSet>();

  PullToRefreshExpandableListView refreshLayout;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(
        com.valnorix.higo.R.layout.fragment_buyer_circle_new, container, false);

    activity = (BaseActivity) getActivity();
    refreshLayout = (PullToRefreshExpandableListView) view
        .findViewById(com.valnorix.higo.R.id.pull_refresh_expandable_listview);
    refreshLayout.setOnRefreshListener(new NewCircleRefreshListener(this));
    listView = refreshLayout.getRefreshableView();

    view.findViewById(com.valnorix.higo.R.id.title_bar)
        .findViewById(com.valnorix.higo.R.id.btn_back).setVisibility(View.GONE);
    view.findViewById(com.valnorix.higo.R.id.title_bar)
        .findViewById(com.valnorix.higo.R.id.btn_right_image).setVisibility(View.VISIBLE);
    ((TextView) view.findViewById(com.valnorix.higo.R.id.title_bar)
        .findViewById(com.valnorix.higo.R.id.tv_title)).setText("全球买手圈");
    ((ImageView) view.findViewById(com.valnorix.higo.R.id.title_bar)
        .findViewById(com.valnorix.higo.R.id.btn_right_image)).setImageResource(com.valnorix.higo.R.drawable.share);
    view.findViewById(com.valnorix.higo.R.id.title_bar)
        .findViewById(com.valnorix.higo.R.id.btn_right_image)
        .setOnClickListener(new NewCircleHeaderClickListener(this));

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The page name is the same string that FragmentBuyerCircle logs.
    com.tendcloud.tenddata.TCAgent.onPageStart(activity, "fragmentBuyerCircle");

    initHeader();

    // The first load goes through reloadData, so it shows the dialog; loadData never does.
    reloadData();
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
    ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
    HttpUtils.request(activity, data, ApiUrls.BUYER_CIRCLE_URL, "post",
        new NewCircleLoadCallback(this));
  }

  @Override
  public void loadMore() {
  }

  public void reloadData() {
    activity.showDialog();

    ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
    HttpUtils.request(activity, data, ApiUrls.BUYER_CIRCLE_URL, "post",
        new NewCircleLoadMoreCallback(this));
  }

  final void renderList() {
    // Add header
    if (circleData != null && circleData.headerData.items.size() != 0) {
      // A ListView keeps every header added to it, so this check stops repeated renders from
      // stacking copies. Once added, the header stays even if later data has no header items.
      if (listView.getHeaderViewsCount() == 0) {
        listView.addHeaderView(header);
      }
    }

    // A new GroupAdapter is set on each render. setGroupIndicator(null) removes the default expand
    // arrow.
    adapter = new GroupAdapter(this);
    listView.setAdapter(adapter);
    listView.setGroupIndicator(null);
    adapter.notifyDataSetChanged();

    // Expands indices 0 through groups.size() - 1; for example, 3 sets expand groups 0, 1 and 2.
    // This relies on the adapter reporting one group per entry in groups.
    for (int i = 0; i < groups.size(); i++) {
      listView.expandGroup(i);
    }
  }

  @Override
  public void onStop() {
    // header is created only in onActivityCreated, so this forward is skipped while it is null.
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
