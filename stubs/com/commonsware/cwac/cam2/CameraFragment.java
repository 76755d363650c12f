// Stand-in for the CWAC-Cam2 camera library: only what this app calls.
package com.commonsware.cwac.cam2;

import android.app.Fragment;

/**
 * Fragment showing a camera preview; it listens on its engine's bus while started and stops its
 * controller when it goes.
 */
public class CameraFragment extends Fragment {
    private CameraController ctlr;

    public void setController(CameraController ctlr) {
        this.ctlr = ctlr;
    }

    /**
     * The preview is never mirrored here.
     */
    public void setMirrorPreview(boolean mirrorPreview) {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ctlr != null) {
            ctlr.getEngine().getBus().register(this);
        }
    }

    @Override
    public void onStop() {
        if (ctlr != null) {
            ctlr.getEngine().getBus().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (ctlr != null) {
            ctlr.stop();
        }
        super.onDestroy();
    }

    public void onEventMainThread(CameraController.ControllerReadyEvent event) {
    }

    public void onEventMainThread(CameraEngine.OpenedEvent event) {
    }
}
