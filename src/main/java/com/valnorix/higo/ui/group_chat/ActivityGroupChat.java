/*
 * Runs a group chat screen: it fetches the group's details and member list over HTTP, shows the
 * chat history and live push messages in a pull-to-load list, and sends text, image, goods-card
 * and order-card messages through the IM layer. Two lists carry the chat: displayMessages is the
 * working list that every insert, merge and resend changes, and refreshMessageList copies it into
 * messages, the list the adapter draws. Results of background calls come back either through
 * callback objects or as codes posted to the weakly held MessageHandler, which redraws the list
 * and restores its scroll position on the main thread. Whether the user is a group member, tracked
 * in GroupMemberCache, decides whether the input bar or the tap-to-join layer is shown, whether
 * push chat mode is entered, and whether local messages are kept or cleared on destroy. A bottom
 * grid menu, a notice banner rotated by a timer and several overlay dialogs share one back-press
 * chain.
 */
package com.valnorix.higo.ui.group_chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.cache.GroupTimeCache;
import com.valnorix.higo.background.config.ApiConfig;
import com.valnorix.higo.background.file.TempFiles;
import com.valnorix.higo.background.model.RichMenuItem;
import com.valnorix.higo.background.model.account.UserInfo;
import com.valnorix.higo.background.model.friend.FriendInfo;
import com.valnorix.higo.background.model.group.GroupInfo;
import com.valnorix.higo.background.session.ChatStore;
import com.valnorix.higo.background.session.CurrentChatHolder;
import com.valnorix.higo.background.session.FriendStore;
import com.valnorix.higo.background.session.GroupMemberCache;
import com.valnorix.higo.background.session.MessageConverter;
import com.valnorix.higo.im.ImClient;
import com.valnorix.higo.im.ImManager;
import com.valnorix.higo.im.model.ConnectResult;
import com.valnorix.higo.im.model.LoginPacket;
import com.valnorix.higo.im.model.MessagePacket;
import com.valnorix.higo.im.model.PresencePacket;
import com.valnorix.higo.im.model.PushMessage;
import com.valnorix.higo.im.model.user.UserResult;
import com.valnorix.higo.im.push.PushConnection;
import com.valnorix.higo.im.push.PushListener;
import com.valnorix.higo.ui.ViewCartMenuItem;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.group_chat.goodslist.GoodsListItem;
import com.valnorix.higo.ui.group_chat.group_dialog.ViewBuySimpleGoodsDialog;
import com.valnorix.higo.ui.group_chat.group_dialog.ViewShowOrderDialog;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.message_new.group_friends.GroupFriendsStore;
import com.valnorix.higo.ui.message_new.group_friends.GroupFriendsView;
import com.valnorix.higo.ui.message_new.group_friends.UnreadCountStore;
import com.valnorix.higo.ui.mine.gift.ActivityExchangeGiftInfo;
import com.valnorix.higo.utils.BitmapLoader;
import com.valnorix.higo.utils.DateUtils;
import com.valnorix.higo.utils.HttpUtils;
import com.valnorix.higo.utils.ImageFileUtils;
import com.valnorix.higo.utils.ImageOptions;
import com.valnorix.higo.utils.NetworkUtils;
import com.valnorix.higo.utils.ToastUtils;
import com.valnorix.higo.widget.autolistview.XListViewForChat;
import com.valnorix.higo.widget.cropimage.ActivityCropImage;
import com.valnorix.higo.widget.photoview.PhotoView;
import com.valnorix.higo.widget.photoview.PhotoViewAttacher;
import com.valnorix.higo.widget.views.ActionSheetDialog;
import com.valnorix.higo.widget.views.ActivityDialogManager;
import com.valnorix.higo.widget.views.AlertDialogView;
import com.valnorix.higo.widget.views.DialogUtils;
import com.valnorix.higo.widget.wheelview.KeyboardHelper;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 聊天界面.
 */
