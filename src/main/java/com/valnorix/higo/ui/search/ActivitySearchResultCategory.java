/*
 * Shows a two-column waterfall of goods for one category, with an optional brand, loaded page by
 * page from "search/goods/search" and narrowed by a keyword, recommended tag chips, a sort order
 * and a filter map that FilterActivity sends back through EventBus. getNetData starts three
 * independent requests: recommended tags, category detail (sub-categories, banners, whether the
 * sort row is shown) and the first goods page. Their callbacks rebuild the adapter headers and the
 * goods list. The tag and sort bar exists twice, as an adapter header and as a floating copy
 * (replaceView) over the list, and each click handler updates both copies. Scroll callbacks
 * compare the first visible position with tabPosition to decide when the floating copy is shown or
 * hidden, and the shared fields sort, selectedTags, filterMap, mKeyWord and mPage feed every goods
 * request.
 */
package com.valnorix.higo.ui.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.im.Utility;
import com.valnorix.higo.ui.GradientImageView;
import com.valnorix.higo.ui.cart.shopcart.view.TagsFlowlayout;
import com.valnorix.higo.ui.filter.FilterActivity;
import com.valnorix.higo.ui.filter.FilterEvent;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodInfo;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.valnorix.higo.ui.main.common.CommonWaterFallAdapter;
import com.valnorix.higo.ui.search.model.CategoryBannerModel;
import com.valnorix.higo.ui.search.model.SearchGoodsResultModel;
import com.valnorix.higo.ui.search.model.SearchTagModel;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.HttpParamsUtil;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.Util;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.valnorix.higo.widget.CirPageIndicator;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.refreshable.PullToRefreshBase;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.valnorix.higo.widget.views.CategoryTypeView;
import com.valnorix.higo.widget.views.FixValueFrameLayoutForScaleHeight;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own pull-to-refresh listener and as the search bar's submit and edit listener, so
 * onRefresh, onSearch and onSearchEdit below are called by those widgets.
 */
