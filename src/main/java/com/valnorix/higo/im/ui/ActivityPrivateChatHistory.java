/*
 * Shows a read-only, paged chat history between the signed-in user and one shop, fetched from the
 * "v7/im/openHistoryUser" endpoint 20 messages per request. onNewIntent validates the shop id,
 * resets paging when the shop changes and calls init, which sets up the notice banner and toolbar
 * subtitle and starts loadMessages. After the first page returns or fails, assignAgent picks the
 * other party from the static OpenHigoInitModel, which must be set through setOpenHigoInitModel
 * beforehand; otherwise it scans the loaded messages. A generation counter makes responses that
 * arrive after a shop switch do nothing. Image messages open a zoomable view, a long press on it
 * offers to save the picture, and a long press on a text message offers to copy it.
 */
package com.valnorix.higo.im.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.account.Account;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.IMConst;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.im.adapter.PrivateChatAdapter;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.ShopInfo;
import com.valnorix.higo.im.entity.User;
import com.valnorix.higo.im.manager.AsyncLoad;
import com.valnorix.higo.im.manager.ChatManager;
import com.valnorix.higo.im.manager.ShopManager;
import com.valnorix.higo.im.manager.UserManager;
import com.valnorix.higo.im.model.HistoryInfo;
import com.valnorix.higo.im.model.v1.OpenHigoInitModel;
import com.valnorix.higo.im.ui.views.message.MessageView;
import com.valnorix.higo.im.util.BeanConvert;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.widget.autolistview.XListViewForChat;
import com.valnorix.higo.widget.photoview.PhotoView;
import com.valnorix.higo.widget.photoview.PhotoViewAttacher;
import com.valnorix.higo.widget.views.HGAlertDlgNew;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the list's auto-refresh listener, the zoom view's tap and long-click listener, and the
 * adapter's per-message callback, so every user action on the screen comes back to this activity.
 */
