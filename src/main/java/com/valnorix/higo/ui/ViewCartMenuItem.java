/*
 * A cart button for toolbars: a FrameLayout that inflates the cart layout, picks one of two cart
 * icons from the cart_color attribute and shows a count badge. On creation it asks the server for
 * the cart count; updateCount later redraws the badge from HiGo's cached cartCount without a
 * request. A click records channel statistics, then opens the login screen for logged-out users or
 * the cart screen for logged-in ones, tagged with the page name from setPage.
 */
package com.valnorix.higo.ui;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.bi.BIBuilder;
import com.valnorix.higo.bi.BIUtils;
import com.valnorix.higo.ui.account.ActivityLogin;
import com.valnorix.higo.ui.bi.BIUtil;
import com.valnorix.higo.ui.cart.shopcart.activity.ActivityCart;
import com.valnorix.higo.utils.FastClickUtils;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ViewCartMenuItem extends FrameLayout {

    private TextView count;
    private ImageView cart_image;
    /**
     * 1, the default, selects icon_cart_toolbar; any other value selects icon_cart_white_toolbar.
     */
    private int cart_color = 1;
    /**
     * Page name used to build the click spm; stays null if setPage is never called.
     */
    private String mPageName;

    public ViewCartMenuItem(Context context) {
        super(context);
        initView(context, null);
    }

    public ViewCartMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public void setPage(String pageName) {
        mPageName = pageName;
    }

    private void initView(final Context context, AttributeSet attrs) {
        // Instances created in code pass null attrs and keep the default color.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewCartMenuItem);
            cart_color = typedArray.getInteger(R.styleable.ViewCartMenuItem_cart_color,1);
            typedArray.recycle();
        }
        LayoutInflater.from(context).inflate(R.layout.menu_cart, this, true);
        count = (TextView) findViewById(R.id.count);
        cart_image = (ImageView) findViewById(R.id.cart_image);
        if (cart_color != 1) {
            cart_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_cart_white_toolbar));
        }else{
            cart_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_cart_toolbar));
        }
        setOnClickListener(new OnClickListener() {
            private JoinPoint.StaticPart onClickPart;

            {
                Factory factory = new Factory("ViewCartMenuItem.java", getClass());
                // Builds the static join point describing this onClick once, so each click can be
                // handed to AspectHelper.
                onClickPart = factory.makeSJP("method-execution",
                        factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.ViewCartMenuItem$1",
                        "android.view.View", "v", "", "void"), 75);
            }

            @Override
            public void onClick(View v) {
                // Reports the click to the tracking aspect
                JoinPoint point = Factory.makeJP(onClickPart, this, this, v);
                AspectHelper.aspectOf().onClick(point);
                // Statistics and navigation run only when FastClickUtils.check() returns true, so
                // rejected rapid clicks do nothing beyond the aspect report.
                if (FastClickUtils.check()) {
                    BIUtil.channelStatistics("shopcart");
                    if (HiGo.getInstance().needToLogin()) {
                        Intent loginIntent = new Intent(context, ActivityLogin.class);
                        context.startActivity(loginIntent);
                    } else {
                        // The spm is stored in BIUtils.lastClickSpm before the cart opens.
                        BIUtils.lastClickSpm = BIBuilder.createSpm(mPageName, "shopCart");
                        Intent intent = new Intent(HiGo.getInstance().getApplicationContext(), ActivityCart.class);
                        // The cart is started from the application context, which is not an
                        // Activity, so FLAG_ACTIVITY_NEW_TASK is required for startActivity to
                        // succeed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        HiGo.getInstance().getApplicationContext().startActivity(intent);
                    }
                }
            }
        });
        // Runs after count is bound, because the response callback writes to it.
        getCartCount();
    }

    public void setCart_color(int cart_color) {
        // Swaps the icon by the same rule as the attribute; the cart_color field itself is left
        // unchanged.
        if (cart_color != 1) {
            cart_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_cart_white_toolbar));
        }else{
            cart_image.setImageDrawable(getResources().getDrawable(R.drawable.icon_cart_toolbar));
        }
    }

    private void setCount() {
        // 0 hides the badge, 1 to 99 show the number and larger counts show a dots placeholder:
        // 150 shows dots, 42 shows 42.
        if (HiGo.getInstance().cartCount == 0) {
            count.setVisibility(View.GONE);
        } else {
            count.setVisibility(View.VISIBLE);
            if (HiGo.getInstance().cartCount > 99) {
                count.setText("···");
            } else {
                count.setText(String.valueOf(HiGo.getInstance().cartCount));
            }
        }
    }

    private void getCartCount() {
        // Skipped in the layout editor preview and for users who must log in, leaving the badge as
        // inflated.
        if (!isInEditMode() && !HiGo.getInstance().needToLogin()) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Posts an empty parameter list; network errors are ignored and leave the badge
            // unchanged.
            APIWrapper.post(null, nameValuePairs, ServerConfig.URL_SHOPPING_CART_GET_COUNT, new RequestListener<String>() {

                @Override
                public void onException(RequestException reqe) {

                }

                @Override
                public void onComplete(String str) {
                    ModelCartCount modelCartCount = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), str, ModelCartCount.class);
                    if (modelCartCount != null) {
                        // Only code 0 with data present updates the badge; the result is not
                        // copied into HiGo's cartCount.
                        if (modelCartCount.code == 0 && modelCartCount.data != null) {
                            if (modelCartCount.data.cnt == 0) {
                                count.setVisibility(View.GONE);
                            } else {
                                count.setVisibility(View.VISIBLE);
                                if (modelCartCount.data.cnt > 99) {
                                    count.setText("···");
                                } else {
                                    count.setText(String.valueOf(modelCartCount.data.cnt));
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public void updateCount() {
        setCount();
    }
}
