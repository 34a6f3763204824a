/*
 * Shows an order-review screen: it loads a list of rating levels from the review-detail endpoint,
 * each with a title and a list of keyword tags, and lets the user pick a star rating, toggle
 * keyword tags and type a description before posting the review. The rating bar picks which
 * level's keywords are laid out as six-per-page grids in a ViewPager with a circle indicator, and
 * picking a new rating rebuilds those pages and clears the selection. Tag clicks in the grid
 * adapter write into the activity's keywordMap and keywordId, and submitReview sends keywordId,
 * score, the order id from the launching intent and the description. Touches outside the focused
 * text box hide the keyboard, and a shrinking visible area of that box triggers scrolling.
 */
package com.valnorix.higo.ui.mine.new_order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.account.LoginSuccessEvent;
import com.valnorix.higo.ui.home.home_choice.ViewPagerChangCallback;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.model.OrderReviewModel;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.CirPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class ReviewActivity extends BaseActivity implements View.OnClickListener, ViewPagerChangCallback {

    private CustomRatingBar ratingBar;
    private ImageView backImage;
    private TextView submit;
    /**
     * Rating levels from the detail response; a rating of n stars reads entry n-1, so the list
     * order matches star counts.
     */
    private List<OrderReviewModel.Data> mData;
    private TextView tvRating;
    private ViewPager viewPager;
    /**
     * Page views shared by reference with ReviewViewPagerAdapter; setPagerList clears and refills
     * this same list, so the adapter sees the new pages without being rebuilt.
     */
    private List<View> viewPagerList;
    private CirPageIndicator indicator;
    private ReviewViewPagerAdapter reviewViewPagerAdapter;
    private EditText reviewDesc;
    private TextView textLength;
    private ScrollView scrollView;
    private View rootView;
    private String orderId;
    /**
     * Comma-joined ids of the selected keywords, rebuilt after every tag click and reset to null
     * on a rating change; submitReview leaves keyword_id out while it is null or empty.
     */
    private String keywordId;
    /**
     * Selected keywords, keyed by keyword text with the keyword id as value, so two tags with the
     * same text share one entry.
     */
    private HashMap<String,String> keywordMap = new HashMap();
    /**
     * Star count sent as score; set to the number of levels when details load and to the chosen
     * star count on each rating change.
     */
    private String score;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_layout);
        initData();
    }

    @Override
    protected void getViews() {
        ratingBar = (CustomRatingBar) findViewById(R.id.ratingBar);
        backImage = (ImageView) findViewById(R.id.back_image);
        submit = (TextView) findViewById(R.id.submit);
        tvRating = (TextView) findViewById(R.id.tvRating);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (CirPageIndicator) findViewById(R.id.cirPageIndicator);
        reviewDesc = (EditText) findViewById(R.id.review_desc);
        textLength = (TextView) findViewById(R.id.textLength);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        rootView = findViewById(R.id.rootView);

        submit.setCursorVisible(false);
    }

    /**
     * 点击空白区域隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the test runs once per gesture, at its start.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v,ev)){
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so a tap outside the box still reaches the view under it.
        return super.dispatchTouchEvent(ev);
    }



    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(IBinder wind){
        // Without a window token there is nothing to hide from, so the call is skipped;
        // HIDE_NOT_ALWAYS leaves open a keyboard that the user explicitly brought up.
        if (wind != null){
            InputMethodManager imm =  (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(wind, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏软键盘的必要条件
     */
    private boolean isShouldHideKeyboard(View v,MotionEvent ev){
        boolean isHide = false;
        // Only a focused EditText counts; any other focused view, or none, returns false.
        if (null != v && v instanceof EditText){
            int[] leftTop = {0,0};
            // The box's bounds in window coordinates are compared with the touch position, and the
            // strict comparisons treat a touch on the exact edge as outside, e.g. a box at left 20
            // with width 300 has right 320, so a touch at x 320 hides the keyboard.
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom){
                isHide = false;
            }else{
                isHide = true;
            }
        }
        return isHide;
    }

    @Override
    protected void initViews() {
        // Shows the first level's title when details are loaded; otherwise the label keeps its
        // layout text.
        if( mData != null && mData.get(0) != null && !TextUtils.isEmpty(mData.get(0).title)){
            tvRating.setText(mData.get(0).title);
        }
    }

    /**
     * Sentinel meaning no baseline yet; the first layout pass stores the box's visible bottom here
     * and it is never changed afterwards.
     */
    private int rootBottom = Integer.MIN_VALUE;
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Scroll to the bottom when the input box gets pushed up (keyboard shown)
            Rect r = new Rect();
            reviewDesc.getGlobalVisibleRect(r);
            if (rootBottom == Integer.MIN_VALUE) {
                rootBottom = r.bottom;
                return;
            }
            // A visible bottom above the baseline means the box is clipped, such as by the soft
            // keyboard, so the page scrolls to its end; this repeats on every layout pass while
            // the box stays clipped.
            if (r.bottom < rootBottom) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }
    };

    public void initData() {

        // Only a response with code 0 fills mData and builds the pager; other codes, null data and
        // exceptions leave the pager without an adapter.
        APIWrapper.get(this, null, "order_review/reviewDetail", new RequestListener<OrderReviewModel>() {

            @Override
            public void onException(RequestException ex) {

            }

            @Override
            public void onComplete(OrderReviewModel data) {
                if (data != null && data.code == 0) {

                    mData = data.data;
                    if(mData != null && !mData.isEmpty()) {
                        // Starts on the last level's keywords with a matching score, e.g. five
                        // levels give pages from entry 4 and score "5".
                        setPagerList(mData.get(mData.size() - 1));
                        score = "" + mData.size();
                    }
                    reviewViewPagerAdapter = new ReviewViewPagerAdapter(viewPagerList);
                    viewPager.setAdapter(reviewViewPagerAdapter);
                    indicator.setViewPager(viewPager);
                    indicator.setChangeViewCallback(ReviewActivity.this);
                }
            }
        });
        // These run right after the request is started; the completion callback adds pages to
        // viewPagerList, so it relies on the response arriving after this assignment.
        viewPagerList = new ArrayList<>();
        orderId = getIntent().getStringExtra("orderId");
    }

    private void setPagerList(OrderReviewModel.Data data) {
        int pageSize = 6;

        List<OrderReviewModel.ListModel> listDatas = data.list;
        // Ceiling division: 14 keywords give ceil(14 / 6) = 3 pages, and an empty list gives no
        // pages.
        int pageCount = (int) Math.ceil(listDatas.size() * 1.0 / pageSize);

        viewPagerList.clear();

        for (int i = 0; i < pageCount; i++) {
            GridView gridView = (GridView) View.inflate(this, R.layout.review_viewpager_item, null);
            // Each grid gets the whole keyword list plus its page index and shows only its own
            // slice of it.
            MyGridViewAdpter mAdapter = new MyGridViewAdpter(ReviewActivity.this, listDatas, i, pageSize);
            gridView.setAdapter(mAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                }
            });
            viewPagerList.add(gridView);

        }
    }

    @Override
    protected void setListeners() {
        backImage.setOnClickListener(this);
        submit.setOnClickListener(this);
        ratingBar.setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // A rating of n stars maps to mData entry n-1; the pages are rebuilt only when
                // that entry has a non-empty title.
                if (mData != null && mData.get((int) ratingCount - 1) != null && !TextUtils.isEmpty(mData.get((int) ratingCount - 1).title)) {
                    tvRating.setText(mData.get((int) ratingCount - 1).title);

                    if (mData != null) {
                        setPagerList(mData.get((int) ratingCount - 1));
                        // The adapter exists here because it is created in the same success branch
                        // that sets mData; after the refill, existing pages are replaced, and
                        // jumping to page 0 plus clearing keywordMap and keywordId drops the
                        // selection made under the previous rating.
                        reviewViewPagerAdapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(0);
                        keywordMap.clear();
                        keywordId = null;
                        score = "" + (int) ratingCount;
                    }
                }
            }
        });

        reviewDesc.setFocusable(true);
        reviewDesc.setFocusableInTouchMode(true);
        // This listener drives the scroll to the bottom when the description box's visible area
        // shrinks.
        reviewDesc.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //强制隐藏键盘
        InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when no decor view was created, and then there is no window
        // to hide the keyboard from.
        View focus = getWindow().peekDecorView();
        if(focus != null){
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }

    }

    @Override
    public void onPageSelected(int position) {

    }


    /**
     * Pages are the views themselves: instantiateItem adds a view and returns it as the page key,
     * which isViewFromObject matches by identity.
     */
    public class ReviewViewPagerAdapter extends PagerAdapter {

        private List<View> viewList;
        private int mChildCount = 0;

        public ReviewViewPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList != null ? viewList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            // Records how many pages to discard: each following getItemPosition call uses up one,
            // so with 3 pages the next 3 queries return POSITION_NONE and later ones fall back to
            // the default.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        // Forces existing pages to be recreated after notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Starts the review screen; initData reads the orderId extra put here.
     */
    public static void open(Context context, String orderId) {
        Intent intent = new Intent(context, ReviewActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_image:
                finish();
                break;
            case R.id.submit:
                submitReview();
                break;
         }
    }

    public void submitReview() {

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // keyword_id is sent only when at least one keyword is selected.
        if(!TextUtils.isEmpty(keywordId)) {
            nameValuePairs.add(new BasicNameValuePair("keyword_id", "" + keywordId));
        }
        // String concatenation turns a null order id or score into the text "null".
        nameValuePairs.add(new BasicNameValuePair("order_id", "" + orderId));
        nameValuePairs.add(new BasicNameValuePair("score", "" + score));
        nameValuePairs.add(new BasicNameValuePair("review_desc", "" + reviewDesc.getText().toString()));



        APIWrapper.get(this, nameValuePairs, "order_review/add", new RequestListener<CommonModel>() {

            @Override
            public void onException(RequestException e) {
            }

            @Override
            public void onComplete(CommonModel data) {
                // A null response or an exception shows nothing and leaves the screen open; code 0
                // shows a toast, posts an order-change and a login-success event on the default
                // EventBus, then closes the screen.
                if (data != null) {
                    if (data.code == 0) {
                        ValnorixToast.makeShortText("评论成功");
                        EventBus.getDefault().post(new OrderEventMessage(OrderEventMessage.Event.ORDER_CHANGE));
                        EventBus.getDefault().post(new LoginSuccessEvent(LoginSuccessEvent.Event.LOGIN_SUCCESS_EVENT));
                        ReviewActivity.this.finish();
                    } else {
                        // A non-zero code shows the server's message.
                        ValnorixToast.makeShortText("" + data.message);
                    }
                }
            }
        });
    }

    public class MyGridViewAdpter extends BaseAdapter {

        private int mIndex;
        private int mPageSize;
        private List<OrderReviewModel.ListModel> lists;
        private Context context;

        public MyGridViewAdpter(Context context, List<OrderReviewModel.ListModel> lists, int index, int pageSize) {
            this.context = context;
            this.lists = lists;
            this.mIndex = index;
            this.mPageSize = pageSize;
        }


        @Override
        public int getCount() {
            // A full page unless this is the last one: with 14 keywords, page 1 has 14 > 12 so 6
            // items, and page 2 has 14 > 18 false so 14 - 12 = 2 items.
            return lists.size() > (mIndex + 1) * mPageSize ? mPageSize : lists.size() - mIndex * mPageSize;
        }

        @Override
        public OrderReviewModel.ListModel getItem(int position) {
            // Position within the page plus the page offset; page 2, position 1 reads list index
            // 13.
            return lists.get(mIndex * mPageSize + position);
        }

        @Override
        public long getItemId(int position) {
            return mIndex * mPageSize + position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.review_gridview_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Index into the whole keyword list, captured by the click listener; the listener is
            // set again on each getView call, so a recycled cell gets the current index.
            final int pos = position + mIndex * mPageSize;
            holder.tv_name.setText("" + lists.get(pos).keyword);
            final TextView keywordView = holder.tv_name;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String keywordStr = "" + lists.get(pos).keyword;
                    if (keywordMap != null) {
                        // The first click selects the tag with a red background, white text and
                        // its id stored; a second click removes it and restores the white style.
                        if (!keywordMap.containsKey(keywordStr)) {
                            keywordMap.put(keywordStr, lists.get(pos).id);
                            keywordView.setBackgroundResource(R.drawable.review_keyword_red);
                            keywordView.setTextColor(Color.WHITE);
                        } else {
                            keywordMap.remove(keywordStr);
                            keywordView.setBackgroundResource(R.drawable.review_keyword_white);
                            keywordView.setTextColor(ReviewActivity.this.getResources().getColor(R.color.common_gray));
                        }
                    }

                    // Join the ids of all selected keywords with commas
                    Iterator<String> keySet = keywordMap.keySet().iterator();
                    // HashMap order is unspecified, so ids 7 and 12 may come out as "7,12" or
                    // "12,7"; with nothing selected the result is an empty string.
                    StringBuffer isSeletcKeyword = new StringBuffer();
                    while (keySet.hasNext()) {
                        isSeletcKeyword.append(keywordMap.get(keySet.next()));
                        if (keySet.hasNext()) {
                            isSeletcKeyword.append(",");
                        }
                    }
                    keywordId = isSeletcKeyword.toString();
                }
            });

            return convertView;
        }

        class ViewHolder {
            private TextView tv_name;
        }
    }
}
