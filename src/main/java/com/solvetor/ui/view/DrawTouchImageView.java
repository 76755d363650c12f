package com.solvetor.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.afollestad.materialdialogs.color.CustomColorChooserDialog.DrawType;
import com.solvetor.ui.common.Const;
import com.solvetor.ui.edit.EditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * TouchImageView whose drawable is a transparent drawing layer. In draw mode a finger draws
 * strokes into the layer bitmap, in its pixels whatever the zoom; otherwise it zooms and pans.
 * Strokes are kept as DrawingPanel lines so that undo can repaint the rest onto a clean layer.
 */
public class DrawTouchImageView extends TouchImageView {

    /** DrawingPanel's listener, plus the switch between draw mode and zoom and pan. */
    public interface DrawingPanelListener extends DrawingPanel.DrawingPanelListener {
        void onDrawModeChanged(boolean isDrawMode);
    }

    /** The marker's colour keeps this alpha. */
    private static final int MARKER_ALPHA = 0x80;

    private final List<DrawingPanel.DrawingPanelLine> lines = new ArrayList<>();
    private DrawingPanel.DrawingPanelLine line;
    private boolean drawMode;
    private DrawType drawType = DrawType.PEN;
    private int color = Color.BLACK;
    private int lineId;
    private boolean moved;
    private EditActivity activity;
    private DrawingPanelListener listener;

    public DrawTouchImageView(Context context) {
        super(context);
    }

    public DrawTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(EditActivity activity) {
        this.activity = activity;
    }

    public void setListener(DrawingPanelListener listener) {
        this.listener = listener;
    }

    public boolean isDrawMode() {
        return drawMode;
    }

    public void setDrawMode(boolean drawMode) {
        this.drawMode = drawMode;
        if (listener != null) {
            listener.onDrawModeChanged(drawMode);
        }
    }

    public DrawType getDrawType() {
        return drawType;
    }

    public void setDrawType(DrawType drawType) {
        this.drawType = drawType;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Removes the last stroke and repaints the others onto a clean layer. */
    public void undo() {
        if (lines.isEmpty()) {
            return;
        }
        lines.remove(lines.size() - 1);
        Bitmap layer = activity.makeTransparent(layer());
        Canvas canvas = new Canvas(layer);
        for (DrawingPanel.DrawingPanelLine each : lines) {
            paint(canvas, each, 0);
        }
        setImageBitmap(layer);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        if (!drawMode) {
            return super.onTouchEvent(event);
        }
        // The touch goes back through the image matrix into the layer's pixels.
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        float pixels = (float) layer().getWidth() / getDrawable().getIntrinsicWidth();
        PointF p = new PointF(point[0] * pixels, point[1] * pixels);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every stroke gets a new id, as in DrawingPanel.
                lineId++;
                moved = false;
                line = new DrawingPanel.DrawingPanelLine();
                line.color = drawType == DrawType.ERASER ? Color.TRANSPARENT
                    : drawType == DrawType.MARKER ? (color & 0xFFFFFF) | (MARKER_ALPHA << 24) : color;
                line.width = strokeWidth(drawType == DrawType.ERASER ? DrawingPanel.ERASER_SIZE
                    : drawType == DrawType.MARKER ? DrawingPanel.BRUSH_SIZE : DrawingPanel.PENCIL_SIZE);
                line.points = new ArrayList<>();
                line.points.add(p);
                lines.add(line);
                paint(new Canvas(layer()), line, 0);
                pointDrawn(p, false);
                break;
            case MotionEvent.ACTION_MOVE:
                PointF end = line.points.get(line.points.size() - 1);
                // As in DrawingPanel, moves under the tolerance in layer pixels are not recorded.
                if (Math.abs(p.x - end.x) >= DrawingPanel.TOUCH_TOLERANCE || Math.abs(p.y - end.y) >= DrawingPanel.TOUCH_TOLERANCE) {
                    moved = true;
                    line.points.add(p);
                    paint(new Canvas(layer()), line, line.points.size() - 1);
                    pointDrawn(p, false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a stroke that never moved past the tolerance is reported as a tap.
                if (!moved) {
                    pointDrawn(line.points.get(0), true);
                }
                break;
        }
        invalidate();
        return true;
    }

    /**
     * DrawingPanel's sizes are for a photo of the minimum width; a wider layer gets them scaled up
     * so that strokes look the same on the screen.
     */
    private float strokeWidth(int size) {
        return size * Math.max(1f, (float) layer().getWidth() / Const.MIN_PHOTO_WIDTH);
    }

    private Bitmap layer() {
        return ((BitmapDrawable) getDrawable()).getBitmap();
    }

    private void pointDrawn(PointF p, boolean tap) {
        if (listener != null) {
            listener.onPointDrawn((int) p.x, (int) p.y, lineId, tap);
        }
    }

    /**
     * Paints a stroke from its point at index from on: a dot for the first point, a segment from
     * the previous point for each later one. The eraser's transparent colour clears the layer.
     */
    private static void paint(Canvas canvas, DrawingPanel.DrawingPanelLine line, int from) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(line.color);
        paint.setStrokeWidth(line.width);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (line.color == Color.TRANSPARENT) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        List<PointF> points = line.points;
        for (int i = from; i < points.size(); i++) {
            if (i == 0) {
                canvas.drawPoint(points.get(0).x, points.get(0).y, paint);
            } else {
                canvas.drawLine(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y, paint);
            }
        }
    }
}
