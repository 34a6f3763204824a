/*
 * Shows one home-feed board card: the constructor inflates the card layout, caches its child views
 * and builds a horizontal grid RecyclerView backed by a BoardAdapter. setInfo then fills the
 * cover, owner badge, title, description and counts from a HomeFeed.HomeItem. It hands the same
 * item to the adapter for the list contents. It also installs a click listener that logs a BI
 * click and opens the item's url scheme. The list is built inside the constructor, so a pool given
 * to setRecycledViewPool afterwards is only stored and is not attached to that list.
 */
package com.valnorix.higo.ui.home.home_new;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.bi.CTXBuilder;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.utils.schemel.SchemeUtils;
import com.squareup.picasso.ImageWrapper;

public class HomeBoardView extends FrameLayout {

    /**
     * Shared recycling pool for the inner list; it is read only in initRecyclerView.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    private ImageView sale_mark;
    private ImageView certificate_icon;
    private ImageView franchised_icon;
    private ImageView image_avatar;
    private TextView nick_name;
    private TextView certificate_name;
    private TextView ranking_text;
    private TextView favorite_text;
    private TextView goods_count_text;

    /**
     * The constructor's context cast to Activity; used to build the list and its adapter and to
     * open schemes on click.
     */
    private Activity activity;
    private BoardAdapter recyclerViewAdapter;
    private MyRecyclerView horizontalRecyclerView;

    /**
     * The context must be an Activity; any other Context makes the cast throw ClassCastException
     * before any view exists.
     */
    public HomeBoardView(Context context) {
        super(context);
        // Every constructor sets activity before init, since initRecyclerView passes it straight
        // to MyRecyclerView and reads its resources.
        activity = (Activity) context;
        init(context);
    }

