/*
 * Runs a one-to-one chat screen. It resolves the peer's user and IM ids through a chain of
 * requests, loads the message history into a pull-to-refresh list, and sends text, image and
 * goods-card messages. onCreate or onNewIntent starts the chain: an optional shop customer-service
 * lookup, then the user's own IM id, then the friend's session, whose callback calls
 * onSessionLoaded to build the adapter and start the push chat. Messages are edited in
 * allMessages, the working list, and refreshMessageList copies it into messages, the list the
 * adapter draws. Request callbacks and ChatHandler hold the screen through weak references and
 * stop early once it is gone.
 */
package com.valnorix.higo.ui.private_chat.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.config.ApiConfig;
import com.valnorix.higo.background.data.ChatMessageStore;
import com.valnorix.higo.background.data.ConversationStore;
import com.valnorix.higo.background.data.CurrentChatHolder;
import com.valnorix.higo.background.data.MessageConverter;
import com.valnorix.higo.background.file.TempFileProvider;
import com.valnorix.higo.background.model.RichItem;
import com.valnorix.higo.background.model.chat.ConversationInfo;
import com.valnorix.higo.background.model.chat.FriendInfo;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.background.model.user.UserInfo;
import com.valnorix.higo.im.ImApi;
import com.valnorix.higo.im.ImUserApi;
import com.valnorix.higo.im.model.CouponInfo;
import com.valnorix.higo.im.model.GoodsInfo;
import com.valnorix.higo.im.model.ImageInfo;
import com.valnorix.higo.im.model.MsgRespInfo;
import com.valnorix.higo.im.model.OrderInfo;
import com.valnorix.higo.im.util.KeyboardUtils;
import com.valnorix.higo.background.model.goods.UpLoadImageInfoModel;
import com.valnorix.higo.im.model.ImHistoryResponse;
import com.valnorix.higo.im.model.ImMessage;
import com.valnorix.higo.im.model.ImOtherResponse;
import com.valnorix.higo.im.model.ImPushResponse;
import com.valnorix.higo.im.model.ImSystemResponse;
import com.valnorix.higo.im.model.ImUserResponse;
import com.valnorix.higo.im.push.ImPushListener;
import com.valnorix.higo.im.push.PushManager;
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.cart.shopcart.activity.ActivityCart;
import com.valnorix.higo.ui.group_chat.SizeChangedView;
import com.valnorix.higo.ui.group_chat.goodslist.ActivityMineGoodList;
import com.valnorix.higo.ui.group_chat.goodslist.MineGoodModel;
import com.valnorix.higo.ui.group_chat.group_dialog.ViewBuySimpleGoodsDialog;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.message_new.buyer_friends.BuyerFriendsHelper;
import com.valnorix.higo.ui.message_new.buyer_friends.ConversationUnreadHelper;
import com.valnorix.higo.ui.private_chat.ChatActionListener;
import com.valnorix.higo.ui.private_chat.ChatHistoryAdapter;
import com.valnorix.higo.ui.private_chat.ChatMessage;
import com.valnorix.higo.ui.private_chat.ChatSession;
import com.valnorix.higo.utils.BitmapUtil;
import com.valnorix.higo.utils.FileUtil;
import com.valnorix.higo.utils.ImageOptions;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.utils.NetStateUtil;
import com.valnorix.higo.utils.ToastUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnorix.higo.widget.autolistview.XListViewForChat;
import com.valnorix.higo.widget.photoview.PhotoView;
import com.valnorix.higo.widget.photoview.PhotoViewAttacher;
import com.valnorix.higo.widget.views.ActionSheetDialog;
import com.valnorix.higo.widget.views.ConfirmDialog;
import com.valnorix.higo.widget.views.HGAlertDlg;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class ActivityPrivateBaseChat extends BaseActivity implements
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, ImPushListener,
        SizeChangedView.SizeChangedListener, ChatActionListener,
        XListViewForChat.IXListViewListener, PhotoViewAttacher.OnPhotoTapListener {

    /**
     * Intent extra names. onCreate reads all three; onNewIntent reads the friend id and the outer
     * shop id again but not the public id.
     */
    public static String FRIEND_ID_KEY = "friend_id";
    public static String PUB_ID_KEY = "pub_id";
    public static String OUTER_SHOP_ID_KEY = "outer_shop_id";
    /** Where the chat was opened from (goods, order, group...), as the starters pass it. */
    public static String KEY_FROM = "from";

    /**
     * Static, so every instance of the screen shares it; onMessagesPushed holds it while it walks
     * a push batch.
     */
    private static final Object SYNC_LOCK = new Object();
    private EditText inputEdit;
    private TextView sendButton;
    private View moreRichView;
    private SizeChangedView sizeChangedView;

    GridView richGrid;
    ViewBuySimpleGoodsDialog buySimpleGoodsDialog;
    GoodsItemInfoModel detailInfo;
    PhotoView zoomImageView;
    protected XListViewForChat messageList;
    private Toolbar toolbar;
    private Menu menu;

    CartActionProvider cartProvider;
    private NoTalkReceiver noTalkReceiver;

    /**
     * Set by scrollToPosition and read by ScrollPositionTask when it runs 100 ms later; a second
     * call before then overwrites both.
     */
    int scrollTargetPos;
    int scrollOffset;

    protected ChatHistoryAdapter chatAdapter;
    protected UserInfo userInfo;
    protected ChatSession chatSession;
    protected String friendId;
    /**
     * Bit flags from the enter_style extra. Bit 0x10 makes the screen look up the shop's customer
     * service first. Any of bits 2, 8 or 0x40 makes friendId be taken as the friend's IM id
     * instead of the user id, in both loadChatHistory and applySession.
     */
    int enterStyle;

    View rootView;
    View inputContainer;

    /**
     * Peer data filled by applySession and FriendInfoCallback. Its imId gates resuming the push
     * connection, filling sender info and reporting the conversation.
     */
    FriendInfo friendInfo = new FriendInfo();
    /**
     * Whether the rich panel is open. toggleRichPanel, onBackPressed and the list and input
     * listeners keep it in step with the richContainer view.
     */
    boolean richShown = false;
    boolean scrollPending = false;
    /**
     * Scales the preview from nothing to full size about its centre; hideAnim does the reverse.
     * initToolbar gives both their duration and listeners.
     */
    private ScaleAnimation showAnim = new ScaleAnimation(0, 1, 0, 1,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
    private ScaleAnimation hideAnim = new ScaleAnimation(1, 0, 1, 0,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

    /**
     * Filled from the session by SessionCallback and emptied by resetState. shopName decides
     * whether addChatMenu adds the cart menu, and skuListType picks the SKU entry of the rich
     * panel.
     */
    protected String shopId = "";
    protected String shopName = "";
    protected String skuListType = "";
    /**
     * Paging cursor passed to every fetchHistory call. Each fetched page sets it to the msgId of
     * the page's first message; it is "0" after a reset or an empty first page.
     */
    String latestMessageId = "0";
    /**
     * A value of 1 means history is exhausted. onAutoRefresh and loadHistory then stop fetching.
     * The history callbacks set it to 1 at the last page; resetState sets it back to 0.
     */
    int loadState = 0;
    /**
     * The "0" default lasts only until onCreate, which replaces it with the extra, or with null
     * when the extra is absent.
     */
    protected String peerPubId = "0";
    public String outerShopId = "";

    private String photoPath = "";

    /**
     * messages is the list object the adapter holds, so it is refilled in place. allMessages is
     * where loads, merges and sorts happen before refreshMessageList copies it over.
     * pendingMessages is flushed after the history sort.
     */
    public List<ChatMessage> messages = new ArrayList<ChatMessage>();
    public List<ChatMessage> allMessages = new ArrayList<ChatMessage>();
    public List<ChatMessage> pendingMessages = new ArrayList<ChatMessage>();
    /**
     * what-codes for ChatHandler. handleMessage tests each one in its own if, not an if-else
     * chain.
     */
    int SCROLL_MSG = 1000;
    int SORT_MSG = 1003;
    int ERROR_MSG = 1004;
    private int NO_MORE_MSG = 1005;
    private int REFRESH_MSG = 1006;
    int MENU_MSG = 1007;
    /**
     * Created during field initialisation on the main thread, so its messages run there; request
     * callbacks post through it to get list work done on that thread.
     */
    ChatHandler handler = new ChatHandler(this);
    /**
     * Runs scrollTask only. scheduleScrollToBottom debounces through it and onDestroy removes the
     * pending post.
     */
    private Handler mainHandler = new Handler();
    private ScrollTask scrollTask = new ScrollTask(this);

    boolean firstLoad = true;
    /**
     * Guards loadHistory so that it sends one request per reset; resetState clears it.
     */
    public boolean requested = false;
    boolean blocked = false;
    private boolean menuAdded = false;
    boolean historyInitialized = false;
    /**
     * Set when the intent carries from_push_intent; leaving the screen then starts ActivityMain as
     * well.
     */
    private boolean fromPush = false;
    /**
     * Lets onMessagesLoaded start the follow-up history load only once per activity; resetState
     * leaves it untouched.
     */
    private boolean synced = false;
    /**
     * Size of allMessages when HistoryCallback finishes. SORT_MSG uses it to decide how many of
     * the newest entries to keep.
     */
    int loadedCount = 0;

    private Toolbar.OnMenuItemClickListener menuItemListener = new ChatMenuClickListener(this);

    /**
     * The receiver object is created once and reused; registration listens for the no_talk_action
     * broadcast only.
     */
    private void registerNoTalkReceiver() {
        if (noTalkReceiver == null) {
            noTalkReceiver = new NoTalkReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("no_talk_action");
        registerReceiver(noTalkReceiver, filter);
    }

    /**
     * Unregisters only when the receiver was ever created; onCreate registers it and onDestroy
     * calls this.
     */
    private void unregisterNoTalkReceiver() {
        if (noTalkReceiver != null) {
            unregisterReceiver(noTalkReceiver);
        }
    }

    /**
     * 对外接口添加一条消息
     */
    public void appendMessage(ChatMessage msg) {
        // allMessages is rebuilt as the displayed list plus the new message, so it matches the
        // screen before the refresh. The scroll is skipped while scrollPending is true.
        allMessages.clear();
        allMessages.addAll(messages);
        allMessages.add(msg);
        refreshMessageList();
        if (!scrollPending) {
            scheduleScrollToBottom();
        }
    }

    /**
     * Puts the screen back in its pre-load state for a new friend; onNewIntent calls it before it
     * starts the lookup chain again. messages is cleared in place and the adapter is told at once,
     * because the adapter keeps this same list object.
     */
    public void resetState() {
        if (messages != null && messages.size() > 0) {
            messages.clear();
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
        }
        allMessages.clear();
        pendingMessages.clear();
        firstLoad = true;
        requested = false;
        blocked = false;
        historyInitialized = false;
        shopId = "";
        shopName = "";
        skuListType = "";
        latestMessageId = "0";
        loadState = 0;
    }

    /**
     * Copies allMessages into messages while holding the lock on messages, then notifies the
     * adapter. The list is refilled rather than replaced because the adapter keeps a reference to
     * it.
     */
    public void refreshMessageList() {
        synchronized (messages) {
            messages.clear();
            messages.addAll(allMessages);
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The intent picks the first request. With bit 0x10 of enter_style the shop's customer service
     * is looked up; otherwise loadFriendInfo starts from the user's own IM id. The push listener
     * added here is removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userInfo = HiGo.getInstance().getUserInfo();
        if (getIntent() != null) {
            Intent intent = getIntent();
            friendId = intent.getStringExtra(FRIEND_ID_KEY);
            peerPubId = intent.getStringExtra(PUB_ID_KEY);
            outerShopId = intent.getStringExtra(OUTER_SHOP_ID_KEY);
            enterStyle = intent.getIntExtra("enter_style", 0);
            fromPush = intent.hasExtra("from_push_intent");
        }
        if ((enterStyle & 0x10) != 0) {
            loadShopConversation();
        } else {
            loadFriendInfo();
        }
        PushManager.getInstance().addListener(this);
        registerNoTalkReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the intent is null, the empty string is compared against friendId. That counts as a
        // change unless friendId is also empty. getStringExtra returns null when the key is
        // missing, and the null-safe comparison then counts that as a change.
        String newFriendId = "";
        if (intent != null) {
            newFriendId = intent.getStringExtra(FRIEND_ID_KEY);
            enterStyle = intent.getIntExtra("enter_style", 0);
            outerShopId = intent.getStringExtra(OUTER_SHOP_ID_KEY);
        }
        // Only a different friend restarts the chat; the same friend keeps its messages and state.
        // peerPubId is not reread here, so the earlier value stays in use.
        if (!TextUtils.equals(newFriendId, friendId)) {
            friendId = newFriendId;
            resetState();
            if ((enterStyle & 0x10) != 0) {
                loadShopConversation();
            } else {
                loadFriendInfo();
            }
        }
    }

    /**
     * Used by the toolbar back arrow. When the chat was opened from a push, ActivityMain is
     * started before the screen finishes.
     */
    final void finishChat() {
        if (!fromPush) {
            finish();
        } else {
            startActivity(new Intent(this, ActivityMain.class));
            finish();
        }
    }

    /**
     * The push connection resumes only once the friend's IM id is known; until then
     * onSessionLoaded starts the chat itself.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(friendInfo.imId)) {
            PushManager.getInstance().resume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        PushManager.getInstance().pause();
    }

    /**
     * Undoes what onCreate and the session set up: the receiver, the push listener, the current
     * chat id, this friend's stored messages, a pending scroll and open IM user requests.
     */
    @Override
    protected void onDestroy() {
        unregisterNoTalkReceiver();
        PushManager.getInstance().removeListener(this);
        CurrentChatHolder.getInstance().setChatId(null);
        clearFriendCache();
        if (mainHandler != null && scrollTask != null) {
            mainHandler.removeCallbacks(scrollTask);
        }
        ImUserApi.cancelRequests();
        super.onDestroy();
    }

    /**
     * Keeps the menu and posts MENU_MSG so that addChatMenu runs after the menu exists.
     * SessionCallback posts it again, because shopName may still be empty at this point.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        handler.sendEmptyMessage(MENU_MSG);
        return true;
    }


    /**
     * Inflates the cart menu at most once per activity, and only when shopName has more than 8
     * characters; a 9-character name adds it, an 8-character one does not. resetState does not
     * clear menuAdded.
     */
    private void addChatMenu() {
        if (menu != null && !menuAdded && !TextUtils.isEmpty(shopName)
                && shopName.length() > 8) {
            getMenuInflater().inflate(R.menu.praivate_chat_menu, menu);
            cartProvider = (CartActionProvider) MenuItemCompat
                    .getActionProvider(menu.findItem(R.id.cart));
            menuAdded = true;
        }
    }

    /**
     * First step for shop chats. ShopConversationCallback turns outerShopId into the service's
     * user id and then calls loadFriendInfo.
     */
    private void loadShopConversation() {
        ImApi.queryShopConversation(this, outerShopId,
                new ShopConversationCallback(this));
    }

    /**
     * The user's own IM id must be known before the friend's session is requested. When it is
     * missing, SelfImIdCallback fetches it and then calls loadChatHistory.
     */
    final void loadFriendInfo() {
        UserInfo userInfo = HiGo.getInstance()
                .getUserInfo();
        if (TextUtils.isEmpty(userInfo.imId)) {
            ImUserApi.queryImId(this, userInfo.userId, new SelfImIdCallback(this, userInfo));
        } else {
            loadChatHistory();
        }
    }

    /**
     * Asks for the friend's session: queryImId with friendId as a user id when none of bits 2, 8
     * or 0x40 is set, queryUserId with friendId as an IM id otherwise. Both answers are handled by
     * SessionCallback. An empty friendId sends nothing, so the chain stops here.
     */
    final void loadChatHistory() {
        if ((enterStyle & 2) == 0
                && (enterStyle & 8) == 0
                && (enterStyle & 0x40) == 0) {
            if (!TextUtils.isEmpty(friendId)) {
                ImUserApi.queryImId(this, friendId, new FriendImIdCallback(this));
            }
        } else {
            if (!TextUtils.isEmpty(friendId)) {
                ImUserApi.queryUserId(this, friendId, new FriendUserIdCallback(this));
            }
        }
    }

    /**
     * Posts the friend's user id to the friend-info endpoint. FriendInfoCallback then overwrites
     * the name and avatar that applySession took from the session.
     */
    public void requestFriendInfo() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fid", friendInfo.userId));
        APIWrapper.post(this, params,
                ApiConfig.FRIEND_INFO_URL,
                new FriendInfoCallback(this));
    }

    /**
     * Last step of the lookup chain; SessionCallback calls it even when the session is null. The
     * order matters: applySession fills friendInfo before the subtitle, before the adapter that
     * clearMessagesAndRefresh builds with friendInfo, and before the push chat that needs
     * friendInfo.imId.
     */
    private void onSessionLoaded(ImUserResponse.Data.ImSessionInfo session) {
        if (session != null) {
            applySession(session);
            updateSubtitle();
            requestFriendInfo();
            clearMessagesAndRefresh();
            PushManager.getInstance().startChat(
                    HiGo.getInstance().getUserInfo().accessToken,
                    PushManager.ChatType.PRIVATE,
                    friendInfo.imId);
            CurrentChatHolder.getInstance().setChatId(friendInfo.imId);
        } else {
            ToastUtil.show("查询星橙id失败");
        }
    }

    /**
     * Sets blocked when the session status is -6. It never clears the flag; only resetState does.
     */
    final void checkBlocked() {
        if (chatSession != null && chatSession.info != null
                && chatSession.info.status == -6) {
            blocked = true;
        }
    }

    /**
     * Wires the list, the input and the preview views. The scroll listener cancels a pending
     * bottom scroll when the user drags the list, and the text watcher swaps the send and more
     * buttons.
     */
    @Override
    protected void initViews() {

        rootView = findViewById(R.id.window);

        messageList = (XListViewForChat) findViewById(R.id.refreshListView);
        messageList.setAutoRefreshEnable(true);
        messageList.setXListViewListener(this);
        messageList.setOnTouchListener(new ListTouchListener(this));
        messageList.setOnScrollListener(new ListScrollListener(
                this));

        sendButton = (TextView) findViewById(R.id.sendButton);
        inputContainer = findViewById(R.id.inputContainer);
        moreRichView = findViewById(R.id.moreRich);
        inputEdit = (EditText) findViewById(R.id.input_content);
        inputEdit.setOnFocusChangeListener(new InputFocusListener(this));
        richGrid = (GridView) findViewById(R.id.gvRich);
        zoomImageView = (PhotoView) findViewById(R.id.zoomImageView);

        inputEdit.addTextChangedListener(new InputTextWatcher(this));
        initToolbar();
    }

    /**
     * The send button shows only while there is text; otherwise the more button takes its place.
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

    // 在更多面板与软键盘之间切换
    private void toggleRichPanel() {
        // The keyboard and the panel are both closed first. Opening the panel then switches the
        // window to adjust-pan and clears focus from the input. Closing it refocuses the input,
        // opens the keyboard and restores adjust-resize.
        hideSoftKeyboardAndRich();
        if (!richShown) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            inputEdit.clearFocus();
            rootView.findViewById(R.id.richContainer)
                    .setVisibility(View.VISIBLE);
            richShown = true;
        } else {
            inputEdit.setFocusable(true);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.requestFocus();
            KeyboardUtils.openSoftKeyboard(inputEdit);
            rootView.findViewById(R.id.richContainer).setVisibility(View.GONE);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            richShown = false;
        }
    }

    /**
     * Closes the keyboard and the panel but leaves richShown as it is; callers reset that flag
     * themselves where they need to.
     */
    final void hideSoftKeyboardAndRich() {
        KeyboardUtils.closeSoftKeyboard(inputEdit);
        if (rootView.findViewById(R.id.richContainer).getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.richContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Title and subtitle start empty until updateSubtitle shows the friend's nickname. This method
     * also gives both preview animations 300 ms and the listeners that make the preview visible at
     * the start of showAnim and hide it at the end of hideAnim.
     */
    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        toolbar.setOnMenuItemClickListener(menuItemListener);

        sizeChangedView = (SizeChangedView) findViewById(R.id.sizeChangedView);

        showAnim.setDuration(300);
        hideAnim.setDuration(300);

        showAnim.setAnimationListener(new ShowAnimationListener(
                this));
        hideAnim.setAnimationListener(new HideAnimationListener(
                this));
    }

    final void updateSubtitle() {
        if (toolbar != null) {
            if (!TextUtils.isEmpty(friendInfo.nickname)) {
                toolbar.setSubtitle(friendInfo.nickname);
            } else {
                toolbar.setSubtitle("");
            }
        }
    }

    /**
     * Replaces the adapter with a new one bound to the current friendInfo, then posts REFRESH_MSG.
     * The redraw, the session report and the scroll therefore happen on the handler after this
     * method returns.
     */
    protected void clearMessagesAndRefresh() {
        initAdapter();
        if (allMessages != null) {
            allMessages.clear();
            List<ChatMessage> msgList = null;
            if (msgList != null) {
                allMessages.addAll(msgList);
            }
            Message msg = Message.obtain();
            msg.what = REFRESH_MSG;
            msg.arg1 = allMessages.size();
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void setListeners() {
        sendButton.setOnClickListener(this);
        moreRichView.setOnClickListener(this);
        zoomImageView.setOnPhotoTapListener(this);
        zoomImageView.setOnLongClickListener(this);
        sizeChangedView.setSizeChangedListener(this);
    }

    @Override
    public void onViewSizeChanged() {
    }

    /**
     * Names that start with http are loaded as URLs; anything else is treated as a local path and
     * turned into a file URI. The view is made visible before the animation starts, and
     * ShowAnimationListener sets it visible again at the start.
     */
    @Override
    public void showPreviewImage(String filename) {
        KeyboardUtils.closeSoftKeyboard(inputEdit);
        zoomImageView.setVisibility(View.VISIBLE);

        if (filename.startsWith("http")) {
            HiGo.getInstance().getImageLoader().displayImage(filename, zoomImageView,
                    ImageOptions.defaultOptions);
        } else {
            HiGo.getInstance().getImageLoader().displayImage(ImageOptions.toFileUri(filename), zoomImageView,
                    ImageOptions.defaultOptions);
        }
        zoomImageView.clearAnimation();
        zoomImageView.startAnimation(showAnim);
    }

    /**
     * The preview stays visible until hideAnim ends, when HideAnimationListener hides it.
     */
    private void hidePreview() {
        zoomImageView.clearAnimation();
        zoomImageView.startAnimation(hideAnim);
    }

    /**
     * Request codes match RichItemClickListener: 101 for the album, 102 for the camera and 104 for
     * the shop's goods list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first returned path is sent.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                String[] paths = data.getStringArrayExtra("select_paths");
                if (paths != null && paths.length > 0) {
                    sendImagePath(paths[0]);
                    hideSoftKeyboardAndRich();
                }
            }
        } else if (requestCode == 102
                && resultCode == RESULT_OK) {
            // createImageMessage reads photoPath, so the path returned by the camera screen is
            // stored there first.
            photoPath = data.getStringExtra("photo_path");
            sendImageMessage(createImageMessage());
            hideSoftKeyboardAndRich();
        }else if(requestCode==104&&resultCode==RESULT_OK){

            // Each entry is a JSON string of a MineGoodModel. Each one becomes its own type 11
            // card message, which is shown and sent right away.
            ArrayList<String> ids = data.getStringArrayListExtra("list");
            for(String id:ids){
                MineGoodModel temp= HiGo.getInstance().getGson().fromJson(id,MineGoodModel.class);
                ChatMessage message=new ChatMessage();
                message.type=11;
                message.cardGoodsId=temp.goods_id;
                message.goodsName=temp.goods_name;
                message.goodsPrice=temp.final_price_cny;
                message.goodsImages=temp.main_image == null ? null : temp.main_image.image_src;
                message.cardShopName=temp.brand_name;

                sendMessage(message, true);
            }


        }
    }

    /**
     * Makes a scaled copy of the chosen picture and sends that copy, not the original file.
     */
    private void sendImagePath(String path) {
        photoPath = path;
        // BitmapUtil.decodeScaled gives the working bitmap; the bounds-only decode below only
        // reads the file's own width and height.
        Bitmap bitmap = BitmapUtil.decodeScaled(photoPath, 1600);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(photoPath, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // The scale targets a 640 px width; a 3200 px wide file gives 0.2. The crop rectangle
            // uses the file's size, not the decoded bitmap's. If the decoded bitmap is smaller
            // than the file, createBitmap throws and the catch keeps the bitmap as it was decoded.
            float scale = 640 / (options.outWidth * 1.0f);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth,
                    options.outHeight, matrix, true);
            // The source is recycled only when createBitmap returned a new object, since it can
            // return the same bitmap.
            if (result != null && result != bitmap) {
                bitmap.recycle();
                bitmap = result;
            }
        } catch (Exception e) {
        }
        // The bitmap is written at quality 100 to a new temp file, and that file becomes the
        // message's local path.
        photoPath = TempFileProvider.newImageFile().getAbsolutePath();
        FileUtil.writeImage(bitmap, photoPath, 100);
        ChatMessage message = createImageMessage();
        // The bitmap is freed once it is written; from here on the message refers only to the
        // file.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        sendImageMessage(message);
    }

    /**
     * Builds a type 2 message for photoPath, then shows and saves it locally before any upload.
     * The upload result later fills imageUrl.
     */
    private ChatMessage createImageMessage() {
        ChatMessage message = new ChatMessage();
        message.localPath = photoPath;
        message.type = 2;
        fillSenderInfo(message);
        appendMessage(message);
        ChatMessageStore.save(message);

        return message;
    }

    /**
     * Shows a toast when the local path is empty or the file is gone. Sends the user to login when
     * the upload URL needs a token and none is held. Otherwise it uploads the file with the token,
     * and ImageUploadCallback sends the message.
     */
    private void sendImageMessage(final ChatMessage message) {
        if (TextUtils.isEmpty(message.localPath)) {
            ToastUtil.show("图片已经被删除");
        } else if (!TextUtils.isEmpty(message.localPath)
                && !new File(message.localPath).exists()) {
            ToastUtil.show("图片已经被删除");
        } else if (ServerConfig.isNeedTokenForURL(ServerConfig.URL_Image_Upload)
                && TextUtils.isEmpty(HiGo.getInstance().getUserInfo().accessToken)) {
            HiGo.getInstance().goToLogin();
        } else {
            List<NameValuePair> params = new ArrayList<>();
            UserInfo info = HiGo.getInstance()
                    .getUserInfo();
            params.add(new BasicNameValuePair("access_token", info.accessToken));
            APIWrapper.fileUpload(this, params, message.localPath, ServerConfig.URL_Image_Upload,
                    new ImageUploadCallback(this, message));
        }
    }

    /**
     * Pull at the top of the list. Paging stops, and the no-more toast is posted, when loadState
     * is 1 or the list is empty. Otherwise the page at latestMessageId is fetched and
     * LoadMoreCallback handles it.
     */
    @Override
    public void onAutoRefresh() {
        if (loadState == 1) {
            messageList.stopAutoRefresh();
            messageList.setAutoRefreshEnable(false);
            Message msg = Message.obtain();
            msg.what = NO_MORE_MSG;
            handler.sendMessage(msg);
        } else if (messages != null && messages.size() > 0) {
            if (TextUtils.isEmpty(String.valueOf(messages.get(0).msgId))) {
                messageList.stopAutoRefresh();
                messageList.setAutoRefreshEnable(false);
                Message msg = Message.obtain();
                msg.what = NO_MORE_MSG;
                handler.sendMessage(msg);
            } else {
                messageList.setAutoRefreshEnable(true);
                ImApi.fetchHistory(this, friendInfo.imId,
                        peerPubId, latestMessageId,
                        new LoadMoreCallback(this));
            }
        } else {
            messageList.stopAutoRefresh();
            messageList.setAutoRefreshEnable(false);
            Message msg = Message.obtain();
            msg.what = NO_MORE_MSG;
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.sendButton:
            sendTextMessage();
            break;
        case R.id.moreRich:
            toggleRichPanel();
            break;
        default:
            break;
        }
    }

    /*
     * 补全聊天消息
     */
    protected void fillSenderInfo(ChatMessage message) {
        // When either IM id is missing, this only shows a toast and returns without filling the
        // message; the caller is not told. Otherwise it sets sender and receiver, a fresh local
        // id, the send time in seconds and sendStatus 0.
        if (TextUtils.isEmpty(userInfo.imId)) {
            ToastUtil.show("还没有获取到自己的星橙id");
            return;
        } else if (TextUtils.isEmpty(friendInfo.imId)) {
            ToastUtil.show("还没有获取到好友的星橙id");
            return;
        } else {
            UserInfo myInfo = HiGo
                    .getInstance().getUserInfo();
            message.fromId = myInfo.imId;
            message.avatar = myInfo.avatar;
            message.nickname = myInfo.nickname;
            message.initLocalId();
            message.sendTime = System.currentTimeMillis() / 1000;
            message.toId = friendInfo.imId;
            message.sendStatus = 0;
        }
    }

    /**
     * Does nothing beyond a toast without network, and nothing at all before a session is loaded.
     * Texts over 500 characters are refused: 501 characters shows a toast and keeps the input. The
     * input is cleared only after a send.
     */
    private void sendTextMessage() {
        if (!NetStateUtil.checkNet(this)) {
            ToastUtil.show("网络异常，请检查网络设置");
        } else if (chatSession != null && chatSession.info != null) {
            String content = inputEdit.getText().toString();
            if (!TextUtils.isEmpty(content) && content.length() > 500) {
                ToastUtil.show("最多输入500个字");
            } else if (!TextUtils.isEmpty(content)) {
                ChatMessage message = new ChatMessage();
                message.content = content;
                message.type = 1;
                sendMessage(message, true);
                inputEdit.setText("");
            } else {
                ToastUtil.showRes(R.string.chat_send_empty);
            }
        }
    }

    /**
     * Resends an existing message. The time is renewed, images go through the upload again and
     * other types are published directly. The message then moves to the end of allMessages, so [a,
     * x, b] becomes [a, b, x].
     */
    @Override
    public void onMessageSent(ChatMessage message) {
        message.sendTime = (int) (System.currentTimeMillis() / 1000);
        message.sendStatus = 0;
        if (message.type == 2){
            sendImageMessage(message);
        }else {
            sendMessageRequest(message);
        }
        allMessages.remove(message);
        allMessages.add(message);
        refreshMessageList();
    }

    /**
     * With needScroll the message is new: it is shown, a bottom scroll is scheduled and the
     * conversation list is updated. Without it, as after an image upload, only the stored copy is
     * updated. The publish request follows in both cases.
     */
    protected void sendMessage(ChatMessage message, boolean needScroll) {
        if (message == null)
            return;

        fillSenderInfo(message);
        if (needScroll) {
            scheduleScrollToBottom();
            appendMessage(message);
            reportConversation(message);
        } else {
            ChatMessageStore.update(message);
        }

        sendMessageRequest(message);
    }

    /**
     * Writes this chat as the latest conversation, both to the conversation list and to the local
     * store, with a short label for non-text types. Types not listed leave lastMessage unset, and
     * unlike reportSession no time is recorded.
     */
    private void reportConversation(ChatMessage message) {
        if (friendInfo == null || TextUtils.isEmpty(friendInfo.imId)) {
            return;
        }
        // report local
        ConversationInfo accountInfo = new ConversationInfo();
        accountInfo.imId = friendInfo.imId;
        accountInfo.avatar = friendInfo.avatar;
        accountInfo.nickname = friendInfo.nickname;
        accountInfo.ownerId = userInfo.userId;
        accountInfo.chatType = "2";

        switch (message.type) {
        case 1:
            accountInfo.lastMessage = message.content;
            break;
        case 2:
            accountInfo.lastMessage = "[图片]";
            break;
        case 8:
            accountInfo.lastMessage = "[商品]";
            break;
        case 11:
            accountInfo.lastMessage = "[卡片]";
            break;
        case 9:
            accountInfo.lastMessage = "[订单]";
            break;
        default:
            break;
        }
        accountInfo.messageType = "" + message.type;
        BuyerFriendsHelper.updateConversation(accountInfo);
        ConversationStore.save(accountInfo, userInfo);
    }

    /**
     * SendMessageCallback writes the result onto this same message object and refreshes the list.
     */
    private void sendMessageRequest(ChatMessage message) {
        ImApi.sendMessage(this, message, new SendMessageCallback(this,
                message));
    }

    /**
     * Each time the screen stops, the newest non-tip message is reported to the conversation list.
     */
    @Override
    protected void onStop() {
        reportLastMessage();
        super.onStop();
    }

    /**
     * Walks back from the end and reports the first message that is not a tip. Nothing is reported
     * when the list is empty or holds only tips.
     */
    private void reportLastMessage() {
        for (int i = messages.size() - 1; i >= 0; i -= 1) {
            ChatMessage msg = messages.get(i);
            if (!msg.isTip) {
                reportSession(msg);
                break;
            }
        }
    }

    /**
     * Debounced: each call cancels the waiting scroll and posts a new one 500 ms later, so a burst
     * of messages scrolls once. A user drag cancels it through ListScrollListener.
     */
    final void scheduleScrollToBottom() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(scrollTask);
            mainHandler.postDelayed(scrollTask, 500);
        }
    }

    /**
     * Which id friendId holds depends on the same enterStyle test as loadChatHistory. With none of
     * bits 2, 8 or 0x40 set, friendId is the user id and the session supplies the IM id; otherwise
     * it is the reverse.
     */
    protected void applySession(ImUserResponse.Data.ImSessionInfo session) {
        friendInfo.nickname = session.nickname;
        friendInfo.avatar = session.avatar;

        if ((enterStyle & 2) == 0
                && (enterStyle & 8) == 0
                && (enterStyle & 0x40) == 0) {
            friendInfo.userId = friendId;
            friendInfo.imId = session.imId;
        } else {
            friendInfo.imId = friendId;
            friendInfo.userId = session.userId;
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (zoomImageView.getVisibility() == View.VISIBLE) {
            hidePreview();
        }
    }

    /**
     * Offers saving only when the preview is backed by a bitmap drawable. It returns true in every
     * case, so the long click is always consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v instanceof PhotoView) {
            PhotoView imageView = (PhotoView) v;
            if (imageView.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) (imageView.getDrawable()))
                        .getBitmap();
                if (bitmap != null) {
                    showImageOptions(bitmap);
                }
            }
        }
        return true;
    }

    /**
     * The action sheet's copy entry is relabelled and used as the save action; SaveImageListener
     * keeps the bitmap.
     */
    public void showImageOptions(final Bitmap bitmap) {
        ActionSheetDialog.show("", "图片",
                this, new SaveImageListener(this,
                        bitmap), false)
                .setCopyText("保存图片到手机");
    }

    /**
     * Back closes one layer at a time in this order: alert, confirm dialog, action sheet, rich
     * panel, preview, buy dialog. Only when none is open does the screen close, starting
     * ActivityMain first when it was opened from a push.
     */
    @Override
    public void onBackPressed() {
        if (HGAlertDlg.isShowing(this)) {
            HGAlertDlg.getDlgView(this).dismiss();
        } else if (ConfirmDialog.isShowing(this)) {
            ConfirmDialog.from(this).dismiss();
        } else if (ActionSheetDialog.isShowing(this)) {
            ActionSheetDialog.dismiss(this);
        } else if (richShown) {
            rootView.findViewById(R.id.richContainer).setVisibility(View.GONE);
            richShown = false;
        } else if (zoomImageView.getVisibility() == View.VISIBLE) {
            hidePreview();
        } else if (buySimpleGoodsDialog != null
                && buySimpleGoodsDialog.getVisibility() == View.VISIBLE) {
            buySimpleGoodsDialog.setVisibility(View.GONE);
        } else {
            if (fromPush) {
                startActivity(new Intent(this, ActivityMain.class));
            }
            super.onBackPressed();
        }
    }

    /**
     * Removes the stored messages of the current friend; before the IM id is known the call
     * receives null.
     */
    private void clearFriendCache() {
        if (friendInfo != null) {
            ChatMessageStore.clear(friendInfo.imId);
        }
    }

    /**
     * The adapter gets the messages list object itself and friendInfo, and later refreshes depend
     * on that list staying the same object.
     */
    private void initAdapter() {
        if (!messages.isEmpty()) {
            messages.clear();
        }
        chatAdapter = new ChatHistoryAdapter(
                this, messages,
                friendInfo);
        messageList.setAdapter(chatAdapter);
    }

    /**
     * Registered on the buy dialog. While the dialog is visible its touches are consumed, so they
     * do not reach the chat beneath it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        NBSEventTrace.onTouchEvent(v, event);
        if(buySimpleGoodsDialog!=null&&buySimpleGoodsDialog.getVisibility()==View.VISIBLE){

        return true;
        }
        return false;
    }


    /**
     * The dialog view is created once, added over the whole root layout and reused after that.
     * Swipe-back is disabled while it is open, and BuyGoodsDialogListener re-enables it. setData
     * runs only when the dialog was hidden.
     */
    @Override
    public void showBuyGoodsDialog(String pid) {
        if(TextUtils.isEmpty(pid)){
            ToastUtil.show("商品ID为空");
            return;
        }
        KeyboardUtils.closeSoftKeyboard(inputEdit);
        if (buySimpleGoodsDialog == null) {
            buySimpleGoodsDialog = new ViewBuySimpleGoodsDialog(this,new BuyGoodsDialogListener(this));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            FrameLayout frameLayout=(FrameLayout)findViewById(R.id.rootView);

            frameLayout.addView(buySimpleGoodsDialog, params);

            buySimpleGoodsDialog.setOnTouchListener(this);
            buySimpleGoodsDialog.setVisibility(View.GONE);
        }
        if (buySimpleGoodsDialog.getVisibility() != View.VISIBLE) {

            buySimpleGoodsDialog.setVisibility(View.VISIBLE);
            getSwipeBackLayout().setEnabled(false);

            buySimpleGoodsDialog.setData(pid);
        }
    }

    /**
     * A one-off 250 ms timer; its onFinish builds the rich panel after SessionCallback has set
     * skuListType.
     */
    final void startCountdown() {
        new ChatCountDownTimer(
                this, 250, 1000).start();
    }

    /**
     * The album and camera entries are always present. A SKU entry is added with one of two labels
     * when skuListType is "2" or "1"; any other value adds none.
     */
    final ArrayList<RichItem> buildRichItems() {
        ArrayList<RichItem> items = new ArrayList<RichItem>();
        items.add(new RichItem(R.drawable.icon_pic,
                getString(R.string.rich_pic)));
        items.add(new RichItem(R.drawable.icon_capture,
                getString(R.string.rich_camera)));
        if (!TextUtils.isEmpty(skuListType) && "2".equals(skuListType)) {
            items.add(new RichItem(R.drawable.skulist,
                    getResources().getString(R.string.rich_sku_all_list)));
        } else if (!TextUtils.isEmpty(skuListType) && "1".equals(skuListType)) {
            items.add(new RichItem(R.drawable.skulist,
                    getResources().getString(R.string.rich_sku_list)));
        }

        return items;
    }

    /**
     * The action sheet is titled with the friend's nickname, or left empty; MessageMenuListener
     * handles copy and delete.
     */
    @Override
    public void showRichMenu(final ChatMessage message, boolean canDelete) {
        String title = "";
        if (friendInfo != null && !TextUtils.isEmpty(friendInfo.nickname))
            title = friendInfo.nickname;
        ActionSheetDialog.show("", title, this,
                new MessageMenuListener(this, message), canDelete);
    }

    /**
     * Sends one request per reset, guarded by requested. When history is already exhausted
     * (loadState 1) the flag is still set but no request goes out. HistoryCallback handles the
     * answer.
     */
    public void loadHistory(String toId, String offset) {
        if (!requested) {
            requested = true;
            if (loadState != 1) {
                ImApi.fetchHistory(this, toId, peerPubId, offset,
                        new HistoryCallback(this));
            }
        }
    }

    // 将加载到的消息合并进消息列表
    private void mergeMessages(
            HashMap<Long, ChatMessage> msgMap) {
        // Entries already in allMessages with the same msgId take the new data through merge and
        // leave the map. What remains is appended unsorted, so callers sort afterwards. With
        // allMessages ids [5, 7] and a map of {7, 9}, 7 is merged and 9 is appended.
        for (ChatMessage chatMessage : allMessages) {
            if (msgMap.containsKey(chatMessage.msgId)) {
                chatMessage.merge(msgMap.get(chatMessage.msgId));
                msgMap.remove(chatMessage.msgId);
            }
        }
        Iterator<Long> iterator = msgMap.keySet().iterator();
        long k;
        while (iterator.hasNext()) {
            k = iterator.next();
            allMessages.add(msgMap.get(k));
        }
    }

    // 发送没发送成功的消息
    private void flushPendingMessages() {
        // Tips are only shown again. Other messages go back through sendMessage, which refills the
        // sender info, shows them and publishes them. The list is cleared once the loop ends.
        if (pendingMessages != null && pendingMessages.size() > 0) {
            Iterator<ChatMessage> ite = pendingMessages.iterator();
            while (ite.hasNext()) {
                ChatMessage msg = ite.next();
                if (msg.isTip) {
                    scheduleScrollToBottom();
                    appendMessage(msg);
                } else {
                    this.sendMessage(msg, true);
                }
            }
            pendingMessages.clear();
        }
    }

    // 滚动到指定位置
    private void scrollToPosition(int pos) {
        // The target row is pos plus the header count. The offset is the top of the child at
        // target minus one when that index is below the child count, and 0 otherwise; with 1
        // header and pos 0 it reads child 0. ScrollPositionTask makes the actual move 100 ms
        // later.
        scrollTargetPos = messageList.getHeaderViewsCount() + pos;
        scrollOffset = 0;
        if (scrollTargetPos - 1 < messageList.getChildCount()) {
            scrollOffset = messageList.getChildAt(scrollTargetPos - 1).getTop();
        }
        handler.postDelayed(new ScrollPositionTask(
                this), 100);
    }

    // 上报会话到消息首页
    private void reportSession(ChatMessage message) {
        // Works like reportConversation but also records the send time and maps unknown types to
        // type 1 with the content. It runs for the newest message after loads and from onStop.
        if (!TextUtils.isEmpty(friendInfo.imId)) {
            // report local
            UserInfo myInfo = HiGo
                    .getInstance().getUserInfo();
            ConversationInfo accountInfo = new ConversationInfo();
            accountInfo.imId = friendInfo.imId;
            accountInfo.ownerId = myInfo.userId;
            accountInfo.time = message.sendTime;
            accountInfo.avatar = friendInfo.avatar;
            accountInfo.nickname = friendInfo.nickname;
            accountInfo.chatType = "2";
            switch (message.type) {
            case 1:
                accountInfo.messageType = "1";
                accountInfo.lastMessage = message.content;
                break;
            case 2:
                accountInfo.messageType = "2";
                accountInfo.lastMessage = "[图片]";
                break;
            case 8:
                accountInfo.messageType = "8";
                accountInfo.lastMessage = "[商品]";
                break;
            case 11:
                accountInfo.messageType = "11";
                accountInfo.lastMessage = "[卡片]";
                break;
            case 18:
                accountInfo.messageType = "18";
                accountInfo.lastMessage = "[优惠券]";
                break;
            case 9:
                accountInfo.messageType = "9";
                accountInfo.lastMessage = "[订单]";
                break;
            default:
                // 未知消息当文字消息处理
                accountInfo.messageType = "1";
                accountInfo.lastMessage = message.content;
                break;
            }
            BuyerFriendsHelper.updateConversation(accountInfo);
            ConversationStore.save(accountInfo, myInfo);
        }
    }

    /**
     * Subclass hook. onMessagesLoaded calls it once per reset with the first converted message of
     * the first non-empty page. When that message cannot be converted, the hook gets the previous
     * one instead, which is null for the first entry.
     */
    public abstract void addSourceInfoMessage(ChatMessage message);

    @Override
    public void onFriendNameChanged(String friendName) {
    }

    @Override
    public void onShopNameChanged(String shopName) {
    }

    /**
     * Messages that fail conversion or have msgId 0 are skipped. The rest get the friend's name
     * and avatar, even the user's own, and are saved, indexed by id and sent for their details.
     * After the merge and sort the list is shown and scrolled. The unread count of this friend is
     * cleared on every call.
     */
    @Override
    public void onMessagesLoaded(ImHistoryResponse response, String toId) {
        List<ImMessage> msgList = null;
        if (response.data != null && response.data.messages != null) {
            msgList = response.data.messages;
        }
        if (msgList != null && msgList.size() > 0) {
            // The cursor is the first entry's id: a page of [120, 121, 122] sets latestMessageId
            // to "120".
            latestMessageId = String.valueOf(msgList.get(0).msgId);
            HashMap<Long, ChatMessage> map = new HashMap<Long, ChatMessage>();
            ChatMessage previous = null;
            for (int j = 0; j < msgList.size(); j++) {
                ImMessage msg = msgList.get(j);
                ChatMessage message = MessageConverter.toChatMessage(msg);
                if (message != null && message.msgId != 0) {
                    message.nickname = friendInfo.nickname;
                    message.avatar = friendInfo.avatar;
                    ChatMessageStore.save(message);
                    map.put(msg.msgId, message);
                    sendByType(message);
                } else {
                    message = previous;
                }
                // addSourceInfoMessage runs once per reset, with the first usable message of the
                // first non-empty page. The else branch can never run here.
                if (!historyInitialized) {
                    if (msgList != null && msgList.size() > 0) {
                    	addSourceInfoMessage(message);
                    } else {
                    	addSourceInfoMessage(null);
                    }
                    historyInitialized = true;
                }
                previous = message;
            }
            mergeMessages(map);
            Collections.sort(allMessages,
                    new MessageTimeComparator(this));

            refreshMessageList();
            scheduleScrollToBottom();
        } else {
            latestMessageId = "0";
        }

        // synced is set once per activity and resetState leaves it, so the follow-up loadHistory
        // runs only after the first page ever handled.
        if (!synced) {
            loadHistory(friendInfo.imId, latestMessageId);
            synced = true;
        }

        ConversationUnreadHelper.markRead(friendInfo.imId);
    }

    /**
     * Handles live pushes only while logged in. Only status "0" messages are converted and saved,
     * and only those from the current friend are shown. A new insert is appended and its details
     * fetched; an update is copied onto the shown message with the same localId; any other store
     * result is appended as well.
     */
    @Override
    public void onMessagesPushed(ImPushResponse response, String toId) {

        if (!HiGo.getInstance().needToLogin()) {
            if (response.messages != null && response.messages.size() > 0) {
                synchronized (SYNC_LOCK) {
                    for (int j = 0; j < response.messages.size(); j++) {
                        ImMessage msg = response.messages.get(j);
                        if (msg.status.equals("0")) {
                            ChatMessage message = MessageConverter.toChatMessage(msg);
                            if (message == null) {
                                continue;
                            }
                            message.nickname = friendInfo.nickname;
                            message.avatar = friendInfo.avatar;
                            String result = ChatMessageStore.save(message);
                            if (!TextUtils.isEmpty(friendInfo.imId)
                                    && friendInfo.imId.equals(msg.fromId)) {
                                if (ChatMessageStore.INSERTED.equals(result)) {
                                    appendMessage(message);
                                    sendByType(message);
                                } else if (ChatMessageStore.UPDATED.equals(result)) {
                                    // The first message with a matching non-empty localId is
                                    // updated and redrawn, and the search stops there.
                                    for (int i = 0; i < allMessages.size(); i++) {
                                        ChatMessage old = allMessages.get(i);
                                        if (!TextUtils.isEmpty(old.localId)
                                                && old.localId.equals(message.localId)) {
                                            old.updateFrom(msg);
                                            refreshMessageList();
                                            break;
                                        }
                                    }
                                } else {
                                    appendMessage(message);
                                    sendByType(message);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onOtherResponse(ImOtherResponse response, String toId) {

    }

    @Override
    public void onNoticeChanged(String result) {

    }

    @Override
    public void onSystemResponse(ImSystemResponse response, String tag) {

    }

    @Override
    public void onRefreshDone() {

    }

    /**
     * Requests the details a message type needs for display: the image URL (2), goods (8), card
     * goods (11), coupon (18) or order (9). Types 2, 11 and 18 are set to sendStatus 0 and redrawn
     * first. The callbacks fill the fields and redraw; other types request nothing.
     */
    public void sendByType(final ChatMessage message) {
        switch (message.type) {
        case 2:
            message.sendStatus = 0;
            refreshMessageList();
            ImApi.fetchImage(this, message.imageUrl,
                    new ImageInfoCallback(this, message));
            break;
        case 8:
            ImApi.fetchGoodsInfo(this, message.goodsId, new GoodsInfoCallback(this, message));
            break;
        case 11:
            message.sendStatus = 0;
            refreshMessageList();
            ImApi.fetchGoodsInfo(this, message.cardGoodsId,
                    new CardInfoCallback(this, message));
            break;
        case 18:
            message.sendStatus = 0;
            refreshMessageList();
            ImApi.fetchCouponInfo(this, message.couponId,
                    new CouponInfoCallback(this, message));
            break;
        case 9:
            ImApi.fetchOrderInfo(this, message.orderId,
                    new OrderInfoCallback(this, message));
            break;
        default:
            break;
        }
    }

    /**
     * Selects the last adapter row, with headers and footers included in the count. The screen is
     * held weakly, so a pending post does not keep it alive.
     */
    private static class ScrollTask implements Runnable {
        WeakReference<ActivityPrivateBaseChat> chatRef;

        public ScrollTask(ActivityPrivateBaseChat chat) {
            this.chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public void run() {
            if (this.chatRef.get() != null
                    && this.chatRef.get().messageList != null
                    && this.chatRef.get().messageList.getAdapter() != null) {
                this.chatRef.get().messageList
                        .setSelection(this.chatRef.get().messageList
                                .getAdapter().getCount() - 1);
            }
        }
    }

    /**
     * Runs list updates on the main thread on behalf of request callbacks. The screen is held
     * weakly and messages are dropped once it is gone.
     */
    private static class ChatHandler extends Handler {
        WeakReference<ActivityPrivateBaseChat> chatRef;

        public ChatHandler(ActivityPrivateBaseChat chat) {
            this.chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public void handleMessage(Message msg) {
            ActivityPrivateBaseChat chat = chatRef.get();
            if (chat == null) {
                return;
            }
            // Sent after an older page is prepended; arg1 is the number of added messages. The top
            // of the first shown message is read before the refresh (from the second child when
            // row 0 is visible), then the list is reselected at the same message so the view does
            // not jump. With 20 new messages and 1 header, position 21 is selected.
            if (msg.what == chat.SCROLL_MSG && chat.messageList != null) {
                chat.messageList.stopAutoRefresh();
                int first = chat.messageList.getFirstVisiblePosition();
                int pos = 0;
                pos = chat.messageList.getHeaderViewsCount() + msg.arg1;
                int top = 0;
                if (first == 0 && chat.messageList.getChildCount() > 1) {
                    top = chat.messageList.getChildAt(1).getTop();
                } else if (chat.messageList.getChildCount() > 0) {
                    top = chat.messageList.getChildAt(0).getTop();
                }
                chat.refreshMessageList();
                chat.messageList.setSelectionFromTop(pos, top);
            }

            // Sent after HistoryCallback. It sorts, then keeps only the newest loadedCount
            // entries; all of them stay unless allMessages grew after the count, so size 30 with
            // loadedCount 25 drops the oldest 5. It then shows the list, reports the newest
            // message, flushes pending messages and scrolls to the end.
            if (msg.what == chat.SORT_MSG) {
                Collections.sort(chat.allMessages,
                        new SortComparator(this));

                int startPos = chatRef.get().loadedCount;
                int availableCount = chatRef.get().allMessages.size()
                        - startPos > 0 ? chatRef.get().allMessages.size()
                        - startPos : 0;
                chatRef.get().allMessages = chatRef.get().allMessages.subList(
                        availableCount, chatRef.get().allMessages.size());
                chat.refreshMessageList();

                if (chat.messages.size() >= 1) {
                    ChatMessage last = chat.messages.get(chat.messages.size() - 1);
                    chat.reportSession(last);
                }

                if (chat.pendingMessages != null
                        && chat.pendingMessages.size() > 0) {
                    chat.flushPendingMessages();
                }

                chat.scrollToPosition(chat.messages.size());
            }

            // Sent by clearMessagesAndRefresh: shows the list, reports the newest message and
            // scrolls to the end.
            if (msg.what == chat.REFRESH_MSG) {
                chat.refreshMessageList();
                if (chat.messages.size() >= 1) {
                    ChatMessage last = chat.messages.get(chat.messages.size() - 1);
                    chat.reportSession(last);
                }
                chat.scrollToPosition(chat.messages.size());
            }

            // msg.obj carries the toast text; the pull indicator is stopped as well.
            if (msg.what == chat.ERROR_MSG) {
                ToastUtil.showError(msg.obj.toString());
                chat.messageList.stopAutoRefresh();
            }

            if (msg.what == chat.NO_MORE_MSG) {
                ToastUtil.show("没有更多消息了~");
            }

            if (msg.what == chat.MENU_MSG) {
                chat.addChatMenu();
            }
        }
    }

    /**
     * Grid adapter of the rich panel. As an inner class it is created through a chat instance in
     * ChatCountDownTimer, and RichItemClickListener reads its context as that chat.
     */
    private class RichAdapter extends BaseAdapter {

        private List<RichItem> items;
        private Context context;

        public RichAdapter(Context context,
                List<RichItem> items) {
            this.items = items;
            this.context = context;
        }

        public RichItem getRichItem(int position) {
            return this.items.get(position);
        }

        @Override
        public int getCount() {
            return items.isEmpty() ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getRichItem(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final RichItem item = getRichItem(position);

            ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Views are inflated without a parent, with their ViewHolder kept in the tag. A
                // recycled view gets a new click listener each time, so it acts for the item it
                // now shows.
                convertView = inflater.inflate(R.layout.item_chat_rich, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.label.setText(item.label);
            holder.icon.setImageResource(item.iconRes);

            convertView.setOnClickListener(new RichItemClickListener(this, item));

            return convertView;
        }

        private class ViewHolder {
            public TextView label;
            public ImageView icon;

            ViewHolder(View v) {
                this.icon = (ImageView) v.findViewById(R.id.image);
                this.label = (TextView) v.findViewById(R.id.name);
            }
        }
    }

    private class NoTalkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("no_talk_action".equals(action)) {
            }
        }
    }

    /*
     * Listeners and request callbacks of the screen. They hold the screen weakly, like ChatHandler,
     * so an answer that comes after onDestroy touches nothing.
     */

    private static class ChatMenuClickListener implements Toolbar.OnMenuItemClickListener {
        /**
         * The cart item opens the cart screen and consumes the click; other items return false.
         */
        WeakReference<ActivityPrivateBaseChat> chatRef;

        ChatMenuClickListener(ActivityPrivateBaseChat chat) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            ActivityPrivateBaseChat chat = chatRef.get();
            if (chat != null && item.getItemId() == R.id.cart) {
                chat.startActivity(new Intent(chat, ActivityCart.class));
                return true;
            }
            return false;
        }
    }

    private static class ListTouchListener implements View.OnTouchListener {
        WeakReference<ActivityPrivateBaseChat> chatRef;

        ListTouchListener(ActivityPrivateBaseChat chat) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ActivityPrivateBaseChat chat = chatRef.get();
            // Touching the messages closes the keyboard and the rich panel.
            if (chat != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                chat.hideSoftKeyboardAndRich();
                chat.richShown = false;
            }
            // Returns false so the list still handles the touch for scrolling and clicks.
            return false;
        }
    }

    private static class ListScrollListener implements AbsListView.OnScrollListener {
        WeakReference<ActivityPrivateBaseChat> chatRef;

        ListScrollListener(ActivityPrivateBaseChat chat) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            ActivityPrivateBaseChat chat = chatRef.get();
            // A scroll is the user's: a scroll to the bottom still pending is dropped.
            if (chat != null && scrollState == SCROLL_STATE_TOUCH_SCROLL && chat.mainHandler != null) {
                chat.mainHandler.removeCallbacks(chat.scrollTask);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    private static class InputFocusListener implements View.OnFocusChangeListener {
        WeakReference<ActivityPrivateBaseChat> chatRef;

        InputFocusListener(ActivityPrivateBaseChat chat) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            ActivityPrivateBaseChat chat = chatRef.get();
            // Typing closes the rich panel and brings the newest message into view.
            if (chat != null && hasFocus) {
                chat.rootView.findViewById(R.id.richContainer).setVisibility(View.GONE);
                chat.richShown = false;
                chat.scheduleScrollToBottom();
            }
        }
    }

    private static class InputTextWatcher implements TextWatcher {
        WeakReference<ActivityPrivateBaseChat> chatRef;

        InputTextWatcher(ActivityPrivateBaseChat chat) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            ActivityPrivateBaseChat chat = chatRef.get();
            if (chat != null) {
                // Runs after every edit, including the clear after a send, so the more button
                // comes back once the input is empty.
                chat.updateSendButton(s.toString());
            }
        }
    }

    private static class NavigationClickListener implements View.OnClickListener {
        /**
         * The toolbar arrow calls finishChat, not onBackPressed, so open panels and dialogs are
         * not closed one by one first.
         */
        WeakReference<ActivityPrivateBaseChat> chatRef;

        NavigationClickListener(ActivityPrivateBaseChat chat) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public void onClick(View v) {
            if (chatRef.get() != null) {
                chatRef.get().finishChat();
            }
        }
    }

    private static class ShowAnimationListener implements Animation.AnimationListener {
        WeakReference<ActivityPrivateBaseChat> chatRef;

        ShowAnimationListener(ActivityPrivateBaseChat chat) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (chatRef.get() != null) {
                chatRef.get().zoomImageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private static class HideAnimationListener implements Animation.AnimationListener {
        WeakReference<ActivityPrivateBaseChat> chatRef;

        HideAnimationListener(ActivityPrivateBaseChat chat) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (chatRef.get() != null) {
                chatRef.get().zoomImageView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** The shop's customer service is known: the chat goes on with that user. */
    private static class ShopConversationCallback extends RequestListener<ImUserResponse> {
        WeakReference<ActivityPrivateBaseChat> chatRef;

        ShopConversationCallback(ActivityPrivateBaseChat chat) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public void onComplete(ImUserResponse result) {
            ActivityPrivateBaseChat chat = chatRef.get();
            if (chat == null) {
                return;
            }
            // A failed answer stops the chain with the server's message, or a default toast. On
            // success friendId becomes the service's user id and the usual lookup continues.
            if (result == null || result.code != 0 || result.data == null || result.data.info == null) {
                ToastUtil.show(result == null || TextUtils.isEmpty(result.message) ? "查询客服失败" : result.message);
                return;
            }
            chat.friendId = result.data.info.userId;
            chat.loadFriendInfo();
        }

        @Override
        public void onException(RequestException exception) {
            ToastUtil.show("网络异常，请检查网络设置");
        }
    }

    /** The user's own IM id is known: it is kept for the account, then the friend is looked up. */
    private static class SelfImIdCallback extends RequestListener<ImUserResponse> {
        WeakReference<ActivityPrivateBaseChat> chatRef;
        UserInfo userInfo;

        SelfImIdCallback(ActivityPrivateBaseChat chat, UserInfo userInfo) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
            this.userInfo = userInfo;
        }

        @Override
        public void onComplete(ImUserResponse result) {
            ActivityPrivateBaseChat chat = chatRef.get();
            if (chat == null) {
                return;
            }
            if (result == null || result.code != 0 || result.data == null || result.data.info == null
                    || TextUtils.isEmpty(result.data.info.imId)) {
                ToastUtil.show("查询星橙id失败");
                return;
            }
            // The new id is written to three places: the passed UserInfo, the screen's userInfo
            // and the stored account. loadChatHistory then continues the chain.
            userInfo.imId = result.data.info.imId;
            chat.userInfo.imId = userInfo.imId;
            HiGo.getInstance().getAccount().imId = userInfo.imId;
            chat.loadChatHistory();
        }

        @Override
        public void onException(RequestException exception) {
            ToastUtil.show("网络异常，请检查网络设置");
        }
    }

    /**
     * The friend's session is known (looked up by user id or by IM id): it becomes the chat's
     * session and the chat starts.
     */
    private static class SessionCallback extends RequestListener<ImUserResponse> {
        WeakReference<ActivityPrivateBaseChat> chatRef;

        SessionCallback(ActivityPrivateBaseChat chat) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public void onComplete(ImUserResponse result) {
            ActivityPrivateBaseChat chat = chatRef.get();
            if (chat == null) {
                return;
            }
            ImUserResponse.Data.ImSessionInfo session = null;
            if (result != null && result.code == 0 && result.data != null) {
                session = result.data.info;
            }
            // Session fields replace the screen's values only when they are non-empty, so earlier
            // values stay otherwise. blocked, the rich panel timer and the menu follow from the
            // new values. onSessionLoaded runs in either case and shows a toast when the session
            // is null.
            if (session != null) {
                chat.chatSession = new ChatSession(session);
                if (!TextUtils.isEmpty(session.shopId)) chat.shopId = session.shopId;
                if (!TextUtils.isEmpty(session.nickname)) chat.shopName = session.nickname;
                if (session.skuListType != null) chat.skuListType = session.skuListType;
                chat.checkBlocked();
                chat.startCountdown();
                chat.handler.sendEmptyMessage(chat.MENU_MSG);
            }
            chat.onSessionLoaded(session);
        }

        @Override
        public void onException(RequestException exception) {
            ToastUtil.show("网络异常，请检查网络设置");
        }
    }

    /**
     * Handled exactly like SessionCallback; the separate names tell the lookup by user id from the
     * lookup by IM id.
     */
    private static class FriendImIdCallback extends SessionCallback {
        FriendImIdCallback(ActivityPrivateBaseChat chat) {
            super(chat);
        }
    }

    private static class FriendUserIdCallback extends SessionCallback {
        FriendUserIdCallback(ActivityPrivateBaseChat chat) {
            super(chat);
        }
    }

    /** The friend's profile: name and avatar shown for the friend's messages. */
    private static class FriendInfoCallback extends RequestListener<String> {
        WeakReference<ActivityPrivateBaseChat> chatRef;

        FriendInfoCallback(ActivityPrivateBaseChat chat) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public void onComplete(String result) {
            ActivityPrivateBaseChat chat = chatRef.get();
            JsonObject data = null;
            try {
                // A parse error, a missing code, a non-zero code or non-object data leaves data
                // null, and nothing changes. Null or missing fields keep the values taken from the
                // session.
                JsonObject root = new JsonParser().parse(result).getAsJsonObject();
                if (root.get("code").getAsInt() == 0 && root.get("data").isJsonObject()) {
                    data = root.getAsJsonObject("data");
                }
            } catch (Exception e) {
                data = null;
            }
            if (chat == null || data == null) {
                return;
            }
            if (data.has("nick_name") && !data.get("nick_name").isJsonNull()) {
                chat.friendInfo.nickname = data.get("nick_name").getAsString();
            }
            if (data.has("avatar") && !data.get("avatar").isJsonNull()) {
                chat.friendInfo.avatar = data.get("avatar").getAsString();
            }
            chat.updateSubtitle();
            // The adapter holds friendInfo, so a refresh makes the friend's rows show the new name
            // and avatar.
            chat.refreshMessageList();
        }

        @Override
        public void onException(RequestException exception) {
        }
    }

    /** The picture is uploaded: the message is sent with the picture's id. */
    private static class ImageUploadCallback extends RequestListener<UpLoadImageInfoModel> {
        WeakReference<ActivityPrivateBaseChat> chatRef;
        ChatMessage message;

        ImageUploadCallback(ActivityPrivateBaseChat chat, ChatMessage message) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
            this.message = message;
        }

        @Override
        public void onComplete(UpLoadImageInfoModel result) {
            ActivityPrivateBaseChat chat = chatRef.get();
            if (result != null && result.code == 0 && result.data != null) {
                // imageUrl holds the uploaded picture's id. sendMessage with false then only
                // updates the stored copy before publishing.
                message.imageUrl = result.data.image_id;
                if (chat != null) {
                    chat.sendMessage(message, false);
                }
            } else {
                onFailed(chat);
            }
        }

        @Override
        public void onException(RequestException exception) {
            onFailed(chatRef.get());
        }

        /**
         * Marks the message -1 and stores it even when the screen is gone; the row shows the
         * failure after the refresh.
         */
        private void onFailed(ActivityPrivateBaseChat chat) {
            message.sendStatus = -1;
            ChatMessageStore.update(message);
            if (chat != null) {
                chat.refreshMessageList();
            }
        }
    }

    /** The answer of im/publish: the message is sent (with the server's id) or failed. */
    private static class SendMessageCallback extends RequestListener<MsgRespInfo> {
        WeakReference<ActivityPrivateBaseChat> chatRef;
        ChatMessage message;

        SendMessageCallback(ActivityPrivateBaseChat chat, ChatMessage message) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
            this.message = message;
        }

        @Override
        public void onComplete(MsgRespInfo result) {
            // Success keeps the server's msgId and sets status 1. Any other answer is a failure
            // (-1), with the server's message as a toast when there is one. The stored copy is
            // updated in both cases.
            if (result != null && result.code == 0) {
                message.msgId = result.msg_id;
                message.sendStatus = 1;
            } else {
                message.sendStatus = -1;
                if (result != null && !TextUtils.isEmpty(result.message)) {
                    ToastUtil.show(result.message);
                }
            }
            ChatMessageStore.update(message);
            if (chatRef.get() != null) {
                chatRef.get().refreshMessageList();
            }
        }

        @Override
        public void onException(RequestException exception) {
            message.sendStatus = -1;
            ChatMessageStore.update(message);
            if (chatRef.get() != null) {
                chatRef.get().refreshMessageList();
            }
        }
    }

    /** Messages of a history page as chat rows, saved and with their rich details asked for. */
    static HashMap<Long, ChatMessage> toChatMessages(ActivityPrivateBaseChat chat, List<ImMessage> list) {
        // Messages without an id are left out, so ids [0, 42] give a map holding only 42. Unlike
        // onMessagesLoaded, only messages from others get the friend's name and avatar; the user's
        // own keep theirs.
        HashMap<Long, ChatMessage> map = new HashMap<Long, ChatMessage>();
        if (list == null) {
            return map;
        }
        for (ImMessage msg : list) {
            ChatMessage message = MessageConverter.toChatMessage(msg);
            if (message != null && message.msgId != 0) {
                if (!TextUtils.equals(message.fromId, chat.userInfo.imId)) {
                    message.nickname = chat.friendInfo.nickname;
                    message.avatar = chat.friendInfo.avatar;
                }
                ChatMessageStore.save(message);
                map.put(message.msgId, message);
                chat.sendByType(message);
            }
        }
        return map;
    }

    /** An older page (pull at the top): prepended, keeping the reader's place. */
    private static class LoadMoreCallback extends RequestListener<ImHistoryResponse> {
        WeakReference<ActivityPrivateBaseChat> chatRef;

        LoadMoreCallback(ActivityPrivateBaseChat chat) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public void onComplete(ImHistoryResponse result) {
            ActivityPrivateBaseChat chat = chatRef.get();
            if (chat == null) {
                return;
            }
            if (result == null || result.code != 0) {
                Message msg = Message.obtain();
                msg.what = chat.ERROR_MSG;
                msg.obj = result == null || TextUtils.isEmpty(result.message) ? "加载失败" : result.message;
                chat.handler.sendMessage(msg);
                return;
            }
            List<ImMessage> list = result.data == null ? null : result.data.messages;
            // A page marked isLast 1, or an empty page, ends paging. The cursor moves only when
            // the page has messages.
            if (list == null || list.isEmpty() || result.data.isLast == 1) {
                chat.loadState = 1;
            }
            if (list != null && !list.isEmpty()) {
                chat.latestMessageId = String.valueOf(list.get(0).msgId);
            }
            int before = chat.allMessages.size();
            chat.mergeMessages(toChatMessages(chat, list));
            Collections.sort(chat.allMessages, new MessageTimeComparator(chat));
            Message msg = Message.obtain();
            msg.what = chat.SCROLL_MSG;
            // arg1 counts the rows actually added, not merged ones: 20 fetched with 3 already
            // shown gives 17.
            msg.arg1 = chat.allMessages.size() - before;
            chat.handler.sendMessage(msg);
        }

        @Override
        public void onException(RequestException exception) {
            ActivityPrivateBaseChat chat = chatRef.get();
            if (chat != null) {
                Message msg = Message.obtain();
                msg.what = chat.ERROR_MSG;
                msg.obj = "网络异常，请检查网络设置";
                chat.handler.sendMessage(msg);
            }
        }
    }

    /** The history fetched after the first page: merged, then sorted and shown (SORT_MSG). */
    private static class HistoryCallback extends RequestListener<ImHistoryResponse> {
        WeakReference<ActivityPrivateBaseChat> chatRef;

        HistoryCallback(ActivityPrivateBaseChat chat) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public void onComplete(ImHistoryResponse result) {
            ActivityPrivateBaseChat chat = chatRef.get();
            if (chat == null) {
                return;
            }
            if (result != null && result.code == 0 && result.data != null) {
                List<ImMessage> list = result.data.messages;
                if (list == null || list.isEmpty() || result.data.isLast == 1) {
                    chat.loadState = 1;
                }
                if (list != null && !list.isEmpty()) {
                    chat.latestMessageId = String.valueOf(list.get(0).msgId);
                }
                chat.mergeMessages(toChatMessages(chat, list));
            }
            // loadedCount is taken after the merge and before the sort, so SORT_MSG keeps
            // everything present now. A failure still posts SORT_MSG, so pending messages are
            // flushed and the list is shown.
            chat.loadedCount = chat.allMessages.size();
            chat.handler.sendEmptyMessage(chat.SORT_MSG);
        }

        @Override
        public void onException(RequestException exception) {
            ActivityPrivateBaseChat chat = chatRef.get();
            if (chat != null) {
                chat.loadedCount = chat.allMessages.size();
                chat.handler.sendEmptyMessage(chat.SORT_MSG);
            }
        }
    }

    /** Oldest first: by send time, then by server id. */
    private static class MessageTimeComparator implements java.util.Comparator<ChatMessage> {
        MessageTimeComparator(Object owner) {
        }

        @Override
        public int compare(ChatMessage a, ChatMessage b) {
            if (a.sendTime != b.sendTime) {
                return a.sendTime < b.sendTime ? -1 : 1;
            }
            // Messages with the same time and id compare as 0, and Collections.sort is stable, so
            // such messages keep their order.
            return a.msgId < b.msgId ? -1 : (a.msgId == b.msgId ? 0 : 1);
        }
    }

    /**
     * Same order as MessageTimeComparator; SORT_MSG uses it.
     */
    private static class SortComparator extends MessageTimeComparator {
        SortComparator(Object owner) {
            super(owner);
        }
    }

    /**
     * Reads the target fields when it runs, not when it is posted, so the latest scrollToPosition
     * call wins.
     */
    private static class ScrollPositionTask implements Runnable {
        WeakReference<ActivityPrivateBaseChat> chatRef;

        ScrollPositionTask(ActivityPrivateBaseChat chat) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public void run() {
            ActivityPrivateBaseChat chat = chatRef.get();
            if (chat != null && chat.messageList != null) {
                chat.messageList.setSelectionFromTop(chat.scrollTargetPos, chat.scrollOffset);
            }
        }
    }

    /** The picture options of the preview: saves the picture to the phone's gallery. */
    private static class SaveImageListener implements ActionSheetDialog.ActionListener {
        WeakReference<ActivityPrivateBaseChat> chatRef;
        Bitmap bitmap;

        SaveImageListener(ActivityPrivateBaseChat chat, Bitmap bitmap) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
            this.bitmap = bitmap;
        }

        @Override
        public void onCopy() {
            ActivityPrivateBaseChat chat = chatRef.get();
            if (chat != null) {
                // insertImage returns null when saving fails, which selects the failure toast.
                String url = MediaStore.Images.Media.insertImage(chat.getContentResolver(), bitmap,
                        "chat_" + System.currentTimeMillis(), "");
                ToastUtil.show(url != null ? "图片已保存到相册" : "保存失败");
            }
        }

        @Override
        public void onDelete() {
        }
    }

    /** The options of a message: copy its text, or delete it from this chat. */
    private static class MessageMenuListener implements ActionSheetDialog.ActionListener {
        WeakReference<ActivityPrivateBaseChat> chatRef;
        ChatMessage message;

        MessageMenuListener(ActivityPrivateBaseChat chat, ChatMessage message) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
            this.message = message;
        }

        @Override
        public void onCopy() {
            ActivityPrivateBaseChat chat = chatRef.get();
            // Copies only when the message has text content; messages without content copy
            // nothing.
            if (chat != null && !TextUtils.isEmpty(message.content)) {
                ClipboardManager cm = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("message", message.content));
                ToastUtil.show("已复制");
            }
        }

        @Override
        public void onDelete() {
            ActivityPrivateBaseChat chat = chatRef.get();
            if (chat != null) {
                // Removes the message only from allMessages and the display; this method does not
                // touch the stored copy or the server.
                chat.allMessages.remove(message);
                chat.refreshMessageList();
            }
        }
    }

    /**
     * Closing hides the dialog and turns swipe-back on again.
     */
    private static class BuyGoodsDialogListener implements ViewBuySimpleGoodsDialog.OnCloseListener {
        WeakReference<ActivityPrivateBaseChat> chatRef;

        BuyGoodsDialogListener(ActivityPrivateBaseChat chat) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public void onClose() {
            ActivityPrivateBaseChat chat = chatRef.get();
            if (chat != null && chat.buySimpleGoodsDialog != null) {
                chat.buySimpleGoodsDialog.setVisibility(View.GONE);
                chat.getSwipeBackLayout().setEnabled(true);
            }
        }
    }

    /** Fills the rich panel once the session (and so the SKU list entry) is known. */
    private static class ChatCountDownTimer extends CountDownTimer {
        WeakReference<ActivityPrivateBaseChat> chatRef;

        ChatCountDownTimer(ActivityPrivateBaseChat chat, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            ActivityPrivateBaseChat chat = chatRef.get();
            if (chat != null && chat.richGrid != null) {
                // A new RichAdapter replaces the old one each time a session arrives and starts
                // the timer.
                chat.richGrid.setAdapter(chat.new RichAdapter(chat, chat.buildRichItems()));
            }
        }
    }

    /** An entry of the rich panel: a picture from the album, a photo, or goods of the shop. */
    private static class RichItemClickListener implements View.OnClickListener {
        RichAdapter adapter;
        RichItem item;

        RichItemClickListener(RichAdapter adapter, RichItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The adapter was built with the chat as its context, so this cast holds. The entry's
            // icon picks the action, and each request code matches a branch of onActivityResult.
            ActivityPrivateBaseChat chat = (ActivityPrivateBaseChat) adapter.context;
            if (item.iconRes == R.drawable.icon_pic) {
                chat.startActivityForResult(IntentUtils.goToAlbumIntent(new ArrayList<String>(), 1, "发送", false, chat), 101);
            } else if (item.iconRes == R.drawable.icon_capture) {
                chat.startActivityForResult(IntentUtils.goToCameraIntent(chat, 750, 750), 102);
            } else if (item.iconRes == R.drawable.skulist) {
                ActivityMineGoodList.open(chat, chat.shopId, "", chat.skuListType, 104);
            }
        }
    }

    /** Picture details: the URL to show instead of the picture's id. */
    private static class ImageInfoCallback extends RequestListener<ImageInfo> {
        WeakReference<ActivityPrivateBaseChat> chatRef;
        ChatMessage message;

        ImageInfoCallback(ActivityPrivateBaseChat chat, ChatMessage message) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
            this.message = message;
        }

        @Override
        public void onComplete(ImageInfo result) {
            if (result != null && result.code == 0 && result.data != null && !result.data.isEmpty()) {
                String url = result.data.get(0).imageMiddle;
                // The middle-size URL is preferred, and the original is used when it is empty. On
                // a failed answer imageUrl keeps the id, but the status still becomes 1.
                message.imageUrl = TextUtils.isEmpty(url) ? result.data.get(0).imageOriginal : url;
            }
            message.sendStatus = 1;
            if (chatRef.get() != null) {
                chatRef.get().refreshMessageList();
            }
        }

        @Override
        public void onException(RequestException exception) {
        }
    }

    /** Goods details of a goods info (type 8) or goods card (type 11) message. */
    private static class GoodsInfoCallback extends RequestListener<GoodsInfo> {
        WeakReference<ActivityPrivateBaseChat> chatRef;
        ChatMessage message;

        GoodsInfoCallback(ActivityPrivateBaseChat chat, ChatMessage message) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
            this.message = message;
        }

        @Override
        public void onComplete(GoodsInfo result) {
            if (result != null && result.code == 0 && result.data != null && !result.data.isEmpty()) {
                // Only the first entry is used. Status becomes 1 even when the answer failed or
                // was empty.
                GoodsInfo.Data goods = result.data.get(0);
                message.goodsName = goods.goods_name;
                message.goodsPrice = goods.goods_price;
                message.goodsDesc = goods.goods_recommend;
                message.goodsStock = goods.goods_repertory;
                message.goodsImage = goods.goods_image;
                message.goodsImages = goods.goods_image;
            }
            message.sendStatus = 1;
            if (chatRef.get() != null) {
                chatRef.get().refreshMessageList();
            }
        }

        @Override
        public void onException(RequestException exception) {
        }
    }

    /**
     * Card messages (type 11) are filled with the same goods fields.
     */
    private static class CardInfoCallback extends GoodsInfoCallback {
        CardInfoCallback(ActivityPrivateBaseChat chat, ChatMessage message) {
            super(chat, message);
        }
    }

    private static class CouponInfoCallback extends RequestListener<CouponInfo> {
        WeakReference<ActivityPrivateBaseChat> chatRef;
        ChatMessage message;

        CouponInfoCallback(ActivityPrivateBaseChat chat, ChatMessage message) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
            this.message = message;
        }

        @Override
        public void onComplete(CouponInfo result) {
            if (result != null && result.code == 0 && result.data != null) {
                message.couponTitle = result.data.coupon_title;
                message.couponValue = result.data.face_value;
                // show_desc is used when not empty, coupon_desc otherwise; the status becomes 1
                // whatever the answer.
                message.couponDesc = TextUtils.isEmpty(result.data.show_desc) ? result.data.coupon_desc : result.data.show_desc;
                message.couponEndTime = result.data.end_date;
            }
            message.sendStatus = 1;
            if (chatRef.get() != null) {
                chatRef.get().refreshMessageList();
            }
        }

        @Override
        public void onException(RequestException exception) {
        }
    }

    private static class OrderInfoCallback extends RequestListener<OrderInfo> {
        WeakReference<ActivityPrivateBaseChat> chatRef;
        ChatMessage message;

        OrderInfoCallback(ActivityPrivateBaseChat chat, ChatMessage message) {
            chatRef = new WeakReference<ActivityPrivateBaseChat>(chat);
            this.message = message;
        }

        @Override
        public void onComplete(OrderInfo result) {
            // Unlike the other detail callbacks, this one leaves sendStatus as it was.
            if (result != null && result.code == 0 && result.data != null) {
                message.orderNumber = result.data.order_num;
                message.orderStatus = result.data.order_status;
                message.orderTime = result.data.order_ctime;
                message.orderImage = result.data.avatar;
            }
            if (chatRef.get() != null) {
                chatRef.get().refreshMessageList();
            }
        }

        @Override
        public void onException(RequestException exception) {
        }
    }
}
