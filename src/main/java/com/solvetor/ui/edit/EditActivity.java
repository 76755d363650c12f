/*
 * Loads a stored picture by id and sizes a photo view and a matching transparent drawing layer to
 * the photo's aspect ratio. The user can then pan, zoom and draw before saving. Zoom and scroll on
 * the drawing layer are copied onto the photo view so the two stay aligned, and pen settings
 * picked in the color dialog come back through onColorSelection. onSave merges the layer onto the
 * photo bitmap and cuts out the visible rectangle, scaling it down if it is wider than the maximum
 * width. It writes the result as JPEG over the original file and then updates the model in a Realm
 * transaction.
 */
package com.solvetor.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.CustomColorChooserDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.solvetor.R;
import com.solvetor.database.Database;
import com.solvetor.database.model.PictureModel;
import com.solvetor.ui.BaseActivity;
import com.solvetor.ui.collection.CollectionActivity;
import com.solvetor.ui.common.Const;
import com.solvetor.ui.view.DrawTouchImageView;
import com.solvetor.ui.view.TouchImageView;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import timber.log.Timber;

/**
 * Edits a stored picture using two stacked views of the same size. preview holds the photo and
 * draw holds a transparent drawing layer. On save, the layer is merged onto the photo and the
 * visible area of the result is written back over the original file.
 */
