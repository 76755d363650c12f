/*
 * Lets the user swipe through every stored picture in a ViewPager. It starts on the picture whose
 * id came in the launch intent. Its buttons act on whichever page is current when they are
 * pressed. Delete removes that picture after a confirmation dialog, reloads the list and picks a
 * page that still exists. Modify opens the editor without closing this screen, and the list is
 * reloaded in onResume. Share sends the current picture's image URI.
 */
package com.solvetor.ui.page;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.solvetor.R;
import com.solvetor.database.Database;
import com.solvetor.database.model.PictureModel;
import com.solvetor.ui.BaseActivity;
import com.solvetor.ui.edit.EditActivity;

import java.util.List;

import timber.log.Timber;

public class PagesActivity extends BaseActivity {

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.view_pager) ViewPager viewPager;
    PagesAdapter adapter;

    public static Intent newIntent(Context context, int uid) {
        return new Intent(context, PagesActivity.class)
                .putExtra("id", uid);
    }

    @Override public int getLayout() {
        return R.layout.activity_pages;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built on the support FragmentManager and set on the pager before any
        // items are given to it.
        adapter = new PagesAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        final List<PictureModel> models = Database.getPictures();
        adapter.setItems(models);

        int pictureId = getIntent().getIntExtra("id", -1);
        // Finds the position of the requested id. If no picture matches, setCurrentItem is never
        // called and the pager stays on the first page.
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getId() == pictureId) {
                viewPager.setCurrentItem(i);
                break;
            }
        }

        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here shows changes made in the editor or elsewhere. Because onCreate has
        // already set the items, the first resume loads the list a second time.
        adapter.setItems(Database.getPictures());
    }

    @OnClick(R.id.btn_delete)
    public void onDelete() {
        new MaterialDialog.Builder(this)
                .title(R.string.label_delete)
                .content(R.string.label_delete_description)
                .theme(Theme.LIGHT)
                .positiveText(R.string.label_delete)
                .positiveColor(getResources().getColor(R.color.red_btn))
                .negativeText(R.string.label_cancel)
                .negativeColor(getResources().getColor(R.color.text_dark))
                .onPositive((dialog, which) -> {
                    // The page index is kept before the reload. If the list is now empty the
                    // activity finishes. If the old index is past the end it moves to the last
                    // page: deleting index 2 of 3 leaves 2 items, so it goes to 1. Otherwise it
                    // stays at the same index, which now shows the next picture.
                    int currentPage = viewPager.getCurrentItem();
                    Database.removePicture(adapter.getPictureItem(viewPager.getCurrentItem()).getId());
                    adapter.setItems(Database.getPictures());

                    Timber.d("DELETED " + adapter.getCount());
                    if (adapter.getCount() <= 0) {
                        finish();
                    } else if (currentPage >= adapter.getCount()) {
                        viewPager.setCurrentItem(adapter.getCount() - 1);
                    } else if (adapter.getCount() > 0) {
                        viewPager.setCurrentItem(currentPage);
                    }

                })
                .show();
    }

    @OnClick(R.id.btn_modify)
    public void onModify() {
        // This screen stays open, so onResume refreshes the list when the user comes back from the
        // editor.
        startActivity(EditActivity.newIntent(this, adapter.getPictureItem(viewPager.getCurrentItem()).getId()));
    }

    @OnClick(R.id.btn_close)
    public void onClose() {
        finish();
    }

    @OnClick(R.id.btn_share)
    public void onShare() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The URI comes from the picture on the page that is current at the moment of the tap.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(adapter.getPictureItem(viewPager.getCurrentItem()).getImageUri()));
        shareIntent.setType("image/jpeg");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.label_share)));
    }
}
