/*
 * Shows the read-only history of one customer-service chat, chosen by the pubId from the Intent,
 * in a list that loads more when pulled at the top. onCreate reads the extras and runs initData,
 * which builds the adapter, empties historyMessages and asks ImManager for the first page. Request
 * callbacks only change historyMessages and post codes to HistoryHandler. The handler copies that
 * list into displayMessages through syncMessages and scrolls the list. Besides loading, the screen
 * previews and saves pictures, shows a goods overlay, and resends, recalls or deletes single
 * messages; helper classes hold the activity only weakly.
 */
package com.valnorix.higo.ui.private_chat.kefu_history;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.friend.FriendUserInfo;
import com.valnorix.higo.background.model.user.UserInfo;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.data.MessageConverter;
import com.valnorix.higo.background.model.goods.UpLoadImageInfoModel;
import com.valnorix.higo.im.ImApi;
import com.valnorix.higo.im.ImManager;
import com.valnorix.higo.im.model.ImHistoryResponse;
import com.valnorix.higo.im.model.ImMessage;
import com.valnorix.higo.im.model.ImResponse;
import com.valnorix.higo.im.model.MsgRespInfo;
import com.valnorix.higo.im.util.KeyboardUtils;
import com.valnorix.higo.ui.cart.shopcart.activity.ActivityCart;
import com.valnorix.higo.ui.CartActionProvider;
import com.valnorix.higo.ui.group_chat.SizeChangedView;
import com.valnorix.higo.ui.group_chat.group_dialog.ViewBuySimpleGoodsDialog;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.private_chat.ActivityChatProblemList;
import com.valnorix.higo.ui.private_chat.ChatActionListener;
import com.valnorix.higo.ui.private_chat.ChatHistoryAdapter;
import com.valnorix.higo.ui.private_chat.ChatMessage;
import com.valnorix.higo.utils.ImageOptions;
import com.valnorix.higo.utils.ToastUtils;
import com.valnorix.higo.widget.autolistview.XListViewForChat;
import com.valnorix.higo.widget.photoview.PhotoView;
import com.valnorix.higo.widget.photoview.PhotoViewAttacher;
import com.valnorix.higo.widget.views.ActionSheetDialog;
import com.valnorix.higo.widget.views.HGAlertDlg;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class ActivityPrivateBaseChatLookHistory extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        SizeChangedView.SizeChangedListener, ChatActionListener, XListViewForChat.IXListViewListener, PhotoViewAttacher.OnPhotoTapListener {

    /**
     * Intent extra keys read in onCreate; the pubId value goes with every history request and to
     * ActivityChatProblemList.
     */
    public static String pubIdExtra = "pub_id";
    public static String outerShopIdExtra = "outer_shop_id";
    private Toolbar toolbar;
    private Menu optionsMenu;
    CartActionProvider cartActionProvider;

    protected TextView tipsView;
    protected XListViewForChat listView;
    protected ChatHistoryAdapter adapter;
    protected UserInfo userInfo;
    private int enterStyle;
    private SizeChangedView sizeChangedView;
    /**
     * Created by the first showBuyGoodsDialog call and null until then, which is why onBackPressed
     * and onTouch check it before reading its visibility.
     */
    ViewBuySimpleGoodsDialog goodsDialog;
    /**
     * Full-screen picture preview; it is GONE except between the start of a show animation and the
     * end of a hide animation.
     */
    PhotoView zoomImageView;
    /**
     * toChatMessages fills in the other side's nickname here; the same object is handed to the
     * adapter and feeds the toolbar subtitle and the title of the message action sheet.
     */
    FriendUserInfo shopInfo = new FriendUserInfo();

    boolean loaded = false;
    /**
     * Both scale around the centre of the preview; initToolbar sets their 300 ms durations and
     * listeners, and the listeners switch visibility at the start of a show and at the end of a
     * hide.
     */
    private ScaleAnimation showAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
    private ScaleAnimation hideAnimation = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);


    protected String userId = "";
    /**
     * Set by toChatMessages to the id of the sender who is not the user; inflateCartMenu adds the
     * cart only once this is longer than 8 characters.
     */
    protected String kefuId = "";
    protected String source = "";
    /**
     * Id of the first message of the last page received, set in toChatMessages; it is sent with
     * the next page request and starts as "0".
     */
    String lastMsgId = "0";
    /**
     * Becomes 1 once a page comes back null, empty or marked isLast; from then on, loadMessages
     * sends nothing and onAutoRefresh only shows the no-more toast.
     */
    int sessionStatus = 0;
    protected String pubId = "0";
    public String outerShopId = "";

    /**
     * displayMessages is the list handed to the adapter and is only refilled from historyMessages
     * by syncMessages, so rows change on screen only when syncMessages runs; callbacks merge and
     * sort into historyMessages.
     */
    public List<ChatMessage> displayMessages = new ArrayList<ChatMessage>();
    public List<ChatMessage> historyMessages = new ArrayList<ChatMessage>();

    /**
     * What-codes for HistoryHandler, which compares them through the activity instance, so each
     * must stay distinct.
     */
    int MSG_REFRESH_LIST = 1000;
    int MSG_LOAD_MORE = 1003;
    int MSG_LOAD_ERROR = 1004;
    private int MSG_NO_MORE = 1005;
    private int MSG_UPDATE_LIST = 1006;
    private int MSG_CREATE_MENU = 1007;

    HistoryHandler historyHandler = new HistoryHandler(this);
    private Handler uiHandler = new Handler();
    private ScrollToBottomTask scrollToBottomTask = new ScrollToBottomTask(this);

    /**
     * Set by loadMessages and cleared by SendResultCallback on every outcome, so only one
     * first-page request runs at a time; onAutoRefresh neither checks nor sets it.
     */
    public boolean requesting = false;

    private Toolbar.OnMenuItemClickListener menuItemClickListener = new ToolbarMenuClickListener(this);

    /**
     * Refills displayMessages in place instead of assigning a new list, so the list object given
     * to the adapter stays the one shown. A null adapter only skips the redraw.
     */
    public void syncMessages() {
        synchronized (displayMessages) {
            displayMessages.clear();
            displayMessages.addAll(historyMessages);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_look_history);
        userInfo = HiGo.getInstance().getUserInfo();
        if (getIntent() != null) {
            Intent intent = getIntent();
            // getStringExtra returns null when the extra is missing, so pubId and outerShopId can
            // end up null despite their initial values.
            pubId = intent.getStringExtra(pubIdExtra);
            outerShopId = intent.getStringExtra(outerShopIdExtra);
            enterStyle = intent.getIntExtra("enter_style", 0);
            // Only the presence of this extra counts; when set, exitActivity and onBackPressed
            // start ActivityMain before this screen finishes.
            fromPushIntent = intent.hasExtra("from_push_intent");
        }
        // setupAdapter inside initData uses listView, so initViews must already have bound the
        // views by this point.
        initData();
    }


    boolean initialized = false;
    private boolean menuInflated = false;
    private boolean fromPushIntent = false;
    /**
     * Makes initData ask for the first page at most once per instance.
     */
    private boolean historyRequested = false;

    /**
     * Used by the toolbar arrow; unlike the Back key, it does not close an open preview, sheet or
     * overlay first.
     */
    final void exitActivity() {
        if (!fromPushIntent) {
            finish();
        } else {
            startActivity(new Intent(this, ActivityMain.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Drops a pending scroll-to-bottom so it cannot run after the screen is gone.
        if (uiHandler != null && scrollToBottomTask != null) {
            uiHandler.removeCallbacks(scrollToBottomTask);
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        optionsMenu = menu;
        // Inflation goes through HistoryHandler, where inflateCartMenu adds the cart only when
        // kefuId is known. SendResultCallback and CountdownTimer send the same code later, and
        // menuInflated makes the repeats harmless.
        historyHandler.sendEmptyMessage(MSG_CREATE_MENU);
        return true;
    }

    private void inflateCartMenu() {
        // Example: a kefuId of 8 characters leaves the menu out, and one of 9 adds it;
        // menuInflated stops a second inflate into the same menu.
        if (optionsMenu != null && !menuInflated && !TextUtils.isEmpty(kefuId) && kefuId.length() > 8) {
            getMenuInflater().inflate(R.menu.praivate_chat_menu, optionsMenu);
            cartActionProvider = (CartActionProvider) MenuItemCompat.getActionProvider(optionsMenu.findItem(R.id.cart));
            menuInflated = true;
        }
    }

    /**
     * Order matters: the subclass hook runs first, then the subtitle, then the adapter reset in
     * reloadHistory, and only then the request, so the first page lands in an empty list.
     */
    private void initData() {

        initBeforeLoad();
        updateSubtitle();

        reloadHistory();
        if (!historyRequested) {
            // lastMsgId is still "0" here; loadMessages passes both values on unchanged as the
            // second and fourth arguments of ImManager.loadHistoryMessages.
            loadMessages("0", lastMsgId);
            historyRequested = true;
        }
    }

    @Override
    protected void initViews() {
        listView = (XListViewForChat) findViewById(R.id.refreshListView);
        // Auto refresh makes the list call onAutoRefresh when the user pulls at the top;
        // onAutoRefresh turns it off once no more pages exist.
        listView.setAutoRefreshEnable(true);
        listView.setXListViewListener(this);
        // ChatScrollListener cancels a pending ScrollToBottomTask as soon as the user starts
        // dragging.
        listView.setOnScrollListener(new ChatScrollListener(this));
        tipsView = (TextView) findViewById(R.id.tipsTextView);
        zoomImageView = (PhotoView) findViewById(R.id.zoomImageView);
        initToolbar();
    }

    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        toolbar.setOnMenuItemClickListener(menuItemClickListener);

        sizeChangedView = (SizeChangedView) findViewById(R.id.sizeChangedView);

        showAnimation.setDuration(300);
        hideAnimation.setDuration(300);

        showAnimation.setAnimationListener(new ShowAnimationListener(this));
        hideAnimation.setAnimationListener(new HideAnimationListener(this));

        // Characters 0–14 and 19–end are grey, while 14–19 is ProblemLinkSpan, drawn red without
        // underline and opening ActivityChatProblemList with pubId. These offsets fit only this
        // exact text, so changing the text means moving them.
        String tipsShown = "亲爱的爱美丽，您好！如需咨询请点击此处和ACME君联系，很高兴为您服务。";
        SpannableString spannableString = new SpannableString(tipsShown);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_gray)), 0, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_gray)), 19, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ProblemLinkSpan(), 14, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tipsView.append(spannableString);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpan.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows the nickname toChatMessages took from the other side's messages. It runs in initData
     * before any page and again after the first page arrives.
     */
    private void updateSubtitle() {
        if (toolbar != null) {
            if (!TextUtils.isEmpty(shopInfo.nickname)) {
                toolbar.setSubtitle(shopInfo.nickname);
            } else {
                toolbar.setSubtitle("");
            }
        }
    }

    /**
     * Posts MSG_UPDATE_LIST instead of syncing directly, so the refresh and the scroll run on the
     * handler after the new adapter is attached; arg1 carries the row count.
     */
    protected void reloadHistory() {

        setupAdapter();

        if (historyMessages != null) {
            historyMessages.clear();
            List<ChatMessage> historyMessagesGet = null;
            if (historyMessagesGet != null) {
                historyMessages.addAll(historyMessagesGet);
            }
            Message updateMsg = Message.obtain();
            updateMsg.what = MSG_UPDATE_LIST;
            updateMsg.arg1 = historyMessages.size();
            historyHandler.sendMessage(updateMsg);
        }
    }


    @Override
    protected void setListeners() {
        // Taps on the preview close it, and a long press offers saving the picture.
        zoomImageView.setOnPhotoTapListener(this);
        zoomImageView.setOnLongClickListener(this);
        sizeChangedView.setSizeChangedListener(this);
    }

    @Override
    public void onViewSizeChanged() {

    }

    @Override
    public void showPreviewImage(String imageId) {
        zoomImageView.setVisibility(View.VISIBLE);

        if (imageId.startsWith("http")) {
            HiGo.getInstance().getImageLoader().displayImage(imageId, zoomImageView, ImageOptions.defaultOptions);
        } else {
            HiGo.getInstance().getImageLoader().displayImage(ImageOptions.getImageUrl(imageId), zoomImageView, ImageOptions.defaultOptions);
        }
        zoomImageView.clearAnimation();
        zoomImageView.startAnimation(showAnimation);
    }

    /**
     * The preview stays VISIBLE until HideAnimationListener sets it GONE when the shrink ends.
     */
    private void hidePhoto() {
        zoomImageView.clearAnimation();
        zoomImageView.startAnimation(hideAnimation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The list calls this on a pull at the top. With sessionStatus 1, or no rows shown, it stops
     * the refresh, turns pulling off and posts MSG_NO_MORE for the toast. Otherwise it requests
     * the page keyed by lastMsgId with an empty first argument, and LoadMoreCallback adds the
     * older rows in front.
     */
    @Override
    public void onAutoRefresh() {
        if (sessionStatus == 1) {
            listView.stopAutoRefresh();
            listView.setAutoRefreshEnable(false);
            Message noMoreMsg = Message.obtain();
            noMoreMsg.what = MSG_NO_MORE;
            historyHandler.sendMessage(noMoreMsg);
        } else if (displayMessages != null && displayMessages.size() > 0) {
            // Only the first shown row's id is checked here; the request itself is keyed by
            // lastMsgId, not by this id.
            String mid = String.valueOf(displayMessages.get(0).msgId);
            if (!TextUtils.isEmpty(mid)) {
                listView.setAutoRefreshEnable(true);
                ImManager.loadHistoryMessages(this, "", pubId, lastMsgId, new LoadMoreCallback(this));
            } else {

                listView.stopAutoRefresh();
                listView.setAutoRefreshEnable(false);
                Message noMoreMsg = Message.obtain();
                noMoreMsg.what = MSG_NO_MORE;
                historyHandler.sendMessage(noMoreMsg);
            }
        } else {

            listView.stopAutoRefresh();
            listView.setAutoRefreshEnable(false);
            Message noMoreMsg = Message.obtain();
            noMoreMsg.what = MSG_NO_MORE;
            historyHandler.sendMessage(noMoreMsg);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        int id = v.getId();
    }

    /**
     * Hook for subclasses, run first in initData before the subtitle and the first load; it does
     * nothing here.
     */
    protected void initBeforeLoad() {
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (zoomImageView.getVisibility() == View.VISIBLE) {
            hidePhoto();
        }
    }

    @Override
    public boolean onLongClick(View v) {

        if (v instanceof PhotoView) {
            PhotoView imageView = (PhotoView) v;
            if (imageView.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                if (bitmap != null) {
                    showImageOptions(bitmap);
                }
            }
        }
        return true;
    }

    /**
     * The sheet's copy action is relabelled as saving, so SaveImageCallback.onCopy does the
     * saving.
     */
    public void showImageOptions(final Bitmap bitmap) {
        ActionSheetDialog.show("", "图片", this, new SaveImageCallback(this, bitmap), false)
                .setCopyText("保存图片到手机");
    }

    @Override
    public void onBackPressed() {
        if (HGAlertDlg.isShowing(this)) {
            HGAlertDlg.getDlgView(this).dismiss();
        } else if (ActionSheetDialog.isShowing(this)) {
            ActionSheetDialog.dismiss(this);
        } else if (zoomImageView.getVisibility() == View.VISIBLE) {
            hidePhoto();
        } else if (goodsDialog != null && goodsDialog.getVisibility() == View.VISIBLE) {
            goodsDialog.setVisibility(View.GONE);
        } else {
            if (fromPushIntent) {
                startActivity(new Intent(this, ActivityMain.class));
            }
            super.onBackPressed();
        }
    }

    /**
     * Builds a fresh adapter over the emptied displayMessages and shopInfo; listView must already
     * be bound.
     */
    private void setupAdapter() {

        if (!displayMessages.isEmpty()) {
            displayMessages.clear();
        }
        adapter = new ChatHistoryAdapter(this, displayMessages, shopInfo);
        listView.setAdapter(adapter);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        NBSEventTrace.onTouchEvent(v, event);
        return goodsDialog != null && goodsDialog.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showBuyGoodsDialog(String spuId) {
        if (TextUtils.isEmpty(spuId)) {
            ToastUtils.show("商品ID为空");
        } else {
            if (goodsDialog == null) {
                goodsDialog = new ViewBuySimpleGoodsDialog(this, new GoodsDialogCallback(this));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                );
                FrameLayout rootView = (FrameLayout) findViewById(R.id.rootView);
                rootView.addView(goodsDialog, layoutParams);
                goodsDialog.setOnTouchListener(this);
                goodsDialog.setVisibility(View.GONE);
            }
            if (goodsDialog.getVisibility() != View.VISIBLE) {
                goodsDialog.setVisibility(View.VISIBLE);
                KeyboardUtils.closeSoftKeyboard(this);
                goodsDialog.setData(spuId);
            }
        }
    }


    /**
     * A 250 ms total with a 1000 ms interval, so onFinish fires after about 250 ms and posts
     * MSG_CREATE_MENU.
     */
    final void startCountdown() {
        CountdownTimer countdownTimer = new CountdownTimer(this, 250, 1000);
        countdownTimer.start();
    }


    @Override
    public void onMessageSent(ChatMessage msg) {

    }

    /**
     * The title is the other side's nickname, or empty when unknown; ConfirmDeleteListener carries
     * the selected message for copying or deleting, and hasWording is passed through to the sheet.
     */
    @Override
    public void showRichMenu(ChatMessage messageSelected, boolean hasWording) {

        ActionSheetDialog.show("", (shopInfo != null && !TextUtils.isEmpty(shopInfo
                        .nickname)) ? shopInfo.nickname : "",
                this, new ConfirmDeleteListener(this, messageSelected), hasWording
        );
    }

    /**
     * requesting drops calls while a first-page request is running; lastmid and type go unchanged
     * into the second and fourth arguments of the history request.
     */
    public void loadMessages(String lastmid, String type) {
        if (!requesting) {
            requesting = true;

            // Once the last page is known, no request is sent.
            if (sessionStatus != 1) {
                ImManager.loadHistoryMessages(this, lastmid, pubId, type, new SendResultCallback(this));
            }
        }
    }

    /**
     * A page row whose id already exists is merged into the existing row and removed from the map,
     * and the rest are appended. HashMap order is unspecified, so callers sort afterwards.
     * Example: history ids [5, 6] and page ids {4, 5} give 5 merged and 4 appended, so the list
     * reads [5, 6, 4] until sorted.
     */
    private void mergeMessages(HashMap<Long, ChatMessage> messagesMap) {
        for (ChatMessage message : historyMessages) {
            if (messagesMap.containsKey(message.msgId)) {
                message.merge(messagesMap.get(message.msgId));
                messagesMap.remove(message.msgId);
            }
        }
        for (Long ckey : messagesMap.keySet()) {
            historyMessages.add(messagesMap.get(ckey));
        }
    }

  /**
   * Row count right after the first page is merged; MSG_LOAD_MORE keeps only the newest keepCount
   * rows.
   */
  int keepCount = 0;

    /**
     * Static, and holding the activity weakly, so queued messages do not keep a finished activity
     * alive; a message that arrives after the activity is gone is ignored.
     */
    private static class HistoryHandler extends Handler {
        WeakReference<ActivityPrivateBaseChatLookHistory> activityRef;

        public HistoryHandler(ActivityPrivateBaseChatLookHistory activity) {
            activityRef = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ActivityPrivateBaseChatLookHistory activity = activityRef.get();
            if (activity != null) {
                // Keeps the reader's place after older rows were put in front. The row that was at
                // the top moves down by arg1, the count of new rows, and is selected again with
                // its old top offset. Example: 1 header and 20 new rows give keepPosition 21.
                if (msg.what == activity.MSG_REFRESH_LIST && activity.listView != null) {
                    activity.listView.stopAutoRefresh();
                    int firstPosition = activity.listView.getFirstVisiblePosition();
                    int newLines = msg.arg1;
                    int keepPosition = activity.listView.getHeaderViewsCount() + newLines;
                    int offsetTop = 0;
                    // When the list sits at position 0, the offset is read from the second child,
                    // skipping the first item; otherwise it comes from the first child.
                    if (firstPosition == 0 && activity.listView.getChildCount() > 1) {
                        offsetTop = activity.listView.getChildAt(1).getTop();
                    } else if (activity.listView.getChildCount() > 0) {
                        offsetTop = activity.listView.getChildAt(0).getTop();
                    }
                    // The offset must be read before syncMessages, because syncing changes what
                    // the children show.
                    activity.syncMessages();
                    activity.listView.setSelectionFromTop(keepPosition, offsetTop);
                }

                if (msg.what == activity.MSG_LOAD_MORE) {
                    // Sorts oldest first, then keeps the last keepCount rows. Example: 35 rows
                    // with keepCount 30 give fromIndex 5, so the 5 oldest are cut; when keepCount
                    // is at least the size, nothing is cut. historyMessages becomes a subList view
                    // of the sorted list, and later merges add through that view.
                    Collections.sort(activity.historyMessages, new MessageTimeComparator(this));
                    int k = activityRef.get().keepCount;
                    int fromIndex = activityRef.get().historyMessages.size() - k > 0 ? activityRef.get().historyMessages
                            .size() - k : 0;
                    activityRef.get().historyMessages = activityRef.get().historyMessages.subList(fromIndex, activityRef
                            .get().historyMessages.size());
                    activity.syncMessages();
                    // Scrolls to the end of the shown rows, which after the sort is the newest
                    // message.
                    activity.scrollToPosition(activity.displayMessages.size());
                }

                if (msg.what == activity.MSG_UPDATE_LIST) {
                    activity.syncMessages();
                    activity.scrollToPosition(activity.displayMessages.size());
                }
                if (msg.what == activity.MSG_LOAD_ERROR) {
                    // Every sender of MSG_LOAD_ERROR in this class puts a String in obj.
                    String error = msg.obj.toString();
                    ToastUtils.showError(error);
                    activity.listView.stopAutoRefresh();
                }
                if (msg.what == activity.MSG_NO_MORE) {
                    ToastUtils.show("没有更多消息了~");
                }

                if (msg.what == activity.MSG_CREATE_MENU) {
                    activity.inflateCartMenu();
                }
            }
        }
    }

    /**
     * DelayedScrollTask reads these only when it runs, so a second scrollToPosition call within
     * the delay replaces the target.
     */
    int targetPosition;
    int targetOffsetTop;

    /**
     * The target is the header count plus preCount, and its top offset is taken from the child
     * before it when enough children exist, otherwise 0. Example: 1 header and 30 rows give
     * position 31, using child 30 only if there are more than 31 children. The move is posted 100
     * ms later so the list can lay out the synced rows first.
     */
    private void scrollToPosition(int preCount) {
        targetPosition = listView.getHeaderViewsCount() + preCount;
        targetOffsetTop = 0;
        if (targetPosition - 1 < listView.getChildCount()) {
            targetOffsetTop = listView.getChildAt(targetPosition - 1).getTop();
        }
        historyHandler.postDelayed(new DelayedScrollTask(this), 100);
    }

    /**
     * Non-static so it can reach the screen's resources and pubId.
     */
    private class ProblemLinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.common_red));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            NBSEventTrace.onClickEvent(widget);
            ActivityChatProblemList.start(ActivityPrivateBaseChatLookHistory.this, pubId);
        }
    }


    /**
     * Chooses by message.type. Types 2, 18 and 11 mark the row as sending (sendStatus 0) and
     * redraw before resending, retrying, or uploading localPath again; 8 recalls and 9 deletes by
     * server id; any other type does nothing. The callbacks then set sendStatus to 1 or -1, or
     * remove the row.
     */
    public void handleMessageAction(ChatMessage message) {
        int action = message.type;
        switch (action) {
            case 2:
                message.sendStatus = 0;
                syncMessages();
                ImManager.resendMessage(this, message, new ResendMessageCallback(this, message));
                break;
            case 8:
                ImManager.recallMessage(this, String.valueOf(message.msgId), new RecallMessageCallback(this, message));
                break;
            case 9:
                ImManager.deleteMessage(this, String.valueOf(message.msgId), new DeleteMessageCallback(this, message));
                break;
            case 18:
                message.sendStatus = 0;
                syncMessages();
                ImManager.retrySend(this, message, new RetrySendCallback(this, message));
                break;
            case 11:
                message.sendStatus = 0;
                syncMessages();
                ImManager.resendImage(this, message.localPath, new RetryImageCallback(this, message));
                break;
            default:
                break;
        }
    }

    /**
     * Selects the adapter's last item; onDestroy cancels it, and so does the start of a user drag.
     */
    private static class ScrollToBottomTask implements Runnable {
        WeakReference<ActivityPrivateBaseChatLookHistory> activityRef;

        public ScrollToBottomTask(ActivityPrivateBaseChatLookHistory activity) {
            activityRef = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
        }

        @Override
        public void run() {
            if (activityRef.get() != null && activityRef.get().listView != null) {
                if (activityRef.get().listView.getAdapter() != null) {
                    activityRef.get().listView.setSelection(activityRef.get().listView.getAdapter().getCount() -1);
                }
            }
        }
    }

    /*
     * Listeners and request callbacks of the screen; they hold the screen weakly, like
     * HistoryHandler.
     */

    private static class ToolbarMenuClickListener implements Toolbar.OnMenuItemClickListener {
        WeakReference<ActivityPrivateBaseChatLookHistory> ref;

        ToolbarMenuClickListener(ActivityPrivateBaseChatLookHistory activity) {
            ref = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Only the cart item is handled here; returning false leaves other items to the
            // toolbar.
            if (ref.get() != null && item.getItemId() == R.id.cart) {
                ref.get().startActivity(new Intent(ref.get(), ActivityCart.class));
                return true;
            }
            return false;
        }
    }

    private static class ChatScrollListener implements AbsListView.OnScrollListener {
        WeakReference<ActivityPrivateBaseChatLookHistory> ref;

        ChatScrollListener(ActivityPrivateBaseChatLookHistory activity) {
            ref = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            ActivityPrivateBaseChatLookHistory activity = ref.get();
            // A scroll is the user's: a scroll to the bottom still pending is dropped.
            if (activity != null && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                activity.uiHandler.removeCallbacks(activity.scrollToBottomTask);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    private static class NavigationClickListener implements View.OnClickListener {
        WeakReference<ActivityPrivateBaseChatLookHistory> ref;

        NavigationClickListener(ActivityPrivateBaseChatLookHistory activity) {
            ref = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
        }

        @Override
        public void onClick(View v) {
            if (ref.get() != null) {
                ref.get().exitActivity();
            }
        }
    }

    private static class ShowAnimationListener implements Animation.AnimationListener {
        WeakReference<ActivityPrivateBaseChatLookHistory> ref;

        ShowAnimationListener(ActivityPrivateBaseChatLookHistory activity) {
            ref = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (ref.get() != null) {
                ref.get().zoomImageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Hides the preview only when the shrink ends; until then it stays VISIBLE, so Back and taps
     * still treat it as open.
     */
    private static class HideAnimationListener implements Animation.AnimationListener {
        WeakReference<ActivityPrivateBaseChatLookHistory> ref;

        HideAnimationListener(ActivityPrivateBaseChatLookHistory activity) {
            ref = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (ref.get() != null) {
                ref.get().zoomImageView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Messages of a history page as chat rows, by server id; the service's id and name are kept. */
    static HashMap<Long, ChatMessage> toChatMessages(ActivityPrivateBaseChatLookHistory activity, ImHistoryResponse result) {
        // Side effects on the activity: sessionStatus 1 when the page is null, empty or marked
        // isLast, and lastMsgId from the page's first message.
        HashMap<Long, ChatMessage> map = new HashMap<Long, ChatMessage>();
        List<ImMessage> list = result.data == null ? null : result.data.messages;
        // A page marked last still has its messages returned; it only stops further loading.
        if (list == null || list.isEmpty() || result.data.isLast == 1) {
            activity.sessionStatus = 1;
        }
        if (list == null) {
            return map;
        }
        if (!list.isEmpty()) {
            // The id of the page's first message becomes the key for the next page request.
            activity.lastMsgId = String.valueOf(list.get(0).msgId);
        }
        String myImId = activity.userInfo == null ? null : activity.userInfo.imId;
        for (ImMessage msg : list) {
            ChatMessage message = MessageConverter.toChatMessage(msg);
            // Rows the converter cannot build, or without a server id (0), are skipped because the
            // map is keyed by id; when ids repeat within one page, the later row wins.
            if (message == null || message.msgId == 0) {
                continue;
            }
            // A sender other than the user's own imId is taken as the service: its id becomes
            // kefuId, which unlocks the cart menu, and its nickname becomes the subtitle. With no
            // userInfo, myImId is null and every non-empty sender counts.
            if (!TextUtils.isEmpty(message.fromId) && !message.fromId.equals(myImId)) {
                activity.kefuId = message.fromId;
                if (!TextUtils.isEmpty(msg.nickname)) {
                    activity.shopInfo.nickname = msg.nickname;
                }
            }
            map.put(message.msgId, message);
        }
        return map;
    }

    /** The first history page: shown sorted, scrolled to the newest. */
    private static class SendResultCallback extends RequestListener<ImHistoryResponse> {
        WeakReference<ActivityPrivateBaseChatLookHistory> ref;

        SendResultCallback(ActivityPrivateBaseChatLookHistory activity) {
            ref = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
        }

        @Override
        public void onComplete(ImHistoryResponse result) {
            ActivityPrivateBaseChatLookHistory activity = ref.get();
            if (activity == null) {
                return;
            }
            // Cleared before the result is checked, so a failed first load does not block later
            // calls to loadMessages.
            activity.requesting = false;
            if (result == null || result.code != 0) {
                Message msg = Message.obtain();
                msg.what = activity.MSG_LOAD_ERROR;
                msg.obj = result == null || TextUtils.isEmpty(result.message) ? "加载失败" : result.message;
                activity.historyHandler.sendMessage(msg);
                return;
            }
            activity.mergeMessages(toChatMessages(activity, result));
            // keepCount is fixed here, so MSG_LOAD_MORE shows at most this many rows.
            activity.keepCount = activity.historyMessages.size();
            activity.updateSubtitle();
            activity.historyHandler.sendEmptyMessage(activity.MSG_LOAD_MORE);
            // kefuId may have just been set, so the cart menu gets another chance to appear.
            activity.historyHandler.sendEmptyMessage(activity.MSG_CREATE_MENU);
        }

        @Override
        public void onException(RequestException exception) {
            ActivityPrivateBaseChatLookHistory activity = ref.get();
            if (activity != null) {
                activity.requesting = false;
                Message msg = Message.obtain();
                msg.what = activity.MSG_LOAD_ERROR;
                msg.obj = "网络异常，请检查网络设置";
                activity.historyHandler.sendMessage(msg);
            }
        }
    }

    /** An older page (pull at the top): prepended, keeping the reader's place. */
    private static class LoadMoreCallback extends RequestListener<ImHistoryResponse> {
        WeakReference<ActivityPrivateBaseChatLookHistory> ref;

        LoadMoreCallback(ActivityPrivateBaseChatLookHistory activity) {
            ref = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
        }

        @Override
        public void onComplete(ImHistoryResponse result) {
            ActivityPrivateBaseChatLookHistory activity = ref.get();
            if (activity == null) {
                return;
            }
            if (result == null || result.code != 0) {
                Message msg = Message.obtain();
                msg.what = activity.MSG_LOAD_ERROR;
                msg.obj = result == null || TextUtils.isEmpty(result.message) ? "加载失败" : result.message;
                activity.historyHandler.sendMessage(msg);
                return;
            }
            // The sizes before and after the merge give arg1, the count of rows actually added;
            // rows merged into existing ones do not count. Example: 30 rows and a page of 20 with
            // 2 already known give arg1 = 18. This path leaves requesting and keepCount untouched.
            int before = activity.historyMessages.size();
            activity.mergeMessages(toChatMessages(activity, result));
            Collections.sort(activity.historyMessages, new MessageTimeComparator(activity));
            Message msg = Message.obtain();
            msg.what = activity.MSG_REFRESH_LIST;
            msg.arg1 = activity.historyMessages.size() - before;
            activity.historyHandler.sendMessage(msg);
        }

        @Override
        public void onException(RequestException exception) {
            ActivityPrivateBaseChatLookHistory activity = ref.get();
            if (activity != null) {
                Message msg = Message.obtain();
                msg.what = activity.MSG_LOAD_ERROR;
                msg.obj = "网络异常，请检查网络设置";
                activity.historyHandler.sendMessage(msg);
            }
        }
    }

    /** Oldest first: by send time, then by server id. */
    private static class MessageTimeComparator implements java.util.Comparator<ChatMessage> {
        MessageTimeComparator(Object owner) {
        }

        @Override
        public int compare(ChatMessage a, ChatMessage b) {
            // Example: equal sendTime with ids 7 and 9 puts 7 first. Comparing with < rather than
            // subtracting keeps large long values from overflowing into a wrong sign.
            if (a.sendTime != b.sendTime) {
                return a.sendTime < b.sendTime ? -1 : 1;
            }
            return a.msgId < b.msgId ? -1 : (a.msgId == b.msgId ? 0 : 1);
        }
    }

    /**
     * Applies the target that scrollToPosition stored, once the 100 ms delay has passed.
     */
    private static class DelayedScrollTask implements Runnable {
        WeakReference<ActivityPrivateBaseChatLookHistory> ref;

        DelayedScrollTask(ActivityPrivateBaseChatLookHistory activity) {
            ref = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
        }

        @Override
        public void run() {
            ActivityPrivateBaseChatLookHistory activity = ref.get();
            if (activity != null && activity.listView != null) {
                activity.listView.setSelectionFromTop(activity.targetPosition, activity.targetOffsetTop);
            }
        }
    }

    /** The picture options of the preview: saves the picture to the phone's gallery. */
    private static class SaveImageCallback implements ActionSheetDialog.ActionListener {
        WeakReference<ActivityPrivateBaseChatLookHistory> ref;
        /**
         * The bitmap is captured at long-press time and saved as it is.
         */
        Bitmap bitmap;

        SaveImageCallback(ActivityPrivateBaseChatLookHistory activity, Bitmap bitmap) {
            ref = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
            this.bitmap = bitmap;
        }

        @Override
        public void onCopy() {
            ActivityPrivateBaseChatLookHistory activity = ref.get();
            if (activity != null) {
                // insertImage returns the new item's URI string, or null when saving fails, and
                // that choice picks the toast; the time in the title keeps names apart.
                String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                        "chat_" + System.currentTimeMillis(), "");
                ToastUtils.show(url != null ? "图片已保存到相册" : "保存失败");
            }
        }

        @Override
        public void onDelete() {
        }
    }

    /** The options of a message: copy its text, or delete it (from the server too). */
    private static class ConfirmDeleteListener implements ActionSheetDialog.ActionListener {
        WeakReference<ActivityPrivateBaseChatLookHistory> ref;
        ChatMessage message;

        ConfirmDeleteListener(ActivityPrivateBaseChatLookHistory activity, ChatMessage message) {
            ref = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
            this.message = message;
        }

        @Override
        public void onCopy() {
            ActivityPrivateBaseChatLookHistory activity = ref.get();
            // Empty text copies nothing and shows no toast.
            if (activity != null && !TextUtils.isEmpty(message.content)) {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("message", message.content));
                ToastUtils.show("已复制");
            }
        }

        @Override
        public void onDelete() {
            ActivityPrivateBaseChatLookHistory activity = ref.get();
            if (activity != null) {
                // Deletes on the server first; the row leaves the list only when
                // DeleteMessageCallback gets code 0.
                ImManager.deleteMessage(activity, String.valueOf(message.msgId), new DeleteMessageCallback(activity, message));
            }
        }
    }

    /**
     * Closing only hides the overlay; the view stays in rootView for the next showBuyGoodsDialog.
     */
    private static class GoodsDialogCallback implements ViewBuySimpleGoodsDialog.OnCloseListener {
        WeakReference<ActivityPrivateBaseChatLookHistory> ref;

        GoodsDialogCallback(ActivityPrivateBaseChatLookHistory activity) {
            ref = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
        }

        @Override
        public void onClose() {
            ActivityPrivateBaseChatLookHistory activity = ref.get();
            if (activity != null && activity.goodsDialog != null) {
                activity.goodsDialog.setVisibility(View.GONE);
            }
        }
    }

    /** Adds the cart menu once the screen has settled (kefuId may be known by then). */
    private static class CountdownTimer extends CountDownTimer {
        WeakReference<ActivityPrivateBaseChatLookHistory> ref;

        CountdownTimer(ActivityPrivateBaseChatLookHistory activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            ref = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (ref.get() != null) {
                ref.get().historyHandler.sendEmptyMessage(ref.get().MSG_CREATE_MENU);
            }
        }
    }

    /** The answer of a message sent again: sent (with the server's id) or failed. */
    private static class ResendMessageCallback extends RequestListener<MsgRespInfo> {
        WeakReference<ActivityPrivateBaseChatLookHistory> ref;
        ChatMessage message;

        ResendMessageCallback(ActivityPrivateBaseChatLookHistory activity, ChatMessage message) {
            ref = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
            this.message = message;
        }

        @Override
        public void onComplete(MsgRespInfo result) {
            // sendStatus becomes 1 on code 0 and -1 otherwise; on success the row takes the
            // server's msg_id, which later delete or recall calls send. The row is updated even
            // when the screen is gone.
            message.sendStatus = result != null && result.code == 0 ? 1 : -1;
            if (result != null && result.code == 0) {
                message.msgId = result.msg_id;
            }
            if (ref.get() != null) {
                ref.get().syncMessages();
            }
        }

        @Override
        public void onException(RequestException exception) {
            message.sendStatus = -1;
            if (ref.get() != null) {
                ref.get().syncMessages();
            }
        }
    }

    /**
     * Same handling as ResendMessageCallback, used for retrySend.
     */
    private static class RetrySendCallback extends ResendMessageCallback {
        RetrySendCallback(ActivityPrivateBaseChatLookHistory activity, ChatMessage message) {
            super(activity, message);
        }
    }

    /** The picture is uploaded again: the message goes out with the picture's id. */
    private static class RetryImageCallback extends RequestListener<UpLoadImageInfoModel> {
        WeakReference<ActivityPrivateBaseChatLookHistory> ref;
        ChatMessage message;

        RetryImageCallback(ActivityPrivateBaseChatLookHistory activity, ChatMessage message) {
            ref = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
            this.message = message;
        }

        @Override
        public void onComplete(UpLoadImageInfoModel result) {
            ActivityPrivateBaseChatLookHistory activity = ref.get();
            // On a good upload, the row's imageUrl becomes the new image_id and the message is
            // sent with ImApi, whose answer ResendMessageCallback handles. Every other case,
            // including a gone activity, goes to onException and marks the row failed.
            if (activity != null && result != null && result.code == 0 && result.data != null) {
                message.imageUrl = result.data.image_id;
                ImApi.sendMessage(activity, message, new ResendMessageCallback(activity, message));
            } else {
                onException(null);
            }
        }

        @Override
        public void onException(RequestException exception) {
            message.sendStatus = -1;
            if (ref.get() != null) {
                ref.get().syncMessages();
            }
        }
    }

    /**
     * On code 0 the row is removed from historyMessages with List.remove, so by equals, and the
     * shown list is refreshed; failures only show a toast and leave the row in place.
     */
    private static class DeleteMessageCallback extends RequestListener<ImResponse> {
        WeakReference<ActivityPrivateBaseChatLookHistory> ref;
        ChatMessage message;

        DeleteMessageCallback(ActivityPrivateBaseChatLookHistory activity, ChatMessage message) {
            ref = new WeakReference<ActivityPrivateBaseChatLookHistory>(activity);
            this.message = message;
        }

        @Override
        public void onComplete(ImResponse result) {
            ActivityPrivateBaseChatLookHistory activity = ref.get();
            if (result == null || result.code != 0) {
                ToastUtils.show(result == null || TextUtils.isEmpty(result.message) ? "删除失败" : result.message);
            } else if (activity != null) {
                activity.historyMessages.remove(message);
                activity.syncMessages();
            }
        }

        @Override
        public void onException(RequestException exception) {
            ToastUtils.show("网络异常，请检查网络设置");
        }
    }

    /**
     * A successful recall removes the row the same way a delete does.
     */
    private static class RecallMessageCallback extends DeleteMessageCallback {
        RecallMessageCallback(ActivityPrivateBaseChatLookHistory activity, ChatMessage message) {
            super(activity, message);
        }
    }
}
