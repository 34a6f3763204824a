/*
 * Shows one closed order in the order list and lets the buyer delete it. initView inflates the
 * layout and wires the delete button to a confirmation dialog, and makes the row and its middle
 * goods area open the order detail screen. setData passes the first shop, the status and the
 * creation time to the top view, passes the goods summary to the middle view, and keeps the item
 * for the handlers. Deleting posts the bound order id and, on success, notifies the registered
 * listener.
 */
package com.valnorix.higo.ui.mine.new_order;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.api.ServerConfig;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.CommonModel;
import com.valnorix.higo.ui.cart.shopcart.util.DialogUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.ActivityOrderInfo;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.ui.mine.new_mine_page.ActivityOrderList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ViewOrderItemClose extends LinearLayout
{
	private ViewOrderItemTop itemTop;
	private ViewOrderItemMiddle itemMiddle;
	private TextView delete;
	private BaseActivity activity;
	private ModelOrderListItem item;

	private OnDeleteOrderRefreshListener listener;

	public ViewOrderItemClose(Context context)
	{
		super(context);
		initView(context);
	}

	public ViewOrderItemClose(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	/**
	 * Only one listener is kept, so a later call replaces it; with none registered, a successful
	 * delete gives no callback.
	 */
	public void register(OnDeleteOrderRefreshListener listener)
	{
		this.listener = listener;
	}

	private void initView(Context context)
	{
		// Requires a BaseActivity context; other contexts fail the cast with ClassCastException.
		activity = (BaseActivity) context;
		LayoutInflater.from(context).inflate(R.layout.view_order_item_not_close, this,
				true);
		itemTop = (ViewOrderItemTop) findViewById(R.id.itemTop);
		itemMiddle = (ViewOrderItemMiddle) findViewById(R.id.middle);
		delete = (TextView) findViewById(R.id.delete);


		delete.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDelDialog();
			}
		});

		itemMiddle.regisiter(new ViewOrderItemMiddle.OnClickScrollViewListener()
		{
			@Override
			public void onClick()
			{
				if (item != null)
				{
					ActivityOrderInfo.open(activity, item.order_id, ActivityOrderList.kOrderInfoChanged);
				}
			}
		});
		this.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (item != null)
				{
					ActivityOrderInfo.open(activity, item.order_id, ActivityOrderList.kOrderInfoChanged);
				}
			}
		});
	}

	public void showDelDialog()
	{
		// The delete request is sent only from the dialog's confirm callback, and it uses
		// whichever item is bound at the moment the user confirms.
		DialogUtil.showDialog(activity, "确认删除该订单么", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				deleteOrder();
			}
		});
	}

	public void setData(ModelOrderListItem item)
	{
		if (item != null)
		{
			this.item = item;
			OrderShop shop = null;
			// Only the first shop is shown. With a null or empty list, or a null first entry, the
			// top view receives a null shop.
			if (item.shop != null && item.shop.size() > 0 && item.shop.get(0) != null)
			{
				shop = item.shop.get(0);
			}
			itemTop.setData(shop, item.status_desc, item.order_ctime);
			int goodsCount = 0;
			if (item.items != null)
			{
				goodsCount  = item.items.size();
			}
			itemMiddle.setData(item.items,item.total_amount, item.shipping_fee,goodsCount);
		}
	}

	private void deleteOrder()
	{
		// With no bound item, no request is made.
		if (item != null)
		{
			List<NameValuePair> nameValuePairs = new ArrayList<>();
			nameValuePairs.add(new BasicNameValuePair("order_id", item.order_id));
			APIWrapper.post(activity, nameValuePairs, ServerConfig.URL_Order_Delete, new RequestListener<String>()
			{
				@Override
				public void onException(RequestException error)
				{
					ValnorixToast.showErrorMessage(error, "删除订单失败");
				}
				
				@Override
				public void onComplete(String response)
				{
					CommonModel commonModel = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), response, CommonModel.class);
					if (commonModel != null)
					{
						// Only code 0 notifies the listener. Other codes show the server's
						// message, a response that cannot be parsed shows the generic JSON error,
						// and in both cases the row stays as it is.
						if (commonModel.code == 0)
						{
							if (listener != null)
							{
								listener.onDeleteOrder();
							}
						}else
						{
							ValnorixToast.makeShortText(commonModel.message);
						}
					}else
					{
						ValnorixToast.makeShortText(getResources().getString(R.string.json_error));
					}
				}
			});
		}
	}

	public interface OnDeleteOrderRefreshListener
	{
		void onDeleteOrder();
	}
}
