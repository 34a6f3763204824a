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
import com.valnorix.higo.ui.statistics.ExposureLogger;

import java.util.ArrayList;

/**
 * <p/>
 * 智能提示View
 */
public class ViewSmartWordList extends LinearLayout implements AdapterView.OnItemClickListener {
    /**
     * Shows the word list in a ListView; a tapped row's word is passed to the listener and logged
     * as a suggestion click.
     */
    private ListView listView;
    WordAdapter adapter;
    ArrayList<String> words = new ArrayList<>();
    private OnWordSelectedListener listener;
    private Context context;
    private int suggestCount;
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
        // The body runs only when the dispatcher returns null for this hook, and only when a
        // listener is set, so with no listener a tap is neither forwarded nor logged.
        if (PatchDispatcher.dispatch(this, 8553, new Object[]{parent, view, new Integer(position), new Long(id)}) == null
                && listener != null) {
            listener.onWordSelected(words.get(position));
            // Rows below suggestCount are logged with the word alone; later rows are logged with
            // searchKeyword plus the word and the flag true. With suggestCount 3, position 2 takes
            // the first branch and position 3 the second.
            if (position < suggestCount) {
                ExposureLogger.logSuggestionClick(words.get(position), "", false);
            } else {
                ExposureLogger.logSuggestionClick(searchKeyword, words.get(position), true);
            }
        }
        // This closing dispatch runs whether or not the body above ran.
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
            // The count always mirrors the outer words list, so the list must change before the
            // adapter is told to refresh.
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
            PatchDispatcher.dispatch(this, 8549, new Object[]{new Integer(position)});
            PatchDispatcher.dispatch(this, 8550, new Object[]{new Integer(position)});
            // Every row reports id 0, so the id passed to onItemClick tells rows apart nowhere;
            // use position instead.
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchDispatcher.dispatch(this, 8551, new Object[]{new Integer(position), convertView, parent});
            TextView textView;
            if (convertView == null) {
                // Inflated with a null parent, so the item layout's root must be a TextView or the
                // cast fails.
                textView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_smart_word_list_item, null);
            } else {
                // A recycled row is reused as is; only its text is replaced below.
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
        // Fields stay null if the dispatcher handles this hook, and later calls would then fail.
        if (PatchDispatcher.dispatch(this, 8555, new Object[]{context}) == null) {
            this.context = context;
            // The layout must contain a ListView with id listView for the lookup below.
            LayoutInflater.from(context).inflate(R.layout.layout_smart_word_list, this);

            listView = (ListView) findViewById(R.id.listView);
            adapter = new WordAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
        PatchDispatcher.dispatch(this, 8556, new Object[]{context});
    }


}
