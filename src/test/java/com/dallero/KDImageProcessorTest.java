/*
 * Draws a light convex quadrilateral on a dark image and runs the processor's preview contour
 * search on it. It then checks that the last capture's quad gives back the four drawn corners in
 * the same order, each coordinate within 6 pixels.
 */
package com.dallero;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KDImageProcessorTest {

    @Test
    public void pageAboveTheDiagonalIsOrderedFromTopLeftClockwise() {
        KDImageProcessor processor = KDImageProcessor.getSingleton(RuntimeEnvironment.getApplication());
        // y - x is below 0 at every corner; listed top-left, top-right, bottom-right, bottom-left
        Point[] page = {new Point(300, 40), new Point(600, 60), new Point(580, 300), new Point(320, 280)};
        // The Mat takes rows then columns, so this image is 640 wide and 480 high. A grey of 30
        // against the page's 220 gives a strong edge.
        Mat image = new Mat(480, 640, CvType.CV_8UC3, new Scalar(30, 30, 30));
        Imgproc.fillConvexPoly(image, new MatOfPoint(page), new Scalar(220, 220, 220));
        processor.findContourInPreviewImage(image);
        List<Point> quad = processor.getLastCapture().getQuad();
        for (int i = 0; i < 4; i++) {
            // The tolerance of 6 pixels allows the found corners to sit slightly off the drawn
            // ones.
            assertEquals(page[i].x, quad.get(i).x, 6);
            assertEquals(page[i].y, quad.get(i).y, 6);
        }
    }
}
