/*
 * Shows one titled group of SKU option tiles and keeps at most one of them chosen. setData builds
 * one inner SkuItemView per model inside dynamicViewGroup, and every later method walks those
 * children, so setData must run first. A click on an enabled tile runs selectOne, which toggles
 * that tile and resets its siblings, then calls the listener's onDataChanged so outer code can run
 * filter or the restore methods on each group. The tiles write the container's
 * selectedSkuInfoModel as they toggle, so getSelectedSkuInfoModel reports the group's current
 * choice or null.
 */
package com.valnorix.higo.ui.cart.shopcart.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SkuItemContainer extends FrameLayout {
    private DataChangeNotify dataChangeNotify; // 当选择某一个以后上层通知上层别人的选择状态，对自身中别的对象设置禁止选择

    private TextView title;
    private DynamicViewGroupWithMargin dynamicViewGroup;

    /**
     * Holds the models from the last non-empty setData call; the click and filter logic reads each
     * tile's own skuInfoModel, not this list.
     */
    private List<SkuInfoModel> data = new ArrayList<>();

    private int position; // 在父容器中的位置
    private SkuInfoModel selectedSkuInfoModel; // 当某一组中有选择的时候将这个选择对象暴露出去

    private String titleStr; // 标题名字

    public SkuItemContainer(Context context) {
        super(context);
        init(context);
    }

    public SkuItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkuItemContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sku_item_container, this, true);

        title = (TextView) findViewById(R.id.title);
        dynamicViewGroup = (DynamicViewGroupWithMargin) findViewById(R.id.dynamicViewGroup);
    }

    public void setDataChangeNotifyListener(DataChangeNotify dataChangeNotify) {
        this.dataChangeNotify = dataChangeNotify;
    }

    /**
     * 设置数据
     *
     * @param titleStr
     * @param data
     */
    public void setData(int position, String titleStr, List<SkuInfoModel> data) {
        // A null or empty list is ignored entirely, so position, title, titleStr and the existing
        // tiles stay as they were.
        if (null != data && data.size() > 0) {
            this.position = position;
            this.data.clear();
            this.data.addAll(data);
            if (!TextUtils.isEmpty(titleStr)) {
                title.setText(titleStr);
            } else {
                title.setText("");
            }

            this.titleStr = titleStr;

            // Worked example: if dip2px gives 276 px for 92dp, a 1080 px wide display leaves 804
            // px, and dividing by 3 gives an itemWidth of 268.
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = wm.getDefaultDisplay().getWidth(); // 外容器的宽度
            int allUseableSpace = (screenWidth - DisplayUtil.dip2px(getContext(), 92)); // 除去左右和一些间隔的剩余宽度
            int itemWidth = (int) (allUseableSpace * 1.0f / 3);// 每一项的宽度

            // Tiles are appended in list order after whatever children dynamicViewGroup already
            // holds, each wrapping its own content.
            for (SkuInfoModel skuInfoModel : data) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                        .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                SkuItemView skuItemView = new SkuItemView(getContext());
                skuItemView.setData(skuInfoModel);
                dynamicViewGroup.addView(skuItemView, layoutParams);
            }
        }
    }

    /**
     * 如果这个容器中的item数目只有一个，那么就设置为默认选择（只有颜色分类可能出现）
     */
    public void containOneItemDefaultChoose() {
        // Only acts when exactly one tile exists; reversal toggles, so calling this twice on the
        // same group unselects the tile again.
        if (dynamicViewGroup.getChildCount() == 1) {
            SkuItemView skuItemView = (SkuItemView) dynamicViewGroup.getChildAt(0);
            skuItemView.reversal();
        }
    }

    /**
     * 根据初始内容选中对应的项
     *
     * @param countList
     */
    public void initOriginState(List<String> countList) {
        // Only the first entry of countList is compared, so the list must be non-empty, and each
        // tile's content must be non-null because equals is called on it. Matching tiles go
        // through reversal, which also sets selectedSkuInfoModel.
        int count = dynamicViewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            SkuItemView skuItemView = (SkuItemView) dynamicViewGroup.getChildAt(i);
            if (skuItemView.skuInfoModel.content.equals(countList.get(0))) {
                skuItemView.reversal();
            }
        }
    }

    /**
     * 过滤
     *
     * @param count 已选项素数之积
     */
    public void filter(int count, List<Integer> goodsCountList) {
        // A tile stays choosable if at least one entry in goodsCountList is a multiple of its
        // suShu times count. For example, with count 6 and suShu 5 the divisor is 30: an entry of
        // 210 passes because 210 % 30 == 0, while 42 alone fails. An empty goodsCountList disables
        // every tile, and a zero divisor makes % throw ArithmeticException.
        int childCount = dynamicViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            SkuItemView skuItemView = (SkuItemView) dynamicViewGroup.getChildAt(i);
            boolean canChoose = false;
            for (Integer goodCount : goodsCountList) {
                if (goodCount % (skuItemView.skuInfoModel.suShu * count) == 0) {
                    canChoose = true;
                    break;
                }
            }

            skuItemView.canChooseState(canChoose);
        }
    }

    /**
     * 过滤完毕恢复到原始的状态
     */
    public void recoviryOriginState() {
        // Clears both the chosen state and the greyed look on every tile; normalState also drops
        // selectedSkuInfoModel when it resets the chosen tile.
        int childCount = dynamicViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            SkuItemView skuItemView = (SkuItemView) dynamicViewGroup.getChildAt(i);
            skuItemView.normalState();
        }
    }

    /**
     * 恢复到原始的状态,仅仅针对除了本身选择以外的其他的状态
     */
    public void recoviryOtherOriginState() {
        // Chosen tiles are skipped, so the group's selection and selectedSkuInfoModel survive
        // while every other tile loses any greyed look.
        int childCount = dynamicViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            SkuItemView skuItemView = (SkuItemView) dynamicViewGroup.getChildAt(i);
            if (!skuItemView.choose) {
                skuItemView.normalState();
            }
        }
    }

    public SkuInfoModel getSelectedSkuInfoModel() {
        return selectedSkuInfoModel;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Runs in child order, toggling the clicked tile and resetting all others. A sibling reset
     * after the toggle does not erase the new selection, because normalState clears
     * selectedSkuInfoModel only when that tile was chosen and owns it. Clicking the chosen tile
     * again toggles it off and leaves no selection.
     */
    private void selectOne(View view) {
        int childCount = dynamicViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            SkuItemView skuItemView = (SkuItemView) dynamicViewGroup.getChildAt(i);
            if (skuItemView == view) {
                skuItemView.reversal();
            } else {
                skuItemView.normalState();
            }
        }
    }

    /**
     * One tappable option: choose marks it as the group's selection, and canChoose, written by
     * filter through canChooseState, decides whether clicks are honoured.
     */
    private class SkuItemView extends FrameLayout implements View.OnClickListener {
        private TextView itemView;
        public boolean choose = false;
        public boolean canChoose = true;
        public SkuInfoModel skuInfoModel;

        public SkuItemView(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            LayoutInflater.from(context).inflate(R.layout.sku_item_view, this, true);
            itemView = (TextView) findViewById(R.id.itemView);

            setOnClickListener(this);
        }

        /**
         * 设置数据
         *
         * @param skuInfoModel
         */
        public void setData(SkuInfoModel skuInfoModel) {
            this.skuInfoModel = skuInfoModel;

            if (!TextUtils.isEmpty(skuInfoModel.content)) {
                itemView.setText(skuInfoModel.content);
            } else {
                itemView.setText("");
            }
        }

        /**
         * Flips choose and restyles to match; the container's selectedSkuInfoModel follows,
         * becoming this tile's model when chosen and null when unchosen.
         */
        private void reversal() {
            choose = !choose;

            itemView.setBackgroundResource(R.drawable.sku_item_bg_selector);
            itemView.setSelected(choose);

            if (choose) {
                selectedSkuInfoModel = skuInfoModel;

                itemView.setTextColor(Color.WHITE);
            } else {
                selectedSkuInfoModel = null;

                itemView.setTextColor(getResources().getColor(R.color.common_666666));
            }
        }

        /**
         * 设置为是否可以选择的状态
         *
         * @param canChooseState
         */
        public void canChooseState(boolean canChooseState) {
            // The flag is stored either way, but a chosen tile keeps its selected look; only
            // unchosen tiles switch between the normal style and the greyed style.
            this.canChoose = canChooseState;

            if (!choose) {
                if (canChooseState) {
                    itemView.setTextColor(getResources().getColor(R.color.common_666666));
                    itemView.setBackgroundResource(R.drawable.sku_item_bg_selector);
                } else {
                    itemView.setBackgroundResource(R.drawable.sku_item_bg_cannot_choose_selector);
                    itemView.setTextColor(Color.LTGRAY);
                }
            }
        }

        /**
         * 恢复初始状态
         */
        public void normalState() {
            // Clears the shared selection only if this tile owns it, so resetting a sibling leaves
            // another tile's choice intact.
            if (choose && selectedSkuInfoModel == skuInfoModel) {
                selectedSkuInfoModel = null;
            }
            choose = false;
            canChoose = true;
            itemView.setBackgroundResource(R.drawable.sku_item_bg_selector);
            itemView.setSelected(choose);

            itemView.setTextColor(getResources().getColor(R.color.common_666666));
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing while no listener is set or while filter has marked the tile
            // unchoosable; v is this tile, since it listens to itself.
            if (null != dataChangeNotify && canChoose) {
                selectOne(v);
                dataChangeNotify.onDataChanged();
            }
        }
    }
}
