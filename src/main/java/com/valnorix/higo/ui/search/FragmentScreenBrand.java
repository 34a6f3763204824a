/*
 * Shows brand filter groups from the "mGroupFilters" argument in an ExpandableListView with every
 * group expanded, plus a row of tags, one per group name, that jump the list to that group. Group
 * and child clicks are consumed by the list listeners, so tapping a header never collapses a
 * group. Reset clears the checked flag on every subItem of every group and redraws, while apply
 * and the back icon both post ScreenType(2) on the EventBus.
 */
package com.valnorix.higo.ui.search;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.filter.adapter.FilterBrandAdapter;
import com.valnorix.higo.ui.filter.model.FilterItem;
import com.valnorix.higo.ui.search.event.ScreenType;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class FragmentScreenBrand extends BaseFragment implements View.OnClickListener {

    private View view;
    private ExpandableListView mListview;
    private FilterBrandAdapter mAdapter;
    /**
     * Brand groups shared with the adapter; reset mutates their subItems in place.
     */
    private List<FilterItem> mGroupFilters;
    private List<String> list;
    private TextView filterApply;
    private TextView filterReset;
    private ImageView tvHeapLeft;
    private List<String> brandlist = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AspectHelper.aspectOf().onFragmentRecord(Factory.makeJP(onCreatePoint, this, this, savedInstanceState));
        super.onCreate(savedInstanceState);
        // onCreateView iterates mGroupFilters, so this argument has to be present.
        mGroupFilters = (List<FilterItem>) getArguments().getSerializable("mGroupFilters");
        list = (List<String>) getArguments().getSerializable("brandlist");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AspectHelper.aspectOf().onFragmentRecord(Factory.makeJP(onCreateViewPoint, this, this,
                new Object[]{inflater, container, savedInstanceState}));
        view = inflater.inflate(R.layout.filter_brand_container, container, false);
        mListview = (ExpandableListView) view.findViewById(R.id.listView);
        // Bound here so it exists before addTagsView fills it.
        layout_tags = (LinearLayout) view.findViewById(R.id.layout_tags);
        filterApply = (TextView) view.findViewById(R.id.filter_apply);
        filterReset = (TextView) view.findViewById(R.id.filter_reset);
        tvHeapLeft = (ImageView) view.findViewById(R.id.tv_head_left);
        filterApply.setOnClickListener(this);
        filterReset.setOnClickListener(this);
        tvHeapLeft.setOnClickListener(this);
        mAdapter = new FilterBrandAdapter(getContext(), mGroupFilters);
        mListview.setAdapter(mAdapter);
        // Expanding every group up front keeps all brands visible, and the group click listener
        // set later keeps them from collapsing.
        for (int i = 0; i < mGroupFilters.size(); i++) {
            mListview.expandGroup(i);
        }

        addTagsView();
        initViews();
        return view;
    }

    /**
     * Overwritten on each scroll callback with the first visible position of the list.
     */
    protected int lastPosition = 0;

    protected void initViews() {
        mListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true marks the click as handled, so ExpandableListView skips its
                // default expand or collapse.
                return true;
            }
        });

        mListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {


            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The child click is consumed and nothing else is done here.
                return true;
            }
        });
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastPosition = firstVisibleItem;
            }
        });

    }

    private LinearLayout layout_tags;

    private void addTagsView() {
        // Cleared first so a repeated call does not append duplicate tags.
        layout_tags.removeAllViews();
        // Pixel values for 10dp horizontal padding and a fixed 13dp tag height.
        int padding = DisplayUtil.dip2px(getContext(), 10);
        int dip2px = DisplayUtil.dip2px(getContext(), 13);
        for (int i = 0; i < mGroupFilters.size(); i++) {
            final TextView textView = new TextView(getContext());
            textView.setText(mGroupFilters.get(i).groupName);
            textView.setTextColor(getContext().getResources().getColor(R.color.black));
            // Ten scaled pixels, the unit TextView.setTextSize(float) uses.
            textView.setTextSize(10);
            textView.setLineSpacing(0, 0);

            textView.setPadding(padding, 0, padding, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip2px);
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layout_tags.addView(textView, layoutParams);
            // Copied to a final local so the anonymous listener can capture the group index.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                private JoinPoint.StaticPart clickPoint;

                {
                    // Each listener builds its own static part in an instance initializer for
                    // click tracking.
                    Factory factory = new Factory("FragmentScreenBrand.java", getClass());
                    clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.search.FragmentScreenBrand$4", "android.view.View", "view", "", "void"), 129);
                }

                @Override
                public void onClick(View view) {
                    AspectHelper.aspectOf().onClick(Factory.makeJP(clickPoint, this, this, view));
                    // Scrolls the list to the tapped tag's group.
                    mListview.setSelectedGroup(finalI);
                }
            });

        }


    }

    // AspectJ join points used for fragment and click tracking
    private static JoinPoint.StaticPart onCreatePoint = null;
    private static JoinPoint.StaticPart onCreateViewPoint = null;
    private static JoinPoint.StaticPart onClickPoint = null;
    static {
        Factory factory = new Factory("FragmentScreenBrand.java", FragmentScreenBrand.class);
        onCreatePoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.valnorix.higo.ui.search.FragmentScreenBrand", "android.os.Bundle", "savedInstanceState", "", "void"), 52);
        onCreateViewPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.valnorix.higo.ui.search.FragmentScreenBrand", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 60);
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.search.FragmentScreenBrand", "android.view.View", "view", "", "void"), 137);
    }

    @Override
    public void onClick(View view) {
        AspectHelper.aspectOf().onClick(Factory.makeJP(onClickPoint, this, this, view));
        switch (view.getId()) {
            case R.id.filter_apply:
                // Apply does no filter work here; it posts the same ScreenType(2) event as the
                // back icon.
                EventBus.getDefault().post(new ScreenType(2));
                break;
            case R.id.filter_reset:
                // Only subItems flags are cleared; the group items keep their state, and the list
                // is redrawn afterwards.
                for (int i = 0; i < mGroupFilters.size(); i++) {
                    List<FilterItem> items = mGroupFilters.get(i).subItems;
                    for (int j = 0; j < items.size(); j++) {
                        items.get(j).checked = false;
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_head_left:
                EventBus.getDefault().post(new ScreenType(2));
                break;
            default:
                break;
        }

    }

}