public class ActivityGroupChat extends BaseActivity implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, PushListener, SizeChangedView.SizeChangedListener,
        XListViewForChat.XListViewListener, PhotoViewAttacher.OnPhotoTapListener,
        ActivityDialogManager.ConfirmListener {

    /**
     * Static, so one lock covers every instance of this screen; onMessageReceived holds it while
     * it walks a push packet, so two packets never interleave their inserts into displayMessages.
     */
    private final static Object messageLock = new Object();
    private TextView sendButton;

    View  inputContainer;
    View  clickEnterContainer;
    EditText inputContent;

    private ImageView headerBackground;
    private ImageView locationIcon;
    private ImageView timeIcon;
    private TextView locationText;
    private TextView timeText;
    PhotoView zoomImageView;
    View goodsUpdateView; // 提示
    private TextView goodsUpdateNumber;
    private ImageView gotoGoodsListButton; // 查看商品文字
    XListViewForChat messageList;

    private GridView richGrid; // 底部菜单区域
    private RichMenuAdapter richAdapter; // 相册/拍照/晒单 菜单adapter
    private SizeChangedView sizeChangedView; // 自定义width/height 变化的linear

    /**
     * Created in setupMessageAdapter around the messages list itself, so refreshMessageList only
     * has to refill that list and notify the adapter.
     */
    private ChatMessageAdapter messageAdapter;

    ViewBuySimpleGoodsDialog buySimpleGoodsDialog;

    private ViewShowOrderDialog showOrderDialog; // 选择别人的晒单图片的View

    /**
     * Notice texts cycled by rotateNotice; an entry at index 0 that contains "===" is shown
     * without the horn icon and with that marker removed.
     */
    ArrayList<String> noticeList; // 广播的文字列表
    private View welfareBanner;

    public AlertDialogView alertDialog;

    private ShareOrderReceiver shareOrderReceiver;
    ViewCartMenuItem cartMenuItem; // 购物车

    /**
     * Written by scrollToPosition and read by ScrollToPositionTask 100 ms later, so the pair must
     * be set before that task is posted.
     */
    int scrollPosition;
    int scrollOffset;
    private TextView welfareText;


    GroupInfo groupInfoHolder;
    /**
     * The group-info response; bindGroupDetail, buildRichItems, sendText, joinGroup and the
     * share-order flow all read groupDetail.data, and most of them return early when it is null.
     */
    GroupChatModel groupDetail;

    GroupNotice noticeState;


    public ActivityDialogManager exitDialog;
    /**
     * Appended to the chat after the history loads when the user still has to join or the shop is
     * closed, and saved to ChatStore when the user returns from login without being a member.
     */
    public GroupChatMessage enterMessage;

    public GroupChatMessage welcomeMessage;
    public GroupChatMessage pendingMessage;

    private Context appContext;
    View contentView;

    private View moreRichView;

    private View rightImageView;
    private ImageView rightIcon;

    ImageView couponIcon;
    private View headLeftView;
    private TextView headTitle;
    /**
     * Compared with groupDetail.data.groupType in buildRichItems to choose the owner-type menu
     * layout.
     */
    private String ownerFlag = "1";
    private String memberFlag = "2";
    /**
     * The list the adapter reads; only refreshMessageList should refill it, by copying
     * displayMessages under a lock on this list.
     */
    public List<GroupChatMessage> messages = new ArrayList<GroupChatMessage>(); // 消息列表messages
    /**
     * Working copy of history plus new messages; inserts, merges and resends change this list
     * first, and nothing is shown until refreshMessageList copies it into messages.
     */
    public List<GroupChatMessage> displayMessages = new ArrayList<GroupChatMessage>(); // 历史和新消息


    String welfareLink = "";
    String welfareTitle = "";

    /**
     * While true, addMessage does not schedule the delayed scroll to the bottom.
     */
    boolean autoScroll = false;
    boolean notifyEnabled = true; // 消息提醒，默认是打开
    private boolean fromPush = false;
    public boolean needsJoin = false;
    public boolean shopClosed = false;
    private boolean autoJoin = false;
    public boolean welcomeShown = false;



    String groupId = "";

    String imGroupId = "";
    private String photoPath = ""; // 保存拍摄或相册中选择的图片的路径
    /**
     * Passed to ImManager.loadHistory as the id of the last loaded message; it starts at "0".
     */
    String pageCursor = "0"; //页码
    /**
     * When it is 1, onLoadMore stops the refresh, turns off auto refresh and posts msgNoMore
     * instead of requesting another page.
     */
    int loadState = 0; // 1表示没更多内容了

    /**
     * 查看原图效果.
     */
    private ScaleAnimation showAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);


    /**
     * 隐藏原图效果.
     */
    private ScaleAnimation hideAnimation = new ScaleAnimation(1.0f, 0, 1.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);



    /**
     * Previous visit time in Unix seconds, read in onCreate before GroupTimeCache is overwritten
     * with now; fetchGroupHistory sends it as last_time when it is not empty.
     */
    private String lastTime = null;
    /**
     * Guard for joinGroup: while it is true, further join taps return at once.
     */
    public boolean joining = false;
    public boolean hasMore = true;

    /**
     * The "what" codes that MessageHandler compares against; each must stay distinct, or one
     * message would run two branches.
     */
    int msgRefreshList = 1000; // 消息列表移动位置
    private int msgShowError = 1002;
    int msgLoadHistory = 1003;
    private int msgLoadDone = 1006;
    int msgLoadFailed = 1004; // 消息加载失败
    private int msgNoMore = 1005;

    /**
     * Holds this activity only through a WeakReference, so queued messages do not keep a finished
     * screen alive.
     */
    MessageHandler handler = new MessageHandler(this);

    /**
     * 计时器
     */
    Handler timerHandler = new Handler();

    /**
     * 延时器.
     */
    private Handler delayHandler = new Handler();
    /**
     * 延时滚动.
     */
    private Runnable scrollTask = new ScrollToBottomTask(this);

    /**
     * loadHistory sets it and returns early while it is true, so only one history request is in
     * flight from that path.
     */
    public boolean loadingHistory = false;
    /**
     * How many of the newest messages the msgLoadHistory branch keeps after sorting by time.
     */
    int historyCount = 0;
    /**
     * Latch that makes updateInputState and initView switch between the join layer and the input
     * bar only once.
     */
    private boolean inputStateSet = false;
    /**
     * Tracks the bottom rich menu so toggleRichMenu and onBackPressed know whether to show or hide
     * it.
     */
    boolean richMenuShown = false;
    /**
     * Removed from timerHandler in onDestroy so a pending rotation does not run after the screen
     * is gone.
     */
    Runnable noticeTask;

    /**
     * 发起页面启动.
     */
    public static void launch(Activity parent, String groupId) {
        // Started for a result with request code 10004; the target reads the id from the
        // "group_id" extra in onCreate.
        Intent intent = new Intent(parent, ActivityGroupChat.class);
        intent.putExtra("group_id", groupId);
        parent.startActivityForResult(intent, 10004);
    }



    public static void launchAutoJoin(Activity parent, String gid, boolean flag) {
        // The "autojion" key must match the key read in onCreate; with the flag set,
        // updateInputState joins the group without a tap once the group id is known.
        Intent intent = new Intent(parent, ActivityGroupChat.class);
        intent.putExtra("group_id", gid);
        intent.putExtra("autojion", flag);
        parent.startActivity(intent);
    }



    /**
     * 添加消息.
     */
    public void addMessage(GroupChatMessage message) {
        // Rebuilds displayMessages from what is already shown, appends the new message and
        // redraws, so changes to displayMessages that were never copied into messages are dropped
        // here.
        displayMessages.clear();
        displayMessages.addAll(messages); // 把之前所有的消息重新拿出来
        displayMessages.add(message); //把最新的消息放到列表后面
        refreshMessageList();
        if (!autoScroll) {
            scheduleScroll(); // 执行滚动
        }
    }

    /**
     * Reads the group id and auto-join flag from the intent, then starts the group-info and
     * member-list requests whose callbacks fill the screen; with an empty id no request is made
     * and the screen stays blank.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);

        noticeList = new ArrayList<>();
        appContext = getApplicationContext();
        groupId = getIntent().getStringExtra("group_id"); // 进入的时候提供的group_id
        autoJoin = getIntent().getBooleanExtra("autojion", false);
        if (getIntent() != null) {
            Intent intent = getIntent();
            fromPush = intent.hasExtra("from_push_intent");
            if (fromPush) {
                groupId = intent.getStringExtra("group_id");
            }
        }

        setContentView(R.layout.activity_group_chat);


        if (!TextUtils.isEmpty(groupId)) {
            requestGroupInfo(groupId); // 向服务器请求群信息
            fetchMemberList(groupId);
            // The old value must be read before the write below; for example, a last visit at
            // 1700000000 is kept in lastTime while the cache now stores the current second.
            lastTime = GroupTimeCache.getLastTime(groupId);
            GroupTimeCache.setLastTime(groupId, "" + System.currentTimeMillis() / 1000);
        }

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerShareReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only an intent flagged as coming from a push switches groups: the list is emptied and
        // group info and members are fetched again for the new id.
        super.onNewIntent(intent);
        noticeList = new ArrayList<String>();
        if (getIntent() != null) {
            fromPush = intent.hasExtra("from_push_intent");
            if (fromPush) {
                groupId = intent.getStringExtra("group_id");
                clearMessages();
                requestGroupInfo(groupId);
                fetchMemberList(groupId);
            }
        }
    }

    @Override
    protected void onResume() {
        // Enters push chat mode only for members of a known IM group; onPause undoes it under the
        // same check, so the two calls stay paired.
        super.onResume();
        updateInputState();

        if (!TextUtils.isEmpty(imGroupId)) {
            if (GroupMemberCache.getInstance().isImGroupMember(imGroupId))
                PushConnection.getInstance().enterChat();
        }
        if (cartMenuItem != null) {
            cartMenuItem.refresh();
        }
    }

    @Override
    protected void onPause() {
        // Mirror of onResume: leaves push chat mode under the same membership test.
        super.onPause();

        if (!TextUtils.isEmpty(imGroupId)) {
            if (GroupMemberCache.getInstance().isImGroupMember(imGroupId))
                PushConnection.getInstance().exitChat();
        }
    }

    /**
     * Listens on the local broadcast action "group_chat_share_order_action"; ShareOrderReceiver
     * checks that same action string again.
     */
    private void registerShareReceiver() {
        shareOrderReceiver = new ShareOrderReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(shareOrderReceiver,
                new IntentFilter("group_chat_share_order_action"));
    }

    private void unregisterShareReceiver() {
        // Null check covers a destroy that happens before registration ran.
        if (shareOrderReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shareOrderReceiver);
        }
    }

    private void clearMessages() {
        // Clears only displayMessages and redraws; messages is then refilled from the empty list.
        displayMessages.clear();
        refreshMessageList();
    }

    /**
     * 查找免打扰状态.
     */
    private void updateMuteState(String imGroupId) {

        // Skipped for users who must log in; otherwise the mute icon in the rich menu is set from
        // ImClient's stored notify setting for this IM group.
        if (!HiGo.getInstance().needToLogin()) {
            notifyEnabled = ImClient.isNotifyEnabled(imGroupId);
            if (notifyEnabled) {
                updateRichItemIcon("免打扰", R.drawable.icon_on_notice_group);
            } else {
                updateRichItemIcon("免打扰", R.drawable.icon_group_talk_silent);
            }

        }
    }

    /**
     * Needs both ids; the callback receives the request, so notifyEnabled changes only when
     * NotDisturbCallback updates it.
     */
    final void toggleNotDisturb() {
        if (TextUtils.isEmpty(imGroupId) || TextUtils.isEmpty(groupId)) {
            ToastUtils.show("群id为空");
            return;
        }
        // Sends the opposite of the current state: with notifications on, "0" is sent, and with
        // them off, "1".
        String enabled = notifyEnabled ? "0" : "1";
        ImClient.setNotifyMode(this, imGroupId, groupId, enabled, new NotDisturbCallback(this));
    }
    /**
     * Finds the first menu item whose title equals the given text exactly and swaps its icon; if
     * no title matches, nothing changes but the grid is still redrawn.
     */
    private void updateRichItemIcon(String title, int imageId) {
        List<RichMenuItem> items = richAdapter.getMessages();
        if (items == null || items.size() == 0)
            return;

        for (RichMenuItem item : items) {
            if (item.title.equals(title)) {
                item.iconRes = imageId;
                break;
            }
        }
        richAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConfirm(boolean isSure) {
        if (isSure) {
            exitOrLeave();
        }
        exitDialog = null;
    }

    @Override
    protected void initHeader() {
        ((ImageView) findViewById(com.valnorix.higo.R.id.tv_head_left_image))
                .setImageResource(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // Both zoom animations take 300 ms; their listeners handle what happens once the zoom view
        // has finished showing or hiding.
        showAnimation.setDuration(300);
        hideAnimation.setDuration(300);
        showAnimation.setAnimationListener(new ShowAnimationListener(this));
        hideAnimation.setAnimationListener(new HideAnimationListener(this));
    }

    /**
     * 主体 里面有底部输入栏.
     */
    @Override
    protected void initView() {
        // Binds views and listeners; when the cache already marks the user as a member of this
        // group, the input bar is shown at once and the latch is set so updateInputState leaves it
        // alone.
        sizeChangedView = (SizeChangedView) findViewById(com.valnorix.higo.R.id.sizeChangedView);
        contentView = findViewById(com.valnorix.higo.R.id.window);


        cartMenuItem = (ViewCartMenuItem) findViewById(R.id.cartMenu);
        zoomImageView = (PhotoView) findViewById(com.valnorix.higo.R.id.zoomImageView);
        // 初始化HeadBar
        headLeftView = findViewById(com.valnorix.higo.R.id.tv_head_left);
        headTitle = (TextView) findViewById(com.valnorix.higo.R.id.tv_head_title);
        headerBackground = (ImageView) findViewById(R.id.layout_header_bg);
        locationText = (TextView) findViewById(R.id.location);
        locationIcon = (ImageView) findViewById(R.id.locationImage);
        timeIcon = (ImageView) findViewById(R.id.timeImage);
        timeText = (TextView) findViewById(R.id.time);

        rightImageView = findViewById(R.id.right_image);
        rightImageView.setVisibility(View.VISIBLE);
        rightIcon = (ImageView) findViewById(R.id.icon_right_image);
        rightIcon.setBackgroundResource(R.drawable.icon_shopping);
        couponIcon = (ImageView) findViewById(R.id.icon_quan);



        /**======================加载消息列表========================*/
        messageList = (XListViewForChat) findViewById(com.valnorix.higo.R.id.listview);
        // Pull-to-refresh on this list triggers onLoadMore, which pages older history.
        messageList.setAutoRefreshEnable(true);
        messageList.setXListViewListener(this);
        messageList.setOnTouchListener(new ListTouchListener(this));

        messageList.setOnScrollListener(new ListScrollListener(this));
        /**===========================底部菜单===================*/
        moreRichView = findViewById(com.valnorix.higo.R.id.moreRich);
        richGrid = (GridView) findViewById(com.valnorix.higo.R.id.gvRich);
        richAdapter = new RichMenuAdapter(this, buildRichItems());
        richGrid.setAdapter(richAdapter);
        /**===========================================================================*/

        // 初始化底部输入框等
        inputContainer = findViewById(com.valnorix.higo.R.id.inputContainer);
        sendButton = (TextView) findViewById(com.valnorix.higo.R.id.sendButton);

        inputContent = (EditText) findViewById(com.valnorix.higo.R.id.input_content);
        inputContent.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputContent.setOnEditorActionListener(new EditorSendListener(this));
        inputContent.setOnFocusChangeListener(new InputFocusListener(this));
        clickEnterContainer = findViewById(com.valnorix.higo.R.id.rlClickEnterContainer);
        goodsUpdateView = findViewById(com.valnorix.higo.R.id.goodsUpdateView);
        goodsUpdateView.setVisibility(View.GONE);
        goodsUpdateView.setOnClickListener(new GoodsUpdateClickListener(this));

        goodsUpdateNumber = (TextView) findViewById(com.valnorix.higo.R.id.goodsUpdateNumber);
        gotoGoodsListButton = (ImageView) findViewById(com.valnorix.higo.R.id.gotoGoodsList);

        inputContent.addTextChangedListener(new InputTextWatcher(this));

        welfareText = (TextView) findViewById(R.id.welfare);
        welfareBanner = findViewById(R.id.welfare_banner);

        // Uses the HTTP group id here; updateInputState later checks the IM group id once group
        // info has arrived.
        if (!TextUtils.isEmpty(groupId) && GroupMemberCache.getInstance().isGroupMember(groupId)) {  //这个用户已经是这个群的成员
            if (clickEnterContainer != null)
                clickEnterContainer.setVisibility(View.GONE);
            if (inputContainer != null)
                inputContainer.setVisibility(View.VISIBLE);
            inputStateSet = true;
        }
    }

    /**
     * Empty input shows the menu button, any text shows the send button; the two never show
     * together.
     */
    private void updateSendButton(String input) {

        if (TextUtils.isEmpty(input)) {
            moreRichView.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            moreRichView.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The rich menu container is hidden but richMenuShown is left unchanged, so toggleRichMenu
     * still decides from its previous value.
     */
    final void hideKeyboardAndRich() {
        KeyboardHelper.hideSoftInput(this, inputContent);
        if (contentView.findViewById(R.id.richContainer).getVisibility() == View.VISIBLE) {
            contentView.findViewById(R.id.richContainer).setVisibility(View.GONE);
        }

    }
    @Override
    protected void initListener() {


        // The three header views share this activity as click handler, so onClick sends each of
        // them to the buyer circle.
        rightImageView.setOnClickListener(this);
        headLeftView.setOnClickListener(this);
        headTitle.setOnClickListener(this);
        headerBackground.setOnClickListener(this); // 群背景图片 点击之后进入详情圈
        moreRichView.setOnClickListener(this);
        clickEnterContainer.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        zoomImageView.setOnPhotoTapListener(this);
        zoomImageView.setOnLongClickListener(this);
        sizeChangedView.setSizeChangedListener(this);

    }

    private void requestGroupInfo(String groupId) {
        // Posts group_id to the group-info API; GroupInfoCallback receives the response.
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("group_id", groupId));
        HttpUtils.request(this, nameValuePairs, ApiConfig.GROUP_INFO, "post", new GroupInfoCallback(this));
    }
    /**
     * Empties messages before wrapping it in a new adapter, so a second group load starts from an
     * empty list.
     */
    private void setupMessageAdapter(GroupChatModel loader) {
        if(messages != null) {
            if (!messages.isEmpty())
                messages.clear();
            messageAdapter = new ChatMessageAdapter(this, messages, loader);
            messageList.setAdapter(messageAdapter);
        }

    }

    /**===================================================================================================================*/

    /**
     * 对displayMessage 加载messages.
     */
    final void reloadMessages() {
        // group detail未获取到
        if (TextUtils.isEmpty(imGroupId) || displayMessages == null) {
            return;
        }
        // Clears displayMessages and posts msgLoadDone with the resulting size, so the handler
        // redraws and scrolls to that index.
        displayMessages.clear();
        List<GroupChatMessage> existMessages = null;
        if (existMessages != null) {
            displayMessages.addAll(existMessages);
        }
        Message msg = Message.obtain();
        msg.what = msgLoadDone;
        msg.arg1 = displayMessages.size();
        handler.sendMessage(msg);
    }

    /**
     * A status of -6 marks the shop closed; nothing in this class resets shopClosed to false.
     */
    final void checkShopClosed() {
        if (groupDetail != null && groupDetail.data != null) {
            if (groupDetail.data.status == -6)
                shopClosed = true;
        }
    }

    /**
     * Decides membership from the IM group id; a pending auto-join is used once and then cleared,
     * non-members get the join layer and needsJoin, members get the input bar.
     */
    final void updateInputState() {
        // 先判断是否为空
        if (TextUtils.isEmpty(imGroupId))
            return;
        if (!GroupMemberCache.getInstance().isImGroupMember(imGroupId)) { // 如果不是群成员 加载点击进入层
            if (autoJoin) {
                autoJoin = false;
                enterGroup();
            } else {
                if (messages != null) {
                    needsJoin = true;
                }
                if (!inputStateSet) {
                    if (clickEnterContainer != null)
                        clickEnterContainer.setVisibility(View.VISIBLE); //显示进入层
                    if (inputContainer != null)
                        inputContainer.setVisibility(View.GONE);
                    inputStateSet = true;
                }
            }
        } else { // 已经为群成员
            needsJoin = false;
            if (!inputStateSet) {
                if (clickEnterContainer != null)
                    clickEnterContainer.setVisibility(View.GONE);
                if (inputContainer != null) //显示底部输入层
                    inputContainer.setVisibility(View.VISIBLE);
                inputStateSet = true;
            }
        }
    }

    /**
     * Rebuilds the menu from the current groupDetail, which matters because buildRichItems adds
     * owner and exit items only when group info is present.
     */
    final void resetRichAdapter() {
        richAdapter = new RichMenuAdapter(this, buildRichItems());
        richGrid.setAdapter(richAdapter);
    }

    @Override
    public void onSizeChanged() {
    }
    /**
     * 隐藏查看大图.
     */
    private void hideImageViewer() {
        // Clearing a running animation first lets a hide start cleanly even if the show animation
        // has not finished.
        this.zoomImageView.clearAnimation();
        this.zoomImageView.startAnimation(hideAnimation);
    }
    /**
     * 点击大图时隐藏.
     */
    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (this.zoomImageView.getVisibility() == View.VISIBLE) {
            hideImageViewer();
        }
    }


    /**
     * Returns true in every case, so a long press on the zoom view never falls through to a click;
     * only a bitmap-backed image opens the save menu.
     */
    @Override
    public boolean onLongClick(View view) {
        if (!(view instanceof PhotoView))
            return true;
        PhotoView photoView = (PhotoView) view;
        if (!(photoView.getDrawable() instanceof BitmapDrawable))
            return true;
        Bitmap copyBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        if (copyBitmap != null)
            showSaveImageMenu(copyBitmap);
        return true;
    }

    public void showSaveImageMenu(final Bitmap copyBitmap) {
        // The sheet title falls back to "" when there is no group name.
        ActionSheetDialog
                .show("", (groupDetail == null || TextUtils.isEmpty(groupDetail.data.name)) ? "" : groupDetail.data.name,
                        ActivityGroupChat.this, new SaveImageListener(this, copyBitmap), false)
                .setCopyText("保存图片到手机");
    }

    /**
     * 切换上下广播顺序.
     * @param pos
     */
    private void rotateNotice(int pos) {

        // Needs noticeState and at least one notice; the welfare banner is refreshed on every tick
        // even when the list is empty.
        if(noticeState != null) {
            if (noticeList != null && noticeList.size() > 0) {
                if (goodsUpdateView != null) {
                    goodsUpdateView.setVisibility(View.VISIBLE);
                }

                int len = noticeList.size();
                // The tick wraps around the list: with 3 notices, tick 4 shows index 1 and tick 6
                // shows index 0 again.
                String content = noticeList.get(pos % len);
                if (pos % len == 0 && content.contains("===")) {
                    content = content.replace("===", "");
                    goodsUpdateNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    goodsUpdateNumber.setCompoundDrawablePadding(DateUtils.dip2px(this, 0f));
                    if (goodsUpdateView != null) {
                        // A tag of -1 marks the marker entry; other entries store their index,
                        // which the goods-update click listener can read back.
                        goodsUpdateView.setTag(-1);
                    }
                } else {
                    goodsUpdateNumber.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                            R.drawable.horn2), null, null, null);
                    goodsUpdateNumber.setCompoundDrawablePadding(DateUtils.dip2px(this, 15f));
                    if (goodsUpdateView != null) {
                        goodsUpdateView.setTag(pos % len);
                    }
                }
                goodsUpdateNumber.setText(content);
            }
            updateWelfareBanner();
        }



    }
    /**
     * 更新福利横幅.
     */
    private void updateWelfareBanner() {
        // The banner is visible only while welfareLink is not empty; onClick clears the link after
        // opening it, so the next rotation hides it.
        if (welfareBanner != null && welfareText != null) {
            if (TextUtils.isEmpty(welfareLink)) {
                welfareBanner.setVisibility(View.GONE);
            } else {
                welfareBanner.setVisibility(View.VISIBLE);
                welfareText.setText(welfareTitle);
                welfareBanner.setOnClickListener(this);
            }
        }

    }

    /**
     * 填充群资料相关信息数据.
     */
    final void bindGroupDetail() {
        // Returns when data is null; location and time rows are each hidden as icon and text
        // together when their field is empty.
        if (groupDetail.data == null)
            return;
            if (headTitle != null)
                headTitle.setText(groupDetail.data.name);
            if (headerBackground != null) {
                HiGo.getInstance().getImageLoader().displayImage(groupDetail.data.image, headerBackground,
                        ImageOptions.DEFAULT_OPTIONS);
            }
            if (TextUtils.isEmpty(groupDetail.data.country)) {
                if (locationIcon != null)
                    locationIcon.setVisibility(View.GONE);
                if (locationText != null)
                    locationText.setVisibility(View.GONE);

            } else {
                if (locationText != null) {
                    locationText.setVisibility(View.VISIBLE);
                    // For example, country "Japan" and city "Tokyo" show as "Japan，Tokyo".
                    locationText.setText(groupDetail.data.country + "，"
                            + groupDetail.data.city);
                }
                if (locationIcon != null)
                    locationIcon.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(groupDetail.data.timeText)) {
                if (timeIcon != null)
                    timeIcon.setVisibility(View.GONE);
                if (timeText != null)
                    timeText.setVisibility(View.GONE);
            } else {
                if (timeIcon != null)
                    timeIcon.setVisibility(View.VISIBLE);
                if (timeText != null) {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(groupDetail.data.timeText);
                }
            }
        }

    /**====================================================================构建底部菜单列表=============================================*/
    private ArrayList<RichMenuItem> buildRichItems() {
        // Album and camera always come first and the mute item is always present; order-share,
        // goods list and contact items need group info, and the exit item depends on who the user
        // is.
        ArrayList<RichMenuItem> richItems = new ArrayList<RichMenuItem>();
        richItems.add(new RichMenuItem(R.drawable.icon_pic, getString(R.string.rich_pic)));
        richItems.add(new RichMenuItem(R.drawable.icon_capture, getString(R.string.rich_camera)));
        if (groupDetail != null) {
            if (ownerFlag.equals(groupDetail.data.groupType)) {
                richItems.add(new RichMenuItem(R.drawable.show_order, getString(R.string.rich_order_share)));
                richItems.add(new RichMenuItem(R.drawable.skulist, getString(R.string.rich_sku_list)));
                richItems.add(new RichMenuItem(R.drawable.icon_contact, getString(R.string.rich_connect_buyer)));
            } else {
                richItems.add(new RichMenuItem(R.drawable.show_order, getString(R.string.rich_order_share)));
                richItems.add(new RichMenuItem(R.drawable.skulist, getString(R.string.rich_sku_all_list)));
                UserInfo userInfo = HiGo.getInstance().getUserInfo();
                // 如果当前用户不是群主 可以联系买手
                if (TextUtils.isEmpty(userInfo.userId) || !userInfo.userId.equals(groupDetail.data.ownerId)) {
                    richItems.add(new RichMenuItem(R.drawable.icon_contact, getString(R.string.rich_connect_buyer)));
                }
            }
        }

        richItems.add(new RichMenuItem(R.drawable.icon_chat_approved, getString(R.string.rich_group_approved)));
        richItems.add(new RichMenuItem(R.drawable.icon_group_talk_silent, getString(R.string.rich_room_silent)));
        // The exit item is hidden for the owner when creatorId is set, but groupType "1" forces it
        // back on.
        boolean flag = true;
        if (groupDetail != null && groupDetail != null && !TextUtils.isEmpty(groupDetail.data.creatorId)) {
            UserInfo userInfo = HiGo.getInstance().getUserInfo();
            if (!TextUtils.isEmpty(userInfo.userId) && userInfo.userId.equals(groupDetail.data.ownerId)) {
                flag = false;// 群主不允许退出群组
            }
        }
        // 群类型为"1"时总是显示退出项
        if (groupDetail != null && groupDetail.data != null && "1".equals(groupDetail.data.groupType)) {
            flag = true;
        }
        if (flag) {
            richItems.add(new RichMenuItem(R.drawable.icon_group_talk_out, getString(R.string.rich_room_out)));
        }
        return richItems;
    }

    /**
     * 点击了回退按钮.
     */
    private void goBack() {
        // A screen opened from a push has no caller under it, so the main screen is started before
        // this one finishes.
        if (!fromPush) {
            finish();
        } else { // 消息push进入的群
            startActivity(new Intent(this, ActivityMain.class));
            finish();
        }
    }

    /**
     * 处理相册选图、拍照、登录、商品卡片和晒单的返回结果.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code; every branch also requires RESULT_OK, so a cancelled
        // picker, camera or login does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // 处理相册中选择的图片
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // Only the first selected album path is sent.
            String[] paths = data.getStringArrayExtra("select_paths");
            if (paths != null && paths.length > 0) {
                sendPhoto(paths[0]);
                hideKeyboardAndRich(); // 关闭软键盘和菜单
            }
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            // 处理拍照得到的图片
            photoPath = data.getStringExtra("photo_path");
            uploadImage(buildPhotoMessage()); // 将拍摄的图片上传上去
            hideKeyboardAndRich();
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            // 此结果无需处理
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Return from login started by ensureLogin: a user who is still not a member sees the
            // join layer and the join flow continues through ensureUserInfo.
            if (!GroupMemberCache.getInstance().isImGroupMember(imGroupId)) {
                ChatStore.save(enterMessage);
                if (clickEnterContainer != null)
                    clickEnterContainer.setVisibility(View.VISIBLE);
                if (inputContainer != null)
                    inputContainer.setVisibility(View.GONE);
                ensureUserInfo();
            } else {
                if (clickEnterContainer != null)
                    clickEnterContainer.setVisibility(View.GONE);
                if (inputContainer != null) //显示底层
                    inputContainer.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == 104 && resultCode == RESULT_OK) { // 发送选中的商品卡片
            ArrayList<String> urls = data.getStringArrayListExtra("list");
            // Each entry is one goods item as JSON; one card message of type 11 is built and sent
            // per entry, in list order.
            for (String sendNumber : urls) {
                GoodsListItem goodsSelector = HiGo.getInstance().getGson().fromJson(sendNumber,
                        GoodsListItem.class);
                GroupChatMessage message = new GroupChatMessage();
                message.type = 11;
                message.goodsId = goodsSelector.goodsId;
                message.goodsTitle = goodsSelector.title;
                message.goodsDesc = goodsSelector.description;
                message.goodsPrice = goodsSelector.price;
                message.goodsImage = goodsSelector.image.url;
                sendMessage(message, true);
            }
        } else if (requestCode == 105 && resultCode == RESULT_OK) { // 晒单图片
            String[] paths = data.getStringArrayExtra("select_paths");
            // An album image is cropped first, to 750 by 750 with result code 1002, while a camera
            // image goes straight into the share-order draft and the goods picker.
            if (data.getStringExtra("where_from").equals("from_album")) {
                if (!TextUtils.isEmpty(paths[0])) {
                    ActivityCropImage.launch(this, paths[0], 750, 750, false, 1002, false);
                }
            } else if (data.getStringExtra("where_from").equals("from_camera")) {
                ShareOrderDraft.source = 2;
                ShareOrderDraft.setImagePath(paths[0]);
                ShareOrderDraft.setShopId(groupDetail.data.shopId);
                ActivityMyEverBuyGoods.launch(this, groupDetail.data.shopId);
            }
        } else if (requestCode == 1002 && resultCode == RESULT_OK) {
            // Crop output enters the same share-order path as a camera image.
            String path = data.getStringExtra(ActivityCropImage.EXTRA_OUTPUT_PATH);
            ShareOrderDraft.source = 2;
            ShareOrderDraft.setImagePath(path);
            ShareOrderDraft.setShopId(groupDetail.data.shopId);
            ActivityMyEverBuyGoods.launch(this, groupDetail.data.shopId);
        }
    }

    private void ensureUserInfo() {
        // A user without an IM id is bound first through ImUserBindCallback; a user who already
        // has one joins at once.
        UserInfo userInfo = HiGo.getInstance().getUserInfo();
        if (TextUtils.isEmpty(userInfo.userId)) {
            ToastUtils.show("higo的userid为空");
            return;
        }
        if (TextUtils.isEmpty(userInfo.imUserId)) {
            ImManager.bindImUser(this, userInfo.userId, new ImUserBindCallback(this, userInfo));
        } else {
            joinGroup();
        }
    }



    /**==============处理要发送的图片 让它变小=====================*/
    private void sendPhoto(String pickedFile) {
        // Reads EXIF rotation and decodes the file via BitmapLoader, rotates when needed, scales
        // to 640 px wide, writes a temp JPEG-quality-100 copy and uploads that copy rather than
        // the picked file.
        photoPath = pickedFile;
        int degree = BitmapLoader.readRotation(pickedFile);
        Bitmap bitmap = BitmapLoader.decodeFile(pickedFile, 1600);
        if (degree != 0) {
            bitmap = BitmapLoader.rotate(bitmap, degree);
            if (bitmap == null) {
                ToastUtils.show("图片加载失败...");
                return;
            }
        }
        try {
            // 宽度缩放到640
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            newOpts.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(pickedFile, newOpts);
            newOpts.inJustDecodeBounds = false;
            newOpts.inSampleSize = 1;
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

            // The scale factor maps the file width to 640: a 1280 px wide photo gives 0.5 and a
            // 320 px one gives 2.0, so small images are enlarged too.
            float ratioWidth = 640f / (newOpts.outWidth * 1f);
            Matrix matrix = new Matrix();
            matrix.postScale(ratioWidth, ratioWidth);
            Bitmap tempBitmap = Bitmap
                    .createBitmap(bitmap, 0, 0, newOpts.outWidth, newOpts.outHeight, matrix, true);
            // Recycling only when createBitmap returned a different object keeps the result from
            // being freed; any exception in this block leaves the unscaled bitmap in use.
            if (tempBitmap != null && tempBitmap != bitmap) {
                bitmap.recycle(); // 保证缩放后是新的bitmap
                bitmap = tempBitmap;
            }
        } catch (Exception e) {
        }

        // photoPath now points to the scaled temp file, which buildPhotoMessage records as the
        // message's local path.
        photoPath = TempFiles.createImageFile().getAbsolutePath();
        ImageFileUtils.saveBitmap(bitmap, photoPath, 100);

        GroupChatMessage message = buildPhotoMessage();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        uploadImage(message);
    }
