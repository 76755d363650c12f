/*
 * Draws a red closed outline through four corner points on top of the view. setCorners rescales
 * the points from the caller's coordinate space into this view's pixel size and stores them. It
 * then calls postInvalidate, which schedules a redraw from any thread. onDraw joins each corner to
 * the next and wraps the last one back to the first.
 */
package com.solvetor.ui.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import org.opencv.core.Point;

public class KDContourView extends View {

    private static final float LINE_WIDTH = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Point> corners = null;

    public KDContourView(final Context context) {
        super(context);
        init();
    }

    public KDContourView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Any list that does not hold exactly four points clears the outline. The points are scaled in
     * place, so the caller's Point objects are changed. Example: x = 500 with a max width of 1000
     * on a 720-pixel-wide view becomes 360.
     */
    public void setCorners(List<Point> cornersIn, final float cornerMaxWidthIn, final float cornerMaxHeightIn) {
        if (cornersIn.size() != 4) {
            cornersIn = null;
        }

        if (cornersIn != null) {
            for (Point currCorner : cornersIn) {
                currCorner.x = (currCorner.x / cornerMaxWidthIn) * getWidth();
                currCorner.y = (currCorner.y / cornerMaxHeightIn) * getHeight();
            }
        }

        this.corners = cornersIn;
        postInvalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (this.corners != null) {
            for (int i = 0; i < this.corners.size(); i++) {
                Point currPoint = this.corners.get(i);
                // For the last index the next point wraps to index 0, which closes the
                // quadrilateral.
                Point nextPoint = this.corners.get(i + 1 < this.corners.size() ? i + 1 : 0);
                canvas.drawLine((float) currPoint.x, (float) currPoint.y, (float) nextPoint.x, (float) nextPoint.y, this.paint);
            }
        }
    }

    private void init() {
        this.paint.setColor(Color.RED);
        this.paint.setStrokeWidth(LINE_WIDTH);
    }
}
