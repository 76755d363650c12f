// Stand-in for the CWAC-Cam2 camera library: only what this app calls.
package com.commonsware.cwac.cam2;

import android.content.Context;
import android.graphics.SurfaceTexture;

/**
 * The Camera2 engine; there is no Camera2 device here, so opening reports a failure.
 */
public class CameraTwoEngine extends CameraEngine {
    public CameraTwoEngine(Context ctxt) {
    }

    @Override
    public void open(CameraSession session, SurfaceTexture texture) {
        getBus().post(new OpenedEvent(new IllegalStateException("Camera2 is unavailable")));
    }

    @Override
    public void close(CameraSession session) {
    }
}
