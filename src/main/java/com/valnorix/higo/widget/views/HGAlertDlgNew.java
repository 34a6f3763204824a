/*
 * Shows a message overlay over the activity's root FrameLayout, with an optional title, a message,
 * a copy button and a bnJubao button. The constructor builds it hidden and detached, show()
 * attaches it to rootView and makes it visible, and dismiss() hides and detaches it. Tapping the
 * backdrop or pressing back closes it only when cancelAble is set. Clicking either button closes
 * it and tells the listener whether the copy button was the one pressed.
 */
package com.valnorix.higo.widget.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnorix.higo.R;

/**
 * @Package com.valnorix.higo.widget
 * @Description:新版提示语 类似蒙层
 */
@SuppressLint("WrongViewCast")
public class HGAlertDlgNew extends FrameLayout implements View.OnClickListener
{
	private TextView title;
	private TextView textMessage;
	private FrameLayout rootView;
	private HGAlertDlgClickListener l;
	private View dividerLine;
	/**
	 * When false, backdrop taps and back presses cannot close the dialog.
	 */
	private boolean cancelAble = true;


	public HGAlertDlgNew(Context context)
	{
		super(context);
	}

	public HGAlertDlgNew(String titleStr, String message, Activity activity, HGAlertDlgClickListener l, boolean cancelAble, boolean havaJubao)
	{
		super(activity);
		LayoutInflater.from(activity).inflate(R.layout.view_alert_dlg_new, this, true);

		title = (TextView) findViewById(R.id.title);
		dividerLine = findViewById(R.id.dividerLine);
		textMessage = (TextView) findViewById(R.id.textMessage);
		//点击背景关闭
		findViewById(R.id.alertDlgRoot).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The field is read at tap time, so assigning it later in the constructor still
				// takes effect.
				if (cancelAble)
				{
					dismiss();
				}
			}
		});

		findViewById(R.id.bnCopy).setOnClickListener(this);

		// The click listener is registered whether or not the button is shown, and havaJubao only
		// controls visibility.
		findViewById(R.id.bnJubao).setOnClickListener(this);
		if (havaJubao)
		{
			findViewById(R.id.bnJubao).setOnClickListener(this);
			findViewById(R.id.bnJubao).setVisibility(VISIBLE);
		}
		else
		{
			findViewById(R.id.bnJubao).setVisibility(GONE);
		}
		this.cancelAble = cancelAble;

		textMessage.setText(message);
		title.setText(titleStr);
		setVisibility(GONE);
		// The divider stays visible only when both the title and the message are non-empty.
		if (TextUtils.isEmpty(titleStr))
		{
			title.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(message))
		{
			textMessage.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
		}
		rootView = getRootView(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		// This id lets getDlgView() find the dialog inside rootView.
		setId(R.id.view_alert_dlg_new);

		this.l = l;
	}

	public static HGAlertDlgNew showDlg(String titleStr, String message, Activity activity, HGAlertDlgClickListener l, boolean cancelAble, boolean haveJubao)
	{
		if (!TextUtils.isEmpty(message))
		{
			// Turns each two-character sequence of a backslash followed by n into a real line
			// break, so such text displays on separate lines.
			message = message.replace("\\n", "\n");
		}
		HGAlertDlgNew dlg = new HGAlertDlgNew(titleStr, message, activity, l, cancelAble, haveJubao);
		dlg.show();
		return dlg;
	}
	public static HGAlertDlgNew showDlg(String titleStr, String message, Activity activity, HGAlertDlgClickListener l, boolean haveJubao)
	{
		// Defaults cancelAble to true.
		return showDlg(titleStr, message, activity, l, true, haveJubao);
	}


	public void setPositiveBnText(String bnText)
	{
		((TextView)findViewById(R.id.bnConfirm)).setText(bnText);
	}

	public void setNegativeBnText(String bnText)
	{
		((TextView)findViewById(R.id.bnCancel)).setText(bnText);
	}

	@Override
	public void setBackgroundColor(int color)
	{
		findViewById(R.id.alertDlgRoot).setBackgroundColor(color);
	}

	/**
	 * 手动设置复制的文字
	 * @param text
	 */
	public void setCopyText(String text)
	{
		TextView bnCopy = (TextView)findViewById(R.id.bnCopy);
		bnCopy.setText(text);

	}


	/**
	 * 点击回退键
	 * @Title: onBackPressed
	 * @param activity
	 * @return
	 */
	public static boolean onBackPressed(Activity activity)
	{
		HGAlertDlgNew dlg = getDlgView(activity);
		if (dlg != null && dlg.isShowing())
		{
			// A non-cancelable dialog still returns true, so the back press is consumed without
			// closing it.
			if (dlg.cancelAble)
			{
				dlg.dismiss();
			}
			return true;
		}
		return false;
	}

	public static boolean hasDlg(Activity activity)
	{
		HGAlertDlgNew dlg = getDlgView(activity);
		if (dlg != null)
		{
			return true;
		}
		return false;
	}

	public static boolean isShowing(Activity activity)
	{
		HGAlertDlgNew dlg = getDlgView(activity);
		if (dlg != null && dlg.isShowing())
		{
			return true;
		}
		return false;
	}

	public static HGAlertDlgNew getDlgView(Activity activity)
	{
		// Assumes the activity has a rootView FrameLayout.
		return (HGAlertDlgNew) getRootView(activity).findViewById(R.id.view_alert_dlg_new);
	}

	private static FrameLayout getRootView(Activity activity)
	{
		return (FrameLayout) activity.findViewById(R.id.rootView);
	}


	public boolean isShowing()
	{
		if (getVisibility() == View.VISIBLE)
			return true;
		return false;
	}

	public void show()
	{
		// Guarding on getParent() stops a second show() from adding the same view twice.
		if (getParent() == null)
		{
			rootView.addView(this);
			setVisibility(View.VISIBLE);
		}
	}

	public void dismiss()
	{
		if (getParent() != null)
		{
			setVisibility(View.GONE);
			rootView.removeView(this);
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

	@Override
	public void onClick(View v)
	{
		dismiss();
		// true means bnCopy was pressed, and any other registered button reports false.
		l.onAlertDlgClicked(v.getId() == R.id.bnCopy);
	}


	/**
	 * 点击各个按钮时的相应操作
	 */
	public interface HGAlertDlgClickListener
	{
		public void onAlertDlgClicked(boolean isSingleConfirmButton);
	}
}
