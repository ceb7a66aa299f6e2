/*
 * Shows a small square progress dialog with a message, without dimming the screen behind it and
 * drawn partly transparent. startLoading and stopLoading only show and dismiss it. Touches outside
 * never cancel it, while the back key still runs the default handling after telling the cancel
 * listener.
 */
package com.telvodor.wms.ui.dialog;

import android.content.Context;
import android.graphics.Point;
import androidx.appcompat.app.AppCompatDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvodor.wms.R;

public class LoadingDialog extends AppCompatDialog {

    private TextView tvLoading;
    private ProgressBar progressBar;
    private OnLoadingCancelListener mLoadingListener;

    public LoadingDialog(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);

        setContentView(view);

        //获取屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        /**
         *getSize()方法用于获取屏幕的宽高，并将所获得的屏幕宽高存入size对象里，通过size.x,size.y即可获取屏幕宽高
         */
        Point size = new Point();
        display.getSize(size);

        /**
         * 设置宽高为屏幕宽度的四分之一，最小为300
         */
        int length = size.x / 4;
        if (length < 300){
            length = 300;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = length;
        params.height = length;

        /**
         * 设置ProgressDialog的灰度为0
         */
        params.dimAmount = 0f;
        /**
         * 设置透明度
         */
        params.alpha = 0.8f;
        getWindow().setAttributes(params);

        progressBar = view.findViewById(R.id.loading_progress);
        tvLoading = view.findViewById(R.id.loading_tv);

        super.setCanceledOnTouchOutside(false);

    }


    /**
     * 设置加载的信息
     */
    public void setMessage(String msm) {
        // tvLoading is set in the constructor, so this works before the dialog is shown.
        tvLoading.setText(msm);
    }

    /**
     * 开始加载
     */
    public void startLoading() {
        show();
    }

    /**
     * 停止加载
     */
    public void stopLoading() {
        dismiss();
    }

    @Override
    public void onBackPressed() {
        if (mLoadingListener != null) {
            mLoadingListener.onLadingCancel();
        }
        super.onBackPressed();
    }

    /**
     * 设置加载取消的监听器
     */
    public void setOnLoadingCancelListener(OnLoadingCancelListener listener) {
        mLoadingListener = listener;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(false);
    }

    /**
     * loading 加载取消监听器
     */
    public interface OnLoadingCancelListener {
        void onLadingCancel();
    }
}
