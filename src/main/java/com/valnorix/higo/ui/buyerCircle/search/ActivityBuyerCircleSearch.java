/*
 * Runs the buyer circle search screen. While the box has text, the area and brand pager is
 * replaced by a suggestion list. Picking a suggestion or submitting a keyword opens the keyword
 * result screen. Text changes, the keyboard search action and the delete and cancel buttons are
 * handled by separate listener objects, each given this activity. The word list is released in
 * onDestroy.
 */
package com.valnorix.higo.ui.buyerCircle.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ActivityBuyerCircleSearch extends BaseActivity implements ViewSmartWordList.OnWordSelectedListener {
    private TextView cancelButton;
    private AreaBrandView areaBrandView;
    EditText searchView;
    private View deleteButton;
    private ViewSmartWordList wordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_search);
    }

    @Override
    protected void initViews() {
        areaBrandView = (AreaBrandView) findViewById(R.id.areabrand);
        wordList = (ViewSmartWordList) findViewById(R.id.wordList);
        cancelButton = (TextView) findViewById(R.id.bnCancel);
        searchView = (EditText) findViewById(R.id.searchView);
        deleteButton = findViewById(R.id.btn_delete);
        // This handler only records the tap for tracing and changes no state.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
            }
        });
        // 监听键盘输入内容
        searchView.addTextChangedListener(new SearchTextWatcher(this));
        // Puts a search key on the soft keyboard; the editor action listener set on the next line
        // handles it.
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnEditorActionListener(new SearchEditorActionListener(this));

    }

    void updateDeleteButton(String input) {
        if (!TextUtils.isEmpty(input)) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty input hides the suggestions and shows the area and brand pager again. Any
     * other input fills the word list for that text, passing cateOrParent through unchanged.
     */
    void showSearchResult(String input, boolean cateOrParent) {
        if (!TextUtils.isEmpty(input)) {
            areaBrandView.setVisibility(View.GONE);
            wordList.setVisibility(View.VISIBLE);
            wordList.showWords(input, cateOrParent);
        } else {
            showAreaBrand();
        }
    }

    @Override
    protected void setListeners() {
        initCancelListener();
        wordList.setOnKeywordSelectedListener(this);
        deleteButton.setOnClickListener(new DeleteButtonClickListener(this));
    }

    final void showAreaBrand() {
        areaBrandView.setVisibility(View.VISIBLE);
        wordList.setVisibility(View.GONE);
    }


    protected void initCancelListener() {
        cancelButton.setOnClickListener(new CancelButtonClickListener(this));
    }

    /**
     * A null or empty keyword does nothing. Otherwise the box is cleared, the keyboard hidden and
     * the pager restored before the result screen opens, so this screen is back in its initial
     * state when the user returns.
     */
    void search(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            searchView.setText("");
            com.valnorix.higo.utils.DateUtils.hideSoftInput(this, searchView);
            areaBrandView.setVisibility(View.VISIBLE);
            wordList.setVisibility(View.GONE);

            ActivitySearchResultByKey.open(this, keyword);
        }
    }

    @Override
    public void onWordSelected(String keyword) {
        search(keyword);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The word list is released after the base teardown.
        wordList.release();
    }

}
