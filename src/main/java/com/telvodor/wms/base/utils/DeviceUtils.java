/*
 * Shrinks photos, saves them as JPEG files under external storage and asks the media scanner to
 * index each saved file. init stores the application context that saveImage needs to start that
 * scan. Without init, files are still saved but not scanned. getInstance lazily creates one shared
 * instance under double-checked locking.
 */
package com.telvodor.wms.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.telvodor.wms.base.log.JournalLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩、保存，并通知媒体库
 */
public class DeviceUtils {

    private static final int MAX_SIZE_KB = 200;
    private static final int MAX_EDGE = 1280;

    private static volatile DeviceUtils instance;
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static DeviceUtils getInstance() {
        if (instance == null) {
            synchronized (DeviceUtils.class) {
                if (instance == null) {
                    instance = new DeviceUtils();
                }
            }
        }
        return instance;
    }

    // 先按比例缩小到长边不超过MAX_EDGE，再降低JPEG质量直到不超过MAX_SIZE_KB
    public Bitmap compressBitmap(Bitmap image) {
        // Example: a 4000x3000 image has a long edge of 4000 and a scale of 1280/4000 = 0.32, so
        // it becomes 1280x960. Smaller images keep their size.
        int edge = Math.max(image.getWidth(), image.getHeight());
        if (edge > MAX_EDGE) {
            float scale = (float) MAX_EDGE / edge;
            image = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * scale),
                    Math.round(image.getHeight() * scale), true);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Integer KB division lets up to 205823 bytes count as 200 KB. Quality steps 100, 90 and
        // so on down to 10, and stops there even if the output is still larger.
        while (out.size() / 1024 > MAX_SIZE_KB && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Returns a decoded copy of the compressed JPEG, so the result carries the JPEG's quality
        // loss, but its memory size is not capped at 200 KB.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    // 保存为 /Android/wms_image/<name>.jpg，返回文件路径，失败返回""
    public String saveImage(Bitmap bitmap, int name) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/wms_image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file is named after the int, so 3 gives 3.jpg, and an existing file with that name
        // is overwritten.
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            JournalLogger.log(e.toString());
            return "";
        }
        if (appContext != null) {
            refreshMediaStore(appContext, file);
        }
        return file.getAbsolutePath();
    }

    // 文件新建或删除后让媒体库重新扫描该路径
    public void refreshMediaStore(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
