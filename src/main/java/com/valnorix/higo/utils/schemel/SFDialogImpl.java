/*
 * Shows a dialog built from a link's title, content and button labels, and reports the tapped
 * button back to a hosting web-view screen.
 */
package com.valnorix.higo.utils.schemel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valnorix.higo.ui.webview.ActivityWebView;
import com.valnorix.higo.utils.JSonUtils;
import com.valnorix.higo.widget.HigoDialog;

import org.json.simple.JSONObject;

public class SFDialogImpl implements SchemeFilter{

	@Override
	public void process(Context context, JSONObject paramObj, final String key,
			String biParams) {
		if(context != null && (context instanceof Activity)){
			String title = JSonUtils.getString(paramObj, "title");
			final String content = JSonUtils.getString(paramObj, "content");
			String confirm_button_title = JSonUtils.getString(paramObj, "confirm_button_title");
			String cancel_button_title = JSonUtils.getString(paramObj, "cancel_button_title");
			
			HigoDialog dialog = new HigoDialog(context);
			dialog.setTitle(title);
			dialog.setMessage(content);
			// The listener captures the final key, so the reply carries the same key the request
			// arrived with.
			dialog.setButton(cancel_button_title, confirm_button_title, new HigoDialog.HigoDialogClickListener() {
				
				@Override
				public void onClick(boolean type) {
					Intent intent = new Intent();
					// true means confirm and false means cancel; the choice travels as the
					// "action" extra of an empty Intent.
					if(type){
						intent.putExtra("action", "confirm");
					}else{
						intent.putExtra("action", "cancel");
					}
					// Outside ActivityWebView the dialog still shows, but a tap is not forwarded
					// anywhere.
					if(context instanceof ActivityWebView){
						((ActivityWebView)context).onDialogClick(intent, key);
					}
				}
			});
			dialog.show();
			
		}

	}

}
