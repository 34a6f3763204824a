/*
 * Lists the signed-in user's diary entries as a paged timeline, with an "add" header whose taps
 * are passed to a listener. A refresh replaces the list with page 1 from a POST, and load-more
 * appends the next page from a GET, both sized 10. diaryPage is shared between the two: refresh
 * resets it to 1, and load-more advances it and steps it back when a request fails. When the
 * stored token is empty, both requests are skipped and the login screen is opened instead. An
 * empty-text view is toggled as results arrive. A global flag checked in onResume triggers one
 * refresh.
 */
package com.valnorix.higo.ui.mine;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.mine.timeline.TimeLineAdd;
import com.valnorix.higo.ui.mine.timeline.TimeLineCommon;
import com.valnorix.higo.ui.mine.timeline.TimeLineItemModel;
import com.valnorix.higo.ui.mine.timeline.TimeLineListModel;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

 /*
 * 我的足迹 fragment
 */
public class MineDiaryFragment extends BaseFragment implements RefreshListView.OnLoadMoreListener,
        RefreshListView.OnRefreshListener
{
    /**
     * Page size passed to ShowFooterUtil; the requests themselves send a literal 10.
     */
    private static final int size = 10;
    protected Activity activity;
    public RefreshListView refreshListView;
    /**
     * The page number most recently requested.
     */
    private int diaryPage = 1;
    private Account account;
    private DiaryAdapter diaryAdapter;
    /**
     * Holds the same list URL that refresh posts to; load-more uses it for its GET.
     */
    private String currentURL = ServerConfig.URL_SHOWLIST;
    private List<TimeLineItemModel> diaryItems = new ArrayList<TimeLineItemModel>();
    /**
     * Starts false, so load-more is disabled until ShowFooterUtil returns a value after a
     * successful page.
     */
    private boolean showFooter = false;
    public DiaryMinePagerViewListener listener;
    /**
     * Background colors that rows take in turn, filled in init().
     */
    private ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Index of the next color; the adapter shares it across all getView calls.
     */
    private int colorPosition = 0;
    protected TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_mine_pager_footprints, container, false);
        // init() also runs initData(), which installs the adapter and header and issues the first
        // refresh as soon as the view exists.
        init(view);
        return view;
    }

    private void init(View view) {
        colors.add(getResources().getColor(R.color.default_bg_1));
        colors.add(getResources().getColor(R.color.default_bg_2));
        colors.add(getResources().getColor(R.color.default_bg_3));
        activity = getActivity();
        refreshListView = (RefreshListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        emptyText = (TextView) view.findViewById(R.id.emptyText);
        initData();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TCAgent.onPageStart(activity, "mineFootPrint");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TCAgent.onPageEnd(activity, "mineFootPrint");
    }


    public void setListener(DiaryMinePagerViewListener listener) {
        this.listener = listener;
    }

    public void initData() {
        account = HiGo.getInstance().getAccount();
        diaryAdapter = new DiaryAdapter(activity);
        refreshListView.setAdapter(diaryAdapter);
        // Pull-to-refresh is turned off, so refreshes come only from initData and from onResume's
        // flag check.
        refreshListView.setCanRefresh(false);
        refreshListView.setCanLoadMore(showFooter);
        refreshListView.setOnLoadListener(this);
        TimeLineAdd timeLineAdd = new TimeLineAdd(activity);
        timeLineAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onCameraIconClicked();
            }
        });
        // The header is the first row, so list positions and adapter positions differ by one.
        refreshListView.addHeaderView(timeLineAdd);
        isShowTips();
        // The empty tip shows until the first response arrives.
        onRefresh();
    }

    private void isShowTips() {
        // Shows the prompt only while no entries are loaded.
        if (diaryItems != null && diaryItems.size() == 0) {
            showEmptyTips(true, "赶快定制你的专属日记吧~");
        } else {
            showEmptyTips(false, "");
        }
    }

    public void showEmptyTips(boolean visible, String message) {
        if (visible) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(message);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Guards calls made before onCreateView has found the list view.
        if (refreshListView != null) {
            diaryPage = 1;
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("p", "" + diaryPage));
            nameValuePairs.add(new BasicNameValuePair("size", 10 + ""));
            // The token is read from the live account here, but the request below sends the token
            // of the account cached in initData.
            if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
                Intent logoutIntent = new Intent(HiGo.getInstance()
                        .getApplicationContext(),
                        ActivityLogin.class);
                // NEW_TASK is required because the activity is started from the application
                // context; CLEAR_TOP removes activities stacked above an existing login screen.
                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                HiGo.getInstance().startActivity(logoutIntent);
                //点击后提示需要登陆
                com.valnorix.higo.utils.ValnorixToast.makeShortText("获取日记失败,请先登录");
            } else {

                nameValuePairs.add(new BasicNameValuePair("access_token", account.token));
                APIWrapper.post(activity, nameValuePairs, ServerConfig.URL_SHOWLIST, new RequestListener<String>() {
                    @Override
                    public void onException(RequestException exception) {
                        refreshListView.onRefreshComplete();
                        com.valnorix.higo.utils.ValnorixToast.makeShortText("获取日记失败");
                    }

                    @Override
                    public void onComplete(String result) {
                        refreshListView.onRefreshComplete();
                        // An unparsable response leaves the list as it is; only the refresh
                        // indicator stops.
                        TimeLineListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, TimeLineListModel.class);
                        if (model != null) {
                            if (model.code == 0) {
                                // A successful refresh replaces the list rather than appending to
                                // it.
                                diaryItems.clear();
                                if (model.data != null && model.data.list != null && model.data.list.size() != 0) {
                                    diaryItems.addAll(model.data.list);
                                    showEmptyTips(false, "");
                                }else {
                                    showEmptyTips(true, "赶快定制你的专属日记吧~");
                                }
                                // Notified as changed so the list rebinds the replaced data set.
                                diaryAdapter.notifyDataSetChanged();
                                if (model.data != null) {
                                    // This result decides whether load-more is offered, given the
                                    // total, the page size and the page just loaded.
                                    showFooter = ShowFooterUtil.showFooter(model.data.total, size, diaryPage, refreshListView);
                                }
                            } else {
                                // On a server error code the old entries stay, while the tip
                                // reports the failure over them.
                                showEmptyTips(true, "获取日记失败");
                                com.valnorix.higo.utils.ValnorixToast.makeShortText(model.message);
                            }
                        }

                    }
                });
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request, so the request asks for the next page; failure
        // paths below step it back.
        diaryPage++;
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p", "" + diaryPage));
        nameValuePairs.add(new BasicNameValuePair("size", 10 + ""));
        if (TextUtils.isEmpty(HiGo.getInstance().getAccount().token)) {
            Intent logoutIntent = new Intent(HiGo.getInstance()
                    .getApplicationContext(),
                    ActivityLogin.class);
            logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            HiGo.getInstance().startActivity(logoutIntent);
            //点击后提示需要登陆
            com.valnorix.higo.utils.ValnorixToast.makeShortText("获取日记失败,请先登录");

        }
        else {
            nameValuePairs.add(new BasicNameValuePair("access_token", account.token));
            APIWrapper.get(activity, nameValuePairs, currentURL, new RequestListener<String>() {
                @Override
                public void onException(RequestException exception) {
                    com.valnorix.higo.utils.ValnorixToast.makeShortText("获取日记失败");
                    // The page is stepped back so the next load-more asks for the same page again.
                    diaryPage--;
                    refreshListView.onLoadMoreComplete();
                }

                @Override
                public void onComplete(String result) {
                    // An empty response only stops the load-more indicator; diaryPage stays
                    // advanced.
                    if (!TextUtils.isEmpty(result)) {
                        TimeLineListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), result, TimeLineListModel.class);
                        if (model != null) {
                            if (model.code == 0) {
                                // New entries are appended after the existing ones.
                                if (model.data != null && model.data.list != null) {
                                    diaryItems.addAll(model.data.list);
                                    diaryAdapter.notifyDataSetChanged();
                                    showFooter = ShowFooterUtil.showFooter(model.data.total, size, diaryPage, refreshListView);
                                }
                                // Any successful page hides the tip, even one that added no
                                // entries.
                                showEmptyTips(false, "");
                            } else {
                                com.valnorix.higo.utils.ValnorixToast.makeShortText(model.message);
                                // The page is stepped back, as on an exception.
                                diaryPage--;
                                showEmptyTips(true, "获取日记失败");
                            }
                        }
                    }
                    refreshListView.onLoadMoreComplete();
                }
            });
        }
    }

    public class DiaryAdapter extends BaseAdapter {

        private final Context mContext;

        public DiaryAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return diaryItems.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null, so callers cannot fetch entries through the adapter; ids are
            // just positions.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TimeLineCommon common = null;
            // Recycled rows are reused by casting them back to TimeLineCommon, which assumes every
            // row this adapter makes is a TimeLineCommon.
            if (convertView == null) {
                common = new TimeLineCommon(mContext);
            } else {
                common = (TimeLineCommon) convertView;
            }
            common.setData(diaryItems.get(position));
            // Only the last entry shows its tail, which ends the timeline line.
            if (position == diaryItems.size() - 1) {
                common.setTailVisible(true);
            } else {
                common.setTailVisible(false);
            }
            // Colors follow the order of getView calls, not positions. The first three binds get
            // colors 0, 1 and 2, and the fourth wraps back to 0, so a row rebound after scrolling
            // can come back a different color.
            if (colorPosition > colors.size() - 1) {
                colorPosition = 0;
            }
            common.setBackground(colors.get(colorPosition));
            colorPosition++;
            return common;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tip is recomputed from the entries in memory before any refresh runs.
        isShowTips();
        tryRefreshDiary();
    }

    private void tryRefreshDiary() {
        if (HiGo.getInstance().getNeedRefreshDiary()) {
            onRefresh();
            // The flag is cleared after the refresh starts, so each time it is set it causes
            // exactly one reload.
            HiGo.getInstance().setNeedRefreshDiary(false);
        }
    }

    public interface DiaryMinePagerViewListener {
        void onCameraIconClicked();
    }

}