public class EditActivity extends BaseActivity implements CustomColorChooserDialog.ColorCallback {

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.preview) TouchImageView preview;
    @Bind(R.id.draw) DrawTouchImageView draw;
    @Bind(R.id.pencil_color) ImageView pencilColor;
    @Bind(R.id.pencil) ImageView pencil;
    @Bind(R.id.progress) ProgressBar progressBar;
    @Bind(R.id.dim_progress) View dimProgressBar;
    @Bind(R.id.btn_undo) View btnUndo;
    @Bind(R.id.btn_draw) View btnDraw;
    @Bind(R.id.btn_crop) View btnCrop;
    @Bind(R.id.btn_save) View btnSave;

    /**
     * Set in onCreate from the id extra. If no picture matches it stays null: nothing is loaded
     * and the undo, draw, crop and save buttons stay unclickable.
     */
    PictureModel pictureModel;

    /**
     * The id goes under the key "id", which onCreate reads back with -1 as the fallback.
     */
    public static Intent newIntent(Context context, int pictureModelId) {
        return new Intent(context, EditActivity.class)
            .putExtra("id", pictureModelId);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Undo, draw, crop and save start unclickable and are enabled only in onResourceReady, so
        // none of them runs before the photo and layer bitmaps exist. Crop is marked selected from
        // the start.
        progressBar.setVisibility(View.VISIBLE);
        btnUndo.setClickable(false);
        btnDraw.setClickable(false);
        btnCrop.setClickable(false);
        btnSave.setClickable(false);
        btnCrop.setSelected(true);

        int pictureModelId = getIntent().getIntExtra("id", -1);
        pictureModel = Database.getPicture(pictureModelId);
        if(pictureModel != null) {
            // Posting defers the load until after layout, so getHeight and getWidth return the
            // laid-out size that the fitting below depends on.
            preview.post(new Runnable() {
                @Override public void run() {

                    final float viewHeight = preview.getHeight();
                    final float viewWidth = preview.getWidth();
                    // The memory cache is skipped and the signature is the last modification time.
                    // After onSave rewrites the file and updates that time, Glide does not reuse
                    // the old image.
                    Glide.with(EditActivity.this).load(Uri.parse(pictureModel.getImageUri()))
                        .asBitmap()
                        .dontAnimate()
                        .asIs()
                        .skipMemoryCache(true)
                        .sizeMultiplier(1.0f)
                        .signature(new StringSignature(pictureModel.getLastModificationTimestamp() + ""))
                        .into(new BitmapImageViewTarget(preview) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                super.onResourceReady(bitmap, glideAnimation);
                                float width;
                                float height;
                                // This compares the view ratio against the bitmap's own ratio.
                                // For example, a 1080x1600 view (0.675) and a 3:4 bitmap take
                                // the else branch and fit to width.
                                if ((float) bitmap.getWidth() / bitmap.getHeight() < viewWidth / viewHeight) {
                                    // The view is wider than the photo ratio: fit to height
                                    height = viewHeight;
                                    // For example, a 1080x1200 view (0.9) with a 3000x4000 photo
                                    // (0.75) lands here: height 1200 and width 1200*3000/4000 =
                                    // 900.
                                    width = viewHeight * bitmap.getWidth() / bitmap.getHeight();
                                    // Both views get the same size, so the drawing layer covers
                                    // exactly the photo area.
                                    preview.getLayoutParams().width = (int) width;
                                    preview.getLayoutParams().height = (int) height;
                                    draw.getLayoutParams().width = (int) width;
                                    draw.getLayoutParams().height = (int) height;
                                } else {
                                    // The view is taller than the photo ratio: fit to width
                                    height = viewWidth * bitmap.getHeight() / bitmap.getWidth();
                                    // For example, a 1080x1920 view (0.5625) with a 3000x4000
                                    // photo (0.75) lands here: width 1080 and height
                                    // 1080*4000/3000 = 1440.
                                    width = viewWidth;
                                    preview.getLayoutParams().width = (int) width;
                                    preview.getLayoutParams().height = (int) height;
                                    draw.getLayoutParams().width = (int) width;
                                    draw.getLayoutParams().height = (int) height;
                                }
                                progressBar.setVisibility(View.GONE);

                                // Limit zoom so the visible area never gets smaller than the minimum photo size
                                float maxZoomWidth = (float) bitmap.getWidth() / Const.MIN_PHOTO_WIDTH;
                                // For example, a 2400x3200 photo gives 4 and 4, so zoom stops at 4
                                // and the visible part stays at least 600x800 photo pixels. A
                                // photo smaller than the minimum gets a max zoom below 1.
                                float maxZoomHeight = (float) bitmap.getHeight() / Const.MIN_PHOTO_HEIGHT;
                                preview.setMaxZoom(Math.min(maxZoomHeight, maxZoomWidth));
                                draw.setMaxZoom(Math.min(maxZoomHeight, maxZoomWidth));

                                // The layer has the photo's pixel size, not the view's, so onSave
                                // can draw it onto the photo at 0,0 with the pixels lining up. A
                                // new ARGB_8888 bitmap starts with all pixels transparent.
                                Bitmap drawBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                drawBitmap.setHasAlpha(true);
                                draw.setImageBitmap(drawBitmap);
                                draw.setActivity(EditActivity.this);

                                Timber.d("MAX ZOOM " + preview.getMaxZoom() + " (" + maxZoomWidth + "|" + maxZoomHeight + ") " + preview.getWidth() + "x" + preview.getHeight() + " " + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + drawBitmap.getWidth() + "x" + drawBitmap.getHeight());

                                // Setup an alpha animation
                                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                                alphaAnimation.setDuration(300);
                                // The bitmap is set again on the same view, which is then faded in
                                // over 300 ms.
                                super.view.setImageBitmap(bitmap);
                                super.view.startAnimation(alphaAnimation);

                                preview.setVisibility(View.VISIBLE);
                                btnUndo.setClickable(true);
                                btnDraw.setClickable(true);
                                btnCrop.setClickable(true);
                                btnSave.setClickable(true);
                                // The saved zoom and focus are applied to both views so they open
                                // where the last session left them. onSave resets these to zoom 1,
                                // centred.
                                preview.setZoom(pictureModel.getZoom(), pictureModel.getFocusX(), pictureModel.getFocusY());
                                draw.setZoom(pictureModel.getZoom(), pictureModel.getFocusX(), pictureModel.getFocusY());
                            }
                        });
                }});
        }

        // Each move on the drawing layer copies its zoom and scroll position onto the preview,
        // keeping the photo under the strokes aligned.
        draw.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
            @Override public void onMove() {
                preview.setZoom(draw.getCurrentZoom());
                preview.setScrollPosition(draw.getScrollPosition().x, draw.getScrollPosition().y);
            }
        });

        setSupportActionBar(toolbar);

        draw.setListener(new DrawTouchImageView.DrawingPanelListener() {
            @Override public void onPointDrawn(int x, int y, int lineId, boolean isPoint) {
            }
            @Override public void onDrawModeChanged(boolean isDrawMode) {
                // Whenever the layer's mode changes, exactly one of crop and draw is shown as
                // selected.
                btnCrop.setSelected(! draw.isDrawMode());
                btnDraw.setSelected(draw.isDrawMode());
            }
        });
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of bit in which every pixel ends as 0, that is fully
     * transparent. Color.alpha(0) is 0, and that filled array is the last thing written.
     */
    public Bitmap makeTransparent(Bitmap bit) {
        int width = bit.getWidth();
        int height = bit.getHeight();
        Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[] allpixels = new int[myBitmap.getHeight() * myBitmap.getWidth()];
        bit.getPixels(allpixels, 0, myBitmap.getWidth(), 0, 0, myBitmap.getWidth(), myBitmap.getHeight());

        myBitmap.setPixels(allpixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < myBitmap.getHeight() * myBitmap.getWidth(); i++) {
            allpixels[i] = Color.alpha(0);
        }

        myBitmap.setPixels(allpixels, 0, myBitmap.getWidth(), 0, 0, myBitmap.getWidth(), myBitmap.getHeight());

        return myBitmap;
    }

    @OnClick(R.id.btn_draw)
    public void onDraw() {
        // Draw mode is switched on before the dialog opens. The chosen color and draw type come
        // back in onColorSelection, since this activity is the dialog's ColorCallback.
        draw.setDrawMode(true);
        btnCrop.setSelected(! draw.isDrawMode());
        btnDraw.setSelected(draw.isDrawMode());
        // The palette is fixed to sixteen colors with no user entry, and it is preselected to the
        // layer's current color and draw type.
        new CustomColorChooserDialog.Builder(this, R.string.label_draw)
            .titleSub(R.string.label_draw)
            .accentMode(false)
            .drawTypeSelected(draw.getDrawType())
            .customColors(new int[]{
                Color.parseColor("#000000"),
                Color.parseColor("#808080"),
                Color.parseColor("#c0c0c0"),
                Color.parseColor("#ffffff"),
                Color.parseColor("#008080"),
                Color.parseColor("#00ffff"),
                Color.parseColor("#0000ff"),
                Color.parseColor("#000080"),
                Color.parseColor("#800080"),
                Color.parseColor("#f000f0"),
                Color.parseColor("#f00000"),
                Color.parseColor("#800000"),
                Color.parseColor("#808000"),
                Color.parseColor("#ffff00"),
                Color.parseColor("#00ff00"),
                Color.parseColor("#008000"),
            }, null)
            .preselect(draw.getColor())
            .allowUserColorInputAlpha(false)
            .allowUserColorInput(false)
            .doneButton(R.string.md_done_label)
            .cancelButton(R.string.md_cancel_label)
            .backButton(R.string.md_back_label)
            .dynamicButtonColor(false)
            .show();
    }

    @OnClick(R.id.btn_crop)
    public void onCrop() {
        // Leaves draw mode. Whatever area is visible when saving becomes the crop in onSave.
        draw.setDrawMode(false);
        btnCrop.setSelected(! draw.isDrawMode());
        btnDraw.setSelected(draw.isDrawMode());
    }

    @OnClick(R.id.btn_undo)
    public void onUndo() {
        // The wait dialog cannot be cancelled by the user and is dismissed as soon as draw.undo
        // returns.
        final MaterialDialog waitDialog = new MaterialDialog.Builder(this)
            .progress(true, 0)
            .content(R.string.label_wait)
            .cancelable(false)
            .show();

        draw.undo();
        waitDialog.dismiss();
    }

    /**
     * Applies both pen settings to the layer and mirrors them in the toolbar icons. The color
     * swatch is hidden only for ERASER, and INVISIBLE keeps its space so the toolbar layout does
     * not shift.
     */
    @Override public void onColorSelection(@NonNull CustomColorChooserDialog dialog, @ColorInt int selectedColor, CustomColorChooserDialog.DrawType selectedDrawType) {
        draw.setColor(selectedColor);
        draw.setDrawType(selectedDrawType);
        pencilColor.setImageDrawable(new ColorDrawable(selectedColor));
        switch(selectedDrawType) {
            case PEN:
                pencil.setImageResource(R.drawable.ic_pencil);
                pencilColor.setVisibility(View.VISIBLE);
                break;
            case ERASER:
                pencil.setImageResource(R.drawable.ic_eraser);
                pencilColor.setVisibility(View.INVISIBLE);
                break;
            case MARKER:
                pencil.setImageResource(R.drawable.ic_marker);
                pencilColor.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Draw mode is turned on after any choice, so picking a pen is enough to start drawing.
        draw.setDrawMode(true);
        btnCrop.setSelected(! draw.isDrawMode());
        btnDraw.setSelected(draw.isDrawMode());
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.btn_save)
    public void onSave() {
        // This dialog is not cancelable and is dismissed only on the success path below.
        final MaterialDialog waitDialog = new MaterialDialog.Builder(this)
            .progress(true, 0)
            .content(R.string.label_wait)
            .cancelable(false)
            .show();

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        dimProgressBar.startAnimation(alphaAnimation);
        dimProgressBar.setVisibility(View.VISIBLE);

        // Each check hands onError an exception, and its dialog ends the activity without writing
        // anything.
        if(preview.getDrawable() == null) {
            onError(new NullPointerException());
            return;
        }
        BitmapDrawable previewDrawable = (BitmapDrawable) preview.getDrawable();
        if(previewDrawable.getBitmap() == null) {
            onError(new NullPointerException());
            return;
        }
        if(draw.getDrawable() == null) {
            onError(new NullPointerException());
            return;
        }
        BitmapDrawable drawDrawable = (BitmapDrawable) draw.getDrawable();
        if(drawDrawable.getBitmap() == null) {
            onError(new NullPointerException());
            return;
        }

        Bitmap photoBitmap = previewDrawable.getBitmap();
        Bitmap layerBitmap = drawDrawable.getBitmap();
        // The photo bitmap is drawn on in place, so a recycled one must be rejected before a
        // Canvas is made on it.
        if(photoBitmap.isRecycled()) {
            onError(new RuntimeException());
            return;
        }

        // Merge the drawing layer onto the photo
        Canvas canvas = new Canvas(photoBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Both bitmaps share one pixel size, so drawing at 0,0 puts each stroke over the photo
        // pixel it was drawn on. Transparent layer pixels leave the photo unchanged.
        canvas.drawBitmap(layerBitmap, 0, 0, paint);

        Rect cropArea = new Rect();
        // The zoomed rect's edges are multiplied by the drawable's width and height, so they act
        // as fractions. For example, a width of 2400 with left 0.25 and right 0.75 gives left 600
        // and right 1800, a crop 1200 pixels wide.
        cropArea.left = Math.round(Math.abs(preview.getDrawable().getBounds().width()) * preview.getZoomedRect().left);
        cropArea.top = Math.round(Math.abs(preview.getDrawable().getBounds().height()) * preview.getZoomedRect().top);
        cropArea.right = Math.round(Math.abs(preview.getDrawable().getBounds().width()) * preview.getZoomedRect().right);
        cropArea.bottom = Math.round(Math.abs(preview.getDrawable().getBounds().height()) * preview.getZoomedRect().bottom);

        // Only the visible area of the merged photo is copied, scaled and written; at zoom 1 that
        // is the whole photo.
        Bitmap newBitmap = Bitmap.createBitmap(photoBitmap, cropArea.left, cropArea.top, cropArea.width(), cropArea.height());

        // The Realm instance is closed in finally on every path. If a failure leaves a transaction
        // open, it is cancelled before the error is shown.
        Realm realm = Realm.getDefaultInstance();
        try {
            // Only the width is compared. A wider bitmap is scaled to 1536 wide, keeping its
            // ratio.
            if(newBitmap.getWidth() > Const.MAX_PHOTO_WIDTH) {
                // Integer arithmetic: a 2000x1500 crop becomes 1536 wide and 1500*1536/2000 = 1152
                // high. The last argument turns on filtering.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(newBitmap, Const.MAX_PHOTO_WIDTH, newBitmap.getHeight() * Const.MAX_PHOTO_WIDTH / newBitmap.getWidth(), true);
                // The JPEG at quality 100 overwrites the file behind the model's URI in place.
                // try-with-resources closes the stream even if compress throws.
                try (FileOutputStream out = new FileOutputStream(new File(Uri.parse(pictureModel.getImageUri()).getPath()))) {
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            } else {
                try (FileOutputStream out = new FileOutputStream(new File(Uri.parse(pictureModel.getImageUri()).getPath()))) {
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }

            realm.beginTransaction();
            // The new timestamp changes the Glide signature used in onCreate. Zoom 1 with focus
            // 0.5, 0.5 fits the file, which now holds only the area that was visible.
            pictureModel.setLastModificationTimestamp(Calendar.getInstance().getTimeInMillis());
            pictureModel.setZoom(1);
            pictureModel.setFocusX(0.5f);
            pictureModel.setFocusY(0.5f);
            realm.commitTransaction();

            dimProgressBar.setVisibility(View.GONE);
            // The collection screen is started before finish, so the user lands there after a
            // successful save.
            startActivity(CollectionActivity.newIntent(this, false));
            waitDialog.dismiss();
            finish();
        } catch(Throwable throwable) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            onError(throwable);
        } finally {
            realm.close();
        }
    }

    @OnClick(R.id.btn_cancel)
    public void onCancel() {
        // Closes without writing anything, so the file and the model keep their last saved state
        // and the strokes are dropped.
        finish();
    }

    /**
     * Both Java's OutOfMemoryError and Realm's own one map to the out-of-memory message; anything
     * else gets the generic message. Confirming the dialog finishes the activity.
     */
    public void onError(Throwable throwable) {
        String message;
        if (throwable instanceof OutOfMemoryError || throwable instanceof io.realm.internal.OutOfMemoryError) {
            message = getString(R.string.label_out_of_memory);
        } else {
            message = getString(R.string.label_unexpected_error);
        }
        new MaterialDialog.Builder(this)
            .content(message)
            .positiveText(R.string.label_ok)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override public void onClick(MaterialDialog dialog, DialogAction which) {
                    finish();
                }
            })
            .show();
    }
}
