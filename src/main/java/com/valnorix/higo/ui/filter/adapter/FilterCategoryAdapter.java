/*
 * Binds FilterCategory entries into list rows, one per filter group. Each row's background shows
 * whether that category is the selected one, a status view shows whether the category has any
 * active filter, and a text view shows its display name. Both colors are read from resources once
 * in the constructor. The overridden createViewHolder and bindView supply the holder and the
 * per-row binding.
 */
package com.valnorix.higo.ui.filter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.adapter.base.SimpleListAdapter;
import com.valnorix.higo.im.adapter.base.ViewHolder;
import com.valnorix.higo.ui.filter.entity.FilterCategory;

public class FilterCategoryAdapter extends SimpleListAdapter<FilterCategory, FilterCategoryAdapter.Holder> {

    private int colorSelected;
    private int colorNormal;

    public FilterCategoryAdapter(Context context) {
        super(context, R.layout.filter_item_category);
        colorSelected = context.getResources().getColor(R.color.white);
        colorNormal = context.getResources().getColor(R.color.common_white_gray);
    }

    @Override
    protected Holder createViewHolder(View convertView, int position) {
        return new Holder(convertView);
    }

    @Override
    protected void bindView(Holder holder, int position) {
        FilterCategory item = getItem(position);
        holder.convertView.setBackgroundColor(item.selected ? colorSelected : colorNormal);
        // INVISIBLE keeps the marker's space in the row either way, and hasFilter treats a
        // category group whose first checked item is its root as having no filter.
        holder.checkStatusView.setVisibility(item.hasFilter() ? View.VISIBLE : View.INVISIBLE);
        holder.tvName.setText(item.diaplayName);
    }

    static class Holder extends ViewHolder {

        public View checkStatusView;
        public TextView tvName;

        public Holder(View convertView) {
            super(convertView);
            checkStatusView = findView(R.id.filter_category_check_status);
            tvName = (TextView) findView(R.id.tv_filter_category_name);
        }
    }
}