/**===================================消息建立部分==================================*/
    /**
     * 选择图片发送图片信息.
     */
    private GroupChatMessage buildPhotoMessage() {
        // Builds a type-2 image message from photoPath, shows it and stores it before upload
        // starts, so a failed upload still leaves a visible entry for resendMessage.
        GroupChatMessage message = new GroupChatMessage();
        message.localPath = photoPath;
        message.type = 2;
        fillMessage(message);
        addMessage(message);
        ChatStore.save(message);
        return message;
    }
    /**
     * 上传图片，文件不存在时提示图片已被删除.
     */
    private void uploadImage(final GroupChatMessage message) {
        // An empty path or a file that no longer exists ends with the same toast; a login wall on
        // the upload API sends users without a token to login.
        if (TextUtils.isEmpty(message.localPath)) {
            ToastUtils.show("图片已经被删除");
            return;
        }
        /**===================================检查发送文件是否存在==========================================*/
        else {
            File file = !TextUtils.isEmpty(message.localPath) ? new File(message.localPath): null;
            if (!TextUtils.isEmpty(message.localPath) && file != null && !file.exists()) {
                ToastUtils.show("图片已经被删除");
                return;
            }
            else{
                if (ApiConfig.needsLogin(ApiConfig.UPLOAD_IMAGE) && TextUtils.isEmpty(HiGo.getInstance().getUserInfo().accessToken)) {
                    HiGo.getInstance().goToLogin();
                } else {
                    List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

                    UserInfo userInfo = HiGo.getInstance().getUserInfo();
                    nameValuePairs.add(new BasicNameValuePair("access_token", userInfo.accessToken));
                    String uploadUrl = ApiConfig.UPLOAD_IMAGE;


                    // The upload posts access_token plus the file; ImageUploadCallback receives
                    // the result for this message.
                    HttpUtils.upload(this, nameValuePairs, message.localPath, uploadUrl, new ImageUploadCallback(this, message));
                }

            }
        }
    }


    /**
     * 确认已经登录.
     */
    private void ensureLogin() {
        // Login goes through request code 1001, and onActivityResult resumes the join flow from
        // there.
        if (TextUtils.isEmpty(HiGo.getInstance().getUserInfo().accessToken)) {
            startActivityForResult(new Intent(ActivityGroupChat.this, ActivityLogin.class), 1001);
        } else {
            joinGroup();
        }
    }

    /**
     * The joining flag blocks repeated join requests. It is set before the checks below and
     * cleared again when a check fails.
     */
    final void joinGroup() {
        if (joining)
            return;
        joining = true;
        UserInfo userInfo = HiGo.getInstance().getUserInfo();
        if (TextUtils.isEmpty(userInfo.imUserId) || TextUtils.isEmpty(userInfo.userId) || TextUtils.isEmpty(groupId)
                || TextUtils.isEmpty(imGroupId)) {
            ToastUtils.show("加入群信息不完整");
            joining = false;
            return;
        }
        if (groupDetail == null || TextUtils.isEmpty(groupDetail.data.creatorId)) {
            joining = false;
            return;
        }
        // The second argument is false here and true in leaveGroup, which is the only difference
        // between the join and leave requests.
        ImClient.updateMembership(this, false, userInfo.imUserId, userInfo.userId, groupId, imGroupId, new JoinGroupCallback(this));
    }



    final void sendOrderCard() { // 发送订单信息
        // Requires an avatar and an IM group; unlike fillMessage, the card is marked with
        // sendStatus 1 and its orderText is set from the avatar field.
        if (TextUtils.isEmpty(HiGo.getInstance().getUserInfo().avatar) || TextUtils.isEmpty(imGroupId)) {
            return;
        }
        GroupChatMessage message = new GroupChatMessage();
        message.resetSerial();
        message.imGroupId = imGroupId;
        if (groupDetail == null || groupDetail.data == null || TextUtils.isEmpty(groupDetail.data.name))
            message.groupName = "";
        else {
            message.groupName = groupDetail.data.name;
        }
        UserInfo info = HiGo.getInstance().getUserInfo();
        message.senderId = info.imUserId;
        message.senderAvatar = info.avatar;
        message.senderNickname = info.nickname;
        message.type = 13;
        message.orderText = info.avatar;
        message.time = (int) (System.currentTimeMillis() / 1000);
        message.sendStatus = 1;
        ImManager.send(this, message, new OrderCardCallback(this, message));
    }



    /**
     * 所有自定义的点击事件处理.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {

        // The event is reported to the NBS trace before the view id picks the action.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
        case R.id.moreRich:
            toggleRichMenu();
            break;
        case R.id.sendButton:
            sendText();
            break;
        case R.id.welfare_banner:
            ActivityExchangeGiftInfo.launch(welfareLink, this);
            welfareBanner.setVisibility(View.GONE);
            welfareLink = "";
            break;
        case R.id.rlClickEnterContainer: // 点击加入群
            enterGroup();
            break;
        case R.id.tv_head_left:
            goBack();
            break;
        case R.id.tv_head_title:
        case R.id.right_image:
        case R.id.layout_header_bg: // 进入买手圈子
            // A closed shop blocks all three header targets with a toast.
            if (shopClosed) {
                ToastUtils.show("本店暂停营业，任何问题请联系HIGO客服。");
                return;
            }
            if(!TextUtils.isEmpty(groupId)) {
                ActivityBuyerCircle.launch(this, groupId);
            }
            break;

        default:
            break;
        }

    }

    /**
     * 点击加入群.
     */
    public void enterGroup() {
        // Without group info the tap does nothing, because joinGroup needs
        // groupDetail.data.creatorId.
        if (groupDetail == null || groupDetail.data == null) {
            return;
        }
        ensureLogin();
    }

    /**
     * 发送文字消息.
     */
    final void sendText() {
        // Checks run in order: empty, over 500 characters after trimming, no network, no group
        // info, no access token; the input is cleared only after all of them pass.
        String text = inputContent.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showRes(R.string.chat_send_empty);
            return;
        }
        if (!TextUtils.isEmpty(text) && text.length() > 500) {
            ToastUtils.show("最多输入500个字");
            return;
        }
        if (!NetworkUtils.isConnected(ActivityGroupChat.this)) { // 没有网络连接
            ToastUtils.show("网络异常，请检查网络设置");
            return;
        }
        if (groupDetail == null || groupDetail.data == null) {
            return;
        }
        if (TextUtils.isEmpty(HiGo.getInstance().getUserInfo().accessToken)) { // 没有登录跳去登录界面
            HiGo.getInstance().goToLogin();
            return;
        }
        inputContent.setText("");
        GroupChatMessage message = new GroupChatMessage();
        message.content = text;
        message.type = 1;
        sendMessage(message, true);
        scheduleScroll(); // 将列表滚动到底端
    }

    /**
     * 切换菜单打开.
     */
    private void toggleRichMenu() {
        // Shows the menu with pan mode so the layout does not shrink, or brings the keyboard back
        // with resize mode; richMenuShown flips on each call.
        hideKeyboardAndRich();

        if (!richMenuShown) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            inputContent.clearFocus();
            contentView.findViewById(R.id.richContainer).setVisibility(View.VISIBLE); // 显示底部菜单
            richMenuShown = true;
        } else {
            inputContent.setFocusable(true);
            inputContent.setFocusableInTouchMode(true);
            inputContent.requestFocus();
            DateUtils.showSoftInput(this);
            contentView.findViewById(R.id.richContainer).setVisibility(View.GONE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            richMenuShown = false;
        }
    }


