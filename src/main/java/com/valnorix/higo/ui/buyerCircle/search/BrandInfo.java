package com.valnorix.higo.ui.buyerCircle.search;

/**
 * A brand of the circle search's A-Z brand list: its name, code (brand id) and the pinyin whose
 * first letter files it under a section.
 */
public class BrandInfo {
    private final String name;
    /**
     * Holds the section letter: BrandListResponseHandler fills it with the upper-cased group name,
     * not a full pinyin.
     */
    private final String pinyin;
    private final String code;

    public BrandInfo(String name, String pinyin, String code) {
        this.name = name;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getCode() {
        return code;
    }
}
