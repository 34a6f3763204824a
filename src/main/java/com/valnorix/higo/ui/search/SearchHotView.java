/*
 * Horizontal view showing up to four rows of hot search words fetched from search/words/hotRec.
 * Nothing is fetched at construction: initHotView sets the ctype flag and starts the request. The
 * response is kept in mHotModel so tag clicks can look up each word's url, position and sid. Words
 * flagged isHighlight go to the flow layout as a selected map before the tags are set.
 */
package com.valnorix.higo.ui.search;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.ui.cart.shopcart.view.TagsFlowlayout;
import com.valnorix.higo.ui.search.model.HotWordsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchHotView extends LinearLayout {
	private TagsFlowlayout mFlowlayout;
	private Activity mActivity;
	
	private OnHotItemClickListener mHotCliskLister;
	private HotWordsModel mHotModel;
	/**
	 * Sends ctype "1" when true and "2" when false.
	 */
	private boolean showHotWord = true;
	public SearchHotView(Context context) {
		super(context);
		this.setOrientation(HORIZONTAL);
		mActivity = (Activity) context;
		init();
	}

	public SearchHotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(HORIZONTAL);
		mActivity = (Activity) context;
		init();
	}
	
	public void initHotView(boolean hot){
		showHotWord = hot;
		getHotWords();
	}
	
	public interface OnHotItemClickListener{
		
		void onItemClick(String name,String url,final int pos,String reqId);
	}
	
	public void setHotClickListener(OnHotItemClickListener listener){
		this.mHotCliskLister = listener;
	}

	private void init() {
		View.inflate(mActivity, R.layout.layout_search_hot, this);
		
		mFlowlayout = (TagsFlowlayout) findViewById(R.id.tfl_hotword);
		mFlowlayout.setMaxLine(4);
		mFlowlayout.setOnTagClickListener(new TagsFlowlayout.OnTagClickListener() {

			@Override
			public void onTagClick(String text) {
				// If the tapped text is not found, or no usable response is held yet, the listener
				// still fires with an empty url, position 0 and an empty sid.
				if (mHotCliskLister != null) {
					String url = "";
					int pos = 0;
					String sid = "";
					if(mHotModel!=null&&mHotModel.data!=null&&mHotModel.data.list!=null){
						for(int i = 0;i<mHotModel.data.list.size();i++){
							com.valnorix.higo.ui.search.model.HotWordsModel.Data.List model = mHotModel.data.list.get(i);
							if(text.equals(model.word)){
								pos = i;
								url = model.url;
								sid = mHotModel.data.sid;
								break;
							}
						}
					}
					mHotCliskLister.onItemClick(text, url, pos, sid);
				}
			
			}
		});
	
	}
	
	private void getHotWords() {
		// The callback captures this list and clears it before each fill.
		final List<String> hotWords = new ArrayList<String>();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("v", "0.3"));
		params.add(new BasicNameValuePair("ctype", showHotWord?"1":"2"));
		RequestListener<HotWordsModel> listener = new RequestListener<HotWordsModel>() {

			@Override
			public void onException(RequestException throwable) {

			}

			@Override
			public void onComplete(HotWordsModel s) {
				// mHotModel is replaced even when the response is null or has a nonzero code, and
				// in that case later taps find no match.
				mHotModel = s;
				if(mHotModel!=null&&mHotModel.code==0&&mHotModel.data!=null&&mHotModel.data.list!=null){
					hotWords.clear();
					HashMap<String, String> selectMap = new HashMap<String, String>();
					for (com.valnorix.higo.ui.search.model.HotWordsModel.Data.List model : mHotModel.data.list) {
						hotWords.add(model.word);
						if (model.isHighlight) {
							selectMap.put(model.word, model.word);
						}
					}
					// A successful response with an empty list hides the hot words section; a
					// failed request or nonzero code leaves the view unchanged.
					if(hotWords.size()==0){
						findViewById(R.id.ll_hotwords).setVisibility(View.GONE);
						return;
					}
					mFlowlayout.setSelectsMap(selectMap);
					mFlowlayout.setTags(hotWords);
					
				}
				
			}
		};
		APIWrapper.get(mActivity, params, "search/words/hotRec", listener);
	}

}
