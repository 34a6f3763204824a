/*
 * Builds the list header for the wallet screen: it inflates view_wallet_header into itself and
 * makes the ok view start ActivityMineGift.
 */
package com.valnorix.higo.ui.mine.wallet;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.ui.mine.gift.ActivityMineGift;

public class MineWalletHeader extends LinearLayout {
	public MineWalletHeader(final Context context) {
		super(context);
		initView(context);
	}

	public MineWalletHeader(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(final Context context) {
		// The context must be a BaseActivity; any other context makes this cast throw
		// ClassCastException.
		final BaseActivity activity = (BaseActivity) context;
		// Passing true attaches the inflated layout to this LinearLayout, so findViewById below
		// can find the ok view.
		LayoutInflater.from(context).inflate(R.layout.view_wallet_header, this,
				true);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ActivityMineGift.class);
				activity.startActivity(intent);
			}
		});
	}
}
