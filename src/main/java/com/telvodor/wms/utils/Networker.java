/*
 * Sends one blocking HTTP POST with a form-encoded body and returns the response text, or null on
 * any failure. The body is written only when it is non-empty, and the reply is read only on status
 * 200 and unzipped when marked gzip. Streams are closed and the connection disconnected in the
 * finally block.
 */
package com.telvodor.wms.utils;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class Networker {
    private static final String TAG = "Networker";

    public static String doPost(String url, String content) {
        HttpURLConnection conn = null;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        String result = null;

        try {
            URL requestUrl = new URL(url);
            conn = (HttpURLConnection) requestUrl.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded ;charset=utf-8");
            conn.setRequestMethod("POST");
            if (content != null && content.length() > 0) {
                bos = new BufferedOutputStream(conn.getOutputStream());
                // getBytes() with no argument uses the platform default charset, while the header
                // declares utf-8; on Android that default is UTF-8.
                bos.write(content.getBytes());
                bos.flush();
            }

            int code = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes such as 204, is only logged and
            // leaves result null.
            if (code == 200) {
                String encoding = conn.getHeaderField("Content-Encoding");
                // equals is case-sensitive, so only the exact value "gzip" turns on decompression.
                if (encoding != null && encoding.equals("gzip")) {
                    GZIPInputStream gis = new GZIPInputStream(conn.getInputStream());
                    bis = new BufferedInputStream(gis);
                } else {
                    bis = new BufferedInputStream(conn.getInputStream());
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Bytes are gathered in reads of up to 20480 and decoded as UTF-8 only once at the
                // end, so a multi-byte character split across two reads is still decoded whole.
                byte[] data = new byte[20480];

                int len;
                while ((len = bis.read(data)) != -1) {
                    baos.write(data, 0, len);
                }

                baos.flush();
                result = new String(baos.toByteArray(), "utf-8");
                Log.i("Networker", "doPost: result:" + result);
            } else {
                Log.i("Networker", "doPost: responsecode-" + code);
            }
        } catch (Exception e) {
            Log.i("Networker", "doPost: exception:" + e);
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }

                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (conn != null) {
                conn.disconnect();
            }

        }

        return result;
    }
}
