/*
 * Holds what is needed to share a page. It carries a card flag, the URL, title and image bytes
 * used by third-party sharing, and the fields used to build a mini program code. Each constructor
 * fills only its own subset of fields and leaves the rest null or zero.
 */
package com.valnorix.higo.ui.shareview;

import java.io.Serializable;

/**
 * Package : com.valnorix.higo.ui.shareview
 * ClassName: ShareModelNew
 * Description：分享到小程序
 */
public class ShareModelNew implements Serializable {
        public boolean isCard;
        // 第三方分享的需要的分享内容
        public String shareUrl;
        public String shareTitle;
        public byte[] shareBitmap;

        // 生成小程序码需要的分享内容
        public int shareRes;
        public String shareUrlForMiniProgram;
        public String shareDesc;
        public String reportLink;
        public String shareImage;

        public ShareModelNew(boolean isCard) {
            this.isCard = isCard;
        }

        public ShareModelNew() {
        }

    /**
     * Fills the third-party share fields; the mini program fields stay unset.
     */
    public ShareModelNew(boolean isCard, String shareUrl, String shareTitle, byte[] shareBitmap) {
        this.isCard = isCard;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareBitmap = shareBitmap;
    }

    /**
     * Fills the URLs, title, description and image address used for the mini program share. It
     * leaves the bitmap bytes unset.
     */
    public ShareModelNew(boolean isCard, String shareUrl, String shareUrlForMiniProgram, String shareTitle, String shareDesc, String shareImage) {
        this.isCard = isCard;
        this.shareUrl = shareUrl;
        this.shareUrlForMiniProgram = shareUrlForMiniProgram;
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.shareImage = shareImage;
    }
}
