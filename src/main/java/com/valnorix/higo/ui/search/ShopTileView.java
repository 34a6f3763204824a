/*
 * A horizontal list tile that shows one shop. init inflates the item layout and caches its child
 * views, and setResultModel fills them from a CommonMessageModel.Shop. onMeasure keeps every tile
 * at least as tall as the first tile measured, using a static height shared by all instances.
 */
package com.valnorix.higo.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.common.CommonMessageModel;
import com.squareup.picasso.ImageWrapper;

public class ShopTileView extends LinearLayout implements View.OnClickListener{
    private ImageView groupImage;
    private TextView groupName;
    private TextView location;
    private TextView peopleCount;
    private TextView tvShopowner;
    private TextView tvDesc;
    private Context mContext;
    private View peopleCountView;
    private ImageView superSeller;
    private ImageView isFranchise;
    /**
     * -1 means no tile has been measured yet. After the first measure it holds that height for the
     * rest of the process.
     */
    private static int itemHeight=-1;


    public ShopTileView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        mContext=context;

        init();
    }
    public ShopTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.HORIZONTAL);
        mContext=context;
        init();
    }

    private void init() {

        View.inflate(mContext, R.layout.layout_buyer_gruop_item,this);

        groupImage = (ImageView)findViewById(R.id.groupImage);
        groupName = (TextView)findViewById(R.id.groupName);
        peopleCountView=findViewById(R.id.peopleCountView);
        location = (TextView)findViewById(R.id.location);
        peopleCount = (TextView)findViewById(R.id.peopleCount);

        tvShopowner=(TextView)findViewById(R.id.tv_shopowner);
        superSeller=(ImageView)findViewById(R.id.superSeller);
        isFranchise=(ImageView)findViewById(R.id.img_isfranchise);
        tvDesc=(TextView)findViewById(R.id.groupDes);

    }

    public void setResultModel(CommonMessageModel.Shop mData){
        // Any exception while binding is caught and printed, so views set before the failure keep
        // their new values and the rest keep their old ones.
        try {
            ImageWrapper.with(mContext).load(mData.shopHeader).into(groupImage);
            groupName.setText(mData.shopName);
            // "France" and "Paris" give "France, Paris"; a null part prints as "null".
            location.setText(String.format("%s, %s", mData.country, mData.city));
            peopleCount.setText(String.valueOf(mData.memberNum));
            tvDesc.setText(mData.shopDesc);
            // Only isFranchise 1 shows the owner line and badge. Other values remove the owner
            // line from the layout but keep the badge's space as INVISIBLE.
            if(mData.isFranchise==1){
                tvShopowner.setText(mData.shopOwner);
                tvShopowner.setVisibility(VISIBLE);
                isFranchise.setVisibility(VISIBLE);
            }else{
                tvShopowner.setVisibility(GONE);
                isFranchise.setVisibility(INVISIBLE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // every tile takes at least the height of the first one measured
        int height=getMeasuredHeight();
        // A tile with longer content (a franchised shop's owner line) takes its own height, so
        // its last line is not clipped.
        if(itemHeight==-1){
            itemHeight=height;
        }
        // If the first tile measured 120px, a later 100px tile is raised to 120px and a 150px tile
        // keeps 150px.
        this.setMeasuredDimension(getMeasuredWidth(),Math.max(itemHeight,height));
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
