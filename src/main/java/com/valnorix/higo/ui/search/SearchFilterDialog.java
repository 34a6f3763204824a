/*
 * Bottom-anchored, full-screen dialog where the user picks a sort order, a price range and
 * server-supplied filter tags, then gets them back as request parameters. updateKeyword or
 * updateBrandId calls getData, which clears the inputs and dynamic groups and then fetches filter
 * groups from the url given at construction. initData inflates one tag group for each non-empty
 * group returned. Confirming reads the fixed sort tags, both price fields and every dynamic group,
 * builds a parameter map, passes it to the OnPostiveClicKListener and dismisses the dialog.
 */
package com.valnorix.higo.ui.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.im.util.KeyboardUtils;
import com.valnorix.higo.ui.cart.shopcart.model.SearchFilters;
import com.valnorix.higo.ui.cart.shopcart.view.TagsFlowlayout;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchFilterDialog extends Dialog implements View.OnClickListener {
	private OnPostiveClicKListener mListener;
	EditText mEtFilter1;
	EditText mEtFilter2;
	TagsFlowlayout mTflFilterBrand;
	LinearLayout layout_tlf;
	/**
	 * Dynamic tag groups in the order initData added them; each one holds its
	 * SearchFilters.GroupList as its view tag, which onClick uses to turn checked indexes into
	 * values.
	 */
	private List<TagsFlowlayout> tagsFlowlayouts = new ArrayList<TagsFlowlayout>();
	private List<NameValuePair> defaultParams;
	private String url;
	private String keyword;
	private Activity activity;
	/**
	 * Number of tag rows a dynamic group shows while collapsed; the more/pack-up toggle switches
	 * between this and 100.
	 */
	private final int MAXLINE = 2;
	private String breadId;

	public SearchFilterDialog(Activity context, String url) {
		super(context, R.style.Theme_Dialog_From_Bottom);
		this.activity = context;
		setContentView(R.layout.layout_search_filter_dialog);
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		this.initDialog();
		this.url = url;
		// Closing the keyboard is posted 300 ms after dismissal on the thread handling the
		// dismiss, rather than run at once.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						KeyboardUtils.closeSoftKeyboard(SearchFilterDialog.this.activity);
					}
				}, 300);
			}
		});
	}

	/**
	 * Refetches only when the id differs from the one stored in breadId; an empty stored id also
	 * forces a fetch, so the first call always loads.
	 */
	public void updateBrandId(String brandId) {
		if (TextUtils.isEmpty(this.breadId) || !this.breadId.equals(brandId)) {
			this.breadId = brandId;
			getData();
		}
	}

	public void updateKeyword(String keyword) {
		// Same rule as updateBrandId: passing the same keyword twice in a row fetches only once.
		if (TextUtils.isEmpty(this.keyword) || !this.keyword.equals(keyword)) {
			this.keyword = keyword;
			getData();
		}
	}

	/**
	 * Both price fields, the sort tags and every dynamic group are cleared before the async
	 * request, so groups from an earlier response are not mixed with the new ones.
	 */
	public void getData() {
		this.mEtFilter1.setText("");
		this.mEtFilter2.setText("");
		mTflFilterBrand.setTagsUnchecked();
		layout_tlf.removeAllViews();
		tagsFlowlayouts.clear();
		this.getData(this.url, this.keyword);
	}

	private void initDialog() {
		mEtFilter1 = (EditText) findViewById(R.id.et_filter_start);
		mEtFilter2 = (EditText) findViewById(R.id.et_filter_end);
		mTflFilterBrand = (TagsFlowlayout) findViewById(R.id.tfl_filter_brand);
		layout_tlf = (LinearLayout) findViewById(R.id.layout_tlf);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.alphaView).setOnClickListener(this);
		// Positions 0, 1 and 2 of these fixed sort tags are what onClick maps to sort codes, so
		// reordering them changes the request.
		List<String> list = new ArrayList<String>();
		list.add(this.getContext().getResources().getString(R.string.filter_sales));
		list.add(this.getContext().getResources().getString(R.string.filter_price_order));
		list.add(this.getContext().getResources().getString(R.string.filter_price_des));
		this.mTflFilterBrand.setTags(list);
	}

	private void initData(List<SearchFilters.GroupList> list) {
		for (SearchFilters.GroupList g : list) {
			// Null groups and groups without items are skipped, so tagsFlowlayouts can hold fewer
			// entries than the response list.
			if (g != null && g.items != null && g.items.size() > 0) {
				View v = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_filter_tags, null);
				final TagsFlowlayout tagsLayout = (TagsFlowlayout) v.findViewById(R.id.tfl_filter_brand);
				final TextView tips = (TextView) v.findViewById(R.id.tvTips);
				final TextView more = (TextView) v.findViewById(R.id.tv_more);
				layout_tlf.addView(v);
				// filterType 1 gets the bare group name and setMultiChooseable(-1); any other type
				// gets a suffix on the name and -2.
				if (g.filterType == 1) {
					tips.setText(g.name);
					tagsLayout.setMultiChooseable(-1);
				} else {
					tips.setText(String.format("%s(多选)", g.name));
					tagsLayout.setMultiChooseable(-2);
				}
				tagsLayout.setMaxLine(SearchFilterDialog.this.MAXLINE);
				tagsLayout.setTag(g);
				List<String> tagNames = new ArrayList<String>();
				for (SearchFilters.Items i : g.items) {
					tagNames.add(i.name);
				}
				tagsLayout.setTags(tagNames);
				tagsLayout.setTagsMorethanMaxLineListener(new TagsFlowlayout.TagsMorethanMaxLineListener() {
					@Override
					public void onMorethanMaxLine(boolean isMore) {
						// Collapsed with overflow shows the more label and down arrow; expanded
						// past MAXLINE shows pack-up and the up arrow; collapsed without overflow
						// makes the label invisible but keeps its space.
						if (isMore && tagsLayout.getMaxLine() == SearchFilterDialog.this.MAXLINE) {
							more.setText(R.string.filter_more);
							more.setVisibility(View.VISIBLE);
							more.setCompoundDrawables(null, null, SearchFilterDialog.this.getFilterDrawable(R.drawable.filter_gray_down), null);
							more.setCompoundDrawablePadding(DisplayUtil.dip2px(SearchFilterDialog.this.getContext(), 5));
						} else if (tagsLayout.getMaxLine() > SearchFilterDialog.this.MAXLINE) {
							more.setText(R.string.filter_packup);
							more.setVisibility(View.VISIBLE);
							more.setCompoundDrawables(null, null, SearchFilterDialog.this.getFilterDrawable(R.drawable.filter_gray_up), null);
							more.setCompoundDrawablePadding(DisplayUtil.dip2px(SearchFilterDialog.this.getContext(), 5));
						} else if (!isMore && tagsLayout.getMaxLine() == SearchFilterDialog.this.MAXLINE) {
							more.setVisibility(View.INVISIBLE);
						}
					}
				});
				more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Toggles this group between MAXLINE rows and 100 rows.
						if (tagsLayout.getMaxLine() == SearchFilterDialog.this.MAXLINE) {
							tagsLayout.setMaxLine(100);
						} else {
							tagsLayout.setMaxLine(SearchFilterDialog.this.MAXLINE);
						}
					}
				});

				this.tagsFlowlayouts.add(tagsLayout);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private Drawable getFilterDrawable(int id) {
		Drawable d = this.getContext().getResources().getDrawable(id);
		// Bounds are set to the intrinsic size because setCompoundDrawables, unlike its
		// WithIntrinsicBounds variant, draws nothing for a drawable without bounds.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}

	/**
	 * Unchecks every tag and clears the price fields, but keeps the loaded groups and does not
	 * refetch.
	 */
	public void reset() {
		if (mTflFilterBrand != null) {
			mTflFilterBrand.resetViews();
		}
		for (TagsFlowlayout t : this.tagsFlowlayouts) {
			t.resetViews();
		}
		this.mEtFilter1.setText("");
		this.mEtFilter2.setText("");
	}

	public void setOnPostiveClicKListener(OnPostiveClicKListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			this.reset();
			break;
		case R.id.btn_confirm:
			String sortValue = "";
			HashMap<String, String> params = new HashMap<String, String>();
			// With nothing checked (-1) no sort entry is added and sortValue stays empty; an index
			// above 2 would add an empty sort.
			int tagIndex = mTflFilterBrand.getCheckedTagIndex();
			if (tagIndex > -1) {
				if (tagIndex == 0) {
					sortValue = "sv";
				} else if (tagIndex == 1) {
					sortValue = "sp-";
				} else if (tagIndex == 2) {
					sortValue = "sp+";
				}
				params.put("sort", sortValue);
			}
			String priceValue1 = mEtFilter1.getText().toString();
			String priceValue2 = mEtFilter2.getText().toString();
			// The order is checked only when both bounds are present and parse as ints. For
			// example, 500 and 100 show a toast and break out of the switch, so neither the
			// listener nor dismiss runs. Text that fails to parse is only logged, and the range is
			// still sent.
			if (!TextUtils.isEmpty(priceValue1) && !TextUtils.isEmpty(priceValue2)) {
				try {
					if (Integer.valueOf(priceValue1) > Integer.valueOf(priceValue2)) {
						ValnorixToast.makeShortText("请输入合理的价格区间!");
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String priceRange = "";
			// One bound is enough: a start of 100 with an empty end gives "100-", and an empty
			// start with an end of 300 gives "-300".
			if (!TextUtils.isEmpty(priceValue1) || !TextUtils.isEmpty(priceValue2)) {
				priceRange = String.format("%s-%s", priceValue1, priceValue2);
				params.put("price", priceRange);
			}
			// Each group's checked items' values are joined by commas under its paramName; for
			// example, indexes 0 and 2 with values a, b, c give "a,c" once the trailing comma is
			// cut.
			for (TagsFlowlayout t : this.tagsFlowlayouts) {
				ArrayList<Integer> index = t.getCheckedTagsIndexArrayList();
				if (index != null && index.size() > 0) {
					SearchFilters.GroupList gl = (SearchFilters.GroupList) t.getTag();
					if (gl != null) {
						StringBuilder sb = new StringBuilder();
						for (int i : index) {
							sb.append(gl.items.get(i).value).append(",");
						}
						if (sb.toString().length() > 0) {
							params.put(gl.paramName, sb.substring(0, sb.length() - 1));
						}
					}
				}
			}

			// sortValue and priceRange reach the listener both separately and inside params; the
			// dialog dismisses whether or not a listener is set.
			if (mListener != null) {
				mListener.onClick(sortValue, priceRange, params);
			}
			this.dismiss();
			break;
		case R.id.alphaView:
			this.dismiss();
			break;
		}
	}

	public interface OnPostiveClicKListener {
		void onClick(String sortValue, String pricValue, HashMap<String, String> params);
	}

	/**
	 * The list is kept by reference and copied on every fetch, so later changes to it affect later
	 * requests.
	 */
	public void setDefaultParams(List<NameValuePair> params) {
		this.defaultParams = params;
	}

	public void setShowSortView(boolean isShow) {
		this.findViewById(R.id.layout_sort).setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each fetch copies defaultParams and appends the current keyword pair to the copy, so the
	 * request carries only the latest "keyword" entry.
	 */
	private void getData(String url, String keyword) {
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		if (this.defaultParams != null) {
			requestParams.addAll(this.defaultParams);
		}
		if (!TextUtils.isEmpty(keyword)) {
			requestParams.add(new BasicNameValuePair("keyword", keyword));
		}
		APIWrapper.get(this.activity, requestParams, url, new RequestListener<SearchFilters>() {
			@Override
			public void onComplete(SearchFilters result) {
				if (result != null && result.code == 0) {
					if (result.data != null && result.data.list != null) {
						SearchFilterDialog.this.initData(result.data.list);
					}
				}
			}

			@Override
			public void onException(RequestException e) {
			}
		});
	}
}
