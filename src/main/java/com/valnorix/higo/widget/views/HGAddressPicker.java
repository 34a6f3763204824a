/*
 * Shows a full-screen province, city and district picker made of three linked wheels, laid over
 * the host activity's root FrameLayout. Construction inflates the layout, attaches the view
 * hidden, and loads the address JSON into name arrays keyed by province and city codes. Turning
 * the province wheel rebuilds the city wheel, which in turn rebuilds the district wheel, and each
 * is reset to its first item so the current names follow one path down the tree. Confirm hands
 * those names to the listener. The static helpers find the attached instance by its view id, so an
 * activity can query it or hide it, for example on back press.
 */
package com.valnorix.higo.widget.views;

import com.valnorix.higo.utils.GsonUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valnorix.higo.R;
import com.valnorix.higo.background.cache_path.PathManager;
import com.valnorix.higo.ui.setting.address_model.AddressModel;
import com.valnorix.higo.ui.setting.address_model.AreaModel;
import com.valnorix.higo.ui.setting.address_model.CityModel;
import com.valnorix.higo.ui.setting.address_model.ProvinceModel;
import com.valnorix.higo.widget.wheel.OnWheelChangedListener;
import com.valnorix.higo.widget.wheel.WheelView;
import com.valnorix.higo.widget.wheel.adapters.ArrayWheelAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

@SuppressLint("WrongViewCast")
public class HGAddressPicker extends FrameLayout implements View.OnClickListener, OnWheelChangedListener
{

