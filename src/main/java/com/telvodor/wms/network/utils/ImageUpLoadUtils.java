/*
 * Uploads one image file with its order metadata as a multipart/form-data POST on a new background
 * thread and reports the server's code and message to a single listener. A static flag allows one
 * upload at a time, and a call made while one is running is dropped with no listener call. The
 * request carries the session cookie from NetService, the file part, then the text fields. The
 * reply is read, gunzipped if flagged, and parsed from JSON into Response.
 */
package com.telvodor.wms.network.utils;

import com.alibaba.fastjson.JSON;
import com.telvodor.wms.base.bean.ImageInfo;
import com.telvodor.wms.base.bean.Response;
import com.telvodor.wms.base.log.Logger;
import com.telvodor.wms.network.api.NetService;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class ImageUpLoadUtils {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static ImageUpLoadUtils mUploadUtils;

    public interface upLoadListener {
        void onResult(int code, String message);
    }

    /**
     * Shared by all uploads and called with no null check, so it has to be set before uploadFile
     * runs.
     */
    private upLoadListener upLoadListener;

    public void setUpLoadListener(upLoadListener listener) {
        this.upLoadListener = listener;
    }


    public static ImageUpLoadUtils getInstance() {
        if (mUploadUtils == null) {
            mUploadUtils = new ImageUpLoadUtils();
        }
        return mUploadUtils;
    }

    /**
     * Static and set before the thread starts; it is cleared on the 200 path, on other statuses
     * and in the catch block.
     */
    private static boolean isUploading = false;

    /**
     * The URL is mPath with the script name appended directly, so mPath must already end with a
     * path separator.
     */
    public void uploadFile(final String ip, final String mPath, final String warehouse_no, final String owner_no, final String order_no, final String order_type,final ImageInfo imageInfo,final  String versionCode) {
        if (!isUploading) {
            isUploading = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String end = "\r\n";
                    HttpURLConnection con = null;
                    DataOutputStream ds = null;
                    FileInputStream fStream = null;
                    InputStream inputStream = null;
                    try {
                        // Each part starts with "--" plus this boundary, and the body ends with
                        // the same marker followed by "--".
                        String boundary = "-------------FeedBackInfo------------------------";
                        File mLogFile = new File(imageInfo.path);
                        URL url = new URL(mPath + "stock_order_upload_pic.php");// 服务器地址
                        con = (HttpURLConnection) url.openConnection();
                        con.setDoInput(true);
                        con.setUseCaches(false);
                        con.setRequestMethod("POST");
                        con.setRequestProperty("Cookie", NetService.getInstance().getSession());
                        con.setRequestProperty("Connection", "Keep-Alive");
                        con.setRequestProperty("Charset", "UTF-8");
                        con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                        ds = new DataOutputStream(con.getOutputStream());
                        ds.writeBytes("--" + boundary + end);
                        // The uploaded filename joins the order number and image name, e.g. order
                        // "A1" and name "p.jpg" give "A1_p.jpg".
                        ds.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + order_no+"_"+ imageInfo.name + "\"" + end);
                        // The empty line after the part headers marks where the raw file bytes
                        // begin.
                        ds.writeBytes("Content-Type: image/jpeg" + end + end);
                        fStream = new FileInputStream(mLogFile);
                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];
                        int length = -1;
                        while ((length = fStream.read(buffer)) != -1) {
                            ds.write(buffer, 0, length);
                        }
                        // This CRLF ends the file data so the next boundary starts on its own
                        // line.
                        ds.writeBytes(end);
                        StringBuilder builder = new StringBuilder();
                        // Each text part is a header, a blank line, the value and a CRLF; a null
                        // value would be sent as the text "null".
                        builder.append("--" + boundary + end)
                                .append("Content-Disposition: form-data;name=\"warehouse_no\"" + end + end + warehouse_no + end)
                                .append("--" + boundary + end)
                                .append("Content-Disposition: form-data;name=\"owner_no\"" + end + end + owner_no + end)
                                .append("--" + boundary + end)
                                .append("Content-Disposition: form-data;name=\"order_no\"" + end + end + order_no + end)
                                .append("--" + boundary + end)
                                .append("Content-Disposition: form-data;name=\"version_code\"" + end + end + versionCode + end)
                                .append("--" + boundary + end)
                                .append("Content-Disposition: form-data;name=\"order_type\"" + end + end + order_type + end)
                                .append("--" + boundary + end)
                                .append("Content-Disposition: form-data;name=\"ip\"" + end + end + ip + end)
                                .append("--" + boundary + end)
                                .append("Content-Disposition: form-data;name=\"remark\"" + end + end + imageInfo.remark + end)
                                .append("--" + boundary + "--" + end)
                                .append(end);
                        // The text fields are encoded as UTF-8, so non-ASCII values such as
                        // remarks reach the server intact.
                        ds.write(builder.toString().getBytes("utf-8"));
                        Logger.log("ImageUpLoad", url.toString() + "?" + builder.toString());
                        fStream.close();
                        ds.flush();
                        // Reading the response code sends the buffered request and waits for the
                        // server's reply.
                        int code = con.getResponseCode();
                        // Only status 200 is parsed; any other status is reported as code 1 with
                        // the status as the message, e.g. 500 gives (1, "500").
                        if (code == 200) {
                            String encoding = con.getHeaderField("Content-Encoding");
                            inputStream = con.getInputStream();
                            if (encoding != null && encoding.equals("gzip")) {// 看服务端是否采用了gzip压缩
                                inputStream = new GZIPInputStream(con.getInputStream());
                            }
                            String res = readStringContent(inputStream);
                            // The flag is cleared before the listener runs, so the listener can
                            // start another upload from inside its callback.
                            isUploading = false;
                            Response response = JSON.parseObject(res, Response.class);
                            upLoadListener.onResult(response.code, response.message);
                        } else {
                            isUploading = false;
                            upLoadListener.onResult(1, code + "");
                        }
                    } catch (Exception e) {
                        upLoadListener.onResult(1, e.toString());
                        isUploading = false;
                        e.printStackTrace();
                    } finally {
                        closeQuietly(fStream);
                        closeQuietly(ds);
                        closeQuietly(inputStream);
                        if (con != null) {
                            con.disconnect();
                        }
                    }
                }
            }).start();

        }
    }


    /**
     * Close errors are ignored so cleanup in the finally block cannot replace the result already
     * reported.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads the whole reply into memory in 20 KB chunks and decodes it as UTF-8.
     */
    private String readStringContent(InputStream inputStream) throws IOException {
        BufferedInputStream bin = new BufferedInputStream(inputStream);
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[20480];
        int ch;
        while ((ch = bin.read(buf)) != -1) {
            arrayOutputStream.write(buf, 0, ch);
        }
        String res = new String(arrayOutputStream.toByteArray(), "utf-8");
        arrayOutputStream.close();
        return res;
    }


}
