/*
 * Shows another user's diary entries in a paging list inside a FrameLayout. The constructor
 * inflates the layout and builds the colour palette, then initData wires the adapter and calls
 * onRefresh at once, so creating the view starts a network request. onRefresh fetches page 1 and
 * replaces diaryItems, and onLoadMore fetches the next page and appends to the same list.
 * DiaryAdapter reads diaryItems directly, draws each entry as a TimeLineCommon row with a rotating
 * background colour, and opens the entry's detail screen on click. Each successful load stores the
 * ShowFooterUtil result in showFooter.
 */
package com.valnorix.higo.ui.home.other_footprint.diary;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.life_show.ActivityShowDetail;
import com.valnorix.higo.ui.mine.timeline.TimeLineCommon;
import com.valnorix.higo.ui.mine.timeline.TimeLineItemModel;
import com.valnorix.higo.ui.mine.timeline.TimeLineListModel;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OtherDiaryView extends FrameLayout implements RefreshListView.OnLoadMoreListener,RefreshListView.OnRefreshListener {

    /**
     * Page size handed to ShowFooterUtil; both requests send a literal 10 for "size", so the two
     * must change together.
     */
    private static final int size = 10;
    /**
     * 1-based page number: reset to 1 by onRefresh, raised before a load-more request and lowered
     * again when that request fails.
     */
    private int diaryPage = 1;
    /**
     * Endpoint used by onLoadMore; onRefresh passes ServerConfig.URL_SHOWLIST directly, which is
     * also this field's starting value.
     */
    private String currentURL = ServerConfig.URL_SHOWLIST;

    /**
     * Starts false, so initData turns load-more off; later loads overwrite it with
     * ShowFooterUtil's answer.
     */
    private boolean showFooter;
    protected Activity activity;

    public RefreshListView refreshListView;
    private DiaryAdapter diaryAdapter;

    private String userId;

    /**
     * Backing list read by DiaryAdapter; onRefresh clears and refills it, onLoadMore appends to
     * it, and notifyDataSetChanged must follow each change.
     */
    private List<TimeLineItemModel> diaryItems = new ArrayList<>();
    private ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Index into colors, advanced once per getView call and wrapped past the end; for example
     * calls one to four get colours 1, 2, 3, then 1, so a row's colour follows drawing order
     * rather than its position.
     */
    private int colorPosition=0;
    //空页面提示
    protected TextView emptyText;

    public OtherDiaryView(Context context, String userId) {
        super(context);
        this.userId = userId;
        init(context);
    }

    private void init(Context context) {
        // Attaches to this view, which lets the findViewById calls below reach the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_mine_pager_footprints, this, true);
        colors.add(getResources().getColor(R.color.default_bg_1));
        colors.add(getResources().getColor(R.color.default_bg_2));
        colors.add(getResources().getColor(R.color.default_bg_3));
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) context;
        refreshListView = (RefreshListView) findViewById(R.id.id_stickynavlayout_innerscrollview);
        emptyText = (TextView) findViewById(R.id.emptyText);
        findViewById(R.id.album_detail_layout_bar).setVisibility(View.GONE);
        // Replaces the list's layout params with wrap-content size and zero margins.
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,0,0,0);
        refreshListView.setLayoutParams(lp);
        initData();
    }

    //初始化数据
    public void initData() {
        diaryAdapter = new DiaryAdapter(activity);
        refreshListView.setAdapter(diaryAdapter);
        // Pull-to-refresh is turned off; onRefresh below supplies the first page.
        refreshListView.setCanRefresh(false);
        refreshListView.setCanLoadMore(showFooter);
        refreshListView.setOnLoadListener(this);
        onRefresh();
    }

    /**
     * 判断是否显示空页面
     */
    private void isShowTips() {
        if (diaryItems != null && diaryItems.size() == 0) {
            showEmptyTips(true, "这个人很懒，还没有日记~");
        } else {
            showEmptyTips(false, "");
        }
    }

    /**
     * 展示空页面提示
     */
    public void showEmptyTips(boolean show, String tips) {
        // The tips text is applied only when showing; hiding ignores it.
        if (show) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(tips);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        if (refreshListView != null) {
            // Reset first so the request and the footer calculation both use page 1.
            diaryPage = 1;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id", userId));
            nameValuePairs.add(new BasicNameValuePair("p", "" + diaryPage));
            nameValuePairs.add(new BasicNameValuePair("size", "" + 10));
            APIWrapper.get(activity, ServerConfig.URL_SHOWLIST,nameValuePairs,false, new RequestListener<String>() {

                @Override
                public void onException(RequestException e) {
                    // Each callback stops the refresh indicator before anything else.
                    refreshListView.onRefreshComplete();
                    ValnorixToast.showErrorMessage(e, "获取日记失败");
                }

                @Override
                public void onComplete(String response) {
                    refreshListView.onRefreshComplete();
                    // A null model leaves the list untouched and shows no message.
                    TimeLineListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, TimeLineListModel.class);
                    if (model != null) {
                        if (model.code == 0) {
                            // Cleared even when the new page is empty, so an empty reply empties
                            // the list.
                            diaryItems.clear();
                            if (model.data != null && model.data.list != null && model.data.list.size() != 0) {
                                diaryItems.addAll(model.data.list);
                                showEmptyTips(false, "");
                            }
                            diaryAdapter.notifyDataSetChanged();
                            //判断是否显示FOOTER
                            if (model.data != null) {
                                showFooter = ShowFooterUtil.showFooter(model.data.total, size, diaryPage, refreshListView);
                            }
                        } else {
                            // A non-zero code keeps the old items and shows the server message
                            // plus an error tip.
                            showEmptyTips(true, "获取日记失败");
                            ValnorixToast.makeShortText(model.message);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so the query and ShowFooterUtil see the new page.
        diaryPage = diaryPage + 1;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("user_id", userId));
        nameValuePairs.add(new BasicNameValuePair("p", "" + diaryPage));
        nameValuePairs.add(new BasicNameValuePair("size", "" + 10));
        APIWrapper.get(activity,nameValuePairs,currentURL , new RequestListener<String>() {
            public void onException(RequestException e) {
                ValnorixToast.makeShortText("获取日记失败");
                // Rolling back lets the next load-more ask for the same page again.
                diaryPage = diaryPage - 1;
                refreshListView.onLoadMoreComplete();
            }

            public void onComplete(String response) {
                // An empty response skips parsing but still reaches onLoadMoreComplete below.
                if (!TextUtils.isEmpty(response)) {
                    TimeLineListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, TimeLineListModel.class);
                    if (model != null) {
                        if (model.code == 0) {
                            if (model.data != null && model.data.list != null) {
                                // New rows go after the existing ones, and the adapter is told at
                                // once.
                                diaryItems.addAll(model.data.list);
                                diaryAdapter.notifyDataSetChanged();
                                showFooter = ShowFooterUtil.showFooter(model.data.total, size, diaryPage, refreshListView);
                            }
                            // Any code-0 reply hides the empty tip, even one without a list.
                            showEmptyTips(false, "");
                        } else {
                            ValnorixToast.makeShortText(model.message);
                            // Same rollback as in onException.
                            diaryPage = diaryPage - 1;
                            showEmptyTips(true, "获取日记失败");
                        }

                    }
                }
                // Reached on every onComplete path, so the load-more indicator stops in each case.
                refreshListView.onLoadMoreComplete();
            }
        });
    }


    /**——————————————————————适配器——————————————————————**/

    public class DiaryAdapter extends BaseAdapter {
        /**
         * Used only to construct new row views; the click handler uses the outer activity instead.
         */
        private final Context mContext;

        public DiaryAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // The count comes straight from diaryItems, so the adapter holds no copy of the data.
            return diaryItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            TimeLineCommon itemView;
            // Recycles convertView and assumes every recycled view is a TimeLineCommon.
            if (convertView == null) {
                itemView = new TimeLineCommon(mContext);
            } else {
                itemView = (TimeLineCommon) convertView;
            }
            itemView.setData(diaryItems.get(position));
            // Only the last row shows its tail, and a recycled row must be reset explicitly, hence
            // the else branch.
            if (position == diaryItems.size() - 1) {
                itemView.setTailVisible(true);
            } else {
                itemView.setTailVisible(false);
            }
            if (colorPosition > colors.size() - 1) {
                colorPosition = 0;
            }
            itemView.setBackground(colors.get(colorPosition));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bounds are checked again at click time because a refresh may have shrunk the
                    // list after this row was bound.
                    if (diaryItems != null && diaryItems.size() > position) {
                        TimeLineItemModel mTimeLineItemModel = diaryItems.get(position);

                        // Entries without a show_id do nothing on click.
                        if (mTimeLineItemModel != null && !TextUtils.isEmpty(mTimeLineItemModel.show_id)) {
                            ActivityShowDetail.open(activity, mTimeLineItemModel.show_id);
                        }
                    }

                }
            });

            colorPosition++;
            return itemView;
        }
    }
    /**——————————————————————End适配器——————————————————————**/

    public void loadMore() {
        // Public way for callers to request the next page.
        onLoadMore();
    }
}
