package com.valnorix.higo.im.manager;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.task.Task;
import com.valnorix.higo.background.task.TaskExecutor;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.PrivateSession;
import com.valnorix.higo.im.entity.Session;
import com.valnorix.higo.im.entity.ShopInfo;
import com.valnorix.higo.im.entity.User;
import com.valnorix.higo.im.event.SessionEvent;
import com.valnorix.higo.im.model.life.LifeLastCommentModel;
import com.valnorix.higo.im.model.session.OfficalServiceModel;
import com.valnorix.higo.im.util.BeanConvert;
import com.valnorix.higo.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Private chat sessions keyed by shop id, held in memory and persisted through the PrivateSession
 * DAO.
 */
public class PrivateSessionManager extends SessionManager<PrivateSession> {

  public static final int DEFAULT_PAGE_SIZE = 20;

  /**
   * Long.MAX_VALUE as text cannot collide with a shop id used as a key.
   */
  public static final String MESSAGE_CENTER_SESSION_ID = String.valueOf(Long.MAX_VALUE);
  /**
   * Static, so the unread reset in onMessages happens once per process, not once per instance.
   */
  public static boolean isFirst = true;
  private PrivateSession systemNoticeItem;
  private List<PrivateSession> officalServiceSessions = new ArrayList<PrivateSession>();

  public void refresh() {
    refresh(null);
  }

  public void refresh(AsyncLoad<List<PrivateSession>> callback) {
    this.systemNoticeItem = null;
    // Official service accounts are fetched only while the list is empty; the request is
    // asynchronous, so this load may finish before they arrive.
    if (officalServiceSessions.size() == 0) {
      syncOfficial();
    }
    internalLoad(0, callback);
  }

  public void loadMore(AsyncLoad<List<PrivateSession>> callback) {
    // The query below ignores the offset and returns the whole table, so only offset 0 clears the
    // list first.
    internalLoad(dataList.size(), callback);
  }

  private void internalLoad(final int offset, final AsyncLoad<List<PrivateSession>> callback) {

    TaskExecutor.execute(new Task<List<PrivateSession>>() {

      @Override
      public List<PrivateSession> run() throws Exception {
        return getDao().queryBuilder().query();
      }

      @Override
      public void onComplete(List<PrivateSession> sessions) {
        if (offset == 0) {
          // Clears without posting an update, so the UI does not show an empty list before the
          // rows are added.
          clear(false);
          if (systemNoticeItem != null) {
            PrivateSessionManager.this.add(systemNoticeItem);
          }
        }

        for (PrivateSession session : sessions) {
          session.sortKey = String.valueOf(session.time);
          add(session);
        }

        // An official account with no stored row is added as-is; one that already has a row is
        // marked stuck to keep it pinned.
        for (PrivateSession officalServiceSession : officalServiceSessions) {
          PrivateSession privateSession = get(officalServiceSession.id);
          if (privateSession == null) {
            add(officalServiceSession);
          } else {
            privateSession.stick = 1;
          }
        }

        onSessionUpdate();
        if (callback != null) {
          callback.onSuccess(sessions);
        }

        // Analytics event recording that the private sessions table was read.
        BIUtils.create().setAction("im_privatedb_data").setCtx(
          new CTXBuilder().kv("table", "sessions_private").kv("time", Util.simpleDateTime()).build())
          .setPage("A_UserChart").setSpm("A_UserChart").execute();

      }

      @Override
      public void onError(Exception e) {
        if (callback != null) {
          callback.onFailed(-1, "");
        }
      }
    });
  }

  public void onSystemMessage(String nickname, String content, long time) {

    PrivateSession systemNotice = get(MESSAGE_CENTER_SESSION_ID);

    if (systemNotice == null) {
      systemNotice = generateFakeMessageCenter(0, nickname, content, time);
      this.add(systemNotice);
    } else {
      systemNotice.content = nickname + "回复你: " + content;
      systemNotice.unReadCount++;
      systemNotice.time = time;
    }

    onSessionUpdate();
  }

  public void onMessages(List<MessageEntity> messages) {

    // On the first batch after startup, every cached unread count is zeroed before the batch is
    // applied.
    if (PrivateSessionManager.isFirst) {
      isFirst = false;
      for (Session session : this.getAll()) {
        session.unReadCount = 0;
      }
    }
    // Messages are applied in ascending id order, ignoring case, so later ids overwrite a
    // session's last message.
    Collections.sort(messages, new Comparator<MessageEntity>() {
      @Override
      public int compare(MessageEntity messageEntity1, MessageEntity messageEntity2) {
        return messageEntity1.id.compareToIgnoreCase(messageEntity2.id);
      }
    });
    for (MessageEntity message : messages) {
      onNewMessage(message);
    }
  }

