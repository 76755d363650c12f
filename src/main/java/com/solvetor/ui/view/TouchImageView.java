package com.solvetor.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that fits its drawable inside the view at zoom 1, zooms by pinch and pans by drag.
 * The state is a zoom and a focus point (the image point shown at the view's centre, as fractions
 * of the image), so it survives a new drawable or a new view size; the image matrix is worked out
 * from them and keeps the image inside the view.
 */
public class TouchImageView extends AppCompatImageView {

    /** Told about every zoom or pan made by a gesture. */
    public interface OnTouchImageViewListener {
        void onMove();
    }

    private final Matrix matrix = new Matrix();
    private float maxZoom = 3;
    private float zoom = 1;
    private float focusX = 0.5f;
    private float focusY = 0.5f;
    // Worked out by update(): image and view sizes, the image's scale and offset in the view.
    private float drawWidth = 1, drawHeight = 1, viewWidth = 1, viewHeight = 1;
    private float scale = 1, transX, transY;
    private PointF last;
    private ScaleGestureDetector scaleDetector;
    private OnTouchImageViewListener touchListener;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override public boolean onScale(ScaleGestureDetector detector) {
                // The image point under the fingers stays under them.
                float z = clamp(zoom * detector.getScaleFactor());
                float imageX = (detector.getFocusX() - transX) / (drawWidth * scale);
                float imageY = (detector.getFocusY() - transY) / (drawHeight * scale);
                float newScale = scale * z / zoom;
                zoom = z;
                focusX = imageX + (viewWidth / 2 - detector.getFocusX()) / (drawWidth * newScale);
                focusY = imageY + (viewHeight / 2 - detector.getFocusY()) / (drawHeight * newScale);
                moved();
                return true;
            }
        });
        update();
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        touchListener = listener;
    }

    /** A value below 1 (a bitmap smaller than the minimum photo size) keeps the zoom at 1. */
    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    /** Keeps the focus; the zoom is held between 1 and the max zoom. */
    public void setZoom(float scale) {
        setZoom(scale, focusX, focusY);
    }

    /**
     * Remembered before the view has a size or a drawable, and applied once it has them. The
     * focus is kept as given; the image matrix keeps the image inside the view.
     */
    public void setZoom(float scale, float focusX, float focusY) {
        zoom = clamp(scale);
        this.focusX = focusX;
        this.focusY = focusY;
        update();
    }

    /** The image point shown at the view's centre, as fractions of the image. */
    public PointF getScrollPosition() {
        return new PointF((viewWidth / 2 - transX) / (drawWidth * scale), (viewHeight / 2 - transY) / (drawHeight * scale));
    }

    public void setScrollPosition(float focusX, float focusY) {
        setZoom(zoom, focusX, focusY);
    }

    /** The visible part of the image as fractions of it; 0,0,1,1 at zoom 1. */
    public RectF getZoomedRect() {
        float width = drawWidth * scale;
        float height = drawHeight * scale;
        return new RectF(fraction(-transX / width), fraction(-transY / height),
            fraction((viewWidth - transX) / width), fraction((viewHeight - transY) / height));
    }

    @Override public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The first call can come from ImageView's constructor, before this class is set up.
        if (scaleDetector != null) {
            update();
        }
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // One finger pans. After a pinch the remaining finger starts afresh, so the image never
        // jumps to where the lifted finger was.
        if (action == MotionEvent.ACTION_MOVE && last != null && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            PointF focus = getScrollPosition();
            focusX = focus.x - (event.getX() - last.x) / (drawWidth * scale);
            focusY = focus.y - (event.getY() - last.y) / (drawHeight * scale);
            moved();
        }
        last = event.getPointerCount() == 1 && action != MotionEvent.ACTION_UP ? new PointF(event.getX(), event.getY()) : null;
        return true;
    }

    /** Applies a gesture, keeps the focus the image matrix allows and tells the listener. */
    private void moved() {
        update();
        PointF focus = getScrollPosition();
        focusX = focus.x;
        focusY = focus.y;
        if (touchListener != null) {
            touchListener.onMove();
        }
    }

    /**
     * Works out the image matrix from the zoom and focus. Without a size yet the view is taken as
     * the image's own size, and without a drawable the image is 1x1.
     */
    private void update() {
        Drawable drawable = getDrawable();
        drawWidth = drawable == null ? 1 : Math.max(1, drawable.getIntrinsicWidth());
        drawHeight = drawable == null ? 1 : Math.max(1, drawable.getIntrinsicHeight());
        viewWidth = getWidth() > 0 ? getWidth() : drawWidth;
        viewHeight = getHeight() > 0 ? getHeight() : drawHeight;
        scale = Math.min(viewWidth / drawWidth, viewHeight / drawHeight) * zoom;
        transX = place(viewWidth, drawWidth * scale, focusX);
        transY = place(viewHeight, drawHeight * scale, focusY);
        matrix.setScale(scale, scale);
        matrix.postTranslate(transX, transY);
        setImageMatrix(matrix);
    }

    /** The image's offset on one axis: centred while it fits, otherwise kept covering the view. */
    private static float place(float view, float image, float focus) {
        if (image <= view) {
            return (view - image) / 2;
        }
        return Math.max(view - image, Math.min(0, view / 2 - focus * image));
    }

    private float clamp(float z) {
        return Math.max(1, Math.min(z, maxZoom));
    }

    private static float fraction(float value) {
        return Math.max(0, Math.min(1, value));
    }
}
