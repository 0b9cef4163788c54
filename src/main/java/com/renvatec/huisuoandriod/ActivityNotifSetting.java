/*
 * Shows and edits the daily reminder settings kept in PrefsUtil. The on/off state lives under
 * "notif_on" (default true) and the time under "notif_time_hour" and "notif_time_minute" (default
 * 21:00). Switch changes go to NotifSwitchListener and picked times to NotifTimeSetListener.
 * updateTimeText re-reads the stored time on each call, so it must run again after the time is
 * saved.
 */
package com.renvatec.huisuoandriod;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.view.SwitchButton;

import java.text.DecimalFormat;

/**
 * 说明：提醒设置Activity
 */
public class ActivityNotifSetting extends ActivityBase {
    private SwitchButton switchButton;
    private TextView timeText;
    TimePickerDialog timePicker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif_setting);
        switchButton = (SwitchButton) this.findViewById(R.id.switch_on);
        boolean on = PrefsUtil.getBoolean(this, "notif_on", true);
        switchButton.setChecked(on);
        switchButton.setOnCheckedChangeListener(new NotifSwitchListener(this));
        timeText = (TextView) this.findViewById(R.id.ac_setting_daily_notif_time_txt);
        updateTimeText();
    }

    /**
     * Pads both parts to two digits, so hour 9 and minute 5 show as "09:05", and the defaults show
     * as "21:00".
     */
    final void updateTimeText() {
        int hour = PrefsUtil.getInt(this, "notif_time_hour", 21);
        int minute = PrefsUtil.getInt(this, "notif_time_minute", 0);
        timeText.setText(new StringBuilder()
                .append(new DecimalFormat("00").format(hour)).append(":")
                .append(new DecimalFormat("00").format(minute)).toString());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the row flips the switch instead of writing "notif_on" directly, so any
            // saving is left to the switch's change listener.
            case R.id.ac_setting_daily_notif_switch:
                boolean open = switchButton.isChecked();
                switchButton.setChecked(open ? false : true);
                break;
            case R.id.ac_setting_daily_notif_time:
                // Uses the same keys and defaults as updateTimeText, so the picker opens at the
                // time that is displayed.
                int hour = PrefsUtil.getInt(this, "notif_time_hour", 21);
                int minute = PrefsUtil.getInt(this, "notif_time_minute", 0);
                // The picker opens at the stored time in 24-hour mode. The new time is handled by
                // NotifTimeSetListener, not here.
                timePicker = new TimePickerDialog(this, new NotifTimeSetListener(this), hour, minute, true);
                timePicker.setTitle("设置提醒时间");
                timePicker.show();
                break;
        }
    }

}
