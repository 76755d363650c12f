/*
 * Shows one stored picture as a fragment, with the id read from the arguments that newInstance
 * sets. onActivityCreated loads the record and, once the preview has been laid out, loads the
 * image through Glide, fits the view to the bitmap's aspect ratio, limits the zoom and fades the
 * image in, just as the single-picture activity does. getPictureModel writes the current zoom and
 * scroll focus into the record before returning it, so the caller gets the viewport the user left.
 */
package com.solvetor.ui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.solvetor.R;
import com.solvetor.database.Database;
import com.solvetor.database.model.PictureModel;
import com.solvetor.ui.BaseFragment;
import com.solvetor.ui.common.Const;
import com.solvetor.ui.view.TouchImageView;

import io.realm.Realm;

import timber.log.Timber;

public class PageFragment extends BaseFragment {

    @Bind(R.id.preview) TouchImageView preview;
    @Bind(R.id.progress) ProgressBar progressBar;
    /**
     * Set in onActivityCreated; null when the id matches no record.
     */
    PictureModel pictureModel;

    public static Intent newIntent(Context context, int uid) {
        return new Intent(context, PageActivity.class)
                .putExtra("id", uid);
    }

    /**
     * Putting the id in the arguments bundle means Android keeps it when the fragment is
     * recreated.
     */
    public static PageFragment newInstance(final int uid) {
        final PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt("id", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The progress bar is hidden only once the bitmap arrives, so it stays visible if the
        // record is missing or the load fails.
        progressBar.setVisibility(View.VISIBLE);

        // -1 is used when the argument is absent.
        final int pictureModelId = getArguments().getInt("id", -1);
        pictureModel = Database.getPicture(pictureModelId);

        if (pictureModel != null) {
            // Posting waits until the preview has been measured, so the width and height read
            // below are not 0.
            preview.post(() -> {

                final float previewHeight = preview.getHeight();
                final float previewWidth = preview.getWidth();

                // Glide.with(this) ties the request to the fragment's lifecycle. The timestamp
                // signature together with the skipped memory cache makes a re-saved picture load
                // fresh.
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
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // The failure is only logged, so the progress bar keeps spinning.
                                super.onLoadFailed(e, errorDrawable);
                                e.printStackTrace();
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                super.onResourceReady(resource, glideAnimation);

                                // Fit the preview to the bitmap's aspect ratio
                                if ((float) resource.getWidth() / resource.getHeight() < previewWidth / previewHeight) {
                                    // When the view is wider than the bitmap its height is
                                    // kept. For example, a 1080x1200 view and a 600x800 bitmap
                                    // give 900x1200. Otherwise the width is kept, so a 720x1200
                                    // view gives 720x960.
                                    float previewHeightFinal = previewHeight;
                                    float previewWidthFinal = previewHeight * resource.getWidth() / resource.getHeight();

                                    preview.getLayoutParams().width = (int) previewWidthFinal;
                                    preview.getLayoutParams().height = (int) previewHeightFinal;
                                    Timber.d("PREVIEW SIZE " + previewWidthFinal + "x" + previewHeightFinal + " | " + previewWidth + "x" + previewHeight);
                                } else {
                                    float previewHeightFinal = previewWidth * resource.getHeight() / resource.getWidth();
                                    float previewWidthFinal = previewWidth;

                                    preview.getLayoutParams().width = (int) previewWidthFinal;
                                    preview.getLayoutParams().height = (int) previewHeightFinal;
                                    Timber.d("PREVIEW SIZE " + previewWidthFinal + "x" + previewHeightFinal);
                                }

                                progressBar.setVisibility(View.GONE);

                                // Max zoom is the smaller of height/800 and width/600; a 1200x1600
                                // bitmap gets 2.
                                float portrait = (float) resource.getHeight() / Const.MIN_PHOTO_HEIGHT;
                                float landscape = (float) resource.getWidth() / Const.MIN_PHOTO_WIDTH;
                                preview.setMaxZoom(Math.min(landscape, portrait));
                                Timber.d("MAX ZOOM " + preview.getMaxZoom() + " (" + landscape + "|" + portrait + ") " + preview.getWidth() + "x" + preview.getHeight() + " " + resource.getWidth() + "x" + resource.getHeight());

                                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                                animation.setDuration(300);
                                preview.setImageBitmap(resource);
                                preview.startAnimation(animation);
                                preview.setVisibility(View.VISIBLE);
                            }
                        });
            });
        }
    }

    @Override public int getLayout() {
        return R.layout.fragment_page;
    }

    /**
     * This needs onActivityCreated to have found a record and the view to still be bound. The
     * write transaction on the default Realm saves the zoom and focus, and the same record is
     * returned.
     */
    public PictureModel getPictureModel() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            pictureModel.setZoom(preview.getCurrentZoom());
            pictureModel.setFocusX(preview.getScrollPosition().x);
            pictureModel.setFocusY(preview.getScrollPosition().y);
            realm.commitTransaction();
        } finally {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
        return pictureModel;
    }
}
