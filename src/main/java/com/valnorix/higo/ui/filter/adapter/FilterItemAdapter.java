/*
 * Binds FilterItem entries into list rows that show a check marker and the item's name. The name
 * color is chosen per row: checked items use the red color, while unchecked ones get a gray shade
 * picked by the item's tree depth, so deeper category nodes get a lighter shade. All four colors
 * are resolved from resources once in the constructor.
 */
package com.valnorix.higo.ui.filter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.im.adapter.base.SimpleListAdapter;
import com.valnorix.higo.im.adapter.base.ViewHolder;
import com.valnorix.higo.ui.filter.model.FilterItem;

public class FilterItemAdapter extends SimpleListAdapter<FilterItem, FilterItemAdapter.Holder> {

    private int colorChecked;
    private int colorLevel1;
    private int colorLevel2;
    private int colorLevel3;

    public FilterItemAdapter(Context context) {
        super(context, R.layout.filter_item_common_item);
        colorChecked = context.getResources().getColor(R.color.common_red);
        colorLevel1 = context.getResources().getColor(R.color.common_666666);
        colorLevel2 = context.getResources().getColor(R.color.common_888888);
        colorLevel3 = context.getResources().getColor(R.color.common_999999);
    }

    @Override
    protected Holder createViewHolder(View convertView, int position) {
        return new Holder(convertView);
    }

    @Override
    protected void bindView(Holder holder, int position) {
        FilterItem item = getItem(position);
        // INVISIBLE rather than GONE keeps the marker's space, so names line up whether or not an
        // item is checked.
        holder.checkStatusView.setVisibility(item.checked ? View.VISIBLE : View.INVISIBLE);
        holder.tvName.setText(item.name);

        int color;
        if (item.checked) {
            color = colorChecked;
        } else {
            // Depth 0 and 1 share the darkest gray, depth 2 gets the middle shade, and any depth
            // of 3 or more falls to default. Items never walked by FilterItem.traverse keep the
            // default depth of 0 and so get colorLevel1.
            switch (item.depth) {
                case 0:
                case 1:
                    color = colorLevel1;
                    break;
                case 2:
                    color = colorLevel2;
                    break;
                default:
                    color = colorLevel3;
            }
        }
        holder.tvName.setTextColor(color);
    }

    static class Holder extends ViewHolder {

        public View checkStatusView;
        public TextView tvName;

        public Holder(View convertView) {
            super(convertView);
            checkStatusView = findView(R.id.filter_item_check_status);
            tvName = (TextView) findView(R.id.tv_filter_item_name);
        }
    }
}
