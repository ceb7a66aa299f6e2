/*
 * Runs one HTTP request on the thread that executes it and hands a parsed Response to a callback.
 * run opens a connection from the Request's URL, applies the method, timeout and headers, and
 * writes the built body for POST requests that have data. It then reads the body, gunzipping it
 * when the server says gzip, and parses it. Interruption is checked between the open, connect and
 * write steps, so cancelRequest, which clears the callback and interrupts the recorded thread,
 * makes a run that notices it report a code 1 failure to DCUtils and normally deliver nothing.
 * DCUtils hears of a start before connecting, then of success when the parsed code is 0, or of
 * failure otherwise, including exceptions mapped to code 3.
 */
package com.telvodor.wms.network.net;

import android.util.Log;

import com.telvodor.wms.base.log.Logger;
import com.telvodor.wms.network.comman.Callback;
import com.telvodor.wms.network.dc.DCUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

public class NetClient implements Runnable{

    private Request mRequest;
    private Callback<Response> mCallback;
    /**
     * Full URL text, set in run and used as the key for DCUtils end reports; it stays null if run
     * fails before parsing the URL.
     */
    private String urlTag;
    /**
     * Thread running run, recorded so cancelRequest can interrupt it; before run starts it is
     * null, and cancelling then only clears the callback.
     */
    private Thread mThread;

    public NetClient(Request params, Callback<Response> callback) {
        mRequest = params;
        this.mCallback = callback;
    }

    public void setRequest(Request params) {
        this.mRequest = params;
    }

    /**
     * Clearing the callback first means any later failure or response from this client is dropped
     * rather than delivered.
     */
    public void cancelRequest() {
        mCallback = null;
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    @Override
    public void run() {
        mThread = Thread.currentThread();
        HttpURLConnection conn = null;
        BufferedOutputStream bos = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(mRequest.getUrl());
            urlTag = url.toString();
            int index = urlTag.indexOf(".php");
            String urlString = urlTag.substring(0, index + 4);
            DCUtils.getInstance().startRequest(urlString, mRequest);
            conn = (HttpURLConnection) url.openConnection();
            // Thread.interrupted clears the flag as it reads it, so each check sees only an
            // interrupt raised since the previous one.
            if (Thread.interrupted()) {
                tellTaskFail(1, "cancel");
                return;
            }
            log("send:", mRequest.getUrl() + "");
            setRequestHeaders(conn);
            conn.connect();
            if (Thread.interrupted()) {
                tellTaskFail(1, "cancel");
                return;
            }

            // Only a POST that reports data gets a body; build is called a second time just for
            // the log line.
            if (mRequest.getMethod() == HttpMethod.POST && mRequest.hasData()) {
                bos = new BufferedOutputStream(conn.getOutputStream());
                bos.write(mRequest.build().getBytes("utf-8"));
                bos.flush();
                log("send:", mRequest.build() + "");
            }
            if (Thread.interrupted()) {
                tellTaskFail(1, "cancel");
                return;
            }

            int status = conn.getResponseCode();
            // For 4xx and 5xx the error stream is read so the server's error body is still parsed;
            // if that stream is null, readBody yields "".
            inputStream = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = readBody(inputStream, conn.getContentEncoding());
            logRequestResult(body);
            Response response = Response.parse(body);
            if (response.code == 0) {
                DCUtils.getInstance().endRequestSuccess(urlTag, mRequest);
            } else {
                DCUtils.getInstance().endRequestfailur(urlTag, mRequest, response.message);
            }
            // Copied to a local so a cancelRequest that nulls the field between the check and the
            // call cannot cause a NullPointerException.
            Callback<Response> callback = mCallback;
            if (callback != null) {
                callback.response(response);
            }
            closeStream(bos);
            closeStream(inputStream);
        } catch (Exception e) {
            checkException(e);
        } finally {
            try {
                conn.disconnect();
            } catch (Exception e) {
            }
        }
    }

    /**
     * ConnectException is a SocketException, so it must be tested before SocketException to keep
     * its own message; every branch reports code 3, and unmatched exceptions use their own text.
     */
    private void checkException(Exception e) {
        if (e instanceof SocketTimeoutException) {
            tellTaskFail(3, "\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6,\u8bf7\u91cd\u8bd5");
        } else if (e instanceof ConnectException) {
            tellTaskFail(3, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01");
        } else if (e instanceof UnknownHostException) {
            tellTaskFail(3, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25!");
        } else if (e instanceof SocketException) {
            tellTaskFail(3, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
        } else {
            tellTaskFail(3, e.toString());
        }
        logRequestResult("checkException: " + e);
    }

    private void logRequestResult(String e) {
        log("result:", e + "");
    }

    /**
     * Only the connect timeout (5000 ms) is set; output is enabled for POST alone, and the
     * request's headers are applied last, in map iteration order.
     */
    private void setRequestHeaders(HttpURLConnection conn) throws ProtocolException {
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setConnectTimeout(5000);
        switch (mRequest.getMethod()) {
            case GET:
                conn.setRequestMethod("GET");
                break;
            case POST:
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                break;
        }

        Map<String, String> headers = mRequest.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                String key = e.getKey();
                String value = e.getValue();
                conn.setRequestProperty(key, value);
            }
        }
    }

    /**
     * The code and message are logged with no separator, e.g. code 1 and "cancel" log as
     * "1cancel"; the failure Response carries no data.
     */
    private void tellTaskFail(int code, String message) {
        DCUtils.getInstance().endRequestfailur(urlTag, mRequest, message);
        log("taskFail:", code + message);
        if (mCallback != null) {
            Response response = new Response(code, message, null);
            mCallback.response(response);
        }
    }

    private void log(String TAG, String msg) {
        Logger.log(TAG, msg);
        Log.i("netclient", TAG + ":" + msg);
    }

    /**
     * The whole body is buffered in memory and decoded as UTF-8 whatever charset the server
     * declares.
     */
    private String readBody(InputStream in, String encoding) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        if ("gzip".equalsIgnoreCase(encoding)) {
            in = new java.util.zip.GZIPInputStream(in);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("utf-8");
    }

    /**
     * Close failures are printed and swallowed so cleanup never hides the request's own result.
     */
    private void closeStream(Closeable bos) {
        try {
            if (bos != null) {
                bos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
