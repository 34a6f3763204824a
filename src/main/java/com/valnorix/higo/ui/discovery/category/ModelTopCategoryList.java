/*
 * Top-category row model whose constructor presets show_type so the adapter picks the top-category
 * layout.
 */
package com.valnorix.higo.ui.discovery.category;

import com.valnorix.higo.ui.main.common.CommonMessageModel;

import java.util.List;

public class ModelTopCategoryList extends CommonMessageModel {
    public ModelTopCategoryList() {
        this.show_type = CategoryWaterFallAdapter.CategoryItemType.TYPE_TOP_CATEGORY;
    }
    public List<ModelTopCategory> top_category;
}
