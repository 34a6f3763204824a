package com.valnorix.higo.ui.statistics;

import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;

/**
 * Reports exposures and clicks of home modules and search words as BI events.
 */
public class ExposureLogger {

    /**
     * A module item of the home feed: position -1 is the module's "more" entry.
     */
    public static void log(String module, int listPosition, int position, int modulePosition) {
        BIUtils.create().actionClick().setPage("A_Index")
                .setCtx(CTXBuilder.create().kv("module", module).kv("list_pos", "" + listPosition)
                        .kv("pos", "" + position).kv("module_pos", "" + modulePosition).build())
                .execute();
    }

    public static void logGlobalFashion(String eventId) {
        BIUtils.create().actionShow().setPage("A_GlobalFashion")
                .setCtx(CTXBuilder.create().kv("event_id", eventId).build()).execute();
    }

    /**
     * A tapped search word: the typed keyword and, when isSuggestion, the suggested word picked.
     */
    public static void logSearchWord(String keyword, String word, boolean isSuggestion) {
        logWord("A_Search", keyword, word, isSuggestion);
    }

    public static void logSuggestionClick(String keyword, String word, boolean isSuggestion) {
        logWord("A_CircleSearch", keyword, word, isSuggestion);
    }

    private static void logWord(String page, String keyword, String word, boolean isSuggestion) {
        BIUtils.create().actionClick().setPage(page)
                .setCtx(CTXBuilder.create().kv("keyword", keyword).kv("word", word)
                        .kv("suggestion", isSuggestion ? "1" : "0").build())
                .execute();
    }
}
