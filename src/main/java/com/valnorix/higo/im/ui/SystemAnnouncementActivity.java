/*
 * Shows a paged list of system announcements fetched from the
 * v7/im/notice/System_announcement_list endpoint, posting the page number p and the page size with
 * each request. onRefresh reloads page 1 and replaces the shared items list, while onLoadMore asks
 * for the next page and puts it in front; both then tell the inner adapter to redraw. The adapter
 * reads that same items list directly and picks one of three row layouts from each item's type.
 * Those layouts bind up to one, two or three content entries, each with a title, an image and a
 * tap target that opens the entry's url through SchemeUtils. p is the state both requests share,
 * so a failed load-more must undo its increment.
 */
package com.valnorix.higo.im.ui;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.model.SystemAnnounceListModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own refresh and load-more listener, so refreshListView calls back into onRefresh and
 * onLoadMore on this instance.
 */
public class SystemAnnouncementActivity extends BaseActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {

    /**
     * Current 1-based page number sent as the p parameter; onRefresh resets it to 1, and
     * onLoadMore raises it before posting and lowers it again when that request fails.
     */
    private int p = 1;
    /**
     * Page size sent with every request and passed to ShowFooterUtil along with the total and p.
     */
    private int size = 20;

    private ImageView backImage;
    private RefreshListView refreshListView;
    private SystemAnnouncementAdapter systemAnnouncementAdapter;
    /**
     * Starts false so load-more is off when the list is set up; after a response it holds whatever
     * ShowFooterUtil returned for the latest page.
     */
    private boolean showFooter = false;
    /**
     * The one list that both requests fill and the adapter reads; it is kept in display order, not
     * in the order the server sends.
     */
    private List<SystemAnnounceListModel.ListItem> items = new ArrayList<SystemAnnounceListModel.ListItem>();
    /**
     * True until the first successful refresh, which is the only one that turns on auto-scrolling
     * to the bottom.
     */
    private boolean firstLoaded = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_announcement_layout);
    }

    @Override
    protected void getViews() {
        super.getViews();
        backImage = (ImageView) findViewById(R.id.back_image);
        refreshListView = (RefreshListView) findViewById(R.id.listView);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The adapter is created here because onRefresh, called a few lines below, notifies it
        // when the response arrives.
        systemAnnouncementAdapter = new SystemAnnouncementAdapter(this);
        refreshListView.setAdapter(systemAnnouncementAdapter);
        refreshListView.setCanRefresh(true);
        // showFooter is still false at this point, so load-more stays off until a response has
        // been handled.
        refreshListView.setCanLoadMore(showFooter);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnLoadListener(this);

        // Loads page 1 straight away so the screen fills without a pull gesture.
        onRefresh();
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Entry point for other screens; no extras are needed because the list is always fetched from
     * page 1.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, SystemAnnouncementActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called back by refreshListView as its load-more listener; it posts to the same endpoint as
     * onRefresh, differing only in p and in putting rows in front instead of replacing them.
     */
    @Override
    public void onLoadMore() {
        // p is raised before the request so the query asks for the next page; for example, after a
        // refresh p is 1, so this posts p=2 with size=20.
        p++;
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("p", p + ""));
        nameValuePairs.add(new BasicNameValuePair("size", size + ""));
        APIWrapper.post(this, nameValuePairs, "v7/im/notice/System_announcement_list", new RequestListener<String>() {

            @Override
            public void onException(RequestException exception) {
                // Shows a short failure toast, then ends the list's load-more state.
                ValnorixToast.makeShortText("获取系统公告失败");
                // Steps p back so the next attempt asks for the same page again instead of
                // skipping it.
                p--;
                refreshListView.onLoadMoreComplete();
            }

            @Override
            public void onComplete(String response) {
                // An empty response skips parsing but still reaches onLoadMoreComplete at the end.
                if (!TextUtils.isEmpty(response)) {
                    SystemAnnounceListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, SystemAnnounceListModel.class);
                    // A null model is handled like an empty response: items is unchanged and only
                    // the loading state ends.
                    if (model != null) {
                        if (model.code == 0) {
                            // The new page is reversed and put in front of the list, so the
                            // order on screen is the reverse of the combined arrival order.
                            if (model.data != null && model.data.list != null) {
                                // Copies the page so reversing it leaves model.data.list
                                // untouched. Example: items is [C,B,A] from page 1 and page 2
                                // returns [D,E]; page becomes [E,D] and items becomes [E,D,C,B,A].
                                List<SystemAnnounceListModel.ListItem> page = new ArrayList<SystemAnnounceListModel.ListItem>(model.data.list);
                                Collections.reverse(page);
                                items.addAll(0, page);
                                // Recomputed from the total with the new p, so the footer reflects
                                // how many pages have been fetched.
                                showFooter = ShowFooterUtil.showFooter(model.data.total, size, p, refreshListView);
                                systemAnnouncementAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A nonzero code also rolls p back, keeping the page number in step
                            // with what items actually holds.
                            p--;
                        }

                    }
                }
                // Every path through onComplete reaches this call, so the loading state ends
                // whatever the response held.
                refreshListView.onLoadMoreComplete();
            }
        });
    }

    /**
     * Called once from initViews and again by refreshListView as its refresh listener; it always
     * fetches page 1 and replaces items instead of merging into them.
     */
    @Override
    public void onRefresh() {
        // Skips the request when the list view has not been found yet, since every callback below
        // uses refreshListView.
        if (refreshListView != null) {
            // Any load-more progress is dropped; paging restarts from page 1.
            p = 1;
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("p", p + ""));
            nameValuePairs.add(new BasicNameValuePair("size", size + ""));
            APIWrapper.post(this, nameValuePairs, "v7/im/notice/System_announcement_list", new RequestListener<String>() {
                @Override
                public void onException(RequestException exception) {
                    // Ends the refresh indicator before the failure toast, leaving items as it
                    // was.
                    refreshListView.onRefreshComplete();
                    ValnorixToast.makeShortText("获取系统公告失败");
                }

                @Override
                public void onComplete(String response) {
                    // Ends the refresh indicator before parsing, so it stops even when the
                    // response cannot be parsed.
                    refreshListView.onRefreshComplete();
                    SystemAnnounceListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, SystemAnnounceListModel.class);
                    // items is cleared only for a parsed response with code 0; a failed or
                    // rejected refresh leaves the old rows on screen.
                    if (model != null && model.code == 0) {
                        items.clear();
                        if (model.data != null) {
                            // An empty or missing page leaves items empty, so the adapter shows no
                            // rows, but the footer is still recalculated below.
                            if (model.data!=null && model.data.list!=null && model.data.list.size()!=0) {
                                items.addAll(model.data.list);
                                // Reverses in place so the first item of page 1 is shown last; for
                                // example, [A,B,C] appears as C, B, A from top to bottom.
                                Collections.reverse(items);
                            }
                            // Reached only when data exists; with null data showFooter keeps its
                            // previous value.
                            showFooter = ShowFooterUtil.showFooter(model.data.total, size, p, refreshListView);
                        }
                        systemAnnouncementAdapter.notifyDataSetChanged();
                        // Keep the list pinned to the bottom only for the first load
                        if (firstLoaded) {
                            refreshListView.setTranscriptMode(RefreshListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                            firstLoaded = false;
                        } else {
                            // Later refreshes turn auto-scrolling off so a redraw does not move
                            // the list to the bottom.
                            refreshListView.setTranscriptMode(RefreshListView.TRANSCRIPT_MODE_DISABLED);
                        }
                    }
                }
            });
        }
    }

    /**
     * Inner, non-static class so it reads the activity's items list directly; the count and every
     * row come from that list.
     */
    public class SystemAnnouncementAdapter extends BaseAdapter {

        /**
         * Type codes matched against each item's type; getItemViewType maps "1", "2" and "3" to
         * view types 0, 1 and 2, which draw one, two and three content entries.
         */
        public static final String TYPE_ONE = "1";
        public static final String TYPE_TWO = "2";
        public static final String TYPE_THREE = "3";

        private final Context mContext;

        public SystemAnnouncementAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return items.size();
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
        public int getViewTypeCount() {
            // Must match the number of values getItemViewType can return (0 to 2), so ListView
            // keeps a separate recycle pool for each layout.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Any type other than "1", "2" or "3" keeps this default and is drawn with the
            // single-entry layout.
            int type = 0;
            switch (items.get(position).type) {
                case TYPE_ONE:
                    type = 0;
                    break;
                case TYPE_TWO:
                    type = 1;
                    break;
                case TYPE_THREE:
                    type = 2;
                    break;
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (items == null) {
                return null;
            }
            int viewType = getItemViewType(position);
            SystemAnnounceListModel.ListItem item = items.get(position);
            // convertView comes from the pool for this view type, so each helper can reuse it as
            // its own layout without checking which layout it holds.
            View v = convertView;
            switch (viewType) {
                case 0:
                    v = getOneItemView(convertView, item);
                    break;
                case 1:
                    v = getTwoItemView(convertView, item);
                    break;
                case 2:
                    v = getThreeItemView(convertView, item);
                    break;
            }
            return v;
        }

        private View getOneItemView(View view, final SystemAnnounceListModel.ListItem item) {
            // Inflates only when there is nothing to recycle; otherwise the texts and images of
            // the reused row are set again below.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.system_announcement_list_item_type1, null);
            }
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView date = (TextView) view.findViewById(R.id.date);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            if (item != null) {
                // Clears the date when it is absent, so a recycled row does not keep the previous
                // item's text.
                if (!TextUtils.isEmpty(item.date)) {
                    date.setText(""+item.date);
                }else {
                    date.setText("");
                }
                // This layout uses only the first content entry; when there is none, the title,
                // image and click handler are not touched.
                if (item.content != null && item.content.size()!=0 && item.content.get(0) != null) {
                    if (!TextUtils.isEmpty(item.content.get(0).title)) {
                        title.setText(""+item.content.get(0).title);
                    } else {
                        title.setText("");
                    }
                    if (!TextUtils.isEmpty(item.content.get(0).image_url)) {
                        ImageWrapper.with(mContext).load(item.content.get(0).image_url).into(image);
                    }else {
                        // Clearing the drawable keeps a recycled row from showing the previous
                        // image when this item has none.
                        image.setImageDrawable(null);
                    }
                    // The whole row is the tap target here; the url is read at tap time, and an
                    // empty url makes the tap do nothing.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(item.content.get(0).url)) {
                                SchemeUtils.openSchemeNew(mContext, item.content.get(0).url);
                            }
                        }
                    });
                }
            }
            return view;
        }

        private View getTwoItemView(View view, final SystemAnnounceListModel.ListItem item) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.system_announcement_list_item_type2, null);
            }

            TextView title = (TextView) view.findViewById(R.id.title);
            TextView title2 = (TextView) view.findViewById(R.id.title2);
            TextView date = (TextView) view.findViewById(R.id.date);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            ImageView image2 = (ImageView) view.findViewById(R.id.image2);
            View imageLayout = view.findViewById(R.id.image_layout);
            View layout2 = view.findViewById(R.id.layout2);

            if (item != null) {
                if (!TextUtils.isEmpty(item.date)) {
                    date.setText(""+item.date);
                }else {
                    date.setText("");
                }
                // Each entry is bound only if it exists: entry 0 to title, image and imageLayout,
                // and entry 1 to title2, image2 and layout2. Example: a content list of size 1
                // binds only the first group.
                if (item.content != null && item.content.size()!=0) {
                    if (item.content.get(0) != null) {
                        if (!TextUtils.isEmpty(item.content.get(0).title)) {
                            title.setText(""+item.content.get(0).title);
                        } else {
                            title.setText("");
                        }
                        if (!TextUtils.isEmpty(item.content.get(0).image_url)) {
                            ImageWrapper.with(mContext).load(item.content.get(0).image_url).into(image);
                        }else {
                            image.setImageDrawable(null);
                        }
                        // Each entry has its own tap target, unlike the single-entry row, where
                        // the whole row opens the link.
                        imageLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(item.content.get(0).url)) {
                                    SchemeUtils.openSchemeNew(mContext, item.content.get(0).url);
                                }
                            }
                        });
                    }
                    // size() > 1 is checked before get(1), so a one-entry list does not throw
                    // IndexOutOfBoundsException.
                    if (item.content.size() > 1 && item.content.get(1) != null) {
                        if (!TextUtils.isEmpty(item.content.get(1).title)) {
                            title2.setText(""+item.content.get(1).title);
                        } else {
                            title2.setText("");
                        }
                        if (!TextUtils.isEmpty(item.content.get(1).image_url)) {
                            ImageWrapper.with(mContext).load(item.content.get(1).image_url).into(image2);
                        }else {
                            image2.setImageDrawable(null);
                        }
                        layout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(item.content.get(1).url)) {
                                    SchemeUtils.openSchemeNew(mContext, item.content.get(1).url);
                                }
                            }
                        });
                    }
                }
            }

            return view;
        }

        private View getThreeItemView(View view, final SystemAnnounceListModel.ListItem item) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.system_announcement_list_item_type3, null);
            }

            TextView title = (TextView) view.findViewById(R.id.title);
            TextView title2 = (TextView) view.findViewById(R.id.title2);
            TextView title3 = (TextView) view.findViewById(R.id.title3);
            TextView date = (TextView) view.findViewById(R.id.date);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            ImageView image2 = (ImageView) view.findViewById(R.id.image2);
            ImageView image3 = (ImageView) view.findViewById(R.id.image3);
            View imageLayout = view.findViewById(R.id.image_layout);
            View layout2 = view.findViewById(R.id.layout2);
            View layout3 = view.findViewById(R.id.layout3);

            if (item != null) {
                if (!TextUtils.isEmpty(item.date)) {
                    date.setText(""+item.date);
                }else {
                    date.setText("");
                }
                // Same binding as the two-entry row, extended with a third group of title3, image3
                // and layout3 for entry 2.
                if (item.content != null && item.content.size()!=0) {
                    if (item.content.get(0) != null) {
                        if (!TextUtils.isEmpty(item.content.get(0).title)) {
                            title.setText(""+item.content.get(0).title);
                        } else {
                            title.setText("");
                        }
                        if (!TextUtils.isEmpty(item.content.get(0).image_url)) {
                            ImageWrapper.with(mContext).load(item.content.get(0).image_url).into(image);
                        }else {
                            image.setImageDrawable(null);
                        }
                        imageLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(item.content.get(0).url)) {
                                    SchemeUtils.openSchemeNew(mContext, item.content.get(0).url);
                                }
                            }
                        });
                    }
                    if (item.content.size() > 1 && item.content.get(1) != null) {
                        if (!TextUtils.isEmpty(item.content.get(1).title)) {
                            title2.setText(""+item.content.get(1).title);
                        } else {
                            title2.setText("");
                        }
                        if (!TextUtils.isEmpty(item.content.get(1).image_url)) {
                            ImageWrapper.with(mContext).load(item.content.get(1).image_url).into(image2);
                        }else {
                            image2.setImageDrawable(null);
                        }
                        layout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(item.content.get(1).url)) {
                                    SchemeUtils.openSchemeNew(mContext, item.content.get(1).url);
                                }
                            }
                        });
                    }
                    // size() > 2 guards get(2); a two-entry list binds only the first two groups.
                    if (item.content.size() > 2 && item.content.get(2) != null) {
                        if (!TextUtils.isEmpty(item.content.get(2).title)) {
                            title3.setText(""+item.content.get(2).title);
                        } else {
                            title3.setText("");
                        }
                        if (!TextUtils.isEmpty(item.content.get(2).image_url)) {
                            ImageWrapper.with(mContext).load(item.content.get(2).image_url).into(image3);
                        }else {
                            image3.setImageDrawable(null);
                        }
                        // Opens entry 2's url through SchemeUtils when tapped and ignores the tap
                        // when that url is empty.
                        layout3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(item.content.get(2).url)) {
                                    SchemeUtils.openSchemeNew(mContext, item.content.get(2).url);
                                }
                            }
                        });
                    }
                }
            }

            return view;
        }
    }
}
