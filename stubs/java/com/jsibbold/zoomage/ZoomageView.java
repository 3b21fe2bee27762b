// Stand-in for the Zoomage library's com.jsibbold.zoomage.ZoomageView, written for this app; the app only
// inflates it and loads an image into it. An ImageView with pinch zoom (1x to 8x, about the fingers' focus)
// and dragging while zoomed; while zoomed it uses ScaleType MATRIX, and back at 1x its own scale type again.
package com.jsibbold.zoomage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ZoomageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 8f;

    private ScaleGestureDetector detector;
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix unzoomedMatrix = new Matrix();
    private ScaleType unzoomedScaleType;
    private float scale = MIN_SCALE;
    private float lastX;
    private float lastY;

    public ZoomageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoom(d.getScaleFactor(), d.getFocusX() - getPaddingLeft(), d.getFocusY() - getPaddingTop());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        resetZoom(); // called by ImageView's constructor too, before init
        super.setImageDrawable(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || detector == null) {
            return super.onTouchEvent(event);
        }
        detector.onTouchEvent(event);

        // Focus of the pointers still down (the one going up is left out), for dragging.
        int action = event.getActionMasked();
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                n++;
            }
        }
        if (n > 0) {
            float x = sumX / n;
            float y = sumY / n;
            if (action == MotionEvent.ACTION_MOVE && scale > MIN_SCALE) {
                zoomMatrix.postTranslate(x - lastX, y - lastY);
                keepInView();
                setImageMatrix(zoomMatrix);
            }
            lastX = x;
            lastY = y;
        }
        super.onTouchEvent(event);
        return true;
    }

    private void zoom(float factor, float focusX, float focusY) {
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        if (newScale <= MIN_SCALE) {
            resetZoom();
            return;
        }
        if (scale <= MIN_SCALE) {
            startZoom();
        }
        zoomMatrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        keepInView();
        setImageMatrix(zoomMatrix);
    }

    /** Takes over the matrix the current scale type draws with and switches to ScaleType MATRIX. */
    private void startZoom() {
        unzoomedScaleType = getScaleType();
        unzoomedMatrix.set(getImageMatrix());
        if (unzoomedScaleType == ScaleType.FIT_XY) {
            Drawable d = getDrawable();
            zoomMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(),
                            getHeight() - getPaddingTop() - getPaddingBottom()),
                    Matrix.ScaleToFit.FILL);
        } else {
            zoomMatrix.set(getImageMatrix());
        }
        setScaleType(ScaleType.MATRIX);
    }

    private void resetZoom() {
        if (unzoomedScaleType != null) {
            setScaleType(unzoomedScaleType);
            if (unzoomedScaleType == ScaleType.MATRIX) {
                setImageMatrix(unzoomedMatrix);
            }
            unzoomedScaleType = null;
        }
        scale = MIN_SCALE;
    }

    /** Moves the zoomed image so that it covers the view, or is centred where it is smaller than the view. */
    private void keepInView() {
        Drawable d = getDrawable();
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        zoomMatrix.mapRect(r);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = r.width() <= width ? (width - r.width()) / 2 - r.left
                : r.left > 0 ? -r.left : r.right < width ? width - r.right : 0;
        float dy = r.height() <= height ? (height - r.height()) / 2 - r.top
                : r.top > 0 ? -r.top : r.bottom < height ? height - r.bottom : 0;
        zoomMatrix.postTranslate(dx, dy);
    }
}