/**
 * 查看原图.
 * @param images
 */
public void showImageViewer(String images) {
        // 先隐藏软键盘
        KeyboardHelper.hideSoftInput(this, inputContent);
        // Swipe-back is turned off while the zoom view is open; only the first URL of the
        // comma-separated list is shown, and relative paths are expanded through
        // ImageOptions.buildUrl.
        setSwipeBackEnabled(false);
        zoomImageView.setVisibility(View.VISIBLE);
        String[] urls = images.split(",");
        if (urls.length > 0) {
            String string = urls[0];
            if (string.startsWith("http")) {
                imageLoader.displayImage(string,
                        zoomImageView, ImageOptions.DEFAULT_OPTIONS);
            } else {
                imageLoader.displayImage(ImageOptions.buildUrl(string), zoomImageView, ImageOptions.DEFAULT_OPTIONS);
            }
            zoomImageView.clearAnimation();
            zoomImageView.startAnimation(showAnimation);
        }
    }

    /**
     * 重新发送消息.
     * @param messageDto
     */
public void resendMessage(GroupChatMessage messageDto) {
        // Restamps time and status, sends images through a fresh upload and everything else
        // straight to the server, then moves the message to the end of the list.
        messageDto.time = (int) (System.currentTimeMillis() / 1000);
        messageDto.sendStatus = 0;
        if (messageDto.type == 2) {
            uploadImage(messageDto);
        } else {
            sendToServer(messageDto);
        }
        displayMessages.remove(messageDto);
        displayMessages.add(messageDto);
        refreshMessageList();
    }

    /**
     * @param persist 是否保存并且显示(首次发送)
     */
    private void sendMessage(final GroupChatMessage messageDto, final boolean persist) {
        // With persist true the message is shown and saved as the chat summary; with false only
        // its stored row is updated.
        if (messageDto == null) {
            return;
        }
        fillMessage(messageDto);
        if (persist) {
            addMessage(messageDto);
            persistAndNotify(messageDto);
        } else {
            ChatStore.update(messageDto);
        }
        sendToServer(messageDto); // 发送消息给服务器
    }

    /**
     * 发送消息之后更新本地会话信息.
     * @param messageDto
     */
    private void persistAndNotify(GroupChatMessage messageDto) {


        // Passing no system message makes persistMessage use the sender id as the name in the
        // summary.
        persistMessage(messageDto, null);
    }

    /**
     * 向服务器发送消息内容.
     * @param messageDto
     */
    private void sendToServer(final GroupChatMessage messageDto) {
        // SendMessageCallback receives the result for this exact message object, so it can update
        // the same row the list shows.
        ImManager.send(this, messageDto, new SendMessageCallback(this, messageDto));
    }

    /**
     * 用户加入群组后提示信息.
     */
    final void showWelcomeMessage() {
        // Marks the welcome as shown before sending; without a group name the text stops after the
        // opening quote.
        welcomeShown = true;

        welcomeMessage = new GroupChatMessage();
        StringBuffer buffer = new StringBuffer();

        buffer.append("欢迎来到").append("“");
        if (groupDetail != null && groupDetail.data != null && !TextUtils.isEmpty(groupDetail.data.name)) {
            buffer.append(groupDetail.data.name).append("“，有什么想要求购的，大胆说出来吧!");
        }
        welcomeMessage.content = buffer.toString();
        welcomeMessage.type = 1;

        sendGroupMessage(welcomeMessage);
    }


    /**
     * 发送群消息.
     */
    private void sendGroupMessage(final GroupChatMessage cmd) {
        if (groupDetail == null || groupDetail.data == null || TextUtils.isEmpty(groupDetail.data.ownerId))
            return;
        // The welcome is sent as the owner: the owner's IM user is bound first and
        // WelcomeMessageCallback receives the send result.
        ImManager.bindImUser(this, groupDetail.data.ownerId, new WelcomeMessageCallback(this, cmd));
    }
    /**
     * 基本信息的赋值.
     * @param messageDto
     */
    private void fillMessage(GroupChatMessage messageDto) {
        // Shared stamping for outgoing messages: new serial, IM group, sender identity, current
        // time in seconds and sendStatus 0.
        messageDto.resetSerial();
        messageDto.imGroupId = imGroupId; //消息聊天室的id
        if (groupDetail == null || groupDetail.data == null || TextUtils.isEmpty(groupDetail.data.name)) {
            messageDto.groupName = "";
        } else {
            messageDto.groupName = groupDetail.data.name;
        }
        UserInfo userInfo = HiGo.getInstance().getUserInfo();
        messageDto.senderId = userInfo.imUserId;
        messageDto.senderAvatar = userInfo.avatar;
        messageDto.senderNickname = userInfo.nickname;
        messageDto.time = (int) (System.currentTimeMillis() / 1000);
        messageDto.sendStatus = 0;
    }

    /**
     * 从pageCursor读取更多的消息.
     */
    public void loadHistory() {
        // Pages history from pageCursor; the guard flag keeps a second call from starting a
        // parallel request.
        if (loadingHistory) {
            return;
        }
        loadingHistory = true;
        String lastMessageId = pageCursor;
        ImManager.loadHistory(this, imGroupId, lastMessageId, new HistoryCallback(this));
    }

    /**
     * 合并消息，已有的更新，其余的添加.
     */
    private void mergeMessages(HashMap<String, GroupChatMessage> hMap) {
        // Matches on messageId as a string: known messages merge the new data and are removed from
        // the map, and the rest are appended in HashMap order, which is not sorted.
        for (GroupChatMessage message : displayMessages) {
            if (hMap.containsKey("" + message.messageId)) {
                message.mergeFrom(hMap.get("" + message.messageId));
                hMap.remove("" + message.messageId); // 去除已经获取的message 剩下的为添加的message
            }
        }
        for (Object str : hMap.keySet().toArray()) {
            displayMessages.add(hMap.get(str.toString()));
        }
    }

    /**
     * 加载更多.
     */
    @Override
    public void onLoadMore() {
        // Three cases post msgNoMore and stop refreshing: loadState 1, an empty list, or an empty
        // id on the oldest message; otherwise the next page loads from pageCursor.
        if (loadState == 1) {
            messageList.stopRefresh(); //停止刷新
            messageList.setAutoRefreshEnable(false);
            Message msg = Message.obtain();
            msg.what = msgNoMore;
            handler.sendMessage(msg);
        } else {
            if (messages != null && messages.size() > 0) {
                GroupChatMessage dto = messages.get(0);
                if (TextUtils.isEmpty(String.valueOf(dto.messageId))) { //消息的id是空
                    messageList.stopRefresh();
                    messageList.setAutoRefreshEnable(false);
                    Message msg = Message.obtain();
                    msg.what = msgNoMore;
                    handler.sendMessage(msg);
                } else {
                    messageList.setAutoRefreshEnable(true);
                    ImManager.loadHistory(this, imGroupId, pageCursor,
                            new LoadMoreCallback(this));
                }
            } else {
                messageList.stopRefresh();
                messageList.setAutoRefreshEnable(false);
                Message msg = Message.obtain();
                msg.what = msgNoMore;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 从服务器获取群历史信息.
     * @param chatGroupId
     */
    private void fetchGroupHistory(final String chatGroupId) {
        // Sends the HTTP group id as "groupid" and adds last_time only when a previous visit time
        // is known.
        if (TextUtils.isEmpty(chatGroupId))
            return;
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("groupid", chatGroupId));
        if (!TextUtils.isEmpty(lastTime)) {
            nameValuePairs.add(new BasicNameValuePair("last_time", lastTime));
        }
        HttpUtils.request(this, nameValuePairs, ApiConfig.GROUP_HISTORY, "post",
                new GroupHistoryCallback(this, chatGroupId));
    }


    /**
     * 把列表移动到指定位置.
     * @param position
     */
    private void scrollToPosition(int position) {
        // Converts a data index to a list position by adding the header count; for example 2
        // headers and index 10 give position 12, and the row above it supplies the top offset when
        // it is on screen.
        scrollPosition = messageList.getHeaderViewsCount() + position;
        scrollOffset = 0;
        if (scrollPosition - 1 < messageList.getChildCount())
            scrollOffset = messageList.getChildAt(scrollPosition - 1).getTop();
        handler.postDelayed(new ScrollToPositionTask(this), 100);

    }

    /**
     * 确认退出群聊的对话框.
     */
    final void showExitDialog() {
        // An open report dialog blocks the exit dialog, as does missing group info.
        if (alertDialog != null) {
            return;
        }

        if (groupDetail == null || groupDetail.data == null) {
            return;
        }

        exitDialog = ActivityDialogManager.show("确认退出", "是否退出" + groupDetail.data.name + "群组？", this, this);

    }

    /**
     * 处理退出动作.
     */
    private void exitOrLeave() {
        // Users without an IM id are bound first through fetchUserThenLeave; the others leave at
        // once.
        if (TextUtils.isEmpty(HiGo.getInstance().getUserInfo().imUserId)) {
            fetchUserThenLeave();
        } else {
            leaveGroup();
        }
    }

    /**
     * 获取用户后退出群组.
     */
    private void fetchUserThenLeave() {
        UserInfo userInfo = HiGo.getInstance().getUserInfo();
        ImManager.bindImUser(this, userInfo.userId, new LeaveBindCallback(this, userInfo));
    }

    /**
     * 离开群组.
     */
    final void leaveGroup() {
        // Uses the current user's IM and HiGo ids; LeaveGroupCallback receives the result.
        UserInfo userInfo = HiGo.getInstance().getUserInfo();
        ImClient.updateMembership(ActivityGroupChat.this, true, userInfo.imUserId, userInfo.userId, groupId,
                imGroupId, new LeaveGroupCallback(this));
    }

    /**
     * 计划滚动.
     */
    final void scheduleScroll() {
        // Debounces: a pending scroll is dropped before posting a new one, so several calls within
        // 500 ms give one scroll.
        if (delayHandler != null) {
            delayHandler.removeCallbacks(scrollTask);
            delayHandler.postDelayed(scrollTask, 500);
        }
    }

    /**
     * 长按弹出菜单.
     * @param messageDto 消息对象
     * @param fromSelf 是不是自己发的
     */
    public void showMessageActions(final GroupChatMessage messageDto, final boolean fromSelf) {
        // fromSelf is passed to the sheet so actions can differ for the user's own messages.
        ActionSheetDialog
                .show("", (groupDetail == null || groupDetail.data == null
                        || TextUtils.isEmpty(groupDetail.data.name)) ? "" : groupDetail.data.name,
                        ActivityGroupChat.this, new MessageActionListener(this, messageDto), fromSelf);
    }


    /**
     * 用户举报.
     */
    public void showReportDialog(final GroupChatMessage messageDto) {
        // Only one report dialog at a time; onBackPressed clears alertDialog when it closes it.
        if (alertDialog == null) {
            alertDialog = AlertDialogView.show("",
                    "因为该用户扰乱本群氛围，而要举报该用户？", this, new ReportListener(this, messageDto));
        }
    }

    /**
     * 向服务器提交消息摘要.
     * @param message
     */
    private void postShareNotice(GroupChatMessage message) {

        // Builds a short text summary by message type: text is cut, images and cards get fixed
        // words, and other types send a null message value.
        String content = null;
        switch (message.type) {
        case 1:

            // Texts over 60 characters are cut to their first 59: a 100-character message sends
            // characters 0 to 58.
            if (message.content.length() > 60) {
                content = message.content.substring(0, 59);
            } else {
                content = message.content;
            }
            break;
        case 2:
            content = "图片";
            break;
        case 11:
            content = "卡片";
            break;
        default:
            break;
        }

        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

        if (!TextUtils.isEmpty(groupId)) {
            nameValuePairs.add(new BasicNameValuePair("group_id", groupId));
            nameValuePairs.add(new BasicNameValuePair("message", content));

            HttpUtils.request(this, nameValuePairs, ApiConfig.SHARE_NOTICE,
                    "post", new ShareNoticeCallback(this));
        }

    }

    @Override
    protected void onDestroy() {
        // Stops both pending timers, syncs local storage by membership, unhooks from push and the
        // current-chat holder, and unregisters the receiver before the superclass call.
        KeyboardHelper.hideSoftInput(ActivityGroupChat.this, inputContent);
        HiGo.getInstance().getImageLoader().clearMemoryCache();
        if (messages != null) {
            messages.clear();
        }
        if(timerHandler != null && noticeTask != null) {
            timerHandler.removeCallbacks(noticeTask);
        }
        if(delayHandler != null && scrollTask != null) {
            delayHandler.removeCallbacks(scrollTask);
        }
        syncGroupState();
        PushConnection.getInstance().removeListener(ActivityGroupChat.this);
        CurrentChatHolder.getInstance().setCurrentChat(null);
        ImManager.release();
        unregisterShareReceiver(); //解除注册
        super.onDestroy();
    }

    /**
     * 按成员状态同步本地群消息.
     */
    private void syncGroupState() {
        // Members keep their local messages and non-members have them cleared, so browsing a group
        // without joining leaves no stored chat.
        if (TextUtils.isEmpty(imGroupId)) {
            return;
        }
        if (GroupMemberCache.getInstance().isImGroupMember(imGroupId)) {
            ChatStore.keepGroupMessages(imGroupId);
        } else {
            ChatStore.clearGroupMessages(imGroupId);
        }
    }

    /**
     * 隐藏的时候标记最后一次读取的消息
     */
    @Override
    protected void onStop() {
        // Read state is saved every time the screen leaves view, not only when it is destroyed.
        markLastRead();
        super.onStop();
    }


    /**
     * 标记为已读.
     */
    private void markLastRead() {
        // Walks from newest to oldest: the first message whose type is not 17 triggers a user
        // lookup, and the id kept is that of the newest message with a nonzero id.
        if (!TextUtils.isEmpty(HiGo.getInstance().getUserInfo().userId)) {
            boolean confirmed = false;
            long lastReadMsgId = 0;
            for (int i = messages.size() - 1; i >= 0; i--) {
                GroupChatMessage message = messages.get(i);
                if (!confirmed && message.type != 17) {
                    ImManager.fetchUserInfo(this, message.senderId, new LastReadUserCallback(this, message));
                    confirmed = true;
                }
                // Once set, the id is never replaced: with ids 42, 41, 40 from newest down, 42 is
                // kept.
                lastReadMsgId = lastReadMsgId == 0 ? message.messageId : lastReadMsgId;
            }
            if (lastReadMsgId != 0 && !TextUtils.isEmpty(imGroupId)) {
                UnreadCountStore.setLastReadId(imGroupId, lastReadMsgId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press closes one layer, in this order: dialogs, action sheet, zoom view, buy
        // and order overlays, rich menu; only then does the screen go back.
        if (DialogUtils.isShowing(this)) {
            DialogUtils.dismiss(this);
        } else if (ActivityDialogManager.isShowing(this)) {
            ActivityDialogManager.getDialog(this).dismiss();
        }
        else if (alertDialog != null && alertDialog.isShowing()) {
            AlertDialogView.dismiss(this);
            alertDialog = null;
        } else if (ActionSheetDialog.isShowing(this)) {
            ActionSheetDialog.dismiss(this);
        } else if (alertDialog != null) {
            alertDialog.close();
            alertDialog = null;
        }
        // 如果是查看大图
        else if (zoomImageView.getVisibility() == View.VISIBLE) {
            hideImageViewer();
        } else if (buySimpleGoodsDialog != null && buySimpleGoodsDialog.getVisibility() == View.VISIBLE) {
            buySimpleGoodsDialog.dismiss();
        } else if (showOrderDialog != null && showOrderDialog.getVisibility() == View.VISIBLE) {
            showOrderDialog.setVisibility(View.GONE);
        } else if (richMenuShown) {
            contentView.findViewById(R.id.richContainer).setVisibility(View.GONE);
            richMenuShown = false;
        } else {
            if (fromPush) {
                startActivity(new Intent(this, ActivityMain.class));
            }
            super.onBackPressed();
        }
    }

    public void showBuyGoodsDialog(final String iid) {
        // The overlay is created once, attached to rootView full-size and hidden, then reused; a
        // second call while it is visible does not reload its data.
        if (TextUtils.isEmpty(iid)) {
            ToastUtils.show("商品ID为空");
            return;
        }
        KeyboardHelper.hideSoftInput(ActivityGroupChat.this, inputContent);
        if (buySimpleGoodsDialog == null) {
            buySimpleGoodsDialog = new ViewBuySimpleGoodsDialog(this, new BuyGoodsListener(this));

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            ((FrameLayout) findViewById(R.id.rootView)).addView(buySimpleGoodsDialog, layoutParams);
            buySimpleGoodsDialog.setOnTouchListener(this);
            buySimpleGoodsDialog.setVisibility(View.GONE);
        }
        if (buySimpleGoodsDialog.getVisibility() != View.VISIBLE) {
            buySimpleGoodsDialog.setVisibility(View.VISIBLE);
            buySimpleGoodsDialog.setData(iid);
            setSwipeBackEnabled(false);
        }

    }
    /**
     * 启动广播计时.
     */
    final void startNoticeTimer() {
        // Starts the notice countdown with the values 250 and 1000.
        new NoticeTimer(this, 250, 1000).start();
    }

    /**========================================================展示晒单信息===========================================================*/
    public void showOrderDialog(GroupChatMessage message) {
        // Needs login and an order goods id; like the buy dialog, the overlay is built once in
        // rootView and reused.
        if (HiGo.getInstance().needToLogin()) {
            HiGo.getInstance().goToLogin();
            return;
        }
        if (TextUtils.isEmpty(message.orderGoodsId)) {
            ToastUtils.show("商品ID为空");
            return;
        }

        KeyboardHelper.hideSoftInput(ActivityGroupChat.this, inputContent);
        if (showOrderDialog == null) {
            showOrderDialog = new ViewShowOrderDialog(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            ((FrameLayout) findViewById(R.id.rootView)).addView(showOrderDialog, layoutParams);
            showOrderDialog.setOnTouchListener(this);
            showOrderDialog.setVisibility(View.GONE);
        }
        if (showOrderDialog != null && showOrderDialog.getVisibility() != View.VISIBLE) {
            showOrderDialog.setVisibility(View.VISIBLE);
            showOrderDialog.setData(message);
            setSwipeBackEnabled(false);
        }
    }

    /**
     * 弹层显示时拦截触摸事件.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While either overlay is visible, touches are consumed so they do not reach the chat
        // below.
        NBSEventTrace.onTouchEvent(v, event);
        if ((buySimpleGoodsDialog != null && buySimpleGoodsDialog.getVisibility() == View.VISIBLE)
                || (showOrderDialog != null && showOrderDialog.getVisibility() == View.VISIBLE)) {
            return true;
        }
        return false;
    }

    /**
     * 获取群成员信息.
     */
    private void fetchMemberList(String groupId) {
        // MemberListCallback receives the member list for this group id.
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("group_id", groupId));
        HttpUtils.request(this, nameValuePairs, ApiConfig.GROUP_MEMBERS, "post",
                new MemberListCallback(this));
    }

    /**
     * 刷新listview messages=displayMessages.
     */
    public void refreshMessageList() {
        // Locks on messages so the copy and the adapter notification are not seen half done.
        synchronized (messages) {
            messages.clear();
            messages.addAll(displayMessages);
            if (messageAdapter != null)
                messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the group's row in the conversation list only for logged-in members; the summary text
     * depends on the message type.
     */
    private void persistMessage(GroupChatMessage msg, UserResult.SystemMessage systemMessage) { // 更新本地会话摘要
        if (!TextUtils.isEmpty(imGroupId) && msg != null) {
            UserInfo userInfo = HiGo.getInstance().getUserInfo();
            if (TextUtils.isEmpty(userInfo.accessToken)) { //未登录
                return;
            }
            if (!GroupMemberCache.getInstance().isImGroupMember(imGroupId)) {
                return;
            }
            /** ================================存入数据库的信息================================= */
            FriendInfo friend = new FriendInfo();
            // The summary names the sender id unless a system message supplies a nickname: for
            // example sender "u7" with an image gives "u7 : [图片]".
            String nik = msg.senderId;
            StringBuffer buffer = new StringBuffer();
            if (systemMessage != null && !TextUtils.isEmpty(systemMessage.nickname)) {
                nik = systemMessage.nickname;
            }
            friend.imGroupId = imGroupId;
            friend.groupId = groupId;
            friend.time = msg.time;
            friend.name = groupDetail.data.name;
            friend.avatar = groupDetail.data.image;
            friend.category = "1";

            switch (msg.type) {
            case 1:

                friend.messageType = "1";

                buffer.append(nik);
                if (!TextUtils.isEmpty(msg.content)) {
                    buffer.append(" : ").append(msg.content);
                }
                break;
            case 2:
                friend.messageType = "2";
                buffer.append(nik).append(" : [图片]");
                break;
            case 5:
                friend.messageType = "5";
                buffer.append(nik).append(" : 欢迎加入群");
                break;
            case 11:
                friend.messageType = "11";
                buffer.append(nik).append(" : [卡片]");
                break;
            case 13:
                friend.messageType = "13";
                if (!TextUtils.isEmpty(msg.orderText)) {
                    buffer.append(msg.orderText);
                }
                break;
            case 14:
                friend.messageType = "14";
                if (!TextUtils.isEmpty(msg.orderSummary)) {
                    buffer.append(msg.orderSummary);
                } else {
                    buffer.append("有人下单啦");
                }
                break;
            case 15:
                friend.messageType = "15";
                buffer.append(nik).append(" : [晒单]");
                break;
            case 18:
                friend.messageType = "18";
                buffer.append(nik).append(" : [优惠券]");
                break;
            default:
                friend.messageType = "1";
                break;
            }
            friend.summary = buffer.toString();
            // Type 5 replaces the built summary with a join greeting: for group name "Tokyo" it
            // becomes "欢迎加入Tokyo群".
            if (msg.type == 5) {
                buffer.setLength(0);
                buffer.append("欢迎加入");
                if (groupDetail != null && groupDetail.data != null
                        && !TextUtils.isEmpty(groupDetail.data.name)) { //聊天室名称
                    buffer.append(groupDetail.data.name);
                }
                friend.summary = buffer.append("群").toString();
            }
            GroupFriendsStore.update(friend);
            FriendStore.save(friend, userInfo);
        }
    }

    @Override
    public void onDisconnected(String arg0) {

    }

    @Override
    public void onConnectFailed(String arg0) {

    }

    @Override
    public void onConnected(ConnectResult arg0, String arg1) {

    }

    @Override
    public void onMessageReceived(MessagePacket packet, String data) {
        // Only packets for this IM group and not group "0" are handled; the rest of the packet is
        // skipped entry by entry.
        if (packet.messages != null && packet.messages.size() > 0) {
            synchronized (messageLock) {
                int i = 0;
                while (i < packet.messages.size()) {
                    PushMessage imPushMessage = packet.messages.get(i);// 消息过滤
                    if (!imPushMessage.groupId.equals("0") && imGroupId.equals(imPushMessage.groupId)) {
                        GroupChatMessage message = MessageConverter.fromPush(imPushMessage);
                        if (!TextUtils.isEmpty(imGroupId) && imPushMessage.groupId.equals(imGroupId)) {
                            // Type 13 is shown without being stored.
                            if (message.type == 13) {
                                addMessage(message);
                            } else {
                                // The store reports whether the message is new or an update; an
                                // update patches the matching row, found by serialId, in place
                                // instead of adding a duplicate.
                                String val = ChatStore.save(message);
                                if (ChatStore.STATE_NEW.equals(val)) {
                                    addMessage(message);
                                    onMessageSent(message);
                                } else if (ChatStore.STATE_UPDATE.equals(val)) {
                                    int j = 0;
                                    while (j < displayMessages.size()) {
                                        GroupChatMessage old = displayMessages.get(j);
                                        if (TextUtils.isEmpty(old.serialId) || !old.serialId.equals(message.serialId)) {

                                            j++;
                                        } else {
                                            old.updateFrom(imPushMessage);
                                            refreshMessageList();
                                            break;
                                        }
                                    }
                                } else {
                                    addMessage(message);
                                    onMessageSent(message);
                                }
                            }
                        }
                    }
                    i++;
                }
            }
        }

    }

    @Override
    public void onPresence(PresencePacket arg0, String arg1) {

    }

    @Override
    public void onClosed(String arg0) {

    }

    @Override
    public void onLogin(LoginPacket arg0, String arg1) {

    }

    @Override
    public void onHeartbeat() {

    }

    public void onMessageSent(final GroupChatMessage message) {
        // Types 2, 11, 15 and 18 are reset to sendStatus 0, redrawn and then have their image,
        // goods card, share order or coupon fetched; other types are left as they are.
        switch (message.type) {
        case 2:
            message.sendStatus = 0;
            refreshMessageList();
            // 重新获取图片
            ImManager.fetchImage(this, message.imageId, new ImageThumbCallback(this, message));
            break;
        case 11:
            message.sendStatus = 0;
            refreshMessageList();
            ImManager.fetchGoodsCard(this, message.goodsId, new GoodsCardCallback(this, message));
            break;
        case 15:
            message.sendStatus = 0;
            refreshMessageList();
            ImManager.fetchShareOrder(this, message.shareOrderId, new ShareOrderCallback(this, message));
            break;
        case 18:
            message.sendStatus = 0;
            refreshMessageList();
            ImManager.fetchCoupon(this, message.couponId, new CouponCallback(this, message));
            break;
        default:
            break;
        }
    }

    /**=====================================广播列表定时轮换===============================================**/
    static class NoticeRotator implements Runnable {

        /**
         * Each run shows notice number tick, increments it and reposts itself after 5000 ms; once
         * the activity is collected the chain stops.
         */
        int tick = 0;
        WeakReference<ActivityGroupChat> chatRef;
        public NoticeRotator(ActivityGroupChat chat) {
            chatRef = new WeakReference<ActivityGroupChat>(chat);
        }

        @Override
        public void run() {
            if (chatRef.get() != null) {
                chatRef.get().rotateNotice(tick++);
                chatRef.get().timerHandler.postDelayed(this, 5000);
            }
        }

    }

    private static class ScrollToBottomTask implements Runnable {

        /**
         * Weak reference so a pending delayed scroll does not keep the activity alive.
         */
        WeakReference<ActivityGroupChat> chatRef;
        public ScrollToBottomTask(ActivityGroupChat chat) {
            chatRef = new WeakReference<ActivityGroupChat>(chat);
        }

        @Override
        public void run() {
            if (chatRef.get() != null && chatRef.get().messageList != null
                        && chatRef.get().messageList.getAdapter() != null) {
                    // Runs only when the list has an adapter, passing the list's bottom coordinate
                    // as the selection position.
                    chatRef.get().messageList.setSelection(chatRef.get().messageList.getBottom());
                }
            }
    }

    /**
     * Runs on the main thread; each code is tested by its own if, and the activity is skipped once
     * it has been collected.
     */
    static class MessageHandler extends Handler {

        WeakReference<ActivityGroupChat> chatRef;

        public MessageHandler(ActivityGroupChat chat) {
            chatRef = new WeakReference<ActivityGroupChat>(chat);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (chatRef.get() != null) {
                ActivityGroupChat chat = chatRef.get();
                if (message.what == chat.msgRefreshList && chat.messageList != null) {
                    chat.messageList.stopRefresh();
                    // Keeps the view still while rows are added above: the top of the first real
                    // row is saved before the redraw and restored at headers plus arg1; at
                    // position 0 the second child is used because the first is the header.
                    int firstVisiblePosition = chat.messageList.getFirstVisiblePosition();
                    int position = chat.messageList.getHeaderViewsCount() + message.arg1;
                    int top = firstVisiblePosition == 0 && chat.messageList.getChildCount() > 1
                            ? chat.messageList.getChildAt(1).getTop()
                            : chat.messageList.getChildCount() > 0 ? chat.messageList.getChildAt(0).getTop() : 0;
                    chat.refreshMessageList();
                    chat.messageList.setSelectionFromTop(position, top);
                }
                if (message.what == chat.msgShowError) {
                    String obj = (String) message.obj;
                    if (!TextUtils.isEmpty(obj)) {
                        ToastUtils.showCenter(obj);
                    } else {
                        ToastUtils.showCenter("你已被禁言。");
                    }
                }
                if (message.what == chat.msgLoadHistory) {
                    // Sorts by time, then keeps only the newest historyCount: with 30 messages and
                    // a count of 20, start is 10 and 20 remain; a count of 0 keeps none.
                    Collections.sort(chatRef.get().displayMessages, new MessageTimeComparator(this));
                    int count = chatRef.get().historyCount;
                    int start = chatRef.get().displayMessages.size() - count > 0
                            ? chatRef.get().displayMessages.size() - count : 0;
                    chatRef.get().displayMessages = chatRef.get().displayMessages.subList(start,
                            chatRef.get().displayMessages.size());
                    chat.refreshMessageList();
                    if (!TextUtils.isEmpty(HiGo.getInstance().getUserInfo().userId) && chatRef.get().messages.size() >= 1) {
                        GroupChatMessage last = chatRef.get().messages.get(chatRef.get().messages.size() - 1);
                        ImManager.fetchUserInfo(HiGo.getInstance(), last.senderId, new HistoryUserCallback(this, last));
                    }
                    // A user who still must join, or a closed shop, gets enterMessage appended, so
                    // the scroll target moves one row further down.
                    if (chat.needsJoin) {
                        chat.needsJoin = false;
                        chat.addMessage(chat.enterMessage);
                        chat.scrollToPosition(message.arg1 + 1);
                    } else if (chat.shopClosed) {
                        chat.addMessage(chat.enterMessage);
                        chat.scrollToPosition(message.arg1 + 1);
                    } else {
                        chat.scrollToPosition(message.arg1);
                    }
                    // After local history is shown, the server history since lastTime is
                    // requested.
                    chat.fetchGroupHistory(chat.groupId);
                }
                // Redraws, looks up the newest sender, then scrolls to the index posted by
                // reloadMessages.
                if (message.what == chat.msgLoadDone) {
                    chat.refreshMessageList();
                    if (!TextUtils.isEmpty(HiGo.getInstance().getUserInfo().userId) && chatRef.get().messages.size() >= 1) {
                        GroupChatMessage last = chatRef.get().messages.get(chatRef.get().messages.size() - 1);
                        ImManager.fetchUserInfo(HiGo.getInstance(), last.senderId, new LoadedUserCallback(this, last));
                    }
                    chat.scrollToPosition(message.arg1);
                }
                if (message.what == chat.msgLoadFailed) {
                    ToastUtils.showCenter(message.obj.toString());
                    chat.messageList.stopRefresh();
                }
                if (message.what == chat.msgNoMore) {
                    ToastUtils.show("没有更多消息了~");
                }
            }
        }
    }


    public class ShareOrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored; on a match the group-friends list is told to reload from
            // the server and the IM groups are refreshed.
            if (intent == null || !"group_chat_share_order_action".equals(intent.getAction())) {
                return;
            }
            Intent refreshGroupFriendsIntent = new Intent(GroupFriendsView.refreshFromServerAction);
            LocalBroadcastManager.getInstance(HiGo.getInstance()).sendBroadcast(refreshGroupFriendsIntent);
            ImClient.refreshGroups(HiGo.getInstance());
        }

    }

    /**
     * Its own messages field holds menu items and hides the activity's message list inside this
     * class.
     */
    class RichMenuAdapter extends BaseAdapter {

        private class RichItemHolder {
            public TextView label;

            public ImageView icon;

            RichItemHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.image);
                label = (TextView) view.findViewById(R.id.name);
            }
        }

        @Override
        public int getCount() {
            // Counts menu items, not chat messages.
            return messages.isEmpty() ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so positions are the only way to tell items apart.
            return 0;
        }

        private Context context;
        private List<RichMenuItem> messages;

        public RichMenuAdapter(Context context, List<RichMenuItem> messages) {
            this.messages = messages;
            this.context = context;
        }

        public List<RichMenuItem> getMessages() {
            return messages;
        }

        public RichMenuItem getItemAt(int position) {
            return messages.get(position);
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RichMenuItem item = getItemAt(position);
            RichItemHolder holder = null;
            // Rows are recycled through a tag holder; a new click listener is bound on each call,
            // so a recycled row acts on the item it now shows.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_chat_rich, null);
                holder = new RichItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RichItemHolder) convertView.getTag();
            }
            holder.label.setText(item.title);
            holder.icon.setImageResource(item.iconRes);
            convertView.setOnClickListener(new RichItemClickListener(this, item));

            return convertView;
        }
    }

}