public class ActivitySearchResultCategory extends BaseActivity implements PullToRefreshBase.OnRefreshListener,
		CategorySearchEditText.onSearchListener, CategorySearchEditText.onSearchEditListener {

	/**
	 * Page name attached to every analytics event sent from this screen.
	 */
	private static final String BI_PAGE_NAME = "A_CategroyInfo";
	/**
	 * Sent as "pageSize" on every goods request; which page is fetched is tracked separately in
	 * mPage.
	 */
	private static final int PAGESIZE = 20;

	private HigoWaterFallView waterFallView;
	private CategorySearchEditText searchEditText;
	protected RefreshView mRefreshView;
	private CommonWaterFallAdapter mAdapter;

	/**
	 * Sent as "categoryStageId" to the goods search, as "category_id" to the tag request and as
	 * "cat_id" to the category detail request.
	 */
	private String mCategoryId;
	/**
	 * Sent as "brandId" only when the filter map does not already supply one.
	 */
	private String mBrandId;
	/**
	 * Null on first creation; onSearch turns null into "" before comparing, and the value is sent
	 * as "keyword" on every goods request.
	 */
	private String mKeyWord;
	private String category_name;

	/**
	 * These views belong to the bar that scrolls inside the list as an adapter header; the
	 * replace* fields below are the floating copy with the same ids.
	 */
	private View tagsFlowLayout;
	private View recommendLayoutSort;
	private TagsFlowlayout mRecommend_tagsflow;
	private HorizontalScrollView recommendScrollView;
	private View headTagsViewInflate;
	private TextView headerSpaceView;
	private TextView mTvFilter;
	private TextView mTvFilterNewest;
	private TextView mTvFilterSales;
	private TextView mTvFilterPrice;
	private TextView mTvFilterDefault;

	private GradientImageView actionBack;
	private TextView mTextView;
	private View mEmptyLayout;

	/**
	 * 1-based page index; every refresh resets it to 1, and onHasMore increments it before
	 * requesting the next page.
	 */
	private int mPage = 1;

	private View replaceView;
	private TagsFlowlayout replaceRecommend_tagsflow;
	private View replaceTagsFlowLayout;
	private HorizontalScrollView replaceRecommendScrollView;
	private View replaceLayoutSort;
	private TextView replaceTvFilter;
	private TextView replaceTvFilterNewest;
	private TextView replaceTvFilterSales;
	private TextView replaceTvFilterPrice;
	private TextView replaceTvFilterDefault;

	/**
	 * Staggered layout of the waterfall, used to find the first visible position and to scroll the
	 * bar to the top.
	 */
	private StaggeredGridLayoutManager layoutManager;
	private View headCategoryView;
	private View headBannerView;
	/**
	 * Adapter position of the in-list tag and sort bar, set in initBannerData as header count
	 * minus 2; 0 means the bar is the first item.
	 */
	private int tabPosition = 0;

	/**
	 * Set only by refresh responses, so loading more pages never changes them; showReplaceView
	 * does nothing unless firstListType is 0.
	 */
	private SearchGoodsResultModel firstModel;
	private int firstListType = 0;

	/**
	 * Last tag response; maps each chip name to the search_params that the goods request and
	 * tryFilter add for selected chips.
	 */
	private SearchTagModel mWordTagRecModel;

	/**
	 * "" means default order and is not sent; the handlers below use "st" for newest, "sv" for
	 * sales, and "sp+" or "sp-" for price.
	 */
	private String sort = "";
	/**
	 * Direction to apply the next time price sorting is entered from another sort; it flips only
	 * when price is clicked while already active.
	 */
	private boolean priceSort = true; // true ? 向上 ： 向下
	/**
	 * True after the user starts editing the search text; changes what the back arrow and the back
	 * key do.
	 */
	private boolean isEditModel = false;

	/**
	 * When true, the next scroll callback snaps the list back to position 0 and clears the flag
	 * instead of moving the floating bar.
	 */
	private boolean isFirestScroll;

	/**
	 * Chip names in server order; a chip's index here is the position reported in analytics.
	 */
	private List<String> hotWords;
	/**
	 * Copy of the checked chips, rebuilt from the in-list chip group on each tag click.
	 */
	private List<String> selectedTags = new ArrayList<String>();

	/**
	 * Filters from the last FilterEvent; null until one arrives, and emptied when a chip becomes
	 * selected.
	 */
	private Map<String, String> filterMap;

	/**
	 * The three extras set here are the ones initCreate reads back.
	 */
	public static void open(Context context, String category_id, String category_name, String brand_id) {
		Intent intent = new Intent(context, ActivitySearchResultCategory.class);
		intent.putExtra("category_id", category_id);
		intent.putExtra("brand_id", brand_id);
		intent.putExtra("category_name", category_name);
		context.startActivity(intent);
	}

	/**
	 * Re-reads the extras and reloads tags, category detail and goods in the existing instance;
	 * keyword, sort, chips and filterMap keep their current values.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initCreate(intent);
		getNetData();
	}

	/**
	 * Extras are read before setContentView because initViews uses category_name and getNetData
	 * sends the ids.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		closeActionShow();
		super.onCreate(savedInstanceState);
		hideSoftInputOutsideEditText();
		Intent intent = getIntent();
		initCreate(intent);
		setContentView(R.layout.activity_search_result_new);
		// Needed for onFilterSelected to receive FilterEvent; paired with the unregister in
		// onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * A null intent keeps the previous ids and skips the page-show analytics event.
	 */
	private void initCreate(Intent intent) {
		if (intent != null) {
			mCategoryId = intent.getStringExtra("category_id");
			mBrandId = intent.getStringExtra("brand_id");
			category_name = intent.getStringExtra("category_name");
			BIUtils.create().actionShow().setPage(ActivitySearchResultCategory.BI_PAGE_NAME)
					.setSpm(BIUtils.lastClickSpm)
					.setCtx(CTXBuilder.single("category_name", category_name))
					.execute();
		}
	}

	/**
	 * Unregisters before super so no FilterEvent reaches an activity being torn down.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Looks up both copies of the tag and sort bar: one inflated detached for use as a list
	 * header, one already in the activity layout.
	 */
	@Override
	protected void getViews() {
		actionBack = (GradientImageView) findViewById(R.id.action_back);
		actionBack.setImageDrawable(Util.getNavigationIcon(this));
		actionBack.apply(100f);
		searchEditText = (CategorySearchEditText) findViewById(R.id.searchEditText);
		mTextView = (TextView) $(R.id.textView);
		mRefreshView = (RefreshView) findViewById(R.id.refresh_view);
		waterFallView = (HigoWaterFallView) findViewById(R.id.search_result_water_fall);
		// The empty state is shown by adding mEmptyLayout as a header in the goods callback, not
		// by the widget's own tip.
		waterFallView.setCanShowEmptyTip(false);
		layoutManager = waterFallView.getLayoutManager();
		mRefreshView.setSlidablyView(waterFallView);

		// Inflated without a parent because initViews hands it to the adapter as a header.
		headTagsViewInflate = View.inflate(getApplicationContext(), R.layout.search_tags_flow_layout, null);
		mRecommend_tagsflow = (TagsFlowlayout) headTagsViewInflate.findViewById(R.id.tfl_recommend_tagsflow);
		tagsFlowLayout = headTagsViewInflate.findViewById(R.id.tags_flow_layout);
		recommendLayoutSort = headTagsViewInflate.findViewById(R.id.layout_sort);
		// Stays hidden until the category detail response reports the category as sortable.
		recommendLayoutSort.setVisibility(View.GONE);
		mRecommend_tagsflow.setTextColor(getResources().getColor(R.color.common_666666));
		mRecommend_tagsflow.setMaxLine(1);
		mRecommend_tagsflow.canMaxWidth();
		mTvFilter = (TextView)headTagsViewInflate.findViewById(R.id.tv_filter);
		mTvFilterNewest = (TextView) headTagsViewInflate.findViewById(R.id.tv_newest);
		mTvFilterSales = (TextView) headTagsViewInflate.findViewById(R.id.tv_sales);
		mTvFilterPrice = (TextView) headTagsViewInflate.findViewById(R.id.tv_price);
		mTvFilterDefault = (TextView) headTagsViewInflate.findViewById(R.id.tv_default);
		recommendScrollView = (HorizontalScrollView) headTagsViewInflate.findViewById(R.id.recommend_scroll_view);
		// 10dp spacer added as the header right after the bar.
		headerSpaceView = new TextView(this);
		headerSpaceView.setBackgroundColor(getResources().getColor(R.color.background_color));
		headerSpaceView.setGravity(Gravity.CENTER_HORIZONTAL);
		headerSpaceView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		headerSpaceView.setHeight(DisplayUtil.dip2px(this, 10));

		// Floating copy that sits over the list in the activity layout; it shares ids with the
		// header copy, so the same lookups apply.
		replaceView = findViewById(R.id.replace_holder_view);
		replaceTagsFlowLayout = replaceView.findViewById(R.id.tags_flow_layout);
		replaceRecommend_tagsflow = (TagsFlowlayout) replaceView.findViewById(R.id.tfl_recommend_tagsflow);
		replaceRecommend_tagsflow.setMaxLine(1);
		replaceRecommend_tagsflow.canMaxWidth();
		replaceTvFilter = (TextView) replaceView.findViewById(R.id.tv_filter);
		replaceTvFilterNewest = (TextView) replaceView.findViewById(R.id.tv_newest);
		replaceTvFilterSales = (TextView) replaceView.findViewById(R.id.tv_sales);
		replaceTvFilterPrice = (TextView) replaceView.findViewById(R.id.tv_price);
		replaceTvFilterDefault = (TextView) replaceView.findViewById(R.id.tv_default);
		replaceRecommendScrollView = (HorizontalScrollView) replaceView.findViewById(R.id.recommend_scroll_view);
		replaceLayoutSort = replaceView.findViewById(R.id.layout_sort);
		replaceLayoutSort.setVisibility(View.GONE);
		replaceRecommend_tagsflow.setTextColor(getResources().getColor(R.color.common_666666));

		// Header shown when a search returns no goods or fails to parse.
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.layout_search_goods_empty, null);
	}

	/**
	 * Installs the bar and the spacer as the first headers; banner and sub-category headers
	 * inserted later at index 0 push them down, which is why tabPosition is derived from the
	 * header count.
	 */
	@Override
	protected void initViews() {
		mAdapter = new CommonWaterFallAdapter(this);
		waterFallView.setAdapter(mAdapter);
		waterFallView.setSpanCount(2);
		mAdapter.clearHeader();
		mAdapter.addHeader(tagsFlowLayout);
		mAdapter.addHeader(headerSpaceView);
		// Sends a click event with the item position and opens the goods detail; a null goods
		// entry returns false and opens nothing.
		mAdapter.setOnItemClickListener(new CommonWaterFallAdapter.OnItemClickListener() {
			@Override
			public boolean onGoodsItemClick(View v, int positon, CommonMessageModel.Goods goods) {
				if (goods != null) {
					BIUtils.create().actionClick().setPage(BI_PAGE_NAME)
							.setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "goodsList", positon))
							.setCtx(CTXBuilder.single("twitter_id", goods.goodsId)).execute();
					ActivityGoodInfo.open(ActivitySearchResultCategory.this, goods.goodsId);
					return true;
				}
				return false;
			}
		});
		searchEditText.addBrandName(category_name);
		// mKeyWord is still null on first creation here.
		searchEditText.addItemTagName(mKeyWord);
		mTextView.setText("找买手店");
		mTextView.setTextColor(getResources().getColor(R.color.common_red));
		getNetData();
	}

	/**
	 * Each sort, filter and chip control is wired on both bar copies to the same handler, so
	 * either copy changes the shared state.
	 */
	@Override
	protected void setListeners() {
		mRefreshView.setOnRefreshListener(this);
		waterFallView.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
			@Override
			public void onReachTop() {
			}

			// Pre-increment, so the first load-more after a refresh asks for page 2.
			@Override
			public void onHasMore() {
				getGoodsResultsFromServer(++mPage, false);
			}

			// First visible item above the bar hides the floating copy; at or past it shows the
			// copy. Example with tabPosition 2: first visible 1 hides, 2 or 5 shows. With
			// tabPosition 0 the copy is hidden only while the list is at scroll offset 0.
			@Override
			public void onScroll(int dx, int dy) {
				if (isFirestScroll) {
					if (waterFallView.scrollY() != 0) {
						waterFallView.scrollToPosition(0);
					}
					isFirestScroll = false;
				} else {
					// The staggered layout returns one position per span; only the first span's
					// value is used, and -1 means none was found.
					int fristPosition = -1;
					int[] visibles = layoutManager.findFirstVisibleItemPositions(null);
					if (visibles != null && visibles.length > 0) {
						fristPosition = visibles[0];
					}
					if (fristPosition != -1 && fristPosition < tabPosition) {
						hideReplaceView();
					} else if (fristPosition == tabPosition && tabPosition == 0 && waterFallView.scrollY() == 0) {
						hideReplaceView();
					} else if (fristPosition != -1) {
						showReplaceView(dx, dy);
					}
				}

			}
		});
		// Each chip group mirrors the click onto the other group before the shared handler,
		// keeping both copies' checked state identical.
		replaceRecommend_tagsflow.setOnTagStatusChangeListener(new TagsFlowlayout.OnTagStatusChangeListener() {
			@Override
			public void onTagClick(String tagText, boolean isCheck) {
				mRecommend_tagsflow.resetCheckedStatus(tagText, isCheck);
				onTagClicked(tagText, isCheck);
			}
		});
		mRecommend_tagsflow.setOnTagStatusChangeListener(new TagsFlowlayout.OnTagStatusChangeListener() {
			@Override
			public void onTagClick(String tagText, boolean isCheck) {
				replaceRecommend_tagsflow.resetCheckedStatus(tagText, isCheck);
				onTagClicked(tagText, isCheck);
			}
		});
		replaceTvFilter
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						tryFilter();
					}
				});
		mTvFilter
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						tryFilter();
					}
				});
		// In edit mode with text, the arrow leaves edit mode and stays on the screen; with empty
		// text or outside edit mode it closes the screen.
		actionBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEditModel) {
					if (TextUtils.isEmpty(searchEditText.getKeyWord())) {
						finish();
					} else {
						exitEditModel();
					}
				} else {
					finish();
				}
			}
		});
		layoutManager = waterFallView.getLayoutManager();

		mTvFilterSales.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onFilterSalesClick();
			}
		});
		replaceTvFilterSales.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onFilterSalesClick();
			}
		}); 
		// The whole price layout is the click target, not only the text, so the arrow icon is
		// tappable too.
		headTagsViewInflate.findViewById(R.id.layout_price).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onFilterPriceClick();
			}
		});
		replaceView.findViewById(R.id.layout_price).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onFilterPriceClick();
			}
		});
		mTvFilterDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onFilterDefaultClick();
			}
		});
		replaceTvFilterDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onFilterDefaultClick();
			}
		});
		searchEditText.setOnSearchListener(this);
		searchEditText.setOnSearchEditListener(this);
		mTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins the category name and current keyword with a space, e.g. "Bags" and "red"
				// give "Bags red"; with an empty keyword the text ends in a space.
				String realSearchWords = category_name + " " + searchEditText.getKeyWord();
				BIUtils.create().actionClick().setPage(BI_PAGE_NAME)
						.setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "findShop"))
						.setCtx(CTXBuilder.single("brand_name", category_name))
						.execute();
				ActivitySearchResultNew.open(ActivitySearchResultCategory.this, realSearchWords, "shop", "", "","category");
			}
		});
		mTvFilterNewest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onFilterNewestClick();
			}
		});
		replaceTvFilterNewest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onFilterNewestClick();
			}
		});
	}

	/**
	 * Reads the checked chips from the header copy, which the mirroring above keeps equal to the
	 * floating copy.
	 */
	private void onTagClicked(String tagText, boolean isCheck) {
		selectedTags.clear();
		selectedTags.addAll(mRecommend_tagsflow.getCheckedTagsTextsArrayList());

		// Selecting any chip drops FilterActivity filters so both filter sources are not applied
		// together; unchecking every chip leaves filterMap as it is.
		if (selectedTags.size() > 0 && filterMap != null)
			filterMap.clear();

		// The position is the chip's index in hotWords, 0 when hotWords is null, and -1 for a name
		// not in it.
		BIUtils.create().actionClick().setPage(ActivitySearchResultCategory.BI_PAGE_NAME)
				.setSpm(BIBuilder.createSpm(ActivitySearchResultCategory.BI_PAGE_NAME, "filterBar", hotWords == null ? 0 : hotWords.indexOf(tagText)))
				.setCtx(CTXBuilder.single("filter_words", Utility.combineString(selectedTags)))
				.execute();
		// Reloads page 1 and keeps the list scrolled to the bar rather than the top.
		getGoodsData();
	}

	private void bi4Rank(String rankWords) {
		BIUtils.create().actionClick().setPage(ActivitySearchResultCategory.BI_PAGE_NAME)
				.setSpm(BIBuilder.createSpm(ActivitySearchResultCategory.BI_PAGE_NAME, "rankWords"))
				.setCtx(CTXBuilder.single("rank_words", rankWords))
				.execute();
	}

	/**
	 * Collects the search_params of every selected chip into one map and opens the filter screen
	 * with it plus the current filterMap; on a repeated param name the later put wins.
	 */
	private void tryFilter() {

		HashMap<String, String> mTempMap = new HashMap<>();
		if (this.selectedTags != null && this.selectedTags.size() > 0 && mWordTagRecModel != null && mWordTagRecModel.data != null && mWordTagRecModel.data.list != null) {
			for (SearchTagModel.SearchTag tag : mWordTagRecModel.data.list) {
				for (String str : selectedTags) {
					if (!TextUtils.isEmpty(str) && tag != null && tag.search_params != null && str.equals(tag.name)) {
						for (SearchTagModel.SearchParams pa : tag.search_params) {
							if (pa != null) {
								mTempMap.put(pa.name, pa.value);
							}
						}
					}
				}
			}
		}

		FilterActivity.openFromCategory(ActivitySearchResultCategory.this, mCategoryId, filterMap, mTempMap);
	}

	/**
	 * Called by EventBus with a FilterEvent and directly with null by the sort handlers; null
	 * keeps filterMap unchanged and only reloads.
	 */
	@Subscribe
	public void onFilterSelected(FilterEvent event) {
		if (event != null)
			filterMap = event.filters;
		getGoodsData();
	}

	/**
	 * Linear scan for a "brandId" pair, so a brand chosen in the filter screen takes precedence
	 * over mBrandId.
	 */
	private boolean ishaveBrandId(List<NameValuePair> params) {
		if (params != null) {
			for (NameValuePair p : params) {
				if ("brandId".equals(p.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	private void getGoodsResultsFromServer(int page, boolean isRefresh) {
		getGoodsResultsFromServer(page, isRefresh, false);
	}

	/**
	 * Params go in this order: filterMap entries, brandId, sort, "v", categoryStageId, keyword,
	 * page, pageSize, then the params of selected chips. isRefresh replaces the list; scrollTab
	 * keeps the position at the bar instead of jumping to the top.
	 */
	private void getGoodsResultsFromServer(int page, final boolean isRefresh, final boolean scrollTab) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.addAll(HttpParamsUtil.getQueryParam(filterMap));
		if (!ishaveBrandId(params))
			params.add(new BasicNameValuePair("brandId", mBrandId));

		if (!TextUtils.isEmpty(sort)) {
			params.add(new BasicNameValuePair("sort", sort));
		}

		BasicNameValuePair version = new BasicNameValuePair("v", "0.3");
		params.add(version);
		BasicNameValuePair categoryStageIdParam = new BasicNameValuePair("categoryStageId", mCategoryId);
		params.add(categoryStageIdParam);

		BasicNameValuePair keyword = new BasicNameValuePair("keyword", mKeyWord);

		params.add(keyword);

		BasicNameValuePair pageParam = new BasicNameValuePair("page", String.valueOf(page));
		params.add(pageParam);

		BasicNameValuePair pageSize = new BasicNameValuePair("pageSize", String.valueOf(PAGESIZE));
		params.add(pageSize);

		// Same chip-to-param lookup as tryFilter, but the pairs are appended to the request list
		// rather than put into a map.
		if (this.selectedTags != null && this.selectedTags.size() > 0 && mWordTagRecModel != null && mWordTagRecModel.data != null && mWordTagRecModel.data.list != null) {
			for (SearchTagModel.SearchTag tag : mWordTagRecModel.data.list) {
				for (String str : selectedTags) {
					if (!TextUtils.isEmpty(str) && tag != null && tag.search_params != null && str.equals(tag.name)) {
						for (SearchTagModel.SearchParams pa : tag.search_params) {
							if (pa != null) {
								params.add(new BasicNameValuePair(pa.name, pa.value));
							}
						}
					}
				}
			}
		}
		APIWrapper.get(this, params, "search/goods/search", new RequestListener<String>() {
			@Override
			public void onException(RequestException exception) {
				dismissDialog();
				doSuccess(isRefresh, false);
			}

			@Override
			public void onComplete(String response) {
				SearchGoodsResultModel model = SearchGoodsResultModel.parse(response);
				dismissDialog();
				if (model != null && model.code == 0) {
					if (model.data != null) {
						// Only page-1 responses update the list type and model used by
						// showReplaceView.
						if (isRefresh) {
							firstListType = model.data.listType;
							firstModel = model;
						}
						waterFallView.setDataTotal(model.data.total);
						if (model.data.list.size() == 0) { // 搜索结果数据为0
							mAdapter.setContents(null);
							// Removing before adding keeps at most one empty-state header however
							// many empty responses arrive.
							mAdapter.removeHeader(mEmptyLayout);
							mAdapter.addHeader(mEmptyLayout);
						} else {
							if (isRefresh) {
								mAdapter.setContents(model.data.list);
								// A plain refresh returns to the top; a refresh from a filter or
								// sort change is repositioned to the bar in doSuccess.
								if (!scrollTab)
									waterFallView.scrollToPosition(0);
							} else {
								mAdapter.addContents(model.data.list);
							}
							mAdapter.removeHeader(mEmptyLayout);
						}
					} else { // 这种情况就是 data == null
						// The list and headers are left untouched; only the server message is
						// shown.
						ValnorixToast.makeShortText(model.message);
					}
				} else { // model == null 或 code != 0
					mAdapter.setContents(null);
					mAdapter.removeHeader(mEmptyLayout);
					mAdapter.addHeader(mEmptyLayout);
				}
				// Runs after every parsed response, including empty and error ones, so refresh and
				// load-more indicators always finish.
				doSuccess(isRefresh, scrollTab);
			}
		});
	}

	/**
	 * Wraps the response's list type, corrected words, recommended words and prompt in a
	 * one-element list.
	 */
	private List<CommonMessageModel.SearchNoResult> initResultWithType(SearchGoodsResultModel model) {
		List<CommonMessageModel.SearchNoResult> msgs = new ArrayList<>();
		CommonMessageModel.SearchNoResult searchNoResult = new CommonMessageModel.SearchNoResult();
		searchNoResult.listType = model.data.listType;
		searchNoResult.correctWords = model.data.correctWords;
		searchNoResult.recommendWords = model.data.recommendWords;
		searchNoResult.prompt = model.data.prompt;
		msgs.add(searchNoResult);

		return msgs;
	}

	/**
	 * Same fields as above, but the single entry is added only when listType is 2 or there are no
	 * more pages; otherwise the list is empty.
	 */
	private List<CommonMessageModel.SearchNoResultTags> initResultTagsWithType(SearchGoodsResultModel model, boolean isHasMore) {

		List<CommonMessageModel.SearchNoResultTags> msgs = new ArrayList<>();
		CommonMessageModel.SearchNoResultTags searchNoResult = new CommonMessageModel.SearchNoResultTags();
		searchNoResult.listType = model.data.listType;
		searchNoResult.correctWords = model.data.correctWords;
		searchNoResult.recommendWords = model.data.recommendWords;
		searchNoResult.prompt = model.data.prompt;
		if (model.data.listType == 2 || !isHasMore) {
			msgs.add(searchNoResult);
		}

		return msgs;
	}

	/**
	 * A failed request calls initTagsLayoutData with null, which clears both chip groups.
	 */
	private void getWordTagRec() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("category_id", mCategoryId));
		APIWrapper.get(this, params, "goods/recommend_search_filters", new RequestListener<SearchTagModel>() {
			@Override
			public void onException(RequestException exception) {
				initTagsLayoutData(null);
			}

			@Override
			public void onComplete(SearchTagModel response) {
				initTagsLayoutData(response);
			}
		});
	}

	/**
	 * A failed request calls initBannerData with null, which returns at once and leaves the
	 * existing headers and sort row as they are.
	 */
	private void getBrandAnalyze() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cat_id", mCategoryId));
		APIWrapper.get(this, params, "category/category_detail", new RequestListener<CategoryBannerModel>() {
			@Override
			public void onException(RequestException exception) {
				initBannerData(null);
			}

			@Override
			public void onComplete(CategoryBannerModel response) {
				initBannerData(response);
			}
		});
	}

	private void initTagsLayoutData(SearchTagModel wordTagRecModel) {
		// Replaced even when null, which stops chip params from being added to later goods
		// requests.
		mWordTagRecModel = wordTagRecModel;

		// Rebuilt on every response; the same list is given to both chip groups so their tags
		// match index for index.
		hotWords = new ArrayList<>();
		if (wordTagRecModel != null && wordTagRecModel.data != null && wordTagRecModel.data.list != null) {
			for (SearchTagModel.SearchTag wordRec : wordTagRecModel.data.list) {
				hotWords.add(wordRec.name);
			}
		}

		mRecommend_tagsflow.setTags(hotWords);
		replaceRecommend_tagsflow.setTags(hotWords);

	}

	/**
	 * Applies the category detail: toggles both sort rows, adds, updates or removes the
	 * sub-category header, then the banner header, and recomputes tabPosition from the resulting
	 * header count.
	 */
	private void initBannerData(CategoryBannerModel model) {
		if (model == null || model.data == null) {
			return;
		}
		if (model.data.is_sortable > 0) {
			recommendLayoutSort.setVisibility(View.VISIBLE);
			replaceLayoutSort.setVisibility(View.VISIBLE);
		} else {
			recommendLayoutSort.setVisibility(View.GONE);
			replaceLayoutSort.setVisibility(View.GONE);
		}
		// The sub-category view is created once and refilled on later responses, so repeated loads
		// do not stack headers.
		if (model.data.sub_cate != null && model.data.sub_cate.size() > 0) {
			CategoryTypeView categoryTypeView;
			if (headCategoryView != null) {
				categoryTypeView = (CategoryTypeView) headCategoryView;
			} else {
				categoryTypeView = new CategoryTypeView(this);
				headCategoryView = categoryTypeView;
				// On the first load the sub-category header goes in at index 0, then the banner is
				// inserted at index 0 above it.
				mAdapter.addHeader(categoryTypeView, 0);
			}
			categoryTypeView.addData(model.data.sub_cate);
			categoryTypeView.resetMaxLines();
		} else {
			if (headCategoryView != null) {
				mAdapter.removeHeader(headCategoryView);
				headCategoryView = null;
			}
		}
		initBannerView(model.data.banners);
		// Example: with a banner and sub-categories the headers are banner, sub-categories, bar,
		// spacer, so 4 - 2 = 2; with neither it is 2 - 2 = 0.
		tabPosition = mAdapter.getHeaderSize() - 2;
		// Once anything sits above the bar, the floating copy is hidden until scrolling reaches
		// the bar again.
		if (tabPosition > 0)
			hideReplaceView();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The first banner alone decides whether the header is shown and its aspect ratio; every
	 * banner becomes a page of the pager.
	 */
	private void initBannerView(List<CategoryBannerModel.Banners> banners) {
		if (banners != null && banners.size() > 0) {
			CategoryBannerModel.Banners banner = banners.get(0);
			// Zero width or height would make the ratio below a division by zero or zero, so such
			// a banner removes the header instead.
			if (banner == null || banner.image_height == 0 || banner.image_width == 0 || TextUtils.isEmpty(banner.image_middle)) {
				if (headBannerView != null) {
					mAdapter.removeHeader(headBannerView);
					headBannerView = null;
				}
				return;
			}
			if (headBannerView == null) {
				headBannerView = LayoutInflater.from(this).inflate(R.layout.cart_head_view_banner, null);
				mAdapter.addHeader(headBannerView, 0);
			}
			FixValueFrameLayoutForScaleHeight fixLayout = (FixValueFrameLayoutForScaleHeight) headBannerView.findViewById(R.id.layout_banner);
			fixLayout.setVisibility(View.VISIBLE);
			// Height over width, e.g. 300 / 750 gives 0.4 of the frame's width.
			fixLayout.setRatio((float) banner.image_height / banner.image_width);
			ViewPager viewPager = (ViewPager) fixLayout.findViewById(R.id.bannerImages);
			CirPageIndicator indicator = (CirPageIndicator) fixLayout.findViewById(R.id.cirPageIndicator);
			HeaderAdapter adapter = new HeaderAdapter(banners);
			viewPager.setAdapter(adapter);
			indicator.setViewPager(viewPager);
			// A single banner hides the indicator but keeps its space, since INVISIBLE still takes
			// part in layout.
			if (banners.size() > 1) {
				indicator.setVisibility(View.VISIBLE);
			} else {
				indicator.setVisibility(View.INVISIBLE);
			}
		} else {
			if (headBannerView != null) {
				mAdapter.removeHeader(headBannerView);
				headBannerView = null;
			}
		}
	}

	@Override
	public void onSearchEdit(String word) {
		changeToEditModel();
	}

	@Override
	public void onSearchEditDelete(String word) {
	}

	/**
	 * Leaves edit mode and reloads only when the normalised keyword changed; e.g. a null stored
	 * keyword and an empty submitted word compare equal and trigger no request.
	 */
	@Override
	public void onSearch(String word) {
		exitEditModel();
		if (TextUtils.isEmpty(mKeyWord))
			mKeyWord = "";
		if (TextUtils.isEmpty(word))
			word = "";
		if (!mKeyWord.equals(word)) {
			mKeyWord = word;
			getGoodsData();
		}
	}

	/**
	 * In edit mode with text, back submits the search and stays on the screen; otherwise it falls
	 * through to the default back handling.
	 */
	@Override
	public void onBackPressed() {
		if (isEditModel) {
			isEditModel = false;
			if (!TextUtils.isEmpty(searchEditText.getKeyWord())) {
				searchEditText.startSearch();
				return;
			}
			super.onBackPressed();
		}
		super.onBackPressed();
	}

	private void exitEditModel() {
		isEditModel = false;
		searchEditText.exitEdit();
	}

	private void changeToEditModel() {
		this.isEditModel = true;
	}

	/**
	 * Pull-to-refresh reloads only the goods, starting at page 1; tags and category detail are not
	 * fetched again.
	 */
	@Override
	public void onRefresh() {
		mPage = 1;
		getGoodsResultsFromServer(mPage, true);
	}

	/**
	 * The dialog shown here is dismissed only by the goods callback; the tag and detail requests
	 * finish without touching it.
	 */
	public void getNetData() {
		showDialog();
		getWordTagRec();
		getBrandAnalyze();
		mPage = 1;
		getGoodsResultsFromServer(mPage, true);
	}


	/**
	 * Used after keyword, chip, sort or filter changes; scrollTab makes doSuccess bring the bar
	 * back to the top of the list.
	 */
	public void getGoodsData() {
		showDialog();
		mPage = 1;
		getGoodsResultsFromServer(mPage, true, true);
	}

	/**
	 * Pull-to-refresh completion is signalled only for page-1 loads, while load-more completion is
	 * signalled on every response.
	 */
	private void doSuccess(boolean isRefresh, boolean scrollTab) {
		if (isRefresh) {
			mRefreshView.onRefreshComplete();
		}
		waterFallView.loadMoreComplete();

		// Hides the floating copy first, then puts the in-list bar at the top edge so the new
		// results start just below it.
		if (isRefresh && scrollTab) {// 一次scroll position 的保持
			hideReplaceView();
			if (layoutManager != null) {
				layoutManager.scrollToPositionWithOffset(tabPosition, 0);
			}
		}
	}

	/**
	 * Runs only for list type 0 and never during a pull-to-refresh. On first show it copies the
	 * in-list chips' horizontal offset and resets the sort row. Once shown, it slides the sort row
	 * with the scroll, keeping its top margin within -height to 0.
	 */
	private void showReplaceView(int dx, int dy) {
		if (firstListType == 0 && !mRefreshView.isRefreshing()) {
			if (replaceView.getVisibility() != View.VISIBLE) {
				if (replaceRecommendScrollView != null && replaceRecommendScrollView != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						// setScrollX needs API level 14, hence the version check.
						replaceRecommendScrollView.setScrollX(recommendScrollView.getScrollX());
					}
				}
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) replaceLayoutSort.getLayoutParams();
				params.topMargin = 0;
				replaceView.requestLayout();
				replaceView.setVisibility(View.VISIBLE);
			} else if (replaceView != null && replaceView.getVisibility() == View.VISIBLE && replaceLayoutSort.getVisibility() == View.VISIBLE) {
				int height = replaceLayoutSort.getHeight();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) replaceLayoutSort.getLayoutParams();
				int marginTop = params.topMargin;

				// Example with a 40px row at margin 0: dy 15 gives -15, a further dy 30 gives -45
				// clamped to -40, then dy -10 gives -30.
				if (dy > 0) {
					if (marginTop > -height) {
						int moveY = marginTop - dy;
						if (moveY < -height)
							moveY = -height;
						params.topMargin = moveY;
					}
				} else if (dy < 0) {
					if (marginTop < 0) {
						int moveY = marginTop - dy;
						if (moveY > 0)
							moveY = 0;
						params.topMargin = moveY;
					}
				}
				replaceView.requestLayout();
			}
		}
	}

	/**
	 * Copies the floating chips' horizontal offset back to the in-list chips before hiding, so the
	 * visible chip row does not jump; nothing changes while refreshing.
	 */
	private void hideReplaceView() {
		if (!mRefreshView.isRefreshing()) {
			if (replaceView.getVisibility() == View.VISIBLE) {
				if (replaceRecommendScrollView != null && recommendScrollView != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						recommendScrollView.setScrollX(replaceRecommendScrollView.getScrollX());
					}
				}
			}
			if (replaceView.getVisibility() == View.VISIBLE) {
				replaceView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The analytics event is sent on every click, but state changes and a reload happen only when
	 * a non-default sort is active.
	 */
	private void onFilterDefaultClick() {
		bi4Rank("综合");
		if (!TextUtils.isEmpty(sort)) {
			initDefaultUI();
			onFilterSelected(null);
		}
	}

	/**
	 * If price was the active sort, its arrow goes back to gray in the direction priceSort will
	 * use next, then sort is cleared and the default label turns red.
	 */
	private void initDefaultUI() {
		if (!TextUtils.isEmpty(sort)) {
			if ("sp-".equals(sort) || "sp+".equals(sort)) {
				Drawable draw;
				if (priceSort) {
					draw = getPriceDrawable(R.drawable.icon_up_gray);
				} else {
					sort = "sp-";
					draw = getPriceDrawable(R.drawable.icon_down_gray);
				}
				mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
				replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
			}
			sort = "";
			mTvFilterSales.setTextColor(getResources().getColor(R.color.common_555555));
			mTvFilterPrice.setTextColor(getResources().getColor(R.color.common_555555));
			mTvFilterDefault.setTextColor(getResources().getColor(R.color.common_red));
			replaceTvFilterSales.setTextColor(getResources().getColor(R.color.common_555555));
			replaceTvFilterPrice.setTextColor(getResources().getColor(R.color.common_555555));
			replaceTvFilterDefault.setTextColor(getResources().getColor(R.color.common_red));
			mTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));
			replaceTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));
		}
	}

	/**
	 * Switches to newest-first unless it is already active; a previous price arrow is grayed the
	 * same way as in initDefaultUI, then the list reloads.
	 */
	private void onFilterNewestClick() {
		bi4Rank("上新");
		if (!"st".equals(sort)) {
			if ("sp-".equals(sort) || "sp+".equals(sort)) {
				Drawable draw;
				if (priceSort) {
					draw = getPriceDrawable(R.drawable.icon_up_gray);
				} else {
					sort = "sp-";
					draw = getPriceDrawable(R.drawable.icon_down_gray);
				}
				mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
				replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
			}
			sort = "st";
			mTvFilterSales.setTextColor(getResources().getColor(R.color.common_666666));
			mTvFilterPrice.setTextColor(getResources().getColor(R.color.common_666666));
			mTvFilterNewest.setTextColor(getResources().getColor(R.color.common_red));
			mTvFilterDefault.setTextColor(getResources().getColor(R.color.common_666666));
			replaceTvFilterSales.setTextColor(getResources().getColor(R.color.common_666666));
			replaceTvFilterPrice.setTextColor(getResources().getColor(R.color.common_666666));
			replaceTvFilterNewest.setTextColor(getResources().getColor(R.color.common_red));
			replaceTvFilterDefault.setTextColor(getResources().getColor(R.color.common_666666));
			onFilterSelected(null);
		}
	}

	/**
	 * Switches to sales order unless it is already active, with the same price-arrow reset and a
	 * reload.
	 */
	private void onFilterSalesClick() {
		bi4Rank("热销");
		if (!"sv".equals(sort)) {
			if ("sp-".equals(sort) || "sp+".equals(sort)) {
				Drawable draw;
				if (priceSort) {
					draw = getPriceDrawable(R.drawable.icon_up_gray);
				} else {
					sort = "sp-";
					draw = getPriceDrawable(R.drawable.icon_down_gray);
				}
				mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
				replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
			}
			sort = "sv";
			mTvFilterSales.setTextColor(getResources().getColor(R.color.common_red));
			mTvFilterPrice.setTextColor(getResources().getColor(R.color.common_555555));
			mTvFilterDefault.setTextColor(getResources().getColor(R.color.common_555555));
			replaceTvFilterSales.setTextColor(getResources().getColor(R.color.common_red));
			replaceTvFilterPrice.setTextColor(getResources().getColor(R.color.common_555555));
			replaceTvFilterDefault.setTextColor(getResources().getColor(R.color.common_555555));
			mTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));
			replaceTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));
			onFilterSelected(null);
		}

	}


	/**
	 * Pager adapter for the banner header; builds one ImageView per banner up front and hands
	 * those same views to the pager.
	 */
	private class HeaderAdapter extends PagerAdapter {
		private ArrayList<ImageView> viewList;
		private List<CategoryBannerModel.Banners> banners;

		public HeaderAdapter(List<CategoryBannerModel.Banners> banners) {
			this.banners = banners;
			initViewList();
		}

		@Override
		public int getCount() {
			return viewList == null ? 0 : viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Returns the view itself as the page key, which is what the identity check in
		 * isViewFromObject relies on.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		private void initViewList() {
			if (viewList == null)
				viewList = new ArrayList<>();
			viewList.clear();
			for (int i = 0; i < banners.size(); ++i) {
				ImageView imageview = getImageViewItem(i);
				viewList.add(imageview);
			}
		}

		/**
		 * A null banner entry yields a blank view with no image and no click; otherwise a tap logs
		 * the banner index and URL, then opens the URL through SchemeUtils.
		 */
		private ImageView getImageViewItem(final int index) {
			ImageView imageview = new ImageView(ActivitySearchResultCategory.this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imageview.setLayoutParams(params);
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (banners.get(index) != null) {
				if (!TextUtils.isEmpty(banners.get(index).image_middle)) {
					ImageWrapper.with(HiGo.getInstance()).load(banners.get(index).image_middle).into(imageview);
				}
				imageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BIUtils.create().actionClick().setPage(BI_PAGE_NAME)
								.setSpm(BIBuilder.createSpm(BI_PAGE_NAME, "topBanner", index))
								.setCtx(CTXBuilder.single("url", banners.get(index).url))
								.execute();
						SchemeUtils.openScheme(ActivitySearchResultCategory.this, banners.get(index).url);
					}
				});
			}
			return imageview;
		}
	}

	/**
	 * Entering price from another sort uses priceSort without flipping it; clicking price while it
	 * is active reverses the direction and flips priceSort. Trace from priceSort true: first click
	 * gives "sp+", second gives "sp-" and priceSort false, and coming back from sales later gives
	 * "sp-" again.
	 */
	private void onFilterPriceClick() {
		if (!"sp-".equals(sort) && !"sp+".equals(sort)) {
			if (priceSort) {
				sort = "sp+";
				Drawable draw = getPriceDrawable(R.drawable.icon_up_red);
				mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
				replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
			} else {
				sort = "sp-";
				Drawable draw = getPriceDrawable(R.drawable.icon_down_red);
				mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
				replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
			}
		} else {
			if (priceSort) {
				sort = "sp-";
				Drawable draw = getPriceDrawable(R.drawable.icon_down_red);
				mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
				replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
			} else {
				sort = "sp+";
				Drawable draw = getPriceDrawable(R.drawable.icon_up_red);
				mTvFilterPrice.setCompoundDrawables(null, null, draw, null);
				replaceTvFilterPrice.setCompoundDrawables(null, null, draw, null);
			}
			priceSort = !priceSort;
		}
		// The analytics label says ascending for "sp+" and descending otherwise; the list reloads
		// on every price click, even in the same direction state.
		bi4Rank(sort.equals("sp+")?"价格升序":"价格降序");
		mTvFilterSales.setTextColor(getResources().getColor(R.color.common_555555));
		mTvFilterPrice.setTextColor(getResources().getColor(R.color.common_red));
		mTvFilterDefault.setTextColor(getResources().getColor(R.color.common_555555));
		replaceTvFilterSales.setTextColor(getResources().getColor(R.color.common_555555));
		replaceTvFilterPrice.setTextColor(getResources().getColor(R.color.common_red));
		replaceTvFilterDefault.setTextColor(getResources().getColor(R.color.common_555555));

		mTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));
		replaceTvFilterNewest.setTextColor(getResources().getColor(R.color.common_666666));

		onFilterSelected(null);
	}

	/**
	 * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
	 * size here; with unset bounds the icon would not appear.
	 */
	private Drawable getPriceDrawable(int id) {
		Drawable drawable = ContextCompat.getDrawable(this, id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}
}
