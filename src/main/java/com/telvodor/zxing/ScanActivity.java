/*
 * Shows the camera scanning fragment full screen and turns the first barcode broadcast it receives
 * into the activity's result. The receiver is registered in onCreate and removed in onDestroy;
 * from Android 13 it is registered as not exported, so other apps cannot send to it.
 */
package com.telvodor.zxing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 相机扫码：显示 ScanFragment，收到它广播的 "zxing.barcode" 后把条码放在 "barcode" 里返回。
 * "request" 为 0 时横屏，否则竖屏
 */
public class ScanActivity extends FragmentActivity {

    private final BroadcastReceiver barcodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent data = new Intent();
            // A broadcast without the extra yields a null barcode in the result.
            data.putExtra("barcode", intent.getStringExtra("barcode"));
            ScanActivity.this.setResult(RESULT_OK, data);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 1, which gives portrait.
        setRequestedOrientation(getIntent().getIntExtra("request", 1) == 0
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // After recreation the fragment manager restores the fragment itself, so adding it only on
        // a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ScanFragment()).commit();
        }
        IntentFilter filter = new IntentFilter("zxing.barcode");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(barcodeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(barcodeReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        unregisterReceiver(barcodeReceiver);
        super.onDestroy();
    }
}
