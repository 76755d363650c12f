/*
 * Holds the image, the touch target and the selection overlay of one grid cell, bound from the
 * item view when the holder is created.
 */
package com.solvetor.ui.collection;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solvetor.R;

public class CollectionViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.image)
    public ImageView imageView;
    @Bind(R.id.click)
    public View clickView;
    @Bind(R.id.select)
    public View selectView;

    public CollectionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }


}
