/*
 * Records finger strokes into an offscreen bitmap of a caller-set size and shows that bitmap
 * stretched to fill the view. onTouch routes down, move and up events to touch_start, touch_move
 * and touch_up. These convert view coordinates to bitmap coordinates, append points to the current
 * DrawingPanelLine in lines, and report accepted points to the optional listener with the stroke's
 * id. The handlers leave the newest dot or segment in mX, mY, lastmX and lastmY and call
 * invalidate. onDraw then paints only that piece into the bitmap, while earlier pieces stay in its
 * pixels. setSize should run before any touch, because the scale factors divide sizeX and sizeY,
 * which start at 0.
 */
package com.solvetor.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solvetor.R;

import java.util.ArrayList;
import java.util.List;

public class DrawingPanel extends View implements View.OnTouchListener {

    /**
     * Measured in bitmap units, since touch_move compares it against scaled coordinates.
     */
    static final float TOUCH_TOLERANCE = 4;
    public static final int BRUSH_SIZE = 6;
    public static final int PENCIL_SIZE = 3;
    /**
     * setLineWidth treats this exact width as the eraser.
     */
    public static final int ERASER_SIZE = 80;
    private float mX;
    private float mY;
    private Paint mPaint;
    private Paint mPaintC;
    private int mColor;
    private float mSize;
    private boolean pathCompleted = false;
    /**
     * Bitmap dimensions set by setSize; they map view touches onto bitmap pixels.
     */
    float sizeX, sizeY;
    DrawingPanelLine lastLine;
    Canvas mCanvas;
    Bitmap mBitmap;
    int width = BRUSH_SIZE;
    /**
     * Every stroke since the last clear, in bitmap coordinates; setSize does not reset it.
     */
    List<DrawingPanelLine> lines = new ArrayList<>();
    /**
     * -1 in both marks the start of a stroke, when onDraw draws a dot instead of a segment.
     */
    private float lastmX;
    private float lastmY;
    private boolean moved = false;
    /**
     * Incremented at each touch down, so the first stroke reported to the listener has id 1.
     */
    int lineId = 0;
    /**
     * Colour restored by setLineWidth when leaving the eraser width.
     */
    int lastColor;

