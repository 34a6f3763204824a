/*
 * Shows a dialog summing up a user's VIP card and an upgrade prompt, filled from a
 * VipUpgradeModel. The constructor inflates the layout and looks up the views, and setData then
 * copies the card fields and prompt texts into them. The card section and the prompt section are
 * each filled only when their part of the model is present. Tapping the prompt area opens the
 * prompt's url through SchemeUtils and closes the dialog.
 */
package com.valnorix.higo.ui.mine.vip;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.utils.schemel.SchemeUtils;

public class VipDialog extends Dialog {

    private TextView tvCardNum;
    private TextView tv_end_time;
    private ProgressBar progressBar;
    private TextView tv_title;
    private TextView tv_good;
    private TextView tv_thru;
    private TextView tv_higo;
    private TextView tv_name;
    private View banner;
    private TextView tv_user_title;
    private TextView tv_upgrade_title;
    private TextView tv_vip_right;
    private TextView tv_sure;
    private View vip_dailog;

    public VipDialog(final Context context) {
        // The layout must be set before initView, because each findViewById there searches the
        // content view and would find nothing without it.
        super(context, R.style.dialog_share);
        setContentView(R.layout.dialog_vip);
        initView();
    }

    private void initView() {
        banner = findViewById(R.id.layout_banner);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tvCardNum = (TextView) findViewById(R.id.tv_card_num);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_good = (TextView) findViewById(R.id.tv_good);
        tv_thru = (TextView) findViewById(R.id.tv_thru);
        tv_higo = (TextView) findViewById(R.id.tv_higo);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        // INVISIBLE hides the progress bar but keeps the space it takes in the layout.
        progressBar.setVisibility(View.INVISIBLE);
        tv_user_title = (TextView) findViewById(R.id.tv_user_title);
        tv_upgrade_title = (TextView) findViewById(R.id.tv_upgrade_title);
        tv_vip_right = (TextView) findViewById(R.id.tv_vip_right);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        vip_dailog = (View) findViewById(R.id.layout_vip_dialog);
    }

    public void setData(final VipUpgradeModel model) {
        // A null model or null data leaves every view as the layout set it.
        if(model == null || model.data == null)
            return;
        if(model.data.vip_info != null){
            tvCardNum.setText(model.data.vip_info.card_number);
            tv_end_time.setText(model.data.vip_info.end_date);
            tv_name.setText(model.data.vip_info.user_name);
            // The background resource comes from VipCardUtils, chosen by the numeric vip_level.
            banner.setBackgroundResource(VipCardUtils.getVipDialogBg(model.data.vip_info.vip_level));
        }
        if(model.data.prompt_detail != null){
            tv_user_title.setText(model.data.prompt_detail.user_title);
            tv_upgrade_title.setText(model.data.prompt_detail.upgrade_title);
            tv_vip_right.setText(model.data.prompt_detail.vip_rights);
            tv_sure.setText(model.data.prompt_detail.rights_detail);
            vip_dailog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The url is read from the model when the tap happens, so the listener holds
                    // on to the model passed to setData.
                    SchemeUtils.openSchemeNew(getContext(),model.data.prompt_detail.url);
                    dismiss();
                }
            });
        }
    }

}
