/*
 * Caches users in memory under their uid, backed by a local ORMLite User table and refreshed from
 * the account/getHigoUserInfoByIds API. A lookup checks the inherited cache first, then runs a
 * database query in a Task posted to TaskExecutor, then falls back to the network. Each successful
 * network reply is written to the table, cached and passed to the callback. The updateTime stamped
 * during a sync drives staleness: a stored row older than MAX_CACHE_TIME is delivered first and
 * then refreshed, so a caller can receive onSuccess twice.
 */
package com.valnorix.higo.im.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.task.Task;
import com.valnorix.higo.background.task.TaskExecutor;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.entity.User;
import com.valnorix.higo.im.model.v1.UserInfoModel;
import com.valnorix.higo.im.util.NumberParser;
import com.valnorix.higo.utils.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserManager extends DataCacheHelper<String, User>{

    static final int MAX_CACHE_SIZE = 200;
    /**
     * Staleness limit in milliseconds: 10 * 60 * 1000 = 600000, which is ten minutes, measured as
     * IMClock time minus User.updateTime.
     */
    static final long MAX_CACHE_TIME = 10 * 60 * 1000L;
    private static UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }


    /**
     * Inserts through the parent cache, then removes the entry at the head of the inherited
     * dataList by its uid once dataMap holds MAX_CACHE_SIZE entries. With 200 entries after the
     * insert, one is removed.
     */
    @Override
    public void add(String uid, User user) {
        super.add(uid, user);
        if (dataMap.size() >= MAX_CACHE_SIZE) {
            remove(dataList.get(0).uid);
        }

    }

    public User getByUid(String uid) {
        return get(uid);
    }

    /**
     * Scans every cached user linearly and never touches the database. Resetting user after each
     * miss means an unmatched scan returns null, not the last user visited. accountId must be
     * non-null because equals is called on it.
     */
    public User getByAccountId(String accountId) {
        User user = null;
        Iterator<User> iter = dataMap.values().iterator();
        while (iter.hasNext()) {
            user = iter.next();
            if (accountId.equals(user.accountId)) {
                break;
            }
            user = null;
        }
        return user;
    }

    /**
     * On a cache hit, the cached user goes to the callback at once and a network sync always
     * follows, so onSuccess can fire twice. On a miss, the table is queried with accountId as the
     * primary key. callback must be non-null on this path.
     */
    public void fetchByAccountId(Activity relatedActivity, final String accountId, final AsyncLoad<User> callback) {
        User user = getByAccountId(accountId);
        if(user == null){
            TaskExecutor.post(new Task<User>("query_user_" + accountId) {
                @Override
                public User run() throws Exception {
                    User user = getDao().queryForId(accountId);
                    return user;
                }

                @Override
                public void onComplete(User user) {
                    if(user == null){
                        onError(null);
                    } else {
                        // Uses set rather than the overridden add, so this path skips the size
                        // check.
                        UserManager.this.set(user.uid, user);
                        callback.onSuccess(user);

                        // Example: a row stamped 11 minutes ago gives 660000 > 600000, so after
                        // delivery the user is re-fetched and the callback also gets the fresh
                        // copy.
                        if(IMClock.currentTimeMillis() - user.updateTime > MAX_CACHE_TIME) {
                            syncUserInfo(relatedActivity, accountId, null, callback);
                        }
                        BIUtils.create().setAction("im_privatedb_data").setCtx(CTXBuilder.create().kv("table", "User").kv("time", Util.simpleDateTime()).build()).setPage("A_UserChart").setSpm("A_UserChart").execute();

                    }
                }

                @Override
                public void onError(Exception e) {
                    syncUserInfo(relatedActivity, accountId, null, callback);
                }
            });
        } else {
            callback.onSuccess(user);
            syncUserInfo(relatedActivity, accountId, null, callback);
        }
    }

    /**
     * Follows the same flow as fetchByAccountId, keyed by uid. A cache hit is returned without any
     * network refresh, so entries found in memory here are never checked for age.
     */
    public void fetchByUid(Activity relatedActivity, final String uid, final AsyncLoad<User> callback) {
        User user = get(uid);
        if (user == null) {
            TaskExecutor.post(new Task<User>("query_user_" + uid) {
                @Override
                public User run() throws Exception {
                    // Because the Dao is keyed by account id, uid needs a where clause; the first
                    // matching row is taken.
                    User user = getDao().queryBuilder().where().eq("uid", uid).query().get(0);
                    return user;
                }

                @Override
                public void onComplete(User user) {
                    if (user == null) {
                        onError(null);
                    } else {
                        UserManager.this.set(user.uid, user);
                        callback.onSuccess(user);

                        if (IMClock.currentTimeMillis() - user.updateTime > MAX_CACHE_TIME) {
                            syncUserInfo(relatedActivity, null, uid, callback);
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    syncUserInfo(relatedActivity, null, uid, callback);
                }
            });
        } else {
            callback.onSuccess(user);
        }
    }


    private Dao<User, String> getDao() {
        Dao<User, String> dao = null;
        try {
            dao = HiGoIM.getInstance().getDBHelper().getDao(User.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dao;
    }

    /**
     * A non-empty accountId takes precedence and is sent as account_ids; otherwise uid is sent as
     * mls_user_ids. callback may be null here because every use of it is guarded.
     */
    public void syncUserInfo(Activity relatedActivity, String accountId, String uid, final AsyncLoad<User> callback) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(accountId)) {
            params.add(new BasicNameValuePair("account_ids", accountId));
        } else {
            params.add(new BasicNameValuePair("mls_user_ids", uid));
        }
        APIWrapper.post(relatedActivity, params, "account/getHigoUserInfoByIds", new RequestListener<UserInfoModel>() {

            @Override
            public void onStart(long requestId) {
                super.onStart(requestId);
                APIWrapper.blockRequest(requestId);
            }

            @Override
            public void onException(RequestException ex) {
                if (callback != null) {
                    callback.onFailed(ex.getStatusCode(), ex.getResponse());
                }
            }

            @Override
            public void onComplete(UserInfoModel model) {
                // The reply is accepted only with errorCode 0 and at least one list entry. Only
                // the first entry is used, matching the single id that was sent.
                if (model != null && model.errorCode == 0 && model.data != null && model.data.list != null && model.data.list.size() > 0 ) {

                    UserInfoModel.DataModel.ListModel listModel = model.data.list.get(0);
                    final User user = new User();
                    user.nickName = listModel.nickName;
                    user.accountId = listModel.accountId;
                    user.avatar = listModel.avatar;
                    user.shopId = listModel.shopId;
                    user.vipLevel = NumberParser.parseIntQuitly(listModel.vipLevel);
                    user.uid = listModel.mlsUserId;
                    user.higoGroupId = listModel.higoGroupId;
                    user.imGroupId = listModel.groupId;
                    user.updateTime = IMClock.currentTimeMillis();

                    // A failed write is only printed. The cache update and callback below still
                    // run, so the in-memory copy can be newer than the table.
                    try {
                        getDao().createOrUpdate(user);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // New uids go through add so the size limit applies; uids already cached are
                    // replaced with set.
                    if (UserManager.this.get(user.uid) == null) {
                        UserManager.this.add(user.uid, user);
                    } else {
                        UserManager.this.set(user.uid, user);
                    }

                    if (callback != null) {
                        callback.onSuccess(user);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailed(-1, "data invalid");
                    }
                }
                if (model != null) {
                    BIUtils.create().setAction("im_request_api").setCtx(CTXBuilder.create().kv("url", "account/getHigoUserInfoByIds").kv("params", "").kv("code", String.valueOf(model.errorCode)).kv("time", Util.simpleDateTime()).build()).setPage("A_UserChart").setSpm("A_UserChart").execute();
                }
            }
        });
    }


}
