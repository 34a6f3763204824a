package com.valnorix.higo.ui;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.main.BaseActivity;

/**
 * Puts the page's own title in the action bar when the screen was opened without one.
 */
class BrandChromeClient extends WebChromeClient {
    private final BaseActivity activity;

    BrandChromeClient(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        TextView titleView = (TextView) activity.findViewById(R.id.action_bar).findViewById(R.id.title);
        // A title set when the screen opened is kept, and an empty page title never clears it.
        // Once the first page title fills it, later ones don't replace it.
        if (TextUtils.isEmpty(titleView.getText()) && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
