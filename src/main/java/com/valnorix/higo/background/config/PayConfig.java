package com.valnorix.higo.background.config;

import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Click reporting of the banner, brand and event pages, and the reading of price texts.
 */
public class PayConfig {

    public static final String ACTION_EVENT = "event";
    public static final String ACTION_GROUP_CHAT = "group_chat";
    public static final String ACTION_GOODS = "goods";
    public static final String ACTION_BRAND = "brand";

    public static final String SOURCE_EVENT_STREET_STYLE = "event_street_style";
    public static final String SOURCE_EVENT_ONE = "event_one";
    public static final String SOURCE_EVENT_INFO = "event_info";
    public static final String SOURCE_GROUP_CHAT = "group_chat";
    public static final String SOURCE_GOODS_INFO = "goods_info";

    /**
     * Digits with an optional fraction; signs are not matched, so "-5" gives "5".
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /** Sends the click as a BI click event: page = action, spm = position.subPosition. */
    public static void record(ClickLog log) {
        // A null position or subPosition appears as "null" in the spm, e.g. "null.2".
        BIUtils.create().actionClick().setPage(log.action)
                .setSpm(log.position + "." + log.subPosition)
                .setCtx(CTXBuilder.create().kv("target_id", log.targetId).kv("source", log.source)
                        .kv("time", log.time).build())
                .execute();
    }

    /** The numbers of a price text in order, e.g. "¥128.00 - ¥200" gives ["128.00", "200"]; none for null. */
    public static ArrayList<String> parsePrices(String price) {
        ArrayList<String> prices = new ArrayList<String>();
        if (price != null) {
            // Commas are removed first, so "1,280" gives "1280" rather than "1" and "280".
            Matcher m = NUMBER.matcher(price.replace(",", ""));
            while (m.find()) {
                prices.add(m.group());
            }
        }
        return prices;
    }
}
