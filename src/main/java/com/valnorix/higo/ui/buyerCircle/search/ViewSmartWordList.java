/*
 * Shows search-word suggestions fetched from the server and passes on the word the user taps.
 * showWords records the current input and posts it to the suggest endpoint. An answer that still
 * matches that input rebuilds the shared words list, which WordAdapter feeds to the ListView.
 * suggestCount marks where the brand and category words end, and onItemClick uses it to hand on
 * the tapped word and log the click in one of two ways. release makes the view ignore later
 * answers and clicks.
 */
package com.valnorix.higo.ui.buyerCircle.search;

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

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.ui.statistics.ExposureLogger;

import android.app.Activity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 智能提示View
 */
public class ViewSmartWordList extends LinearLayout implements AdapterView.OnItemClickListener {
    private ListView listView;
    WordAdapter adapter;
    /**
     * Backing list shared by the adapter and the click handler, so a ListView position indexes
     * straight into it; it is rebuilt on each accepted answer.
     */
    ArrayList<String> words = new ArrayList<>();
    private OnWordSelectedListener listener;
    private Context context;
    /**
     * Count of leading entries in words that came from the brand and category lists; it is zero
     * when cateOrParent was false or the answer had no map.
     */
    private int suggestCount;
    /**
     * Latest input given to showWords; answers for any other input are dropped, and it is logged
     * with clicks on recommended words.
     */
    private String searchKeyword;

    public interface OnWordSelectedListener {
        public void onWordSelected(String word);
    }

    public ViewSmartWordList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the dispatch call returns non-null, or no listener is set (as after release), the
        // click is neither handed on nor logged.
        if (PatchDispatcher.dispatch(this, 8553, new Object[]{parent, view, new Integer(position), new Long(id)}) == null
                && listener != null) {
            listener.onWordSelected(words.get(position));
            // Positions below suggestCount are brand or category words and are logged alone; later
            // positions are logged with the typed keyword. Example: two brand words and three
            // recommended words give suggestCount 2, so position 3 is logged as a recommendation
            // for searchKeyword.
            if (position < suggestCount) {
                ExposureLogger.logSuggestionClick(words.get(position), "", false);
            } else {
                ExposureLogger.logSuggestionClick(searchKeyword, words.get(position), true);
            }
        }
        PatchDispatcher.dispatch(this, 8554, new Object[]{parent, view, new Integer(position), new Long(id)});
    }

    /**
     * 智能提示item adapter
     */
    class WordAdapter extends BaseAdapter {

        private WordAdapter() {
        }

        @Override
        public int getCount() {
            PatchDispatcher.dispatch(this, 8545, new Object[0]);
            int size = words.size();
            PatchDispatcher.dispatch(this, 8546, new Object[0]);
            return size;
        }

        @Override
        public Object getItem(int position) {
            PatchDispatcher.dispatch(this, 8547, new Object[]{new Integer(position)});
            Object item = words.get(position);
            PatchDispatcher.dispatch(this, 8548, new Object[]{new Integer(position)});
            return item;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so clicks are resolved by position only.
            PatchDispatcher.dispatch(this, 8549, new Object[]{new Integer(position)});
            PatchDispatcher.dispatch(this, 8550, new Object[]{new Integer(position)});
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchDispatcher.dispatch(this, 8551, new Object[]{new Integer(position), convertView, parent});
            TextView textView;
            // A recycled row is reused as is; the item layout's root must be a TextView, or the
            // cast fails.
            if (convertView == null) {
                textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_smart_word_list_item, null);
            } else {
                textView = (TextView) convertView;
            }
            textView.setText(words.get(position));

            PatchDispatcher.dispatch(this, 8552, new Object[]{new Integer(position), convertView, parent});
            return textView;
        }
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        // The kept context is used both to inflate rows and, when it is an Activity, to make the
        // request in showWords.
        if (PatchDispatcher.dispatch(this, 8555, new Object[]{context}) == null) {
            this.context = context;
            LayoutInflater.from(context).inflate(R.layout.layout_smart_word_list, this);

            listView = (ListView) findViewById(R.id.listView);
            adapter = new WordAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
        PatchDispatcher.dispatch(this, 8556, new Object[]{context});
    }

    public void setOnKeywordSelectedListener(OnWordSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the suggestions for input (search/words/suggest). With cateOrParent the brand and
     * category words come first (suggestCount of them, picked as plain words), then the words
     * suggested for the input. An answer for an input that is no longer the current one is dropped.
     */
    public void showWords(final String input, final boolean cateOrParent) {
        // Stored before the early return, so even a call that fetches nothing makes older pending
        // answers stale.
        searchKeyword = input;
        // The request needs an Activity; with any other context, or after release, nothing is
        // fetched and the list keeps its old words.
        if (released || !(context instanceof Activity)) {
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("keyword", input));
        params.add(new BasicNameValuePair("v", "0.2"));
        APIWrapper.post((Activity) context, params, ServerConfig.URL_SEARCH_SUGGEST_WORDS, new RequestListener<KeySmartSearchModel>() {
            // A failed request leaves the current list unchanged.
            @Override
            public void onException(RequestException exception) {
            }

            @Override
            public void onComplete(KeySmartSearchModel result) {
                // Drops the answer if the view was released, the code is non-zero, or the input
                // changed since; an answer for "ab" that arrives after searchKeyword became "abc"
                // is discarded.
                if (released || result == null || result.code != 0 || !input.equals(searchKeyword)) {
                    return;
                }
                // Cleared only once an answer is accepted, so the old words stay visible while a
                // request is pending.
                words.clear();
                if (result.data != null && result.data.map != null) {
                    if (cateOrParent) {
                        addWords(result.data.map.brand_list);
                        addWords(result.data.map.categoryList);
                    }
                    // Taken before the recommended words are appended, so it splits the list for
                    // click logging.
                    suggestCount = words.size();
                    addWords(result.data.map.recommend_list);
                } else {
                    suggestCount = 0;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Appends the non-empty words of list in order; null lists, null entries and empty words are
     * skipped, and duplicates are kept.
     */
    private void addWords(List<KeySmartSearchModel.WordInfo> list) {
        if (list != null) {
            for (KeySmartSearchModel.WordInfo info : list) {
                if (info != null && info.word != null && info.word.length() > 0) {
                    words.add(info.word);
                }
            }
        }
    }

    /**
     * Set by release and never cleared, so a released view stops fetching and applying answers.
     */
    private boolean released;

    /** The screen is gone: answers still on their way are dropped and no word is handed on. */
    public void release() {
        released = true;
        listener = null;
    }
}
