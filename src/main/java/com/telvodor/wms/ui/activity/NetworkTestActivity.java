/*
 * Runs a ping command passed in the launching intent, shows its output line by line, then shows a
 * summary and possibly a warning. onCreate reads the command and a per-line pause, makes a
 * main-thread Handler that appends each line to the result view, and starts a worker thread. The
 * worker runs the command and reads its output. It pulls the loss rate and the min, avg and max
 * delay out of the summary lines into fields. When the output ends, the worker posts the summary
 * to the main thread, which shows a dialog when loss or max delay passes its limit; onDestroy
 * interrupts the worker and kills the process.
 */
package com.telvodor.wms.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvodor.wms.R;
import com.telvodor.wms.base.log.JournalLogger;
import com.telvodor.wms.base.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class NetworkTestActivity extends Activity {

    TextView resultView ;
    String pingCommand ;
    String packetLoss = "" ;
    String avgDelay = "" ;
    String minDelay = "" ;
    String maxDelay = "" ;

    /**
     * Whole milliseconds of the max delay; it stays 0 when no max is parsed, so only the loss rate
     * can then raise the warning.
     */
    int maxDelayValue = 0;

    /**
     * Loss figure with the % removed, such as "25" from "25%"; it stays empty when no loss line
     * appears, which skips the warning check.
     */
    String lossRate = "";


    String timeOption = "" ;
    String ipAddress = "";
    String packetSize = "";
    String packetCount = "";
    String output = ""; //shell返回的结果
    String intervalText = "";
    /**
     * Pause in whole seconds after each output line.
     */
    long intervalSeconds = 0 ;
    Handler messageHandler = null ;
    Thread workerThread = null;
    /**
     * Set by the worker thread and read by onDestroy on the main thread, so it is volatile.
     */
    volatile Process pingProcess = null;

    @Override
    protected void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
        setContentView(R.layout.activity_network);
        resultView = findViewById(R.id.result);
        Bundle second = getIntent().getExtras();
        pingCommand = second.getString("ping");
        second.getString("ip");
        second.getString("count");
        intervalText = second.getString("time");
        second.getString("size");
        // The fraction is dropped: "1.5" gives 1 and "0.5" gives 0, which means no pause. A
        // missing or non-numeric "time" makes parseDouble throw, and onCreate fails.
        intervalSeconds = (long)Double.parseDouble(intervalText) ;
        Log.i("TAG", "====MainThread====:" + Thread.currentThread().getId());
        // Built on the main thread, so this no-argument Handler runs handleMessage there and may
        // touch resultView; what 10 marks an output line.
        messageHandler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 10) {
                    String resultmsg = (String)msg.obj ;
                    resultView.append(resultmsg);
                    Log.i("TAG", "====handlerThread====:" + Thread.currentThread().getId());
                    Log.i("TAG", "====resultmsg====:" + msg.what);
                    Log.i("TAG", "====resultmsg====:" + resultmsg);
                }
            }
        } ;
        // Runs the blocking reads and the sleeps off the main thread; the fields it writes are
        // read back by the summary it posts.
        workerThread = new Thread(){
            @Override
            public void run() {
                BufferedReader bufferedReader = null;
                BufferedReader errReceive = null ;
                Process process = null ;
                avgDelay = "" ;
                packetLoss = "" ;
                try {
                    // exec with an argument array runs the program directly, with no shell, so
                    // pipes or quotes in the command are passed on as plain arguments.
                    process = Runtime.getRuntime().exec(pingArguments(pingCommand));
                    pingProcess = process;
                    Log.i("TAG", "====receive====:" );
                    String pingpanpacket = "ping" + ipAddress + packetCount + packetSize + timeOption ;
                    InputStream is = process.getInputStream() ;
                    process.getOutputStream() ;
                    bufferedReader = new BufferedReader(new InputStreamReader(is));
                    errReceive = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line = null ;
                    // readLine returns null once the process closes its output, which ends the
                    // loop; each line is sent to the view before the parsers below see it.
                    while((line = bufferedReader.readLine()) != null ){
                        Log.i("TAG", "====receive====:" + line);
                        Message resultmsg = messageHandler.obtainMessage() ;
                        // TextView.append adds no line break of its own.
                        resultmsg.obj = line + "\r\n";
                        resultmsg.what = 10 ;
                        resultmsg.sendToTarget();
                        output = output + line + "\n";
                        int flag = 0 ;
                        int flagend = 0;
                        int flagbegin = 0 ;
                        if (line.contains("packet loss")) {
                            Log.i("TAG", "=====Message=====" + line.toString());
                            // Example: on "4 packets transmitted, 3 received, +1 errors, 25%
                            // packet loss", flagbegin is 10 past "received" (its 8 letters plus ",
                            // "), so the cut up to and including the % is "+1 errors, 25%". The
                            // comma step leaves "25%", and the split leaves "25".
                            flag = line.indexOf("received");
                            flagend = line.indexOf("%") ;
                            flagbegin = flag + 10 ;
                            Log.i("TAG", "====丢包率====:" + line.substring(flagbegin, flagend + 1 ));
                            packetLoss = line.substring(flagbegin, flagend + 1 );
                            // If a comma comes before the "%", only the text after the last
                            // such comma is kept.
                            int m = packetLoss.lastIndexOf(",") ;
                            if (m != -1) {
                                packetLoss = packetLoss.substring(m+1).trim();
                            }
                            String[] arr = packetLoss.split("%");
                            lossRate = arr[0];
                        }
                        // On "rtt min/avg/max/mdev = 10.123/20.456/30.789/5.012 ms" the first / at
                        // or after index 20 ends the min value, and the next . lies inside the
                        // avg, so avgDelay becomes "20ms"; only the whole part is kept.
                        if(line.contains("avg")){
                            flag = line.indexOf("/",20);
                            flagend = line.indexOf(".",flag);
                            Log.i("TAG", "====平均时延:====" + line.substring(flag + 1 ,flagend ));
                            avgDelay = line.substring(flag + 1,flagend);
                            avgDelay = avgDelay + "ms";
                        }
                        // The same summary line matches here too: the = at or after index 19 comes
                        // just before the values, so minDelay becomes "10ms".
                        if (line.contains("min")){
                            flag = line.indexOf("=",19);
                            flagend = line.indexOf(".",flag);
                            Log.i("TAG", "====最小时延:====" + line.substring(flag + 1 ,flagend ));
                            minDelay = line.substring(flag + 1,flagend);
                            minDelay = minDelay + "ms";
                        }
                        // Steps past a second / to the max value, giving "30" and maxDelayValue
                        // 30. A cut that is not a whole number makes parseInt throw; the outer
                        // catch logs it and reading stops.
                        if (line.contains("max")){
                            flag = line.indexOf("/",20);
                            flag = line.indexOf("/",flag+1);
                            flagend = line.indexOf(".",flag);
                            Log.i("TAG", "====最大时延:====" + line.substring(flag + 1 ,flagend ));
                            maxDelay = line.substring(flag + 1,flagend);
                            maxDelayValue = Integer.parseInt(maxDelay);
                            maxDelay = maxDelay + "ms";
                        }
                        // Sleeps after every line. An interrupt from onDestroy makes this sleep
                        // throw, which leaves through the catch and finally.
                        Thread.sleep(intervalSeconds * 1000) ;
                    }
                    String lossRateF = packetLoss;
                    String avgDelayF = avgDelay;
                    String minDelayF = minDelay;
                    String maxDelayF = maxDelay;
                    // The view and the dialog are touched only on the main looper.
                    new android.os.Handler(Looper.getMainLooper()).post(() -> {
                        if(null != resultView && null != resultView.getText()){
                            StringBuilder tempText = new StringBuilder(resultView.getText().toString());
                            tempText.append("\n 丢包率：" + lossRateF + " 平均延时： " + avgDelayF + "   最小延时" + minDelayF + "   最大延时" + maxDelayF);
                            if (null != resultView) {
                                resultView.setText(tempText.toString());
                            }
                            // Example: loss "0" with a max of 250 ms shows the dialog, while loss
                            // "0" with a max of 30 ms does not. A parse failure is dropped by the
                            // empty catch.
                            if(!StringUtil.isEmpty(lossRate)){
                                try {
                                    // lossRate may be fractional, such as "12.5", so any loss over
                                    // 0.1%, or a max delay over 200 ms, counts as poor.
                                    if(Double.parseDouble(lossRate) > 0.1 || maxDelayValue > 200){
                                        // No dialog is shown on an activity that is already
                                        // finishing.
                                        if(!isFinishing()){
                                            new AlertDialog.Builder(NetworkTestActivity.this)
                                                    .setTitle("网络检测")
                                                    .setMessage("网络环境差")
                                                    .setPositiveButton("确定", (dialog, which) -> {
                                                        dialog.dismiss();
                                                    })
                                                    .show();
                                        }
                                    }
                                }catch (Exception e){

                                }

                            }
                        }
                    });
                    // stderr is drained only after stdout has ended, and only into the log.
                    while ((line= errReceive.readLine()) != null) {
                        Log.i("TAG", "==error======" + line);
                    }
                }catch (IOException e) {
                    JournalLogger.log(e.toString());
                }catch(Exception e){
                    JournalLogger.log(e.toString());
                }finally {
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                        if (errReceive != null) {
                            errReceive.close();
                        }
                    }catch(IOException e) {
                        JournalLogger.log(e.toString());
                    }
                    // The process is destroyed even when reading stopped early through an
                    // exception or an interrupt.
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        };
        workerThread.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (workerThread != null) {
            // Interrupting makes the worker's current or next sleep throw; destroying the process
            // lets a readLine waiting on its output end.
            workerThread.interrupt();
        }
        Process running = pingProcess;
        if (running != null) {
            running.destroy();
        }
    }

    /**
     * Splits on spaces, tabs and line breaks, so "ping -c 4 host" gives [ping, -c, 4, host]. An
     * empty command, or one whose first token is not exactly ping, throws IOException, which the
     * worker logs.
     */
    private static String[] pingArguments(String command) throws IOException {
        StringTokenizer tokenizer = new StringTokenizer(command);
        String[] args = new String[tokenizer.countTokens()];
        for (int i = 0; tokenizer.hasMoreTokens(); i++) {
            args[i] = tokenizer.nextToken();
        }
        if (args.length == 0 || !"ping".equals(args[0])) {
            throw new IOException("Unsupported command: " + command);
        }
        return args;
    }

}
