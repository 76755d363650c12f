/*
 * Turns one NV21 preview frame into an upright BGR image, runs the contour search on it and passes
 * the corners to the contour view. It runs on the engine's single worker thread and does nothing
 * until OpenCV has loaded.
 */
package com.dallero;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.widget.ImageView;

import com.solvetor.ui.capture.KDContourView;

import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

public class KDRealtimeWorkerThread implements Runnable {

    private final byte[] data;
    private final Camera camera;
    private final ImageView debugView;
    private final KDContourView contourView;
    private final Context context;

    public KDRealtimeWorkerThread(Context contextIn, byte[] dataIn, Camera cameraIn, KDContourView contourViewIn, ImageView debugViewIn) {
        this.context = contextIn;
        this.data = dataIn;
        this.camera = cameraIn;
        this.contourView = contourViewIn;
        this.debugView = debugViewIn;
    }

    @Override
    public void run() {
        if (KDImageProcessor.getSingleton(this.context).isOpenCvLoaded()) {
            // NV21 holds a full-size Y plane plus a half-size interleaved VU plane, so the
            // single-channel Mat has height * 3 / 2 rows. For example, 640x480 gives 720 rows by
            // 640 columns, or 460800 bytes.
            final int preview_height = this.camera.getParameters().getPreviewSize().height * 3 / 2; // we multiply by 3/2 because we have YUV 4:2:0
            final int preview_width = this.camera.getParameters().getPreviewSize().width;
            Mat frame_yuv = new Mat(preview_height, preview_width, CvType.CV_8UC1);
            frame_yuv.put(0, 0, this.data);

            Mat frame_bgr = new Mat();
            Imgproc.cvtColor(frame_yuv, frame_bgr, Imgproc.COLOR_YUV2BGR_NV21, 0);
            frame_yuv.release();

            // transpose and flip horizontally: rotates the frame by 90 degrees clockwise
            Mat transposed = frame_bgr.t();
            Core.flip(transposed, transposed, 1);
            frame_bgr.release();

            List<Point> contourPoints = KDImageProcessor.getSingleton(this.context).findContourInPreviewImage(transposed);

            Log.d(this.getClass().getName(), String.format("Points: " + contourPoints));

            // The rotated frame's width and height are the preview's height and width.
            this.contourView.setCorners(contourPoints, transposed.width(), transposed.height());
            // Only a frame with a page is kept, as the last capture; any other is released here.
            if (contourPoints.isEmpty()) {
                transposed.release();
            }

        }
    }
}