	/**
	 * Requires the activity to contain a FrameLayout with id rootView. The picker is added to it
	 * right away and stays attached, so show() and dismiss() only toggle visibility.
	 */
	public HGAddressPicker(Activity activity,HCAddressPickerListener l)
	{
		super(activity);
		LayoutInflater.from(activity).inflate(R.layout.hg_address_picker, this, true);

		mViewProvince = (WheelView)findViewById(R.id.id_province);
		mViewCity = (WheelView)findViewById(R.id.id_city);
		mViewDistrict = (WheelView)findViewById(R.id.id_district);
		mBtnConfirm = (TextView)findViewById(R.id.btn_confirm);
		btn_cancel = (TextView)findViewById(R.id.btn_cancel);
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		mBtnConfirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		rootView = getRootView(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		// This fixed id is what getDlgView() searches for, so the static helpers can find this
		// picker without holding a reference to it.
		setId(R.id.hg_address_picker);
		rootView.addView(this);
		setVisibility(GONE);
		this.l = l;
		setUpData();
	}

	/**
	 * Parsed address tree. Its province and city order matches the name arrays below, which lets
	 * one wheel index select both a name and its model.
	 */
	private AddressModel addressModel;
	protected String[] mProvinceDatas; // 省
	/**
	 * Maps a province code to that province's city names, filled only for provinces with at least
	 * one city.
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>(); // 市
	/**
	 * Maps a city code to its district names, filled only for cities with at least one district.
	 * Cities from every province share this one map.
	 */
	protected Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>(); // 区
	protected ProvinceModel mCurrentProvinceModel; // 当前省
	protected CityModel mCurrentCityModel; // 当前市
	/**
	 * These three names are what confirm reports. An empty string means there is no entry at that
	 * level.
	 */
	protected String mCurrentProviceName = ""; // 当前省名称
	protected String mCurrentCityName = ""; // 当前市名称
	protected String mCurrentAreaName = ""; // 当前区名称

	private WheelView mViewProvince; // 省
	private WheelView mViewCity; // 市
	private WheelView mViewDistrict; // 区
	private TextView mBtnConfirm;
	private TextView btn_cancel;
	private HCAddressPickerListener l;
	private FrameLayout rootView;

	private void setUpData()
	{
		// Data must be loaded before the province adapter is built. updateCities() fills the city
		// wheel and calls updateAreas() itself, so the call after it repeats that last step.
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
		updateAreas();

	}

	/**
	 * 解析省市区的JSON数据
	 *
	 * @Title: initProvinceDatas
	 */
	protected void initProvinceDatas()
	{
		Gson gson = new Gson();

		String result = "";
		try
		{
			// A file from PathManager takes precedence over the bundled area.txt asset.
			File localFile = PathManager.getAreaRealFile();
			if (localFile.exists())
			{  //通过路径读取
				FileInputStream fin = new FileInputStream(localFile);

				// available() is taken as the file size, and a single read fills the buffer, which
				// is then decoded as UTF-8.
				int length = fin.available();

				byte[] buffer = new byte[length];
				fin.read(buffer);
				result = EncodingUtils.getString(buffer, "utf-8");
				fin.close();
			}
			else
			{  // 读取assets中的默认数据
				InputStream inputStream = getResources().getAssets().open("area.txt");

				int length = inputStream.available();

				byte[] buffer = new byte[length];
				inputStream.read(buffer);
				result = EncodingUtils.getString(buffer, "utf-8");
				inputStream.close();
			}
		}
		catch (Exception e)
		{ // 读取失败了
		}
		// A read failure above is swallowed, so parsing runs on whatever text was collected before
		// it.
		addressModel = GsonUtil.fromJsonWithNoException(gson, result, AddressModel.class);

		try
		{
			// 默认选中第一项
			if (addressModel != null && addressModel.province != null && addressModel.province.size() > 0)
			{
				// Seeds the current names with the first province, its first city and that city's
				// first district. setUpData later recomputes them from the wheels.
				mCurrentProviceName = addressModel.province.get(0).name;
				List<CityModel> cityList = addressModel.province.get(0).city;
				if (cityList != null && !cityList.isEmpty())
				{
					mCurrentCityName = cityList.get(0).name;
					List<AreaModel> areaList = cityList.get(0).area;

					if (areaList != null && !areaList.isEmpty())
					{
						mCurrentAreaName = areaList.get(0).name;
					}
				}
			}


			// Flattens the tree. For each province i, mProvinceDatas[i] holds its name and its
			// city names are stored under its code, and each city's district names are stored
			// under that city's code. For example, a province P with cities A and B, where A has
			// districts x and y, yields P's code mapped to [A, B] and A's code mapped to [x, y].
			mProvinceDatas = new String[addressModel.province.size()];
			for (int i = 0; i < addressModel.province.size(); i++)
			{
				// 遍历所有省的数据
				mProvinceDatas[i] = addressModel.province.get(i).name;
				List<CityModel> cityList = addressModel.province.get(i).city;
				if (cityList != null && cityList.size() > 0)
				{
					String[] cityNames = new String[cityList.size()];
					for (int j = 0; j < cityList.size(); j++)
					{
						// 遍历省下面的所有市的数据
						cityNames[j] = cityList.get(j).name;
						List<AreaModel> distrctList = cityList.get(j).area;
						if (distrctList != null && distrctList.size() > 0)
						{
							String[] distrctNameArray = new String[distrctList.size()];

							for (int k = 0; k < distrctList.size(); k++)
							{
								// 遍历市下面所有区/县的数据
								distrctNameArray[k] = distrctList.get(k).name;
							}
							// 市-区/县的数据，保存到mAreaDatasMap
							mAreaDatasMap.put(cityList.get(j).code, distrctNameArray);
						}
					}
					// 省-市的数据，保存到mCitisDatasMap
					mCitisDatasMap.put(addressModel.province.get(i).code, cityNames);
				}
			}
		}
		catch (Throwable e)
		{
			// Throwable is caught so malformed data does not abort construction. The arrays and
			// maps keep whatever was filled before the failure.
			e.printStackTrace();
		}
	}


	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue)
	{
		// Each wheel refreshes only the levels below it. A province change cascades through cities
		// to districts, a city change refreshes districts, and a district change only updates the
		// stored name.
		if (wheel == mViewProvince)
		{
			updateCities();
		}
		else if (wheel == mViewCity)
		{
			updateAreas();
		}
		else if (wheel == mViewDistrict)
		{
			if (mCurrentCityModel != null)
			{
				// newValue indexes the district names of the current city, if it has any; this
				// assumes the wheel holds exactly that array, which updateAreas() keeps in step.
				String[] areas = mAreaDatasMap.get(mCurrentCityModel.code);
				mCurrentAreaName = areas != null ? areas[newValue] : "";
			}
			else
			{
				mCurrentAreaName = "";
			}
		}
	}

