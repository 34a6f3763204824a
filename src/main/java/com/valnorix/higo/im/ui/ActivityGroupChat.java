/*
 * Runs the chat screen for one group. It accepts a group id, fetches the group details, and then
 * loads the message history a page at a time. It also rotates a notice bar, may add a news card,
 * and shows either the input keyboard or a join bar depending on membership. Outgoing messages are
 * built locally, appended to the adapter as SENDING and passed to ChatManager; incoming ones
 * arrive through EventBus. The per-group state (mGroup, the ids, the paging cursor, notices and
 * the pending news card) is cleared by reset() and filled by onGroupInfoReady(), so most actions
 * do nothing until group info has loaded. A single `type` field remembers which picker or save
 * action is waiting on the runtime-permission round trip.
 */
package com.valnorix.higo.im.ui;

import com.valnorix.higo.utils.GsonUtil;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.database.TableEnterGroupTime;
import com.valnorix.higo.background.im.MyJoinGroupsUtil;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.GroupStateManager;
import com.valnorix.higo.im.IMConst;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.adapter.GroupChatAdapter;
import com.valnorix.higo.im.entity.Group;
import com.valnorix.higo.im.entity.GroupNews;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.User;
import com.valnorix.higo.im.event.GroupEvent;
import com.valnorix.higo.im.event.MessageEvent;
import com.valnorix.higo.im.event.ScrollEvent;
import com.valnorix.higo.im.manager.AsyncLoad;
import com.valnorix.higo.im.manager.ChatManager;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.im.manager.UserManager;
import com.valnorix.higo.im.model.GroupStateInfo;
import com.valnorix.higo.im.model.HistoryInfo;
import com.valnorix.higo.im.model.group.GroupNewsModel;
import com.valnorix.higo.im.ui.views.SimpleFuncGridView;
import com.valnorix.higo.im.ui.views.message.MessageView;
import com.valnorix.higo.im.util.BeanConvert;
import com.valnorix.higo.im.util.DialogHelper;
import com.valnorix.higo.im.util.KeyboardUtils;
import com.valnorix.higo.im.util.NumberParser;
import com.valnorix.higo.im.widget.keyboard.EmoticonsEditText;
import com.valnorix.higo.im.widget.keyboard.EmoticonsKeyBoard;
import com.valnorix.higo.im.widget.keyboard.FuncLayout;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.buyerCircle.detail_new.EditGroupEvent;
import com.valnorix.higo.ui.group_chat.ActivityMyEverBuyGoods;
import com.valnorix.higo.ui.group_chat.ActivityMyEverBuyGoodsForApprove;
import com.valnorix.higo.ui.group_chat.GroupNoticeModel;
import com.valnorix.higo.ui.group_chat.PubFootprintsManager;
import com.valnorix.higo.ui.group_chat.ViewGroupChatDetailModel;
import com.valnorix.higo.ui.group_chat.goodslist.ActivityMineGoodList;
import com.valnorix.higo.ui.group_chat.goodslist.MineGoodModel;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.home.other_footprint.ActivityOthersFootPrint;
import com.valnorix.higo.ui.life_show.ActivityLifeDetail;
import com.valnorix.higo.ui.life_show.ActivityLifeList;
import com.valnorix.higo.ui.life_show.ActivityShowDetail;
import com.valnorix.higo.ui.life_show.ActivityShowList;
import com.valnorix.higo.ui.life_show.ReportSelectDialog;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.ActivityOrderInfo;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.utils.MD5;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.NetStateUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.autolistview.XListViewForChat;
import com.valnorix.higo.widget.cropimage.ActivityCropImage;
import com.valnorix.higo.widget.photoview.PhotoView;
import com.valnorix.higo.widget.photoview.PhotoViewAttacher;
import com.valnorix.higo.widget.views.HGAlertDlg;
import com.valnorix.higo.widget.views.HGAlertDlgNew;
import com.valnorix.higo.widget.views.HGTipsDlg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides the screen itself, it receives MessageView callbacks for taps on message rows, the
 * XListViewForChat auto-refresh that pulls older history, and clicks on the header, notice bar and
 * join bar.
 */
public class ActivityGroupChat extends BaseActivity implements MessageView.MessageViewCallback, XListViewForChat.IXListViewListener, View.OnClickListener {

    /**
     * Intent extra holding the group id; onNewIntent rejects an empty value or "0" and closes the
     * screen.
     */
    public static final String EXTRA_KEY_GROUP_ID = "group_id";
    /**
     * Set only by the private open(); both public entry points pass false, and when true, leaving
     * the screen also starts ActivityMain.
     */
    public static final String EXTRA_KEY_FROM_NOTIFICATION = "is_from_notify";
    /**
     * When true, onGroupInfoReady triggers the join-bar click automatically for a group the user
     * has not joined yet.
     */
    public static final String EXTRA_KEY_AUTO_JOIN = "auto_join";
    public static final String BI_PAGE_A_GroupChart = "A_GroupChart";

    /**
     * Request code for the app's system settings page; when it returns without RESULT_OK,
     * getPermissions() runs again.
     */
    public static final int SETTING_REQUEST = 18;
    public static final int PERMISSIONS_REQUEST = 21;

    /**
     * The long-press dialog matches the tapped label against these same literals, so a label
     * changed here must also change in onMessageLongClick.
     */
    static final String[] OPTION_REPORT = new String[]{"举报"};
    static final String[] OPTION_COPY = new String[]{"复制"};
    static final String[] OPTION_COPY_REPORT = new String[]{"复制", "举报"};

    /**
     * Always this activity; it is used as the Context for dialogs, requests and adapters.
     */
    ActivityGroupChat mContext;

    GroupChatAdapter mAdapter;
    XListViewForChat mListView;
    EmoticonsKeyBoard mKeyBoard;
    SimpleFuncGridView mFuncView;

    /**
     * Null until loadGroupInfo succeeds and again after reset(); many handlers return early or
     * skip work while it is null.
     */
    Group mGroup;
    /**
     * IM-side group id, compared with incoming message group ids and with a numeric id in
     * onNewIntent.
     */
    String mGroupId;
    /**
     * Group id used for the shop page, notices and approval; onNewIntent compares a non-numeric id
     * against it.
     */
    String mHigoGroupId;

    /**
     * Filled asynchronously by UserManager after group info loads; until then avatar clicks and
     * the join welcome message treat no one as the seller.
     */
    User seller;

    /**
     * Full-screen overlay that shows a tapped image; it is shown and hidden with the two scale
     * animations.
     */
    PhotoView zoomImageView;
    private PhotoView photoView;
    ImageView ivHeadGroupBanner;
    TextView tvHeadGroupName;
    private TextView tvContent;
    private RelativeLayout rlContent ;
    TextView tvHeadGroupLocation;
    View headGroupLocationIcon;
    View noticeView;
    TextView tvNoticeContent;
    View joinGroupView;
    /**
     * Bitmap captured on a long press of the zoomed image; startActivity() saves it once storage
     * permission is granted with type 3.
     */
    private Bitmap bitmap;

    /**
     * The grid's click position indexes this list, and each item's action number selects the
     * behaviour in the click switch.
     */
    List<SimpleFuncGridView.FuncItem> funcItems = new ArrayList<>();

    /**
     * Grows from zero to full size around the view's centre; its 300 ms duration is set in
     * initViews.
     */
    ScaleAnimation scaleInAni = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Shrinks to nothing around the centre; its end listener sets the overlay to GONE, so the view
     * stays visible while it plays.
     */
    ScaleAnimation scaleOutAni = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    boolean isFromNotification = false;
    boolean isAutoJoin = false;

    /**
     * Paging cursor for history; "0" marks the first page, and each response replaces it with the
     * server's next_id.
     */
    String nextMessageId = "0";

    /**
     * Cleared when a history response reports is_last == 1; that also turns off the list's auto
     * refresh.
     */
    boolean hasMoreMessages = true;

    /**
     * Current user, copied lazily from the account by refreshMyselfInfo; its uid decides which
     * messages count as our own.
     */
    User myself = new User();

    /**
     * Notice bar entries. Index 0 is the goods-count notice added by loadGroupInfo; server notices
     * are appended after it by loadNotice.
     */
    List<GroupNotice> notices = new ArrayList<>();
    /**
     * Guards displayGroupNotice so only one repeating timer task rotates the notices.
     */
    boolean isNoticeDisplaying = false;
    int noticeDisplayIndex = 0;
    /**
     * Created on first display; cancelled and nulled either when the list is empty or in
     * onDestroy.
     */
    Timer noticeTimer;

    /**
     * News card that loaded before the first history page; the first page inserts it and then
     * clears this field.
     */
    MessageEntity groupNewsMessage;
    /**
     * Time of the previous visit in milliseconds, read from TableEnterGroupTime; 0 makes
     * loadGroupNews omit last_time.
     */
    long enterGroupTime = 0;

