/*
 * TextView that paints its string itself, one character at a time, spread across the full view
 * width. The first character sits near the left edge, the last near the right edge, and the ones
 * in between are centred in equal slots. setText(String) builds the Paint, measures the character
 * width and height, splits the text and invalidates, and onDraw reads the current size and draws.
 * setTestSize changes the size in dp and rebuilds everything by calling setText again with the
 * stored text.
 */
package com.telvodor.wms.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telvodor.wms.R;

public class LineTextView extends TextView {

    private String text;
    private String[] chars;
    private int charWidth;
    private int charHeight;
    private int charCount;
    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    /**
     * Text size in dp, converted to pixels by dp2px whenever the Paint is built.
     */
    private int textSize = 15;
    private Context context;

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // Read before layout, so the size may still be 0 here; onDraw reads it again on every
        // draw.
        updateSize();
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, so 15 dp at density 3.0 gives
        // 45.5, stored as 45.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 绘制每一个字符
     */
    private void drawChars(Canvas canvas){
        if (charCount == 0){
            return;
        }
        // Each character gets an equal slot. With viewWidth 300, four characters, charWidth 40 and
        // a 2 dp inset of 4 px, the slots are 75 px wide and the x positions come out as 4, 92,
        // 167 and 256.
        int rowWidth = viewWidth / charCount;
        // Centres the text vertically: with viewHeight 60 and charHeight 40, offsetY is 10 and the
        // baseline sits at 50.
        int offsetY = (viewHeight - charHeight) / 2;
        int baseX = 0;
        int baseY = offsetY + charHeight;
        for (int i = 0; i < charCount; i++) {
            if (i == charCount-1){
                //最后一个汉字不居中
                baseX = viewWidth - charWidth-dp2px(context,2);
                canvas.drawText(chars[i], baseX, baseY, paint);

            }else if (i == 0 || i == charCount-1) {
                baseX = rowWidth * i+dp2px(context,2);
                canvas.drawText(chars[i], baseX, baseY, paint);
            }else{
                baseX = rowWidth * i+ rowWidth / 2 - charWidth / 2;
                canvas.drawText(chars[i], baseX, baseY, paint);
            }

        }
    }

    private void updateSize(){
        // Padding is forced to zero on every call, so the drawing always spans the whole view.
        setPadding(0, 0, 0, 0);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    public Rect getTextRect(String text){
        Rect bound = new Rect();
        if (text.length() == 0){
            return bound;
        }
        // Only the first character is measured, so the height returned for a whole string is that
        // of its first character.
        paint.getTextBounds(text, 0, 1, bound);
        return bound;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateSize();
        drawChars(canvas);
    }

    public void setTestSize(int size){
        this.textSize = size;
        if (text != null){
            setText(text);
        }
    }

    public void setText(String text){
        // A null text leaves the previous text and Paint in place.
        if (text == null){
            return;
        }
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.text_color));
        paint.setTextSize(dp2px(context,textSize));
        this.text = text;
        this.charCount = text.length();
        // The width of a single CJK character is used for every slot, whatever the actual
        // characters are.
        this.charWidth = getTextRect("汉").width();
        this.charHeight = getTextRect(text).height();
        String[] chars = new String[charCount];
        for (int i = 0; i < charCount; i++) {
            // Splits by UTF-16 char, so a character outside the Basic Multilingual Plane becomes
            // two entries.
            chars[i] = text.substring(i,i+1);
        }
        this.chars = chars;
        // Requests a redraw so that onDraw paints the new characters.
        invalidate();
    }
}