    public HomeBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        init(context);
    }

    public HomeBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        init(context);
    }


    private ImageView image_one;
    private TextView tvBoard;
    private TextView tvDesc;

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
     * which is what lets the findViewById lookups below resolve.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_borad, this, true);
        image_one = (ImageView) findViewById(R.id.image_one);
        tvBoard = (TextView) findViewById(R.id.tv_board);
        tvDesc = (TextView) findViewById(R.id.tv_desc);

        image_avatar = (ImageView) findViewById(R.id.image_avatar);
        sale_mark = (ImageView) findViewById(R.id.sale_mark);
        certificate_icon = (ImageView) findViewById(R.id.certificate_icon);
        franchised_icon = (ImageView) findViewById(R.id.franchised_icon);
        nick_name = (TextView) findViewById(R.id.nick_name);
        certificate_name = (TextView) findViewById(R.id.certificate_name);

        ranking_text = (TextView) findViewById(R.id.ranking_text);
        favorite_text = (TextView) findViewById(R.id.favorite_text);
        goods_count_text = (TextView) findViewById(R.id.goods_count_text);

        // A fixed count of 6 always gives one 185dp row and a span count of 1.
        initRecyclerView(6);
    }

    private void initRecyclerView(int imageCount) {

        FrameLayout recyclerView1Container = (FrameLayout) findViewById(R.id.tag_recyclerView_container);
        horizontalRecyclerView = new MyRecyclerView(activity);
        ViewGroup.LayoutParams params = recyclerView1Container.getLayoutParams();
        // Converts 185dp to pixels, rounding to nearest: density 2.0 gives 370.5, truncated to
        // 370; density 3.0 gives 555.5, truncated to 555.
        int rvHeight = (int) (185 * activity.getResources().getDisplayMetrics().density + 0.5f);
        // Counts below 7 get one row's height, and any larger count gets twice that height.
        if (imageCount < 7) {
            params.height = rvHeight;
        } else {
            params.height = rvHeight * 2;
        }
        recyclerView1Container.setLayoutParams(params);
        // With HORIZONTAL orientation the span count is the number of rows, so 8 or more images
        // give two rows and anything up to 7 gives one.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(activity, imageCount > 7 ? 2 : 1);
        linearLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        // Every item takes exactly one span, so items fill the rows one cell at a time.
        linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        int space = getResources().getDimensionPixelSize(R.dimen.photo_activity_space);
        horizontalRecyclerView.addItemDecoration(new SpaceItemDecoration(space));
        horizontalRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Clearing the container first ensures it holds only the list created here.
        recyclerView1Container.removeAllViews();
        recyclerView1Container.addView(horizontalRecyclerView);
        // The pool is attached only if it was set before this call runs.
        if (recycledViewPool != null) {
            horizontalRecyclerView.setRecycledViewPool(recycledViewPool);
        }
        // A fresh adapter is made here, and setInfo later pushes each item's data into it.
        recyclerViewAdapter = new BoardAdapter(activity);
        if (horizontalRecyclerView != null) {
            horizontalRecyclerView.setAdapter(recyclerViewAdapter);
        }

    }

    /**
     * page only decides whether the click is logged; the url scheme opens either way.
     */
    public void setInfo(final HomeFeed.HomeItem infoModel, final int page, int listPosition) {
        // A null item returns at once, leaving whatever an earlier call displayed.
        if (infoModel == null) {
            return;
        }
        if (infoModel != null) {

            ranking_text.setText(infoModel.ranking_text);
            favorite_text.setText(infoModel.favorite_text);

            // The cover keeps a 375:250 ratio of the screen width using integer math; for example,
            // width 1080 gives 1080*250/375 = 720.
            int screenW = AppInfo.width;
            int screenH = screenW * 250 / 375;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenW, screenH);
            image_one.setLayoutParams(params);
            ImageWrapper.with(HiGo.getInstance())
                    .load(infoModel.cover_image.image_middle)
                    .into(image_one);
            // Without an owner, only the avatar and certificate icon are reloaded with empty
            // paths; the name, certificate text and franchise badge keep their previous state.
            if (infoModel.owner != null) {
                if (!TextUtils.isEmpty(infoModel.owner.avatar)) {
                    ImageWrapper.with(HiGo.getInstance()).load(infoModel.owner.avatar).into(image_avatar);
                } else {
                    ImageWrapper.with(HiGo.getInstance()).load("").into(image_avatar);
                }
                //头衔标识
                if (infoModel.owner.certificate_icon == null || TextUtils.isEmpty(infoModel.owner.certificate_icon)) {
                    ImageWrapper.with(HiGo.getInstance()).load("").into(certificate_icon);
                    certificate_icon.setVisibility(View.GONE);
                } else {
                    ImageWrapper.with(HiGo.getInstance()).load(infoModel.owner.certificate_icon).into(certificate_icon);
                    certificate_icon.setVisibility(View.VISIBLE);
                }
                //认证用户名称
                if (!TextUtils.isEmpty(infoModel.owner.nick_name)) {
                    nick_name.setText(infoModel.owner.nick_name);
                }

                //认证用户种类
                if (infoModel.owner.certificate_name == null || TextUtils.isEmpty(infoModel.owner.certificate_name)) {
                    certificate_name.setText("");
                    certificate_name.setVisibility(View.GONE);
                } else {
                    certificate_name.setText(infoModel.owner.certificate_name);
                    certificate_name.setVisibility(View.VISIBLE);
                }
                //加盟
                if (infoModel.owner.is_franchise == 1) {
                    if (infoModel.owner.franchise_flag_image_info.path != null && !TextUtils.isEmpty(infoModel.owner.franchise_flag_image_info.path)) {
                        ImageWrapper.with(HiGo.getInstance())
                                .load(infoModel.owner.franchise_flag_image_info.path).into(franchised_icon);
                        franchised_icon.setVisibility(View.VISIBLE);
                    }
                } else {
                    franchised_icon.setVisibility(View.GONE);
                }

            } else {
                ImageWrapper.with(HiGo.getInstance()).load("").into(image_avatar);
                ImageWrapper.with(HiGo.getInstance()).load("").into(certificate_icon);
            }
        } else {
            ImageWrapper.with(HiGo.getInstance()).load("").into(image_one);
        }
        //标题
        tvBoard.setText(infoModel.title);
        tvDesc.setText(infoModel.description);
        //goods_count_text
        goods_count_text.setText(infoModel.goods_count_text);
        // The adapter receives the whole item and redraws everything, rather than applying
        // per-item changes.
        recyclerViewAdapter.setData(infoModel);
        recyclerViewAdapter.notifyDataSetChanged();
        // Each call replaces the previous listener, so clicks always use the item and page from
        // the latest setInfo.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A negative page skips the BI event; the collection id is sent as context.
                if (page >= 0) {
                    if (infoModel != null) {
                        BIUtils.create().actionClick()
                                .setPage(BIBuilder.create().name("A_Index").build())
                                .setSpm(BIBuilder.createSpm("A_Index", "collectionCover"))
                                .setCtx(CTXBuilder.create().kv("collection_id", infoModel.collection_id).build())
                                .execute();
                    }
                }

                if (infoModel != null) {
                    SchemeUtils.openSchemeNew(activity, infoModel.url);
                }
            }
        });
    }


    /**
     * 设置复用池
     */
    public void setRecycledViewPool(RecyclerView.RecycledViewPool pool) {
        // Stores the pool only; initRecyclerView is the single place it gets attached.
        recycledViewPool = pool;
    }


}
