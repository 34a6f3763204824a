/*
 * An overlay built on FrameLayout rather than Dialog. It is added to the activity's FrameLayout
 * with id rootView and shows a four-column grid of installed app markets. Tapping a market opens
 * this app's details page in that market and closes the overlay. showDlg builds the overlay
 * through the private Activity constructor, registers it as its own click listener and slides the
 * content in. setData must follow, because it fills the grid and stores the activity that
 * launchAppDetail uses. The overlay carries a fixed id, so hasDlg, isShowing and getDlgView find
 * it again by searching the activity's view tree.
 */
package com.valnorix.higo.ui.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.ui.cart.money_paper.ViewNewSelectMoneyPaper;
import com.valnorix.higo.ui.cart.money_paper.ViewSelectMoneyPaper;
import com.valnorix.higo.ui.cart.money_paper.ViewSelectMoneyPaperForHIGO;
import com.valnorix.higo.ui.mine.wallet.ModelMoneyPaper;
import com.valnorix.higo.utils.AppInfoMarket;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.widget.refreshlistview.RefreshView;
import com.valnorix.higo.widget.views.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分盒子
 */

public class ViewCommentDlg extends FrameLayout implements View.OnClickListener {
    private OnDigActionOkListener listener;
    private RefreshView refreshView;
    private LinearLayout container;
    private TextView title;
    private TextView tvActionOk;
    private LoadMoreListView refreshListView;
    private MoneyPaperListAdapter adapter;
    private int size = 10;
    private int p = 1;
    private boolean showFooter = false;
    /**
     * Rows of MoneyPaperListAdapter; getCount and getView read from this list.
     */
    private List<ModelMoneyPaper> items = new ArrayList<>();
    /**
     * The selected money-paper entry; null means nothing is selected. onClickItem toggles it and
     * getView marks the row whose id matches it.
     */
    private ModelMoneyPaper selectModel;

    private View containerLL;
    private View rl;
    private View viewBg;
    private View ivClose;
    private ArrayList<AppInfoMarket> installedMarketPkgs;
    private RecyclerView rv;
    /**
     * Set only in setData; launchAppDetail starts its intent from this activity and reads its
     * package name.
     */
    private Activity activity;


    public interface OnDigActionOkListener {
        public void onSelectShopMoneyPaperListener(String photoUrl, String appPkg, String appName, String content);
    }

    /**
     * When the list is null, no adapter is attached and the grid stays empty. The adapter keeps
     * the same list instance that is passed in.
     */
    public void setData(ArrayList<AppInfoMarket> installedMarketPkgs, Activity activity) {
        this.installedMarketPkgs = installedMarketPkgs;
        this.activity = activity;
        if (installedMarketPkgs != null) {
            MyAdapter adapter = new MyAdapter(activity, installedMarketPkgs);
            rv.setAdapter(adapter);
            // Four columns per row: six markets, for example, fill one full row of four and a
            // second row of two.
            rv.setLayoutManager(new GridLayoutManager(activity, 4));
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder> {

        private View view;
        private List<AppInfoMarket> data;
        private Context mContext;

        public MyAdapter(Context context, List<AppInfoMarket> data) {
            this.mContext = context;
            this.data = data;
        }

        @Override
        public MyAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's layout_* attributes are not
            // applied against the RecyclerView.
            view = View.inflate(parent.getContext(), R.layout.layout_comment_item, null);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyAdapter.MyHolder holder, final int position) {

            if (data != null) {
                holder.icon.setImageDrawable(data.get(position).getIcon());
                holder.tvName.setText(data.get(position).getAppName());
                holder.ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first argument is the host app's own package, so the market opens
                        // this app's page; the second is the tapped market's package, which
                        // targets that market. The overlay closes right after the launch.
                        launchAppDetail("" + activity.getPackageName(), data.get(position).getPakName());
                        dismiss();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Not null here, because setData only creates the adapter when the list is non-null.
            return data.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {

            public TextView tvName;
            public ImageView icon;
            public LinearLayout ll;

            public MyHolder(View itemView) {
                super(itemView);

                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                ll = (LinearLayout) itemView.findViewById(R.id.ll);
            }
        }
    }

    /*
     * 打开应用市场中对应应用的详情页
     * @param appPkg 应用的包名
     * @param marketPkg 应用市场的包名，为空时由系统选择
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            // FLAG_ACTIVITY_NEW_TASK opens the market in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This constructor inflates nothing and leaves the child view fields and rootView unset;
     * showDlg uses the private Activity constructor, which sets them.
     */
    public ViewCommentDlg(Context context) {
        super(context);
    }

    private ViewCommentDlg(Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.layout_comment_dlg, this, true);

        refreshView = (RefreshView) findViewById(R.id.refresh_view);
        container = (LinearLayout) findViewById(R.id.container);
        title = (TextView) findViewById(R.id.title);
        tvActionOk = (TextView) findViewById(R.id.tv_action_ok);
        containerLL = findViewById(R.id.containerLL);
        rl = findViewById(R.id.rl);
        rv = (RecyclerView) findViewById(R.id.rv);
        viewBg = findViewById(R.id.view_bg);
        ivClose = findViewById(R.id.iv_close);
        refreshListView = (LoadMoreListView) findViewById(R.id.listview);


        // The activity must have a FrameLayout with id rootView; show adds the overlay there, and
        // dismiss removes it from there.
        rootView = ViewCommentDlg.getRootView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        // The fixed id is what getDlgView searches for to find a shown overlay.
        setId(R.id.dialog_select_money_page);

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                dismiss();
            }
        });


