/*
 * Shows a modal progress dialog for downloading an update file, while a FileDownloadTask does the
 * transfer on a background thread. Callers pass the URL and size to setURL, may add notification
 * info, and then call showDialog, which starts the task. The task's callback moves the bar and the
 * byte labels and, at the end, installs the file and ends the process. On failure or cancel it
 * dismisses the dialog. The background button moves progress into a notification, and the cancel
 * button interrupts the download.
 */
package com.telvodor.wms.ui.update;

import android.content.Context;
import androidx.appcompat.app.AppCompatDialog;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvodor.wms.R;

public class FileDownloadDialog extends AppCompatDialog implements View.OnClickListener{

	private ProgressBar mProgress;
	private TextView mLeft;
	private TextView mRight;
	/**
	 * Formatted total size, used as the right half of the "received/total" label; set in setURL,
	 * so setURL must run before any progress arrives.
	 */
	private String total;
	private LinearLayout mBottom;
	private FileDownloadTask mDownloadTask;
	
	
	public FileDownloadDialog(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Must be called before showDialog; otherwise the task's URL is null and the run ends in its
	 * failure path. fileSize is unboxed, so it must not be null.
	 */
	public void setURL(String url,Long fileSize){
		this.total=Formatter.formatFileSize(getContext(),fileSize);
		mDownloadTask.setURL(url, fileSize);
		mRight.setText("0B/"+total);
	}
	
	public void setNotificationInfo(int icon,String title,String content){
		mDownloadTask.setNotificationInfo(icon, title, content);
	}
	
	private void init() {
		View view=LayoutInflater.from(getContext()).inflate(R.layout.dialog_download, null);
		mProgress=view.findViewById(R.id.download_progress);
		mLeft=view.findViewById(R.id.download_left);
		mRight=view.findViewById(R.id.download_right);
		mBottom=view.findViewById(R.id.bottom_line);
		view.findViewById(R.id.download_backgroud).setOnClickListener(this);
		view.findViewById(R.id.download_cancel).setOnClickListener(this);
		setContentView(view);
		// These calls arrive through the task's Handler, so they run on the thread that built the
		// dialog, where view updates are allowed.
		FileDownloadTask.FileDownloadCallback callback=new FileDownloadTask.FileDownloadCallback() {
			
			@Override
			public void progress(int progress, long received) {
				mProgress.setProgress(progress);
				mLeft.setText(progress+"%");
				String rec=Formatter.formatFileSize(getContext(),received);
				mRight.setText(rec+"/"+total);
				
			}
			
			@Override
			public void onFinish(String path) {
				mProgress.setProgress(100);
				mLeft.setText("100%");
				mRight.setText(total+"/"+total);
				// The file goes to the installer, the dialog closes, and then the whole app
				// process is killed, so nothing after this callback runs.
				mDownloadTask.installAPP(path);
				dismiss();
			    android.os.Process.killProcess(android.os.Process.myPid());
			}
			
			@Override
			public void onFaild(boolean isCancel,String msg) {
				if(!isCancel){
					Toast.makeText(getContext(), "更新失败！", Toast.LENGTH_SHORT).show();
				}
				dismiss();
			}
		};
		mDownloadTask=new FileDownloadTask(getContext(),callback);
	}
	
	@Override
	public void onClick(View v) {
		// Only the background and cancel buttons have this listener, so any other id here is the
		// cancel button.
		if(v.getId()==R.id.download_backgroud){
			mDownloadTask.showNotification();
			dismiss();
		}
		else{
		    mDownloadTask.cancle();
		}
	}
	
    
	/**
	 * Left empty so the back key cannot close the dialog during a download.
	 */
	@Override
	public void onBackPressed() {}
	
	/**
	 * forceDownload hides the bottom button row and makes the dialog non-cancelable, so the user
	 * must wait. Each call starts the task on a new Thread.
	 */
	public void showDialog(boolean forceDownload){
		if(forceDownload){
			mBottom.setVisibility(View.GONE);
			setCancelable(false);
		}
		show();
		new Thread(mDownloadTask.getTask()).start();
	}

}
