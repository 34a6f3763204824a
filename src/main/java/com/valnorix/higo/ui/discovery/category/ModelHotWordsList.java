/*
 * Hot-word row model whose constructor presets show_type so the adapter renders it as a hot-word
 * grid.
 */
package com.valnorix.higo.ui.discovery.category;

import com.valnorix.higo.ui.main.common.CommonMessageModel;

import java.util.List;

public class ModelHotWordsList extends CommonMessageModel {

    public List<ModelHotWord> hot_words;

    public ModelHotWordsList() {
        this.show_type = CategoryWaterFallAdapter.CategoryItemType.TYPE_HOT_WORD;
    }
}
