package com.valnorix.higo.ui.unboxing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The goods of an order that have no show yet (v7/show/getUnshowedGoods). The list is an
 * ArrayList of Parcelable items, so the callers hand it on in an intent as it is.
 */
public class UnShowGoodsModel {

    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private ArrayList<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Parcelable {

        @SerializedName("goods_id")
        private String goodsId;
        @SerializedName("goods_name")
        private String goodsName;
        @SerializedName("brand_name")
        private String brandName;
        @SerializedName("goods_price")
        private String goodsPrice;
        @SerializedName("main_img_id")
        private String mainImgId;
        @SerializedName("image_info")
        private ImageInfoBean imageInfo;

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            goodsId = in.readString();
            goodsName = in.readString();
            brandName = in.readString();
            goodsPrice = in.readString();
            mainImgId = in.readString();
            imageInfo = in.readParcelable(ImageInfoBean.class.getClassLoader());
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(goodsId);
            dest.writeString(goodsName);
            dest.writeString(brandName);
            dest.writeString(goodsPrice);
            dest.writeString(mainImgId);
            dest.writeParcelable(imageInfo, flags);
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public String getMainImgId() {
            return mainImgId;
        }

        public void setMainImgId(String mainImgId) {
            this.mainImgId = mainImgId;
        }

        public ImageInfoBean getImageInfo() {
            return imageInfo;
        }

        public void setImageInfo(ImageInfoBean imageInfo) {
            this.imageInfo = imageInfo;
        }

        public static class ImageInfoBean implements Parcelable {
            @SerializedName("image_thumbnail")
            private String imageThumbnail;
            @SerializedName("image_original")
            private String imageOriginal;
            @SerializedName("image_path")
            private String imagePath;
            @SerializedName("image_middle")
            private String imageMiddle;

            public ImageInfoBean() {
            }

            protected ImageInfoBean(Parcel in) {
                imageThumbnail = in.readString();
                imageOriginal = in.readString();
                imagePath = in.readString();
                imageMiddle = in.readString();
            }

            public static final Creator<ImageInfoBean> CREATOR = new Creator<ImageInfoBean>() {
                @Override
                public ImageInfoBean createFromParcel(Parcel in) {
                    return new ImageInfoBean(in);
                }

                @Override
                public ImageInfoBean[] newArray(int size) {
                    return new ImageInfoBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(imageThumbnail);
                dest.writeString(imageOriginal);
                dest.writeString(imagePath);
                dest.writeString(imageMiddle);
            }

            public void setImageThumbnail(String imageThumbnail) {
                this.imageThumbnail = imageThumbnail;
            }

            public void setImageOriginal(String imageOriginal) {
                this.imageOriginal = imageOriginal;
            }

            public void setImagePath(String imagePath) {
                this.imagePath = imagePath;
            }

            public String getImageMiddle() {
                return imageMiddle;
            }

            public void setImageMiddle(String imageMiddle) {
                this.imageMiddle = imageMiddle;
            }
        }
    }
}
