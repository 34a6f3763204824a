/*
 * Search box that turns typed text into removable tag chips in a horizontal strip and reports the
 * joined keyword to listeners. It switches between two modes kept in currentState: editing (0),
 * where the raw string sits in the EditText, and tags shown (1), where tempData is split into
 * allSearchItem and displayItems rebuilds the strip through addItem. A search, a tag addition or a
 * tag deletion each rebuild the strip and then call CallBackData. Clicking or focusing the field,
 * or tapping the strip's end item, returns to editing with the tag text restored. While a
 * suggestion listener is set, each text change schedules a suggestion callback on a Timer thread.
 */
package com.valnorix.higo.ui.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CategorySearchEditText extends RelativeLayout {
    private HorizontalScrollView scrollView;
    private LinearLayout containerLinerlayout;
    private Context mContext;
    private View v;
    private EditText editText;
    private TextView msearch;
    private ListView suggestListView;
    /**
     * Space-separated source string for the tags; it may carry leading or trailing spaces, which
     * displayItems trims.
     */
    private String tempData = "";
    /**
     * Last keyword sent through onSearch: the parsed tags joined by single spaces.
     */
    private String keyWord = "";
    /**
     * 0 while editing in the text field, 1 while tags are shown in the strip; displayEditTextArea
     * only switches modes when the value is 1.
     */
    private int currentState = 0;
    /**
     * Tags parsed from tempData; cleared and refilled on each displayItems call.
     */
    private ArrayList<String> allSearchItem = new ArrayList<>();
    private onSearchClickListener searchlistener;
    public interface onSearchClickListener {
        void onClear();
    }
    private onSearchListener listener;
    private onSearchEditListener searchEditListener;
    private onSearchSuggestListener searchSuggestListener;


    public CategorySearchEditText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CategorySearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CategorySearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public interface onSearchListener {
        void onSearch(String keyword);
    }

    public interface onSearchSuggestListener {
        void onSearchSuggest(String keyword);
    }

    public interface onSearchEditListener {
        void onSearchEdit(String deleteName);

        void onSearchEditDelete(String deleteName);
    }

    public void setOnSearchListener(onSearchListener searchListener) {
        listener = searchListener;
    }

    public void setOnSearchSuggestListener(onSearchSuggestListener searchListener) {
        searchSuggestListener = searchListener;
    }

    public void setOnSearchEditListener(onSearchEditListener searchListener) {
        searchEditListener = searchListener;
    }

    /**
     * Clears the list and calls addItem directly, leaving only the brand chip, if any, and the end
     * item; no search callback fires.
     */
    public void deleteAllTagName() {
        tempData = "";
        allSearchItem.clear();
        addItem(allSearchItem);
    }

    public void clearText() {
        editText.setText("");
    }

    public void addItemTagName(String tag) {
        hideSolftInput();
        // A tag is added only if it is not already a whole space-delimited word of tempData, or
        // whenever a brand name is set; e.g. tempData " shoes red" padded to "  shoes red "
        // contains " red ", so adding "red" does nothing without a brand.
        if ((tag != null && !(" " + tempData + " ").contains(" " + tag + " ")) || !TextUtils.isEmpty(brandName)) {
            // A null tag gets here only through the brand branch; it becomes an empty word, which
            // displayItems drops.
            tag = (tag == null) ? "" : tag;
            // Adds a leading space each time, e.g. "" plus "red" gives " red"; displayItems trims
            // it.
            tempData = tempData + " " + tag;
            containerLinerlayout.setVisibility(View.VISIBLE);
            currentState = 1;
            editText.setText("");
            displayItems();
            CallBackData();
            computeEndPostion();
        }

    }


    /**
     * If the field gains focus here, the focus listener switches to editing mode when tags are
     * shown.
     */
    public void setHint(String hint) {
        editText.setFocusable(true);
        editText.requestFocus();
        editText.setHint(hint);
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public int getCurrentState() {
        return this.currentState;
    }

    /**
     * Only stores the name; the brand chip and hint use it on the next addItem or
     * displayEditTextArea call.
     */
    public void addBrandName(String brand_name) {
        this.brandName = brand_name;
    }


    /**
     * Joins the parsed tags rather than tempData, so tags are separated by single spaces: ["a",
     * "b"] gives "a b".
     */
    public void CallBackData() {
        this.keyWord = TextUtils.join(" ", allSearchItem.toArray());
        if (listener != null)
            listener.onSearch(keyWord);
    }

    /**
     * Typed text, if any, replaces tempData and is returned; otherwise the stored tag string is
     * returned, e.g. with an empty field and tempData " a b" the result is " a b".
     */
    public String getKeyWord() {
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            tempData = editText.getText().toString();
            return tempData;
        } else {
            return tempData;
        }
    }


    /**
     * Scrolls the strip to its right end so the newest chip and the end item are visible.
     */
    public void computeEndPostion() {
        scrollView.fullScroll(View.FOCUS_RIGHT);
    }


    private void init() {
        // Inflated without a parent and added to this layout at the end of init.
        v = View.inflate(mContext, R.layout.view_category_search_edittext, null);
        scrollView = (HorizontalScrollView) v.findViewById(R.id.mScrollView);
        containerLinerlayout = (LinearLayout) v.findViewById(R.id.deleteable_ScrollView);
        editText = (EditText) v.findViewById(R.id.category_edittext);
        editText.setOnClickListener(new OnClickListener() {
            private static JoinPoint.StaticPart onClickJoinPoint = null;

            @Override
            public void onClick(View v) {
                AspectHelper.aspectOf().onClick(Factory.makeJP(onClickJoinPoint, this, this, v));
                displayEditTextArea();
                if (searchEditListener != null)
                    searchEditListener.onSearchEdit(tempData);
            }

            static {
                Factory factory;
                try {
                    factory = new Factory("CategorySearchEditText.java", Class.forName("com.valnorix.higo.ui.search.CategorySearchEditText$1"));
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.search.CategorySearchEditText$1", "android.view.View", "v", "", "void"), 203);
            }
        });
        // Gaining focus does the same as a click: it restores editing mode and reports the current
        // tag string.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    displayEditTextArea();
                    if (searchEditListener != null)
                        searchEditListener.onSearchEdit(tempData);
                }
            }
        });
        editText.addTextChangedListener(new SearchTextWatcher());
        // Only the IME search action starts a search; returning false for other actions leaves
        // default handling in place.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        startSearch();
                        return true;
                }
                return false;
            }
        });

        hideSolftInput();
        addView(v);
    }


    public void hideSolftInput() {
        DisplayUtil.hideSolftInput(mContext, editText);
    }

    public void startSearch() {
        // tempData takes the field's text before the empty check, so a field holding only spaces
        // still overwrites it before the early return.
        tempData = editText.getText().toString();
        // Text that is empty once spaces are removed, such as "   ", stops here without changing
        // mode or notifying listeners.
        if (tempData != null && TextUtils.isEmpty(tempData.replace(" ", ""))) {
            return;
        }
        if (suggestListView != null)
            suggestListView.setVisibility(View.INVISIBLE);
        hideSolftInput();
        containerLinerlayout.setVisibility(View.VISIBLE);
        currentState = 1;
        // Clearing the field fires the text watcher, which sends an empty suggestion request when
        // a suggestion listener is set.
        editText.setText("");
        editText.setHint("");
        displayItems();
        CallBackData();
        computeEndPostion();
    }

    /**
     * Returns to tags-shown mode without a search: typed text is cleared, no onSearch call is
     * made, and the existing tempData is shown as chips again.
     */
    public void exitEdit() {
        hideSolftInput();
        containerLinerlayout.setVisibility(View.VISIBLE);
        currentState = 1;
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            editText.setText("");
        }
        editText.setHint("");
        displayItems();
        computeEndPostion();
    }

    private void displayItems() {
        // The list is rebuilt from scratch, so after this call it mirrors tempData.
        allSearchItem.clear();
        if (!TextUtils.isEmpty(tempData)) {
            tempData = tempData.replace(" +", " ").trim();
            // Splits on runs of spaces after the trim, e.g. " a  b " becomes "a  b" and then ["a",
            // "b"].
            String[] strArray = tempData.split(" +");
            for (int i = 0; i < strArray.length; i++) {
                String sp = strArray[i].replace(" ", "");
                if (!TextUtils.isEmpty(sp)) {
                    allSearchItem.add(strArray[i]);
                }
            }
        }
        addItem(allSearchItem);
    }

    /**
     * Only acts in tags-shown mode: the tag text goes back into the field with a trailing space
     * for the next word, the strip is hidden and the mode becomes editing.
     */
    public void displayEditTextArea() {
        if (!editText.hasFocus()) {
            editText.requestFocus();
        }
        if (currentState == 1) {
            if (TextUtils.isEmpty(tempData.trim())) {
                editText.setText("");
            } else {
                // Appending the space also changes tempData itself, e.g. "a b" becomes "a b "; the
                // next displayItems trims it.
                tempData = tempData + " ";
                editText.setText(tempData);
                editText.setSelection(editText.length());
            }
            if (!TextUtils.isEmpty(brandName)) {
                // The hint names the brand when one is set; otherwise it is cleared.
                editText.setHint("在" + brandName + "下搜索");
            } else {
                editText.setHint("");
            }
            containerLinerlayout.setVisibility(View.GONE);
            currentState = 0;
        }
    }

    /**
     * Rebuilds the strip in order: optional brand chip, one chip per tag, then the end item.
     */
    private void addItem(ArrayList<String> allSearchItem) {
        containerLinerlayout.removeAllViews();
        if (!TextUtils.isEmpty(brandName)) {
            View convertView = View.inflate(mContext,
                    R.layout.deleteable_listview_item, null);
            TextView textView = (TextView) convertView.findViewById(R.id.item_name);
            RelativeLayout img = (RelativeLayout) convertView
                    .findViewById(R.id.imageview_relative);
            // The brand chip hides its delete area, so it cannot be removed from the strip.
            img.setVisibility(View.GONE);
            textView.setText(brandName);
            containerLinerlayout.addView(convertView);
        }
        for (int i = 0; i < allSearchItem.size(); i++) {
            // Captured position of this chip; its delete handler removes that index from the list
            // passed in.
            final int tempI = i;
            View convertView = View.inflate(mContext,
                    R.layout.deleteable_listview_item, null);
            TextView textView = (TextView) convertView.findViewById(R.id.item_name);
            RelativeLayout img = (RelativeLayout) convertView
                    .findViewById(R.id.imageview_relative);
            textView.setText(allSearchItem.get(i));
            img.setOnClickListener(new OnClickListener() {
                private static JoinPoint.StaticPart onClickJoinPoint = null;

                @Override
                public void onClick(View v) {
                    AspectHelper.aspectOf().onClick(Factory.makeJP(onClickJoinPoint, this, this, v));
                    // The parameter shadows the field, but each caller here passes the field, so
                    // this edits the shared tag list.
                    allSearchItem.remove(tempI);

                    // Rebuilds tempData from the remaining tags and re-parses it; e.g. removing
                    // index 0 from ["a", "b"] gives " b", which displayItems trims to "b".
                    tempData = arrayToString(allSearchItem);
                    displayItems();
                    CallBackData();
                    if (searchEditListener != null)
                        searchEditListener.onSearchEditDelete(tempData);
                }

                static {
                    Factory factory;
                    try {
                        factory = new Factory("CategorySearchEditText.java", Class.forName("com.valnorix.higo.ui.search.CategorySearchEditText$4"));
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.search.CategorySearchEditText$4", "android.view.View", "v", "", "void"), 394);
                }
            });
            containerLinerlayout.addView(convertView);
        }
        // End item after the chips; tapping it opens the keyboard and returns to editing mode.
        View convertView = View.inflate(mContext,
                R.layout.deleteable_listview_item_end, null);
        TextView item_end = (TextView) convertView.findViewById(R.id.item_end_tv);

        item_end.setOnClickListener(new OnClickListener() {
            private static JoinPoint.StaticPart onClickJoinPoint = null;

            @Override
            public void onClick(View v) {
                AspectHelper.aspectOf().onClick(Factory.makeJP(onClickJoinPoint, this, this, v));
                DisplayUtil.openSoftInput(mContext, editText);
                editText.requestFocus();
                displayEditTextArea();
                if (searchEditListener != null)
                    searchEditListener.onSearchEdit(tempData);
            }

            static {
                Factory factory;
                try {
                    factory = new Factory("CategorySearchEditText.java", Class.forName("com.valnorix.higo.ui.search.CategorySearchEditText$5"));
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.search.CategorySearchEditText$5", "android.view.View", "v", "", "void"), 414);
            }
        });

        containerLinerlayout.addView(convertView);
    }

    /**
     * Prefixes each item with a space, e.g. ["a", "b"] gives " a b"; an empty list gives "".
     */
    private String arrayToString(ArrayList<String> arr) {
        String tempStr = "";
        for (int i = 0; i < arr.size(); i++) {
            tempStr += " " + arr.get(i);
        }
        return tempStr;
    }

    private String brandName;

    public EditText getEditText() {
        return this.editText;
    }

    /**
     * Forwards edits to the suggestion listener through a Timer; only the afterTextChanged hook
     * does anything.
     */
    class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(final Editable s) {
            final String key = s.toString();

            // Cancelling the previous Timer drops any suggestion still pending, so only the latest
            // text is sent when edits come faster than the delay.
            if (timer != null) {
                timer.cancel();
            }

            if (searchSuggestListener != null) {
                // A new Timer, with its own thread, is created for each change; the callback runs
                // on that thread rather than the UI thread, after about 1 ms.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        searchSuggestListener.onSearchSuggest(key);

                    }
                }, 1);
            }


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }


    /**
     * Holds the most recent suggestion Timer so the next edit can cancel it.
     */
    private Timer timer;

    /**
     * Optional suggestion list, hidden by startSearch when a search runs.
     */
    public void setListView(ListView suggestListView) {
        this.suggestListView = suggestListView;
    }

    public void setOnSearchClickListener(onSearchClickListener clickListener) {
        this.searchlistener = clickListener;
    }

}
