/*
 * Downloads a file over HTTP on a worker thread, writes it to external storage, and reports
 * progress, completion, failure or cancellation to a swappable callback through a Handler. A
 * caller sets the URL and expected length, gets a Runnable from getTask and runs it on a thread.
 * That thread stores itself in mThread so that cancle can interrupt it, and the worker checks the
 * interrupt flag between steps. showNotification replaces the callback, so later events update a
 * system notification instead. installAPP either signals a running service by broadcast or opens
 * the package installer.
 */
package com.telvodor.wms.ui.update;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class FileDownloadTask {
     private static final int PROCESS=0;
     private static final int FINISH=1;
     private static final int FAILD=2;
     private static final int CANCEL=3;
     /**
      * Fixed notification id, so each progress update replaces the same notification and cancel
      * removes it.
      */
     private final int id=123321;
     /**
      * Set by NetTask.run; null until the task starts, so cancle does nothing before then.
      */
     private Thread mThread;
     private long mLen;
     private String mUrl;
     private Context mContext;
     private NotificationManager nm;
	 private NotificationCompat.Builder mBuilder;
     private FileDownloadCallback callback;
     /**
      * Created without a Looper, so it is bound to the thread that constructs this object. The
      * callback field is read at dispatch time, so swapping it redirects messages that are already
      * queued.
      */
     private Handler mHandler=new Handler(){
 		public void handleMessage(Message msg) {
 			switch (msg.what) {
 			case PROCESS:
 				if(callback!=null){
 					// obj is the boxed byte count from the worker; it is parsed back from its
 					// string form.
 					callback.progress(msg.arg1, Long.parseLong(msg.obj.toString()));
 				}
 				break;
 			case FINISH:
 				if(callback!=null){
 					callback.onFinish(msg.obj.toString());
 				}
 				break;
 			case FAILD:
 				if(callback!=null){
 					// obj is the caught exception; String.valueOf turns it into its text.
 					callback.onFaild(false,String.valueOf(msg.obj));
 				}
 				break;
 			case CANCEL:
 				if(callback!=null){
 					callback.onFaild(true,null);
 				}
 				break;
 			default:
 				break;
 			}
 		};
 	};
	
 	public interface FileDownloadCallback{
 		void progress(int progress,long received);
 		void onFinish(String path);
 		void onFaild(boolean isCancel,String msg);
 	}
 	
 	public FileDownloadTask(Context context,FileDownloadCallback callback){
 		mContext=context;
 		this.callback=callback;
 	}
 	
 	/**
 	 * Without this call, nm and mBuilder stay null, so the notification callback shows no progress
 	 * and skips installing on finish.
 	 */
 	public void setNotificationInfo(int icon,String contentTitle,String contentText){
		nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder=new NotificationCompat.Builder(mContext);
		mBuilder.setSmallIcon(icon);
		mBuilder.setContentText(contentText);
		mBuilder.setContentTitle(contentTitle);
		mBuilder.setAutoCancel(false);
	}
 	
 	public void cancle(){
 		if(mThread!=null){
 			// This only sets the interrupt flag; the worker reacts when it next checks
 			// Thread.interrupted.
 			mThread.interrupt();
 			Log.v(getClass().getName(), "interrupt success!");
 		}
 	}
 	
 	public void setURL(String url,long len){
 		mUrl=url;
 		mLen=len;
 	}
 	
 	/**
 	 * Each call builds a new NetTask, but all of them share this object's URL, length, thread and
 	 * handler fields.
 	 */
 	public Runnable getTask(){
 		return new NetTask();
 	}
 	
	public void showNotification(){
		callback=null;
		callback=new FileDownloadCallback() {
			
			@Override
			public void progress(int progress,long size) {
				if(mBuilder!=null){
				    mBuilder.setProgress(100, progress, false);
				    nm.notify(id, mBuilder.build());
				}
			}
			
			@Override
			public void onFinish(String path) {
				if(nm!=null){
				    nm.cancel(id);
				    installAPP(path);
				}
			}
			
			@Override
			public void onFaild(boolean isCancel,String msg) {
				if(!isCancel){
					Toast.makeText(mContext, "更新失败！", Toast.LENGTH_SHORT).show();
				}
				nm.cancel(id);
			}
		};
	}
	
	/**
	 * If the named service is running, sends a broadcast with action 0, sleeps 500 ms on the
	 * calling thread and returns without opening the installer. NEW_TASK is set because mContext
	 * need not be an Activity.
	 */
	public void installAPP(String path){
		if(isServiceExisted(mContext, "com.telvodor.hotcontainer.BroadcastService")){
			Intent mIntent=new Intent("BROADCAST_CONTAINER_HOST");
			mIntent.putExtra("action", 0);
			mContext.sendBroadcast(mIntent);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	/**
	 * Asks for all running services and returns true at the first one whose class name matches
	 * exactly; an empty list gives false.
	 */
	public static boolean isServiceExisted(Context context, String className) {
		boolean isExisted = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

		if (serviceList.size() <= 0) {
			return false;
		}

		for (int i = 0; i < serviceList.size(); i++) {
			ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
			ComponentName serviceName = serviceInfo.service;

			if (serviceName.getClassName().equals(className)) {
				isExisted = true;
				break;
			}
		}
		return isExisted;
	}
	
	
	/**
	 * Close errors are ignored so that cleanup in finally cannot replace the outcome already
	 * reported.
	 */
	private static void closeQuietly(Closeable c){
		if(c!=null){
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
	
 	class NetTask implements Runnable{
		@Override
		public void run() {
			mThread=Thread.currentThread();
			HttpURLConnection conn=null;
			BufferedInputStream bis=null;
			BufferedOutputStream bos=null;
			try {
				File cacheDir=null;
				// The target directory depends on whether the same service checked by installAPP
				// is running.
				if(isServiceExisted(mContext, "com.telvodor.hotcontainer.BroadcastService")){
					cacheDir=new File(Environment.getExternalStorageDirectory(),"/container/apk/wms");
				}else{
					cacheDir=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				}
				if(!cacheDir.exists()){
					cacheDir.mkdirs();
				}
				String fileName=mUrl.substring(mUrl.lastIndexOf("/")+1,mUrl.length());
				File apk=new File(cacheDir,fileName);
				// Cancel is checked between each blocking step, and every check reports CANCEL and
				// returns.
				if(Thread.interrupted()){
					mHandler.sendEmptyMessage(CANCEL);
					return;
				}
				URL url=new URL(mUrl);
				conn=(HttpURLConnection) url.openConnection();
				if(Thread.interrupted()){
					mHandler.sendEmptyMessage(CANCEL);
					return;
				}
				bis=new BufferedInputStream(conn.getInputStream());
				if(Thread.interrupted()){
					mHandler.sendEmptyMessage(CANCEL);
					return;
				}
				bos=new BufferedOutputStream(new FileOutputStream(apk));
				long recv=0;
				int progress=0;
				byte[] buf=new byte[1024*20];
				int len=0;
				// read returns -1 at end of stream, which ends the loop.
				while((len=bis.read(buf))>0){
					 if(Thread.interrupted()){
						 mHandler.sendEmptyMessage(CANCEL);
					     return;
				     }
					 bos.write(buf, 0, len);
					 bos.flush();
					 recv+=len;
					 Log.v(getClass().getName(), "receive:"+recv);
					 // A message is sent only when the whole percent rises. With mLen 200000, the
					 // first 20480 bytes give 10 and send 10. The min keeps the value at 100 if
					 // more bytes arrive than expected, and an mLen of 0 sends no progress.
					 if(mLen>0&&recv*100/mLen>progress){
						 progress=(int)Math.min(100,recv*100/mLen);
						 Log.v(getClass().getName(), "progress:"+progress);
						 mHandler.obtainMessage(PROCESS,progress,0,recv).sendToTarget();
					 }
				}
				Log.v(getClass().getName(), "download success!");
				Runtime.getRuntime().exec("chmod 777 "+apk.getAbsolutePath());
				// Every write was flushed, so the file's bytes are already written when FINISH is
				// sent ahead of closing.
				mHandler.obtainMessage(FINISH,apk.getAbsolutePath()).sendToTarget();
				bos.close();
				bis.close();
				conn.disconnect();
			} catch (Exception e) {
				Log.v(getClass().getName(), "download faild:"+e);
				// Any exception ends here, including a null URL or a bad connection, and the
				// exception itself is passed as the message object.
				mHandler.obtainMessage(FAILD,e).sendToTarget();
			} finally {
				// Also runs after the early cancel returns, so the streams and connection are
				// released on every path.
				closeQuietly(bos);
				closeQuietly(bis);
				if(conn!=null){
					conn.disconnect();
				}
			}
		}
 	}
}
