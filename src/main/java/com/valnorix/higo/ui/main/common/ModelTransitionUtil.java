/*
 * Converts server response models for the category page, goods lists, guess-you-like lists and
 * wish lists into the CommonMessageModel types used by shared list views. Each method builds a new
 * ArrayList and returns it. The goods methods return one entry per source item, in source order.
 * The category method returns one row per page section instead. The goods conversions fill one
 * CommonMessageModel.Goods per item and choose between alternative field names in the source
 * models. The class keeps no state, so its static methods can be called in any order.
 */
package com.valnorix.higo.ui.main.common;

import android.text.TextUtils;

import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.discovery.category.ModelCategoryPage;
import com.valnorix.higo.ui.discovery.category.ModelHotWordsList;
import com.valnorix.higo.ui.discovery.category.ModelSubCategoryList;
import com.valnorix.higo.ui.discovery.category.ModelTopCategoryList;
import com.valnorix.higo.ui.mine.model.GuessYouLikeModel;

import java.util.ArrayList;
import java.util.List;

public class ModelTransitionUtil {

    /**
     * 商品分类页模型转化，将ModelCategoryPage转化为CommonMessageModel
     */
    public static List<CommonMessageModel> transiteionCategoryModel(ModelCategoryPage modelCategoryPage) {
        // Returns an empty list when the page or its data is null, so callers always get a list.
        List<CommonMessageModel> result = new ArrayList<>();
        if (modelCategoryPage != null && modelCategoryPage.data != null) {
            // Rows go in a fixed order: the top category row, then one row per sub category, then
            // the hot words row, and each section is skipped when its source is null. For example,
            // a page with a top category, three sub categories and hot words yields five rows:
            // top, floors 0, 1 and 2, then hot words.
            if (modelCategoryPage.data.top_category != null) {
                ModelTopCategoryList mModelTopCategoryList = new ModelTopCategoryList();

                mModelTopCategoryList.top_category = modelCategoryPage.data.top_category;

                result.add(mModelTopCategoryList);
            }

            if (modelCategoryPage.data.sub_category != null) {
                for (int i = 0; i < modelCategoryPage.data.sub_category.size(); i++) {
                    ModelSubCategoryList mModelTopCategoryList = new ModelSubCategoryList();
                    // floor holds the index of this sub category in the source list, so each row
                    // knows its position among the sub category rows.
                    mModelTopCategoryList.floor = i;
                    mModelTopCategoryList.sub_category = modelCategoryPage.data.sub_category.get(i);

                    result.add(mModelTopCategoryList);
                }
            }

            if (modelCategoryPage.data.hot_words != null) {
                ModelHotWordsList mModelHotWordsList = new ModelHotWordsList();
                mModelHotWordsList.hot_words = modelCategoryPage.data.hot_words;

                result.add(mModelHotWordsList);
            }
        }
        return result;
    }


    /**
     * 商品列表页模型转化，将List<GoodsItemInfoModel>转化为List<CommonMessageModel.Goods>
     */
    public static List<CommonMessageModel.Goods> transiteionGoodsModel(List<GoodsItemInfoModel> goods_list) {
        // goods_list must not be null, because the for-each loop dereferences it. An empty list
        // gives an empty result.
        List<CommonMessageModel.Goods> result = new ArrayList<>();
        for (GoodsItemInfoModel model : goods_list) {
            CommonMessageModel.Goods goodModel = new CommonMessageModel.Goods();

            // For id and name, the camelCase field wins when non-empty. Otherwise the snake_case
            // field is copied as is, even when it is also empty or null.
            if (model.goodsId != null && !TextUtils.isEmpty(model.goodsId)) {
                goodModel.goodsId = model.goodsId;
            } else {
                goodModel.goodsId = model.goods_id;
            }

            if (model.goodsName != null && !TextUtils.isEmpty(model.goodsName)) {
                goodModel.goodsName = model.goodsName;
            } else {
                goodModel.goodsName = model.goods_name;
            }

            if (model.available_coupon_text != null && !TextUtils.isEmpty(model.available_coupon_text)) {
                goodModel.available_coupon_text = model.available_coupon_text;
            } else {
                goodModel.available_coupon_text = model.available_coupon_text;
            }

            if (model.goods_display_list_price_cny != null && !TextUtils.isEmpty(model.goods_display_list_price_cny)) {
                goodModel.goods_display_list_price_cny = model.goods_display_list_price_cny;
            } else {
                goodModel.goods_display_list_price_cny = model.goods_display_list_price_cny;
            }
            goodModel.promo_flag = model.promo_flag;

            // salePrice falls back in three steps: salePrice, then goods_display_final_price_cny,
            // then goods_price. For example, with salePrice empty and the final price "99", the
            // result is "99" whatever goods_price holds.
            if (model.salePrice != null && !TextUtils.isEmpty(model.salePrice)) {
                goodModel.salePrice = model.salePrice;
            } else if (model.goods_display_final_price_cny != null && !TextUtils.isEmpty(model.goods_display_final_price_cny)) {
                goodModel.salePrice = model.goods_display_final_price_cny;
            } else {
                goodModel.salePrice = model.goods_price;
            }

            // price falls back to the list price when the source price is empty.
            if (model.price != null && !TextUtils.isEmpty(model.price)) {
                goodModel.price = model.price;
            } else {
                goodModel.price = model.goods_display_list_price_cny;
            }

            // The poster image is taken first and the middle image overwrites it when non-empty,
            // so the middle image wins when both exist.
            if (model.main_image != null && model.main_image.image_poster != null && !TextUtils.isEmpty(model.main_image.image_poster)) {
                goodModel.goodsPicUrl = model.main_image.image_poster;
            }

            if (model.main_image != null && model.main_image.image_middle != null && !TextUtils.isEmpty(model.main_image.image_middle)) {
                goodModel.goodsPicUrl = model.main_image.image_middle;
            }

            // The item's own goodsPicUrl is used only when neither main_image field supplied a
            // URL.
            if (TextUtils.isEmpty(goodModel.goodsPicUrl)) {
                goodModel.goodsPicUrl = model.goodsPicUrl;
            }

            goodModel.superGreatFlag = model.superGreatFlag;
            goodModel.goodsTags = model.goodsTags;
            goodModel.salesVolume = model.salesVolume;
            goodModel.isWish = model.isWish;

            // Stock takes the first non-zero value of goods_repertory and stocks, else 0. For
            // example, goods_repertory 0 and stocks 5 give 5. Any non-zero value, negative
            // included, counts as set.
            if (model.goods_repertory != 0) {
                goodModel.goods_repertory = model.goods_repertory;
            } else if (model.stocks != 0) {
                goodModel.goods_repertory = model.stocks;
            } else {
                goodModel.goods_repertory = 0;
            }

            goodModel.brand_name = model.brand_name;
            goodModel.mark_width = model.mark_width;
            goodModel.mark_height = model.mark_height;
            goodModel.mark_url = model.mark_url;

            result.add(goodModel);
        }
        return result;
    }