        viewBg.setOnClickListener(new OnClickListener() {
            @Override
            @SuppressWarnings("ConstantConditions")
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Each call builds a new overlay, so callers can check hasDlg first to avoid adding a second
     * one under the same id.
     */
    public static ViewCommentDlg showDlg(Activity activity) {
        ViewCommentDlg dlg = new ViewCommentDlg(activity);
        dlg.setOnClickListener(dlg);
        dlg.show();
        return dlg;
    }

    /**
     * True only while the overlay is attached, because dismiss removes it from the tree rather
     * than hiding it.
     */
    public static boolean hasDlg(Activity activity) {
        ViewCommentDlg dlg = ViewCommentDlg.getDlgView(activity);
        return dlg != null;
    }

    /**
     * After dismiss, getDlgView finds nothing, so this returns false.
     */
    public static boolean isShowing(Activity activity) {
        ViewCommentDlg dlg = ViewCommentDlg.getDlgView(activity);
        return dlg != null && dlg.isShowing();
    }


    public static ViewCommentDlg getDlgView(Activity activity) {
        FrameLayout rootView = ViewCommentDlg.getRootView(activity);
        return (ViewCommentDlg) rootView.findViewById(R.id.dialog_select_money_page);
    }


    private static FrameLayout getRootView(Activity activity) {
        return (FrameLayout) activity.findViewById(R.id.rootView);
    }

    /**
     * Checks visibility only; a new instance reports true even before show adds it, because views
     * start out VISIBLE.
     */
    public boolean isShowing() {
        return this.getVisibility() == View.VISIBLE;
    }

    private FrameLayout rootView;

    /**
     * The getParent check stops repeated calls from adding the overlay twice. The content then
     * slides from translationY = AppInfo.height up to 0 over 500 ms.
     */
    public void show() {

        if (this.getParent() == null) {
            rootView.addView(this);
            viewBg.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(containerLL, "translationY", new float[]{AppInfo.height, 0});
            objectAnimator.setDuration(500);
            objectAnimator.start();
        }
    }

    /**
     * Does nothing when the overlay is not attached. There is no exit animation: the background
     * and panel are hidden, then the overlay is removed at once.
     */
    public void dismiss() {
        if (this.getParent() != null) {
            viewBg.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
            rootView.removeView(this);
        }
    }

    /**
     * Returns true for every key, so all key events are consumed here; only Back also dismisses
     * the overlay.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    // Registered on the dialog itself so clicks don't reach the views beneath it
    @Override
    public void onClick(View v) {
    }

    /**
     * Builds one row per entry in items and marks the row whose id equals selectModel's id; a row
     * click is handled in onClickItem.
     */
    public class MoneyPaperListAdapter extends BaseAdapter implements ViewSelectMoneyPaper.OnClickMoneyPapersItemListener {


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ModelMoneyPaper modelMoneyPaper = items.get(position);
            ViewSelectMoneyPaper itemView;
            if (convertView != null && convertView instanceof ViewSelectMoneyPaperForHIGO) {
                itemView = (ViewNewSelectMoneyPaper) convertView;
            } else {
                itemView = new ViewNewSelectMoneyPaper(getContext());
            }
            // Only the last row gets 60 dp of bottom padding.
            if (position == items.size() - 1) {
                itemView.setPadding(0, 0, 0, DisplayUtil.dip2px(getContext(), 60));
            }
            itemView.setData(modelMoneyPaper);

            if (selectModel != null && !TextUtils.isEmpty(selectModel.id)) {
                if (selectModel.id.equals(items.get(position).id)) {
                    itemView.setSelect(true);
                } else {
                    itemView.setSelect(false);
                }
            } else {
                itemView.setSelect(false);
            }
            // The row's earlier registration is cleared before this adapter registers, so each row
            // reports its clicks to this adapter.
            itemView.unRegisiter();
            itemView.regisiter(this);
            return itemView;
        }

        @Override
        public void onClickItem(ModelMoneyPaper model) {
            if (selectModel != null && !TextUtils.isEmpty(selectModel.id)) {
                if (selectModel.id.equals(model.id)) {
                    selectModel = null;
                } else {
                    selectModel = model;
                }
            } else {
                selectModel = model;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the listener, replacing any earlier one.
     */
    public void ondigActionListener(OnDigActionOkListener onClickListener) {
        this.listener = onClickListener;
    }
}
