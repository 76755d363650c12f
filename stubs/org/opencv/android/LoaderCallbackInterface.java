// Stand-in for OpenCV's Android loader: loads the system's OpenCV Java library instead.
package org.opencv.android;

/**
 * Told the outcome of loading OpenCV.
 */
public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    /** OpenCV could not be loaded. */
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
