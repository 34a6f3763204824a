/*
 * Caches shop details in three layers: an in-memory map capped near 100 entries, a local ORMLite
 * table, and the shop/get_shop_detail_info endpoint. fetch tries memory, then the database on a
 * background task, then the network. syncShopInfo writes a network result to the database and
 * memory before reporting it, so later fetches are served locally. A database hit older than
 * MAX_CACHE_TIME is returned at once and also refreshed from the network, so the same callback may
 * get onSuccess twice.
 */
package com.valnorix.higo.im.manager;

import com.j256.ormlite.dao.Dao;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.task.Task;
import com.valnorix.higo.background.task.TaskExecutor;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.entity.ShopInfo;
import com.valnorix.higo.im.model.v1.ShopInfoWrapModel;
import com.valnorix.higo.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopManager extends DataCacheHelper<String, ShopInfo> {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ShopManager instance;

    public static ShopManager getInstance() {

        if (instance == null) {
            instance = new ShopManager();
        }
        return instance;
    }

    static final int MAX_CACHE_SIZE = 100;
    /**
     * 1000 * 60 * 24 ms is 1,440,000 ms, i.e. 24 minutes, the age after which a database copy
     * triggers a network refresh.
     */
    static final long MAX_CACHE_TIME = 1000 * 60 * 24;

    @Override
    public void add(String key, ShopInfo entity) {

        super.add(key, entity);

        // After insertion, reaching 100 entries evicts the head of dataList, so the map drops back
        // to 99 after each add that hits the cap.
        if (this.dataMap.size() >= MAX_CACHE_SIZE) {
            remove(dataList.get(0).shopId);
        }
    }

    public void fetch(final String shopId, final AsyncLoad<ShopInfo> callback) {

        ShopInfo shopInfo = get(shopId);

        // A memory miss goes to the database off the calling thread; a memory hit is returned
        // without any freshness check.
        if (shopInfo == null) {

            TaskExecutor.post(new Task<ShopInfo>("query_shop_" + shopId) {
                @Override
                public ShopInfo run() throws Exception {
                    return getDao().queryForId(shopId);
                }

                @Override
                public void onComplete(ShopInfo shop) {

                    if (shop == null) {
                        // A missing database row takes the same path as a query failure: both fall
                        // through to the network via syncShopInfo.
                        onError(null);
                    } else {
                        // callback is used here without a null check, so fetch needs a non-null
                        // callback. The database row is reported but not put into the memory
                        // cache; only syncShopInfo fills it.
                        callback.onSuccess(shop);
                        // Compares the IM clock with the stored updateTime; a stale row triggers a
                        // network call that reports to the same callback again.
                        if (IMClock.currentTimeMillis() - shop.updateTime > MAX_CACHE_TIME) {
                            syncShopInfo(shopId, callback);
                        }
                        BIUtils.create().setAction("im_privatedb_data").setCtx(
                                CTXBuilder.create().kv("table", "shop").kv("time",
                                        Util.simpleDateTime()).build()).setPage("A_UserChart")
                                .setSpm("A_UserChart").execute();
                    }
                }

                @Override
                public void onError(Exception e) {
                    syncShopInfo(shopId, callback);
                }
            });
        } else {
            callback.onSuccess(shopInfo);
        }
    }

    public void syncShopInfo(final String shopId, final AsyncLoad<ShopInfo> callback) {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("shop_id", shopId));

        APIWrapper.post(null, nameValuePairs, "shop/get_shop_detail_info",
                new RequestListener<ShopInfoWrapModel>() {

                    @Override
                    public void onStart(long requestId) {
                        super.onStart(requestId);
                        APIWrapper.blockRequest(requestId);
                    }

                    @Override
                    public void onException(RequestException exception) {

                        if (callback != null) {
                            callback.onFailed(exception.getStatusCode(), exception.getResponse());
                        }
                    }

                    @Override
                    public void onComplete(ShopInfoWrapModel resultModel) {

                        if (resultModel != null && resultModel.code == 0 && resultModel.data != null
                                && resultModel.data.list != null && resultModel.data.list.size() >
                                0) {

                            ShopInfoWrapModel.DataEntity.ShopInfoModel shop =
                                    resultModel.data.list.get(0);
                            ShopInfo shopInfo = new ShopInfo();
                            shopInfo.groupId = shop.groupId;
                            shopInfo.shopAvatar = shop.avatar;
                            shopInfo.shopId = shopId;
                            shopInfo.shopName = shop.shopName;
                            shopInfo.isFranchise = shop.is_franchise;
                            shopInfo.franchiseFlagImageInfo = shop.franchise_flag_image_info;
                            // Stamps the local fetch time that fetch later uses to judge
                            // staleness.
                            shopInfo.updateTime = System.currentTimeMillis();

                            try {
                                // A failed database write is only printed; the shop is still
                                // cached in memory and reported.
                                getDao().createOrUpdate(shopInfo);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // New keys go through add so the size cap applies; existing keys are
                            // replaced with set.
                            if (get(shopInfo.shopId) == null) {
                                add(shopInfo.shopId, shopInfo);
                            } else {
                                set(shopInfo.shopId, shopInfo);
                            }

                            if (callback != null) {
                                callback.onSuccess(shopInfo);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(-1, "data invalid");
                            }
                        }

                        // Logged after both valid and invalid responses, but not when the request
                        // throws.
                        BIUtils.create().setAction("im_request_api").setCtx(
                                CTXBuilder.create().kv("url", "shop/get_shop_detail_info")
                                        .kv("params", "").kv("time", Util.simpleDateTime()).build())
                                .setPage("A_UserChart").setSpm("A_UserChart").execute();
                    }
                });
    }

    private Dao<ShopInfo, String> getDao() {

        Dao<ShopInfo, String> dao = null;

        // Any exception from the database helper is printed and null is returned instead.
        try {
            dao = HiGoIM.getInstance().getDBHelper().getDao(ShopInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dao;
    }
}
