/*
 * A tappable grid cell for one category entry, built from the category_item_view layout. init
 * inflates the layout and wires a click handler, and setData later fills in the name, image and
 * parent marker. The click handler reads the entry stored by setData, so setData must run with a
 * non-null entry before the cell can be tapped.
 */
package com.valnorix.higo.ui.home.home_search.categary_brand;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.search.ActivitySearchResultNew;
import com.squareup.picasso.ImageWrapper;

public class CategoryItemView extends FrameLayout {

    private ImageView imageView;
    private ImageView circleMask;
    private CategoryInfoTree infoTree;
    private Activity activity;

    public CategoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategoryItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The context is cast to Activity because the click handler needs an Activity for the search
     * screen, so a non-Activity context throws ClassCastException here.
     */
    public void init(Context context) {
        activity = (Activity) context;
        LayoutInflater.from(context).inflate(R.layout.category_item_view, this, true);
        imageView = (ImageView) findViewById(R.id.image);
        circleMask = (ImageView) findViewById(R.id.circleMask);
        // The name field is declared further down the class, but Java field order doesn't matter
        // for assignment inside a method.
        name = (TextView) findViewById(R.id.name);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the goods search with the category name as the query and
                // "suggest"/"category" as the source tags.
                ActivitySearchResultNew.open(activity, infoTree.name, "goods", "", "suggest", "category");
            }
        });
    }

    private TextView name;

    public void setData(CategoryInfoTree infoTree) {
        // A null entry is ignored and leaves whatever the cell showed before.
        if (infoTree != null) {
            this.infoTree = infoTree;
            // Top-level categories show the circle overlay and children hide it, so parent cells
            // stand out in the grid.
            if (infoTree.isParent) {
                circleMask.setVisibility(View.VISIBLE);
            } else {
                circleMask.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(infoTree.name)) {
                name.setText(infoTree.name);
            } else {
                // An empty or null name is set to "" explicitly, so a second setData call never
                // leaves an earlier name showing.
                name.setText("");
            }
            // A missing image model and an empty image_middle both fall through to loading an
            // empty path into the image view.
            if (infoTree.imageInfoModel != null) {
                if (!TextUtils.isEmpty(infoTree.imageInfoModel.image_middle)) {
                    ImageWrapper.with(HiGo.getInstance()).load(infoTree.imageInfoModel.image_middle).into(imageView);
                } else {
                    ImageWrapper.with(HiGo.getInstance()).load("").into(imageView);
                }
            } else {
                ImageWrapper.with(HiGo.getInstance()).load("").into(imageView);
            }
        }
    }
}
