/*
 * A vertical list of search words that reports a tapped word to an OnWordSelectedListener and logs
 * the tap through ExposureLogger. The inner WordAdapter reads the shared words list for its count,
 * items and row text, and onItemClick maps a tapped position back into the same list. Positions
 * below historySize are logged as history picks, and later ones are logged as suggestions tied to
 * the current keyword.
 */
package com.valnorix.higo.ui.home.home_search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lehe.patch.PatchHook;
import com.valnorix.higo.R;
import com.valnorix.higo.ui.statistics.ExposureLogger;

import java.util.ArrayList;

public class ViewGoodSearchWordList extends LinearLayout
		implements AdapterView.OnItemClickListener {

	/**
	 * Callback that receives the word text of the row the user tapped.
	 */
	public interface OnWordSelectedListener {
		public void onWordSelected(String word);
	}

	private Context context;
	private ListView listView;
	private OnWordSelectedListener listener;
    /**
     * Search text sent with the log entry when a suggestion, not a history word, is tapped.
     */
    private String keyword;
    /**
     * Number of leading entries in words that count as history; every position from this index on
     * counts as a suggestion.
     */
    private int historySize;

	/**
	 * Backing data for the adapter; list positions index directly into it, so it must not change
	 * between a row being drawn and being tapped.
	 */
	ArrayList<String> words = new ArrayList<String>();

	WordAdapter adapter;

	public ViewGoodSearchWordList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

    @Override
	public void onItemClick(AdapterView<?> view, View item, int pos, long id) {
        // Without a listener the tap is ignored completely, including the logging.
        if (PatchHook.dispatch(this, 13563, new Object[]{view, item, new Integer(pos), new Long(id)}) == null
                && listener != null) {
			listener.onWordSelected(words.get(pos));
            // With historySize 3, a tap at position 2 logs that word alone as a history pick,
            // while position 3 logs keyword together with that word as a suggestion.
            if (pos < historySize)
                ExposureLogger.logSearchWord(words.get(pos), "", false);
            else
                ExposureLogger.logSearchWord(keyword, words.get(pos), true);
		}
        PatchHook.dispatch(this, 13564, new Object[]{view, item, new Integer(pos), new Long(id)});
	}

	private void initView(Context context) {
        if (PatchHook.dispatch(this, 13565, new Object[]{context}) == null) {
            this.context = context;
            // Inflating with this view as root attaches the layout, so the ListView is found
            // inside it.
            LayoutInflater.from(context).inflate(R.layout.layout_smart_word_list,
                    this);
            listView = (ListView) findViewById(R.id.listView);
            adapter = new WordAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
        PatchHook.dispatch(this, 13566, new Object[]{context});
	}

	/**
	 * Exposes words to the ListView; every callback reads the outer words list directly, so the
	 * rows follow whatever it holds.
	 */
	class WordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
            PatchHook.dispatch(this, 13555, new Object[0]);
			int size = words.size();
            PatchHook.dispatch(this, 13556, new Object[0]);
			return size;
		}

		@Override
		public Object getItem(int position) {
            PatchHook.dispatch(this, 13557, new Object[]{new Integer(position)});
			Object word = words.get(position);
            PatchHook.dispatch(this, 13558, new Object[]{new Integer(position)});
			return word;
		}

		@Override
		public long getItemId(int position) {
            PatchHook.dispatch(this, 13559, new Object[]{new Integer(position)});
            PatchHook.dispatch(this, 13560, new Object[]{new Integer(position)});
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            PatchHook.dispatch(this, 13561, new Object[]{new Integer(position), convertView, parent});
			TextView tv = null;
			// A recycled row is reused as it is; otherwise a new TextView row is inflated with no
			// parent, since the ListView attaches it itself.
			if (convertView == null) {
				tv = (TextView) LayoutInflater.from(context).inflate(
						R.layout.layout_smart_word_list_item, null);
			} else {
				tv = (TextView) convertView;
			}
			tv.setText(words.get(position));
            PatchHook.dispatch(this, 13562, new Object[]{new Integer(position), convertView, parent});
			return tv;
		}
	}
}
