/*
 * Fragment showing a three-level filter tree (groups, children, grandchildren) in a RecyclerView,
 * with reset, apply and back buttons. The tree comes from the arguments bundle and is handed to
 * CategoriesAdapter; reset refreshes it with notifyDataSetChanged. The fragment listens on
 * EventBus from onCreate to onDestroy: a ScreenMessage with position 1 clears some selection
 * flags, and apply or back posts ScreenType(2). Each lifecycle and click method first passes an
 * AspectJ join point to AspectHelper.
 */
package com.valnorix.higo.ui.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.filter.model.FilterItem;
import com.valnorix.higo.ui.search.adapter.CategoriesAdapter;
import com.valnorix.higo.ui.search.event.ScreenMessage;
import com.valnorix.higo.ui.search.event.ScreenType;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentCategories extends BaseFragment implements View.OnClickListener {

    /**
     * AspectJ join point static parts for the four instrumented methods, built once in the static
     * block at class load.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private static JoinPoint.StaticPart onCreateViewJoinPoint = null;
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private static JoinPoint.StaticPart onDestroyJoinPoint = null;
    private RecyclerView rv;
    private CategoriesAdapter categoriesAdapter;
    private int position;
    private ArrayList<String> categoriesList = new ArrayList<>();
    private TextView filterApply;
    private TextView filterReset;
    private ImageView tvHeapLeft;
    /**
     * Filter tree from the arguments; the loops below expect each group and child to have a
     * non-null children list.
     */
    List<FilterItem> mGroupFilters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AspectHelper.aspectOf().onFragmentRecord(Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState));
        super.onCreate(savedInstanceState);
        // getArguments() must be set before onCreate, holding "position" and a serializable List
        // of FilterItem under "mGroupFilters".
        position = getArguments().getInt("position");
        mGroupFilters = (List<FilterItem>) getArguments().getSerializable("mGroupFilters");
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // lifetime, including when its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AspectHelper.aspectOf().onFragmentRecord(Factory.makeJP(onCreateViewJoinPoint, this, this, new java.lang.Object[]{inflater, container, savedInstanceState}));
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        filterApply = (TextView) view.findViewById(R.id.filter_apply);
        filterReset = (TextView) view.findViewById(R.id.filter_reset);
        tvHeapLeft = (ImageView) view.findViewById(R.id.tv_head_left);
        filterApply.setOnClickListener(this);
        filterReset.setOnClickListener(this);
        tvHeapLeft.setOnClickListener(this);
        categoriesAdapter = new CategoriesAdapter(getContext(), mGroupFilters);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(categoriesAdapter);
        return view;
    }

    /**
     * Runs on the main thread; only messages with position 1 do anything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreen(ScreenMessage screenMessage) {
        // Clears the child checkeds and grandchild checkedss flags, but leaves every checked flag
        // as is and does not refresh the adapter.
        if(screenMessage.position == 1){
            for (int i = 0;i<mGroupFilters.size();i++) {
                List<FilterItem> children = mGroupFilters.get(i).children;
                for (int j = 0;j<children.size();j++) {
                    children.get(j).checkeds = false;
                    List<FilterItem> grandchildren = children.get(j).children;
                    for (int k = 0;k<grandchildren.size();k++) {
                        grandchildren.get(k).checkedss = false;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        AspectHelper.aspectOf().onClick(Factory.makeJP(onClickJoinPoint, this, this, view));
        switch (view.getId()) {
            // Full reset: group checked, child checkeds and checked, and grandchild checkedss and
            // checked are all cleared, then the list is redrawn.
            case R.id.filter_reset:
                for (int i = 0;i<mGroupFilters.size();i++) {
                    mGroupFilters.get(i).checked = false;
                    List<FilterItem> children = mGroupFilters.get(i).children;
                    for (int j = 0;j<children.size();j++) {
                        children.get(j).checkeds = false;
                        children.get(j).checked = false;
                        List<FilterItem> grandchildren = children.get(j).children;
                        for (int k = 0;k<grandchildren.size();k++) {
                            grandchildren.get(k).checkedss = false;
                            grandchildren.get(k).checked = false;
                        }
                    }
                }

                categoriesAdapter.notifyDataSetChanged();
                break;
            case R.id.filter_apply:
                // Apply changes nothing locally; it only posts ScreenType(2) for subscribers.
                EventBus.getDefault().post(new ScreenType(2));
                break;
            // Back clears group checked, child checkeds and grandchild checkedss but keeps the
            // child and grandchild checked flags, then posts the same ScreenType(2) as apply
            // without refreshing the adapter.
            case R.id.tv_head_left:
                for (int i = 0;i<mGroupFilters.size();i++) {
                    mGroupFilters.get(i).checked = false;
                    List<FilterItem> children = mGroupFilters.get(i).children;
                    for (int j = 0;j<children.size();j++) {
                        children.get(j).checkeds = false;
                        List<FilterItem> grandchildren = children.get(j).children;
                        for (int k = 0;k<grandchildren.size();k++) {
                            grandchildren.get(k).checkedss = false;
                        }
                    }
                }
                EventBus.getDefault().post(new ScreenType(2));
                break;
        }
    }

    @Override
    public void onDestroy() {
        AspectHelper.aspectOf().onFragmentRecord(Factory.makeJP(onDestroyJoinPoint, this, this));
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    static {
        // Builds the four static parts from their method signatures; onCreate, onCreateView and
        // onDestroy pass theirs to onFragmentRecord, and onClick passes its own to AspectHelper's
        // onClick.
        Factory factory = new Factory("FragmentCategories.java", FragmentCategories.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.valnorix.higo.ui.search.FragmentCategories", "android.os.Bundle", "savedInstanceState", "", "void"), 61);
        onCreateViewJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.valnorix.higo.ui.search.FragmentCategories", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 70);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.search.FragmentCategories", "android.view.View", "view", "", "void"), 104);
        onDestroyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDestroy", "com.valnorix.higo.ui.search.FragmentCategories", "", "", "", "void"), 144);
    }

}
