/*
 * Shows saved pictures in a three-column grid and runs a multi-select mode for deleting them. A
 * tap opens the picture's pages, or in select mode toggles its stored selected flag. A long press
 * enters select mode and swaps the add button for the edit buttons. Selection lives on the
 * Realm-backed PictureModel objects, so each flag change is wrapped in a write transaction and
 * followed by notifyDataSetChanged. onCancel is the one way out of select mode, called from back,
 * pause, taps on empty grid space, the toolbar and after deletion.
 */
package com.solvetor.ui.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.pixplicity.easyprefs.library.Prefs;
import com.solvetor.R;
import com.solvetor.database.Database;
import com.solvetor.database.model.PictureModel;
import com.solvetor.ui.BaseActivity;
import com.solvetor.ui.capture.CaptureActivity;
import com.solvetor.ui.common.Const;
import com.solvetor.ui.page.PagesActivity;
import com.solvetor.ui.settings.SettingsActivity;

import io.realm.Realm;

public class CollectionActivity extends BaseActivity {

    /**
     * app_start tells onCreate whether this launch may auto-open capture. CLEAR_TOP brings an
     * existing instance forward and drops the activities above it.
     */
    public static Intent newIntent(Context context, boolean appStart) {
        return new Intent(context, CollectionActivity.class).putExtra("app_start", appStart).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Not bound from the layout; it is created in onCreate.
     */
    CollectionAdapter adapter;
    @Bind(R.id.fab_add)
    FloatingActionButton fabAdd;
    @Bind(R.id.fabs_edit)
    LinearLayout fabsEdit;
    @Bind(R.id.layout_empty)
    View emptyLayout;

    /**
     * True while the edit buttons are shown and taps toggle selection instead of opening pages.
     */
    private boolean selectMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the same button state that onCancel sets, but without touching the adapter, which
        // does not exist yet at this point.
        selectMode = false;
        fabAdd.setVisibility(View.VISIBLE);
        fabAdd.setSelected(true);
        fabsEdit.setVisibility(View.GONE);
        fabsEdit.setSelected(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CollectionAdapter(this, new CollectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PictureModel item) {
                // In select mode a tap flips the item's persisted flag inside a transaction and
                // redraws the grid to show or hide its overlay.
                if (selectMode) {
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    item.setSelected(!item.isSelected());
                    realm.commitTransaction();
                    adapter.notifyDataSetChanged();

                    // Turning off the last selected item leaves select mode on its own, so the
                    // user is never in select mode with nothing selected.
                    if (Database.getSelectedPictures().size() == 0) {
                        onCancel();
                    }
                } else {

                    startActivity(PagesActivity.newIntent(CollectionActivity.this, item.getId()));
                }
            }

            @Override
            public void onItemLongClick(PictureModel item) {
                // A long press both enters select mode and selects the pressed item, so at least
                // one item is selected on entry.
                selectMode = true;
                fabAdd.setVisibility(View.GONE);
                fabAdd.setSelected(false);
                fabsEdit.setVisibility(View.VISIBLE);
                fabsEdit.setSelected(true);

                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                item.setSelected(true);
                realm.commitTransaction();

                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only the finger-up of a touch that lands on no child ends select mode, and
                // returning true consumes it. Down and move events pass through, so scrolling
                // still works.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child == null) {
                        onCancel();
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        toolbar.setOnClickListener(v -> {
            onCancel();
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setIcon(R.drawable.logo_mini);

        // Capture opens on its own only when the preference is on and the intent either marks an
        // app start or carries no app_start extra, which defaults to true.
        if (Prefs.getBoolean(Const.PREF_LAUNCH_CAPTURE, false) && getIntent().getBooleanExtra("app_start", true)) {
            startActivity(CaptureActivity.newIntent(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so pictures added or removed in other screens appear. The empty
        // placeholder follows the item count.
        adapter.setItems(Database.getPictures());
        if (adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // In select mode, back only leaves the mode instead of closing the screen.
        if (selectMode) {
            onCancel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Selection does not survive leaving the screen. This runs even outside select mode and
        // rewrites every flag to false.
        onCancel();
        super.onPause();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_collection;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_collection, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            startActivity(SettingsActivity.newIntent(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.fab_add)
    public void onAdd() {
        startActivity(CaptureActivity.newIntent(this));
    }

    @OnClick(R.id.fab_cancel)
    public void onCancel() {
        selectMode = false;
        fabAdd.setVisibility(View.VISIBLE);
        fabAdd.setSelected(true);
        fabsEdit.setVisibility(View.GONE);
        fabsEdit.setSelected(false);

        // One transaction covers the whole loop. It clears the flag on every adapter item, not
        // only the selected ones.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.getItem(i).setSelected(false);
        }
        realm.commitTransaction();
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.fab_delete)
    public void onDelete() {
        new MaterialDialog.Builder(this)
                .title(R.string.label_delete)
                .content(R.string.label_delete_description_many)
                .theme(Theme.LIGHT)
                .positiveText(R.string.label_delete)
                .positiveColor(getResources().getColor(R.color.red_btn))
                .negativeText(R.string.label_cancel)
                .negativeColor(getResources().getColor(R.color.text_dark))
                .onPositive((dialog, which) -> {
                    // Deletes every picture flagged as selected in the database, then reloads the
                    // grid. onCancel afterwards resets the mode and the flags of the remaining
                    // items.
                    for (PictureModel pictureModel : Database.getSelectedPictures()) {
                        Database.removePicture(pictureModel.getId());
                    }
                    adapter.setItems(Database.getPictures());
                    if (adapter.getItemCount() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    onCancel();
                })
                .show();
    }
}
