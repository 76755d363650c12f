/*
 * Shows one stored picture in a zoomable preview, found by the integer id that newIntent puts in
 * the launch intent. onCreate reads the record, waits until the preview has been laid out, loads
 * the image with Glide, resizes the view to the bitmap's aspect ratio, limits the zoom and fades
 * the image in. The buttons all act on that same record. Delete removes it after a confirmation
 * dialog. Modify saves the current zoom and scroll focus into it and then opens the editor. Share
 * sends its image URI.
 */
package com.solvetor.ui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.solvetor.R;
import com.solvetor.database.Database;
import com.solvetor.database.model.PictureModel;
import com.solvetor.ui.BaseActivity;
import com.solvetor.ui.common.Const;
import com.solvetor.ui.edit.EditActivity;
import com.solvetor.ui.view.TouchImageView;

import io.realm.Realm;

import timber.log.Timber;

public class PageActivity extends BaseActivity {

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.preview) TouchImageView preview;
    @Bind(R.id.progress) ProgressBar progressBar;
    /**
     * Set in onCreate from the id extra; when no record is found it stays null and no image is
     * loaded.
     */
    PictureModel pictureModel;

    /**
     * The id goes under the key "id", which is the key onCreate reads back.
     */
    public static Intent newIntent(Context context, int uid) {
        return new Intent(context, PageActivity.class)
                .putExtra("id", uid);
    }

    @Override public int getLayout() {
        return R.layout.activity_page;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressBar.setVisibility(View.VISIBLE);

        // Gives -1 when the extra is missing; the null check below covers a lookup that finds
        // nothing.
        final int pictureModelId = getIntent().getIntExtra("id", -1);
        pictureModel = Database.getPicture(pictureModelId);

        if (pictureModel != null) {
            // Posting defers the work until after layout, so getHeight and getWidth return
            // measured sizes instead of 0 during the first onCreate.
            preview.post(() -> {

                // The size is captured before loading, so the callback works from the view's size
                // before it is resized below.
                final float previewHeight = preview.getHeight();
                final float previewWidth = preview.getWidth();

                // The memory cache is skipped and the cache key includes the record's
                // last-modification timestamp, so a picture saved again after an edit is reloaded
                // instead of shown from an older cached copy.
                Glide.with(this)
                        .load(Uri.parse(pictureModel.getImageUri()))
                        .asBitmap()
                        .dontAnimate()
                        .asIs()
                        .skipMemoryCache(true)
                        .sizeMultiplier(1)
                        .signature(new StringSignature("" + pictureModel.getLastModificationTimestamp()))
                        .into(new BitmapImageViewTarget(preview) {

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                super.onResourceReady(resource, glideAnimation);

                                // Fit the preview to the bitmap's aspect ratio
                                if ((float) resource.getWidth() / resource.getHeight() < previewWidth / previewHeight) {
                                    // This branch is taken when the view is wider than the bitmap,
                                    // and it keeps the height. For example, a 1080x1200 view (ratio
                                    // 0.9) and a 600x800 bitmap give a width of 1200*600/800 = 900,
                                    // so the view becomes 900x1200.
                                    float previewHeightFinal = previewHeight;
                                    float previewWidthFinal = previewHeight * resource.getWidth() / resource.getHeight();

                                    // The casts to int truncate any fractional pixels.
                                    preview.getLayoutParams().width = (int) previewWidthFinal;
                                    preview.getLayoutParams().height = (int) previewHeightFinal;
                                    Timber.d("PREVIEW SIZE " + previewWidthFinal + "x" + previewHeightFinal + " | " + previewWidth + "x" + previewHeight);
                                } else {
                                    // This branch is taken when the view is as narrow as the
                                    // bitmap or narrower, and it keeps the width. For example, a
                                    // 720x1200 view (0.6) and a 600x800 bitmap give a height of
                                    // 720*800/600 = 960, so the view becomes 720x960.
                                    float previewHeightFinal = previewWidth * resource.getHeight() / resource.getWidth();
                                    float previewWidthFinal = previewWidth;

                                    preview.getLayoutParams().width = (int) previewWidthFinal;
                                    preview.getLayoutParams().height = (int) previewHeightFinal;
                                    Timber.d("PREVIEW SIZE " + previewWidthFinal + "x" + previewHeightFinal);
                                }

                                // The progress bar is hidden only here, so it stays visible if the
                                // record is missing or the load never completes.
                                progressBar.setVisibility(View.GONE);

                                // Max zoom is the smaller of height/800 and width/600. A 1200x1600
                                // bitmap gets 2, a 3000x1600 bitmap also gets 2 (landscape 5,
                                // portrait 2), and a bitmap smaller than 600x800 gets a value
                                // below 1.
                                float portrait = (float) resource.getHeight() / Const.MIN_PHOTO_HEIGHT;
                                float landscape = (float) resource.getWidth() / Const.MIN_PHOTO_WIDTH;
                                preview.setMaxZoom(Math.min(landscape, portrait));
                                Timber.d("MAX ZOOM " + preview.getMaxZoom() + " (" + landscape + "|" + portrait + ") " + preview.getWidth() + "x" + preview.getHeight() + " " + resource.getWidth() + "x" + resource.getHeight());

                                // The image fades from fully transparent to opaque over 300 ms.
                                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                                animation.setDuration(300);
                                preview.setImageBitmap(resource);
                                preview.startAnimation(animation);
                                preview.setVisibility(View.VISIBLE);
                            }
                        });
            });
        }

        // Making the toolbar the action bar is what lets the menu from onCreateOptionsMenu appear
        // on it.
        setSupportActionBar(toolbar);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_review, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The menu entry takes the same path as the Modify button.
        if (item.getItemId() == R.id.menu_modify) {
            onModify();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_delete)
    public void onDelete() {
        // Without a record there is nothing to delete, modify or share.
        if (pictureModel == null) {
            return;
        }
        // The picture is deleted only when the positive button is pressed; cancel just closes the
        // dialog. After the delete the activity finishes, because it has nothing left to show.
        new MaterialDialog.Builder(this)
                .title(R.string.label_delete)
                .content(R.string.label_delete_description)
                .theme(Theme.LIGHT)
                .positiveText(R.string.label_delete)
                .positiveColor(getResources().getColor(R.color.red_btn))
                .negativeText(R.string.label_cancel)
                .negativeColor(getResources().getColor(R.color.text_dark))
                .onPositive((dialog, which) -> {
                    Database.removePicture(pictureModel.getId());
                    finish();
                })
                .show();
    }

    @OnClick(R.id.btn_modify)
    public void onModify() {
        // The record's setters run inside a write transaction on the default Realm. The zoom and
        // focus are written before the editor is started with the same id, and then this screen
        // finishes.
        if (pictureModel == null) {
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        pictureModel.setZoom(preview.getCurrentZoom());
        pictureModel.setFocusX(preview.getScrollPosition().x);
        pictureModel.setFocusY(preview.getScrollPosition().y);
        realm.commitTransaction();
        realm.close();

        startActivity(EditActivity.newIntent(this, pictureModel.getId()));
        finish();
    }

    @OnClick(R.id.btn_close)
    public void onClose() {
        finish();
    }

    @OnClick(R.id.btn_share)
    public void onShare() {
        // ACTION_SEND carries the stored image URI as the stream with type image/jpeg.
        // createChooser makes the user pick the receiving app every time.
        if (pictureModel == null) {
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pictureModel.getImageUri()));
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.label_share)));
    }
}
