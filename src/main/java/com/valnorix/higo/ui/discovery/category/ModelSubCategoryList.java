/*
 * Sub-category row model; the constructor presets show_type, and floor, default 0, is passed to
 * every child view.
 */
package com.valnorix.higo.ui.discovery.category;

import com.valnorix.higo.ui.main.common.CommonMessageModel;

import java.util.List;

public class ModelSubCategoryList extends CommonMessageModel {

    public int floor = 0;
    public List<ModelSubCategory> sub_category;

    public ModelSubCategoryList() {
        this.show_type = CategoryWaterFallAdapter.CategoryItemType.TYPE_SUB_CATEGORY;
    }

}
