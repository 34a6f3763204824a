/*
 * Adapter base that puts header views, then content items from contents, then footer views into
 * one RecyclerView list, and hands only the content range to subclass hooks with header-adjusted
 * indexes. Header and footer rows get a negative view type taken from their view's hashCode.
 * onCreateViewHolder resolves that type back to the same view instance, and onBindViewHolder
 * stretches those rows to full span in a staggered grid. setContents and the two add methods
 * change contents and send the matching change notification.
 */
package com.valnorix.higo.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.internal.Primitives;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class HigoWaterFallViewAdapter extends RecyclerView.Adapter<HigoWaterFallViewAdapter.ViewHolder> {

    private List<View> headers = new ArrayList<>();
    private List<View> footers = new ArrayList<>();
    protected List contents = new ArrayList();

    public void addHeader(View view) {
        headers.add(view);
    }

    public void addHeader(View view, int position) {
        headers.add(position, view);
    }

    public void clearHeader() {
        headers.clear();
    }

    public void removeHeader(View view) {
        if (headers.contains(view)) {
            headers.remove(view);
        }
    }

    public void removeFooter(View view) {
        if (footers.contains(view)) {
            footers.remove(view);
        }
    }

    public void clearFooter() {
        footers.clear();
    }

    public void addFooter(View view) {
        if (view != null)
            footers.add(view);
    }

    /**
     * 从列表中的位置得到内容中的数据的索引，在{@link #_onBindViewHolder(ViewHolder, int ,int)}中得到的Position已经是处理过的了
     *
     * @param pos 列表中的位置，结构为 header...header,contents...contents,footer...footer
     * @return 真实位置
     */
    public int realPosition(int pos) {
        // Example: with 2 headers, list position 5 maps to contents index 3; header positions give
        // a negative result.
        return pos - headers.size();
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    public boolean isHeader(View parent) {
        return headers.contains(parent);
    }

    /**
     * 判断该位置是否为header
     *
     * @param pos pos
     * @return true as a header
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public boolean isHeader(int pos) {
        return pos < headers.size();
    }

    /**
     * 判断该view是否为footer
     *
     * @param parent the view to check
     * @return true as a footer
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public boolean isFooter(View parent) {
        return footers.contains(parent);
    }

    /**
     * 获取header总共有几个
     *
     * @return the header's size
     */
    public int getHeaderSize() {
        return headers.size();
    }

    public int getFooterSize() {
        return footers.size();
    }

    public List<View> getHeaders() {
        return headers;
    }

    /**
     * 返回值满足类型参数T
     *
     * @param pos 当前位置
     * @param cls cls
     * @param <T> 返回类型参数
     * @return return the target
     */
    @SuppressWarnings("unchecked")
    public <T> T getItem(int pos, Class<T> cls) {
        T ret = null;
        try {
            // Primitives.wrap lets primitive class tokens such as int.class cast a boxed element.
            // An out-of-range position or a wrong type is printed and yields null.
            ret = Primitives.wrap(cls).cast(contents.get(pos));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    
    public abstract void _onBindViewHolder(ViewHolder holder, int position, int layout);

    
    public abstract int _getItemViewType(int position);

    
    public abstract ViewHolder _onCreateViewHolder(ViewGroup viewGroup, int viewType);

    @Override
    public int getItemCount() {
        return headers.size() + contents.size() + footers.size();
    }

    /**
     * 获取到内容数目
     *
     * @return content's size
     */
    public int getRealCount() {
        return contents.size();
    }

    
    @Override
    public final int getItemViewType(int position) {
        /*
         * header和footer以其hashCode的相反数作为viewType
         */
        if (position < headers.size()) {
            return headers.get(position).hashCode() * -1;
        } else if (position >= getItemCount() - footers.size()) {
            return footers.get(position - (headers.size() + contents.size())).hashCode() * -1;
        }
        // Content view types pass through unchanged, so any negative value a subclass returns is
        // routed to the header and footer lookup in onCreateViewHolder.
        return _getItemViewType(position - headers.size());
    }

    
    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder holder;
        if (viewType < 0) {
            // Negating the type back yields the hashCode used to find the header or footer view,
            // which becomes the item view directly instead of being inflated.
            int key = Math.abs(viewType);
            View view = findViewByHashCode(key);
            holder = new ViewHolder(view);
        } else {
            holder = _onCreateViewHolder(viewGroup, viewType);
        }
        return holder;
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    private View findViewByHashCode(int key) {
        View view = null;
        // Headers are searched before footers, and the first view with a matching hashCode wins.
        for (View v : headers) {
            if (v.hashCode() == key) {
                view = v;
                break;
            }
        }

        if (view == null) {
            for (View v : footers) {
                if (v.hashCode() == key) {
                    view = v;
                    break;
                }
            }
        }
        return view;
    }

    
    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        int layout = 0;
        // Content rows fetch their type again so the subclass binds with both the content index
        // and the layout type. Header and footer rows are not bound, only made to span every
        // column.
        if (position >= headers.size() && position < (getItemCount() - footers.size())) {
            layout = getItemViewType(position);
            _onBindViewHolder(holder, position - headers.size(), layout);
        } else {
            StaggeredGridLayoutManager.LayoutParams p;
            if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                p = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            } else {
                // Used when the view has no staggered-grid params, giving it MATCH_PARENT width
                // and WRAP_CONTENT height.
                p = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // 占据一整行
            p.setFullSpan(true);
            holder.itemView.setLayoutParams(p);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 子类实现的Viewholder
         *
         * @param itemView itemView
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The three content mutators are synchronized on the adapter instance, so they do not
     * interleave with one another.
     */
    public synchronized void setContents(List msgs) {
        contents.clear();
        // A null or empty list leaves contents empty, and the whole list is refreshed either way.
        if (null != msgs && msgs.size() > 0) {
            contents.addAll(msgs);
        }
        this.notifyDataSetChanged();
    }

    public synchronized void addContentsAtFirst(List msgs) {
        if (null != msgs) {
            if (null != contents) {
                contents.addAll(0, msgs);
                // 插入位置在header之后
                this.notifyItemRangeInserted(headers.size(), msgs.size());
            } else {
                setContents(msgs);
            }
        }
    }

    public synchronized void addContents(List msgs) {
        if (null != msgs) {
            if (null != contents) {
                // Example: with 1 header and 10 items, adding 5 gives 15 items and a notified
                // range starting at 1 + 15 - 5 = 11, the old end of the content.
                contents.addAll(msgs);
                // 只加载新加数据，不刷新整个列表数据
                this.notifyItemRangeInserted(headers.size() + contents.size() - msgs.size(), msgs.size());
            } else {
                setContents(msgs);
            }
        }
    }
}