	/**
	 * 根据当前的市，更新区WheelView的信息
	 *
	 * @Title: updateAreas
	 */
	private void updateAreas()
	{
		// The city wheel's position indexes both the name array in mCitisDatasMap and
		// mCurrentProvinceModel.city, which were built in the same order. For example, position 1
		// picks the second city's name and model, and that model's code then fetches its
		// districts.
		int pCurrent = mViewCity.getCurrentItem();
		if (mCurrentProvinceModel != null && mCitisDatasMap.get(mCurrentProvinceModel.code) != null)
		{
			mCurrentCityName = mCitisDatasMap.get(mCurrentProvinceModel.code)[pCurrent];
		}
		else
		{
			mCurrentCityName = "";
		}
		String code = "";
		if (mCurrentProvinceModel != null && mCurrentProvinceModel.city != null && mCurrentProvinceModel.city.size() > 0)
		{
			mCurrentCityModel = mCurrentProvinceModel.city.get(pCurrent);
			code = mCurrentCityModel.code;
		}
		String[] areas = mAreaDatasMap.get(code);
		if (areas == null)
		{
			// A single blank entry keeps the wheel non-empty and leaves mCurrentAreaName as an
			// empty string when the city has no districts.
			areas = new String[]{""};
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), areas));
		// Resetting to 0 keeps the district index valid for the new array, which may be shorter
		// than the previous one.
		mViewDistrict.setCurrentItem(0);
		mCurrentAreaName = areas[0];
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 *
	 * @Title: updateCities
	 */
	private void updateCities()
	{
		// For example, with the province wheel on item 2, the third province's name and model are
		// taken and its code looks up its city names. The city wheel is then reset to item 0, and
		// updateAreas() loads the first city's districts.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];

		String code = "";
		if (addressModel != null && addressModel.province != null && addressModel.province.size() > 0)
		{
			mCurrentProvinceModel = addressModel.province.get(pCurrent);
			code = mCurrentProvinceModel.code;

		}
		String[] cities = mCitisDatasMap.get(code);

		if (cities == null)
		{
			cities = new String[]{""};
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
	}


	@Override
	public void onClick(View v)
	{
		// The picker hides on either button. Only confirm reports the selection, and cancel just
		// closes.
		dismiss();
		if (v.getId() == R.id.btn_confirm)
		{
			// 回调点击事件，传递结果
			if (l != null)
			{
				l.onConfirmClicked(mCurrentProviceName, mCurrentCityName, mCurrentAreaName);
			}
		}

	}

	private void showSelectedResult()
	{
		// Joins the three current names with commas into a short toast.
		Toast.makeText(getContext(), mCurrentProviceName + "," + mCurrentCityName + "," + mCurrentAreaName,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 点击回退键
	 * @Title: onBackPressed
	 * @param activity
	 * @return
	 */
	public static boolean onBackPressed(Activity activity)
	{
		// Returns true only when a visible picker was hidden, telling the caller the back press
		// has been handled.
		HGAddressPicker dlg = getDlgView(activity);
		if (dlg != null && dlg.isShowing())
		{
			dlg.dismiss();
			return true;
		}
		return false;
	}


	/**
	 * 当前选择list
	 * 回调
	 */
	public interface HCAddressPickerListener
	{
		/**
		 * 点击确认
		 * @param province
		 * @param city
		 * @param distrct
		 */
		public void onConfirmClicked(String province,String city,String distrct);
	}


	public static boolean hasDlg(Activity activity)
	{
		HGAddressPicker dlg = getDlgView(activity);
		if (dlg != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * 当前是否显示
	 * @Title: isShowing
	 * @param activity
	 * @return
	 */
	public static boolean isShowing(Activity activity)
	{
		HGAddressPicker dlg = getDlgView(activity);
		if (dlg != null && dlg.isShowing())
		{
			return true;
		}
		return false;
	}

	/**
	 * 获取当前的地址选择器
	 * @Title: getDlgView
	 * @param activity
	 * @return
	 */
	public static HGAddressPicker getDlgView(Activity activity)
	{
		// Yields null when the activity is null or has no rootView, so callers can test the
		// result.
		if (activity != null && getRootView(activity) != null)
		{
			return (HGAddressPicker) getRootView(activity).findViewById(R.id.hg_address_picker);
		}
		return null;
	}

	/**
	 * 获取根布局
	 * @Title: getRootView
	 * @param activity
	 * @return
	 */
	private static FrameLayout getRootView(Activity activity)
	{
		return (FrameLayout) activity.findViewById(R.id.rootView);
	}


	/**
	 * 当前是否显示
	 * @Title: isShowing
	 * @return true/false
	 */
	public boolean isShowing()
	{
		if (getVisibility() == View.VISIBLE)
			return true;
		return false;
	}

	/**
	 * 显示选择器
	 * @Title: show
	 */
	public void show()
	{
			setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏选择器
	 * @Title: dismiss
	 */
	public void dismiss()
	{
		// Hiding happens only while the picker is attached. The picker is not removed from
		// rootView, so later show() calls reuse the same instance.
		if (getParent() != null)
		{
			setVisibility(View.GONE);

		}
	}

	/**
	 * 防止点击穿透
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}

}
