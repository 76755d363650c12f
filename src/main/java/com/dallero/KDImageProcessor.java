/*
 * Loads OpenCV and two native libraries once per process, then runs the native contour search on
 * preview frames and the native processing of a captured page. The constructor uses the bundled
 * OpenCV when initDebug succeeds. Otherwise it asks the OpenCV Manager and finishes in the
 * callback later, which is why callers check isOpenCvLoaded before any native call.
 * findContourInPreviewImage keeps the frame and its ordered corners as the last capture, which
 * processCapture can later turn into a result image.
 */
package com.dallero;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

public class KDImageProcessor {

    /**
     * Set from the loader callback, which may run later on another thread when OpenCV is loaded
     * asynchronously, so it is volatile and set only once the native libraries have loaded.
     */
    private volatile boolean isOpenCvLoaded = false;
    /**
     * Guarded by the synchronized getSingleton; the first caller's context is the one used.
     */
    private static KDImageProcessor SINGLETON = null;
    private static final String TAG = "KDImageProcessor";
    private final BaseLoaderCallback loaderCallback;
    private final Handler mainHandler;
    private ImageView debugImageView = null;

    private KDImageCapture lastCapture = null;

    private KDImageProcessor(Context contextIn) {
        // Bound to the main looper so that drawDebugImage can update a view from a worker thread.
        this.mainHandler = new Handler(contextIn.getMainLooper());
        this.loaderCallback = new BaseLoaderCallback(contextIn) {
            @Override
            public void onManagerConnected(int status) {
                switch (status) {
                    case LoaderCallbackInterface.SUCCESS:
                    {
                        Log.i("KDImageProcessor", "OpenCV loaded successfully :)");
                        // These load only after OpenCV reports success, and the flag is set last,
                        // so isOpenCvLoaded turns true only once all three have loaded.
                        System.loadLibrary("kd-realtime-processing");
                        System.loadLibrary("kd-captured-image-processing");
                        isOpenCvLoaded = true;
                    } break;
                    default:
                    {
                        super.onManagerConnected(status);
                    } break;
                }
            }
        };
        // When the bundled library initializes, the callback runs at once on this thread instead
        // of through the manager.
        if (!OpenCVLoader.initDebug()) {
            Log.d("KDImageProcessor", "Internal OpenCV library not found. Using OpenCV Manager for initialization...");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_2_0, contextIn, this.loaderCallback);
        } else {
            Log.d("KDImageProcessor", "OpenCV library found inside package. Using it!");
            this.loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    private void drawDebugImage(final Mat m_bgrIn) {
        // Skips the work when no view is set or the Mat is empty.
        if ((this.debugImageView != null)&&(m_bgrIn.width() != 0)&&(m_bgrIn.height() != 0)) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Converts in place on the main thread, so the caller's Mat is changed too.
                    Imgproc.cvtColor(m_bgrIn, m_bgrIn, Imgproc.COLOR_BGR2RGB);
                    Bitmap bm = Bitmap.createBitmap(m_bgrIn.cols(), m_bgrIn.rows(), Bitmap.Config.ARGB_8888);
                    Utils.matToBitmap(m_bgrIn, bm);
                    debugImageView.setImageBitmap(bm);
                }
            });
        }
    }

    /**
     * Sorts by x + y and y - x. Example: (10,10), (100,12), (98,90) and (12,88) have sums 20, 112,
     * 188 and 100, and differences 0, -88, -8 and 76. That gives top-left (10,10), top-right
     * (100,12), bottom-right (98,90) and bottom-left (12,88).
     */
    private List<Point> orderPoints(ArrayList<Point> unorderedQuad) {
        // ordered points: top-left, top-right, bottom-right, bottom-left

        Point[] result = new Point[4];
        // One Point is made per input index, so exactly four input points fill all four slots.
        for (int i = 0; i < unorderedQuad.size(); i++) {
            result[i] = new Point();
        }

        double smallestSum = Double.POSITIVE_INFINITY;
        // The largest sum and difference start at minus infinity, like the smallest ones at plus
        // infinity, so each corner comes from the input even when no difference is above 0.
        double largestSum = Double.NEGATIVE_INFINITY;
        double smallestDifference = Double.POSITIVE_INFINITY;
        double largestDifference = Double.NEGATIVE_INFINITY;

        // note: we are using image-coordinates here
        // in the result the points are ordered: top-left, top-right, bottom-right, bottom-left
        for (int i = 0; i < unorderedQuad.size(); i++) {
            Point point = unorderedQuad.get(i);
            double sum = point.x + point.y;
            double diff = point.y - point.x;
            if (sum < smallestSum) { // top-left point has smallest sum (x + y)
                smallestSum = sum;
                result[0].x = point.x;
                result[0].y = point.y;
            }
            if (sum > largestSum) { // bottom-right point has the largest sum (x + y)
                largestSum = sum;
                result[2].x = point.x;
                result[2].y = point.y;
            }
            if (diff > largestDifference) { // bottom-left point has largest difference (y - x), because y grows downwards
                largestDifference = diff;
                result[3].x = point.x;
                result[3].y = point.y;
            }
            if (diff < smallestDifference) { // top-right has smallest difference (y - x)
                smallestDifference = diff;
                result[1].x = point.x;
                result[1].y = point.y;
            }
        }
        // Arrays.asList gives a fixed-size list backed by the array.
        return Arrays.asList(result);
    }

    public boolean isOpenCvLoaded() {
        return this.isOpenCvLoaded;
    }

    public void setDebugImageView(final ImageView debugImageViewIn) {
        this.debugImageView = debugImageViewIn;
    }

    // receives bgr Mat, returns the found contour points
    public ArrayList<Point> findContourInPreviewImage(Mat previewImage_bgrIn) {
        // The native call fills returnPoints with the found points and draws into debugImage,
        // which is only scratch here and is released right after.
        Mat returnPoints = new Mat();
        Mat debugImage = new Mat(previewImage_bgrIn.size(), previewImage_bgrIn.type());
        findContour(previewImage_bgrIn.getNativeObjAddr(), debugImage.getNativeObjAddr(), returnPoints.getNativeObjAddr());
        debugImage.release();

        ArrayList<Point> contourPoints = new ArrayList<>();
        // Zero rows means no contour was found, so the last capture is cleared. Otherwise the
        // points are ordered and stored.
        if (returnPoints.rows() > 0) {
            Converters.Mat_to_vector_Point(returnPoints, contourPoints);
            // The preview Mat is kept and not copied, so a caller must not release it when points
            // come back.
            this.lastCapture = new KDImageCapture(previewImage_bgrIn, this.orderPoints(contourPoints));
        } else {
            this.lastCapture = null;
        }
        returnPoints.release();

        // The points are returned unordered, and the list is empty when nothing was found.
        return contourPoints;
    }

    public KDImageCapture getLastCapture() {
        return  this.lastCapture;
    }

    public Mat processCapture(KDImageCapture captureIn) {
        // The result has the capture's size and type, and the caller owns it; the quad is copied
        // into a new ArrayList for the native call.
        Mat returnImage = new Mat(captureIn.getImage().size(), captureIn.getImage().type());
        Mat debugImage = new Mat(captureIn.getImage().size(), captureIn.getImage().type());
        this.processCapture(captureIn.getImage().getNativeObjAddr(), debugImage.getNativeObjAddr(), new ArrayList<Point>(captureIn.getQuad()), returnImage.getNativeObjAddr());
        return returnImage;
    }


    public static synchronized KDImageProcessor getSingleton(Context contextIn) {
        if (SINGLETON == null) {
            SINGLETON = new KDImageProcessor(contextIn);
        }
        return SINGLETON;
    }

    /**
     * These resolve to JNI symbols in the libraries loaded in the callback, so they may be called
     * only after isOpenCvLoaded is true.
     */
    private native void findContour(long previewAddr, long debugAddr, long pointsAddr);
    private native void processCapture(long captureAddr, long debugAddr, List<Point> quad, long returnAddr);

}
