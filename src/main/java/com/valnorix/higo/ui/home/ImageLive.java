/*
 * Shows a swipeable banner of live-stream items from a HomeFeed, with a row of indicator dots.
 * setData builds one dot per item in ll, sizes rl to the first item's image height, attaches
 * UltraPagerAdapter to vp, and adds a page listener that moves the selected dot. The adapter reads
 * items through the outer homeFeed field when each page is bound. It maps every pager position
 * back to an item with position modulo the item count, so two or more items page as an endless
 * loop. setData rebuilds imageItemArrayList and homeFeed.items together, so their sizes match
 * while the listener runs.
 */
package com.valnorix.higo.ui.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.ui.home.model.HomeFeed;
import com.valnorix.higo.utils.DisplayUtil;
import com.valnorix.higo.utils.schemel.SchemeUtils;

import java.util.ArrayList;

public class ImageLive extends FrameLayout {

    private LinearLayout ll;
    private ViewPager vp;
    private RelativeLayout rl;
    private ArrayList<View> viewList;

    private ArrayList<Integer> indexList = new ArrayList<>();
    private Context activity;
    private HomeFeed homeFeed;
    private ArrayList<ImageView> imageItemArrayList = new ArrayList<ImageView>();

    public ImageLive(Context context) {
        super(context);

        initView(context);
    }


    public ImageLive(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Inflates the banner layout into this frame and keeps the three views that setData later
     * fills. The context is kept as activity, which is used for creating dots and loading images.
     */
    private void initView(Context context) {
        activity = context;
        LayoutInflater.from(context).inflate(R.layout.layout_live_banner, this);

        ll = (LinearLayout) findViewById(R.id.ll_find_head_select);
        rl = (RelativeLayout) findViewById(R.id.rl);
        vp = (ViewPager) findViewById(R.id.vp);

    }


    /**
     * homeFeed must not be null, since its items field is read straight away. When items is null,
     * the view keeps whatever it showed before.
     */
    public void setData(final HomeFeed homeFeed) {
        this.homeFeed = homeFeed;

        if (homeFeed.items != null) {


            UltraPagerAdapter adapter = new UltraPagerAdapter();
            // Clearing both the dot container and the dot list first keeps them one-to-one with
            // the new items when setData is called again.
            ll.removeAllViews();
            imageItemArrayList.clear();

            for(int i=0; i<homeFeed.items.size();i++){
                ImageView imageView = new ImageView(activity);
                // 设置自定义放置图片位置
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                // Every dot except the last gets a 5dp right margin, so the gaps fall only between
                // dots.
                if (i != homeFeed.items.size() - 1) {
                    float res = DisplayUtil.dip2px(getContext(), 5);
                    params1.setMargins(0, 0, (int) res, 0);

                }
                imageView.setLayoutParams(params1);
                // Page 0 is shown first, so the first dot starts selected.
                if (i == 0) {
                    imageView.setImageResource(R.drawable.ic_finditem_process_selected);
                } else {
                    imageView.setImageResource(R.drawable.ic_new_item_process_unselected);
                }
                imageItemArrayList.add(imageView);
                ll.addView(imageView);

            }

            // A single item gets no dots, since there is nothing to swipe to.
            if (homeFeed.items.size() > 1){
                ll.setVisibility(View.VISIBLE);

            }else {
                ll.setVisibility(View.GONE);

            }
            vp.setAdapter(adapter);
            // The banner height is the first item's image_height converted from dp to pixels, and
            // every later page shares that height.
            if (!homeFeed.items.isEmpty()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)rl.getLayoutParams();
                layoutParams.height =  AppInfo.dpToPx(getContext(), homeFeed.items.get(0).image.image_height);
                rl.setLayoutParams(layoutParams);
            }
            vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // In looping mode, position can be far past the item count. With 3 items,
                    // position 7 gives 7 % 3 = 1, so only the second dot is set selected and the
                    // rest unselected.
                    for (int i = 0; i < homeFeed.items.size(); i++) {
                        if (i == position % homeFeed.items.size()) {
                            imageItemArrayList.get(i)
                                    .setImageResource(R.drawable.ic_finditem_process_selected);
                        } else {
                            imageItemArrayList.get(i)
                                    .setImageResource(R.drawable.ic_new_item_process_unselected);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });

        }
    }

