/*
 * Shows the user's group chat sessions in a refreshable, pageable list, topped by a horizontal
 * strip of best-selling seller groups fetched from the server. It also keeps a recommended-groups
 * panel, where groups can be joined one at a time or all at once. Session rows come from the
 * shared group session manager: refresh and load-more ask the manager for data and then end the
 * list's spinners. Joining goes through the group state manager, and joinedGroupCount counts the
 * successful joins. The flags pickingRecommendGroup, isRunningFollowAll and isNullLayout record
 * which mode the screen is in. Both adapters call back into the fragment for clicks and join
 * requests.
 */
package com.valnorix.higo.im.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.GroupStateManager;
import com.valnorix.higo.im.adapter.GroupSessionAdapter;
import com.valnorix.higo.im.adapter.RecommendGroupAdapter;
import com.valnorix.higo.im.entity.Group;
import com.valnorix.higo.im.entity.GroupSession;
import com.valnorix.higo.im.event.SessionEvent;
import com.valnorix.higo.im.manager.AsyncLoad;
import com.valnorix.higo.im.manager.GroupSessionManager;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.im.model.GroupStateInfo;
import com.valnorix.higo.im.model.group.RecommendGroups;
import com.valnorix.higo.im.model.group.SellerModel;
import com.valnorix.higo.im.model.session.GroupSessionsModel;
import com.valnorix.higo.im.util.BeanConvert;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.life_show.ActivityLifeList;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the listener for the session list's refresh and load-more gestures, for clicks on the
 * two panel buttons, and for callbacks from both adapters.
 */
