/*
 * Shows a brand's image feed as a three-column waterfall grid of square images, loaded page by
 * page from "brand/blackbook". onCreateView builds the grid and adapter, reads brand_id from the
 * arguments and requests the first page, and onHasMore requests the next one when the user scrolls
 * on. A non-empty page is appended and advances page. A failed request, a missing list or an empty
 * first page instead switches the activity's ViewPager, when one was found, to its second item.
 * Tapping an image opens a preview of the adapter's contents at that position.
 */
package com.valnorix.higo.ui.brand;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.model.goods.ImageInfoModel;
import com.valnorix.higo.utils.photo.PreviewPicActivity;
import com.valnorix.higo.widget.fastlist.BaseFragment;
import com.valnorix.higo.widget.recyclerview.BaseWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallView;
import com.valnorix.higo.widget.recyclerview.HigoWaterFallViewAdapter;
import com.squareup.picasso.ImageWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BlackBookFragment extends BaseFragment{

	private String brand_id;

	/**
	 * Next page number to request; it starts at 1 and only grows, because this fragment never
	 * replaces its contents.
	 */
	private int page=1;
	/**
	 * Image view whose height always equals its width, giving square grid cells.
	 */
	static class KeepWidthImageView extends ImageView{

		/**
		 * Static and never reset, so it is shared by every instance and keeps the width from the
		 * very first measure pass for as long as the class is loaded.
		 */
		private static int itemWidth=-1;
		public KeepWidthImageView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			//根据屏幕进行自适应
			int w=getMeasuredWidth();
			if(itemWidth==-1){
				itemWidth=w;
			}
			// Both sides use the cached width. For example, if the first measure gives 360 px,
			// every later cell is 360 by 360 whatever width it is measured at.
			setMeasuredDimension(itemWidth,itemWidth);
		}
	}

	/**
	 * Holder whose item view is the image view itself, so the cast in the constructor only works
	 * with views built in _onCreateViewHolder.
	 */
	static class BlackBookHolder extends HigoWaterFallViewAdapter.ViewHolder{
		private ImageView imageView;

		public BlackBookHolder(View convertView) {
			super(convertView);
			imageView= (ImageView) convertView;
		}

	}

	/**
	 * Sent as "size", so each request asks for up to 30 images.
	 */
	private int pageSize=30;
	private HigoWaterFallView higoWaterFallView;
	private HigoWaterFallViewAdapter higoWaterFallViewAdapter;
	private ViewPager viewPager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        closeActionShow();
        super.onCreate(savedInstanceState);
    }

    @Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Looked up in the host activity and may stay null. Every switch to the second page below
		// checks it first.
		if(getActivity()!=null){
			viewPager= (ViewPager) getActivity().findViewById(R.id.viewPager);
		}

		higoWaterFallView=new HigoWaterFallView(getActivity(),null);
		higoWaterFallView.setSpanCount(3);
		higoWaterFallView.setGap(1);
		higoWaterFallView.setWaterFallEventListener(new BaseWaterFallView.WaterFallEventListener() {
			@Override
			public void onHasMore() {
				getBlockBook();
			}
		});
		higoWaterFallViewAdapter=new HigoWaterFallViewAdapter() {
			@Override
			public int _getItemViewType(int position) {
				// Every cell is the same kind of image cell, so one view type is enough.
				return 0;
			}

			@Override
			public HigoWaterFallViewAdapter.ViewHolder _onCreateViewHolder(ViewGroup parent, int viewType) {
				ImageView iv=new KeepWidthImageView(getActivity());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				return new BlackBookHolder(iv);
			}

			@Override
			public void _onBindViewHolder(HigoWaterFallViewAdapter.ViewHolder baseHolder, final int position, int type) {
				BlackBookHolder viewHolder= (BlackBookHolder) baseHolder;
				// Items are read back as ImageInfoModel, the type the server list is expected to
				// contain. Only image_poster is shown.
				ImageInfoModel image=getItem(position,ImageInfoModel.class);
				ImageWrapper.with(BlackBookFragment.this.getActivity())
						.load(image.image_poster)
						.into(viewHolder.imageView);
				((BlackBookHolder) baseHolder).itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						PreviewPicActivity.useOriginal();
						// position is captured as final when the item is bound, and contents is
						// the adapter's whole list, so the preview opens on the tapped image
						// within all loaded images.
						PreviewPicActivity.open(view.getContext(), position, contents);
					}
				});
			}
		};
		higoWaterFallView.setAdapter(higoWaterFallViewAdapter);

		// Must be read before the first request, because getBlockBook sends brand_id as a
		// parameter.
		brand_id=getArguments().getString("brand_id");

		getBlockBook();

		return higoWaterFallView;
	}

	private void getBlockBook(){
		List<NameValuePair> params=new ArrayList<>();
		params.add(new BasicNameValuePair("brand_id",brand_id));
		params.add(new BasicNameValuePair("p", String.valueOf(page)));
		params.add(new BasicNameValuePair("size", String.valueOf(pageSize)));

		APIWrapper.get(getActivity(), params, "brand/blackbook", new RequestListener<BlockBookModel>() {
			@Override
			public void onStart(long taskId) {
				APIWrapper.blockRequest(taskId);
			}

			@Override
			public void onException(RequestException exception) {
				// Ends the load-more state so that scrolling can trigger a retry of the same page,
				// since page is left unchanged.
				higoWaterFallView.loadMoreComplete();
				if(viewPager!=null) {
					viewPager.setCurrentItem(1, true);
				}
			}

			@Override
			public void onComplete(BlockBookModel result) {

				// Appending happens only when data and its list are both present. Any missing
				// level counts as no content and switches the pager.
				if(result!=null&&result.data!=null&&result.data.list!=null){

					higoWaterFallView.setDataTotal(result.data.total);
					higoWaterFallViewAdapter.addContents(result.data.list);
					// page advances only on a non-empty list. An empty later page leaves it as is,
					// so the next onHasMore asks for the same page again.
					if(!result.data.list.isEmpty()) {
						page++;
					}
					else{
						// An empty first page means the brand has no images here, so the pager
						// moves to its second item. An empty later page does nothing.
						if(page==1){
							if(viewPager!=null) {
								viewPager.setCurrentItem(1, true);
							}
						}
					}
				}
				else{
					if(viewPager!=null) {
						viewPager.setCurrentItem(1, true);
					}
				}
				// Runs after every completed response, whatever the data, so the grid leaves its
				// loading state and redraws.
				higoWaterFallView.loadMoreComplete();
				higoWaterFallViewAdapter.notifyDataSetChanged();

			}
		});
	}
}
