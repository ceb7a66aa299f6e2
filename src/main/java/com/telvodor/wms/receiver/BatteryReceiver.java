/*
 * Watches battery-change broadcasts and, while the device is not charging, warns the user as the
 * level falls. Each warning vibrates and, when a top activity exists, shows a dialog. On API 23
 * and above this happens only when overlay permission is granted. lastWarnLevel is kept between
 * broadcasts, so the same level does not warn twice in a row.
 */
package com.telvodor.wms.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.telvodor.wms.APP;
import com.telvodor.wms.base.utils.LanguageTranslator;

public class BatteryReceiver extends BarcodeReceiver {

    private Vibrator vibrator;

    /**
     * Starts above 20, so the first broadcast at 20% warns.
     */
    private int lastWarnLevel = 21;

    private void maybeWarn(int level) {
        // From API 23 on, without overlay permission nothing happens: no vibration and no dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(APP.getAppContext())) {
                showLowBatteryAlert(level);
            }
        } else {
            showLowBatteryAlert(level);
        }
    }

    private void showLowBatteryAlert(int level) {

        // The vibrator service is fetched once and then reused.
        if (vibrator == null) {
            vibrator = (Vibrator) APP.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        long[] pattern = {100L, 400L, 100L, 400L}; // 停止 开启 停止 开启
        // A repeat index of -1 plays the pattern once.
        vibrator.vibrate(pattern, -1);
        Activity topActivity = APP.getTopActivity();
        // With no activity in front, the user still gets the vibration but no dialog.
        if (topActivity == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(topActivity);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(true);
        builder.setTitle(LanguageTranslator.getInstance().translate("电量提醒"));
        builder.setMessage(LanguageTranslator.getInstance().translate("电量不足") + level + "%，" + LanguageTranslator.getInstance().translate("请及时充电"));
        builder.setPositiveButton(LanguageTranslator.getInstance().translate("确定"), (dialog, which) -> {});

        builder.create().show();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {

            // A missing level reads as 0.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            int chargeStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

            // No warning is given while charging, and lastWarnLevel is left as it was.
            if (chargeStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                return;
            }

            // Warn once at 20% and 15%, then on every further drop of 2% from 10% down
            if (level <= 20) {

                if (level == 20 && lastWarnLevel != level) {
                    lastWarnLevel = level;
                    maybeWarn(level);
                }

                if (level == 15 && lastWarnLevel != level) {
                    lastWarnLevel = level;
                    maybeWarn(level);
                }

                if (level <= 10) {
                    // Entering the 10% band sets the reference to 12, so level 10 passes the check
                    // below (10 < 11). After that each warning sets the reference to its own
                    // level: 10 warns, then 8 (8 < 9), then 6, and so on.
                    if (lastWarnLevel > 10) {
                        lastWarnLevel = 12;
                    }
                    if (level < lastWarnLevel - 1) {
                        lastWarnLevel = level;
                        maybeWarn(level);
                    }
                }
            }
        }
    }
}
