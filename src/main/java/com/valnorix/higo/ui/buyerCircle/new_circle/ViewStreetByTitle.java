/*
 * Shows a single-column, paged list of street items loaded from "street/get_list" and lets the
 * user like each one. Pull-to-refresh reloads page 1 and the list's has-more callback loads the
 * next page, both through getData. The shared counter p tracks the page and is rolled back when a
 * load-more fails or returns nothing. The inner adapter binds each item: text fields, description
 * markup turned into HTML, image, generated tag labels and a like button. The like button calls
 * "street/enshrine" and, on success, flips the item's state, adjusts its count and plays one
 * shared scale animation.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

import com.valnorix.higo.utils.GsonUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.HIGOImageView;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.street.ActivityStreetDetail;
import com.valnorix.higo.ui.street.model.StreetListModel;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.valnorix.higo.widget.views.FixWidthRadioImageView;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewStreetByTitle extends BaseFragment {

    private BaseActivity activity;

    private StreetAdapter adapter;

    private HigoWaterFallView listView;

    private RefreshView refreshView;

    /**
     * Sent as the "style" request parameter and compared with ItemStyle while binding rows; stays
     * 0 (TYPE_ALL) unless setData runs before the view is created.
     */
    private int style = 0;

    private StreetListModel.StyleListItem topTab;

    /**
     * Items per request, sent under the "page" key, so each call asks for up to 20 items.
     */
    private static final int size = 20;

    /**
     * One-based page number: reset to 1 on refresh and incremented before each load-more. It is
     * decremented again when that load fails or comes back empty, so the next attempt asks for the
     * same page.
     */
    private int p = 1;

    private List<HomeFeed> homeFeedList = new ArrayList<HomeFeed>();

    public ViewStreetByTitle() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_street, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        // The host must be a BaseActivity or this cast throws. The field has to be set before the
        // getData call below, which passes it to APIWrapper.
        activity = (BaseActivity) getActivity();
        refreshView = (RefreshView) view.findViewById(R.id.refresh_view);
        listView = (HigoWaterFallView) view.findViewById(R.id.listview);
        refreshView.setSlidablyView(listView);
        adapter = new StreetAdapter();
        listView.setAdapter(adapter);
        // One column with no gap makes the waterfall view behave as a plain vertical list.
        listView.setSpanCount(1);
        listView.setGap(0);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(true);
            }
        });
        listView.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
            @Override
            public void onHasMore() {
                getData(false);
            }

            @Override
            public void onScroll(int dx, int dy) {
            }
        });
        // The first load uses whatever style setData stored before onCreateView ran. The like
        // animation is built right after, on the same thread, so it exists before any like
        // response can call startAnimation on it.
        getData(true);
        initScaleAnimations();
    }

    /**
     * Only stores the values and does not reload. A call after the view exists affects later
     * refresh or load-more requests and rows bound afterwards.
     */
    public void setData(StreetListModel.StyleListItem topTab, int style) {
        this.topTab = topTab;
        this.style = style;
    }


    /**
     * Adapter with a single view type. Every position is read back as a StreetListItem from the
     * contents given by setContents or addContents.
     */
    private class StreetAdapter extends HigoWaterFallViewAdapter {


        @Override
        public ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's layout attributes are not
            // resolved against the RecyclerView parent.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_street_list, null);
            StreetViewHolder holder = new StreetViewHolder(view);
            return holder;
        }

        @Override
        public int _getItemViewType(int position) {
            return 0;
        }

        @Override
        public void _onBindViewHolder(ViewHolder h, final int position, int viewType) {
            final StreetViewHolder holder = (StreetViewHolder) h;
            // A missing item returns before anything is bound, so a reused holder keeps its
            // previous listeners and text.
            final StreetListModel.StreetListItem item = getItem(position, StreetListModel.StreetListItem.class);
            if (item == null) {
                return;
            }

            //喜欢按钮
            holder.upVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //BI
                    BIUtils.create().actionClick()
                            .setPage("A_Street")
                            .setSpm(BIBuilder.createSpm("A_Street", "addLike", position))
                            .setCtx(CTXBuilder.create().kv("street_id", item.id).kv("is_favour", item.is_favour + "").
                                            build()
                            ).execute();
                    // The BI event above records is_favour as it was before the tap; the request
                    // then asks the server for the opposite state.
                    onClickIcon(item, holder);
                }
            });
            // Zero means not liked and shows the white icon; any other value shows the pressed
            // icon.
            if (item.is_favour == 0) {
                holder.upVote.setImageResource(R.drawable.icon_praise_white);
            } else {
                holder.upVote.setImageResource(R.drawable.icon_praise_pressed);
            }
            if (item.en_num != 0) {
                holder.tvUpvoteNum.setText(item.en_num + "");
            }

            holder.tvTitle.setText(item.title);
            // Editor certificate and nickname are filled only for TYPE_ALL (0) and TYPE_HOT (21),
            // and only when the editor and the field are non-empty.
            if (style == ItemStyle.TYPE_ALL || style == ItemStyle.TYPE_HOT) {
                if (item.editor != null && !TextUtils.isEmpty(item.editor.certificate_name))
                    holder.tvCertificateName.setText(item.editor.certificate_name);
                if (item.editor != null && !TextUtils.isEmpty(item.editor.nick_name))
                    holder.tvNickName.setText(item.editor.nick_name);
            }

            // Empty dates clear the text rather than skipping it, so a reused holder does not show
            // the previous row's date.
            if (!TextUtils.isEmpty(item.date))
                holder.tvTime.setText(item.date.toUpperCase());
            else
                holder.tvTime.setText("");

            // For example, a position of "paris" shows as "IN PARIS"; an empty position clears the
            // field.
            if (!TextUtils.isEmpty(item.position)) {
                holder.tvPosition.setText("IN " + item.position.toUpperCase());
            } else
                holder.tvPosition.setText("");

            // Bold must be converted before italic, because the italic pass looks for a single '*'
            // and would consume each half of a "**" pair. For example, "a **b** *c*" becomes "a
            // <b>b</b> *c*" and then "a <b>b</b> <i>c</i>", which Html.fromHtml renders with
            // styling.
            String desc = getHtmlTextBold(item.description);
            desc = getHtmlTextItalic(desc);
            holder.tvDesc.setText(Html.fromHtml(desc));

            holder.image.setRadio(1.16f);
            ImageWrapper.with(getActivity()).load(item.image).into(holder.image);
            // Tag labels are rebuilt from scratch on every bind.
            getTagView(holder.layoutTags, item.tag);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An item with a url opens it through the scheme handler; otherwise the detail
                    // screen opens using the item's style and id.
                    if (!TextUtils.isEmpty(item.url)) {
                        SchemeUtils.openSchemeNew(getActivity(), item.url);
                    } else {
                        ActivityStreetDetail.open(getActivity(), item.style, item.id);
                    }
                }
            });
        }
    }


    /**
     * Looks up each child view once per holder so binding does not repeat findViewById.
     */
    private class StreetViewHolder extends HigoWaterFallViewAdapter.ViewHolder {

        public View view;

        private FixWidthRadioImageView image;

        private LinearLayout layoutTags;

        private TextView tvTitle;

        private TextView tvTime;

        private TextView tvPosition;

        private TextView tvCertificateName;

        private TextView tvNickName;

        private TextView tvDesc;

        private TextView tvRead;

        private TextView tvKeep;

        private HIGOImageView upVote;

        private TextView tvUpvoteNum;


        public StreetViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            image = (FixWidthRadioImageView) itemView.findViewById(R.id.image);
            layoutTags = (LinearLayout) itemView.findViewById(R.id.layout_tags);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvPosition = (TextView) itemView.findViewById(R.id.tv_position);
            tvCertificateName = (TextView) itemView.findViewById(R.id.certificate_name);
            tvNickName = (TextView) itemView.findViewById(R.id.nick_name);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            upVote = (HIGOImageView) itemView.findViewById(R.id.layout_goods_head_up_vote);
            tvUpvoteNum = (TextView) itemView.findViewById(R.id.upvote_num);
        }
    }


    /**
     * Finds the first '*' and the next '*' after it, wraps the text between them in <i></i>, and
     * recurses on the remainder. For example, "x*y*z" becomes "x<i>y</i>z". A lone '*' is left as
     * is. Two adjacent '*' give end == 0, so that pair and everything after it stay unchanged.
     * Null or empty input is returned as it came.
     */
    private String getHtmlTextItalic(String str) {
        if (!TextUtils.isEmpty(str)) {
            int start = str.indexOf("*");
            if (start > -1) {
                String str_pre = str.substring(0, start);
                String str_end = str.substring(start + 1);
                int end = str_end.indexOf("*");
                if (end > 0) {
                    String str_center = str_end.substring(0, end);
                    str_end = str_end.substring(end + 1);
                    str = str_pre + "<i>" + str_center + "</i>" + getHtmlTextItalic(str_end);
                }
            }

        }
        return str;
    }


    /**
     * Same scan as the italic version but on "**", skipping two characters at each marker. For
     * example, "**hot** deal" gives start 0, remainder "hot** deal", end 3, and so "<b>hot</b>
     * deal". "****" has end == 0 and is returned unchanged.
     */
    private String getHtmlTextBold(String str) {
        if (!TextUtils.isEmpty(str)) {
            int start = str.indexOf("**");
            if (start > -1) {
                String str_pre = str.substring(0, start);
                String str_end = str.substring(start + 2);
                int end = str_end.indexOf("**");
                if (end > 0) {
                    String str_center = str_end.substring(0, end);
                    str_end = str_end.substring(end + 2);
                    str = str_pre + "<b>" + str_center + "</b>" + getHtmlTextBold(str_end);
                }
            }

        }
        return str;
    }

    /**
     * 获取标签
     */
    private void getTagView(LinearLayout layoutTags, List<StreetListModel.Tag> tags) {
        // Clears the labels first because holders are reused and would otherwise collect tags from
        // earlier rows.
        layoutTags.removeAllViews();
        // Base unit of 3dp in pixels. Labels get 9dp horizontal padding, 3dp top, 3dp plus one
        // pixel bottom, and a 6dp top margin.
        int padding = DisplayUtil.dip2px(getActivity(), 3);
        if (tags != null) {
            for (StreetListModel.Tag tag : tags) {
                if (tag != null) {
                    // A tag whose name and value are both empty produces no label.
                    if (TextUtils.isEmpty(tag.tagName) && TextUtils.isEmpty(tag.tagValue)) {
                        continue;
                    } else {
                        // For example, name "Size" with value "m" gives "Size / M", value "m"
                        // alone gives "M", and name "Size" alone gives "Size".
                        String str = "";
                        if (!TextUtils.isEmpty(tag.tagName)) {
                            str = tag.tagName;
                            if (!TextUtils.isEmpty(tag.tagValue)) {
                                str = str + " / ";
                            }
                        }
                        if (!TextUtils.isEmpty(tag.tagValue)) {
                            str = str + tag.tagValue.toUpperCase();
                        }

                        TextView textView = new TextView(getActivity());
                        textView.setTextSize(9);
                        textView.setTextColor(getActivity().getResources().getColor(R.color.common_666666));
                        textView.setBackgroundColor(Color.WHITE);
                        textView.setText(str);
                        textView.setPadding(padding * 3, padding, padding * 3, padding + 1);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.topMargin = padding * 2;
                        layoutTags.addView(textView, params);

                    }
                }
            }
        }
    }


    /**
     * 喜欢
     */
    public void onClickIcon(final StreetListModel.StreetListItem item, final StreetViewHolder holder) {
        // The request carries the target state, the opposite of the current is_favour. The item
        // itself is left unchanged until the server answers with code 0.
        List<NameValuePair> entries = new ArrayList<NameValuePair>();
        entries.add(new BasicNameValuePair("id", item.id));
        entries.add(new BasicNameValuePair("is_favour", item.is_favour == 1 ? "0" : "1"));
        APIWrapper.get(getActivity(), entries, "street/enshrine",
                new RequestListener<String>() {
                    @Override
                    public void onException(RequestException e) {

                    }

                    @Override
                    public void onComplete(String s) {
                        // Unparseable responses yield null and are ignored, so the icon and count
                        // keep their pre-tap state, as they do when the request fails.
                        CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s,
                                CommonModel.class);
                        if (commonModel != null) {
                            if (commonModel.code == 0) {
                                // Applies the state that was requested. The count goes up or down
                                // by one, and the wish list is refreshed in both directions.
                                item.is_favour = item.is_favour == 1 ? 0 : 1;
                                if (item.is_favour == 1) {
                                    holder.upVote.setImageResource(R.drawable.icon_praise_pressed);
                                    item.en_num++;
                                    holder.tvUpvoteNum.setText(item.en_num + "");
                                    ValnorixToast.makeShortText("已加入心愿单");
                                    HiGo.getInstance().refreshXinYuanDan();
                                } else {
                                    holder.upVote.setImageResource(R.drawable.icon_praise_white);
                                    HiGo.getInstance().refreshXinYuanDan();
                                    item.en_num--;
                                    holder.tvUpvoteNum.setText(item.en_num + "");
                                }
                                // All rows share one AnimationSet created in initScaleAnimations,
                                // so this requires initViews to have run.
                                holder.upVote.startAnimation(animationSet);
                            } else {
                                // A nonzero code leaves the item untouched and only shows the
                                // server's message.
                                ValnorixToast.makeShortText(commonModel.message);
                            }

                        }
                    }
                });
    }

    /**
     * Moves the page counter, then requests that page. A refresh replaces the adapter contents; a
     * load-more appends to them.
     */
    private void getData(final boolean refresh) {
        if (refresh) {
            p = 1;
        } else {
            p += 1;
        }
        // Paired with dismissDialog in both callbacks, so the dialog closes whether the request
        // succeeds or fails.
        showDialog();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p", p + ""));
        nameValuePairs.add(new BasicNameValuePair("page", size + ""));
        nameValuePairs.add(new BasicNameValuePair("style", style + ""));
        APIWrapper.get(activity, nameValuePairs, "street/get_list",
                new RequestListener<StreetListModel>() {

                    @Override
                    public void onException(RequestException e) {
                        dismissDialog();
                        // Undoes the increment made before a failed load-more so the same page is
                        // requested next time; a refresh needs no undo because p is simply reset
                        // to 1.
                        if (!refresh) {
                            p -= 1;
                        }
                        if (refresh) {
                            // A refresh also ends any pending load-more state, so the list does
                            // not stay stuck in loading after pull-to-refresh.
                            refreshView.onRefreshComplete();
                            listView.loadMoreComplete();
                        } else {
                            listView.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onComplete(StreetListModel streetModel) {
                        // Contents change only for a non-empty list with code 0. An empty or
                        // failed refresh keeps the rows already shown instead of clearing them.
                        if (streetModel != null && streetModel.code == 0 && streetModel.data != null && streetModel
                                .data.list != null &&
                                streetModel.data.list.size() > 0) {
                            if (refresh) {
                                adapter.setContents(streetModel.data.list);
                            } else {
                                adapter.addContents(streetModel.data.list);
                            }
                            adapter.notifyDataSetChanged();
                            // Passes the server's total item count to the list view after each
                            // successful page.
                            listView.setDataTotal(streetModel.data.total);
                            if (!TextUtils.isEmpty(streetModel.data.title)) {
                            }
                        } else if (!refresh) {
                            // An empty load-more page is treated like a failure. For example, if p
                            // is 3, the request for page 4 returns no items and p goes back to 3.
                            p -= 1;
                        }
                        dismissDialog();
                        if (refresh) {
                            refreshView.onRefreshComplete();
                            listView.loadMoreComplete();
                        } else {
                            listView.loadMoreComplete();
                        }
                    }
                });
    }


    private AnimationSet animationSet;

    /**
     * 初始化喜欢缩放动画
     */
    private void initScaleAnimations() {
        if (animationSet == null) {
            // Passing true makes both scales share the set's interpolator.
            animationSet = new AnimationSet(true);
            // Grows from 1.0 to 1.2 about the view's centre in 100ms; the second scale starts at
            // the 100ms offset and shrinks back, giving a 200ms pulse.
            ScaleAnimation scaleAnimationOut = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimationOut.setDuration(100);
            ScaleAnimation scaleAnimationIn = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, Animation
                    .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimationIn.setDuration(100);
            scaleAnimationIn.setStartOffset(100);

            animationSet.addAnimation(scaleAnimationOut);
            animationSet.addAnimation(scaleAnimationIn);
            animationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }


    /**
     * Style codes compared against the style field. Only TYPE_ALL and TYPE_HOT are checked in this
     * class.
     */
    public static class ItemStyle {
        public static final int TYPE_ALL = 0;
        public static final int TYPE_HOT = 21;
        public static final int TYPE_STAR = 23;
        public static final int TYPE_PHOTO = 25;
    }

    /**
     * Works only after onCreateView has assigned listView; before that the field is null.
     */
    public void scrollToTop() {
        listView.scrollToTop();
    }
}
