/*
 * Checks TouchImageView's zoom limits and scroll clamping. Both are read back as fractions of the
 * image: getZoomedRect gives the visible area and getScrollPosition gives the centre.
 */
package com.solvetor.ui.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    /**
     * Compares each edge of the rectangle within 0.01, since the values come out of float math.
     */
    private static void assertRect(float l, float t, float r, float b, RectF rect) {
        assertEquals(l, rect.left, 0.01);
        assertEquals(t, rect.top, 0.01);
        assertEquals(r, rect.right, 0.01);
        assertEquals(b, rect.bottom, 0.01);
    }

    @Test
    public void zoomScrollAndZoomedRectStayInsideTheImage() {
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888));
        // The 600x800 view has the same 3:4 shape as the 1200x1600 image, so at zoom 1 the whole
        // image shows: rect 0..1 on both axes.
        view.layout(0, 0, 600, 800);
        view.setMaxZoom(2.5f);
        assertRect(0, 0, 1, 1, view.getZoomedRect());

        view.setZoom(2);
        // Zoom 2 shows half of each side around the centre: 0.5 - 0.25 = 0.25 to 0.5 + 0.25 =
        // 0.75.
        assertRect(0.25f, 0.25f, 0.75f, 0.75f, view.getZoomedRect());
        view.setScrollPosition(0.3f, 0.6f);
        PointF focus = view.getScrollPosition();
        assertEquals(0.3, focus.x, 0.01);
        assertEquals(0.6, focus.y, 0.01);
        // Asking for centre (0,1) is clamped to (0.25, 0.75), so the visible half stays inside the
        // image: x 0..0.5, y 0.5..1.
        view.setScrollPosition(0, 1);
        focus = view.getScrollPosition();
        assertEquals(0.25, focus.x, 0.01);
        assertEquals(0.75, focus.y, 0.01);
        assertRect(0, 0.5f, 0.5f, 1, view.getZoomedRect());

        // Zoom 10 is capped at the maximum of 2.5.
        view.setZoom(10);
        assertEquals(2.5, view.getCurrentZoom(), 0);
        // With a maximum below 1, setZoom(3) gives zoom 1 and the full image.
        view.setMaxZoom(0.5f);
        view.setZoom(3);
        assertEquals(1, view.getCurrentZoom(), 0);
        assertRect(0, 0, 1, 1, view.getZoomedRect());
    }
}
