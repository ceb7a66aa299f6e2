/*
 * Turns a barcode broadcast into a string and passes it to MessageDispatcher. configure selects
 * how the broadcast is read: type 1 reads a string extra and type 2 reads a byte-array extra. Any
 * other type, including the default 0 before configure is called, gives an empty code. An empty
 * code or a read that throws only logs and shows a toast.
 */
package com.telvodor.wms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.StringUtil;
import com.telvodor.wms.utils.MessageDispatcher;

public class BarcodeReceiver extends BroadcastReceiver {

    /**
     * Chooses the branch in onReceive. It is 0 until configure is called.
     */
    private int keyType;

    private String extraKey;

    public void configure(int type, String extraKey) {
        this.extraKey = extraKey;
        this.keyType = type;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String barCode;
        try {
            switch (keyType) {
                case 1:
                    barCode = intent.getStringExtra(extraKey);
                    break;
                case 2:
                    byte[] b = intent.getByteArrayExtra(extraKey);
                    // The bytes are decoded with the platform default charset. A missing extra
                    // makes new String(null) throw, which the catch below handles.
                    barCode = new String(b);
                    break;
                default:
                    // An unknown type yields an empty code, which the empty check below reports as
                    // a configuration error.
                    barCode = "";
            }

        } catch (Exception e) {
            JournalLogger.log("barcode解析失败");
            Toast.makeText(context.getApplicationContext(), "条码读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(barCode)) {
            JournalLogger.log("barcode error type:" + keyType + " key:" + extraKey);
            Toast.makeText(context.getApplicationContext(), "条码读取失败，请检测条码配置是否正确!", Toast.LENGTH_SHORT).show();
            return;
        }
        JournalLogger.logWithTag("BarcodeReceiver", "--" + barCode + "--");
        // Only a non-empty code reaches the dispatcher.
        MessageDispatcher.getInstance().dispatchMessage(barCode);
    }
}
