/*
 * A camera fragment that drives the back camera through a KDCameraEngine and hands the latest
 * capture to KDImageProcessor. onCreateView inflates the layout, builds the controller and engine
 * in init, and wires the camera views either at once or when the controller reports ready.
 * takePicture stops the preview and processes the last capture on a background thread. It writes
 * the result with OpenCV to the output URI stored in the fragment arguments and reports to
 * CaptureActivity.onProcessingComplete. The host must be a CaptureActivity for that report to
 * work.
 */
package com.solvetor.ui.capture;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.commonsware.cwac.cam2.CameraController;
import com.commonsware.cwac.cam2.CameraEngine;
import com.commonsware.cwac.cam2.CameraFragment;
import com.commonsware.cwac.cam2.CameraSelectionCriteria;
import com.commonsware.cwac.cam2.CameraView;
import com.commonsware.cwac.cam2.Facing;
import com.commonsware.cwac.cam2.FlashMode;
import com.commonsware.cwac.cam2.ZoomStyle;
import com.dallero.KDCameraEngine;
import com.dallero.KDImageCapture;
import com.dallero.KDImageProcessor;
import com.solvetor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class CaptureFragment extends CameraFragment {
    CameraController ctrl;
    CameraView camView;
    View progress;

    /**
     * The options go into the fragment arguments, which Android restores when the fragment is
     * recreated; takePicture later reads the output URI back from them.
     */
    public static CaptureFragment newPictureInstance(
            Uri output, boolean updateMediaStore,
            int quality, ZoomStyle zoomStyle,
            boolean facingExactMatch, boolean skipOrientationNormalization) {
        CaptureFragment f=new CaptureFragment();
        Bundle args=new Bundle();

        args.putParcelable(MediaStore.EXTRA_OUTPUT, output);
        args.putBoolean("updateMediaStore", updateMediaStore);
        args.putBoolean("skipOrientationNormalization",
                skipOrientationNormalization);
        args.putInt("quality", quality);
        args.putBoolean("isVideo", false);
        args.putSerializable("zoomStyle", zoomStyle);
        args.putBoolean("facingExactMatch", facingExactMatch);
        f.setArguments(args);
        return(f);
    }

    protected void init() {
        // The camera choice is fixed here to the back camera without an exact match, and debug
        // mode is switched on for the engine.
        ctrl=new CameraController(null,new ResultReceiver(new Handler()),false,false);
        setController(ctrl);
        setMirrorPreview(false);
        CameraSelectionCriteria criteria=new CameraSelectionCriteria.Builder().facing(Facing.BACK)
            .facingExactMatch(false).build();


        ctrl.setEngine(new KDCameraEngine(getActivity()), criteria);
        ctrl.getEngine().setDebug(true);
        configEngine(ctrl.getEngine());
    }

    /**
     * Saves a debug preview file in the external cache directory and sets OFF as the only
     * preferred flash mode.
     */
    protected void configEngine(CameraEngine engine) {
        engine.setDebugSavePreviewFile(new File(getActivity().getExternalCacheDir(), "cam2-preview.jpg"));
        List<FlashMode> modes = new ArrayList<FlashMode>();
        modes.add(FlashMode.OFF);
        if (modes==null) {
            modes= new ArrayList<FlashMode>();
        }
        else if (modes!=null) {
            engine.setPreferredFlashModes(modes);
        }
    }


    @Override
    public void onEventMainThread(CameraController.ControllerReadyEvent event) {
        if (event.isEventForController(ctrl)) {
            prepController();
        }
    }

    @Override
    public void onEventMainThread(final CameraEngine.OpenedEvent openedEvent) {
        if (openedEvent.exception == null) {
            progress.setVisibility(View.GONE);
        }
        else {
            // On an open failure the error is posted to the controller and the host activity is
            // closed.
            ctrl.postError(3491, openedEvent.exception);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_capture, container, false);
        camView = (CameraView) rootView.findViewById(R.id.CameraView);
        progress =  rootView.findViewById(R.id.cwac_cam2_progress);
        init();
        // When cameras are already known, the views are wired now; otherwise this waits for the
        // ready event.
        if (ctrl!=null&&ctrl.getNumberOfCameras()>0){
            prepController();
        }
        ((KDCameraEngine)ctrl.getEngine()).setKdContourView((KDContourView)rootView.findViewById(R.id.KDContourView));

        return rootView;
    }

    /**
     * The layout's CameraView serves the first camera, and each further camera gets a hidden view
     * made here. With two cameras the list holds two views, the second one invisible. camView ends
     * as the last view added.
     */
    private void prepController() {
        LinkedList<CameraView> list=new LinkedList<CameraView>();

        list.add(camView);

        for (int i=1;i<ctrl.getNumberOfCameras();i++) {
            camView=new CameraView(getActivity());
            camView.setVisibility(View.INVISIBLE);
            list.add(camView);
        }

        ctrl.setCameraViews(list);


    }

    /**
     * Returns whether a capture was available; the processed result arrives later through
     * onProcessingComplete, not through this return value.
     */
    public boolean takePicture()  {
        final KDImageCapture lastCapture = KDImageProcessor.getSingleton(getActivity()).getLastCapture();
        boolean hasImage = (lastCapture!=null);
        if (hasImage)
        {
            // The activity is taken now, on the UI thread: once the screen is closed the worker
            // below would get null from getActivity.
            final CaptureActivity activity = (CaptureActivity) getActivity();
            try {
                ctrl.stop();
            }
            catch (Exception e) {
                // a failure to stop the preview is ignored
            }
            // AsyncTask.execute runs the work on the shared serial executor, so successive
            // captures are processed one after another.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    Mat retImg = KDImageProcessor.getSingleton(activity).processCapture(lastCapture);

                    boolean success = (retImg!=null);

                    Uri pathToImg = null;

                    if(success) {
                        pathToImg = getArguments().getParcelable(MediaStore.EXTRA_OUTPUT);
                        File imgFile = new File(pathToImg.getPath());
                        // imwrite reports false when the file cannot be written, which turns the
                        // result into a failure.
                        success = Imgcodecs.imwrite(imgFile.getAbsolutePath(),retImg);
                    }

                    activity.onProcessingComplete(success,pathToImg);
                }
            });
        }

        return hasImage;
    }
}