    /**
     * Opens the chat without auto-joining.
     */
    public static void open(Context context, String groupId) {
        open(context, groupId, false, false);
    }

    /**
     * Opens the chat and, once group info loads, joins automatically if the user is not yet a
     * member.
     */
    public static void openAndAutoJoin(Context context, String groupId) {
        open(context, groupId, false, true);
    }

    /**
     * Logs a BI click with the group id and the current time before starting the activity. Only
     * the two public overloads call it, and both pass false for isFromNotification.
     */
    private static void open(Context context, String groupId, boolean isFromNotification, boolean autoJoin) {
        BIUtils.create().actionClick()
            .setCtx(CTXBuilder.create().kv("groupId", groupId).kv("time", Util.simpleDateTime()).build())
            .setPage("A_Group")
            .setSpm("A_Group:module=imGoMsgDetailRefresh:pos=-20:frame=-1").execute();

        Intent intent = new Intent(context, ActivityGroupChat.class);
        intent.putExtra(EXTRA_KEY_GROUP_ID, groupId);
        intent.putExtra(EXTRA_KEY_FROM_NOTIFICATION, isFromNotification);
        intent.putExtra(EXTRA_KEY_AUTO_JOIN, autoJoin);
        context.startActivity(intent);
    }

    /**
     * Sets the BI page name and context and registers with EventBus before super.onCreate. The
     * setup then goes through onNewIntent, so the first launch and a reused instance load a group
     * the same way.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //点击空白区域时关闭键盘
        hideSoftInputOutsideEditText();
        String groupId = getIntent().getStringExtra(EXTRA_KEY_GROUP_ID);
        setPageName(BI_PAGE_A_GroupChart);
        setCtx(CTXBuilder.create()
                .kv("group_id", groupId)
                .build());
        mContext = this;
        getWindow().setBackgroundDrawableResource(R.color.white);
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_group_chat);
        // The initial intent is handled exactly like a later one, so reset()/init() run on first
        // launch as well.
        onNewIntent(getIntent());
    }

    /**
     * Reloads only when the id names a different group. An id that NumberParser.parseIntQuitly
     * turns into 0 is compared with mHigoGroupId; any other id is compared with mGroupId. For
     * example, with mGroupId "12345", an intent for "12345" keeps the screen as is, while "12346"
     * resets it and loads the new group.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String groupId = intent.getStringExtra(EXTRA_KEY_GROUP_ID);
        isFromNotification = intent.getBooleanExtra(EXTRA_KEY_FROM_NOTIFICATION, false);
        isAutoJoin = intent.getBooleanExtra(EXTRA_KEY_AUTO_JOIN, false);

        if (TextUtils.isEmpty(groupId) || "0".equals(groupId)) {
            ValnorixToast.makeShortText("参数错误");
            finish();
        } else {
            boolean needInit = true;

            if (NumberParser.parseIntQuitly(groupId) == 0) {
                needInit = !groupId.equals(mHigoGroupId);
            } else {
                needInit = !groupId.equals(mGroupId);
            }

            if (needInit) {
                reset();
                init(groupId);
            }
        }
    }

    /**
     * Clears everything tied to the current group so the next group starts from the first history
     * page with no seller, notices or pending news card. It needs mAdapter to exist already.
     */
    private void reset() {
        mAdapter.clear();
        seller = null;
        nextMessageId = "0";
        hasMoreMessages = true;
        mGroup = null;
        notices.clear();
        groupNewsMessage = null;
    }

