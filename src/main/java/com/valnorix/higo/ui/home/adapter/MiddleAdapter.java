/*
 * Shows a list of service notes, one row each. onCreateViewHolder builds each row in code: a
 * horizontal LinearLayout holding a dark title TextView and a lighter content TextView. Holder
 * keeps both views, so onBindViewHolder only sets the two texts. The list is stored as given, and
 * null counts as empty.
 */
package com.valnorix.higo.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;

import java.util.List;

/**
 * Rows of the goods page's service notes: each service's title with its content beside it.
 */
public class MiddleAdapter extends RecyclerView.Adapter<MiddleAdapter.Holder> {
    private final Context context;
    private final List<GoodsItemInfoModel.ServiceModel> services;

    public MiddleAdapter(Context context, List<GoodsItemInfoModel.ServiceModel> services) {
        this.context = context;
        this.services = services;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 6dp is the padding unit: rows get twice that at the sides and once at top and bottom. At
        // density 3, pad is 18 px and the sides are 36 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        row.setPadding(pad * 2, pad, pad * 2, pad);
        // The row is not inflated from a parent, so it needs RecyclerView.LayoutParams set here.
        // Its match-parent width stretches each row across the list.
        row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setTextColor(context.getResources().getColor(R.color.common_333333));
        // The title's right padding of two units keeps 12dp between the title and the content.
        title.setPadding(0, 0, pad * 2, 0);
        TextView content = new TextView(context);
        content.setTextColor(context.getResources().getColor(R.color.common_999999));
        row.addView(title);
        row.addView(content);
        return new Holder(row, title, content);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // services is non-null here, because getItemCount returns 0 for null and then no row is
        // bound.
        GoodsItemInfoModel.ServiceModel service = services.get(position);
        holder.title.setText(service.title);
        holder.content.setText(service.content);
    }

    @Override
    public int getItemCount() {
        return services == null ? 0 : services.size();
    }

    /**
     * Keeps the two text views so that binding needs no view lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;

        Holder(LinearLayout row, TextView title, TextView content) {
            super(row);
            this.title = title;
            this.content = content;
        }
    }
}
