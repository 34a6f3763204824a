/*
 * Serves as the abstract base of the goods detail fragments. It requires subclasses to accept a
 * model through setGoodInfo and holds public fields that subclasses share: the image pager helper,
 * the popup, the placeholder and the SKU selector. It reports onStart and onStop to
 * NBSApplicationStateMonitor under the runtime class's simple name, so each subclass is reported
 * under its own name.
 */
package com.valnorix.higo.ui.home.goodinfo.goodinfo_model;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.valnorix.higo.background.model.goods.GoodsItemInfoModel;
import com.valnorix.higo.ui.home.ViewSkuSelectAlert;
import com.valnorix.higo.ui.home.goodinfo.ActivityGoodsInfoViewpagerUtil;
import com.valnorix.higo.widget.popup.TipPopup;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class FragmentGoodInfoBase extends Fragment implements TraceFieldInterface {
	public ActivityGoodsInfoViewpagerUtil viewpagerUtil;
	public TipPopup dialog = null;
	public Drawable placeholderDrawable;
	public ViewSkuSelectAlert skuSelectAlert;
	
	public abstract void setGoodInfo(GoodsItemInfoModel info);
	
	@Override
	public void onStart() {
		super.onStart();
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		super.onStop();
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getSimpleName());
	}



}