public class GroupSessionFragment extends BaseFragment
        implements View.OnClickListener,RefreshListView.OnRefreshListener,
        RecommendGroupAdapter.Callback, RefreshListView.OnLoadMoreListener,
        GroupSessionAdapter.Callback {

    private RefreshListView mSessionListView;
    private ListView mGroupListView;

    private RecommendGroupAdapter mGroupAdapter;
    private GroupSessionAdapter mSessionAdapter;
    private View recomendGroupsView;
    private GroupSessionManager sessionManager;
    private View headerView;
    /**
     * Becomes true once the seller header is attached to the session list; the item-click offset
     * and the two places that attach the header read it.
     */
    private boolean headerAdded = false;

    private Context mContext;

    /**
     * Counts group joins whose server reply had code 0 during this fragment's life; it is never
     * reset, and it gates the Done button and the end of follow-all.
     */
    private int joinedGroupCount = 0;
    private boolean isRunningFollowAll = false;
    private boolean pickingRecommendGroup = false;
    private boolean isNullLayout = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        // Both adapters get this fragment as their callback, so clicks and join requests inside
        // their rows arrive at the Callback methods below.
        mSessionAdapter = new GroupSessionAdapter(mContext, this);
        mGroupAdapter = new RecommendGroupAdapter(mContext, this);

        View view = inflater.inflate(R.layout.im_group_sessions, container, false);

        mSessionListView = (RefreshListView) view.findViewById(R.id.lv_group_sessions);
        mSessionListView.setVerticalScrollBarEnabled(false);
        mSessionListView.setFastScrollEnabled(false);
        mSessionListView.setCanLoadMore(true);
        mSessionListView.setCanRefresh(true);
        mSessionListView.setOnRefreshListener(this);
        mSessionListView.setOnLoadListener(this);
        mSessionListView.setAdapter(mSessionAdapter);

        sessionManager = HiGoIM.getInstance().getGroupSessionManager();

        // The header is inflated with no parent and is not attached yet; initHeaderView only
        // starts the seller request, and the header joins the list when sellers arrive.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.im_sessions_header_view, null, false);
        initHeaderView(headerView);

        recomendGroupsView = view.findViewById(R.id.recommend_groups);
        // The recommend panel starts hidden.
        recomendGroupsView.setVisibility(View.GONE);

        mGroupListView = (ListView) view.findViewById(R.id.lv_recommend_groups);
        // The group list gets its own header row ahead of the recommend adapter's items.
        mGroupListView.addHeaderView(inflater.inflate(R.layout.im_groups_header, mGroupListView, false));
        mGroupListView.setAdapter(mGroupAdapter);

        mSessionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The session list carries the refresh header and, once added, the seller header
                // ahead of the adapter's items, so those header positions are ignored.
                int offset = headerAdded ? 2 : 1;
                if (position - offset >= 0) {
                    try {
                        GroupSession session = mSessionAdapter.getItem(position - offset);
                        if (session != null) {
                            sessionManager.markSessionAsRead(session.id);
                            ActivityGroupChat.open(mContext, session.imGroupId);
                            BIUtils.create().actionClick().setPage("A_Group_Set")
                                    .setSpm(BIBuilder.createSpm("A_Group_Set", "group", position - offset)).execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        view.findViewById(R.id.tv_follow_all).setOnClickListener(this);
        view.findViewById(R.id.tv_done).setOnClickListener(this);

        // Cached sessions are shown first, then the manager is asked to refresh from the server.
        updateSessions();
        sessionManager.refresh();

        // Announces on the default EventBus that group sessions were updated, so subscribers can
        // react once the view exists.
        EventBus.getDefault().post(SessionEvent.GROUP_SESSION_UPDATED);

        return view;
    }

    /**
     * Refills the adapter from the manager's current list, but only while the fragment is
     * attached. The empty-state flag is cleared only when the user is not picking recommended
     * groups and there is at least one session; otherwise the empty state is marked.
     */
    public void updateSessions() {
        if (isAdded()) {

            mSessionAdapter.setAll(sessionManager.getAll());

            if (!pickingRecommendGroup && mSessionAdapter.getCount() != 0) {
                isRunningFollowAll = false;
                isNullLayout = false;
            } else {
                isNullLayout = true;
            }

            updateViewPort();
        }
    }

    /**
     * Enters recommend-picking mode and starts loading the recommended groups; the list fills in
     * when the request returns.
     */
    public void showRecommendGroups() {
        if (isAdded()) {
            isRunningFollowAll = false;
            pickingRecommendGroup = true;

            loadRecomendGroups();

            updateViewPort();
        }
    }

    /**
     * Puts a one-element list holding null into the adapter, so the list has one row for the empty
     * state; the item-click handler skips null sessions.
     */
    public void showNullLayout() {
        isNullLayout = true;
        List<GroupSession> list = new ArrayList<>();
        list.add(null);
        mSessionAdapter.setAll(list);
        updateViewPort();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_follow_all:
                isRunningFollowAll = true;

                // Iterates over a copy of the adapter's groups, so adapter updates made while the
                // joins complete cannot disturb the loop.
                List<Group> groups = new ArrayList<>(mGroupAdapter.getAll());
                for (Group group : groups) {
                    joinGroup(group);
                }
                break;

            case R.id.tv_done:
                // Done leaves picking mode only after at least one successful join; otherwise a
                // short toast is shown instead.
                if (joinedGroupCount > 0) {
                    pickingRecommendGroup = false;
                    updateViewPort();
                } else {
                    ValnorixToast.makeShortText("您还没有关注任何群");
                }
                break;
        }
    }

    private void updateViewPort() {
    }

    /**
     * Posts type=1 to the recommend endpoint and replaces the recommend adapter's groups with the
     * converted list; failures are ignored.
     */
    private void loadRecomendGroups() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("type", "1"));
        APIWrapper.post(null, params, "shop/recommend", new RequestListener<RecommendGroups>() {
            @Override
            public void onException(RequestException ex) {
            }

            @Override
            public void onComplete(RecommendGroups result) {
                // A null result or missing data leaves the current recommend list as it is; the
                // data's list is used without a null check.
                if (result != null && result.data != null) {
                    List<Group> groups = BeanConvert.toGroups(result.data.list);
                    mGroupAdapter.setAll(groups);
                }
            }
        });
    }

    /**
     * 加入分组
     */
    private void joinGroup(final Group group) {
        // Groups already marked joined are skipped, so pressing follow-all again sends no request
        // for them.
        if (!group.isJoined) {
            GroupStateManager.groupState(getActivity(), false, group.imGroupId, new RequestListener<GroupStateInfo>() {
                @Override
                public void onException(RequestException ex) {
                }

                @Override
                public void onComplete(GroupStateInfo result) {
                    // Only a reply with code 0 counts as a join; the group is marked joined and
                    // the list redrawn so its row shows the new state.
                    if (result != null && result.code == 0) {
                        joinedGroupCount++;
                        group.isJoined = true;
                        mGroupAdapter.notifyDataSetChanged();
                        // Follow-all ends when the join count equals the adapter count minus one:
                        // with 5 groups in the adapter, it ends at the fourth counted join.
                        // Because the count is never reset, joins made earlier also add to it.
                        if (isRunningFollowAll && joinedGroupCount == (mGroupAdapter.getCount() - 1)) {
                            isRunningFollowAll = false;
                            pickingRecommendGroup = false;
                            updateViewPort();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the first page through the session manager; the spinner is stopped on both
        // failure and success.
        sessionManager.refresh(new AsyncLoad<GroupSessionsModel>() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                mSessionListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(GroupSessionsModel model) {
                mSessionListView.onRefreshComplete();
                // When the seller request has not yet attached a header, a fresh header is
                // inflated and attached here, and initHeaderView starts a seller request for it.
                // Because headerAdded is already true, that request's callback does not attach the
                // header again.
                if (!headerAdded) {
                    headerView = LayoutInflater.from(getActivity()).inflate(R.layout.im_sessions_header_view, null, false);
                    mSessionListView.addHeaderView(headerView);
                    initHeaderView(headerView);
                    headerAdded = true;
                }
                // isLast equal to 1 marks the final page, so load-more is turned off; any other
                // value keeps it on.
                mSessionListView.setCanLoadMore(!(model.isLast == 1));
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Asks the manager for the next page; on both failure and success the load-more footer is
        // stopped, and on success the last-page flag decides whether more can load.
        sessionManager.loadMore(new AsyncLoad<GroupSessionsModel>() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                mSessionListView.onLoadMoreComplete();
            }

            @Override
            public void onSuccess(GroupSessionsModel model) {
                mSessionListView.onLoadMoreComplete();
                mSessionListView.setCanLoadMore(!(model.isLast == 1));
            }
        });
    }

    @Override
    public void onRequestJoinGroup(Group group) {
        joinGroup(group);
    }

    @Override
    public void onRecommendGroupAvatarClick(Group group) {
        // Tapping a recommended group's avatar opens its buyer circle by higoGroupId, while
        // tapping the row opens the group chat by imGroupId.
        ActivityBuyerCircle.open(mContext, group.higoGroupId);
    }

    @Override
    public void onRecommendGroupItemClick(Group group) {
        ActivityGroupChat.open(mContext, group.imGroupId);
    }

    @Override
    public void requestOpenNews(GroupSession session, int position) {
        // A session with no lifeImage opens the group's buyer circle; one with a lifeImage opens
        // the shop's life list by shopId.
        if (TextUtils.isEmpty(session.lifeImage)) {
            ActivityBuyerCircle.open(mContext, session.higoGroupId);
        } else {
            ActivityLifeList.open(mContext, session.shopId);
        }
    }

    /**
     * Multiplies dp by the display density and truncates toward zero: 10 dp at density 2.75 gives
     * 27.5, returned as 27.
     */
    public static int dpToPx(Context mContext, float dpValue){
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) ( dpValue * scale);
    }

    /**
     * Holds the last good best-seller response; the More footer reads its more block for the link,
     * count and text, and is left unchanged by failed requests.
     */
    private SellerModel.Data mData;

    /**
     * Sets up the horizontal seller strip inside the given header view and requests page 1 with 20
     * items. The header is attached to the session list only after a reply with code 0 and a
     * non-null list.
     */
    private void initHeaderView(View view) {

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        final SellerListAdapter adapter = new SellerListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layout);

        int page = 1;
        int size = 20;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("p", "" + page));
        params.add(new BasicNameValuePair("size", "" + size));
        APIWrapper.get(getActivity(), params, "v7/im/group/best_seller", new RequestListener<SellerModel>() {

            @Override
            public void onException(RequestException ex) {
                ex.printStackTrace();
            }

            @Override
            public void onComplete(SellerModel model) {
                if (model != null && model.code == 0 && model.data != null && model.data.list != null) {
                    // The data is stored before the adapter is refreshed, so the More footer binds
                    // with the new count and text.
                    mData = model.data;
                    List<SellerModel.SellerItem> list = model.data.list;
                    if (list != null) {
                        adapter.setContents(list);
                        adapter.clearFooter();
                        adapter.notifyDataSetChanged();
                        // The header is added to the session list only after sellers arrive, so an
                        // empty or failed response leaves the list without it; headerAdded keeps
                        // it from being added twice.
                        if (!headerAdded) {
                            mSessionListView.addHeaderView(headerView);
                            headerAdded = true;
                        }
                    }
                }
            }
        });
    }


    /**
     * Shows one card per seller group, followed by one More footer. The footer is always counted,
     * so an empty list still shows one row.
     */
    public class SellerListAdapter extends HigoWaterFallViewAdapter {

        protected Context mContext;

        public SellerListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder ret = null;

            // Each view type gets its own layout; the More footer's click listener is set here
            // once, not on every bind.
            if (viewType == ItemType.TYPE_SELLER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_seller_gruop_item, parent, false);
                ret = new CommonViewHolder(view, viewType);
            } else if (viewType == ItemType.MORE_TEXT) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seller_group_item_more, parent, false);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The More link is opened only when a response has been stored and its
                        // more block has a non-empty URL; the click is logged either way.
                        if (null != mData) {
                            if (null != mData.more && !TextUtils.isEmpty(mData.more.url)) {
                                SchemeUtils.openScheme(getActivity(), mData.more.url);
                            }
                        }
                        BIUtils.create().actionClick().setPage("A_Group").setSpm(BIBuilder.createSpm("A_Group", "allGroup")).execute();
                    }
                });
                ret = new CommonViewHolder(view, viewType);
            }

            return ret;
        }

        @Override
        public void _onBindViewHolder(ViewHolder h, final int position, int viewType) {
            // The holder is cast back to CommonViewHolder, the class _onCreateViewHolder creates
            // for both view types.
            CommonViewHolder holder = (CommonViewHolder) h;
            if (viewType == ItemType.TYPE_SELLER) {
                // The adapter's typed getItem is trusted to return the seller for this position; a
                // null item leaves the recycled row as it was.
                final SellerModel.SellerItem sellerItem = getItem(position, SellerModel.SellerItem.class);

                if (sellerItem != null) {
                    holder.rootView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The click opens the buyer circle only when FastClickUtils.check()
                            // passes; the event is logged with the row position and the group_id.
                            if (FastClickUtils.check()) {
                                ActivityBuyerCircle.open(getActivity(), sellerItem.group_id);
                                BIUtils.create().actionClick().setPage("A_Group")
                                        .setSpm(BIBuilder.createSpm("A_Group", "groupList", position))
                                        .setCtx(CTXBuilder.create().kv("group_id", sellerItem.group_id).build()).execute();
                            }
                        }
                    });

                    // An empty header URL shows the default user icon, so a recycled row never
                    // keeps another seller's image.
                    if (!TextUtils.isEmpty(sellerItem.group_header)) {
                        ImageWrapper.with(HiGo.getInstance()).load(sellerItem.group_header).into(holder.groupImage);
                    } else {
                        holder.groupImage.setImageResource(R.drawable.new_icon_default_user);
                    }

                    // For franchise sellers, the flag image and shop name are loaded and shown
                    // only when the flag image path is non-empty. Other sellers hide the flag but
                    // keep its space, and remove the name from the layout.
                    if (sellerItem.is_franchise == 1) {
                        if (!TextUtils.isEmpty(sellerItem.franchise_flag_image_info.path)) {
                            ImageWrapper.with(HiGo.getInstance()).load(sellerItem.franchise_flag_image_info.path).into(holder.franchisedIcon);
                            holder.groupUserName.setText(sellerItem.franchise_shop_name);

                            holder.franchisedIcon.setVisibility(View.VISIBLE);
                            holder.groupUserName.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.franchisedIcon.setVisibility(View.INVISIBLE);
                        holder.groupUserName.setVisibility(View.GONE);
                    }

                    // The views marker is made visible for the first seller only.
                    if (position == 0) {
                        holder.views.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(sellerItem.members_count)) {
                        holder.peopleCount.setText(sellerItem.members_count);
                    } else {
                        holder.peopleCount.setText("");
                    }

                    if (!TextUtils.isEmpty(sellerItem.franchise_name_full)) {
                        holder.groupName.setText(sellerItem.franchise_name_full);
                    } else {
                        holder.groupName.setText("");
                    }

                    // Location is shown only when both country and city are present, joined with a
                    // full-width comma, for example "A，B"; otherwise it is cleared.
                    if (!TextUtils.isEmpty(sellerItem.country) && !TextUtils.isEmpty(sellerItem.city)) {
                        holder.location.setText(sellerItem.country + "，" + sellerItem.city);
                    } else {
                        holder.location.setText("");
                    }

                    if (!TextUtils.isEmpty(sellerItem.sale_text)) {
                        holder.groupDes.setText(sellerItem.sale_text);
                    } else {
                        holder.groupDes.setText("");
                    }
                }
            } else if (viewType == ItemType.MORE_TEXT) {
                // Footer count and text fall back to empty when no response has been stored yet or
                // its more block lacks them.
                if (null != mData && null != mData.more && !TextUtils.isEmpty(mData.more.count)) {
                    holder.tvMoreCount.setText(mData.more.count);
                } else {
                    holder.tvMoreCount.setText("");
                }
                if (null != mData && null != mData.more && !TextUtils.isEmpty(mData.more.text)) {
                    holder.tvMoreText.setText(mData.more.text);
                } else {
                    holder.tvMoreText.setText("");
                }
            }
        }

        @Override
        public int getItemCount() {
            int count = 0;
            // Real items plus one footer: 3 sellers give 4 rows, and position 3 is the footer.
            count = getRealCount() + 1/*footer*/;
            return count;
        }

        @Override
        public int _getItemViewType(int position) {
            // Only the position just past the real items is the footer; every earlier position is
            // a seller card.
            return position == getRealCount() ? ItemType.MORE_TEXT : ItemType.TYPE_SELLER;
        }

        /**
         * Looks up only the views that its view type's layout contains; the other type's fields
         * stay null, and binding reads fields only for the matching type.
         */
        public class CommonViewHolder extends ViewHolder {

            public ImageView groupImage;
            public ImageView franchisedIcon;
            public TextView peopleCount;
            public TextView groupName;
            public TextView location;
            public TextView groupDes;
            public View rootView, views;
            public TextView groupUserName;

            public TextView tvMoreCount;
            public TextView tvMoreText;

            public CommonViewHolder(View view, int viewType) {
                super(view);
                try {
                    if (viewType == ItemType.TYPE_SELLER) {
                        groupImage = (ImageView) view.findViewById(R.id.groupImage);
                        franchisedIcon = (ImageView) view.findViewById(R.id.franchised_icon);
                        peopleCount = (TextView) view.findViewById(R.id.peopleCount);
                        groupName = (TextView) view.findViewById(R.id.groupName);
                        location = (TextView) view.findViewById(R.id.location);
                        groupDes = (TextView) view.findViewById(R.id.groupDes);
                        rootView = view.findViewById(R.id.root_view);
                        groupUserName = (TextView) view.findViewById(R.id.groupUserName);
                        views = view.findViewById(R.id.view);
                    } else if (viewType == ItemType.MORE_TEXT) {
                        tvMoreCount = (TextView) view.findViewById(R.id.more_count);
                        tvMoreText = (TextView) view.findViewById(R.id.more_text);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The two view-type codes used by the seller adapter; they only need to be distinct from each
     * other.
     */
    public static class ItemType {
        public static final int TYPE_SELLER = 11;
        public static final int MORE_TEXT = 12;
    }
}
