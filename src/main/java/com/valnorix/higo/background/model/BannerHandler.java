package com.valnorix.higo.background.model;

/**
 * What a banner's web page shares: title, text, picture and link.
 */
public class BannerHandler {

    public String title;
    public String content;
    /** picture URL */
    public String image;
    /** picture URL */
    public String imageUrl;
    /**
     * The link that the shared page opens.
     */
    public String url;
}
