/*
 * Holds a process-wide feed list and a countdown timer that lowers the advance-notice time of
 * goods items in it. ViewHomeByTitle hands over its list after each page, and the first handover
 * starts the timer; later calls only swap the list the timer walks.
 */
package com.valnorix.higo.ui.buyerCircle.new_circle;

import android.os.CountDownTimer;

import com.valnorix.higo.ui.home.model.HomeFeed;

import java.util.ArrayList;
import java.util.List;

public class ViewHomeByTitleManager {

    private static List<HomeFeed> homeFeedList = new ArrayList<>();

    private static final String TYPE_GOODS = "goods";
    private static volatile ViewHomeByTitleManager manager;
    private static CountDownTimer mCountDownTimer;

    /**
     * Lazy singleton with double-checked locking; volatile on manager keeps another thread from
     * seeing a half-built instance.
     */
    public static ViewHomeByTitleManager newInstance() {
        if (manager == null) {
            synchronized (ViewHomeByTitleManager.class) {
                if (manager == null) {
                    manager = new ViewHomeByTitleManager();
                }
            }
        }
        return manager;
    }

    public List<HomeFeed> getHomeFeedList() {
        return homeFeedList;
    }

    public void setHomeFeedList(List<HomeFeed> homeFeedList) {
        // Assigns the static list through the instance, so every caller of getHomeFeedList shares
        // it.
        this.homeFeedList = homeFeedList;
        if (mCountDownTimer == null) {
            // ticks once a second for a day, counting down advance-notice times of goods
            mCountDownTimer = new CountDownTimer(1000 * 60 * 60 * 24, 1000) {
                @Override
                public void onTick(long l) {
                    // Each tick lowers advance_notice_ttl by 1 for goods items whose notice status
                    // is 1, stopping at 0; e.g. a ttl of 3 reaches 0 after three ticks and stays
                    // there.
                    for (int i = 0; i < ViewHomeByTitleManager.homeFeedList.size(); i++) {
                        HomeFeed homeFeed = ViewHomeByTitleManager.homeFeedList.get(i);
                        if (homeFeed != null && homeFeed.type != null) {
                            switch (homeFeed.type) {
                                case TYPE_GOODS:
                                    if (homeFeed.item != null && homeFeed.item.advance_notice.advance_notice_status == 1
                                            && homeFeed.item.advance_notice.advance_notice_ttl > 0) {
                                        homeFeed.item.advance_notice.advance_notice_ttl -= 1;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            mCountDownTimer.start();
        }
    }
}
