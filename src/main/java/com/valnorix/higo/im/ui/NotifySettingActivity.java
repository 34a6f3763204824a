package com.valnorix.higo.im.ui;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valnorix.higo.R;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.config.IMConfig;
import com.valnorix.higo.im.manager.ChatNotifyManager;
import com.valnorix.higo.im.manager.HiGoIM;
import com.valnorix.higo.im.util.NumberParser;
import com.valnorix.higo.ui.main.BaseActivity;

public class NotifySettingActivity extends BaseActivity implements View.OnClickListener {

    public static void open(Context context) {
        IMConfig config = HiGoIM.getInstance().getImConfig();
        if (null == config) {
            return;
        }
        if (HiGo.getInstance().needToLogin()) {
            return;
        }
        Intent intent = new Intent(context, NotifySettingActivity.class);
        context.startActivity(intent);
    }

    SwitchCompat notifySwitch;

    SwitchCompat soundSwitch;

    SwitchCompat vibrateSwitch;

    SwitchCompat nightModelSwitch;

    TextView tvStartTime;

    TextView tvEndTime;

    View noticeArea;

    View nightModelArea;

    IMConfig config;

    String originNotifyConfig;

    String originNightModelConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        config = HiGoIM.getInstance().getImConfig();
        if (config == null || HiGo.getInstance().needToLogin()) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_notify_setting);

        originNotifyConfig = getNotifyConfig();
        originNightModelConfig = getNightModelConfig();
    }

    @Override
    protected void initViews() {
        if (config == null || HiGo.getInstance().needToLogin()) {
            return;
        }
        ((TextView) findViewById(R.id.tv_head_title)).setText("新消息通知");
        notifySwitch = (SwitchCompat) (findViewById(R.id.switch_notice));
        notifySwitch.setChecked(config.getNoticeStatus());
        noticeArea = findViewById(R.id.notice_area);
        noticeArea.setVisibility(config.getNoticeStatus() ? View.VISIBLE : View.GONE);

        soundSwitch = (SwitchCompat) findViewById(R.id.switch_sound);
        soundSwitch.setChecked(config.getNoticeSoundStatus());

        vibrateSwitch = (SwitchCompat) findViewById(R.id.switch_vibrate);
        vibrateSwitch.setChecked(config.getNoticeVibrateStatus());

        nightModelSwitch = (SwitchCompat) findViewById(R.id.switch_night_model);
        nightModelSwitch.setChecked(config.getNightModelStatus());

        nightModelArea = findViewById(R.id.night_model_setting_area);
        nightModelArea.setVisibility(config.getNightModelStatus() ? View.VISIBLE : View.GONE);

        tvStartTime = (TextView) findViewById(R.id.tv_quiet_start_time);
        tvStartTime.setText(config.getNightModelStartTime());
        tvEndTime = (TextView) findViewById(R.id.tv_quiet_end_time);
        tvEndTime.setText(config.getNightModelEndTime());

    }

    @Override
    protected void setListeners() {
        findViewById(R.id.tv_head_left).setOnClickListener(this);
        findViewById(R.id.start_time_wrap).setOnClickListener(this);
        findViewById(R.id.end_time_wrap).setOnClickListener(this);

        ((SwitchCompat) (findViewById(R.id.switch_notice))).setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                noticeArea.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                config.setNoticeStatus(isChecked);
            }
        });
        soundSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                config.setNoticeSoundStatus(isChecked);
            }
        });
        vibrateSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                config.setNoticeVibrateStatus(isChecked);
            }
        });

        nightModelSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                nightModelArea.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                config.setNightModelStatus(isChecked);
            }
        });
    }

    private String getNotifyConfig() {
        return "" + config.getNoticeStatus() + config.getNoticeSoundStatus() + config.getNoticeVibrateStatus();
    }

    private String getNightModelConfig() {
        return config.getNightModelStatus() + config.getNightModelStartTime() + config.getNightModelEndTime();
    }

    @Override
    protected void onDestroy() {
        if (originNotifyConfig != null && !originNotifyConfig.equals(getNotifyConfig())) {
            ChatNotifyManager.getInstance().updateNotifyConfig();
        }
        if (originNightModelConfig != null && !originNightModelConfig.equals(getNightModelConfig())) {
            ChatNotifyManager.getInstance().updateNightModelConfig();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_head_left:
                onBackPressed();
                break;
            case R.id.start_time_wrap:
                showTimePicker(true);
                break;
            case R.id.end_time_wrap:
                showTimePicker(false);
                break;
        }
    }


    /*
    * 打开时间选择
    * isStartTime - true:打开开始时间的选择器；false:打开结束时间的选择器
    * */
    private void showTimePicker(final boolean isStartTime) {
        String quietHour = isStartTime ? config.getNightModelStartTime() : config.getNightModelEndTime();
        int hour = NumberParser.parseIntQuitly(quietHour.substring(0, 2));
        int minute = NumberParser.parseIntQuitly(quietHour.substring(3, 5));
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        StringBuilder sbTime = new StringBuilder();
                        if (hourOfDay < 10) {
                            sbTime.append("0");
                        }
                        sbTime.append(hourOfDay).append(":");
                        if (minute < 10) {
                            sbTime.append("0");
                        }
                        sbTime.append(minute);
                        String time = sbTime.toString();
                        if (isStartTime) {
                            config.setNightModelStartTime(time);
                            tvStartTime.setText(time);
                        } else {
                            config.setNightModelEndTime(time);
                            tvEndTime.setText(time);
                        }
                    }
                }
                ,
                hour, minute, true);
        timePickerDialog.setTitle("");
        timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", timePickerDialog);
        timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        timePickerDialog.show();
    }
}
