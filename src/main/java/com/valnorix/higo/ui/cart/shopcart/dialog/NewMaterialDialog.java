/*
 * Shows a slide-up coupon panel as a full-screen overlay view inside the activity's rootView
 * FrameLayout, rather than in a separate window. showDlg builds the panel with the private
 * constructor and calls show, which attaches it to rootView and animates the content in; dismiss
 * detaches it again. A fixed view id lets the static helpers find the panel in an activity later.
 * setData must be called to fill the RecyclerView. Its MaterialAdapter lets the user claim each
 * unclaimed coupon with a request that, on success, marks the item as claimed and plays a badge
 * animation.
 */
package com.valnorix.higo.ui.cart.shopcart.dialog;

import com.valnorix.higo.utils.GsonUtil;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.cart.shopcart.model.CouponModel;
import com.valnorix.higo.utils.ValnorixToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewMaterialDialog extends FrameLayout implements View.OnClickListener {

    private RecyclerView rv;
    private Activity activity;
    private FrameLayout rootView;
    private View containerLL, rl, viewBg, ivClose;
    private LinearLayout container;
    private MaterialAdapter materialAdapter;
    private TextView title;
    private CouponModel model;

    /**
     * Inflates the layout into this view and caches the child views. rootView is looked up here,
     * so the activity must already contain a FrameLayout with id rootView. Tapping the background
     * or the close icon dismisses the panel.
     */
    private NewMaterialDialog(Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_new_material_dlg, this, true);
        rv = (RecyclerView) findViewById(R.id.rv);
        container = (LinearLayout) findViewById(R.id.container);
        title = (TextView) findViewById(R.id.title);
        containerLL = findViewById(R.id.containerLL);
        rl = findViewById(R.id.rl);
        viewBg = findViewById(R.id.view_bg);
        ivClose = findViewById(R.id.iv_close);
        rootView = getRootView(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        // getDlgView, hasDlg and isShowing search rootView for this id to find the panel.
        setId(R.id.dialog_right_protection);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        viewBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 拦截内容区域的点击，避免穿透到背景
        containerLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Calls only the superclass constructor, so the child views, rootView and the adapter all stay
     * null; show, dismiss and setData read those fields.
     */
    public NewMaterialDialog(Context context) {
        super(context);

    }

    /**
     * Registering the panel as its own click listener makes the full-screen overlay consume taps,
     * because onClick does nothing.
     */
    public static NewMaterialDialog showDlg(Activity t) {
        NewMaterialDialog rightView = new NewMaterialDialog(t);
        rightView.setOnClickListener(rightView);
        rightView.show();
        return rightView;
    }

    /**
     * A null model is stored but leaves the list and the title untouched. The title is replaced
     * only by a non-empty groupName. The adapter holds model.data itself, so claimed states
     * written by the adapter land in the model.
     */
    public void setData(CouponModel model, String groupName) {
        this.model = model;
        if (model != null) {
            if (!TextUtils.isEmpty(groupName)) {
                title.setText(groupName);
            }

            List<CouponModel.Data> datas = model.data;
            materialAdapter = new MaterialAdapter(getContext(), datas);
            rv.setAdapter(materialAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rv.setLayoutManager(layoutManager);
        }

    }

    /**
     * Finds the panel by its id; hasDlg only checks that it is attached, while isShowing also
     * checks its visibility.
     */
    public static boolean hasDlg(Activity activity) {
        NewMaterialDialog rightView = getDlgView(activity);
        return rightView != null;
    }

    public static boolean isShowing(Activity activity) {
        NewMaterialDialog rightView = getDlgView(activity);
        return rightView != null && rightView.isShowing();
    }

    public static NewMaterialDialog getDlgView(Activity activity) {
        return (NewMaterialDialog) getRootView(activity).findViewById(R.id.dialog_right_protection);
    }

    /**
     * Casts the activity's rootView to FrameLayout, so that view must be a FrameLayout.
     */
    private static FrameLayout getRootView(Activity t) {
        return (FrameLayout) t.findViewById(R.id.rootView);
    }

    /**
     * Reports visibility only; whether the panel is attached is tracked separately through
     * getParent in show and dismiss.
     */
    public boolean isShowing() {
        // 判断显示为VISIBLE
        return this.getVisibility() == VISIBLE;
    }

    public void show() {
        // The parent check keeps a second show from adding the same view again, which addView
        // would reject for a view that already has a parent.
        if (this.getParent() == null) {
            rootView.addView(this);
            viewBg.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
            // Slides the content up from AppInfo.height pixels below its resting place to 0 over
            // 500 ms.
            ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(containerLL, "translationY", new float[]{AppInfo.height, 0});
            translateAnimation.setDuration(500L);
            translateAnimation.start();
        }
    }

    public void dismiss() {
        // Hides the background and the content before detaching. Calling dismiss again while
        // detached does nothing.
        if (this.getParent() != null) {
            viewBg.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
            rootView.removeView(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key reaching this view is consumed because the method returns true; only back
        // closes the panel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    public interface OnDigActionOkListener {
        void onSelectShopMoneyPaperListener(String shopId, String moneyPaperId,
                                            String menjianId, String menjianNum);
    }

    private OnDigActionOkListener listener;

    public void ondigActionListener(OnDigActionOkListener onClickListener) {
        this.listener = onClickListener;
    }

    /**
     * Builds rows from the list passed in by setData. Each row's claim callbacks capture that
     * row's holder and position.
     */
    public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.MyHolder> {

        private Context mContext;
        private List<CouponModel.Data> datas;

        public MaterialAdapter(Context context, List<CouponModel.Data> datas) {
            mContext = context;
            this.datas = datas;
        }

        /**
         * Holds the most recently inflated row; each onCreateViewHolder overwrites it.
         */
        private View view;

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_new_material_dlg_item, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyHolder holder, final int position) {
            // The top spacer is turned on for the first row. Other rows keep whatever visibility
            // the row layout or a recycled holder already has.
            if (0 == position) {
                holder.topView.setVisibility(View.VISIBLE);
            }
            // 10: 未领取, 20: 已领取, 30: 已领光
            switch (datas.get(position).collectStatus) {
                case 10:
                    holder.imgSuccess.setVisibility(View.GONE);
                    holder.tvReceive.setAlpha(1f);
                    holder.tvReceive.setVisibility(View.VISIBLE);
                    // The click posts event_id, this row's batchId and the logged-in account's
                    // account_id to the collect endpoint; an exception shows an error toast.
                    holder.tvReceive.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            params.add(new BasicNameValuePair("event_id", "20150708_10"));
                            params.add(new BasicNameValuePair("batch_id", datas.get(position).batchId));
                            params.add(new BasicNameValuePair("account_id", HiGo.getInstance().getAccount().account_id));
                            APIWrapper.post(null, params, ServerConfig.URL_SHOPCOUPON_COLLECTCOUPON, new RequestListener<String>() {
                                @Override
                                public void onException(RequestException e) {
                                    ValnorixToast.showErrorMessage(e, "领取失败");
                                }

                                @Override
                                public void onComplete(String response) {
                                    // A response that fails to parse or has a non-zero code
                                    // changes nothing and shows no toast.
                                    CommonModel model = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
                                    if (model != null && model.code == 0) {
                                        ValnorixToast.makeShortText("领取成功");
                                        // Writing 20 into the shared list means a later rebind of
                                        // this row shows the claimed badge directly instead of the
                                        // button.
                                        datas.get(position).collectStatus = 20;
                                        holder.imgSuccess.setBackgroundResource(R.drawable.icon_new_ticketget);
                                        // No adapter refresh is issued here; the animation itself
                                        // swaps the button for the badge.
                                        approveSuccessAnim(holder.imgSuccess, holder.tvReceive);
                                    }
                                }
                            });
                        }
                    });

                    break;
                case 20:
                    holder.imgSuccess.setBackgroundResource(R.drawable.icon_new_ticketget);
                    holder.imgSuccess.setVisibility(View.VISIBLE);
                    holder.tvReceive.setVisibility(View.GONE);
                    break;
                case 30:
                    holder.imgSuccess.setBackgroundResource(0);
                    holder.imgSuccess.setBackgroundResource(R.drawable.icon_new_ticketdis);
                    holder.imgSuccess.setVisibility(View.VISIBLE);
                    holder.tvReceive.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // Each text is set only when its value is non-empty, so an empty value leaves the
            // view's current text in place.
            if (!TextUtils.isEmpty(datas.get(position).faceValue + "")) {
                holder.value.setText(datas.get(position).faceValue + "");
            }

            if (!TextUtils.isEmpty(datas.get(position).couponDesc)) {
                holder.tvContent.setText(datas.get(position).couponDesc);
            }
            if (!TextUtils.isEmpty(datas.get(position).couponTitle)) {
                holder.title.setText(datas.get(position).couponTitle);
            }
            if (!TextUtils.isEmpty(datas.get(position).showDesc)) {
                holder.time.setText(datas.get(position).showDesc);
            }
            if (!TextUtils.isEmpty(datas.get(position).couponName)) {
                holder.desc.setText(datas.get(position).couponName);
            }


        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            private TextView value;
            private TextView tvReceive;
            private ImageView imgSuccess;
            private TextView desc;
            private TextView tvContent;
            private TextView time;
            private TextView symbol;
            private TextView title;
            private View topView;

            public MyHolder(View itemView) {
                super(itemView);
                value = (TextView) itemView.findViewById(R.id.value);
                tvReceive = (TextView) itemView.findViewById(R.id.tv_receive);
                imgSuccess = (ImageView) itemView.findViewById(R.id.img_success);
                desc = (TextView) itemView.findViewById(R.id.desc);
                time = (TextView) itemView.findViewById(R.id.time);
                symbol = (TextView) itemView.findViewById(R.id.symbol);
                title = (TextView) itemView.findViewById(R.id.title);
                tvContent = (TextView) itemView.findViewById(R.id.tv_content);
                topView = itemView.findViewById(R.id.top_view);
            }
        }
    }

    /**
     * 领取成功动画
     *
     * @param item
     * @param tvReceive
     */
    private void approveSuccessAnim(final View item, final View tvReceive) {
        // The receive button fades first. When the fade ends the button is gone and the badge
        // becomes visible. Then scaleX and scaleY run together, shrinking the badge from 1.2 to 1
        // with an overshoot, so the whole effect takes about 400 ms.
        AnimatorSet searchBarBgEnterAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(item, "scaleX", 1.2f, 1f);
        scaleX.setDuration(200);
        scaleX.setInterpolator(new OvershootInterpolator());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(item, "scaleY", 1.2f, 1f);
        scaleY.setDuration(200);
        scaleY.setInterpolator(new OvershootInterpolator());

        ObjectAnimator alphaEnter = ObjectAnimator.ofFloat(tvReceive, "alpha", 1, 0);
        alphaEnter.setDuration(200);
        alphaEnter.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvReceive.setVisibility(View.GONE);
                item.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // after(alphaEnter) makes scaleX wait for the fade, and with(scaleY) starts scaleY
        // together with scaleX, so both scales follow the fade.
        searchBarBgEnterAnimatorSet.play(scaleX).after(alphaEnter).with(scaleY);
        searchBarBgEnterAnimatorSet.start();
    }
}
