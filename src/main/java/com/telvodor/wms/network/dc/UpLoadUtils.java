/*
 * Sends the data-collection log file on external storage to a remote endpoint as a
 * multipart/form-data POST on a background thread. Along with the file it sends identity fields
 * read from the preference cache and a double MD5 signature. getInstance lazily creates one shared
 * instance, and uploadFile uses the static isUploading flag to skip a call while an upload is
 * running. Whether the upload succeeds or fails, the file is deleted, the flag is cleared and
 * WriteInfo.writeLog is set back to true.
 */
package com.telvodor.wms.network.dc;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.telvodor.wms.aninterface.function.DataCache;
import com.telvodor.wms.base.log.Logger;
import com.telvodor.wms.datacache.preference.PreferencesCache;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpLoadUtils {

  /**
   * Created on the first getInstance call and returned on every later call.
   */
  static private UpLoadUtils mUploadUtils;

  /**
   * Set before the worker thread starts and cleared at the end of the success path or in the catch
   * block, so uploadFile returns without doing anything while it is true.
   */
  static private boolean isUploading = false;

  public static UpLoadUtils getInstance() {
    if (mUploadUtils == null) {
      mUploadUtils = new UpLoadUtils();
    }
    return mUploadUtils;
  }

  /**
   * Returns at once; the reading, posting and deleting all run on a new thread.
   */
  public void uploadFile(final Context context) {
    if (!isUploading) {
      isUploading = true;
      new Thread(new Runnable() {
        @Override public void run() {

          DataCache mCache = new PreferencesCache(context);
          // Both cached values default to empty strings when absent, and both feed the form fields
          // and the signature.
          String sid = mCache.getString("La", "");
          String user_id = mCache.getString("Lb", "");
          String mLogFilePath = "wms/log/dc/";
          String mFileName = "pda_dc.txt";

          String end = "\r\n";
          File mLogFile = null;
          HttpURLConnection con = null;
          DataOutputStream oDos = null;
          FileInputStream in = null;
          InputStream is = null;
          try {
            /* 上传文件 */
            String boundary = "-------------FeedBackInfo------------------------";
            // Resolves to wms/log/dc/pda_dc.txt under the external storage root, the same file
            // WriteInfo measures.
            mLogFile = new File(Environment.getExternalStorageDirectory(), mLogFilePath + mFileName);
            URL url = new URL("http://forms.vendor.example/pda_analysis_openapi/version-1/pda_analysis_openapi.php\n");
            con = (HttpURLConnection) url.openConnection();
              /* 允许Input出 */
            con.setDoInput(true);
            /* 不使用Cache */
            con.setUseCaches(false);
              /* 设置传送的method=POST */
            con.setRequestMethod("POST");

            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");

            // Each part below starts with "--" plus this same boundary, and the body ends with
            // "--boundary--"; a mismatch would leave the server unable to split the parts.
            con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
            // Request properties must be set before this call, because getOutputStream connects.
            oDos = new DataOutputStream(con.getOutputStream());
            // The first part carries the file under the field name dc_file.
            oDos.writeBytes("--" + boundary + end);
              /* 设置文件参数名name和文件名filename，参数名与服务器约定 */
            oDos.writeBytes("Content-Disposition: form-data; "
                + "name=\"dc_file\";"
                + "filename=\""
                + mFileName
                + "\""
                + end);
              /* 设置内容类型 */
            oDos.writeBytes("Content-Type: text/plain" + end + end);

            in = new FileInputStream(mLogFile);
            // Copies the file in 1024-byte chunks; read returns -1 at end of file, and writing
            // only length bytes keeps a short last chunk from carrying stale bytes.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
              oDos.write(buffer, 0, length);
            }
            // The CRLF ends the file part before the next boundary.
            oDos.writeBytes(end);

            StringBuilder head = new StringBuilder();
            String version_dc = "1";
            String soft_version = DCUtils.versionName;
            long cur_time = System.currentTimeMillis();
            // For example, time 1000, sid "a" and user "b" give "1000ab"; android_sign is then the
            // MD5 hex of (the MD5 hex of "1000ab" plus "pda").
            String sign = cur_time + sid + user_id;

            // Every text field follows the same shape: boundary line, disposition header, blank
            // line, value, CRLF. user_id is sent under both user_name and user_id, and type is
            // always "1".
            head.append("--")
                .append(boundary)
                .append(end)
                .append("Content-Disposition: form-data;name=\"sid\"")
                .append(end)
                .append(end)
                .append(sid)
                .append(end)

                .append("--")
                .append(boundary)
                .append(end)
                .append("Content-Disposition: form-data;name=\"user_name\"")
                .append(end)
                .append(end)
                .append(user_id)
                .append(end)

                .append("--")
                .append(boundary)
                .append(end)
                .append("Content-Disposition: form-data;name=\"type\"")
                .append(end)
                .append(end)
                .append("1")
                .append(end)

                .append("--")
                .append(boundary)
                .append(end)
                .append("Content-Disposition: form-data;name=\"user_id\"")
                .append(end)
                .append(end)
                .append(user_id)
                .append(end)

                .append("--")
                .append(boundary)
                .append(end)
                .append("Content-Disposition: form-data;name=\"current_time\"")
                .append(end)
                .append(end)
                .append(String.valueOf(cur_time))
                .append(end)


                .append("--")
                .append(boundary)
                .append(end)
                .append("Content-Disposition: form-data;name=\"version_dc\"")
                .append(end)
                .append(end)
                .append(version_dc)
                .append(end)

                .append("--")
                .append(boundary)
                .append(end)
                .append("Content-Disposition: form-data;name=\"soft_version\"")
                .append(end)
                .append(end)
                .append(soft_version)
                .append(end)

                .append("--")
                .append(boundary)
                .append(end)
                .append("Content-Disposition: form-data;name=\"android_sign\"")
                .append(end)
                .append(end)
                .append(toMD5(( toMD5(sign.getBytes("UTF-8")) +"pda").getBytes("UTF-8")))
                .append(end)
                .append("--").append(boundary).append("--").append(end).toString();
            // An extra CRLF follows the closing boundary.
            head.append(end);
            // writeBytes above writes only the low byte of each char, while this block is encoded
            // as UTF-8, so non-ASCII sid or user values keep their full bytes here.
            oDos.write(head.toString().getBytes("utf-8"));

            in.close();
            oDos.flush();

            /* 以下内容是得到返回成功的数据 */
            is = con.getInputStream();
            StringBuffer sb1 = new StringBuffer();
            int ch;
            // Each response byte is cast straight to a char, so only single-byte characters come
            // through unchanged.
            while ((ch = is.read()) != -1) {
              sb1.append((char) ch);
            }
                    /* 删除上传后的文件 */
            mLogFile.delete();
            Logger.log("feedbackpresenter", sb1.toString());
            // WriteInfo.writePageEnd sets this flag to false once the file passes its size limit;
            // it is set back to true here.
            WriteInfo.writeLog = true;
            isUploading = false;
          } catch (Exception e) {
            // The File is rebuilt because the failure may come before mLogFile was assigned;
            // deleting it discards the data instead of keeping it for a retry.
            mLogFile = new File(Environment.getExternalStorageDirectory(), mLogFilePath + mFileName);
            if (mLogFile != null && mLogFile.exists()) {
              mLogFile.delete();
            }
            isUploading = false;
            e.printStackTrace();
            WriteInfo.writeLog = true;
            System.out.println(e.getMessage());
          } finally {
            // Each close has its own try, so one failing close does not skip the others or the
            // disconnect.
            try { if (in != null) in.close(); } catch (Exception ignored) { }
            try { if (oDos != null) oDos.close(); } catch (Exception ignored) { }
            try { if (is != null) is.close(); } catch (Exception ignored) { }
            if (con != null) {
              con.disconnect();
            }
          }
        }
      }).start();
    }
  }

  /**
   * Returns the 16 MD5 digest bytes as 32 lowercase hex characters, or null if hashing throws; b &
   * 0xff maps a signed byte to 0–255, so -1 prints as "ff".
   */
  public static String toMD5(byte[] source) {
    String s = null;
    try {
    MessageDigest md = MessageDigest
        .getInstance("MD5");
    md.update(source);
    StringBuffer buf = new StringBuffer();
    // 把digest得到的内容报存在StringBuffer中
    for (byte b : md.digest())
      buf.append(String.format("%02x", b & 0xff));
    s = buf.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return s;
  }

  /**
   * Returns "" for null or empty input, and also when MD5 is unavailable, since getInstance throws
   * before any digit is added; otherwise it pads one-digit hex values, so 0x0a gives "0a".
   * getBytes uses the platform default charset.
   */
  private static String md5(String string) {
    String result = "";
    if (TextUtils.isEmpty(string)) {
      return result;
    }
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      byte[] bytes = md5.digest(string.getBytes());
      for (byte b : bytes) {
        String temp = Integer.toHexString(b & 0xff);
        if (temp.length() == 1) {
          temp = "0" + temp;
        }
        result += temp;
      }
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return result;
  }
}
