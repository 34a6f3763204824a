/*
 * Lets the user view a birthday and, when allowed, change it through a date picker. Display
 * options come from a JSON string cached in CommonPreference, parsed into BirthdayInfoOptions in
 * initViews; they decide the texts, whether the row opens the picker and whether the button is
 * active. Picking a date rewires the button to post the new date to vip/update_vip_info; on
 * success the returned options are written back to the same preference, so the next visit reads
 * the updated state, and the activity closes. Without a picked date the active button instead
 * offers to dial a support line.
 */
package com.valnorix.higo.ui.setting;

import com.valnorix.higo.utils.GsonUtil;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnorix.higo.R;
import com.valnorix.higo.api.APIWrapper;
import com.valnorix.higo.api.RequestException;
import com.valnorix.higo.api.RequestListener;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.config.CommonPreference;
import com.valnorix.higo.background.model.ServerConfModel;
import com.valnorix.higo.ui.cart.shopcart.util.DialogUtil;
import com.valnorix.higo.ui.main.BaseActivity;
import com.valnorix.higo.utils.ValnorixToast;
import com.valnorix.higo.utils.ServerConfUtil;
import com.valnorix.higo.widget.custom_date_picker_view.CustomDatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActivityBirthday extends BaseActivity implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvBirthday;
    private TextView mTvWarning;
    private TextView mTvButton;
    private TextView mTvMessage;
    private ImageView mIvBack;
    private ImageView mIvArrows;// 右侧箭头
    private RelativeLayout mRlBirthday;
    /**
     * Stays null if parsing the cached string yields nothing; every listener is attached only
     * inside the non-null branch of initViews, so code reached from a click can read it without a
     * check.
     */
    private ServerConfModel.Data.BirthdayInfoOptions mBirthdayInfoOptions;

    /**
     * Entry point for other screens; only a Context is needed and no extras are passed.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, ActivityBirthday.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);
    }

    @Override
    protected void getViews() {
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mTvWarning = (TextView) findViewById(R.id.tv_birthday_warning);
        mTvMessage = (TextView) findViewById(R.id.tv_birthday_message);
        mTvTitle = (TextView) findViewById(R.id.tv_birthday_title);
        mTvButton = (TextView) findViewById(R.id.tv_birthday_btn);
        mIvBack = (ImageView) findViewById(R.id.iv_birthday_setting_close);
        mIvArrows = (ImageView) findViewById(R.id.iv_birthday_setting);
        mRlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
    }

    @Override
    protected void initViews() {
        // When this yields null the whole block is skipped, so no text is set and no listener is
        // attached, not even the back arrow.
        mBirthdayInfoOptions = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), CommonPreference.getBirthdayInfoOptionsStr(), ServerConfModel.Data.BirthdayInfoOptions.class);
        if (mBirthdayInfoOptions != null) {
            if (!TextUtils.isEmpty(mBirthdayInfoOptions.birthday)) {
                mTvBirthday.setText(mBirthdayInfoOptions.birthday);
            } else {
                mTvBirthday.setText("");
            }
            // Only editable equal to 1 makes the row open the date picker; any other value hides
            // the arrow and leaves the row without a listener.
            if (mBirthdayInfoOptions.editable == 1) {
                mIvArrows.setVisibility(View.VISIBLE);
                mRlBirthday.setClickable(true);
                mRlBirthday.setOnClickListener(this);
            } else {
                mIvArrows.setVisibility(View.GONE);
                mRlBirthday.setClickable(false);
            }
            if (!TextUtils.isEmpty(mBirthdayInfoOptions.title)) {
                mTvTitle.setText(mBirthdayInfoOptions.title);
            }
            if (!TextUtils.isEmpty(mBirthdayInfoOptions.warnning)) {
                mTvWarning.setText(mBirthdayInfoOptions.warnning);
                mTvWarning.setVisibility(View.VISIBLE);
            } else {
                mTvWarning.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mBirthdayInfoOptions.message)) {
                mTvMessage.setText(mBirthdayInfoOptions.message);
                mTvMessage.setVisibility(View.VISIBLE);
            } else {
                mTvMessage.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mBirthdayInfoOptions.button_text)) {
                mTvButton.setText(mBirthdayInfoOptions.button_text);
            }
            // With a stored birthday the button is red and opens the dial dialog; without one it
            // is grey and gets no listener here, so it only becomes active after a date is picked.
            if (!TextUtils.isEmpty(mBirthdayInfoOptions.birthday)) {
                mTvButton.setBackgroundColor(getResources().getColor(R.color.common_red));
                mTvButton.setClickable(true);
                mTvButton.setOnClickListener(this);
            } else {
                mTvButton.setBackgroundColor(getResources().getColor(R.color.common_999999));
            }
            mIvBack.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_birthday_setting_close:
                onBackPressed();
                break;
            case R.id.rl_birthday:
                initDatePicker();
                break;
            case R.id.tv_birthday_btn:
                showDelDialog();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    private void initDatePicker() {
        CustomDatePicker customDatePicker1;
        // The picker is given bounds in this pattern, its start fixed and its end set to now, and
        // returns results in it too, so each string carries a time part that the code cuts off
        // with split(" ").
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Date date = new Date();
        String now = sdf.format(date);
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {



                // The result comes in yyyy-MM-dd HH:mm form; the part before the first space is
                // the date that is shown and later sent as birthday.
                final String timeStr = time.split(" ")[0];

                mTvBirthday.setText(timeStr);
                mTvButton.setBackgroundColor(getResources().getColor(R.color.common_red));
                mTvButton.setClickable(true);
                if (mTvBirthday.getText() != null) {
                    // This replaces the dial-dialog listener set in initViews, so once a date is
                    // picked the button submits the change instead.
                    mTvButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sending the date already on record is refused locally with a toast,
                            // so no request is made for an unchanged birthday.
                            if (timeStr.equals(mBirthdayInfoOptions.birthday)){
                                ValnorixToast.makeShortText("设置失败，请重新联系客服");
                            }else {
                                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                                nameValuePairs.add(new BasicNameValuePair("birthday", timeStr));
                                // The new date goes out as a single birthday form field;
                                // mBirthdayInfoOptions itself is not updated here, only the cached
                                // preference string on success.
                                APIWrapper.post(ActivityBirthday.this, nameValuePairs, "vip/update_vip_info", new RequestListener<UpdateVipInfoModel>() {
                                    @Override
                                    public void onException(RequestException ex) {
                                        ValnorixToast.makeShortText("生日信息更新失败");
                                    }

                                    @Override
                                    public void onComplete(UpdateVipInfoModel data) {
                                        // A null reply or nonzero code keeps the activity open so
                                        // the user can pick a date and submit again.
                                        if (data == null || data.code != 0) {
                                            ValnorixToast.makeShortText("生日信息更新失败，请重新编辑");
                                        } else {
                                            if (data.data!=null && data.data.birthday_info_options!=null){
                                                try {
                                                    // Rebuilt under the ServerConfUtil keys so that
                                                    // initViews can parse it back into
                                                    // BirthdayInfoOptions the next time the screen
                                                    // opens.
                                                    JSONObject birthdayInfoOptionsObject = new JSONObject();
                                                    birthdayInfoOptionsObject.put(ServerConfUtil.kTitle,data.data.birthday_info_options.title);
                                                    birthdayInfoOptionsObject.put(ServerConfUtil.kEditable,data.data.birthday_info_options.editable);
                                                    birthdayInfoOptionsObject.put(ServerConfUtil.kBirthday,data.data.birthday_info_options.birthday);
                                                    birthdayInfoOptionsObject.put(ServerConfUtil.kButtonText,data.data.birthday_info_options.button_text);
                                                    birthdayInfoOptionsObject.put(ServerConfUtil.kMessage,data.data.birthday_info_options.message);
                                                    birthdayInfoOptionsObject.put(ServerConfUtil.kWarnning,data.data.birthday_info_options.warnning);
                                                    CommonPreference.setBirthdayInfoOptions(birthdayInfoOptionsObject.toString());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                            ValnorixToast.makeShortText("生日信息更新成功");
                                            finish();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }, "1900-01-01 00:00", now);

        customDatePicker1.showSpecificTime(false);
        customDatePicker1.setIsLoop(true);
        // Only the date part of now is passed, matching the date-only strings the rest of this
        // code works with.
        customDatePicker1.show(now.split(" ")[0]);
    }

    private void showDelDialog() {
        // Confirming opens the dialer with the number filled in via ACTION_DIAL, which needs no
        // call permission and does not place the call itself; cancelling does nothing.
        DialogUtil.showCustomDialog(this, "拨打电话：400-123-4567", "取消", false, "确定", true, new DialogUtil.CustomDialogClickListener() {
            @Override
            public void onSureClicked() {// 确定按钮点击事件
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:400-123-4567");
                intent.setData(data);
                startActivity(intent);
            }

            @Override
            public void onCancelClicked() {// 取消按钮点击事件

            }
        });
    }

}
