/*
 * Full-screen camera screen that captures one photo, stores it and hands it to the review screen.
 * onCreate asks for the camera permission, and once it is granted startCamera installs a
 * CaptureFragment that writes to a new file. A take-photo tap asks the fragment to process its
 * latest capture; the fragment does this on a worker thread and then calls onProcessingComplete.
 * That method either reports the failure or inserts a database row, shows the image, shrinks the
 * file in place when it exceeds the size limits, and opens ReviewActivity for the new row. A
 * progress dialog covers the wait between those calls.
 */
package com.solvetor.ui.capture;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.commonsware.cwac.cam2.ImageContext;
import com.solvetor.R;
import com.solvetor.database.Database;
import com.solvetor.database.model.PictureModel;
import com.solvetor.ui.BaseActivity;
import com.solvetor.ui.common.Const;
import com.solvetor.ui.review.ReviewActivity;
import com.solvetor.ui.util.StorageUtil;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import timber.log.Timber;

public class CaptureActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_capture;
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, CaptureActivity.class);
    }

    public static final String EXTRA_CONFIRM =
            "cwac_cam2_confirm";
    public static final String EXTRA_CONFIRMATION_QUALITY =
            "cwac_cam2_confirmation_quality";
    /**
     * Filled in by the view binder when the layout is bound; it shows the processed photo before
     * the review screen opens.
     */
    @Bind(R.id.captured_photo_view) ImageView capturedView;
    /**
     * Stays null until startCamera runs, which happens only after the camera permission is
     * granted.
     */
    CaptureFragment captureFragment;
    /**
     * Created when processing starts and dismissed when processing fails or right before the
     * review screen opens.
     */
    MaterialDialog progressDialog;

    /**
     * Takes the directory from StorageUtil.getDiskFilesDir and names the file after the current
     * time in milliseconds plus .jpg, so captures made at different moments get different names.
     */
    private Uri getImageUri() {
        return Uri.fromFile(StorageUtil.getDiskFilesDir(this,
                Calendar.getInstance().getTimeInMillis()+".jpg"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick(R.id.btn_close)
    public void onClose() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.btn_take_photo)
    public void onTakePhoto() {
        // takePicture returns false when no capture is ready, and there is no fragment while the
        // camera permission is pending or refused. In both cases no dialog is shown and nothing
        // else happens.
        if (captureFragment != null && captureFragment.takePicture()) {
            progressDialog = new MaterialDialog.Builder(CaptureActivity.this)
                    .progress(true, 0)
                    .content(R.string.label_wait)
                    .cancelable(false)
                    .show();
        }
    }

    /**
     * Called from the fragment's worker thread, so all work is moved to the UI thread;
     * processedImgUri is null when wasSuccessful is false.
     */
    public void onProcessingComplete(boolean wasSuccessful,Uri processedImgUri) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A screen that was closed while the capture was processed has nothing to show.
                if (isDestroyed()) {
                    return;
                }
                if (!wasSuccessful) {
                    // progressDialog is set at this point: processing only starts when takePicture
                    // returns true, onTakePhoto then creates the dialog in that same UI-thread
                    // turn, and this runnable can only run afterwards.
                    progressDialog.dismiss();
                    new MaterialDialog.Builder(CaptureActivity.this)
                            .title("Problem Capturing Image")
                            .content("Please try again")
                            .positiveText("Continue")
                            .show();

                } else {
                    // The new row stores the file URI string and gets its id and timestamp, which
                    // the loads below and the review screen use.
                    final PictureModel picture = Database.insertPicture(processedImgUri.toString());
                    // Shows the saved image at once; the timestamp signature keys Glide's cache
                    // entry, and the memory cache is skipped so no stale bitmap is reused.
                    Glide.with(CaptureActivity.this)
                            .load(Uri.parse(picture.getImageUri()))
                            .asBitmap()
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .sizeMultiplier(1f)
                            .signature(new StringSignature("" + picture.getLastModificationTimestamp()))
                            .into(capturedView);

                    // A second load of the same file hands the bitmap to a custom target that
                    // checks its size, rewrites the file if it is too large and then moves on to
                    // the review screen.
                    Glide.with(CaptureActivity.this)
                            .load(Uri.parse(picture.getImageUri()))
                            .asBitmap()
                            .dontAnimate()
                            .asIs()
                            .skipMemoryCache(true)
                            .sizeMultiplier(1f)
                            .signature(new StringSignature("" + picture.getLastModificationTimestamp()))
                            .into(new BitmapImageViewTarget(capturedView) {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                    Timber.d("PICTURE LOADED ");
                                    float w, h;
                                    w = bitmap.getWidth();
                                    h = bitmap.getHeight();

                                    Timber.d("SIZE " + w + "x" + h);
                                    // A width-to-height ratio above 0.75 (3:4) means width hits
                                    // the 1536x2048 box first. Example: 3000x3000 has ratio 1.0,
                                    // so it becomes 1536x1536, keeping its aspect ratio.
                                    if ((w / h) > 0.75f) {
                                        //width is the limiting factor
                                        if (w > Const.MAX_PHOTO_WIDTH) {
                                            h = (h * Const.MAX_PHOTO_WIDTH / w);
                                            w = Const.MAX_PHOTO_WIDTH;
                                        }
                                    } else {
                                        //height is the limiting factor
                                        if (h > Const.MAX_PHOTO_HEIGHT) {
                                            // Example: a 1500x3000 bitmap has a ratio of 0.5, so
                                            // height limits it. When 3000 exceeds the height cap,
                                            // w becomes 1500 times the cap over 3000, which is
                                            // half the cap, and h becomes the cap.
                                            w = (w * Const.MAX_PHOTO_HEIGHT / h);
                                            h = Const.MAX_PHOTO_HEIGHT;
                                        }
                                    }
                                    // The file is rewritten only when a dimension changed; an
                                    // image already inside the limits keeps its file and timestamp
                                    // untouched.
                                    if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
                                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) w, (int) h, true);
                                        try (FileOutputStream out = new FileOutputStream(new File(Uri.parse(picture.getImageUri()).getPath()))) {
                                            // This overwrites the captured file in place at JPEG
                                            // quality 100.
                                            scaledBitmap.compress(Bitmap.CompressFormat.JPEG,100,out);
                                            // The timestamp is updated in a write transaction
                                            // because picture is a managed Realm object. The new
                                            // value changes the Glide signature, so later loads
                                            // skip cache entries of the unscaled file.
                                            Realm realm = Realm.getDefaultInstance();
                                            realm.beginTransaction();
                                            picture.setLastModificationTimestamp(Calendar.getInstance().getTimeInMillis());
                                            realm.commitTransaction();
                                            realm.close();
                                        } catch (IOException e) {
                                            // A failed write is only printed, and the flow still
                                            // goes on to the review screen.
                                            e.printStackTrace();
                                        }
                                    }
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // The review screen takes the new row's id, and finishing
                                    // removes this screen so that back does not return to the
                                    // camera.
                                    startActivity(ReviewActivity.newIntent(CaptureActivity.this, picture.getId()));
                                    finish();
                                }
                            });

                }
            }
        });
    }

    /**
     * Only the failure case is handled: it closes the screen with RESULT_CANCELED, while a
     * successful request leaves the screen running.
     */
    public void completeRequest(ImageContext imageContext, boolean isOK) {
        if (!isOK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private boolean normalizeOrientation() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features can only be requested before content is added, so the title bar and
        // fullscreen flags are set ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Without the permission, startCamera waits for onRequestPermissionsResult; with it, the
        // camera starts at once.
        if (ActivityCompat.checkSelfPermission(CaptureActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(CaptureActivity.this,
                    new String[]{Manifest.permission.CAMERA}, 1854);
        } else {
            startCamera();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The flags are set again on every focus change, so the screen returns to full immersive
        // mode after losing and regaining focus.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        |View.SYSTEM_UI_FLAG_FULLSCREEN
                        |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    private void startCamera() {
        // Asks for a media store update, quality 1, no zoom style, an exact facing match and
        // orientation normalization. The field keeps the fragment so onTakePhoto can reach it.
        captureFragment = CaptureFragment.newPictureInstance(getImageUri(), true, 1, null, true, false);
        getFragmentManager().beginTransaction().replace(R.id.capture_fragment_container, captureFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The request code and grant array are not read; the permission is checked again directly. If
     * it is still missing, a dialog lets the user ask again, which leads back here, or cancel,
     * which closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ActivityCompat.checkSelfPermission(CaptureActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(CaptureActivity.this)
                    .title(R.string.label_camera)
                    .content(R.string.label_intro_permissions_short)
                    .theme(Theme.LIGHT)
                    .positiveText(R.string.label_access)
                    .positiveColor(getResources().getColor(R.color.red_btn))
                    .negativeText(R.string.label_cancel)
                    .negativeColor(getResources().getColor(R.color.text_dark))
                    .onPositive((dialog, which) -> {
                        ActivityCompat.requestPermissions(CaptureActivity.this,
                                new String[]{Manifest.permission.CAMERA}, 1854);
                    })
                    .onNegative((dialog, which) -> {
                        finish();
                    })
                    .show();
        } else {
            startCamera();
        }
    }

}
