// Stand-in for OpenCV's Android loader: loads the system's OpenCV Java library instead.
package org.opencv.android;

import android.content.Context;

import org.opencv.core.Core;

/**
 * Loads OpenCV's native library.
 */
public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_2_0 = "3.2.0";

    /**
     * Loads the library from java.library.path; false when it is not there.
     */
    public static boolean initDebug() {
        try {
            System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    /**
     * There is no OpenCV Manager app here: the callback is told of the failure.
     */
    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        callback.onManagerConnected(LoaderCallbackInterface.INIT_FAILED);
        return false;
    }
}
