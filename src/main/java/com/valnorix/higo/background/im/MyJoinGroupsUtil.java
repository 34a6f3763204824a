/*
 * Keeps an in-memory map from mls group id to higo group id for the groups the user has joined,
 * and mirrors each add and remove into TableMyJoinGroups. The lookups read only the map, which
 * starts empty. clear empties the map without touching the table.
 */
package com.valnorix.higo.background.im;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 本地维护我加入的群列表
 */
public class MyJoinGroupsUtil {


    private static MyJoinGroupsUtil instance;

    private HashMap<String, String> myJoinGroupIds = new HashMap<String, String>();

    private MyJoinGroupsUtil() {

    }

    public static MyJoinGroupsUtil getInstance() {
        if (instance == null) {
            synchronized (MyJoinGroupsUtil.class) {
                if (instance == null) {
                    instance = new MyJoinGroupsUtil();
                }
            }
        }
        return instance;
    }


    public void clear() {
        if (myJoinGroupIds != null) {
            myJoinGroupIds.clear();
        }
    }

    /**
     * Writes to the map and the table only when the mls id is new, or when it is stored with an
     * empty higo id. For example, ("g1","") followed by ("g1","h1") replaces the value, but a
     * later ("g1","h2") is ignored.
     */
    public void addGroup(String mlsGroupId, String higoGroupId) {
        if (null == myJoinGroupIds) {
            return;
        }
        if (!myJoinGroupIds.containsKey(mlsGroupId)) {
            myJoinGroupIds.put(mlsGroupId, higoGroupId);
            TableMyJoinGroups.addGroup(mlsGroupId, higoGroupId);
        } else {
            String tempHigoGroupId = myJoinGroupIds.get(mlsGroupId);
            if (TextUtils.isEmpty(tempHigoGroupId)) {
                myJoinGroupIds.put(mlsGroupId, higoGroupId);
                TableMyJoinGroups.addGroup(mlsGroupId, higoGroupId);
            }
        }
    }

    public void removeGroup(String mlsGroupId) {
        if (null == myJoinGroupIds) {
            return;
        }
        // Removes the id from the map and from the table even if it was never added.
        myJoinGroupIds.remove(mlsGroupId);
        TableMyJoinGroups.deleteGroup(mlsGroupId);
    }

    public boolean isJoinGroup(String mlsGroupId) {
        return null == myJoinGroupIds ? false : myJoinGroupIds.containsKey(mlsGroupId);
    }

    public boolean isContainsHigoGroupId(String higogroupId) {
        return null == myJoinGroupIds ? false : myJoinGroupIds.containsValue(higogroupId);
    }

    public int count() {
        return  myJoinGroupIds.size();
    }
}
