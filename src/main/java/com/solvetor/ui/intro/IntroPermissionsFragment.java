/*
 * Shows the camera permission page as two pairs of overlapping buttons, an off and an on variant
 * of access camera and of continue, and picks the visible variant from the current permission
 * state. The state is applied without animation once the page is both resumed and visible to the
 * user, whichever of onResume or setUserVisibleHint comes second. A cross-fade is used after a
 * permission result or a click finds the permission granted. Continue on starts the collection
 * screen and finishes the hosting activity.
 */
package com.solvetor.ui.intro;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.MaterialButton;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import butterknife.Bind;
import butterknife.OnClick;

import com.solvetor.R;
import com.solvetor.ui.BaseFragment;
import com.solvetor.ui.collection.CollectionActivity;

public class IntroPermissionsFragment extends BaseFragment{

    /**
     * Request code sent with the camera request; the result handler does not read it and re-checks
     * the permission directly.
     */
    public static final int REQUEST_PERMISSION = 1534;

    @Bind(R.id.btn_access_camera_off)
    MaterialButton accessCameraBtnOff;

    @Bind(R.id.btn_access_camera_on)
    MaterialButton accessCameraBtnOn;

    @Bind(R.id.btn_continue_on)
    MaterialButton continueBtnOn;

    @Bind(R.id.btn_continue_off)
    MaterialButton continueBtnOff;

    @Override
    public void onResume() {
        super.onResume();

        // Pairs with the isResumed check in setUserVisibleHint, so the buttons are set only when
        // the page is both resumed and shown.
        if(getUserVisibleHint()) {
            if (ActivityCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                showAndHideButton(accessCameraBtnOff, accessCameraBtnOn, false);
                showAndHideButton(continueBtnOff, continueBtnOn, false);
            } else {
                showAndHideButton(accessCameraBtnOn, accessCameraBtnOff, false);
                showAndHideButton(continueBtnOn, continueBtnOff, false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isResumed()) {
            if (ActivityCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                showAndHideButton(accessCameraBtnOff, accessCameraBtnOn, false);
                showAndHideButton(continueBtnOff, continueBtnOn, false);
            } else {
                showAndHideButton(accessCameraBtnOn, accessCameraBtnOff, false);
                showAndHideButton(continueBtnOn, continueBtnOff, false);
            }
        }
    }

    @OnClick(R.id.btn_continue_on)
    public void onContinue() {
        startActivity(CollectionActivity.newIntent(getBaseActivity(), true));
        getBaseActivity().finish();
    }

    @OnClick(R.id.btn_access_camera_off)
    public void onAccessCamera(){
        // If the permission is already granted, no dialog is needed and the buttons cross-fade
        // straight to the on state.
        if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getBaseActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        }else{
            showAndHideButton(accessCameraBtnOn, accessCameraBtnOff, true);
            showAndHideButton(continueBtnOn, continueBtnOff, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The permission itself is checked rather than grantResults, so a grant flips the buttons
        // and a denial leaves the off buttons showing.
        if(ActivityCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showAndHideButton(accessCameraBtnOn, accessCameraBtnOff, true);
            showAndHideButton(continueBtnOn, continueBtnOff, true);
        }
    }

    private void showAndHideButton(final MaterialButton toShow, final MaterialButton toHide, boolean animate){

        // If the pair is already in the target state, with toShow visible and toHide not visible,
        // nothing is redone and no second animation starts.
        if(toShow.getVisibility() == View.VISIBLE && toHide.getVisibility() != View.VISIBLE){
            return;
        }

        // Instant swap that leaves toHide gone at alpha 0 and toShow visible at alpha 1, the same
        // end state the animated branch reaches.
        if(!animate){
            toHide.setAlpha(0);
            toHide.setVisibility(View.GONE);
            toShow.setAlpha(1);
            toShow.setVisibility(View.VISIBLE);
        }else{

        MaterialButtonColorAnimation animation = new MaterialButtonColorAnimation(getContext(), toHide, toShow);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Both buttons are made visible for the fade, with toHide starting opaque and
                // toShow transparent.
                toHide.setAlpha(1);
                toHide.setVisibility(View.VISIBLE);
                toShow.setAlpha(0);
                toShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toHide.setVisibility(View.GONE);
                toShow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The animation runs on toHide, but its applyTransformation sets both buttons' alpha, so
        // toShow fades in at the same time.
        toHide.startAnimation(animation);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_intro_permissions;
    }

    /**
     * Cross-fades two buttons by setting their view alpha directly on each frame: the on button
     * gets interpolatedTime and the off button gets one minus it, so at time 0.3 on is 0.3 and off
     * is 0.7.
     */
    public static class MaterialButtonColorAnimation extends Animation {

        MaterialButton materialButtonOff;
        MaterialButton materialButtonOn;

        public MaterialButtonColorAnimation(Context context, MaterialButton offButton, MaterialButton onButton){
            materialButtonOff = offButton;
            materialButtonOn = onButton;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            materialButtonOn.setAlpha(interpolatedTime);
            materialButtonOff.setAlpha(1f - interpolatedTime);
        }
    }
}
