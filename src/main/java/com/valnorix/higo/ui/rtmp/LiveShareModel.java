/*
 * Gson model of a live-show share response. It holds a top-level code and a nested DataBean with
 * the share link, title, description, image, report link and a link for a mini program. DataBean
 * in turn holds a ShareCardBean with the card's status, texts, images and QR fields. Gson fills
 * the private fields through their @SerializedName keys, and callers read them through getters. A
 * missing key leaves its object or string null and its int zero.
 */
package com.valnorix.higo.ui.rtmp;

import com.google.gson.annotations.SerializedName;

public class LiveShareModel {

    /**
     * Response status code; it stays 0 when the key is absent, so a 0 cannot be told apart from a
     * missing code.
     */
    @SerializedName("code")
    private int code;
    /**
     * Null when the response has no data object, so callers must check it before reading share
     * fields.
     */
    @SerializedName("data")
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declared static so Gson can create it without an enclosing LiveShareModel instance.
     */
    public static class DataBean {

        @SerializedName("share_url")
        private String share_url;
        @SerializedName("share_title")
        private String share_title;
        @SerializedName("share_desc")
        private String share_desc;
        @SerializedName("share_image")
        private String share_image;
        /**
         * The JSON key live_share_card differs from the Java name share_card. Only the annotation
         * links them, so the field can be renamed safely, but changing the key breaks parsing.
         */
        @SerializedName("live_share_card")
        private ShareCardBean share_card;
        @SerializedName("report_url")
        private String report_url;
        @SerializedName("share_url_for_mini_program")
        private String share_url_for_mini_program;

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public void setShare_desc(String share_desc) {
            this.share_desc = share_desc;
        }

        public String getShare_image() {
            return share_image;
        }

        public void setShare_image(String share_image) {
            this.share_image = share_image;
        }

        public ShareCardBean getShare_card() {
            return share_card;
        }

        public void setShare_card(ShareCardBean share_card) {
            this.share_card = share_card;
        }

        public String getReport_url() {
            return report_url;
        }

        public void setReport_url(String report_url) {
            this.report_url = report_url;
        }

        public String getShare_url_for_mini_program() {
            return share_url_for_mini_program;
        }

        public void setShare_url_for_mini_program(String share_url_for_mini_program) {
            this.share_url_for_mini_program = share_url_for_mini_program;
        }

        /**
         * Share card contents; the reference is null when the data object lacks live_share_card.
         */
        public static class ShareCardBean {

            /**
             * Status is the card's only numeric field, and an absent status reads as 0.
             */
            @SerializedName("status")
            private int status;
            @SerializedName("status_text")
            private String status_text;
            @SerializedName("title")
            private String title;
            @SerializedName("desc")
            private String desc;
            /**
             * The watch count arrives as ready-made text rather than as a number.
             */
            @SerializedName("watch_num_text")
            private String watch_num_text;
            @SerializedName("image")
            private String image;
            @SerializedName("play_button_image")
            private String play_button_image;
            @SerializedName("higo_logo")
            private String higo_logo;
            @SerializedName("qr_code")
            private String qr_code;
            @SerializedName("qr_text")
            private String qr_text;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getStatus_text() {
                return status_text;
            }

            public void setStatus_text(String status_text) {
                this.status_text = status_text;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getWatch_num_text() {
                return watch_num_text;
            }

            public void setWatch_num_text(String watch_num_text) {
                this.watch_num_text = watch_num_text;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getPlay_button_image() {
                return play_button_image;
            }

            public void setPlay_button_image(String play_button_image) {
                this.play_button_image = play_button_image;
            }

            public String getHigo_logo() {
                return higo_logo;
            }

            public void setHigo_logo(String higo_logo) {
                this.higo_logo = higo_logo;
            }

            public String getQr_code() {
                return qr_code;
            }

            public void setQr_code(String qr_code) {
                this.qr_code = qr_code;
            }

            public String getQr_text() {
                return qr_text;
            }

            public void setQr_text(String qr_text) {
                this.qr_text = qr_text;
            }
        }
    }
}