    /**
     * Builds each banner page on demand from the outer homeFeed rather than holding its own copy,
     * so it shows whatever homeFeed points to at bind time.
     */
    class UltraPagerAdapter extends PagerAdapter {

        public UltraPagerAdapter(){

        }

        @Override
        public int getCount() {
            if (ImageLive.this.homeFeed == null || ImageLive.this.homeFeed.items == null){

                return 0;
            }

            // With two or more items the count is Integer.MAX_VALUE, so the pager can keep
            // swiping; instantiateItem folds each position back with % size. One item gives a
            // count of 1, and zero items give 0.
            return ImageLive.this.homeFeed.items.size() > 1 ? Integer.MAX_VALUE : ImageLive.this.homeFeed.items.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each call inflates a fresh page with nothing reused, and destroyItem drops the view
            // once the pager releases it.
            View layout = LayoutInflater.from(activity).inflate(R.layout.layout_live_banner_item, null);
            ImageView imageView = (ImageView) layout.findViewById(R.id.banner_image);
            ImageView imgStatus = (ImageView) layout.findViewById(R.id.img_status);
            TextView title = (TextView)layout.findViewById(R.id.title);
            RelativeLayout rl = (RelativeLayout)layout.findViewById(R.id.rl_status);
            TextView tvStatus = (TextView)layout.findViewById(R.id.tv_live_status);

            // An empty or null title leaves the layout's own title text in place.
            if (!TextUtils.isEmpty(ImageLive.this.homeFeed.items.get(position % ImageLive.this.homeFeed.items.size()).title)) {
                title.setText(ImageLive.this.homeFeed.items.get(position % ImageLive.this.homeFeed.items.size()).title);
            }
            // activity_status: 1 live, 2 preview, 4 replay
            if (ImageLive.this.homeFeed.items.get(position % ImageLive.this.homeFeed.items.size()).activity_status == 1) {
                tvStatus.setText("直播中");
                // Only the live state shows the extra status icon; the other states hide it.
                imgStatus.setVisibility(View.VISIBLE);
                rl.setBackgroundResource(R.drawable.live_red_banner_bg);

            }else if (ImageLive.this.homeFeed.items.get(position % ImageLive.this.homeFeed.items.size()).activity_status == 2) {
                tvStatus.setText("预告");
                imgStatus.setVisibility(View.GONE);
                rl.setBackgroundResource(R.drawable.live_yellow_banner_bg);

            }else if (ImageLive.this.homeFeed.items.get(position % ImageLive.this.homeFeed.items.size()).activity_status == 4) {
                tvStatus.setText("回放");
                imgStatus.setVisibility(View.GONE);
                rl.setBackgroundResource(R.drawable.live_black_banner_bg);

            }

            // Status values other than 1, 2 and 4 match none of the branches above, so the
            // layout's default status label and background stay. The page image is then loaded
            // from the item's image_middle through Glide.
            Glide.with(activity).load(ImageLive.this.homeFeed.items.get(position % ImageLive.this.homeFeed.items.size()).image.image_middle)
                    .into(imageView);


            // PagerAdapter requires the page to be added to the container before it is returned.
            container.addView(layout);

            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The handler captures the raw position and folds it again with % size, so it
                    // uses the item count at the time of the click.
                    SchemeUtils.openScheme(activity,ImageLive.this.homeFeed.items.get(position % ImageLive.this.homeFeed.items.size()).jump_url);

                }
            });

            return layout;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

    }

}
