/*
 * A generic BaseAdapter over a list of items, leaving row creation and binding to subclasses.
 * getView builds a row through newView only when there is no view to recycle, and keeps it in a
 * ViewHolder stored as the view's tag. It then calls bindView on every call, passing whether the
 * row's position equals the one set by toggle. setSource, addSource, deleteSourceByIndex and
 * removeAllData change the backing list and notify observers; setItem changes it without
 * notifying.
 */
package com.valnorix.higo.widget.fastlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public abstract class HigoAdapter<T> extends BaseAdapter {

	/**
	 * Position marked by toggle; -1 means no row is marked.
	 */
	protected int currentClickedPosition = -1;
	protected List<T> mList;
	protected Context mContext;
	protected LayoutInflater mInflater;

	public HigoAdapter(Context context) {
		init(context, new ArrayList<T>());
	}

	public HigoAdapter(Context context, List<T> objectList) {
		init(context, objectList);
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void init(Context context, List<T> objectList) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is kept by reference, not copied, so changes made by the caller show up in the
		// adapter.
		mList = objectList;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}


	@SuppressWarnings("unchecked")
	@Override
	public long getItemId(int position) {
		// The id is the element itself when it is an Integer, for example 9 for the list [7, 9] at
		// position 1; for any other element type, or a position past the end, it is -1.
		long itemId = -1l;
		if (mList != null && position < mList.size()) {
			Object itemObject = mList.get(position);
			if (itemObject != null) {
				if (itemObject instanceof Integer) {
					itemId = (Integer) itemObject;
				} else if (itemObject instanceof String) {

				}
			}
		}
		return itemId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		
			// A position past the end returns the recycled view as it is, or null when there is
			// none.
			if (mList.size() <= position) {
				return view;
			}
			if (view == null) {
				view = newView(view, mList.get(position));
				holder = new ViewHolder();
				holder.view = view;
				// A recycled view must have been created here, since the else branch reads its tag
				// as a ViewHolder.
				view.setTag(holder);
			} else {
                holder = (ViewHolder) view.getTag();
            }
			bindView(holder.view, mContext, position, mList.get(position), currentClickedPosition == position);
			holder.viewId = position;
		return view;
	}

	public abstract View newView(View convertView, T t);

	public abstract void bindView(View view, Context context, int position, T t,
			boolean currentItemClicked);

	public void toggle(int position) {
		currentClickedPosition = position;
	}

	public int getCurrentIndexOfDetail() {
		return currentClickedPosition;
	}

	public Context getAdapterContext() {
		return mContext;
	}
	
	public LayoutInflater getAdapterLayoutInflater() {
		return mInflater;
	}

	public void setItem(int index, T newObject) {
		// Indexes outside 0..size-1 are ignored, and observers are not notified of the change.
		if (index >= mList.size() || index < 0) {
			return;
		}
		mList.set(index, newObject);
	}

	public void setSource(List<T> objectList) {
		mList = objectList;
		notifyDataSetChanged();
	}

	public List<T> getSource() {
		return mList;
	}

	public T getSourceByIndex(int index) {
		return mList.get(index);
	}

	public void deleteSourceByIndex(int index) {
		synchronized (this) {
			mList.remove(index);
			notifyDataSetChanged();
		}
	}

	public void removeAllData() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * A null list is ignored. The current list must be modifiable, because addAll is called on it
	 * directly.
	 */
	public void addSource(List<T> objectList) {

		if (null != objectList) {

			synchronized (this) {
				mList.addAll(objectList);
				notifyDataSetChanged();
			}
		}
	}

	public class ViewHolder {
		public View view;
		public int viewId = -1;
		Object data;

		public Object getTag() {
			return data;
		}

		public void setTag(Object obj) {
			data = obj;
		}

	}
}
