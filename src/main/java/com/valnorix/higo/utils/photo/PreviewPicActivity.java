/*
 * Shows a full-screen, swipeable preview of a list of images over a blurred snapshot of the screen
 * that opened it. The static open and openWeb methods turn caller models into Pic entries, clamp
 * the start index, launch the activity with the list, style and position as extras, and keep the
 * caller in a static weak reference. onCreate and onNewIntent read those extras and call initView,
 * which builds the pager, the dot or number page indicator and the listeners. changePage keeps the
 * indicator and title in step with the pager. BlurAsyncTask screenshots the stored caller into the
 * background, and closeActivity plays exit animations before finishing.
 */
package com.valnorix.higo.utils.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ImageUtils;
import com.valnorix.higo.utils.schemel.SFOpenImagesBrowserImpl;
import com.shimao.mybuglylib.core.AspectHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 预览图片
 */
public class PreviewPicActivity extends BaseActivity implements View.OnClickListener {
    //样式定义
    public static final int STYLE_POINT = 1;//点点
    /**
     * Page indicator styles passed in the "style" extra; initView forces STYLE_NUM whenever there
     * are 10 or more images, whatever style was requested.
     */
    public static final int STYLE_NUM = 2;//数字

    /**
     * Static description of onClick's execution, built once in the static initializer and reused
     * by every onClick call to create the join point handed to AspectHelper.
     */
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        initJoinPoints();
    }

    //onClick的切点，交给AspectHelper处理
    private static void initJoinPoints() {
        Factory factory = new Factory("PreviewPicActivity.java", PreviewPicActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.valnorix.higo.utils.photo.PreviewPicActivity",
                "android.view.View", "v", "", "void"), 255);
    }


    /**
     * Dot views created for STYLE_POINT, one per image; stays empty in number style or with a
     * single image, and then changePage's loop does nothing.
     */
    private List<ImageView> imgs = new ArrayList<>();
    private LinearLayout indicatorLayout;
    private TextView numView;
    private ViewPager pager;
    private TextView titleView;

    /**
     * Start page from the "position" extra, which open and openWeb have already clamped to
     * 0..size-1, or to 0 for an empty list.
     */
    private int index;
    /**
     * Images shown by the pager; created once in onCreate and refilled in place by onNewIntent.
     */
    private List<Pic> list;
    private View previewBg;

    /**
     * 预览的图片，url为图片地址，title为标题
     */
    public static class Pic implements Serializable {
        /**
         * open and openWeb pass the image address as url and an empty string as title, so the
         * title view shows an empty string for their images.
         */
        public String title;
        public String url;

        public Pic(String url, String title) {
            this.title = title;
            this.url = url;
        }

        @Override
        public String toString() {
            return "Pic{" +
                    "url='" + url + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }

    /**
     * The BaseActivity hooks are left empty; views are looked up and wired in initView, which
     * onCreate and onNewIntent call.
     */
    @Override
    protected void getViews() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void setListeners() {
    }

    /**
     * Activity that last called open or openWeb, held weakly so this static does not keep it
     * alive; BlurAsyncTask screenshots it for the background, and without it no screenshot is
     * taken.
     */
    private static WeakReference<Activity> mActivity;
    /**
     * One-shot flag: when set, the next open call prefers image_original over image_middle, and
     * both open and openWeb clear it afterwards.
     */
    private static boolean useOriginal = false;

    public static void useOriginal() {
        useOriginal = true;
    }

    /**
     * 加载网络图片
     */
    public static void open(Context mContext, int colorSelectPosition, List<ImageInfoModel> imgInfoList) {
        // A null list launches nothing, while an empty list still opens the screen with no pages.
        if (null == imgInfoList) {
            return;
        }

        Intent intent = new Intent(mContext, PreviewPicActivity.class);
        List<Pic> list = new ArrayList<Pic>();

        if (imgInfoList != null) {
            for (int i = 0; i < imgInfoList.size(); i++) {
                ImageInfoModel tmpModel = imgInfoList.get(i);

                // Each model adds at most one Pic: the original image when useOriginal is on and
                // it exists, otherwise the middle image; models with neither are dropped, so
                // positions in list can differ from those in imgInfoList.
                if (useOriginal && !TextUtils.isEmpty(tmpModel.image_original)) {//原图，尺寸最大
                    String url = "";
                    list.add(new Pic(tmpModel.image_original, url));
                } else if (!TextUtils.isEmpty(tmpModel.image_middle)) {
                    String url = "";
                    list.add(new Pic(tmpModel.image_middle, url));
                }
            }
        }
        //全图看原图样式只使用一次
        useOriginal = false;
        intent.putExtra("info", (Serializable) list);
        intent.putExtra("style", STYLE_POINT);
        //pager索引需要进行判断，不能大于图片个数
        int relIndex = Math.min(colorSelectPosition, list.size() - 1);
        // Clamping example: position 5 with 3 images gives min(5, 2) = 2; with no images min(5,
        // -1) = -1, and this max turns it into 0, as it does any negative position.
        relIndex = Math.max(0, relIndex);

        intent.putExtra("position", relIndex);
        mContext.startActivity(intent);

        // The fade-in transition and the weak reference are only set when the caller is an
        // Activity; from any other Context the screen opens without them and mActivity keeps its
        // previous value.
        if (mContext instanceof Activity) {
            mActivity = new WeakReference<>((Activity)mContext);

            if (mActivity.get() != null) {
                mActivity.get().overridePendingTransition(R.anim.alpha_in, 0);
            }
        }
    }


    /**
     * 加载网络图片(从网页图库)
     */
    public static void openWeb(Context mContext, int colorSelectPosition, List<SFOpenImagesBrowserImpl.SchemelImage> imgInfoList) {
        if (null == imgInfoList) {
            return;
        }

        Intent intent = new Intent(mContext, PreviewPicActivity.class);
        List<Pic> list = new ArrayList<Pic>();

        if (imgInfoList != null) {
            for (int i = 0; i < imgInfoList.size(); i++) {
                // Only the middle image is used here, whatever useOriginal says, though the flag
                // is still cleared below.
                if (!TextUtils.isEmpty(imgInfoList.get(i).getImageMiddle())) {
                    String url = "";
                    list.add(new Pic(imgInfoList.get(i).getImageMiddle(), url));
                }
            }
        }
        //全图看原图样式只使用一次
        useOriginal = false;
        intent.putExtra("info", (Serializable) list);
        intent.putExtra("style", STYLE_POINT);
        //pager索引需要进行判断，不能大于图片个数
        int relIndex = Math.min(colorSelectPosition, list.size() - 1);
        relIndex = Math.max(0, relIndex);

        intent.putExtra("position", relIndex);
        mContext.startActivity(intent);

        if (mContext instanceof Activity) {
            mActivity = new WeakReference<>((Activity)mContext);

            if (mActivity.get() != null) {
                mActivity.get().overridePendingTransition(R.anim.alpha_in, 0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the exit animations in closeActivity run before finishing, instead
        // of the default close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setPageName("A_TwitterPic");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_bigpic);
        Intent intent = getIntent();
        // The extra is copied into a new ArrayList owned by this activity, which onNewIntent later
        // clears and refills.
        List<Pic> seri = (List<Pic>)intent.getSerializableExtra("info");
        list = new ArrayList<Pic>();
        list.addAll(seri);
        index = intent.getExtras().getInt("position");
        initView(index, intent.getIntExtra("style", STYLE_POINT));
    }

    @Override
    protected void onNewIntent (Intent intent) {
        // Reuses the running screen: the existing list is refilled and initView rebuilds adapter,
        // indicator and listeners for the new images and position.
        List<Pic> seri = (List<Pic>)intent.getSerializableExtra("info");
        list.clear();
        list.addAll(seri);
        index = intent.getExtras().getInt("position");
        initView(index, intent.getIntExtra("style", STYLE_POINT));
    }

    /**
     * 初始化view
     */
    @SuppressLint("InlinedApi")
    private void initView(int index, int style) {
        previewBg = findViewById(R.id.preview_bg);
        previewBg.setBackgroundColor(Color.TRANSPARENT);
        pager = (ViewPager)findViewById(R.id.view_pager);
        // A new adapter is made on every initView call, so a rebuild from onNewIntent replaces the
        // pages rather than updating them.
        PreviewImgAdapter adapter = new PreviewImgAdapter(this, list);
        pager.setAdapter(adapter);
        pager.setCurrentItem(index);
        titleView = (TextView)findViewById(R.id.title);
        numView = (TextView)findViewById(R.id.page_num);
        indicatorLayout = (LinearLayout)findViewById(R.id.indicator);
        //图片较多时改用数字显示页码
        if (list.size() >= 10) {
            // For example, 12 images switch to the number style, shown as "1/12" on the first
            // page.
            style = STYLE_NUM;
        }

        if (style == STYLE_POINT) {
            numView.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.VISIBLE);
            // Old dots are removed from both the layout and imgs so a rebuild from onNewIntent
            // leaves no stale dots.
            indicatorLayout.removeAllViews();
            imgs.clear();

            // A single image gets no dots at all.
            if (list.size() > 1) {
                for (int i = 0; i < list.size(); i++) {
                    ImageView img = new ImageView(this);
                    indicatorLayout.addView(img);
                    // Params are read back after addView, so they are the default LinearLayout
                    // params the parent generated; the sizes and margins set here are raw pixels.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)img.getLayoutParams();
                    params.width = 15;
                    params.height = 15;
                    params.rightMargin = 7;
                    params.leftMargin = 7;
                    img.setLayoutParams(params);
                    imgs.add(img);
                }
            }
        } else {
            numView.setVisibility(View.VISIBLE);
            indicatorLayout.setVisibility(View.GONE);
        }

        // Paints the indicator and title for the start page; onPageSelected does the same after
        // every later page change.
        changePage(index);
        // The adapter's onFinish callback closes the preview the same way Back does.
        adapter.setListener(new PreviewImgAdapter.OnClickImgListener() {

            @Override
            public void onFinish(int position) {
                closeActivity();
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                changePage(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.hyperspace_in);
        pager.startAnimation(mAnimation);
    }

    /**
     * Example with index 1 and 4 dots: the second dot gets the selected drawable at 17x17 and the
     * rest the unselected one at 15x15; rightMargin becomes 15, replacing the 7 from initView,
     * while leftMargin stays 7.
     */
    private void changePage(int index) {
        for (int i = 0; i < imgs.size(); i++) {
            imgs.get(i).setImageResource(index == i ? R.drawable.page_num_select : R.drawable.page_num_unselect);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imgs.get(i).getLayoutParams();
            params.width = index == i ? 17 : 15;
            params.height = index == i ? 17 : 15;
            params.rightMargin = 15;
            imgs.get(i).setLayoutParams(params);
        }

        // Set even in dot style, where numView is hidden; index is zero-based, so index 0 of 3
        // images reads "1/3".
        numView.setText(String.format("%d/%d", index + 1, list.size()));

        // The title only changes for an index inside the list with a non-null entry; otherwise the
        // previous title stays.
        if (index < list.size() && null != list.get(index)) {
            titleView.setText(list.get(index).title);
        }
    }

    @Override
    public void onClick(View v) {
        // Builds a runtime join point from the static part and passes it to AspectHelper; this
        // method does nothing else on a click.
        JoinPoint point = Factory.makeJP(onClickJoinPoint, this, this, v);
        AspectHelper.aspectOf().onClick(point);
    }

    /**
     * The background fades out while the pager plays its exit animation; the activity finishes
     * only when the pager animation ends, and overridePendingTransition(0, 0) there suppresses the
     * system exit transition.
     */
    private void closeActivity() {
        Animation mBGAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.hyperspace_out);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                previewBg.setBackgroundColor(Color.TRANSPARENT);
                previewBg.setVisibility(View.GONE);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        previewBg.startAnimation(mBGAnimation);
        pager.startAnimation(mAnimation);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A new blur task runs on every focus change, gained or lost, and each result replaces the
        // bgImg content.
        new BlurAsyncTask((ImageView)findViewById(R.id.bgImg)).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The screenshot is taken in the constructor, on the thread that creates the task (the UI
     * thread, from onWindowFocusChanged); only the blur runs in the background.
     */
    class BlurAsyncTask extends AsyncTask<Void, Integer, Bitmap> {
        private Bitmap bitmap;
        private ImageView imageView;

        public BlurAsyncTask(ImageView imageView) {
            this.imageView = imageView;

            if (null == this.bitmap) {
                if (mActivity != null && mActivity.get() != null) {
                    this.bitmap = ImageUtils.takeScreenShot(mActivity.get());
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void...param) {
            // Returns null when there is no stored caller, no screenshot or no view, or when
            // blurring throws; onPostExecute then falls back to a white background.
            if (mActivity != null) {
                try {
                    if (null != bitmap && null != imageView) {
                        return ImageUtils.blur(bitmap, imageView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Uses whatever cacheBitmapBySoftReference returns, and the null check below decides
            // between the bitmap and the white fallback.
            bitmap = ImageUtils.cacheBitmapBySoftReference(bitmap);

            if (null != bitmap) {
                imageView.setImageBitmap(bitmap);
            } else { //取屏幕截屏失败的时候设置background
                imageView.setBackgroundColor(HiGo.getInstance().getResources().getColor(R.color.common_white));
            }
        }
    }
}
