/*
 * Runs a one-to-one chat screen between the signed-in user and the service agent of one shop,
 * keyed by a shop id passed in the launching intent. open() builds that intent; onCreate and
 * onNewIntent check the shop id and call init. init fetches the shop name, asks the server for
 * conflict status to build the function menu, loads the first page of local messages and restores
 * any saved draft. A first-page load triggers assignAgent, which sets mSeller; sending is blocked
 * until mSeller is set. Outgoing messages are added locally with a "local_" id and swapped for the
 * server copy on success, while incoming ones arrive on the main thread through EventBus. The
 * shared field type drives the permission flow for album, camera and image saving.
 */
package com.valnorix.higo.im.ui;

import com.valnorix.higo.utils.GsonUtil;
import android.Manifest;
import android.app.Activity;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.IMConst;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.adapter.PrivateChatAdapter;
import com.valnorix.higo.im.entity.Coupon;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.ShopInfo;
import com.valnorix.higo.im.entity.User;
import com.valnorix.higo.im.event.MessageEvent;
import com.valnorix.higo.im.event.ScrollEvent;
import com.valnorix.higo.im.manager.AsyncLoad;
import com.valnorix.higo.im.manager.ChatManager;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.im.manager.IMClock;
import com.valnorix.higo.im.manager.ShopManager;
import com.valnorix.higo.im.manager.UserManager;
import com.valnorix.higo.im.model.GetConflictImStatusModel;
import com.valnorix.higo.im.model.v1.OpenHigoInitModel;
import com.valnorix.higo.im.ui.views.SimpleFuncGridView;
import com.valnorix.higo.im.ui.views.message.MessageView;
import com.valnorix.higo.im.util.KeyboardUtils;
import com.valnorix.higo.im.widget.keyboard.EmoticonsEditText;
import com.valnorix.higo.im.widget.keyboard.EmoticonsKeyBoard;
import com.valnorix.higo.im.widget.keyboard.FuncLayout;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.group_chat.goodslist.MineGoodModel;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.ActivityMain;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.ActivityOrderInfo;
import com.valnorix.higo.ui.mine.new_order.OrderDiglog;
import com.valnorix.higo.ui.private_chat.ActivityShopGoodList;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.NetStateUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.autolistview.XListViewForChat;
import com.valnorix.higo.widget.photoview.PhotoView;
import com.valnorix.higo.widget.photoview.PhotoViewAttacher;
import com.valnorix.higo.widget.views.HGAlertDlg;
import com.valnorix.higo.widget.views.HGAlertDlgNew;
import com.valnorix.higo.widget.views.HGTipsDlg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityPrivateChat extends BaseActivity implements XListViewForChat.IXListViewListener, PhotoViewAttacher.OnPhotoTapListener, View.OnLongClickListener, MessageView.MessageViewCallback, FuncLayout.OnFuncKeyBoardListener {
    /**
     * Page name for analytics; it is also the prefix of every spm string built in this class.
     */
    public static final String BI_PAGE_A_UserChart = "A_UserChart";
    public static final String BI_REQUEST_API = "im_request_api";
    public static final String BI_PRIVATE_DB = "im_privatedb_data";
    /**
     * Intent extra keys written by open() and read back in onNewIntent.
     */
    public static final String EXTRA_KEY_SHOP_ID = "shop_id";
    public static final String EXTRA_KEY_SOURCE = "source";
    public static final String EXTRA_KEY_EXTRA_ID = "extra_id";
    /**
     * Source codes for the launch. Only ORDER and GOODS make processExtraAction send a card, and
     * only NOTIFICATION changes what back does.
     */
    public static final int SOURCE_UNKNOW = 0;
    public static final int SOURCE_SESSIONS = 1;
    public static final int SOURCE_GOODS = 2;
    public static final int SOURCE_ORDER = 3;
    public static final int SOURCE_GROUP_CHAT = 4;
    public static final int SOURCE_NOTIFICATION = 5;
    public static final int SOURCE_SCHEME = 6;
    /**
     * Request codes, told apart in onActivityResult; PERMISSIONS_REQUEST is matched in
     * onRequestPermissionsResult instead.
     */
    public static final int SETTING_REQUEST = 18;
    public static final int REQUEST_PICK_IMAGE = 1001;
    public static final int REQUEST_CAMER = 1002;
    public static final int REQUEST_GOODS = 1003;
    public static final int PERMISSIONS_REQUEST = 21;
    /**
     * Shop id for which onCreateOptionsMenu shows no menu.
     */
    static final String PRIVATE_VIP_SERVICE = "206730314800555901";
    public static String A_SyncMsg_DB = "A_SyncMsg_DB";
    /**
     * Shop id of the official service. It sets isOfficialService, picks the service endpoint in
     * assignAgent and the all-goods label in initActionMenus.
     */
    static final String OFFICIAL_SERVICE_SHOP_ID = "1";
    /**
     * Resolved agent for this shop. It stays null until assignAgent or its fallback finishes, and
     * sendMessage drops messages while it is null.
     */
    User mSeller;
    /**
     * Current user, built from the account in initViews; its uid is the sender of local messages
     * and the key processAssignAgentFailed searches for.
     */
    User myself;
    UserManager userManager = UserManager.getInstance();
    private ActivityPrivateChat mContext;
    private PrivateChatAdapter mAdapter;
    private XListViewForChat mListView;
    private EmoticonsKeyBoard mKeyBoard;
    private TextView tvSystemNotice;
    private SimpleFuncGridView mFuncView;
    private PhotoView zoomImageView;
    private Toolbar toolbar;
    private Bitmap bitmap;
    private List<SimpleFuncGridView.FuncItem> funcItems = new ArrayList<>();
    /**
     * Both animations scale the zoom image around its own center (0.5 of its width and height);
     * their durations are set in initViews.
     */
    private ScaleAnimation scaleInAni = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private ScaleAnimation scaleOutAni = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Goods or order id from the intent. processExtraAction uses it once and then clears it to "".
     */
    private String mExtraId = "";
    private int mSource;
    /**
     * Starts as "0", a value onNewIntent rejects, so the first valid intent always differs from it
     * and goes through reset() before init().
     */
    private String mShopId = "0";
    /**
     * Stays empty until assignAgent succeeds; local messages built before that carry an empty
     * receiver.
     */
    private String mChatTo = ""; //小二的uid，消息接收人
    private boolean isOfficialService = false;
    private boolean isLoadingMessage = false; //是否正在加载历史消息
    /**
     * Paging cursor for loadMessages: "0" asks for the first page, and each later page is
     * requested from the id of the last message of the previous page.
     */
    String nextMessageId = "0";
    /**
     * Cleared once a load returns an empty page; loadMessages then does nothing.
     */
    boolean hasMoreMessages = true;
    /**
     * Set by the first successful load. init reads it to tell a reused conversation, where the
     * extra card can go out at once, from a fresh one.
     */
    boolean isMessagesLoaded = false;
    private boolean conflictStatus = false;
    private String mMergeMlsId;
    private String mSystemNoticeText;
    /**
     * mPermissions holds what the current type needs, and mPermissionList holds the subset not yet
     * granted, which the denial handling checks again later.
     */
    private String[] mPermissions;
    private boolean isShowDialog = false;
    List<String> mPermissionList = new ArrayList<>();
    /**
     * 1 means album, 2 camera, 3 saving the long-pressed image. getPermissions, startActivity and
     * showPermissionDialog all read it, so it must be set before the permission flow starts.
     */
    private int type = 1;
    /**
     * Kept from the agent assignment response and handed to the history page.
     */
    private OpenHigoInitModel mOpenHigoInitModel;

    /**
     * The goods id becomes the extra id; processExtraAction then sends a GOODS_BANNER card unless
     * the last message already shows that goods.
     */
    public static void openWithGoods(Context context, String shopId, String goodsId) {
        open(context, shopId, SOURCE_GOODS, goodsId);
    }

    public static void openWithOrder(Context context, String shopId, String orderId) {
        open(context, shopId, SOURCE_ORDER, orderId);
    }

    public static void open(Context context, String shopId, int source) {
        open(context, shopId, source, "");
    }

    /**
     * Logs the click before launching. Every entry point ends here, so each launch carries shop
     * id, source and extra id (possibly "").
     */
    public static void open(Context context, String shopId, int source, String extraId) {
        BIUtils.create().actionClick()
                .setCtx(CTXBuilder.create().kv("shopId", shopId).kv("time", Util.simpleDateTime()).build())
                .setPage(BI_PAGE_A_UserChart).setSpm(BI_PAGE_A_UserChart + ":module=imGoMsgDetailRefresh:pos=-20:frame=-1")
                .execute();
        Intent it = new Intent(context, ActivityPrivateChat.class);
        it.putExtra(EXTRA_KEY_SHOP_ID, shopId);
        it.putExtra(EXTRA_KEY_SOURCE, source);
        it.putExtra(EXTRA_KEY_EXTRA_ID, extraId);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate; this class only registers with EventBus and routes the
        // launching intent afterwards.
        hideSoftInputOutsideEditText();
        String shopId = getIntent().getStringExtra(EXTRA_KEY_SHOP_ID);
        setPageName(BI_PAGE_A_UserChart);
        setCtx(CTXBuilder.create().kv("user_id", shopId).build());

        mContext = this;
        getWindow().setBackgroundDrawableResource(R.color.white);
        // Registered here and unregistered in onDestroy; onMessageEvent and scrollToPosition are
        // the subscriber methods.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_private_chat);
        // Sends the launching intent through the same path as later intents, so first launch and
        // reuse share one validation.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String shopId = intent.getStringExtra(EXTRA_KEY_SHOP_ID);
        mSource = intent.getIntExtra(EXTRA_KEY_SOURCE, SOURCE_UNKNOW);
        mExtraId = intent.getStringExtra(EXTRA_KEY_EXTRA_ID);

        // An empty id or "0" closes the screen. A different shop clears the old conversation
        // first. The same shop calls init again without clearing, so loaded messages stay and only
        // the new extra is handled.
        if (TextUtils.isEmpty(shopId) || "0".equals(shopId)) {
            finish();
        } else if (!shopId.equals(mShopId)) {
            reset();
            init(shopId);
        } else {
            init(shopId);
        }
    }

    private void init(final String shopId) {
        mShopId = shopId;
        // The flag is only ever set to true here and
        // cleared in reset(), so a reused activity keeps it until the shop id changes.
        if (OFFICIAL_SERVICE_SHOP_ID.equals(mShopId)) {
            isOfficialService = true;
        }
        // Same guard as in onNewIntent; finish() here ends the screen before any request is made.
        if (TextUtils.isEmpty(mShopId) || "0".equals(mShopId)) {
            finish();
        } else {
            // The notice is hidden for the official service or when no notice text is configured.
            // Otherwise it shows and hides itself after PRIVATE_CHAT_NOIICE_SHOW_TIME seconds; for
            // example, 5 becomes a 5000 ms delay.
            if (isOfficialService || TextUtils.isEmpty(IMConst.PRIVATE_CHAT_NOTICE)) {
                tvSystemNotice.setVisibility(View.GONE);
            } else {
                tvSystemNotice.setVisibility(View.VISIBLE);
                tvSystemNotice.setText(IMConst.PRIVATE_CHAT_NOTICE);
                tvSystemNotice.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvSystemNotice.setVisibility(View.GONE);
                    }
                }, IMConst.PRIVATE_CHAT_NOIICE_SHOW_TIME * 1000);
            }
            // The shop name fills the toolbar subtitle. For the official service, onServiceReady
            // also sets the subtitle to the agent nickname, so whichever callback runs last
            // decides the text.
            ShopManager.getInstance().fetch(mShopId, new AsyncLoad<ShopInfo>() {
                @Override
                public void onSuccess(ShopInfo result) {
                    toolbar.setSubtitle(TextUtils.isEmpty(result.shopName) ? "" : result.shopName);
                }
            });
            // Both callbacks of this request end in initActionMenus, so the function menu is built
            // whether or not the request succeeds.
            initHistoryMessageEntry(shopId);
            // With messages already loaded (same shop reused), the card is sent now. Otherwise
            // loading leads to assignAgent, and onAgentIdReady calls processExtraAction once the
            // agent is known.
            if (isMessagesLoaded) {
                processExtraAction();
            } else {
                loadMessages();
            }
            // Restores the text saved by onPause for this shop; an empty draft leaves the field as
            // it is.
            MessageEntity draft = ChatManager.getInstance().loadDraft(mShopId);
            if (draft != null && !TextUtils.isEmpty(draft.content)) {
                mKeyBoard.getEtChat().setText(draft.content);
            }
        }
    }

    private void initKeyBoard() {
        mFuncView = new SimpleFuncGridView(this);
        mKeyBoard.addOnFuncKeyBoardListener(this);
        mKeyBoard.addFuncView(mFuncView);
        // Keeps the latest message in view when the input box grows or shrinks.
        mKeyBoard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                scrollToBottom();
            }
        });
        mKeyBoard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network, empty text, whitespace only (which also clears the
                // field), more than 500 characters, then whether an agent exists. For example, "
                // " trims to length 0 and is cleared with a toast.
                if (!NetStateUtil.checkNet(mContext)) {
                    ValnorixToast.makeShortText("网络异常，请检查网络设置");
                } else {
                    Editable editable = mKeyBoard.getEtChat().getText();
                    String str = editable.toString();
                    if (TextUtils.isEmpty(editable)) {
                        ValnorixToast.makeShortText(R.string.chat_send_empty);
                    } else if (str.trim().length() == 0) {
                        ValnorixToast.makeShortText("不能发送空白消息");
                        mKeyBoard.getEtChat().setText("");
                    } else if (editable.length() > 500) {
                        ValnorixToast.makeShortText("最多输入500个字");
                    } else {
                        // With no agent yet, the text stays in the field so the user can retry
                        // once assignAgent completes.
                        if (mSeller != null) {
                            sendMessage(buildTextMessage(editable.toString()));
                            mKeyBoard.getEtChat().setText("");
                            // Removes the stored draft so init does not restore text that was
                            // already sent.
                            ChatManager.getInstance().deleteDraft(mShopId);
                        } else {
                            ValnorixToast.makeShortText(getString(R.string.serverbusy));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Tells the IM layer this shop's chat is in front before the base class resumes; onPause
        // reverses it.
        HiGoIM.getInstance().resumePrivateChat(mShopId);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the draft on every pause, including empty text, then marks the session read and
        // closes the input area.
        ChatManager.getInstance().saveDraft(mKeyBoard.getEtChat().getText().toString(), mShopId);
        HiGoIM.getInstance().pausePrivateChat();
        HiGoIM.getInstance().getPrivateSessionManager().markSessionAsRead(mShopId);
        hideInputArea();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret;
        // In full screen the keyboard widget sees the key first. Because of the short-circuit,
        // super only handles the event when the widget did not consume it.
        if (KeyboardUtils.isFullScreen(this)) {
            ret = mKeyBoard.dispatchKeyEventInFullScreen(event);
            return ret || super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Asks the server whether this shop has conflicting history. The answer sets conflictStatus
     * and the notice and merge id that the history page receives.
     */
    private void initHistoryMessageEntry(final String shopId) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
        nameValuePairs.add(new BasicNameValuePair("shop_id", shopId));
        APIWrapper.get(this, nameValuePairs, "v7/im/GetConflictImStatus", new RequestListener<GetConflictImStatusModel>() {
            @Override
            public void onException(RequestException e) {
                initActionMenus(shopId);
            }

            @Override
            public void onComplete(GetConflictImStatusModel model) {
                // A null model leaves the earlier conflictStatus in place. A non-zero code only
                // shows the server message, and empty merge values leave the earlier fields
                // unchanged.
                if (model != null) {
                    if (model.code == 0 && model.data != null) {
                        if (model.data.conflict_status == 1) {
                            conflictStatus = true;
                        } else {
                            conflictStatus = false;
                        }
                        if (!TextUtils.isEmpty(model.data.merge_msg)) {
                            mSystemNoticeText = model.data.merge_msg;
                        }
                        if (!TextUtils.isEmpty(model.data.merge_mls_id)) {
                            mMergeMlsId = model.data.merge_mls_id;
                        }

                    } else {
                        if (!TextUtils.isEmpty(model.message)) {
                            ValnorixToast.makeShortText(model.message);
                        }
                    }
                }
                initActionMenus(shopId);
            }
        });
    }

    /**
     * Rebuilds the menu from scratch, so calling it again for the same shop does not duplicate
     * items. Action ids 1 to 4 are what the click switch dispatches on.
     */
    private void initActionMenus(final String shopId) {
        funcItems.clear();
        funcItems.add(new SimpleFuncGridView.FuncItem(1, R.drawable.icon_pic, getString(R.string.rich_pic))); //发送照片
        funcItems.add(new SimpleFuncGridView.FuncItem(2, R.drawable.icon_capture, getString(R.string.rich_camera)));
        // The official service shop gets the all-goods label; every other shop gets the shop goods
        // label. Both use action 3.
        if (OFFICIAL_SERVICE_SHOP_ID.equals(shopId)) {
            funcItems.add(new SimpleFuncGridView.FuncItem(3, R.drawable.skulist, getString(R.string.rich_sku_all_list)));
        } else {
            funcItems.add(new SimpleFuncGridView.FuncItem(3, R.drawable.skulist, getString(R.string.rich_sku_list)));
        }
        // The history item appears only when the conflict request reported status 1.
        if (conflictStatus) {
            funcItems.add(new SimpleFuncGridView.FuncItem(4, R.drawable.icon_history_message, getString(R.string.rich_history_message))); //历史消息
        }
        mFuncView.setData(funcItems);
        mFuncView.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up by position in funcItems, the same list passed to setData,
                // so positions match while that list is unchanged.
                SimpleFuncGridView.FuncItem item = funcItems.get(position);
                BIUtils.create().actionClick()
                        .setCtx(CTXBuilder.create().kv("title", item.description).kv("time", Util.simpleDateTime()).build())
                        .setPage(BI_PAGE_A_UserChart).setSpm(BI_PAGE_A_UserChart + ":module=imInputMsgModules:pos=-20:frame=-1")
                        .execute();
                switch (item.action) {
                    case 1:
                        // type is recorded before asking for permissions so that startActivity
                        // knows what to open, whether the grant is immediate, comes from the
                        // dialog result or comes after the settings screen.
                        type = 1;
                        getPermissions(); //发送照片
                        break;
                    case 2:
                        type = 2;
                        getPermissions();
                        break;
                    case 3:
                        //商品list
                        ActivityShopGoodList.open(ActivityPrivateChat.this, mShopId, REQUEST_GOODS);
                        break;
                    case 4:
                        // The history page is opened, then the init model from assignAgent is
                        // handed to it through a static setter; it may be null if assignment has
                        // not succeeded.
                        ActivityPrivateChatHistory.open(mContext, mShopId, mSystemNoticeText, mMergeMlsId); //历史消息
                        ActivityPrivateChatHistory.setOpenHigoInitModel(mOpenHigoInitModel);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Types 1 and 3 need storage, and type 2 needs the camera; any other value falls back to
     * storage.
     */
    private void getPermissions() {
        if (type == 1) {
            mPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if (type == 2) {
            mPermissions = new String[]{Manifest.permission.CAMERA};
        } else {
            mPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        // Below Android M permissions are granted at install, so the action starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear();
            // Only permissions not yet granted are requested, and mPermissionList keeps them for
            // the denial check in onRequestPermissionsResult.
            for (String permission : mPermissions) {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Starts the action only when no result is a denial. After a denial, the settings dialog
        // is shown only if no rationale is to be shown for a requested permission, which after a
        // denial means the system will not ask again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDenied = false;
        if (PERMISSIONS_REQUEST == requestCode) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDenied = true;
                }
            }
            if (!hasPermissionDenied) {
                startActivity();
            } else {
                for (int i = 0; i < mPermissionList.size(); i++) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissionList.get(i))) {
                        isShowDialog = true;
                    }
                }
                if (isShowDialog) {
                    showPermissionDialog();
                    // Cleared after showing, so the next denial evaluates again from false.
                    isShowDialog = false;
                }
            }
        }
    }

    /**
     * This private no-argument overload is not the framework startActivity(Intent). It opens the
     * album for one image, the camera, or for type 3 saves the bitmap kept by onLongClick.
     */
    private void startActivity() {
        if (type == 1) {
            Intent intent = IntentUtils.goToAlbumIntent(new ArrayList<>(), 1, "发送", false, this);
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else if (type == 2) {
            Intent intent = IntentUtils.goToCameraIntent(this, 750, 750);
            startActivityForResult(intent, REQUEST_CAMER);
        } else {
            Util.saveImageToGallery(this, bitmap);
        }
    }

    /**
     * The tip names storage for album and save (types 1 and 3) and the camera otherwise.
     */
    private void showPermissionDialog() {
        String tip;
        if (type == 1 || type == 3) {
            tip = "请到设置中开启HIGO存储权限";
        } else {
            tip = "请到设置中开启HIGO相机权限";
        }

        OrderDiglog.showCustomDialog(this, tip, "", "取消", false, "设置", true, new OrderDiglog.CustomDialogClickListener() {
            @Override
            public void onCancelClicked() {

            }

            @Override
            public void onSureClicked() {
                // Opens this app's details page in system settings; coming back reaches
                // onActivityResult with SETTING_REQUEST, which checks permissions again for the
                // same type.
                Uri packageURI = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                startActivityForResult(intent, SETTING_REQUEST);
            }
        });
    }

    /**
     * Makes the user the chat partner and sends any pending extra card, which now goes through
     * because mSeller is set. Without an imGroupId, the user is fetched again by uid and mSeller
     * is replaced when that returns.
     */
    private void onAgentIdReady(User user) {
        mSeller = user;
        mAdapter.setChatTo(user.nickName, user.avatar);
        if (TextUtils.isEmpty(mSeller.imGroupId)) {
            userManager.fetchByUid(mContext, user.uid, new AsyncLoad<User>() {
                @Override
                public void onSuccess(User result) {
                    mSeller = result;
                }
            });
        }
        processExtraAction();
        BIUtil.onChatPageShow(mShopId);
    }

    /**
     * Official service path: it sets the subtitle to the agent nickname and, unlike
     * onAgentIdReady, sends no extra card.
     */
    private void onServiceReady(User user) {
        mSeller = user;
        mAdapter.setChatTo(user.nickName, user.avatar);
        toolbar.setSubtitle(user.nickName);
        BIUtil.onChatPageShow(mShopId);
    }

    /**
     * Clears state tied to the previous shop, including the paging cursor and agent. mShopId is
     * left for init to overwrite, and the adapter and function view must already exist.
     */
    private void reset() {
        isMessagesLoaded = false;
        isOfficialService = false;
        mAdapter.clear();
        mFuncView.clear();
        mChatTo = "";
        nextMessageId = "0";
        hasMoreMessages = true;
        mSeller = null;
    }

    @Override
    protected void getViews() {
        mListView = (XListViewForChat) findViewById(R.id.lv_messages);
        zoomImageView = (PhotoView) findViewById(R.id.zoomImageView);
        mKeyBoard = (EmoticonsKeyBoard) findViewById(R.id.ek_bar);
        tvSystemNotice = (TextView) findViewById(R.id.tv_system_notice);
    }

    @Override
    protected void initViews() {
        initKeyBoard();
        // uid comes from mls_account_id; it is compared with message from/to fields in
        // processAssignAgentFailed.
        Account account = HiGo.getInstance().getAccount();
        myself = new User();
        myself.accountId = account.account_id;
        myself.avatar = account.avatar;
        myself.nickName = account.nickName;
        myself.uid = account.mls_account_id;
        myself.vipLevel = account.vip_level;

        mAdapter = new PrivateChatAdapter(this, myself, this);
        mListView.setAdapter(mAdapter);
        // Pulling at the top triggers onAutoRefresh, which loads the next older page; auto refresh
        // is switched off once paging ends.
        mListView.setAutoRefreshEnable(true);
        mListView.setXListViewListener(this);
        toolbar = (Toolbar) findViewById(R.id.chat_toolbar);
        toolbar.setTitle(""); //否则默认显示应用名字
        toolbar.setSubtitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(Util.getNavigationIcon(this));

        scaleInAni.setDuration(300);
        scaleOutAni.setDuration(300);
    }

    @Override
    protected void setListeners() {
        zoomImageView.setOnPhotoTapListener(this);
        zoomImageView.setOnLongClickListener(this);

        // The zoom view is hidden only when the shrink animation ends, so the animation stays
        // visible.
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
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Opens the shop circle only when the agent has a higoGroupId. The listener
                // returns true for every item, so all menu clicks count as handled.
                if (menuItem.getItemId() == R.id.action_shopred) {
                    //shopred
                    if (mSeller != null && !TextUtils.isEmpty(mSeller.higoGroupId)) {
                        ActivityBuyerCircle.open(mContext, mSeller.higoGroupId);
                        BIUtils.create().actionClick()
                                .setPage(BI_PAGE_A_UserChart).setSpm(BIBuilder.createSpm(BI_PAGE_A_UserChart, "A_shop"))
                                .setCtx(CTXBuilder.create().kv("id", mSeller.higoGroupId).kv("source", "chat_user").build())
                                .execute();
                    }
                }
                return true;
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes the keyboard on finger-up; returning false lets the list still scroll and
                // handle taps.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Hide soft keyboard.
                    hideInputArea();
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The official service and the VIP service get no
        // options menu. Returning false tells the framework to show none.
        if (OFFICIAL_SERVICE_SHOP_ID.equals(mShopId) || PRIVATE_VIP_SERVICE.equals(mShopId)) {
            return false;
        } else {
            getMenuInflater().inflate(R.menu.praivate_chat_menu, menu);
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // From the album only the first selected path is sent, and an empty selection sends
        // nothing.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) { //系统相册
            String[] paths = intent.getStringArrayExtra("select_paths");
            if (paths != null && paths.length > 0) {
                sendMessage(buildImageMessage(paths[0]));
            }
        } else if (requestCode == REQUEST_CAMER && resultCode == Activity.RESULT_OK) { //系统相机
            // The camera result's photo_path becomes an image message.
            sendMessage(buildImageMessage(intent.getStringExtra("photo_path")));
        } else if (requestCode == REQUEST_GOODS && resultCode == Activity.RESULT_OK) { //点击发送
            ArrayList<String> selectList = intent.getStringArrayListExtra("list");
            // Each selected goods entry arrives as JSON and is sent as its own GOODS_CARD message
            // keyed by goods_id, in list order.
            for (String selectJson : selectList) { //sendmessage
                MineGoodModel mineGoodModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), selectJson, MineGoodModel.class);
                sendMessage(buildMessageWithExtraId(MessageEntity.Type.GOODS_CARD, mineGoodModel.goods_id));
            }
        } else if (requestCode == SETTING_REQUEST) {
            //权限返回
            getPermissions();
        }
    }

    @Override
    public void onAutoRefresh() {
        // Logs the start of a load; loadMessages ignores the call if a load is running or no pages
        // remain, and stopAutoRefresh runs only after a load finishes.
        BIUtils.create().actionShow()
                .setCtx(CTXBuilder.create().kv("table", "messages_private").kv("time", Util.simpleDateTime()).kv("status", "starting").build())
                .setPage(BI_PAGE_A_UserChart).setSpm(BI_PAGE_A_UserChart + ":module=imPageLoadDataRefresh:pos=-20:frame=-1")
                .execute();
        loadMessages();
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost overlay first, in this order: tips dialog, alert, new-style
        // alert, zoomed image. Only then does it leave the screen.
        if (HGTipsDlg.isShowing(this)) {
            HGTipsDlg.onBackPressed(this);
        } else if (HGAlertDlg.isShowing(this)) {
            HGAlertDlg.getDlgView(this).dismiss();
        } else if (HGAlertDlgNew.isShowing(this)) {
            HGAlertDlgNew.onBackPressed(this);
        } else if (zoomImageView.getVisibility() == View.VISIBLE) {
            hideZoomImage();
        } else {
            // When opened from a notification, the main screen is started before this one
            // finishes, so back lands there.
            if (mSource == SOURCE_NOTIFICATION) {
                Intent intent = new Intent(this, ActivityMain.class);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    /**
     * The view is shown at once and then scaled in. clearAnimation stops any running animation
     * before the new one starts.
     */
    public void showZoomImage(String url) {
        zoomImageView.setVisibility(View.VISIBLE);
        Utility.displayImage(zoomImageView, url);
        zoomImageView.clearAnimation();
        zoomImageView.startAnimation(scaleInAni);
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        if (zoomImageView.getVisibility() == View.VISIBLE) {
            hideZoomImage();
        }
    }

    /**
     * A long press on the zoomed image keeps its bitmap in a field, because saving happens later,
     * after the storage permission flow with type 3.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view instanceof PhotoView) {
            PhotoView photo = (PhotoView) view;
            if (photo.getDrawable() instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
                if (bitmap != null) {
                    showSavePictureDialog(bitmap);
                }
            }
        }
        // Returns true even when nothing was shown, so the long press never reaches other
        // handlers.
        return true;
    }

    /**
     * Scrolls to the latest message when the function panel opens.
     */
    @Override
    public void OnFuncPop(int height) {
        scrollToBottom();
    }

    @Override
    public void OnFuncClose() {
    }

    @Override
    public void onMessageClick(final MessageEntity message) {
        // ORDER and GOODS messages open by extKey and toast when it is empty. IMAGE treats extInfo
        // as a URL for the zoom view. COUPON only toasts while its endTime is after IMClock's
        // current time. Other types do nothing.
        switch (message.type) {
            case ORDER:
                if (!TextUtils.isEmpty(message.extKey)) {
                    ActivityOrderInfo.open(mContext, message.extKey);
                } else {
                    ValnorixToast.makeShortText("该订单不存在~");
                }
                break;
            case IMAGE:
                if (message.extInfo != null) {
                    showZoomImage((String) message.extInfo);
                }
                break;
            case GOODS_CARD:
            case GOODS_BANNER:
                if (!TextUtils.isEmpty(message.extKey)) {
                    BIUtil.addParamsR(BIBuilder.create()
                            .name("chat")
                            .kv("t", "user")
                            .kv("id", message.extKey)
                            .build());
                    ActivityGoodInfo.open(mContext, message.extKey);
                } else {
                    ValnorixToast.makeShortText("该商品不存在~");
                }
                break;
            case COUPON:
                Coupon coupon = (Coupon) message.extInfo;
                if (coupon != null && coupon.endTime > IMClock.currentTimeMillis()) {
                    ValnorixToast.makeShortText("领取成功");
                }
                break;
        }
    }

    @Override
    public void onExtraClick(String tag, Object extra) {
        // Only the open_url tag is handled, and extra is taken as the scheme string.
        if ("open_url".equals(tag)) {
            SchemeUtils.openSchemeNew(mContext, (String) extra);
        }
    }

    @Override
    public void onAvatarClick(MessageEntity message) {

    }

    @Override
    public void onMessageLongClick(final MessageEntity message) {
        // Only text messages offer copy. The dialog width is set to 80% of AppInfo.width after
        // show(); for example, 1080 gives 864.
        if (message.type == MessageEntity.Type.TEXT) {
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Util.copyToClipboard(mContext, message.content);
                            ValnorixToast.makeShortText("已复制");
                        }
                    })
                    .create();
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (AppInfo.width * 0.8);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onLoadFailedClick(final MessageEntity message) {
        // retry
        ChatManager.getInstance().fixMessage(message, new AsyncLoad<MessageEntity>() {
            @Override
            public void onSuccess(MessageEntity result) {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSendFailClick(MessageEntity message) {
        // Resends a copy with sender and receiver filled from current values, since mChatTo may
        // have been set after the first attempt. The copy is marked SENDING before the list
        // redraws.
        final MessageEntity messageResult = fixLocalMessage(message);
        messageResult.status = MessageEntity.Status.SENDING;
        mAdapter.notifyDataSetChanged();
        // An image is sent again only when its extKey is empty; other types are always sent again.
        if (messageResult.type == MessageEntity.Type.IMAGE) {
            if (TextUtils.isEmpty(messageResult.extKey)) {
                remoteSend(messageResult);
            }
        } else {
            remoteSend(messageResult);
        }
    }


    private void hideZoomImage() {
        zoomImageView.clearAnimation();
        zoomImageView.startAnimation(scaleOutAni);
    }

    // 照片保存Dialog
    public void showSavePictureDialog(final Bitmap bitmap) {
        String imageLabel = "图片";
        HGAlertDlgNew.showDlg("", imageLabel, this, new HGAlertDlgNew.HGAlertDlgClickListener() {
            @Override
            public void onAlertDlgClicked(boolean isCopy) {
                if (isCopy) {
                    type = 3;
                    getPermissions();
                }
            }

        }, false).setCopyText("保存图片到手机");
    }

    private void hideInputArea() {
        // Resetting the keyboard widget closes the soft keyboard and function panel; used on pause
        // and on list taps.
        mKeyBoard.reset();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only messages for the open shop are shown, and each is acknowledged with echoRead. The
        // bottom check runs before add: with 20 rows and last visible position 19, the view
        // follows the new message; otherwise it stays put.
        if (event.event == MessageEvent.Event.RECEIVE_PRIVATE_MESSAGE) {
            MessageEntity message = event.message;
            if (message.shopId.equals(mShopId)) {
                ChatManager.getInstance().echoRead(message.id);
                boolean isAtBottom = mListView.getLastVisiblePosition() == mListView.getCount() - 1;
                mAdapter.add(message, true);
                if (isAtBottom) {
                    scrollToBottom();
                }
            }
        }
    }

    private void processExtraAction() {
        // Sends the order or goods card at most once per intent. The card is skipped when the
        // newest message is already that kind of card with the same id; for example, a goods
        // launch with id 123 after a GOODS_BANNER with extKey 123 sends nothing.
        if ((mSource == SOURCE_ORDER || mSource == SOURCE_GOODS) && !TextUtils.isEmpty(mExtraId)) {
            boolean isSameExtra = false;
            if (mAdapter.getCount() > 0) {
                MessageEntity msg = mAdapter.getItem(mAdapter.getCount() - 1);
                if ((msg.type == MessageEntity.Type.ORDER
                        && mSource == SOURCE_ORDER
                        && !TextUtils.isEmpty(msg.extKey)
                        && msg.extKey.equals(mExtraId))
                        ||
                        (msg.type == MessageEntity.Type.GOODS_BANNER
                                && mSource == SOURCE_GOODS
                                && !TextUtils.isEmpty(msg.extKey)
                                && msg.extKey.equals(mExtraId))) {
                    isSameExtra = true;
                }
            }
            if (!isSameExtra) {
                if (mSource == SOURCE_ORDER) {
                    sendMessage(buildMessageWithExtraId(MessageEntity.Type.ORDER, mExtraId));
                } else if (mSource == SOURCE_GOODS) {
                    sendMessage(buildMessageWithExtraId(MessageEntity.Type.GOODS_BANNER, mExtraId));
                }
            }
            // Clearing source and extra id makes later calls, such as onAgentIdReady after an
            // agent refetch, do nothing.
            mSource = SOURCE_UNKNOW;
            mExtraId = "";
        }
    }


    private void scrollToBottom() {
        // Asks for position getCount(), one past the last index, so the list lands at its end.
        mListView.setSelection(mListView.getCount());
    }

    private MessageEntity buildTextMessage(String content) {
        MessageEntity message = buildLocalMessage(MessageEntity.Type.TEXT);
        message.content = content;
        return message;
    }

    private MessageEntity buildImageMessage(String imagePath) {
        MessageEntity message = buildLocalMessage(MessageEntity.Type.IMAGE);
        message.extInfo = imagePath;
        return message;
    }

    private MessageEntity buildMessageWithExtraId(MessageEntity.Type type, String extraId) {
        MessageEntity message = buildLocalMessage(type);
        message.extKey = extraId;
        return message;
    }

    /**
     * The id "local_" plus the current clock time marks a message not yet confirmed by the server.
     * The status stays DRAFT until prepareSend makes it SENDING.
     */
    private MessageEntity buildLocalMessage(MessageEntity.Type type) {
        MessageEntity message = new MessageEntity();
        message.type = type;
        message.id = "local_" + IMClock.currentTimeMillis();
        message.time = IMClock.currentTimeMillis();
        message.from = myself.uid;
        // mChatTo is empty until assignAgent succeeds, so early messages carry an empty receiver.
        message.to = mChatTo;
        message.status = MessageEntity.Status.DRAFT;
        message.shopId = mShopId;
        message.isUnRead = false;
        message.isGroupMessage = false;
        return message;
    }

    private MessageEntity fixLocalMessage(MessageEntity msg) {
        // Builds a new entry from msg through MessageEntity.newMessage, then overwrites sender and
        // receiver with the current values.
        MessageEntity message = MessageEntity.newMessage(msg);
        message.from = myself.uid;
        message.to = mChatTo;
        return message;
    }

    /**
     * Shows the message as SENDING at the end of the list before the network call, so the user
     * sees it at once.
     */
    private void prepareSend(MessageEntity message) {
        message.status = MessageEntity.Status.SENDING;
        mAdapter.add(message, true);
        scrollToBottom();
    }

    private void sendMessage(MessageEntity message) {
        // With no agent, nothing is added or sent and no toast is shown; callers that need
        // feedback check mSeller themselves.
        if (mSeller != null) {
            prepareSend(message);
            remoteSend(message);
        }
    }

    /**
     * Shop id "1" uses the service init endpoint, and every other shop the user endpoint. On
     * success mChatTo and the model are stored and the agent is looked up by account id; every
     * failure goes to processAssignAgentFailed.
     */
    private void assignAgent(final String shopId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", shopId));
        String path = "im/open_higo_init_user";
        if ("1".equals(shopId)) {
            path = "im/open_higo_init_service";
        }
        final String finalPath = path;
        APIWrapper.post(null, params, path, new RequestListener<OpenHigoInitModel>() {

            @Override
            public void onException(RequestException e) {
                processAssignAgentFailed();
            }

            @Override
            public void onComplete(final OpenHigoInitModel result) {
                if (result != null && result.code == 0 && result.data != null) {
                    mChatTo = result.data.mlsUserId;
                    mOpenHigoInitModel = result; //为历史消息页保留这个model
                    userManager.fetchByAccountId(mContext, result.data.accountId, new AsyncLoad<User>() {
                        @Override
                        public void onSuccess(User user) {
                            // When no cached user exists, a user is built from the response
                            // fields. For the official service, the response name and avatar
                            // always replace the cached ones.
                            if (user == null) {
                                user = new User();
                                user.accountId = result.data.accountId;
                                user.uid = result.data.mlsUserId;
                                user.shopId = shopId;
                                user.nickName = result.data.nickName;
                                user.avatar = result.data.avatar;
                            }
                            if (isOfficialService) {
                                user.nickName = result.data.nickName;
                                user.avatar = result.data.avatar;
                                onServiceReady(user);
                                // A service message from the server is shown once in a dialog
                                // after the agent is ready.
                                if (!TextUtils.isEmpty(result.data.message)) {
                                    new AlertDialog.Builder(mContext)
                                            .setMessage(result.data.message)
                                            .setPositiveButton("知道了", null)
                                            .show();
                                }
                            } else {
                                onAgentIdReady(user);
                            }
                        }
                    });
                    BIUtils.create().setAction(BI_REQUEST_API)
                            .setCtx(CTXBuilder.create()
                                    .kv("url", finalPath).kv("params", "")
                                    .kv("time", Util.simpleDateTime())
                                    .build())
                            .setPage(BI_PAGE_A_UserChart).setSpm(BI_PAGE_A_UserChart).execute();
                } else {
                    processAssignAgentFailed();
                }
            }
        });
    }

    /**
     * Fallback when assignment fails: walks messages from the end and takes the other party of the
     * first one involving this user. For example, a last message from me to "A" makes "A" the
     * agent. With no such message, a toast asks to retry later.
     */
    private void processAssignAgentFailed() {
        //find last from user as service
        List<MessageEntity> messages = mAdapter.getAll();
        for (int i = messages.size() - 1; i >= 0; i--) {
            MessageEntity message = messages.get(i);
            if (myself.uid.equals(message.from)) {
                fixUser(message.to);
                return;
            } else if (myself.uid.equals(message.to)) {
                fixUser(message.from);
                return;
            }
        }
        ValnorixToast.makeShortText("没有分配到客服，请稍后再试");

    }

    /**
     * Uses the cached user when present, else a user holding only the uid. An empty uid shows the
     * server-busy toast instead.
     */
    private void fixUser(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            User user = userManager.getByUid(uid);
            if (user == null) {
                user = new User();
                user.uid = uid;
            }
            onAgentIdReady(user);
        } else {
            ValnorixToast.makeShortText(getString(R.string.serverbusy));
        }
    }


    private void loadMessages() {
        // The guard keeps loads from overlapping and stops paging once an empty page has come
        // back.
        if (!isLoadingMessage && hasMoreMessages) {
            isLoadingMessage = true;
            ChatManager.getInstance().loadMessage(mShopId, nextMessageId, new AsyncLoad<List<MessageEntity>>() {
                @Override
                public void onSuccess(final List<MessageEntity> result) {
                    isMessagesLoaded = true;
                    // Read before nextMessageId is updated below, so it reflects the request that
                    // just finished.
                    boolean isFirstPage = "0".equals(nextMessageId);
                    // Older pages still jump to the bottom unless the list reports a manual
                    // scroll.
                    boolean isNeedScrollToBottom = isFirstPage || !mListView.isManual;

                    if (isFirstPage) {
                        // The agent is assigned only after the first page, on success here or on
                        // failure below.
                        assignAgent(mShopId);
                        // An empty official service chat gets a local welcome message. The page is
                        // then non-empty and the cursor becomes "1", so the next pull asks for
                        // messages from "1".
                        if ((result.size()) == 0 && isOfficialService) {
                            result.add(generateServiceWelcomeMessage());
                        }
                    }
                    // An empty page ends paging for this conversation, and the loading flag is
                    // cleared in this branch as well as below.
                    if (result.size() == 0) {
                        hasMoreMessages = false;
                        mListView.setAutoRefreshEnable(false);
                        mListView.stopAutoRefresh();
                        isLoadingMessage = false;
                    } else {
                        if (result.size() > 0) {
                            // The id of the last element of the page becomes the cursor for the
                            // next older request.
                            nextMessageId = result.get(result.size() - 1).id;
                        }
                        if (isFirstPage) {
                            // The first page replaces the adapter's content. The 50 ms delay gives
                            // the list a moment to lay out the new rows before scrolling.
                            mAdapter.setAll(result);
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scrollToBottom();
                                }
                            }, 50);
                            BIUtils.create().actionShow()
                                    .setCtx(CTXBuilder.create().kv("shopId", getIntent().getStringExtra("shop_id")).kv("time", Util.simpleDateTime()).build())
                                    .setPage(BI_PAGE_A_UserChart).setSpm(BI_PAGE_A_UserChart + ":module=imGoMsgDetailRefresh:pos=-20:frame=-1")
                                    .execute();
                        } else {
                            // The position is saved before older messages are added and restored
                            // after, so the rows in view do not jump. For example, 1 header and 20
                            // new messages give curPosition 21.
                            storePosition(result.size());
                            mAdapter.addAll(result);
                            scrollToPosition(ScrollEvent.PRIVATE);

                            if (isNeedScrollToBottom) {
                                mListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollToBottom();
                                    }
                                }, 50);
                            }
                            BIUtils.create().actionShow()
                                    .setCtx(CTXBuilder.create().kv("table", "messages_private").kv("time", Util.simpleDateTime()).kv("status", "end").build())
                                    .setPage(BI_PAGE_A_UserChart).setSpm(BI_PAGE_A_UserChart + ":module=imPageLoadDataRefresh:pos=-20:frame=-1")
                                    .execute();
                        }
                        mListView.stopAutoRefresh();
                        isLoadingMessage = false;
                        BIUtils.create().setAction(BI_PRIVATE_DB)
                                .setCtx(CTXBuilder.create().kv("table", "messages_private").kv("time", Util.simpleDateTime()).build())
                                .setPage(BI_PAGE_A_UserChart).setSpm(BI_PAGE_A_UserChart)
                                .execute();
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    // A failed first page still starts agent assignment. hasMoreMessages is
                    // untouched, so a later pull can try again.
                    if ("0".equals(nextMessageId)) {
                        assignAgent(mShopId);
                    }
                    isLoadingMessage = false;
                }
            });
        }
    }

    /**
     * Scroll anchor written by storePosition and read by scrollToPosition.
     */
    int firstPosition = 0;
    int curPosition = 0;
    int y = 0;

    private void storePosition(int msgsSize) {
        firstPosition = mListView.getFirstVisiblePosition();
        curPosition = mListView.getHeaderViewsCount() + msgsSize; //add n个headerview时写法
        y = 0;
        // When position 0 is first visible, the offset comes from the second child; otherwise it
        // comes from the first visible child. With no children the offset stays 0.
        if (firstPosition == 0 && mListView.getChildCount() > 1) {
            y = mListView.getChildAt(1).getTop();
        } else if (mListView.getChildCount() > 0) {
            y = mListView.getChildAt(0).getTop(); //获取第一个可见的item
        }
    }

    /**
     * Also an EventBus subscriber, so a posted ScrollEvent.PRIVATE restores the saved anchor; the
     * restore runs only on Lollipop and above.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void scrollToPosition(ScrollEvent scrollEvent) {
        if (scrollEvent == ScrollEvent.PRIVATE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mListView.setSelectionFromTop(curPosition, y);
            }
        }
    }

    /**
     * Built only in memory, marked COMPLETED so it is drawn as delivered, and tied to the official
     * shop id "1".
     */
    private MessageEntity generateServiceWelcomeMessage() {
        MessageEntity message = new MessageEntity();
        message.time = IMClock.currentTimeMillis();
        message.type = MessageEntity.Type.TEXT;
        message.id = "1";
        message.shopId = "1";
        message.status = MessageEntity.Status.COMPLETED;
        message.content = "hi,我是HIGO客服，有什么问题和建议都可以随时联系我，我会尽快给您回复";
        message.isGroupMessage = false;
        message.from = "1425914475";
        return message;
    }

    private void remoteSend(final MessageEntity message) {
        // Private chat messages are always sent with isGroupMessage false.
        message.isGroupMessage = false;
        ChatManager.getInstance().sendMessage(message, new AsyncLoad<MessageEntity>() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                mAdapter.notifyDataSetChanged();
                // Error code -1 shows a generic failure toast; any other code shows the server's
                // message.
                if (errorCode == -1) {
                    ValnorixToast.makeShortText("发送失败");
                } else {
                    ValnorixToast.makeShortText(errorMessage);
                }
            }

            @Override
            public void onSuccess(MessageEntity result) {
                // The local entry is removed by its old "local_" id before that id is overwritten;
                // doing these steps the other way round would leave a duplicate in the list.
                mAdapter.delete(message.id, false);
                message.id = result.id;
                message.content = result.content;
                mAdapter.add(message);
                mAdapter.notifyDataSetChanged();
                BIUtils.create().actionClick()
                        .setCtx(CTXBuilder.create()
                                .kv("url", "im/publish").kv("params", "")
                                .kv("time", Util.simpleDateTime())
                                .kv("status", "end").kv("code", "0")
                                .build())
                        .setPage(BI_PAGE_A_UserChart).setSpm(BI_PAGE_A_UserChart + ":module=imSendMessage:pos=-20:frame=-1")
                        .execute();
            }
        });
    }
}
