/*
 * List fragment that shows FashionListItemView rows but defines no request of its own.
 * isUsedLoaclData returns true, and the URL, parameter and parser hooks all return null. Of the
 * lifecycle methods, only onCreate is overridden, and it reports to AspectHelper first.
 */
package com.valnorix.higo.ui.home.home_choice.global_fashion;

import android.os.Bundle;
import android.view.View;

import com.valnorix.higo.widget.fastlist.BaseListFragment;
import com.valnorix.higo.widget.fastlist.HigoBaseBean;
import com.valnorix.higo.widget.fastlist.HigoJsonBaseBean;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.List;

import org.apache.http.NameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GlobalFashionListFragment extends BaseListFragment {

    // AspectJ join point describing onCreate, reported to the tracking aspect
    private static JoinPoint.StaticPart sOnCreatePart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("GlobalFashionListFragment.java", GlobalFashionListFragment.class);
        sOnCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate",
                "com.valnorix.higo.ui.home.home_choice.global_fashion.GlobalFashionListFragment", "android.os.Bundle",
                "savedInstanceState", "", "void"), 23);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracking report is made before super.onCreate, so the aspect sees the call even if
        // the parent's setup then throws.
        JoinPoint point = Factory.makeJP(sOnCreatePart, this, this, savedInstanceState);
        AspectHelper.aspectOf().onFragmentRecord(point);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View newItemView(View resultView, HigoBaseBean listitem) {
        // Both arguments are ignored, and every call returns a new row view.
        return new FashionListItemView(getActivity());
    }

    @Override
    protected boolean isUsedLoaclData() {
        // Returns true here, while the other list fragments in this package return false and pair
        // that with a real URL and parser.
        return true;
    }

    @Override
    protected List<NameValuePair> initRequestPairs() {
        return null;
    }

    @Override
    protected String initRequestUrl() {
        return null;
    }

    @Override
    protected HigoJsonBaseBean parserJson(String resultStr) {
        return null;
    }

}
