/*
 * Shows share targets as a grid of four columns inside a RelativeLayout, one inflated item per
 * model. Items are created and added on the first measure pass, once the width is known. Each
 * item's image is a square one column wide, where the column width is the measured width minus
 * three gaps of 30dp, divided by four. Every item sits to the right of the one before it and below
 * the item four places back. A tap on an item goes to the listener of the model at the same index.
 */
package com.valnorix.higo.ui.shareview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

/***
 *
 *
 * 用于底部弹出窗口
 *
 */
public class BottomShareView extends RelativeLayout {
    private View[] mItemViewArray;
    private int mColumnCount = 4;
    private int mRowGap = 18;
    private int mColumnGap = 30;
    private ShareViewItemModel[] mModels;
    private int mCount;

    private float mWidth;
    private float mHeight;
    private int mContentWidth;
    private int mItemWidth;

    public BottomShareView(Context context,ShareViewItemModel[] models) {
        super(context);

        mModels = models;
        // The count is fixed here, so the models array must be non-null and must not change length
        // after construction.
        mCount = mModels.length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Example: a width of 1080px at density 3 removes 270px for the three gaps, which leaves
        // 810px and an item width of 202px.
        mContentWidth = ((int) mWidth) - dip2px(getContext(),mColumnGap * (mColumnCount - 1));
        mItemWidth = mContentWidth / mColumnCount;

        // Items are only inflated once, so the item width from the first measure stays baked into
        // their layout params even if the width changes later.
        if(mItemViewArray == null){
            mItemViewArray = new View[mModels.length];
            for(int i = 0;i < mItemViewArray.length;i++){
                mItemViewArray[i] = LayoutInflater.from(getContext()).inflate(R.layout.item_share,null);
                // Ids start at 1 so that the RIGHT_OF and BELOW rules below can point to earlier
                // items by id.
                mItemViewArray[i].setId(i + 1);
                RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                if(i % mColumnCount != 0){
                    params.addRule(RelativeLayout.RIGHT_OF,mItemViewArray[i - 1].getId());
                }

                if(i >= mColumnCount){
                    params.addRule(RelativeLayout.BELOW,mItemViewArray[i - mColumnCount].getId());
                }

                // Number of rows, rounded up: 6 items give 2.
                int columnCount = mCount % mColumnCount == 0 ? mCount / mColumnCount : mCount / mColumnCount + 1;
                // One-based row of item i: i = 4 gives 5 / 4 + 1 = 2.
                int currentRow = (i + 1) % mColumnCount == 0 ? (i + 1) / mColumnCount : (i + 1) / mColumnCount + 1;
                // Only rows before the last get a bottom gap, so no space is left under the grid.
                if(currentRow < columnCount){
                    params.bottomMargin = dip2px(getContext(),mRowGap);
                }
                // The last item of each row gets no right margin, so four widths and three gaps
                // fill the content width.
                if((i + 1) % mColumnCount != 0){
                    params.rightMargin = dip2px(getContext(), mColumnGap);
                }

                setItemData(mItemViewArray[i], i);
                addView(mItemViewArray[i], params);
            }
        }
        // measured after the items are added, so that the first pass sizes them too
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setItemData(View view,final int index){
        ImageView mIv = (ImageView) view.findViewById(R.id.iv_item_share);
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) mIv.getLayoutParams();
        imgParams.width = mItemWidth;
        imgParams.height = mItemWidth;
        mIv.setLayoutParams(imgParams);

        final TextView mTv = (TextView) view.findViewById(R.id.tv_item_share);
        LinearLayout.LayoutParams textViewParams = (LinearLayout.LayoutParams) mTv.getLayoutParams();
        textViewParams.width = mItemWidth;
        mTv.setLayoutParams(textViewParams);

        mIv.setImageResource(mModels[index].getImgId());
        mTv.setText(mModels[index].getText());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModels[index].getListener().onClick(v);
            }
        });
    }
    /**
     * 获取屏幕显示参数
     * @param context
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // If reading the resources throws, this fresh, unfilled instance is returned instead.
        DisplayMetrics dm = new DisplayMetrics();
        try {
            dm = context.getResources().getDisplayMetrics();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dm;
    }
    /**
     * dip 转px
     * @param context
     * @param dipValue
     * @return int
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = getDisplayMetrics(context).density;
        // Adding 0.5 rounds to the nearest pixel: 30dp at density 2.625 gives 78.75 + 0.5, which
        // truncates to 79.
        return (int) (dipValue * scale + 0.5f);
    }

}
