/*
 * Runs the search screen: a search bar, a header list of recent and popular searches, live
 * suggestions as the user types and, when opened from the home source, an expandable brand list
 * with a letter index. Every selection goes down one of two paths: a deep link opened through
 * SchemeUtils, or a result page picked by forwardResultActivity from the item type, the search
 * type and the shop id. Both paths write the chosen word to TableSearchHistory on a background
 * thread and then finish the activity. The static actionStart overloads build the launch intent,
 * whose extras getIntenData copies into fields that initViews and the result routing read. A timed
 * enter animation plays on open, and finishActivity plays an exit animation before the activity
 * closes.
 */
package com.valnorix.higo.ui.search;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.database.TableSearchHistory;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIRequest;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.buyerCircle.detail_new.ActivityBuyerCircle;
import com.valnorix.higo.ui.buyerCircle.search.BrandListModel;
import com.valnorix.higo.ui.buyerCircle.search.BrandModel;
import com.valnorix.higo.ui.buyerCircle.search.GroupData;
import com.valnorix.higo.ui.home.goodinfo.SearchGLkModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.JSonUtils;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.ClearEditText;
import com.valnorix.higo.widget.views.ViewBrand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ActivitySearch extends BaseActivity implements TextView.OnEditorActionListener {

    /**
     * Custom top bar that holds the input field and the cancel button; doAction reads its text and
     * hint when the user submits.
     */
    private SearchTopBar mSearchBar;
    private SearchSuggestView mSearchSuggestView;
    /**
     * Search scope passed on to the result pages; getIntenData overwrites it with the "type"
     * extra, so it becomes null if that extra is absent.
     */
    private String mType = SEARCH_GOODS_TYPE;
    private SearchHotView searchHotView;
    private SearchHistoryView searchHistoryView;
    /**
     * Shop id from the intent; when it is non-empty, forwardResultActivity always sends the search
     * to the general result page instead of a brand, category or buyer-circle page.
     */
    private String mShopId;
    /**
     * Optional associated-word model from the launch intent; when set, an empty submit follows its
     * jump link or falls back to the hint text.
     */
    private SearchGLkModel searchGLkModel;
    /**
     * Hint text for the input field; initViews applies it only when it is non-empty.
     */
    private String centerTextDesc = "";
    private boolean showHotWord = true;
    /**
     * One of the SOURCE_ constants, mapped to BI page and module names by the two getSourceDesc
     * methods.
     */
    private int mSource = SOURCE_UNKNOW;
    /**
     * BI "R" parameters taken once in onCreate and restored in every onResume, so events logged
     * after returning to this screen carry this page's values again.
     */
    private String biRParams;


    /**
     * Launch sources stored in the intent under EXTRA_KEY_SOURCE; the values are not contiguous
     * (there is no 3), so they are matched by switch and never used as indexes.
     */
    public static final int SOURCE_UNKNOW = 0;
    public static final int SOURCE_HOME = 1;
    public static final int SOURCE_GLOBAL_BUYERCIRCLE = 2;
    public static final int SOURCE_SHOP = 4;
    public static final int SOURCE_STREET_LIST = 5;
    public static final int SOURCE_SEARCH_BRAND = 31;
    public static final int SOURCE_SEARCH_CATEGORY = 32;

    private static final String EXTRA_KEY_SOURCE = "key_source";
    public static final String kCenterTextDesc = "center_text_desc";
    public static final String kShowHotWord = "show_hot_word";

    /**
     * Message code the handler turns into a finish with no system transition, sent 100 ms after
     * the exit animator set ends.
     */
    public static final int FINISH_ACTIVITY = 1;

    /**
     * Two background views: searchBarBg grows behind the bar while the screen opens, and
     * searchBarBg2 shrinks and fades while it closes.
     */
    private TextView searchBarBg, searchBarBg2;
    private RelativeLayout contentLayout;

    /**
     * Posting FINISH_ACTIVITY through this handler lets the exit animation finish its last frame
     * before finish() runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH_ACTIVITY:
                    ActivitySearch.this.finish();
                    ActivitySearch.this.overridePendingTransition(0, 0);
                    break;
            }
        }
    };


    /**
     * Kept as fields and reused; each animation method cancels its set before adding new animators
     * and starting it again.
     */
    AnimatorSet searchBarBgEnterAnimatorSet = new AnimatorSet();
    AnimatorSet searchBarBgFinishAnimatorSet = new AnimatorSet();

    public static final String SEARCH_HINT_VIA_BUYERCIRCLE = "你要找哪个买手圈";
    public static final String TextOne = "想买什么";
    public static final String TextTwo = "搜索店铺内商品";

    /**
     * The page name and spm are set before super.onCreate; the source is read straight from the
     * intent because getIntenData has not run yet at this point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPageName("A_Search");
        setSpm(BIBuilder.createSpm(getSourceDescForBINew(getIntent().getIntExtra("key_source", SOURCE_UNKNOW)), "search"));
        super.onCreate(savedInstanceState);

        // Extras are copied into fields before the layout is set, because initViews reads
        // centerTextDesc and mSource and setListeners uses mShopId.
        hideSoftInputOutsideEditText();
        Intent intent = getIntent();
        if (intent != null) {
            getIntenData(intent);
        }
        setContentView(R.layout.activity_search);
        // Keeps the current R parameters so onResume can restore them, then logs a page-view event
        // for "search" with them.
        biRParams = BIUtil.getParamsR();
        BIRequest.create().actionPage().setPage("search").setH(biRParams).execute();

    }

    /**
     * When an existing instance receives a new intent, the "keyword" extra is put into the bar and
     * every other extra is read again; extras missing from the new intent reset their fields to
     * null, true or SOURCE_UNKNOW.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String keyWord = intent.getStringExtra("keyword");
            mSearchBar.setCenterText(keyWord);
            getIntenData(intent);
        }

    }

    /**
     * Copies the launch extras into fields. Missing string extras become null, showHotWord
     * defaults to true and the source defaults to SOURCE_UNKNOW.
     */
    private void getIntenData(Intent intent) {
        searchGLkModel = (SearchGLkModel) intent.getSerializableExtra("searchGLkModel");
        mType = intent.getStringExtra("type");
        mShopId = intent.getStringExtra("shopId");
        centerTextDesc = intent.getStringExtra(kCenterTextDesc);
        showHotWord = intent.getBooleanExtra(kShowHotWord, true);
        mSource = intent.getIntExtra(EXTRA_KEY_SOURCE, SOURCE_UNKNOW);
    }

    @Override
    protected void getViews() {
        // Binds the bar, the animated content container and the two animation background views.
        mSearchBar = (SearchTopBar) $(R.id.searchBar);
        contentLayout = (RelativeLayout) $(R.id.content_layout);
        searchBarBg = (TextView) $(R.id.searchBarBg);
        searchBarBg2 = (TextView) $(R.id.searchBarBg2);

        mSearchSuggestView = (SearchSuggestView) $(R.id.searchSuggestView);

        // The history, hot-word and brand-title header is inflated without a parent and added as a
        // list header, so it scrolls together with the brand groups.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_search_header_view, null);
        initHeadView(view);

        listView = (ExpandableListView) findViewById(R.id.listView);
        adapter = new BrandAdapter();
        // The header is added before setAdapter, the order older ListView versions require.
        listView.addHeaderView(view);
        listView.setAdapter(adapter);

        // Vertical letter index beside the brand list; addLetterView fills it once brand data
        // arrives.
        layout_tags = (LinearLayout) findViewById(R.id.layout_tags);
    }

    @Override
    protected void initViews() {
        // Keeps the layout's default hint when no hint text was passed in.
        if (!TextUtils.isEmpty(centerTextDesc)) {
            mSearchBar.setInputViewHint(centerTextDesc);
        }
        mSearchBar.setRightBtnText("取消");
        // The enter animation starts here, after all views are bound.
        enterActivityAnim();

        // Returning true consumes group clicks, so groups cannot collapse; getBrandData expands
        // every group after loading and they stay open.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        // Only the home source loads and shows brands; for every other source the letter index and
        // brand title stay hidden (INVISIBLE, so they still take their space) and no request is
        // made.
        if (mSource != SOURCE_HOME) {
            layout_tags.setVisibility(View.INVISIBLE);
            brandSearchTv.setVisibility(View.INVISIBLE);
        } else {
            getBrandData("");
        }

    }

    private void initHeadView(View view) {
        searchHistoryView = (SearchHistoryView) view.findViewById(R.id.searchHistoryView);
        searchHotView = (SearchHotView) view.findViewById(R.id.searchHotView);
        // Decides whether the popular-words block is set up, from the launch extra.
        searchHotView.initHotView(showHotWord);

        brandSearchTv = (TextView) view.findViewById(R.id.brandSearchTv);
    }

    @Override
    protected void setListeners() {
        // Tapping a popular word: a non-empty url opens the deep link, otherwise a type-0 search
        // is run with action "hot". Either way a BI click is logged under "hotWords" with the
        // item's search id and position.
        searchHotView.setHotClickListener(new SearchHotView.OnHotItemClickListener() {
            @Override
            public void onItemClick(final String tag, final String url, int pos, String sid) {
                if (!TextUtils.isEmpty(url)) {
                    SchemeUtils.openSchemeNew(ActivitySearch.this, url);
                    // The history write runs off the main thread. The stored word is the
                    // brand_name from the url's json_params when that parameter exists, otherwise
                    // the tapped tag; the activity finishes after the write.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String word = "";
                            JSONObject jsonObject = getJSONObjectByUrl(url);
                            if (jsonObject != null) {
                                word = JSonUtils.getString(jsonObject, "brand_name");
                            } else {
                                word = tag;
                            }
                            // Type 0 and empty item id and English name are stored, while the url
                            // is kept so that tapping this history entry later opens the same
                            // link.
                            TableSearchHistory.insert(0, word, "", "", url);
                            ActivitySearch.this.finish();
                            ActivitySearch.this.overridePendingTransition(0, 0);
                        }
                    }).start();
                } else {
                    // An empty item id and English name mean forwardResultActivity searches the
                    // raw tag.
                    forwardResultActivity(0, tag, "", "", "hot");
                }

                bi4Search(sid, tag, "hotWords", pos);
            }
        });

        // Tapping a history entry replays it: entries saved with a url reopen the link, the others
        // run the search again with their saved type, item id and English name.
        searchHistoryView.setHistoryClickListener(new SearchHistoryView.OnHistoryItemClickListener() {
            @Override
            public void onItemClick(final TableSearchHistory.HistoryModel model, int position) {
                if (!TextUtils.isEmpty(model.url)) {
                    SchemeUtils.openSchemeNew(ActivitySearch.this, model.url);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String word = "";
                            JSONObject jsonObject = getJSONObjectByUrl(model.url);
                            if (jsonObject != null) {
                                word = JSonUtils.getString(jsonObject, "brand_name");
                            } else {
                                word = model.word;
                            }
                            // The entry is written again with the word it resolves to now, so the
                            // history list can show it once more.
                            TableSearchHistory.insert(model.type, word, "", "", model.url);
                            ActivitySearch.this.finish();
                            ActivitySearch.this.overridePendingTransition(0, 0);
                        }
                    }).start();
                } else {
                    // Action "history" is passed to the result page; the BI event below has no
                    // search id because stored history has none.
                    forwardResultActivity(model.type, model.word, model.item_id, model.en_name, "history");
                }

                bi4Search("", model.word, "history", position);
            }
        });

        // Tapping a suggestion follows the same url-or-search split, using the suggestion's type,
        // id and English name; the BI module is "suggestion", while the result page receives the
        // action "suggest".
        mSearchSuggestView.setSuggestClickListener(new SearchSuggestView.OnSuggestItemClickListener() {
            @Override
            public void onItemClick(final int type, final String searchWord, final String id, final String en_name, int position, String sid, final String url) {
                if (!TextUtils.isEmpty(url)) {
                    SchemeUtils.openSchemeNew(ActivitySearch.this, url);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String word = "";
                            JSONObject jsonObject = getJSONObjectByUrl(url);
                            if (jsonObject != null) {
                                word = JSonUtils.getString(jsonObject, "brand_name");
                            } else {
                                word = searchWord;
                            }
                            TableSearchHistory.insert(type, word, "", "", url);
                            ActivitySearch.this.finish();
                            ActivitySearch.this.overridePendingTransition(0, 0);
                        }
                    }).start();
                } else {
                    forwardResultActivity(type, searchWord, id, en_name, "suggest");
                }
                // Logged whichever path was taken, after the link was opened or the result page
                // was started.
                bi4Search(sid, searchWord, "suggestion", position);
            }
        });

        // The cancel button and the back key share finishActivity, so every way out plays the exit
        // animation.
        mSearchBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        // Typing updates the suggestions only when the text still has characters after whitespace
        // is removed; for example "  " triggers nothing, while " nike" sends the unstripped "
        // nike" along with the shop id.
        mSearchBar.addTextChangedListener(new ClearEditText.SimpleTextWatcher() {

            @Override
            public void afterTextChanged(String text) {
                String s = replaceBlank(text);
                if (!TextUtils.isEmpty(s)) {
                    mSearchSuggestView.afterTextChanged(text, mShopId, false);
                }
            }
        });
        // Submitting from the keyboard goes to onEditorAction, which calls doAction.
        mSearchBar.setOnEditorActionListener(this);
    }

    /**
     * Does not call super; closing is left to the handler once the exit animation ends.
     */
    @Override
    public void onBackPressed() {
        finishActivity();
    }


    /**
     * Opening sequence. The content slides up from the bottom over 500 ms, then the real bar fades
     * in over 100 ms. Meanwhile searchBarBg grows behind the bar and is hidden when the fade ends.
     */
    private void enterActivityAnim() {
        searchBarBg.clearAnimation();
        mSearchBar.clearAnimation();
        contentLayout.clearAnimation();

        // The set is cancelled and the view's alpha reset before the animators are rebuilt, so a
        // run still in progress does not carry over.
        searchBarBgEnterAnimatorSet.cancel();
        searchBarBg.setAlpha(1);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(searchBarBg, "scaleX", 1f, 1.5f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(searchBarBg, "alpha", 0, 1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(searchBarBg, "scaleY", 1f, 2.33f);
        // The set runs scaleX 1 to 1.5 together with alpha 0 to 1, then scaleY 1 to 2.33;
        // setDuration applies 200 ms to each child, so about 400 ms in all.
        searchBarBgEnterAnimatorSet.play(scaleXAnimator).before(scaleYAnimator);
        searchBarBgEnterAnimatorSet.play(scaleXAnimator).with(alphaAnimator);
        searchBarBgEnterAnimatorSet.setInterpolator(new LinearInterpolator());
        searchBarBgEnterAnimatorSet.setDuration(200);
        searchBarBgEnterAnimatorSet.start();

        // setFillAfter keeps the content at its end position and keeps the bar fully shown after
        // the fade.
        Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        final Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);   // 顶栏渐变进入
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(100);
        // When the bar's fade-in ends, the growing background is made transparent so that only the
        // real bar remains.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchBarBg.setAlpha(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bar is made visible only after the content arrives; the layout is expected
                // to start it hidden.
                mSearchBar.setVisibility(View.VISIBLE);
                mSearchBar.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        contentLayout.startAnimation(translateAnimation);   // 底部内容
    }

    /**
     * Exit sequence, the reverse of the enter one. The bar fades out over 100 ms, then the content
     * slides down over 500 ms while searchBarBg2 shrinks and fades and the keyboard is closed; the
     * activity finishes 100 ms after the animator set ends.
     */
    private void finishActivity() {
        searchBarBg2.clearAnimation();
        mSearchBar.clearAnimation();
        contentLayout.clearAnimation();

        searchBarBgFinishAnimatorSet.cancel();
        searchBarBg2.setAlpha(1);
        // scaleX goes 1 to 0.71, scaleY 1 to 0.5 and alpha 0.5 to 0, each over 200 ms.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(searchBarBg2, "scaleX", 1f, .71f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(searchBarBg2, "alpha", .5f, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(searchBarBg2, "scaleY", 1f, .5f);
        animator1.setDuration(200);
        animator2.setDuration(200);
        animator3.setDuration(200);
        // These two lines order the set as scaleY, then scaleX, then alpha, so it takes about 600
        // ms. The whole exit therefore lasts about 100 + 600 + 100 = 800 ms, longer than the 500
        // ms slide.
        searchBarBgFinishAnimatorSet.play(animator1).after(animator2);
        searchBarBgFinishAnimatorSet.play(animator1).before(animator3);
        searchBarBgFinishAnimatorSet.setInterpolator(new LinearInterpolator());
        // Ending the set is what closes the screen: the background is hidden and the delayed
        // FINISH_ACTIVITY message is posted.
        searchBarBgFinishAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                searchBarBg2.setAlpha(0);
                handler.sendEmptyMessageDelayed(FINISH_ACTIVITY, 100);
            }

            @Override
            public void onAnimationCancel(Animator animation) { }

            @Override
            public void onAnimationRepeat(Animator animation) { }
        });

        // 底部内容离开动画
        Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        // 顶栏渐隐
        final Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_out);

        // 底部内容离开动画
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(500);
        // The slide-out needs no end action; the finish is driven by the animator set.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        // 顶栏渐隐
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(100);
        // The fade is the first step of the exit; its end starts the slide-out, the background
        // animation and the keyboard close.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {  }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentLayout.startAnimation(translateAnimation);
                searchBarBgFinishAnimatorSet.start();
                closeKeyboard(mSearchBar);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        mSearchBar.setVisibility(View.VISIBLE);
        mSearchBar.startAnimation(alphaAnimation);
    }

    /**
     * Hides the soft keyboard using the given view's window token.
     */
    public void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 替换所有空格
     */
    private String replaceBlank(String string) {
        String dest = "";
        if (string != null) {
            // The alternatives after \s* never get to match, because \s* matches first, including
            // empty runs; replaceAll("") therefore removes every whitespace character. Example: "
            // a b\t" becomes "ab".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(string);
            // \s* can match empty text, so find() succeeds for any non-null input; a null input
            // returns "".
            if (m.find()) {
                dest = m.replaceAll("");
            }
        }
        return dest;
    }

    /**
     * Handles a keyboard submit. With typed text, the suggestion model for that text decides the
     * route. With an empty field and an associated-word model, its mobile link is opened, or else
     * the hint text is searched. With an empty field and no model, nothing happens.
     */
    private void doAction() {
        String keyValue = mSearchBar.getCenterText();
        // Whitespace is stripped before the checks, so a field that holds only spaces counts as
        // empty.
        String key = replaceBlank(keyValue);

        // Whenever the screen was opened with an associated word, a BI click with that word's JSON
        // is logged before routing, whatever is typed.
        if (searchGLkModel != null) {
            Gson gson = new Gson();
            String associateWordJson = gson.toJson(searchGLkModel.data);
            BIUtils.create().actionClick()
                    .setPage("A_IndexNav")
                    .setSpm(BIBuilder.createSpm("A_IndexNav", "associateWordSearch", -20))
                    .setCtx(CTXBuilder.create().kv("associate_word", associateWordJson).build())
                    .execute();
            // The literal "3" is called on the left, so a null jump_type simply does not match.
            if ("3".equals(searchGLkModel.data.jump_type)) {
                bi4Search("", searchGLkModel.data.word, "input", -20);
            }
        }

        // This branch and the next one read searchGLkModel.data.jump_info, so that object must be
        // present whenever the model is set and the field is empty.
        if (searchGLkModel != null && TextUtils.isEmpty(key) && !TextUtils.isEmpty(searchGLkModel.data.jump_info.mobile)) {
            SchemeUtils.openSchemeNew(ActivitySearch.this, searchGLkModel.data.jump_info.mobile);
        } else if (searchGLkModel != null && TextUtils.isEmpty(key) && TextUtils.isEmpty(searchGLkModel.data.jump_info.mobile)) {
            // The hint, which actionStart set from the associated word, is searched like typed
            // text; an empty hint does nothing.
            if (!TextUtils.isEmpty(mSearchBar.getHintText())) {
                // getSuggestModel looks up the hint among the current suggestions; a hit brings
                // its type, id, English name and url.
                TableSearchHistory.HistoryModel model = mSearchSuggestView.getSuggestModel(mSearchBar.getHintText());

                // The same url-or-search split as in the click handlers: a url opens the link and
                // records history on a background thread, otherwise the matching result page
                // opens.
                if (model != null) {
                    if (!TextUtils.isEmpty(model.url)) {
                        SchemeUtils.openSchemeNew(ActivitySearch.this, model.url);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String word = "";
                                JSONObject jsonObject = getJSONObjectByUrl(model.url);
                                if (jsonObject != null) {
                                    word = JSonUtils.getString(jsonObject, "brand_name");
                                } else {
                                    word = model.word;
                                }
                                TableSearchHistory.insert(model.type, word, "", "", model.url);
                                ActivitySearch.this.finish();
                                ActivitySearch.this.overridePendingTransition(0, 0);
                            }
                        }).start();
                    } else {
                        forwardResultActivity(model.type, model.word, model.item_id, model.en_name, "input");
                    }
                } else { //还没有
                    // The hint matches no suggestion, so a plain type-0 search is run with it.
                    forwardResultActivity(0, mSearchBar.getHintText(), "", "", "input");
                }
                // Logged under "suggestion" at position 0, even when no suggestion matched.
                bi4Search("", mSearchBar.getHintText(), "suggestion", 0);
            }
        } else if (!TextUtils.isEmpty(key)) {
            //有搜索有历史+模糊搜索Type
            TableSearchHistory.HistoryModel model = mSearchSuggestView.getSuggestModel(key);

            // Typed text that matches a suggestion takes that suggestion's type, so a typed brand
            // name can open the brand page directly.
            if (model != null) {
                if (!TextUtils.isEmpty(model.url)) {
                    SchemeUtils.openSchemeNew(ActivitySearch.this, model.url);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String word = "";
                            JSONObject jsonObject = getJSONObjectByUrl(model.url);
                            if (jsonObject != null) {
                                word = JSonUtils.getString(jsonObject, "brand_name");
                            } else {
                                word = model.word;
                            }
                            TableSearchHistory.insert(model.type, word, "", "", model.url);
                            ActivitySearch.this.finish();
                            ActivitySearch.this.overridePendingTransition(0, 0);
                        }
                    }).start();
                } else {
                    forwardResultActivity(model.type, model.word, model.item_id, model.en_name, "input");
                }
            } else { //还没有
                // Typed text with no matching suggestion runs as a plain type-0 search.
                forwardResultActivity(0, key, "", "", "input");
            }
            // The stripped key, not the raw field text, is the word logged.
            bi4Search("", key, "suggestion", 0);
        }
    }

    /**
     * Logs a search click on this page. The spm is built from the base page name, the module and
     * the position; the search id is added to the context only when it is non-empty, as the
     * history path leaves it out.
     */
    private void bi4Search(String searchId, String keyWord, String moduleName, int position) {
        String ctx;
        if (TextUtils.isEmpty(searchId)) {
            ctx = CTXBuilder.create().kv("search_word", keyWord).build();
        } else {
            ctx = CTXBuilder.create().kv("search_word", keyWord).kv("search_id", searchId).build();
        }
        BIUtils.create()
                .actionClick()
                .setPage(mBIPageName)
                .setSpm(BIBuilder.createSpm(mBIPageName, moduleName, position))
                .setCtx(ctx)
                .execute();
    }

    /**
     * Opens the matching result page and records the search. The shown word prefers the English
     * name: tag "Shoes" with en_name "" shows "Shoes", while en_name "Nike" would replace it.
     */
    private void forwardResultActivity(final int type, final String tag, final String id, final String en_name, String action) {


        String word = en_name;
        if (TextUtils.isEmpty(word)) {
            word = tag;
        }

        // Typed routing applies only for a non-zero type in a goods search outside a shop.
        // Example: type 2 with mType "goods" and no shop id opens the category page, while the
        // same item inside a shop opens the general result page.
        if (type != 0 && SEARCH_GOODS_TYPE.equals(mType) && TextUtils.isEmpty(mShopId)) {

            // Type 1 is a brand, 2 a category and 3 a buyer circle; any other non-zero type opens
            // no page here but is still written to history below.
            if (type == 1) {
                ActivitySearchResultBrand.open(this, word, id, mShopId, getSourceDescForBINew(mSource));
            } else if (type == 2) {
                //分类
                ActivitySearchResultCategory.open(this, id, word, "");
            } else if (type == 3) {
                //买手圈
                ActivityBuyerCircle.open(this, id);
            }

        } else {
            // Type 0, a non-goods search or a search inside a shop all go to the general page,
            // which receives the action string, the BI source name and the hot-word flag.
            ActivitySearchResultNew.open(this, word, mType, mShopId, action, getSourceDescForBINew(mSource), showHotWord);
        }

        // The activity finishes after the history write, so the result page that was just started
        // comes to the front.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The tag, item id and English name are stored separately with an empty url, so
                // replaying the entry runs the search again instead of opening a link.
                TableSearchHistory.insert(type, tag, id, en_name, "");
                ActivitySearch.this.finish();
                ActivitySearch.this.overridePendingTransition(0, 0);
            }
        }).start();
    }

    /**
     * Intent keys and search type values shared with callers; SEARCH_GOODS_TYPE is the default
     * scope and the value that enables typed routing.
     */
    public static final String SEARCH_ACTION_KEY = "action";
    public static final String SEARCH_TYPE_KEY = "type";
    public static final String SEARCH_WORD_KEY = "keyword";
    public static final String SEARCH_GOODS_TYPE = "goods";
    public static final String SEARCH_SHOPS_TYPE = "shop";

    /**
     * Launches the search screen. type needs at least one element (the search type); a second
     * element is the shop id, and a third is the keyword, which this class reads only in
     * onNewIntent. Lengths above three set only the type.
     */
    public static void actionStart(final Context context, int source, boolean showHotWord, String defaultKeyword, final String... type) {
        Intent intent = new Intent(context, ActivitySearch.class);
        intent.putExtra(EXTRA_KEY_SOURCE, source);
        intent.putExtra(kCenterTextDesc, defaultKeyword);
        intent.putExtra(kShowHotWord, showHotWord);
        // Indexes type[0] without a length check, so calling with no type values throws before the
        // activity starts.
        intent.putExtra(SEARCH_TYPE_KEY, type[0]);

        switch (type.length) {
            case 2:
                intent.putExtra("shopId", type[1]);
                break;
            case 3:
                intent.putExtra("shopId", type[1]);
                intent.putExtra(SEARCH_WORD_KEY, type[2]);
                break;
            default:
        }
        context.startActivity(intent);

        // After starting the activity, a click is logged with a module taken from the source, and
        // those parameters become the current R value that onCreate picks up.
        String h = BIBuilder.create()
                .name("A_22search")
                .kv("module", getSourceDescForBI(source))
                .build();
        BIRequest.create()
                .actionClick()
                .setH(h)
                .execute();
        BIUtil.resetR(h);
    }

    /**
     * Same launch as the overload above, but the hint is the associated word and the model itself
     * is passed along for doAction; searchGLkModel and its data must be non-null.
     */
    public static void actionStart(final Context context, int source, boolean showHotWord, SearchGLkModel searchGLkModel, final String... type) {
        Intent intent = new Intent(context, ActivitySearch.class);
        intent.putExtra(EXTRA_KEY_SOURCE, source);
        intent.putExtra(kCenterTextDesc, searchGLkModel.data.word);
        intent.putExtra("searchGLkModel", searchGLkModel);
        intent.putExtra(kShowHotWord, showHotWord);
        intent.putExtra(SEARCH_TYPE_KEY, type[0]);

        switch (type.length) {
            case 2:
                intent.putExtra("shopId", type[1]);
                break;
            case 3:
                intent.putExtra("shopId", type[1]);
                intent.putExtra(SEARCH_WORD_KEY, type[2]);
                break;
            default:
        }
        context.startActivity(intent);

        String h = BIBuilder.create()
                .name("A_search")
                .kv("module", getSourceDescForBI(source))
                .build();
        BIRequest.create()
                .actionClick()
                .setH(h)
                .execute();
        BIUtil.resetR(h);
    }

    /**
     * Source to BI module name for the launch click; SOURCE_STREET_LIST has no case here, so it
     * maps to "".
     */
    private static String getSourceDescForBI(int source) {
        String desc = "";
        switch (source) {
            case SOURCE_HOME:
                desc = "index_selected";
                break;
            case SOURCE_GLOBAL_BUYERCIRCLE:
                desc = "shop";
                break;
            case SOURCE_SHOP:
                desc = "inshop";
                break;
            case SOURCE_SEARCH_BRAND:
                desc = "brand";
                break;
            case SOURCE_SEARCH_CATEGORY:
                desc = "category";
                break;
            case SOURCE_UNKNOW:
            default:
                desc = "";
                break;
        }
        return desc;
    }

    /**
     * Source to page name for spm values and result-page BI; unlike getSourceDescForBI it covers
     * SOURCE_STREET_LIST, and unknown values give "".
     */
    private static String getSourceDescForBINew(int source) {
        String desc = "";
        switch (source) {
            case SOURCE_HOME:
                desc = "A_Index";
                break;
            case SOURCE_GLOBAL_BUYERCIRCLE:
                desc = "A_Global";
                break;
            case SOURCE_SHOP:
                desc = "A_Shop";
                break;
            case SOURCE_STREET_LIST:
                desc = "A_StreetStyle";
                break;
            case SOURCE_SEARCH_BRAND:
                desc = "A_Brand";
                break;
            case SOURCE_SEARCH_CATEGORY:
                desc = "A_Class";
                break;
            case SOURCE_UNKNOW:
            default:
                desc = "";
                break;
        }
        return desc;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores this page's R parameters, which the launch of a result page may have changed,
        // and reloads history so words written before leaving appear on return.
        BIUtil.resetR(biRParams);
        searchHistoryView.reloadSearchHistory();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME actions usually arrive without a KeyEvent, hence the null check; a hardware search
        // key arrives as an event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
            doAction();
            // Returning true consumes the action, so the keyboard does not also run its default
            // handling.
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, including when a result
        // page or link opens.
        Util.hideInputMethod(this, mSearchBar);
    }

    /**
     * Pulls the json_params query parameter out of a url and parses it as a JSON object. Returns
     * null for an empty url, a missing parameter or text that does not parse.
     */
    private JSONObject getJSONObjectByUrl(String url) {
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(url)) {
            // With no '?', indexOf returns -1, so substring(0) treats the whole url as the query.
            int index = url.indexOf('?');
            String parameters = url.substring(index + 1);
            String[] params = parameters.split("&");
            Map<String, String> map = new HashMap<>();
            for (String param : params) {
                // Only pairs that split into exactly two parts are kept; "a" and "a=b=c" are
                // skipped. Values are decoded through StringUtil.decodeString before they are
                // stored.
                String[] arr = param.split("=");
                if (arr.length == 2) {
                    String value = StringUtil.decodeString(arr[1]);
                    map.put(arr[0], value);
                }
            }
            String json_params = map.get("json_params");
            if (json_params != null) {
                // The cast assumes the parameter holds a JSON object rather than an array or
                // scalar.
                jsonObject = (JSONObject) JSONValue.parse(json_params);
            }
        }
        return jsonObject;
    }

    /**
     * Brand section state. mBrandModels holds the filtered groups that the adapter reads, and it
     * stays null until the first successful response.
     */
    private TextView brandSearchTv;
    private ExpandableListView listView;
    private List<GroupData> mBrandModels;
    private BrandAdapter adapter;
    private LinearLayout layout_tags;

    /**
     * Requests grouped brands (auto_group=1) filtered by tags; initViews passes "" on the home
     * source. Groups without a name or without brands are dropped, the letters of the remaining
     * groups feed the index, and every group is expanded.
     */
    private void getBrandData(final String brand_tags) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("auto_group", "1"));
        nameValuePairs.add(new BasicNameValuePair("brand_tags", brand_tags));


        // The callbacks touch views directly, so they are expected to run on the main thread.
        APIWrapper.post(null, nameValuePairs, ServerConfig.URL_BRAND_LIST, new RequestListener<BrandListModel>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "获取品牌列表失败");
            }

            @Override
            public void onComplete(BrandListModel rootModel) {
                // A null model is shown as a JSON error; a non-zero code shows the server's
                // message and leaves the current list as it is.
                if (rootModel != null) {
                    if (rootModel.code == 0 && rootModel.data != null) {
                        if (rootModel.data.list != null) {
                            List<String> letters = new ArrayList<String>();
                            // Walking backward lets remove(i) drop a group without shifting the
                            // entries still to be visited. Example: [A(3), B(0), C(2)] leaves [A,
                            // C].
                            for (int i = rootModel.data.list.size() - 1; i >= 0; i--) {
                                GroupData groupData = rootModel.data.list.get(i);
                                if (TextUtils.isEmpty(groupData.group_name) || groupData.list == null || groupData.list.size() <= 0) {
                                    rootModel.data.list.remove(i);
                                } else {
                                    // Prepending during the backward walk keeps the letters in the
                                    // list's order, so index i matches group i.
                                    letters.add(0, groupData.group_name);
                                }
                            }
                            addLetterView(letters);
                        }

                        // If data.list is null, mBrandModels becomes null and the adapter reports
                        // zero groups.
                        mBrandModels = rootModel.data.list;
                        adapter.notifyDataSetChanged();

                        // Every group is expanded because group clicks are consumed and groups
                        // would otherwise stay closed.
                        for (int i = 0; i < getBrandGroupNum(); i++) {
                            listView.expandGroup(i);
                        }

                    } else {
                        ValnorixToast.makeShortText(rootModel.message);
                    }

                } else {
                    ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
                }
            }
        });
    }

    /**
     * Rebuilds the letter index from the group names, one fixed-height row per letter, and maps
     * touches on the strip to a group.
     */
    private void addLetterView(List<String> list) {
        // Clearing first keeps repeated loads from stacking duplicate letters.
        layout_tags.removeAllViews();

        final List<String> mList = list;

        //初始化tag
        int textLeft = DisplayUtil.dip2px(this, 35);
        int textRight = DisplayUtil.dip2px(this, 5);
        // Fixed 17dp rows keep the letters evenly spaced, which the touch mapping assumes.
        int height = DisplayUtil.dip2px(this, 17f);

        for (String letter : mList) {
            TextView tag = new TextView(this);
            tag.setText(letter);
            tag.setTextColor(getResources().getColor(R.color.black));
            tag.setTextSize(11);
            tag.setLineSpacing(0f, 0f);
            tag.setPadding(textLeft, 0, textRight, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            lp.topMargin = 0;
            lp.bottomMargin = 0;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            layout_tags.addView(tag, lp);
        }

        // Reacts to every touch event, so dragging along the strip keeps scrolling the list;
        // returning true keeps the move events coming.
        layout_tags.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float totalHeight = layout_tags.getHeight();
                float currentY = event.getY();
                // Each letter owns 1/n of the strip height.
                float currentSectionHeight = 1f / mList.size();
                // Equal to y times n divided by height. Example: height 340 px, 20 letters, y =
                // 100 gives 100 / 340 / 0.05 = 5.88, so index 5, the sixth letter.
                int currentIndex = (int) (currentY / totalHeight / currentSectionHeight);

                // A drag above or below the strip gives an out-of-range index; it is clamped to
                // the first or last letter.
                if (currentIndex < 0) {
                    currentIndex = 0;
                } else if (currentIndex > mList.size() - 1) {
                    currentIndex = mList.size() - 1;
                }
                String item = String.valueOf(mList.get(currentIndex));
                onLetterClick(item);

                return true;
            }
        });
    }

    /**
     * 字母分组滚动到指定位置
     */
    private void onLetterClick(String item) {
        // Before brand data has loaded there is nothing to scroll to.
        if (mBrandModels == null) {
            return;
        }
        if (!TextUtils.isEmpty(item)) {
            // Without a matching group the list jumps to group 0.
            int postion = 0;
            for (int i = 0; i < mBrandModels.size(); i++) {
                // Group names are compared case-insensitively, so "a" selects group "A".
                if (!TextUtils.isEmpty(item) && mBrandModels.get(i) != null && item.compareToIgnoreCase(mBrandModels.get(i).group_name) == 0) {
                    postion = i;
                    break;
                }
            }
            // Selecting a group scrolls it into view; the list header counts as well, so the
            // position is the group index and not a raw row.
            listView.setSelectedGroup(postion);
        }
    }

    /**
     * A null list counts as zero groups, which keeps the adapter and the expand loop safe before
     * loading.
     */
    private int getBrandGroupNum() {
        return mBrandModels != null ? mBrandModels.size() : 0;
    }

    /**
     * No bounds or null check; callers pass positions below getBrandGroupNum.
     */
    public GroupData getGroupData(int position) {
        return mBrandModels.get(position);
    }

    /**
     * Adapter over mBrandModels: groups are the letter sections and children are brands shown in
     * ViewBrand rows that open the brand when tapped.
     */
    private class BrandAdapter extends BaseExpandableListAdapter {
        public int getGroupCount() {
            return getBrandGroupNum();
        }

        public int getChildrenCount(int groupPosition) {
            // Every group kept by getBrandData has a non-empty list, so this never reads a null
            // list.
            return mBrandModels.get(groupPosition).list.size();
        }

        /**
         * Group and child objects are just the group position; the views read mBrandModels
         * directly.
         */
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        public Object getChild(int groupPosition, int childPosition) {
            return groupPosition;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ids are positions, so they change when the data changes.
         */
        public boolean hasStableIds() {
            return false;
        }

        /**
         * The title shows the group name; recommended groups hide it completely, while the others
         * show it at 25sp.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final GroupData groupData = getGroupData(groupPosition);
            if (groupData != null) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(ActivitySearch.this).inflate(R.layout.view_group_brand, null);
                }
                TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                tvTitle.setText(groupData.group_name);

                if (groupData.isRecomment) {
                    tvTitle.setTextSize(12f);
                    tvTitle.setVisibility(View.GONE);
                } else {
                    tvTitle.setTextSize(25f);
                    tvTitle.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }


        /**
         * Reuses the recycled row when there is one, binds the brand and sets a click handler that
         * links to the brand or opens its result page and logs the click.
         */
        public View getChildView(final int fatherPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final BrandModel model = getChildModel(fatherPosition, childPosition);
            if (model != null) {
                ViewBrand view_brand;
                // The cast assumes every recycled child view is a ViewBrand, which holds because
                // only ViewBrand rows are returned.
                if (convertView != null) {
                    view_brand = (ViewBrand) convertView;
                } else
                    view_brand = new ViewBrand(ActivitySearch.this);

                view_brand.setSortModel(model, "", false);

                view_brand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A brand url opens the link; history is written on a background thread,
                        // after which the screen finishes.
                        if (!TextUtils.isEmpty(model.url)) {
                            SchemeUtils.openSchemeNew(ActivitySearch.this, model.url);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String word = "";
                                    JSONObject jsonObject = getJSONObjectByUrl(model.url);
                                    if (jsonObject != null) {
                                        word = JSonUtils.getString(jsonObject, "brand_name");
                                    }
                                    // Unlike the other link paths there is no fallback word:
                                    // history is written only when the link carries a brand_name.
                                    if (!TextUtils.isEmpty(word)) {
                                        TableSearchHistory.insert(0, word, "", "", model.url);
                                    }
                                    ActivitySearch.this.finish();
                                    ActivitySearch.this.overridePendingTransition(0, 0);
                                }
                            }).start();

                        } else {
                            // Without a url, the brand result page opens directly with the brand's
                            // text and id, no shop id and "goods" in the last argument; this
                            // screen is not finished on that path.
                            ActivitySearchResultBrand.open(ActivitySearch.this, model.getStr(), model.getID(), "", "goods");
                        }

                        // Pinned (recommended) brands and list brands are logged under different
                        // modules, with the row index inside its group as the position.
                        if (model.isRecomment) {
                            BIUtils.create().actionClick()
                                    .setPage("A_Search")
                                    .setSpm(BIBuilder.createSpm("A_Search", "brandPinned", childPosition))
                                    .setCtx(CTXBuilder.single("brand_name", model.name))
                                    .execute();
                        } else {
                            BIUtils.create().actionClick()
                                    .setPage("A_Search")
                                    .setSpm(BIBuilder.createSpm("A_Search", "brandList", childPosition))
                                    .setCtx(CTXBuilder.single("brand_name", model.name))
                                    .execute();
                        }
                    }
                });
                convertView = view_brand;
            }

            return convertView;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Reads the brand without checks; positions come from the list view, within the counts
         * this adapter reports.
         */
        public BrandModel getChildModel(int fatherPosition, int childPosition) {
            GroupData groupData = mBrandModels.get(fatherPosition);
            BrandModel brandModel = groupData.list.get(childPosition);

            return brandModel;
        }
    }
}
