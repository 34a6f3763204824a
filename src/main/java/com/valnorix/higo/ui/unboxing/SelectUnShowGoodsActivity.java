/*
 * Lets the user pick, from a list passed in by Intent, goods that have not yet been shown, then
 * opens the photo or video picker for them. initData reads the list, order id, origin class and
 * status from the Intent and binds the list to SelectUnShowGoodsAdapter. Each picker launch
 * forwards the adapter's selected goods together with those values, using request code 1006. The
 * three SelectUnboxingDialog callbacks either open the approval list for the order or launch the
 * photo or video picker.
 */
package com.valnorix.higo.ui.unboxing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodsToApproveList;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.FastClickUtils;
import com.valnorix.higo.utils.IntentUtils;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述     : 更新晒自中未被分享的商品
 */
public class SelectUnShowGoodsActivity extends BaseActivity implements View.OnClickListener, SelectUnboxingDialog.SelectUnboxingOnclickListener {

    private RecyclerView mRecyclerView;
    private SelectUnShowGoodsAdapter mAdapter;
    private List<UnShowGoodsModel.DataBean> mUnShowGoodsList;//未被分享的商品信息
    private TextView mNextView;
    private ImageView mBackView;
    private TextView mTitleView;
    private String mOrderId;
    /**
     * Origin screen class received in the "where" extra and passed unchanged into every picker
     * Intent.
     */
    private Class mWhere;
    private String mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_un_show_goods);
        initData();
        initListeners();

    }

    @Override
    protected void getViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_select_un_show_goods_recycler_view);
        mNextView = (TextView) findViewById(R.id.activity_select_un_show_goods_next);
        mBackView = (ImageView) findViewById(R.id.activity_select_un_show_goods_back_image);
        mTitleView = (TextView) findViewById(R.id.activity_select_un_show_goods_tv_title);
    }

    @Override
    protected void initViews() {
    }



    /**
     * mRecyclerView is assigned only in getViews, so that method must have run before initData
     * binds the adapter.
     */
    private void initData() {

        Intent intent = getIntent();
        mWhere = (Class) intent.getSerializableExtra("where");
        mStatus = intent.getStringExtra("index");


        // The goods list is handed straight to the adapter; if the extra is missing the adapter
        // receives null.
        mUnShowGoodsList = intent.getParcelableArrayListExtra("UnShowGoodsList");
        mOrderId = intent.getStringExtra("orderId");
        mAdapter = new SelectUnShowGoodsAdapter(this, mUnShowGoodsList);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);


    }

    private void initListeners() {
        mBackView.setOnClickListener(this);
        mNextView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // FastClickUtils.check gates every click, so rapid repeated taps are ignored when it
        // returns false.
        if (FastClickUtils.check()) {
            switch (v.getId()) {
                case R.id.activity_select_un_show_goods_back_image:
                    onBackPressed();
                    break;
                case R.id.activity_select_un_show_goods_next:

                    // "Next" goes on only with at least one selected item; otherwise a toast asks
                    // the user to pick one. It builds the same Intent as OnPhotoClick.
                    if (mAdapter.getSelectGoodsList().size() > 0) {
                        Intent intent = IntentUtils.goToContentsIntent(new ArrayList<String>(), 3,
                                "确定", true, this, "photo");
                        intent.putStringArrayListExtra("selectList", new ArrayList<String>());
                        // The selected goods list is cast to ArrayList, so
                        // SelectUnShowGoodsAdapter.getSelectGoodsList must return an ArrayList of
                        // Parcelable items.
                        intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList<? extends Parcelable>) mAdapter.getSelectGoodsList());
                        // This activity's class is passed along with the origin class, status and
                        // order id, so the picker receives the whole context.
                        intent.putExtra("class", getClass());
                        intent.putExtra("where", mWhere);
                        intent.putExtra("index", mStatus);
                        intent.putExtra("orderId", mOrderId);
                        startActivityForResult(intent, 1006);
                    } else {
                        ValnorixToast.makeShortText("请选择晒单单品");
                    }

                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public void OnApproveClick() {
        ActivityGoodsToApproveList.open(this,mOrderId);
    }



    /**
     * Opens the picker in "photo" mode with 3 as its numeric argument, carrying the selected goods
     * and the same extras as the next button.
     */
    @Override
    public void OnPhotoClick() {
        Intent intent = IntentUtils.goToContentsIntent(new ArrayList<String>(), 3,
                "确定", true, this, "photo");
        intent.putStringArrayListExtra("selectList", new ArrayList<String>());
        intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList<? extends Parcelable>) mAdapter.getSelectGoodsList());
        intent.putExtra("class", getClass());
        intent.putExtra("where", mWhere);
        intent.putExtra("index", mStatus);
        intent.putExtra("orderId", mOrderId);
        startActivityForResult(intent, 1006);
    }

    /**
     * Same as OnPhotoClick but in "video" mode with 1 as the numeric argument; here no check that
     * any goods are selected comes first.
     */
    @Override
    public void OnVideoClick() {
        Intent intent = IntentUtils.goToContentsIntent(new ArrayList<String>(), 1,
                "确定", true, this, "video");
        intent.putStringArrayListExtra("selectList", new ArrayList<String>());
        intent.putParcelableArrayListExtra("SelectGoodsList", (ArrayList<? extends Parcelable>) mAdapter.getSelectGoodsList());
        intent.putExtra("class", getClass());
        intent.putExtra("where", mWhere);
        intent.putExtra("index", mStatus);
        intent.putExtra("orderId", mOrderId);
        startActivityForResult(intent, 1006);
    }

}
