/*
 * A small square progress dialog showing a message. Its side is a quarter of the display width,
 * but at least 250 pixels. The screen behind is not dimmed, and the window is drawn at 0.8 alpha.
 * Touching outside never cancels it, even if setCanceledOnTouchOutside is called later. The back
 * key first notifies an optional listener and then runs the default handling.
 */
package com.telvodor.wms.dialog;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.telvodor.wms.R;

public class ProgressDialog extends AppCompatDialog {

    private TextView messageView;
    private BackListener listener;

    public ProgressDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        setContentView(view);

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();

        /*
         * 获取Dialog界面当前的布局参数
         */
        Point point = new Point();
        display.getSize(point);
        // A 1080-pixel-wide display gives 270, while 720 gives 180, which the check below raises
        // to 250.
        int size = point.x/4;
        if(size < 250) {
            size = 250;
        }

        WindowManager.LayoutParams lay = getWindow().getAttributes();
        lay.width = size;
        lay.height = size;

        lay.dimAmount = 0.0f;//去背景遮盖
        lay.alpha = 0.8f;
        getWindow().setAttributes(lay);

        messageView = view.findViewById(R.id.message);
        // Called on super, because this class's own override ignores its argument.
        super.setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    public interface BackListener {
        void onBack();
    }

    public void display() {
        show();
    }

    public void close() {
        dismiss();
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.onBack();
        }
        // The listener is notified before the default back handling runs.
        super.onBackPressed();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Ignores the argument and always passes false, so callers cannot enable cancelling by
        // touching outside.
        super.setCanceledOnTouchOutside(false);
    }
}
