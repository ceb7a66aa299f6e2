/*
 * Builds a confirm-style dialog with an optional message, an optional secondary text and up to two
 * buttons. Any part whose text is empty is hidden. Callers construct it with a width, may set
 * cancelability and listeners, and then call init. init inflates the layout, wires the buttons and
 * sizes the window. Either button runs its listener, if one is set, and then dismisses the dialog.
 */
package com.telvodor.wms.ui.dialog;

import android.content.Context;
import androidx.appcompat.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telvodor.wms.R;

public class SubmitDialog extends AppCompatDialog {
    public OnSubmitClickListener mSubmitListener;
    public OnReviewClickListener mReviewListener;

    TextView tvMessage;

    TextView tvSkip;

    Button mReview;

    Button mSubmits;

    /**
     * Read only inside init, so setCanable must be called before init to have any effect; by
     * default the dialog cannot be cancelled.
     */
    private boolean canable = false;

    /**
     * Window width in pixels, taken from the constructor and applied at the end of init.
     */
    public int screenWidth;

    public SubmitDialog setCanable(boolean canable) {
        this.canable = canable;
        return this;
    }

    public SubmitDialog(Context context, int creenWidth) {
        super(context);
        this.screenWidth = creenWidth;
    }

    public SubmitDialog init(String skip, String title, String positiveName, String negativeName) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_submit_or_review, null);
        tvMessage = view.findViewById(R.id.tv_message);
        tvSkip = view.findViewById(R.id.tv_skip);
        mReview = view.findViewById(R.id.btn_review);
        mSubmits = view.findViewById(R.id.btn_submits);

        // A null or empty string hides the matching view, so passing "" as negativeName leaves a
        // single-button dialog.
        tvMessage.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvSkip.setVisibility(TextUtils.isEmpty(skip) ? View.GONE : View.VISIBLE);
        mSubmits.setVisibility(TextUtils.isEmpty(positiveName) ? View.GONE : View.VISIBLE);
        mReview.setVisibility(TextUtils.isEmpty(negativeName) ? View.GONE : View.VISIBLE);

        tvMessage.setText(title);
        tvSkip.setText(skip);
        mSubmits.setText(positiveName);
        mReview.setText(negativeName);

        // The listener field is read at click time, so setOnClickConfirm works whether it is
        // called before or after init; the dialog closes even when no listener is set.
        mSubmits.setOnClickListener(v -> {
            if (mSubmitListener != null) {
                mSubmitListener.onSubmit();
            }
            dismiss();
        });
        mReview.setOnClickListener( v -> {
            if (mReviewListener != null) {
                mReviewListener.onReview();
            }
            dismiss();
        });
        setCancelable(canable);
        setContentView(view);
        // Only the width is overridden, after the content view is set; the window keeps its
        // existing height setting.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = screenWidth;
        getWindow().setAttributes(params);

        return this;
    }

    public SubmitDialog setOnClickConfirm(OnSubmitClickListener listener) {
        this.mSubmitListener = listener;
        return this;
    }

    public SubmitDialog setOnClickReview(OnReviewClickListener listener) {
        this.mReviewListener = listener;
        return this;
    }


    public interface OnSubmitClickListener {
        void onSubmit();
    }

    public interface OnReviewClickListener {
        void onReview();
    }



}
