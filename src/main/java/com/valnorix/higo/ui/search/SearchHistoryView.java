/*
 * Horizontal view showing saved search words from TableSearchHistory as one row of tags, with a
 * clear button. reloadSearchHistory refreshes both the stored list and the tags. A tag click looks
 * up the matching entry in that same list and reports it with its position. The context passed in
 * must be an Activity, because both constructors cast it.
 */
package com.valnorix.higo.ui.search;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.database.TableSearchHistory;
import com.valnorix.higo.ui.cart.shopcart.view.TagsFlowlayout;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryView extends LinearLayout {
	private TagsFlowlayout mFlowlayout;
	private Activity mActivity;
	List<TableSearchHistory.HistoryModel> searchHistory;
	private TextView mButton;
	private OnHistoryItemClickListener mHistoryCliskLister;

	public SearchHistoryView(Context context) {
		super(context);
		this.setOrientation(HORIZONTAL);
		mActivity = (Activity) context;
		init();
	}

	public SearchHistoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(HORIZONTAL);
		mActivity = (Activity) context;
		init();
	}
	
	public void setHistoryClickListener(OnHistoryItemClickListener cliskLister){
		this.mHistoryCliskLister = cliskLister;
	}

	/**
	 * 重新加载历史搜索词汇
	 * */
	public void reloadSearchHistory() {
		// A null or empty result hides the whole history section and leaves the old tags in place,
		// while searchHistory still takes the new value that tag clicks read.
		searchHistory = TableSearchHistory.queryAll();
		List<String> historyWords = new ArrayList<String>();
		if (searchHistory == null || searchHistory.size() == 0) {
			findViewById(R.id.ll_history).setVisibility(View.GONE);
			return;
		}
		for (TableSearchHistory.HistoryModel word : searchHistory) {
			historyWords.add(word.word);
		}
		mFlowlayout.setTags(historyWords);
		findViewById(R.id.ll_history).setVisibility(View.VISIBLE);
	}

	private void init() {
		View.inflate(mActivity, R.layout.layout_search_history, this);
		mFlowlayout = (TagsFlowlayout) findViewById(R.id.tfl_history);
		mFlowlayout.setMaxLine(1);
		mButton = (TextView) findViewById(R.id.btnClear);
		reloadSearchHistory();
		mFlowlayout.setOnTagClickListener(new TagsFlowlayout.OnTagClickListener() {

			@Override
			public void onTagClick(String text) {
				// Matching is by text, so when a word appears more than once, the first entry and
				// its index are reported.
				if (mHistoryCliskLister != null&&searchHistory!=null) {
					for (int i = 0; i < searchHistory.size(); i++) {
						TableSearchHistory.HistoryModel search = searchHistory.get(i);
						if(text.equals(search.word)){
							mHistoryCliskLister.onItemClick(search,i);
							break;
						}
					}
				}
			
			}
		});
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The section is hidden at once while the table is cleared on a new thread;
				// searchHistory keeps its old entries until the next reload.
				findViewById(R.id.ll_history).setVisibility(View.GONE);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						TableSearchHistory.clear();		
					}
				}).start();
			}
		});
	}
	
	public interface OnHistoryItemClickListener{
		void onItemClick(TableSearchHistory.HistoryModel model,int position);
	}
}
