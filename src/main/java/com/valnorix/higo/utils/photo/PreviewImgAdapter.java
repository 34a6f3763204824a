/*
 * Builds the pages of a ViewPager that shows zoomable images, one per Pic entry in the given list.
 * instantiateItem inflates each page, loads the entry's url through ImageWrapper with a centered
 * placeholder, and hides the page's loading view once the load succeeds. A single tap passes the
 * page position to the registered OnClickImgListener. A long press opens a SaveImageDialog when
 * saving is allowed.
 */
package com.valnorix.higo.utils.photo;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnorix.higo.R;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.squareup.picasso.Callback;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

public class PreviewImgAdapter extends PagerAdapter {
	private Activity context;
	private List<PreviewPicActivity.Pic> list = new ArrayList<PreviewPicActivity.Pic>();
	private LayoutInflater mInflater;
	private OnClickImgListener listener;
	private Drawable background;
	private boolean isCanSavePic = true;

	public PreviewImgAdapter(Activity context, List<PreviewPicActivity.Pic> list) {
		this(context, list, true);
	}

	/**
	 * With isCanSavePic false, a long press returns false and no dialog is shown; the two-argument
	 * constructor passes true.
	 */
	public PreviewImgAdapter(Activity context, List<PreviewPicActivity.Pic> list, boolean isCanSavePic) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		background = new CenterBackGroundDrawable(context, 0);
		this.isCanSavePic = isCanSavePic;
	}

	@Override
	public int getCount() {
		return list.size() != 0 ? list.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added to the container.
		if (container instanceof ViewPager)
			((ViewPager) container).removeView((View) object);
	}

	public interface OnClickImgListener {
		public void onFinish(int position);
	}

	public void setListener(OnClickImgListener l) {
		listener = l;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final View view = mInflater.inflate(R.layout.preview_img_item, null);
		final ImageViewTouch img = (ImageViewTouch) view.findViewById(R.id.danbao_big_img);
		img.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
		img.setLongClickable(true);// 长按保存图片。
		img.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
			@Override
			public void onSingleTapConfirmed() {
				// If no listener has been set, taps are ignored.
				if (listener != null)
					listener.onFinish(position);
			}
		});
		// With an empty url, nothing loads, the loading view stays visible, and no long-press
		// listener is set.
		if (!TextUtils.isEmpty(list.get(position).url)) {
			ImageWrapper.with(context).load(list.get(position).url).placeholder(background).into(img, new Callback() {
				@Override
				public void onSuccess() {
					// Only a successful load hides the indicator, since onError does nothing.
					view.findViewById(R.id.loadingview).setVisibility(View.GONE);
				}

				@Override
				public void onError() {
				}
			});
		}
		// 大图imageView长按保存图片。
		setImgOnLongClickListener(img, list.get(position).url);
		container.addView(view);
		return view;
	}

	/**
	 * 大图imageView长按保存图片。
	 */
	private void setImgOnLongClickListener(ImageView imageView, final String imageUrl) {
		if (!TextUtils.isEmpty(imageUrl)) {
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					if (isCanSavePic) {
						// 长按大图，弹出保存图片的dialog
						SaveImageDialog saveImageDialog = new SaveImageDialog(context, imageUrl);
						saveImageDialog.show();
						// Returning true consumes the long press.
						return true;
					} else {
						return false;
					}
				}
			});
		}
	}
}