    /**
     * Looks up the views and wires the goods-count banner. Its background alpha 230 out of 255
     * leaves it about 90% opaque.
     */
    @Override
    protected void getViews() {
        mListView = (XListViewForChat) findViewById(R.id.lv_messages);
        zoomImageView = (PhotoView) findViewById(R.id.zoomImageView);
        mKeyBoard = (EmoticonsKeyBoard) findViewById(R.id.ek_bar);
        tvHeadGroupName = (TextView) findViewById(R.id.tv_head_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        ivHeadGroupBanner = (ImageView) findViewById(R.id.layout_header_bg);
        tvHeadGroupLocation = (TextView) findViewById(R.id.location);
        headGroupLocationIcon = findViewById(R.id.locationImage);
        noticeView = findViewById(R.id.group_notice_wrap);
        tvNoticeContent = (TextView) findViewById(R.id.tv_group_notice_content);
        joinGroupView = findViewById(R.id.join_group_wrap);

        rlContent.getBackground().setAlpha(230);
        rlContent.setOnClickListener(this);
    }

    /**
     * initKeyBoard must run first because it creates mFuncView, which initActionMenus fills. The
     * adapter is attached with auto refresh on, so scrolling to the top asks for older history
     * through onAutoRefresh.
     */
    @Override
    protected void initViews() {
        initKeyBoard();
        initActionMenus();
        mAdapter = new GroupChatAdapter(mContext, this);
        mListView.setAdapter(mAdapter);
        mListView.setAutoRefreshEnable(true);
        mListView.setXListViewListener(this);

        scaleInAni.setDuration(300);
        scaleOutAni.setDuration(300);
    }

    /**
     * Fills myself from the account only while uid or accountId is empty, so it is cheap to call
     * on every resume and picks up the account after a login. The account's mls_account_id becomes
     * the uid the adapter uses to tell our own messages apart.
     */
    private void refreshMyselfInfo() {
        if (TextUtils.isEmpty(myself.uid) || TextUtils.isEmpty(myself.accountId)) {
            Account account = HiGo.getInstance().getAccount();
            myself.accountId = account.account_id;
            myself.avatar = account.avatar;
            myself.nickName = account.nickName;
            myself.uid = account.mls_account_id;
            mAdapter.setMyUid(myself.uid);
        }
    }

    /**
     * The photo-tap and long-press listeners serve the zoom overlay, and the list's touch listener
     * closes the input area. The header, title, right icon, back label, notice bar and join bar
     * all route to onClick.
     */
    @Override
    protected void setListeners() {
        zoomImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // A tap on the zoomed image starts the scale-out; the overlay is actually hidden
                // when that animation ends.
                if (zoomImageView.getVisibility() == View.VISIBLE) {
                    hideZoomImage();
                }
            }
        });
        // Offers to save the picture only when the drawable is a BitmapDrawable. Setting type to 3
        // makes getPermissions ask for storage and then lets startActivity() save the captured
        // bitmap.
        zoomImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                photoView = (PhotoView) view;
                if (photoView.getDrawable() instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                    if (bitmap != null) {
                        String content = "图片";
                        HGAlertDlgNew.showDlg("", content, ActivityGroupChat.this, new HGAlertDlgNew.HGAlertDlgClickListener() {
                            @Override
                            public void onAlertDlgClicked(boolean copy) {
                                if (copy) {
                                    type = 3;
                                    getPermissions();
                                }
                            }
                        }, false).setCopyText("保存图片到手机");
                    }
                }
                // The long press is always reported as handled, whether or not a dialog was shown.
                return true;
            }
        });
        scaleOutAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                zoomImageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // On finger lift the keyboard and function panel are collapsed. Returning false lets the
        // list still handle the touch and scroll.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    hideInputArea();
                }

                return false;
            }
        });
        findViewById(R.id.layout_header_bg).setOnClickListener(this);
        findViewById(R.id.tv_head_title).setOnClickListener(this);
        findViewById(R.id.right_image).setOnClickListener(this);
        findViewById(R.id.tv_head_left).setOnClickListener(this);
        noticeView.setOnClickListener(this);
        joinGroupView.setOnClickListener(this);
    }

    private void initKeyBoard() {
        mFuncView = new SimpleFuncGridView(this);

        //注意顺序
        mKeyBoard.addOnFuncKeyBoardListener(new FuncLayout.OnFuncKeyBoardListener() {

            @Override
            public void OnFuncPop(int height) {
                // When the function panel opens, the list scrolls to the bottom so the latest
                // message stays visible above it.
                scrollToBottom();
            }

            @Override
            public void OnFuncClose() {

            }
        });

        mKeyBoard.addFuncView(mFuncView);
        // The list re-scrolls to the bottom whenever the input field changes size, for example as
        // it grows to a second line.
        mKeyBoard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                scrollToBottom();
            }
        });

        // Checks happen in order: network first, then empty input, then whitespace only (which
        // also clears the field), then length. Only text that passes all of them is sent as a TEXT
        // message, and the field is cleared afterwards.
        mKeyBoard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetStateUtil.checkNet(mContext)) {
                    ValnorixToast.makeShortText("网络异常，请检查网络设置");
                } else {
                    Editable chatEdit = mKeyBoard.getEtChat().getText();
                    String chatText = chatEdit.toString();
                    if (TextUtils.isEmpty(chatEdit)) {
                        ValnorixToast.makeShortText(R.string.chat_send_empty);
                    } else if (chatText.trim().length() == 0) {
                        ValnorixToast.makeShortText("不能发送空白消息");
                        mKeyBoard.getEtChat().setText("");
                    } else if (chatEdit.length() > 500) {
                        ValnorixToast.makeShortText("最多输入500个字");
                    } else {
                        sendMessage(buildTextMessage(chatEdit.toString()));
                        mKeyBoard.getEtChat().setText("");
                    }
                }
            }
        });
    }

    /**
     * Each grid entry has an action number (1, 2, 4, 5, 6, 7) that the click switch below uses.
     * The entries appear in the order they are added.
     */
    private void initActionMenus() {
        funcItems.clear();
        funcItems.add(new SimpleFuncGridView.FuncItem(1, R.drawable.icon_pic,
                getString(R.string.rich_pic)));
        funcItems.add(new SimpleFuncGridView.FuncItem(2, R.drawable.icon_capture,
                getString(R.string.rich_camera)));
        funcItems.add(new SimpleFuncGridView.FuncItem(4, R.drawable.skulist,
                getString(R.string.rich_sku_list)));
        funcItems.add(new SimpleFuncGridView.FuncItem(5, R.drawable.icon_contact,
                getString(R.string.rich_connect_buyer)));
        funcItems.add(new SimpleFuncGridView.FuncItem(6, R.drawable.icon_chat_approved,
                getString(R.string.rich_group_approved)));
        funcItems.add(new SimpleFuncGridView.FuncItem(7, R.drawable.icon_group_talk_out,
                getString(R.string.rich_room_out)));

        mFuncView.setData(funcItems);

        mFuncView.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every action needs the loaded group's ids, so taps are ignored until mGroup is
                // set.
                if (mGroup == null) {
                    return;
                }
                SimpleFuncGridView.FuncItem item = funcItems.get(position);
                BIUtils.create().actionClick()
                .setCtx(CTXBuilder.create().kv("title", item.description).kv("time", Util.simpleDateTime()).build())
                .setPage(BI_PAGE_A_GroupChart)
                .setSpm("A_GroupChart:module=imInputMsgModules:pos=-20:frame=-1").execute();
                // Actions 1 and 2 go through the permission flow with type set to 1 or 2. Action 5
                // opens a private chat with the shop, 6 opens purchase approval, 7 asks to quit,
                // and 4 picks goods to send as cards.
                switch (item.action) {
                    case 1:
                        type = 1;
                        getPermissions();
                        break;
                    case 2:
                        type = 2;
                        getPermissions();
                        break;
                    case 5:
                        ActivityPrivateChat.open(mContext, mGroup.shopId, ActivityPrivateChat.SOURCE_GROUP_CHAT);
                        break;
                    case 6:
                        ActivityMyEverBuyGoodsForApprove.open(mContext, mGroup.higoGroupId, REQUEST_AUTHENTICATION, ActivityMyEverBuyGoodsForApprove.kGroupChat);
                        break;
                    case 7:
                        // After confirmation the quit request is sent and EditGroupEvent is posted
                        // at once, without waiting for the server's reply.
                        HGAlertDlg.showDlg("", "确定退出这个买手店么？", mContext,
                                new HGAlertDlg.HGAlertDlgClickListener() {
                                    @Override
                                    public void onAlertDlgClicked(boolean state) {
                                        if (state) {
                                            quitGroup(mGroup.imGroupId);
                                            EventBus.getDefault().post(new EditGroupEvent(EditGroupEvent.Event.EDIT_GROUP_EVENT));
                                        }
                                    }
                                });
                        break;
                    case 4:
                        ActivityMineGoodList.open(mContext, mGroup.shopId, mGroup.higoGroupId, "", REQUEST_GOODS);
                        break;
                }
            }
        });
    }

    /**
     * Maps the pending type to a permission: type 2 asks for the camera, every other type for
     * storage. On Android M and later only permissions not yet granted are requested; if all are
     * granted, or on older releases, the pending action runs straight away.
     */
    private void getPermissions() {
        if (type == 1) {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if (type == 2) {
            permissions = new String[]{Manifest.permission.CAMERA};
        } else {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Cleared so that the rationale check in onRequestPermissionsResult sees only this
            // round's missing permissions.
            mPermissionList.clear();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            if (mPermissionList.size() > 0) {
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSIONS_REQUEST);
            } else {
                startActivity();
            }
        } else {
            startActivity();
        }
    }

    /**
     * 请求权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial cancels the pending action. If the system will no longer show its own prompt
        // for one of the requested permissions (shouldShowRequestPermissionRationale returns
        // false), a dialog points the user to the settings page.
        if (PERMISSIONS_REQUEST == requestCode) {
            boolean hasPermissionDenied = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDenied = true;
                }
            }
            if (!hasPermissionDenied) {
                startActivity();
            } else {
                for (int i = 0; i < mPermissionList.size(); i++) {
                    boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionList.get(i));
                    if (!shouldShowRequestPermissionRationale) {
                        isShowDialog = true;
                    }
                }
                if (isShowDialog) {
                    showPermissionDialog();
                    // Reset so that a later denial decides afresh whether the settings dialog is
                    // needed.
                    isShowDialog = false;
                }
            }
        }
    }

    /**
     * Runs the action remembered in type. Type 1 picks one image from the album, type 2 takes a
     * 750×750 camera photo, and type 3 saves the zoomed bitmap. Any other value clears
     * PubFootprintsManager and opens the album in its other mode for REQUEST_SHARE_ORDER.
     */
    private void startActivity() {
        if (type == 1) {
            startActivityForResult(IntentUtils.goToAlbumIntent(new ArrayList<String>(), 1, "发送", false, this), REQUEST_PICK_IMAGE);
        } else if (type == 2) {
            startActivityForResult(IntentUtils.goToCameraIntent(this, 750, 750), REQUEST_CAMER);
        } else if (type == 3) {
            //保存图片
            Util.saveImageToGallery(mContext, bitmap);
        } else {
            PubFootprintsManager.clear();
            Intent intent = IntentUtils.goToAlbumIntent(new ArrayList<String>(), 1, "确定", true, this);
            startActivityForResult(intent, REQUEST_SHARE_ORDER);
        }
    }

    /**
     * Picks a storage or camera message from type. Confirming opens this app's system details page
     * for SETTING_REQUEST, so coming back retries the permission request.
     */
    private void showPermissionDialog() {
        String content = "";
        if (type == 1) {
            content = "请到设置中开启HIGO存储权限";
        } else if (type == 2) {
            content = "请到设置中开启HIGO相机权限";
        } else if (type == 3) {
            content = "请到设置中开启HIGO存储权限";
        }
        OrderDiglog.showCustomDialog(this, content, "", "取消", false, "设置", true, new OrderDiglog.CustomDialogClickListener() {
            @Override
            public void onSureClicked() {
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivityForResult(intent, SETTING_REQUEST);
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }

    /**
     * Back closes the topmost layer first: the tips dialog, then either alert dialog, then the
     * zoomed image. Only when none of these is showing does it leave the screen, opening
     * ActivityMain first if the chat was opened from a notification.
     */
    @Override
    public void onBackPressed() {
        //如果alertdlg showing的话，需要dismiss掉
        if (HGTipsDlg.isShowing(this)) {
            HGTipsDlg.onBackPressed(this);
        } else if (HGAlertDlg.isShowing(this)) {
            HGAlertDlg.getDlgView(this).dismiss();
        } else if (HGAlertDlgNew.isShowing(this)) {
            HGAlertDlgNew.onBackPressed(this);
        } else if (zoomImageView.getVisibility() == View.VISIBLE) {
            hideZoomImage();
        } else {
            if (isFromNotification) {
                Intent intent = new Intent(this, ActivityMain.class);
                startActivity(intent);
            }

            super.onBackPressed();
        }

    }


    @Override
    protected void onResume() {
        // Runs before super.onResume so that a login done on another screen is in myself before
        // anything reacts to the resume.
        refreshMyselfInfo();
        super.onResume();
    }

    /**
     * The notice timer is cancelled so its task stops posting updates to this screen's views.
     * Unregistering matches the EventBus registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (noticeTimer != null) {
            noticeTimer.cancel();
            noticeTimer = null;
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called when the list is pulled to its top. It does nothing before group info loads;
     * otherwise it marks the load as a refresh so loadMessages logs the start of the request once.
     */
    @Override
    public void onAutoRefresh() {
        if (mGroup != null) {
            mRefreshEvent = RefreshEvent.GROUP_REFRESH;
            loadMessages(mGroup.imGroupId);
        }
    }

    /**
     * Request codes for the activities started from this screen; onActivityResult dispatches on
     * them.
     */
    public static final int REQUEST_PICK_IMAGE = 2001;
    public static final int REQUEST_CAMER = 2002;
    public static final int REQUEST_GOODS = 2003;
    public static final int REQUEST_LOGIN = 2004;
    public static final int REQUEST_SHARE_ORDER = 2005;
    public static final int REQUEST_CROP_IMAGE = 2006;
    public static final int REQUEST_AUTHENTICATION = 2007;
    private String[] permissions;
    /**
     * Shared between getPermissions, which fills it, and onRequestPermissionsResult, which checks
     * each entry for rationale.
     */
    List<String> mPermissionList = new ArrayList<>();
    private boolean isShowDialog = false;
    /**
     * Pending action for the permission flow: 1 album, 2 camera, 3 save the zoomed image, anything
     * else the footprint album flow.
     */
    private int type = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, except the settings page, which retries permissions
        // when it returns with any other result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    // The album returns an array of paths; only the first is sent, matching the
                    // single-image limit used when it was opened.
                    String[] ret = data.getStringArrayExtra("select_paths");
                    if (ret != null && ret.length > 0) {
                        sendMessage(buildImageMessage(ret[0]));
                    }
                    break;
                case REQUEST_CAMER:
                    sendMessage(buildImageMessage(data.getStringExtra("photo_path")));
                    break;
                case REQUEST_GOODS:
                    // Each list entry is a JSON MineGoodModel, and each one is sent as its own
                    // GOODS_CARD message keyed by goods_id.
                    List<String> list = data.getStringArrayListExtra("list");
                    for (String str : list) {
                        MineGoodModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), str, MineGoodModel.class);
                        sendMessage(buildMessageWithExtraId(MessageEntity.Type.GOODS_CARD, model.goods_id));
                    }
                    break;
                case REQUEST_LOGIN:
                    // After a successful login, a member only needs the input area refreshed;
                    // anyone else is joined to the group.
                    if (!HiGo.getInstance().needToLogin()) {
                        if (mGroup != null) {
                            if (MyJoinGroupsUtil.getInstance().isJoinGroup(mGroup.imGroupId)) {
                                updateGroupStat();
                            } else {
                                joinGroup(mGroup.imGroupId);
                            }
                        }
                    }
                    break;
                case REQUEST_SHARE_ORDER:
                    String[] path = data.getStringArrayExtra("select_paths");
                    // Album images go through a 750×750 crop before the goods chooser. Camera
                    // images skip the crop and go straight to it, with the path and shop id stored
                    // in PubFootprintsManager.
                    if (data.getStringExtra("where_from").equals("from_album")) {
                        if (!TextUtils.isEmpty(path[0])) {
                            ActivityCropImage.openForResult(this, path[0], 750, 750,
                                    false, REQUEST_CROP_IMAGE, false);
                        }
                    } else if (data.getStringExtra("where_from").equals("from_camera")) {
                        PubFootprintsManager.WhereFrom = PubFootprintsManager.FromNormal;
                        PubFootprintsManager.setImagePath(path[0]);
                        PubFootprintsManager.setShopId(mGroup.shopId);
                        ActivityMyEverBuyGoods.open(mContext, mGroup.shopId);
                    }
                    break;
                case REQUEST_CROP_IMAGE:
                    // The cropped image path is stored in PubFootprintsManager together with the
                    // shop id, then the goods chooser opens.
                    String imgPath = data.getStringExtra(ActivityCropImage.kCropImagePath);
                    PubFootprintsManager.WhereFrom = PubFootprintsManager.FromNormal;
                    PubFootprintsManager.setImagePath(imgPath);
                    PubFootprintsManager.setShopId(mGroup.shopId);
                    ActivityMyEverBuyGoods.open(mContext, mGroup.shopId);
                    break;
            }
        } else if (requestCode == SETTING_REQUEST) {
            getPermissions();
        }
    }

    /**
     * Makes the overlay visible before loading the URL, and clears any running animation so the
     * scale-in starts from a clean state.
     */
    private void showZoomImage(String url) {
        zoomImageView.setVisibility(View.VISIBLE);
        Utility.displayImage(zoomImageView, url);
        zoomImageView.clearAnimation();
        zoomImageView.startAnimation(scaleInAni);
    }

    /**
     * Only starts the scale-out; the overlay becomes GONE in the animation's end listener.
     */
    private void hideZoomImage() {
        zoomImageView.clearAnimation();
        zoomImageView.startAnimation(scaleOutAni);
    }

    private void hideInputArea() {
        mKeyBoard.reset();
    }

    /**
     * Routes a tapped message by type. Goods, order, life, share, tip-order and coupon messages
     * carry their target id in extKey, images carry a URL or path in extInfo, and the group info
     * card opens the shop page.
     */
    @Override
    public void onMessageClick(MessageEntity message) {
        switch (message.type) {
            case GOODS_CARD:
            case GOODS_BANNER:
                // Goods cards with no id show a "not found" toast instead of opening the detail
                // page.
                if (!TextUtils.isEmpty(message.extKey)) {

                    // Adds a chat/group referral parameter before opening goods detail, then logs
                    // a click with the goods id.
                    BIUtil.addParamsR(BIBuilder.create().name("chat").kv("t", "group").kv("id", message.extKey).build());
                    ActivityGoodInfo.open(mContext, message.extKey);
                    BIUtils.create().actionClick()
                            .setPage(BI_PAGE_A_GroupChart)
                            .setSpm(BIBuilder.createSpm(BI_PAGE_A_GroupChart, "chartGoods"))
                            .setCtx(CTXBuilder.create().kv("twitter_id", message.extKey).build()).execute();
                } else {
                    ValnorixToast.makeShortText("该商品不存在~");
                }
                break;
            case ORDER:
                if (!TextUtils.isEmpty(message.extKey)) {
                    ActivityOrderInfo.open(mContext, message.extKey);
                } else {
                    ValnorixToast.makeShortText("该订单不存在~");
                }
                break;
            case LIFE:
                ActivityLifeDetail.open(mContext, message.extKey);
                break;
            case TIP_ORDER:
                ActivityGoodInfo.open(mContext, message.extKey);
                break;
            case SHARE:
                ActivityShowDetail.open(mContext, message.extKey);
                break;
            case COUPON:
                getCoupon(message.extKey);
                break;
            case IMAGE:
                // extInfo of an IMAGE message is expected to be a String, as buildImageMessage
                // sets it.
                if (message.extInfo != null) {
                    showZoomImage((String) message.extInfo);
                }
                break;
            case GROUP_INFO:
                jump2Shop("");
                // Reads mGroup.shopId for the BI context; the card only exists after group info
                // has loaded.
                BIUtils.create().actionClick()
                        .setPage(BI_PAGE_A_GroupChart)
                        .setSpm(BIBuilder.createSpm(BI_PAGE_A_GroupChart, "shop_card"))
                        .setCtx(CTXBuilder.create().kv("shop_id", mGroup.shopId).build()).execute();
                break;
        }
    }

    /**
     * "group_news_item" comes from the news card. Its type picks the life list, the shop's new
     * tab, the show list, or the plain shop page for anything else. "open_url" hands the string to
     * the scheme router.
     */
    @Override
    public void onExtraClick(String key, Object o) {
        if ("group_news_item".equals(key) && o != null) {
            GroupNews item = (GroupNews) o;
            if ("life".equals(item.type)) {
                ActivityLifeList.open(mContext, mGroup.shopId);
            } else if ("new".equals(item.type)) {
                jump2Shop(ActivityBuyerCircle.TagType.kNew);
            } else if ("show".equals(item.type)) {
                ActivityShowList.open(mContext, mGroup.shopId);
            } else {
                jump2Shop("");
            }
            BIUtils.create().actionClick()
                    .setPage(BI_PAGE_A_GroupChart)
                    .setSpm(BIBuilder.createSpm(BI_PAGE_A_GroupChart, "news"))
                    .setCtx(CTXBuilder.create()
                            .kv("name", item.type)
                            .kv("shop_id", mGroup.shopId)
                            .build()).execute();
        } else if ("open_url".equals(key)) {
            SchemeUtils.openSchemeNew(mContext, (String) o);
        }
    }

    /**
     * Does nothing until a group with a non-empty higo id has loaded. An empty tag opens the
     * shop's default tab; any other tag opens that tab. Every jump is logged with source
     * group_chat.
     */
    private void jump2Shop(String tag) {
        if (mGroup == null || TextUtils.isEmpty(mGroup.higoGroupId)) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            ActivityBuyerCircle.open(mContext, mGroup.higoGroupId);
        } else {
            ActivityBuyerCircle.open(mContext, mGroup.higoGroupId, tag);
        }

        BIUtils.create().actionClick()
                .setPage(BI_PAGE_A_GroupChart)
                .setSpm(BIBuilder.createSpm(BI_PAGE_A_GroupChart, "A_shop"))
                .setCtx(CTXBuilder.create()
                        .kv("id", "" + mGroup.higoGroupId)
                        .kv("source", "group_chat")
                        .build())
                .execute();
    }

    /**
     * The seller's avatar opens a private chat with the message's shop. Any other sender opens
     * their footprint page, but only if UserManager already has that user.
     */
    @Override
    public void onAvatarClick(MessageEntity message) {
        if (seller != null && message.from.equals(seller.uid)) {
            ActivityPrivateChat.open(mContext, message.shopId, ActivityPrivateChat.SOURCE_GROUP_CHAT);
        } else {
            User user = UserManager.getInstance().get(message.from);
            if (user != null) {
                ActivityOthersFootPrint.open(user.accountId, mContext, "enter_with_higo_id");
            }
        }
    }

    @Override
    public void onLoadFailedClick(MessageEntity msg) {

    }

    /**
     * Rebuilds the failed message with the current user and group ids, marks it SENDING and
     * resends it. Image messages that already have an extKey are not resent.
     */
    @Override
    public void onSendFailClick(MessageEntity msg) {
        MessageEntity message = fixLocalMessage(msg);
        message.status = MessageEntity.Status.SENDING;
        mAdapter.notifyDataSetChanged();
        if (message.type == MessageEntity.Type.IMAGE) {
            if (TextUtils.isEmpty(message.extKey)) {
                remoteSend(message);
            } else {
                //服务端保存了，不用重发
            }
        } else {
            remoteSend(message);
        }
    }

    /**
     * Builds a message with MessageEntity.newMessage and stamps it with the current uid and IM
     * group id. It requires mGroup to be loaded.
     */
    private MessageEntity fixLocalMessage(MessageEntity msg) {
        MessageEntity message = MessageEntity.newMessage(msg);
        message.from = myself.uid;
        message.to = mGroup.imGroupId;
        message.groupId = mGroup.imGroupId;
        return message;
    }

    /**
     * Text messages offer copy, plus report when they come from someone else. Images from others
     * offer only report. Our own images and every other type show no dialog.
     */
    @Override
    public void onMessageLongClick(final MessageEntity message) {
        String[] choices = null;
        if (message.type == MessageEntity.Type.TEXT) {
            if (message.from.equals(myself.uid)) {
                choices = OPTION_COPY;
            } else {
                choices = OPTION_COPY_REPORT;
            }
        } else if (message.type == MessageEntity.Type.IMAGE) {
            if (message.from.equals(myself.uid)) {
                return;
            } else {
                choices = OPTION_REPORT;
            }
        } else {
            return;
        }
        final String[] finalChoices = choices;
        DialogHelper.showOptionsDialog(mContext, finalChoices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (finalChoices[which].equals("复制")) {
                    Util.copyToClipboard(ActivityGroupChat.this, message.content);
                    ValnorixToast.makeShortText("已复制");
                } else if (finalChoices[which].equals("举报")) {
                    ReportSelectDialog mReportSelectDialog = new ReportSelectDialog(ActivityGroupChat.this, Arrays.asList(IMConst.REPORT_REASONS));
                    mReportSelectDialog.setOnOKClickListener(new ReportSelectDialog.OnOKClickListener() {

                        @Override
                        public void onOKClick(int selectIndex) {
                            // The report reason is sent 1-based, so the first reason in the list
                            // (index 0) is reported as "1".
                            ChatManager.getInstance().reportMessage(mContext, String.valueOf(selectIndex + 1), message.from, message.id);
                        }
                    });
                    mReportSelectDialog.show();
                }
            }
        });
    }

    /**
     * Runs on the main thread and accepts only received group messages for this group's IM id.
     * Whether the list was at its last row is checked before the add, so it scrolls only a user
     * who was already at the bottom: with 30 rows and row 29 visible, it scrolls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.event == MessageEvent.Event.RECEIVE_GROUP_MESSAGE) {
            MessageEntity message = event.message;
            if (message.groupId.equals(mGroupId)) {
                boolean isAtBottom = mListView.getLastVisiblePosition() == mListView.getCount() - 1;
                mAdapter.add(message, true);
                if (isAtBottom) {
                    scrollToBottom();
                }
            }
        }
    }

    /**
     * A join or quit of the shown group from anywhere refreshes the input and join bar. Events
     * that arrive before group info loads are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupEvent(GroupEvent event) {
        if (mGroup == null) {
            return;
        }

        if (event.groupId.equals(mGroup.imGroupId)) {
            switch (event.event) {
                case QUIT_GROUP:
                case JOIN_GROUP:
                    updateGroupStat();
                    break;
            }
        }
    }

    /**
     * Selects the position equal to the adapter's count, one past its last index, to move the list
     * to its end.
     */
    private void scrollToBottom() {
        mListView.setSelection(mAdapter.getCount());
    }

    /**
     * In full-screen mode the emoticon keyboard gets the key event first, and it goes to the
     * normal dispatch only if the keyboard does not consume it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isConsumed = false;
        if (KeyboardUtils.isFullScreen(this)) {
            isConsumed = mKeyBoard.dispatchKeyEventInFullScreen(event);
            if (isConsumed) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_left:
                // If the chat was opened from a notification, ActivityMain is started before this
                // screen closes.
                if (isFromNotification) {
                    Intent intent = new Intent(this, ActivityMain.class);
                    startActivity(intent);
                }

                finish();
                break;
            case R.id.tv_head_title:
            case R.id.rl_content:
            case R.id.layout_header_bg:
                // The BI click is logged only once the group is known; jump2Shop applies its own
                // null check anyway.
                if (mGroup != null) {
                    BIUtils.create().actionClick()
                            .setPage(BI_PAGE_A_GroupChart)
                            .setSpm(BIBuilder.createSpm(BI_PAGE_A_GroupChart, "shopBuy"))
                            .setCtx(CTXBuilder.create()
                                    .kv("shop_id", mGroup.higoGroupId)
                                    .build())
                            .execute();
                }
                jump2Shop("");
                break;
            case R.id.right_image:
                if (mGroup != null) {
                    BIUtils.create().actionClick()
                            .setPage(BI_PAGE_A_GroupChart)
                            .setSpm(BIBuilder.createSpm(BI_PAGE_A_GroupChart, "shopBuy"))
                            .setCtx(CTXBuilder.create()
                                    .kv("shop_id", mGroup.higoGroupId)
                                    .build())
                            .execute();
                }
                jump2Shop("");
                break;
            case R.id.group_notice_wrap:
                // The tag is the notice currently shown, set by displayGroupNotice. Type 1 (the
                // goods-count notice) opens the shop. Other notices open a private chat with the
                // shop, asking for login first if needed.
                GroupNotice notice = (GroupNotice) v.getTag();
                if (notice != null) {
                    if (notice.type == 1) {
                        jump2Shop("");
                        if (mGroup != null) {
                            BIUtils.create().actionClick()
                                    .setPage(BI_PAGE_A_GroupChart)
                                    .setSpm(BIBuilder.createSpm(BI_PAGE_A_GroupChart, "floatMsg"))
                                    .setCtx(CTXBuilder.create()
                                            .kv("shop_id", mGroup.shopId)
                                            .build())
                                    .execute();
                        }
                    } else {
                        if (HiGo.getInstance().needToLogin()) {
                            HiGo.getInstance().goToLogin();
                        } else {
                            if (mGroup != null) {
                                ActivityPrivateChat.open(this, mGroup.shopId, ActivityPrivateChat.SOURCE_GROUP_CHAT);
                                BIUtils.create().actionClick()
                                        .setPage(BI_PAGE_A_GroupChart)
                                        .setSpm(BIBuilder.createSpm(BI_PAGE_A_GroupChart, "floatMsg"))
                                        .setCtx(CTXBuilder.create()
                                                .kv("user_id", mGroup.shopId)
                                                .build())
                                        .execute();
                            }
                        }
                    }
                }
                break;
            case R.id.join_group_wrap:
                // A logged-out user logs in first; the REQUEST_LOGIN result then joins the group
                // or refreshes the view.
                if (HiGo.getInstance().needToLogin()) {
                    startActivityForResult(new Intent(mContext, ActivityLogin.class), REQUEST_LOGIN);
                } else {
                    joinGroup(mGroup.imGroupId);
                }

                break;
        }
    }

    /**
     * Fills myself and starts the group detail request, which drives the rest of the loading.
     */
    private void init(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            ValnorixToast.makeShortText("参数错误");
            finish();
        }

        refreshMyselfInfo();
        loadGroupInfo(groupId);
    }

    /**
     * Stores both ids first so onNewIntent and incoming-message filtering work, then updates the
     * header and input area and auto-joins if asked. It then loads the seller, history and
     * notices, and loads news only for a logged-in member.
     */
    private void onGroupInfoReady(Group group) {
        mGroupId = group.imGroupId;
        mHigoGroupId = group.higoGroupId;
        mGroup = group;

        updateTitle();
        updateGroupStat();
        if (isAutoJoin && !MyJoinGroupsUtil.getInstance().isJoinGroup(mGroup.imGroupId)) {
            onClick(joinGroupView);
        }

        // The stored time of the previous visit is read before it is overwritten with now. That
        // way loadGroupNews asks for activity since the last visit, not since this one.
        enterGroupTime = NumberParser.parseLongQuitly(TableEnterGroupTime.getEnterGroupTime(mGroup.imGroupId));
        TableEnterGroupTime.saveGroupTime(mGroup.imGroupId, String.valueOf(System.currentTimeMillis()));

        // The seller arrives asynchronously. Until onSuccess runs, the adapter does not know the
        // seller uid, and join welcomes are skipped.
        UserManager.getInstance().fetchByAccountId(mContext, mGroup.accountId, new AsyncLoad<User>() {
            @Override
            public void onSuccess(User t) {
                seller = t;
                mAdapter.setSellerUid(seller.uid);
            }

        });

        // loadMessages starts with nextMessageId at "0", because reset() or the field's initial
        // value set it, so this is always a first-page fetch.
        loadMessages(mGroup.imGroupId);
        loadNotice(mGroup.higoGroupId);

        if (!HiGo.getInstance().needToLogin() && MyJoinGroupsUtil.getInstance().isJoinGroup(mGroup.imGroupId)) {
            loadGroupNews(mGroup.shopId);
        }
    }

    private void updateGroupStat() {
        // Counts as joined only with a loaded group, a logged-in user and membership. The input
        // keyboard and the join bar are always shown the opposite way to each other.
        boolean joined = mGroup != null && !HiGo.getInstance().needToLogin()
                && MyJoinGroupsUtil.getInstance().isJoinGroup(mGroup.imGroupId);
        mKeyBoard.getInputKeyboard().setVisibility(joined ? View.VISIBLE : View.GONE);
        joinGroupView.setVisibility(joined ? View.GONE : View.VISIBLE);
    }

    private void updateTitle() {
        tvHeadGroupName.setText(mGroup.name);
        // The coupon icon shows when couponCount is positive, which loadGroupInfo sets to 1 when
        // the shop has a coupon.
        findViewById(R.id.icon_quan).setVisibility(mGroup.couponCount > 0 ? View.VISIBLE : View.GONE);
        Utility.displayImage(ivHeadGroupBanner, mGroup.banner);

        // An empty country hides only the location icon; otherwise the location reads as
        // "country，city".
        if (TextUtils.isEmpty(mGroup.country)) {
            headGroupLocationIcon.setVisibility(View.GONE);
        } else {
            headGroupLocationIcon.setVisibility(View.VISIBLE);
            tvHeadGroupLocation.setText(mGroup.country + "，" + mGroup.city);
        }
    }

    /**
     * Starts at most one repeating task, with no delay and then every 5000 ms. The task runs on
     * the Timer thread and posts every view change to the main thread. The index goes up before it
     * is used, so with three notices they show at indexes 1, 2, 0, 1 and so on; with one notice it
     * is always index 0.
     */
    private void displayGroupNotice() {
        if (!isNoticeDisplaying && notices.size() > 0) {
            if (noticeTimer == null) {
                noticeTimer = new Timer();
            }

            isNoticeDisplaying = true;

            noticeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // When no notices are left, the bar is hidden, the flag is cleared so a later
                    // call can restart it, and the timer is stopped.
                    if (notices.size() == 0) {
                        isNoticeDisplaying = false;
                        noticeView.post(new Runnable() {
                            @Override
                            public void run() {
                                noticeView.setVisibility(View.GONE);
                            }
                        });
                        noticeTimer.cancel();
                        noticeTimer = null;
                    } else {
                        HiGo.getInstance().getMainThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                noticeView.setVisibility(View.VISIBLE);
                                noticeDisplayIndex++;
                                GroupNotice notice = notices.get(noticeDisplayIndex % notices.size());
                                tvNoticeContent.setText(notice.content);
                                noticeView.setTag(notice);
                                // The goods-count notice (type 1) shows with no icon; server
                                // notices get the horn icon with 15 dp padding.
                                if (notice.type == 1) {
                                    tvNoticeContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                    tvNoticeContent.setCompoundDrawablePadding(Util.dip2px(mContext, 0));
                                } else {
                                    tvNoticeContent.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.horn2), null, null, null);
                                    tvNoticeContent.setCompoundDrawablePadding(Util.dip2px(mContext, 15));
                                }
                            }
                        });
                    }
                }
            }, 0, 5000);
        }
    }

    /**
     * TEXT message whose body is the typed text.
     */
    private MessageEntity buildTextMessage(String text) {
        MessageEntity entity = buildLocalMessage(MessageEntity.Type.TEXT);
        entity.content = text;
        return entity;
    }

    /**
     * IMAGE message that carries the local file path in extInfo until it is uploaded.
     */
    private MessageEntity buildImageMessage(String path) {
        MessageEntity entity = buildLocalMessage(MessageEntity.Type.IMAGE);
        entity.extInfo = path;
        return entity;
    }

    /**
     * Message that refers to a server object, such as a goods card, only by its id in extKey.
     */
    private MessageEntity buildMessageWithExtraId(MessageEntity.Type type, String extraId) {
        MessageEntity entity = buildLocalMessage(type);
        entity.extKey = extraId;
        return entity;
    }

    /**
     * Common base for every outgoing or local-only message. It gets a "local_" + current-millis
     * id, the current time, our uid, the IM group id and DRAFT status, and needs mGroup to be
     * loaded.
     */
    private MessageEntity buildLocalMessage(MessageEntity.Type type) {
        MessageEntity entity = new MessageEntity();
        entity.type = type;
        entity.id = "local_" + System.currentTimeMillis();
        entity.time = System.currentTimeMillis();
        entity.from = myself.uid;
        entity.to = mGroup.imGroupId;
        entity.groupId = mGroup.imGroupId;
        entity.status = MessageEntity.Status.DRAFT;
        entity.isGroupMessage = true;
        return entity;
    }

    /**
     * Marks the message SENDING and shows it at the end of the list before the network call, so
     * the user sees it right away.
     */
    private void prepareSend(MessageEntity entity) {
        entity.status = MessageEntity.Status.SENDING;
        mAdapter.add(entity, true);
        scrollToBottom();
    }

    /**
     * Shows the message first and then sends it.
     */
    private void sendMessage(MessageEntity message) {
        prepareSend(message);
        remoteSend(message);
    }

    /**
     * Builds a local group info card timed one millisecond after the given time. For example, a
     * first message at 1000 puts the card at 1001.
     */
    private MessageEntity generateGroupInfoMessage(Group group, long consecutiveMessageTime) {
        MessageEntity entity = buildLocalMessage(MessageEntity.Type.GROUP_INFO);
        entity.extInfo = group;
        entity.time = consecutiveMessageTime + 1;
        return entity;
    }

    /**
     * Only the adapter is refreshed here; the result is read from the message object itself. A
     * code of -1 shows a generic failure toast. Other codes show the server's text, and code 100
     * also refreshes the group session list.
     */
    private void remoteSend(MessageEntity entity) {
        entity.isGroupMessage = true;
        ChatManager.getInstance().sendMessage(entity, new AsyncLoad<MessageEntity>() {
            @Override
            public void onFailed(int code, String message) {
                mAdapter.notifyDataSetChanged();
                if (code == -1) {
                    ValnorixToast.makeShortText("发送失败");
                } else {
                    ValnorixToast.makeShortText(message);

                    if (code == 100) {
                        HiGoIM.getInstance().getGroupSessionManager().refresh();
                    }
                }
            }

            @Override
            public void onSuccess(MessageEntity entity) {
                mAdapter.notifyDataSetChanged();
                //  发送成功位点记录
                BIUtils.create().actionClick()
                        .setCtx(CTXBuilder.create().kv("url", "im/publish")
                                .kv("params", "")
                                .kv("time", Util.simpleDateTime())
                                .kv("status", "end")
                                .kv("code", "0").build()
                        )
                        .setPage(BI_PAGE_A_GroupChart)
                        .setSpm("A_GroupChart:module=imSendMessage:pos=-20:frame=-1").execute();
            }
        });
    }

    private void loadGroupInfo(String groupId) {
        // A loading dialog covers the request. Any failure or an empty response closes the screen,
        // because the chat cannot work without group details.
        showDialog();
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("group_id", groupId));
        APIWrapper.post(mContext, nameValuePairs, ServerConfig.URL_GET_GROUP_DETAIL, new RequestListener<ViewGroupChatDetailModel>() {
            @Override
            public void onException(RequestException exception) {
                dismissDialog();
                ValnorixToast.makeShortText("加载群信息失败");
                finish();
            }

            @Override
            public void onComplete(ViewGroupChatDetailModel obj) {
                dismissDialog();
                if (obj != null && obj.data != null) {
                    Group group = new Group();
                    group.accountId = obj.data.account_id;
                    group.shopId = obj.data.shop_id;
                    group.name = obj.data.group_name;
                    group.goodsNums = obj.data.goods_nums;
                    group.imGroupId = obj.data.id;
                    group.higoGroupId = obj.data.group_id;
                    group.banner = obj.data.group_header;
                    group.country = obj.data.country;
                    group.city = obj.data.city;
                    // Server flags become booleans. has_shop_coupon "1" gives couponCount 1,
                    // certification_flag "3" means approved, a positive approve_num means
                    // credible, and cash_fund "1" means guaranteed.
                    group.couponCount = "1".equals(obj.data.has_shop_coupon) ? 1 : 0;
                    group.description = obj.data.group_desc;
                    group.groupStatus = obj.data.group_status;
                    group.closeShopReasonUser = obj.data.close_shop_reason_user;
                    group.isGreat = obj.data.is_super_great == 1;
                    group.isApproved = "3".equals(obj.data.certification_flag);
                    group.isCredible = obj.data.approve_num > 0;
                    group.isGuaranteed = "1".equals(obj.data.cash_fund);
                    // The goods-count text becomes notice type 1 at the front of the list.
                    // loadNotice, which runs later from onGroupInfoReady, appends the server
                    // notices after it.
                    notices.clear();
                    if (!TextUtils.isEmpty(obj.data.goods_nums)) {
                        notices.add(new GroupNotice(obj.data.goods_nums, 1));
                    }
                    if (!TextUtils.isEmpty(obj.data.goods_nums)) {
                        tvContent.setText(obj.data.goods_nums);
                    }else {
                        // With no goods-count text, the goods banner is hidden.
                        rlContent.setVisibility(View.GONE);
                    }

                    // Called after the notices are reset, so that the loadNotice started inside it
                    // appends to a list that already holds the goods-count entry.
                    onGroupInfoReady(group);

                    BIUtils.create().setAction("im_request_api")
                           .setCtx(CTXBuilder.create().kv("url", ServerConfig.URL_GET_GROUP_DETAIL)
                                   .kv("params", "")
                                   .kv("time", Util.simpleDateTime())
                                   .build())
                           .setPage(BI_PAGE_A_GroupChart)
                           .setSpm(BI_PAGE_A_GroupChart)
                           .execute();
                } else {
                    ValnorixToast.makeShortText("加载群信息失败");
                    finish();
                }
            }
        });
    }

    /**
     * Errors are ignored. Only server notices of type "1" with non-empty content are kept, stored
     * locally as type 2; entries of type "2" are skipped. Rotation starts only when the response
     * has at least one item.
     */
    private void loadNotice(String higoGroupId) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("group_id", higoGroupId));
        APIWrapper.post(this, nameValuePairs, ServerConfig.URL_GROUP_CHAT_GET_FROUP_NOTICE, new RequestListener<GroupNoticeModel>() {
            @Override
            public void onException(RequestException exception) {

            }

            @Override
            public void onComplete(GroupNoticeModel result) {
                if (result != null && result.data != null && result.data.list != null && result.data.list.size() > 0) {
                    for (int i = 0; i < result.data.list.size(); i++) {
                        GroupNoticeModel.Notice notice = result.data.list.get(i);
                        if (notice != null) {
                            if ("1".equals(notice.type)) {
                                if (!TextUtils.isEmpty(notice.content))
                                    notices.add(new GroupNotice(notice.content, 2));
                            } else if ("2".equals(notice.type)) {
                            }
                        }
                    }
                    displayGroupNotice();
                }

            }
        });
    }


    /**
     * Tells loadMessages why it is running; only GROUP_REFRESH changes what it does here.
     */
    enum RefreshEvent {
        GROUP_COME_IN,
        GROUP_REFRESH,
        DEFAULT
    }

    private RefreshEvent mRefreshEvent = RefreshEvent.DEFAULT;

    /**
     * Requests 20 messages after nextMessageId for the given IM group. The first page replaces the
     * adapter contents; later pages are added while keeping the user's scroll position.
     */
    private void loadMessages(String groupId) {
        if (!hasMoreMessages) {
            ValnorixToast.makeShortText("没有更多消息了~");
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("next_id", nextMessageId));
        params.add(new BasicNameValuePair("group_id", groupId));
        params.add(new BasicNameValuePair("count", "20"));
        params.add(new BasicNameValuePair("channel_id", IMConst.HTTP_PARAM_CHANNEL));
        params.add(new BasicNameValuePair("source", IMConst.HTTP_PARAM_SOURCE));

        // The refresh-start event is logged once, and the flag goes back to DEFAULT so the next
        // load is not counted as a refresh.
        if (mRefreshEvent == RefreshEvent.GROUP_REFRESH) {
            mRefreshEvent = RefreshEvent.DEFAULT;
            BIUtils.create()
                    .actionShow()
                    .setCtx(CTXBuilder.create().kv("url", "im/open_history_new").kv("params", "")
                            .kv("time", Util.simpleDateTime())
                            .kv("status", "start")
                            .build())
                    .setPage(BI_PAGE_A_GroupChart)
                    .setSpm("A_GroupChart:module=imPageLoadDataRefresh:pos=-20:frame=-1")
                    .execute();
        }

        APIWrapper.post(mContext, params, "im/open_history_new", new RequestListener<HistoryInfo>() {
            @Override
            public void onException(RequestException e) {
                // On a request error the pull-to-refresh spinner is stopped and a server-busy
                // toast is shown.
                mListView.stopAutoRefresh();
                ValnorixToast.makeShortText(R.string.serverbusy);
            }

            @Override
            public void onComplete(HistoryInfo historyInfo) {
                if (historyInfo == null || historyInfo.data == null || historyInfo.data.datas == null) {
                    ValnorixToast.makeShortText(R.string.serverbusy);
                } else {
                    // Computed before nextMessageId is replaced below, because after that the
                    // cursor no longer shows whether this was the first page.
                    final boolean isFirstFetch = "0".equals(nextMessageId);

                    if (historyInfo.data.is_last == 1) {
                        hasMoreMessages = false;
                        // The last page turns off auto refresh, so pulling to the top no longer
                        // asks for more.
                        mListView.setAutoRefreshEnable(false);
                    }

                    nextMessageId = historyInfo.data.next_id;
                    List<MessageEntity> messages = BeanConvert.toMessages(historyInfo.data.datas);

                    if (isFirstFetch) {
                        // On the first page, logged-out users and non-members get a group info
                        // card timed just after the first returned message, or at the current time
                        // if none came back.
                        if (HiGo.getInstance().needToLogin() || !MyJoinGroupsUtil.getInstance().isJoinGroup(groupId)) {
                            messages.add(generateGroupInfoMessage(mGroup, messages.size() > 0 ? messages.get(0).time : System.currentTimeMillis()));
                        }

                        if (groupNewsMessage != null) {
                            // A news card that arrived before this page is timed just after the
                            // first message and included in the list; the field is then cleared so
                            // it is inserted only once.
                            groupNewsMessage.time = messages.size() > 0 ? messages.get(0).time + 1 : System.currentTimeMillis();
                            messages.add(groupNewsMessage);
                        }
                        mAdapter.setAll(messages);
                        groupNewsMessage = null;

                        BIUtils.create().actionShow()
                                .setCtx(CTXBuilder.create().kv("groupId", groupId).kv("time", Util.simpleDateTime()).build())
                                .setPage(BI_PAGE_A_GroupChart)
                                .setSpm("A_GroupChart:module=imGoMsgDetailRefresh:pos=-20:frame=-1").execute();
                    } else {
                        // The scroll state is saved before the older messages are added, so
                        // scrollToPosition can put the same row back where it was.
                        storePosition(messages.size());
                        mAdapter.addAll(messages);
                        scrollToPosition(ScrollEvent.GROUP);

                        BIUtils.create().actionShow()
                                .setCtx(CTXBuilder.create().kv("url", "im/open_history_new")
                                        .kv("params", "")
                                        .kv("time", Util.simpleDateTime())
                                        .kv("status", "end")
                                        .build()
                                )
                                .setPage(BI_PAGE_A_GroupChart)
                                .setSpm("A_GroupChart:module=imPageLoadDataRefresh:pos=-20:frame=-1").execute();
                    }
                    if (mGroup != null) {
                        // A group status between -8 and -5 inclusive, for example -6, adds a group
                        // info card after every page load.
                        if (mGroup.groupStatus <= -5 && mGroup.groupStatus >= -8) {
                            MessageEntity messageEntity = buildLocalMessage(MessageEntity.Type.GROUP_INFO);
                            messageEntity.extInfo = mGroup;
                            mAdapter.add(messageEntity);
                        }
                    }
                }

                // Reached on every completed response, including an empty one, so the refresh
                // spinner always stops.
                mListView.stopAutoRefresh();
                BIUtils.create().setAction("im_request_api")
                       .setCtx(CTXBuilder.create().kv("url", "im/open_history_new")
                               .kv("params", "")
                               .kv("time", Util.simpleDateTime())
                               .build())
                       .setPage(BI_PAGE_A_GroupChart)
                       .setSpm(BI_PAGE_A_GroupChart)
                       .execute();
            }
        });
    }

    /**
     * Scroll state saved by storePosition and restored by scrollToPosition after older messages
     * are added.
     */
    int firstPosition = 0;
    int curPosition = 0;
    int y = 0;

    /**
     * curPosition is the index the former top row will have after the new messages go in: with one
     * header view and 20 new messages it is 21. y is that row's pixel offset. When the first
     * visible row is 0 (the header), child 1 is measured instead.
     */
    private void storePosition(int messageSize) {
        firstPosition = mListView.getFirstVisiblePosition();
        curPosition = mListView.getHeaderViewsCount() + messageSize;
        y = 0;
        if (firstPosition == 0 && mListView.getChildCount() > 1) {
            y = mListView.getChildAt(1).getTop();
        } else if (mListView.getChildCount() > 0) {
            y = mListView.getChildAt(0).getTop();
        }
    }

    /**
     * Also an EventBus subscriber, so a posted ScrollEvent.GROUP restores the position as well.
     * The position is restored only on Lollipop and later, and the adapter is refreshed again 100
     * ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scrollToPosition(ScrollEvent event) {
        if (event != ScrollEvent.GROUP) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mListView.setSelectionFromTop(curPosition, y);
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }, 100);
        }
    }

    /**
     * Logged-out users are sent to login. Otherwise the request is signed with an MD5 of the
     * account id, the batch id and a constant suffix. The reply is parsed as CommonModel: code 0
     * shows success, another code shows the server's message, and a reply that cannot be parsed
     * shows failure.
     */
    private void getCoupon(String id) {
        if (HiGo.getInstance().needToLogin()) {
            HiGo.getInstance().goToLogin();
        } else {
            String md5 = MD5.toMd5(myself.accountId + id + "YOUR_COUPON_SIGN_SECRET");
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("account_id", myself.accountId));
            nameValuePairs.add(new BasicNameValuePair("event_id", "5060038009"));
            nameValuePairs.add(new BasicNameValuePair("batch_id", id));
            nameValuePairs.add(new BasicNameValuePair("private_flag", "0"));
            nameValuePairs.add(new BasicNameValuePair("sign", md5));
            APIWrapper.post(mContext, nameValuePairs, ServerConfig.URL_SHOPCOUPON_COLLECTCOUPON, new RequestListener<String>() {
                @Override
                public void onException(RequestException exception) {
                    ValnorixToast.showErrorMessage(exception, "领取失败");
                }

                @Override
                public void onComplete(String obj) {
                    CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), obj, CommonModel.class);
                    if (commonModel != null && commonModel.code == 0) {
                        ValnorixToast.makeShortText("领取成功");
                    } else if (commonModel != null) {
                        ValnorixToast.makeShortText(commonModel.message);
                    } else {
                        ValnorixToast.makeShortText("领取失败");
                    }
                }
            });
        }
    }

    /**
     * One notice bar entry: type 1 is the goods-count text that opens the shop, type 2 a server
     * notice that opens a private chat.
     */
    class GroupNotice {
        public String content;
        public int type;

        public GroupNotice(String content, int type) {
            this.content = content;
            this.type = type;
        }
    }

    /**
     * Asks GroupStateManager to join (false here, true in quitGroup). On success it refreshes the
     * input area and adds a welcome text shown locally under the seller's uid without sending it.
     * It then really sends a TIP_GROUP message announcing our nickname.
     */
    private void joinGroup(final String imGroupId) {
        GroupStateManager.groupState(mContext, false, imGroupId, new RequestListener<GroupStateInfo>() {
            @Override
            public void onException(RequestException exception) {
                ValnorixToast.makeShortText("加入失败");
            }

            @Override
            public void onComplete(GroupStateInfo obj) {
                if (obj != null && obj.error_code == 0) {
                    updateGroupStat();
                    ValnorixToast.makeShortText("加入成功");
                    if (seller != null) {
                        MessageEntity messageEntity = buildTextMessage("欢迎来到“" + mGroup.name + "”，有什么想要求购的，大胆说出来吧!");
                        messageEntity.from = seller.uid;
                        mAdapter.add(messageEntity);
                    }
                    if (!TextUtils.isEmpty(myself.nickName)) {
                        MessageEntity entity = buildLocalMessage(MessageEntity.Type.TIP_GROUP);
                        entity.extInfo = myself.nickName;
                        entity.content = myself.nickName + "刚刚加入讨论";
                        sendMessage(entity);
                    }
                }
            }
        });
    }

    /**
     * Error code 0 posts QUIT_GROUP and closes the screen. Error code 41002 removes the group
     * session locally and closes it. Any other reply shows the server message, or a generic
     * failure toast when there is no reply.
     */
    private void quitGroup(final String imGroupId) {
        GroupStateManager.groupState(mContext, true, imGroupId, new RequestListener<GroupStateInfo>() {
            @Override
            public void onException(RequestException exception) {
                ValnorixToast.makeShortText("退出群失败");
            }

            @Override
            public void onComplete(GroupStateInfo obj) {
                if (obj != null && obj.error_code == 0) {
                    EventBus.getDefault().post(new GroupEvent(GroupEvent.Event.QUIT_GROUP, imGroupId));
                    finish();
                } else if (obj != null && obj.error_code == 41002) {
                    HiGoIM.getInstance().getGroupSessionManager().remove(imGroupId);
                    finish();
                } else {
                    ValnorixToast.makeShortText(obj != null ? obj.message : "退出群失败");
                }
            }
        });
    }

    /**
     * Sends last_time in seconds, so an enterGroupTime of 123456789 ms goes out as "123456"; with
     * no previous visit it is left out. Errors are ignored, and a card is built only when the
     * server returns more than one item.
     */
    private void loadGroupNews(String shopId) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("shop_id", shopId));
        if (enterGroupTime != 0) {
            nameValuePairs.add(new BasicNameValuePair("last_time", String.valueOf(enterGroupTime / 1000)));
        }
        APIWrapper.post(mContext, nameValuePairs, "shop/get_treadshop", new RequestListener<GroupNewsModel>() {
            @Override
            public void onException(RequestException exception) {

            }

            @Override
            public void onComplete(GroupNewsModel result) {
                if (result != null && result.data != null && result.data.newsCardModels != null
                        && result.data.newsCardModels.size() > 1) {
                    List<GroupNews> data = new ArrayList<>();
                    for (int i = 0; i < result.data.newsCardModels.size(); i++) {
                        GroupNews groupNews = new GroupNews();
                        GroupNewsModel.DataModel.NewsCardModel newsCardModel = result.data.newsCardModels.get(i);
                        groupNews.type = newsCardModel.type;
                        // Coupon items show their coupon description and face value. Other items
                        // show "name num" and the first image's middle size, if there is one.
                        if ("coupon".equals(groupNews.type)) {
                            groupNews.description = newsCardModel.couponDesc;
                            groupNews.extra = newsCardModel.faceValue;
                        } else {
                            groupNews.description = newsCardModel.name + " " + newsCardModel.num;
                            if (newsCardModel.img != null && newsCardModel.img.size() > 0) {
                                groupNews.image = newsCardModel.img.get(0).imageMiddle;
                            }
                        }
                        data.add(groupNews);
                    }
                    MessageEntity entity = buildLocalMessage(MessageEntity.Type.GROUP_NEWS);
                    entity.extInfo = data;
                    // If history is already shown, the card is added just after the last message.
                    // Otherwise it is held in groupNewsMessage for the first history page to
                    // insert.
                    if (mAdapter.getCount() > 0) {
                        entity.time = mAdapter.getItem(mAdapter.getCount() - 1).time + 1;
                        mAdapter.add(entity, true);
                    } else {
                        groupNewsMessage = entity;
                    }
                }
            }
        });
    }
}
