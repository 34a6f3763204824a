/*
 * Builds the full category browser from a single category-tree request sent when the view is
 * constructed. initViews reads the spacing dimensions, derives the width of a cell for a
 * four-column grid, inflates the scrolling layout and calls refreshData. On a successful response,
 * initData flattens each parent and its children into CategoryInfoTree entries. It then lays those
 * entries out as a vertical block of horizontal rows of CategoryItemView cells. The scroll
 * listener keeps the latest vertical offset in a public field.
 */
package com.valnorix.higo.ui.home.home_search.categary_brand;

import com.valnorix.higo.utils.GsonUtil;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.ui.home.home_search.model.CategoryChildModel;
import com.valnorix.higo.ui.home.home_search.model.CategoryListModel;
import com.valnorix.higo.ui.home.home_search.model.CategoryParentModel;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.widget.views.HGScrollViewForVerticalDistance;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CategoryView extends FrameLayout implements HGScrollViewForVerticalDistance.OnVerticalScrollListener {

    private LinearLayout container;
    private Activity activity;
    public int scrollYDistance = 0;// 判断HGScrollViewForVerticalDistance滚动的垂直距离
    /**
     * Number of grid rows for the parent currently being laid out, recomputed for each parent
     * inside initData.
     */
    private int rowCount;
    /**
     * Fixed column count, used both for the cell width and for splitting entries into rows.
     */
    private final static int colCount = 4;
    private HGScrollViewForVerticalDistance scrollViewForVerticalDistance;
    private int firstTopMargin = 0;
    private int largeItemVerMargin = 0;// 一级品类的上下间隔
    private int smallItemVerMargin = 0;// 二级品类的上下间隔
    private int itemHorScreenLeftMargin = 0;// 二级品类距离左端屏幕的距离
    private int itemHorScreenRightMargin = 0;// 二级品类距离右端屏幕的距离
    private int itemHorMargin = 0;// 二级品类左右之间的间隔
    private int itemWidth = 0;// 每个二级品类的宽度

    public CategoryView(Context context) {
        super(context);
        initViews(context);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        activity = (Activity) context;
        Resources resources = activity.getResources();
        firstTopMargin = resources.getDimensionPixelSize(R.dimen.first_top_margin);
        largeItemVerMargin = resources.getDimensionPixelSize(R.dimen.large_item_ver_margin);
        smallItemVerMargin = resources.getDimensionPixelSize(R.dimen.small_item_ver_margin);
        itemHorScreenLeftMargin = resources.getDimensionPixelSize(R.dimen.item_hor_screen_left_margin);
        itemHorScreenRightMargin = resources.getDimensionPixelSize(R.dimen.item_hor_screen_Right_margin);
        itemHorMargin = resources.getDimensionPixelSize(R.dimen.item_hor_margin);
        int screenWidth = AppInfo.width;
        // Only the first cell of a row gets side margins, so the inner gap is subtracted once. For
        // example, with a 1080 px screen, 30 px side margins and a 20 px gap, (1080-30-30-20)/4 =
        // 250 px per cell. The row then spans 30+20+4*250 = 1050, which leaves the 30 px right
        // margin.
        itemWidth = (screenWidth - itemHorScreenLeftMargin - itemHorScreenRightMargin - itemHorMargin) / colCount;
        LayoutInflater.from(context).inflate(R.layout.category_view, this, true);
        scrollViewForVerticalDistance = (HGScrollViewForVerticalDistance) findViewById(R.id.scrollView);
        scrollViewForVerticalDistance.setOnVerticalScrollListener(this);
        container = (LinearLayout) findViewById(R.id.container);
        // Loading starts during construction, so every new instance sends its own request.
        refreshData();
    }

    private void refreshData() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // A category_code of "0" asks the server for the tree from the root.
        nameValuePairs.add(new BasicNameValuePair("category_code", "0"));
        APIWrapper.post(activity, nameValuePairs, ServerConfig.URL_CATEGORY_GET_TREE, new RequestListener<String>() {
            @Override
            public void onException(RequestException e) {
                ValnorixToast.showErrorMessage(e, "刷新品类失败");
            }

            @Override
            public void onComplete(String s) {
                // Parsing errors return null instead of throwing, so a bad body and a non-zero
                // code both end in the same failure toast.
                CategoryListModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), s, CategoryListModel.class);
                if (model != null && model.code == 0) {
                    initData(model);
                } else {
                    ValnorixToast.makeShortText("刷新品类失败");
                }
            }
        });
    }

    /**
     * Each parent becomes its own vertical block, with the parent as the first cell and its
     * children after it, wrapped four per row.
     */
    private void initData(CategoryListModel model) {
        // model.data and its list must be non-null; an empty list adds nothing to the container.
        if (model != null && model.data.list.size() > 0) {
            List<CategoryParentModel> parentModels = model.data.list;
            // One buffer is reused for every parent and cleared at the end of each pass, so each
            // block holds only its own parent and children.
            ArrayList<CategoryInfoTree> infoTrees = new ArrayList<>();
            for (int i = 0; i < parentModels.size(); i++) {
                CategoryParentModel parentModel = parentModels.get(i);
                infoTrees.add(new CategoryInfoTree(parentModel.name, parentModel.images, parentModel.id, parentModel.p_id, true));
                // A null children list is allowed, and that block then holds just the parent cell.
                if (parentModel.children != null) {
                    for (int j = 0; j < parentModel.children.size(); j++) {
                        CategoryChildModel childModel = parentModel.children.get(j);
                        infoTrees.add(new CategoryInfoTree(childModel.name, childModel.images, childModel.id, childModel.p_id, false));
                    }
                }
                LinearLayout largeRow = new LinearLayout(activity);
                largeRow.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params;
                // The first block gets only firstTopMargin, middle blocks get largeItemVerMargin
                // above, and the last block gets it above and below. With a single parent, the i
                // == 0 branch wins, so that block has no bottom margin.
                if (i == 0) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = firstTopMargin;
                } else if (i == parentModels.size() - 1) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = largeItemVerMargin;
                    params.bottomMargin = largeItemVerMargin;
                } else {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = largeItemVerMargin;
                }
                container.addView(largeRow, params);
                int count = infoTrees.size();
                // Ceiling division by colCount; for example, a parent with 6 children gives 7
                // entries, so 7/4 = 1 plus 1 for the remainder, which makes 2 rows.
                rowCount = count / colCount + (count % colCount > 0 ? 1 : 0);
                for (int z = 0; z < rowCount; z++) {
                    int tempNum = 0;
                    LinearLayout row = new LinearLayout(activity);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    // The last row of a block has no bottom margin, so the gap between blocks
                    // comes only from the block margins.
                    if (z == rowCount - 1) {
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.bottomMargin = 0;
                    } else {
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.bottomMargin = smallItemVerMargin;
                    }
                    largeRow.addView(row, params);
                    for (int n = 0; n < colCount; n++) {
                        // Cells past the entry count are skipped, so the final row may hold fewer
                        // than four cells and stays left-aligned.
                        if (z * colCount + n < count) {
                            tempNum++;
                            CategoryItemView itemView1 = new CategoryItemView(activity);
                            CategoryInfoTree infoTree = infoTrees.get(z * colCount + n);
                            itemView1.setData(infoTree);
                            // Only the first column gets the screen-left margin and the gap after
                            // it; the other cells sit edge to edge at itemWidth.
                            if (n == 0) {
                                params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.leftMargin = itemHorScreenLeftMargin;
                                params.rightMargin = itemHorMargin;
                            } else {
                                params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                            }
                            row.addView(itemView1, params);
                        }
                    }
                }
                // Clearing here is what keeps the next parent's block from repeating this parent's
                // entries.
                infoTrees.clear();
            }
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // Only stores the offset; nothing in this class reads it back.
        scrollYDistance = scrollY;
    }
}
