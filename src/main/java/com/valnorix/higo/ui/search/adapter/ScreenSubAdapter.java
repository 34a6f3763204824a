/*
 * Lists filter items as a single-choice column in which the selected row shows a check icon and
 * red text. A tap first posts ScreenMessage(1) on the default EventBus. It then changes the
 * checked flags of the given items in place and redraws every row, so the list itself holds the
 * selection.
 */
package com.valnorix.higo.ui.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.filter.model.FilterItem;
import com.valnorix.higo.ui.search.event.ScreenMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScreenSubAdapter extends RecyclerView.Adapter<ScreenSubAdapter.ScreenSubHolder> {
    private Context mContext;
    private List<FilterItem> data;
    private View view;
    private int colorUnChecked;
    private int colorChecked;

    public ScreenSubAdapter(Context context, List<FilterItem> data) {
        this.mContext = context;
        this.data = data;
        // The checked text colour is resolved once here rather than on each bind.
        colorChecked = context.getResources().getColor(R.color.common_red);
        colorUnChecked = context.getResources().getColor(R.color.common_666666);
    }

    @Override
    public ScreenSubAdapter.ScreenSubHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = View.inflate(parent.getContext(), R.layout.item_categories, null);
        return new ScreenSubHolder(view);
    }

    @Override
    public void onBindViewHolder(ScreenSubAdapter.ScreenSubHolder holder, final int position) {
        if (data != null) {
            // Size and colour are reset on every bind because holders are reused; setTextSize
            // takes its value in scaled pixels.
            holder.tv.setTextSize(14);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.common_666666));
            holder.tv.setText(data.get(position).name);
            if (data.get(position).checked) {
                holder.iv.setVisibility(View.VISIBLE);
                holder.tv.setTextColor(colorChecked);
            } else {
                holder.iv.setVisibility(View.GONE);
                holder.tv.setTextColor(mContext.getResources().getColor(R.color.common_666666));
            }
            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The message is posted before the flags change, so a subscriber delivered
                    // synchronously sees the selection from before this tap.
                    EventBus.getDefault().post(new ScreenMessage(1));
                    // Tapping an unchecked row clears every row first and then checks it, while
                    // tapping a checked row just unchecks it. Example with rows A, B, C and B
                    // checked: tapping C leaves only C checked, and tapping C again leaves none.
                    if (!data.get(position).checked) {
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).checked = false;
                        }
                        data.get(position).checked = true;
                    } else {
                        data.get(position).checked = false;
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // No cap here: every item gets a row.
        return data.size();
    }

    public class ScreenSubHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public RecyclerView rv;
        public ImageView iv;
        public RelativeLayout rl;

        /**
         * Finds the label, check icon and row container in item_categories; the click listener
         * goes on the container, not on the whole item view.
         */
        public ScreenSubHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
            rv = (RecyclerView) itemView.findViewById(R.id.rv_categories);
            iv = (ImageView) itemView.findViewById(R.id.filter_item_check_status);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
        }
    }
}
