/*
 * Draws a separator strip next to every visible RecyclerView child, using the theme's list divider
 * drawable, and reserves room for it below each item. The constructor fixes the orientation and
 * loads the drawable. getItemOffsets sets the spacing, and onDraw picks one of two drawing
 * routines by orientation. The strip is a fixed 4 pixels thick, whatever the drawable's own size.
 */
package com.telvodor.wms.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分隔线
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * These are the style attributes read from the context's theme; index 0 of the resulting
     * TypedArray is the list divider.
     */
    private static final int[] DIVIDER_ATTRS = new int[]{android.R.attr.listDivider};

    private int orientation;

    private int dividerSize = 4;
    private Drawable divider;
    private Paint paint;

    /**
     * Any orientation other than RecyclerView.VERTICAL or HORIZONTAL throws
     * IllegalArgumentException.
     */
    public ListDividerDecoration(Context context, int orientation) {
        if (orientation != RecyclerView.VERTICAL &&
                orientation != RecyclerView.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        // The drawable is null when the theme defines none, and then nothing is drawn. The
        // TypedArray is recycled at once because only the drawable is kept.
        final TypedArray ta = context.obtainStyledAttributes(DIVIDER_ATTRS);
        this.divider = ta.getDrawable(0);
        ta.recycle();
    }

    /**

     绘制水平方向的分割线。

     @param c 画布对象
     @param parent RecyclerView容器
     */
    private void drawHorizontalLines(Canvas c, RecyclerView parent) {
        // The strip spans the parent's width inside its horizontal padding and starts just below
        // each child's bottom margin. Example: a child ending at 200 with an 8 px bottom margin
        // gets a strip from 208 to 212.
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        // Only children currently attached to the parent are visited, so items off screen get no
        // divider.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + this.dividerSize;
            if (this.divider != null) {
                this.divider.setBounds(left, top, right, bottom);
                this.divider.draw(c);
            }

            if (this.paint != null) {
                c.drawRect(left, top, right, bottom, this.paint);
            }
        }
    }
    /**

     绘制垂直方向的分割线。

     @param c 画布对象
     @param parent RecyclerView 控件对象
     */
    private void drawVerticalLines(Canvas c, RecyclerView parent) {
        // The strip spans the parent's height inside its vertical padding and starts just right of
        // each child's right margin, dividerSize pixels wide.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + this.dividerSize;
            if (this.divider != null) {
                this.divider.setBounds(left, top, right, bottom);
                this.divider.draw(c);
            }

            if (this.paint != null) {
                c.drawRect(left, top, right, bottom, this.paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item reserves dividerSize pixels at its bottom and nothing on its other sides, in
        // either orientation, and the offsets set by super are overwritten.
        outRect.set(0, 0, 0, this.dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // VERTICAL draws the strips beside each child's right edge, and HORIZONTAL draws them
        // below each child.
        if (this.orientation == RecyclerView.VERTICAL) {
            drawVerticalLines(c, parent);
        } else {
            drawHorizontalLines(c, parent);
        }
    }


}