    /**
     * 猜你喜欢商品列表模型转化，将List<GuessYouLikeModel.LikeList>转化为List<CommonMessageModel.Goods>
     */
    public static List<CommonMessageModel.Goods> transiteionGuessLikeGoodsModel(List<GuessYouLikeModel.LikeList> goods_list) {
        // Fields are copied directly, with no fallback between alternative names. A null
        // goods_list throws in the loop.
        List<CommonMessageModel.Goods> result = new ArrayList<>();
        for (GuessYouLikeModel.LikeList model : goods_list) {
            CommonMessageModel.Goods goodModel = new CommonMessageModel.Goods();
            goodModel.goodsId = model.goods_id;
            goodModel.goodsName = model.goods_name;
            goodModel.salePrice = model.goods_display_final_price;
            // Only the poster image is used. When main_image is null, goodsPicUrl keeps the value
            // a new Goods starts with.
            if (model.main_image != null) {
                goodModel.goodsPicUrl = model.main_image.image_poster;
            }
            if (model.available_coupon_text != null && !TextUtils.isEmpty(model.available_coupon_text)) {
                goodModel.available_coupon_text = model.available_coupon_text;
            } else {
                goodModel.available_coupon_text = model.available_coupon_text;
            }

            if (model.goods_display_list_price_cny != null && !TextUtils.isEmpty(model.goods_display_list_price_cny)) {
                goodModel.goods_display_list_price_cny = model.goods_display_list_price_cny;
            } else {
                goodModel.goods_display_list_price_cny = model.goods_display_list_price_cny;
            }

            // goods_mark and spotUrl are set only by this conversion.
            goodModel.goods_mark = model.goods_mark;
            goodModel.promo_flag = model.promo_flag;
            // Several fields map across differing names: label to goodsTags, pro to isWish,
            // hearts_number to like, and goods_sales to salesVolume.
            goodModel.goodsTags = model.label;
            goodModel.isWish = model.pro;
            goodModel.brand_name = model.brand_name;
            goodModel.mark_width = model.mark_width;
            goodModel.mark_height = model.mark_height;
            goodModel.mark_url = model.mark_url;
            goodModel.spotUrl = model.spotUrl;
            goodModel.like = model.hearts_number;
            goodModel.salesVolume = model.goods_sales;

            result.add(goodModel);
        }
        return result;
    }

    /**
     * 心愿单商品列表页模型转化，将List<GoodsItemInfoModel>转化为List<CommonMessageModel.Goods>
     */
    public static List<CommonMessageModel.Goods> transiteionXinyuandanGoodsModel(List<GoodsItemInfoModel> goods_list) {
        // Reads the snake_case fields of GoodsItemInfoModel directly, unlike
        // transiteionGoodsModel, which prefers the camelCase ones. label, pro, hearts_number and
        // goods_sales map as in the guess-you-like conversion.
        List<CommonMessageModel.Goods> result = new ArrayList<>();
        for (GoodsItemInfoModel model : goods_list) {
            CommonMessageModel.Goods goodModel = new CommonMessageModel.Goods();

            goodModel.goodsId = model.goods_id;
            goodModel.goodsName = model.goods_name;
            // salePrice comes only from goods_display_final_price_cny here, with no fallback.
            goodModel.salePrice = model.goods_display_final_price_cny;
            if (model.main_image != null) {
                goodModel.goodsPicUrl = model.main_image.image_poster;
            }
            if (model.available_coupon_text != null && !TextUtils.isEmpty(model.available_coupon_text)) {
                goodModel.available_coupon_text = model.available_coupon_text;
            } else {
                goodModel.available_coupon_text = model.available_coupon_text;
            }

            if (model.goods_display_list_price_cny != null && !TextUtils.isEmpty(model.goods_display_list_price_cny)) {
                goodModel.goods_display_list_price_cny = model.goods_display_list_price_cny;
            } else {
                goodModel.goods_display_list_price_cny = model.goods_display_list_price_cny;
            }
            goodModel.promo_flag = model.promo_flag;
            goodModel.goodsTags = model.label;
            goodModel.isWish = model.pro;
            goodModel.brand_name = model.brand_name;
            goodModel.mark_width = model.mark_width;
            goodModel.mark_height = model.mark_height;
            goodModel.mark_url = model.mark_url;
            goodModel.like = model.hearts_number;
            goodModel.salesVolume = model.goods_sales;

            result.add(goodModel);
        }
        return result;
    }
}