  @Override
  public void onSendMessage(final MessageEntity message) {

    super.onSendMessage(message);
    if (!message.isGroupMessage) {
      String key = message.shopId;
      PrivateSession session = this.get(key);
      if (session == null) {

        // The session is created only after shop info arrives; if the fetch fails, no session is
        // made.
        ShopManager.getInstance().fetch(message.shopId, new AsyncLoad<ShopInfo>() {
          @Override
          public void onSuccess(ShopInfo shopInfo) {
            PrivateSession privateSession = new PrivateSession(message.shopId);
            privateSession.time = message.time;
            privateSession.unReadCount = message.isUnRead ? 1 : 0;
            privateSession.sortKey = String.valueOf(privateSession.time);
            privateSession.content = BeanConvert.packSessionContent(message);
            privateSession.avatar = shopInfo.shopAvatar;
            privateSession.name = shopInfo.shopName;
            privateSession.isFranchise = shopInfo.isFranchise;
            privateSession.franchiseFlagImageInfo = shopInfo.franchiseFlagImageInfo;
            privateSession.franchiseShopName = shopInfo.franchiseShopName;
            privateSession.franchiseNameFull = shopInfo.franchiseNameFull;
            try {
              getDao().createIfNotExists(privateSession);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            add(privateSession);
            onSessionUpdate();
          }
        });

      }else{
          try {
            // The base class already changed the cached session in memory; this writes that change
            // to storage.
            getDao().update(this.get(message.shopId));
          } catch (Exception ex) {
            ex.printStackTrace();
          }
      }
    }
  }

  @Override
  public void markSessionAsRead(String sessionId) {

    PrivateSession session = get(sessionId);
    if (session != null) {
      // Storage and ChatManager are touched only when something was unread.
      if (session.unReadCount > 0) {
        super.markSessionAsRead(sessionId);
        try {
          getDao().update(this.get(sessionId));
          ChatManager.getInstance().onMarkSessionAsRead(sessionId);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  @Override
  protected void onSessionUpdate() {

    try {
      // Sorting uses the natural ordering of PrivateSession; any exception is logged, and the
      // update event is still posted.
      Collections.sort(dataList);
    } catch (Exception e) {
      e.printStackTrace();
    }

    bus.post(SessionEvent.PRIVATE_SESSION_UPDATED);
  }


  private PrivateSession generateFakeMessageCenter(int unreadCount, String nickname, String content,
                                                   long time) {

    PrivateSession officialSession = new PrivateSession(MESSAGE_CENTER_SESSION_ID);
    // Integer.MAX_VALUE stick value, above the 1 used for official accounts.
    officialSession.stick = Integer.MAX_VALUE;
    officialSession.name = "系统消息";
    officialSession.content = nickname + "回复你: " + content;
    officialSession.time = time;
    officialSession.unReadCount = unreadCount;
    return officialSession;
  }

  @Override
  protected void onSessionDeleted(PrivateSession session) {

    try {
      getDao().delete(session);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onNewMessage(final MessageEntity message) {

    if (!message.isGroupMessage) {

      String key = message.shopId;

      final PrivateSession session = get(key);
      if (session == null) {
        final PrivateSession privateSession = new PrivateSession(message.shopId);
        privateSession.time = message.time;
        // A message counts as unread only when it is addressed to the logged-in account, so the
        // user's own sent messages are not counted.
        privateSession.unReadCount = message.isUnRead &&
          message.to.equals(HiGo.getInstance().getAccount().mls_account_id) ? 1 : 0;
        privateSession.sortKey = String.valueOf(privateSession.time);
        privateSession.content = BeanConvert.packSessionContent(message);
        privateSession.lastMessageId = message.id;
        // Added right away so later messages find it; it is saved only after the shop info
        // arrives.
        PrivateSessionManager.this.add(privateSession);

        ShopManager.getInstance().fetch(message.shopId, new AsyncLoad<ShopInfo>() {
          @Override
          public void onSuccess(ShopInfo shopInfo) {
            privateSession.avatar = shopInfo.shopAvatar;
            privateSession.name = shopInfo.shopName;
            privateSession.isFranchise = shopInfo.isFranchise;
            privateSession.franchiseFlagImageInfo = shopInfo.franchiseFlagImageInfo;
            privateSession.franchiseShopName = shopInfo.franchiseShopName;
            privateSession.franchiseNameFull = shopInfo.franchiseNameFull;
            try {
              PrivateSessionManager.this.getDao().createOrUpdate(privateSession);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
            PrivateSessionManager.this.onSessionUpdate();
          }
        });

      } else {
        if (message.isUnRead && message.to.equals(HiGo.getInstance().getAccount().mls_account_id)) {
          session.unReadCount++;
        }
        // Content is replaced when the message is newer by time or by id, so a same-time message
        // with a higher id still wins.
        if (session.time < message.time || session.lastMessageId.compareTo(message.id) < 0) {
          session.time = message.time;
          session.lastMessageId = message.id;
          session.sortKey = String.valueOf(session.time);
          session.content = BeanConvert.packSessionContent(message);
        }

        if (UserManager.getInstance().get(message.from) == null) {

          UserManager.getInstance().fetchByUid(null, message.from, new AsyncLoad<User>() {
            @Override
            public void onSuccess(User user) {
              // The avatar is not taken from the user's own messages.
              if (!message.from.equals(HiGo.getInstance().getAccount().mls_account_id)) {
                session.avatar = UserManager.getInstance().get(message.from).avatar;
              }
            }
          });
        } else {
          if (!message.from.equals(HiGo.getInstance().getAccount().mls_account_id)) {
            session.avatar = UserManager.getInstance().get(message.from).avatar;
          }
        }

        try {
          getDao().createOrUpdate(session);
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        onSessionUpdate();
      }

    }
  }

  /**
   * Returns null if the DAO cannot be obtained; callers then hit an exception inside their own try
   * blocks.
   */
  private Dao<PrivateSession, Void> getDao() {
    Dao<PrivateSession, Void> dao = null;
    try {
      dao = HiGoIM.getInstance().getDao(PrivateSession.class);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return dao;
  }

  private void syncSystemNotice() {

    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    nameValuePairs.add(new BasicNameValuePair("account_type", "1"));

    APIWrapper.post(null, nameValuePairs, "life/individual_message_count",
      new RequestListener<LifeLastCommentModel>() {
        @Override
        public void onException(RequestException exception) {

        }

        @Override
        public void onComplete(LifeLastCommentModel resultModel) {
          if (resultModel != null && resultModel.code == 0 && resultModel.data != null) {

            LifeLastCommentModel.DataEntity.LastCommentEntity lastComment = resultModel.data
              .lastComment;

            // A notice is built when there are comments or a last comment with a relation id.
            if (resultModel.data.commentCount > 0 ||
              (lastComment != null && (!TextUtils.isEmpty(lastComment.relationId)))) {

              systemNoticeItem = generateFakeMessageCenter(resultModel.data.commentCount,
                lastComment.accountNickName, lastComment.content, lastComment.createTime * 1000L);
              PrivateSessionManager.this.add(systemNoticeItem);
              onSessionUpdate();
            }
          }
        }
      });
  }

  private void syncOfficial() {

    APIWrapper.post(null, null, "im/open_user_service_list",
      new RequestListener<OfficalServiceModel>() {
        @Override
        public void onException(RequestException exception) {

        }

        @Override
        public void onComplete(OfficalServiceModel resultModel) {
          if (resultModel != null && resultModel.code == 0 && resultModel.data != null &&
            resultModel.data.datas != null) {
            officalServiceSessions.clear();
            boolean needUpdate = false;
            for (OfficalServiceModel.DataModel.DatasModel dataModel : resultModel.data.datas) {
              PrivateSession officialSession = get(dataModel.shopId);
              if (officialSession == null) {
                officialSession = new PrivateSession(dataModel.shopId);
              } else {
                // A refresh is needed only if a cached session was not already stuck.
                if (officialSession.stick != 1) {
                  needUpdate = true;
                }
              }
              officialSession.stick = 1;
              officialSession.avatar = dataModel.avatar;
              officialSession.name = dataModel.nickName;
              officalServiceSessions.add(officialSession);
            }
            if (needUpdate) {
              onSessionUpdate();
            }

          }
        }
      });
  }
}
