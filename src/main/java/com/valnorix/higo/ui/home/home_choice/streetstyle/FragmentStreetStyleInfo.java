/*
 * One page of the street-style pager. The three factories set type and the data that kind of page
 * needs: 0 with the whole event for the header, 1 with one item, and 2 with the good tags and
 * related events for the footer. onCreateView then builds the matching view from those fields and
 * fills it.
 */
package com.valnorix.higo.ui.home.home_choice.streetstyle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lehe.patch.PatchDispatcher;
import com.valnorix.higo.background.model.GoodTags;
import com.valnorix.higo.ui.home.home_choice.HomeChoiceItem;
import com.valnorix.higo.ui.home.home_choice.relation_event.ViewEventInfoFooter;
import com.valnorix.higo.widget.fastlist.BaseFragment;

import java.util.List;

public class FragmentStreetStyleInfo extends BaseFragment {

    private StreetStyleEvent eventData;
    private StreetStyleEvent.StreetStyleEventDetail itemData;
    private GoodTags bean;
    private List<HomeChoiceItem> events;
    /**
     * 0 is the header, 1 an item and 2 the footer; the default is 0.
     */
    private int type;
    /**
     * The context the factory was given, used to construct the page view in place of the inflater.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // hot-patch hook: a non-null result means the patch has replaced this body
        if(PatchDispatcher.dispatch(this, 13077, new Object[]{savedInstanceState}) == null) {
            super.onCreate(savedInstanceState);
        }
        PatchDispatcher.dispatch(this, 13078, new Object[]{savedInstanceState});
    }

    public static FragmentStreetStyleInfo newHeader(Context c, StreetStyleEvent event) {
        if(PatchDispatcher.dispatch(null, 13079, new Object[]{c, event}) != null) {}
        FragmentStreetStyleInfo info = new FragmentStreetStyleInfo();
        info.eventData = event;
        info.type = 0;
        info.context = c;
        PatchDispatcher.dispatch(null, 13080, new Object[]{c, event});
        return info;
    }

    public static FragmentStreetStyleInfo newItem(Context c, StreetStyleEvent.StreetStyleEventDetail item) {
        if(PatchDispatcher.dispatch(null, 13081, new Object[]{c, item}) != null) {}
        FragmentStreetStyleInfo info = new FragmentStreetStyleInfo();
        info.itemData = item;
        info.type = 1;
        info.context = c;
        PatchDispatcher.dispatch(null, 13082, new Object[]{c, item});
        return info;
    }

    public static FragmentStreetStyleInfo newFooter(Context c, GoodTags tag, List<HomeChoiceItem> list, boolean isFooter) {
        if(PatchDispatcher.dispatch(null, 13083, new Object[]{c, tag, list, isFooter}) != null) {}
        FragmentStreetStyleInfo info = new FragmentStreetStyleInfo();
        info.bean = tag;
        info.events = list;
        // Only true sets type 2; false leaves type at its default 0, which onCreateView handles as
        // a header.
        if(isFooter) {
            info.type = 2;
        }
        info.context = c;
        PatchDispatcher.dispatch(null, 13084, new Object[]{c, tag, list, isFooter});
        return info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(PatchDispatcher.dispatch(this, 13085, new Object[]{inflater, container, savedInstanceState}) != null) {}
        ViewGroup view;
        // itemData is only read when type is neither 0 nor 2.
        if(type == 0) {
            view = new StreetStyleHeaderView(context);
            ((StreetStyleHeaderView)view).setInfo(eventData);
        } else if(type == 2) {
            view = new ViewEventInfoFooter(context);
            ((ViewEventInfoFooter) view).setData(events);
        } else if(TextUtils.isEmpty(itemData.side) || !"1".equals(itemData.side)) {
            view = new StreetStyleItemViewRight(context);
            ((StreetStyleItemViewRight)view).setItemInfo(itemData);
        } else {
            view = new StreetStyleItemViewLeft(context);
            ((StreetStyleItemViewLeft)view).setItemInfo(itemData);
        }
        PatchDispatcher.dispatch(this, 13086, new Object[]{inflater, container, savedInstanceState});
        // The view is created fresh on each call and is not attached to container.
        return view;
    }
}
