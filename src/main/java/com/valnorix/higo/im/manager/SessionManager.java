/*
 * Base for session lists cached by key and kept in step with the IM event stream. Each instance
 * registers with the default EventBus, and received private or group messages go to the subclass's
 * onNewMessage. Sending, reading, deleting or merging sessions changes the cache and then calls
 * onSessionUpdate so the subclass can refresh. Subclasses decide how new messages become sessions
 * and what an update does; onSessionDeleted is a hook called after a removal.
 */
package com.valnorix.higo.im.manager;

import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.Session;
import com.valnorix.higo.im.event.MessageEvent;
import com.valnorix.higo.im.util.BeanConvert;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class SessionManager<V extends Session> extends DataCacheHelper<String, V> {

  protected EventBus bus = EventBus.getDefault();
  public long lastSyncTime = 0;

  public SessionManager() {

    EventBus.getDefault().register(this);
  }

  public SessionManager(boolean usePassingEntity) {

    super(usePassingEntity);
    EventBus.getDefault().register(this);
  }

  public void markSessionAsRead(String sessionId) {

    V session = get(sessionId);
    if (session != null) {
      // Skips the update callback when the session is already read, so repeated calls cause no
      // refresh.
      if (session.unReadCount != 0) {
        session.unReadCount = 0;
        onSessionUpdate();
      }
    }
  }

  public void deleteSession(String id) {

    V session = get(id);
    if (session != null) {
      // Removes from both the map and the list so the two stay consistent, then notifies before
      // the deletion hook runs.
      dataMap.remove(id);
      dataList.remove(session);
      onSessionUpdate();
      onSessionDeleted(session);
    }
  }

  public void clear(boolean refreshGui) {
    super.clear();
    if (refreshGui) {
      onSessionUpdate();
    }
  }

  @Override
  public void clear() {
    clear(true);
  }

  protected void onSessionDeleted(V session) {


  }

  /**
   * Merges a fetched batch: unknown ids are added, cached ones are replaced only when time or
   * content differ, and onSessionUpdate runs once at the end, only if something changed.
   */
  protected void onSessions(List<V> sessions) {

    boolean needRefresh = false;
    for (V session : sessions) {
      V sessionCache = dataMap.get(session.id);
      if (sessionCache == null) {
        add(session);
        needRefresh = true;
        continue;
      } else if (sessionCache.time != session.time || sessionCache.content != session.content) {
        needRefresh = true;
        set(session.id, session);
      }
    }

    if (needRefresh) {
      onSessionUpdate();
    }
  }

  @Subscribe
  public void onMessageEvent(MessageEvent event) {

    switch (event.event) {
      case RECEIVE_PRIVATE_MESSAGE:
      case RECEIVE_GROUP_MESSAGE:
        onNewMessage(event.message);
        break;
    }
  }

  public void onSendMessage(MessageEntity message) {

    // Group sessions are keyed by message.to, private ones by shopId; a message with no cached
    // session changes nothing.
    String key = message.isGroupMessage ? message.to : message.shopId;
    V session = get(key);

    if (session != null) {
      session.time = message.time;
      session.sortKey = String.valueOf(session.time);
      session.content = BeanConvert.packSessionContent(message);
      onSessionUpdate();
    }
  }

  public void add(V entity) {

    super.add(entity.id, entity);
  }

  public int getTotalUnreadCount() {

    int unreadCount = 0;
    // Returns 0 for a missing or empty list; the loop holds dataList's monitor while summing.
    if(dataList == null||dataList.size()==0) return unreadCount;
    synchronized (dataList) {
      for (V session : dataList) {
        unreadCount += session.unReadCount;
      }
    }

    return unreadCount;
  }

  public abstract void onNewMessage(MessageEntity message);

  protected abstract void onSessionUpdate();
}
