/*
 * Supplies a view pager with one PageFragment per picture, built all at once from picture ids
 * whenever setItems runs; the pager asks for pages by position, and the picture at a position is
 * read back from its fragment.
 */
package com.solvetor.ui.page;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solvetor.database.model.PictureModel;

import java.util.ArrayList;
import java.util.List;

public class PagesAdapter extends FragmentStatePagerAdapter {
    List<PictureModel> items = new ArrayList<>();
    /**
     * Kept index-aligned with items: setItems rebuilds it in the same order as the list it stores.
     */
    List<PageFragment> fragments = new ArrayList<>();

    public PagesAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setItems(List<PictureModel> pictureModels) {
        this.items = pictureModels;
        fragments.clear();
        for (PictureModel pictureModel : pictureModels) {
            fragments.add(PageFragment.newInstance(pictureModel.getId()));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so notifyDataSetChanged drops and recreates all pages
        // instead of keeping earlier fragments.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public PictureModel getPictureItem(int pos) {
        return fragments.get(pos).getPictureModel();
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
