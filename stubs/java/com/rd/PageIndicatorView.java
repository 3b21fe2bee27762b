// Stand-in for the PageIndicatorView library's com.rd.PageIndicatorView, written for this app; covers only
// the members the app calls (setCount, setSelection): a row of `count` dots, the selected one darker and larger.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {

    private static final int COLOR_UNSELECTED = 0xFFBDBDBD;
    private static final int COLOR_SELECTED = 0xFF424242;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float selectedRadius;
    private final float gap;
    private int count;
    private int selection;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike the library's view, this stub reads nothing from attrs, so the dot radii, the gap and
     * both colours are fixed.
     */
    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        selectedRadius = 4 * density;
        gap = 6 * density;
    }

    public void setCount(int count) {
        this.count = Math.max(count, 0);
        selection = Math.max(0, Math.min(selection, this.count - 1));
        requestLayout();
        invalidate();
    }

    public void setSelection(int position) {
        selection = Math.max(0, Math.min(position, count - 1));
        invalidate();
    }

    /** Width of the row of dots: each dot takes the selected dot's diameter. */
    private float rowWidth() {
        return count == 0 ? 0 : count * 2 * selectedRadius + (count - 1) * gap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(rowWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * selectedRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft() + (innerWidth - rowWidth()) / 2 + selectedRadius;
        float y = getPaddingTop() + innerHeight / 2f;
        for (int i = 0; i < count; i++) {
            boolean selected = i == selection;
            paint.setColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
            canvas.drawCircle(x, y, selected ? selectedRadius : radius, paint);
            x += 2 * selectedRadius + gap;
        }
    }
}
