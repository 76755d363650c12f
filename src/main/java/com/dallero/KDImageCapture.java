/*
 * Pairs a frame with its four ordered corners. Both are kept by reference, so releasing the Mat
 * elsewhere affects this capture.
 */
package com.dallero;

import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Point;

public class KDImageCapture {
    private final Mat img;
    private final List<Point> quad;

    public KDImageCapture(Mat imgIn, List<Point> quadIn) {
        this.img = imgIn;
        this.quad = quadIn;
    }

    public Mat getImage() {
        return this.img;
    }

    public List<Point> getQuad() {
        return this.quad;
    }

}
