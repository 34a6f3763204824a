/*
 * Shows a small clickable word tag for a goods item. setData fills the text and applies the gray
 * rounded style from a ModelGoodTag, and setBIInfo records the page name and position used for
 * analytics. The click listener is installed at construction. On each click it first reports to
 * the shared AspectHelper aspect. Once a model is present, it then sends a click event with the
 * tag name as flow_word context and opens the tag's url through SchemeUtils with the hosting
 * activity.
 */
package com.valnorix.higo.ui.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.shimao.mybuglylib.core.AspectHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ViewGoodTag extends TextView {
    private ModelGoodTag modelGoodTag;
    /**
     * Position sent in the spm when setBIInfo is never called; the click handler reads whatever
     * value is held at click time.
     */
    private int biPos = -20;
    private String biPageName;

    /**
     * Built once in the static block, so every click reuses the same static part and only creates
     * a fresh per-click join point.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    // Join point describing the tag listener's onClick, reported to the click aspect
    private static void initJoinPoints() {
        Factory factory = new Factory("ViewGoodTag.java", ViewGoodTag.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.home.ViewGoodTag$1", "android.view.View", "v", "", "void"), 42);
    }

    static {
        initJoinPoints();
    }

    public ViewGoodTag(Context context) {
        super(context);
        initView(context);
    }

    public ViewGoodTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The view must be created with an Activity context; any other Context type makes this
        // cast throw ClassCastException.
        final Activity activity = (Activity) context;
        setTextSize(10);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinPoint proceedingPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
                AspectHelper.aspectOf().onClick(proceedingPoint);
                // Clicks before setData do nothing beyond the aspect report, since there is no
                // name or url to send.
                if (modelGoodTag != null) {
                    BIUtils.create().actionClick().setPage(biPageName)
                            .setSpm(BIBuilder.createSpm(biPageName, "addFlowWord", biPos)).setCtx(CTXBuilder.single("flow_word", modelGoodTag.name)).execute();
                    SchemeUtils.openScheme(activity, modelGoodTag.url);
                }
            }
        });
    }

    public void setBIInfo(String pageName, int pos) {
        this.biPageName = pageName;
        this.biPos = pos;
    }

    /**
     * The model must be non-null, because its name is read straight away for the text; biPageName
     * stays null in the event unless setBIInfo ran first.
     */
    public void setData(ModelGoodTag modelGoodTag) {
        this.modelGoodTag = modelGoodTag;
        setText(modelGoodTag.name);
        setBackgroundResource(R.drawable.gray_stroke_corners);
        setPadding(30, 10, 30, 10);
        setTextColor(getResources().getColor(R.color.common_999999));
    }
}
