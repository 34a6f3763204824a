/*
 * Full-screen prompt whose main button opens the photo album picker and whose close icon dismisses
 * it.
 */
package com.valnorix.higo.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.ui.group_chat.PubFootprintsManager;
import com.valnorix.higo.utils.IntentUtils;

import java.util.ArrayList;

public class GotItFloatDialog extends Dialog {
    private Activity activity;
    public GotItFloatDialog(Context context) {
        super(context, R.style.dialog_full_screen);
        setContentView(R.layout.dialog_got_it_float);
        setCanceledOnTouchOutside(false);
        // The context must be an Activity, because the cast here throws otherwise; the album
        // intent and startActivity both use it.
        activity = (Activity) context;
        initView();
    }

    private TextView show;

    private void initView(){
        findViewById(R.id.show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pending footprint data is cleared before the album opens, and the dialog itself
                // stays open.
                Intent intent = IntentUtils.goToAlbumIntent(new ArrayList<String>(), 1, "确定" ,true , activity);
                PubFootprintsManager.clear();
                activity.startActivity(intent);
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
