/*
 * A square cell for a three-column album picker that shows a thumbnail with either a selection
 * badge or a video duration. setCheckedStatus(PhotoAlbum) binds an album item, finds its 1-based
 * position in the selection list and draws the badge and the limit overlay. A tap on the badge
 * adds the item to or removes it from that list, with mMaxCount as the cap, then calls the host
 * activity and asks the adapter to redraw every cell. The list is shared with the adapter, which
 * supplies it on each bind.
 */
package com.valnorix.higo.ui.unboxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnorix.higo.R;
import com.valnorix.higo.background.config.AppInfo;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.StringUtil;
import com.valnorix.higo.utils.photo.PhotoAlbum;
import com.shimao.mybuglylib.core.AspectHelper;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 若返回类型为photo，显示图片数字标记
 * 若返回类型为video,显示视频时长
 */

public class PhotoGridContentItem extends FrameLayout implements View.OnClickListener {
	private FrameLayout mSelectFrameLayout;
	private ImageView mImageView;
	private TextView mSelect;
	private Context mContext;
	private View mUnSelect;//没选中状态背景
	/**
	 * Pixel gap between cells, read from a dimension resource and used by onMeasure.
	 */
	private int space;
	private SelectButton mSelectButton;
	private ArrayList<SelectPhotoModel> mSelectList;// 所有选中照片
	private PhotoAdapter mPhotoAdapter;// 回调Item状态
	private PhotoAlbum mPhotoAlbum;
	/**
	 * Only "photo" and "video" change visibility; any other value leaves the badge and duration
	 * views as they are.
	 */
	private String mType = "";
	private TextView mVideoDuration;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored and the cell is sized from screen width, e.g. width 1080
		// and space 6 give (1080 - 24) / 3 = 352, so the cell and its children are 352 by 352.
		int t_total_width = AppInfo.width;
		int mColumn = 3;
		int t_one_width = (t_total_width - space * 4) / mColumn;
		setMeasuredDimension(t_one_width, t_one_width);

		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(t_one_width, MeasureSpec.EXACTLY);
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(t_one_width, MeasureSpec.EXACTLY);
		measureChildren(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	public PhotoGridContentItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoGridContentItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.photoalbum_content_gridview_item, this, true);
		mImageView = (ImageView) findViewById(R.id.photo_img_view);
		mSelect = (TextView) findViewById(R.id.photo_text_view);
		mSelectFrameLayout = (FrameLayout) findViewById(R.id.photo_album_content_text_frame_layout);
		mUnSelect = findViewById(R.id.unSelect);
		mVideoDuration = (TextView) findViewById(R.id.photo_album_content_grid_view_item_video_duration);
		space = getResources().getDimensionPixelSize(R.dimen.photo_activity_space);
		// mSelectButton is set only here, so the selection callback in onClick depends on the host
		// being a PhotoActivity.
		if (context instanceof PhotoActivity) {
			mSelectButton = (PhotoActivity) context;
			mSelectFrameLayout.setOnClickListener(this);
		}
		// When reached from the four-argument constructor, mType still holds its initial empty
		// value, because the type is stored after this call; setCheckedStatus(PhotoAlbum) and
		// setVideoDuration set visibility again.
		if (mType.equals("photo")) {
			mSelectFrameLayout.setVisibility(View.VISIBLE);
			mVideoDuration.setVisibility(View.GONE);
		} else if (mType.equals("video")) {
			mSelectFrameLayout.setVisibility(View.GONE);
			mVideoDuration.setVisibility(View.VISIBLE);
		}
		mUnSelect.setOnClickListener(this);
	}

	public PhotoGridContentItem(Context context, ArrayList<SelectPhotoModel> list, PhotoAdapter photoAdapter,
			String type) {
		this(context, null, 0);
		this.mSelectList = list;
		this.mPhotoAdapter = photoAdapter;
		this.mType = type;
	}

	/**
	 * set Check Status
	 * -1,表示没有选中 其他值表示选中后的序号（从1开始）
	 * @param i
	 */
	public void setCheckedStatus(int i) {
		// -1 shows an empty badge; in that case the overlay covers the cell only when the list has
		// reached mMaxCount, so with a cap of 9 and 9 items chosen, an unchosen cell is covered
		// and its tap shows the limit toast.
		if (i == -1) {
			mSelect.setBackgroundResource(R.drawable.icon_select_button);
			mSelect.setText("");
			if (mSelectList.size() == mMaxCount) {
				// Each pass overwrites the overlay visibility, so the entry compared last decides
				// it.
				for (int num = 0; num < mSelectList.size(); num++) {
					SelectPhotoModel model = mSelectList.get(num);
					if (model.getId().equals(String.valueOf(mPhotoAlbum.getPhotoID()))) {
						mUnSelect.setVisibility(View.GONE);
					} else {
						mUnSelect.setVisibility(View.VISIBLE);
					}

				}
			} else {
				mUnSelect.setVisibility(View.GONE);
			}

		} else {
			// The badge shows the selection order, e.g. the third item chosen shows 3.
			mSelect.setBackgroundResource(R.drawable.red_round_bg);
			mSelect.setText(String.valueOf(i));
			mUnSelect.setVisibility(View.GONE);
		}
	}

	/**
	 * set Check Status
	 * photo or video
	 * @param photoAlbum
	 */
	public void setCheckedStatus(PhotoAlbum photoAlbum) {
		if (mType.equals("photo")) {
			mSelectFrameLayout.setVisibility(View.VISIBLE);
		} else if (mType.equals("video")) {
			mSelectFrameLayout.setVisibility(View.GONE);
		}
		mPhotoAlbum = photoAlbum;
		// isChecked returns the 1-based position or -1, which the int overload turns into the
		// badge state.
		int num = isChecked(photoAlbum);
		setCheckedStatus(num);
	}

	public void setVideoDuration(String duration) {
		if (mType.equals("photo")) {
			mVideoDuration.setVisibility(View.GONE);
		} else if (mType.equals("video")) {
			mVideoDuration.setVisibility(View.VISIBLE);
		}
		// An empty or null duration keeps the previous text, so a reused cell may still show an
		// older value.
		if (!TextUtils.isEmpty(duration)) {
			mVideoDuration.setText(StringUtil.formatStringTime(duration));
		}
	}

	public void setImgResID(int resourceId) {
		if (mImageView != null) {
			// The resource goes to the background, while setBitmap sets the image itself, so both
			// can be visible at once.
			mImageView.setBackgroundResource(resourceId);
		}
	}

	public void setBitmap(Bitmap bit) {
		if (mImageView != null)
			mImageView.setImageBitmap(bit);
	}

	public void setPhotoStatus(PhotoAlbum photoItem) {

	}

	@Override
	public void onClick(View v) {
		// Reports the click to AspectHelper through the join point built in initJoinPoints before
		// handling it.
		AspectHelper.aspectOf().onClick(Factory.makeJP(onClickJoinPoint, this, this, v));
		switch (v.getId()) {
		case R.id.photo_album_content_text_frame_layout:
			// Toggling happens only after an item has been bound by setCheckedStatus(PhotoAlbum).
			if (mPhotoAlbum != null) {
				if (mSelectList == null || mSelectList.size() == 0) {
					SelectPhotoModel selectPhotoModel = new SelectPhotoModel();
					selectPhotoModel.setId(String.valueOf(mPhotoAlbum.getPhotoID()));
					selectPhotoModel.setPath(mPhotoAlbum.getPath());
					mSelectList.add(selectPhotoModel);
				} else {
					// A matching id is removed and the scan stops. If the last entry is reached
					// without a match, the item is appended unless the list is full, e.g. list [A,
					// B] with a cap of 2 and a tap on C.
					for (int i = 0; i < mSelectList.size(); i++) {
						SelectPhotoModel model = mSelectList.get(i);
						if (model.getId().equals(String.valueOf(mPhotoAlbum.getPhotoID()))) {
							mSelectList.remove(i);
							break;
						} else {
							if (i == mSelectList.size() - 1) {
								if (mSelectList.size() == mMaxCount) {
									ValnorixToast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
									// Returning here skips both the host callback and the redraw.
									return;
								}
								SelectPhotoModel selectPhotoModel = new SelectPhotoModel();
								selectPhotoModel.setId(String.valueOf(mPhotoAlbum.getPhotoID()));
								selectPhotoModel.setPath(mPhotoAlbum.getPath());
								mSelectList.add(selectPhotoModel);
								break;
							}
						}
					}
				}
			}
			// Redrawing all cells renumbers the remaining badges after a removal.
			mSelectButton.onSelectButtonClick();
			mPhotoAdapter.notifyDataSetChanged();
			break;
		case R.id.unSelect:
			ValnorixToast.makeShortText("选择达到上限");
			break;

		default:
			break;
		}
	}

	/**
	 * Implemented by PhotoActivity and called after every badge tap that does not hit the limit.
	 */
	public interface SelectButton {
		void onSelectButtonClick();
	}

	/**
	 * 是否选中
	 *
	 */
	private int isChecked(PhotoAlbum photoItem) {
		// Adopting the adapter's list means that changes made in onClick land in the list every
		// cell reads; ids are compared as strings of the photo ID.
		if (mPhotoAdapter.getSelectList() != null) {
			mSelectList = mPhotoAdapter.getSelectList();
		}
		for (int i = 0; i < mSelectList.size(); i++) {
			if (mSelectList.get(i).getId().equals(String.valueOf(photoItem.getPhotoID()))) {
				return i + 1;
			}

		}
		return -1;
	}

	public void setSelectList(ArrayList<SelectPhotoModel> selectedItems) {
		// Only the reference is replaced: the current list can be the adapter's shared list, so it
		// keeps its entries, and a null selectedItems keeps the current list.
		if (selectedItems != null)
			this.mSelectList = selectedItems;
	}

	public int getMaxCount() {
		return mMaxCount;
	}

	public void setMaxCount(int mMaxCount) {
		this.mMaxCount = mMaxCount;
	}

	/**
	 * Stays 0 until setMaxCount is called.
	 */
	private int mMaxCount;
	/**
	 * Built once when the class loads and used by every onClick call.
	 */
	private static JoinPoint.StaticPart onClickJoinPoint = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("PhotoGridContentItem.java", PhotoGridContentItem.class);
		onClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.valnorix.higo.ui.unboxing.PhotoGridContentItem", "android.view.View", "v", "", "void"), 173);
	}

}
