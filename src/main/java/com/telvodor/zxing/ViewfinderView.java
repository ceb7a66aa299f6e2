/*
 * Draws the scan overlay: it dims everything outside a centred frame, outlines the frame, and
 * sweeps a green line through it from top to bottom. initFrame picks the shape, startAnimator
 * moves the line by invalidating on each update, and endAnimator stops it. The frame is recomputed
 * from the view size on every draw, so it follows size changes.
 */
package com.telvodor.zxing;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框：框外半透明遮罩，框内一条上下移动的扫描线。
 * 类型 0 为正方形框（二维码），1 为扁长框（条码）
 */
public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int frameType;
    /**
     * A fraction from 0 to 1 of the frame height, set by the animator.
     */
    private float linePosition;
    private ValueAnimator animator;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initFrame(int type) {
        frameType = type;
        invalidate();
    }

    /**
     * 每次返回新的 Rect，调用方可以改写它
     */
    public Rect getBarFrame(int type) {
        // For a 1080×1920 view the width is 810; type 1 gives height 405, left 135 and top 757,
        // while the square frame has top 555.
        int width = getWidth() * 3 / 4;
        int height = type == 1 ? width / 2 : width;
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    public void startAnimator() {
        // Cancels any running animator first, so that two animators never drive the line at once.
        endAnimator();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        // Repeats until endAnimator cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            linePosition = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void endAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getBarFrame(frameType);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // These four bands cover everything outside the frame without overlapping it.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        paint.setColor(Color.GREEN);
        float y = frame.top + frame.height() * linePosition;
        // The scan line is 2 pixels tall and centred on y.
        canvas.drawRect(frame.left, y - 1, frame.right, y + 1, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRect(frame, paint);
    }
}
