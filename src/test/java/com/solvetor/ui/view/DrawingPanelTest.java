/*
 * Checks that DrawingPanel maps touches in view coordinates onto its bitmap coordinates, reports
 * them to its listener, and draws the stroke so it shows on the next draw.
 */
package com.solvetor.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawingPanelTest {

    private static void touch(DrawingPanel panel, int action, float x, float y) {
        // Builds a MotionEvent with down and event times 0 and meta state 0, and passes the panel
        // itself as the touched view.
        panel.onTouch(panel, MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aStrokeLandsWhereTouchedInTheBitmapAndShowsAtOnce() {
        DrawingPanel panel = new DrawingPanel(RuntimeEnvironment.getApplication());
        panel.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        panel.layout(0, 0, 100, 100);
        panel.setSize(200, 100);
        Point drawn = new Point();
        panel.setListener((x, y, line, tap) -> drawn.set(x, y));
        // Stroke from (10,50) to (60,50). With a 200-wide bitmap in a 100-wide view, the last
        // point reported is (60*2, 50) = (120, 50).
        touch(panel, MotionEvent.ACTION_DOWN, 10, 50);
        touch(panel, MotionEvent.ACTION_MOVE, 60, 50);
        // the 200x100 bitmap is shown in the 100x100 view: x doubles, y stays
        assertEquals(new Point(120, 50), drawn);

        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(shown));
        // View pixel (40,50) lies on the segment from x 10 to x 60 at y 50. Alpha above 200 means
        // the stroke is already drawn almost opaque.
        assertTrue(Color.alpha(shown.getPixel(40, 50)) > 200);
    }
}