    public DrawingPanel(Context context) {
        super(context);
        // The same fixed 600x400 bitmap as in the two-argument constructor, which setSize replaces.
        mBitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(mBitmap);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setOnTouchListener(this);
        lastColor = getResources().getColor(R.color.colorAccent);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(lastColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        width = BRUSH_SIZE;
        mPaint.setStrokeWidth(width);

        mPaintC = new Paint();
        mPaintC.setAntiAlias(true);
        mPaintC.setDither(true);
        mPaintC.setColor(lastColor);
        mPaintC.setStyle(Paint.Style.FILL);
    }

    /**
     * Layout-inflation constructor with the same setup, plus the fill paint's stroke width set to
     * half the brush width.
     */
    public DrawingPanel(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        mBitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(mBitmap);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setOnTouchListener(this);
        lastColor = getResources().getColor(R.color.colorAccent);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(lastColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        width = BRUSH_SIZE;
        mPaint.setStrokeWidth(width);

        mPaintC = new Paint();
        mPaintC.setAntiAlias(true);
        mPaintC.setDither(true);
        mPaintC.setColor(lastColor);
        mPaintC.setStyle(Paint.Style.FILL);
        mPaintC.setStrokeWidth(width / 2);
    }

    public void setListener(DrawingPanelListener l) {
        listener = l;
    }

    /**
     * The eraser is recognised only by width equal to ERASER_SIZE; it paints white, and any other
     * width goes back to lastColor.
     */
    public void setLineWidth(int width) {
        mPaint.setStrokeWidth(width);
        mPaintC.setStrokeWidth(width / 2);

        // The eraser paints in white
        if (width == ERASER_SIZE) {
            mPaint.setColor(android.graphics.Color.WHITE);
            mPaintC.setColor(android.graphics.Color.WHITE);
        } else {
            mPaint.setColor(lastColor);
            mPaintC.setColor(lastColor);
        }
    }

    /**
     * Recording lastColor here lets setLineWidth restore this colour after erasing.
     */
    public void setLineColor(int color) {
        mPaint.setColor(color);
        mPaintC.setColor(color);

        lastColor = color;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Log.d("CANVAS", canvas.getClipBounds().toString());

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);
        // mColor and mSize are copied from mPaint at touch_start, so a paint change mid-stroke
        // only affects the next stroke.
        p.setColor(mColor);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeWidth(mSize);
        p.setStyle(Paint.Style.FILL);

        // Draw the latest dot or segment onto the backing bitmap
        if (lastmX == -1) {
            // Strokes go to mCanvas, not the view canvas, so they persist in mBitmap, which is
            // shown below with the new stroke already in it.
            mCanvas.drawCircle(mX, mY, mSize / 2, p);
        } else if (mX != -1) {
            // Joins the previous accepted point to the newest one; repeated onDraw calls repaint
            // the same segment at the same spot.
            mCanvas.drawLine(lastmX, lastmY, mX, mY, p);
        }

        if (mBitmap != null) {
            // Stretches the whole bitmap to the view bounds, with filtering to smooth the scaling.
            canvas.drawBitmap(mBitmap, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), new Rect(0, 0, getWidth(), getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        }

    }

    private void touch_start(float x, float y) {
        // Convert view coordinates to bitmap coordinates
        float scale = sizeX/getWidth();
        // Example: sizeX 600 and view width 1200 give scale 0.5, so a touch at x 300 becomes mX
        // 150.
        float scaleY = sizeY/getHeight();
        moved = false;
        mX = x*scale;
        mY = y*scaleY;
        // Marks the stroke start so onDraw paints a round dot of diameter mSize at the touch
        // point.
        lastmX = -1;
        lastmY = -1;
        lineId++;

        lastLine = new DrawingPanelLine();
        lastLine.color = mPaint.getColor();
        lastLine.width = mPaint.getStrokeWidth();

        mColor = mPaint.getColor();
        mSize = mPaint.getStrokeWidth();

        lastLine.points = new ArrayList<>();
        lastLine.points.add(new PointF(mX, mY));

        // The line is added at touch down, so a tap with no movement is still kept as a one-point
        // line.
        lines.add(lastLine);

        invalidate();


        if (listener != null) {
            listener.onPointDrawn((int) mX, (int) mY, lineId, false);
        }
    }

    private void touch_move(float x, float y) {
        float scale = sizeX/getWidth();
        float scaleY = sizeY/getHeight();

        float xsc = x*scale;
        float ysc = y*scaleY;

        float dx = Math.abs(xsc - mX);
        float dy = Math.abs(ysc - mY);


       // Example: a move of dx 3 and dy 5 passes because dy is at least 4; smaller moves are
       // dropped, and mX and mY stay at the last accepted point.
       if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
           moved = true;

            // The point stored is the new position that mX and mY advance to.
            lastLine.points.add(new PointF(xsc, ysc));
            Log.d("DRAW_POINT", mX + "," + mY);

            // invalidate only schedules onDraw, so the field updates below still reach it before
            // drawing.
            invalidate();

            lastmX = mX;
            lastmY = mY;

            mX = xsc;
            mY = ysc;

            if (listener != null) {
                listener.onPointDrawn((int) mX, (int) mY, lineId, false);
            }
        }
    }

    private void touch_up() {
        // The listener hears tap true only when no move passed the tolerance; a stroke that moved
        // sends no separate end event.
        if (!moved) {
            invalidate();

            if (listener != null) {
                listener.onPointDrawn((int) mX, (int) mY, lineId, true);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(isEnabled()) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    break;
            }
        }

        // Returns true even when disabled, so the panel consumes every touch.
        return true;
    }

    public void clear() {
        // Resetting the coordinates to -1 puts the next onDraw in the stroke-start state.
        lines = new ArrayList<>();

        lastmX = -1;
        lastmY = -1;
        mX = -1;
        mY = -1;

        // A fresh bitmap of the set size discards everything drawn so far.
        mBitmap = Bitmap.createBitmap((int) sizeX, (int) sizeY, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(mBitmap);


        invalidate();
    }

    public void setSize(float x, float y) {
        sizeX = x;
        sizeY = y;


        // Replacing the bitmap drops any earlier drawing, though lines keeps its strokes.
        mBitmap = Bitmap.createBitmap((int) sizeX, (int) sizeY, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(mBitmap);


        invalidate();
    }

    public void disable () {
        this.setEnabled(false);
    }

    public void enable () {
        this.setEnabled(true);
    }

    /**
     * Changes only mPaint's stroke width; the colour and mPaintC are untouched.
     */
    public void setWidth (int width) {
        this.width = width;
        mPaint.setStrokeWidth(width);
    }

    /**
     * Unlike setLineColor, this leaves lastColor alone, so a later non-eraser setLineWidth reverts
     * to the earlier colour.
     */
    public void setColor (int color) {
        mPaint.setColor(color);
        mPaintC.setColor(color);
    }

    DrawingPanelListener listener;

    /**
     * One stroke's colour and width, captured at touch down, plus its accepted points in bitmap
     * coordinates.
     */
    public static class DrawingPanelLine {
        public int color;
        public float width;

        public List<PointF> points;



    }

    public interface DrawingPanelListener {
        /**
         * x and y are bitmap coordinates cut down to int, and line is the stroke's lineId.
         */
        public void onPointDrawn(int x, int y, int line, boolean tap);
    }


}
