// Stand-in for the CWAC-Cam2 camera library: only what this app calls.
package com.commonsware.cwac.cam2;

import android.graphics.SurfaceTexture;

import java.io.File;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Base of the camera engines; each engine posts its events on its own bus.
 */
public abstract class CameraEngine {
    private final EventBus bus = new EventBus();

    public enum ID {CLASSIC, CAMERA2}

    /**
     * Posted once the camera is open; exception is set when opening failed.
     */
    public static class OpenedEvent {
        public Exception exception;

        public OpenedEvent() {
        }

        public OpenedEvent(Exception exception) {
            this.exception = exception;
        }
    }

    public EventBus getBus() {
        return bus;
    }

    /**
     * Debug output, the preview file and flash modes are accepted but not used here.
     */
    public void setDebug(boolean debug) {
    }

    public void setDebugSavePreviewFile(File debugSavePreviewFile) {
    }

    public void setPreferredFlashModes(List<FlashMode> preferredFlashModes) {
    }

    public abstract void open(CameraSession session, SurfaceTexture texture);

    public abstract void close(CameraSession session);
}
