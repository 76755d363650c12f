// Stand-in for OpenCV's Android loader: loads the system's OpenCV Java library instead.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

/**
 * Loader callback whose default handling logs a failure.
 */
public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    public BaseLoaderCallback(Context appContext) {
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e("OpenCVLoader", "OpenCV loading failed, status " + status);
        }
    }
}
