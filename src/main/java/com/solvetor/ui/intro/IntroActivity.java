/*
 * Runs the onboarding pager with three intro pages, plus a camera permission page that is appended
 * only when the camera permission is not yet granted at creation. A page-change listener fades and
 * hides the skip and next buttons on the permission page. When there is no permission page, the
 * listener instead relabels next on the last page. Skip and next either move the pager or start
 * the collection screen and finish this activity. Permission results are handed to the last
 * fragment in the list, cast to the permissions fragment.
 */
package com.solvetor.ui.intro;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.MaterialButton;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.merhold.extensiblepageindicator.ExtensiblePageIndicator;
import com.solvetor.R;
import com.solvetor.ui.BaseActivity;
import com.solvetor.ui.collection.CollectionActivity;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends BaseActivity{

    @Bind(R.id.view_pager)
    ViewPager viewPager;

    @Bind(R.id.flexibleIndicator)
    ExtensiblePageIndicator indicator;

    @Bind(R.id.btn_skip)
    MaterialButton skipBtn;

    @Bind(R.id.btn_next)
    MaterialButton nextBtn;

    IntroAdapter adapter;

    List<Fragment> items = new ArrayList<>();

    /**
     * Set in onCreate from the camera permission state, and every button rule below branches on
     * it.
     */
    private boolean permissionsFragmentIncluded = true;

    /**
     * openPerms is stored as the "open_perms" extra, which makes onCreate jump straight to the
     * last page.
     */
    public static Intent newIntent(Context c, boolean openPerms){
        return new Intent(c, IntroActivity.class).putExtra("open_perms", openPerms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permissions fragment makes its request against this activity, so the result arrives
        // here and is passed on to the last item in the list, cast to that fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ((IntroPermissionsFragment) items.get(items.size() - 1)).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sampled once, so granting the permission later does not remove the page from this pager.
        permissionsFragmentIncluded = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;

        items.add(new Intro1Fragment());
        items.add(new Intro2Fragment());
        items.add(new Intro3Fragment());
        // The permission page is added last, which the result forwarding above relies on.
        if(permissionsFragmentIncluded) {
            items.add(new IntroPermissionsFragment());
        }

        adapter = new IntroAdapter(getSupportFragmentManager(), items);
        viewPager.setAdapter(adapter);

        indicator.initViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (permissionsFragmentIncluded) {
                    // While scrolling, position is the left-hand page. With four pages, moving
                    // from 2 toward 3 sends the offset from 0 to 1, so at offset 0.25 both buttons
                    // sit at alpha 0.75, reaching 0 as the permission page settles.
                    if (position == adapter.getCount() - 2) {
                        skipBtn.setAlpha(1f - positionOffset);
                        nextBtn.setAlpha(1f - positionOffset);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (permissionsFragmentIncluded) {
                    // On the permission page both buttons are hidden, leaving only that page's own
                    // buttons.
                    if (position == adapter.getCount() - 1) {
                        skipBtn.setVisibility(View.INVISIBLE);
                        nextBtn.setVisibility(View.INVISIBLE);
                    } else {
                        skipBtn.setVisibility(View.VISIBLE);
                        nextBtn.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Without the permission page, the last page (index 2 of three) shows next as
                    // a get-started button, which onNext treats as finishing.
                    if(position == adapter.getCount() -1){
                        nextBtn.setText(getString(R.string.label_get_started));
                    }else{
                        nextBtn.setText(getString(R.string.label_next));
                    }
                    skipBtn.setVisibility(View.VISIBLE);
                    nextBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Goes to the last index, e.g. 3 with four pages or 2 with three. The listener above is
        // already attached, so that page's buttons are set as on any other page change.
        if(getIntent().getBooleanExtra("open_perms", false)) {
            viewPager.setCurrentItem(adapter.getCount() - 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public int getLayout() {
        return R.layout.activity_intro;
    }

    @OnClick(R.id.btn_skip)
    public void onSkip(){
        // The permission is re-checked live, so if it was granted meanwhile, skip leaves the intro
        // instead of moving to the permission page.
        if(permissionsFragmentIncluded && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                viewPager.setCurrentItem(adapter.getCount() - 1, true);
        }else{
            startActivity(CollectionActivity.newIntent(this, true));
            finish();
        }
    }


    @OnClick(R.id.btn_next)
    public void onNext(){
        if (permissionsFragmentIncluded) {
            // With the permission page present, next only advances and does nothing on the last
            // page, where both buttons are hidden anyway.
            if(viewPager.getCurrentItem() < adapter.getCount() - 1){
                viewPager.setCurrentItem(viewPager.getCurrentItem() +1, true);
            }
        }else{
            if (viewPager.getCurrentItem() < adapter.getCount() -1 ) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }else if (viewPager.getCurrentItem() == adapter.getCount() -1 ){
                startActivity(CollectionActivity.newIntent(this, true));
                finish();
            }
        }
    }

}
