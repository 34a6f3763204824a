package com.valnorix.higo.ui.discovery.category;

import com.valnorix.higo.background.model.BannerModel;

/**
 * A category tile of the category page; category_type 1 opens the category, 2 follows the banner.
 */
public class ModelTopCategory {
    public String category_id;
    public String category_name;
    public String category_image;
    public int category_type;
    public BannerModel banner;
}
