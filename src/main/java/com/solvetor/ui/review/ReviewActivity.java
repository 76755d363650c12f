/*
 * Shows a freshly taken picture, looked up by the id in its intent, and lets the user share,
 * retake, save or edit it. onCreate loads the image with Glide once the preview has been laid out,
 * sizes the preview to fit and caps its zoom. Only after that does it make the four buttons
 * clickable. Save writes the visible area of the bitmap back over the picture's own file and
 * bumps its timestamp.
 * Retake and back both delete the database record, and edit stores the current zoom and scroll
 * position for EditActivity to read.
 */
package com.solvetor.ui.review;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.solvetor.R;
import com.solvetor.database.Database;
import com.solvetor.database.model.PictureModel;
import com.solvetor.ui.BaseActivity;
import com.solvetor.ui.capture.CaptureActivity;
import com.solvetor.ui.collection.CollectionActivity;
import com.solvetor.ui.common.Const;
import com.solvetor.ui.edit.EditActivity;
import com.solvetor.ui.view.TouchImageView;

import io.realm.Realm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;

import timber.log.Timber;

public class ReviewActivity extends BaseActivity {
    @Bind(R.id.preview)
    TouchImageView preview;
    @Bind(R.id.btn_share)
    View btnShare;
    @Bind(R.id.btn_retake)
    View btnRetake;
    @Bind(R.id.btn_save)
    View btnSave;
    @Bind(R.id.btn_edit)
    View btnModify;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.progress)
    ProgressBar progressBar;
    @Bind(R.id.dim_progress)
    View dimProgressBar;
    /**
     * Loaded in onCreate from the intent id; stays null when no picture matches, and then no image
     * is loaded and the buttons stay unclickable.
     */
    PictureModel pictureModel;

    public ReviewActivity() {
    }

    /**
     * Only the id travels in the intent; the record itself is read from Database in onCreate.
     */
    public static Intent newIntent(Context context, int photoId) {
        return new Intent(context, ReviewActivity.class)
                .putExtra("id", photoId);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_review;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come after super.onCreate, because attaching click listeners makes a view
        // clickable. The buttons are re-enabled only in onResourceReady, since save and edit read
        // the loaded drawable and its zoom state.
        btnShare.setClickable(false);
        btnRetake.setClickable(false);
        btnSave.setClickable(false);
        btnModify.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);

        // A missing extra gives -1.
        int id = getIntent().getIntExtra("id", -1);
        pictureModel = Database.getPicture(id);

        if (pictureModel != null) {
            // Posted to the view so it runs after layout, when getWidth and getHeight are no
            // longer zero; the view's width/height ratio is kept for the resize choice below.
            preview.post(() -> {
                float ratio;
                final float viewHeight = preview.getHeight();
                final float viewWidth = preview.getWidth();
                ratio = viewWidth / viewHeight;
                // Load the preview image
                Glide.with(ReviewActivity.this)
                        .load(Uri.parse(pictureModel.getImageUri()))
                        .asBitmap()
                        .dontAnimate()
                        .asIs()
                        .skipMemoryCache(true)
                        .sizeMultiplier(1f)
                        .signature(new StringSignature(pictureModel.getLastModificationTimestamp() + ""))
                        .into(new BitmapImageViewTarget(preview) {
                                  // The request skips the memory cache and uses the last
                                  // modification timestamp as its cache signature, so after onSave
                                  // rewrites the file and sets a new timestamp, the next load
                                  // decodes the new image rather than a cached one.
                                  @Override
                                  public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                      super.onResourceReady(resource, glideAnimation);

                                      // The branch compares the bitmap's width/height ratio with
                                      // the view's ratio. For example, a 1600x1200 view has ratio
                                      // 1.33, so the height branch runs and a 1536x2048 bitmap is
                                      // given 900x1200; a 1080x1920 view has ratio 0.5625, so the
                                      // width branch gives 1080x1440.
                                      float imageRatio = (float) resource.getWidth() / resource.getHeight();
                                      if (imageRatio < ratio) {
                                          // Resize image to fit into height
                                          float height = viewHeight;
                                          float width = viewHeight * resource.getWidth() / resource.getHeight();
                                          // The layout params are changed in place, so the new
                                          // size takes effect when the preview is next laid out.
                                          preview.getLayoutParams().width = (int) width;
                                          preview.getLayoutParams().height = (int) height;
                                          Timber.d("PREVIEW SIZE " + width + "x" + height + " | " + viewWidth + "x" + viewHeight);
                                      } else {
                                          // Resize image to fit into width
                                          float width = viewWidth;
                                          float height = viewWidth * resource.getHeight() / resource.getWidth();
                                          preview.getLayoutParams().width = (int) width;
                                          preview.getLayoutParams().height = (int) height;
                                          Timber.d("PREVIEW SIZE " + width + "x" + height);
                                      }

                                      progressBar.setVisibility(View.GONE);

                                      // Zoom is capped against a 600x800 reference size, and the
                                      // smaller of the two axis limits wins. For example, a
                                      // 1536x2048 bitmap gives 2.56 on both axes, while a
                                      // 1200x2048 bitmap gives min(2.0, 2.56) = 2.0.
                                      float maxZoomX = (float) resource.getWidth() / Const.MIN_PHOTO_WIDTH;
                                      float maxZoomY = (float) resource.getHeight() / Const.MIN_PHOTO_HEIGHT;
                                      preview.setMaxZoom(Math.min(maxZoomY, maxZoomX));

                                      Timber.d("MAX ZOOM " + preview.getMaxZoom() + " (" + maxZoomX + "|" + maxZoomY + ") " + preview.getWidth() + "x" + preview.getHeight() + " " + resource.getWidth() + "x" + resource.getHeight());

                                      // The bitmap is set, faded in over 300 ms and made visible
                                      // before any button becomes clickable.
                                      AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                                      animation.setDuration(300);

                                      preview.setImageBitmap(resource);
                                      preview.startAnimation(animation);
                                      preview.setVisibility(View.VISIBLE);
                                      btnShare.setClickable(true);
                                      btnRetake.setClickable(true);
                                      btnSave.setClickable(true);
                                      btnModify.setClickable(true);
                                  }
                              }
                        );
            });
        }

        setSupportActionBar(toolbar);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_review, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The menu entry takes the same path as the edit button, once that button is clickable.
        if (id == R.id.menu_modify) {
            if (btnModify.isClickable()) {
                onEdit();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_retake)
    public void onRetake() {
        // Retaking deletes this record before opening the camera, and finish keeps the review
        // screen off the back stack.
        Database.removePicture(pictureModel.getId());
        startActivity(CaptureActivity.newIntent(this));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with back runs the default back handling first and then deletes the record, if
        // one was found, so the picture is discarded.
        if (pictureModel != null) {
            Database.removePicture(pictureModel.getId());
        }
        finish();
    }

    @OnClick(R.id.btn_edit)
    public void onEdit() {
        // Zoom and scroll position are written between beginTransaction and commitTransaction on
        // the default Realm. EditActivity receives only the id, so it can only see these values
        // through the stored record.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        pictureModel.setZoom(preview.getCurrentZoom());
        pictureModel.setFocusX(preview.getScrollPosition().x);
        pictureModel.setFocusY(preview.getScrollPosition().y);
        realm.commitTransaction();
        realm.close();
        startActivity(EditActivity.newIntent(this, pictureModel.getId()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.btn_save)
    public void onSave() {
        // The wait dialog cannot be cancelled, and the dim overlay fades in over 300 ms while the
        // save runs on the UI thread.
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .content(R.string.label_wait)
                .cancelable(false)
                .show();
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        dimProgressBar.startAnimation(animation);
        dimProgressBar.setVisibility(View.VISIBLE);

        // A missing drawable or a missing bitmap means there is nothing to write; both cases go to
        // onError.
        if (preview.getDrawable() == null) {
            onError(new NullPointerException());
        } else {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) preview.getDrawable();
            if (bitmapDrawable.getBitmap() == null) {
                onError(new NullPointerException());
            } else {
                final Bitmap photoBitmap = bitmapDrawable.getBitmap();

                Rect bounds = new Rect();
                bounds.left = Math.round(Math.abs(preview.getDrawable().getBounds().width()) * preview.getZoomedRect().left);
                bounds.top = Math.round(Math.abs(preview.getDrawable().getBounds().height()) * preview.getZoomedRect().top);
                bounds.right = Math.round(Math.abs(preview.getDrawable().getBounds().width()) * preview.getZoomedRect().right);
                bounds.bottom = Math.round(Math.abs(preview.getDrawable().getBounds().height()) * preview.getZoomedRect().bottom);

                // The JPEG is written from a copy of the visible (zoomed) area, the whole bitmap at
                // zoom 1, which leaves the drawable's bitmap as it is.
                Bitmap myBitmap = Bitmap.createBitmap(photoBitmap, bounds.left, bounds.top, bounds.width(), bounds.height());

                Timber.d("BMPS " + photoBitmap.getWidth() + "x" + photoBitmap.getHeight() + " " + myBitmap.getWidth() + "x" + myBitmap.getHeight());

                try {
                    // Bitmaps wider than 1536 px are scaled to 1536 wide, keeping their aspect;
                    // for example, 3000x4000 becomes 1536x2048. In both branches the JPEG, at
                    // quality 100, overwrites the file behind the picture's URI.
                    if (myBitmap.getWidth() > Const.MAX_PHOTO_WIDTH) {
                        Bitmap out = Bitmap.createScaledBitmap(myBitmap, Const.MAX_PHOTO_WIDTH, myBitmap.getHeight() * Const.MAX_PHOTO_WIDTH / myBitmap.getWidth(), true);
                        try (FileOutputStream stream = new FileOutputStream(new File(Uri.parse(pictureModel.getImageUri()).getPath()))) {
                            out.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        }
                    } else {
                        try (FileOutputStream stream = new FileOutputStream(new File(Uri.parse(pictureModel.getImageUri()).getPath()))) {
                            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        }
                    }

                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // The new timestamp changes the signature the preview load uses, so a later
                    // load decodes the rewritten file.
                    pictureModel.setLastModificationTimestamp(Calendar.getInstance().getTimeInMillis());
                    realm.commitTransaction();
                    realm.close();
                    dimProgressBar.setVisibility(View.GONE);
                    // On success the collection screen opens, the wait dialog is dismissed and
                    // this screen closes.
                    startActivity(CollectionActivity.newIntent(this, false));
                    dialog.dismiss();
                    finish();

                } catch (FileNotFoundException | OutOfMemoryError e) {
                    onError(e);
                } catch (Throwable e) {
                    onError(e);
                }
            }
        }
    }

    /**
     * Realm's out-of-memory error and Java's OutOfMemoryError both get the out-of-memory message;
     * everything else gets the generic one. Confirming the dialog closes the activity.
     */
    private void onError(Throwable e) {
        String msg;
        if ((e instanceof io.realm.internal.OutOfMemoryError || e instanceof OutOfMemoryError)) {
            msg = getString(R.string.label_out_of_memory);
        } else {
            msg = getString(R.string.label_unexpected_error);
        }

        new MaterialDialog.Builder(this)
                .content(msg)
                .positiveText(R.string.label_ok)
                .onPositive((dialog, which) -> {
                    finish();
                })
                .show();
    }

    @OnClick(R.id.btn_share)
    public void onShare() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Sends the stored image URI as the stream extra of a JPEG share intent, through the
        // system chooser.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pictureModel.getImageUri()));
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.label_share)));
    }
}
