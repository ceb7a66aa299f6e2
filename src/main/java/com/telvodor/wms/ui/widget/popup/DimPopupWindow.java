/*
 * A PopupWindow that dims the host Activity by lowering its window alpha, and restores full alpha
 * when it closes. Builder creates the window, sets size, focus, a transparent background, touch
 * handling and animation, and dims the Activity. It then lets the caller bind views through
 * ViewCallback before returning the window. dismiss checks its direct caller: a call from
 * dispatchKeyEvent goes to a DismissCallback when one is set, and every other call closes the
 * window. The Context must be an Activity, because WindowAlpha casts it.
 */
package com.telvodor.wms.ui.widget.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class DimPopupWindow extends PopupWindow {

    private DismissCallback dismissCallback;

    @Override
    public void dismiss() {
        // A dismiss triggered by a key event is handed to the callback when one is set
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        // Element 0 is this dismiss frame and element 1 is its direct caller. Only a call made
        // straight from a method named dispatchKeyEvent takes this branch.
        if (stackTraceElements.length >= 2 && "dispatchKeyEvent".equals(stackTraceElements[1].getMethodName())) {
            if (dismissCallback != null) {
                dismissCallback.onDismiss2();
            } else {
                dismissWindow();
            }
        } else {
            dismissWindow();
        }
    }

    /**
     * Closes the popup and sets the Activity window alpha back to 1.0, which undoes the dim
     * applied in build.
     */
    private void dismissWindow() {
        super.dismiss();
        WindowAlpha.setWindowAlpha(context, 1.0f);
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {
        void onDismiss2();
    }

    public interface ViewCallback {
        void onInflated(View view);
    }

    /**
     * Used only by dismissWindow to undo the dim, where it is cast to Activity.
     */
    private Context context;

    private DimPopupWindow(Context context) {
        super();
        this.context = context;
    }

    public static class Builder {
        public Context context;
        public View contentView;
        public int width, height;
        /**
         * This value is written to the Activity window alpha: 0.5 makes the window half
         * transparent and 1.0 leaves it unchanged.
         */
        public float dimAmount = 0.5f;
        /**
         * -1 keeps the PopupWindow's default animation.
         */
        public int animationStyle = -1;
        public DismissListener dismissListener;
        private ViewCallback viewCallback;
        public boolean outsideTouchable = true;

        public Builder(Context context) {
            this.context = context;
        }

        @SuppressLint("ClickableViewAccessibility")
        public DimPopupWindow build() {
            final DimPopupWindow popupWindow = new DimPopupWindow(context);
            // This check runs before any dim or show, so a missing content view fails without
            // changing the Activity window.
            if (contentView == null) {
                throw new IllegalArgumentException("PopupView's contentView is null");
            }
            popupWindow.setContentView(contentView);
            // A size of 0, the field default, means wrap content. MATCH_PARENT is -1, so it passes
            // through unchanged.
            popupWindow.setWidth(width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width);
            popupWindow.setHeight(height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
            popupWindow.setFocusable(true);
            // The background is a fully transparent colour, so only the content view is visible.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(outsideTouchable);
            if (!outsideTouchable) {
                // With outside touches off, every touch is handed straight to the content view and
                // then reported as consumed, because the window is focusable and not
                // outside-touchable.
                popupWindow.setTouchInterceptor((v, event) -> {
                    if (!popupWindow.isOutsideTouchable()) {
                        View view = popupWindow.getContentView();
                        if (view != null) {
                            view.dispatchTouchEvent(event);
                        }
                    }
                    return popupWindow.isFocusable() && !popupWindow.isOutsideTouchable();
                });
                // Because this callback is empty, a dismiss that comes from dispatchKeyEvent does
                // nothing. The window stays open until something calls dismiss directly.
                popupWindow.setDismissCallback(()->{
                });
            }
            popupWindow.setOnDismissListener(() -> {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            });
            // The dim is applied at build time, not at show time, so a popup that is built but
            // never shown still leaves the Activity dimmed.
            WindowAlpha.setWindowAlpha(context, dimAmount);
            if (animationStyle != -1) {
                popupWindow.setAnimationStyle(animationStyle);
            }
            if (viewCallback != null) {
                viewCallback.onInflated(contentView);
            }

            // Measuring with UNSPECIFIED specs lets callers read the content's measured size
            // before the popup is shown.
            if (Build.VERSION.SDK_INT > 18) {
                int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                contentView.measure(width, height);
            }

            return popupWindow;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder setDismissListener(DismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setViewCallback(ViewCallback viewCallback) {
            this.viewCallback = viewCallback;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public interface DismissListener {
            void onDismiss();
        }

    }

    static class WindowAlpha {
        static void setWindowAlpha(Context context, float alpha) {
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.setAttributes(params);
        }

    }
}
