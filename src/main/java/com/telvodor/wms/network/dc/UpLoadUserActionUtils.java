/*
 * Decides whether the dc log file pda_dc.txt, at the same path LogInside writes, is large enough
 * to upload and hands the upload to UpLoadUtils. checkDCSize stores its verdict and returns this,
 * so calls chain as getInstant(context).checkDCSize().uploadFile(). uploadFile acts only on the
 * verdict from the last check.
 */
package com.telvodor.wms.network.dc;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class UpLoadUserActionUtils {
    private File mLogFile;
    private Context mContext;
    private static UpLoadUserActionUtils mActionUtils;
    private String dcFileName = "pda_dc.txt";
    /**
     * Result of the last size check; an unexpected error in checkDCSize leaves the earlier result
     * in place.
     */
    private boolean upLoadNow = false;

    public UpLoadUserActionUtils(Context context) {
        mContext = context;
        if (mLogFile == null) {
            mLogFile = new File(Environment.getExternalStorageDirectory(), "wms/log/dc/" + dcFileName);
        }
    }

    /**
     * Creates the shared instance on first use and keeps that first context; later contexts are
     * ignored.
     */
    public static UpLoadUserActionUtils getInstant(Context context) {
        if (mActionUtils == null) {
            mActionUtils = new UpLoadUserActionUtils(context);
        }
        return mActionUtils;
    }

    public UpLoadUserActionUtils checkDCSize() {
        try (FileInputStream fStream = new FileInputStream(mLogFile)) {
            // For a local file, available() on a fresh stream reports its remaining byte count,
            // used here as the file size.
            Long size = (long) fStream.available();
            // Upload when the file exceeds 20 × 1024 = 20480 bytes: 20481 bytes sets the flag,
            // exactly 20480 clears it.
            if (size > 20 * 1024) {
                upLoadNow = true;
            } else {
                upLoadNow = false;
            }
        } catch (FileNotFoundException e) {
            upLoadNow = false;
            e.printStackTrace();
        } catch (Throwable e) {
            // 其余异常忽略，保持上次的检测结果
        }
        return this;
    }

    public void uploadFile() {
        if (upLoadNow) {
            UpLoadUtils.getInstance().uploadFile(mContext);
        }
    }
}
