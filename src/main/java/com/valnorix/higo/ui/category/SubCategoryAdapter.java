/*
 * Row adapter for the sub-category list; SimpleListAdapter inflates item_category_sub for each
 * row, createViewHolder wraps it, and bindView writes the model's names into it.
 */
package com.valnorix.higo.ui.category;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.adapter.base.SimpleListAdapter;
import com.valnorix.higo.im.adapter.base.ViewHolder;
import com.valnorix.higo.ui.category.CategoryModel.MajorCategoryModel.SubCategoryModel;

public class SubCategoryAdapter extends SimpleListAdapter<SubCategoryModel, SubCategoryAdapter.Holder> {

    public SubCategoryAdapter(Context context) {
        super(context, R.layout.item_category_sub);
    }

    @Override
    protected Holder createViewHolder(View convertView, int position) {
        return new Holder(convertView);
    }

    @Override
    protected void bindView(Holder holder, int position) {
        SubCategoryModel model = getItem(position);
        // Joins the two names with a space, e.g. "Bags" and "包袋" give "Bags 包袋"; a null field
        // appears as the text "null".
        holder.tvName.setText(model.name + " " + model.enName);
    }

    static class Holder extends ViewHolder {
        TextView tvName;

        public Holder(View convertView) {
            super(convertView);
            // The row layout's root is itself the TextView, so the view is cast rather than
            // searched by id.
            tvName = (TextView) convertView;
        }
    }
}
