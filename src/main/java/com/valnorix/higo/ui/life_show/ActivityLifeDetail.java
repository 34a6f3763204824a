/*
 * Shows one post, identified by a life_id intent extra, as a list whose header holds the post and
 * whose rows are its paged comments. initViews checks the id and calls onRefresh, which runs
 * getDetailData; on success that fills the header through getViewByData and setHeadData, then
 * getCommentList loads page 1 into LifeDetailShopAdapter. From the page the user can comment or
 * reply, delete their own comment, report or copy others', like or unlike, and share.
 * currentCommentModel holds the reply target and its draft text, page and mTotalCount track
 * paging, and local changes are posted on EventBus as AddCommentEvent or FavoriteEvent.
 */
package com.valnorix.higo.ui.life_show;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.BaseInfoModel;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.im.util.DialogHelper;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.cart.shopcart.util.AnimationUtil;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.ui.life_show.model.AddCommentEvent;
import com.valnorix.higo.ui.life_show.model.CommentModel;
import com.valnorix.higo.ui.life_show.model.FavoriteEvent;
import com.valnorix.higo.ui.life_show.model.FavoriteInfo;
import com.valnorix.higo.ui.life_show.model.HiAddCommentModel;
import com.valnorix.higo.ui.life_show.model.HiCommentModel;
import com.valnorix.higo.ui.life_show.model.HiDetailModel;
import com.valnorix.higo.ui.life_show.model.HiModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.Debug;
import com.valnorix.higo.utils.GsonUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.NetStateUtil;
import com.valnorix.higo.utils.ShowFooterUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.photo.PreviewPicActivity;
import com.valnorix.higo.utils.share_util.ShareUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshListView;
import com.valnorix.higo.widget.views.HGShareView;
import com.valnorix.higo.widget.wheelview.Utils;
import com.shimao.mybuglylib.core.AspectHelper;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class ActivityLifeDetail extends BaseActivity implements RefreshListView.OnLoadMoreListener,
        RefreshListView.OnRefreshListener, View.OnClickListener {

    /**
     * Intent extra key for the post id that open() writes and initViews reads.
     */
    public static final String LIFE_ID = "life_id";
    /**
     * Intent extra key for a boolean; when true, the comment box is focused once the first comment
     * page has loaded.
     */
    public static final String IS_COMMENT = "is_comment";
    /**
     * One-shot flag read from IS_COMMENT. getCommentList clears it after using it, so later
     * refreshes do not reopen the keyboard.
     */
    private boolean isOpenComment = false;
    /**
     * Post detail from the last successful detail request. Sending, deleting, sharing and liking
     * all read it, so it stays null until getDetailData succeeds.
     */
    private HiModel mHiModel;
    /**
     * Id of the post shown here. It is sent as "ids" for the detail, as "relation_id" for
     * comments, and must not be null, empty or "0".
     */
    private String life_id;
    private EditTextPreIme comment_edittext;
    private TextView hiContent;
    private BannerAdView imageLayout;
    private ImageView imgFranchiseFlag;
    private LifeCommentListView mListView;
    private Button send_btn;
    private TextView emptyText;
    private View empty_layout;
    // 记录缓存数据
    private CommentModel currentCommentModel;
    /**
     * Comments requested per page. It is also passed to ShowFooterUtil to decide the footer.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * 1-based number of the last comment page requested. A refresh resets it to 1, load-more bumps
     * it, and a failed load-more rolls it back.
     */
    private int page = 0;
    /**
     * Comment total shown in the header. It comes from the server and is then adjusted by one for
     * each local add or delete.
     */
    private int mTotalCount = 0;
    /**
     * Share dialog, kept so that onKeyDown can close it with the back key.
     */
    private HGShareView hgShareView;
    private ImageView commentImg;
    private ImageView hiShare;
    private ImageView mHeartsImg;
    private TextView mHeartsNum;
    private ViewFavoritePeples mViewFavoritePeples ;
    /**
     * Parsed report-type config, built lazily on the first report and then reused for the life of
     * the activity.
     */
    private BaseInfoModel mBaseInfoModel;
    /**
     * Report labels in the same order as mBaseInfoModel's comment_report_type, so a list index
     * also indexes that list.
     */
    private List<String> mReportStrList ;
    private Toolbar toolbar;
    /**
     * Header view for the list, holding the post's images, text, like row and group info.
     */
    private View headViewInflate;
    private LifeDetailShopAdapter mLifeDetailShopAdapter;
    private View headTitleView;
    private ImageView imageView;
    private TextView title;
    private TextView locationName;
    private TextView sendTime;
    private TextView lifeCount;
    private ImageView locationIcon;
    private View lineView;
    /**
     * Starts this screen for a post. isOpenComment asks the screen to focus the comment box once
     * the comments have loaded.
     */
    public static void open(Context mContext, String life_id, boolean isOpenComment) {
        Intent intent = new Intent(mContext, ActivityLifeDetail.class);
        intent.putExtra(LIFE_ID, life_id);
        intent.putExtra(IS_COMMENT, isOpenComment);
        mContext.startActivity(intent);
    }
    /**
     * Opens the post without focusing the comment box.
     */
    public static void open(Context mContext, String life_id) {
       open(mContext,life_id,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout. Views are looked up later in getViews, and setListeners depends on
        // those lookups having run first.
        setContentView(R.layout.shop_life_detail_view_new);
    }

    @Override
    protected void getViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setSubtitle(getResources().getString(R.string.text_life_detail_title));
        toolbar.setTitle("");// 首先隐藏title
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));
        // The header is inflated without a parent, so its child views are found on headViewInflate
        // rather than through the activity's findViewById.
        headViewInflate = View.inflate(getApplicationContext(), R.layout.shop_life_detail_head, null);
        mListView = (LifeCommentListView) findViewById(R.id.life_detail_listView);
        comment_edittext = (EditTextPreIme) findViewById(R.id.comment_edittext);
        send_btn = (Button) findViewById(R.id.send_btn);
        emptyText = (TextView) findViewById(R.id.emptyText);
        empty_layout = findViewById(R.id.empty_layout);
        empty_layout.setVisibility(View.VISIBLE);
        imageLayout = (BannerAdView) headViewInflate.findViewById(R.id.image_layout);
        imgFranchiseFlag = (ImageView) headViewInflate.findViewById(R.id.img_franchise_flag);
        mHeartsNum = (TextView) headViewInflate.findViewById(R.id.hearts_num);
        mHeartsImg = (ImageView) headViewInflate.findViewById(R.id.hearts_img);
        hiShare = (ImageView) headViewInflate.findViewById(R.id.share_img);
        commentImg = (ImageView) headViewInflate.findViewById(R.id.comment_img);
        hiContent = (TextView) headViewInflate.findViewById(R.id.hi_content);
        title = (TextView) headViewInflate.findViewById(R.id.nickName);
        locationName = (TextView) headViewInflate.findViewById(R.id.location_name);
        sendTime = (TextView) headViewInflate.findViewById(R.id.send_time);
        imageView = (ImageView) headViewInflate.findViewById(R.id.avatar);
        headTitleView = headViewInflate.findViewById(R.id.root_view);
        locationIcon = (ImageView) headViewInflate.findViewById(R.id.location_icon);
        lifeCount = (TextView) headViewInflate.findViewById(R.id.life_count);
        lineView = headViewInflate.findViewById(R.id.line);
        mViewFavoritePeples = (ViewFavoritePeples) headViewInflate.findViewById(R.id.favorite_peples);
        // The header is added before setAdapter, as ListViews on older platforms require. Because
        // of the header, list positions are offset from adapter positions.
        mListView.addHeaderView(headViewInflate);


        // A single adapter instance serves the whole lifetime. Refreshes swap its list rather than
        // the adapter.
        mLifeDetailShopAdapter = new LifeDetailShopAdapter(this);
        mListView.setAdapter(mLifeDetailShopAdapter);



        // 设置listView无评论默认上拉加载不可见
        mListView.setCanRefresh(true);
        mListView.setCanLoadMore(false);
        // Pull-to-refresh reloads the detail and then page 1 of the comments. Load-more fetches
        // only the next comment page.
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadListener(this);
    }

    @Override
    protected void initViews() {
        // 获取intent的数据
        Intent i = getIntent();
        life_id = i.getStringExtra(LIFE_ID);
        isOpenComment = i.getBooleanExtra(IS_COMMENT,false);
        // Ids that are null, empty or "0" end the activity at once, so no request is ever made
        // with them.
        if (life_id != null && !life_id.equals("") && !life_id.equals("0")) {
            // The progress dialog shown here is dismissed in getDetailData's callbacks, whether
            // they succeed or fail.
            showDialog();
            // 加载listView头布局信息
            onRefresh();
        } else {
            finish();
        }
    }

    @Override
    protected void setListeners() {
        commentImg.setOnClickListener(this);
        // With a header added, the list's adapter returns null from getItem for the header row. A
        // tap there passes null and opens a top-level comment, while a tap on a row replies to
        // that comment.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListView.setShowPosition(position);
                CommentModel mCommentModel = (CommentModel) parent.getAdapter().getItem(position);
                commentClicked(mCommentModel);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                CommentModel mCommentModel = (CommentModel) parent.getAdapter().getItem(position);
                if (mCommentModel != null) {
                    commentLongClicked(mCommentModel);
                }
                return true;
            }
        });

        // Before the input method handles the event, the current text is stored in the reply
        // target's draft. 100 ms later an empty box drops the reply target and the list's show
        // position is reset to -1.
        comment_edittext.setPreImeEventListener(new EditTextPreIme.PreImeEventListener() {
            @Override
            public void onPreImeEvent() {
                saveCacheData();
                // The delay lets the edit text settle before its contents are checked.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (TextUtils.isEmpty(comment_edittext.getText().toString())) {
                            changeCommentUser(null);
                        }
                        mListView.setShowPosition(-1);
                    }
                }.sendEmptyMessageDelayed(0, 100);
            }
        });
        send_btn.setOnClickListener(this);
        comment_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action reuses send_btn's click path. The draft is then
                // cleared so the sent text is not restored on the next reply to the same comment.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send_btn.performClick();
                    clearCacheData();
                    Utils.hideInputMethod(ActivityLifeDetail.this, comment_edittext);
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
        comment_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 设置输入法弹窗影响到底部布局
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });
        // The toolbar's back arrow simply finishes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 分享图标
        hiShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the share view from HGShareView.getDlgView when it returns one. Otherwise
                // a new one is built with a listener for each share target.
                hgShareView = HGShareView.getDlgView(ActivityLifeDetail.this);
                if (hgShareView == null) {
                    hgShareView = new HGShareView(ActivityLifeDetail.this, new HGShareView.HGShareViewListener() {
                        public void onWeChatClicked() {
                            if (HiGo.getInstance().getWxApi() != null) {
                                ShareUtil shareUtil = HiGo.getInstance().getShareUtil();
                                // shareBmp is whatever the image fetch in getViewByData has stored
                                // so far, so it can still be null if that fetch has not finished.
                                shareUtil.shareToWechatFriend(mHiModel.share_info.shareTitle,
                                        mHiModel.share_info.shareDesc, shareBmp,
                                        mHiModel.share_info.shareUrl);
                            }
                        }

                        public void onWeXinClicked() {
                            if (HiGo.getInstance().getWxApi() != null) {
                                ShareUtil shareUtil = HiGo.getInstance().getShareUtil();
                                shareUtil.shareToWechatCircle(mHiModel.share_info.shareTitle,
                                        mHiModel.share_info.shareDesc, shareBmp,
                                        mHiModel.share_info.shareUrl);
                            }
                        }

                        // This target and the next pass the share image URL instead of the bitmap,
                        // so they do not depend on the fetch having finished.
                        public void onQZoneClicked() {
                            ShareUtil shareUtil = HiGo.getInstance().getShareUtil();
                            shareUtil.shareToQQZoneUrl(ActivityLifeDetail.this,
                                    mHiModel.share_info.shareTitle,
                                    mHiModel.share_info.shareDesc,
                                    mHiModel.share_info.shareImage,
                                    mHiModel.share_info.shareUrl);
                        }

                        public void onQFriendClicked() {
                            ShareUtil shareUtil = HiGo.getInstance().getShareUtil();
                            shareUtil.shareToQQUrl(ActivityLifeDetail.this,
                                    mHiModel.share_info.shareTitle,
                                    mHiModel.share_info.shareDesc,
                                    mHiModel.share_info.shareImage,
                                    mHiModel.share_info.shareUrl);
                        }

                        public void onWeiboClicked() {
                            ShareUtil shareUtil = HiGo.getInstance().getShareUtil();
                            shareUtil.shareToWeibo(ActivityLifeDetail.this,
                                    mHiModel.share_info.shareTitle, mHiModel.share_info.shareDesc,
                                    shareBmp, mHiModel.share_info.shareUrl);
                        }
                    });
                }
                hgShareView.show();
            }
        });
        headTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the group page only when the post carries a non-empty group_id.
                if (mHiModel != null && mHiModel.group_info != null && !TextUtils.isEmpty(mHiModel.group_info.group_id)) {
                    ActivityBuyerCircle.open(ActivityLifeDetail.this,mHiModel.group_info.group_id);
                }
            }
        });
        imageLayout.setOnItemClickListener(new BannerAdView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped banner index is passed with the full image list, so the previewer
                // opens on the same image.
                PreviewPicActivity.open(ActivityLifeDetail.this,position,mHiModel.images);
            }
        });
    }

    /**
     * 拿到数据填充view
     *
     * @param model
     */
    private void getViewByData(final HiModel model) {
        // A null model changes nothing, so the empty layout stays visible.
        if (model != null) {
            // 隐藏提示的layout
            empty_layout.setVisibility(View.GONE);
            // 点赞数
            mHeartsImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryChageLikeStatus(mHeartsImg ,mHeartsNum, model);
                }
            });
            mHeartsNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryChageLikeStatus(mHeartsImg ,mHeartsNum, model);
                }
            });
            // pro "0" means not liked and "1" means liked; any other value leaves the icon as it
            // was. tryChageLikeStatus uses the same rule to pick between add and delete.
            if (model != null && model.pro != null && model.pro.equals("0")) {
                mHeartsImg.setImageResource(R.drawable.icon_new_like);
            } else if (model != null && model.pro != null && model.pro.equals("1")) {
                mHeartsImg.setImageResource(R.drawable.icon_new_red_like);
            }
            // mHiModel is the same object as model here, because getDetailData passes mHiModel
            // into this method.
            mHeartsNum.setText(Util.getNumString(mHiModel.hearts_num));
            // 内容
            if (model.is_franchise == 1) {
                imgFranchiseFlag.setVisibility(View.VISIBLE);
                ImageWrapper.with(HiGo.getInstance())
                        .load(model.franchise_flag_image_info.path)
                        .into(imgFranchiseFlag);
            } else {
                imgFranchiseFlag.setVisibility(View.GONE);
            }
            hiContent.setText(model.text == null ? "" : model.text);
            // A 1.0 ratio makes the banner pages square.
            imageLayout.setPaperRatio(1.0f);
            // 图片
            final List<AdEntity> adEntities = new ArrayList<AdEntity>();
            // Each image is wrapped as an AdEntity that reports its middle-size URL and its pixel
            // size. responseClick stays empty because taps go through imageLayout's item listener
            // in setListeners.
            if (model.images.size() > 0) {
                for (int i = 0; i < model.images.size(); i++) {
                    final ImageInfoModel mImageInfo =  model.images.get(i);
                    adEntities.add(new AdEntity() {
                        @Override
                        public int getWidth() {
                            return mImageInfo.image_width;
                        }

                        @Override
                        public String getUrl() {
                            return mImageInfo.image_middle;
                        }

                        @Override
                        public int getHeigth() {
                            return mImageInfo.image_height;
                        }

                        @Override
                        public void responseClick() {

                        }
                    });
                }
            }
            // An empty list is still passed, so the banner is reset even for a post without
            // images.
            imageLayout.setAdList(adEntities);
            // 头布局设置信息
            setHeadData(model);
            // The share bitmap is fetched in the background and stored in shareBmp only on
            // success. Until then, the bitmap-based share targets receive null.
            if (model.share_info != null && !TextUtils.isEmpty(model.share_info.shareImage)) {
                ImageWrapper.with(HiGo.getInstance())
                        .load(model.share_info.shareImage)
                        .fetch(new ImageWrapper.CallBack() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                shareBmp = bitmap;
                            }
                        });
            }
        }
    }

    /**
     * 设置HeadView的数据
     *
     * @param model
     */
    private void setHeadData(final HiModel model) {
        // Without group_info the header keeps its previous avatar, name, place, time and likers.
        if (model != null && model.group_info != null) {
            if (!TextUtils.isEmpty(model.group_info.group_header)) {
                ImageWrapper.with(HiGo.getInstance())
                        .load(model.group_info.group_header)
                        .into(imageView);
            }

            if (!TextUtils.isEmpty(model.group_info.group_name)) {
                title.setText(model.group_info.group_name);
            }

            // With no position the icon is hidden but keeps its space, because INVISIBLE is used
            // instead of GONE. The text of locationName is left unchanged.
            if (!TextUtils.isEmpty(model.position)) {
                locationName.setText(model.position);
                locationIcon.setVisibility(View.VISIBLE);
            } else {//去处赋值
                locationIcon.setVisibility(View.INVISIBLE);
            }
            
            // ctime 0 is treated as missing, and the time text is not touched.
            if (model.ctime != 0) {
                sendTime.setText(Util.getUTCFormateDate(model.ctime));
            }
            //喜欢的人
            mViewFavoritePeples.setData(model.favorite,this,model.life_id);
        }
    }

    /**
     * 获取网络数据拿到数据
     */
    private void getDetailData() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("ids", life_id));
        // The detail call receives this activity as its context, while the like calls further down
        // pass null.
        APIWrapper.get(this, nameValuePairs, ServerConfig.URL_LIFE_GET_DETAIL, new RequestListener<HiDetailModel>() {
            @Override
            public void onException(RequestException e) {
                // A failed request shows an error tip and stops the refresh spinner, since no
                // comment request will follow to stop it.
                dismissDialog();
                showEmptyTips(true, "数据获取失败,请重试!");
                mListView.onRefreshComplete();
            }

            @Override
            public void onComplete(HiDetailModel model) {
                dismissDialog();
                if (model != null) {
                    // With code 0, a null data keeps the previous mHiModel, so a refresh can
                    // redraw the last good detail.
                    if (model.code == 0) {
                        // 获取数据成功,传递data
                        if (model.data != null) {
                            mHiModel = model.data;
                        }
                        showEmptyTips(false, "");
                        // 设置view
                        getViewByData(mHiModel);
                        // 获取评论信息
                        getCommentList(true);
                    } else {
                        // A non-zero code shows the server's message, or an empty tip when there
                        // is none.
                        if (!TextUtils.isEmpty(model.message)) {
                            showEmptyTips(true, model.message);
                        } else {
                            showEmptyTips(true, "");// 默认错误提示信息
                        }
                        mListView.onRefreshComplete();
                    }
                }
            }
        });
    }

    /**
     * 获取评论数据
     */
    private void getCommentList(final boolean isRefresh) {
        // Example: a refresh sets page to 1 and asks for p=1, size=30. The next load-more raises
        // it to 2 and asks for p=2.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("relation_id", life_id));
        nameValuePairs.add(new BasicNameValuePair("size", "" + PAGE_SIZE));
        nameValuePairs.add(new BasicNameValuePair("p", "" + page));
        APIWrapper.get(this, nameValuePairs, ServerConfig.URL_LIFE_GET_DETAIL_COMMENT, new RequestListener<HiCommentModel>() {
            @Override
            public void onException(RequestException e) {
                e.printStackTrace();
                // 请求异常，页码处理
                if (!isRefresh) {
                    // A failed load-more rolls page back. After 1 to 2 fails, page is 1 again, so
                    // the next load-more asks for p=2 once more.
                    page--;
                    mListView.onLoadMoreComplete();
                } else {
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onComplete(HiCommentModel model) {
                if (model != null) {
                    if (model.code == 0) {
                        // 显示数据
                        if (isRefresh) {
                            mLifeDetailShopAdapter.setCommentData(model.data.list);
                        } else {
                            mLifeDetailShopAdapter.addCommentData(model.data.list);
                        }
                        //数据
                        if(model.data != null && model.data.list != null && model.data.list.size() != 0){
                            mTotalCount = model.data.total;
                        }else{
                            mTotalCount = 0;
                        }
                        refreshLifeCount();
                        mLifeDetailShopAdapter.notifyDataSetChanged();
                    }
                    // The footer is shown or hidden from the server total, the page size and the
                    // current page. It runs whatever the response code is, whenever data is present.
                    if (model.data != null) {
                        ShowFooterUtil.showFooter(model.data.total, PAGE_SIZE, page, mListView);
                    }
                }

                // The matching spinner or footer is stopped whether the response was null, an
                // error or a success.
                if (isRefresh) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLoadMoreComplete();
                }
                // Runs once, after the first comment response of any kind. Show position 1 is
                // passed to the list, the box is focused, and the keyboard opens.
                if(isOpenComment){
                   // 说明打开评论
                    mListView.setShowPosition(1);
                    comment_edittext.requestFocus();
                    Utils.showInputMethod(ActivityLifeDetail.this,comment_edittext);
                    isOpenComment =false;
                }
            }
        });
    }

    /**
     * 删除评论
     *
     * @param mCommentModel
     */
    private void deleteComment(final CommentModel mCommentModel) {
        // The server delete runs after the row has already been removed locally in
        // commentLongClicked. A failed request is only logged, so the row stays gone on this
        // screen.
        if (mCommentModel != null) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("comment_id", "" + mCommentModel.id));
            APIWrapper.get(this, nameValuePairs, ServerConfig.URL_LIFE_DELETE_COMMENT, new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete(String model) {
                    // On success an AddCommentEvent with false is posted, so other subscribers can
                    // drop the same comment from this post.
                    EventBus.getDefault().post(new AddCommentEvent(false, mHiModel.life_id, mCommentModel));
                }
            });
        }
    }

    /**
     * 举报评论
     *
     * @param mCommentModel
     * @param type
     */
    private void reportComment(CommentModel mCommentModel, String type) {
        // A null comment is only logged, and no request is sent.
        if (mCommentModel == null) {
            Debug.debug("YTL", "reportComment mCommentModel is null");
        } else {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("comment_id", "" + mCommentModel.id));
            // type is the report_type picked in showReportSeleceDialog.
            nameValuePairs.add(new BasicNameValuePair("type", type));
            APIWrapper.get(this, nameValuePairs, ServerConfig.URL_REPORT_COMMENT, new RequestListener<String>() {
                @Override
                public void onException(RequestException e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete(String model) {
                    // The toast appears for any completed response, whatever its contents.
                    ValnorixToast.makeShortText("举报成功");
                }
            });
        }
    }

    /**
     * 发送评论
     *
     * @param mCommentContent
     */
    private void sendComment(String mCommentContent) {
        // A null content or a missing life_id sends nothing. The dialog shown by onClick is still
        // dismissed, so it does not stay on screen.
        if (mCommentContent == null) {
            Debug.debug("YTL", "sendComment mCommentContent is null");
            dismissDialog();
        } else if (TextUtils.isEmpty(life_id)) {
            Debug.debug("YTL", "sendComment life_id is null");
            dismissDialog();
        } else {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // 被评论人是谁
            if (currentCommentModel != null && !TextUtils.isEmpty(currentCommentModel.account_id)) {
                nameValuePairs.add(new BasicNameValuePair("to_account_id", currentCommentModel.account_id));
            } else {
                nameValuePairs.add(new BasicNameValuePair("to_account_id", "0"));
            }
            nameValuePairs.add(new BasicNameValuePair("content", mCommentContent));
            nameValuePairs.add(new BasicNameValuePair("relation_id", life_id));
            // shop_id is read from mHiModel, so this path depends on the detail having loaded.
            nameValuePairs.add(new BasicNameValuePair("shop_id", mHiModel.shop_id));
            APIWrapper.get(this, nameValuePairs, ServerConfig.URL_LIFE_ADD_COMMENT, new RequestListener<HiAddCommentModel>() {
                @Override
                public void onException(RequestException e) {
                    dismissDialog();
                    e.printStackTrace();
                }

                @Override
                public void onComplete(HiAddCommentModel model) {
                    dismissDialog();
                    if (model != null) {
                        if (model.code == 0 && model.data != null) {
                            // Only code 0 with data adds the comment locally. Any other code shows
                            // the server message as a toast.
                            addSendCommentModel(model);
                        } else {
                            ValnorixToast.makeShortText(model.message);
                        }
                    }
                }
            });
        }

    }

    /**
     * show == true reveals the empty layout with the given text. false hides both the layout and
     * its text.
     */
    private void showEmptyTips(boolean show, String tips) {
        if (show) {
            empty_layout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(tips);
        } else {
            empty_layout.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Both pull-to-refresh and initViews enter here. The detail request then chains into the
     * comment refresh.
     */
    @Override
    public void onRefresh() {
        getDetailData();
    }

    @Override
    // 加载更多的回调
    public void onLoadMore() {
        getCommentList(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the share dialog is showing, back only closes it. Returning false keeps the
        // activity from handling the key, so it does not finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && hgShareView != null && hgShareView.isShowing()) {
            hgShareView.dismiss();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * 分享图
     */
    // ============分享============
    private Bitmap shareBmp;

    /**
     * Holds the row's views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView userName;
        private TextView sendTime;
        private ImageView vipIcon;
        private ImageView avatar;
        private TextView commentContent;
        private TextView commentClick;
    }
    
    /**
     * Comment list adapter. mCommentList is null until the first set or add, and getCount and
     * getItem treat null as empty.
     */
    public class LifeDetailShopAdapter extends BaseAdapter {
        private Context mContext;
        public List<CommentModel> mCommentList ;
        private LayoutInflater mInflater;

        public LifeDetailShopAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * New comments go to the top, matching the scroll to the first row after a send.
         */
        public void setOneCommentData(CommentModel mCommentModel) {
            if (mCommentList == null) {
                mCommentList = new ArrayList<CommentModel>();
            }
            mCommentList.add(0, mCommentModel);
        }

        /**
         * Removal uses CommentModel's equality, and a null list is ignored.
         */
        public void removeOneCommentData(CommentModel mCommentModel) {
            if (mCommentList != null) {
                mCommentList.remove(mCommentModel);
            }
        }

        /**
         * Keeps the caller's list as is, including null, with no copy made.
         */
        public void setCommentData(List<CommentModel> mCommentList) {
            this.mCommentList = mCommentList;
        }

        /**
         * A null page is ignored. Otherwise the list is created on demand and the page is
         * appended, keeping server order.
         */
        public void addCommentData(List<CommentModel> mCommentList) {
            if (mCommentList != null) {
                if (this.mCommentList == null) {
                    this.mCommentList = new ArrayList<CommentModel>();
                }
                this.mCommentList.addAll(mCommentList);
            }
        }

        @Override
        public int getCount() {
            return mCommentList == null ? 0 : mCommentList.size();
        }

        @Override
        public CommentModel getItem(int position) {
            return mCommentList == null ? null : mCommentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, so ids are not stable across inserts or removals.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // New rows are inflated and tagged with a holder. Recycled rows reuse the holder from
            // their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.life_comment_item, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.userName = (TextView) convertView.findViewById(R.id.user_name);
                holder.sendTime = (TextView) convertView.findViewById(R.id.send_time);
                holder.commentContent = (TextView) convertView.findViewById(R.id.comment_content);
                holder.commentClick = (TextView) convertView.findViewById(R.id.comment_click);
                holder.vipIcon = (ImageView) convertView.findViewById(R.id.vip_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // getView runs only when getCount is above 0, so the list is not null here.
            final CommentModel mCommentModel = mCommentList.get(position);
            if (mCommentModel != null) {
                ImageWrapper.with(HiGo.getInstance())
                        .load(mCommentModel.account_avatar)
                        .placeholder(ImageWrapper.getHeadDefaultDrawable())
                        .into(holder.avatar);
            }
            holder.userName.setText(mCommentModel.account_nick_name);
            String mContent = "" ;
            String mClickContent = "" ;
            // Rows whose to_account_id is set and not "0" are replies. The content gets a "回复"
            // prefix with the target's nickname in a grey font tag, and the clickable label gets
            // the same prefix as plain text.
            if (!TextUtils.isEmpty(mCommentModel.to_account_id) && !"0".equals(mCommentModel.to_account_id)) {
                mContent = "回复 <font color='#555555'>" + mCommentModel.to_account_nick_name + "</font> ";
                mClickContent = "回复 "+mCommentModel.to_account_nick_name+" " ;
            }
            holder.commentClick.setText(mClickContent);
            // The prefix and the content are parsed together as HTML, so markup in either one is
            // rendered rather than shown.
            mContent +=mCommentModel.content;
            holder.commentContent.setText(Html.fromHtml(mContent));
            holder.sendTime.setText(Util.getUTCFormateDate(mCommentModel.create_time));
            // vip
            if (mCommentModel.account_vip_livel > 0 && !TextUtils.isEmpty(mCommentModel.account_vip_icon)) {
                holder.vipIcon.setVisibility(View.VISIBLE);
                ImageWrapper.with(ActivityLifeDetail.this)
                        .load(mCommentModel.account_vip_icon)
                        .placeholder(ImageWrapper.getTransparentDrawable())
                        .into(holder.vipIcon);
            } else {
                holder.vipIcon.setVisibility(View.GONE);
            }
            
            // 内容
            holder.commentClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityOthersFootPrint.open(
                            mCommentModel.to_account_id, mContext,"enter_with_higo_id");
                }
            });

            holder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityOthersFootPrint.open(mCommentModel.account_id,mContext,"enter_with_higo_id");
                }
            });

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityOthersFootPrint.open(mCommentModel.account_id,mContext,"enter_with_higo_id");
                }
            });

            return convertView;
        }


    }


    @Override
    public void onClick(View v) {
        // Builds a join point for this onClick call from the static part set in initJoinPoints and
        // passes it to AspectHelper before the click is handled.
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
        AspectHelper.aspectOf().onClick(point);
        switch (v.getId()) {
            // The comment icon passes 0 as the show position and opens a top-level comment.
            case R.id.comment_img:// 评论按钮
                mListView.setShowPosition(0);
                commentClicked(null);
                break;
            case R.id.send_btn:
                // 发送
                String mCommentContent = comment_edittext.getText().toString();
                if (!TextUtils.isEmpty(mCommentContent.trim())) {
                    if (mCommentContent != null) {
                        mCommentContent = mCommentContent.trim();
                    }
                    showDialog();
                    // sendComment reads currentCommentModel while building its request, so it has
                    // to run before changeCommentUser(null) clears the target and the box.
                    sendComment(mCommentContent);
                    changeCommentUser(null);
                    Utils.hideInputMethod(this, comment_edittext);
                }
                break;
        }
    }

    /**
     * 当进来的时候 把记录改变
     */
    private void refreshEditText() {
        // The hint names the reply target's nickname, or asks for a comment when there is no
        // target.
        if (currentCommentModel != null && !TextUtils.isEmpty(currentCommentModel.account_nick_name)) {
            comment_edittext.setHint("回复 " + currentCommentModel.account_nick_name + ":");
        } else {
            comment_edittext.setHint("评论点什么");
        }
    }

    /**
     * 评论长按事件
     *
     * @param mCommentModel
     */
    private void commentLongClicked(final CommentModel mCommentModel) {
        // Nothing happens offline. Others' comments offer report and copy; for the user's own
        // comment the first option becomes delete.
        if (NetStateUtil.checkNet(this)) {
            // 如果是自己则删除,如果是别人:复制和举报
            final String[] options = new String[]{"举报", "复制"};
            if (mCommentModel.account_id != null && mCommentModel.account_id.equals(HiGo.getInstance().getAccount().account_id)) {
                options[0] = "删除";
            }
            // 点击事件
            DialogHelper.showOptionsDialog(this, options, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The choice is matched by label, so the strings here must match those placed
                    // in options.
                    if (options[which].equals("举报")) {
                        showReportSeleceDialog(mCommentModel);
                    } else if (options[which].equals("删除")) {
                        // 拿到数据后刷新UI
                        mLifeDetailShopAdapter.removeOneCommentData(mCommentModel);
                        mTotalCount --;
                        refreshLifeCount();
                        deleteComment(mCommentModel);
                        mLifeDetailShopAdapter.notifyDataSetChanged();
                    } else if(options[which].equals("复制")){
                        copyLifeComment(mCommentModel);
                    }
                }
            });
        }
    }

    /**
     * 复制
     * @param model
     */
    private void copyLifeComment(final CommentModel model) {
       // Copies only the comment text, without any reply prefix.
       Util.copyToClipboard(this,model.content);
       ValnorixToast.makeShortText("已复制");
    }

    private void showReportSeleceDialog(final CommentModel mCommentModel) {
        // The report list is built once. The config comes from the "key_base_info" preference,
        // with a built-in JSON default holding a comment_report_type list whose entries have
        // report_type and text.
        if (mBaseInfoModel == null || mReportStrList == null || mReportStrList.size() == 0) {
            String jsonStr = CommonPreference.getStringValue("key_base_info",
                    "{\n    \"code\": 0,\n    \"data\": {\n        \"comment_report_type\": [\n            {\n                \"report_type\": 1,\n                \"text\": \"\u8272\u60c5\uff0c\u66b4\u529b\u8fdd\u6cd5\u5185\u5bb9\"\n            },\n            {\n                \"report_type\": 2,\n                \"text\": \"\u5e7f\u544a\uff0c\u5783\u573e\u65e0\u7528\u5185\u5bb9\"\n            },\n            {\n                \"report_type\": 3,\n                \"text\": \"\u653b\u51fb\u4e0d\u53cb\u5584\u5185\u5bb9\"\n            }\n        ]\n    },\n    \"message\": \"\"\n}");
            mBaseInfoModel =  GsonUtil.fromJsonWithNoException(GsonUtil.getGson(), jsonStr, BaseInfoModel.class);
            mReportStrList = new ArrayList<String>();
            // The loop assumes the parsed model has data and comment_report_type, and one label is
            // added per entry.
            for(BaseInfoModel.Data.CommentReportType mCommentReportType:mBaseInfoModel.data.comment_report_type) {
                mReportStrList.add(mCommentReportType.text);
            }
        }
        if(mBaseInfoModel != null && mReportStrList != null && mReportStrList.size() != 0){
            ReportSelectDialog mReportSelectDialog = new ReportSelectDialog(this, mReportStrList );
            mReportSelectDialog.setOnOKClickListener(new ReportSelectDialog.OnOKClickListener() {
                @Override
                public void onOKClick(int selectIndex) {
                    // selectIndex indexes mReportStrList, which was built in the same order as
                    // comment_report_type, so the same index gives the matching report_type.
                    BaseInfoModel.Data.CommentReportType mCommentReportType = mBaseInfoModel.data.comment_report_type.get(selectIndex);
                    reportComment(mCommentModel, mCommentReportType.report_type);

                }
            });
            mReportSelectDialog.show();
        }
    }


    /**
     * 评论点击事件
     *
     * @param mCommentModel
     */
    private void commentClicked(CommentModel mCommentModel) {
        // 不能评论自己
        if (!NetStateUtil.checkNet(this)) {
            ValnorixToast.makeShortText("网络异常，请检查网络设置");
        } else {
            // null opens a top-level comment. Another user's comment opens a reply to it, and taps
            // on the user's own comments do nothing.
            if (mCommentModel == null) {
                changeCommentUser(mCommentModel);
                comment_edittext.requestFocus();
                Utils.showInputMethod(this, comment_edittext);
            } else if (mCommentModel.account_id != null && !mCommentModel.account_id.equals(HiGo.getInstance().getAccount().account_id)) {
                changeCommentUser(mCommentModel);
                comment_edittext.requestFocus();
                Utils.showInputMethod(this, comment_edittext);
            }
        }
    }




    /**
     * Builds a liker entry for the current account, holding only account_id and avatar.
     */
    private FavoriteInfo getMeFavoriteModel() {
        FavoriteInfo mFavoriteInfo = new FavoriteInfo();
        mFavoriteInfo.account_id = HiGo.getInstance().getAccount().account_id;
        mFavoriteInfo.avatar = HiGo.getInstance().getAccount().avatar;
        return mFavoriteInfo;
    }


    /**
     * The returned comment is completed with the current time in seconds and the current account's
     * id, nickname and avatar. It is then put at the top of the list, counted, and announced with
     * an AddCommentEvent set to true.
     */
    private void addSendCommentModel(HiAddCommentModel mCommentModel) {
        if (mCommentModel != null && mCommentModel.data != null && mCommentModel.data.comment != null) {
            // 实现本地列表数据的添加
            mCommentModel.data.comment.create_time = System.currentTimeMillis() / 1000;
            if (HiGo.getInstance().getAccount() != null) {
                mCommentModel.data.comment.account_id = HiGo.getInstance().getAccount().account_id;
                mCommentModel.data.comment.account_nick_name = HiGo.getInstance().getAccount().nickName;
                mCommentModel.data.comment.account_avatar = HiGo.getInstance().getAccount().avatar;
            }
            // 需要拿到最新的数据才去上面调用，一并实现刷新ui
            mLifeDetailShopAdapter.setOneCommentData(mCommentModel.data.comment);
            // The scroll is posted as a message, so it runs after the current task, once
            // notifyDataSetChanged has run on the list.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 小细节,滑动到最新列表
                    mListView.setSelection(mListView.getHeaderViewsCount());
                }
            }.sendEmptyMessage(0);
            mTotalCount ++;
            refreshLifeCount();
            mLifeDetailShopAdapter.notifyDataSetChanged();
            // 发出通知
            EventBus.getDefault().post(new AddCommentEvent(true, mHiModel.life_id, mCommentModel.data.comment));
        }
    }

    /**
     * 数据填充
     */
    private void refreshLifeCount(){
        // A positive total shows "所有N条评论" and the divider. Zero or less hides both and resets the
        // total, so a count pushed to -1 by a delete becomes 0.
        if(mTotalCount > 0){
            lifeCount.setText("所有"+mTotalCount+"条评论");
            lifeCount.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }else{
            mTotalCount = 0;
            lifeCount.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 此处控制点击空白也不应该改变软键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On a touch down outside the focused edit text and send_btn, and only while the
            // list's isShowImm flag is set, the keyboard is hidden and the draft saved.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev) && mListView.isShowImm) {
                mListView.isShowImm = false;
                // 隐藏键盘
                Utils.hideInputMethod(this, comment_edittext);
                // 保存最新的数据到cacheData 里面
                saveCacheData();
                // Consuming the down keeps the tap that closes the keyboard from also reaching the
                // list.
                return true;
            }
            return super.dispatchTouchEvent(ev);
        }

        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Empties the reply target's draft; top-level comments have no draft to clear.
     */
    private void clearCacheData() {
        if (currentCommentModel != null) {
            currentCommentModel.cacheData = "";
        }
    }

    /**
     * Only non-empty text is stored, so an emptied box keeps the target's previous draft.
     * Top-level text is not cached at all.
     */
    private void saveCacheData() {
        if (currentCommentModel != null) {
            if (!TextUtils.isEmpty(comment_edittext.getText().toString())) {
                String content = comment_edittext.getText().toString();
                currentCommentModel.cacheData = content;
            }
        }
    }

    /**
     * Starts from whether the touch is outside send_btn. If it is, and the focused view is an
     * EditText, the touch must also be outside that view to return true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean result = false;
        if (send_btn != null)
            result = isCanClick(send_btn, event);
        // 组件的判断
        if (result)
            if (v != null && (v instanceof EditText)) {
                result = isCanClick(v, event);
            }
        return result;
    }

    /**
     * 点击位置是否在 view 区域之外
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isCanClick(View v, MotionEvent event) {
        // Compares the touch point with the view's rectangle in window coordinates, with edges
        // counting as outside. For a view at (0, 1800) sized 1080 by 120, y = 1850 returns false
        // and y = 500 returns true.
        int[] leftTop = {0, 0};
        // 获取输入框当前的location位置
        v.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + v.getHeight();
        int right = left + v.getWidth();
        boolean isInEt = false;
        // 点击的是输入框区域，保留点击EditText的事件
        if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
            isInEt = true;
        }
        if (isInEt) {
            return false;
        } else
            return true;

    }

    /**
     * Sets the reply target and its hint. The box is then filled with that target's draft, cursor
     * at the end, or emptied when there is no draft or no target.
     */
    private void changeCommentUser(CommentModel mCommentModel) {
        if (mCommentModel != null) {
            currentCommentModel = mCommentModel;
        } else {
            currentCommentModel = null;
        }
        refreshEditText();
        // 重置对象
        if (mCommentModel != null && !TextUtils.isEmpty(mCommentModel.cacheData)) {
            comment_edittext.setText(mCommentModel.cacheData);
            comment_edittext.setSelection(mCommentModel.cacheData.length());// 将光标移至文字末尾
        } else {
            comment_edittext.setText("");
        }
    }

    /**
     * Static description of onClick(View) used by onClick to build its join point. It is set once,
     * when the class loads.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // The factory gets this class and its source file name, and makeMethodSig describes the
        // public onClick method taking a View and returning void.
        Factory factory = new Factory("ActivityLifeDetail.java", ActivityLifeDetail.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.life_show.ActivityLifeDetail", "android.view.View", "v", "", "void"), 810);
    }

    /**
     *点赞取消点赞
     * @param mHiModel
     */
    private void tryChageLikeStatus(ImageView mView ,TextView mTextView ,HiModel mHiModel){
        // pro "0" adds a like and "1" removes it; null or other values do nothing. A tap flips the
        // state, for example 12 hearts with pro "0" becomes 13 with pro "1".
        if (mHiModel != null && mHiModel.pro != null && mHiModel.pro.equals("0")) {
            addLike(mView ,mTextView, mHiModel);
        } else if (mHiModel != null && mHiModel.pro != null && mHiModel.pro.equals("1")) {
            deleteLike(mView ,mTextView ,mHiModel);
        }
    }

    /**
     * 删除点赞
     * @param mHiModel
     */
    private void deleteLike(final ImageView mView ,final TextView mTextView,final HiModel mHiModel) {
        // The icon animates first, and the local state is reverted in the animation callback. The
        // unlike request is sent at the same time with action_type 3, and its result is ignored,
        // so the local state does not wait for it.
        AnimationUtil.startAnimation(mView, new AnimationUtil.SimpleAnimationListener() {
            @Override
            public void notifyDataSetChanged() {
                setlikeFail(mView ,mTextView, mHiModel);
            }
        });
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("target_id", mHiModel.life_id));
        nameValuePairs.add(new BasicNameValuePair("action_type", "" + 3));
        APIWrapper.get(null, nameValuePairs, ServerConfig.URL_DELETE_FAVO, new RequestListener<CommonModel>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(CommonModel commonModel) {

            }
        });
    }

    /**
     * 点赞
     * @param mHiModel
     */
    private void addLike(final ImageView mView ,final TextView mTextView,final HiModel mHiModel) {
        // Same pattern as deleteLike: the UI changes when the animation reports back, and the
        // create request with action_type 3 runs alongside it with its result ignored.
        AnimationUtil.startAnimation(mView, new AnimationUtil.SimpleAnimationListener() {
            @Override
            public void notifyDataSetChanged() {
                setlikeOK(mView ,mTextView,mHiModel);
            }
        });

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("target_id", mHiModel.life_id));
        nameValuePairs.add(new BasicNameValuePair("action_type", "" + 3));
        APIWrapper.get(null, nameValuePairs, ServerConfig.URL_CREATE_FAVO, new RequestListener<CommonModel>() {
            @Override
            public void onException(RequestException e) {

            }

            @Override
            public void onComplete(CommonModel commonModel) {


            }
        });
    }

    //更新点赞成功的状态
    private void setlikeOK(ImageView mView ,TextView mTextView, HiModel mHiModel) {
        // Marks the post as liked and adds one heart. The text and the red icon follow the model.
        mHiModel.pro = "1";
        mHiModel.hearts_num = mHiModel.hearts_num + 1;
        mTextView.setText(Util.getNumString(mHiModel.hearts_num));
        mView.setImageResource(R.drawable.icon_new_red_like);
        // 添加数据
        FavoriteInfo mFavoriteInfo = getMeFavoriteModel();
        // The current account is put first among the likers and the total is raised. The
        // FavoriteEvent is posted only when a liker list exists.
        if(mHiModel.favorite != null && mHiModel.favorite.list != null){
            mHiModel.favorite.list.add(0,mFavoriteInfo);
            mHiModel.favorite.total = mHiModel.favorite.total + 1;
            mViewFavoritePeples.setData(mHiModel.favorite,this, mHiModel.life_id);
            EventBus.getDefault().post(new FavoriteEvent(true, mHiModel.life_id));
        }
    }

    //处理点赞失败的状态
    private void setlikeFail(ImageView mView ,TextView mTextView, HiModel mHiModel) {
        // Reverts the post to not liked and removes one heart, mirroring setlikeOK.
        mHiModel.pro = "0";
        mHiModel.hearts_num = mHiModel.hearts_num - 1;
        mView.setImageResource(R.drawable.icon_new_like);
        mTextView.setText(Util.getNumString(mHiModel.hearts_num));
        FavoriteInfo mFavoriteInfo = getMeFavoriteModel();
        if(mHiModel.favorite != null && mHiModel.favorite.list != null){
            // Removal relies on FavoriteInfo's equality with an entry freshly built for the
            // current account. The total drops by one either way, and the event is posted only
            // when a liker list exists.
            mHiModel.favorite.list.remove(mFavoriteInfo);
            mHiModel.favorite.total = mHiModel.favorite.total - 1;
            mViewFavoritePeples.setData(mHiModel.favorite,this, mHiModel.life_id);
            EventBus.getDefault().post(new FavoriteEvent(false, mHiModel.life_id));
        }
    }
}
