/*
 * Toolbar action provider that supplies a ViewCartMenuItem as the cart menu's action view and
 * keeps its badge and icon so it can update and animate them. onCreateActionView must run first;
 * until then count is null and the update methods do nothing. updateCount nudges the icon and
 * badge, then refreshes the badge from the server and asks HiGo to refresh its count, while
 * updateOlnyCount only redraws from HiGo's cached cartCount.
 */
package com.valnorix.higo.ui;

import com.valnorix.higo.utils.GsonUtil;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 购物车ActionProvider
 */

public class CartActionProvider extends ActionProvider {

    private Context mContext;
    private TextView count;
    private ObjectAnimator animator;
    private ObjectAnimator animators;
    private AnimatorSet animatorSet;
    private ImageView cartImage;
    private ViewCartMenuItem mCartView;

    public CartActionProvider(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View onCreateActionView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        ViewCartMenuItem view = new ViewCartMenuItem(mContext);
        // These are child views the ViewCartMenuItem inflated; the badge is drawn from the cached
        // count at once, and the item's own constructor has already requested a fresh count.
        count = (TextView) view.findViewById(R.id.count);
        cartImage = (ImageView) view.findViewById(R.id.cart_image);
        setCount();
        mCartView = view;
        return view;
    }

    public void updateCount() {
        initViewAnimation();
        if (count != null && animatorSet != null) {
            animatorSet.start();
        }
        if (count != null) {
            getCartCount();
            HiGo.getInstance().getCartCount();
        }
    }

    /**
     * Passes the page name to the action view, where it tags the cart click; ignored before the
     * view exists.
     */
    public void setPage(String pageName) {
        if (mCartView != null) {
            mCartView.setPage(pageName);
        }
    }

    public void updateOlnyCount() {
        setCount();
    }

    private void setCount() {
        if (count != null) {
            // Badge rule: 0 hides it, 1 to 99 shows the number, and anything above 99 shows a dots
            // placeholder, so 150 shows dots and 42 shows 42.
            if (HiGo.getInstance().cartCount == 0) {
                count.setVisibility(View.GONE);
            } else {
                count.setVisibility(View.VISIBLE);
                if (HiGo.getInstance().cartCount > 99) {
                    count.setText("···");
                } else {
                    count.setText(HiGo.getInstance().cartCount + "");
                }
            }
        }
    }

    private void getCartCount() {
        // Only logged-in users are queried; the request sends no parameters, failures are ignored
        // and the badge keeps its previous state.
        if (!HiGo.getInstance().needToLogin()) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            APIWrapper.post(null, nameValuePairs, ServerConfig.URL_SHOPPING_CART_GET_COUNT, new RequestListener<String>() {

                @Override
                public void onException(RequestException reqe) {

                }

                @Override
                public void onComplete(String str) {
                    ModelCartCount modelCartCount = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), str, ModelCartCount.class);
                    if (modelCartCount != null) {
                        // The badge changes only for code 0 with data present, by the same rule as
                        // setCount; HiGo's cartCount is not written here.
                        if (modelCartCount.code == 0 && modelCartCount.data != null) {
                            if (modelCartCount.data.cnt == 0) {
                                count.setVisibility(View.GONE);
                            } else {
                                count.setVisibility(View.VISIBLE);
                                if (modelCartCount.data.cnt > 99) {
                                    count.setText("···");
                                } else {
                                    count.setText(modelCartCount.data.cnt + "");
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void initViewAnimation() {
        // Built lazily on first use: both views slide together from 2dp left back to their place
        // over 500 ms, easing in and out.
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animator = ObjectAnimator.ofFloat(cartImage, "translationX", -DensityUtil.dp2px(2),0);
            animators = ObjectAnimator.ofFloat(count, "translationX", -DensityUtil.dp2px(2),0);
            animatorSet.setDuration(500);
            animatorSet.play(animator).with(animators);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.start();
        }
    }
}
