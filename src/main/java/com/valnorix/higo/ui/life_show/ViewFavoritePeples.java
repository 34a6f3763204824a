/*
 * Draws up to five round avatars from a Favorite list, plus a count badge when total exceeds 5.
 * Tapping an avatar or the badge opens ActivityPraisePersonList for the stored life_id. Either
 * constructor inflates the layout and finds logo_layout. setData stores model, context and life_id
 * and rebuilds the strip, and it is the only path that draws anything. The click listeners read
 * the context and life_id fields at tap time, so they follow the last setData call.
 */
package com.valnorix.higo.ui.life_show;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.life_show.model.Favorite;
import com.valnorix.higo.ui.life_show.model.FavoriteInfo;
import com.valnorix.higo.ui.praise.ActivityPraisePersonList;
import com.squareup.picasso.ImageWrapper;

public class ViewFavoritePeples extends LinearLayout {

	private Favorite model;
	private Context context;
	private LinearLayout logo_layout;
	private String life_id;

	/**
	 * Stores the model but does not draw it; nothing appears until setData runs updateView.
	 */
	public ViewFavoritePeples(Context context,Favorite model) 
	{
		super(context);
		this.model = model;
		this.context = context;
		initView(context);
	}

	public ViewFavoritePeples(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		initView(context);
	}
	
	public void setData(Favorite model,Context context,String life_id)
	{
		this.model = model;
		this.context = context;
		this.life_id = life_id;
		updateView();
	}

	private void initView(Context context) 
	{
		LayoutInflater.from(context).inflate(R.layout.layout_favorite_peoples_view,this);
		this.logo_layout = ((LinearLayout) findViewById(R.id.logo_layout));
	}

	private void updateView()
	{
		// An absent or empty list makes the view INVISIBLE, which still reserves its space in the
		// parent.
		if(model!=null && model.list!=null && model.list.size()>0)
		{
			this.setVisibility(View.VISIBLE);
			initLogo();
		}
		else
			this.setVisibility(View.INVISIBLE);
	}
	
	private void initLogo()
	{	
		// Clearing first lets setData run again on the same view without stacking a second set of
		// avatars.
		logo_layout.removeAllViews();
		// Converts dp to pixels for this screen, then truncates; at density 2.0, 3dp gives 6 px of
		// padding and 28dp gives 56 px cells.
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
		int imageSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, context.getResources().getDisplayMetrics());

		for(int i=0;i<model.list.size();i++)
		{
			// Only indices 0 to 4 are drawn, so at most five avatars appear whatever the list
			// size.
			if(i>4)
				break;

			FavoriteInfo fi = model.list.get(i);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imageSize,imageSize);
			
			FrameLayout fl = new FrameLayout(context);
			fl.setPadding(padding, padding, padding, padding);
			fl.setLayoutParams(params);
			
			FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
			
			ImageView siv = new ImageView(context);
			siv.setLayoutParams(imageParams);
			
			ImageView iv = new ImageView(context);
			iv.setImageResource(R.drawable.circle_header_path);

			fl.addView(siv);
			// The circle drawable is added after the avatar, so it is drawn on top of it.
			fl.addView(iv);
			
			// A null avatar, an empty one or the literal text "null" falls back to the bundled
			// default icon instead of a network load.
			if(fi.avatar==null || fi.avatar.equals("") || fi.avatar.equals("null"))
				siv.setImageResource(R.drawable.icon_default_user);
			else
				ImageWrapper.with(HiGo.getInstance()).load(fi.avatar).placeholder(ImageWrapper.getHeadDefaultDrawable()).into(siv);
			
			siv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityPraisePersonList.openZan(context,life_id);
				}
			});
			logo_layout.addView(fl);
		}

		// The badge shows total itself, not the number left over. For example, total 8 shows "8",
		// while total 1200 shows an empty label on red_round_more_bg.
		if(model.total>5)
		{
			LinearLayout layout = new LinearLayout(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageSize,imageSize);
			layout.setLayoutParams(layoutParams);

			TextView tv = new TextView(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			
			tv.setLayoutParams(params);
			if(model.total<=999)
			{
				tv.setText(""+model.total);
				tv.setBackgroundResource(R.drawable.red_round_bg);
			}
			else
			{
				tv.setText("");
				tv.setBackgroundResource(R.drawable.red_round_more_bg);
			}
			tv.setTextSize(10);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(this.context.getResources().getColor(R.color.common_white));

			layout.addView(tv);
			layout.setPadding(padding, padding, padding, padding);
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityPraisePersonList.openZan(context,life_id);
				}
			});
			logo_layout.addView(layout);
		}
	}
}
