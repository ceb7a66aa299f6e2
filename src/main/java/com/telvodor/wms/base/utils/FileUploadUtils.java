/*
 * Uploads the tail of today's log file to a fixed URL as one multipart/form-data POST, together
 * with feedback text, contact details, a sid and a user name. submitFeedBackInfo stores the four
 * text values in fields, and getLogFileInfo resolves today's file by the same date-named path the
 * logger writes. uploadFile then builds and sends the body. The single instance and its connection
 * field are shared by every caller.
 */
package com.telvodor.wms.base.utils;

import android.os.Environment;

import com.telvodor.wms.base.log.Logger;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUploadUtils {
    private static volatile FileUploadUtils fileUploadUtils = null;
    /**
     * Holds the upload URL between calls; each upload opens a fresh connection from its URL,
     * because one HttpURLConnection serves one request.
     */
    private static HttpURLConnection con;
    /**
     * Upload limit in bytes (100 KB); only the last this many bytes of the log are sent.
     */
    private int fileSize = 1024 * 100;
    private File mLogFile;
    private String mFileName;
    private String sid;
    private String uName;
    private String feedBack;
    private String personInfo;

    private FileUploadUtils() {
        try {
            URL url = new URL("https://feedback.example/pda/upload_file.php");
            con = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking over the volatile field creates the instance at most once across
     * threads.
     */
    public static FileUploadUtils getInstance(){
        if (fileUploadUtils == null){
            synchronized (FileUploadUtils.class){
                if (fileUploadUtils == null){
                    fileUploadUtils = new FileUploadUtils();
                }
            }
        }
        return fileUploadUtils;
    }

    /**
     * Order matters: the text fields and the file path must be set before uploadFile reads them.
     */
    public void submitFeedBackInfo(String sid, String uName,String feedBack, String personInfo){
        this.sid = sid;
        this.uName = uName;
        this.feedBack = feedBack;
        this.personInfo = personInfo;

        getLogFileInfo();
        uploadFile();
    }

    private void getLogFileInfo() {
        SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        mFileName = format.format(date) + ".txt";
        mLogFile = new File(Environment.getExternalStorageDirectory(), "wms/log/" + mFileName);
    }

    private void uploadFile(){
        String end = "\r\n";
        String boundary = "-------------FeedBackInfo------------------------";
        DataOutputStream ds = null;
        FileInputStream fStream = null;
        InputStream is = null;
        try {
            con = (HttpURLConnection) con.getURL().openConnection();
            con.setDoInput(true);//允许输入流
            con.setUseCaches(false);//不允许使用缓存
            con.setRequestMethod("POST");//请求方式
            con.setRequestProperty("Connection","Keep-Alive");//保持联接
            con.setRequestProperty("Charset", "UTF-8");//设置编码
            // The boundary here must match the one written between the parts below.
            con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

            ds = new DataOutputStream(con.getOutputStream());
            ds.writeBytes("--" + boundary + end);
            ds.writeBytes("Content-Disposition: form-data; " + "name=\"upload_file\";"
                    + "filename=\"" + mFileName + "\"" + end);
            ds.writeBytes("Content-Type: " + "text/plain" + end);
            ds.writeBytes(end);

            fStream = new FileInputStream(mLogFile);
            // available() is taken as the file length: a 250,000-byte log skips 147,600 bytes and
            // sends the last 102,400.
            Long fileSizeLong = Long.valueOf(fStream.available());
            int bufferSize = 1024;//缓冲区大小
            byte[] buffer = new byte[bufferSize];
            int length;//每次读取的字节数
            // 只上传日志文件的最后 fileSize 个字节
            if (fileSizeLong > fileSize){
                fStream.skip(fileSizeLong - fileSize);
            }
            while ((length = fStream.read(buffer)) != -1) {//读到文件末尾
                ds.write(buffer, 0, length);//将缓冲区中的数据全部写出
            }
            // Ends the file part with a line break before the next boundary line.
            ds.writeBytes(end);
            StringBuilder sb = new StringBuilder();
            // Each text field is its own part, and the final boundary with a trailing -- closes
            // the body.
            sb.append("--" + boundary + end)
                    .append("Content-Disposition: form-data;name=\"question\"" +  end + end + feedBack + end)
                    .append("--" + boundary + end)
                    .append("Content-Disposition: form-data;name=\"contact\"" + end + end + personInfo + end)
                    .append("--" + boundary + end)
                    .append("Content-Disposition: form-data;name=\"sid\"" + end + end + sid + end)
                    .append("--" + boundary + end)
                    .append("Content-Disposition: form-data;name=\"user\"" + end + end + uName + end)
                    .append("--" + boundary + "--" + end)
                    .append(end);
            // The text fields are encoded as UTF-8, while the part headers above go through
            // writeBytes, which keeps only the low byte of each char.
            ds.write(sb.toString().getBytes("utf-8"));

            // This entry is appended after the file was read, so it is not part of this upload.
            Logger.log("Logger upload");
            fStream.close();
            ds.flush();

            is = con.getInputStream();
            // getInputStream sends the request, and the response is then read to its end.
            int ch;
            StringBuffer b = new StringBuffer();
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        } finally {
            // Each stream is closed on its own, so a failure closing one does not skip the others.
            closeQuietly(fStream);
            closeQuietly(ds);
            closeQuietly(is);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
