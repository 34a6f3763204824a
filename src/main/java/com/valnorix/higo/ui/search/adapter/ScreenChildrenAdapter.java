/*
 * Shows up to six filter options as tappable labels and keeps their selection flags in the shared
 * FilterItem list. The int type given to the constructor chooses which flag a row reads and writes
 * and how a tap behaves. Brand rows use the first sub-item's checked flag. Price rows use
 * priceCheck as a single choice. Supply and other rows are a single choice that also clears the
 * checked flags in a second list, and any remaining type toggles checked freely. Each tap changes
 * the items in place and then refreshes the parent adapter, if one was given, and this one; while
 * attached, the adapter also redraws on every AdapterMessage.
 */
package com.valnorix.higo.ui.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.filter.model.FilterItem;
import com.valnorix.higo.ui.filter.model.SearchFilters;
import com.valnorix.higo.ui.search.event.AdapterMessage;
import com.valnorix.higo.ui.search.event.ScreenAdapterMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenChildrenAdapter extends RecyclerView.Adapter<ScreenChildrenAdapter.ScreenHolder> {
    private Context mContext;
    private List<FilterItem> data;
    private View view;
    /**
     * Category code fixed at construction and compared with the TYPE_ constants to pick the
     * layout, binding and click rules. A value outside 1 to 5 gets the TYPE_OTHER view type but,
     * on click, the plain checked toggle.
     */
    private int type;
    private int TYPE_BRAND = 1;
    private int TYPE_PRICE = 2;
    private int TYPE_LOGISTICS = 3;
    private int TYPE_SUPPLUY = 4;
    private int TYPE_OTHER = 5;
    /**
     * Second item list whose checked flags are all cleared by a supply or other tap; may be null.
     */
    private List<FilterItem> list;
    /**
     * Parent adapter notified after every tap; may be null.
     */
    private ScreenAdapter.MyAdapter adapter;
    private List<SearchFilters.CategoryList> datas;

    public ScreenChildrenAdapter(Context context, List<FilterItem> data, int type, List<FilterItem> list, ScreenAdapter.MyAdapter adpapter, List<SearchFilters.CategoryList> datas) {
        this.mContext = context;
        this.data = data;
        this.type = type;
        this.list = list;
        this.adapter = adpapter;
        this.datas = datas;
        // Registers on the default EventBus while attached to a RecyclerView and unregisters when
        // detached, so an instance stops being a subscriber once its list is gone.
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread for each posted AdapterMessage, whatever it carries, and rebinds all
     * rows from the current flags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCodeChange(AdapterMessage adapterMessage) {
        notifyDataSetChanged();
    }

    @Override
    public ScreenChildrenAdapter.ScreenHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Logistics rows get their own layout and every other view type shares the children
        // layout; both must hold a TextView with id tv_name for the holder.
        if (viewType == TYPE_LOGISTICS) {
            view = View.inflate(parent.getContext(), R.layout.item_screen_logistics, null);
        } else {
            view = View.inflate(parent.getContext(), R.layout.item_screen_chidren, null);
        }
        return new ScreenHolder(view);
    }

    @Override
    public void onBindViewHolder(ScreenChildrenAdapter.ScreenHolder holder, final int position) {
        // Styling runs in up to three passes, each later one overriding the earlier: the generic
        // checked flag first, then priceCheck for price rows, then the first sub-item's checked
        // flag for brand rows.
        if (data != null) {
            if (data.get(position).checked) {
                holder.tvName.setBackgroundResource(R.drawable.red_stroke_corners);
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.common_red));
            } else {
                holder.tvName.setBackgroundColor(mContext.getResources().getColor(R.color.fafafa));
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.common_666666));
            }
            if (type == TYPE_PRICE) {
                    if (data.get(position).priceCheck) {
                        holder.tvName.setBackgroundResource(R.drawable.red_stroke_corners);
                        holder.tvName.setTextColor(mContext.getResources().getColor(R.color.common_red));
                    } else {
                        holder.tvName.setBackgroundColor(mContext.getResources().getColor(R.color.fafafa));
                        holder.tvName.setTextColor(mContext.getResources().getColor(R.color.common_666666));
                    }
            }
            if (type == TYPE_BRAND) {
                // Brand rows take their label from the first sub-item, so each brand item needs at
                // least one sub-item; an empty name leaves the label text unchanged.
                if (!TextUtils.isEmpty(data.get(position).subItems.get(0).name)) {
                    String name = data.get(position).subItems.get(0).name;
                    // long brand names are cut to 10 characters
                    if(name.length()>10){
                        String shortName = name.substring(0, 10);
                        holder.tvName.setText(shortName+"...");
                    }else{
                        holder.tvName.setText(name);
                    }
                }
                if (((FilterItem) data.get(position)).subItems.get(0).checked) {
                    holder.tvName.setBackgroundResource(R.drawable.red_stroke_corners);
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.common_red));
                } else {
                    holder.tvName.setBackgroundColor(mContext.getResources().getColor(R.color.fafafa));
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.common_666666));
                }
            } else {
                // Non-brand rows show the item's own name.
                if (!TextUtils.isEmpty(data.get(position).name)) {
                    holder.tvName.setText(data.get(position).name);
                }
            }
        }
        // The listener keeps the position from bind time; every click ends in
        // notifyDataSetChanged, which rebinds every row and so renews these positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Single choice: tapping an unchecked row clears checked on every row and then
                // checks it, while tapping a checked row only unchecks it. Example with three rows
                // and row 0 checked: tapping row 2 leaves only row 2 checked, and tapping row 2
                // again leaves none.
                if (type == TYPE_SUPPLUY || type == TYPE_OTHER) {
                    // The second list is cleared on every supply or other tap, including one that
                    // unchecks a row.
                    if(list != null){
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).checked = false;
                        }
                    }
                    if (!data.get(position).checked) {
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).checked = false;
                        }
                        data.get(position).checked = true;
                    } else {
                        data.get(position).checked = false;
                    }
                } else {
                    // Same single-choice rule as above, applied to priceCheck instead of checked;
                    // it is followed by a ScreenAdapterMessage carrying two empty strings.
                    if (type == TYPE_PRICE) {
                        if (!data.get(position).priceCheck) {
                            for (int i = 0; i < data.size(); i++) {
                                data.get(i).priceCheck = false;
                            }
                            data.get(position).priceCheck = true;
                        } else {
                            data.get(position).priceCheck = false;
                        }
                        EventBus.getDefault().post(new ScreenAdapterMessage("",""));
                    } else {
                        // Brand taps only flip the first sub-item's flag, so several brands can be
                        // selected at once; logistics and other types likewise toggle each row on
                        // its own.
                        if (type == TYPE_BRAND) {
                            if (data.get(position).subItems.get(0).checked) {
                                data.get(position).subItems.get(0).checked = false;
                            } else {
                                data.get(position).subItems.get(0).checked = true;
                            }
                        } else {
                            if (data.get(position).checked) {
                                data.get(position).checked = false;
                            } else {
                                data.get(position).checked = true;
                            }
                        }
                    }
                }
                // Both refreshes run after the flags change, so the rebinding reads the new
                // values.
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        // at most six items are shown
        return data.size() <= 6 ? data.size() : 6;
    }

    public class ScreenHolder extends RecyclerView.ViewHolder {
        public TextView tvName;

        public ScreenHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the type itself for 1 to 5 and TYPE_OTHER otherwise, so every row in one adapter
        // shares one view type. Example: type 9 maps to 5.
        return type == TYPE_BRAND ? TYPE_BRAND :
                type == TYPE_PRICE ? TYPE_PRICE :
                        type == TYPE_LOGISTICS ? TYPE_LOGISTICS :
                                type == TYPE_OTHER ? TYPE_OTHER :
                                        type == TYPE_SUPPLUY ? TYPE_SUPPLUY : TYPE_OTHER;
    }
}