public class ActivityPrivateChatHistory extends BaseActivity implements XListViewForChat.IXListViewListener,
    PhotoViewAttacher.OnPhotoTapListener, View.OnLongClickListener, MessageView.MessageViewCallback {

  /**
   * Intent extra keys written by open and read back in onNewIntent.
   */
  public static final String EXTRA_KEY_SHOP_ID = "shop_id";
  public static final String EXTRA_KEY_SYSTEM_NOTICE_TEXT = "system_notice_text";
  public static final String EXTRA_KEY_MERGE_MLS_ID = "mergeMlsId";

  /**
   * The shop id that switches assignAgent from onAgentIdReady to onServiceReady.
   */
  static final String OFFICIAL_SERVICE_SHOP_ID = "1";

  private ActivityPrivateChatHistory mContext;
  private XListViewForChat mListView;
  private PrivateChatAdapter mAdapter;
  private PhotoView zoomImageView;
  private TextView tvSystemNotice;
  UserManager userManager = UserManager.getInstance();

  private ScaleAnimation scaleInAni = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
      0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
  private ScaleAnimation scaleOutAni = new ScaleAnimation(1.0f, 0f, 1f, 0f,
      Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

  /**
   * Starts as "0", which onNewIntent never accepts as a shop id, so the first valid intent always
   * goes through reset before init.
   */
  private String mShopId = "0";
  private String mSystemNoticeText;

  private String mMergeMlsId;
  User mSeller;

  private String mChatTo = "";
  private boolean isOfficialService = false;
  private boolean isLoadingMessage = false;
  /**
   * Bumped by reset; each request captures it, and its callbacks return early on a mismatch.
   * Example: a page for shop A is in flight at generation 0, the user switches to shop B, reset
   * makes it 1, and A's late response is ignored.
   */
  private int mLoadGeneration = 0;
  private Toolbar toolbar;
  /**
   * "0" marks the first page; after each non-empty page it becomes the server's next_id.
   */
  String nextMessageId = "0";
  boolean hasMoreMessages = true;
  boolean isMessagesLoaded = false;

  User myself;

  /**
   * A null noticeText is allowed: init then hides the notice banner.
   */
  public static void open(Context context, String shopId, String noticeText, String mergeMlsId) {
    Intent intent = new Intent(context, ActivityPrivateChatHistory.class);
    intent.putExtra(EXTRA_KEY_SHOP_ID, shopId);
    intent.putExtra(EXTRA_KEY_SYSTEM_NOTICE_TEXT, noticeText);
    intent.putExtra(EXTRA_KEY_MERGE_MLS_ID, mergeMlsId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate so it is ready for anything the base class triggers during
    // creation.
    mContext = this;
    getWindow().setBackgroundDrawableResource(R.color.white);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.im_activity_private_chat_history);
    // Sends the launch intent through the same path as later intents, so a first start and a reuse
    // share their validation and loading.
    onNewIntent(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    String shopId = intent.getStringExtra(EXTRA_KEY_SHOP_ID);
    mSystemNoticeText = intent.getStringExtra(EXTRA_KEY_SYSTEM_NOTICE_TEXT);
    mMergeMlsId = intent.getStringExtra(EXTRA_KEY_MERGE_MLS_ID);
    // An empty or "0" shop id closes the screen without loading anything.
    if (TextUtils.isEmpty(shopId) || "0".equals(shopId)) {
      finish();
    } else if (!shopId.equals(mShopId)) {
      reset();
      init(shopId);
    } else {
      init(shopId);
    }
  }

  private void init(String shopId) {
    mShopId = shopId;

    // Only ever set to true here; reset is what clears it for the next shop.
    if (OFFICIAL_SERVICE_SHOP_ID.equals(mShopId)) {
      isOfficialService = true;
    }

    if (TextUtils.isEmpty(mShopId) || "0".equals(mShopId)) {
      finish();
    } else {
      if (TextUtils.isEmpty(mSystemNoticeText)) {
        tvSystemNotice.setVisibility(View.GONE);
      } else {
        tvSystemNotice.setVisibility(View.VISIBLE);
        tvSystemNotice.setText(mSystemNoticeText);
        // The constant is in seconds, so it is multiplied by 1000 for the millisecond delay.
        tvSystemNotice.postDelayed(new Runnable() {
          @Override public void run() {
            tvSystemNotice.setVisibility(View.GONE);
          }
        }, IMConst.PRIVATE_CHAT_NOIICE_SHOW_TIME * 1000);
      }

      // fetch shop name
      ShopManager.getInstance().fetch(mShopId, new AsyncLoad<ShopInfo>() {
        // This subtitle may later be replaced by onServiceReady with the agent's nickname;
        // whichever callback runs last wins.
        @Override public void onSuccess(ShopInfo result) {
          toolbar.setSubtitle(TextUtils.isEmpty(result.shopName) ? "" : result.shopName);
        }
      });

      loadMessages();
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
    super.onDestroy();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    return super.dispatchKeyEvent(event);
  }

  /**
   * Shows the other party's name and avatar in the adapter. When the user has no imGroupId, it
   * fetches the full record by uid; the result replaces only mSeller, and the adapter keeps the
   * name and avatar it was given first.
   */
  private void onAgentIdReady(User user) {
    mSeller = user;
    mAdapter.setChatTo(user.nickName, user.avatar);
    if (TextUtils.isEmpty(mSeller.imGroupId)) {
      userManager.fetchByUid(mContext, user.uid, new AsyncLoad<User>() {
        @Override public void onSuccess(User result) {
          mSeller = result;
        }
      });
    }
  }

  /**
   * Sets the adapter header for the official service and puts the agent's nickname in the toolbar
   * subtitle.
   */
  private void onServiceReady(User user) {
    mSeller = user;
    mAdapter.setChatTo(user.nickName, user.avatar);
    // update subtitle
    toolbar.setSubtitle(user.nickName);
  }

  /**
   * Returns all per-shop state to the values a fresh screen starts with. Setting isLoadingMessage
   * to false lets the next loadMessages start even if an older request is still pending; the
   * generation bump keeps that request from touching the new state.
   */
  private void reset() {
    mLoadGeneration++;
    isLoadingMessage = false;
    isMessagesLoaded = false;
    isOfficialService = false;
    mAdapter.clear();
    mChatTo = "";
    nextMessageId = "0";
    hasMoreMessages = true;
    mSeller = null;
  }

  @Override
  protected void getViews() {
    mListView = (XListViewForChat) findViewById(R.id.lv_messages);
    zoomImageView = (PhotoView) findViewById(R.id.zoomImageView);
    tvSystemNotice = (TextView) findViewById(R.id.tv_system_notice);
  }

  @Override
  protected void initViews() {
    // init myself user
    Account account = HiGo.getInstance().getAccount();
    // uid comes from mls_account_id; processAssignAgentFailed and fixUserMerged compare it with
    // message from/to fields to tell the user's own messages apart.
    myself = new User();
    myself.accountId = account.account_id;
    myself.avatar = account.avatar;
    myself.nickName = account.nickName;
    myself.uid = account.mls_account_id;
    myself.vipLevel = account.vip_level;

    mAdapter = new PrivateChatAdapter(this, myself, this);
    mListView.setAdapter(mAdapter);
    // Each auto-refresh at the list edge calls onAutoRefresh, which requests the next page.
    mListView.setAutoRefreshEnable(true);
    mListView.setXListViewListener(this);

    toolbar = (Toolbar) findViewById(R.id.chat_toolbar);
    toolbar.setTitle("");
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

    // The zoom view is hidden only when the scale-out ends, so it stays visible while it shrinks.
    scaleOutAni.setAnimationListener(new Animation.AnimationListener() {

      @Override public void onAnimationStart(Animation animation) {

      }

      @Override public void onAnimationEnd(Animation animation) {
        zoomImageView.setVisibility(View.GONE);
      }

      @Override public void onAnimationRepeat(Animation animation) {

      }
    });

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  public void onAutoRefresh() {
    loadMessages();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * The view is made visible before the scale-in starts, and any running animation is cleared
   * first so the new one starts from its beginning.
   */
  public void showZoomImage(String url) {
    zoomImageView.setVisibility(View.VISIBLE);
    Utility.displayImage(zoomImageView, url);
    zoomImageView.clearAnimation();
    zoomImageView.startAnimation(scaleInAni);
  }

  @Override
  public void onPhotoTap(View view, float x, float y) {
    // Taps are ignored unless the zoom view is showing.
    if (zoomImageView.getVisibility() == View.VISIBLE) {
      hideZoomImage();
    }
  }

  @Override
  public boolean onLongClick(View view) {
    if (view instanceof PhotoView) {
      PhotoView photoView = (PhotoView) view;
      if (photoView.getDrawable() instanceof BitmapDrawable) {
        Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
        if (bitmap != null) {
          showSavePictureDialog(bitmap);
        }
      }
    }
    return true;
  }

  @Override
  public void onMessageClick(MessageEntity message) {
    // Only IMAGE messages react, and their extInfo is cast to a String and used as the image URL.
    switch (message.type) {
      case IMAGE:
        if (message.extInfo != null) {
          showZoomImage((String) message.extInfo);
        }
        break;
    }
  }

  @Override
  public void onExtraClick(String tag, Object extra) {

  }

  @Override
  public void onAvatarClick(MessageEntity message) {

  }

  @Override
  public void onMessageLongClick(final MessageEntity message) {
    // Only TEXT messages get the copy menu. The width is applied after show(): for example, an
    // AppInfo.width of 1080 gives a dialog 864 pixels wide.
    if (message.type == MessageEntity.Type.TEXT) {
      AlertDialog dialog = new AlertDialog.Builder(mContext).setItems(new String[] { "复制" },
          new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              Util.copyToClipboard(mContext, message.content);
              ValnorixToast.makeShortText("已复制");
            }
          }).create();
      dialog.show();
      WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
      params.width = (int) (AppInfo.width * 0.8);
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      dialog.getWindow().setAttributes(params);
    }
  }

  @Override
  public void onLoadFailedClick(MessageEntity message) {
    // Asks ChatManager to repair a message that failed to load, then redraws the whole list on
    // success.
    ChatManager.getInstance().fixMessage(message, new AsyncLoad<MessageEntity>() {
      @Override public void onSuccess(MessageEntity result) {
        mAdapter.notifyDataSetChanged();
      }
    });
  }

  @Override
  public void onSendFailClick(MessageEntity message) {

  }

  private void hideZoomImage() {
    zoomImageView.clearAnimation();
    zoomImageView.startAnimation(scaleOutAni);
  }

  public void showSavePictureDialog(final Bitmap bitmap) {
    String stre = "图片";
    // Reuses the dialog's copy button for saving: its label is changed and a true isCopy saves the
    // bitmap to the gallery.
    HGAlertDlgNew dlg = HGAlertDlgNew.showDlg("", stre, this, new HGAlertDlgNew.HGAlertDlgClickListener() {

      @Override
      public void onAlertDlgClicked(boolean isCopy) {
        if (isCopy) {
          Util.saveImageToGallery(ActivityPrivateChatHistory.this, bitmap);
        }
      }
    }, false);
    dlg.setCopyText("保存图片到手机");
  }

  private void scrollToBottom() {
    // Selecting the position equal to the item count moves the list to its last row.
    mListView.setSelection(mListView.getCount());
  }

  /**
   * Treats a model with code 0 and non-null data as a successful assignment and takes the other
   * party's mlsUserId as mChatTo. If the account lookup returns null, a User is built from the
   * model's fields. For the official service, the model's nickname and avatar always override the
   * fetched ones.
   */
  private void assignAgent(final String shopId) {
    if (mOpenHigoInitModel != null && mOpenHigoInitModel.code == 0 && mOpenHigoInitModel.data != null) {
      mChatTo = mOpenHigoInitModel.data.mlsUserId;

      userManager.fetchByAccountId(mContext, mOpenHigoInitModel.data.accountId, new AsyncLoad<User>() {
        @Override public void onSuccess(User user) {
          if (user == null) {
            user = new User();
            user.accountId = mOpenHigoInitModel.data.accountId;
            user.uid = mOpenHigoInitModel.data.mlsUserId;
            user.shopId = shopId;
            user.nickName = mOpenHigoInitModel.data.nickName;
            user.avatar = mOpenHigoInitModel.data.avatar;
          }

          if (isOfficialService) {
            user.nickName = mOpenHigoInitModel.data.nickName;
            user.avatar = mOpenHigoInitModel.data.avatar;
            onServiceReady(user);
          } else {
            onAgentIdReady(user);
          }
        }
      });
    } else {
      processAssignAgentFailed();
    }
  }

  /**
   * Walks the loaded messages from the end and stops at the first one involving the user. Example:
   * if the last message has from equal to myself.uid and to "42", fixUser("42") runs; if no
   * message involves the user, nothing happens.
   */
  private void processAssignAgentFailed() {
    List<MessageEntity> messages = mAdapter.getAll();
    for (int i = messages.size() - 1; i >= 0; i--) {
      MessageEntity message = messages.get(i);
      if (myself.uid.equals(message.from)) {
        fixUser(message.to);
        break;
      } else if (myself.uid.equals(message.to)) {
        fixUser(message.from);
        break;
      }
    }
  }

  /**
   * Returns a new list in reverse order, so [a, b, c] becomes [c, b, a], and changes the from
   * field of the original message objects in place.
   */
  private List<MessageEntity> fixUserMerged(List<MessageEntity> result, String mergeMlsId) {
    List<MessageEntity> newResult = new ArrayList<>();
    for (int i = result.size() - 1; i >= 0; i--) {
      MessageEntity message = result.get(i);
      //若为店铺消息，把发自群组号的消息改为发自自己的消息  (发自自己的消息自动归入右边显示)
      if (!TextUtils.isEmpty(mergeMlsId) && mergeMlsId.equals(message.from)) {
        message.from = myself.uid;
      }
      newResult.add(message);
    }
    return newResult;
  }

  /**
   * Uses the cached user for the uid or a bare User holding only the uid; an empty uid shows the
   * server-busy toast and sets no seller.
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

  /**
   * Runs only when no request is pending and pages remain. The generation is captured so the
   * callbacks can tell whether the shop changed while they were waiting.
   */
  private void loadMessages() {
    if (!isLoadingMessage && hasMoreMessages) {
      isLoadingMessage = true;
      final int generation = mLoadGeneration;

      showDialog();
      List<NameValuePair> nameValuePairs = new ArrayList<>();
      nameValuePairs.add(new BasicNameValuePair("access_token", HiGo.getInstance().getAccount().token));
      nameValuePairs.add(new BasicNameValuePair("next_id", nextMessageId));
      // 20 messages per page; the "merge" type goes with the mMergeMlsId rewrite applied to the
      // results.
      nameValuePairs.add(new BasicNameValuePair("count", "20"));
      nameValuePairs.add(new BasicNameValuePair("shop_id", mShopId));
      nameValuePairs.add(new BasicNameValuePair("type", "merge"));
      APIWrapper.post(null, nameValuePairs, "v7/im/openHistoryUser",
          new RequestListener<HistoryInfo>() {

            @Override
            public void onException(RequestException e) {
              if (generation != mLoadGeneration) {
                return;
              }
              dismissDialog();
              // A failed first page still resolves the other party so the header can be filled;
              // failures on later pages leave the header as it is.
              if ("0".equals(nextMessageId)) {
                assignAgent(mShopId);
              }
              isLoadingMessage = false;
            }

            @Override
            public void onComplete(HistoryInfo historyInfo) {
              if (generation != mLoadGeneration) {
                return;
              }
              dismissDialog();

              // A response missing any level of its data is handled like a request failure.
              if (historyInfo == null || historyInfo.data == null || historyInfo.data.datas == null) {
                if ("0".equals(nextMessageId)) {
                  assignAgent(mShopId);
                }
                isLoadingMessage = false;
              } else {
                List<MessageEntity> result = BeanConvert.toMessages(historyInfo.data.datas);

                result = fixUserMerged(result, mMergeMlsId);
                isMessagesLoaded = true;
                // Read before nextMessageId is overwritten below, which would otherwise make every
                // page after the first look like a later page.
                boolean isFirstPage = "0".equals(nextMessageId);
                if (isFirstPage) {
                  assignAgent(mShopId);
                }
                // An empty page ends paging for this shop: loadMessages then refuses to run and
                // auto-refresh is turned off.
                if (result.size() == 0) {
                  hasMoreMessages = false;
                  mListView.setAutoRefreshEnable(false);
                  mListView.stopAutoRefresh();
                  isLoadingMessage = false;

                } else {
                  nextMessageId = historyInfo.data.next_id;
                  if (isFirstPage) {
                    // The first page replaces the adapter contents, and the scroll waits 50 ms so
                    // the list has laid out the new rows.
                    mAdapter.setAll(result);
                    mListView.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                        scrollToBottom();
                      }
                    }, 50);
                  } else {
                    int firstPosition = mListView.getFirstVisiblePosition();
                    int i = mListView.getHeaderViewsCount() + result.size();
                    int top = 0;
                    if (firstPosition == 0 && mListView.getChildCount() > 1) {
                      top = mListView.getChildAt(1).getTop();
                    } else if (mListView.getChildCount() > 0) {
                      top = mListView.getChildAt(0).getTop();
                    }
                    // Later pages go through addAll and keep the rows already loaded.
                    mAdapter.addAll(result);
                  }
                  mListView.stopAutoRefresh();
                  isLoadingMessage = false;
                }
              }

              /**
               * 打点
               */
              BIUtils.create()
                  .setAction("im_request_api")
                  .setCtx(CTXBuilder.create()
                      .kv("url", "v7/im/openHistoryUser")
                      .kv("params", "")
                      .kv("time", Util.simpleDateTime())
                      .build()
                  )
                  .setPage("A_UserChart")
                  .setSpm("A_UserChart")
                  .execute();
            }
          });
    }
  }

  /**
   * Static and shared by every instance of this screen. It must be set before a first page
   * finishes, or assignAgent falls back to processAssignAgentFailed.
   */
  private static OpenHigoInitModel mOpenHigoInitModel;

  public static void setOpenHigoInitModel(OpenHigoInitModel openHigoInitModel) {
    mOpenHigoInitModel = openHigoInitModel;
  }
}
