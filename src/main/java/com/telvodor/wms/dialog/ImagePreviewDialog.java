package com.telvodor.wms.dialog;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;

import com.telvodor.wms.base.utils.ImageUtils;

/**
 * Shows a goods picture large; a tap on it closes the dialog.
 */
public class ImagePreviewDialog extends AppCompatDialog {

    private final ImageView imageView;

    public ImagePreviewDialog(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> dismiss());
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Loads url, showing the thumbnail of source while it loads.
     */
    public void setImage(ImageView source, String url) {
        if (source != null && source.getDrawable() != null) {
            new ImageUtils(getContext(), url, imageView, source.getDrawable());
        } else {
            new ImageUtils(getContext(), url, imageView);
        }
    }
}
