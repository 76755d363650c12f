// Stand-in for the CWAC-Cam2 camera library: only what this app calls.
package com.commonsware.cwac.cam2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The view that shows the camera preview.
 */
public class CameraView extends TextureView {
    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
