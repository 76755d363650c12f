package com.commonsware.cwac.cam2;

import android.content.Context;
import android.os.Build;

/**
 * Engine implementation for snapping one picture at a time
 */
abstract public class OneShotCameraEngine extends CameraEngine {
    private static volatile CameraEngine singletonClassic=null;
    private static volatile CameraEngine singletonTwo=null;

    /**
     * Factory method to get or create a CameraEngine, of the best available
     * API level. Repeated calls will return the same instance. Guaranteed
     * to be non-null.
     *
     * @param ctxt any Context
     * @return the singleton instance
     */
    public static synchronized CameraEngine buildInstance(Context ctxt, final ID forcedEngineId) {
        // An explicit CLASSIC or CAMERA2 id overrides detection; otherwise Camera2 is used only
        // from Lollipop on and when the device matcher allows it.
        boolean useCameraTwoButLegacySupport = false;

        if (forcedEngineId == ID.CLASSIC) {
            useCameraTwoButLegacySupport = false;
        }
        else if (forcedEngineId == ID.CAMERA2) {
            useCameraTwoButLegacySupport = true;
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DeviceMatcher.supportsCameraTwo() ) {
                useCameraTwoButLegacySupport = true;
            }
        }

        CameraEngine result;

        // One instance is kept per engine kind and created lazily on first request; the Context
        // given then is kept for later calls, and the method is synchronized so two threads cannot
        // both create one.
        if (useCameraTwoButLegacySupport) {
            if (singletonTwo == null) {
                singletonTwo = new CameraTwoEngine(ctxt);
            }

            result = singletonTwo;
        }
        else {
            if (singletonClassic == null) {
                singletonClassic = new OneShotClassicCameraEngine(ctxt);
            }

            result = singletonClassic;
        }

        return(result);
    }
}
