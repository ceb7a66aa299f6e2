/*
 * Shows three given strings, a title, a bound position and an empty position, in a dialog sized to
 * the width passed to the constructor.
 */
package com.telvodor.wms.ui.dialog;

import android.content.Context;
import androidx.appcompat.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvodor.wms.R;

public class RecommendPositionDialog extends AppCompatDialog {

    private int mCreenWidth;

    public RecommendPositionDialog(Context context, int screenWidth) {
        super(context);
        mCreenWidth = screenWidth;
    }

    /**
     * Must be called before show, since it sets the content and the window width. It never calls
     * setCancelable(false), so back can close the dialog. It returns the base AppCompatDialog
     * type, so chaining continues with base-class methods only.
     */
    public AppCompatDialog init(String title, String bindPosition, String emptyPosition) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_recommend_position, null);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvBindPosition = view.findViewById(R.id.tv_bindPosition);
        TextView tvEmptyPosition = view.findViewById(R.id.tv_emptyPosition);

        tvTitle.setText(title);
        tvBindPosition.setText(bindPosition);
        tvEmptyPosition.setText(emptyPosition);

        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = mCreenWidth;
        getWindow().setAttributes(params);

        return this;
    }
}
