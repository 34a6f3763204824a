package com.valnorix.higo.background.model.goods;

import java.util.List;

/**
 * A goods as a chat about it shows it: id, title, description, price and pictures.
 */
public class GoodsDetail {

    public String goodsId;
    public String title;
    public String description;
    public String price;
    public List<Image> images;

    public static class Image {
        public String imageUrl;
    }
}
